/*
 * Shows a product's comments in four categories, all, good, medium and bad, as tabbed
 * pull-to-refresh lists with only one visible at a time. updateDisplay is the entry point: it
 * clears the old product's state, requests each category's count, then selects a tab through
 * setCurHideOrShowLv, which shows that list and loads its first page through getGoodCommentList
 * when the list is empty. The visible category's paging state lives in mCurPage and mIsMore, while
 * the other categories' state is parked in mPageMoreList and swapped in and out on each tab
 * switch. Scrolling to the bottom loads the next page and pulling down reloads page 1. The
 * instance must come from getInstance, and updateDisplay does nothing until onCreateView has run.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterGoodLatestComment;
import com.example.ixlera.mall.bean.GoodCommentBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 承载四个评论Lv（全部、好评、中评、差评）的fra
 */
public class FragmentGoodComment extends Fragment {
    /**
     * Page length used to detect the last page: a response with fewer items, such as 7, marks the
     * category as having no more pages.
     */
    private static final int PAR_PAGE_SIZE = 10;
    /**
     * Cached root view: onCreateView inflates it only once, so the lists, adapters and listeners
     * survive view recreation. onDestroyView detaches it from its parent so it can be added to a
     * new container.
     */
    private View mView;

    /**
     * The four lists are stacked in one layout; setCurHideOrShowLv keeps exactly one visible once
     * a tab has been chosen.
     */
    private PullToRefreshListView mAllLv, mPerfectLv, mMiddleLv, mLowLv;
    private TextView mLvNullTv;
    private TextView mAllTv, mPerfectTv, mMiddleTv, mLowTv;
    private TextView mAllCountTv, mPerfectCountTv, mMiddleCountTv, mLowCountTv;

    /**
     * Set by getInstance and replaced in onAttach with the hosting activity; used for colors,
     * adapters and request tags.
     */
    private Activity context;
    private String mGoodId;
    /**
     * -1 means no tab chosen yet. After the first selection it stays in 0..3 and is used as an
     * index into mPageMoreList and in every type switch.
     */
    private int mType = -1;//0全部，1好评，2中评，3差评
    /**
     * Next page to request for the visible category, counted from 1; it only advances after a full
     * page arrives.
     */
    private int mCurPage = 1;//当前页
    private boolean mIsMore = true;//是否有更多数据
    /**
     * Gate for scroll-triggered loading: set before a list request is sent and cleared in both
     * callbacks and in resetCommentState.
     */
    private boolean mIsLoading = false;// 判断是否正在请求

    /**
     * Only counts still at 0 or below are requested again by getAllCommentCount.
     */
    private int mAllCount = 0, mPerfectCount = 0, mMiddleCount = 0, mLowCount = 0;

    /**
     * Each list is created lazily on the first selection of its tab and shared with its adapter.
     * Changing the list and then calling notifyDataSetChanged updates the screen. Until a tab is
     * first chosen its list and adapter stay null, which is why resetCommentState checks them.
     */
    private List<GoodCommentBean.GoodCommentInfo> mAllCommentList;
    private AdapterGoodLatestComment mAllAdapter;
    private List<GoodCommentBean.GoodCommentInfo> mPerfectCommentList;
    private AdapterGoodLatestComment mPerfectAdapter;
    private List<GoodCommentBean.GoodCommentInfo> mMiddleCommentList;
    private AdapterGoodLatestComment mMiddleAdapter;
    private List<GoodCommentBean.GoodCommentInfo> mLowCommentList;
    private AdapterGoodLatestComment mLowAdapter;

