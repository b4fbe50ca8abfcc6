/*
 * Base for the mall activities: each onCreate stores the newest activity in the static evevt
 * handler, and network-state changes are only logged.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;

import com.example.lib.common.util.DialogUtil;
import com.example.zhubaojie.mall.receiver.NetWorkReceiver;

public class BaseActivity extends com.example.lib.common.base.BaseActivity
		implements NetWorkReceiver.NetWorkStateHandler {

	public static NetWorkReceiver.NetWorkStateHandler evevt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		evevt = this;
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		DialogUtil.showLogI("onNetChange", "onNetChange-----isNetConnected="
				+ isNetConnected);
	}
}
