package com.example.zhubaojie.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SellerJobsTest extends AppTest {
    static final String SELLER = "13800000002";

    private ActivityController<ActivityStoreControl> dashboardController() {
        logIn(SELLER, PASSWORD);
        ActivityController<ActivityStoreControl> ctrl = Robolectric.buildActivity(ActivityStoreControl.class).setup();
        settle();
        return ctrl;
    }

    private ActivityStoreControl dashboard() {
        return dashboardController().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            settle();
            Thread.sleep(10);
        }
    }

    @Test
    public void dashboardShowsStoreAndSeniorPartnerRequestReachesServer() {
        server.find("stores", "store_id", "1").set("agency_type", "agent");
        ActivityStoreControl ctrl = dashboard();
        assertEquals("金福旗舰店", ((TextView) ctrl.findViewById(R.id.storectrl_storename_tv)).getText().toString());
        assertEquals(View.VISIBLE, ctrl.findViewById(R.id.storectrl_height_hhr).getVisibility());
        ctrl.findViewById(R.id.storectrl_height_hhr).performClick();
        settle();
        assertEquals("提交成功！", alertMessage());
        assertEquals(1, server.list("promotion_requests").size());
        assertEquals("senior_agent", server.find("stores", "store_id", "1").s("agency_type"));
    }

    @Test
    public void storeAndTeamPostersAreShownAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server.find("stores", "store_id", "1").set("agency_type", "agent");
        ActivityController<ActivityStoreControl> controller = dashboardController();
        ActivityStoreControl ctrl = controller.get();
        ctrl.findViewById(R.id.storectrl_dianpu_haibao_lay).performClick();
        settle();
        final ActivityStoreHaibao poster = next(ctrl, ActivityStoreHaibao.class);
        final ImageView img = poster.findViewById(R.id.acti_hb_banner_img);
        waitFor(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
        img.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存到"));
        String saved = ShadowToast.getTextOfLatestToast().substring("图片保存到".length());
        assertTrue(new File(saved).length() > 0);

        // the senior-partner team's poster
        ctrl.findViewById(R.id.storectrl_height_hhr).performClick();
        settle();
        controller.pause().resume();
        settle();
        assertEquals(View.VISIBLE, ctrl.findViewById(R.id.storectrl_group_info_lay).getVisibility());
        ctrl.findViewById(R.id.storectrl_heigh_haibao_lay).performClick();
        settle();
        ActivityMyGroupHaibao team = next(ctrl, ActivityMyGroupHaibao.class);
        final ImageView teamImg = team.findViewById(R.id.acti_hb_banner_img);
        waitFor(() -> teamImg.getDrawable() != null);
        assertNotNull(teamImg.getDrawable());
    }

    @Test
    public void storeSetupSavesNameQqLogoAndTemplate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        logIn(SELLER, PASSWORD);
        ActivityStoreSet set = Robolectric.buildActivity(ActivityStoreSet.class).setup().get();
        settle();
        android.widget.EditText name = set.findViewById(R.id.acti_storeset_name_ev);
        assertEquals("金福旗舰店", name.getText().toString());
        name.setText("");
        set.findViewById(R.id.acti_storeset_sub_tv).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        name.setText("金福精品店");
        ((TextView) set.findViewById(R.id.acti_storeset_qq_ev)).setText("20002");
        set.findViewById(R.id.acti_storeset_sub_tv).performClick();
        settle();
        final stubserver.Rec store = server.find("stores", "store_id", "1");
        assertEquals("金福精品店", store.s("store_name"));
        assertEquals("20002", store.s("store_qq"));

        set.findViewById(R.id.acti_storeset_img_lay).performClick();
        set.saveCutInfo(android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_lay_ok).performClick();
        waitFor(() -> store.s("store_label").contains("/files/"));
        assertTrue(store.s("store_label").contains("/files/"));

        ActivityStoreSet again = Robolectric.buildActivity(ActivityStoreSet.class).setup().get();
        settle();
        assertEquals("金福精品店", ((TextView) again.findViewById(R.id.acti_storeset_name_ev)).getText().toString());
        assertEquals("20002", ((TextView) again.findViewById(R.id.acti_storeset_qq_ev)).getText().toString());

        ActivityStoreStyle style = Robolectric.buildActivity(ActivityStoreStyle.class).setup().get();
        settle();
        style.findViewById(R.id.acti_store_style_right_view).performClick();
        style.findViewById(R.id.acti_store_style_right_view).performClick();
        style.findViewById(R.id.acti_store_style_sub_tv).performClick();
        settle();
        assertEquals("2", store.s("store_template_id"));
    }
}
