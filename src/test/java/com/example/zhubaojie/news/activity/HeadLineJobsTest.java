/*
 * Covers the news detail screens and the 微头条 headline feed: a video article, a picture headline
 * with its comments, and the headline list with like, follow, share and delete. Each test first
 * edits the server's data lists, usually by copying an existing record under a new id. It logs in
 * where the action needs a member, builds the screen and calls `settle()` so requests finish
 * before views or server records are read. The list tests reach the feed through
 * `VideoJobsTest.headLines()` and take laid-out rows by adapter position with `row()`.
 */
package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.view.FlowLayout;
import com.example.zhubaojie.mall.activity.MainActivity;
import com.example.zhubaojie.news.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Rec;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HeadLineJobsTest extends AppTest {

    @Test
    public void aVideoNewsItemPlaysItsVideoWithRelatedNewsAndCommentsAndCanBeLiked() {
        // Adds a second comment to news 608 by copying comment 703 with a new id, news id and
        // text, so the comment list has a known entry to look for.
        server.list("news_comments").add(server.find("news_comments", "comment_id", "703").copy()
                .set("comment_id", "709").set("news_id", "608").set("content", "切工讲得清楚"));
        logIn(MEMBER, PASSWORD);
        // The detail screens read the article id from the artid extra.
        Intent open = new Intent().putExtra("artid", "608");
        ActivityNewsDetailsVideo details = Robolectric.buildActivity(ActivityNewsDetailsVideo.class, open).setup().get();
        settle();
        assertEquals("一分钟看懂钻石切工", ((TextView) details.findViewById(R.id.acti_newsdetails_title_tv)).getText().toString());
        PLVideoTextureView player = details.findViewById(R.id.acti_nd_video_vv);
        // The player must be playing, and its private path field, read by reflection, must be the
        // server's local address plus /img/v608.mp4.
        assertTrue(player.isPlaying());
        assertEquals("http://127.0.0.1:" + server.port() + "/img/v608.mp4", ReflectionHelpers.getField(player, "path"));
        assertTrue(texts(details.findViewById(R.id.acti_nd_hotzx_lv)).contains("黄金回收流程实拍"));
        assertTrue(texts(details.findViewById(R.id.acti_nd_pinglun_lv)).contains("切工讲得清楚"));

        // Liking must leave support_num at 1 both in the server record and in the count shown on
        // screen.
        details.findViewById(R.id.acti_news_details_video_option_support_lay).performClick();
        settle();
        assertEquals("1", server.find("news", "news_id", "608").s("support_num"));
        assertEquals("1", ((TextView) details.findViewById(R.id.acti_news_details_video_option_support_tv)).getText().toString());
    }

    @Test
    public void headLinesAreListedAndCanBeLikedFollowedSharedAndMyOwnDeleted() {
        // The logged-in member's id, used both as the new headline's author and to find the follow
        // record later.
        String me = server.memberByName(MEMBER).s("member_id");
        // A copy of headline 630 owned by this member, with a later add_time so it sorts first
        // among the headlines.
        server.list("news").add(server.find("news", "news_id", "630").copy().set("news_id", "639").set("member_id", me)
                .set("content", "我的第一条微头条").set("add_time", "1796900000"));
        logIn(MEMBER, PASSWORD);
        // The first-install flag is cleared before `MainActivity` starts, as the other tests that
        // open it do.
        ShareUtil.saveFirstInstall(RuntimeEnvironment.getApplication(), false);
        // MainActivity (where the headlines tab lives) opens the share board
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Rows come from `VideoJobsTest.row()` by adapter position, counted from the nav row at 0.
        FragmentActivity host = VideoJobsTest.headLines();
        RecyclerView rv = host.findViewById(R.id.frag_news_headline_rv);
        // the nav row, then newest first: mine, 632 (502), 631 (503), 630 (504)
        assertEquals(5, rv.getAdapter().getItemCount());
        assertTrue(texts(VideoJobsTest.row(rv, 1)).contains("我的第一条微头条"));
        assertTrue(texts(VideoJobsTest.row(rv, 3)).contains("分享几张新拍的翡翠手镯，大家觉得种水如何？"));

        // Row 3 is headline 631. After the like, the server record and the row, re-read after
        // settling, both show 1.
        VideoJobsTest.row(rv, 3).findViewById(R.id.adapter_item_newslist_headline_options_support_lay).performClick();
        settle();
        assertEquals("1", server.find("news", "news_id", "631").s("support_num"));
        assertEquals("1", ((TextView) VideoJobsTest.row(rv, 3).findViewById(R.id.adapter_item_newslist_headline_options_support_tv)).getText().toString());

        // Row 4 is by member 504. Following must store exactly one news_focus record from this
        // member to 504, and the button then reads 已关注.
        VideoJobsTest.row(rv, 4).findViewById(R.id.adapter_item_newslist_headline_attention_tv).performClick();
        settle();
        assertEquals(1, server.list("news_focus").stream().filter(f -> me.equals(f.s("member_id")) && "504".equals(f.s("focus_memberid"))).count());
        assertEquals("已关注", ((TextView) VideoJobsTest.row(rv, 4).findViewById(R.id.adapter_item_newslist_headline_attention_tv)).getText().toString());

        VideoJobsTest.row(rv, 2).findViewById(R.id.adapter_item_newslist_headline_options_share_lay).performClick();
        settle();
        assertEquals("分享到", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        View mine = VideoJobsTest.row(rv, 1);
        // Only the member's own row shows the delete icon; row 2 belongs to someone else.
        assertEquals(View.GONE, VideoJobsTest.row(rv, 2).findViewById(R.id.adapter_item_newslist_headline_delete_iv).getVisibility());
        mine.findViewById(R.id.adapter_item_newslist_headline_delete_iv).performClick();
        settle();
        // Deleting removes record 639 from the server and its row from the adapter. Five items
        // become four, and the row under the nav row now shows 金条开箱视频.
        assertEquals(null, server.find("news", "news_id", "639"));
        assertEquals(4, rv.getAdapter().getItemCount());
        assertTrue(texts(VideoJobsTest.row(rv, 1)).contains("金条开箱视频"));
        // Destroys `MainActivity` so it does not outlive the test.
        main.destroy();
    }

    @Test
    public void aHeadLineLongerThanItsLinesShowsTheMoreMark() {
        // The content spans eight short lines, which is enough to show the more mark on this row.
        // Row 2, with its short text, keeps the mark hidden.
        server.list("news").add(server.find("news", "news_id", "630").copy().set("news_id", "639")
                .set("content", "一\n二\n三\n四\n五\n六\n七\n八").set("add_time", "1796900000"));
        RecyclerView rv = VideoJobsTest.headLines().findViewById(R.id.frag_news_headline_rv);
        assertEquals(View.VISIBLE, VideoJobsTest.row(rv, 1).findViewById(R.id.adapter_item_newslist_headline_more_iv).getVisibility());
        assertEquals(View.GONE, VideoJobsTest.row(rv, 2).findViewById(R.id.adapter_item_newslist_headline_more_iv).getVisibility());
    }

    @Test
    public void aPictureHeadLineShowsItsTextPicturesAndCommentsAndTakesAComment() {
        logIn(MEMBER, PASSWORD);
        Intent open = new Intent().putExtra("artid", "631");
        ActivityNewsDetailsHeadLine details = Robolectric.buildActivity(ActivityNewsDetailsHeadLine.class, open).setup().get();
        settle();
        ListView list = details.findViewById(R.id.acti_news_details_custom_lv);
        List<String> shown = texts(list);
        assertTrue(shown.contains("分享几张新拍的翡翠手镯，大家觉得种水如何？"));
        assertTrue(shown.contains("种水不错，颜色很正"));
        // Headline 631 carries two pictures, laid out as two children of the `FlowLayout`.
        assertEquals(2, ((FlowLayout) details.findViewById(R.id.acti_news_details_custom_image_lay)).getChildCount());

        // The comment bar is opened and submitted empty, which must be refused with a toast.
        details.findViewById(R.id.acti_news_details_custom_bot_edit_pl_lay).performClick();
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        assertEquals("请输入有效评论内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.newspl_bot_edit_et)).setText("第二只更透");
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        // The new comment follows the existing one for 631, and the news record's comment_num
        // becomes 2. The list count is then the header rows plus those two comments.
        List<Rec> comments = ShopServer.filter(server.list("news_comments"), "news_id", "631");
        assertEquals(2, comments.size());
        assertEquals("第二只更透", comments.get(1).s("content"));
        assertEquals("2", server.find("news", "news_id", "631").s("comment_num"));
        shown = texts(list);
        assertTrue(shown.contains("第二只更透"));
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
    }
}
