/*
 * Shows one channel's news as a paged list: the first page is requested when the view is set up,
 * pull-to-refresh restarts at page 1, and reaching the bottom, as ViewUtil.isRecycleView2Bottom
 * reports, requests the next page. getNewsList and its callbacks share curPage, isMore and
 * isLoading with the scroll, refresh and visibility handlers, and both callbacks end in
 * finishRequest, which clears isLoading and updates the footer text. Visibility changes reload an
 * empty list or cancel the pending request by its tag. The fragment registers with EventBus in
 * onCreate, unregisters in onDestroy, and reports page start and end under a per-channel page
 * name.
 */
package com.example.lib.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterNewsList;
import com.example.lib.common.adapter.HeaderFooterAdapter;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FragmentNews 资讯Fragment
 *
 */
public class FragmentNews extends Fragment {
    private static final int PAR_PAGE_SIZE = 10;
    private static final String ARG_CHANNEL_ID = "arg_channel_id";
    private String mChannelId;
    private MaterialRefreshLayout mRefreshLay;
    private AdapterNewsList mAdapter;
    private List<NewsListInfo> mNewsList = new ArrayList<>();
    private List<ImageUrlInfoNews> mAdvList = new ArrayList<>();
    private boolean isMore = true, isLoading;
    private int curPage = 1;
    private Activity context;
    private RecyclerView mRecyclerView;
    private TextView mFooterTv;
    private HeaderFooterAdapter<AdapterNewsList> mWrapAdapter;
    private String tag = "";
    private String pageName;

    /**
     * The channel id is also stored in the arguments, so onCreate restores it after the framework
     * recreates the fragment; mAdvList is set only on this instance, so a recreated fragment
     * starts with the empty list from the field initializer.
     */
    public static FragmentNews newInstance(String channelId, List<ImageUrlInfoNews> advList) {
        FragmentNews fragmentNews = new FragmentNews();
        fragmentNews.mChannelId = channelId;
        fragmentNews.mAdvList = advList;
        fragmentNews.pageName = "FragmentNews " + channelId;
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        fragmentNews.setArguments(args);
        return fragmentNews;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_CHANNEL_ID)) {
            mChannelId = args.getString(ARG_CHANNEL_ID);
            pageName = "FragmentNews " + mChannelId;
        }
        // Registered here and released in onDestroy, so events arrive for the whole fragment
        // lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_new, container, false);
        mRefreshLay = (MaterialRefreshLayout) view.findViewById(R.id.frag_news_refresh_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_news_lv);

        // Refresh starts over from page 1; a successful page 1 response clears the list before the
        // new items are added.
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                curPage = 1;
                isMore = true;
                getNewsList();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load, and only while more pages are expected
                // and no request is in flight, so repeated scroll events near the bottom do not
                // fire duplicate requests.
                if (isMore && !isLoading && dy > 0) {
                    if (ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                        getNewsList();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private void initView() {
        // The guard builds the adapter, footer and first request only once per fragment instance.
        if (mAdapter == null) {
            curPage = 1;
            isMore = true;
            mAdapter = new AdapterNewsList(context, mNewsList);
            mWrapAdapter = new HeaderFooterAdapter<>(mAdapter);
            if (mFooterTv == null) {
                mFooterTv = new TextView(context);
                // The footer row is 45dp tall and full width and starts with the loading text;
                // finishRequest later swaps it for the end-of-list message.
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45));
                mFooterTv.setLayoutParams(lp);
                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
                mFooterTv.setGravity(Gravity.CENTER);
                mFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mFooterTv.setText("加载中...");
                mWrapAdapter.addFooter(mFooterTv);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mWrapAdapter);
            getNewsList();
        }
    }


    private void getNewsList() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", StringUtil.convertNull(mChannelId));
        params.put("p", curPage + "");
        // The sign is computed over channel_id and p only; method and sign are added afterwards
        // and are not part of the signed set.
        String paramSign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.findNewsByChannelId");
        params.put("sign", paramSign);
        // The per-channel tag lets setUserVisibleHint cancel this request when the page is hidden.
        tag = "getList" + mChannelId;
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                // Runs on success and error alike, including scroll loads, so the refresh
                // indicator is released either way.
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(response)) {
                    try {
                        Gson gson = IntentUtil.getParseGson();
                        NewsListBean bean = gson.fromJson(response, NewsListBean.class);
                        List<NewsListInfo> tempNew = bean.result;
                        // Page 1 replaces the list and later pages append; the curPage == 1 flag
                        // also tells the converter whether this is the first page.
                        if (curPage == 1) {
                            mNewsList.clear();
                        }
                        mNewsList.addAll(ResourceUtil.convertAdvListToNewsList(curPage == 1, tempNew, mAdvList));
                        mWrapAdapter.notifyDataSetChanged();
                        // An empty page ends paging: isMore turns false and finishRequest shows
                        // the end message. Otherwise curPage advances, so after a successful page
                        // 1 the next scroll requests p=2; a failed or unparsable response leaves
                        // curPage unchanged and the same page is requested again.
                        if (tempNew.size() <= 0) {
                            isMore = false;
                        } else {
                            curPage++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishRequest();
            }

            @Override
            public void onRequestError(String response) {
                mRefreshLay.finishRefresh();
                finishRequest();
            }
        });
    }


    /**
     * Clears isLoading so scrolling can load again, then sets the footer to match isMore, writing
     * the text only when it differs.
     */
    private void finishRequest() {
        isLoading = false;
        if (context != null && mFooterTv != null) {
            if (isMore) {
                if (!mFooterTv.getText().equals("加载中...")) {
                    mFooterTv.setText("加载中...");
                }
            } else {
                if (!mFooterTv.getText().equals("没有更多了，去其他频道看看吧~")) {
                    mFooterTv.setText("没有更多了，去其他频道看看吧~");
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onAttach, when there is no context yet for a request.
        if (context == null) {
            return;
        }
        if (isVisibleToUser) {
            // Becoming visible with an empty list and no request running starts over from page 1.
            if (mNewsList != null && mNewsList.size() == 0 && !isLoading) {
                curPage = 1;
                isMore = true;
                getNewsList();
            }
        } else {
            // Hiding the page cancels its request and clears isLoading directly, so a later
            // visibility change or scroll is not blocked by it.
            RequestManager.cancelRequestTag(context, tag);
            isLoading = false;
        }
    }

    /**
     * 判断是否需要刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyListIfNecessary(BusEvent.NotifyEvent event) {
        // Delivered on the main thread; events whose flag is false are ignored.
        if (event == null || !event.isNeedNotify()) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataIfSizeChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