    /**
     * 取此fra实例
     */
    public static FragmentGoodComment getInstance(Activity context) {
        FragmentGoodComment fra = new FragmentGoodComment();
        fra.context = context;
        // mPageMoreList is created only here, so setCurHideOrShowLv, resetCommentState and the
        // list callback all depend on the fragment coming from this factory.
        fra.mPageMoreList = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            // Initial state per category: next page 1, and 0 meaning more pages are available.
            Integer[] item = {1, 0};
            fra.mPageMoreList.add(item);
        }
        return fra;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the reference passed to getInstance with the activity the fragment is actually
        // attached to.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs its body only on the first call; later calls return the same view, so loaded
        // comments are not lost.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_good_comment, container, false);
            this.mAllLv = (PullToRefreshListView) mView.findViewById(R.id.frag_good_comment_lv_all);
            this.mPerfectLv = (PullToRefreshListView) mView.findViewById(R.id.frag_good_comment_lv_perfect);
            this.mMiddleLv = (PullToRefreshListView) mView.findViewById(R.id.frag_good_comment_lv_middle);
            this.mLowLv = (PullToRefreshListView) mView.findViewById(R.id.frag_good_comment_lv_low);
            LinearLayout allLl = (LinearLayout) mView.findViewById(R.id.frag_good_comment_all_lay);
            this.mAllTv = (TextView) mView.findViewById(R.id.frag_good_comment_all_tv);
            this.mAllCountTv = (TextView) mView.findViewById(R.id.frag_good_comment_all_count);
            LinearLayout perfectLl = (LinearLayout) mView.findViewById(R.id.frag_good_comment_perfect_lay);
            this.mPerfectTv = (TextView) mView.findViewById(R.id.frag_good_comment_perfect_tv);
            this.mPerfectCountTv = (TextView) mView.findViewById(R.id.frag_good_comment_perfect_count);
            LinearLayout middleLl = (LinearLayout) mView.findViewById(R.id.frag_good_comment_middle_lay);
            this.mMiddleTv = (TextView) mView.findViewById(R.id.frag_good_comment_middle_tv);
            this.mMiddleCountTv = (TextView) mView.findViewById(R.id.frag_good_comment_middle_count);
            LinearLayout lowLl = (LinearLayout) mView.findViewById(R.id.frag_good_comment_low_lay);
            this.mLowTv = (TextView) mView.findViewById(R.id.frag_good_comment_low_tv);
            this.mLowCountTv = (TextView) mView.findViewById(R.id.frag_good_comment_low_count);
            this.mLvNullTv = (TextView) mView.findViewById(R.id.frag_good_comment_lv_null_tv);

            // Pull only from the top, which reloads page 1; more pages are loaded by
            // LvScrollListener instead of a pull-up gesture.
            this.mAllLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mAllLv.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            this.mAllLv.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
            this.mAllLv.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            this.mPerfectLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mPerfectLv.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            this.mPerfectLv.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
            this.mPerfectLv.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            this.mMiddleLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mMiddleLv.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            this.mMiddleLv.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
            this.mMiddleLv.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
            this.mLowLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            this.mLowLv.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            this.mLowLv.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
            this.mLowLv.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");

            // Separate listener instances, but all of them work on the shared mCurPage, mIsMore
            // and mType, which describe whichever list is visible.
            this.mAllLv.setOnRefreshListener(new LvRefreshListener());
            this.mPerfectLv.setOnRefreshListener(new LvRefreshListener());
            this.mMiddleLv.setOnRefreshListener(new LvRefreshListener());
            this.mLowLv.setOnRefreshListener(new LvRefreshListener());

            this.mAllLv.getRefreshableView().setOnScrollListener(new LvScrollListener());
            this.mPerfectLv.getRefreshableView().setOnScrollListener(new LvScrollListener());
            this.mMiddleLv.getRefreshableView().setOnScrollListener(new LvScrollListener());
            this.mLowLv.getRefreshableView().setOnScrollListener(new LvScrollListener());

            // All lists start hidden; the first setCurHideOrShowLv call, reached through
            // updateDisplay, shows one.
            this.mAllLv.setVisibility(View.GONE);
            this.mPerfectLv.setVisibility(View.GONE);
            this.mMiddleLv.setVisibility(View.GONE);
            this.mLowLv.setVisibility(View.GONE);

