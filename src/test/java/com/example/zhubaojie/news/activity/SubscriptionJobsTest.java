/*
 * Robolectric tests for the author-following screens. They cover following writers from the
 * discovery list, an author's page and its fan count, editing one's own profile, fan, follow and
 * visitor lists, reading history, private letters, and the message list with its text-size
 * setting. UI checks go through row(), which scrolls and lays out a RecyclerView at 1080x1920 so
 * the wanted holder exists. Server-side effects are checked through follows() and the test
 * server's record lists. Several tests log in as different members in turn, so one member's
 * visits, follows, likes and letters are in place before another member opens their screens.
 */
package com.example.zhubaojie.news.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.fragment.FragmentNewsDiscoverys;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Rec;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SubscriptionJobsTest extends AppTest {

    /**
     * scrollToPosition only takes effect at the next layout, so the measure and layout must follow
     * it. Only then does findViewHolderForAdapterPosition return the row's holder. A position with
     * no bound holder, such as one past the item count, makes the final call throw
     * NullPointerException.
     */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        // The view with the id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Scans news_focus in order and returns true on the first record from member to other;
     * duplicates make no difference.
     */
    private boolean follows(String member, String other) {
        for (Rec f : server.list("news_focus")) {
            if (f.s("member_id").equals(member) && f.s("focus_memberid").equals(other)) return true;
        }
        return false;
    }

    @Test
    public void followingWritersOfTwoChannelsListsThemInMyFollows() {
        logIn(MEMBER, PASSWORD);
        ActivityNewsAllDiscoveryList all = Robolectric.buildActivity(ActivityNewsAllDiscoveryList.class).setup().get();
        settle();
        RecyclerView rv = all.findViewById(R.id.acti_news_all_discovery_cate_rv);
        // The first category lists exactly one writer.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("珠宝观察", text(row(rv, 0), R.id.adapter_news_cate_discovery_name_tv));
        row(rv, 0).findViewById(R.id.adapter_news_cate_discovery_focus_tv).performClick();
        settle();
        ((RadioGroup) all.findViewById(R.id.acti_news_all_discovery_cate_group)).check(101);
        // Checking the radio button with id 101 switches the list to another category's writers.
        settle();
        assertEquals("金价早知道", text(row(rv, 0), R.id.adapter_news_cate_discovery_name_tv));
        row(rv, 0).findViewById(R.id.adapter_news_cate_discovery_focus_tv).performClick();
        settle();
        // Member 1 is MEMBER, so both follows made above must now be on the server.
        assertEquals(true, follows("1", "501") && follows("1", "502"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view exists by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewsDiscoverys()).commitNow();
        settle();
        RecyclerView mine = host.findViewById(R.id.frag_news_list_discovery_rv);
        assertEquals(3, mine.getAdapter().getItemCount());
        // The writer followed second is at row 1, before the one followed first at row 2.
        assertEquals("金价早知道", text(row(mine, 1), R.id.adapter_item_newslist_discovery_name_tv));
        assertEquals("珠宝观察", text(row(mine, 2), R.id.adapter_item_newslist_discovery_name_tv));
    }

    private ActivitySubscription authorPage(String memberId) {
        // Each call builds a fresh page that reads the server again, which is how the tests check
        // fan counts after a follow or unfollow.
        Intent intent = new Intent().putExtra("subscriptionId", memberId);
        ActivitySubscription page = Robolectric.buildActivity(ActivitySubscription.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    public void followAndUnfollowChangeTheFanCountOfTheAuthorPage() {
        logIn(MEMBER, PASSWORD);
        ActivitySubscription page = authorPage("501");
        assertEquals("珠宝观察", text(page.getWindow().getDecorView(), R.id.acti_subscription_member_name_tv));
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.acti_subscription_member_fans_tv));
        ListView posts = page.findViewById(R.id.subscription_loading_null_lv);
        // The post list holds both the author's news and their comments, so its count is the sum
        // of the two filtered lists.
        assertEquals(ShopServer.filter(server.list("news"), "member_id", "501").size()
                + ShopServer.filter(server.list("news_comments"), "member_id", "501").size(), posts.getAdapter().getCount());

        page.findViewById(R.id.acti_subscription_member_focus_tv).performClick();
        settle();
        assertEquals("已关注", text(page.getWindow().getDecorView(), R.id.acti_subscription_member_focus_tv));
        // The same page toggles the follow, while a freshly built page confirms the server's fan
        // count went from 1 to 2.
        assertEquals("2", text(authorPage("501").getWindow().getDecorView(), R.id.acti_subscription_member_fans_tv));

        // A second click unfollows: the label reverts and the fan count drops back to 1.
        page.findViewById(R.id.acti_subscription_member_focus_tv).performClick();
        settle();
        assertEquals("关注", text(page.getWindow().getDecorView(), R.id.acti_subscription_member_focus_tv));
        assertEquals("1", text(authorPage("501").getWindow().getDecorView(), R.id.acti_subscription_member_fans_tv));
    }

    @Test
    public void myOwnWriterPageTakesBackTheEditedProfile() {
        // Logged in as the author 501, the page offers the edit button for their own profile.
        logIn("13900000501", PASSWORD);
        ActivitySubscription page = authorPage("501");
        page.findViewById(R.id.acti_subscription_member_edit_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        com.example.lib.common.activity.ActivityUserInfo edit = Robolectric.buildActivity(
                com.example.lib.common.activity.ActivityUserInfo.class, started.intent).setup().get();
        settle();
        // Submitting the profile brings up a dialog, whose positive button finishes the edit with
        // RESULT_OK.
        edit.findViewById(R.id.userinfo_sub_tv).performClick();
        settle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's result code and intent are handed back to the author page, which then
        // reloads its name and pages.
        shadowOf(page).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();
        assertEquals("珠宝观察", text(page.getWindow().getDecorView(), R.id.acti_subscription_member_name_tv));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.acti_subscription_vp)).getAdapter().getCount());
    }

    static RecyclerView pageList(android.app.Activity activity, int pagerId, int page, int listId) {
        ViewPager vp = activity.findViewById(pagerId);
        // getItem(page) must return a fragment whose view has been created, or getView() is null
        // and the lookup throws.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(page).getView().findViewById(listId);
    }

    @Test
    public void authorFansTabListsTheFansAndFollowsOneBack() {
        // A second fan of 501, member 2, is added before login, so the fans list has two rows.
        server.list("news_focus").add(Rec.of("id", "890", "member_id", "2", "focus_memberid", "501", "focus_time", "1718082900"));
        logIn(MEMBER, PASSWORD);
        ActivitySubscription page = authorPage("501");
        page.findViewById(R.id.acti_subscription_member_fans_lay).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivitySubscriptionFocusFans.class.getName(), next.getComponent().getClassName());
        ActivitySubscriptionFocusFans fans = Robolectric.buildActivity(ActivitySubscriptionFocusFans.class, next).setup().get();
        settle();
        // Page 1 of this pager is the fans list.
        RecyclerView rv = pageList(fans, R.id.acti_subscription_focus_fans_vp, 1, R.id.refresh_recycler_view_rv);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("金福店主", text(row(rv, 0), R.id.adapter_subs_auther_fans_name));
        assertEquals("小珍", text(row(rv, 1), R.id.adapter_subs_auther_fans_name));
        row(rv, 1).findViewById(R.id.adapter_subs_auther_fans_focus_tv).performClick();
        settle();
        // Following the second fan back stores a follow from member 1 to 504, the id of that fan.
        assertEquals(true, follows("1", "504"));
        // After a follow-back, the row shows its cancel button.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.adapter_subs_auther_fans_cancel_tv).getVisibility());
    }

    /** Member 2 opens member 1's page (a visit) and follows member 1; then member 1 logs in. */
    private void member2VisitsAndFollowsMember1() {
        logIn("13800000002", PASSWORD);
        // Opening member 1's page as member 2 is the visit, and the click is the follow.
        authorPage("1").findViewById(R.id.acti_subscription_member_focus_tv).performClick();
        settle();
        // Logging back in as MEMBER leaves member 1 as the current member for the caller.
        logIn(MEMBER, PASSWORD);
    }

    @Test
    public void selfCentreShowsMyCountsFromTheServer() {
        // Member 1 also follows 501, which gives the follow list on the centre one item.
        server.list("news_focus").add(Rec.of("id", "891", "member_id", "1", "focus_memberid", "501", "focus_time", "1718082900"));
        member2VisitsAndFollowsMember1();
        ActivitySubscriptionSelfCenter centre = Robolectric.buildActivity(ActivitySubscriptionSelfCenter.class).setup().get();
        settle();
        View root = centre.getWindow().getDecorView();
        // These counts come from the server after member 2's one follow and one visit.
        assertEquals("1", text(root, R.id.acti_subs_self_center_fans_tv));
        assertEquals("1", text(root, R.id.acti_subs_self_center_customer_tv));
        assertEquals("1", text(root, R.id.acti_subs_self_center_option_message_count));
        assertEquals("0", text(root, R.id.acti_subs_self_center_latest_tv));
        assertEquals(1, ((RecyclerView) centre.findViewById(R.id.acti_subs_self_center_option_focus_rv)).getAdapter().getItemCount());
        centre.findViewById(R.id.acti_subs_self_center_option_mall).performClick();
        ActivitySubscriptionMall mall = Robolectric.buildActivity(ActivitySubscriptionMall.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        settle();
        // the news host's slots 6 (the scrolling top line) and 5 (the blocks)
        assertEquals(true, texts(mall.getWindow().getDecorView()).contains("金福旗舰店足金新品上市"));
        RecyclerView blocks = mall.findViewById(R.id.acti_subs_mall_rv);
        // The mall screen shows six blocks from the news host's slot, starting with 足金手链.
        assertEquals(6, blocks.getAdapter().getItemCount());
        assertEquals("足金手链", text(row(blocks, 0), R.id.adapter_subs_mall_options_tv));
    }

    @Test
    public void myFansAndVisitorsListTheMemberWhoVisitedAndFollowedMe() {
        member2VisitsAndFollowsMember1();
        ActivitySubscriptionSelfCenter centre = Robolectric.buildActivity(ActivitySubscriptionSelfCenter.class).setup().get();
        settle();
        centre.findViewById(R.id.acti_subs_self_center_fans_lay).performClick();
        ActivitySubscriptionFocusFansSelf self = Robolectric.buildActivity(ActivitySubscriptionFocusFansSelf.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        settle();
        // Page 1 of the self fans pager is my fans: member 2 alone.
        RecyclerView fans = pageList(self, R.id.acti_subscription_focus_fans_self_vp, 1, R.id.refresh_recycler_view_rv);
        assertEquals(1, fans.getAdapter().getItemCount());
        assertEquals("金福店主", text(row(fans, 0), R.id.adapter_subs_auther_fans_name));
        row(fans, 0).findViewById(R.id.adapter_subs_auther_fans_focus_tv).performClick();
        settle();
        // Following back stores a follow from member 1 to member 2, the fan shown as 金福店主.
        assertEquals(true, follows("1", "2"));

        ((ViewPager) self.findViewById(R.id.acti_subscription_focus_fans_self_vp)).setCurrentItem(2);
        settle();
        // Page 2 lists visitors: member 2 visited once.
        RecyclerView visitors = pageList(self, R.id.acti_subscription_focus_fans_self_vp, 2, R.id.refresh_recycler_view_rv);
        assertEquals(1, visitors.getAdapter().getItemCount());
        assertEquals("金福店主", text(row(visitors, 0), R.id.adapter_subs_auther_visitor_name));

        ((ViewPager) self.findViewById(R.id.acti_subscription_focus_fans_self_vp)).setCurrentItem(0);
        settle();
        // Page 0 is my follows, which now includes member 2 after the follow-back.
        RecyclerView mine = pageList(self, R.id.acti_subscription_focus_fans_self_vp, 0, R.id.refresh_recycler_view_rv);
        assertEquals("金福店主", text(row(mine, 0), R.id.adapter_subs_auther_focus_self_name));
    }

    @Test
    public void readArticlesAreInMyHistoryAndCanBeRemoved() {
        logIn(MEMBER, PASSWORD);
        // Opening each details screen as member 1 records a read in news_history for that article.
        for (String id : new String[]{"601", "603"}) {
            Robolectric.buildActivity(ActivityNewsDetails.class, new Intent().putExtra("artid", id)).setup();
            settle();
        }
        // indexPosition 1 opens the screen on its history tab.
        ActivitySubscriptionCollecHistory history = Robolectric.buildActivity(ActivitySubscriptionCollecHistory.class,
                new Intent().putExtra("indexPosition", 1)).setup().get();
        settle();
        ViewPager vp = history.findViewById(R.id.acti_subscription_colle_history_vp);
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(1).getView();
        ListView lv = page.findViewById(R.id.frag_subs_collection_history_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // The newest read, 603, is listed first, because after deleting row 0 only 601 is left on
        // the server.
        assertEquals("本周金价回顾：国际金价小幅上涨", text(lv.getAdapter().getView(0, null, lv), R.id.adapter_subs_collection_nomal_title));

        // The title bar's right button turns on edit mode so a row click selects it instead of
        // opening it.
        history.findViewById(R.id.my_titlebar_right_lay).performClick();
        lv.getAdapter().getView(0, null, lv).performClick();
        // Idling the main looper runs the posted selection update before delete is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page.findViewById(R.id.frag_subs_collection_history_delete_tv).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, lv.getAdapter().getCount());
        List<Rec> left = ShopServer.filter(server.list("news_history"), "member_id", "1");
        assertEquals(1, left.size());
        assertEquals("601", left.get(0).s("news_id"));
    }

    @Test
    public void aLetterToAnAuthorShowsInBothMembersListsAndHistories() {
        logIn(MEMBER, PASSWORD);
        ActivitySubscription page = authorPage("501");
        page.findViewById(R.id.acti_subscription_title_message_tv).performClick();
        ActivitySubscriptionLetter letter = Robolectric.buildActivity(ActivitySubscriptionLetter.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        // An empty letter is refused with a toast and nothing is stored.
        letter.findViewById(R.id.acti_subscription_letter_edit_sub).performClick();
        assertEquals("请输入正确内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) letter.findViewById(R.id.acti_subscription_letter_edit)).setText("请问钻石怎么选？");
        letter.findViewById(R.id.acti_subscription_letter_edit_sub).performClick();
        settle();
        assertEquals(1, server.list("news_mails").size());
        assertEquals("501", server.list("news_mails").get(0).s("to_member_id"));
        RecyclerView talk = letter.findViewById(R.id.acti_subscription_letter_content_rv);
        // The sender's own message is shown on the right side of the conversation.
        assertEquals("请问钻石怎么选？", text(row(talk, 0), R.id.adapter_subs_letter_content_right_content));

        ActivitySubscriptionLetterList mine = Robolectric.buildActivity(ActivitySubscriptionLetterList.class).setup().get();
        settle();
        RecyclerView list = mine.findViewById(R.id.acti_subscription_letter_list_rv);
        // The sender's letter list shows the author's name with the last message as its
        // description.
        assertEquals("珠宝观察", text(row(list, 0), R.id.adapter_subs_letter_list_auther_name));
        assertEquals("请问钻石怎么选？", text(row(list, 0), R.id.adapter_subs_letter_list_auther_desc));

        // As the author 501, the same list shows the sender with a count of 1.
        logIn("13900000501", PASSWORD);
        ActivitySubscriptionLetterList theirs = Robolectric.buildActivity(ActivitySubscriptionLetterList.class).setup().get();
        settle();
        list = theirs.findViewById(R.id.acti_subscription_letter_list_rv);
        assertEquals("测试会员", text(row(list, 0), R.id.adapter_subs_letter_list_auther_name));
        assertEquals("1", text(row(list, 0), R.id.adapter_subs_letter_list_count_tv));
        row(list, 0).findViewById(R.id.adapter_subs_letter_list_auther_lay).performClick();
        ActivitySubscriptionLetter reply = Robolectric.buildActivity(ActivitySubscriptionLetter.class,
                shadowOf(theirs).getNextStartedActivity()).setup().get();
        settle();
        talk = reply.findViewById(R.id.acti_subscription_letter_content_rv);
        assertEquals(1, talk.getAdapter().getItemCount());
        // For the receiver, the same message is shown on the left side, and it is the only item.
        assertEquals("请问钻石怎么选？", text(row(talk, 0), R.id.adapter_subs_letter_content_left_content));
    }

    @Test
    public void messagesListMyNewFanAndTheReplyAndLikeOfMyCommentAndSettingsSetTheTextSize() {
        // Comment 790 by member 1 is added on the server so member 2 can like and answer it.
        server.list("news_comments").add(Rec.of("comment_id", "790", "news_id", "601", "parent_id", "0", "member_id", "1",
                "content", "款式好看", "support", "0", "reply_num", "0", "add_time", "1718080000"));
        // member 2 likes and answers member 1's comment, then follows member 1
        logIn("13800000002", PASSWORD);
        ActivityNewsCommentMessage thread = Robolectric.buildActivity(ActivityNewsCommentMessage.class,
                new Intent().putExtra("commentid", "790")).setup().get();
        settle();
        thread.findViewById(R.id.acti_news_comment_msg_support_iv).performClick();
        settle();
        thread.findViewById(R.id.news_comment_msg_bot_edit_pl_lay).performClick();
        ((EditText) thread.findViewById(R.id.newspl_bot_edit_et)).setText("同款已下单");
        thread.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        // After the like and the reply, member 2 visits and follows, and member 1 is logged in
        // again.
        member2VisitsAndFollowsMember1();
        ActivitySubscriptionSelfCenter centre = Robolectric.buildActivity(ActivitySubscriptionSelfCenter.class).setup().get();
        settle();
        // Three messages are counted: the new fan, the reply and the like.
        assertEquals("3", text(centre.getWindow().getDecorView(), R.id.acti_subs_self_center_option_message_count));
        centre.findViewById(R.id.acti_subs_self_center_option_message).performClick();
        ActivityNewsMessageList messages = Robolectric.buildActivity(ActivityNewsMessageList.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView rv = messages.findViewById(R.id.acti_news_message_list_rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 0 is the new fan, row 1 the reply with the original comment as extra text, and row 2
        // the like, with its icon visible.
        assertEquals("金福店主", text(row(rv, 0), R.id.adapter_news_message_subs_content_tv));
        assertEquals("同款已下单", text(row(rv, 1), R.id.adapter_news_message_support_content_tv));
        assertEquals("款式好看", text(row(rv, 1), R.id.adapter_news_message_support_extro_tv));
        assertEquals(View.VISIBLE, row(rv, 2).findViewById(R.id.adapter_news_message_support_support_iv).getVisibility());
        assertEquals("款式好看", text(row(rv, 2), R.id.adapter_news_message_support_extro_tv));
        centre.findViewById(R.id.acti_subs_self_center_option_setting).performClick();
        ActivitySubscriptionSetting setting = Robolectric.buildActivity(ActivitySubscriptionSetting.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // Each size button stores its size at once, so ShareUtil reads it back with no settle().
        setting.findViewById(R.id.acti_subs_setting_size_big_rb).performClick();
        assertEquals(ShareUtil.NEWS_TEXT_SIZE_BIG, ShareUtil.getNewsTextSize(setting));
        setting.findViewById(R.id.acti_subs_setting_size_small_rb).performClick();
        assertEquals(ShareUtil.NEWS_TEXT_SIZE_SMALL, ShareUtil.getNewsTextSize(setting));
    }
}
