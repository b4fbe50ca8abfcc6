/*
 * Checks the flash-sale screen and its reminders against two sessions seeded into the server
 * before each test. One session runs all day; the other has a short window that is already over
 * today, so it is shown as tomorrow's. Tests open `ActivityMiaosha`, call `settle()` so server
 * replies land, and read rows through `item()`, which pages the ViewPager and asks the page
 * fragment's `ListView` adapter for a fresh row view. The reminder test moves through adding,
 * listing on `ActivityMiaoshaTixing` and cancelling, and checks the server's miaosha_reminds list
 * after each step.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlashSaleJobsTest extends AppTest {
    /**
     * Set by each test before `item()` is called; `item()` finds its pager through it.
     */
    private ActivityMiaosha act;

    @Before
    public void twoSessions() {
        // By the stand-in's clock: 00:00-23:59 is running now; 00:00-00:01 is over today, so it comes tomorrow.
        int minute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        // Skips the test when minute is 0-1 or 1438-1439 (23:58 and later). Near those edges the
        // all-day session could be ending or the short one still running, so the expected state
        // labels would not hold.
        assumeTrue(minute >= 2 && minute < 23 * 60 + 58);
        List<Rec> sessions = server.data.r("miaosha").l("sessions");
        // Replaces whatever sessions the server data holds with exactly these two.
        sessions.clear();
        sessions.add(Rec.of("act_id", "31", "title", "00:00", "s_class_id", "", "start", "00:00", "end", "23:59"));
        sessions.add(Rec.of("act_id", "32", "title", "明日00:00", "s_class_id", "", "start", "00:00", "end", "00:01"));
    }

    private View item(int page, int position) {
        ViewPager vp = act.findViewById(R.id.acti_miaosha_viewpager);
        // Selecting the page and settling lets its fragment load its list. For a page the adapter
        // already holds, `instantiateItem` hands back that same fragment rather than a new one.
        vp.setCurrentItem(page);
        settle();
        Fragment f = (Fragment) ((FragmentPagerAdapter) vp.getAdapter()).instantiateItem(vp, page);
        ListView lv = f.getView().findViewById(R.id.frag_miaosha_lv);
        // The adapter returned by a `ListView` with headers counts the header rows, so they are
        // added to the position. Passing null for the convert view builds a new row instead of
        // reusing one.
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionsShowTheirStateAndGoods() {
        act = Robolectric.buildActivity(ActivityMiaosha.class).setup().get();
        settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.acti_miaosha_tabSlider)).getChildAt(0);
        // Each tab joins the session title and its state on two lines: the running session shows
        // 抢购中, the later one 即将开始.
        assertEquals("00:00\n抢购中", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("明日00:00\n即将开始", ((TextView) tabs.getChildAt(1)).getText().toString());
        View running = item(0, 0);
        assertEquals(server.find("goods", "goods_id", "111").s("goods_name"), text(running, R.id.item_miaosha_name));
        assertEquals("去抢购", text(running, R.id.item_miaosha_goumai_tv));
        View coming = item(1, 0);
        assertEquals(server.find("goods", "goods_id", "301").s("goods_name"), text(coming, R.id.item_miaosha_name));
        // A session that has not started hides the buy button and offers a reminder in its place.
        assertEquals(View.GONE, coming.findViewById(R.id.item_miaosha_goumai_tv).getVisibility());
        assertEquals("加提醒", text(coming, R.id.item_miaosha_jiatixing_tv));
    }

    @Test
    public void recreatedSessionsStillListTheirGoods() {
        ActivityController<ActivityMiaosha> shown = Robolectric.buildActivity(ActivityMiaosha.class).setup();
        settle();
        // `recreate()` destroys and rebuilds the activity from saved state. The restored pager
        // fragments must still fill their lists, so `item()` reads from the new instance.
        shown.recreate();
        settle();
        act = shown.get();
        assertEquals(server.find("goods", "goods_id", "111").s("goods_name"), text(item(0, 0), R.id.item_miaosha_name));
    }

    @Test
    public void remindersAreSetListedAndCancelled() {
        logIn(MEMBER, PASSWORD);
        act = Robolectric.buildActivity(ActivityMiaosha.class).setup().get();
        settle();
        // Adding a reminder stores one miaosha_reminds record with groupbuy_id 52 from the tapped
        // row. A freshly built row view then shows 取消提醒.
        item(1, 0).findViewById(R.id.item_miaosha_jiatixing_tv).performClick();
        settle();
        assertEquals(1, server.list("miaosha_reminds").size());
        assertEquals("52", server.list("miaosha_reminds").get(0).s("groupbuy_id"));
        View coming = item(1, 0);
        assertEquals("取消提醒", text(coming, R.id.item_miaosha_jiatixing_tv));

        // The title bar's right button opens the reminder list; Robolectric only records the
        // intent, so that activity is built from it.
        act.findViewById(R.id.my_titlebar_right_lay).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActivityMiaoshaTixing.class.getName(), next.getComponent().getClassName());
        ActivityMiaoshaTixing tixing = Robolectric.buildActivity(ActivityMiaoshaTixing.class, next).setup().get();
        settle();
        ListView lv = tixing.findViewById(R.id.acti_mstx_lv);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("取消提醒", text(lv.getAdapter().getView(0, null, lv), R.id.item_miaosha_jiatixing_tv));

        // Clicks the row view captured before leaving, not a new one. Its listener must still
        // cancel on the server, leaving the list empty, and a fresh row offers 加提醒 again.
        coming.findViewById(R.id.item_miaosha_jiatixing_tv).performClick();
        settle();
        assertEquals(Arrays.asList(), server.list("miaosha_reminds"));
        assertEquals("加提醒", text(item(1, 0), R.id.item_miaosha_jiatixing_tv));
    }
}
