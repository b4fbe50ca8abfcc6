/*
 * Shows one tab of a writer's subscription page in a SubscriptionChildListView: either the
 * writer's latest-activity feed (SUBS_TYPE_ALL) or their news filtered by type. getInstance stores
 * ids and type both in fields and in arguments, and onAttach restores them from the arguments.
 * getDateList routes to one of two paged requests that share mCurPage, mIsMore and mIsLoading and
 * both end in finishRequest, which refreshes the active adapter and switches the empty text and
 * spinner. Likes on feed items arrive through the Handler as message 0 and are sent by subSupport.
 * The host sets scroll limits with setLimitY and checks isListViewFirstItemOnTop to coordinate
 * scrolling.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscription;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionLatestOptions;
import com.example.zhubaojie.news.bean.SubscriptionLatestOptions;
import com.example.zhubaojie.news.bean.SubscriptionLatestOptionsBean;
import com.example.zhubaojie.news.view.SubscriptionChildListView;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻订阅Fragment
 */
public class FragmentSubscription extends Fragment{
    /**
     * SUBS_TYPE_ALL selects the activity feed; the other values are sent as the "type" field of
     * the news search request.
     */
    public static final int SUBS_TYPE_ALL = 0;
    public static final int SUBS_TYPE_NOMAL = 1;
    public static final int SUBS_TYPE_PICTURE = 2;
    public static final int SUBS_TYPE_VIDEO = 3;

    private Activity context;
    private View mView;

    private boolean mIsFirstLoad = true;
    private AdapterSubscription mAdapter;
    private List<NewsListInfo> mNewsInfoList = new ArrayList<>();
    private SubscriptionChildListView mLv;
    private TextView mNullTv;
    private ProgressBar mLoadingPb;

    private List<SubscriptionLatestOptions> mLatestOptionsList = new ArrayList<>();
    private AdapterSubscriptionLatestOptions mAdapterLatestOptions;

    /**
     * Scroll limits passed to the list view; onCreateView applies them unless either one is -1,
     * and setLimitY applies them at once if the list already exists.
     */
    private int mMinLimitY;
    private int mMaxLimitY;
    private String mSubsId;
    private String mMemberId;
    private int mCurPage = 1;
    private boolean mIsMore = true;
    private boolean mIsLoading = false;
    private int mType;
    /**
     * Fixed by the type; it decides which list, adapter and request every later method uses.
     */
    private boolean mIsLatestOptions = false;

