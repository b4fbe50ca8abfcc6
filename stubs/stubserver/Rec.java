package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// One record of the stand-in server's state: a JSON object kept as a map (values: String, Number, Boolean, Rec, List).
public class Rec extends LinkedHashMap<String, Object> {

    public static Rec of(Object... kv) {
        Rec r = new Rec();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    public Rec set(String k, Object v) {
        put(k, v);
        return this;
    }

    public String s(String k) {
        Object v = get(k);
        if (v == null) return "";
        if (v instanceof Double) return money((Double) v);
        return String.valueOf(v);
    }

    public int i(String k) {
        String v = s(k);
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    public double d(String k) {
        String v = s(k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    public boolean b(String k) {
        Object v = get(k);
        return Boolean.TRUE.equals(v) || "1".equals(s(k)) || "true".equals(s(k));
    }

    public Rec r(String k) {
        Object v = get(k);
        if (!(v instanceof Rec)) put(k, v = new Rec());
        return (Rec) v;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> l(String k) {
        Object v = get(k);
        if (!(v instanceof List)) put(k, v = new ArrayList<T>());
        return (List<T>) v;
    }

    public Rec copy() {
        Rec r = new Rec();
        r.putAll(this);
        return r;
    }

    public Rec pick(String... keys) {
        Rec r = new Rec();
        for (String k : keys) r.put(k, containsKey(k) ? get(k) : "");
        return r;
    }

    public static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }
}
