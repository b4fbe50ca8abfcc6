/*
 * Shows a paged, pull-to-refresh list of TBuyInfo entries fetched from the api.tbuy.search method.
 * Page 1 is requested on start, a pull resets to page 1, and scrolling down to the bottom requests
 * the next page. mIsLoading keeps scroll loads from overlapping, and mIsMore stops them once a
 * page comes back empty. Every reply or error ends in finishRequest, which updates the progress
 * bar, the empty-state text and the footer. The title's right button opens ActivityPintuanMy, and
 * a user without an auth key goes through login first.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.adapter.HeaderFooterAdapter;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterPintuanAll;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyInfoListBean;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPintuanAllList extends com.example.lib.common.base.BaseActivity {
    private Activity context;

    private ProgressBar mLoadingPb;
    private TextView mNullTv;
    private TextView mFooterTv;

    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;
    /**
     * Wraps AdapterPintuanAll so a footer text can follow the items; change notifications go
     * through this wrapper.
     */
    private HeaderFooterAdapter<AdapterPintuanAll> mWrapAdapter;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int mCurPage = 1;
    /**
     * Set at the start of each request and cleared in finishRequest, so a scroll cannot start a
     * second load while one is in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Becomes false when a page returns no items, and a pull to refresh sets it back to true.
     */
    private boolean mIsMore = true;
    /**
     * Backs the adapter directly; it is cleared only when a page-1 reply arrives, so old items
     * stay visible during a refresh.
     */
    private List<TBuyInfo> mAllPintuanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_list_all);

        initBaseView();
    }

    private void initBaseView() {
        context = this;

        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_all_pintuan_title_lay);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View leftView) {
                finish();
            }

            @Override
            public void onRightViewClick(View rightView) {
                String userAuthKey = ShareUtil.getUserAuthKey(context);
                // An empty auth key means no login; request code 1000 is matched in
                // onActivityResult to continue to ActivityPintuanMy.
                if ("".equals(userAuthKey)) {
                    IntentUtil.intentToLoginForResult(context, 1000);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityPintuanMy.class);
                    startActivity(intent);
                }
            }
        });

        mLoadingPb = (ProgressBar) findViewById(R.id.acti_all_pintuan_loading_pb);
        mNullTv = (TextView) findViewById(R.id.acti_all_pintuan_null_tv);

        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_all_pintuan_refresh_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.acti_all_pintuan_rv);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mCurPage = 1;
                mIsMore = true;
                getAllPintuanList();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads more only when more pages may exist, no request is running, at least 5
                // items are shown, the scroll is downward and the list has reached its bottom.
                if (mIsMore && !mIsLoading && mAllPintuanList.size() >= 5 && dy > 0 && ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                    getAllPintuanList();
                }
            }
        });

        AdapterPintuanAll mAdapter = new AdapterPintuanAll(context, mAllPintuanList);
        mWrapAdapter = new HeaderFooterAdapter<AdapterPintuanAll>(mAdapter);

        if (mFooterTv == null) {
            mFooterTv = new TextView(context);
            mFooterTv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45f)));
            mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
            mFooterTv.setGravity(Gravity.CENTER);
            mFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            mFooterTv.setTextColor(getResources().getColor(com.example.lib.common.R.color.color_nomal_textcolor));
            // The footer starts with the loading text; finishRequest switches it once the first
            // reply or error arrives.
            mFooterTv.setText("加载中...");
            mWrapAdapter.addFooter(mFooterTv);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mWrapAdapter);

        getAllPintuanList();
    }

    private void getAllPintuanList() {
        mIsLoading = true;
        Map<String, String> paramsMap = new HashMap<>();
        // The page is sent as a string and rand is fixed at 0; the sign covers only these two,
        // since method and sign are added after it is computed.
        paramsMap.put("p", "" + mCurPage);
        paramsMap.put("rand", "0");

        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.tbuy.search");
        paramsMap.put("sign", sign);

        RequestManager.RequestHttpPostString(context, paramsMap, "allList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    TBuyInfoListBean tBuyInfoListBean = IntentUtil.getParseGson().fromJson(result, TBuyInfoListBean.class);
                    if (tBuyInfoListBean != null) {
                        List<TBuyInfo> list = tBuyInfoListBean.result;
                        if (list != null) {
                            // Example: after a refresh with 12 items shown, a 10-item page-1 reply
                            // clears the list, adds the 10 items and moves mCurPage to 2.
                            if (1 == mCurPage) {
                                mAllPintuanList.clear();
                            }

                            mAllPintuanList.addAll(list);
                            mWrapAdapter.notifyDataSetChanged();

                            // An empty page marks the end, and any other page advances the
                            // counter. A null result or a parse error leaves both untouched.
                            if (list.size() == 0) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Runs after every success, including a failed parse, so mIsLoading is always
                // cleared.
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        });
    }

    private void finishRequest() {
        mIsLoading = false;
        mRefreshLay.finishRefresh();
        if (mLoadingPb.getVisibility() != View.GONE) {
            mLoadingPb.setVisibility(View.GONE);
        }
        // The empty-state text shows whenever the list is empty, including after a failed first
        // load.
        if (mAllPintuanList.size() == 0) {
            mNullTv.setVisibility(View.VISIBLE);
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }

        if (mFooterTv != null) {
            // With no items the footer is blanked on a white background so it does not look like a
            // row.
            if (mAllPintuanList.size() == 0) {
                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFooterTv.setText("");
            } else {
                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
                // The loading text appears only while more pages may exist and more than 5 items
                // are shown; otherwise the footer reads as the end of the list.
                if (mIsMore && mAllPintuanList.size() > 5) {
                    // The comparisons skip setText when the footer already shows the wanted text.
                    if (!mFooterTv.getText().equals("加载中...")) {
                        mFooterTv.setText("加载中...");
                    }
                } else {
                    if (!mFooterTv.getText().equals("没有更多了")) {
                        mFooterTv.setText("没有更多了");
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // After a login started with code 1000 returns RESULT_OK, the user is taken on to
        // ActivityPintuanMy.
        if (1000 == requestCode && RESULT_OK == resultCode) {
            Intent gotoIntent = new Intent();
            gotoIntent.setClass(context, ActivityPintuanMy.class);
            startActivity(gotoIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending list request under the tag used in getAllPintuanList.
        RequestManager.cancelRequestTag(context, "allList");
    }
}
