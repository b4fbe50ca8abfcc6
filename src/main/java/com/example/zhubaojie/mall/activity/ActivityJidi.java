/*
 * Fetches the store area list from api.store.get_store_areas and shows it in a grid, with a
 * loading dialog up until the reply. The request uses the tag "jidilist", and onDestroy cancels
 * requests under that tag.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.ixlera.mall.bean.ZhubaoJidiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterJidi;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 珠宝基地列表，点击基地进入该基地的店铺列表
 */
public class ActivityJidi extends BaseActivity {

    private Dialog mDialog;
    /**
     * The same list object is held by the adapter; it is refilled in place.
     */
    private List<ZhubaoJidiBean.ZhubaoJidiInfo> mJidiList = new ArrayList<>();
    private AdapterJidi mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jidi);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_jidi_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        GridView gridView = (GridView) findViewById(R.id.acti_jidi_gv);
        mAdapter = new AdapterJidi(this, mJidiList);
        gridView.setAdapter(mAdapter);

        mDialog = DialogUtil.createLoadingDialog(this);
        DialogUtil.showProgressDialog(mDialog);
        getJidiList();
    }

    private void getJidiList() {
        Map<String, String> paramsMap = new HashMap<>();
        // The sign is computed over an empty map, before method and sign are added; the request
        // sends no other parameters.
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.store.get_store_areas");
        paramsMap.put("sign", sign);
        RequestManager.RequestHttpPostString(this, paramsMap, "jidilist", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // Stays null when parsing throws, so the check below covers bad JSON as well as a
                // nonzero code or missing result.
                ZhubaoJidiBean bean = null;
                try {
                    bean = AppConfigUtil.getParseGson().fromJson(result, ZhubaoJidiBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // In any rejected case the grid keeps its current items, which on first load means
                // empty.
                if (bean != null && bean.code == 0 && bean.result != null) {
                    mJidiList.clear();
                    mJidiList.addAll(bean.result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                // A network error leaves the grid as it was and only shows a toast.
                DialogUtil.showToastShort(ActivityJidi.this, "网络错误，请稍后重试！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestManager.cancelRequestTag(this, "jidilist");
    }
}