    /**
     * Receives message 0 from the feed adapter with the item position in obj, and turns it into a
     * like request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //自定义ListView子ListView进行点赞 只在最新动态界面才有
                    if(mType == SUBS_TYPE_ALL){
                        final int position = (int)msg.obj;
                        SubscriptionLatestOptions info = mLatestOptionsList.get(position);
                        SubscriptionLatestOptions.LatestOptionsAboutInfo aboutInfo = info.getAbout_info();
                        if(aboutInfo != null){
                            //判断是否点过赞了
                            if(aboutInfo.isSupported()){
                                DialogUtil.showToastShort(context, "您点过赞了");
                            }else{
                                //区分分类进行ID赋值
                                String optionsType = info.getOptionsType();
                                // Options type "2" and "4" like a news id and "3" likes a comment
                                // id, and the same string is sent as the support type. Any other
                                // type, or a missing about-info, does nothing.
                                if("2".equals(optionsType)){
                                    //点赞新闻资讯
                                    String newsId = aboutInfo.getNews_id();
                                    subSupport(position, "2", newsId);
                                }else if("3".equals(optionsType)){
                                    //点赞评论
                                    String commentId = aboutInfo.getComment_id();
                                    subSupport(position, "3", commentId);
                                }else if("4".equals(optionsType)){
                                    String newsId = aboutInfo.getNews_id();
                                    subSupport(position, "4", newsId);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Get FragmentSubscription Instance
     */
    public static FragmentSubscription getInstance(String subsId, String subsMemberId, int type){
        // Fields are set directly so the new instance works at once, and are copied into arguments
        // so onAttach can restore them when the fragment is recreated.
        FragmentSubscription frag = new FragmentSubscription();
        frag.mType = type;
        frag.mSubsId = subsId;
        frag.mMemberId = subsMemberId;
        //取得最新动态数据 用个标记位区分
        frag.mIsLatestOptions = type == SUBS_TYPE_ALL;
        Bundle args = new Bundle();
        args.putString("subsId", subsId);
        args.putString("memberId", subsMemberId);
        args.putInt("type", type);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Set ListView minY & max Y
     */
    public void setLimitY(int minY, int maxY){
        // May be called before the view exists; the values are kept and applied in onCreateView.
        mMinLimitY = minY;
        mMaxLimitY = maxY;
        if(mLv != null) {
            mLv.setLimitHeight(mMinLimitY, mMaxLimitY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is the host activity, taken from getActivity because the field is
        // typed Activity.
        this.context = getActivity();
        if(getArguments() != null){
            mSubsId = getArguments().getString("subsId");
            mMemberId = getArguments().getString("memberId");
            mType = getArguments().getInt("type");
            // Recomputed from the restored type so the flag always matches the arguments.
            mIsLatestOptions = mType == SUBS_TYPE_ALL;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused; onDestroyView detaches it so it can be attached again on the
        // next onCreateView.
        if(mView == null){
            mView = inflater.inflate(R.layout.news_fragment_subscription, container, false);
            mLv = (SubscriptionChildListView) mView.findViewById(R.id.subscription_loading_null_lv);
            mNullTv = (TextView) mView.findViewById(R.id.subscription_loading_null_tv);
            mLoadingPb = (ProgressBar) mView.findViewById(R.id.subscription_loading_null_pb);

            // Only one of the two adapters is created and the other stays null, so later code
            // checks mIsLatestOptions before touching an adapter.
            if(mIsLatestOptions){
                mAdapterLatestOptions = new AdapterSubscriptionLatestOptions(context, handler, mLatestOptionsList);
                mLv.setAdapter(mAdapterLatestOptions);
            }else {
                mAdapter = new AdapterSubscription(context, mNewsInfoList);
                mLv.setAdapter(mAdapter);
            }
            //限制滑动距离
            if(mMinLimitY != -1 && mMaxLimitY != -1){
                mLv.setLimitHeight(mMinLimitY, mMaxLimitY);
            }
            mLv.setFocusable(false);
            mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads more when idle, with more pages possible, more than 5 rows and the
                    // last row visible. For example, first 6 plus visible 4 against total 10
                    // triggers it. onScroll fires often, and mIsLoading blocks duplicate requests.
                    if(!mIsLoading && mIsMore && totalItemCount > 5
                            && (firstVisibleItem + visibleItemCount >= totalItemCount)){
                        //下翻加载更多
                        getDateList();
                    }
                }
            });

            //首次显示时去请求数据
            if(mIsFirstLoad){
                // The first pass fetches only if already visible; otherwise setUserVisibleHint
                // starts the first load when the tab is shown.
                mIsFirstLoad = false;
                if(getUserVisibleHint()) {
                    getDateList();
                }
            }
        }
        return mView;
    }

    /**完成请求-设置是否显示空提示-刷新ui**/
    private void finishRequest(){
        // Called from both success and error callbacks, so the loading flag always resets and the
        // spinner is always hidden.
        mIsLoading = false;
        if(mIsLatestOptions){
            mAdapterLatestOptions.notifyDataSetChanged();
        }else{
            mAdapter.notifyDataSetChanged();
        }
        //显示为空提示
        showNullTipsOrLoading((mIsLatestOptions && mLatestOptionsList.size() == 0)
                || (!mIsLatestOptions && mNewsInfoList.size() == 0), false);
    }

    /**显示或隐藏空提示或加载进度条**/
    private void showNullTipsOrLoading(boolean isShowNull, boolean isShowLoading){
        // Each visibility is written only when it differs from the current one.
        if(isShowNull){
            if(mNullTv.getVisibility() != View.VISIBLE){
                mNullTv.setVisibility(View.VISIBLE);
            }
        }else{
            if(mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }

        if(isShowLoading){
            if(mLoadingPb.getVisibility() != View.VISIBLE){
                mLoadingPb.setVisibility(View.VISIBLE);
            }
        }else{
            if(mLoadingPb.getVisibility() != View.GONE){
                mLoadingPb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求信息流
     */
    private void getDateList(){
        // Set before dispatch so scroll events can't start a second request. The spinner shows
        // only for page 1, and old items are not cleared here but only in a successful page-1
        // response.
        mIsLoading = true;
        if(1 == mCurPage){
            //显示加载进度条
            showNullTipsOrLoading(false, true);
        }

        if(mIsLatestOptions){
            //请求自媒体动态
            getSubscriptionLastes();
        }else{
            //请求自媒体内容
            getSubscriptionByType();
        }
    }

    /**自定义ListView子ListView 点赞**/
    private void subSupport(final int position, String type, String id){
        //获取Sign
        Map<String, String> map = new HashMap<>();
        // The sign covers support_id and type; method and sign are added after signing.
        map.put("support_id", id);
        map.put("type", type);
        String sign = RequestHelper.getCheckSign(map);
        //获取POST Map
        map.put("method", "api.member.Support");
        map.put("sign", sign);

        // Fixed tag; onDestroyView cancels it by this same string.
        String tag = "subsupport";
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                //解析数据
                if(NetUtil.isReturnOk(result)){
                    //更新mLatestOptionsList中的数据并刷新Listview
                    mLatestOptionsList.get(position).getAbout_info().setSupportStatus(true);
                    // On success the item is marked liked and its count is raised. The position
                    // from the message is used unchanged, so it indexes the list as it stands when
                    // the response arrives.
                    mLatestOptionsList.get(position).getAbout_info().setSupportAdd();
                    mAdapterLatestOptions.notifyDataSetChanged();
                }else if(NetUtil.isReturnAutherOverTime(result)) {
                    //重新登录
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    // An expired login clears the stored auth key, which makes auth checks
                    // elsewhere see no login. Request errors are ignored without a message.
                    ShareUtil.saveUserAuthkey(context, "");
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**请求自媒体动态**/
    private void getSubscriptionLastes(){
        //获取Sign
        Map<String, String> map = new HashMap<>();
        // The feed is requested by member id, while content uses the writer id in mSubsId.
        map.put("mid", mMemberId);
        map.put("p", "" + mCurPage);
        String sign = RequestHelper.getCheckSign(map);
        //获取POST Map
        map.put("method", "api.member.getDynamic");
        map.put("sign", sign);

        // The tag includes the tab type, so each tab's list requests are tagged separately.
        String tag = "getSubsList" + mType;
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(NetUtil.isReturnOk(result)) {
                    //如果是第一页 清除数据
                    if (1 == mCurPage) {
                        // Clearing only after an OK page-1 response means a failed refresh keeps
                        // the old items on screen.
                        mLatestOptionsList.clear();
                    }
                    //解析Gson数据并保存
                    try {
                        SubscriptionLatestOptionsBean optionsBean = IntentUtil.getParseGson().fromJson(result, SubscriptionLatestOptionsBean.class);
                        if(optionsBean != null && optionsBean.result != null){
                            List<SubscriptionLatestOptions> resultList = optionsBean.result;
                            mLatestOptionsList.addAll(resultList);
                            //判断是否有下一页
                            if (resultList.size() > 0) {
                                // Example: page 1 returns 8 entries, so the next request asks for
                                // p=2; an empty page sets mIsMore false.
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
                // A network error also ends paging; setUserVisibleHint sets mIsMore again if the
                // list is still empty when the tab is shown.
                mIsMore = false;
                finishRequest();
            }
        });
    }

    /**请求自媒体内容**/
    private void getSubscriptionByType(){
        //获取Sign
        Map<String, String> map = new HashMap<>();
        map.put("writer_id", mSubsId);
        // The tab constant is sent as text, e.g. SUBS_TYPE_VIDEO becomes "3".
        map.put("type", "" + mType);
        map.put("p", "" + mCurPage);
        String sign = RequestHelper.getCheckSign(map);
        //获取POST Map
        map.put("method", "api.news.search");
        map.put("sign", sign);

        String tag = "getSubsList" + mType;
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                //解析Gson数据并保存
                if(NetUtil.isReturnOk(result)) {
                    //如果是第一页 清除数据
                    if (1 == mCurPage) {
                        mNewsInfoList.clear();
                    }
                    try {
                        //解析数据
                        NewsListBean bean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
                        if(bean != null && bean.result != null){
                            List<NewsListInfo> resultList = bean.result;
                            mNewsInfoList.addAll(resultList);
                            //判断是否有下一页
                            if (resultList.size() > 0) {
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
                mIsMore = false;
                finishRequest();
            }
        });
    }

    /**ListView 是否在最顶部**/
    public boolean isListViewFirstItemOnTop(){
        //判断有无数据
        if(!mIsLatestOptions && (mAdapter == null || mAdapter.isEmpty())){
            return true;
        }
        if(mIsLatestOptions && (mAdapterLatestOptions == null || mAdapterLatestOptions.isEmpty())){
            return true;
        }
        // 判断容器是否滚动到最顶部
        if(mLv != null){
            // At the top means the first row is row 0 and its top edge is not above the list; with
            // no child views the offset counts as 0. Example: a first child top of -12 gives
            // false.
            return mLv.getFirstVisiblePosition() == 0
                    && (mLv.getChildCount() > 0 ? mLv.getChildAt(0).getTop() : 0) >= 0;
        }
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //UI已经加载完成，并且变为可见时 去请求数据
        if(mView != null && isVisibleToUser && !mIsLoading
            && ((mIsLatestOptions && mLatestOptionsList.size() == 0)
                || (!mIsLatestOptions && mNewsInfoList.size() == 0))){
            mCurPage = 1;
            mIsMore = true;
            getDateList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String tag = "subsupport";
        // Cancels pending like requests by their fixed tag when the view is torn down.
        RequestManager.cancelRequestTag(context, tag);
        if(mView != null){
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(mView);
            }
        }
        if(handler != null){
            // Drops queued like messages so none are handled after the view is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
