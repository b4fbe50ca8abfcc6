/*
 * Lists the vouchers passed in the "orderQuanList" extra. The adapter reports a pick by sending
 * message 0 to handler, and the handler returns the chosen voucher's price and id string to the
 * caller, then finishes.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.example.ixlera.mall.bean.QuanBean.QuanInfo;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterChooseQuan;

import java.util.List;

/**
 * 确认订单时选择店铺代金券，返回 orderQuanJine（面额）与 orderQuanInfo（"voucher_t_id|store_id|price"）
 */
public class ActivityChooseQuan extends BaseActivity {

    private List<QuanInfo> mQuanList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_quan);
        mQuanList = (List<QuanInfo>) getIntent().getSerializableExtra("orderQuanList");

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_choose_quan_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        ListView listView = (ListView) findViewById(R.id.acti_choose_quan_lv);
        // The adapter is given the handler so row picks come back here as messages.
        listView.setAdapter(new AdapterChooseQuan(this, handler, mQuanList));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0 == msg.what) {
                // msg.obj is used as an index into mQuanList, e.g. obj 2 selects the third
                // voucher.
                QuanInfo quan = mQuanList.get((Integer) msg.obj);
                Intent intent = new Intent();
                intent.putExtra("orderQuanJine", quan.getVoucher_price());
                // Fields are joined with "|", e.g. id 12, store 5, price 20 gives "12|5|20".
                intent.putExtra("orderQuanInfo", quan.getVoucher_t_id() + "|" + quan.getVoucher_store_id()
                        + "|" + quan.getVoucher_price());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
