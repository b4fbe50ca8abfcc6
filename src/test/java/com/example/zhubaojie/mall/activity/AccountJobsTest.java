/*
 * Runs account flows of the mall app against the stub server. These cover the My tab's name,
 * balance and order badges, the user center header, real-name verification with two uploaded ID
 * photos, setting the pay password through an SMS code, and logging out. Server state is seeded
 * before logIn. Each test reads server records afterwards to prove the request went through, not
 * just that the screen changed. The type, click and text helpers are package-visible static
 * methods.
 */
package com.example.zhubaojie.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;
import com.example.lib.common.util.ShareUtil;
import com.ixlera.login.ui.activity.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {

    /**
     * Focus goes both to the view and to the shadow activity, so code that reads the currently
     * focused view sees this field before its text changes.
     */
    static void type(Activity a, int id, String text) {
        EditText edit = (EditText) a.findViewById(id);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Adds one order record for a buyer; its state, evaluation and lock strings decide which My
     * tab badge counts it.
     */
    private void order(String id, String buyer, String state, String evaluation, String lock) {
        server.list("orders").add(Rec.of("order_id", id, "buyer_id", buyer, "order_state", state,
                "evaluation_state", evaluation, "lock_state", lock));
    }

    @Test
    public void myTabShowsNameBalanceAndOrderCounts() {
        // Expected badges from these rows: orders 901 and 902, in state 10 for buyer 1, give nopay
        // 2, while 906 belongs to buyer 2 and is ignored. Order 903 in state 20 gives nofahuo 1,
        // and no row counts toward noshouhuo, whose badge stays invisible. Order 904 in state 40,
        // not yet evaluated, gives daipingjia 1, and 905 with lock 1 gives tuihuo 1.
        order("901", "1", "10", "0", "0");
        order("902", "1", "10", "0", "0");
        order("903", "1", "20", "0", "0");
        order("904", "1", "40", "0", "0");
        order("905", "1", "40", "1", "1");
        order("906", "2", "10", "0", "0");
        logIn(MEMBER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.main_bot_my_lay);
        assertEquals("张三", text(main, R.id.fram_my_user_name));
        assertEquals("5000.00", text(main, R.id.fram_my_user_gu));
        assertEquals("2", text(main, R.id.my_order_nopay_count_tv));
        assertEquals("1", text(main, R.id.my_order_nofahuo_count_tv));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.my_order_noshouhuo_count_tv).getVisibility());
        assertEquals("1", text(main, R.id.my_order_daipingjia_count_tv));
        assertEquals("1", text(main, R.id.my_order_tuihuo_count_tv));

        click(main, R.id.fram_my_zhanghu);
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityUserCenter center = Robolectric.buildActivity(ActivityUserCenter.class, next).setup().get();
        settle();
        assertEquals("张三", text(center, R.id.acti_uc_username_tv));
        assertEquals("用户名：" + MEMBER, text(center, R.id.acti_uc_membername_tv));
    }

    private void pickAlbumImage(ActivityShiming a, int viewId) throws Exception {
        // The file name includes the view id, so the front and back photos are different files.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card" + viewId + ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        click(a, viewId);
        // Chooses the album option, answers the pick request with the file's URI, and then
        // confirms the preview dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.change_type_tuku).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.dialog_image_lay_ok).performClick();
        settle();
    }

    @Test
    public void realNameVerificationSendsNameNumberAndPhotos() throws Exception {
        // AsyncTasks run inline on the calling thread, so any background image work the screen
        // starts is done before the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(MEMBER, PASSWORD);
        ActivityShiming a = Robolectric.buildActivity(ActivityShiming.class, new Intent().putExtra("userid", "1")).setup().get();
        settle();
        pickAlbumImage(a, R.id.smrz_card_fore_iv);
        pickAlbumImage(a, R.id.smrz_card_back_iv);
        type(a, R.id.acti_smrz_name_edit, "张三丰");
        type(a, R.id.acti_smrz_cardid_edit, "11010519491231002X");
        click(a, R.id.acti_smrz_sub_tv);
        assertEquals("提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Rec auth = server.member("1").r("real_auth");
        assertEquals("张三丰", auth.s("real_name"));
        assertEquals("11010519491231002X", auth.s("id_number"));
        assertTrue(auth.s("id_front").contains("/files/"));
        assertTrue(auth.s("id_rear").contains("/files/"));
        // Front and rear must be two separate uploads, not the same file stored twice.
        assertTrue(!auth.s("id_front").equals(auth.s("id_rear")));

        ActivityShiming again = Robolectric.buildActivity(ActivityShiming.class).setup().get();
        settle();
        assertEquals("张三丰", text(again, R.id.acti_smrz_name_edit));
        // Reopening shows the stored number masked. The first two and last two characters stay,
        // and the 14 in between become asterisks.
        assertEquals("11**************2X", text(again, R.id.acti_smrz_cardid_edit));
    }

    @Test
    public void realNameVerificationAsksForIdNumber() {
        logIn(MEMBER, PASSWORD);
        ActivityShiming a = Robolectric.buildActivity(ActivityShiming.class).setup().get();
        settle();
        type(a, R.id.acti_smrz_name_edit, "张三丰");
        click(a, R.id.acti_smrz_sub_tv);
        assertEquals("请输入身份证号码！", ShadowToast.getTextOfLatestToast());
        // The refused submit must leave no real_auth entry on the member record.
        assertTrue(!server.member("1").containsKey("real_auth"));
    }

    @Test
    public void verifiedMemberSubmittingAgainSendsRealIdNumber() {
        // Seeds a member already verified, with real_auth_status "2", stored photos and an ID
        // number.
        server.member("1").set("real_auth_status", "2").set("real_auth", Rec.of("real_name", "张三", "id_number",
                "11010519491231002X", "id_front", "/files/f.png", "id_rear", "/files/r.png"));
        logIn(MEMBER, PASSWORD);
        ActivityShiming a = Robolectric.buildActivity(ActivityShiming.class).setup().get();
        settle();
        assertEquals("11**************2X", text(a, R.id.acti_smrz_cardid_edit));
        type(a, R.id.acti_smrz_name_edit, "张三丰");
        click(a, R.id.acti_smrz_sub_tv);
        // Only the name is retyped. Although the field shows the masked number, the server must
        // still receive the full stored number.
        assertEquals("提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Rec auth = server.member("1").r("real_auth");
        assertEquals("张三丰", auth.s("real_name"));
        assertEquals("11010519491231002X", auth.s("id_number"));
    }

    /**
     * Reaches the pay password screen from the user center, requests a code, and types the code
     * the stub server last sent to MEMBER. It then moves on to the password step.
     */
    private ActivityResetPayPass payPassFromUserCenter() {
        ActivityUserCenter center = Robolectric.buildActivity(ActivityUserCenter.class).setup().get();
        settle();
        click(center, R.id.acti_uc_zfaq_lay);
        Intent next = shadowOf(center).getNextStartedActivity();
        ActivityResetPayPass a = Robolectric.buildActivity(ActivityResetPayPass.class, next).setup().get();
        click(a, R.id.acti_setPayPass_yzm_tv);
        type(a, R.id.acti_setPayPass_yzm_edit, server.lastSmsCode(MEMBER));
        click(a, R.id.acti_setPayPass_next_tv);
        return a;
    }

    @Test
    public void payPasswordIsSetBySms() {
        logIn(MEMBER, PASSWORD);
        ActivityResetPayPass a = payPassFromUserCenter();
        type(a, R.id.acti_setPayPass_pass_edit, "246810");
        type(a, R.id.acti_setPayPass_repass_edit, "246810");
        click(a, R.id.acti_setPayPass_submit_tv);
        assertEquals("密码修改成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("246810", server.member("1").s("member_paypwd"));
    }

    @Test
    public void payPasswordMustBeSixDigits() {
        logIn(MEMBER, PASSWORD);
        ActivityResetPayPass a = payPassFromUserCenter();
        type(a, R.id.acti_setPayPass_pass_edit, "24681");
        type(a, R.id.acti_setPayPass_repass_edit, "24681");
        click(a, R.id.acti_setPayPass_submit_tv);
        assertEquals("密码必须6位数字！", ShadowToast.getTextOfLatestToast());
        // The record still holds "123456", so the five-digit attempt changed nothing on the
        // server.
        assertEquals("123456", server.member("1").s("member_paypwd"));
    }

    @Test
    public void payPasswordWithoutPhoneSendsCodeToTypedPhone() {
        // With the member's mobile blank, the phone is typed into the shouji field, and the code
        // must be sent to that typed number.
        server.member("1").set("member_mobile", "");
        logIn(MEMBER, PASSWORD);
        ActivityUserCenter center = Robolectric.buildActivity(ActivityUserCenter.class).setup().get();
        settle();
        click(center, R.id.acti_uc_zfaq_lay);
        Intent next = shadowOf(center).getNextStartedActivity();
        ActivityResetPayPass a = Robolectric.buildActivity(ActivityResetPayPass.class, next).setup().get();
        type(a, R.id.acti_setPayPass_shouji_edit, MEMBER);
        click(a, R.id.acti_setPayPass_yzm_tv);
        assertEquals("验证码发送成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.lastSmsCode(MEMBER) != null);
    }

    @Test
    public void logOutClearsUserAndLoginIsAskedAgain() {
        logIn(MEMBER, PASSWORD);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        click(setting, R.id.acti_setting_exit);
        // Logging out empties both the stored auth key and the user name, starts the login screen,
        // and finishes the settings screen.
        assertEquals("", ShareUtil.getUserAuthKey(setting));
        assertEquals("", ShareUtil.getUserName(setting));
        assertEquals(ActivityLogin.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.main_bot_my_lay);
        // Starts queued by opening the My tab are cleared, so the next assertion sees only the
        // start caused by tapping fram_my_shoucang, which must be the login screen.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.fram_my_shoucang);
        assertEquals(ActivityLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
