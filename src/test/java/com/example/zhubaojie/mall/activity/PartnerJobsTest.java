/*
 * Robolectric tests for the partner and agent flows, each driving real activities against the stub
 * shop server that AppTest provides. A test first shapes server records such as members, stores,
 * groups and orders, then logs in. It builds an activity with setup() and calls settle() after
 * each step that talks to the server. It then checks the screen, private fields read through
 * field(), the next started Intent, or the server records the app changed. The flows are a
 * partner's invited stores and their orders, the activation prompt, a group's rename, photo and
 * member list, quitting a group, and three sign-up paths whose Alipay fee step ends in a failure
 * alert.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.ixlera.mall.bean.HhrOrderList;
import com.example.ixlera.mall.bean.HhrSellerList;
import com.example.ixlera.mall.bean.MyGroupMember;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PartnerJobsTest extends AppTest {
    /**
     * Reads a private field by reflection so tests can inspect an activity's loaded lists and
     * adapter. getDeclaredField looks only at the object's own class, so a field declared in a
     * superclass is not found. Any reflection failure is rethrown unchecked, and because the cast
     * is unchecked, a wrong type shows up as a ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shortcut for the static builder using this test's server and order state "20", the state the
     * pay tests check for a paid order.
     */
    private Rec order(String storeId, String goodsId, String price, int num) {
        return order(server, storeId, goodsId, price, num, "20");
    }

    /** An order a buyer (member 1) placed and paid for one line of goods of a store. */
    static Rec order(stubserver.ShopServer server, String storeId, String goodsId, String price, int num, String state) {
        // The goods name is copied from the server's goods record so the order line matches the
        // catalog. order_amount is the given price, not price times num, and goods_num is stored
        // as a string.
        Rec g = server.find("goods", "goods_id", goodsId);
        // pay_sn is "P" plus the goods id, so two orders for the same goods share a pay_sn, while
        // order_id comes from the server's id counter.
        Rec o = Rec.of("order_id", server.nextId(), "pay_sn", "P" + goodsId, "buyer_id", "1", "store_id", storeId,
                "order_state", state, "order_amount", price, "add_time", stubserver.ShopServer.now(),
                "goods_list", java.util.Arrays.asList(Rec.of("goods_id", goodsId, "goods_name", g.s("goods_name"),
                        "goods_image", "{base}/img/g.png", "goods_price", price, "goods_num", String.valueOf(num))));
        // The order joins the server's live orders list, which is what later requests read. The
        // returned record is that same object, so callers can watch the app change its state.
        server.list("orders").add(o);
        return o;
    }

    @Test
    public void partnerSeesInvitedMerchantsAndTheirOrders() {
        // Member 1 is made an activated area agent, and members 2 and 3 name it as their inviter,
        // so their stores are what its seller list should return.
        server.member("1").set("is_area_agent", "1").set("activated_state", "1");
        server.member("2").set("inviter_id", "1");
        server.member("3").set("inviter_id", "1");
        // Stores 1 and 2 each get one paid order (goods 101 and 211), giving the two order rows
        // checked below.
        order("1", "101", "1299.00", 1);
        order("2", "211", "2599.00", 1);
        logIn(MEMBER, PASSWORD);
        // setup() runs the create, start and resume steps, and settle() follows so the requested
        // seller list is loaded before mSellerList is read.
        ActivityHhrSellerList sellers = Robolectric.buildActivity(ActivityHhrSellerList.class).setup().get();
        settle();
        List<HhrSellerList> stores = field(sellers, "mSellerList");
        assertEquals(2, stores.size());
        assertEquals("金福旗舰店", stores.get(0).getStore_name());
        assertEquals("星钻珠宝店", stores.get(1).getStore_name());
        ActivityHhrOrderList orders = Robolectric.buildActivity(ActivityHhrOrderList.class).setup().get();
        settle();
        List<HhrOrderList> list = field(orders, "mOrderList");
        assertEquals(2, list.size());
        // The expandable adapter has one group per order, so its group count must equal the loaded
        // list's size.
        assertEquals(2, ((android.widget.ExpandableListAdapter) field(orders, "mAdapter")).getGroupCount());
        // store 1's supply price for goods 101 is 1000.00
        HhrOrderList first = "1".equals(list.get(0).getStore_id()) ? list.get(0) : list.get(1);
        // The list's order is not relied on: the row for store 1 is picked by id, and its supplier
        // amount must be the supply price, not the 1299.00 sale price.
        assertEquals("1000.00", first.getSupplier_oamount());
    }

    @Test
    public void notYetActivatedAgentActivatesFromDashboardAtStepTwo() {
        // Store 1 becomes an unactivated global agency store before its owner logs in, so the
        // dashboard should block the poster entry.
        server.find("stores", "store_id", "1").set("agency_type", "global").set("activated_state", "0");
        logIn("13800000002", PASSWORD);
        ActivityStoreControl ctrl = Robolectric.buildActivity(ActivityStoreControl.class).setup().get();
        settle();
        // While the store is inactive, tapping the poster entry raises an alert instead of opening
        // the poster. The alert's positive button starts the sign-up screen.
        ctrl.findViewById(R.id.storectrl_dianpu_haibao_lay).performClick();
        assertEquals("请先激活店铺！", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(ctrl).getNextStartedActivity();
        assertEquals(ActivitySellerJoinAll.class.getName(), next.getComponent().getClassName());
        // Building the join screen from the captured Intent keeps the extras the dashboard set.
        // Those extras open it at step two, with step one hidden.
        ActivitySellerJoinAll join = Robolectric.buildActivity(ActivitySellerJoinAll.class, next).setup().get();
        settle();
        assertEquals(android.view.View.VISIBLE, join.findViewById(R.id.acti_sjrz_all_secondStep).getVisibility());
        assertEquals(android.view.View.GONE, join.findViewById(R.id.acti_sjrz_all_firststep).getVisibility());
    }

    /**
     * Shared setup for two tests: group 500 is owned by member 2 through store 1, members 2 and 1
     * both belong to it, and store 1 is marked as a senior_agent store.
     */
    private void groupOf2WithMember1() {
        server.list("agent_groups").add(Rec.of("group_id", "500", "group_name", "金福团队", "group_photo", "{base}/img/g.png",
                "owner_id", "2", "owner_store_id", "1", "reg_time", "1700000000", "open_time", "1700000000"));
        server.member("2").set("group_id", "500");
        server.member("1").set("group_id", "500");
        server.find("stores", "store_id", "1").set("agency_type", "senior_agent");
    }

    @Test
    public void ownerRenamesGroupChangesPhotoAndListsMembers() {
        groupOf2WithMember1();
        logIn("13800000002", PASSWORD);
        // The isQunzhu extra is set for this visit. The quitting test below builds the same screen
        // without it, and only then is the exit action used.
        ActivityMyGroupInfo info = Robolectric.buildActivity(ActivityMyGroupInfo.class,
                new Intent().putExtra("isQunzhu", true)).setup().get();
        settle();
        TextView name = info.findViewById(R.id.acti_my_group_name_tv);
        assertEquals("金福团队", name.getText().toString());
        // Clicking the name opens a text dialog, and OK takes the typed name. The server is only
        // checked after the submit click further down.
        name.performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.dialog_set_userinfo_con_ev)).setText("金福精英团");
        edit.findViewById(R.id.dialog_set_userinfo_ok).performClick();
        // saveCutInfo is handed a 20x20 bitmap as the cropped image, skipping the picker and crop
        // screens. The dialog it then shows must be confirmed before submitting.
        info.saveCutInfo(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_lay_ok).performClick();
        settle();
        info.findViewById(R.id.acti_my_group_sub_tv).performClick();
        settle();
        assertEquals("修改成功！", alertMessage());
        Rec group = server.find("agent_groups", "group_id", "500");
        assertEquals("金福精英团", group.s("group_name"));
        // The server keeps uploads under a /files/ path, so this shows the new photo was uploaded
        // and saved on the group.
        assertEquals(true, group.s("group_photo").contains("/files/"));

        ActivityMyGroupMember members = Robolectric.buildActivity(ActivityMyGroupMember.class).setup().get();
        settle();
        // Both group members are listed, with member 1 (MEMBER) in the second position.
        List<MyGroupMember> list = field(members, "mList");
        assertEquals(2, list.size());
        assertEquals(MEMBER, list.get(1).getMember_name());
    }

    @Test
    public void memberQuitsGroupWhenTheOwnerAgrees() {
        groupOf2WithMember1();
        logIn(MEMBER, PASSWORD);
        ActivityMyGroupInfo info = Robolectric.buildActivity(ActivityMyGroupInfo.class).setup().get();
        settle();
        assertEquals("金福团队", ((TextView) info.findViewById(R.id.acti_my_group_name_tv)).getText().toString());
        info.findViewById(R.id.acti_my_group_exit_tv).performClick();
        // Confirming the exit only files a request, so member 1 keeps group_id 500 until the owner
        // agrees.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("提交申请成功！", alertMessage());
        assertEquals("500", server.member("1").s("group_id"));
        // the owner: dashboard → 活动 shows the request; agreeing takes the member out
        logIn("13800000002", PASSWORD);
        ActivityStoreControl ctrl = Robolectric.buildActivity(ActivityStoreControl.class).setup().get();
        settle();
        ctrl.findViewById(R.id.storectrl_heigh_active_lay).performClick();
        ActivityMyGroupActive active = Robolectric.buildActivity(ActivityMyGroupActive.class, shadowOf(ctrl).getNextStartedActivity()).setup().get();
        settle();
        android.support.v7.widget.RecyclerView rv = active.findViewById(R.id.acti_my_group_active_rv);
        // The RecyclerView creates view holders only after a layout pass, so it is laid out at
        // full-screen size before row 0 is read. Its first two texts must be the requester and the
        // request type.
        rv.layout(0, 0, 1080, 1920);
        android.view.View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(java.util.Arrays.asList(MEMBER, "申请退群"), texts(row).subList(0, 2));
        // Agreeing removes member 1 from the group, setting its group_id to "0".
        row.findViewById(R.id.adapter_my_group_active_ok_tv).performClick();
        settle();
        assertEquals("0", server.member("1").s("group_id"));
        // A second layout pass rebinds row 0, so the updated request state is read from fresh
        // views.
        rv.layout(0, 0, 1080, 1920);
        row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已同意", ((TextView) row.findViewById(R.id.adapter_my_group_active_state_tv)).getText().toString());
    }

    /**
     * Sets a view's text directly, with no key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void becomeDealerGetsStoreAndPoster() {
        // Dealer sign-up runs three steps on one screen, and each step's layout is hidden once
        // that step is passed.
        ActivitySellerJoin join = Robolectric.buildActivity(ActivitySellerJoin.class).setup().get();
        // A 7-digit number is rejected with a toast before any code is requested.
        type(join, R.id.sjrz_firststep_sjh_et, "1390000");
        join.findViewById(R.id.sjrz_firststep_getyzm_tv).performClick();
        assertEquals("请输入正确的手机号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(join, R.id.sjrz_firststep_sjh_et, "13900000009");
        join.findViewById(R.id.sjrz_firststep_getyzm_tv).performClick();
        settle();
        // Types a code that cannot match the one sent: 111111 when the sent code is 000000,
        // otherwise 000000. This makes the wrong-code alert certain.
        type(join, R.id.sjrz_firststep_yzm_et, "000000".equals(server.lastSmsCode("13900000009")) ? "111111" : "000000");
        type(join, R.id.sjrz_firststep_pass_et, "abc123");
        join.findViewById(R.id.sjrz_firststep_next_tv).performClick();
        settle();
        assertEquals("验证码错误", alertMessage());
        // After a wrong code the first step stays on screen.
        assertEquals(android.view.View.VISIBLE, join.findViewById(R.id.acti_sjrz_firststep).getVisibility());
        // Retyping the server's own code, with the password still filled in, moves past step one.
        type(join, R.id.sjrz_firststep_yzm_et, server.lastSmsCode("13900000009"));
        join.findViewById(R.id.sjrz_firststep_next_tv).performClick();
        settle();
        assertEquals(android.view.View.GONE, join.findViewById(R.id.acti_sjrz_firststep).getVisibility());
        type(join, R.id.sjrz_secondstep_storename_et, "小周珠宝");
        // Submitting the store name creates a store owned by the new member with agency type
        // agent, found below through storeOf by member id.
        join.findViewById(R.id.sjrz_secondstep_next_tv).performClick();
        settle();
        assertEquals(android.view.View.GONE, join.findViewById(R.id.acti_sjrz_secondstep).getVisibility());
        Rec m = server.memberByName("13900000009");
        Rec store = storeOf(server, m.s("member_id"));
        assertEquals("小周珠宝", store.s("store_name"));
        assertEquals("agent", store.s("agency_type"));

        // The share action starts ActivityStoreHaibao with the new store's id as storeid.
        // Afterwards the server holds that store's poster file at the path checked below.
        join.findViewById(R.id.sjrz_thirdstep_share_tv).performClick();
        settle();
        Intent poster = shadowOf(join).getNextStartedActivity();
        assertEquals(ActivityStoreHaibao.class.getName(), poster.getComponent().getClassName());
        assertEquals(store.s("store_id"), poster.getStringExtra("storeid"));
        assertEquals(true, server.files.containsKey("/mallcache/upload/shop/store/" + store.s("store_id") + "/poster_" + store.s("store_id") + ".jpg"));

        // The last action leads to the store dashboard.
        join.findViewById(R.id.sjrz_thirdstep_storecenter_tv).performClick();
        settle();
        assertEquals(ActivityStoreControl.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the store whose member_id is the given member, which is how stores created during
     * sign-up are reached.
     */
    private static Rec storeOf(stubserver.ShopServer s, String memberId) {
        return s.find("stores", "member_id", memberId);
    }

    @Test
    public void nationwideDistributionRegistersFeeEndsUnpaidThenStoreOpens() {
        ActivitySellerJoinAll join = Robolectric.buildActivity(ActivitySellerJoinAll.class).setup().get();
        settle();
        type(join, R.id.sjrz_all_step_sjh_et, "13900000008");
        join.findViewById(R.id.sjrz_all_step_getyzm_tv).performClick();
        settle();
        type(join, R.id.sjrz_all_step_yzm_et, server.lastSmsCode("13900000008"));
        type(join, R.id.sjrz_all_step_pass_et, "abc123");
        // MEMBER is entered as the inviter, so the new member's inviter_id must come out as 1.
        type(join, R.id.sjrz_all_step_yjr_et, MEMBER);
        join.findViewById(R.id.sjrz_all_firststep_next_tv).performClick();
        settle();
        Rec m = server.memberByName("13900000008");
        assertEquals("1", m.s("inviter_id"));
        assertEquals(android.view.View.GONE, join.findViewById(R.id.acti_sjrz_all_firststep).getVisibility());

        // Choosing Alipay and paying the fee ends in the failure alert, and the member's
        // agent_activated_state stays "0".
        join.findViewById(R.id.sjrz_all_step_fksf_zfb).performClick();
        join.findViewById(R.id.sjrz_all_step_pay_tv).performClick();
        waitForAlert("支付宝付款失败！");
        assertEquals("支付宝付款失败！", alertMessage());
        assertEquals("0", m.s("agent_activated_state"));

        // The store-name step is opened directly, with stepnumber 3 and the new member's id as
        // extras.
        ActivitySellerJoinAll step3 = Robolectric.buildActivity(ActivitySellerJoinAll.class,
                new Intent().putExtra("stepnumber", 3).putExtra("userid", m.s("member_id"))).setup().get();
        settle();
        type(step3, R.id.sjrz_all_step_storename_et, "小吴的店");
        step3.findViewById(R.id.sjrz_all_step_storecenter_tv).performClick();
        settle();
        Rec store = storeOf(server, m.s("member_id"));
        assertEquals("小吴的店", store.s("store_name"));
        // The resulting store is a global agency store left unactivated, the same state the
        // activation-prompt test sets up by hand.
        assertEquals("global", store.s("agency_type"));
        assertEquals("0", store.s("activated_state"));
    }

    /**
     * Picks row 0 in the latest dialog's list. performItemClick with a null view still calls the
     * list's item click listener for that position.
     */
    private static void pickFirst() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView lv = d.findViewById(R.id.dialog_item_listview);
        lv.performItemClick(null, 0, 0);
    }

    @Test
    public void regionalPartnerAppliesFeeEndsUnpaidAndGetsPoster() throws Exception {
        ActivitySellerJoinHhr join = Robolectric.buildActivity(ActivitySellerJoinHhr.class).setup().get();
        // Polls at most 200 times, 10 ms apart (about two seconds), until the activity has filled
        // mQuyuList, which the region pickers below use. The bound keeps a list that never loads
        // from hanging the test.
        for (int i = 0; i < 200 && field(join, "mQuyuList") == null; i++) Thread.sleep(10);
        // Pressing next before a type is chosen is refused with a toast.
        join.findViewById(R.id.sjrz_hhr_firststep_next_tv).performClick();
        assertEquals("请选择代理类型", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        join.findViewById(R.id.sjrz_hhr_firststep_type_et).performClick();
        // Choosing the dialog's lv2 option is what yields agent_lv "2" on the server after
        // registration.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hhr_type_lv2_tv).performClick();
        type(join, R.id.sjrz_hhr_firststep_sjh_et, "13900000007");
        join.findViewById(R.id.sjrz_hhr_firststep_getyzm_tv).performClick();
        settle();
        type(join, R.id.sjrz_hhr_firststep_yzm_et, server.lastSmsCode("13900000007"));
        // Province, city and county are each set, in that order, to the first entry of their
        // picker dialog.
        join.findViewById(R.id.sjrz_hhr_firststep_sheng).performClick();
        pickFirst();
        join.findViewById(R.id.sjrz_hhr_firststep_shi).performClick();
        pickFirst();
        join.findViewById(R.id.sjrz_hhr_firststep_xian).performClick();
        pickFirst();
        type(join, R.id.sjrz_hhr_firststep_truename_et, "王五");
        join.findViewById(R.id.sjrz_hhr_firststep_next_tv).performClick();
        settle();
        // Registration makes the member an area agent of level 2, stores the typed real name, and
        // gives it an area_partner record with a province_id.
        Rec m = server.memberByName("13900000007");
        assertEquals("1", m.s("is_area_agent"));
        assertEquals("2", m.s("agent_lv"));
        assertEquals("王五", m.s("member_truename"));
        assertEquals(false, m.r("area_partner").s("province_id").isEmpty());
        assertEquals(android.view.View.GONE, join.findViewById(R.id.acti_sjrz_hhr_firststep).getVisibility());

        // The Alipay fee step fails like the other Alipay cases, and activated_state stays "0".
        join.findViewById(R.id.sjrz_hhr_secondstep_fksf_zfb).performClick();
        join.findViewById(R.id.sjrz_hhr_secondstep_next_tv).performClick();
        waitForAlert("支付宝付款失败！");
        assertEquals("支付宝付款失败！", alertMessage());
        assertEquals("0", m.s("activated_state"));

        // Even unpaid, this action starts ActivityStoreHaibao with type storehaibaotypeqyhhr. The
        // server then holds a member poster file whose name ends in _hhr.
        join.findViewById(R.id.sjrz_hhr_step_haibao_tv).performClick();
        settle();
        Intent poster = shadowOf(join).getNextStartedActivity();
        assertEquals(ActivityStoreHaibao.class.getName(), poster.getComponent().getClassName());
        assertEquals("storehaibaotypeqyhhr", poster.getStringExtra("storehaibaotype"));
        String id = m.s("member_id");
        assertEquals(true, server.files.containsKey("/mallcache/upload/shop/member/" + id + "/poster_" + id + "_hhr.jpg"));
    }
}
