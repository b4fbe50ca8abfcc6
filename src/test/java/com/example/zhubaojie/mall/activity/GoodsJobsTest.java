/*
 * Tests the goods list, sorting, sifting, paging, image preview, search history, goods details and
 * favourites. The static helpers here are shared between tests. idle() drains main-looper work,
 * including posts delayed up to a second. goodList() builds the list screen with window focus.
 * names() and texts() read shown text by building adapter rows themselves. Most checks compare
 * that text with goods names and prices from the server's data. The favourites test counts the
 * server's favs records after each click.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsJobsTest extends AppTest {

    /**
     * Settles, advances the main looper clock by one second so runnables posted with a delay up to
     * that long run, then settles again to finish any work those started.
     */
    static void idle() {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    static ActivityGoodList goodList(Intent intent) {
        // Delivers window focus after setup, as a shown screen would get it, and idles before the
        // activity is handed back.
        ActivityGoodList a = Robolectric.buildActivity(ActivityGoodList.class, intent).setup().windowFocusChanged(true).get();
        idle();
        return a;
    }

    /**
     * Builds every grid row through the adapter and keeps the name of each visible row that has
     * the name view; gives an empty list while the grid has no adapter.
     */
    static List<String> names(ActivityGoodList a) {
        GridView grid = (GridView) a.findViewById(R.id.fram_index_gridview);
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, grid);
            TextView name = row == null ? null : (TextView) row.findViewById(R.id.adapter_item_index_good_name);
            if (name != null && row.getVisibility() == View.VISIBLE) out.add(name.getText().toString());
        }
        return out;
    }

    /**
     * Clicks, then idles, so the requests and UI updates the click starts are done before the next
     * check.
     */
    static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the argument exactly; returns
     * null if none matches.
     */
    static TextView withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sortingByPriceAndSalesReordersTheList() {
        ActivityGoodList a = goodList(new Intent());
        // No filter is given, so all six goods are listed.
        assertEquals(6, names(a).size());
        // on a phone's screen: no network bar while online, the grid takes the free height and its rows show the goods,
        // the sort buttons can be seen and tapped
        View decor = a.getWindow().getDecorView();
        // Measuring and laying out the whole window at 720x1280 gives views real sizes; without it
        // the sort button's height would be 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        assertEquals(View.GONE, a.findViewById(R.id.good_list_net_error_lay).getVisibility());
        assertTrue(texts(a.findViewById(R.id.fram_index_gridview)).containsAll(Arrays.asList("足金转运珠手链", "¥1299.00")));
        assertTrue(a.findViewById(R.id.fram_index_jg_lay).getHeight() > 0 && texts(a.findViewById(R.id.fram_index_jg_lay)).contains("价格"));
        // The first tap on price sorts ascending and the second descending; the sales tap then
        // produces its own order.
        click(a.findViewById(R.id.fram_index_jg_lay));
        assertEquals(Arrays.asList("18K金锁骨链", "淡水珍珠项链", "足金转运珠手链", "进口海水珍珠耳环", "钻石耳钉", "一克拉钻戒"), names(a));
        click(a.findViewById(R.id.fram_index_jg_lay));
        assertEquals(Arrays.asList("一克拉钻戒", "钻石耳钉", "进口海水珍珠耳环", "足金转运珠手链", "淡水珍珠项链", "18K金锁骨链"), names(a));
        click(a.findViewById(R.id.fram_index_xl_lay));
        assertEquals(Arrays.asList("进口海水珍珠耳环", "一克拉钻戒", "钻石耳钉", "淡水珍珠项链", "足金转运珠手链", "18K金锁骨链"), names(a));
    }

    @Test
    public void siftByAttributeAndPriceNarrowsTheList() {
        ActivityGoodList a = goodList(new Intent());
        // Opens the sift panel, selects the attribute button with that exact text, and sets a
        // minimum price of 1000; only one goods is left after confirming.
        click(a.findViewById(R.id.fram_index_px_lay));
        click(withText(a.findViewById(R.id.shaixuan_guige_content_lay), "珍珠"));
        ((EditText) a.findViewById(R.id.shaixuan_jiage_min_edit)).setText("1000");
        click(a.findViewById(R.id.good_choose_lay_queding));
        assertEquals(Arrays.asList("进口海水珍珠耳环"), names(a));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Adds eight copies of goods 111 with ids 90 to 97, distinct common ids and names, for 14
        // goods in all.
        for (int i = 0; i < 8; i++) {
            Rec copy = server.find("goods", "goods_id", "111").copy();
            copy.set("goods_id", "9" + i).set("goods_commonid", "90" + i).set("goods_name", "金链" + i);
            server.list("goods").add(copy);
        }
        ActivityGoodList a = goodList(new Intent());
        // Only the first 10 of the 14 goods arrive on the first page.
        assertEquals(10, names(a).size());
        GridView grid = (GridView) a.findViewById(R.id.fram_index_gridview);
        // Laying the grid out 100000 px tall brings its last row into view, so it reaches the end
        // and asks for the next page. Idling lets that load finish, after which all 14 goods,
        // including the last copy, are listed.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 100000);
        idle();
        List<String> all = names(a);
        assertEquals(14, all.size());
        assertTrue(all.contains("金链7"));
    }

    @Test
    public void imagePreviewShowsTheGoodsImagesAndFavouritesIt() {
        logIn(MEMBER, PASSWORD);
        // The search key leaves one goods. The member is logged in, so the favourite tapped later
        // is stored.
        ActivityGoodList a = goodList(new Intent().putExtra("searchkey", "钻戒"));
        assertEquals(Arrays.asList("一克拉钻戒"), names(a));
        GridView grid = (GridView) a.findViewById(R.id.fram_index_gridview);
        View row = null;
        // Builds rows from position 0 until one contains the more button.
        for (int i = 0; row == null || row.findViewById(R.id.adapter_item_index_good_more) == null; i++) row = grid.getAdapter().getView(i, null, grid);
        click(row.findViewById(R.id.adapter_item_index_good_more));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("一克拉钻戒", ((TextView) preview.findViewById(R.id.dialog_good_name_tv)).getText().toString());
        int images = server.find("goods", "goods_id", "201").l("images").size();
        // The page label shows the first image out of the image count in goods 201's record; with
        // three images it reads "1 / 3".
        assertEquals("1 / " + images, ((TextView) preview.findViewById(R.id.dialog_good_page_tv)).getText().toString());
        click(preview.findViewById(R.id.dialog_good_fav_iv));
        // Exactly one favourite of goods 201 for member 1 must exist after the tap.
        assertEquals(1, server.list("favs").stream().filter(f -> "201".equals(f.s("fav_id")) && "1".equals(f.s("member_id"))).count());
    }

    /**
     * Opens the search screen for goods and idles so its history loads, then types the key without
     * submitting.
     */
    private static ActivitySearch search(String key) {
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class, new Intent()
                .putExtra("searchfrom", "searchfromacti").putExtra("searchfor", "searchgood")).setup().get();
        idle();
        ((EditText) a.findViewById(R.id.acti_search_search_edit)).setText(key);
        return a;
    }

    /**
     * Returns an empty list while the history list is hidden or has no adapter; otherwise returns
     * each row's history text.
     */
    private static List<String> history(ActivitySearch a) {
        ListView lv = (ListView) a.findViewById(R.id.acti_search_lv);
        List<String> out = new ArrayList<>();
        if (lv.getVisibility() != View.VISIBLE || lv.getAdapter() == null) return out;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView item = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_history_text);
            if (item != null) out.add(item.getText().toString());
        }
        return out;
    }

    @Test
    public void searchOpensMatchingGoodsOrStoresAndKeepsHistory() {
        // Makes AsyncTasks run on the calling thread, so history writes and reads finish inside
        // each click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivitySearch a = search("珍珠");
        // Submitting opens the goods list with the key, and that list shows the two matching
        // goods.
        click(a.findViewById(R.id.acti_search_right_text));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityGoodList.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("淡水珍珠项链", "进口海水珍珠耳环"), names(goodList(next)));

        ActivitySearch b = search("金福");
        // The store button searches stores instead; history records this as the quoted key
        // followed by a store label, as checked later.
        click(b.findViewById(R.id.acti_search_store_tv));
        next = shadowOf(b).getNextStartedActivity();
        assertEquals(ActivityStore.class.getName(), next.getComponent().getClassName());
        assertEquals("金福", next.getStringExtra("searchkey"));

        ActivitySearch c = search("");
        // Both earlier searches are in the history and nothing else is.
        assertTrue(history(c).containsAll(Arrays.asList("珍珠", "\"金福\" 店铺")));
        assertEquals(2, history(c).size());
        click(c.findViewById(R.id.acti_search_right_text));
        next = shadowOf(c).getNextStartedActivity();
        // An empty search is still submitted with an empty key and lists all six goods. The next
        // screen's history still holds two entries, so the empty key was not recorded.
        assertEquals("", next.getStringExtra("searchkey"));
        assertEquals(6, names(goodList(next)).size());

        ActivitySearch d = search("");
        assertEquals(2, history(d).size());
        // Clearing asks for confirmation. After the positive button, both this screen and a newly
        // opened one show no history, so the clear was stored.
        click(d.findViewById(R.id.search_history_footer_clear_tv));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history(d).size());
        assertEquals(0, history(search("")).size());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects the text of the view and everything below it into out and returns out. For an
     * AdapterView it builds every adapter row instead of walking children, so rows not on screen
     * are included.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView) v).getAdapter() != null) {
            android.widget.Adapter ad = ((android.widget.AdapterView) v).getAdapter();
            for (int i = 0; i < ad.getCount(); i++) texts(ad.getView(i, null, (ViewGroup) v), out);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Joins the data of each WebView's last loadDataWithBaseURL found in the tree; a WebView
     * without such a load adds nothing.
     */
    static String webData(View v) {
        if (v instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL();
            return d == null ? "" : d.data;
        }
        String out = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out += webData(((ViewGroup) v).getChildAt(i));
        return out;
    }

    @Test
    public void detailsShowPriceSpecsStockDescriptionAndReviewsAndShare() {
        // The added review is for goods 102 with score 3, but it must show on goods 101's page
        // beside the existing review. Only it appears under the middle filter.
        server.list("comments").add(Rec.of("geval_id", "2", "geval_goodsid", "102", "geval_orderid", "0", "geval_scores", "3",
                "geval_content", "链子偏细", "geval_isanonymous", "0", "geval_frommemberid", "2", "geval_frommembername", "13800000002",
                "geval_image", "", "geval_addtime", "1700060000", "geval_goodsname", "足金转运珠手链"));
        ActivityGoodDetails a = Robolectric.buildActivity(ActivityGoodDetails.class, new Intent().putExtra("goodid", "101")).setup().get();
        idle();
        View root = a.getWindow().getDecorView();
        assertEquals("足金转运珠手链", text(root, R.id.acti_good_name_tv));
        assertEquals("¥1299.00", text(root, R.id.acti_good_price_tv));
        assertEquals("¥1599.00", text(root, R.id.acti_good_price_old_tv));
        assertTrue(texts(root.findViewById(R.id.details_shaixuan_guige_content_lay), new ArrayList<String>()).containsAll(Arrays.asList("尺寸", "16cm", "18cm")));
        assertTrue(texts(root.findViewById(R.id.acti_gooddetails_comment_lv), new ArrayList<String>()).containsAll(Arrays.asList("做工精细，很喜欢", "链子偏细")));
        click(a.findViewById(R.id.acti_gooddetails_title_web_tv));
        assertTrue(webData(root).contains("足金999转运珠手链，手工编织。"));

        int stock = server.find("goods", "goods_id", "101").i("goods_storage");
        // Starting from a quantity of 1, stock - 1 taps reach the stock; one more tap shows the
        // shortage toast.
        for (int i = 1; i < stock; i++) a.findViewById(R.id.good_details_guige_sl_add).performClick();
        assertEquals(String.valueOf(stock), text(root, R.id.good_details_guige_sl_shuliang));
        a.findViewById(R.id.good_details_guige_sl_add).performClick();
        assertEquals("库存不足，不能再增加了！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.acti_gooddetails_title_com_tv));
        // Non-digits are stripped from the count label, so only the number 2 is compared.
        assertEquals("2", text(root, R.id.frag_good_comment_all_count).replaceAll("\\D", ""));
        click(root.findViewById(R.id.frag_good_comment_middle_lay));
        List<String> middle = texts(root.findViewById(R.id.frag_good_comment_lv_middle), new ArrayList<String>());
        assertTrue(middle.contains("链子偏细"));
        assertTrue(!middle.contains("做工精细，很喜欢"));

        // Returns to the goods tab before sharing. The share dialog must list one entry per
        // IntentUtil.DISPLAYLIST item.
        click(a.findViewById(R.id.acti_gooddetails_title_good_tv));
        click(root.findViewById(R.id.acti_good_share_lay));
        android.app.AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        assertEquals(com.example.lib.common.util.IntentUtil.DISPLAYLIST.length, board.getListView().getAdapter().getCount());
    }

    /**
     * Counts favourites of the given type and id for member 1.
     */
    private long favs(String type, String id) {
        return server.list("favs").stream().filter(f -> type.equals(f.s("fav_type")) && id.equals(f.s("fav_id")) && "1".equals(f.s("member_id"))).count();
    }

    @Test
    public void favouritedGoodsAndStoresShowInMyFavouritesAndCanBeRemoved() {
        logIn(MEMBER, PASSWORD);
        // Favourites goods 101 and 301 from their details pages, then store 1 from its details
        // page.
        for (String id : new String[]{"101", "301"}) {
            ActivityGoodDetails d = Robolectric.buildActivity(ActivityGoodDetails.class, new Intent().putExtra("goodid", id)).setup().get();
            idle();
            click(d.findViewById(R.id.good_details_bot_guanzhu));
            assertEquals(1, favs("goods", id));
        }
        ActivityStoreDetails store = Robolectric.buildActivity(ActivityStoreDetails.class, new Intent().putExtra("storeid", "1")).setup().get();
        idle();
        click(store.findViewById(R.id.acti_store_details_fans_lay));
        assertEquals(1, favs("store", "1"));

        ActivityMyFav fav = Robolectric.buildActivity(ActivityMyFav.class).setup().get();
        idle();
        GridView goods = (GridView) fav.findViewById(R.id.fram_fav_good_gv);
        List<String> shown = texts(goods, new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("淡水珍珠项链", "足金转运珠手链")));
        // The order of favourite rows is not fixed, so the id that should disappear is worked out
        // from the first row's name.
        View first = goods.getAdapter().getView(0, null, goods);
        String removed = ((TextView) first.findViewById(R.id.fav_good_name)).getText().toString();
        click(first.findViewById(R.id.fav_good_cancel_iv));
        assertEquals(0, favs("goods", removed.equals("淡水珍珠项链") ? "301" : "101"));
        assertTrue(!texts(goods, new ArrayList<String>()).contains(removed));

        // Switches to the store tab, removes the one favourite store, and checks it is gone from
        // the server and from the list.
        click(fav.findViewById(R.id.acti_fav_store_lay));
        ListView stores = (ListView) fav.findViewById(R.id.fram_fav_store_lv);
        assertTrue(texts(stores, new ArrayList<String>()).contains("金福旗舰店"));
        click(stores.getAdapter().getView(0, null, stores).findViewById(R.id.fav_store_cancel_iv));
        assertEquals(0, favs("store", "1"));
        assertTrue(!texts(stores, new ArrayList<String>()).contains("金福旗舰店"));
    }
}
