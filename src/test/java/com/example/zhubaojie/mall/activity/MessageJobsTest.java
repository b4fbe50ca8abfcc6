package com.example.zhubaojie.mall.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.ixlera.AppTest;
import com.example.ixlera.mall.database.DBManager;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageJobsTest extends AppTest {

    /** Settles until the condition holds (the app's AsyncTasks run on worker threads). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) settle();
        assertTrue(done.getAsBoolean());
    }

    static int stored() {
        DBManager dm = new DBManager(RuntimeEnvironment.getApplication());
        int n = dm.queryAllMessage().size();
        dm.closeDB();
        return n;
    }

    static void push(String title, String message, String extras) {
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.example.ixlera")
                .putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extras);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    static ListView sysList(ActivityMessageList activity) {
        ViewPager vp = (ViewPager) activity.findViewById(R.id.acti_message_list_vp);
        vp.setCurrentItem(1);
        settle();
        return (ListView) vp.findViewById(R.id.acti_pushmessage_lv);
    }

    @Test
    public void pushBroadcastsAreStoredAndOpenTheirGoods() {
        push("新品上架", "古法金手镯到货", "{\"goods_id\":\"101\"}");
        waitFor(() -> stored() == 1);
        push("店铺活动", "周末全场八折", "{\"store_id\":\"1\"}");
        waitFor(() -> stored() == 2);

        ActivityMessageList activity = Robolectric.buildActivity(ActivityMessageList.class).setup().get();
        ListView list = sysList(activity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int goods = -1;
        for (int i = 0; i < 2; i++) if (texts(list.getChildAt(i)).contains("新品上架")) goods = i;
        list.performItemClick(list.getChildAt(goods), goods, goods);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityGoodDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("goodid"));
    }

    @Test
    public void systemMessageIsReadAndDeletedAfterConfirming() {
        push("店铺活动", "周末全场八折", "{\"store_id\":\"1\"}");
        waitFor(() -> stored() == 1);
        push("金价提醒", "今日金价下跌", "{\"url\":\"http://m.shop.example/gold\"}");
        waitFor(() -> stored() == 2);
        ActivityMessageList activity = Robolectric.buildActivity(ActivityMessageList.class).setup().get();
        ListView list = sysList(activity);
        waitFor(() -> list.getAdapter().getCount() == 2);
        int store = texts(list.getChildAt(0)).contains("店铺活动") ? 0 : 1;
        list.performItemClick(list.getChildAt(store), store, store);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("storeid"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(store), store, store);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored() == 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        settle();
        assertTrue(texts(list).contains("金价提醒"));
        assertTrue(!texts(list).contains("店铺活动"));
    }
}
