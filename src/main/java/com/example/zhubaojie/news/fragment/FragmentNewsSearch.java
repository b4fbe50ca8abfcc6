/*
 * Runs a keyword news search for one news type and shows the results as a paged RecyclerView. The
 * host sets the key with setNewsSearchKey, which only marks a new search as needed. The request
 * itself starts when the fragment becomes visible, on first creation if it is already visible, or
 * when getNewsSearchList is called. Further pages load as the user scrolls to the bottom, and a
 * tap opens an ad, picture, video or article screen through the router depending on the item.
 * finishRequest restores the visible state after every response.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterNewsSearchList;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻
 */
public class FragmentNewsSearch extends Fragment {

    private Activity context;
    private View mView;
    private RecyclerView mRv;
    private AdapterNewsSearchList mAdapter;
    private ProgressBar mProgressBar;
    private TextView mNullTv;

    private List<NewsListInfo> mNewsList = new ArrayList<>();

    /**
     * News type given at creation; it is sent as the type parameter and also makes the request tag
     * distinct for each type.
     */
    private int mNewsType = 0;
    private String mNewsKey = "";
    private int mCurPage = 1;
    private boolean mIsMore = true;
    private boolean mIsLoading = false;
    /**
     * True when the key has changed since the last fetch; getNewsSearchList clears it as soon as a
     * fetch starts.
     */
    private boolean mIsNeedLoad = false;

    private boolean mIsFirstLoad = true;

    public static FragmentNewsSearch getInstance(int newsType) {
        FragmentNewsSearch fragment = new FragmentNewsSearch();
        fragment.mNewsType = newsType;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    public void setNewsSearchKey(String newKey) {
        // Setting the same word twice leaves mIsNeedLoad false and keeps the current page; a
        // different key resets paging to page 1 but does not fetch by itself.
        mIsNeedLoad = !StringUtil.convertNull(newKey).equals(mNewsKey);
        mNewsKey = newKey;
        if (mIsNeedLoad) {
            mCurPage = 1;
            mIsMore = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.news_frag_news_search_news, container, false);
            mRv = (RecyclerView) mView.findViewById(R.id.frag_news_search_news_rv);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.frag_news_search_news_pb);
            mNullTv = (TextView) mView.findViewById(R.id.frag_news_search_news_null);

            mRv.setLayoutManager(new LinearLayoutManager(context));
            mRv.addItemDecoration(new RvLinearManagerItemDecoration(context,
                    Util.dip2px(context, 1), Util.dip2px(context, 14)));
            ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
            mAdapter = new AdapterNewsSearchList(context, mNewsList, new RecyclerViewClickListener() {
                @Override
                public void onItemClickListener(int viewId, int position) {
                    // Routing order: an ad with a non-empty URL comes first, then news type 2
                    // opens picture details with the whole item passed as JSON in the URL, type 3
                    // opens the video screen by id, and any other type opens the article screen by
                    // id.
                    NewsListInfo newsListInfo = mNewsList.get(position);
                    if (null!=newsListInfo){
                        String newsType = newsListInfo.getNews_type();
                        String newsId = newsListInfo.getNews_id();
                        //广告
                        boolean isADV = newsListInfo.isAdv();
                        String adv_url = newsListInfo.getAdv_url();
                        if (isADV && !"".equals(adv_url)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(adv_url));
                        } else if ("2".equals(newsType)) {
                            String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                                    "newsInfo=" + IntentUtil.getParseGson().toJson(newsListInfo));
                            Router.startActivity(context, url);
                        } else if ("3".equals(newsType)) {
                            String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                                    "artid=" + newsId);
                            Router.startActivity(context, url);
                        } else {
                            String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                                    "artid=" + newsId);
                            Router.startActivity(context, url);
                        }
                    }
                }

                @Override
                public void onItemLongClickListener(int viewId, int position) {

                }
            });

            mRv.setAdapter(mAdapter);

            mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls count, and only with more than 5 results, more pages
                    // possible, no request running and the list at its bottom.
                    if (dy > 0) {
                        if (mIsMore && !mIsLoading) {
                            if (mNewsList.size() > 5 && ViewUtil.isRecycleView2Bottom(mRv)) {
                                getNewsSearchList();
                            }
                        }
                    }
                }
            });

            // mIsFirstLoad is cleared here even when the fragment is not visible, which lets
            // setUserVisibleHint start the search once it becomes visible.
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
                if (getUserVisibleHint()) {
                    getNewsSearchList();
                }
            }
        }
        return mView;
    }

    public void getNewsSearchList() {
        // Without a view there is nowhere to show results, so the call is dropped;
        // setUserVisibleHint or onCreateView can trigger it later.
        if (null == mView) {
            return;
        }
        mIsLoading = true;
        mIsNeedLoad = false;
        // A first-page search starts from an empty list with only the spinner visible, so results
        // from a previous key are not mixed in.
        if (1 == mCurPage) {
            mProgressBar.setVisibility(View.VISIBLE);
            mNullTv.setVisibility(View.GONE);
            mRv.setVisibility(View.INVISIBLE);
            mNewsList.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("keywords", mNewsKey);
        map.put("type", mNewsType + "");
        map.put("p", mCurPage + "");
        // The sign is taken from keywords, type and page only; method and sign are added after it.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.news.search");
        map.put("sign", sign);
        // The tag is per type, so hiding one type's fragment cancels only its own search.
        String tag = "getSearchResult" + mNewsType;
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsListBean dataBean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
                        if (null != dataBean && null != dataBean.result) {
                            List<NewsListInfo> lists = dataBean.result;
                            // Results are appended; an empty page stops further paging, and a null
                            // result leaves paging unchanged.
                            mNewsList.addAll(lists);
                            if (lists.size() > 0) {
                                mCurPage++;
                            } else {
                                mIsMore = false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        });
    }

    /**
     * 请求结束相关处理
     */
    private void finishRequest() {
        // Called after success and error alike. It shows the list, refreshes the adapter and sets
        // the empty tip by whether any results are held, so an error on page 1 ends with the empty
        // tip shown.
        mIsLoading = false;
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mRv.getVisibility() != View.VISIBLE) {
            mRv.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        if (mNewsList.size() > 0) {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        } else {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 可见时按需重新搜索，不可见时取消请求
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored until onCreateView has run its first-load step. Showing fetches page 1 when the
        // key has changed or nothing is loaded; hiding cancels this type's request.
        if (!mIsFirstLoad) {
            if (isVisibleToUser) {
                if (mIsNeedLoad || mNewsList.size() == 0) {
                    mCurPage = 1;
                    mIsMore = true;
                    getNewsSearchList();
                }
            } else {
                RequestManager.cancelRequestTag(context, "getSearchResult" + mNewsType);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets onCreateView hand the same view to a new container.
        if (null != mView) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(mView);
            }
        }
    }
}
