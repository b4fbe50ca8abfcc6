/*
 * Shows a two-column grid of goods that a search API returns page by page. Results are filtered by
 * keyword, brand, category, attribute values, a price range and a sort code, and the launching
 * Intent seeds these filter fields. After the window first gains focus, the top nav height is
 * measured, a spacer header of that height is added and the first page loads; scrolling to the end
 * fetches later pages, while scroll direction slides the nav bar out or back in. A side panel,
 * built after two chained requests (attribute groups, then sub-categories), edits a working
 * selection that is committed into mAttrStr and reloads from page one. Tapping an item reaches the
 * handler, which opens a reusable image dialog with page labels, a detail link and favourite
 * toggling.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.bean.NomalListStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterGoodImageList;
import com.example.zhubaojie.mall.adapter.AdapterGoodList;
import com.example.ixlera.mall.bean.CategoryGuigeBean;
import com.example.ixlera.mall.bean.CategoryGuiges;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.bean.CategorySecondBean;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.GridViewWithHeaderAndFooter;
import com.google.gson.JsonSyntaxException;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 商品列表页面 */
public class ActivityGoodList extends BaseActivity {

    /**
     * Held as an Activity so inner listeners can call startActivityForResult on it.
     */
    private Activity mContext;

    private MyTitleBar mTitleBar;
    private GridViewWithHeaderAndFooter mGridView;
    private AdapterGoodList mAdapter;

    /**
     * Tab layouts for sales, price, popularity and the filter panel. All four route their clicks
     * through ViewClickListener, which dispatches on view id.
     */
    private LinearLayout mXlText, mJgText, mRqText, mPlText;
    private TextView mXlTv, mJgTv, mRqTv;
    /**
     * Up and down arrow images for each sort tab. updatePaixuTips switches them between normal and
     * selected drawables.
     */
    private ImageView mXlTipsUpIv, mXlTipsDownIv, mJgTipsUpIv, mJgTipsDownIv, mRqTipsUpIv, mRqTipsDownIv;
    private LinearLayout mTopNavLay;
    /**
     * Becomes true once onWindowFocusChanged has measured the nav bar, so the grid header is added
     * only once.
     */
    private boolean mIsMeasured = false;
    /**
     * Measured height of mTopNavLay. Both nav animators run from 0 to this value, and
     * mNavScrollHeight is clamped to it.
     */
    private int mTopNavHeight = 0;
    /**
     * How far the nav bar is currently pushed up, applied as a negative top margin. The animators
     * keep it between 0 and mTopNavHeight.
     */
    private int mNavScrollHeight = 0;
    /**
     * Snapshot of mNavScrollHeight taken when a show or hide starts, so every animation frame
     * offsets from a fixed base and not from the previous frame.
     */
    private int mNavLastScrollHeight = 0;
    private static final int ANIM_DURATION = 300;
    // 动画对象
    private ValueAnimator mNavHideAnim;
    private ValueAnimator mNavShowAnim;
    /**
     * False while a nav animation is still applying frames. Each update listener sets it true when
     * its bound is reached and ignores later frames.
     */
    private boolean mIsFinishAnim = true;
    /**
     * Direction the nav bar was last sent. showOrHiddenNavBar returns at once when asked for this
     * same direction.
     */
    private boolean mIsShowNav = true;
    /**
     * First visible grid position from the previous scroll callback, used to tell the scroll
     * direction.
     */
    private int mPreviousFirstVisibleItem;
    private FramNetErrorHoriza mNetErrorLay;

    // 筛选操作
    private LinearLayout mGuigeParLay;
    /**
     * Area beside the panel. Tapping it closes the panel, and it is made invisible while a panel
     * animation runs.
     */
    private View mSpaceView;
    private EditText mJiageMinEv, mJiageMaxEv;
    private LinearLayout mGuigeLay;
    private TextView mResetTv, mQuedingTv;

    // 加载提示
    private LinearLayout mLoadingLay;
    private ProgressBar mLoadingBar;
    private TextView mNullTv;
    private TextView mGridViewFooter;

    // 网络连接状态
    private boolean isConnected = true;

    /**
     * Progress dialog shown while the filter groups are fetched on demand, and hidden at the end
     * of getGuige2.
     */
    private Dialog mDialog;
    /**
     * Tags of requests started here, cancelled together in onDestroy. A tag is only added when it
     * is not already in the list.
     */
    private List<String> mTagList;
    //加载更多
    private int mCurPage = 1;
    /**
     * Cleared when a page comes back empty, which stops further scroll-triggered loads until the
     * next fresh search.
     */
    private boolean mIsMore = true;
    /**
     * True from sending a list request until finishGoodListRequest runs. It blocks overlapping
     * page loads and sort-tab clicks.
     */
    private boolean mIsLoading = false;
    //常规商品列表
    private String mSearchKey = "";
    private String mCatId = ""; // 分类id
    private String mBrandId = ""; // 品牌id
    /**
     * Comma-joined pairs of group id and value id. initGuigeDisplay reads the value after each
     * colon to preselect chips, and subChoose rebuilds the string from the committed map keys.
     */
    private String mAttrStr = ""; // 格式如 120:201
    private String mMinPrice = "";
    private String mMaxPrice = "";
    /**
     * Sort code sent as psort; 0 means none. The pairs 1/2, 3/4 and 5/6 belong to the sales, price
     * and popularity tabs. Odd codes highlight the down arrow and even codes the up arrow.
     */
    private int mSxType = 0;
    /**
     * Holds at most one image: the arrow currently highlighted, so the next sort change can
     * restore it to normal.
     */
    private List<ImageView> mCurSxImgList;
    // 动画执行中，禁止连续点击
    private boolean mIsLoadingAnim = false;
    /**
     * Goods shown in the grid, shared with the adapter. Pages are appended, and page 1 clears it
     * first.
     */
    private List<Good> mGoodList;
    /**
     * Filter groups from both filter requests, which the panel is built from.
     */
    private List<CategoryGuiges> mCategoryGuigeList;
    /**
     * Committed selection, from a "groupId:valueId" key to that value's chip. It feeds mAttrStr
     * and the group summaries when the panel opens.
     */
    private Map<String, TextView> mSelectedTvMap;
    /**
     * Group id to the right-hand TextView that lists the selected value names of that group.
     */
    private Map<String, TextView> mParentTvMap;
    /**
     * Working selection edited by chip taps while the panel is open. It is copied from the
     * committed map on open and copied back only on confirm.
     */
    private Map<String, TextView> mGgNomalTvMap;
    /**
     * Set when the sub-category request added a group. While this and mIsHasShaixuan are both
     * false, the filter tab refetches before opening.
     */
    private boolean mIsHasThird = false;
    /**
     * Set when the attribute-group request returned at least one group.
     */
    private boolean mIsHasShaixuan = false;

