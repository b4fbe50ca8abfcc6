/*
 * Robolectric tests that drive the wallet screens (balance, statement, recharge, withdrawal and
 * card binding) against the stub server inherited from AppTest. Each test logs in, calls settle
 * after every step that waits on the server, and seeds server records directly, such as account
 * logs, cards or real-name status. It then builds the activity, acts through its views, and checks
 * both the text or alert on screen and the records the server now holds. A screen reached by a
 * click is rebuilt from the Intent that the previous activity started.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletJobsTest extends AppTest {
    /**
     * Member "1" is the record whose fields these tests read and change on the stub server. The
     * assertions assume its balance starts at 5000.00.
     */
    private Rec member() {
        return server.member("1");
    }

    /**
     * Adds a default Alipay account for member 1 straight into the server's card list, so the
     * withdrawal screen finds an account without going through the bind screen.
     */
    private void bindAlipay() {
        server.list("cards").add(Rec.of("card_id", "900", "member_id", "1", "card_type", "2", "card_name", "支付宝",
                "account_id", "pay@example.com", "account_hold", "张三", "is_default", "1"));
    }

    @Test
    public void moneyShowsBalanceAndStatementLines() {
        logIn(MEMBER, PASSWORD);
        // The balance expected below is 5000.00 − 120.50 + 30 = 4909.50, so the check relies on
        // each logged amount also moving the stored balance.
        server.accountLog(member(), -120.5, "order_pay", "下单，支付预存款，订单号: 1001");
        server.accountLog(member(), 30, "recharge", "账户充值");
        ActivityMyMoney money = Robolectric.buildActivity(ActivityMyMoney.class).setup().get();
        settle();
        assertEquals("¥4909.50", ((TextView) money.findViewById(R.id.acti_my_money_yue_tv)).getText().toString());
        money.findViewById(R.id.acti_my_money_bill_tv).performClick();
        Intent next = shadowOf(money).getNextStartedActivity();
        ActivityMoneyDetails details = Robolectric.buildActivity(ActivityMoneyDetails.class, next).setup().get();
        settle();
        ListView lv = details.findViewById(R.id.acti_yjmx_lv);
        assertEquals(2, lv.getAdapter().getCount());
        // The recharge was logged after the payment but comes back at position 0, so the statement
        // lists newest entries first.
        assertEquals("账户充值", ((com.example.ixlera.mall.bean.YjMingxiBean.YjMingxiInfo) lv.getAdapter().getItem(0)).getLg_desc());
    }

    @Test
    public void rechargeMakesLogButUnpaidLeavesBalance() {
        logIn(MEMBER, PASSWORD);
        ActivityRecharge recharge = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
        settle();
        ((EditText) recharge.findViewById(R.id.acti_recharge_money_ev)).setText("200");
        recharge.findViewById(R.id.acti_recharge_sub_tv).performClick();
        // Payment cannot complete under test, so the failure alert is awaited. The recharge record
        // exists anyway, and the balance stays at 5000.00 because nothing was paid.
        settle();
        waitForAlert("支付宝付款失败！");
        List<Rec> recharges = server.list("recharges");
        assertEquals(1, recharges.size());
        assertEquals("200.00", recharges.get(0).s("money"));
        assertEquals("alipay", recharges.get(0).s("payment_code"));
        assertEquals("5000.00", member().s("member_money"));
    }

    @Test
    public void weChatRechargeAsksForTheWholeAmountInFen() throws Exception {
        // 1.05 yuan must reach the unified order as the integer 105 fen. The order itself fails,
        // but the stub keeps the request, and that is what the last check reads.
        PayJobsTest.installWeChat();
        logIn(MEMBER, PASSWORD);
        ActivityRecharge recharge = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
        settle();
        ((EditText) recharge.findViewById(R.id.acti_recharge_money_ev)).setText("1.05");
        recharge.findViewById(R.id.acti_recharge_fkfs_wx_lay).performClick();
        recharge.findViewById(R.id.acti_recharge_sub_tv).performClick();
        settle();
        waitForAlert("下单失败！");
        assertEquals("105", server.list("wx_unifiedorder").get(0).s("total_fee"));
    }

    @Test
    public void rechargeRefusesZeroAmount() {
        logIn(MEMBER, PASSWORD);
        ActivityRecharge recharge = Robolectric.buildActivity(ActivityRecharge.class).setup().get();
        settle();
        // The amount field is left empty and submit is pressed at once. The refusal comes from the
        // screen's own check, with no settle needed, and no recharge record is created.
        recharge.findViewById(R.id.acti_recharge_sub_tv).performClick();
        assertEquals("请输入正确的充值金额！", alertMessage());
        assertTrue(server.list("recharges").isEmpty());
    }

    @Test
    public void withdrawTakesAmountFromBalanceIntoStatement() {
        // A real_auth_status of "2" lets the real-name check pass. The last withdrawal test leaves
        // it unset and expects the prompt instead.
        member().set("real_auth_status", "2");
        bindAlipay();
        logIn(MEMBER, PASSWORD);
        ActivityWithdrawals wd = Robolectric.buildActivity(ActivityWithdrawals.class,
                new Intent().putExtra("tixiantype", 0)).setup().get();
        settle();
        // The account field shows the Alipay address that bindAlipay stored as the default card.
        assertEquals("pay@example.com", ((TextView) wd.findViewById(R.id.fenxiao_hhr_yjtx_zh_tv)).getText().toString());
        ((EditText) wd.findViewById(R.id.fenxiao_hhr_yjtx_jine_et)).setText("300");
        wd.findViewById(R.id.fenxiao_hhr_yjtx_tx_tv).performClick();
        settle();
        assertEquals("提交成功！", alertMessage());
        // 5000.00 − 300 = 4700.00, and the newest account-log entry records the same movement as
        // −300.00.
        assertEquals("4700.00", member().s("member_money"));
        List<Rec> log = server.list("account_log");
        assertEquals("-300.00", log.get(log.size() - 1).s("lg_av_amount"));
    }

    @Test
    public void withdrawMoreThanBalanceIsRefused() {
        member().set("real_auth_status", "2");
        bindAlipay();
        logIn(MEMBER, PASSWORD);
        ActivityWithdrawals wd = Robolectric.buildActivity(ActivityWithdrawals.class).setup().get();
        settle();
        ((EditText) wd.findViewById(R.id.fenxiao_hhr_yjtx_jine_et)).setText("6000");
        // 6000 is more than the 5000.00 balance, so the screen refuses and the stored balance is
        // unchanged.
        wd.findViewById(R.id.fenxiao_hhr_yjtx_tx_tv).performClick();
        settle();
        assertEquals("可提现金额不足！", alertMessage());
        assertEquals("5000.00", member().s("member_money"));
    }

    @Test
    public void withdrawWithoutRealNameAsksForIt() {
        bindAlipay();
        logIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(ActivityWithdrawals.class).setup();
        settle();
        // Opening the screen is enough to raise the prompt; no amount is entered.
        assertEquals("请先进行实名认证！", alertMessage());
    }

    @Test
    public void bindCardSavesBankAndAlipayAndShowsThemAgain() {
        logIn(MEMBER, PASSWORD);
        ActivityBindCard bind = Robolectric.buildActivity(ActivityBindCard.class).setup().get();
        settle();
        // Submitting the empty form stops at the bank-name field with a toast.
        bind.findViewById(R.id.acti_bind_card_submit_tv).performClick();
        assertEquals("请输入银行名称", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.bind_card_name_ev)).setText("工商银行");
        ((EditText) bind.findViewById(R.id.bind_card_number_ev)).setText("6222000011112222");
        ((EditText) bind.findViewById(R.id.bind_card_owner_ev)).setText("张三");
        bind.findViewById(R.id.acti_bind_card_submit_tv).performClick();
        settle();
        assertEquals("绑定成功！", alertMessage());
        // A fresh screen is used for the Alipay binding. The Alipay type must be chosen before its
        // fields are filled, and the default switch is turned on so the second card is stored with
        // is_default "1".
        bind = Robolectric.buildActivity(ActivityBindCard.class).setup().get();
        settle();
        bind.findViewById(R.id.bind_type_zfb_iv).performClick();
        ((EditText) bind.findViewById(R.id.bind_card_zfb_name_ev)).setText("张三");
        ((EditText) bind.findViewById(R.id.bind_card_zfb_number_ev)).setText("zs@example.com");
        bind.findViewById(R.id.acti_bind_card_moren_lay).performClick();
        bind.findViewById(R.id.acti_bind_card_submit_tv).performClick();
        settle();
        // Cards keep insertion order: the bank card is first and the Alipay account second.
        List<Rec> cards = server.list("cards");
        assertEquals(2, cards.size());
        assertEquals("6222000011112222", cards.get(0).s("account_id"));
        assertEquals("zs@example.com", cards.get(1).s("account_id"));
        assertEquals("1", cards.get(1).s("is_default"));
        // A third instance loads both bindings back from the server and fills the bank and Alipay
        // fields together.
        bind = Robolectric.buildActivity(ActivityBindCard.class).setup().get();
        settle();
        assertEquals("工商银行", ((EditText) bind.findViewById(R.id.bind_card_name_ev)).getText().toString());
        assertEquals("zs@example.com", ((EditText) bind.findViewById(R.id.bind_card_zfb_number_ev)).getText().toString());
    }
}
