/*
 * Checks the settings screens and the pages they open, mostly without logging in. Covered are the
 * message switch, cache clearing, the agreement and privacy pages, version checks, two feedback
 * forms, the customer-service number and routing by URL. Several tests build a second instance of
 * a screen to prove that a choice was persisted rather than just shown. Pages opened by clicks are
 * read from the started-activity queue, either the clicked activity's or, through nextFromApp, the
 * application's.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.ixlera.R;
import com.example.ixlera.router.Router;
import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.news.activity.ActivityNewsFeedBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingJobsTest extends AppTest {
    /**
     * The agreement and privacy links queue their intent on the application rather than on the
     * setting activity, so it is read from there.
     */
    private static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void settingKeepsSwitchClearsCacheAndOpensAgreementAndPrivacy() throws Exception {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        SwitchCompat chat = (SwitchCompat) setting.findViewById(R.id.acti_setting_message_switch);
        assertTrue(chat.isChecked());
        // Turning the switch off must persist: the stored flag reads false, and a freshly built
        // setting screen starts unchecked.
        chat.performClick();
        assertFalse(ShareUtil.getPushMessageEnable(setting));
        assertFalse(((SwitchCompat) Robolectric.buildActivity(ActivitySetting.class).setup().get()
                .findViewById(R.id.acti_setting_message_switch)).isChecked());

        File cached = new File(setting.getCacheDir(), "page.tmp");
        // Writes 4096 bytes into the cache directory so the clear-cache action has something to
        // delete.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        setting.findViewById(R.id.acti_setting_clearcache_lay).performClick();
        settle();
        assertFalse(cached.exists());
        // Once the cache is cleared the size label shows 0B.
        assertEquals("0B", ((TextView) setting.findViewById(R.id.acti_setting_cachesize_tv)).getText().toString());

        setting.findViewById(R.id.act_set_sev_tip_tv).performClick();
        Intent service = nextFromApp();
        assertEquals(ActivityShowWebAndJs.class.getName(), service.getComponent().getClassName());
        assertEquals("服务协议", service.getStringExtra("webtitle"));
        setting.findViewById(R.id.act_set_sec_tip_tv).performClick();
        assertEquals("隐私政策", nextFromApp().getStringExtra("webtitle"));
    }

    @Test
    public void aboutSaysLatestForEqualVersionAndOffersNewerOne() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.acti_about_update_lay).performClick();
        settle();
        // A rebuilt screen shows the latest-version text, meaning the equal-version answer from
        // the first check was kept.
        about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        assertEquals("已是最新版本", ((TextView) about.findViewById(R.id.acti_about_update_tips)).getText().toString());

        // Sets the server's version info to 1.8.0 with a message, so the next check offers an
        // update in a dialog.
        server.data.r("config").set("versioninfo", java.util.Arrays.asList("1.8.0", "false", "新增直播"));
        about.findViewById(R.id.acti_about_update_lay).performClick();
        settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("新版本1.8.0发布了", ((TextView) offer.findViewById(R.id.dialog_version_message)).getText().toString());
        offer.findViewById(R.id.dialog_version_positiveButton).performClick();
        // After the offer is accepted, a new about screen shows that a newer version exists.
        assertEquals("有最新版本", ((TextView) Robolectric.buildActivity(ActivityAbout.class).setup().get()
                .findViewById(R.id.acti_about_update_tips)).getText().toString());
    }

    @Test
    public void feedbackReachesServerAndEmptyTextIsRefused() {
        logIn(MEMBER, PASSWORD);
        ActivityFeedBack feedback = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
        // An empty text is refused by a toast, with no request sent.
        feedback.findViewById(R.id.acti_feedback_sub_tv).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.acti_feedback_con_ev)).setText("物流太慢");
        feedback.findViewById(R.id.acti_feedback_sub_tv).performClick();
        settle();
        List<Rec> kept = server.list("feedback");
        // The newest feedback record holds the submitted text.
        assertEquals("物流太慢", kept.get(kept.size() - 1).s("content"));
    }

    @Test
    public void newsFeedbackSendsTextPhoneAndScreenshot() throws Exception {
        logIn(MEMBER, PASSWORD);
        ActivityNewsFeedBack feedback = Robolectric.buildActivity(ActivityNewsFeedBack.class).setup().get();
        feedback.findViewById(R.id.my_titlebar_right_lay).performClick();
        assertEquals("请输入反馈内容，方便我们解决问题！", ShadowToast.getTextOfLatestToast());

        // A 40x30 PNG in the cache directory serves as the screenshot that the gallery pick
        // returns.
        File shot = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.acti_news_feed_back_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.change_type_tuku).performClick();
        // Answers the gallery request with RESULT_OK and the file's Uri, as the picker would.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(shot)));
        settle();
        ((EditText) feedback.findViewById(R.id.acti_news_feed_back_ev)).setText("视频打不开");
        ((EditText) feedback.findViewById(R.id.acti_news_feed_back_phone_ev)).setText("13900000000");
        feedback.findViewById(R.id.my_titlebar_right_lay).performClick();
        settle();
        Rec kept = server.list("news_feedback").get(0);
        assertEquals("视频打不开", kept.s("content"));
        assertEquals("13900000000", kept.s("contact_info"));
        // The attached image path carries a {base} prefix; without it, the path must be a key of
        // the uploaded files.
        assertTrue(server.files.containsKey(kept.s("att_image").replace("{base}", "")));
    }

    @Test
    public void customerServiceDialsTheNumber() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.acti_setting_kefu).performClick();
        Intent us = shadowOf(setting).getNextStartedActivity();
        ActivityConnectionUs connection = Robolectric.buildActivity(ActivityConnectionUs.class, us).setup().get();
        connection.findViewById(R.id.acti_conus_phone_lay).performClick();
        Intent dial = shadowOf(connection).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact screen opens the dialer with the number filled in, without placing the call.
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void showWebPagesOpenThroughTheRouterAndBuildingPageShows() {
        String page = "http://127.0.0.1:" + server.port() + "/files/promo.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The router turns the zjb URL into an intent for the web page screen, and the query
        // parameters webtitle and webhref become its title and the URL it loads.
        Router.startActivity(from, "zjb://mall/activity/showWeb?webtitle=双十二&webhref=" + page);
        Intent web = shadowOf(from).getNextStartedActivity();
        ActivityShowWebAndJs show = Robolectric.buildActivity(ActivityShowWebAndJs.class, web).setup().get();
        assertEquals(page, shadowOf((android.webkit.WebView) show.findViewById(R.id.acti_show_web_wv)).getLastLoadedUrl());
        assertEquals("双十二", ((TextView) show.findViewById(R.id.my_titlebar_title_text)).getText().toString());

        Router.startActivity(from, "zjb://mall/activity/buildState");
        Intent build = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityBuilding.class.getName(), build.getComponent().getClassName());
        // The build-state route opens ActivityBuilding, which stays open after setup.
        assertFalse(Robolectric.buildActivity(ActivityBuilding.class, build).setup().get().isFinishing());
    }
}
