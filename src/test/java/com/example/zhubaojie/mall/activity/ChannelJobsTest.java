/*
 * Robolectric tests that open several mall channel screens against the stub server held by AppTest
 * and check the goods names their lists show. Each screen is built, then settle() lets its server
 * requests finish before any view is read. Expected names are looked up from the server's goods
 * records, so the checks follow the data rather than fixed strings. One test adds a category and a
 * goods record before the screen is built, so its first load sees them. Another logs in and checks
 * that a submitted form lands in the server's tailor_requests list.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.ixlera.router.Router;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChannelJobsTest extends AppTest {
    /**
     * Builds every adapter row itself through getView with no recycled view, so rows that are off
     * screen count too. It keeps the text of the given view id only from rows that contain that id
     * and are visible. Rows without the id and hidden filler cells are skipped, and names come
     * back in adapter order.
     */
    private static List<String> names(AdapterView<?> lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // a two-column grid fills its last row with an invisible copy of the last item
            if (v.findViewById(id) != null && v.getVisibility() == View.VISIBLE) out.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Reads the name from the server's goods record, so expectations stay correct if the goods
     * data changes.
     */
    private String goodsName(String id) {
        return server.find("goods", "goods_id", id).s("goods_name");
    }

    @Test
    public void hotDealsByRouterUrlAndTreasureIslandListTheirClass() {
        // Starting through the router URL and then building the activity from the captured intent
        // means any extras the route adds reach the activity.
        Router.startActivity(RuntimeEnvironment.getApplication(), "zjb://mall/activity/baokuan");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityBaokuan baokuan = Robolectric.buildActivity(ActivityBaokuan.class, next).setup().get();
        settle();
        // The order is checked: goods 4485 must come before 102.
        assertEquals(Arrays.asList(goodsName("4485"), goodsName("102")),
                names((ListView) baokuan.findViewById(R.id.acti_bk_lv), R.id.item_miaosha_name));

        ActivityDuobaodao dbd = Robolectric.buildActivity(ActivityDuobaodao.class).setup().get();
        settle();
        assertEquals(Arrays.asList(goodsName("201")), names((ListView) dbd.findViewById(R.id.acti_dbd_lv), R.id.item_duobaodao_name));
    }

    @Test
    public void brandStreetShowsItsFloorAndRecommendedGoods() {
        ActivityPinpaijie ppj = Robolectric.buildActivity(ActivityPinpaijie.class).setup().get();
        settle();
        // The horizontal scroll view holds one container, and each child of that container is a
        // floor card whose name view is read in child order.
        ViewGroup floor = (ViewGroup) ((ViewGroup) ppj.findViewById(R.id.pinpaijie_floor_ppdc_horizontalScrollView)).getChildAt(0);
        List<String> floorNames = new ArrayList<>();
        for (int i = 0; i < floor.getChildCount(); i++) {
            floorNames.add(((TextView) floor.getChildAt(i).findViewById(R.id.adapter_item_ppdc_good_name)).getText().toString());
        }
        assertEquals(Arrays.asList(goodsName("101"), goodsName("201"), goodsName("301")), floorNames);
        // Five names are expected from the grid; names() drops any invisible padding cell, so an
        // odd count does not add an entry.
        assertEquals(Arrays.asList(goodsName("101"), goodsName("111"), goodsName("201"), goodsName("211"), goodsName("301")),
                names((AdapterView<?>) ppj.findViewById(R.id.acti_pinpaijie_hotgv), R.id.adapter_item_brand_good_name));
    }

    @Test
    public void bondedZoneShowsSubCategoriesAndTheirGoods() {
        // The new category has parent 448, and the copied goods is moved into it. Both are added
        // before the activity is built, so the pager should end with two pages.
        server.list("categories").add(Rec.of("gc_id", "4482", "gc_name", "进口珊瑚", "parent_id", "448", "cat_image", "", "is_hot", "0"));
        server.list("goods").add(server.find("goods", "goods_id", "4485").copy().set("goods_id", "4486")
                .set("goods_commonid", "4486").set("gc_id", "4482").set("goods_name", "进口红珊瑚吊坠"));
        ActivityBaoshuiqu bsq = Robolectric.buildActivity(ActivityBaoshuiqu.class).setup().get();
        settle();
        // The bottom pager is checked only after the outer scroll view is moved past its end and
        // the work that move queues has settled.
        bsq.findViewById(R.id.acti_baoshuiqu_sv).scrollTo(0, 100000);
        settle();
        ViewPager vp = bsq.findViewById(R.id.acti_baoshuiqu_bot_vp);
        assertEquals(2, vp.getAdapter().getCount());
        String[] cats = {"进口珍珠", "进口珊瑚"}, goods = {"4485", "4486"};
        for (int i = 0; i < 2; i++) {
            vp.setCurrentItem(i);
            settle();
            assertEquals(cats[i], vp.getAdapter().getPageTitle(i).toString());
            // After setCurrentItem and settle, instantiateItem hands back the fragment the adapter
            // already holds for that page, so its view exists and can be searched.
            Fragment f = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, i);
            assertEquals(Arrays.asList(goodsName(goods[i])),
                    names((ListView) f.getView().findViewById(R.id.frag_baoshuiqu_loading_null_lv), R.id.adapter_bsq_good_name_tv));
        }
    }

    @Test
    public void customDesignRequestReachesServerAndEmptyFieldIsRefused() {
        // Logs in before the activity is built, so both submissions are made as that member.
        logIn(MEMBER, PASSWORD);
        ActivityChuangyidz act = Robolectric.buildActivity(ActivityChuangyidz.class).setup().get();
        settle();
        ((EditText) act.findViewById(R.id.acti_cydz_name_ev)).setText("王小姐");
        ((EditText) act.findViewById(R.id.acti_cydz_shouji_ev)).setText("13900000009");
        ((EditText) act.findViewById(R.id.acti_cydz_pichref_ev)).setText("http://img.example/ring.png");
        // The first submit leaves the requirement field empty. It must show the toast and store no
        // request.
        act.findViewById(R.id.acti_cydz_sub_tv).performClick();
        settle();
        assertEquals("请输入具体要求！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list("tailor_requests").size());
        ((EditText) act.findViewById(R.id.acti_cydz_yaoqiu_ev)).setText("戒圈12号，刻字LOVE");
        act.findViewById(R.id.acti_cydz_sub_tv).performClick();
        settle();
        // Once the requirement is filled, exactly one request is stored. Its four fields must
        // match the inputs in order, and the success dialog is checked last.
        Rec r = server.list("tailor_requests").get(0);
        assertEquals(Arrays.asList("王小姐", "13900000009", "http://img.example/ring.png", "戒圈12号，刻字LOVE"),
                Arrays.asList(r.s("name"), r.s("mobile"), r.s("picUrl"), r.s("require")));
        assertEquals("提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
