package com.example.zhubaojie.customer.ui.activity;

import android.os.Bundle;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.util.StringUtil;
import com.example.ixlera.router.Router;

/**
 * Forwards straight to the message-list route with showMsgList=true and sets no content view.
 */
public class ActivityReceiveMessage extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.startActivityClearTop(this, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/messageLIST",
                "showMsgList=true"),true);
    }
}
