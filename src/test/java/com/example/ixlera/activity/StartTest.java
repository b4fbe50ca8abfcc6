/*
 * Robolectric tests of the app's start-up and main screen against the base class's local server.
 * One helper runs the start activity until it hands off; another sets the first-install flag and
 * then opens MainActivity with the intent that hand-off produced. The tests check that launching
 * reaches MainActivity and logs one login record, and that recommended goods appear while the mall
 * list scrolls. They also cover bottom-tab switching with the cart's login redirect, the first-run
 * terms dialog, the forced-update dialog with its download, and the back-press exit dialog.
 */
package com.example.ixlera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.ixlera.R;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.mall.activity.MainActivity;
import com.example.zhubaojie.mall.fra.FramCategory;
import com.example.zhubaojie.mall.fra.FramMy;
import com.example.zhubaojie.mall.fra.news.FramNews;
import com.ixlera.login.ui.activity.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    /** Runs ActivityStart until it routes on; returns the Intent it started (null if none). */
    private static Intent launch(ActivityController<ActivityStart> start) {
        // Setup runs the activity to resumed. Settle then waits for its network calls, five
        // seconds of looper time run delayed work, and a second settle catches the calls that work
        // issued.
        start.setup();
        settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        return shadowOf(start.get()).getNextStartedActivity();
    }

    private static MainActivity openMain(boolean consented) {
        // Passing false marks the install as a first run, which the terms test needs to get the
        // consent dialog; passing true clears the flag so that dialog stays away.
        ShareUtil.saveFirstInstall(RuntimeEnvironment.getApplication(), !consented);
        Intent next = launch(Robolectric.buildActivity(ActivityStart.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /**
     * Collects texts depth-first, dropping any view whose own visibility is not VISIBLE along with
     * its subtree. It appends to the caller's list, so repeated passes accumulate duplicate texts.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first container child whose own visibility is VISIBLE, or null if none is; the
     * tab assertions assume only one child is visible at a time.
     */
    private static View shownTab(MainActivity main) {
        FrameLayout contain = (FrameLayout) main.findViewById(R.id.acti_main_contain);
        for (int i = 0; i < contain.getChildCount(); i++) {
            if (contain.getChildAt(i).getVisibility() == View.VISIBLE) {
                return contain.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void launchLandsOnMainActivityShowingTheServersAdsAndGoods() {
        // The start screen is launched alone first, so the server must hold exactly one login_log
        // record after this single run.
        Intent next = launch(Robolectric.buildActivity(ActivityStart.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.list("login_log").size());

        // openMain runs the start screen a second time; the login_log count was already checked
        // before this run.
        MainActivity main = openMain(true);
        View decor = main.getWindow().getDecorView();
        View list = main.findViewById(R.id.fram_mall_rv);
        List<String> shown = new ArrayList<>();
        // Each of the six passes lays out at 720x1280, collects the visible texts, scrolls the
        // list down 1000 px and settles, so rows loaded further down accumulate in shown.
        for (int i = 0; i < 6; i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            texts(decor, shown);
            // The indicator dots are checked once, on the first pass, against the number of server
            // ads under key 1060, one dot per ad.
            if (i == 0) {
                List<?> topAds = server.data.r("ads").l("1060");
                LinearLayout dots = (LinearLayout) main.findViewById(R.id.ad_groupview_vp_tips_lay);
                assertEquals(topAds.size(), dots.getChildCount());
            }
            list.scrollBy(0, 1000);
            settle();
        }
        // Every goods record whose goods_commend is "1" must have appeared by name in some pass;
        // the name serves as the failure message.
        for (Rec goods : server.list("goods")) {
            if ("1".equals(goods.s("goods_commend"))) {
                assertTrue(goods.s("goods_name"), shown.contains(goods.s("goods_name")));
            }
        }
    }

    @Test
    public void eachTabOpensAndCartWithoutLoginOpensLogin() {
        MainActivity main = openMain(true);
        main.findViewById(R.id.main_bot_category_lay).performClick();
        settle();
        assertTrue(shownTab(main) instanceof FramCategory);
        main.findViewById(R.id.main_bot_news_lay).performClick();
        settle();
        assertTrue(shownTab(main) instanceof FramNews);
        main.findViewById(R.id.main_bot_my_lay).performClick();
        settle();
        assertTrue(shownTab(main) instanceof FramMy);
        // No member is logged in here, so the cart tap leaves My showing and starts ActivityLogin
        // for a result instead.
        main.findViewById(R.id.main_bot_cart_lay).performClick();
        settle();
        assertTrue(shownTab(main) instanceof FramMy);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        main.findViewById(R.id.main_bot_mail_lay).performClick();
        // No settle follows the mall tap, so the switch back must happen synchronously within the
        // click.
        assertEquals("FramMallNew", shownTab(main).getClass().getSimpleName());
    }

    @Test
    public void firstRunTermsOkKeepsConsentAndCancelFinishes() {
        MainActivity main = openMain(false);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // Accepting the terms must clear the first-install flag and keep MainActivity running.
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(ShareUtil.isFirstInstall(main));
        assertFalse(main.isFinishing());

        // openMain(false) sets the first-run flag again, so the terms dialog reappears for the
        // refusal case, which must finish the activity and leave the flag set.
        MainActivity refused = openMain(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(refused.isFinishing());
        assertTrue(ShareUtil.isFirstInstall(refused));
    }

    @Test
    public void newerForcedVersionBringsUpdateDialogRefusingClosesTheAppAndUpdatingFetchesTheStandInsFile() {
        // Server config now offers version 9.9.9 flagged as required, so the launch starts no
        // activity and leaves the update dialog up.
        server.data.r("config").set("versioninfo", Arrays.asList("9.9.9", "true", "新功能"));
        ActivityController<ActivityStart> start = Robolectric.buildActivity(ActivityStart.class);
        assertNull(launch(start));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本9.9.9发布了，您必须升级才能继续使用！",
                ((TextView) dialog.findViewById(R.id.dialog_version_message)).getText().toString());
        dialog.findViewById(R.id.dialog_version_negativeButton).performClick();
        // Five seconds of looper time after the refusal let the start activity finish; it must not
        // have started any other activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(start.get().isFinishing());
        assertNull(shadowOf(start.get()).getNextStartedActivity());

        // A fresh start activity exercises the accept path; the version config set above still
        // applies.
        ActivityController<ActivityStart> update = Robolectric.buildActivity(ActivityStart.class);
        assertNull(launch(update));
        // Accepting brings up a second alert, and its positive button continues the download on a
        // connection that is not wifi.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_version_positiveButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // not on wifi: go on
        settle();
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_progress_tv);
        // Settles repeatedly for up to 20 s of wall time until the start activity finishes, which
        // the download's failure path leads to.
        for (long end = System.currentTimeMillis() + 20000; !update.get().isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        // the download from the stand-in went through (its progress shows); the file is no signed build of this app: refused
        assertTrue(progress.getText().toString().endsWith(" M"));
        // The progress label, the error toast and an empty download folder together show the file
        // was fetched, then rejected and not kept.
        assertEquals("下载出错！", ShadowToast.getTextOfLatestToast());
        assertTrue(update.get().isFinishing());
        assertEquals(0, new File(CacheUtil.getLocateFileDirPath("download")).list().length);
    }

    @Test
    public void backOnHomeTabShowsExitDialogWithServersTip() {
        // Seeds a single exit tip; the exit dialog's tips text must show exactly that string.
        server.data.r("config").set("exitTips", Arrays.asList("明天见，珠宝街"));
        MainActivity main = openMain(true);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("明天见，珠宝街", ((TextView) exit.findViewById(R.id.text_okcancel_tips)).getText().toString());
        // Cancel must dismiss the dialog and leave MainActivity running.
        exit.findViewById(R.id.text_okcancel_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
