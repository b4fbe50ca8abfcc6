/*
 * Shows a paged, pull-to-refresh list of news items for one channel, fetched by signed POST
 * requests, with the advertisement list merged in, and lets the user follow or unfollow the member
 * behind an item. Pages load on first setup, on pull-down, when the last row scrolls into view,
 * and when the fragment becomes visible with an empty list. All these paths share curPage, isMore
 * and isLoading. The handler given to the adapter turns what-0 messages carrying a row position
 * into a follow toggle. EventBus events refresh the adapter or pause video, and hiding the
 * fragment cancels the list request and pauses playback.
 */
package com.example.lib.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterNewsListVideo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentNewsVideo extends Fragment {

    /**
     * Expected items per page; a response with fewer items ends paging, e.g. 7 items sets isMore
     * to false.
     */
    private static final int PAR_PAGE_SIZE = 10;

    /**
     * channelId goes into both the field and the arguments because onCreate reads it back from the
     * arguments. advList lives only in the field, so a fragment the system rebuilds through the
     * default constructor starts with the empty list from the initializer.
     */
    public static FragmentNewsVideo newInstance(String channelId, List<ImageUrlInfoNews> advList) {
        FragmentNewsVideo videoFragment = new FragmentNewsVideo();
        videoFragment.mChannelId = channelId;
        videoFragment.mAdvList = advList;
        videoFragment.pageName = "FragmentNewsVideo " + channelId;
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    /**
     * Set in onAttach; setUserVisibleHint checks it for null to skip work before attachment.
     */
    private Activity context;
    private LinearLayout mLoadingNullLay;
    private ProgressBar mLoadingPb;
    private TextView mNullTv;
    private PullToRefreshListView mListView;
    private AdapterNewsListVideo mAdapter;

    private String pageName;
    private String mChannelId;
    /**
     * Tag of the latest list request, so it can be cancelled when the fragment is hidden.
     */
    private String tag;
    /**
     * isMore false stops scroll-triggered loading, isLoading blocks overlapping requests, and
     * curPage is the next page to ask for, starting at 1.
     */
    private boolean isMore = true;
    private boolean isLoading;
    private int curPage = 1;
    /**
     * Passed to the adapter by reference, so changes show up after notifyDataSetChanged.
     */
    private List<NewsListInfo> mNewsList = new ArrayList<>();
    private List<ImageUrlInfoNews> mAdvList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments win over the fields set in newInstance.
        if (getArguments() != null) {
            mChannelId = getArguments().getString("channelId");
            pageName = "FragmentNewsVideo " + mChannelId;
        }
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        mLoadingNullLay = (LinearLayout) rootView.findViewById(R.id.frag_news_loading_null_lay);
        mLoadingPb = (ProgressBar) rootView.findViewById(R.id.frag_news_loading_pb);
        mNullTv = (TextView) rootView.findViewById(R.id.frag_news_null_tv);
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.frag_news_lv);
        // Only pull-down refresh is enabled; the scroll listener handles loading more.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setPullToRefreshOverScrollEnabled(false);
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setReleaseLabel("松开刷新");// 下拉到一定距离时，显示的提示
        startLabels.setRefreshingLabel("正在加载");// 刷新时
        // A pull resets paging to page 1, and the response handler then clears the list before
        // adding items. This path does not check isLoading.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                isMore = true;
                getNewsList();
            }
        });
        mListView.getRefreshableView().setOnScrollListener(new ViewScrollListener());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first call builds the adapter and requests page 1; later calls do nothing while
        // the adapter exists.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing, keyed by a page name that includes the channel id, so each
        // channel is tracked on its own.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private void initView() {
        if (mAdapter == null) {
            curPage = 1;
            isMore = true;
            mAdapter = new AdapterNewsListVideo(context, mNewsList, handler);
            mListView.setAdapter(mAdapter);
            getNewsList();
        }
    }

    private class ViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll fires repeatedly while the last row is on screen, so isLoading keeps it to
            // one request at a time.
            if (!isMore || isLoading) {
                return;
            }
            // An empty list never triggers a load. With first 5, visible 5 and total 10, the sum
            // reaches the total and the next page is requested.
            if (totalItemCount > 0) {
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    getNewsList();
                }
            }
        }
    }

    private void getNewsList() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", StringUtil.convertNull(mChannelId));
        params.put("p", "" + curPage);
        // The sign covers only channel_id and p, because method and sign are added after it is
        // computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.findNewsByChannelId");
        params.put("sign", sign);
        tag = "getList" + StringUtil.convertNull(mChannelId);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Stops the pull header on both success and error.
                mListView.onRefreshComplete();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsListBean newsListBean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
                        List<NewsListInfo> listInfo = newsListBean.result;
                        // Page 1 replaces the list, and convertAdvListToNewsList is told whether
                        // this is page 1.
                        if (curPage == 1) {
                            mNewsList.clear();
                        }
                        mNewsList.addAll(ResourceUtil.convertAdvListToNewsList(1 == curPage, listInfo, mAdvList));
                        mAdapter.notifyDataSetChanged();
                        // A full page moves on, e.g. 10 items on page 2 makes curPage 3; a short
                        // page stops paging.
                        if (listInfo.size() < PAR_PAGE_SIZE) {
                            isMore = false;
                        } else {
                            curPage ++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the server reported success.
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                mListView.onRefreshComplete();
                finishRequest();
            }
        });
    }

    /**
     * Clears isLoading, shows the empty text only when the list is empty, and always hides the
     * progress bar.
     */
    private void finishRequest() {
        isLoading = false;
        if (mNewsList.size() == 0) {
            showOrHiddenLoadingNull(true, false);
        } else {
            showOrHiddenLoadingNull(false, false);
        }
    }

    /**
     * Message what 0 carries an Integer row position in obj; negative positions are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mCurPosition = (Integer) msg.obj;
                if (mCurPosition > -1) {
                    focusOrCancelDiscorvey();
                }
            }
        }
    };

    private int mCurPosition;

    private void focusOrCancelDiscorvey() {
        // An empty auth key means no logged-in user, so the user is sent to login and nothing is
        // requested.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            IntentUtil.intentToLogin(context);
            return;
        }
        NewsListInfo newsListInfo = mNewsList.get(mCurPosition);
        // Captured before the request so success can set the opposite state and a failure can pick
        // the matching error text.
        final boolean focused = newsListInfo.isFocused();
        final String memberId = StringUtil.convertNull(newsListInfo.getMember_id());
        String method;
        if (focused) {
            method = "api.member.cancelFocus";
        } else {
            method = "api.member.focus";
        }
        Map<String, String> params = new HashMap<>();
        params.put("focus_memberid", memberId);
        // Only focus_memberid is signed; method and sign are added afterwards.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", method);
        params.put("sign", sign);
        String requestTag = "focusorcancel" + memberId;
        RequestManager.RequestNewsHttpPostString(context, params, requestTag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    List<NewsListInfo> newsList = mNewsList;
                    // Every item by the same member is updated, not just the tapped row, so
                    // several posts by one author stay consistent.
                    for (NewsListInfo newsListInfo : newsList) {
                        String uId = newsListInfo.getMember_id();
                        if (memberId.equals(uId)) {
                            newsListInfo.setFocus_status(!focused);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On failure, the server's message is shown if it parses; otherwise a default
                    // text is used, chosen by whether this was an unfollow or a follow.
                    String msg = null;
                    if (NetUtil.isReturnMessage(result)) {
                        try {
                            ResultBean resultBean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
                            msg = resultBean.message;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    DialogUtil.showToastShort(context, "".equals(StringUtil.convertNull(msg)) ? (focused ? "取消关注失败" : "关注失败") : msg);
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(context, "网络不给力，请稍后重试");
            }
        });
    }

    /**
     * The container stays visible if either part is shown: (false, false) hides everything, and
     * (false, true) shows only the progress bar.
     */
    private void showOrHiddenLoadingNull(boolean isShowNull, boolean isShowLoading) {
        mLoadingNullLay.setVisibility(!isShowNull && !isShowLoading ? View.GONE : View.VISIBLE);
        if (isShowNull) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }
        if (isShowLoading) {
            if (mLoadingPb.getVisibility() != View.VISIBLE) {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingPb.getVisibility() != View.GONE) {
                mLoadingPb.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyListIfNecessary(BusEvent.NotifyEvent notifyEvent) {
        // Refreshes the adapter only for events that ask for it, and only once the adapter exists.
        if(notifyEvent != null && notifyEvent.isNeedNotify()) {
            if(mAdapter != null) {
                mAdapter.notifyDataIfSizeChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called by the pager on visibility changes, possibly before attachment, which is why
        // context is checked.
        super.setUserVisibleHint(isVisibleToUser);
        DialogUtil.showLogE("testFragmentVisible","video----isvisi="+isVisibleToUser);
        if(context != null) {
            if(isVisibleToUser) { // 可见
                // Becoming visible with an empty list and no load running fetches page 1 behind
                // the progress bar.
                if(mNewsList != null && mNewsList.size() == 0 && !isLoading) { // 第一次可见 或 没数据 则请求数据
                    curPage = 1;
                    isMore = true;
                    showOrHiddenLoadingNull(false, true);
                    getNewsList();
                }
            } else {
                RequestManager.cancelRequestTag(context, tag); // 不可见 取消请求
                // Cleared here because the cancelled request may never call back, which would
                // leave later loads blocked.
                isLoading = false;
                if(mAdapter != null) {
                    mAdapter.pauseVideoPlay(); // 不可见 暂停播放
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopItemVideoPlay(BusEvent.StopPlayEvent event) {
        // Only stop type 0 is handled, and only the fragment the user currently sees pauses its
        // video.
        if(event != null && event.getStopType() == 0) {
            if(mAdapter != null && getUserVisibleHint()) {
                mAdapter.pauseVideoPlay();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(handler != null) {
            // Drops queued follow messages so none run after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
