/*
 * Walks a seller account through its store tools via the UI and checks each change in the
 * inherited server's tables. The tools covered are the dashboard, posters, store setup,
 * distribution categories, orders, goods management, hot ranking and commission withdrawal. Most
 * tests log in as SELLER and build the screen under test directly. dashboardController and next
 * cover screens reached by clicking through, and waitFor polls for work that finishes on
 * background threads. Rows in the goods list are reached through row, which forces a RecyclerView
 * layout, and list contents are read back through PartnerJobsTest.field.
 */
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
    /**
     * Login name of the seller account; the tests expect it to own store 1 and to be member 2,
     * whose balance the withdrawal test checks.
     */
    static final String SELLER = "13800000002";

    /**
     * The controller is returned, not just the activity, so a test can drive pause and resume
     * later to make the dashboard reload.
     */
    private ActivityController<ActivityStoreControl> dashboardController() {
        logIn(SELLER, PASSWORD);
        ActivityController<ActivityStoreControl> ctrl = Robolectric.buildActivity(ActivityStoreControl.class).setup();
        settle();
        return ctrl;
    }

    private ActivityStoreControl dashboard() {
        return dashboardController().get();
    }

    /**
     * Takes the intent the source activity last started, checks that it targets the expected
     * class, then builds and settles that activity from it. This fails fast if a click opened some
     * other screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Runs up to 300 rounds of settle plus a 10 ms sleep, at least about 3 seconds in total. It
     * returns silently on timeout, so every caller asserts the condition again afterwards.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            settle();
            Thread.sleep(10);
        }
    }

    @Test
    public void dashboardShowsStoreAndSeniorPartnerRequestReachesServer() {
        // Marks store 1 as an agent, the state in which the senior-partner entry is visible and a
        // promotion request can be sent.
        server.find("stores", "store_id", "1").set("agency_type", "agent");
        ActivityStoreControl ctrl = dashboard();
        assertEquals("金福旗舰店", ((TextView) ctrl.findViewById(R.id.storectrl_storename_tv)).getText().toString());
        assertEquals(View.VISIBLE, ctrl.findViewById(R.id.storectrl_height_hhr).getVisibility());
        ctrl.findViewById(R.id.storectrl_height_hhr).performClick();
        settle();
        assertEquals("提交成功！", alertMessage());
        assertEquals(1, server.list("promotion_requests").size());
        // The request is recorded and also promotes the store at once, from agent to senior_agent.
        assertEquals("senior_agent", server.find("stores", "store_id", "1").s("agency_type"));
    }

    @Test
    public void storeAndTeamPostersAreShownAndSaved() throws Exception {
        // Granting storage permissions up front keeps the save step from stopping at a runtime
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server.find("stores", "store_id", "1").set("agency_type", "agent");
        ActivityController<ActivityStoreControl> controller = dashboardController();
        ActivityStoreControl ctrl = controller.get();
        // The team-info section stays hidden while the store is still a plain agent.
        assertEquals(View.GONE, ctrl.findViewById(R.id.storectrl_group_info_lay).getVisibility());
        ctrl.findViewById(R.id.storectrl_dianpu_haibao_lay).performClick();
        settle();
        final ActivityStoreHaibao poster = next(ctrl, ActivityStoreHaibao.class);
        final ImageView img = poster.findViewById(R.id.acti_hb_banner_img);
        waitFor(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
        img.performLongClick();
        // A long press offers to save the poster; confirming writes it to disk on another thread
        // and reports the path in a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存到"));
        // The saved path is read from the toast by cutting off its fixed prefix, and a non-empty
        // file must exist there.
        String saved = ShadowToast.getTextOfLatestToast().substring("图片保存到".length());
        assertTrue(new File(saved).length() > 0);

        // the senior-partner team's poster
        ctrl.findViewById(R.id.storectrl_height_hhr).performClick();
        settle();
        // Pausing and resuming makes the dashboard reload, so it now shows the team section for
        // the newly promoted store.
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
        // An empty name is rejected by a toast before any request is sent, which is why no settle
        // follows the click.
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
        // Hands a 40x40 bitmap straight to saveCutInfo instead of going through the camera or
        // gallery, then confirms the image dialog to start the upload.
        set.saveCutInfo(android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_lay_ok).performClick();
        // The upload finishes off the main thread; it is done once store_label points under
        // /files/.
        waitFor(() -> store.s("store_label").contains("/files/"));
        assertTrue(store.s("store_label").contains("/files/"));

        // A new setup screen must load the saved name and QQ back from the server, not from the
        // old screen's fields.
        ActivityStoreSet again = Robolectric.buildActivity(ActivityStoreSet.class).setup().get();
        settle();
        assertEquals("金福精品店", ((TextView) again.findViewById(R.id.acti_storeset_name_ev)).getText().toString());
        assertEquals("20002", ((TextView) again.findViewById(R.id.acti_storeset_qq_ev)).getText().toString());

        ActivityStoreStyle style = Robolectric.buildActivity(ActivityStoreStyle.class).setup().get();
        settle();
        // Two taps to the right from the starting template, then submit, leave the store on
        // template id 2.
        style.findViewById(R.id.acti_store_style_right_view).performClick();
        style.findViewById(R.id.acti_store_style_right_view).performClick();
        style.findViewById(R.id.acti_store_style_sub_tv).performClick();
        settle();
        assertEquals("2", store.s("store_template_id"));
    }

    /**
     * Finds the right-hand button inside the given title bar, since several screens reuse the same
     * title bar layout.
     */
    private static View titleRight(Activity a, int titleBarId) {
        return a.findViewById(titleBarId).findViewById(R.id.my_titlebar_right_lay);
    }

    /**
     * Reads the name label of each direct child of the layout, in display order.
     */
    private static java.util.List<String> labels(android.view.ViewGroup lay) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < lay.getChildCount(); i++) {
            out.add(((TextView) lay.getChildAt(i).findViewById(R.id.fx_cg_name_tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void chosenDistributionCategoriesShowAfterReload() {
        server.find("stores", "store_id", "1").set("agency_type", "agent");
        logIn(SELLER, PASSWORD);
        ActivityFenxiaoCategory cats = Robolectric.buildActivity(ActivityFenxiaoCategory.class).setup().get();
        settle();
        titleRight(cats, R.id.acti_fxpl_titlebar).performClick();
        // Submitting with no category chosen is refused by an alert before anything is sent.
        assertEquals("请选择要经营的品类！", alertMessage());
        android.view.ViewGroup other = cats.findViewById(R.id.acti_fxcate_nochoose_lay);
        assertEquals(java.util.Arrays.asList("黄金", "钻石", "珍珠", "保税区"), labels(other));
        // Clicking a label in the not-chosen area selects that category. The categories are then
        // saved as ids 2 and 3, in the order they were tapped.
        StoreJobsTest.findText(other, "钻石").performClick();
        StoreJobsTest.findText(other, "珍珠").performClick();
        titleRight(cats, R.id.acti_fxpl_titlebar).performClick();
        settle();
        assertEquals("修改成功！", alertMessage());
        assertEquals(java.util.Arrays.asList("2", "3"), server.find("stores", "store_id", "1").l("agency_cats"));

        ActivityFenxiaoCategory again = Robolectric.buildActivity(ActivityFenxiaoCategory.class).setup().get();
        settle();
        // After a reload, the saved categories appear in the chosen area and the remaining two in
        // the other area, each in its original order.
        assertEquals(java.util.Arrays.asList("钻石", "珍珠"), labels(again.findViewById(R.id.acti_fxcate_choosed_lay)));
        assertEquals(java.util.Arrays.asList("黄金", "保税区"), labels(again.findViewById(R.id.acti_fxcate_nochoose_lay)));
    }

    @Test
    public void storeOrdersByStateWithCounts() {
        // Seeds four orders through PartnerJobsTest.order; only the three created with "1" as
        // first argument are expected to be counted for this seller's store.
        PartnerJobsTest.order(server, "1", "101", "1299.00", 1, "20");
        PartnerJobsTest.order(server, "1", "111", "399.00", 2, "20");
        PartnerJobsTest.order(server, "1", "301", "699.00", 1, "30");
        PartnerJobsTest.order(server, "2", "201", "12999.00", 1, "20");
        logIn(SELLER, PASSWORD);
        ActivityOrderFenxiao orders = Robolectric.buildActivity(ActivityOrderFenxiao.class).setup().get();
        settle();
        // The paid tab counts two orders, the two seeded with state "20" under "1"; the order
        // seeded under "2" is not counted.
        assertEquals("已付款(2)", ((TextView) orders.findViewById(R.id.fxdd_order_payed_radio)).getText().toString());
        assertEquals(2, ((java.util.List<?>) PartnerJobsTest.field(PartnerJobsTest.field(orders, "mFxOrderPayedFm"), "mOrderList")).size());
        orders.findViewById(R.id.fxdd_order_fahuoed_radio).performClick();
        settle();
        assertEquals("已发货(1)", ((TextView) orders.findViewById(R.id.fxdd_order_fahuoed_radio)).getText().toString());
        java.util.List<com.example.ixlera.mall.bean.FenxiaoOrderList> shipped =
                PartnerJobsTest.field(PartnerJobsTest.field(orders, "mFxOrderFhedFm"), "mOrderList");
        assertEquals(1, shipped.size());
        // The one shipped order is the 699.00 one, carrying a commission of 199.00 as worked out
        // by the server.
        assertEquals("699.00", shipped.get(0).getOrder_amount());
        assertEquals("199.00", shipped.get(0).getCommis_fee());
    }

    /**
     * The list is measured and laid out at a fixed 1080x8000 first, because a RecyclerView only
     * creates view holders during layout. Without this step, findViewHolderForAdapterPosition
     * would find nothing to return.
     */
    private static com.example.zhubaojie.mall.view.GmViewHolder row(ActivityGoodManage a, int position) {
        android.support.v7.widget.RecyclerView lv = a.findViewById(R.id.acti_good_mg_lv);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 8000);
        return (com.example.zhubaojie.mall.view.GmViewHolder) lv.findViewHolderForAdapterPosition(position);
    }

    private static java.util.List<String> goods(ActivityGoodManage a) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (com.example.ixlera.mall.bean.ShopGood g : PartnerJobsTest.<java.util.List<com.example.ixlera.mall.bean.ShopGood>>field(a, "mGoodList")) {
            out.add(g.getGoods_name());
        }
        return out;
    }

    /**
     * Opens the filter panel, picks a category by its label and a shelf state by view id, then
     * confirms and settles.
     */
    private static void filter(ActivityGoodManage a, String cat, int stateId) {
        a.findViewById(R.id.spgl_head_px_lay).performClick();
        settle();
        StoreJobsTest.findText(a.findViewById(R.id.good_mg_category_item_fl), cat).performClick();
        a.findViewById(stateId).performClick();
        a.findViewById(R.id.good_mg_category_ok_tv).performClick();
        settle();
    }

    @Test
    public void manageGoodsFilterShelveRecommendPriceAndRename() {
        // Store 1 becomes an agent for categories 1 and 3, which decides the three goods the
        // management list shows.
        server.find("stores", "store_id", "1").set("agency_type", "agent").set("agency_cats", java.util.Arrays.asList("1", "3"));
        logIn(SELLER, PASSWORD);
        ActivityGoodManage m = Robolectric.buildActivity(ActivityGoodManage.class).setup().get();
        settle();
        assertEquals(java.util.Arrays.asList("足金转运珠手链", "18K金锁骨链", "淡水珍珠项链"), goods(m));
        // Row 1 is goods 111; its shelf button takes it off sale, so goods_state becomes 0.
        row(m, 1).mGoodSubTv.performClick();
        settle();
        assertEquals("0", server.find("goods", "goods_id", "111").s("goods_state"));
        filter(m, "黄金", R.id.acti_good_mg_statedown_tv);
        // Category 黄金 combined with the off-shelf state now matches only goods 111, so that good
        // moves to row 0 and is put back on sale from there.
        assertEquals(java.util.Arrays.asList("18K金锁骨链"), goods(m));
        row(m, 0).mGoodSubTv.performClick();
        settle();
        assertEquals("1", server.find("goods", "goods_id", "111").s("goods_state"));
        filter(m, "全部", R.id.acti_good_mg_stateall_tv);
        assertEquals(3, goods(m).size());

        row(m, 1).mRecommTv.performClick();
        settle();
        assertEquals("1", server.find("goods", "goods_id", "111").s("store_recommend"));

        row(m, 1).mGoodNameTv.performClick();
        settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_okcancel_edit)).setText("18K金锁骨链 新款");
        dialog.findViewById(R.id.edit_okcancel_ok).performClick();
        settle();
        assertEquals("18K金锁骨链 新款", server.find("goods", "goods_id", "111").s("goods_name"));

        row(m, 1).mGoodPcChangeTv.performClick();
        settle();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_linear_okcancel_edit)).setText("200");
        dialog.findViewById(R.id.edit_linear_okcancel_ok).performClick();
        // A price below the minimum, 200 here against a floor of 345.00, is refused by a toast
        // without a request; 499 is accepted and stored as 499.00.
        assertEquals("价格不得少于345.00", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.edit_linear_okcancel_edit)).setText("499");
        dialog.findViewById(R.id.edit_linear_okcancel_ok).performClick();
        settle();
        assertEquals("499.00", server.find("goods", "goods_id", "111").s("goods_price"));

        row(m, 0).mCheckIv.performClick();
        row(m, 2).mCheckIv.performClick();
        settle();
        m.findViewById(R.id.good_mg_bot_lay_submit).performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_allchange_okcancel_edit)).setText("50");
        // The batch price change applies 50 to the ticked rows 0 and 2. Goods 111 in row 1 was not
        // ticked, so it keeps the 499.00 set above.
        dialog.findViewById(R.id.dialog_allchange_okcancel_price).performClick();
        settle();
        assertEquals("1500.00", server.find("goods", "goods_id", "101").s("goods_price"));
        assertEquals("1650.00", server.find("goods", "goods_id", "102").s("goods_price"));
        assertEquals("750.00", server.find("goods", "goods_id", "301").s("goods_price"));
        assertEquals("499.00", server.find("goods", "goods_id", "111").s("goods_price"));
    }

    @Test
    public void batchOffShelfOnAllListMarksTickedGoodsOffShelf() {
        logIn(SELLER, PASSWORD);
        ActivityGoodManage m = Robolectric.buildActivity(ActivityGoodManage.class).setup().get();
        settle();
        row(m, 0).mCheckIv.performClick();
        row(m, 2).mCheckIv.performClick();
        settle();
        m.findViewById(R.id.good_mg_bot_lay_submit).performClick();
        // Batch off-shelf on the unfiltered list: the ticked rows 0 and 2 change state, while row
        // 1 still shows it is on sale.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_allchange_okcancel_down).performClick();
        settle();
        assertEquals("0", server.find("goods", "goods_id", "101").s("goods_state"));
        assertEquals("0", server.find("goods", "goods_id", "301").s("goods_state"));
        assertEquals("已下架", row(m, 0).mGoodStateTv.getText().toString());
        assertEquals("销售中", row(m, 1).mGoodStateTv.getText().toString());
        assertEquals("已下架", row(m, 2).mGoodStateTv.getText().toString());
    }

    @Test
    public void hotSellerRankingFromDashboardListsBestSellersFirst() {
        ActivityStoreControl ctrl = dashboard();
        ctrl.findViewById(R.id.storectrl_hot_paihang_lay).performClick();
        ActivityHotPaihang hot = next(ctrl, ActivityHotPaihang.class);
        // The ranking list must come back ordered by sales, best seller first.
        java.util.List<com.example.ixlera.mall.bean.Good> list = PartnerJobsTest.field(hot, "mGoodList");
        assertEquals("18K金锁骨链", list.get(0).getGoods_name());
        assertEquals("足金转运珠手链", list.get(1).getGoods_name());
        assertEquals("淡水珍珠项链", list.get(2).getGoods_name());
    }

    @Test
    public void dealerWithdrawsCommissionFromDashboard() {
        // Credits 800 of commission to member 2 and adds a default bank card, so the withdrawal
        // form has both a balance and a destination.
        server.accountLog(server.member("2"), 800, "commission", "分销佣金");
        server.list("cards").add(stubserver.Rec.of("card_id", "901", "member_id", "2", "card_type", "1", "card_name", "工商银行",
                "account_id", "6222000033334444", "account_hold", "李四", "is_default", "1"));
        ActivityStoreControl ctrl = dashboard();
        ctrl.findViewById(R.id.storectrl_yongjin_tixian_lay).performClick();
        ActivityWithdrawals wd = next(ctrl, ActivityWithdrawals.class);
        ((TextView) wd.findViewById(R.id.fenxiao_hhr_yjtx_jine_et)).setText("500");
        wd.findViewById(R.id.fenxiao_hhr_yjtx_tx_tv).performClick();
        settle();
        assertEquals("提交成功！", alertMessage());
        // Withdrawing 500 from the 800 credited leaves 300.00 available, and the withdrawal is
        // recorded with type agency.
        assertEquals("300.00", server.member("2").s("available_predeposit"));
        assertEquals("agency", server.list("withdrawals").get(0).s("wd_type"));
    }
}
