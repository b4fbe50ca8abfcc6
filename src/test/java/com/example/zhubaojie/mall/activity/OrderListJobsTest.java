/*
 * Exercises the "my orders" screen, whose ViewPager shows one page per order state, plus the
 * refund list and the payment path that starts from a list row. Orders are brought into each state
 * through the server API before login. The tab helper switches pages and reads each shown row as
 * "store state". Actions on a row go through two alert dialogs, accepted one after the other. The
 * tests then check that rows move between tabs and that the server's order_state changes to match.
 */
package com.example.zhubaojie.mall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderListJobsTest extends OrderJobsBase {
    /**
     * The "orderstate" extra holds the state code the screen opens with.
     */
    private ActivityMyOrder myOrders(String state) {
        ActivityMyOrder a = Robolectric.buildActivity(ActivityMyOrder.class, new Intent().putExtra("orderstate", state)).setup().get();
        settleShown();
        return a;
    }

    /** The shown tab's orders, as "store state" lines. */
    private static List<String> tab(ActivityMyOrder a, int index) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.acti_my_order_vp);
        vp.setCurrentItem(index);
        settleShown();
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
        List<String> stores = texts(page, R.id.adapter_order_child_sjmc), states = texts(page, R.id.adapter_order_child_state);
        for (int i = 0; i < stores.size(); i++) stores.set(i, stores.get(i) + " " + states.get(i));
        return stores;
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleShown();
    }

    @Test
    public void eachTabListsTheOrdersInItsState() {
        // One order at each stage, created in this order: goods 111, 211, 301, then 101.
        buy("111", 1);
        paid(buy("211", 1));
        shipped(buy("301", 1));
        received(buy("101", 1));
        logIn(MEMBER, PASSWORD);
        ActivityMyOrder a = myOrders("99");
        // The all tab lists orders newest first, so goods 101 (finished) comes first and goods 111
        // (to pay) comes last.
        assertEquals(Arrays.asList("金福旗舰店 已完成", "金福旗舰店 待收货", "星钻珠宝店 待发货", "金福旗舰店 待付款"), tab(a, 0));
        assertEquals(Collections.singletonList("金福旗舰店 待付款"), tab(a, 1));
        assertEquals(Collections.singletonList("星钻珠宝店 待发货"), tab(a, 2));
        assertEquals(Collections.singletonList("金福旗舰店 待收货"), tab(a, 3));
        assertEquals(Collections.singletonList("金福旗舰店 已完成"), tab(a, 4));
    }

    @Test
    public void cancellingUnpaidOrderMovesItOutOfToPay() {
        Rec keep = buy("211", 1), cancel = buy("111", 2);
        logIn(MEMBER, PASSWORD);
        ActivityMyOrder a = myOrders("10");
        assertEquals(2, tab(a, 1).size());
        // In newest-first order the first cancel button belongs to the 111 order created second,
        // which is the one expected to become "0".
        View cancelButton = all(a.getWindow().getDecorView(), R.id.adapter_order_bottom_quxiao).get(0);
        assertEquals(View.VISIBLE, cancelButton.getVisibility());
        cancelButton.performClick();
        settle();
        confirmDialog();
        confirmDialog();
        assertEquals("0", cancel.s("order_state"));
        assertEquals("10", keep.s("order_state"));
        // Checks the stock of goods 111 once its two-unit order is cancelled.
        assertEquals("50", server.find("goods", "goods_id", "111").s("goods_storage"));
        assertEquals(Collections.singletonList("星钻珠宝店 待付款"), tab(a, 1));
        assertEquals("星钻珠宝店 待付款", tab(a, 0).get(1));
        // The cancelled order leaves the to-pay tab but stays in the all tab, marked as cancelled.
        assertEquals("金福旗舰店 已取消", tab(a, 0).get(0));
    }

    @Test
    public void afterRecreateCancellingOnToPayTabCancelsAtServer() {
        Rec cancel = buy("111", 1);
        paid(buy("211", 1));
        logIn(MEMBER, PASSWORD);
        ActivityController<ActivityMyOrder> shown = Robolectric.buildActivity(ActivityMyOrder.class,
                new Intent().putExtra("orderstate", "10")).setup();
        settleShown();
        // After recreate, the fragment manager restores the pages, so page 1 is found by the
        // "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives its
        // fragments, not through getItem.
        shown.recreate();
        settleShown();
        ActivityMyOrder a = shown.get();
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.acti_my_order_vp + ":1").getView();
        // Only the unpaid order appears; the paid one belongs to another tab.
        assertEquals(Collections.singletonList("待付款"), texts(page, R.id.adapter_order_child_state));
        all(page, R.id.adapter_order_bottom_quxiao).get(0).performClick();
        settle();
        confirmDialog();
        confirmDialog();
        assertEquals("0", cancel.s("order_state"));
        // The row must disappear from the restored page itself, which shows the restored fragment
        // still refreshes after the cancel.
        assertEquals(Collections.emptyList(), texts(page, R.id.adapter_order_child_state));
    }

    @Test
    public void confirmingReceiptMovesShippedOrderToFinished() {
        Rec order = shipped(buy("301", 1));
        logIn(MEMBER, PASSWORD);
        ActivityMyOrder a = myOrders("30");
        assertEquals(Collections.singletonList("金福旗舰店 待收货"), tab(a, 3));
        all(a.getWindow().getDecorView(), R.id.adapter_order_child_op_queren).get(0).performClick();
        settle();
        confirmDialog();
        confirmDialog();
        // Confirming receipt sets the order to "40", and it moves from tab 3 to tab 4.
        assertEquals("40", order.s("order_state"));
        assertEquals(Collections.emptyList(), tab(a, 3));
        assertEquals(Collections.singletonList("金福旗舰店 已完成"), tab(a, 4));
    }

    @Test
    public void refundListShowsOrdersWithRefundRequests() {
        Rec refunding = paid(buy("211", 1));
        paid(buy("301", 1));
        // The refund is requested through the server API, so only this order should appear and the
        // other paid order should not.
        api("api.order.refund_order", "order_id", refunding.s("order_id"), "refund_cause", "不想要了");
        logIn(MEMBER, PASSWORD);
        ActivityMyOrderRefundList a = Robolectric.buildActivity(ActivityMyOrderRefundList.class).setup().get();
        settleShown();
        assertEquals(Collections.singletonList("星钻珠宝店"), texts(a.getWindow().getDecorView(), R.id.adapter_order_child_sjmc));
    }

    @Test
    public void payingFromTheListPaysByWalletAndReturnsToTheList() {
        Rec order = buy("301", 1);
        logIn(MEMBER, PASSWORD);
        ActivityController<ActivityMyOrder> shown = Robolectric.buildActivity(ActivityMyOrder.class,
                new Intent().putExtra("orderstate", "10")).setup();
        ActivityMyOrder a = shown.get();
        settleShown();
        // Showing tab 1 lays out its rows before the pay button is looked up.
        tab(a, 1);
        all(a.getWindow().getDecorView(), R.id.adapter_order_bottom_fukuan).get(0).performClick();
        settle();
        Intent toPay = shadowOf(a).getNextStartedActivity();
        assertEquals(order.s("pay_sn"), toPay.getStringExtra("orderddbh"));
        ActivityOrderSub sub = Robolectric.buildActivity(ActivityOrderSub.class, toPay).setup().get();
        settle();
        // Chooses payment by wallet balance before submitting, which opens the password dialog.
        sub.findViewById(R.id.acti_suborder_fkfs_yue_lay).performClick();
        sub.findViewById(R.id.acti_suborder_sub_tv).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_pass_ev)).setText(PASSWORD);
        settle();
        assertEquals("20", order.s("order_state"));
        ActivityOrderFinished done = Robolectric.buildActivity(ActivityOrderFinished.class, shadowOf(sub).getNextStartedActivity()).setup().get();
        done.findViewById(R.id.acti_order_finish_dingdan).performClick();
        assertEquals(true, done.isFinishing());
        // Pausing and resuming the list screen is what makes it reload, so the paid order moves
        // from tab 1 to tab 2.
        shown.pause().resume();
        settleShown();
        assertEquals(Collections.emptyList(), tab(a, 1));
        assertEquals(Collections.singletonList("金福旗舰店 待发货"), tab(a, 2));
    }
}
