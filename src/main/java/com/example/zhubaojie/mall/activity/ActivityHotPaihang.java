/*
 * Requests page 1 of api.goods.search with an empty keyword and psort "1", shows a loading dialog
 * until the reply, and refills the list on success. The request uses the tag "hotpaihang", and
 * onDestroy cancels requests under that tag.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterHotPaixiang;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热卖排行榜：按销量从高到低的商品
 */
public class ActivityHotPaihang extends BaseActivity {

    private Dialog mDialog;
    /**
     * The same list object is held by the adapter; it is cleared and refilled, never replaced, so
     * notifyDataSetChanged shows the new items.
     */
    private List<Good> mGoodList = new ArrayList<>();
    private AdapterHotPaixiang mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_paihang);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_hot_paihang_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        ListView listView = (ListView) findViewById(R.id.acti_hot_paihang_lv);
        mAdapter = new AdapterHotPaixiang(this, mGoodList);
        listView.setAdapter(mAdapter);

        mDialog = DialogUtil.createLoadingDialog(this);
        DialogUtil.showProgressDialog(mDialog);
        getHotGoodList();
    }

    private void getHotGoodList() {
        Map<String, String> map = new HashMap<>();
        map.put("keywords", "");
        map.put("psort", "1");
        map.put("p", "1");
        // The sign covers only the query parameters; method and sign are added after it is
        // computed, so they are not part of what is signed.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.goods.search");
        map.put("sign", sign);
        RequestManager.RequestHttpPostString(this, map, "hotpaihang", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                // The reply must pass NetUtil.isReturnOk; a failed check, a null result or
                // unparsable JSON leaves the current list untouched and shows nothing.
                if (NetUtil.isReturnOk(response)) {
                    try {
                        GoodBean bean = AppConfigUtil.getParseGson().fromJson(response, GoodBean.class);
                        if (bean != null && bean.result != null) {
                            mGoodList.clear();
                            mGoodList.addAll(bean.result);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String error) {
                // The dialog is hidden on both the success and error paths, so it never stays up
                // after the request ends.
                DialogUtil.hideProgress(mDialog);
                // Only transport errors give a toast; a reply rejected by isReturnOk ends
                // silently.
                DialogUtil.showToastShort(ActivityHotPaihang.this, "网络错误，请稍后重试！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelRequestTag(this, "hotpaihang");
    }
}