            // The tab layouts are told apart by view id in ViewClickListener.
            allLl.setOnClickListener(new ViewClickListener());
            perfectLl.setOnClickListener(new ViewClickListener());
            middleLl.setOnClickListener(new ViewClickListener());
            lowLl.setOnClickListener(new ViewClickListener());
        }
        return this.mView;
    }

    //记录四类的页码列表
    private List<Integer[]> mPageMoreList;

    //type 0全部，1好评，2中评，3差评
    private void setCurHideOrShowLv(int type) {
        // Reselecting the current tab is a no-op, so it neither saves state nor refetches.
        if (type == this.mType) {
            return;
        }
        // The empty-list tip belongs to the list being left; setLvNullTips shows it again after
        // the new list loads.
        if (this.mLvNullTv.getVisibility() != View.GONE) {
            this.mLvNullTv.setVisibility(View.GONE);
        }
        // Greys out the old tab's labels and hides its list. With mType at -1 no case matches.
        switch (this.mType) {
            case 0:
                this.mAllTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mAllCountTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mAllLv.setVisibility(View.GONE);
                break;
            case 1:
                this.mPerfectTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mPerfectCountTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mPerfectLv.setVisibility(View.GONE);
                break;
            case 2:
                this.mMiddleTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mMiddleCountTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mMiddleLv.setVisibility(View.GONE);
                break;
            case 3:
                this.mLowTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mLowCountTv.setTextColor(this.context.getResources().getColor(R.color.color_text_level_seven));
                this.mLowLv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Saves the state of the category being left. For example, leaving "all" with mCurPage 3
        // and mIsMore true stores {3, 0}.
        if (this.mType >= 0) {
            //保存离开类型的页码状态
            Integer[] oldItem = this.mPageMoreList.get(this.mType);
            oldItem[0] = this.mCurPage;
            oldItem[1] = this.mIsMore ? 0 : 1;
        }
        // mType must be updated before getGoodCommentList runs, because the request reads mType
        // and mCurPage.
        this.mType = type;
        // Restores the new category's state; a saved {3, 0} gives mCurPage 3 and mIsMore true.
        Integer[] item = this.mPageMoreList.get(type);
        this.mIsMore = item[1] == 0;
        this.mCurPage = item[0];

        switch (type) {
            case 0:
                this.mAllTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mAllCountTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mAllLv.setVisibility(View.VISIBLE);
                // The list and adapter are created on first use and bound to the list view once.
                if (this.mAllCommentList == null) {
                    this.mAllCommentList = new ArrayList<>();
                    this.mAllAdapter = new AdapterGoodLatestComment(this.context, this.mAllCommentList);
                    this.mAllLv.setAdapter(this.mAllAdapter);
                }
                // A fetch happens only when the list is empty, so returning to a loaded tab keeps
                // its rows without a request. An empty list after a reset starts at page 1.
                if (this.mAllCommentList.size() == 0) {
                    getGoodCommentList();
                }
                break;
            case 1:
                this.mPerfectTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mPerfectCountTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mPerfectLv.setVisibility(View.VISIBLE);
                if (this.mPerfectCommentList == null) {
                    this.mPerfectCommentList = new ArrayList<>();
                    this.mPerfectAdapter = new AdapterGoodLatestComment(this.context, this.mPerfectCommentList);
                    this.mPerfectLv.setAdapter(this.mPerfectAdapter);
                }
                if (this.mPerfectCommentList.size() == 0) {
                    getGoodCommentList();
                }
                break;
            case 2:
                this.mMiddleTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mMiddleCountTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mMiddleLv.setVisibility(View.VISIBLE);
                if (this.mMiddleCommentList == null) {
                    this.mMiddleCommentList = new ArrayList<>();
                    this.mMiddleAdapter = new AdapterGoodLatestComment(this.context, this.mMiddleCommentList);
                    this.mMiddleLv.setAdapter(this.mMiddleAdapter);
                }
                if (this.mMiddleCommentList.size() == 0) {
                    getGoodCommentList();
                }
                break;
            case 3:
                this.mLowTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mLowCountTv.setTextColor(this.context.getResources().getColor(R.color.color_titlebar_maincolor));
                this.mLowLv.setVisibility(View.VISIBLE);
                if (this.mLowCommentList == null) {
                    this.mLowCommentList = new ArrayList<>();
                    this.mLowAdapter = new AdapterGoodLatestComment(this.context, this.mLowCommentList);
                    this.mLowLv.setAdapter(this.mLowAdapter);
                }
                if (this.mLowCommentList.size() == 0) {
                    getGoodCommentList();
                }
                break;
        }
    }

    /**
     * 按商品id更新当前fra
     */
    public void updateDisplay(String goodid) {
        // Ignores an id that StringUtil.convertNull turns into an empty string.
        if ("".equals(StringUtil.convertNull(goodid))) {
            return;
        }
        // The same product as before is ignored, so its loaded comments and counts are kept.
        if (StringUtil.convertNull(goodid).equals(this.mGoodId)) {
            return;
        }
        // Before onCreateView the views do not exist. The id is not stored in that case, so a
        // later call with the same id still loads.
        if (this.mView == null) {
            return;
        }
        this.mGoodId = goodid;
        // The reset must come first: it zeroes the counts, and getAllCommentCount only requests
        // counts that are 0 or below.
        resetCommentState();
        getAllCommentCount();
    }

    //商品变更时清空旧商品的评论数量、列表与页码状态
    private void resetCommentState() {
        // Cancels in-flight requests for the old product so their responses cannot land in the new
        // product's lists. The tags match those built in getGoodCommentCount and
        // getGoodCommentList.
        for (int i = 0; i < 4; i++) {
            RequestManager.cancelRequestTag(this.context, "goodcommentcount" + i);
        }
        RequestManager.cancelRequestTag(this.context, "goodcommentlist");
        // Cleared here because a cancelled list request may never reach a callback that would
        // clear it.
        this.mIsLoading = false;
        this.mAllCount = this.mPerfectCount = this.mMiddleCount = this.mLowCount = 0;
        // Every category goes back to {1, 0}, page 1 with more available.
        for (Integer[] item : this.mPageMoreList) {
            item[0] = 1;
            item[1] = 0;
        }
        this.mCurPage = 1;
        this.mIsMore = true;
        if (this.mAllCommentList != null) {
            this.mAllCommentList.clear();
            this.mAllAdapter.notifyDataSetChanged();
        }
        if (this.mPerfectCommentList != null) {
            this.mPerfectCommentList.clear();
            this.mPerfectAdapter.notifyDataSetChanged();
        }
        if (this.mMiddleCommentList != null) {
            this.mMiddleCommentList.clear();
            this.mMiddleAdapter.notifyDataSetChanged();
        }
        if (this.mLowCommentList != null) {
            this.mLowCommentList.clear();
            this.mLowAdapter.notifyDataSetChanged();
        }
        // When a tab is already shown, this is what reloads it. The later
        // setCurHideOrShowLv(mType) call in getAllCommentCount returns early for the same type. On
        // the first display mType is -1, and that later call selects tab 0 and fetches instead.
        if (this.mType >= 0) {
            getGoodCommentList();
        }
    }

    //开始取全部评论数据
    private void getAllCommentCount() {
        // After resetCommentState all four counts are 0, so all four requests are sent, each under
        // its own tag.
        if (this.mAllCount <= 0) {
            this.getGoodCommentCount(0);
        }
        if (this.mPerfectCount <= 0) {
            this.getGoodCommentCount(1);
        }
        if (this.mMiddleCount <= 0) {
            this.getGoodCommentCount(2);
        }
        if (this.mLowCount <= 0) {
            this.getGoodCommentCount(3);
        }
        // With no tab chosen yet, this defaults to the "all" tab; otherwise it keeps the current
        // tab.
        this.setCurHideOrShowLv(this.mType == -1 ? 0 : this.mType);
    }

    //设置当前可见lv的null提示信息
    private void setLvNullTips() {
        // Shows the tip when the visible list is empty but never hides it; hiding is done by
        // setCurHideOrShowLv and getGoodCommentList. The lists are non-null here because
        // setCurHideOrShowLv creates a tab's list before any request for it.
        boolean isShowTips = false;//0全部，1好评，2中评，3差评
        switch (this.mType) {
            case 0:
                isShowTips = this.mAllCommentList.size() == 0;
                break;
            case 1:
                isShowTips = this.mPerfectCommentList.size() == 0;
                break;
            case 2:
                isShowTips = this.mMiddleCommentList.size() == 0;
                break;
            case 3:
                isShowTips = this.mLowCommentList.size() == 0;
                break;
        }
        if (isShowTips && this.mLvNullTv.getVisibility() != View.VISIBLE) {
            this.mLvNullTv.setVisibility(View.VISIBLE);
        }
    }

    //请求各类评论数量的通用方法
    private void getGoodCommentCount(final int type) {
        // Builds the request map for one category. The signature covers only goods_id and type;
        // method and sign are added after it is computed.
        Map maps = new HashMap();
        maps.put("goods_id", StringUtil.convertNull(this.mGoodId));
        maps.put("type", "" + type);
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.goods.get_goods_recomment_num");
        maps.put("sign", sign);
        // One tag per type, for example "goodcommentcount2" for medium, so resetCommentState can
        // cancel each count request.
        String tag = "goodcommentcount" + type;
        RequestManager.RequestHttpPostString(this.context, maps, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Parses the result field into a number and stores it in the matching count field
                // and label. A failed or rejected request leaves the count at 0 and the label
                // unchanged.
                if (NetUtil.isReturnOk(result)) {//总数数据
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        int count = Util.convertString2Count(resultBean.result);
                        switch (type) {
                            case 0:
                                mAllCount = count;
                                mAllCountTv.setText(count + "");
                                break;
                            case 1:
                                mPerfectCount = count;
                                mPerfectCountTv.setText(count + "");
                                break;
                            case 2:
                                mMiddleCount = count;
                                mMiddleCountTv.setText(count + "");
                                break;
                            case 3:
                                mLowCount = count;
                                mLowCountTv.setText(count + "");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onRequestError(String error) {
            }
        });
    }

    //取当前可见的评论列表
    private void getGoodCommentList() {
        // Requests page mCurPage of category mType; the signature covers goods_id, type and p, and
        // method and sign are added afterwards.
        Map maps = new HashMap();
        maps.put("goods_id", StringUtil.convertNull(this.mGoodId));
        maps.put("type", "" + this.mType);
        maps.put("p", "" + this.mCurPage);
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.goods.get_goods_recomments");
        maps.put("sign", sign);
        // Captured now so the callback files rows under the category and page that were requested,
        // even if the user switches tabs while the request is in flight.
        final int type = this.mType;
        final int page = this.mCurPage;
        // Set before sending so scroll events cannot start a second request for the same page.
        this.mIsLoading = true;
        if (this.mLvNullTv.getVisibility() != View.GONE) {
            this.mLvNullTv.setVisibility(View.GONE);
        }
        // All categories share one tag, so resetCommentState and onDestroyView cancel any pending
        // list request with a single call.
        String tag = "goodcommentlist";
        RequestManager.RequestHttpPostString(this.context, maps, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Ends the pull spinner first, whatever the result.
                refreshComplete();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        GoodCommentBean commentBean = AppConfigUtil.getParseGson().fromJson(result, GoodCommentBean.class);
                        List<GoodCommentBean.GoodCommentInfo> items = commentBean.result;
                        // Page 1, a first load or a pull refresh, replaces the list; later pages
                        // are appended.
                        if (page == 1) {//刷新
                            switch (type) {
                                case 0:
                                    mAllCommentList.clear();
                                    break;
                                case 1:
                                    mPerfectCommentList.clear();
                                    break;
                                case 2:
                                    mMiddleCommentList.clear();
                                    break;
                                case 3:
                                    mLowCommentList.clear();
                                    break;
                            }
                        }
                        // With a null result nothing is appended and the paging state stays as it
                        // was.
                        if (items != null) {//追加
                            switch (type) {
                                case 0:
                                    mAllCommentList.addAll(items);
                                    break;
                                case 1:
                                    mPerfectCommentList.addAll(items);
                                    break;
                                case 2:
                                    mMiddleCommentList.addAll(items);
                                    break;
                                case 3:
                                    mLowCommentList.addAll(items);
                                    break;
                            }
                            // After a tab switch, mCurPage and mIsMore belong to another category,
                            // so the saved entry is updated instead. For example, page 2 of "good"
                            // returning 10 rows saves next page 3, while 4 rows marks the category
                            // as used up.
                            if (type != mType) {//已切换类型，更新其保存的页码状态
                                Integer[] item = mPageMoreList.get(type);
                                if (items.size() < PAR_PAGE_SIZE) {
                                    item[1] = 1;
                                } else {
                                    item[0] = page + 1;
                                }
                            } else if (items.size() < PAR_PAGE_SIZE) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                        //更新adapter
                        switch (type) {
                            case 0:
                                mAllAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                mPerfectAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                mMiddleAdapter.notifyDataSetChanged();
                                break;
                            case 3:
                                mLowAdapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (Exception e) {
                        DialogUtil.printStackTrace(e);
                    }
                }
                // Runs even when the result is not OK or parsing failed, so an empty list still
                // shows its tip.
                setLvNullTips();
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                refreshComplete();
                mIsLoading = false;
                setLvNullTips();
            }
        });
    }

    //结束当前lv的下拉刷新状态
    private void refreshComplete() {
        // Acts on the list of the current mType, the one the user can see and pull.
        switch (this.mType) {
            case 0:
                this.mAllLv.onRefreshComplete();
                break;
            case 1:
                this.mPerfectLv.onRefreshComplete();
                break;
            case 2:
                this.mMiddleLv.onRefreshComplete();
                break;
            case 3:
                this.mLowLv.onRefreshComplete();
                break;
        }
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps each tab layout to its type, 0 to 3, as used everywhere else.
            switch (v.getId()) {
                case R.id.frag_good_comment_all_lay:
                    setCurHideOrShowLv(0);
                    break;
                case R.id.frag_good_comment_perfect_lay:
                    setCurHideOrShowLv(1);
                    break;
                case R.id.frag_good_comment_middle_lay:
                    setCurHideOrShowLv(2);
                    break;
                case R.id.frag_good_comment_low_lay:
                    setCurHideOrShowLv(3);
                    break;
            }
        }
    }

    private class LvRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Restarts the visible category at page 1 and re-enables paging. The success callback
            // then clears the list before adding the fresh rows.
            mCurPage = 1;
            mIsMore = true;
            getGoodCommentList();
        }
    }

    private class LvScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loads the next page once the last row is on screen, provided no request is pending
            // and more pages exist. For example, with 10 rows, first visible 5 and 5 visible, 5 +
            // 5 >= 10 triggers a request. The totalItemCount check keeps an empty list from
            // fetching, because the first page comes from setCurHideOrShowLv.
            if (!mIsLoading && mIsMore && totalItemCount > 0) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    //请求数据
                    getGoodCommentList();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending list request and the count request tagged with the current type.
        RequestManager.cancelRequestTag(this.context, "goodcommentcount" + this.mType);
        RequestManager.cancelRequestTag(this.context, "goodcommentlist");
        // Detaches the cached root so the next onCreateView can return it into a new container.
        if (this.mView != null) {
            ViewGroup parentView = (ViewGroup) this.mView.getParent();
            if (parentView != null) {
                parentView.removeView(this.mView);
            }
        }
    }
}
