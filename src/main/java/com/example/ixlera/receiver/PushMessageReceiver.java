/*
 * Catches the push SDK's custom-message broadcasts, turns the title, body and JSON extras into a
 * PushMessage, and stores it through DBManager on an AsyncTask. onReceive keeps its Context in a
 * field so the inner task can open the database in onPreExecute. The extras pick one type string,
 * prefixed with good:, store: or url:, and can also supply an icon URL.
 */
package com.example.ixlera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.bean.PushMessage;
import com.example.ixlera.mall.database.DBManager;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Set again on each onReceive, and read by SaveToDatabaseTask, so it must be assigned before
     * the task executes.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            saveMessageToDatabase(intent.getStringExtra("cn.jpush.android.TITLE"),
                    intent.getStringExtra("cn.jpush.android.MESSAGE"), intent.getStringExtra("cn.jpush.android.EXTRA"));
        }
    }

    private void saveMessageToDatabase(String title, String message, String extras) {
        DialogUtil.showLogI("jpushsendmessage", "收到了消息-----title=" + title
                + ",content=" + message + ",extra=" + extras);
        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageTitle(StringUtil.convertNull(title));
        pushMessage.setMessageContent(StringUtil.convertNull(message));
        try {
            // If the extras do not parse, the exception is caught below and the message is still
            // saved, with no type or icon.
            JSONObject jsonObject = new JSONObject(StringUtil.convertNull(extras));
            // Only the first key found counts, in this order, so extras holding both goods_id and
            // url give the type "good:" plus the goods id.
            if (jsonObject.has("goods_id")) {
                pushMessage.setMessageType("good:"
                        + jsonObject.getString("goods_id"));
            } else if (jsonObject.has("store_id")) {
                pushMessage.setMessageType("store:"
                        + jsonObject.getString("store_id"));
            } else if (jsonObject.has("url")) {
                pushMessage.setMessageType("url:"
                        + jsonObject.getString("url"));
            }
            if (jsonObject.has("iconUrl")) {
                pushMessage.setMessageIcon(jsonObject.getString("iconUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The insert runs on a background thread while onPreExecute and onPostExecute run on the
        // main thread, so the connection opens before the insert and closes after it.
        new SaveToDatabaseTask().execute(pushMessage);
    }

    private class SaveToDatabaseTask extends AsyncTask<PushMessage, Void, Void> {

        private DBManager dm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dm = new DBManager(context);
        }

        @Override
        protected Void doInBackground(PushMessage... params) {
            dm.addPullMessage(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Closes the connection only after doInBackground has finished the insert.
            dm.closeDB();
            dm = null;
        }
    }
}
