/*
 * Drives a logged-in member's points features under Robolectric: the lucky draw and daily
 * check-in. Each test checks the result on screen and in the records of the inherited server. The
 * draw tests reach the draw screen through drawFromMyTab, which logs in, taps through the My tab
 * and waits for the wheel images. The check-in tests tap their entry and read the newest alert
 * through dialogText. Each click is followed by settle, so the server's answer has been handled
 * before anything is asserted.
 */
package com.example.zhubaojie.mall.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardJobsTest extends AppTest {
    /**
     * Reads only the most recently shown alert dialog, so each check must come right after the
     * settle that follows its own click; a later dialog hides an earlier one.
     */
    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The lucky draw opened from the My tab of a logged-in member, once its wheel and pointer images are shown. */
    private ActivityChoujiang drawFromMyTab() {
        logIn(MEMBER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bot_my_lay).performClick();
        settle();
        main.findViewById(R.id.fram_my_choujiang).performClick();
        // The draw screen is built from the intent the My-tab click queued on MainActivity, so it
        // receives the same extras a real tap would pass.
        ActivityChoujiang act = Robolectric.buildActivity(ActivityChoujiang.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        ImageView wheel = act.findViewById(R.id.main_wheel), pointer = act.findViewById(R.id.point);
        // Polls on wall-clock time for at most 20 seconds and stops early once both views hold a
        // GlideDrawable. On timeout it still returns the activity, and the caller's assertions
        // then report the failure.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(wheel.getDrawable() instanceof GlideDrawable && pointer.getDrawable() instanceof GlideDrawable); ) {
            settle(); // Glide loads the wheel and pointer from the app's image host on its own threads
        }
        return act;
    }

    @Test
    public void spinWinsThePrizeTheStandInPickedAndTheWinListShowsIt() throws Exception {
        // Gives prize 4 weight 1 and every other prize weight 0, so the draw can only land on
        // prize 4, the 50-point prize.
        for (Rec p : server.data.r("luck_draw").<Rec>l("prizes")) p.set("weight", "4".equals(p.s("prize_id")) ? "1" : "0");
        ActivityChoujiang act = drawFromMyTab();
        assertEquals(View.GONE, act.findViewById(R.id.acti_choujiang_error_lay).getVisibility());
        act.findViewById(R.id.point).performClick();
        settle();
        // Advances the main looper by 3 seconds so that the result dialog posted after the spin
        // animation has been shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("50积分", dialogText());
        // 150 after a 50-point win means the member started with 100 points; the same 100 base
        // explains the 105 in the check-in tests.
        assertEquals("150", server.member("1").s("member_points"));
        List<Rec> draws = server.list("luck_draws");
        assertEquals("4", draws.get(0).s("prize_id"));

        // A second, freshly built draw screen reloads the winners list from the server, so its
        // current line must already mention the new 50-point win.
        ActivityChoujiang again = Robolectric.buildActivity(ActivityChoujiang.class).setup().get();
        settle();
        ViewSwitcher winners = again.findViewById(R.id.acti_choujiang_zjmd_atv);
        String line = ((TextView) winners.getCurrentView().findViewById(R.id.verscr_tv_title)).getText().toString();
        assertEquals(true, line.endsWith("抽中了50积分"));
    }

    @Test
    public void tappingThePointerTwiceBeforeTheAnswerDrawsOnce() {
        ImageView pointer = drawFromMyTab().findViewById(R.id.point);
        // Both clicks happen before any settle, so the first request is still pending when the
        // second tap arrives; exactly one luck_draws record shows the second tap was ignored.
        pointer.performClick();
        pointer.performClick(); // before the looper runs the first answer
        settle();
        assertEquals(1, server.list("luck_draws").size());
    }

    @Test
    public void checkInAddsPointsOnceADayFromMyTab() {
        logIn(MEMBER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bot_my_lay).performClick();
        settle();
        main.findViewById(R.id.fram_my_qiandao).performClick();
        settle();
        // The first check-in adds 5 points to the 100 base, giving 105.
        assertEquals("签到成功，增加5积分！", dialogText());
        assertEquals("105", server.member("1").s("member_points"));
        main.findViewById(R.id.fram_my_qiandao).performClick();
        settle();
        // A second check-in on the same day is refused and must leave the balance unchanged at
        // 105.
        assertEquals("今天已经签到过了", dialogText());
        assertEquals("105", server.member("1").s("member_points"));
    }

    @Test
    public void checkInFromTreasureBoxIsRefusedTheSecondTime() {
        logIn(MEMBER, PASSWORD);
        ActivityBaibaoxiang box = Robolectric.buildActivity(ActivityBaibaoxiang.class).setup().get();
        settle();
        // Same check-in, reached from the treasure box screen instead of the My tab.
        box.findViewById(R.id.bbx_wdzbj_qd_lay).performClick();
        settle();
        assertEquals("签到成功，增加5金币！", dialogText());
        box.findViewById(R.id.bbx_wdzbj_qd_lay).performClick();
        settle();
        assertEquals("今天已经签到过了", dialogText());
        // Only one reward of 5 was applied across both taps: 100 + 5 = 105.
        assertEquals("105", server.member("1").s("member_points"));
    }
}
