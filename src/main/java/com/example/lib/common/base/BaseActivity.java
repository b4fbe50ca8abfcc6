/*
 * Registers each activity with the ExitAppUtil singleton in onCreate and removes it in onDestroy,
 * each step running after the matching super call.
 */
package com.example.lib.common.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.lib.common.util.ExitAppUtil;

/** 界面基类：登记到ExitAppUtil，退出应用时统一关闭 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAppUtil.getInstance().addActivity(this, getClass());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtil.getInstance().delActivity(this);
    }
}
