/*
 * Robolectric tests that drive the news screens against the local test `server` and then check
 * both what the screens show and what the server stored. Each test builds its activity from a
 * route or a hand-made intent, calls `settle()` after each action that reaches the server, and
 * reads visible strings through `texts`. The static helpers lay views out at fixed sizes so that
 * list rows and pager pages exist as child views. `saved` gives the file path the image screens
 * write to, and `NewsJobsTest.waitFor` polls until those background saves and their toasts appear.
 */
package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsReadJobsTest extends AppTest {

    /**
     * Finds the RecyclerView by id, measures it at exactly 480x1600 and lays it out. A
     * RecyclerView creates and binds row views only during layout, so without this step `texts` or
     * `find` would see no rows.
     */
    static RecyclerView laidOut(View v, int id) {
        RecyclerView rv = (RecyclerView) v.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    /**
     * Gives any list view, such as a ListView, the same 480x1600 layout pass and returns it
     * unchanged, so it can be passed straight to `texts`.
     */
    static View laidOutList(View lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        return lv;
    }

    @Test
    public void myTipOpensItsDetailsAndIsDeleted() {
        logIn(MEMBER, PASSWORD);
        ActivityNewsEdit edit = Robolectric.buildActivity(ActivityNewsEdit.class, NewsJobsTest.route("zjb://news/activity/editBaoliao")).setup().get();
        ((android.widget.EditText) edit.findViewById(R.id.acti_news_edit_title_ev)).setText("商场珠宝店周末打折");
        ((android.widget.EditText) edit.findViewById(R.id.acti_news_edit_content_ev)).setText("万达广场的金店周末工费八折");
        edit.findViewById(R.id.acti_news_edit_sub_tv).performClick();
        settle();
        // Takes the id of the newest record in the server's news list, which should be the tip
        // just submitted, so its deletion can be checked later.
        String tip = server.list("news").get(server.list("news").size() - 1).s("news_id");
        ActivityNewsEditCustomList mine = Robolectric.buildActivity(ActivityNewsEditCustomList.class).setup().get();
        settle();
        RecyclerView rv = laidOut(mine.getWindow().getDecorView(), R.id.frag_news_custom_rv);
        assertTrue(texts(rv).contains("商场珠宝店周末打折"));
        // the row opens the tip's own screen
        ((View) NewsJobsTest.find(rv, "商场珠宝店周末打折", R.id.adapter_news_edit_custom_title).getParent()).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityNewsDetailsCustom.class.getName(), next.getComponent().getClassName());
        ActivityNewsDetailsCustom details = Robolectric.buildActivity(ActivityNewsDetailsCustom.class, next).setup().get();
        settle();
        // Texts are gathered from both the laid-out list and the whole window, so the title and
        // body are found whether they are drawn as list rows or outside the list.
        java.util.List<String> shown = texts(laidOutList(details.findViewById(R.id.acti_news_details_custom_lv)));
        shown.addAll(texts(details.getWindow().getDecorView()));
        assertTrue(shown.toString(), shown.contains("商场珠宝店周末打折"));
        assertTrue(shown.contains("万达广场的金店周末工费八折"));

        // Uses the delete icon on the same row of the list screen, which is still alive after the
        // details screen was opened, then confirms with the dialog's positive button.
        NewsJobsTest.find(rv, "商场珠宝店周末打折", R.id.adapter_news_edit_custom_delete_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(server.find("news", "news_id", tip));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Lays the list out again so the RecyclerView rebinds its rows after the removal and the
        // deleted row is gone from the children.
        rv.layout(0, 0, 480, 1600);
        assertFalse(texts(rv).contains("商场珠宝店周末打折"));
    }

    /** The page of the pager that is on screen. */
    static View shownPage(android.support.v4.view.ViewPager pager) {
        // A ViewPager also keeps neighbouring pages as children, so the page on screen is the
        // child whose left edge equals the scroll offset. For example, after `setCurrentItem(2,
        // false)` the offset is 2*480 = 960, and the page at left 960 is returned. Returns null if
        // no child lines up.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** Where the image screens save a picture (Pictures/ixlera/download/md5(url).png). */
    static java.io.File saved(String url) {
        // The file name is the MD5 of the image URL, so each URL maps to one fixed file under the
        // public Pictures directory.
        return new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                "ixlera/download/" + com.example.lib.common.util.MD5.getMD5(url) + ".png");
    }

    static void grantStorage() {
        // Grants the external-storage write permission to the application, which the save actions
        // in the image tests write with.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureSetPagesThroughItsPicturesAndSavesTheShownOne() {
        grantStorage();
        ActivityNewsDetailsPicture set = Robolectric.buildActivity(ActivityNewsDetailsPicture.class,
                NewsJobsTest.route("zjb://news/activity/pictureDetails?artid=606")).setup().get();
        settle();
        android.widget.TextView desc = (android.widget.TextView) set.findViewById(R.id.news_picture_content_tv);
        assertEquals("展馆入口", desc.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) set.findViewById(R.id.acti_news_picture_vp);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumping without animation makes the page change happen at once, so the description and
        // page label can be read on the next line; index 2 is the third picture, which is why the
        // label starts with "3".
        pager.setCurrentItem(2, false);
        assertEquals("高级珠宝展台", desc.getText().toString());
        assertTrue(((android.widget.TextView) set.findViewById(R.id.news_picture_page_tv)).getText().toString().startsWith("3"));

        // Long-pressing the image on the visible page opens a dialog whose save button starts the
        // download.
        shownPage(pager).findViewById(R.id.adapter_show_news_img_img).performLongClick();
        android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialog_qr_code_save).performClick();
        // The third picture's address (n606c) matches the page shown at index 2.
        java.io.File file = saved("http://127.0.0.1:" + server.port() + "/img/n606c.png");
        // The save runs in the background, so the test first waits for the file to have content
        // and then for the toast that names its path.
        NewsJobsTest.waitFor(() -> file.length() > 0);
        NewsJobsTest.waitFor(() -> ("图片保存到" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullScreenImagesCountAndSaveTheShownOne() {
        grantStorage();
        String base = "http://127.0.0.1:" + server.port() + "/img/";
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opens the full-screen viewer on three images starting at index 1, which the counter
        // shows one-based as "2/3".
        com.example.lib.common.util.IntentUtil.intentToShowNewsImage(from,
                java.util.Arrays.asList(base + "n607a.png", base + "n607b.png", base + "n607c.png"), 1);
        ActivityShowNewsImage show = Robolectric.buildActivity(ActivityShowNewsImage.class, shadowOf(from).getNextStartedActivity()).setup().get();
        android.widget.TextView count = (android.widget.TextView) show.findViewById(R.id.acti_show_news_image_count_tv);
        assertEquals("2/3", count.getText().toString());
        ((android.support.v4.view.ViewPager) show.findViewById(R.id.acti_show_news_image_vp)).setCurrentItem(2, false);
        assertEquals("3/3", count.getText().toString());

        show.findViewById(R.id.acti_show_news_image_save_tv).performClick();
        java.io.File file = saved(base + "n607c.png");
        NewsJobsTest.waitFor(() -> file.length() > 0);
        // Only the image on screen is written, so the file for the start image n607b must not
        // exist.
        assertTrue(!saved(base + "n607b.png").exists());
    }

    @Test
    public void savingAnImageWithABadAddressSaysItFailed() {
        grantStorage();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.example.lib.common.util.IntentUtil.intentToShowNewsImage(from,
                java.util.Arrays.asList("gone.png"), 0);
        ActivityShowNewsImage show = Robolectric.buildActivity(ActivityShowNewsImage.class, shadowOf(from).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.acti_show_news_image_save_tv).performClick();
        NewsJobsTest.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void replyInACommentThreadIsSavedAndAnEmptyOneRefused() {
        logIn(MEMBER, PASSWORD);
        String me = server.memberByName(MEMBER).s("member_id");
        // what a comment row's 回复 does
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityNewsPinglunReply.class)
                .putExtra("commentid", "701").putExtra("commentEditState", true);
        ActivityNewsPinglunReply thread = Robolectric.buildActivity(ActivityNewsPinglunReply.class, intent).setup().get();
        settle();
        java.util.List<String> shown = texts(laidOutList(thread.findViewById(R.id.acti_newsplreply_lv)));
        assertTrue(shown.toString(), shown.contains("写得很好，学到了"));
        assertTrue(shown.contains("谢谢支持！"));

        // Submitting with an empty input is refused with a toast, before any reply reaches the
        // server.
        thread.findViewById(R.id.newspl_bot_edit_sub).performClick();
        assertEquals("请输入有效评论内容！", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) thread.findViewById(R.id.newspl_bot_edit_et)).setText("同感");
        thread.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        // Exactly one reply under comment 701 must exist from this member with this text, so a
        // double submission would fail the test.
        assertEquals(1, server.list("news_comments").stream().filter(c -> "701".equals(c.s("parent_id"))
                && me.equals(c.s("member_id")) && "同感".equals(c.s("content"))).count());
        assertEquals(2, server.find("news_comments", "comment_id", "701").i("reply_num"));
    }

    @Test
    public void commentMessageShowsTheCommentAndItsArticleIsLikedAndReplied() {
        logIn(MEMBER, PASSWORD);
        String me = server.memberByName(MEMBER).s("member_id");
        // what the news message list puts for a comment message
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityNewsCommentMessage.class)
                .putExtra("commentid", "701");
        ActivityNewsCommentMessage msg = Robolectric.buildActivity(ActivityNewsCommentMessage.class, intent).setup().get();
        settle();
        java.util.List<String> shown = texts(laidOutList(msg.findViewById(R.id.acti_news_comment_msg_lv)));
        assertTrue(shown.toString(), shown.contains("写得很好，学到了"));
        assertTrue(shown.contains("2024年秋冬珠宝流行趋势"));
        assertTrue(shown.contains("谢谢支持！"));

        // Tapping the like icon raises the comment's support count on the server, which then reads
        // 2.
        msg.findViewById(R.id.acti_news_comment_msg_support_iv).performClick();
        settle();
        assertEquals(2, server.find("news_comments", "comment_id", "701").i("support"));
        // The bottom bar is tapped first to bring up the edit field before text is typed and sent.
        msg.findViewById(R.id.news_comment_msg_bot_edit_pl_lay).performClick();
        ((android.widget.EditText) msg.findViewById(R.id.newspl_bot_edit_et)).setText("说得对");
        msg.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        assertEquals(1, server.list("news_comments").stream().filter(c -> "701".equals(c.s("parent_id"))
                && me.equals(c.s("member_id")) && "说得对".equals(c.s("content"))).count());

        // Tapping the article title opens the article details for id 601, the article that comment
        // 701 belongs to.
        msg.findViewById(R.id.acti_news_comment_msg_con_news_title).performClick();
        Intent next = shadowOf(msg).getNextStartedActivity();
        assertEquals(ActivityNewsDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("601", next.getStringExtra("artid"));
    }
}
