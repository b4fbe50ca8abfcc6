/*
 * Shows a paged list of member entries fetched for the stored user number, with pull-to-refresh
 * and scroll-to-end paging. getDiscoveryList sends the user number and mCurPage. Page 1 replaces
 * the list and later pages append, and paging stops once a page holds five or fewer entries.
 * mIsFirstLoad lets onCreateView start the first load and gates later loads from visibility
 * changes. mIsLoading holds off scroll paging and visibility reloads while a request runs, and
 * hiding the page cancels the pending request by its fixed tag.
 */
package com.example.lib.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterNewsListDiscovery;
import com.example.lib.common.bean.NewsFocusDiscoveryBean;
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：发现fragment
 */
public class FragmentNewsDiscoverys extends Fragment {
    private Activity context;
    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;

    private AdapterNewsListDiscovery mAdapter;
    private int mCurPage = 1;
    private boolean mIsMore = true;
    private boolean mIsLoading = false;
    /**
     * Fixed tag so setUserVisibleHint can cancel the list request.
     */
    private String tag = "getDiscoveryList";
    /**
     * Stays true until onCreateView starts the first load; while true, setUserVisibleHint ignores
     * every hint.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Shared with the adapter, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<NewsFocusDiscoveryInfo> mDiscoveryList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity rather than the context argument.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list_discovery, container, false);
        mRefreshLay = (MaterialRefreshLayout) view.findViewById(
                R.id.frag_news_list_discovery_refresh_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_news_list_discovery_rv);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh restarts at page 1, so the response replaces the list.
                mCurPage = 1;
                mIsMore = true;
                getDiscoveryList();
            }
        });
        // A new adapter wraps the same list on each view creation, so a recreated view shows
        // entries already loaded.
        mAdapter = new AdapterNewsListDiscovery(context, mDiscoveryList, new ItemClickListener());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,  dx, dy);
                // Scroll paging needs more than eight listed entries, no pending request, more
                // pages, downward scrolling and the end of the list reached.
                boolean isBottom = !mIsLoading && mIsMore && ((mDiscoveryList.size()>8) &&
                        (Math.abs(dy)>0) && (dy>0) && ViewUtil.isSlideToBottom(mRecyclerView));
                if (isBottom)getDiscoveryList();
            }
        });

        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            getDiscoveryList();
        }

        return view;
    }

    private void getDiscoveryList() {
        // Unlike a visibility reload, this fetch makes no auth key check before sending.
        mIsLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("mid", ShareUtil.getUserNumber(context));
        params.put("p", mCurPage + "");
        // The sign covers only the user number and page, since method and sign are added
        // afterwards.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.myFocus");
        params.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        List<NewsFocusDiscoveryInfo> mReceiveList = IntentUtil.getParseGson().
                                fromJson(response, NewsFocusDiscoveryBean.class).result;
                        // A null result leaves the list and the paging state untouched.
                        if (mReceiveList != null) {
                            if (1 == mCurPage) {
                                mDiscoveryList.clear();
                            }
                            mDiscoveryList.addAll(mReceiveList);
                            mAdapter.notifyDataSetChanged();
                            // More than five entries advances the page; five or fewer is taken as
                            // the last page. Example: 10 entries moves mCurPage from 1 to 2, while
                            // 4 entries sets mIsMore to false.
                            if (mReceiveList.size() > 5) {
                                mCurPage++;
                            } else {
                                mIsMore = false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else if(NetUtil.isReturnAutherOverTime(response)){
                    ShareUtil.clearUserInfo(context);
                    mDiscoveryList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        });
    }

    private void finishRequest() {
        // Called from both callbacks, so the refresh indicator stops and loading clears whether
        // the request succeeds or fails.
        mIsLoading = false;
        mRefreshLay.finishRefresh();
    }

    private class ItemClickListener implements RecyclerViewClickListener {

        @Override
        public void onItemClickListener(int clickType, int position) {
            // Types 0 and 1 open the same category page; any other type opens the subscription
            // page for the entry at position, passing its member id.
            if (clickType == 0) {
                Router.startActivity(context,"zjb://news/activity/allCategoryList");
            } else if (1 == clickType) {
                Router.startActivity(context,"zjb://news/activity/allCategoryList");
            } else {
                String schemeUrl = StringUtil.convertStrings2SchemeUrl(
                        "zjb://news/activity/subsCenter",
                        "subscriptionId="+mDiscoveryList.get(position).getMember_id());
                Router.startActivity(context,schemeUrl);
            }
        }

        @Override
        public void onItemLongClickListener(int clickType, int position) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first load starts, visibility changes do nothing.
        if (!mIsFirstLoad) {
            if (isVisibleToUser){
                // When shown with a stored auth key, an empty idle list is fetched again; without
                // one, any listed entries are cleared.
                String authKey = ShareUtil.getUserAuthKey(context);
                if(!"".equals(authKey)){
                    if (mDiscoveryList.size()==0 && !mIsLoading){
                        getDiscoveryList();
                    }
                }else{
                    if (mAdapter!=null && mDiscoveryList.size()>0){
                        mDiscoveryList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }else{
                // Hiding cancels the pending request and clears mIsLoading so the next show can
                // reload.
                RequestManager.cancelRequestTag(context, tag);
                mIsLoading = false;
            }
        }
    }

}
