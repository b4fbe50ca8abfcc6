/*
 * Shows a paged list of short news items in a ListView. Loading is triggered in three ways: the
 * first page at start, the next page when scrolling reaches the end, and page 1 again on
 * pull-to-refresh. Each request is signed over its page number, and the response is parsed into
 * the shared list that the adapter displays. A refresh counter lets responses from requests made
 * before the latest refresh be dropped, so old pages are not mixed into the new list.
 */
package com.example.zhubaojie.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lib.common.adapter.AdapterNewsCustomList;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NewsListCustomBean;
import com.example.lib.common.bean.NewsListCustomInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.news.R;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部爆料列表（所有用户的短资讯）
 */
public class ActivityNewsListCustom extends BaseActivity {

    private MaterialRefreshLayout mRefreshLay;
    private List<NewsListCustomInfo> mNewsList = new ArrayList<>();
    private AdapterNewsCustomList mAdapter;
    private boolean mIsLoading = false;
    /**
     * Cleared when a page comes back empty, which stops scroll loading until the next refresh.
     */
    private boolean mIsMore = true;
    /**
     * The page to request next. It is 1 after a refresh and advances only when a page returns at
     * least one item.
     */
    private int mCurPage = 1;
    /**
     * Bumped on every refresh. A response whose captured value no longer matches is ignored.
     */
    private int mRefreshSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_list_custom);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_news_list_custom_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_news_list_custom_refresh_lay);
        ListView listView = (ListView) findViewById(R.id.acti_news_list_custom_lv);
        mAdapter = new AdapterNewsCustomList(this, mNewsList);
        listView.setAdapter(mAdapter);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mCurPage = 1;
                mIsMore = true;
                // Bumping the counter before the request makes any older request still in flight
                // stale.
                mRefreshSeq++;
                getNewsList();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible. For example, first 10, visible 5 and total
                // 15 gives 15 >= 15, so the next page loads. totalItemCount > 0 stops it firing on
                // an empty list, and mIsLoading stops repeated calls while a request is pending.
                if (!mIsLoading && mIsMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getNewsList();
                }
            }
        });
        getNewsList();
    }

    private void getNewsList() {
        mIsLoading = true;
        // Captured so the callback can tell whether a refresh happened after this request was
        // sent.
        final int seq = mRefreshSeq;
        Map<String, String> params = new HashMap<>();
        params.put("p", mCurPage + "");
        // The sign is computed over the page parameter alone, before method and sign are added.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getMyShortNews");
        params.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(this, params, "getShortNews", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                // For example, a page 3 load is sent with seq 0, then the user refreshes (seq
                // becomes 1). When page 3 returns it is dropped here and not appended to the new
                // page 1. mIsLoading is left for the newer request to clear.
                if (seq != mRefreshSeq) {
                    return;
                }
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(response)) {
                    try {
                        NewsListCustomBean bean = IntentUtil.getParseGson().fromJson(response, NewsListCustomBean.class);
                        if (bean != null && bean.result != null) {
                            // Page 1 replaces the list. Later pages append to it.
                            if (1 == mCurPage) {
                                mNewsList.clear();
                            }
                            mNewsList.addAll(bean.result);
                            mAdapter.notifyDataSetChanged();
                            if (bean.result.size() > 0) {
                                mCurPage++;
                            } else {
                                mIsMore = false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after any non-stale response, including an error code or a parse
                // failure, so loading can be retried.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                if (seq != mRefreshSeq) {
                    return;
                }
                mRefreshLay.finishRefresh();
                mIsLoading = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests with this tag when the screen is destroyed.
        RequestManager.cancelRequestTag(this, "getShortNews");
    }
}
