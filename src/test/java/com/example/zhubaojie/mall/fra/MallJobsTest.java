/*
 * Robolectric tests for the mall home page, the category tab and the treasure-box menu, run
 * against the AppTest stub server. Two helpers make lists readable without real layout: rows binds
 * every RecyclerView position into a fresh view, and texts walks a view tree, expanding
 * adapter-backed lists through their adapters. The tests click views and read the Intent the
 * activity started. Where the target matters, they build that activity from the Intent and check
 * what it loads.
 */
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
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.app.Activity;

import com.example.zhubaojie.mall.activity.*;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.ixlera.login.ui.activity.ActivityLogin;
import com.example.zhubaojie.mall.activity.ActivityGoodList;
import com.example.zhubaojie.mall.activity.ActivityStore;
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
        // Every TextView subclass adds its text here, buttons and edit texts included.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // An AdapterView with an adapter is read through getView for each position rather than
        // through its attached children, so rows that were never laid out under test still count.
        // The else branch keeps those children from being walked a second time.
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
            // Each position gets a new holder of its own view type, bound the way the RecyclerView
            // binds on scroll, so rows exist even when nothing has been laid out. The views are
            // new on every call, so views from an earlier call do not show later data.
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
        // Row 1 is the options block; its "more" entry is the one the treasure-box test opens.
        assertTrue(rows.get(1).findViewById(R.id.mail_options_gengduo) != null);

        ViewPager banners = (ViewPager) rows.get(0).findViewById(R.id.ad_groupview_vp);
        // The tip row of the top banner pager is expected to hold two children.
        assertEquals(2, ((ViewGroup) rows.get(0).findViewById(R.id.ad_groupview_vp_tips_lay)).getChildCount());
        // instantiateItem builds page 0 so its click can be fired without swiping. The started
        // Intent must target the goods detail screen with goods id 101.
        View first = (View) banners.getAdapter().instantiateItem(banners, 0);
        first.performClick();
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGoodDetails.class.getName(), target.getComponent().getClassName());
        assertEquals("101", target.getStringExtra("goodid"));

        // Row 3 is a single goods row whose click carries goods id 201.
        rows.get(3).performClick();
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("goodid"));
        // the pearl ad's link is a parameter list (cat_id=3): the goods list filtered by it
        ViewPager pearlAd = (ViewPager) rows.get(2).findViewById(R.id.ad_groupview_vp);
        ((View) pearlAd.getAdapter().instantiateItem(pearlAd, 0)).performClick();
        ActivityGoodList goods = Robolectric.buildActivity(ActivityGoodList.class, shadowOf(main).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        settle();
        List<String> shown = new ArrayList<>();
        texts(goods.findViewById(R.id.fram_index_gridview), shown);
        assertTrue(shown.toString(), shown.contains("淡水珍珠项链") && !shown.contains("钻石耳钉"));

        // Scrolls down in 500-pixel steps until the list reports it cannot scroll further, capped
        // at 40 steps (20000 pixels) so the loop always ends. One more scroll is then settled
        // before the rows are rebuilt.
        for (int i = 0; i < 40 && rv.canScrollVertically(1); i++) {
            rv.scrollBy(0, 500);
            settle();
        }
        rv.scrollBy(0, 500);
        settle();
        texts.clear();
        // rows is called again because the views built earlier were bound to the data as it was
        // before scrolling.
        for (View row : rows(rv)) texts(row, texts);
        assertTrue(texts.toString(), texts.contains("足金转运珠手链"));
        assertTrue(texts.contains("18K金锁骨链"));
        // the first floor's big ad links goods_id=101
        rows(rv).get(8).performClick();
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("goodid"));
    }

    private static List<String> gridTexts(MainActivity main, int gridId) {
        List<String> out = new ArrayList<>();
        texts(main.findViewById(gridId), out);
        return out;
    }

    @Test
    public void categoriesShowSubCategoriesThatOpenTheirGoodsAndBaseAreasOpenStores() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bot_category_lay).performClick();
        settle();
        RadioGroup group = (RadioGroup) main.findViewById(R.id.fram_category_group);
        assertEquals(java.util.Arrays.asList("黄金手链", "钻戒", "珍珠项链"), gridTexts(main, R.id.fram_category_hot_gv));
        // past the fourth category: 珍珠, reached from 为您推荐, opens the link of the ad it shows
        ((RadioButton) group.findViewById(100 + 4 + 2)).performClick();
        settle();
        // The ad shown for that category is labelled 足金手链, and its click opens goods 101.
        assertEquals("足金手链", ((TextView) main.findViewById(R.id.category_gg_lay_midtext)).getText().toString());
        main.findViewById(R.id.category_gg_lay_mid).performClick();
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("goodid"));
        // The button at 100 + 4 + 1 sits just before 珍珠; its label is checked before it is used.
        RadioButton diamond = (RadioButton) group.findViewById(100 + 4 + 1);
        assertEquals("钻石", diamond.getText().toString());
        diamond.performClick();
        settle();
        assertEquals(java.util.Arrays.asList("钻戒", "钻石耳钉"), gridTexts(main, R.id.fram_category_hot_gv));
        GridView ads = (GridView) main.findViewById(R.id.fram_category_chuangyi_gv);
        // The first creative-ad cell holds a parameter link, which reaches the goods list as the
        // goodParam extra "cat_id=2".
        ads.getAdapter().getView(0, null, ads).performClick();
        Intent adList = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGoodList.class.getName(), adList.getComponent().getClassName());
        assertEquals("cat_id=2", adList.getStringExtra("goodParam"));

        GridView hot = (GridView) main.findViewById(R.id.fram_category_hot_gv);
        // The second hot cell opens the goods list with categorycatid 22. The loaded grid must
        // show 钻石耳钉 and not 一克拉钻戒, so the list is filtered by that category.
        hot.getAdapter().getView(1, null, hot).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityGoodList.class.getName(), list.getComponent().getClassName());
        assertEquals("22", list.getStringExtra("categorycatid"));
        ActivityGoodList goods = Robolectric.buildActivity(ActivityGoodList.class, list).setup().windowFocusChanged(true).get();
        settle();
        List<String> shown = new ArrayList<>();
        texts(goods.findViewById(R.id.fram_index_gridview), shown);
        assertTrue(shown.toString(), shown.contains("钻石耳钉"));
        assertTrue(!shown.contains("一克拉钻戒"));

        ((RadioButton) group.findViewById(100 + 3)).performClick();
        settle();
        // Button 100 + 3 shows the base-area grid. Its second cell opens the store screen with
        // jidiid "2".
        assertEquals(View.VISIBLE, main.findViewById(R.id.fram_category_jidi_gv).getVisibility());
        GridView bases = (GridView) main.findViewById(R.id.fram_category_jidi_gv);
        assertTrue(gridTexts(main, R.id.fram_category_jidi_gv).contains("深圳水贝珠宝基地"));
        bases.getAdapter().getView(1, null, bases).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityStore.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("jidiid"));
    }

    /**
     * Clicks a view, settles, and returns the class name of the activity that click started, or
     * null if none. getNextStartedActivity removes the Intent it returns, so each call sees only
     * starts made since the previous one.
     */
    private static String opens(Activity from, int id) {
        from.findViewById(id).performClick();
        settle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void treasureBoxEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View options = rows((RecyclerView) main.findViewById(R.id.fram_mall_rv)).get(1);
        options.findViewById(R.id.mail_options_gengduo).performClick();
        Intent box = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBaibaoxiang.class.getName(), box.getComponent().getClassName());
        ActivityBaibaoxiang a = Robolectric.buildActivity(ActivityBaibaoxiang.class, box).setup().get();
        settle();
        // Before login, the favourites entry leads to the login screen.
        assertEquals(ActivityLogin.class.getName(), opens(a, R.id.bbx_wdzbj_fav_lay));

        logIn(MEMBER, PASSWORD);
        // Each pair is a view id and the screen its click must open. ActivityBuilding is the
        // target of two entries, and the membership entry leads back to MainActivity.
        Object[][] entries = {
                {R.id.bbx_wdzbj_ddcx_lay, ActivityMyOrder.class}, {R.id.bbx_wdzbj_yhq_lay, ActivityMyQuan.class},
                {R.id.bbx_wdzbj_fav_lay, ActivityMyFav.class}, {R.id.bbx_wdzbj_cj_lay, ActivityChoujiang.class},
                {R.id.bbx_wdzbj_dxs_lay, ActivitySellerJoin.class}, {R.id.bbx_wdzbj_qmfx_lay, ActivitySellerJoinAll.class},
                {R.id.bbx_wdzbj_hhr_lay, ActivitySellerJoinHhr.class}, {R.id.bbx_gzbj_pingpai, ActivityPinpaijie.class},
                {R.id.bbx_gzbj_chuangyi, ActivityChuangyidz.class}, {R.id.bbx_gzbj_mingxing, ActivityGoodList.class},
                {R.id.bbx_gzbj_duobao, ActivityDuobaodao.class}, {R.id.bbx_gzbj_baoshui, ActivityBaoshuiqu.class},
                {R.id.bbx_gzbj_xuanfu, ActivityBuilding.class}, {R.id.bbx_gzbj_zhubaojidi, ActivityJidi.class},
                {R.id.bbx_gzbj_lingquan, ActivityLingquan.class}, {R.id.bbx_gzbj_wabao, ActivityBuilding.class},
                {R.id.bbx_gzbj_dianpu, ActivityStore.class}, {R.id.bbx_gzbj_shequ, ActivityNews.class},
                {R.id.bbx_gzbj_huiyuan, MainActivity.class}, {R.id.bbx_zbjjr_lc_lay, ActivityGoodDetails.class}};
        for (Object[] e : entries) {
            // The resource entry name is the assertion message, so a failure names the entry that
            // opened the wrong screen.
            assertEquals(a.getResources().getResourceEntryName((Integer) e[0]), ((Class) e[1]).getName(), opens(a, (Integer) e[0]));
        }
        // The sign-in entry is judged by the server instead: member_points must rise by exactly 5.
        int points = server.member("1").i("member_points");
        opens(a, R.id.bbx_wdzbj_qd_lay);
        assertEquals(points + 5, server.member("1").i("member_points"));
    }
}
