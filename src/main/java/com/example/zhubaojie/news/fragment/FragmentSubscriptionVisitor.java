/*
 * Shows a paged list of the user's visitors fetched from the news API, with pull-to-refresh,
 * load-more on scroll, and per-row follow and unfollow actions. mVisitorList is the one list the
 * adapter draws from, and mCurPage, mIsLoading and mIsMore together decide which page is requested
 * next and whether a request may start. getSubscriptionAuther posts the page request, and its
 * callbacks merge the result and then call finishAutherRequest, which resets the loading state and
 * switches between the spinner, the list and the empty text. Every request tag is recorded so that
 * hiding the fragment can cancel pending requests.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.bean.NewsDiscoveryVisitorBean;
import com.example.lib.common.bean.NewsDiscoveryVisitorInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivitySubscription;
import com.example.zhubaojie.news.adapter.AdapterSubsVisitor;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSubscriptionVisitor extends Fragment {

    /**
     * Type codes the adapter passes to onItemClickListener: 0 opens the visitor's subscription
     * page, while 1 and 2 both go to the same follow toggle.
     */
    public static final int VISITOR_TYPE_ITEM = 0;
    public static final int VISITOR_TYPE_FOCUS = 1;
    public static final int VISITOR_TYPE_CANCEL = 2;

    private LinearLayout mLoadingLay;
    private TextView mLoadTv;
    private ProgressBar mLoadPb;
    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mRefreshLay;

    /**
     * The adapter is given this same list object, so it is only cleared and appended in place
     * before notifyDataSetChanged, never replaced.
     */
    private List<NewsDiscoveryVisitorInfo> mVisitorList = new ArrayList<>();
    private AdapterSubsVisitor mAdapter;
    private Activity context;
    /**
     * Next page to request: it starts at 1, is reset to 1 on refresh or on re-show with an empty
     * list, and advances only after a non-empty page.
     */
    private int mCurPage = 1;
    /**
     * Blocks overlapping list requests; it is set just before posting and cleared in
     * finishAutherRequest on both success and error.
     */
    private boolean mIsLoading = false;
    /**
     * Turns false once a page comes back empty, which stops scroll-triggered loading until a
     * refresh or re-show sets it back to true.
     */
    private boolean mIsMore = true;
    /**
     * Lets onCreateView start the load only for the first view it creates.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Tags of every request posted here, kept so setUserVisibleHint can cancel them all when the
     * fragment is hidden.
     */
    private List<String> tagList = new ArrayList<>();

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
        // The host Activity is used for requests, toasts and intents; setUserVisibleHint reads
        // null here as not yet attached.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.refresh_recycler_view_loading_lay, container, false);
        mLoadingLay = mView.findViewById(R.id.refresh_recycler_view_load_lay);
        mLoadPb = mView.findViewById(R.id.refresh_recycler_view_load_pb);
        mLoadTv = mView.findViewById(R.id.refresh_recycler_view_load_tv);
        mLoadTv.setText("暂无访客");
        mRecyclerView = mView.findViewById(R.id.refresh_recycler_view_rv);
        mRefreshLay = mView.findViewById(R.id.refresh_recycler_view_refresh_lay);
        initAdapter();
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scrolls toward later rows (dy > 0) can trigger loading more.
                if (dy <= 0) {
                    return;
                }
                // At least 6 items are needed, so a short list never asks for another page by
                // scrolling; with 5 rows shown, reaching the bottom does nothing.
                if (mIsMore && !mIsLoading && mVisitorList.size() > 5 && ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                    getSubscriptionAuther();
                }
            }
        });
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh is ignored while a request runs; the running request's
                // finishAutherRequest still ends the refresh animation.
                if (mIsLoading) {
                    return;
                }
                // Going back to page 1 makes the success handler clear the old rows before adding
                // the fresh page.
                mIsMore = true;
                mCurPage = 1;
                getSubscriptionAuther();
            }
        });
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            getSubscriptionAuther();
        }
        return mView;
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RvLinearManagerItemDecoration(context, Util.dip2px(context, 1), Util.dip2px(context, 14)));
        mAdapter = new AdapterSubsVisitor(context, mVisitorList, new RecyclerItemClickListener());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    private void getSubscriptionAuther() {
        // The spinner appears only when nothing is displayed; with rows already shown, more pages
        // load without it.
        if (mVisitorList.size() == 0) {
            showLoadingNullLay(true, false);
        }
        Map<String, String> parames = new HashMap<>();
        String userId = ShareUtil.getUserNumber(context);
        parames.put("mid", StringUtil.convertNull(userId));
        parames.put("p", "" + mCurPage);
        // The sign covers only mid and p, because method and sign are added after it is computed.
        String sign = RequestHelper.getCheckSign(parames);
        parames.put("method", "api.member.getVisitor");
        parames.put("sign", sign);
        // All page requests share this one fixed tag, so addToTag stores it once.
        String tag = "getVisitorList";
        addToTag(tag);
        mIsLoading = true;
        RequestManager.RequestNewsHttpPostString(context, parames, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsDiscoveryVisitorBean item = IntentUtil.getParseGson().fromJson(result, NewsDiscoveryVisitorBean.class);
                        List<NewsDiscoveryVisitorInfo> list = item.result;
                        // Page 1 replaces the list and later pages append; refreshing with 20 rows
                        // shown and getting 10 back leaves 10 rows and sets mCurPage to 2.
                        if (mCurPage == 1) {
                            mVisitorList.clear();
                        }
                        mVisitorList.addAll(list);
                        updateAdapter();
                        // An empty page marks the end of the data, and the page number is left
                        // where it was.
                        if (list.size() > 0) {
                            mCurPage++;
                        } else {
                            mIsMore = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for both OK and non-OK responses, so the loading flag and the layout are
                // reset in every success callback.
                finishAutherRequest();
            }

            @Override
            public void onRequestError(String result) {
                finishAutherRequest();
            }
        });
    }

    /**
     * With rows present the overlay is hidden; with none, the empty text is shown in place of the
     * spinner.
     */
    private void finishAutherRequest() {
        mRefreshLay.finishRefresh();
        mIsLoading = false;

        if (mVisitorList.size() > 0) {
            showLoadingNullLay(false, false);
        } else {
            showLoadingNullLay(false, true);
        }
    }

    /**
     * 布局状态
     * */
    private void showLoadingNullLay(boolean showLoading, boolean showNull) {
        // The container shows when either part does: (true, false) shows only the spinner, (false,
        // true) only the empty text, and (false, false) hides the overlay.
        mLoadingLay.setVisibility((showLoading || showNull) ? View.VISIBLE : View.GONE);
        mLoadTv.setVisibility(showNull ? View.VISIBLE : View.GONE);
        mLoadPb.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Routes adapter clicks by type code, and position indexes mVisitorList directly.
     */
    private class RecyclerItemClickListener implements RecyclerViewClickListener{
        @Override
        public void onItemClickListener(int type, int position) {
            switch (type) {
                case VISITOR_TYPE_ITEM:
                    NewsDiscoveryVisitorInfo info = mVisitorList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(context, ActivitySubscription.class);
                    intent.putExtra("subscriptionId", info.getVisitor_member_id());
                    startActivity(intent);
                    break;
                case VISITOR_TYPE_FOCUS:
                    // Focus and cancel share one handler, which picks the direction from the
                    // item's current isFocused state rather than from the type code.
                    focusOrCancelDiscorvey(position);
                    break;
                case VISITOR_TYPE_CANCEL:
                    focusOrCancelDiscorvey(position);
                    break;
            }
        }
        @Override
        public void onItemLongClickListener(int type, int position) {

        }
    }

    private void focusOrCancelDiscorvey(final int position) {
        // Without a stored auth key the user is sent to login and no request is made.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            IntentUtil.intentToLogin(context);
            return;
        }

        NewsDiscoveryVisitorInfo item = mVisitorList.get(position);
        // Captured so the callback flips the same item and state that chose the method: a followed
        // item sends cancelFocus and becomes unfollowed on success.
        final boolean isFocus = item.isFocused();
        final NewsDiscoveryVisitorInfo info = item;
        String discoverId = StringUtil.convertNull(item.getVisitor_member_id());
        String method = isFocus ? "api.member.cancelFocus" : "api.member.focus";
        Map<String, String> parames = new HashMap<>();
        parames.put("focus_memberid", discoverId);
        // This sign covers only focus_memberid.
        String sign = RequestHelper.getCheckSign(parames);
        parames.put("method", method);
        parames.put("sign", sign);
        // Each member gets its own tag, so toggling one visitor again reuses that visitor's tag.
        String tag = "focusorcancel" + discoverId;
        addToTag(tag);

        RequestManager.RequestNewsHttpPostString(context, parames, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // The local state flips only after the server confirms, and then only that row
                    // is redrawn.
                    info.setFocusStatus(!isFocus);
                    mAdapter.notifyItemChanged(position);
                } else {
                    String errMsg = null;
                    if (NetUtil.isReturnMessage(result)) {
                        try {
                            errMsg = IntentUtil.getParseGson().fromJson(result, ResultBean.class).message;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server's message is shown when one can be parsed; otherwise a generic
                    // failure text is chosen by direction.
                    DialogUtil.showToastShort(context, "".equals(StringUtil.convertNull(errMsg)) ? (isFocus ? "取消关注失败" : "关注失败") : errMsg);
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "网络不给力，请稍后重试");
            }
        });
    }

    /**
     * Tags stay unique, so cancellation visits each one once; the list is never pruned.
     */
    private void addToTag(String tag) {
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call before onAttach has no Activity to request with, so it is skipped.
        if (context == null) {
            return;
        }
        if (isVisibleToUser) {
            // When shown with no rows and no request running, it reloads from page 1 with
            // load-more enabled again.
            if (mVisitorList.size() == 0 && !mIsLoading) {
                mCurPage = 1;
                mIsMore = true;
                getSubscriptionAuther();
            }
        } else {
            // Hiding cancels every recorded tag, both the list request and any follow toggles.
            for (String tag : tagList) {
                RequestManager.cancelRequestTag(context, tag);
            }
        }
    }
}
