/*
 * Drives the order details screen and the screens it opens (delivery steps, review and refund)
 * against the test server, after putting orders into a state with the base class helpers buy,
 * paid, shipped and received. Each test creates its orders through those server calls, logs in,
 * builds ActivityOrderDetails with Robolectric and clicks through the screens. It then checks both
 * the shown texts and the server's records. A settle or settleShown call follows each step that
 * starts server work or opens a dialog, because the assertions read results that arrive only after
 * the main looper runs.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

public class OrderDetailsJobsTest extends OrderJobsBase {
    /**
     * Opens the details screen for one order, passing its order_id under the extra "orderddbh";
     * settleShown lets the loaded details and goods rows lay out before callers read any text.
     */
    private ActivityOrderDetails details(Rec order) {
        ActivityOrderDetails a = Robolectric.buildActivity(ActivityOrderDetails.class,
                new Intent().putExtra("orderddbh", order.s("order_id"))).setup().get();
        settleShown();
        return a;
    }

    /**
     * Casts to TextView, so the id must name a text view or the cast throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Both goods of store 1 in one order, received. */
    private Rec twoGoodsReceived() {
        // cart_id is a JSON array of "goodsId|num" entries and ifcart is "0", so goods 101 x1 and
        // 301 x2 are bought directly; the call returns the pay_sn, which finds the one new order.
        String paySn = api("api.order.create_order", "cart_id", "[\"101|1\",\"301|2\"]", "ifcart", "0", "address_id", "1").s("result");
        return received(server.find("orders", "pay_sn", paySn));
    }

    @Test
    public void detailsShowGoodsTotalsAddressAndExpressSteps() {
        // The order is created and taken to received before login, through the server API rather
        // than the app.
        Rec order = twoGoodsReceived();
        logIn(MEMBER, PASSWORD);
        ActivityOrderDetails a = details(order);
        assertEquals(order.s("order_sn"), text(a, R.id.order_details_ddbh_tv));
        // Names come back in drawing order, so this also checks that goods 101 is listed above
        // goods 301.
        assertEquals(Arrays.asList("足金转运珠手链", "淡水珍珠项链"), texts(a.getWindow().getDecorView(), R.id.adapter_orderdetails_good_name));
        // The expected total is the sum of both goods lines with no freight, so the goods total
        // and the grand total match.
        assertEquals("¥2697.00", text(a, R.id.acti_order_goodalljine_tv));
        assertEquals("¥0.00", text(a, R.id.acti_order_yunfei_tv));
        assertEquals("¥2697.00", text(a, R.id.acti_order_alljine_tv));
        assertEquals("张三", text(a, R.id.order_details_shr_tv));
        assertEquals("广东省 深圳市 罗湖区 人民南路1号", text(a, R.id.order_details_dz_tv));
        assertEquals("顺丰速运", text(a, R.id.acti_order_wuliustyle_tv));
        // The courier and signer come from shipped() and received(), which ran before the screen
        // was built.
        assertEquals("物流信息：已签收，签收人：张三", text(a, R.id.order_details_wuliu_tv));

        a.findViewById(R.id.order_details_wuliu_lay).performClick();
        // The delivery screen is built from the intent the click recorded, so it gets whatever
        // extras the details screen put in.
        ActivityLatestDeliver deliver = Robolectric.buildActivity(ActivityLatestDeliver.class, shadowOf(a).getNextStartedActivity()).setup().get();
        settleShown();
        List<String> steps = texts(deliver.getWindow().getDecorView(), R.id.adapter_latest_deliver_info_tv);
        assertEquals(2, steps.size());
        // shipped() registered waybill "SF" + order_id, so one of the two steps must name that
        // courier and waybill.
        assertEquals(true, String.join("|", steps).contains("顺丰速运 运单号 SF" + order.s("order_id")));
    }

    @Test
    public void reviewSavesStarsTextAndAnonymity() {
        Rec order = twoGoodsReceived();
        logIn(MEMBER, PASSWORD);
        ActivityOrderDetails a = details(order);
        a.findViewById(R.id.acti_orderdetails_pinglun).performClick();
        // The review screen is started for a result, so the details screen can react when the
        // review is saved.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        ActivityOrderComment c = Robolectric.buildActivity(ActivityOrderComment.class, started.intent).setup().get();
        View root = c.getWindow().getDecorView();
        // all() returns views in drawing order, so get(0) is the first goods row's five-star and
        // get(1) the second row's three-star; the scores 5 and 3 checked below come from these
        // clicks.
        all(root, R.id.acti_order_comment_goodstar_five).get(0).performClick();
        all(root, R.id.acti_order_comment_goodstar_three).get(1).performClick();
        ((EditText) all(root, R.id.acti_order_comment_ev).get(0)).setText("很漂亮");
        ((EditText) all(root, R.id.acti_order_comment_ev).get(1)).setText("光泽一般");
        c.findViewById(R.id.acti_order_comment_niming_lay).performClick(); // anonymous by default: now signed
        c.findViewById(R.id.acti_order_comment_fw_good_four).performClick();
        c.findViewById(R.id.acti_order_comment_sub_tv).performClick();
        // The submit posts to the server; settle lets the reply raise the success dialog before
        // its message is read.
        settle();
        assertEquals("评论成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The screen must set RESULT_OK only after the success dialog is dismissed.
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        List<Rec> reviews = server.list("comments");
        // The two newest comments are this order's two reviews, but the order in which they are
        // saved is not fixed, so they are swapped until first holds goods 101.
        Rec first = reviews.get(reviews.size() - 2), second = reviews.get(reviews.size() - 1);
        if (!"101".equals(first.s("geval_goodsid"))) {
            Rec t = first;
            first = second;
            second = t;
        }
        assertEquals(Arrays.asList("101", "5", "很漂亮", "0"), Arrays.asList(first.s("geval_goodsid"), first.s("geval_scores"), first.s("geval_content"), first.s("geval_isanonymous")));
        assertEquals(Arrays.asList("301", "3", "光泽一般", "0"), Arrays.asList(second.s("geval_goodsid"), second.s("geval_scores"), second.s("geval_content"), second.s("geval_isanonymous")));
        // order is not fetched again, so this assertion relies on the server updating the same
        // record that server.find returned.
        assertEquals("1", order.s("evaluation_state"));

        // Opens the details page of goods 301 and its comments tab, to check the saved text
        // reaches the public review list.
        ActivityGoodDetails good = Robolectric.buildActivity(ActivityGoodDetails.class, new Intent().putExtra("goodid", "301")).setup().get();
        settleShown();
        good.findViewById(R.id.acti_gooddetails_title_com_tv).performClick();
        settleShown();
        assertEquals(true, texts(good.getWindow().getDecorView(), R.id.adapter_good_comment_content).contains("光泽一般"));
    }

    @Test
    public void reviewWithoutTextIsRefused() {
        Rec order = twoGoodsReceived();
        logIn(MEMBER, PASSWORD);
        // Each String[] holds a goods id and an empty second entry; the list is copied into an
        // ArrayList so it travels as a Serializable extra.
        List<String[]> goods = Arrays.asList(new String[]{"101", ""}, new String[]{"301", ""});
        ActivityOrderComment c = Robolectric.buildActivity(ActivityOrderComment.class, new Intent()
                .putExtra("orderid", order.s("order_id")).putExtra("gooditem", new java.util.ArrayList<>(goods))).setup().get();
        // Submitting with both text fields empty must stop at a toast, and no review reaches the
        // server.
        c.findViewById(R.id.acti_order_comment_sub_tv).performClick();
        settle();
        assertEquals("请输入评论内容！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("0", order.s("evaluation_state"));
    }

    @Test
    public void refundRequestSendsReasonAndMovesOrderToRefunds() throws Exception {
        // The order of goods 211 is paid but not shipped.
        Rec order = paid(buy("211", 1));
        logIn(MEMBER, PASSWORD);
        ActivityOrderDetails a = details(order);
        a.findViewById(R.id.acti_orderdetails_refundment).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The order's amount is passed to the refund screen as a string extra.
        assertEquals(order.s("order_amount"), started.getStringExtra("orderddjine"));
        ActivityOrderRefundment r = Robolectric.buildActivity(ActivityOrderRefundment.class, started).setup().get();
        settleShown();
        r.findViewById(R.id.order_refundment_reason_tv).performClick();
        // The reasons popup is kept in the private field mReasonPopup, read by reflection;
        // renaming the field makes getDeclaredField throw.
        Field shown = ActivityOrderRefundment.class.getDeclaredField("mReasonPopup");
        shown.setAccessible(true);
        PopupWindow popup = (PopupWindow) shown.get(r);
        ListView reasons = (ListView) popup.getContentView().findViewById(R.id.popup_lay_tuikuan_lv);
        // Position 7 must be the reason checked on the next line; reordering the reasons list
        // breaks this test.
        reasons.performItemClick(null, 7, 7);
        assertEquals("不想买了", text(r, R.id.order_refundment_reason_tv));
        r.findViewById(R.id.acti_order_refundment_sub_tv).performClick();
        // Submitting asks for confirmation first; only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("1", "1", "不想买了"), Arrays.asList(order.s("lock_state"), order.s("refund_state"), order.s("refund_cause")));
        // Listing with state "100" must return exactly one entry, the order just put into refund.
        assertEquals(1, ((java.util.Map<?, ?>) api("api.order.get_orders", "state", "100").get("result")).size());
    }

    /**
     * Cancel and confirm-receipt each raise two alert dialogs in turn; each is accepted and
     * settled before the next one is fetched, or getLatestAlertDialog would return the first one
     * again.
     */
    private static void confirmTwice() {
        for (int i = 0; i < 2; i++) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settleShown();
        }
    }

    /**
     * Reads the server's order count for one state code as an int.
     */
    private int count(String state) {
        return api("api.order.get_order_num", "state", state).i("result");
    }

    @Test
    public void cancelAndConfirmReceiptFromDetailsChangeStateAndCounts() {
        Rec unpaid = buy("111", 1), sent = shipped(buy("301", 1));
        logIn(MEMBER, PASSWORD);
        // Before any action: one unpaid order under "10", one shipped order under "30", none under
        // "101".
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(count("10"), count("30"), count("101")));
        ActivityOrderDetails a = details(unpaid);
        a.findViewById(R.id.acti_orderdetails_cancel).performClick();
        confirmTwice();
        assertEquals("0", unpaid.s("order_state"));
        assertEquals("已取消", text(a, R.id.order_details_ddstate_tv));
        // After the cancel, the screen updates its state text and hides the cancel button without
        // being rebuilt.
        assertEquals(View.GONE, a.findViewById(R.id.acti_orderdetails_cancel).getVisibility());

        ActivityOrderDetails b = details(sent);
        b.findViewById(R.id.acti_orderdetails_shouhuo).performClick();
        confirmTwice();
        assertEquals("40", sent.s("order_state"));
        assertEquals(View.GONE, b.findViewById(R.id.acti_orderdetails_shouhuo).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.acti_orderdetails_pinglun).getVisibility());
        // The cancel empties "10"; confirming receipt moves the shipped order out of "30" and
        // makes "101" count one.
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(count("10"), count("30"), count("101")));
    }
}
