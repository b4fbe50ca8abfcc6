/*
 * Shows a paged list of a group's join and leave applications and lets the owner approve one.
 * getGroupActive posts the page number as p, appends the returned rows to mList (which the adapter
 * shares) and moves the page counter on. Pull-to-refresh goes back to page 1, and scrolling to the
 * bottom loads the next page. The flags mIsLoading and mIsMore decide when a scroll may start a
 * load. agreeApply posts log_state 1 for one entry and, on success, updates that entry in place.
 * Both requests carry tags that onDestroy cancels.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ixlera.mall.bean.MyGroupActive;
import com.example.ixlera.mall.bean.MyGroupActiveBean;
import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMyGroupActive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的团队活动：成员的加群/退群申请，群主可同意
 */
public class ActivityMyGroupActive extends com.example.lib.common.base.BaseActivity {

    private Activity mContext;
    private Dialog mDialog;
    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with mAdapter, so every change to it has to be followed by a notify call
     * on the adapter.
     */
    private List<MyGroupActive> mList = new ArrayList<>();
    private AdapterMyGroupActive mAdapter;
    /**
     * True while a list request is in flight, so the scroll listener cannot start a second page
     * load on top of it.
     */
    private boolean mIsLoading = false;
    /**
     * Set to false once a page comes back empty, which ends scroll loading until a refresh sets it
     * back to true.
     */
    private boolean mIsMore = true;
    /**
     * Next page to request, starting at 1. It only moves on after a non-empty page: if pages 1 and
     * 2 both return rows, it is 3.
     */
    private int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_active);
        initView();
    }

    private void initView() {
        mContext = this;
        mDialog = DialogUtil.createLoadingDialog(mContext);

        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_my_group_active_titlebar);
        myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });

        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_my_group_active_refresh_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.acti_my_group_active_rv);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Paging is reset before the call. A successful page-1 response clears the old
                // rows, so a refresh replaces the list rather than appending to it.
                mIsMore = true;
                mCurPage = 1;
                getGroupActive();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires many times during one scroll, so this check keeps loads to one
                // at a time and stops them after the last page.
                if (!mIsLoading && mIsMore && ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                    getGroupActive();
                }
            }
        });
        mAdapter = new AdapterMyGroupActive(mContext, mList, new RecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int id, int position) {
                // Only click id 0 with a non-negative position approves an entry. Any other id
                // coming from the adapter is ignored here.
                if (0 == id && position >= 0) {
                    agreeApply(position);
                }
            }

            @Override
            public void onItemLongClickListener(int id, int position) {
            }
        });
        mRecyclerView.addItemDecoration(new RvLinearManagerItemDecoration(mContext, Util.dip2px(mContext, 1)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        // The blocking dialog is shown only for this first load. Later loads show only the refresh
        // spinner, or nothing when triggered by scrolling.
        DialogUtil.showProgressDialog(mDialog);
        getGroupActive();
    }

    private void getGroupActive() {
        mIsLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("p", "" + mCurPage);
        // The sign is computed while params holds only p. method and sign are added afterwards, so
        // they are not part of the signed set.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.agent.get_group_logs");
        params.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(mContext, params, "getGroupActive", new RequestInterface() {
            @Override
            public void onRequestSuccess(String successMsg) {
                // The dialog and the refresh spinner are dismissed before parsing, so they close
                // even when the response is not ok.
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(successMsg)) {
                    MyGroupActiveBean bean = IntentUtil.getParseGson().fromJson(successMsg, MyGroupActiveBean.class);
                    if (bean != null && bean.result != null) {
                        // Page 1 replaces the list and later pages append to it.
                        if (1 == mCurPage) {
                            mList.clear();
                        }
                        mList.addAll(bean.result);
                        mAdapter.notifyDataSetChanged();
                        // An empty page marks the end of the data. Otherwise the counter advances:
                        // page 2 returning rows makes the next scroll ask for page 3.
                        if (bean.result.size() == 0) {
                            mIsMore = false;
                        } else {
                            mCurPage++;
                        }
                    }
                }
                // Cleared only after the list is updated. If the response is not ok or has no
                // result, the page is not advanced, so the next scroll asks for the same page
                // again.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                // On failure the page and mIsMore stay unchanged, so a later scroll or refresh
                // retries the same page.
                mIsLoading = false;
            }
        });
    }

    /**
     * 同意加群/退群申请
     */
    private void agreeApply(final int position) {
        // The entry object is captured here, so the success callback updates that same object.
        final MyGroupActive active = mList.get(position);
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        params.put("log_id", active.getLog_id());
        // 1 is the state sent for approval, and the same value is written locally on success.
        params.put("log_state", "1");
        // As in getGroupActive, only log_id and log_state are covered by the sign.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.agent.handle_group_log");
        params.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(mContext, params, "handleGroupActive", new RequestInterface() {
            @Override
            public void onRequestSuccess(String successMsg) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(successMsg)) {
                    // The bean is changed in place and only this row is redrawn, so the list is
                    // not reloaded.
                    active.setLog_state("1");
                    mAdapter.notifyItemChanged(position);
                } else {
                    // Generic failure text, replaced by the server's message field when the
                    // response carries one.
                    String tips = "操作失败，请重试！";
                    if (NetUtil.isReturnMessage(successMsg)) {
                        ResultBean bean = IntentUtil.getParseGson().fromJson(successMsg, ResultBean.class);
                        tips = bean.message;
                    }
                    DialogUtil.showToastShort(mContext, tips);
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(mContext, "网络错误，请稍后重试！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both request tags are cancelled so their callbacks do not touch this screen's dialog and
        // views after it is gone.
        RequestManager.cancelRequestTag(this, "getGroupActive");
        RequestManager.cancelRequestTag(this, "handleGroupActive");
    }
}
