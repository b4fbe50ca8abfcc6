/*
 * Shows a paged list of the members that one given member follows, or of the members who follow
 * that member, loaded from the news API, and lets the signed-in user follow or unfollow anyone in
 * it. getInstance stores the member id and the mode, and onAttach reads them back from the
 * arguments. initAdapter hands the single mAutherList instance to whichever adapter the mode
 * selects. getSubscriptionAuther then fills that list in place and notifies the adapter. mCurPage,
 * mIsMore and mIsLoading gate the three load triggers: pull-to-refresh, scrolling to the bottom,
 * and becoming visible. Request tags are collected so that hiding the fragment can cancel them.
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

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.bean.NewsFocusDiscoveryBean;
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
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
import com.example.zhubaojie.news.adapter.AdapterSubsFans;
import com.example.zhubaojie.news.adapter.AdapterSubsFocus;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻订阅--某会员的关注/粉丝列表Fragment类
 */
public class FragmentSubscriptionFocusFans extends Fragment {

    /**
     * Type codes that the adapters pass to RecyclerItemClickListener. 0 opens the member's page. 1
     * and 2 both go to focusOrCancelDiscorvey, which picks the direction from the item's current
     * status rather than from this code.
     */
    public static final int FOCUS_TYPE_ITEM = 0;
    public static final int FOCUS_TYPE_FOCUS = 1;
    public static final int FOCUS_TYPE_CANCEL = 2;

    private Activity context;
    private RecyclerView mRecyclerView;
    private MaterialRefreshLayout mRefreshLay;
    private AdapterSubsFocus mAdapterFocus;
    private AdapterSubsFans mAdapterFans;

    /**
     * Selects both the API method and the adapter class. The fragment never switches mode after
     * initAdapter.
     */
    private boolean mIsFocus = true;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives.
     */
    private int mCurPage = 1;
    private boolean mIsLoading = false;
    /**
     * Cleared when a page comes back empty. That stops scroll paging until a refresh or a
     * visible-with-empty-list reload sets it again.
     */
    private boolean mIsMore = true;
    /**
     * The same instance is shared with the adapter, so it is cleared and appended in place and
     * never reassigned.
     */
    private List<NewsFocusDiscoveryInfo> mAutherList = new ArrayList<>();
    /**
     * Ensures the view-creation path starts only one initial load. Later loads come from refresh,
     * scrolling or setUserVisibleHint.
     */
    private boolean mIsFirstLoad = true;

    private String mMemId;

