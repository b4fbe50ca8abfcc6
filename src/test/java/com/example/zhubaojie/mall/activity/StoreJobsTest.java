/*
 * Checks the store listing and a single store's page for buyers, driving the screens and reading
 * their loaded lists back through PartnerJobsTest.field. The listing is reached by base area, by
 * keyword and by the sort headers, and the store page through its tabs, its web home, its menu and
 * its store-wide search. findText and promptResult help click things the tests cannot reach by id;
 * findText is package-visible so SellerJobsTest can reuse it.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.ixlera.AppTest;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.example.zhubaojie.mall.activity.PartnerJobsTest.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoreJobsTest extends AppTest {
    /**
     * Store names as loaded into the list of the store fragment, in display order.
     */
    private static List<String> names(ActivityStore a) {
        List<StoreInfo> list = field(field(a, "mStoreFram"), "mStoreList");
        List<String> out = new ArrayList<>();
        for (StoreInfo s : list) out.add(s.getStore_name());
        return out;
    }

    private static List<String> of(String... names) {
        return java.util.Arrays.asList(names);
    }

    @Test
    public void storeListByBaseAreaKeywordAndSorts() {
        ActivityJidi jidi = Robolectric.buildActivity(ActivityJidi.class).setup().get();
        settle();
        GridView grid = jidi.findViewById(R.id.acti_jidi_gv);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking the second base area (index 1) queues the store list for that area, which holds
        // only one store.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(jidi).getNextStartedActivity();
        ActivityStore byArea = Robolectric.buildActivity(ActivityStore.class, next).setup().get();
        settle();
        assertEquals(of("星钻珠宝店"), names(byArea));

        ActivityStore byKey = Robolectric.buildActivity(ActivityStore.class,
                new Intent().putExtra("searchkey", "金福")).setup().get();
        settle();
        assertEquals(of("金福旗舰店"), names(byKey));

        ActivityStore all = Robolectric.buildActivity(ActivityStore.class).setup().get();
        settle();
        View sales = all.findViewById(R.id.fram_store_header_xl_lay);
        // The same sort header pressed again reverses the order; the second header behaves the
        // same way.
        sales.performClick();
        settle();
        assertEquals(of("星钻珠宝店", "金福旗舰店"), names(all));
        sales.performClick();
        settle();
        assertEquals(of("金福旗舰店", "星钻珠宝店"), names(all));
        all.findViewById(R.id.fram_store_header_xy_lay).performClick();
        settle();
        assertEquals(of("星钻珠宝店", "金福旗舰店"), names(all));
        all.findViewById(R.id.fram_store_header_xy_lay).performClick();
        settle();
        assertEquals(of("金福旗舰店", "星钻珠宝店"), names(all));
    }

    private static List<String> goodNames(List<com.example.ixlera.mall.bean.Good> goods) {
        List<String> out = new ArrayList<>();
        for (com.example.ixlera.mall.bean.Good g : goods) out.add(g.getGoods_name());
        return out;
    }

    @Test
    public void storePageShowsGoodsPromotionsLogAndFollows() {
        logIn(MEMBER, PASSWORD);
        ActivityStoreDetails page = Robolectric.buildActivity(ActivityStoreDetails.class,
                new Intent().putExtra("storeid", "1")).setup().get();
        settle();
        assertEquals("金福旗舰店", ((android.widget.TextView) page.findViewById(R.id.acti_store_details_name)).getText().toString());
        android.webkit.WebView web = page.findViewById(R.id.acti_store_details_index_wb);
        assertEquals("http://m.shop.example/index.php/store/tview/1/android", shadowOf(web).getLastLoadedUrl());
        // the web home calls appJs.goodsJump(101) through the bridge
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "{\"obj\":\"appJs\",\"method\":\"goodsJump\",\"args\":[101]}",
                "", promptResult());
        Intent good = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityGoodDetails.class.getName(), good.getComponent().getClassName());
        assertEquals("101", good.getStringExtra("goodid"));

        page.findViewById(R.id.store_details_bot_options_customer).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(true, chat.getComponent().getClassName().endsWith(".ActivityChatRoom"));
        // The chat intent targets store 1 and member 2, the account that owns that store.
        assertEquals("1", chat.getStringExtra("targetId"));
        assertEquals("2", chat.getStringExtra("targetMid"));

        page.findViewById(R.id.store_details_tuijian_lay).performClick();
        settle();
        assertEquals(of("足金转运珠手链", "淡水珍珠项链"), goodNames(field(page, "mHotGoodList")));
        page.findViewById(R.id.store_details_new_lay).performClick();
        settle();
        assertEquals(3, ((List<?>) field(page, "mLatestGoodList")).size());
        page.findViewById(R.id.store_details_all_lay).performClick();
        settle();
        assertEquals(3, ((List<?>) field(page, "mAllGoodList")).size());

        page.findViewById(R.id.store_details_bot_options_promotion).performClick();
        settle();
        List<com.example.ixlera.mall.bean.StoreHotActiBean.StoreHotActi> acts = field(page, "mHotActiList");
        assertEquals(2, acts.size());

        page.findViewById(R.id.acti_store_details_fans_lay).performClick();
        settle();
        // Following the store adds exactly one favourite of type store, pointing at store 1.
        assertEquals(1, stubserver.ShopServer.filter(server.list("favs"), "fav_type", "store").size());
        assertEquals("1", server.list("favs").get(0).s("fav_id"));

        page.findViewById(R.id.acti_store_details_more_iv).performClick();
        // The popup's content view is fetched once and reused; each later tap on the more icon
        // opens the same popup, so the view stays valid.
        android.view.View menu = ((android.widget.PopupWindow) field(page, "mMenuPopup")).getContentView();
        menu.findViewById(R.id.popup_menu_more_dongtai_lay).performClick();
        Intent log = shadowOf(page).getNextStartedActivity();
        ActivityStoreLatestAction actions = Robolectric.buildActivity(ActivityStoreLatestAction.class, log).setup().get();
        settle();
        assertEquals(2, ((List<?>) field(actions, "mActionList")).size());

        page.findViewById(R.id.acti_store_details_more_iv).performClick();
        menu.findViewById(R.id.popup_menu_more_chat_lay).performClick();
        assertEquals(ActivityMessageList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.acti_store_details_more_iv).performClick();
        menu.findViewById(R.id.popup_menu_more_share_lay).performClick();
        android.app.AlertDialog board = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", String.valueOf(shadowOf(board).getTitle()));
        assertEquals(true, shadowOf(board).getItems().length > 0);
    }

    /**
     * Builds a JsPromptResult through its non-public constructor, passing a proxy receiver whose
     * every method returns null. This is enough for onJsPrompt, which takes such a result as its
     * last argument.
     */
    private static android.webkit.JsPromptResult promptResult() {
        try {
            Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
            Object r = java.lang.reflect.Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null);
            java.lang.reflect.Constructor<android.webkit.JsPromptResult> c =
                    android.webkit.JsPromptResult.class.getDeclaredConstructor(receiver);
            c.setAccessible(true);
            return c.newInstance(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; returns
     * null if none matches.
     */
    static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void storeSearchAndCategoryShowOnlyThatStoresGoods() {
        ActivityStoreDetails page = Robolectric.buildActivity(ActivityStoreDetails.class,
                new Intent().putExtra("storeid", "1")).setup().get();
        settle();
        page.findViewById(R.id.acti_store_details_search_tv).performClick();
        ActivitySearchByStore search = Robolectric.buildActivity(ActivitySearchByStore.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.acti_store_search_search_edit)).setText("珍珠");
        search.findViewById(R.id.acti_store_search_right_text).performClick();
        settle();
        // A store search for 珍珠 returns only this store's matching good.
        assertEquals(of("淡水珍珠项链"), goodNames(field(search, "mSearchList")));

        page.findViewById(R.id.acti_store_details_right_lay).performClick();
        settle();
        ActivityStoreCategory cats = Robolectric.buildActivity(ActivityStoreCategory.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Tapping a category label opens a store search limited to that category, which here
        // contains only one good.
        findText(cats.getWindow().getDecorView(), "手链").performClick();
        ActivitySearchByStore byCat = Robolectric.buildActivity(ActivitySearchByStore.class,
                shadowOf(cats).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(of("足金转运珠手链"), goodNames(field(byCat, "mSearchList")));
    }
}
