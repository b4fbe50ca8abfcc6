/*
 * Runs shipping address flows between the address list ActivityShDizhi and the editor
 * ActivityShdzAddUpdate. Each activity is built on its own, so the list's start-for-result is
 * turned into an editor by hand. The editor's result code and intent are then handed back to the
 * list, which reloads from the server. Each test checks both the stub server's addresses list and
 * the names the list shows.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressJobsTest extends OrderJobsBase {
    private ActivityShDizhi addresses() {
        ActivityShDizhi a = Robolectric.buildActivity(ActivityShDizhi.class).setup().get();
        settleShown();
        return a;
    }

    private static List<String> names(Activity a) {
        return texts(a.getWindow().getDecorView(), R.id.adapter_shdz_name_tv);
    }

    /** Opens the edit screen the list started, waits for the area data it reads in the background. */
    private static ActivityShdzAddUpdate editor(Activity from) throws Exception {
        // The editor is built from the intent the list started for a result, so it receives the
        // same extras the list passed.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ActivityShdzAddUpdate e = Robolectric.buildActivity(ActivityShdzAddUpdate.class, started.intent).setup().get();
        Field areas = ActivityShdzAddUpdate.class.getDeclaredField("mQuyuList");
        areas.setAccessible(true);
        // Polls the private mQuyuList field by reflection up to 200 times with 5 ms sleeps, about
        // one second in all; if the field stays null the loop simply ends.
        for (int i = 0; i < 200 && areas.get(e) == null; i++) Thread.sleep(5);
        settleShown();
        return e;
    }

    private static void pick(ActivityShdzAddUpdate e, int... positions) throws Exception {
        e.findViewById(R.id.acti_shdzadd_quyu_tv).performClick();
        // The area popup is a private field, so it is read by reflection to reach its list view.
        Field popup = ActivityShdzAddUpdate.class.getDeclaredField("mChooseAreaPopup");
        popup.setAccessible(true);
        ListView list = (ListView) ((PopupWindow) popup.get(e)).getContentView().findViewById(R.id.popup_choose_area_lv);
        // Clicks one position per level in turn, so each position is relative to the level
        // currently shown; for example 0, 1, 1 yields 广东省 深圳市 福田区.
        for (int p : positions) list.performItemClick(null, p, p);
    }

    private static void submit(ActivityShdzAddUpdate e, Activity list) {
        e.findViewById(R.id.acti_shdzadd_sub_tv).performClick();
        settle();
        // Submitting asks for confirmation, and the positive button is pressed to go on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Hands the editor's result back to the list as if the editor had closed. The Intent
        // naming ActivityShdzAddUpdate lets Robolectric match the earlier start-for-result request
        // and its request code.
        shadowOf(list).receiveResult(new Intent(list, ActivityShdzAddUpdate.class),
                shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        settleShown();
    }

    @Test
    public void addingDefaultAddressWithAreaPickerReachesServerAndList() throws Exception {
        logIn(MEMBER, PASSWORD);
        ActivityShDizhi a = addresses();
        assertEquals(Arrays.asList("张三"), names(a));
        a.findViewById(R.id.acti_shdz_add_tv).performClick();
        ActivityShdzAddUpdate e = editor(a);
        ((EditText) e.findViewById(R.id.acti_shdzadd_shr_ev)).setText("王五");
        ((EditText) e.findViewById(R.id.acti_shdzadd_lxfs_ev)).setText("13700000003");
        pick(e, 0, 1, 1);
        assertEquals("广东省 深圳市 福田区", ((TextView) e.findViewById(R.id.acti_shdzadd_quyu_tv)).getText().toString());
        ((EditText) e.findViewById(R.id.acti_shdzadd_dz_ev)).setText("科技园1栋");
        e.findViewById(R.id.acti_shdzadd_moren_lay).performClick();
        submit(e, a);
        // The new address is appended after the seeded one at index 1 with is_default "1". The
        // seeded address loses its default flag, and the list puts the new default first.
        Rec added = server.list("addresses").get(1);
        // For the area chosen above, area_id is 440300 and city_id is 440304.
        assertEquals(Arrays.asList("王五", "13700000003", "440300", "440304", "科技园1栋", "1"), Arrays.asList(added.s("true_name"),
                added.s("mob_phone"), added.s("area_id"), added.s("city_id"), added.s("address"), added.s("is_default")));
        assertEquals("0", server.list("addresses").get(0).s("is_default"));
        assertEquals(Arrays.asList("王五", "张三"), names(a));
        // The list line joins the area text and the street address with no separator.
        assertEquals("广东省 深圳市 福田区科技园1栋", texts(a.getWindow().getDecorView(), R.id.adapter_shdz_dizhi_tv).get(0));
    }

    @Test
    public void editSetDefaultAndDeleteReachServerAndList() throws Exception {
        server.list("addresses").add(Rec.of("address_id", "2", "member_id", "1", "true_name", "李四", "mob_phone", "13900000002",
                "tel_phone", "", "area_id", "110100", "city_id", "110105", "area_info", "北京市 北京市 朝阳区", "address", "建国路8号", "is_default", "0"));
        logIn(MEMBER, PASSWORD);
        ActivityShDizhi a = addresses();
        assertEquals(Arrays.asList("张三", "李四"), names(a));

        // Tapping the second row's default switch makes 李四 the default on the server, and the list
        // reorders with that address first.
        all(a.getWindow().getDecorView(), R.id.adapter_shdz_moren_lay).get(1).performClick();
        settleShown();
        assertEquals("1", server.find("addresses", "address_id", "2").s("is_default"));
        assertEquals(Arrays.asList("李四", "张三"), names(a));

        all(a.getWindow().getDecorView(), R.id.adapter_shdz_edit_tv).get(0).performClick();
        settle();
        // After the reorder, row 0 is 李四, so the editor opens on that address with its stored area
        // text.
        ActivityShdzAddUpdate e = editor(a);
        assertEquals("北京市 北京市 朝阳区", ((TextView) e.findViewById(R.id.acti_shdzadd_quyu_tv)).getText().toString().trim());
        ((EditText) e.findViewById(R.id.acti_shdzadd_shr_ev)).setText("李四四");
        submit(e, a);
        assertEquals("李四四", server.find("addresses", "address_id", "2").s("true_name"));
        assertEquals(Arrays.asList("李四四", "张三"), names(a));

        // Deletes row 1, which is now 张三, after confirming; one address is left on the server and
        // in the list.
        all(a.getWindow().getDecorView(), R.id.adapter_shdz_delete_tv).get(1).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleShown();
        assertEquals(1, server.list("addresses").size());
        assertEquals(Arrays.asList("李四四"), names(a));
    }

    @Test
    public void emptyNameOrPhoneIsRefused() throws Exception {
        logIn(MEMBER, PASSWORD);
        ActivityShDizhi a = addresses();
        a.findViewById(R.id.acti_shdz_add_tv).performClick();
        ActivityShdzAddUpdate e = editor(a);
        ((EditText) e.findViewById(R.id.acti_shdzadd_lxfs_ev)).setText("13700000003");
        e.findViewById(R.id.acti_shdzadd_sub_tv).performClick();
        // Only the phone is filled at this point, so the missing name is what gets reported.
        assertEquals("请输入收货人姓名!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) e.findViewById(R.id.acti_shdzadd_shr_ev)).setText("王五");
        ((EditText) e.findViewById(R.id.acti_shdzadd_lxfs_ev)).setText("");
        e.findViewById(R.id.acti_shdzadd_sub_tv).performClick();
        settle();
        assertEquals("请输入收货人的手机号!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither refused submit may add an address on the server.
        assertEquals(1, server.list("addresses").size());
    }
}
