/*
 * Forwards connectivity-change broadcasts to the static BaseActivity.evevt handler, passing the
 * result of NetUtil.hasNetConnect.
 */
package com.example.zhubaojie.mall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.lib.common.util.NetUtil;
import com.example.zhubaojie.mall.activity.BaseActivity;

/**
 * 网络变化广播：把连接状态告诉最近创建的 BaseActivity（BaseActivity.evevt）
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public interface NetWorkStateHandler {
        void onNetChange(boolean isNetConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so are broadcasts that arrive while no handler is set.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && BaseActivity.evevt != null) {
            BaseActivity.evevt.onNetChange(NetUtil.hasNetConnect(context));
        }
    }
}
