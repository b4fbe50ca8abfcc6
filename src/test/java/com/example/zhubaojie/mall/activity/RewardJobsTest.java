package com.example.zhubaojie.mall.activity;

import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RewardJobsTest extends AppTest {
    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The wheel's two pictures come from the product's image host, which is not served here: mark them loaded. */
    private static void wheelImagesLoaded(ActivityChoujiang act) throws Exception {
        for (String name : new String[]{"mIsBgReady", "mIsPointReady"}) {
            Field f = ActivityChoujiang.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(act, true);
        }
    }

    @Test
    public void spinWinsThePrizeTheStandInPickedAndTheWinListShowsIt() throws Exception {
        for (Rec p : server.data.r("luck_draw").<Rec>l("prizes")) p.set("weight", "4".equals(p.s("prize_id")) ? "1" : "0");
        logIn(MEMBER, PASSWORD);
        ActivityChoujiang act = Robolectric.buildActivity(ActivityChoujiang.class).setup().get();
        settle();
        wheelImagesLoaded(act);
        act.findViewById(R.id.point).performClick();
        settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("50积分", dialogText());
        assertEquals("150", server.member("1").s("member_points"));
        List<Rec> draws = server.list("luck_draws");
        assertEquals("4", draws.get(0).s("prize_id"));

        ActivityChoujiang again = Robolectric.buildActivity(ActivityChoujiang.class).setup().get();
        settle();
        ViewSwitcher winners = again.findViewById(R.id.acti_choujiang_zjmd_atv);
        String line = ((TextView) winners.getCurrentView().findViewById(R.id.verscr_tv_title)).getText().toString();
        assertEquals(true, line.endsWith("抽中了50积分"));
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
        assertEquals("签到成功，增加5积分！", dialogText());
        assertEquals("105", server.member("1").s("member_points"));
        main.findViewById(R.id.fram_my_qiandao).performClick();
        settle();
        assertEquals("今天已经签到过了", dialogText());
        assertEquals("105", server.member("1").s("member_points"));
    }

    @Test
    public void checkInFromTreasureBoxIsRefusedTheSecondTime() {
        logIn(MEMBER, PASSWORD);
        ActivityBaibaoxiang box = Robolectric.buildActivity(ActivityBaibaoxiang.class).setup().get();
        settle();
        box.findViewById(R.id.bbx_wdzbj_qd_lay).performClick();
        settle();
        assertEquals("签到成功，增加5金币！", dialogText());
        box.findViewById(R.id.bbx_wdzbj_qd_lay).performClick();
        settle();
        assertEquals("今天已经签到过了", dialogText());
        assertEquals("105", server.member("1").s("member_points"));
    }
}
