/*
 * Robolectric tests of login, registration and password reset against the test server from
 * AppTest. Each test fills the form fields with type(), presses buttons with click(), and then
 * checks what was saved on the device, toasts and dialogs, and the server's sessions and members.
 * SMS codes are read back from the server with lastSmsCode after the code button is pressed.
 */
package com.ixlera.login.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.ixlera.AppTest;
import com.example.lib.common.util.ShareUtil;
import com.ixlera.login.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {

    /**
     * Focus is requested and also set on the shadow, so the activity reports this field as its
     * current focus when the text arrives, as it would after the user tapped it.
     */
    private static void type(Activity a, int id, String text) {
        EditText edit = (EditText) a.findViewById(id);
        edit.requestFocus();
        shadowOf(a).setCurrentFocus(edit);
        edit.setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // settle() after every click lets the server's reply and the main-thread callbacks arrive
        // before the test asserts anything.
        settle();
    }

    private static String dialogMessage() {
        // Reads the most recent alert dialog; if no dialog was ever shown, the lookup returns null
        // and this throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Returns the activity whether the login succeeds or not, so callers check the outcome
     * themselves.
     */
    private ActivityLogin login(String name, String pass) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.acti_login_name_edit, name);
        type(login, R.id.acti_login_pass_edit, pass);
        click(login, R.id.acti_login_submit_tv);
        return login;
    }

    @Test
    public void loginSavesAuthKeyAndUserInfoAndReturnsOk() {
        ActivityLogin login = login(MEMBER, PASSWORD);
        String key = ShareUtil.getUserAuthKey(login);
        // The saved auth key must be a live server session for member "1".
        assertEquals("1", server.sessions.get(key));
        assertEquals("1", ShareUtil.getUserNumber(login));
        assertEquals(MEMBER, ShareUtil.getUserName(login));
        assertEquals(PASSWORD, ShareUtil.getUserPass(login));
        assertEquals("张三", ShareUtil.getUserNickName(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        ActivityLogin login = login(MEMBER, "654321");
        assertEquals("用户名或密码错误", dialogMessage());
        // A refused login leaves the saved auth key empty and keeps the activity open.
        assertEquals("", ShareUtil.getUserAuthKey(login));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void loginWithoutRememberPasswordKeepsNoPassword() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Remember-password is on by default, as the first test saves the password without
        // touching it, so this click turns it off and an empty password is saved.
        login.findViewById(R.id.acti_login_checkimg).performClick();
        type(login, R.id.acti_login_name_edit, MEMBER);
        type(login, R.id.acti_login_pass_edit, PASSWORD);
        click(login, R.id.acti_login_submit_tv);
        assertEquals("1", server.sessions.get(ShareUtil.getUserAuthKey(login)));
        assertEquals(MEMBER, ShareUtil.getUserName(login));
        assertEquals("", ShareUtil.getUserPass(login));
    }

    @Test
    public void emptyPasswordAsksForIt() {
        login(MEMBER, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    private ActivityRegist regist(String phone) {
        ActivityRegist reg = Robolectric.buildActivity(ActivityRegist.class).setup().get();
        type(reg, R.id.acti_reg_shouji_edit, phone);
        click(reg, R.id.acti_reg_yzm_tv);
        return reg;
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.acti_login_regist_tv);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityRegist reg = Robolectric.buildActivity(ActivityRegist.class, started).setup().get();
        type(reg, R.id.acti_reg_shouji_edit, "13900000009");
        click(reg, R.id.acti_reg_yzm_tv);
        // The code is taken from what the server sent to this number, so the test passes only if
        // the request actually reached the server.
        type(reg, R.id.acti_reg_yzm_edit, server.lastSmsCode("13900000009"));
        type(reg, R.id.acti_reg_pass_edit, "abc123");
        type(reg, R.id.acti_reg_repass_edit, "abc123");
        click(reg, R.id.acti_reg_submit_tv);
        assertEquals("注册成功！", dialogMessage());
        // Confirming the success dialog must return RESULT_OK and the phone number to the caller;
        // the new member must then be able to log in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("13900000009", shadowOf(reg).getResultIntent().getStringExtra("userphone"));
        assertEquals("abc123", server.memberByName("13900000009").s("member_pwd"));

        ActivityLogin again = login("13900000009", "abc123");
        assertEquals(server.memberByName("13900000009").s("member_id"), server.sessions.get(ShareUtil.getUserAuthKey(again)));
    }

    @Test
    public void registerWithWrongSmsCodeIsRefused() {
        ActivityRegist reg = regist("13900000008");
        String code = server.lastSmsCode("13900000008");
        // Chooses a code that is sure to differ from the one sent, whatever that code is.
        type(reg, R.id.acti_reg_yzm_edit, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.acti_reg_pass_edit, "abc123");
        type(reg, R.id.acti_reg_repass_edit, "abc123");
        click(reg, R.id.acti_reg_submit_tv);
        assertEquals("验证码错误", dialogMessage());
        assertEquals(null, server.memberByName("13900000008"));
    }

    @Test
    public void registerRefusesDifferentRepeatPassword() {
        ActivityRegist reg = regist("13900000007");
        type(reg, R.id.acti_reg_yzm_edit, server.lastSmsCode("13900000007"));
        type(reg, R.id.acti_reg_pass_edit, "abc123");
        type(reg, R.id.acti_reg_repass_edit, "abc124");
        click(reg, R.id.acti_reg_submit_tv);
        assertEquals(null, server.memberByName("13900000007"));
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordBySmsThenOnlyNewOneLogsIn() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.acti_login_forget_tv);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        ActivityFindPass find = Robolectric.buildActivity(ActivityFindPass.class, started).setup().get();
        type(find, R.id.acti_findpass_shouji_edit, MEMBER);
        click(find, R.id.acti_findpass_yzm_tv);
        type(find, R.id.acti_findpass_yzm_edit, server.lastSmsCode(MEMBER));
        click(find, R.id.acti_findpass_next_tv);
        assertEquals(View.VISIBLE, find.findViewById(R.id.acti_findpass_step_two_lay).getVisibility());
        type(find, R.id.acti_findpass_pass_edit, "newpass1");
        type(find, R.id.acti_findpass_repass_edit, "newpass1");
        click(find, R.id.acti_findpass_submit_tv);
        assertEquals("密码修改成功！", dialogMessage());

        // After the reset, the old password gets an empty key and the refusal dialog, while the
        // new password gets a key.
        assertEquals("", ShareUtil.getUserAuthKey(login(MEMBER, PASSWORD)));
        assertEquals("用户名或密码错误", dialogMessage());
        assertNotEquals("", ShareUtil.getUserAuthKey(login(MEMBER, "newpass1")));
    }

    @Test
    public void resetPasswordRefusesDifferentPasswords() {
        // Built without a starting intent, since only this activity's own checks are under test; a
        // mismatched repeat password must leave the stored password unchanged.
        ActivityFindPass find = Robolectric.buildActivity(ActivityFindPass.class).setup().get();
        type(find, R.id.acti_findpass_shouji_edit, MEMBER);
        click(find, R.id.acti_findpass_yzm_tv);
        type(find, R.id.acti_findpass_yzm_edit, server.lastSmsCode(MEMBER));
        click(find, R.id.acti_findpass_next_tv);
        type(find, R.id.acti_findpass_pass_edit, "newpass1");
        type(find, R.id.acti_findpass_repass_edit, "newpass2");
        click(find, R.id.acti_findpass_submit_tv);
        assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD, server.memberByName(MEMBER).s("member_pwd"));
    }
}
