/*
 * Shows the current user's group members in a paged list. getMyMember posts the page number in
 * mCurPage; page 1 clears the list and puts the user first as a local entry, while later pages
 * append. Pull-to-refresh resets paging, and scrolling to the bottom loads the next page only
 * while no request is running and no empty page has come back. mIsLoading, mIsMore and mCurPage
 * carry this state between the scroll listener and the response callbacks.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMyGroupMember;
import com.example.ixlera.mall.bean.MyGroupMember;
import com.example.ixlera.mall.bean.MyGroupMemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的团队成员页面
 */

public class ActivityMyGroupMember extends com.example.lib.common.base.BaseActivity {

    private Activity mContext;
    private Dialog mDialog;
    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is given to the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged.
     */
    private List<MyGroupMember> mList = new ArrayList<>();
    private AdapterMyGroupMember mAdapter;
    /**
     * True from sending a request until its response or error; it blocks duplicate
     * scroll-triggered loads.
     */
    private boolean mIsLoading = false;
    /**
     * Becomes false once a page returns no members, which stops further scroll loads until a
     * refresh.
     */
    private boolean mIsMore = true;
    /**
     * Next 1-based page to request; it advances only after a non-empty page.
     */
    private int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_member);
        initView();
    }

    private void initView() {
        mContext = this;
        mDialog = DialogUtil.createLoadingDialog(mContext);

        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_my_group_member_titlebar);
        myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });

        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_my_group_member_refresh_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.acti_my_group_member_rv);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Restarts from page 1; that response clears the list rather than appending.
                mIsMore = true;
                mCurPage = 1;
                getMyMember();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling fires often, so both flags are checked before the bottom test to avoid
                // stacking requests.
                if (!mIsLoading && mIsMore) {
                    if (ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                        getMyMember();
                    }
                }
            }
        });
        mAdapter = new AdapterMyGroupMember(mContext, mList);
        mRecyclerView.addItemDecoration(new RvLinearManagerItemDecoration(mContext, Util.dip2px(mContext, 1)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        DialogUtil.showProgressDialog(mDialog);
        getMyMember();
    }

    private void getMyMember() {
        mIsLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("p", "" + mCurPage);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.agent.get_group_member");
        params.put("sign", sign);
        // Tagged so onDestroy can cancel the request by name.
        RequestManager.RequestHttpPostStringByAuther(mContext, params, "getGroupMember", new RequestInterface() {
            @Override
            public void onRequestSuccess(String successMsg) {
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(successMsg)) {
                    MyGroupMemberBean bean = IntentUtil.getParseGson().fromJson(successMsg, MyGroupMemberBean.class);
                    if(bean != null && bean.result != null){
                        List<MyGroupMember> tempList = bean.result;
                        // Page 1 clears the list and inserts the current user first, using the
                        // stored nickname or the user name when the nickname is empty.
                        if(1 == mCurPage){
                            mList.clear();
                            String nickName = "".equals(ShareUtil.getUserNickName(mContext)) ? ShareUtil.getUserName(mContext) : ShareUtil.getUserNickName(mContext);
                            MyGroupMember currentMember = new MyGroupMember(nickName, ShareUtil.getUserImageUrl(mContext), true);
                            mList.add(currentMember);
                        }
                        mList.addAll(tempList);
                        mAdapter.notifyDataSetChanged();
                        // For example, after pages 1 and 2 return members, mCurPage is 3; if page
                        // 3 is empty, mIsMore turns false and mCurPage stays 3.
                        if(tempList.size() == 0){
                            mIsMore = false;
                        }else {
                            mCurPage++;
                        }
                    }
                }
                // Cleared even when the status check or parse fails, so a later scroll can retry.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                // On error the page number is unchanged, so the next bottom scroll requests the
                // same page again.
                mIsLoading = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight member request so its callbacks do not touch this destroyed page.
        RequestManager.cancelRequestTag(this, "getGroupMember");
    }
}
