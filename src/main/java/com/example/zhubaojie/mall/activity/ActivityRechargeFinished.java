/*
 * Shows a recharge receipt using four strings passed in the launching intent: amount, payment
 * type, payment time and member. Each value goes through StringUtil.convertNull before being set
 * on its TextView, and the title bar's left view closes the screen.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;

public class ActivityRechargeFinished extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_finished);

        initBaseView();
    }

    private void initBaseView() {

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_recharge_finished_titlebar);

        // Only the left view has an action; the right view does nothing.
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {

                finish();

            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        TextView jineTv = (TextView) findViewById(R.id.acti_recharge_finished_jine);
        TextView paystyleTv = (TextView) findViewById(R.id.acti_recharge_finished_paystyle);
        TextView paytimeTv = (TextView) findViewById(R.id.acti_recharge_finished_paytime);
        TextView memberTv = (TextView) findViewById(R.id.acti_recharge_finished_member);

        Intent intent = getIntent();
        // Without an intent the four text views keep whatever the layout defines.
        if (intent != null) {

            String jine = intent.getStringExtra("rechargeJine");
            String paystyle = intent.getStringExtra("rechargeType");
            String paytime = intent.getStringExtra("rechargeTime");
            String member = intent.getStringExtra("rechargeMember");

            jineTv.setText(StringUtil.convertNull(jine));
            paystyleTv.setText(StringUtil.convertNull(paystyle));
            paytimeTv.setText(StringUtil.convertNull(paytime));
            memberTv.setText(StringUtil.convertNull(member));
        }
    }
}
