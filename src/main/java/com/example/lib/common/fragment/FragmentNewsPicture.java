/*
 * Shows one channel's picture news as a paged list in a RecyclerView, with pull-to-refresh,
 * loading on scroll to the bottom, and a footer that reports whether more pages remain. The
 * channel id comes from newInstance and is read back from the arguments in onCreate, and each
 * request sends it with the current page number. initView builds the wrapped adapter once and
 * sends the first request. After that, refresh, scroll and visibility changes call getNewsList,
 * whose callback fills the shared mNewsList and ends in finishRequest. The flags isLoading, isMore
 * and curPage are shared by those callers and decide when a new request may start.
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
import com.example.lib.common.adapter.AdapterNewsListPicture;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNewsPicture extends Fragment {
    /**
     * A response with fewer items than this is taken as the last page.
     */
    private static final int PAR_PAGE_SIZE = 10;
    private Activity context;
    private boolean isLoading;
    private boolean isMore = true;
    private int curPage = 1;
    private String mChannelId;

    private RecyclerView mRecyclerView;
    private HeaderFooterAdapter<AdapterNewsListPicture> mWrapAdapter;
    private List<NewsListInfo> mNewsList = new ArrayList<>();
    private AdapterNewsListPicture mAdapter;
    private MaterialRefreshLayout mRefreshLay;
    private TextView mFooterTv;

    private String tag;
    private String pageName;
    private List<ImageUrlInfoNews> mAdvList = new ArrayList<>();

    /**
     * The channel id goes both into the field and into the arguments Bundle. The Bundle copy
     * survives when the system recreates the fragment, but plain fields such as the ad list do
     * not.
     */
    public static FragmentNewsPicture newInstance(String channelId, List<ImageUrlInfoNews> mAdvList) {
        FragmentNewsPicture fragment = new FragmentNewsPicture();
        fragment.mChannelId = channelId;
        fragment.mAdvList = mAdvList;
        fragment.pageName = "FragmentNewsPicture " + channelId;
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the channel id back from the arguments restores it, and the analytics page name
        // built from it, for a fragment that was recreated without going through newInstance.
        if (getArguments() != null) {
            mChannelId = getArguments().getString("channelId");
            pageName = "FragmentNewsPicture " + mChannelId;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_new, container, false);
        mRefreshLay = (MaterialRefreshLayout) view.findViewById(R.id.frag_news_refresh_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_news_lv);

        // 设置刷新内容
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull-down restarts from page 1, so the next response replaces the list.
                curPage = 1;
                isMore = true;
                getNewsList();
            }
        });
        // 设置滚动监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls made while nothing is loading and more pages remain may
                // request the next page.
                if (isMore && !isLoading && dy > 0) {
                    //当前最后一个可见
                    if(ViewUtil.isRecycleView2Bottom(mRecyclerView)){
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

    private void initView(){
        // Runs only while mAdapter is unset, so a repeated call builds no second footer and sends
        // no second first-page request.
        if (mAdapter == null){
            curPage = 1;
            isMore = true;
            mAdapter = new AdapterNewsListPicture(context, mNewsList);
            mWrapAdapter = new HeaderFooterAdapter<>(mAdapter);
            // 添加底部
            if (mFooterTv == null) {
                mFooterTv = new TextView(context);
                mFooterTv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45)));
                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_nomal_dividercolor));
                mFooterTv.setGravity(Gravity.CENTER);
                mFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mFooterTv.setText("加载中...");
                // The footer starts as the loading text; finishRequest switches it to the end
                // message once isMore is false.
                mWrapAdapter.addFooter(mFooterTv);
            }
            // 初始化布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mWrapAdapter);
            getNewsList();
        }
    }

    // 获取新闻列表
    private void getNewsList(){
        // Set before the request is built, so scroll events that arrive meanwhile cannot start a
        // second load.
        isLoading = true;
        Map<String, String> postParams = new HashMap<>();
        postParams.put("channel_id", StringUtil.convertNull(mChannelId));
        // The page goes as a decimal string; for example, curPage 3 sends "3".
        postParams.put("p", "" + curPage);
        // The signed input is the channel id and page number only, because method and sign are
        // added after the sign is computed.
        String sign = RequestHelper.getCheckSign(postParams);
        postParams.put("method", "api.news.findNewsByChannelId");
        postParams.put("sign", sign);

        // The tag includes the channel id, so cancelling on hide targets this channel's request.
        tag = "getList" + StringUtil.convertNull(mChannelId);
        RequestManager.RequestNewsHttpPostString(context, postParams, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(NetUtil.isReturnOk(result)){
                    try {
                        NewsListBean newsListBean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
                        List<NewsListInfo> listResult = newsListBean.result;
                        // Page 1 replaces the list, and later pages are appended to it. The
                        // first-page flag is passed along with the ad list to the conversion.
                        if(curPage == 1){
                            mNewsList.clear();
                        }
                        mNewsList.addAll(ResourceUtil.convertAdvListToNewsList(1 == curPage, listResult, mAdvList));
                        mWrapAdapter.notifyDataSetChanged();

                        // For example, page 1 returns 10 items, so curPage becomes 2. Page 2 then
                        // returns 4 items, so isMore becomes false, the footer shows the end text,
                        // and scrolling stops loading.
                        if(listResult.size() < PAR_PAGE_SIZE){
                            isMore = false;
                        }else{
                            curPage++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishRequest();
            }

            @Override
            public void onRequestError(String msg) {
                finishRequest();
            }
        });
    }

    private void finishRequest(){
        // Stopping the spinner here covers both the success path and the error path.
        mRefreshLay.finishRefresh();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyListIfNecessary(BusEvent.NotifyEvent event) {
        if(null != event && event.isNeedNotify()) {
            if (mAdapter != null) {
                mAdapter.notifyDataIfSizeChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (context != null) {
            if (isVisibleToUser) {
                // Becoming visible with an empty list and no running request restarts from page 1,
                // which covers a load that was cancelled when the page was hidden.
                if (mNewsList != null && mNewsList.size() == 0 && !isLoading) {
                    curPage = 1;
                    isMore = true;
                    getNewsList();
                }
            } else {
                // 取消请求
                RequestManager.cancelRequestTag(context, tag);
                // Cleared together with the cancel, so the next time the page becomes visible it
                // can start a new load.
                isLoading = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
