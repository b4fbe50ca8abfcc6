/*
 * Shows an order's tracking lines newest first. Lines from the "latestDeliver" extra are used
 * directly; when that extra is missing or empty, they are requested from
 * api.order.get_order_express for the "orderid" extra through RequestHttpPostStringByAuther. Every
 * outcome, including bad JSON or a network error, ends in showDeliverList, which reverses the
 * lines and shows the empty notice when none remain.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.mall.bean.OrderWuliuBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterLatestDeliver;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单物流跟踪：最新的一条在最上面
 */
public class ActivityLatestDeliver extends BaseActivity {

    private List<String> mDeliverList = new ArrayList<>();
    private AdapterLatestDeliver mAdapter;
    private TextView mNullTv;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_deliver);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_latest_deliver_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        mNullTv = (TextView) findViewById(R.id.acti_latest_deliver_null_tv);
        ListView listView = (ListView) findViewById(R.id.acti_latest_deliver_lv);
        mAdapter = new AdapterLatestDeliver(this, mDeliverList);
        listView.setAdapter(mAdapter);

        List<String> list = (List<String>) getIntent().getSerializableExtra("latestDeliver");
        // An empty extra list counts as missing and triggers the request.
        if (list != null && list.size() > 0) {
            showDeliverList(list);
        } else {
            getDeliverList(getIntent().getStringExtra("orderid"));
        }
    }

    private void showDeliverList(List<String> list) {
        mDeliverList.clear();
        mDeliverList.addAll(list);
        // Reversal turns arrival order upside down: ["shipped", "in transit", "delivered"]
        // displays as delivered, in transit, shipped.
        Collections.reverse(mDeliverList);
        mAdapter.notifyDataSetChanged();
        // Based on the final list, so the notice also appears after an error or an empty reply.
        mNullTv.setVisibility(mDeliverList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void getDeliverList(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        // The sign covers only order_id; method and sign are added afterwards.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.order.get_order_express");
        map.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(this, map, "getwuliu", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Starts empty so a rejected reply, a null result or a parse failure still clears
                // the list and shows the notice.
                List<String> list = new ArrayList<>();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        OrderWuliuBean bean = AppConfigUtil.getParseGson().fromJson(result, OrderWuliuBean.class);
                        if (bean != null && bean.result != null) {
                            list = bean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                showDeliverList(list);
            }

            @Override
            public void onRequestError(String error) {
                // A network error is shown as an empty list with the notice, not as a toast.
                showDeliverList(new ArrayList<String>());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests under the "getwuliu" tag when the screen closes.
        RequestManager.cancelRequestTag(this, "getwuliu");
    }
}
