package com.example.zhubaojie.mall.fra;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.zhubaojie.mall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MallJobsTest extends AppTest {

    /** Texts of a view tree, list views' rows included. */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof AdapterView && ((AdapterView) v).getAdapter() != null) {
            Adapter a = ((AdapterView) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) texts(a.getView(i, null, (ViewGroup) v), out);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The home list's rows, each bound as the list binds it when it scrolls there. */
    static List<View> rows(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    @Test
    public void homePageShowsTheServersBlocksAndBannerOpensItsTarget() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.fram_mall_rv);
        List<View> rows = rows(rv);
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts(row, texts);
        assertTrue(texts.contains("黄金价格连涨三日，金饰迎来购买季"));
        assertTrue(texts.contains("淡水珍珠项链"));
        assertTrue(texts.contains("钻石耳钉"));
        assertTrue(texts.contains("¥499.00"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("黄金珠宝", "锁骨链", "珍珠项链", "时尚饰品", "精选珍品")));
        assertTrue(rows.get(1).findViewById(R.id.mail_options_gengduo) != null);

        ViewPager banners = (ViewPager) rows.get(0).findViewById(R.id.ad_groupview_vp);
        assertEquals(2, ((ViewGroup) rows.get(0).findViewById(R.id.ad_groupview_vp_tips_lay)).getChildCount());
        View first = (View) banners.getAdapter().instantiateItem(banners, 0);
        first.performClick();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGoodDetails.class.getName(), target.getComponent().getClassName());
        assertEquals("101", target.getStringExtra("goodid"));

        rows.get(3).performClick();
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("goodid"));

        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 100000);
        settle();
        texts.clear();
        for (View row : rows(rv)) texts(row, texts);
        assertTrue(texts.toString(), texts.contains("足金转运珠手链"));
        assertTrue(texts.contains("18K金锁骨链"));
    }
}
