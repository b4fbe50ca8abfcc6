/*
 * Runs the checkout screen ActivityOrderConfirm with cart lines seeded straight into the server,
 * choosing an address and a voucher through the screens it starts for a result. The answer helper
 * builds the started screen, applies an Act to it and hands its result back. The tests then check
 * the orders and the cart left on the server, and the intent that leads on to payment. Each test
 * runs three checks: a full checkout, a refusal when there is no address, and buy-now from the
 * goods page.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderJobsTest extends OrderJobsBase {
    /**
     * cartInfo lists "cartId|num" entries separated by commas, and "1" marks the call as coming
     * from the cart; buy-now sends "goodsId|num" with "0" instead (see the last test).
     */
    private ActivityOrderConfirm confirm(String cartInfo) {
        Intent intent = new Intent().putExtra("toconfirmcartinfo", cartInfo).putExtra("toconfirmcartfrom", "1");
        ActivityOrderConfirm a = Robolectric.buildActivity(ActivityOrderConfirm.class, intent).setup().get();
        settleShown();
        return a;
    }

    /** Starts the screen the activity started, lets the act run on it, and hands its result back. */
    private static void answer(Activity from, Class<? extends Activity> expected, Act act) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails early if the click opened a different screen than the one expected.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity to = Robolectric.buildActivity(expected, started.intent).setup().get();
        settleShown();
        act.on(to);
        settleShown();
        // The chosen screen must have finished itself after the act, or no result would be
        // delivered.
        assertTrue(to.isFinishing());
        // The original request intent is passed so Robolectric can match the request code recorded
        // when the screen was started.
        shadowOf(from).receiveResult(started.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settleShown();
    }

    /**
     * Single-method interface so that each test can pass as a lambda what to do on the started
     * screen.
     */
    interface Act {
        void on(Activity a);
    }

    @Test
    public void confirmWithChosenAddressVoucherAndNoteCreatesOrdersAndEmptiesCart() {
        // Three cart lines, but only the first two are confirmed, so the third must stay in the
        // cart.
        String bracelet = putInCart("101", 1), earrings = putInCart("211", 1), other = putInCart("301", 1);
        server.list("vouchers").add(Rec.of("voucher_id", "900", "voucher_t_id", "1", "voucher_title", "满1000减100",
                "voucher_price", "100", "voucher_limit", "1000.00", "voucher_store_id", "1", "voucher_owner_id", "1",
                "voucher_state", "1", "voucher_start_date", "1700000000", "voucher_end_date", "1893456000"));
        // A second, non-default address for member 1, which is the one picked in the chooser
        // below.
        server.list("addresses").add(Rec.of("address_id", "2", "member_id", "1", "true_name", "李四", "mob_phone", "13900000002",
                "tel_phone", "", "area_id", "110100", "city_id", "110105", "area_info", "北京市 北京市 朝阳区", "address", "建国路8号", "is_default", "0"));
        logIn(MEMBER, PASSWORD);
        ActivityOrderConfirm a = confirm(bracelet + "|1," + earrings + "|1");
        assertEquals("收货人：张三", ((TextView) a.findViewById(R.id.confirm_shdz_shr)).getText().toString());

        a.findViewById(R.id.confirm_shdz_lay).performClick();
        // The row clicked is the parent of the second name text, which is the row for address 2.
        answer(a, ActivityShdzChoose.class, to -> ((View) all(to.getWindow().getDecorView(), R.id.adapter_shdz_list_shr).get(1)
                .getParent()).performClick());
        assertEquals("收货人：李四", ((TextView) a.findViewById(R.id.confirm_shdz_shr)).getText().toString());

        // get(0) is the first store group's voucher button; settle runs its click before answer
        // looks for the started screen.
        all(a.getWindow().getDecorView(), R.id.confirm_seller_quan_lay).get(0).performClick();
        settle();
        answer(a, ActivityChooseQuan.class, to -> ((View) all(to.getWindow().getDecorView(), R.id.adapter_choose_quan_title_tv).get(0)
                .getParent()).performClick());
        ((EditText) all(a.getWindow().getDecorView(), R.id.confirm_seller_fuyan_et).get(1)).setText("请包装好");
        // Worked total: 1299 − 100 (voucher) + 2599 + 15 = 3813.0, formatted "%.2f" as "3813.00"
        // and compared with the "¥" stripped.
        assertEquals(String.format("%.2f", 1299 - 100 + 2599 + 15.0), ((TextView) a.findViewById(R.id.botlay_alljine_tv)).getText().toString().replace("¥", ""));

        a.findViewById(R.id.botlay_sub_tv).performClick();
        settle();
        List<Rec> orders = server.list("orders");
        assertEquals(2, orders.size());
        // One order per store: 1299 less the 100 voucher gives 1199.00, and 2599 plus 15 gives
        // 2614.00.
        assertEquals("1199.00", orders.get(0).s("order_amount"));
        assertEquals("2614.00", orders.get(1).s("order_amount"));
        assertEquals("请包装好", orders.get(1).s("order_message"));
        assertEquals("李四", orders.get(0).s("reciver_name"));
        assertEquals(1, server.list("cart").size());
        assertEquals(other, server.list("cart").get(0).s("cart_id"));
        // Submitting moves on to ActivityOrderSub, passing the first order's pay_sn under
        // "orderddbh".
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOrderSub.class.getName(), next.getComponent().getClassName());
        assertEquals(orders.get(0).s("pay_sn"), next.getStringExtra("orderddbh"));
    }

    @Test
    public void orderWithoutAddressIsRefused() {
        // With no addresses there is no default to fill in, so submitting must stop before any
        // order is created.
        server.list("addresses").clear();
        String line = putInCart("111", 1);
        logIn(MEMBER, PASSWORD);
        ActivityOrderConfirm a = confirm(line + "|1");
        a.findViewById(R.id.botlay_sub_tv).performClick();
        settle();
        assertEquals("请选择收货地址！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, server.list("orders").size());
    }

    @Test
    public void buyNowFromGoodsDetailsOrdersThatGoodAndLeavesCart() {
        String line = putInCart("101", 1);
        logIn(MEMBER, PASSWORD);
        // The goods page opened is 102, while the cart holds 101, so the cart line must survive
        // the purchase.
        ActivityGoodDetails good = Robolectric.buildActivity(ActivityGoodDetails.class, new Intent().putExtra("goodid", "102")).setup().get();
        settle();
        good.findViewById(R.id.details_bot_tobuy_tv).performClick();
        // One tap on the add button raises the quantity from 1 to 2, which gives "102|2" below.
        good.findViewById(R.id.good_details_guige_sl_add).performClick();
        good.findViewById(R.id.good_details_guige_ok_tv).performClick();
        Intent next = shadowOf(good).getNextStartedActivity();
        assertEquals("102|2", next.getStringExtra("toconfirmcartinfo"));
        assertEquals("0", next.getStringExtra("toconfirmcartfrom"));
        ActivityOrderConfirm a = Robolectric.buildActivity(ActivityOrderConfirm.class, next).setup().get();
        settleShown();
        a.findViewById(R.id.botlay_sub_tv).performClick();
        settle();
        Rec order = server.list("orders").get(0);
        // Two units of goods 102 give the order amount of 2798.00.
        assertEquals("2798.00", order.s("order_amount"));
        assertEquals("102", order.<Rec>l("goods_list").get(0).s("goods_id"));
        assertEquals(line, server.list("cart").get(0).s("cart_id"));
    }
}
