/*
 * Runs cart flows against the stub server. These cover adding a good from its detail screen with a
 * chosen spec and quantity, and clamping the quantity to stock. They also cover the cart screen's
 * per-store grouping, the total of selected lines and the checkout intent, deleting selected lines
 * in edit mode, and the cart tab in MainActivity after leaving edit mode. putInCart, texts, all
 * and settleShown come from OrderJobsBase. Each putInCart result is compared with a line's
 * cart_id, so it is that line's cart id.
 */
package com.example.zhubaojie.mall.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CartJobsTest extends OrderJobsBase {
    private ActivityGoodDetails openGood(String goodId) {
        Intent intent = new Intent().putExtra("goodid", goodId);
        ActivityGoodDetails a = Robolectric.buildActivity(ActivityGoodDetails.class, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void addToCartPutsChosenSpecAndQuantityAndBadgeFollows() {
        logIn(MEMBER, PASSWORD);
        ActivityGoodDetails a = openGood("101");
        a.findViewById(R.id.details_bot_tocart_tv).performClick();
        // The spec option tagged "22" switches the selection to good 102, so the stored line is
        // 102 even though 101 was opened.
        a.findViewById(R.id.details_shaixuan_guige_content_lay).findViewWithTag("22").performClick();
        settle();
        a.findViewById(R.id.good_details_guige_sl_add).performClick();
        // Quantity starts at 1, and two taps make 3, which must appear both as the line's
        // goods_num and as the badge.
        a.findViewById(R.id.good_details_guige_sl_add).performClick();
        a.findViewById(R.id.good_details_guige_ok_tv).performClick();
        settle();
        List<Rec> cart = server.list("cart");
        assertEquals(1, cart.size());
        assertEquals("102", cart.get(0).s("goods_id"));
        assertEquals("3", cart.get(0).s("goods_num"));
        TextView badge = (TextView) a.findViewById(R.id.details_bot_cart_count_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void quantityAboveStockIsCutToStock() {
        logIn(MEMBER, PASSWORD);
        ActivityGoodDetails a = openGood("102");
        a.findViewById(R.id.details_bot_tocart_tv).performClick();
        EditText num = (EditText) a.findViewById(R.id.good_details_guige_sl_shuliang);
        // Typing 9 is above good 102's stock of 5, so a toast is shown and the field is reset to
        // 5, the value then sent to the server.
        num.setText("9");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("5", num.getText().toString());
        a.findViewById(R.id.good_details_guige_ok_tv).performClick();
        settle();
        assertEquals("5", server.list("cart").get(0).s("goods_num"));
    }

    @Test
    public void cartGroupsByStoreTotalsSelectedLinesAndChecksOutThem() {
        String bracelet = putInCart("101", 1), chain = putInCart("111", 2), ring = putInCart("201", 1);
        logIn(MEMBER, PASSWORD);
        ActivityCart a = Robolectric.buildActivity(ActivityCart.class).setup().get();
        settleShown();
        View root = a.getWindow().getDecorView();
        assertEquals(Arrays.asList("金福旗舰店", "星钻珠宝店"), texts(root, R.id.adapter_new_cart_sjmc));
        TextView total = (TextView) a.findViewById(R.id.botlay_sublay_alljine_tv);
        // With 1299 for the bracelet and 399 per chain, 15096.00 means the ring adds 12999.00, so
        // every line is counted at the start.
        assertEquals("¥15096.00", total.getText().toString());

        // The plus button on the second line raises the chain from 2 to 3 on the server.
        // Unchecking the third line then drops the ring, leaving 1299 + 3 × 399 = 2496.00.
        all(root, R.id.adapter_cart_deta_add).get(1).performClick();
        settleShown();
        assertEquals("3", server.find("cart", "cart_id", chain).s("goods_num"));
        all(root, R.id.adapter_cart_deta_checkbox).get(2).performClick();
        settleShown();
        assertEquals("¥" + String.format("%.2f", 1299 + 3 * 399.0), total.getText().toString());

        a.findViewById(R.id.botlay_sublay_sublv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOrderConfirm.class.getName(), next.getComponent().getClassName());
        // The confirm screen gets the selected lines as cartId|quantity pairs joined by commas in
        // list order, with toconfirmcartfrom set to "1". Starting checkout leaves all three server
        // lines in place.
        assertEquals(bracelet + "|1," + chain + "|3", next.getStringExtra("toconfirmcartinfo"));
        assertEquals("1", next.getStringExtra("toconfirmcartfrom"));
        assertEquals(3, server.list("cart").size());
    }

    @Test
    public void deletingChosenLinesRemovesThemFromServerCart() {
        putInCart("101", 1);
        String chain = putInCart("111", 2), ring = putInCart("201", 1);
        logIn(MEMBER, PASSWORD);
        ActivityCart a = Robolectric.buildActivity(ActivityCart.class).setup().get();
        settleShown();
        View root = a.getWindow().getDecorView();
        // The title bar's right button switches to edit mode, where the checkboxes pick lines for
        // deletion.
        a.findViewById(R.id.my_titlebar_right_lay).performClick();
        settleShown();
        all(root, R.id.adapter_cart_deta_checkbox).get(0).performClick();
        settleShown();
        a.findViewById(R.id.botlay_editlay_delete_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleShown();
        // Only the first line is removed from the server cart, and both store headers still show.
        assertEquals(Arrays.asList(chain, ring), Arrays.asList(server.list("cart").get(0).s("cart_id"), server.list("cart").get(1).s("cart_id")));
        assertEquals(Arrays.asList("金福旗舰店", "星钻珠宝店"), texts(root, R.id.adapter_new_cart_sjmc));
        assertEquals(2, all(root, R.id.adapter_cart_deta_checkbox).size());
    }

    @Test
    public void cartTabLeftInEditModeShowsCheckoutAgainOnReturn() {
        putInCart("101", 1);
        logIn(MEMBER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bot_cart_lay).performClick();
        settleShown();
        main.findViewById(R.id.fram_cart_titlebar).findViewById(R.id.my_titlebar_right_lay).performClick();
        settleShown();
        // In edit mode the checkout button is gone. Leaving for the mail tab and coming back must
        // show it again and let it start the order confirm screen.
        assertEquals(View.GONE, main.findViewById(R.id.botlay_sublay_sublv).getVisibility());
        main.findViewById(R.id.main_bot_mail_lay).performClick();
        settle();
        main.findViewById(R.id.main_bot_cart_lay).performClick();
        settleShown();
        assertEquals(View.VISIBLE, main.findViewById(R.id.botlay_sublay_sublv).getVisibility());
        main.findViewById(R.id.botlay_sublay_sublv).performClick();
        assertEquals(ActivityOrderConfirm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