    /**
     * Image URLs cached per goods id, so reopening the dialog for an item already loaded needs no
     * request.
     */
    private Map<String, List<String>> mAllGoodImageMap = new HashMap<String, List<String>>();
    /**
     * Images backing the dialog pager; cleared whenever the dialog is dismissed.
     */
    private List<String> mDialogImageList = new ArrayList<String>();
    private ViewPager mDialogImgVp;
    private AdapterGoodImageList mDialogImgAdapter;
    private TextView mDialogImgPageTv;
    private TextView mDialogImgNameTv;
    private ImageTextView mDialogImgFavIv;
    /**
     * Index into mGoodList of the item the dialog shows. The handler sets it, and the favourite,
     * detail and image methods all read it.
     */
    private int mDialogClickPosition = 0;
    /**
     * Number of images for the dialog item. Pager positions are taken modulo this for the page
     * label.
     */
    private int mDialogImageCount = 0;
    private Dialog mShowImgDialog;
    /**
     * True while the login screen opened from the favourite button is up, so onStop keeps the
     * dialog open for the retry.
     */
    private boolean mIsLoginIt = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list);
        initView();
    }

    /**
     * Sets up the lists, reads the filter values from the Intent, wires the title bar, tabs, panel
     * and grid, and fetches filter groups when online. The first list page is not requested here;
     * it waits for the measurement in onWindowFocusChanged.
     */
    private void initView() {
        this.mContext = this;
        //
        mGoodList = new ArrayList<Good>();
        mTagList = new ArrayList<String>();
        mCategoryGuigeList = new ArrayList<CategoryGuiges>();
        mCurSxImgList = new ArrayList<ImageView>();
        mDialog = DialogUtil.createLoadingDialog(mContext);

        // 获取导航参数
        if ("searchfromguanggao".equals(getIntent().getStringExtra("searchfrom"))) {
            String goodParams = StringUtil.convertNull(getIntent().getStringExtra("goodParam"));
            if (!"".equals(goodParams) && goodParams.contains("=")) {
                if (goodParams.contains("|")) {
                    String[] splitPipe = goodParams.split("\\|");
                    for (String goodpipe : splitPipe) {
                        goodpipe = StringUtil.convertNull(goodpipe);
                        if (goodpipe.contains("=")) {
                            // A pair with nothing after '=' splits to one element and is skipped.
                            // When a pair holds more than one '=', only the text between the first
                            // and second '=' becomes the value.
                            String[] strs = goodpipe.split("=");
                            if (strs.length > 1) {
                                String paramName = StringUtil.convertNull(strs[0]);
                                String paramValue = StringUtil.convertNull(strs[1]);
                                if ("keywords".equals(paramName)) {
                                    mSearchKey = paramValue;
                                } else if ("brand_id".equals(paramName)) {
                                    mBrandId = paramValue;
                                } else if ("cat_id".equals(paramName)) {
                                    mCatId = paramValue;
                                } else if ("attr_values".equals(paramName)) {
                                    mAttrStr = paramValue;
                                }
                            }
                        }
                    }
                } else if (goodParams.contains("=")) {
                    // Same parsing for a string that holds a single pair and no '|'.
                    String[] strs = goodParams.split("=");
                    if (strs.length > 1) {
                        String paramName = StringUtil.convertNull(strs[0]);
                        String paramValue = StringUtil.convertNull(strs[1]);
                        if ("keywords".equals(paramName)) {
                            mSearchKey = paramValue;
                        } else if ("brand_id".equals(paramName)) {
                            mBrandId = paramValue;
                        } else if ("cat_id".equals(paramName)) {
                            mCatId = paramValue;
                        } else if ("attr_values".equals(paramName)) {
                            mAttrStr = paramValue;
                        }
                    }
                }
            }
        } else {
            // 品牌推荐
            mBrandId = getIntent().getStringExtra("searchBrand");
            mCatId = getIntent().getStringExtra("categorycatid");
            mAttrStr = getIntent().getStringExtra("categoryattrvalue");
            mSearchKey = getIntent().getStringExtra("searchkey");
        }
        //
        mTopNavLay = (LinearLayout) findViewById(R.id.acti_good_list_nav_lay);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_goodlist_titlebar);
        // An empty keyword shows the placeholder hint in the search box instead of the keyword.
        boolean mSearckKeyIsNull = "".equals(StringUtil.convertNull(mSearchKey));
        mTitleBar.setMySearchTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
        mTitleBar.setMySearchText(mSearckKeyIsNull ? "搜索商品" : mSearchKey);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

            @Override
            public void onRightViewClick(View v) {
                // Ignored while the filter panel is animating.
                if (mIsLoadingAnim) {
                    return;
                }
                //
                Intent searchIntent = new Intent();
                searchIntent.setClass(mContext, ActivitySearch.class);
                searchIntent.putExtra("searchfrom", "searchfromlist");
                searchIntent.putExtra("searchfor", "searchgood");
                searchIntent.putExtra("searchkey", StringUtil.convertNull(mSearchKey));
                mContext.startActivityForResult(searchIntent, 1000);
            }

            @Override
            public void onLeftViewClick(View v) {
                if (mIsLoadingAnim) {
                    return;
                }
                finish();
            }
        });
        // Tapping the search text opens the same search screen. Unlike the title bar buttons, it
        // is not blocked by the panel animation.
        mTitleBar.setMySearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent();
                searchIntent.setClass(mContext, ActivitySearch.class);
                searchIntent.putExtra("searchfrom", "searchfromlist");
                searchIntent.putExtra("searchfor", "searchgood");
                searchIntent.putExtra("searchkey", StringUtil.convertNull(mSearchKey));
                mContext.startActivityForResult(searchIntent, 1000);
            }
        });
        // 网络连接异常
        mNetErrorLay = (FramNetErrorHoriza) findViewById(R.id.good_list_net_error_lay);
        // 四个分类选择
        mXlText = (LinearLayout) findViewById(R.id.fram_index_xl_lay);
        mJgText = (LinearLayout) findViewById(R.id.fram_index_jg_lay);
        mRqText = (LinearLayout) findViewById(R.id.fram_index_rq_lay);
        mPlText = (LinearLayout) findViewById(R.id.fram_index_px_lay);
        mXlTv = (TextView) findViewById(R.id.fram_index_xl_tv);
        mJgTv = (TextView) findViewById(R.id.fram_index_jg_tv);
        mRqTv = (TextView) findViewById(R.id.fram_index_rq_tv);
        //
        mXlTipsUpIv = (ImageView) findViewById(R.id.xl_lay_tips_up);
        mXlTipsDownIv = (ImageView) findViewById(R.id.xl_lay_tips_down);
        mJgTipsUpIv = (ImageView) findViewById(R.id.jg_lay_tips_up);
        mJgTipsDownIv = (ImageView) findViewById(R.id.jg_lay_tips_down);
        mRqTipsUpIv = (ImageView) findViewById(R.id.sj_lay_tips_up);
        mRqTipsDownIv = (ImageView) findViewById(R.id.sj_lay_tips_down);
        //
        mXlText.setOnClickListener(new ViewClickListener());
        mJgText.setOnClickListener(new ViewClickListener());
        mRqText.setOnClickListener(new ViewClickListener());
        mPlText.setOnClickListener(new ViewClickListener());
        // 商品规格
        mGuigeParLay = (LinearLayout) findViewById(R.id.good_list_guige_parentlay);
        mSpaceView = findViewById(R.id.acti_good_list_choose_leftlay);
        mJiageMinEv = (EditText) findViewById(R.id.shaixuan_jiage_min_edit);
        mJiageMaxEv = (EditText) findViewById(R.id.shaixuan_jiage_max_edit);
        mGuigeLay = (LinearLayout) findViewById(R.id.shaixuan_guige_content_lay);
        mResetTv = (TextView) findViewById(R.id.good_choose_lay_reset);
        mQuedingTv = (TextView) findViewById(R.id.good_choose_lay_queding);
        //
        mSpaceView.setOnClickListener(new ViewClickListener());
        mResetTv.setOnClickListener(new ViewClickListener());
        mQuedingTv.setOnClickListener(new ViewClickListener());
        // 加载提示
        mLoadingLay = (LinearLayout) findViewById(R.id.fram_goodlist_null_lay);
        mLoadingBar = (ProgressBar) findViewById(R.id.fram_goodlist_loading_bar);
        mNullTv = (TextView) findViewById(R.id.fram_goodlist_null_grid);
        // 商品列表
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.fram_index_gridview);
        // Fixed two columns with 4dp gaps, stretched to fill the width.
        mGridView.setNumColumns(2);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(Util.dip2px(mContext, 4.0f));
        mGridView.setHorizontalSpacing(Util.dip2px(mContext, 4.0f));
        mGridView.setSelector(android.R.color.transparent);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The listener only pages or moves the nav bar once the grid reports more than 10
                // items.
                if (totalItemCount > 10) {
                    // 滑动到底部时加载下一页
                    if (!mIsLoading && mIsMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        getGoodList();
                    }
                    // Runs on every scroll callback past the size check, whether or not a page
                    // load starts.
                    setNavVisibleByPosition(firstVisibleItem);
                }
            }
        });
        // 如果无网络连接
        if (!NetUtil.hasNetConnect(mContext)) {
            isConnected = false;
            mNetErrorLay.setVisibility(View.VISIBLE);
        } else {
            // 获取筛选规格
            isConnected = true;
            // false builds the filter panel without opening it.
            getGuige(false);
        }
    }

    /** 根据视图情况调用显示/隐藏Top导航动画 */
    private void setNavVisibleByPosition(int firstVisibleItem) {
        // Only changes in the first visible position count, so a small scroll inside one row does
        // nothing. Moving to a later item hides the bar; moving to an earlier item shows it.
        if (firstVisibleItem > mPreviousFirstVisibleItem) {
            // 向上
            showOrHiddenNavBar(false);
        } else if (firstVisibleItem < mPreviousFirstVisibleItem) {
            // 向下
            showOrHiddenNavBar(true);
        }
        mPreviousFirstVisibleItem = firstVisibleItem;
    }

    /** 控制显示/隐藏Top导航 */
    private void showOrHiddenNavBar(boolean isShow) {
        // A repeated request for the current direction is a no-op, so the many scroll callbacks in
        // one direction start only one animation.
        if (mIsShowNav == isShow)
            return;
        //
        mIsShowNav = isShow;
        mIsFinishAnim = false;
        // Base for the frames. Example: a 120 px bar pushed up by 60 shows by going 60 → 0 while
        // the animator runs 0 → 120; it reaches 0 halfway, is clamped there and marked finished.
        mNavLastScrollHeight = mNavScrollHeight;
        if (isShow) {
            // The bar is already fully shown, so there is nothing to animate.
            if (mNavScrollHeight <= 0) {
                return;
            }
            // Built once and reused. Its end value is the mTopNavHeight measured when it was first
            // created.
            if (null == mNavShowAnim) {
                // 显示
                mNavShowAnim = ValueAnimator.ofInt(0, mTopNavHeight);
                mNavShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Frames apply only while still showing and not finished, so a show that
                        // is overtaken by a hide stops writing the margin.
                        if (mIsShowNav && !mIsFinishAnim) {
                            int mVlaue = (Integer) animation.getAnimatedValue();
                            // Show animations subtract from the base until the bar reaches a
                            // scroll height of 0.
                            mNavScrollHeight = mNavLastScrollHeight - mVlaue;
                            if (mNavScrollHeight <= 0) {
                                mIsFinishAnim = true;
                                mNavScrollHeight = 0;
                            }
                            setNavLayoutPrams();
                        }
                    }
                });
                mNavShowAnim.setDuration(ANIM_DURATION);
                mNavShowAnim.setInterpolator(new LinearInterpolator());
            }
            mNavShowAnim.start();
        } else {
            // The bar is already fully pushed up, so there is nothing to hide.
            if (mNavScrollHeight >= mTopNavHeight) {
                return;
            }
            if (null == mNavHideAnim) {
                // 隐藏
                mNavHideAnim = ValueAnimator.ofInt(0, mTopNavHeight);
                mNavHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!mIsShowNav && !mIsFinishAnim) {
                            int mVlaue = (Integer) animation.getAnimatedValue();
                            // Example: base 0 and bar 120; animator value 120 gives 120, which is
                            // clamped and ends the animation.
                            mNavScrollHeight = mNavLastScrollHeight + mVlaue;
                            if (mNavScrollHeight >= mTopNavHeight) {
                                mIsFinishAnim = true;
                                mNavScrollHeight = mTopNavHeight;
                            }
                            setNavLayoutPrams();
                        }
                    }
                });
                mNavHideAnim.setDuration(ANIM_DURATION);
                mNavHideAnim.setInterpolator(new LinearInterpolator());
            }
            mNavHideAnim.start();
        }
    }

    /** 设置Margin，隐藏/显示动画 */
    private void setNavLayoutPrams() {
        // A negative top margin slides the nav layout up by mNavScrollHeight. The cast needs the
        // parent to give MarginLayoutParams.
        ViewGroup.MarginLayoutParams mLayParams = (ViewGroup.MarginLayoutParams) mTopNavLay.getLayoutParams();
        mLayParams.topMargin = -mNavScrollHeight;
        mTopNavLay.setLayoutParams(mLayParams);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured sizes are zero before layout, so measuring waits for the first window focus.
        // mIsMeasured stops later focus changes from adding a second header.
        if (hasFocus && !mIsMeasured) {
            // 界面完全呈现后，才能测量到导航栏高度
            initGridViewHeader();
        }
    }

    /** 初始化头部 */
    private void initGridViewHeader() {
        // 初始化
        mIsMeasured = true;
        // Adds a spacer header of the measured nav height to the grid, leaves no footer, then
        // loads the first page.
        mTopNavHeight = mTopNavLay.getMeasuredHeight();
        // 添加与顶部导航等高的头部
        View mHeaderView = new View(this);
        // The spacer is 3dp shorter than the nav bar; for example, a 48dp bar gives a 45dp header
        // row.
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopNavHeight - Util.dip2px(mContext, 3.0f)));
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.color_nomal_dividercolor));
        mGridView.addHeaderView(mHeaderView);
        //
        addGridViewFooterView();
        removeGridViewFooterView();
        //
        getGoodList();
    }

    /**
     * Each call builds a new 40dp centred text footer and keeps it in mGridViewFooter, which
     * removeGridViewFooterView uses to find it again.
     */
    private void addGridViewFooterView() {
        mGridViewFooter = new TextView(this);
        mGridViewFooter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 40.0f)));
        mGridViewFooter.setGravity(Gravity.CENTER);
        mGridViewFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        mGridViewFooter.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
        mGridViewFooter.setBackgroundColor(getResources().getColor(R.color.color_nomal_dividercolor));
        mGridView.addFooterView(mGridViewFooter);
    }

    private void removeGridViewFooterView() {
        // 清除底部
        if (mGridView.getFooterViewCount() > 0) {
            mGridView.removeFooterView(mGridViewFooter);
            mGridViewFooter = null;
        }
    }

    /** 点击分类选择 */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks do nothing while offline or while the panel is sliding.
            if (!NetUtil.hasNetConnect(mContext)) {
                return;
            }
            if (mIsLoadingAnim) {
                return;
            }
            int id = v.getId();
            // Each sort tab toggles inside its own pair. From another tab or 0, sales starts at 2,
            // price at 4 and popularity at 6; for example, sales goes 0 → 2 → 1 → 2.
            if (id == R.id.fram_index_xl_lay) {
                // 销量
                if (!mIsLoading) {
                    // The old code is kept because updatePaixuTips needs it to restore the
                    // previous arrow and label.
                    int preSxType = mSxType;
                    // 1代表降序,2代表升序
                    mSxType = 2 == mSxType ? 1 : 2;
                    getPaixuGood();
                    updatePaixuTips(preSxType);
                }
            } else if (id == R.id.fram_index_jg_lay) {
                // 价格
                if (!mIsLoading) {
                    int preSxType = mSxType;
                    mSxType = 4 == mSxType ? 3 : 4;
                    getPaixuGood();
                    updatePaixuTips(preSxType);
                }
            } else if (id == R.id.fram_index_rq_lay) {
                // 人气
                if (!mIsLoading) {
                    int preSxType = mSxType;
                    mSxType = 6 == mSxType ? 5 : 6;
                    getPaixuGood();
                    updatePaixuTips(preSxType);
                }
            } else if (id == R.id.fram_index_px_lay) {
                // 筛选
                if (!mIsHasShaixuan && !mIsHasThird) {
                    DialogUtil.showProgressDialog(mDialog);
                    getGuige(true);
                } else {
                    showGuigeDisplay(true);
                }
            } else if (id == R.id.acti_good_list_choose_leftlay) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) ActivityGoodList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mJiageMinEv.getWindowToken(), 0);
                // 禁止该视图点击
                if (!mIsLoadingAnim) {
                    showGuigeDisplay(false);
                }
            } else if (id == R.id.good_choose_lay_reset) {
                // 重置
                resetGuigeDisplay();
            } else if (id == R.id.good_choose_lay_queding) {
                // 确定
                subChoose();
            }
        }

    }

    /** 确定筛选 */
    private void subChoose() {
        // Commits the working selection over the committed map, then joins its keys with commas.
        // For example, keys "120:201" and "120:202" give "120:201,120:202", in HashMap iteration
        // order. The panel then closes and the list reloads from page one with the typed prices.
        mSelectedTvMap.clear();
        mSelectedTvMap.putAll(mGgNomalTvMap);
        //
        StringBuffer attrStrBuffer = new StringBuffer();
        for (Map.Entry<String, TextView> entry : mSelectedTvMap.entrySet()) {
            if (attrStrBuffer.length() > 0) {
                attrStrBuffer.append(",");
            }
            attrStrBuffer.append(entry.getKey());
        }
        //
        showGuigeDisplay(false);
        mAttrStr = attrStrBuffer.toString();
        // Prices are sent as typed after trimming; empty fields leave start_price and end_price
        // out of the request.
        mMinPrice = mJiageMinEv.getText().toString().trim();
        mMaxPrice = mJiageMaxEv.getText().toString().trim();
        // 请求数据
        getPaixuGood();
    }

    /** 重置选择 */
    private void resetGuigeDisplay() {
        // Clears the price fields, the group summaries and the look of working-selected chips,
        // then empties the working map. The committed selection and mAttrStr are untouched, so
        // reopening without confirming brings them back.
        mJiageMinEv.setText("");
        mJiageMaxEv.setText("");
        //
        for (Map.Entry<String, TextView> entry : mParentTvMap.entrySet()) {
            entry.getValue().setText("");
        }
        //
        for (Map.Entry<String, TextView> entry : mGgNomalTvMap.entrySet()) {
            TextView mTvItem = entry.getValue();
            mTvItem.setTextColor(mContext.getResources().getColor(R.color.color_text_level_one));
            mTvItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_four));
            mTvItem.setPadding(Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f), Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f));
        }
        mGgNomalTvMap.clear();
    }

    /** 更新排序提示图片 */
    private void updatePaixuTips(int preSxType) {
        // 清除上一次显示
        if (mCurSxImgList.size() > 0) {
            if (preSxType % 2 == 0) {
                mCurSxImgList.get(0).setImageResource(R.drawable.bg_full_arrow_up_nomal);
            } else {
                mCurSxImgList.get(0).setImageResource(R.drawable.bg_full_arrow_down_nomal);
            }
        }
        // 销量
        if (1 == preSxType || 2 == preSxType) {
            if (1 != mSxType && 2 != mSxType) {
                mXlTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            }
        }
        // 价格
        else if (3 == preSxType || 4 == preSxType) {
            if (3 != mSxType && 4 != mSxType) {
                mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            }
        }
        // 人气
        else if (5 == preSxType || 6 == preSxType) {
            if (5 != mSxType && 6 != mSxType) {
                mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            }
        }
        // Highlights and records the arrow for the new code. The label is recoloured unless only
        // the direction changed within the same tab; code 0 highlights nothing.
        mCurSxImgList.clear();
        switch (mSxType) {
        // 销量
            case 1:
                mXlTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
                mCurSxImgList.add(mXlTipsDownIv);
                if (preSxType != 2) {
                    mXlTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            case 2:
                mXlTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
                mCurSxImgList.add(mXlTipsUpIv);
                if (preSxType != 1) {
                    mXlTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            // 价格
            case 3:
                mJgTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
                mCurSxImgList.add(mJgTipsDownIv);
                if (preSxType != 4) {
                    mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            case 4:
                mJgTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
                mCurSxImgList.add(mJgTipsUpIv);
                if (preSxType != 3) {
                    mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            // 人气
            case 5:
                mRqTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
                mCurSxImgList.add(mRqTipsDownIv);
                if (preSxType != 6) {
                    mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            case 6:
                mRqTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
                mCurSxImgList.add(mRqTipsUpIv);
                if (preSxType != 5) {
                    mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
                }
                break;
            default:
                break;
        }
    }

    /** 显示、隐藏商品属性筛选栏 */
    private void showGuigeDisplay(boolean isShow) {
        // Rebuilds each group summary from the committed map. For group 120, every key starting
        // "120:" adds its chip text with a comma, and the trailing comma is dropped; the colon in
        // the prefix keeps group 12 from matching keys of group 120.
        if (isShow) {
            StringBuffer nameBuffer = new StringBuffer("");
            for (Map.Entry<String, TextView> entry : mParentTvMap.entrySet()) {
                String parentKey = entry.getKey();
                nameBuffer.delete(0, nameBuffer.length());
                for (Map.Entry<String, TextView> childEntry : mSelectedTvMap.entrySet()) {
                    String childKey = childEntry.getKey();
                    String childValue = childEntry.getValue().getText().toString();
                    if (childKey.startsWith(parentKey + ":")) {
                        nameBuffer.append(childValue);
                        nameBuffer.append(",");
                    }
                }
                if (nameBuffer.length() <= 0) {
                    entry.getValue().setText("");
                } else {
                    entry.getValue().setText(nameBuffer.substring(0, nameBuffer.length() - 1));
                }
            }
            //
            for (Map.Entry<String, TextView> childEntry : mSelectedTvMap.entrySet()) {
                String childKey = childEntry.getKey();
                TextView childTv = childEntry.getValue();
                // 如果该属性不存在于删选属性集合里
                if (!mGgNomalTvMap.containsKey(childKey)) {
                    childTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_sixteen));
                    childTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_eleven));
                    childTv.setPadding(Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f), Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f));
                }
            }
            //
            for (Map.Entry<String, TextView> childEntry : mGgNomalTvMap.entrySet()) {
                String childKey = childEntry.getKey();
                TextView childTv = childEntry.getValue();
                // 如果该属性不存在于选择属性集合里
                if (!mSelectedTvMap.containsKey(childKey)) {
                    childTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_one));
                    childTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_four));
                    childTv.setPadding(Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f), Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f));
                }
            }
            // 最新复制一份
            mGgNomalTvMap.clear();
            mGgNomalTvMap.putAll(mSelectedTvMap);
            // 设置价格
            mJiageMinEv.setText(mMinPrice);
            mJiageMaxEv.setText(mMaxPrice);
            // 显示
            mGuigeParLay.setVisibility(View.VISIBLE);
            //
            final Animation rightLeftAnim = AnimationUtils.loadAnimation(ActivityGoodList.this, R.anim.in_rightleft);
            mGuigeParLay.startAnimation(rightLeftAnim);
            rightLeftAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // While either slide runs, mIsLoadingAnim blocks tab clicks, back and the
                    // title bar buttons, and the tap area is hidden.
                    mSpaceView.setVisibility(View.INVISIBLE);
                    mIsLoadingAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mSpaceView.setVisibility(View.VISIBLE);
                    mIsLoadingAnim = false;
                }
            });
        } else {
            final Animation rightLeftAnim = AnimationUtils.loadAnimation(ActivityGoodList.this, R.anim.out_leftright);
            mGuigeParLay.startAnimation(rightLeftAnim);
            rightLeftAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    mSpaceView.setVisibility(View.INVISIBLE);
                    mIsLoadingAnim = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The panel is only set to GONE once the slide-out has finished.
                    mGuigeParLay.setVisibility(View.GONE);
                    mIsLoadingAnim = false;
                }
            });
        }
    }

    /** 初始化商品属性筛选栏 */
    private void initGuigeDisplay(boolean isShow) {
        // Builds the panel from mCategoryGuigeList, adding views to mGuigeLay, then opens or
        // closes it as asked. The three selection maps are created fresh here, and the other panel
        // methods rely on this having run.
        mSelectedTvMap = new HashMap<String, TextView>();
        mParentTvMap = new HashMap<String, TextView>();
        mGgNomalTvMap = new HashMap<String, TextView>();
        //
        mJiageMinEv.setText(mMinPrice);
        mJiageMaxEv.setText(mMaxPrice);
        //
        if (mCategoryGuigeList == null || mCategoryGuigeList.size() == 0) {
            showGuigeDisplay(isShow);
            return;
        }
        List<String> mChooseGuiges = new ArrayList<String>();
        //
        if (!"".equals(StringUtil.convertNull(mAttrStr)) && mAttrStr.contains(":")) {
            // 多个属性，以逗号分隔
            if (mAttrStr.contains(",")) {
                String[] mAttrStrSplit = mAttrStr.split(",");
                for (String attrChlid : mAttrStrSplit) {
                    String[] attrChildStrs = attrChlid.split(":");
                    if (attrChildStrs.length == 2) {
                        mChooseGuiges.add(attrChildStrs[1]);
                    }
                }
            }
            // 单个属性
            else {
                String[] attrStrSplit = mAttrStr.split(":");
                if (attrStrSplit.length == 2) {
                    mChooseGuiges.add(attrStrSplit[1]);
                }
            }
        }
        // For each group, adds a header row with the group name on the left and its selection
        // summary on the right, then a FlowLayout of value chips.
        for (CategoryGuiges guigeBean : mCategoryGuigeList) {
            final String categoryName = guigeBean.getAttr_name();
            final String categoryId = guigeBean.getAttr_id();
            LinearLayout categoryNameLay = new LinearLayout(mContext);
            categoryNameLay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            categoryNameLay.setOrientation(LinearLayout.HORIZONTAL);
            categoryNameLay.setGravity(Gravity.CENTER_VERTICAL);
            // 左边名字
            TextView categoryChildNameTv = new TextView(mContext);
            LinearLayout.LayoutParams nameLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nameLayParams.setMargins(0, Util.dip2px(mContext, 10.0f), Util.dip2px(mContext, 6.0f), Util.dip2px(mContext, 10.0f));
            categoryChildNameTv.setLayoutParams(nameLayParams);
            categoryChildNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            categoryChildNameTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_eleven));
            categoryChildNameTv.setGravity(Gravity.CENTER);
            categoryChildNameTv.setSingleLine(true);
            categoryChildNameTv.setMaxEms(6);
            categoryChildNameTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            categoryChildNameTv.setText(categoryName);
            // 右边名字
            final TextView categoryNameTv = new TextView(mContext);
            LinearLayout.LayoutParams categoryLayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryLayParams.setMargins(0, Util.dip2px(mContext, 10.0f), Util.dip2px(mContext, 4.0f), Util.dip2px(mContext, 10.0f));
            categoryNameTv.setLayoutParams(categoryLayParams);
            categoryNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            categoryNameTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_eleven));
            categoryNameTv.setGravity(Gravity.RIGHT);
            categoryNameTv.setSingleLine(true);
            categoryNameTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // 添加view
            categoryNameLay.addView(categoryChildNameTv);
            categoryNameLay.addView(categoryNameTv);
            mGuigeLay.addView(categoryNameLay);
            //
            FlowLayout categoryLay = new FlowLayout(mContext);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryLay.setLayoutParams(lp);
            for (Map.Entry<String, String> childEntry : guigeBean.getAttr_values().entrySet()) {
                final String childKey = childEntry.getKey();
                final String childValue = StringUtil.convertNull(childEntry.getValue());
                // 商品属性文本
                View textViewItem = LayoutInflater.from(mContext).inflate(R.layout.lay_only_textview, null);
                final TextView childTextTv = (TextView) textViewItem.findViewById(R.id.only_textview_tv);
                childTextTv.setText(childValue);
                childTextTv.setMinEms(6);
                childTextTv.setMaxEms(16);
                childTextTv.setSingleLine(true);
                childTextTv.setEllipsize(TextUtils.TruncateAt.END);
                childTextTv.setTag(childKey);
                // Keys join group id and value id, so equal value ids in different groups stay
                // separate in the maps.
                final String childTypeName = categoryId + ":" + childKey;
                // 默认选中传入的属性
                if (mChooseGuiges.size() != 0 && mChooseGuiges.contains(childKey)) {
                    mSelectedTvMap.put(childTypeName, childTextTv);
                    childTextTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_sixteen));
                    childTextTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_eleven));
                } else {
                    childTextTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_one));
                    childTextTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_four));
                }
                // Padding is set again after each background change, because a background drawable
                // can replace the view's padding.
                childTextTv.setPadding(Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f), Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f));
                childTextTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View v) {
                        // A tap toggles the chip in the working map only; the committed map
                        // changes only when the user confirms.
                        if (mGgNomalTvMap.containsKey(childTypeName)) {
                            mGgNomalTvMap.remove(childTypeName);
                            childTextTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_one));
                            childTextTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_four));
                        } else {
                            mGgNomalTvMap.put(childTypeName, childTextTv);
                            childTextTv.setTextColor(mContext.getResources().getColor(R.color.color_text_level_sixteen));
                            childTextTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.drawable_round_level_eleven));
                        }
                        childTextTv.setPadding(Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f), Util.dip2px(mContext, 15.0f), Util.dip2px(mContext, 8.0f));
                        // 更新组名
                        updateGroupName(categoryId);
                    }
                });
                categoryLay.addView(textViewItem);
            }
            // Registers the summary view so updateGroupName and showGuigeDisplay can find it by
            // group id.
            mParentTvMap.put(categoryId, categoryNameTv);
            if (mChooseGuiges.size() != 0) {
                updateGroupName(categoryId);
            }
            mGuigeLay.addView(categoryLay);
        }
        // Opens the panel when reached from the filter tab; otherwise only keeps it closed.
        showGuigeDisplay(isShow);
    }

    /** 从第一页重新加载排序后的商品 */
    private void getPaixuGood() {
        // Resetting the page and mIsMore makes getGoodList treat the call as a fresh search,
        // clearing the list first.
        mCurPage = 1;
        mIsMore = true;
        getGoodList();
    }

    /** 显示/隐藏加载、搜索为空的提示 */
    private void showOrHiddenLoadingNullTips(boolean isShowNull, boolean isShowLoading) {
        // Either flag shows the tip layer and hides the grid. The empty text and spinner follow
        // their own flags, and (false, false) shows only the grid.
        mLoadingLay.setVisibility(isShowNull | isShowLoading ? View.VISIBLE : View.GONE);
        mGridView.setVisibility(isShowNull | isShowLoading ? View.GONE : View.VISIBLE);
        if (isShowNull) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }
        //
        if (isShowLoading) {
            if (mLoadingBar.getVisibility() != View.VISIBLE) {
                mLoadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingBar.getVisibility() != View.GONE) {
                mLoadingBar.setVisibility(View.GONE);
            }
        }
    }

    /** 获取商品列表 */
    private void getGoodList() {
        // Page 1 clears the list and shows the spinner, so old results disappear before new ones
        // arrive.
        if (1 == mCurPage) {
            showOrHiddenLoadingNullTips(false, true);
            mGoodList.clear();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
        Map<String, String> mMap = new HashMap<String, String>();
        // Keywords are always sent, even when empty. Other filters are only added when non-empty.
        mMap.put("keywords", StringUtil.convertNull(mSearchKey));
        if (!"".equals(StringUtil.convertNull(mBrandId))) {
            mMap.put("brand_id", StringUtil.convertNull(mBrandId));
        }
        if (!"".equals(StringUtil.convertNull(mCatId))) {
            mMap.put("cat_id", StringUtil.convertNull(mCatId));
        }
        if (!"".equals(StringUtil.convertNull(mAttrStr))) {
            mMap.put("attr_values", StringUtil.convertNull(mAttrStr));
        }
        if (!"".equals(StringUtil.convertNull(mMinPrice))) {
            mMap.put("start_price", StringUtil.convertNull(mMinPrice));
        }
        if (!"".equals(StringUtil.convertNull(mMaxPrice))) {
            mMap.put("end_price", StringUtil.convertNull(mMaxPrice));
        }
        // psort is left out while no sort is chosen.
        if (0 != mSxType) {
            mMap.put("psort", "" + mSxType);
        }
        mMap.put("p", "" + mCurPage);
        // member_id is added only when a user number is stored.
        if (!"".equals(ShareUtils.getUserNumber(mContext))) {
            mMap.put("member_id", ShareUtils.getUserNumber(mContext));
        }
        // The sign covers the parameters gathered so far; method and sign are added afterwards and
        // are not part of the signed set.
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.goods.search");
        mMap.put("sign", sign);
        if (!mTagList.contains("indexGoodList")) {
            mTagList.add("indexGoodList");
        }
        // Set before sending and cleared only in finishGoodListRequest.
        mIsLoading = true;
        // 执行
        RequestManager.RequestHttpPostStringLong(mContext, mMap, "indexGoodList", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        GoodBean resultBean = AppConfigUtil.getParseGson().fromJson(response, GoodBean.class);
                        if (resultBean != null) {
                            // Pages are appended to the shared list the adapter displays.
                            mGoodList.addAll(resultBean.result);
                            // 第一页数据时设置footerView的显示
                            if (mCurPage == 1 && mGoodList.size() != 0) {
                                if (!mGridView.isStackFromBottom()) {
                                    mGridView.setStackFromBottom(true);
                                }
                                mGridView.setStackFromBottom(false);
                                //
                                if (mGoodList.size() > 6) {
                                    if (mGridView.getFooterViewCount() == 0) {
                                        addGridViewFooterView();
                                    }
                                    mGridViewFooter.setText("正在加载更多商品");
                                }
                            }
                            // An empty page ends paging; otherwise the page number moves on. For
                            // example, page 1 with 20 goods sets mCurPage to 2 for the next load.
                            int mPageSize = resultBean.result.size();
                            DialogUtil.showLogE("tesgGoodListLoad", "size=" + mPageSize);
                            if (mPageSize <= 0) {
                                mIsMore = false;
                            } else {
                                DialogUtil.showLogE("tesgGoodListLoad", "有下页数据--");
                                mCurPage++;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after success, after a failed status and after a JSON parse error;
                // onRequestError reaches it too. This releases mIsLoading.
                finishGoodListRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishGoodListRequest();
            }
        });
    }

    private void finishGoodListRequest() {
        DialogUtil.showLogE("tesgGoodListLoad", "finishGoodListRequest---mCurPage=" + mCurPage);
        // Once paging has ended, lists of more than 6 goods show the "no more goods" footer and
        // shorter lists lose the footer.
        if (!mIsMore) {
            if (mGoodList.size() > 6) {
                mGridViewFooter.setText("没有更多商品了");
                if (mGridView.getFooterViewCount() == 0) {
                    addGridViewFooterView();
                }
            } else {
                removeGridViewFooterView();
            }
        }
        DialogUtil.showLogE("tesgGoodListLoad", "finishGoodListRequest---mCurPage=" + mCurPage);
        // The adapter is created on the first finished request with the shared mGoodList and
        // handler. Later calls only notify it, since it keeps the same list instance.
        if (mAdapter == null) {
            mAdapter = new AdapterGoodList(mContext, handler, mGoodList);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        //
        mIsLoading = false;
        //
        if (mGoodList.size() > 0) {
            showOrHiddenLoadingNullTips(false, false);
        } else {
            showOrHiddenLoadingNullTips(true, false);
        }
        DialogUtil.showLogE("tesgGoodListLoad", "finishGoodListRequest---mCurPage=" + mCurPage);
    }

    /** 获取商品规格 */
    private void getGuige(final boolean isRetrurnShow) {
        // First of two chained requests: fetches attribute groups, sending cat_id when set. Groups
        // found are appended to mCategoryGuigeList, and each outcome continues to getGuige2, so
        // the panel is still built when this request fails.
        Map<String, String> mMap = new HashMap<String, String>();
        if (!"".equals(StringUtil.convertNull(mCatId))) {
            mMap.put("cat_id", StringUtil.convertNull(mCatId));
        }
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.goods.get_cat_sift");
        mMap.put("sign", sign);
        if (!mTagList.contains("goodguige")) {
            mTagList.add("goodguige");
        }
        // 执行
        RequestManager.RequestHttpPostString(mContext, mMap, "goodguige", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                try {
                    CategoryGuigeBean resultBean = AppConfigUtil.getParseGson().fromJson(response, CategoryGuigeBean.class);
                    if (resultBean != null && resultBean.code == 0) {
                        List<CategoryGuiges> guiges = resultBean.result;
                        // An empty group list returns early, but like the normal path it calls
                        // getGuige2 exactly once.
                        if (guiges == null || guiges.size() == 0) {
                            getGuige2(isRetrurnShow);
                            return;
                        } else {
                            mCategoryGuigeList.addAll(guiges);
                            mIsHasShaixuan = true;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // 继续执行
                getGuige2(isRetrurnShow);
            }

            @Override
            public void onRequestError(String error) {
                getGuige2(isRetrurnShow);
            }
        });
    }

    /**
     * Second request in the chain, for sub-categories. A non-empty result becomes a group with id
     * "100000" whose values map sub-category ids to names, so those chips use the same
     * "groupId:valueId" keys as attributes.
     */
    private void getGuige2(final boolean isRetrurnShow) {
        Map<String, String> mMap = new HashMap<String, String>();
        if (!"".equals(StringUtil.convertNull(mCatId))) {
            mMap.put("cat_id", StringUtil.convertNull(mCatId));
        }
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.goods.get_sub_categorys");
        mMap.put("sign", sign);
        if (!mTagList.contains("goodguige2")) {
            mTagList.add("goodguige2");
        }
        // 执行
        RequestManager.RequestHttpPostString(mContext, mMap, "goodguige2", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                // The progress dialog from the filter tab is hidden here, at the end of the chain,
                // on both success and error.
                DialogUtil.hideProgress(mDialog);
                try {
                    CategorySecondBean resultBean = AppConfigUtil.getParseGson().fromJson(response, CategorySecondBean.class);
                    if (resultBean != null && resultBean.code == 0) {
                        List<CategorySecond> thirdList = resultBean.result;
                        if (thirdList != null && thirdList.size() != 0) {
                            CategoryGuiges guiges = new CategoryGuiges();
                            guiges.setAttr_id("100000");
                            guiges.setAttr_name("分类");
                            Map<String, String> categoryMap = new HashMap<String, String>();
                            for (CategorySecond categorySecond : thirdList) {
                                categoryMap.put(categorySecond.getGc_id(), categorySecond.getGc_name());
                            }
                            guiges.setAttr_values(categoryMap);
                            mCategoryGuigeList.add(guiges);
                            mIsHasThird = true;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The panel is built whether or not this request added a group.
                initGuigeDisplay(isRetrurnShow);
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                initGuigeDisplay(isRetrurnShow);
            }
        });
    }

    /** 获取商品详情大图接口 */
    private void getGoodImageList() {
        // Requests the images of the item at mDialogClickPosition. goodId is captured so the cache
        // entry matches the item the request was made for.
        final String goodId = StringUtil.convertNull(mGoodList.get(mDialogClickPosition).getGoods_id());
        //
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("goods_id", goodId);
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.goods.get_goods_images");
        mMap.put("sign", sign);
        if (!mTagList.contains("goodImageList")) {
            mTagList.add("goodImageList");
        }
        // 执行
        RequestManager.RequestHttpPostString(mContext, mMap, "goodImageList", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        NomalListStringBean resultBean = AppConfigUtil.getParseGson().fromJson(response, NomalListStringBean.class);
                        if (resultBean != null) {
                            List<String> imageals = resultBean.result;
                            if (imageals != null && imageals.size() != 0) {
                                // A non-empty result fills the pager and is cached. Empty or
                                // failed replies cache nothing, so the next open of that item asks
                                // again.
                                mDialogImageCount = imageals.size();
                                mDialogImageList.addAll(imageals);
                                updateDisplayVp();
                                // 保存到集合
                                mAllGoodImageMap.put(goodId, imageals);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String error) {}
        });
    }

    // 收藏
    private void subFavGood() {
        // Favourites the dialog item through the authorised request; a success flips its local
        // favourite flag.
        String favGoodId = mGoodList.get(mDialogClickPosition).getGoods_id();
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("fav_id", StringUtil.convertNull(favGoodId));
        mMap.put("fav_type", "goods");
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.member.fav");
        mMap.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(mContext, mMap, "favgood", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    changeGoodFavState();
                } else if (NetUtil.isReturnMessage(response)) {
                    String errorMsg = "收藏失败！";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
                        String return_msg = resultBean.message;
                        errorMsg = "".equals(StringUtil.convertNull(return_msg)) ? errorMsg : return_msg;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(mContext, errorMsg);
                } else if (NetUtil.isReturnAutherOverTime(response)) {
                    DialogUtil.showToastShort(mContext, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(mContext, "");
                } else {
                    DialogUtil.showToastShort(mContext, "收藏失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(mContext, "收藏失败！");
            }
        });
    }

    // 取消收藏
    private void cancelFavGood() {
        // Mirrors subFavGood's response handling but sends the item's id as fav_ids to the cancel
        // method.
        String FavId = mGoodList.get(mDialogClickPosition).getGoods_id();
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("fav_ids", FavId);
        String sign = RequestHelper.getCheckSign(mMap);
        mMap.put("method", "api.member.cancel_fav_goods");
        mMap.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(mContext, mMap, "cancelfavgood", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    changeGoodFavState();
                } else if (NetUtil.isReturnMessage(response)) {
                    String errorMsg = "取消失败！";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
                        String return_msg = resultBean.message;
                        errorMsg = "".equals(StringUtil.convertNull(return_msg)) ? errorMsg : return_msg;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(mContext, errorMsg);
                } else if (NetUtil.isReturnAutherOverTime(response)) {
                    DialogUtil.showToastShort(mContext, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(mContext, "");
                } else {
                    DialogUtil.showToastShort(mContext, "取消失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(mContext, "取消失败！");
            }
        });
    }

    /**
     * Rebuilds one group's summary from the working map. For example, chips "A" and "B" under this
     * group give "A,B", in HashMap order; no match clears it.
     */
    private void updateGroupName(String groupName) {
        StringBuffer nameBuffer = new StringBuffer();
        for (Map.Entry<String, TextView> entry : mGgNomalTvMap.entrySet()) {
            String itemKey = entry.getKey();
            if (itemKey.startsWith(groupName + ":")) {
                nameBuffer.append(entry.getValue().getText().toString());
                nameBuffer.append(",");
            }
        }
        // Groups without a registered summary view are skipped.
        if (mParentTvMap.containsKey(groupName)) {
            TextView nameTv = mParentTvMap.get(groupName);
            if (null != nameTv) {
                if (nameBuffer.length() != 0) {
                    nameTv.setText(nameBuffer.substring(0, nameBuffer.length() - 1));
                } else {
                    nameTv.setText("");
                }
            }
        }
    }

    /** 商品图片 */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Message what 0 carries the tapped item position as an Integer in obj and opens the image
        // dialog for it.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mDialogClickPosition = (Integer) msg.obj;
                    showChoosedImageDialog();
                    break;
            }
        }
    };

    private void showChoosedImageDialog() {
        // The dialog and its views are built once and reused. Item contents are filled by
        // updateDialogImageList after each show and cleared on dismiss.
        if (null == mShowImgDialog) {
            mShowImgDialog = new Dialog(mContext, R.style.my_custom_dialog);
            View mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_good_image_lay, null);
            mShowImgDialog.setContentView(mDialogView);
            mShowImgDialog.setCanceledOnTouchOutside(false);
            // 获取图片对话框的数据
            mDialogImgVp = (ViewPager) mDialogView.findViewById(R.id.dialog_good_image_vp);
            mDialogImgPageTv = (TextView) mDialogView.findViewById(R.id.dialog_good_page_tv);
            mDialogImgNameTv = (TextView) mDialogView.findViewById(R.id.dialog_good_name_tv);
            ImageTextView goodDetailsImgTv = (ImageTextView) mDialogView.findViewById(R.id.dialog_good_details_iv);
            mDialogImgFavIv = (ImageTextView) mDialogView.findViewById(R.id.dialog_good_fav_iv);
            // 屏幕宽度
            int mItemWidth = (int) (ResourceUtil.getScreenWidth(mContext) * 0.9f);
            ResourceUtil.getScreenHeight(mContext);
            // 设置对话框及图片宽高，需在设置布局之后
            mDialogView.getLayoutParams().width = mItemWidth;
            mDialogImgVp.getLayoutParams().width = mItemWidth;
            mDialogImgVp.getLayoutParams().height = mItemWidth;
            //
            mDialogImgAdapter = new AdapterGoodImageList(mContext, mDialogImageList);
            mDialogImgVp.setAdapter(mDialogImgAdapter);
            mDialogImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Pager positions can run past the image count, and the modulo maps them back.
                    // For example, with 4 images, position 101 shows label 2.
                    setImageListPageTv(position % mDialogImageCount + 1);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}

                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
            // 设置数据
            mDialogImgNameTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    intentToDetails();
                }
            });
            goodDetailsImgTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    intentToDetails();
                }
            });
            mDialogImgFavIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    favOrCancelFav();
                }
            });
            //
            mDialogView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mShowImgDialog.dismiss();
                }
            });
            // 销毁监听
            mShowImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    resetDialogImageInfo();
                }
            });
        }
        // 显示图片列表
        mShowImgDialog.show();
        //
        updateDialogImageList();
    }

    /** 更新对话框信息，如商品名称、收藏状态和图片 */
    private void updateDialogImageList() {
        // Fills the name, favourite state and images for the item at mDialogClickPosition. Images
        // come from the cache, or from a request when none are cached.
        Good goodInfo = mGoodList.get(mDialogClickPosition);
        final String goodId = StringUtil.convertNull(goodInfo.getGoods_id());
        String goodName = StringUtil.convertNull(goodInfo.getGoods_name());
        // 设置商品名称
        mDialogImgNameTv.setText(goodName);
        // 获取该商品收藏状态
        if (goodInfo.isFav_state()) {
            mDialogImgFavIv.setImageSrc(R.drawable.ic_circle_fav_checked);
            mDialogImgFavIv.setTextViewText("已收藏");
        }
        // 获取该商品的图片列表
        if (mAllGoodImageMap.containsKey(goodId)) {
            List<String> goodImageList = mAllGoodImageMap.get(goodId);
            if (goodImageList != null && goodImageList.size() > 0) {
                mDialogImageList.addAll(goodImageList);
            }
        }
        // The count decides whether to request images and also drives the page label.
        mDialogImageCount = mDialogImageList.size();
        if (mDialogImageCount == 0) {
            getGoodImageList();
        } else {
            updateDisplayVp();
        }
    }

    /** 更新对话框VP列表 */
    private void updateDisplayVp() {
        // Resets the label to "1 / n" and passes the current item to the adapter before refreshing
        // it.
        setImageListPageTv(1);
        mDialogImgAdapter.setGood(mGoodList.get(mDialogClickPosition));
        mDialogImgAdapter.notifyDataSetChanged();
        // 从中间位置开始，便于左右循环滑动
        if (mDialogImageCount > 1) {
            // Starts at count × 25, a multiple of the count, so the first image and label 1 line
            // up. For example, 4 images start at 100, and 100 % 4 + 1 = 1. A single image stays at
            // position 0.
            mDialogImgVp.setCurrentItem(mDialogImageCount * 50 / 2, false);
        }
    }

    /** 设置图片数量记录 */
    private void setImageListPageTv(int index) {
        // A single image, or none, shows no label.
        if (mDialogImageCount > 1) {
            mDialogImgPageTv.setText(index + " / " + mDialogImageCount);
        } else {
            mDialogImgPageTv.setText("");
        }
    }

    /** 重置对话框信息 */
    private void resetDialogImageInfo() {
        // Cancels the image and favourite requests by tag, then clears the item contents and
        // restores the plain favourite look.
        RequestManager.cancelRequestTag(mContext, "goodImageList");
        RequestManager.cancelRequestTag(mContext, "cancelfavgood");
        RequestManager.cancelRequestTag(mContext, "favgood");
        mDialogImageList.clear();
        mDialogImgFavIv.setImageSrc(R.drawable.ic_circle_fav_nomal);
        mDialogImgFavIv.setTextViewText("收藏");
        mDialogImgPageTv.setText("");
        mDialogImgNameTv.setText("");
        mDialogImgAdapter.notifyDataSetChanged();
    }

    /** 收藏/取消收藏 */
    private void favOrCancelFav() {
        // Without an auth key, marks the login round trip and opens login with request code 1001.
        // onActivityResult calls this method again when login succeeds.
        if ("".equals(ShareUtils.getUserAuthKey(mContext))) {
            mIsLoginIt = true;
            IntentUtil.intentToLoginForResult(mContext, 1001);
            return;
        }
        if (mGoodList.get(mDialogClickPosition).isFav_state()) {
            cancelFavGood();
        } else {
            subFavGood();
        }
    }

    /** 更新该商品收藏状态 */
    private void changeGoodFavState() {
        // Flips the flag on the item in mGoodList, so a later open of the dialog and the next
        // toggle see the new state.
        Good currentGood = mGoodList.get(mDialogClickPosition);
        boolean isFav = currentGood.isFav_state();
        currentGood.setFav_state(!isFav);
        mDialogImgFavIv.setTextViewText(!isFav ? "已收藏" : "收藏");
        mDialogImgFavIv.setImageSrc(!isFav ? R.drawable.ic_circle_fav_checked : R.drawable.ic_circle_fav_nomal);
    }

    /** 跳转到详情 */
    private void intentToDetails() {
        // Opens details with the item's id and the whole Good object as extras.
        final Good currentGood = mGoodList.get(mDialogClickPosition);
        final String goodId = currentGood.getGoods_id();
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ActivityGoodDetails.class);
        mIntent.putExtra("goodid", goodId);
        mIntent.putExtra("gooditem", currentGood);
        startActivity(mIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog closes when the screen stops, except during the login round trip, so the
        // favourite retry can still update it.
        if (mShowImgDialog != null && mShowImgDialog.isShowing()) {
            if (!mIsLoginIt) {
                mShowImgDialog.dismiss();
            }
        }
    }

    @Override
    public void onNetChange(boolean netMobile) {
        super.onNetChange(netMobile);
        // Only real transitions act. Losing the connection closes an open panel and shows the
        // error layer; regaining it hides the layer but reloads nothing.
        if (isConnected != netMobile) {
            isConnected = netMobile;
            if (isConnected) {
                mNetErrorLay.setVisibility(View.GONE);
            } else {
                if (mGuigeParLay.getVisibility() == View.VISIBLE) {
                    showGuigeDisplay(false);
                }
                mNetErrorLay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during a panel slide. Otherwise it first closes an open panel, and only
        // leaves the screen when the panel is hidden.
        if (mIsLoadingAnim) {
            return;
        }
        // 隐藏键盘
        DialogUtil.hideKeyBoard(mJiageMaxEv);
        if (mGuigeParLay.getVisibility() == View.VISIBLE) {
            showGuigeDisplay(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new keyword from search resets paging and reloads page one; the other filters and the
        // sort code are kept.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // 设置搜索关键字
            mSearchKey = data.getStringExtra("searchkey");
            mTitleBar.setMySearchText(StringUtil.convertNull(mSearchKey));
            mCurPage = 1;
            mIsMore = true;
            mGoodList.clear();
            getGoodList();
        } else if (1001 == requestCode) {
            mIsLoginIt = false;
            if (Activity.RESULT_OK == resultCode) {
                favOrCancelFav();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消请求
        for (String tag : mTagList) {
            RequestManager.cancelRequestTag(this, tag);
        }
    }
}
