package com.example.zhubaojie.mall.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ixlera.AppTest;

import org.robolectric.annotation.Config;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, order and address tests: finding the shown rows' views, seeding the stand-in's cart. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class OrderJobsBase extends AppTest {
    /** settle(), then lets a frame pass so that changed lists lay out their rows. */
    static void settleShown() {
        // Settle, let 50 ms of main-looper time pass, then settle again. Work posted during the
        // first settle runs, and work that the frame posts runs too.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
    }

    /** Every view with this id under root, in drawing order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        // The root is checked before its children, so the result is in drawing order.
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : all(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    String putInCart(String goodsId, int num) {
        String id = server.nextId();
        server.list("cart").add(Rec.of("cart_id", id, "member_id", "1", "goods_id", goodsId, "goods_num", String.valueOf(num)));
        return id;
    }

    /** The seeded member's call to the stand-in server, outside the app (to bring orders into a state). */
    Rec api(String method, String... kv) {
        try {
            StringBuilder body = new StringBuilder("method=" + method + "&auth_key=" + server.login(server.member("1")));
            // kv holds name/value pairs. Only the values are URL-encoded; method and names are
            // sent as they are.
            for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/index.php?/api").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            Rec r = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Rec.class);
            // Any code other than 0 fails the test, with the server's message as the failure text.
            assertEquals(r.s("message"), 0, r.i("code"));
            return r;
        } catch (Exception e) {
            // Checked I/O and parse errors are wrapped so that helpers can be called without
            // throws clauses.
            throw new RuntimeException(e);
        }
    }

    /** Buys goodsId x num at once to address 1: the new unpaid order. */
    Rec buy(String goodsId, int num) {
        // cart_id is a JSON array of "goodsId|num", for example ["211|1"]. ifcart 0 orders the
        // goods directly and leaves the cart alone.
        String paySn = api("api.order.create_order", "cart_id", "[\"" + goodsId + "|" + num + "\"]", "ifcart", "0", "address_id", "1").s("result");
        return server.find("orders", "pay_sn", paySn);
    }

    Rec paid(Rec order) {
        api("api.zbjpay.pay", "pwd", PASSWORD, "pay_info", new Gson().toJson(Rec.of("order_type", "real_order",
                "pay_sn", order.s("pay_sn"), "amount", String.valueOf(Math.round(order.d("order_amount") * 100)))));
        return order;
    }

    Rec shipped(Rec order) {
        // Pays first, then ships with waybill "SF" plus order_id.
        server.ship(paid(order).s("order_id"), "顺丰速运", "SF" + order.s("order_id"));
        return order;
    }

    Rec received(Rec order) {
        // Each state helper runs all the earlier steps, so received() pays, ships and confirms.
        api("api.order.confirm_receive", "order_id", shipped(order).s("order_id"));
        return order;
    }
}
