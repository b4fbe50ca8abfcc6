/*
 * Drives the member profile screen end to end against the stub server. The screen is reached from
 * the user center. The name and intro are changed through the text dialog, sex through the choice
 * dialog, the birthday through a date picker fragment, and the avatar through an album pick
 * followed by a crop, and then the form is submitted. The server record of member 1 is checked for
 * every field, and a second trip through the user center must show the values coming back. Each
 * private helper wraps one gesture and settles afterwards, so every step sees what the step before
 * it caused.
 */
package com.example.lib.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.R;
import com.example.lib.common.util.CacheUtil;
import com.example.zhubaojie.mall.activity.ActivityUserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoJobsTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Settles after every click so that dialogs, started activities and server replies caused by
     * the click are in place before the caller's next step.
     */
    private static void click(View v) {
        v.performClick();
        settle();
    }

    /**
     * Goes the way a user does. The user center is built, its member info row is tapped, and the
     * profile screen is built from the intent that tap started, so it gets exactly the extras the
     * center passes.
     */
    private ActivityUserInfo fromUserCenter() {
        ActivityUserCenter center = Robolectric.buildActivity(ActivityUserCenter.class).setup().get();
        settle();
        click(center.findViewById(com.example.zhubaojie.mall.R.id.acti_uc_memberinfo_lay));
        Intent next = shadowOf(center).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityUserInfo.class, next).setup().get();
    }

    private static void edit(ActivityUserInfo a, int fieldId, String value) {
        click(a.findViewById(fieldId));
        // The latest dialog is found through its edit field and then that field's root view, so
        // the OK button is looked up in the same window as the field being filled.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set_userinfo_con_ev).getRootView();
        ((EditText) dialog.findViewById(R.id.dialog_set_userinfo_con_ev)).setText(value);
        click(dialog.findViewById(R.id.dialog_set_userinfo_ok));
    }

    /**
     * Depth-first walk that collects pickers in layout order; the birthday step relies on that
     * order being year, month, day.
     */
    private static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    private static void turn(NumberPicker p, int value) {
        int old = p.getValue();
        // NumberPicker.setValue does not notify its listener, so the listener the screen
        // registered is fetched from the shadow and called by hand with the old and new values.
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        logIn(MEMBER, PASSWORD);
        ActivityUserInfo a = fromUserCenter();
        assertEquals("1990-01-01", text(a, R.id.userinfo_lay_birth_tv));
        edit(a, R.id.userinfo_lay_name_tv, "小张");
        edit(a, R.id.userinfo_lay_desc_tv, "喜欢翡翠");
        click(a.findViewById(R.id.userinfo_lay_sex_tv));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.change_sextype_woman));

        click(a.findViewById(R.id.userinfo_lay_birth_tv));
        // The date picker lives in a dialog fragment tagged "birthday picker"; its AlertDialog
        // supplies both the wheels and the positive button.
        AlertDialog picker = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("birthday picker")).getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), wheels);
        turn(wheels.get(0), 1985);
        // The month wheel counts from zero here: value 4 comes out as "05" in the asserted
        // "1985-05-20".
        turn(wheels.get(1), 4);
        turn(wheels.get(2), 20);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1985-05-20", text(a, R.id.userinfo_lay_birth_tv));

        // Granted before the avatar flow so that a storage permission check there does not stop
        // the album pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a.findViewById(R.id.acti_userinfo_img_lay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.change_type_tuku));
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        save(picked);
        // Answers the album request with a file URI pointing at a real PNG; the screen must then
        // start a request whose action is the camera crop action.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test plays the crop app's part. It writes an image to touxiang.jpg in the zbjimg
        // cache directory and then returns RESULT_OK with an empty intent.
        save(new File(CacheUtil.getLocateCacheFileDirPath("zbjimg"), "touxiang.jpg"));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_lay_ok));

        click(a.findViewById(R.id.userinfo_sub_tv));
        Rec m = server.member("1");
        assertEquals("小张", m.s("member_truename"));
        assertEquals("喜欢翡翠", m.s("member_intro"));
        assertEquals("2", m.s("member_sex"));
        assertEquals("1985-05-20", m.s("member_birthday"));
        String avatar = m.s("member_avatar");
        // The avatar URL must contain "/files/", and the part from there on must be a key in the
        // server's uploaded files, which proves the image itself was uploaded. Without "/files/",
        // indexOf gives -1 and substring throws.
        assertTrue(avatar, server.files.containsKey(avatar.substring(avatar.indexOf("/files/"))));

        // A fresh screen reached the same way must show the saved values, with the sex code "2"
        // shown as 女.
        ActivityUserInfo again = fromUserCenter();
        assertEquals("小张", text(again, R.id.userinfo_lay_name_tv));
        assertEquals("喜欢翡翠", text(again, R.id.userinfo_lay_desc_tv));
        assertEquals("女", text(again, R.id.userinfo_lay_sex_tv));
        assertEquals("1985-05-20", text(again, R.id.userinfo_lay_birth_tv));
    }

    /**
     * Writes a small valid 40 by 40 PNG, so code that decodes the picked or cropped file gets a
     * real bitmap.
     */
    private static void save(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
