/*
 * Tests paying an order on the order-submit screen with each payment method; OrderJobsBase
 * supplies buy(). pay() opens the screen for an order's pay_sn, taps a method and submits. Each
 * test then checks the order's state on the server ("20" once paid, "10" while unpaid) and the
 * member's wallet, which starts at 5000.00. Only the wallet with the right pay password completes.
 * Alipay, UnionPay and WeChat each end unpaid, WeChat after installWeChat has registered the app.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;
import com.tencent.mm.opensdk.constants.Build;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PayJobsTest extends OrderJobsBase {
    /**
     * The order is found through its pay_sn extra. way is the id of the payment-method layout to
     * tap before the submit button, and settle() lets the submit's request be answered.
     */
    private ActivityOrderSub pay(Rec order, int way) {
        ActivityOrderSub a = Robolectric.buildActivity(ActivityOrderSub.class,
                new Intent().putExtra("orderddbh", order.s("pay_sn"))).setup().get();
        settle();
        a.findViewById(way).performClick();
        a.findViewById(R.id.acti_suborder_sub_tv).performClick();
        settle();
        return a;
    }

    /**
     * Settles up to 200 times until an alert dialog exists, then returns its message.
     */
    private static String latestAlert() {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) settle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void walletWithRightPayPasswordTakesBalanceAndMarksPaid() {
        logIn(MEMBER, PASSWORD);
        Rec order = buy("111", 2);
        ActivityOrderSub a = pay(order, R.id.acti_suborder_fkfs_yue_lay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_pass_ev)).setText(PASSWORD);
        settle();
        assertEquals("20", order.s("order_state"));
        // The balance drops by exactly the order amount. The expected value is formatted with %.2f
        // to match member_money, for example 5000 - 1200.5 gives 3799.50.
        assertEquals(String.format("%.2f", 5000 - order.d("order_amount")), server.member("1").s("member_money"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOrderFinished.class.getName(), next.getComponent().getClassName());
        assertEquals("余额支付", next.getStringExtra("orderType"));
        assertEquals("¥" + order.s("order_amount"), next.getStringExtra("orderJine"));
    }

    @Test
    public void wrongPayPasswordIsRefused() {
        logIn(MEMBER, PASSWORD);
        Rec order = buy("111", 1);
        pay(order, R.id.acti_suborder_fkfs_yue_lay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_input_pass_ev)).setText("654321");
        settle();
        assertEquals("支付密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pass_error_tips_tv)).getText().toString());
        assertEquals("10", order.s("order_state"));
        assertEquals("5000.00", server.member("1").s("member_money"));
    }

    @Test
    public void alipayEndsUnpaid() {
        logIn(MEMBER, PASSWORD);
        Rec order = buy("111", 1);
        pay(order, R.id.acti_suborder_fkfs_zfb_lay);
        assertEquals("支付宝付款失败！", latestAlert());
        assertEquals("10", order.s("order_state"));
    }

    @Test
    public void unionPayEndsUnpaid() {
        logIn(MEMBER, PASSWORD);
        Rec order = buy("111", 1);
        ActivityOrderSub a = pay(order, R.id.acti_suborder_fkfs_yl_lay);
        // UnionPay first asks the server for a transaction number, recorded in unionpay_tn with
        // the order's pay_sn.
        assertEquals(order.s("pay_sn"), server.list("unionpay_tn").get(0).s("pay_sn"));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.unionpay.UPPayActivity", started.getComponent().getClassName());
        // The UnionPay screen's answer is delivered by hand as pay_result "fail", which the order
        // screen reports by toast.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("10", order.s("order_state"));
    }

    /** A WeChat the pay SDK accepts as installed: its package with the signature and SDK level the SDK checks. */
    static void installWeChat() throws Exception {
        // Reads the signature the SDK compares against from the SDK's own class, so the installed
        // package matches whatever value that SDK build holds.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        // Installing through the shadow package manager makes the package visible to package
        // lookups made in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void weChatUnifiedOrderIsAnsweredUnpaid() throws Exception {
        installWeChat();
        logIn(MEMBER, PASSWORD);
        Rec order = buy("111", 1);
        pay(order, R.id.acti_suborder_fkfs_wx_lay);
        assertEquals("下单失败！", latestAlert());
        Rec asked = server.list("wx_unifiedorder").get(0);
        assertEquals(order.s("pay_sn"), asked.s("out_trade_no"));
        // total_fee is the amount in cents, rounded, so an amount of 12.34 becomes 1234.
        assertEquals(String.valueOf(Math.round(order.d("order_amount") * 100)), asked.s("total_fee"));
        assertEquals("10", order.s("order_state"));
    }
}
