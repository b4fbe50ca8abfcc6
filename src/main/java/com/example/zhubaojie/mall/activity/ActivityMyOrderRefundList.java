/*
 * Hosts one FragmentMyOrderList, created with state code 100, in the page's container; the title
 * bar's left button closes the screen.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FragmentMyOrderList;

public class ActivityMyOrderRefundList extends BaseActivity {
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_refund);
        initBaseView();

    }

    private void initBaseView() {
        context = this;

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_my_order_refund_title_bar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                ActivityMyOrderRefundList.this.finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        FragmentMyOrderList fragmentMyOrderList = FragmentMyOrderList.newInstance(context, 100);

        // replace removes any fragment the container already held, so only this list is shown;
        // commit schedules the transaction rather than running it immediately.
        transaction.replace(R.id.acti_my_order_refund_lay, fragmentMyOrderList);
        transaction.commit();
    }
}