    /**
     * Sets the fields directly and also saves them in the arguments Bundle. After the framework
     * recreates the fragment through its no-argument constructor, only the Bundle survives.
     */
    public static FragmentSubscriptionFocusFans getInstance(String memId, boolean isFocus){
        FragmentSubscriptionFocusFans fragment = new FragmentSubscriptionFocusFans();
        fragment.mMemId = memId;
        fragment.mIsFocus = isFocus;
        Bundle args = new Bundle();
        args.putString("memId", memId);
        args.putBoolean("isFocus", isFocus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
        if (getArguments() != null) {
            mMemId = getArguments().getString("memId");
            // The mode defaults to the follow list when the argument is absent.
            mIsFocus = getArguments().getBoolean("isFocus", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refresh_recycler_view_lay, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.refresh_recycler_view_rv);
        mRefreshLay = (MaterialRefreshLayout) view.findViewById(R.id.refresh_recycler_view_refresh_lay);
        initAdapter();
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Ignores a refresh while a request is in flight. The reset of page and more-flag
                // happens only when a new request can start.
                if (mIsLoading) {
                    return;
                }
                mIsMore = true;
                mCurPage = 1;
                getSubscriptionAuther();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only when scrolling down, when more pages may exist, when
                // nothing is loading, when at least 6 rows are present and when the list is at its
                // bottom. A first page of 5 or fewer rows therefore never triggers paging.
                if (dy > 0 && mIsMore && !mIsLoading && mAutherList.size() > 5 && ViewUtil.isRecycleView2Bottom(mRecyclerView)){
                    getSubscriptionAuther();
                }
            }
        });
        // Loads on view creation only if the fragment is already marked visible. Otherwise the
        // load waits for setUserVisibleHint(true).
        if (mIsFirstLoad && getUserVisibleHint()) {
            mIsFirstLoad = false;
            getSubscriptionAuther();
        }
        return view;
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a divider decoration with the dimensions converted from dp to pixels. The view is
        // not reused, so it is added once per view creation.
        mRecyclerView.addItemDecoration(new RvLinearManagerItemDecoration(context, Util.dip2px(context, 1.0f), Util.dip2px(context, 14.0f)));
        if (mIsFocus) {
            mAdapterFocus = new AdapterSubsFocus(context, mAutherList, new RecyclerItemClickListener());
            mRecyclerView.setAdapter(mAdapterFocus);
        }else{
            mAdapterFans = new AdapterSubsFans(context, mAutherList, new RecyclerItemClickListener());
            mRecyclerView.setAdapter(mAdapterFans);
        }
    }

    private void updateAdapter() {
        if (mIsFocus) {
            if (mAdapterFocus != null) {
                mAdapterFocus.notifyDataSetChanged();
            }
        } else {
            if (mAdapterFans != null) {
                mAdapterFans.notifyDataSetChanged();
            }
        }
    }

    private void getSubscriptionAuther() {
        String method = mIsFocus ? "api.member.myFocus" : "api.member.focusMe";
        Map<String, String> params = new HashMap<>();
        params.put("mid", StringUtil.convertNull(mMemId));
        params.put("p", mCurPage + "");
        // the sign covers only the parameters added before it is computed
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", method);
        params.put("sign", sign);
        // The tag is per mode, for example "getAutherListtrue", so all list requests of one
        // fragment share a tag that can be cancelled together.
        final String tag = "getAutherList" + mIsFocus;
        addToTag(tag);
        mIsLoading = true;
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String httpResult) {
                // Stops the refresh indicator before parsing, so it ends even if the response is
                // rejected or fails to parse.
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(httpResult)) {
                    try {
                        List<NewsFocusDiscoveryInfo> result = IntentUtil.getParseGson().fromJson(httpResult, NewsFocusDiscoveryBean.class).result;
                        // Page 1 replaces the contents (a refresh or first load), and later pages
                        // append. For example, page 1 returns 10 rows and the list holds 10 with
                        // mCurPage at 2; page 2 returns 0 rows and mIsMore becomes false.
                        if (mCurPage == 1) {
                            mAutherList.clear();
                        }
                        mAutherList.addAll(result);
                        updateAdapter();
                        if (result.size() > 0) {
                            mCurPage++;
                        } else {
                            mIsMore = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cleared whether or not the server reported success, so a rejected response does
                // not block later loads.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                mRefreshLay.finishRefresh();
                mIsLoading = false;
            }
        });
    }

    private void focusOrCancelDiscorvey(final int position) {
        // Without a stored auth key, the user is sent to log in and no request is made.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            IntentUtil.intentToLogin(context);
            return;
        }
        // The item object is captured, and the callback mutates that same object and refreshes the
        // row at the captured position.
        final NewsFocusDiscoveryInfo info = mAutherList.get(position);
        final boolean isFocused = info.isFocused();
        final String focusMemberId = StringUtil.convertNull(info.getMember_id());
        final String method = isFocused ? "api.member.cancelFocus" : "api.member.focus";
        Map<String, String> params = new HashMap<>();
        params.put("focus_memberid", focusMemberId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", method);
        params.put("sign", sign);
        // The tag is per target member, so repeated toggles on one member reuse a tag in tagList.
        final String tag = "focusorcancel" + focusMemberId;
        addToTag(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String httpResult) {
                if (NetUtil.isReturnOk(httpResult)) {
                    // The new status is the opposite of the one read before the request: "0" after
                    // cancelling and "1" after following.
                    String curStatus = isFocused ? "0" : "1";
                    info.setFocus_status(curStatus);
                    if (mIsFocus) {
                        mAdapterFocus.notifyItemChanged(position);
                    } else {
                        mAdapterFans.notifyItemChanged(position);
                    }
                } else {
                    // Prefers the server's message when the response carries one and parses as a
                    // ResultBean. Otherwise it falls back to a fixed text chosen by whether this
                    // was a cancel or a follow.
                    String msg = null;
                    if (NetUtil.isReturnMessage(httpResult)) {
                        try {
                            ResultBean resultBean = IntentUtil.getParseGson().fromJson(httpResult, ResultBean.class);
                            msg = resultBean.message;
                        }catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    msg = "".equals(StringUtil.convertNull(msg))?(isFocused?"\u53d6\u6d88\u5173\u6ce8\u5931\u8d25":"\u5173\u6ce8\u5931\u8d25"):msg;
                    DialogUtil.showToastShort(context, msg);
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        });
    }

    /**
     * Distinct tags of every request started here, kept so that setUserVisibleHint can cancel them
     * all when the fragment is hidden.
     */
    private List<String> tagList = new ArrayList<>();
    private void addToTag(String tag) {
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager may call this before onAttach, while context is still null. Such calls only
        // record the hint, and onCreateView handles the first load.
        if (context != null) {
            if (isVisibleToUser) {
                // Reloads from page 1 when the fragment becomes visible with no rows and no
                // request running, for example after an earlier load returned nothing or was
                // cancelled.
                if (mAutherList.size() == 0 && !mIsLoading) {
                    mCurPage = 1;
                    mIsMore = true;
                    getSubscriptionAuther();
                }
            } else {
                for (String tag : tagList) {
                    RequestManager.cancelRequestTag(context, tag);
                }
            }
        }
    }

    /**
     * One listener class serves both adapters. It resolves the position against mAutherList, so
     * positions must match the shared list.
     */
    private class RecyclerItemClickListener implements RecyclerViewClickListener{
        @Override
        public void onItemClickListener(int type, int position) {
            switch (type) {
                case FOCUS_TYPE_ITEM:
                    NewsFocusDiscoveryInfo info = mAutherList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(context, ActivitySubscription.class);
                    intent.putExtra("subscriptionId", info.getMember_id());
                    startActivity(intent);
                    break;
                case FOCUS_TYPE_FOCUS:
                    focusOrCancelDiscorvey(position);
                    break;
                case FOCUS_TYPE_CANCEL:
                    focusOrCancelDiscorvey(position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemLongClickListener(int type, int position) {

        }
    }
}
