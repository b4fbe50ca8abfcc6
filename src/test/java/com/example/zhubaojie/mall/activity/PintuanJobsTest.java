/*
 * Tests the pintuan screens: the deal list, a deal's page with its open teams and reviews, a
 * team's progress header, joining or opening a team, and the member's own teams. openTeam seeds
 * teams of deal 81 straight into the server's tbuy_teams list, with times relative to the current
 * clock. dealPage walks from the deal list to deal 81's page. bind and header build rows without a
 * layout pass so their text can be read. Wallet, address and UnionPay outcomes are checked against
 * server records after settle().
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Rec;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PintuanJobsTest extends AppTest {
    /**
     * Unix time in seconds, the unit the team records use for open_time, end_time and join_time.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** An open team of deal 81 whose captain has paid, ending after the given seconds. */
    private Rec openTeam(String id, String captain, long secondsLeft) {
        // The captain is the first and only member, already paid for one unit. The team is open
        // (team_status "1") and ends secondsLeft after now.
        List<Rec> members = new ArrayList<>();
        members.add(Rec.of("member_id", captain, "num", "1", "pay_sn", "PS" + id, "order_id", "", "paid", true, "join_time", "" + now()));
        Rec t = Rec.of("team_id", id, "pt_id", "81", "captain_id", captain, "open_time", "" + now(), "end_time", "" + (now() + secondsLeft),
                "finish_time", "", "team_status", "1", "members", members);
        // Added to the live list, so the returned record also shows members the app adds later.
        server.list("tbuy_teams").add(t);
        return t;
    }

    /**
     * Creates and binds a holder for one position directly through the adapter, so row text can be
     * read without laying out the RecyclerView. Each call makes a new view.
     */
    private static View bind(RecyclerView rv, int position) {
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder vh = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(vh, position);
        return vh.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The team's header, the first row of the screen's grid. */
    private static View header(ActivityPintuanDetails details) {
        android.widget.GridView grid = details.findViewById(R.id.acti_pintuan_details_hot_gv);
        // getView with no recycled view inflates a fresh header, and clicks on it still reach the
        // screen's handlers, as joinScreen relies on.
        return grid.getAdapter().getView(0, null, grid);
    }

    private ActivityPintuanGoodDetails dealPage() {
        ActivityPintuanAllList all = Robolectric.buildActivity(ActivityPintuanAllList.class).setup().get();
        settle();
        RecyclerView rv = all.findViewById(R.id.acti_all_pintuan_rv);
        // The adapter reports one more item than the two deal rows checked here.
        assertEquals(2 + 1, rv.getAdapter().getItemCount());
        assertEquals(server.find("tbuys", "pt_id", "82").s("pt_name"), text(bind(rv, 1), R.id.adapter_all_pintuan_name_tv));
        // Row 0 is deal 81, and clicking it must start the deal page with pintuanId 81, which is
        // then built and settled.
        bind(rv, 0).findViewById(R.id.adapter_all_pintuan_main_lay).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals("81", next.getStringExtra("pintuanId"));
        ActivityPintuanGoodDetails page = Robolectric.buildActivity(ActivityPintuanGoodDetails.class, next).setup().get();
        settle();
        return page;
    }

    @Test
    public void dealPageShowsTheDealItsOpenTeamsAndReviews() {
        // Two open teams of deal 81 and two reviews of goods 301 feed the page's team list, its
        // count and its review list.
        openTeam("901", "2", 3600);
        openTeam("902", "3", 7200);
        server.list("comments").add(Rec.of("geval_id", "11", "geval_goodsid", "301", "geval_scores", "5", "geval_content", "珠光很好",
                "geval_frommemberid", "2", "geval_frommembername", "13800000002", "geval_addtime", "1700060000", "geval_image", ""));
        server.list("comments").add(Rec.of("geval_id", "12", "geval_goodsid", "301", "geval_scores", "4", "geval_content", "物流快",
                "geval_frommemberid", "3", "geval_frommembername", "13800000003", "geval_addtime", "1700070000", "geval_image", ""));
        ActivityPintuanGoodDetails page = dealPage();
        assertEquals(server.find("tbuys", "pt_id", "81").s("pt_name"), text(page.getWindow().getDecorView(), R.id.good_details_pintuan_name_tv));
        ViewGroup teams = page.findViewById(R.id.good_details_pintuan_hot_lay);
        assertEquals(2, teams.getChildCount());
        // Both teams appear, and the second one, with only its captain, still needs 2 more people.
        assertEquals("2人在拼单", text(page.getWindow().getDecorView(), R.id.good_details_pintuan_list_count_tv));
        assertEquals("13800000002", text(teams.getChildAt(0), R.id.item_pintuan_team_name_tv));
        assertEquals("还差2人，剩余", text(teams.getChildAt(1), R.id.item_pintuan_team_count_tv));
        ListView reviews = page.findViewById(R.id.acti_gooddetails_comment_lv);
        assertEquals(2, reviews.getAdapter().getCount());
    }

    @Test
    public void teamProgressShowsMembersAndTimeLeft() {
        // 5*3600 + 30*60 - 30 = 19770 seconds, or 5h 29m 30s, so the countdown starts with 05:29:
        // unless 30 seconds pass before the check.
        openTeam("901", "2", 5 * 3600 + 30 * 60 - 30);
        logIn(MEMBER, PASSWORD);
        ActivityPintuanGoodDetails page = dealPage();
        ((ViewGroup) page.findViewById(R.id.good_details_pintuan_hot_lay)).getChildAt(0).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityPintuanDetails.class.getName(), next.getComponent().getClassName());
        ActivityPintuanDetails details = Robolectric.buildActivity(ActivityPintuanDetails.class, next).setup().get();
        settle();
        View head = header(details);
        // For this one-member team the member strip holds 1 + 1 child views, and the header says 2
        // more people are needed.
        assertEquals(1 + 1, ((ViewGroup) head.findViewById(R.id.header_pintuan_details_member_lay)).getChildCount());
        assertEquals("2", text(head, R.id.header_pintuan_details_need_count_tv));
        assertTrue(text(head, R.id.header_pintuan_details_need_time_tv).startsWith("05:29:"));
        assertEquals("参与拼团", text(head, R.id.header_pintuan_details_sub_tv));
    }

    /** From a team's page, "参与拼团" leads to the order screen for that team. */
    private static ActivityPintuanSub joinScreen(String teamId) {
        ActivityPintuanDetails details = Robolectric.buildActivity(ActivityPintuanDetails.class,
                new Intent().putExtra("pintuanTeamId", teamId)).setup().get();
        settle();
        header(details).findViewById(R.id.header_pintuan_details_sub_tv).performClick();
        settle();
        Intent next = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(teamId, next.getStringExtra("pintuanTeamId"));
        ActivityPintuanSub sub = Robolectric.buildActivity(ActivityPintuanSub.class, next).setup().get();
        settle();
        return sub;
    }

    @Test
    public void joiningWithoutAnAddressIsRefused() {
        openTeam("901", "2", 3600);
        logIn("13800000003", PASSWORD);
        // Submitting without a saved address is refused by toast, and the team keeps only its
        // captain.
        ActivityPintuanSub sub = joinScreen("901");
        sub.findViewById(R.id.pintuan_sub_bot_sub_tv).performClick();
        settle();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("tbuy_teams", "team_id", "901").l("members").size());
    }

    @Test
    public void joiningATeamAndPayingByWalletAddsTheMember() {
        Rec team = openTeam("901", "2", 3600);
        logIn(MEMBER, PASSWORD);
        ActivityPintuanSub sub = joinScreen("901");
        // Paying by wallet opens the pay-password dialog, and typing the password alone completes
        // the payment.
        sub.findViewById(R.id.acti_pintuan_sub_fkfs_yue_lay).performClick();
        sub.findViewById(R.id.pintuan_sub_bot_sub_tv).performClick();
        settle();
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.dialog_input_pass_ev)).setText(PASSWORD);
        settle();
        Intent finish = shadowOf(sub).getNextStartedActivity();
        assertEquals(ActivityPintuanFinish.class.getName(), finish.getComponent().getClassName());
        List<Rec> members = team.l("members");
        // The joiner is appended after the captain and marked paid. The wallet goes from 5000.00
        // to 4501.00, a charge of 499.00.
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(members.get(0).s("member_id"), members.get(1).s("member_id")));
        assertTrue(members.get(1).b("paid"));
        assertEquals("4501.00", server.member("1").s("member_money"));
        // Running setup on the finish screen with the captured intent shows that it starts with
        // those extras.
        Robolectric.buildActivity(ActivityPintuanFinish.class, finish).setup();
    }

    @Test
    public void openingATeamPaidByUnionPayEndsUnpaid() {
        logIn(MEMBER, PASSWORD);
        ActivityPintuanGoodDetails page = dealPage();
        // Buying as a team opens the spec dialog, and confirming it starts the order screen for a
        // new team.
        page.findViewById(R.id.details_bot_buy_tuan_lay).performClick();
        settle();
        page.findViewById(R.id.good_details_guige_ok_tv).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityPintuanSub.class.getName(), next.getComponent().getClassName());
        ActivityPintuanSub sub = Robolectric.buildActivity(ActivityPintuanSub.class, next).setup().get();
        settle();
        sub.findViewById(R.id.acti_pintuan_sub_fkfs_yl_lay).performClick();
        sub.findViewById(R.id.pintuan_sub_bot_sub_tv).performClick();
        settle();
        Intent pay = shadowOf(sub).getNextStartedActivityForResult().intent;
        // The payment result is fed back as "fail".
        shadowOf(sub).receiveResult(pay, android.app.Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        // A team captained by member 1 now exists, left at status "0", with its order unpaid at
        // "10" and the wallet untouched.
        Rec team = ShopServer.filter(server.list("tbuy_teams"), "captain_id", "1").get(0);
        assertEquals("0", team.s("team_status"));
        assertEquals("10", server.find("orders", "team_id", team.s("team_id")).s("order_state"));
        assertEquals("5000.00", server.member("1").s("member_money"));
    }

    @Test
    public void myGroupBuysListMyTeamsWithTheirState() {
        // Member 1 joins member 2's team 901, which ends in 30 minutes, and captains team 902,
        // whose status "2" the list shows as a successful team.
        openTeam("901", "2", 1800).<Rec>l("members").add(Rec.of("member_id", "1", "num", "1", "pay_sn", "PS9", "paid", true));
        Rec done = openTeam("902", "1", 3600).set("team_status", "2");
        logIn(MEMBER, PASSWORD);
        ActivityPintuanAllList all = Robolectric.buildActivity(ActivityPintuanAllList.class).setup().get();
        settle();
        all.findViewById(R.id.my_titlebar_right_lay).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(ActivityPintuanMy.class.getName(), next.getComponent().getClassName());
        ActivityPintuanMy my = Robolectric.buildActivity(ActivityPintuanMy.class, next).setup().get();
        settle();
        RecyclerView rv = my.findViewById(R.id.acti_my_pintuan_rv);
        assertEquals(2 + 1, rv.getAdapter().getItemCount());
        // The finished team is row 0 and the open team row 1.
        assertEquals("拼团成功", text(bind(rv, 0), R.id.adapter_pintuan_my_end_state_tv));
        assertEquals("正在拼团", text(bind(rv, 1), R.id.adapter_pintuan_my_state_tv));
        // the open team's own count and end: 2 of its members in (deal-wide 3), ending within the hour
        assertEquals("2", text(bind(rv, 1), R.id.adapter_pintuan_my_count_tv));
        // With 1800 seconds left, the countdown begins with 00:.
        assertTrue(text(bind(rv, 1), R.id.adapter_pintuan_my_time_tv).startsWith("00:"));
        // Clicking the finished team's row opens its team page by team id.
        bind(rv, 0).findViewById(R.id.adapter_pintuan_my_main_lay).performClick();
        assertEquals(done.s("team_id"), shadowOf(my).getNextStartedActivity().getStringExtra("pintuanTeamId"));
    }
}
