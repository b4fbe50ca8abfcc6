/*
 * Tests pushed messages and chat notices. push() sends the broadcast the app's push receiver
 * handles, and the receiver stores the message in the local database off the main thread.
 * waitFor() therefore settles repeatedly until a database or list count is reached.
 * ActivityMessageList's second pager page lists the stored messages, and tapping one opens a
 * goods, store or web page according to its extras. The chat test posts a message over HTTP as
 * another member and follows the notification to the talk list. leaveIm() logs out of the IM
 * client after each test.
 */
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
        // Polls for up to 5000 ms, settling between checks; if the condition is still false at the
        // deadline, the final assert fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle();
        assertTrue(done.getAsBoolean());
    }

    static int stored() {
        // A new DBManager is opened and closed on each call, so polling leaves no connection open.
        DBManager dm = new DBManager(RuntimeEnvironment.getApplication());
        int n = dm.queryAllMessage().size();
        dm.closeDB();
        return n;
    }

    static void push(String title, String message, String extras) {
        // The receiver is reached through this action and category. The extras carry the title,
        // the text and a JSON string whose key decides where a tap leads.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.example.ixlera")
                .putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extras);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
    }

    static ListView sysList(ActivityMessageList activity) {
        // Page 1 is selected and settled so its fragment's list exists before it is searched for.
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
        // The stored order is not assumed; the row containing the goods push's title is found.
        for (int i = 0; i < 2; i++) if (texts(list.getChildAt(i)).contains("新品上架")) goods = i;
        // A push with goods_id opens goods details with goodid 101.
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

        // Long-clicking the store message and confirming deletes it from the database and then
        // from the list, leaving only the web push.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(store), store, store);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> stored() == 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        settle();
        assertTrue(texts(list).contains("金价提醒"));
        assertTrue(!texts(list).contains("店铺活动"));
        // a web push opens its page
        list.performItemClick(list.getChildAt(0), 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.example.lib.common.activity.ActivityShowWebAndJs.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.shop.example/gold", next.getStringExtra("webhref"));
    }

    @org.junit.After
    public void leaveIm() {
        // Logs out of the IM client so a connection made in one test does not carry into the next.
        io.rong.imkit.RongIM.getInstance().logout();
    }

    /** The store owner (member 2, logged in to the stand-in on his own device) writes to member 1 as store 1. */
    private void storeOwnerSends(String text) throws Exception {
        // Logs member 2 in on the server and uses the returned key as auth_key. The form names
        // sender RC_STR_1, target RC_MMB_1 and message type 1, and the reply must contain code 0.
        String key = server.login(server.memberByName("13800000002"));
        okhttp3.RequestBody form = new okhttp3.FormBody.Builder().add("method", "api.rongcloud.send_msg").add("auth_key", key)
                .add("send_id", "RC_STR_1").add("target_id", "RC_MMB_1").add("msg", text).add("msg_type", "1").build();
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://127.0.0.1:" + server.port() + "/index.php?/api").post(form).build()).execute();
        assertTrue(r.body().string().contains("\"code\":0"));
    }

    @Test
    public void messageFromTheStoreRaisesTheNoticeWhichOpensTheTalkList() throws Exception {
        logIn(MEMBER, PASSWORD);
        // what MainActivity does once the terms are agreed: start the IM listeners, register the new-message receiver
        android.content.Context main = RuntimeEnvironment.getApplication();
        com.example.ixlera.customer.util.ConnectionUtil.initRongIM(main);
        main.registerReceiver(new com.example.zhubaojie.customer.receiver.ChatMessageReceiver(),
                new android.content.IntentFilter("com.example.ixlera.customer.NEW_CHAT_MESSAGE"));
        // the message centre connects the member to the IM service and shows his (empty) talk list
        ActivityMessageList centre = Robolectric.buildActivity(ActivityMessageList.class).setup().get();
        settle();
        ListView talks = (ListView) centre.findViewById(R.id.acti_chat_message_lv);
        // The talk list is empty before any message is sent.
        assertEquals(0, talks.getAdapter().getCount());

        storeOwnerSends("您好，手链今天发货");
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Waits for notification 1000. The intent saved in its content intent must open
        // ActivityReceiveMessage, which in turn starts the message list.
        waitFor(() -> shadowOf(nm).getNotification(1000) != null);
        Intent open = shadowOf(shadowOf(nm).getNotification(1000).contentIntent).getSavedIntent();
        assertEquals(com.example.zhubaojie.customer.ui.activity.ActivityReceiveMessage.class.getName(), open.getComponent().getClassName());
        com.example.zhubaojie.customer.ui.activity.ActivityReceiveMessage receive =
                Robolectric.buildActivity(com.example.zhubaojie.customer.ui.activity.ActivityReceiveMessage.class, open).setup().get();
        Intent list = shadowOf(receive).getNextStartedActivity();
        assertEquals(ActivityMessageList.class.getName(), list.getComponent().getClassName());

        ActivityMessageList shown = Robolectric.buildActivity(ActivityMessageList.class, list).setup().get();
        settle();
        ListView now = (ListView) shown.findViewById(R.id.acti_chat_message_lv);
        // Built from that intent, the talk list has one conversation naming the store, with its
        // new-message marker visible.
        assertEquals(1, now.getAdapter().getCount());
        assertTrue(texts(now).contains("金福旗舰店"));
        assertEquals(android.view.View.VISIBLE, now.getChildAt(0).findViewById(R.id.message_chat_list_new_iv).getVisibility());
    }
}
