package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// One API call to the stand-in server: its parameters, uploaded files and caller.
public class Call {
    public final ShopServer s;
    public final boolean news;
    public final Map<String, String> p;
    public final Map<String, byte[]> files;
    public final String base;

    Call(ShopServer s, boolean news, Map<String, String> p, Map<String, byte[]> files, String base) {
        this.s = s;
        this.news = news;
        this.p = p;
        this.files = files;
        this.base = base;
    }

    public String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    public int i(String k) {
        String v = p(k).trim();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    public double d(String k) {
        String v = p(k).trim();
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    public Rec memberOrNull() {
        String id = s.sessions.get(p("auth_key"));
        return id == null ? null : s.member(id);
    }

    public Rec member() {
        Rec m = memberOrNull();
        if (m == null) throw new ShopServer.Refusal(ShopServer.LOGIN_EXPIRED, "登录失效，请重新登录！");
        return m;
    }

    public ShopServer.Refusal fail(String message) {
        return new ShopServer.Refusal(1, message);
    }

    public <T> List<T> page(List<T> all, int size) {
        int p = Math.max(1, i("p"));
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
