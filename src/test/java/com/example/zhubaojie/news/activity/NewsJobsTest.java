/*
 * Exercises the news feed under `ActivityNews` and `MainActivity`: channel tabs and their lists,
 * the header banner, the gold price entry, channel editing, posting headlines and tips, article
 * details and search. Tests change the server's data first, build the screen, then call `settle()`
 * before reading views or server records. Static helpers here are shared with other tests. They
 * find a view inside the list row that shows some text, fake a pull-down gesture, write an image
 * file, resolve app links through the router into intents, and settle until a condition holds.
 */
package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityNews;
import com.example.zhubaojie.mall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsJobsTest extends AppTest {

    @Test
    public void feedShowsChannelsAndEachChannelsNewsAndFollowsAnAuthor() {
        logIn(MEMBER, PASSWORD);
        ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) news.findViewById(R.id.fram_news_viewpager);
        // 推荐 + the member's 5 default channels + 爆料, 关心号, 微头条
        assertEquals(9, pager.getAdapter().getCount());
        // Page 2 is the member's second channel, 黄金; selecting it and settling loads its list.
        assertEquals("黄金", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        settle();
        List<String> shown = texts(pager);
        assertTrue(shown.contains("本周金价回顾：国际金价小幅上涨"));
        assertTrue(shown.contains("投资金条还是金饰？"));
        // the video channel: follow the author of the newest video (黄金回收流程实拍 by member 502)
        pager.setCurrentItem(5);
        settle();
        // `find()` returns the follow button from the video row whose texts include that title.
        View follow = find(pager, "黄金回收流程实拍", R.id.adapter_item_news_video_guanzhu_tv);
        follow.performClick();
        settle();
        String me = server.memberByName(MEMBER).s("member_id");
        // Exactly one news_focus record must link this member to author 502.
        assertEquals(1, server.list("news_focus").stream().filter(f -> me.equals(f.s("member_id")) && "502".equals(f.s("focus_memberid"))).count());
    }

    @Test
    public void aTitleOfThreeLinesGivesItsRowsBottomTheWholeWidth() {
        // A copy of news 603 with a three-line title and a later add_time; it shows on the 黄金 page
        // next to the existing short-title row.
        server.list("news").add(server.find("news", "news_id", "603").copy().set("news_id", "649")
                .set("news_title", "一\n二\n三").set("add_time", "1796900000"));
        ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) news.findViewById(R.id.fram_news_viewpager);
        pager.setCurrentItem(2);
        settle();
        int shortTitle = find(pager, "本周金价回顾：国际金价小幅上涨", R.id.adapter_newslist_bot_lay).getLayoutParams().width;
        // The bottom bar's layout width of the three-line row must exceed that of the short-title
        // row.
        assertTrue(find(pager, "一\n二\n三", R.id.adapter_newslist_bot_lay).getLayoutParams().width > shortTitle);
    }

    /** The view with this id in the list row that shows the text. */
    static View find(View root, String text, int id) {
        // Only view groups are searched. A group qualifies when it holds a view with the id and
        // its texts include the text; an `AdapterView` qualifies only when that view is its direct
        // child. Children are tried first, so the deepest qualifying group answers, normally the
        // row itself, and its `findViewById` gives the first view with the id. A plain view, or a
        // tree where nothing qualifies, yields null.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            if (root.findViewById(id) != null && texts(root).contains(text) && (g.findViewById(id).getParent() == g || g instanceof android.widget.AdapterView == false)) {
                for (int i = 0; i < g.getChildCount(); i++) {
                    View v = find(g.getChildAt(i), text, id);
                    if (v != null) return v;
                }
                return g.findViewById(id);
            }
        }
        return null;
    }

    /** A finger pulling the list down from its top. */
    static void pullDown(View v) {
        // All four events share down time t and x 100. The finger goes down at y 10, moves to 200
        // and then 500, and lifts at 500 after 150 ms of event time: a 490-pixel downward drag.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 500, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void bannerShowsTheNewsHostsAdSlot() {
        ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) news.findViewById(R.id.fram_news_viewpager);
        // one page dot per ad of the header slot (ap_id 1)
        assertEquals(server.data.r("news_ads").l("1").size(),
                ((ViewGroup) pager.findViewById(R.id.news_header_banner_tipsgroup)).getChildCount());
    }

    @Test
    public void channelsAddedRemovedAndReorderedAreSavedAndShownNextTime() {
        logIn(MEMBER, PASSWORD);
        ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        // The more icon beside the tab slider opens `FragmentChannelDialog`, which is looked up by
        // its CHANNEL tag.
        news.findViewById(R.id.fram_news_tabSlider_more_iv).performClick();
        settle();
        com.example.lib.common.fragment.FragmentChannelDialog dialog = (com.example.lib.common.fragment.FragmentChannelDialog)
                news.getSupportFragmentManager().findFragmentByTag("CHANNEL");
        RecyclerView rv = (RecyclerView) dialog.getView().findViewById(R.id.acti_change_chancel_rv);
        // Measured and laid out at 480x1600 by hand so view holders exist for the positions used.
        // It is laid out again after each click because clicks change the items.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        // 0 我的频道, 1-5 珠宝 黄金 翡翠 图集 视频, 6 频道推荐, 7 钻石, 8 收藏: add 钻石
        rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.adapter_chancel_item_two_main_lay).performClick();
        rv.layout(0, 0, 480, 1600);
        // edit mode, remove 珠宝
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adpater_chancel_item_three_edit).performClick();
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adapter_chancel_item_one_main_lay).performClick();
        rv.layout(0, 0, 480, 1600);
        // drag 黄金 after 翡翠 (what the item touch helper reports)
        dialog.onItemMove(1, 2);
        dialog.dismiss();
        settle();
        String me = server.memberByName(MEMBER).s("member_id");
        // The saved ids are checked only after dismiss and settle, under the member id in
        // news_member_channels.
        assertEquals(java.util.Arrays.asList("3", "2", "4", "5", "6"), server.data.r("news_member_channels").get(me));

        // A fresh `ActivityNews` must read the saved order: pages 1-5 follow it, after 推荐 on page
        // 0.
        ActivityNews again = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) again.findViewById(R.id.fram_news_viewpager);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= 5; i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(java.util.Arrays.asList("翡翠", "黄金", "图集", "视频", "钻石"), titles);
    }

    @Test
    public void goldPriceOpensFromTheNewsHeaderAndShowsPrices() {
        ActivityNews news = Robolectric.buildActivity(ActivityNews.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) news.findViewById(R.id.fram_news_viewpager);
        // The header's gold price entry only records an intent; the activity is built from it.
        pager.findViewById(R.id.header_news_one_bot_iv).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(ActivityGoldPrice.class.getName(), next.getComponent().getClassName());
        ActivityGoldPrice gold = Robolectric.buildActivity(ActivityGoldPrice.class, next).setup().get();
        settle();
        // opened, not pulled: the list's loading header row starts the first page
        List<String> shown = texts(gold.getWindow().getDecorView());
        assertTrue(shown.contains("黄金9999"));
        assertTrue(shown.contains("452.30"));
        // all 12 prices of the stand-in (the second page is fetched at once), under the header row
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) gold.findViewById(R.id.acti_goldprice_lv))
                .getRefreshableView();
        // Rows minus header rows must give all 12 prices.
        assertEquals(12, lv.getCount() - lv.getHeaderViewsCount());
    }

    /**
     * Writes an 8x8 ARGB PNG under the given name in the app cache dir, overwriting any file of
     * that name. Returns the absolute path, for screens that load an image from a path.
     */
    static String png(String name) throws Exception {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Starts a plain `Activity` only to hand to the app `Router`, then returns the intent
     * Robolectric recorded from it, or null if the router started nothing.
     */
    static Intent route(String url) {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.example.ixlera.router.Router.startActivity(from, url);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Calls `settle()` until the condition holds or 5 seconds of wall-clock time pass, then
     * asserts it; a condition that never holds fails after about 5 seconds.
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pictureHeadlineIsPostedWithItsUploadedPhotoAndAnEmptyOneRefused() throws Exception {
        logIn(MEMBER, PASSWORD);
        int before = server.list("news").size();
        // Opened through the router. Submitting with no text and no picture shows 说点什么... and adds
        // no news record.
        Intent edit = route("zjb://news/activity/headLineEditDocument");
        ActivityHeadLineEditDocument empty = Robolectric.buildActivity(ActivityHeadLineEditDocument.class, edit).setup().get();
        empty.findViewById(R.id.acti_head_line_edit_docu_sub_tv).performClick();
        assertEquals("说点什么...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.list("news").size());

        // The same intent gets an image path, so the second screen has a photo. The post is
        // awaited with `waitFor()` because upload and post can take more than one settle.
        edit.putExtra("editImagePath", png("bangle.png"));
        ActivityHeadLineEditDocument doc = Robolectric.buildActivity(ActivityHeadLineEditDocument.class, edit).setup().get();
        ((android.widget.EditText) doc.findViewById(R.id.acti_head_line_edit_docu_content_et)).setText("新买的手镯");
        doc.findViewById(R.id.acti_head_line_edit_docu_sub_tv).performClick();
        waitFor(() -> server.list("news").size() == before + 1);
        // The new record sits at the old list size: the text, kind 3, news_type 2, one cover and
        // the member as author.
        stubserver.Rec posted = server.list("news").get(before);
        assertEquals("新买的手镯", posted.s("content"));
        assertEquals("3", posted.s("kind"));
        assertEquals("2", posted.s("news_type"));
        assertEquals(1, posted.l("covers").size());
        assertEquals(server.memberByName(MEMBER).s("member_id"), posted.s("member_id"));
    }

    /** The texts of the 爆料 tab's list, laid out. */
    static List<String> tipsTab(ViewPager pager) {
        // Takes the tips list by id through `NewsReadJobsTest.laidOut`, so its rows are laid out
        // before the texts are read.
        return texts(NewsReadJobsTest.laidOut(pager, R.id.frag_news_custom_rv));
    }

    @Test
    public void tipIsPostedFromTheTipsTabAndShowsThereAndInMyTips() {
        logIn(MEMBER, PASSWORD);
        ShareUtil.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bot_news_lay).performClick();
        settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.fram_news_viewpager);
        // The 爆料 tab is third from the end, since the feed ends with 爆料, 关心号, 微头条.
        int tab = pager.getAdapter().getCount() - 3;
        pager.setCurrentItem(tab);
        settle();
        pager.findViewById(R.id.frag_news_custom_edit_lay).performClick();
        // The edit screen is started for a result; it is built from that intent, and its result
        // code is later passed back to `MainActivity`.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityNewsEdit edit = Robolectric.buildActivity(ActivityNewsEdit.class, started.intent).setup().get();
        edit.findViewById(R.id.acti_news_edit_sub_tv).performClick();
        // An empty title is refused first.
        assertEquals("请填写标题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) edit.findViewById(R.id.acti_news_edit_title_ev)).setText("金店周末打折");
        ((android.widget.EditText) edit.findViewById(R.id.acti_news_edit_content_ev)).setText("工费八折");
        edit.findViewById(R.id.acti_news_edit_sub_tv).performClick();
        settle();
        String me = server.memberByName(MEMBER).s("member_id");
        stubserver.Rec tip = server.list("news").get(server.list("news").size() - 1);
        assertTrue(me.equals(tip.s("member_id")) && "2".equals(tip.s("kind")) && "工费八折".equals(tip.s("content")));
        // Presses the dialog's positive button, then hands the edit screen's result back to
        // `MainActivity`. Together these must bring the new tip into the tab's list.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        shadowOf(main).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
        settle();
        assertTrue(tipsTab(pager).contains("金店周末打折"));
        // tips posted elsewhere show after a pull, and after paging far away and back
        server.list("news").add(tip.copy().set("news_id", "9901").set("news_title", "银饰以旧换新"));
        // The drag goes to the tab's refresh layout; the 9901 copy must appear only after it.
        pullDown(pager.findViewById(R.id.frag_news_custom_refresh_lay));
        settle();
        assertTrue(tipsTab(pager).contains("银饰以旧换新"));
        // This copy is added without a pull; paging to 0 and back must reload the list.
        server.list("news").add(tip.copy().set("news_id", "9902").set("news_title", "黄金回购价上调"));
        pager.setCurrentItem(0);
        settle();
        pager.setCurrentItem(tab);
        settle();
        assertTrue(tipsTab(pager).contains("黄金回购价上调"));

        // The member's own tips, opened by app link, include the tip posted above.
        ActivityNewsListCustom mine = Robolectric.buildActivity(ActivityNewsListCustom.class, route("zjb://news/activity/baoliaoList")).setup().get();
        settle();
        assertTrue(texts(mine.getWindow().getDecorView()).contains("金店周末打折"));
    }

    @Test
    public void newsTabSurvivesLoggingInOnTheHeadLinesTabAndShowsTheMembersChannels() {
        ShareUtil.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_bot_news_lay).performClick();
        settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.fram_news_viewpager);
        // The tab count while logged out. The last page is the headline tab, whose video nav needs
        // a login.
        int loggedOut = pager.getAdapter().getCount();
        pager.setCurrentItem(loggedOut - 1);
        settle();
        pager.findViewById(R.id.frag_news_headline_nav_video).performClick();
        // Tapping it while logged out starts the login screen for a result.
        assertEquals("com.ixlera.login.ui.activity.ActivityLogin", shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        logIn(MEMBER, PASSWORD);
        // Switching to the mall tab and back after logging in must rebuild the news tabs for the
        // member.
        main.findViewById(R.id.main_bot_mail_lay).performClick();
        main.findViewById(R.id.main_bot_news_lay).performClick();
        settle();
        // 推荐 + the member's 5 channels + 3: fewer tabs than before
        assertTrue(loggedOut > 9);
        assertEquals(9, pager.getAdapter().getCount());
        // The tab slider's strip must match the pager with 9 tab views.
        assertEquals(9, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.fram_news_tabSlider)).getChildAt(0)).getChildCount());
    }

    @Test
    public void articleShowsItsContentAndIsCommentedLikedAndCollected() {
        // Comments, likes and favourites all need a member; the article is opened by app link with
        // artid 601.
        logIn(MEMBER, PASSWORD);
        String me = server.memberByName(MEMBER).s("member_id");
        ActivityNewsDetails details = Robolectric.buildActivity(ActivityNewsDetails.class,
                route("zjb://news/activity/newsDetails?artid=601")).setup().get();
        settle();
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.contains("2024年秋冬珠宝流行趋势"));

        details.findViewById(R.id.newsdetails_bot_edit_pl_lay).performClick();
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        assertEquals("请输入有效评论内容！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) details.findViewById(R.id.newspl_bot_edit_et)).setText("很实用");
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        assertEquals(1, server.list("news_comments").stream().filter(c -> "601".equals(c.s("news_id"))
                && me.equals(c.s("member_id")) && "很实用".equals(c.s("content"))).count());

        // The like count before the click, so the check holds whatever the data starts with.
        int likes = server.find("news", "news_id", "601").i("support_num");
        details.findViewById(R.id.acti_news_details_option_support_lay).performClick();
        settle();
        assertEquals(likes + 1, server.find("news", "news_id", "601").i("support_num"));
        // The favourite icon toggles: the first click adds one news_favs record for this member
        // and article, and the second removes it.
        details.findViewById(R.id.newsdetails_fav_img).performClick();
        settle();
        assertEquals(1, server.list("news_favs").stream().filter(f -> "601".equals(f.s("news_id")) && me.equals(f.s("member_id"))).count());
        details.findViewById(R.id.newsdetails_fav_img).performClick();
        settle();
        assertEquals(0, server.list("news_favs").stream().filter(f -> "601".equals(f.s("news_id")) && me.equals(f.s("member_id"))).count());
    }

    @Test
    public void searchFindsTheMatchingNews() {
        ActivityNewsSearch search = Robolectric.buildActivity(ActivityNewsSearch.class, route("zjb://news/activity/newsSearch")).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.acti_news_search_search_ev)).setText("金价");
        search.findViewById(R.id.acti_news_search_search_tv).performClick();
        settle();
        // the 综合 page's list (the pager also holds the next page's list)
        ViewPager pages = (ViewPager) search.findViewById(R.id.acti_news_search_content_vp);
        View all = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
        List<String> shown = texts(all.findViewById(R.id.frag_news_search_news_rv));
        // The shown list is the failure message, so a miss prints what was found. A title without
        // 金价 must not match.
        assertTrue(shown.toString(), shown.contains("本周金价回顾：国际金价小幅上涨"));
        assertTrue(!shown.contains("翡翠的种水怎么看"));
    }
}
