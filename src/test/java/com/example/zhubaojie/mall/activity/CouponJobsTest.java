/*
 * Tests voucher claiming and the My Coupons screens while logged in as MEMBER, whose vouchers are
 * read back from the server as owner id 1. Claims are made either through a row button of
 * ActivityLingquan or through the static HostJsScope.voucherJump entry. Each claim is followed by
 * settle(), so the server call and the resulting dialog finish before the checks. The server's
 * vouchers list is the shared state checked after each step. page() selects a tab of
 * ActivityMyQuan and returns that tab's fragment.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.basejs.HostJsScope;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CouponJobsTest extends AppTest {
    /**
     * Keeps only the server's vouchers whose voucher_owner_id is 1, the member these tests log in
     * as.
     */
    private List<Rec> myVouchers() {
        return stubserver.ShopServer.filter(server.list("vouchers"), "voucher_owner_id", "1");
    }

    /**
     * Returns the message of the most recent AlertDialog; if no alert dialog has been shown,
     * getMessage is called on a null shadow and the test errors.
     */
    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void claimedVoucherShowsInMyCouponsAndCannotBeClaimedTwice() {
        logIn(MEMBER, PASSWORD);
        ActivityLingquan lq = Robolectric.buildActivity(ActivityLingquan.class).setup().get();
        settle();
        ListView lv = lq.findViewById(R.id.acti_lingquan_lv);
        ListAdapter a = lv.getAdapter();
        // The adapter holds one row more than the two vouchers; rows 1 and 2 are the ones claimed,
        // and row 0 is never clicked.
        assertEquals(1 + 2, a.getCount());
        a.getView(1, null, lv).findViewById(R.id.adapter_lq_qg_tv).performClick();
        settle();
        assertEquals("兑换成功！", dialogText());
        // After claims on rows 1 and 2, the member owns two vouchers and member_points has dropped
        // to 90.
        a.getView(2, null, lv).findViewById(R.id.adapter_lq_qg_tv).performClick();
        settle();
        assertEquals(2, myVouchers().size());
        assertEquals("90", server.member("1").s("member_points"));
        // Claiming row 1 a second time reaches that voucher's per-member limit: the failure dialog
        // appears and the count stays at 2.
        a.getView(1, null, lv).findViewById(R.id.adapter_lq_qg_tv).performClick();
        settle();
        assertEquals("代金券兑换失败，已达到最大兑换张数！", dialogText());
        assertEquals(2, myVouchers().size());

        // Tab 0 of My Coupons lists both claimed vouchers; the first row's code must equal the
        // first owned voucher in server order.
        ListView mine = (ListView) page(Robolectric.buildActivity(ActivityMyQuan.class).setup().get(), 0)
                .getView().findViewById(R.id.fram_quan_listview);
        assertEquals(2, mine.getAdapter().getCount());
        TextView code = mine.getAdapter().getView(0, null, mine).findViewById(R.id.adapter_quan_bianhao_tv);
        assertEquals(myVouchers().get(0).s("voucher_code"), code.getText().toString());
    }

    @Test
    public void storePageVoucherIsClaimedOnce() {
        logIn(MEMBER, PASSWORD);
        Robolectric.buildActivity(ActivityStoreDetails.class, new Intent().putExtra("storeid", "2")).setup();
        settle();
        // Called directly with a null first argument and template 2, after store 2's details page
        // has been built.
        HostJsScope.voucherJump(null, 2);
        settle();
        HostJsScope.voucherJump(null, 2);
        settle();
        // The first two claims succeed and the third is refused at the limit. voucher_t_giveout of
        // template 2 ends at 2, so the refused claim is not counted.
        assertEquals("领取成功！", dialogText());
        HostJsScope.voucherJump(null, 2);
        settle();
        assertEquals("代金券领取失败，已达到最大领取张数！", dialogText());
        assertEquals(2, myVouchers().size());
        assertEquals("2", server.find("voucher_templates", "voucher_t_id", "2").s("voucher_t_giveout"));
    }

    /**
     * Settles, selects tab i, settles again so the page's fragment is attached, then fetches that
     * fragment from the FragmentPagerAdapter; without the settles getView() could be null.
     */
    private static Fragment page(ActivityMyQuan act, int i) {
        settle();
        ViewPager vp = act.findViewById(R.id.acti_quan_vp);
        vp.setCurrentItem(i);
        settle();
        return (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, i);
    }

    @Test
    public void myCouponsByStateAndUsingOneOpensItsStore() {
        // Seconds since the epoch, the unit of voucher_end_date. With 86400 seconds in a day, 901
        // and 902 end tomorrow and 903 ended yesterday.
        long now = System.currentTimeMillis() / 1000;
        List<Rec> v = server.list("vouchers");
        // Three vouchers for member 1: 901 has state 1 and is unexpired, 902 has state 2, and 903
        // has state 1 but is expired.
        v.add(Rec.of("voucher_id", "901", "voucher_owner_id", "1", "voucher_code", "A901", "voucher_state", "1",
                "voucher_end_date", String.valueOf(now + 86400), "voucher_store_id", "1", "store_name", "金福旗舰店", "voucher_price", "100"));
        v.add(Rec.of("voucher_id", "902", "voucher_owner_id", "1", "voucher_code", "A902", "voucher_state", "2",
                "voucher_end_date", String.valueOf(now + 86400), "voucher_store_id", "2", "store_name", "星钻珠宝店", "voucher_price", "300"));
        v.add(Rec.of("voucher_id", "903", "voucher_owner_id", "1", "voucher_code", "A903", "voucher_state", "1",
                "voucher_end_date", String.valueOf(now - 86400), "voucher_store_id", "2", "store_name", "星钻珠宝店", "voucher_price", "300"));
        logIn(MEMBER, PASSWORD);
        ActivityMyQuan act = Robolectric.buildActivity(ActivityMyQuan.class).setup().get();
        String[] codes = {null, "A901", "A902", "A903"};
        // Tabs are visited from last to first. Tab 0 lists all three vouchers, and each of tabs 1
        // to 3 lists one, with code codes[i]: A901, A902 and A903 in turn.
        for (int i = 3; i >= 0; i--) {
            ListView lv = page(act, i).getView().findViewById(R.id.fram_quan_listview);
            assertEquals(i == 0 ? 3 : 1, lv.getAdapter().getCount());
            if (i > 0) {
                TextView code = lv.getAdapter().getView(0, null, lv).findViewById(R.id.adapter_quan_bianhao_tv);
                assertEquals(codes[i], code.getText().toString());
            }
        }
        ListView unusedVouchers = page(act, 1).getView().findViewById(R.id.fram_quan_listview);
        // Tapping the A901 row on the unused tab starts store details with that voucher's store
        // id, 1.
        unusedVouchers.getAdapter().getView(0, null, unusedVouchers).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityStoreDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("storeid"));
    }
}
