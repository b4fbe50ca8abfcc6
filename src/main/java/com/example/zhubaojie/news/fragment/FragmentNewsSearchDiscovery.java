/*
 * Shows a paged list of writers matching a search keyword in a RecyclerView, and lets the user
 * open a writer's page or follow and unfollow them. setNewsSearchKey only records the keyword and
 * marks a reload when it changes. getNewsSearchDiscoveryList does the fetch, started from the
 * first onCreateView pass, from setUserVisibleHint, or from scrolling near the bottom. All fetches
 * share mCurPage, mIsMore and mIsLoading, and both callbacks end in finishRequest, which resets
 * loading and switches the spinner, list and empty text. Request tags are collected so they can be
 * cancelled when the fragment is hidden.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.bean.NewsDiscoveryInfo;
import com.example.lib.common.bean.NewsDiscoveryInfoBean;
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
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivitySubscription;
import com.example.zhubaojie.news.adapter.AdapterNewsSearchDiscovery;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentNewsSearchDiscovery extends Fragment{
    private Activity context;
    private View mView;

    private RecyclerView mRv;
    private ProgressBar mProgressBar;
    private TextView mNullTv;

    private AdapterNewsSearchDiscovery mAdapter;
    /**
     * Backing list handed to the adapter; it is cleared on a page-1 fetch and appended to on each
     * successful response, so click positions index straight into it.
     */
    private List<NewsDiscoveryInfo> mAutherList = new ArrayList<>();

    private String mNewsKey = "";
    /**
     * Next page to request; it starts at 1 and advances only when a page comes back with items.
     */
    private int mCurPage = 1;
    /**
     * Set false after an empty page, which stops scroll paging until a new keyword or visibility
     * reset sets it back to true.
     */
    private boolean mIsMore = true;
    /**
     * Stays true while a list request is in flight, so repeated scroll events don't start
     * overlapping requests.
     */
    private boolean mIsLoading = false;
    /**
     * Set when the keyword changes and cleared as soon as a fetch starts; setUserVisibleHint reads
     * it to decide whether to reload.
     */
    private boolean mIsNeedLoad = false;
    /**
     * Lets onCreateView make the initial visibility check only once; until then setUserVisibleHint
     * ignores visibility changes.
     */
    private boolean mIsFirstLoad = true;
    /**接口请求tag集合**/
    private List<String> tagList = new ArrayList<String>(3);
    /**设置搜索关键字**/
    public void setNewsSearchKey(String key){
        // Compares the normalized new key with the stored one, e.g. stored "ring" and new "ring"
        // gives false, while new "gold" gives true. The key is stored either way, but paging is
        // reset only on a change, so an unchanged key keeps its loaded pages.
        mIsNeedLoad = !StringUtil.convertNull(key).equals(mNewsKey);
        mNewsKey = key;
        if(mIsNeedLoad){
            mCurPage = 1;
            mIsMore = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later onCreateView calls; onDestroyView detaches
        // it so it can be attached again.
        if(mView == null){
            mView = inflater.inflate(R.layout.news_frag_news_search_news, container, false);
            mRv = (RecyclerView) mView.findViewById(R.id.frag_news_search_news_rv);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.frag_news_search_news_pb);
            mNullTv = (TextView) mView.findViewById(R.id.frag_news_search_news_null);
            mRv.setLayoutManager(new LinearLayoutManager(context));
            mRv.addItemDecoration(new RvLinearManagerItemDecoration(context,
                    Util.dip2px(context, 1.0F), Util.dip2px(context, 14.0F)));
            mAdapter = new AdapterNewsSearchDiscovery(context, mAutherList,
                    new RecyclerViewClickListener() {
                        @Override
                        public void onItemClickListener(int type, final int position) {
                            // Type 0 opens the writer's subscription page by member id. Types 1
                            // and 2 both call focusOrCancelDiscorvey, which picks follow or
                            // unfollow from the item's own state, not from the type.
                            switch (type) {
                                case 0:
                                    //点击进入作者主页
                                    NewsDiscoveryInfo info = mAutherList.get(position);
                                    Intent intent = new Intent();
                                    intent.setClass(context, ActivitySubscription.class);
                                    intent.putExtra("subscriptionId", info.getMember_id());
                                    startActivity(intent);
                                    break;
                                case 1:
                                    //关注作者
                                    focusOrCancelDiscorvey(position);
                                    break;
                                case 2:
                                    //取消关注作者
                                    focusOrCancelDiscorvey(position);
                                    break;
                            }
                        }

                        @Override
                        public void onItemLongClickListener(int type, int position) {

                        }
                    });
            mRv.setAdapter(mAdapter);
            //滚动监听
            mRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Requests the next page only on a downward scroll, with more pages possible,
                    // no request running, more than 5 items and the list at its bottom; a first
                    // page of 5 or fewer items therefore never pages.
                    if(dy > 0 && mIsMore && !mIsLoading && mAutherList.size() > 5
                            && ViewUtil.isRecycleView2Bottom(mRv)){
                        //请求自媒体发现列表数据
                        getNewsSearchDiscoveryList();
                    }
                }
            });
            // Only the first creation may fetch here, and only if the fragment is already visible;
            // otherwise the first fetch comes from setUserVisibleHint once this flag is false.
            if(mIsFirstLoad){
                mIsFirstLoad = false;
                if(getUserVisibleHint()){
                    //首次显示时去请求数据
                    getNewsSearchDiscoveryList();
                }
            }
        }
        return mView;
    }

    /**请求自媒体发现列表数据**/
    public void getNewsSearchDiscoveryList(){
        // Widgets are null before the view exists, so the call does nothing and mIsNeedLoad stays
        // set for a later attempt.
        if(mView == null){
            return;
        }
        mIsNeedLoad = false;
        mIsLoading = true;

        // Page 1 means a fresh search: show the spinner, hide the list and empty text, and drop
        // old results before the response appends.
        if(1 == mCurPage){
            mProgressBar.setVisibility(View.VISIBLE);
            mNullTv.setVisibility(View.GONE);
            mRv.setVisibility(View.INVISIBLE);
            mAutherList.clear();
        }

        //获取Sign
        Map<String, String> map = new HashMap<>();
        map.put("keywords", mNewsKey);
        map.put("p", "" + mCurPage);
        String sign = RequestHelper.getCheckSign(map);
        //获取POST Map
        map.put("method", "api.writer.search");
        map.put("sign", sign);

        // Fixed tag for every list request; addToTag keeps a single entry for it.
        final String tag = "getSearchDiscoveryResult";
        addToTag(tag);
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // A response that is not OK or fails to parse leaves the list and page unchanged;
                // finishRequest still runs so mIsLoading is reset.
                if(NetUtil.isReturnOk(result)){
                    //解析Gson数据并保存
                    try {
                        NewsDiscoveryInfoBean resultBean = IntentUtil.getParseGson().fromJson(result, NewsDiscoveryInfoBean.class);
                        if(resultBean != null && resultBean.result != null){
                            List<NewsDiscoveryInfo> infoList = resultBean.result;
                            mAutherList.addAll(infoList);
                            //判断是否有下一页
                            if (infoList.size() > 0) {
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
     * Shared end of both callbacks: clears mIsLoading, hides the spinner, shows the list,
     * refreshes the adapter, and shows the empty text only when no items are held. Each visibility
     * is written only when it differs.
     */
    private void finishRequest(){
        mIsLoading = false;
        if(mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
        if(mRv.getVisibility() != View.VISIBLE) {
            mRv.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        if(mAutherList.size() > 0){
            if(mNullTv.getVisibility() != View.GONE){
                mNullTv.setVisibility(View.GONE);
            }
        }else{
            if(mNullTv.getVisibility() != View.VISIBLE){
                mNullTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**关注、取关自媒体信息**/
    private void focusOrCancelDiscorvey(final int position){
        // An empty auth key sends the user to login instead of sending a request.
        if("".equals(ShareUtil.getUserAuthKey(context))){
            //跳转登录
            IntentUtil.intentToLogin(context);
        }else{
            final NewsDiscoveryInfo info = mAutherList.get(position);
            // Captured before the request: true chooses cancelFocus, false chooses focus, and on
            // success the status is flipped to the opposite value.
            final boolean isFous = info.isFocused();
            final String focusId = StringUtil.convertNull(info.getMember_id());

            //获取请求地址
            String method = "api.member.focus";
            if (isFous) {
                method = "api.member.cancelFocus";
            }
            //获取Sign
            Map<String, String> map = new HashMap<String, String>();
            map.put("focus_memberid", focusId);
            String sign = RequestHelper.getCheckSign(map);
            //获取POST Map
            map.put("method", method);
            map.put("sign", sign);

            // Tag includes the member id, so toggles for different writers are tracked as separate
            // tags.
            final String tag = "focusorcancel" + focusId;
            addToTag(tag);
            RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
                @Override
                public void onRequestSuccess(String result) {
                    if(NetUtil.isReturnOk(result)){
                        //更新关注状态
                        info.setFocus_status(isFous ? "0" : "1");
                        //通知Item数据刷新
                        mAdapter.notifyItemChanged(position);
                    }else{
                        // On failure the server message is shown when one is present and parses;
                        // otherwise a default text chosen by whether this was an unfollow or a
                        // follow.
                        String errStr = null;
                        if(NetUtil.isReturnMessage(result)) {
                            try {
                                errStr = IntentUtil.getParseGson().fromJson(result, ResultBean.class).message;
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        DialogUtil.showToastShort(context,
                                ("".equals(StringUtil.convertNull(errStr)) ?
                                        (isFous ? "取消关注失败" : "关注失败") : errStr));
                    }
                }

                @Override
                public void onRequestError(String error) {
                    //网络异常
                    DialogUtil.showToastShort(context, "网络不给力，请稍后重试");
                }
            });
        }
    }

    /**
     * Adds a tag only once; tags are never removed, so the list holds every tag used so far.
     */
    private void addToTag(String tag){
        if(!tagList.contains(tag)){
            tagList.add(tag);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first onCreateView pass, visibility changes are ignored because that pass
        // handles the first fetch.
        if(!mIsFirstLoad){
            if(isVisibleToUser){
                // Refetches from page 1 when the keyword changed or nothing is loaded, so a search
                // that came back empty is retried each time the tab becomes visible.
                if(mIsNeedLoad || mAutherList.size() == 0){
                    mCurPage = 1;
                    mIsMore = true;
                    //请求自媒体发现列表数据
                    getNewsSearchDiscoveryList();
                }
            }else{
                // Hiding the fragment asks RequestManager to cancel every recorded tag, including
                // follow toggles.
                for(String tag : tagList){
                    if(tag != null){
                        RequestManager.cancelRequestTag(context, tag);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached view from its parent lets the next onCreateView return the same
        // view, since Android refuses to add a view that already has a parent.
        if(mView != null){
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(mView);
            }
        }
    }
}
