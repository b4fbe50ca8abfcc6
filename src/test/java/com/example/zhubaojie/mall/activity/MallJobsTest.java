package com.example.zhubaojie.mall.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ixlera.AppTest;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Rec;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart, order and address tests: finding the shown rows' views, seeding the stand-in's cart. */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class MallJobsTest extends AppTest {
    /** settle(), then lets a frame pass so that changed lists lay out their rows. */
    static void settleShown() {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        settle();
    }

    /** Every view with this id under root, in drawing order. */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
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
}
