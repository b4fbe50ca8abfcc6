/*
 * Shows a pull-to-refresh list of members fetched from the news API, with an empty-state text when
 * nothing is loaded. Creating the screen shows a loading dialog and sends the first request, and
 * each pull-down sends another. The success and error callbacks both end in finishRequest. It
 * hides the dialog, stops the refresh spinner, binds or refreshes the RecyclerView and toggles the
 * empty text. The backing list is handed to the adapter once and then updated in place.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionLetterList;
import com.example.zhubaojie.news.bean.SubscriptionLetterList;
import com.example.zhubaojie.news.bean.SubscriptionLetterListBean;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscriptionLetterList extends BaseActivity {

    /**
     * Set to this activity in initBaseView and used as the Context for the dialog, the requests
     * and the adapter.
     */
    private Activity context;
    private MaterialRefreshLayout mRefreshLay;
    private TextView mNullTv;
    private RecyclerView mRv;
    private AdapterSubscriptionLetterList mLetterAdapter;
    /**
     * Passed to the adapter once, so it is cleared and refilled rather than replaced, which keeps
     * the adapter reading the same list object.
     */
    private List<SubscriptionLetterList> mLetterList = new ArrayList<>();
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_letter_list);
        initBaseView();
    }

    private void initBaseView() {
        context = this;

        // Created once here and shown only before the first request, while finishRequest hides it
        // after every response.
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_subscription_letter_list_titlebar);
        myTitleBar.setViewClickListener(new MyTitleBar
                .MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View leftView) {
                finish();
            }

            @Override
            public void onRightViewClick(View rightView) {

            }
        });

        mNullTv = (TextView) findViewById(R.id.acti_subscription_letter_list_null);
        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_subscription_letter_list_refresh_lay);
        mRv = (RecyclerView) findViewById(R.id.acti_subscription_letter_list_rv);

        // A pull-down reloads the whole list, with only the layout's own spinner as feedback.
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getLetterList();
            }
        });

        DialogUtil.showProgressDialog(mDialog);
        getLetterList();
    }

    private void getLetterList() {
        Map<String, String> map = new HashMap<>();
        // The sign is computed while the map is still empty, before the 'method' and 'sign'
        // entries are added, so neither of those is part of what gets signed.
        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.member.getAllTalkMembers");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map,
                "getLetterList", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String resp) {
                        // A response that fails isReturnOk, does not parse or has no result leaves
                        // mLetterList unchanged, and finishRequest still runs so the dialog and
                        // spinner are cleared.
                        if (NetUtil.isReturnOk(resp)) {
                            try {
                                SubscriptionLetterListBean letterListBean =
                                        IntentUtil.getParseGson()
                                                .fromJson(resp, SubscriptionLetterListBean.class);
                                if (letterListBean != null
                                        && letterListBean.result != null) {
                                    // Clearing and then adding replaces the rows without changing
                                    // the list object the adapter holds.
                                    mLetterList.clear();
                                    mLetterList.addAll(letterListBean.result);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        finishRequest();
                    }

                    @Override
                    public void onRequestError(String error) {
                        // Errors keep any rows loaded earlier, but on the very first load the list
                        // is still empty, so the empty-state text appears.
                        finishRequest();
                    }
                });
    }

    private void finishRequest() {
        DialogUtil.hideProgress(mDialog);
        mRefreshLay.finishRefresh();
        // The adapter, divider decoration and layout manager are set up only when the first
        // request completes, and later calls just notify. Each addItemDecoration call adds one
        // more decoration, so doing this on every refresh would stack dividers.
        if (mLetterAdapter == null) {
            mLetterAdapter = new AdapterSubscriptionLetterList(context, mLetterList);
            // The decoration receives 1dp and 14dp, each converted to pixels for the device
            // density.
            mRv.addItemDecoration(new RvLinearManagerItemDecoration(context,
                    Util.dip2px(context, 1f),
                    Util.dip2px(context, 14f)));
            mRv.setLayoutManager(new LinearLayoutManager(context));
            mRv.setAdapter(mLetterAdapter);
        } else {
            mLetterAdapter.notifyDataSetChanged();
        }

        // An empty list shows the null text and any rows hide it, and visibility is changed only
        // when it differs from the wanted state.
        if (mLetterList.size() == 0) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }
    }
}
