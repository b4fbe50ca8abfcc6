/*
 * Builds and drives a category screen: a left column of radio buttons and a right scrolling panel
 * of banner images, a three-slot ad row and several image grids. Construction inflates the layout
 * and wires listeners. updateDisplay fetches the first-level category list, and
 * showLeftCategoryLay builds four fixed tabs plus one tab per category, then checks the first tab.
 * Each tab change goes through CateGroupCheckListener to getCategoryChildList. That method either
 * renders from the in-memory caches (mGuanggaoMap and the category and area lists) or starts a
 * tagged POST request whose success callback fills the cache and calls the same render method
 * again. stopDisplay cancels every tag that has been requested so far.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.GridViewNoScroll;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivitySearch;
import com.example.zhubaojie.mall.activity.ActivityStore;
import com.example.zhubaojie.mall.adapter.AdapterSecondCate;
import com.example.zhubaojie.mall.adapter.AdapterSecondCateGg;
import com.example.zhubaojie.mall.adapter.AdapterZhubaojidi;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.bean.CategorySecondBean;
import com.example.ixlera.mall.bean.GoodCategoryBean;
import com.example.ixlera.mall.bean.ZhubaoJidiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.CategoryTitleTv;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RelativeLayout that owns its own network loading and view state. The host only calls
 * updateDisplay when the screen is shown and stopDisplay when it is hidden.
 */
public class FramCategory extends RelativeLayout {
    private Context mContext;
    private MyTitleBar mTitleBar;

    private FramNetError mNetErrorLay;
    private ScrollView mLeftCateSv;
    private RadioGroup mCateGroup;
    private ScrollView mContentSv;
    private ImageView mTopIv;
    /**
     * Index of the checked left tab, computed as button id minus BASE_FIRST_LEVEL_ID. Values 0 to
     * 3 are the fixed tabs, and any value of 4 or more maps to mCateList index value minus 4.
     */
    private int mLastSelectedPosition = 0;
    private int mGgPosition = 0; // 广告位当前显示的是哪个分类的广告
    private ImageView mContentIvOne;
    private ImageView mContentIvTwo;
    private ImageView mContentIvThree;
    private TextView mContentTvOne;
    private TextView mContentTvTwo;
    private TextView mContentTvThree;
    private GridViewNoScroll mHotGv;
    private CategoryTitleTv mHotTitleTv;
    private GridViewNoScroll mJidiGv;
    private CategoryTitleTv mJidiTitleTv;
    private GridViewNoScroll mChuangyiGv;
    private CategoryTitleTv mChuangyiTitleTv;
    private GridViewNoScroll mPinpaiGv;
    private CategoryTitleTv mPinpaiTitleTv;
    /**
     * Used only to post the scroll-to-top in setGridVisible, so the scroll runs after the
     * visibility changes are laid out.
     */
    private Handler mHandler;
    /**
     * Loading dialog shown only while the first-level category request is running.
     */
    private Dialog mDialog;

    public FramCategory(Context context) {
        this(context, null);
    }

    public FramCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, because initView looks up every child by
        // id.
        inflate(context, R.layout.fram_category, this);
        mContext = context;
        initView();
    }

    private void initView() {
        // The caches and lists are created here, before any listener or request can reach them;
        // all later code clears and refills them rather than replacing them.
        mHandler = new Handler();
        mDialog = DialogUtil.createLoadingDialog(mContext);
        mScreenWidth = AppConfigUtil.getScreenWidth();

        mGuanggaoMap = new HashMap<>();
        mHotJidiInfoList = new ArrayList<>();
        mCateList = new ArrayList<>();
        mTagList = new ArrayList<>();
        mHotCateList = new ArrayList<>();
        mSecondCateList = new ArrayList<>();
        mZhubaojidiList = new ArrayList<>();

        mTitleBar = (MyTitleBar) findViewById(R.id.fram_category_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View leftView) {

            }

            @Override
            public void onRightViewClick(View rightView) {
                // Both the right title-bar view and the search box open ActivitySearch with the
                // same two extras, so they lead to the same search mode.
                Intent intent = new Intent();
                intent.setClass(mContext, ActivitySearch.class);
                intent.putExtra("searchfrom", "searchfromacti");
                intent.putExtra("searchfor", "searchgood");
                mContext.startActivity(intent);
            }
        });
        mTitleBar.setMySearchClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivitySearch.class);
                intent.putExtra("searchfrom", "searchfromacti");
                intent.putExtra("searchfor", "searchgood");
                mContext.startActivity(intent);
            }
        });
        mNetErrorLay = (FramNetError) findViewById(R.id.fram_category_net_error_lay);
        // Retry after a network failure picks the step that failed: with no first-level categories
        // yet it reloads the whole list, otherwise it reloads only the content of the current tab.
        mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                if (mCateList.size() == 0) {
                    getCategoryList();
                } else {
                    getCategoryChildList();
                }
            }
        });

        mLeftCateSv = (ScrollView) findViewById(R.id.fram_category_left_sv);
        mCateGroup = (RadioGroup) findViewById(R.id.fram_category_group);

        mContentSv = (ScrollView) findViewById(R.id.fram_category_right_sv);
        mTopIv = (ImageView) findViewById(R.id.fram_category_top_img);
        mTopTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_tuijian_tv);

        mContentIvOne = (ImageView) findViewById(R.id.category_gg_lay_leftimg);
        mContentTvOne = (TextView) findViewById(R.id.category_gg_lay_lefttext);
        mContentIvTwo = (ImageView) findViewById(R.id.category_gg_lay_midimg);
        mContentTvTwo = (TextView) findViewById(R.id.category_gg_lay_midtext);
        mContentIvThree = (ImageView) findViewById(R.id.category_gg_lay_rightimg);
        mContentTvThree = (TextView) findViewById(R.id.category_gg_lay_righttext);
        LinearLayout ggLayLeft = (LinearLayout) findViewById(R.id.category_gg_lay_left);
        LinearLayout ggLayMid = (LinearLayout) findViewById(R.id.category_gg_lay_mid);
        LinearLayout ggLayRight = (LinearLayout) findViewById(R.id.category_gg_lay_right);
        // Each clickable area gets its own ViewClickListener instance, and the handler tells them
        // apart by view id.
        mTopIv.setOnClickListener(new ViewClickListener());
        ggLayLeft.setOnClickListener(new ViewClickListener());
        ggLayMid.setOnClickListener(new ViewClickListener());
        ggLayRight.setOnClickListener(new ViewClickListener());

        mHotTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_hot_tv);
        mHotGv = (GridViewNoScroll) findViewById(R.id.fram_category_hot_gv);
        mJidiTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_jidi_tv);
        mJidiGv = (GridViewNoScroll) findViewById(R.id.fram_category_jidi_gv);

        mChuangyiTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_chuangyi_tv);
        mChuangyiGv = (GridViewNoScroll) findViewById(R.id.fram_category_chuangyi_gv);
        mChangjingTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_changjg_tv);
        mChangjingGv = (GridViewNoScroll) findViewById(R.id.fram_category_changjg_gv);
        mPinpaiTitleTv = (CategoryTitleTv) findViewById(R.id.fram_category_pingpai_tv);
        mPinpaiGv = (GridViewNoScroll) findViewById(R.id.fram_category_pingpai_gv);
        // Disables focus on the grids so they do not take focus inside the right-hand ScrollView.
        mHotGv.setFocusable(false);
        mJidiGv.setFocusable(false);
        mChuangyiGv.setFocusable(false);
        mChangjingGv.setFocusable(false);
        mPinpaiGv.setFocusable(false);

        // The right panel is three quarters of the screen, matching the left column's quarter
        // width in showLeftCategoryLay. For a 1080 px screen the width is 810. 810 * 17 / 56 is
        // computed in int arithmetic and gives 245 before Math.round sees it.
        int ggLayImgWidth = mScreenWidth * 3 / 4;
        int ggLayImgHeight = Math.round(ggLayImgWidth * 17 / 56);
        mTopIv.getLayoutParams().width = ggLayImgWidth;
        mTopIv.getLayoutParams().height = ggLayImgHeight;
        // Subtracts 2 × 5 dp and 2 × 1 dp of spacing and splits the rest into three square cells.
        // At density 3.0: 810 - 30 - 6 = 774, so each image is 258 px square.
        int imgItemWidth = ggLayImgWidth - Util.dip2px(mContext, 5) * 2 - Util.dip2px(mContext, 1) * 2;
        int imgItemInWidth = imgItemWidth / 3;
        mContentIvOne.getLayoutParams().width = imgItemInWidth;
        mContentIvOne.getLayoutParams().height = imgItemInWidth;
        mContentIvTwo.getLayoutParams().width = imgItemInWidth;
        mContentIvTwo.getLayoutParams().height = imgItemInWidth;
        mContentIvThree.getLayoutParams().width = imgItemInWidth;
        mContentIvThree.getLayoutParams().height = imgItemInWidth;
        // Registered last, so no check event can reach getCategoryChildList before every view
        // field is assigned.
        mCateGroup.setOnCheckedChangeListener(new CateGroupCheckListener());

    }

    /**
     * First-level categories from the server, each holding its subcategories. It backs tabs 4 and
     * up, and an empty list means the category request has not succeeded yet.
     */
    private List<GoodCategoryBean.CategoryFirst> mCateList;
    private CategoryTitleTv mTopTitleTv;
    private GridViewNoScroll mChangjingGv;
    private CategoryTitleTv mChangjingTitleTv;

    /**
     * Handles clicks on the top banner and the three ad-row slots. It resolves which cached ad
     * list belongs to the visible content, then opens the matching target.
     */
    private class ViewClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            // For the fixed tabs (0–3) ads are keyed by the tab itself. For category tabs the ad
            // row may still show an earlier category's ads (see CateGroupCheckListener), so
            // mGgPosition is used instead. Example: tab 5 then tab 7 leaves mGgPosition at 5, so a
            // click reads contentgg_5.
            int bannerPosition = 0;
            if (mLastSelectedPosition < 4) {
                bannerPosition = mLastSelectedPosition;
            } else {
                bannerPosition = mGgPosition;
            }
            if (id == R.id.fram_category_top_img) {
                // Only the first top-banner entry is clickable, matching the single image drawn by
                // updateTopGuanggaoLay. A missing or empty list makes the click do nothing.
                List<ImageUrlInfo> topImageList = mGuanggaoMap.get("topgg_" + bannerPosition);
                if (topImageList == null || topImageList.size() == 0) {
                    return;
                }
                ImageUrlInfo urlInfo = topImageList.get(0);
                guanggaoweiOptions(urlInfo);

            } else if (id == R.id.category_gg_lay_left) {
                // On the area tab the ad row shows recommended areas rather than ads, so the slot
                // opens the store screen for that area's id. Slots beyond the list size are
                // ignored.
                if (mLastSelectedPosition == 3) {
                    if (mHotJidiInfoList.size() > 0) {
                        ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(0);
                        if (jidiInfo != null) {
                            toZhubaojidi(jidiInfo.getAid());
                        }
                    }
                } else {
                    // Slot indexes 0, 1 and 2 map to the left, middle and right cells. Each branch
                    // checks the list size first so a shorter list leaves the extra cells inert.
                    List<ImageUrlInfo> videoList = mGuanggaoMap.get("contentgg_" + bannerPosition);
                    if (videoList == null || videoList.size() <= 0) {
                        return;
                    }
                    ImageUrlInfo imageInfo = videoList.get(0);
                    guanggaoweiOptions(imageInfo);
                }

            } else if (id == R.id.category_gg_lay_mid) {
                if (mLastSelectedPosition == 3) {
                    if (mHotJidiInfoList.size() > 1) {
                        ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(1);
                        if (jidiInfo != null) {
                            toZhubaojidi(jidiInfo.getAid());
                        }
                    }
                } else {
                    List<ImageUrlInfo> videoList = mGuanggaoMap.get("contentgg_" + bannerPosition);
                    if (videoList == null || videoList.size() <= 1) {
                        return;
                    }
                    ImageUrlInfo imageInfo = videoList.get(1);
                    guanggaoweiOptions(imageInfo);
                }

            } else if (id == R.id.category_gg_lay_right) {
                if (mLastSelectedPosition == 3) {
                    if (mHotJidiInfoList.size() > 2) {
                        ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(2);
                        if (jidiInfo != null) {
                            toZhubaojidi(jidiInfo.getAid());
                        }
                    }
                } else {
                    List<ImageUrlInfo> videoList = mGuanggaoMap.get("contentgg_" + bannerPosition);
                    if (videoList == null || videoList.size() <= 2) {
                        return;
                    }
                    ImageUrlInfo imageInfo = videoList.get(2);
                    guanggaoweiOptions(imageInfo);
                }
            }
        }
    }

    /**
     * Filled from AppConfigUtil in initView. When it is zero, showLeftCategoryLay falls back to
     * the dimension resource for the column width.
     */
    private int mScreenWidth = 0;
    /**
     * Every request tag started from this view, with no duplicates, so that stopDisplay can cancel
     * each one by tag.
     */
    private List<String> mTagList;
    /**
     * Backing list shared by mSecondAdapter. It holds either the hot subcategories (tab 0) or the
     * selected category's subcategories (tabs 4 and up), and it is cleared and refilled in place
     * so the one adapter keeps working.
     */
    private List<CategorySecond> mSecondCateList;
    /**
     * Cache of hot subcategories so that returning to tab 0 does not request them again.
     */
    private List<CategorySecond> mHotCateList;
    private AdapterSecondCate mSecondAdapter;
    /**
     * All store areas, shown in the area grid on tab 3. The separate mHotJidiInfoList holds only
     * the recommended areas used in the ad row.
     */
    private List<ZhubaoJidiBean.ZhubaoJidiInfo> mZhubaojidiList;
    /**
     * False only when both the previous and the new tab are 5 or higher. While false, both banner
     * render methods return at once and the banners keep showing the earlier category's ads.
     */
    private boolean mIsNeedChangeGg = true;

    /**
     * 按键缓存的广告位数据
     */
    private Map<String, List<ImageUrlInfo>> mGuanggaoMap;
    /**
     * Recommended areas that fill the three-slot row on tab 3. It is loaded lazily by
     * updateContentGuanggaoLay.
     */
    private List<ZhubaoJidiBean.ZhubaoJidiInfo> mHotJidiInfoList;

    /**
     * Renders the pinpaigg grid from cache, or requests it when it is absent or empty. The request
     * callback calls back here only with a non-empty list, so this cannot loop.
     */
    private void updatePinpaiGrid() {
        List<ImageUrlInfo> imgUrlList = mGuanggaoMap.get("pinpaigg");
        if (imgUrlList == null || imgUrlList.size() == 0) {
            getPinpaiGuangao();
            return;
        }
        // A fresh adapter per render, since the cached list may have been replaced by a later
        // response.
        AdapterSecondCateGg adapterSecondCateGg = new AdapterSecondCateGg(mContext, imgUrlList);
        mPinpaiGv.setAdapter(adapterSecondCateGg);
    }

    private void updateChangjingGrid() {
        List<ImageUrlInfo> imgUrlList = mGuanggaoMap.get("changjinggg");
        if (imgUrlList == null || imgUrlList.size() == 0) {
            getChangjingList();
            return;
        }
        AdapterSecondCateGg adapterSecondCateGg = new AdapterSecondCateGg(mContext, imgUrlList);
        mChangjingGv.setAdapter(adapterSecondCateGg);
    }

    private void updateChuangyiGrid() {
        List<ImageUrlInfo> imageUrlList = mGuanggaoMap.get("chuangyigg");
        if (imageUrlList == null || imageUrlList.size() == 0) {
            getChuangyiList();
            return;
        }
        AdapterSecondCateGg adapterSecondCateGg = new AdapterSecondCateGg(mContext, imageUrlList);
        mChuangyiGv.setAdapter(adapterSecondCateGg);
    }

    /**
     * Same cache-or-fetch pattern as the ad grids, but for the full area list. The callback
     * re-enters only when the list is non-empty.
     */
    private void updateZhubaoGrid() {
        if (mZhubaojidiList.size() == 0) {
            getZhubaojidiList();
            return;
        }
        AdapterZhubaojidi adapterZhubaojidi = new AdapterZhubaojidi(mContext, mZhubaojidiList);
        mJidiGv.setAdapter(adapterZhubaojidi);
    }

    /**
     * Makes sure the data for each grid visible on the current tab is loaded. Tab 0 creates
     * mSecondAdapter on its first visit, and because showLeftCategoryLay always checks tab 0
     * first, the adapter exists before any category tab uses it.
     */
    private void updateGoodCateGrid() {
        if (mLastSelectedPosition == 0) {
            if (mSecondAdapter == null) {
                mSecondAdapter = new AdapterSecondCate(mContext, mSecondCateList);
                mHotGv.setAdapter(mSecondAdapter);
            }
            // An empty cache starts a request whose callback refills mSecondCateList; otherwise
            // the cached hot list is copied in directly.
            if (mHotCateList.size() == 0) {
                getHotSecondCategory();
            } else {
                mSecondCateList.clear();
                mSecondCateList.addAll(mHotCateList);
                mSecondAdapter.notifyDataSetChanged();
            }
            return;
        } else if (mLastSelectedPosition == 1) {
            // Only starts a fetch here. When the data is already cached, the pinpai grid keeps the
            // adapter set by the earlier callback.
            List<ImageUrlInfo> imgUrlList = mGuanggaoMap.get("pinpaigg");
            if (imgUrlList == null || imgUrlList.size() == 0) {
                getPinpaiGuangao();
            }
            return;
        } else if (mLastSelectedPosition == 2) {

            // Tab 2 shows no grids (see setGridVisible), so there is nothing to load.
            return;
        } else if (mLastSelectedPosition == 3) {
            if (mZhubaojidiList.size() == 0) {
                getZhubaojidiList();
            }
        } else {
            DialogUtil.showLogI("ttss", "position=" + mLastSelectedPosition);
            // Category tabs start at position 4 because the first four buttons are the fixed tabs.
            // Example: position 6 reads mCateList index 2.
            GoodCategoryBean.CategoryFirst categoryFirst = mCateList.get(mLastSelectedPosition - 4);
            List<CategorySecond> secondCateList = categoryFirst.getSub_cats();
            DialogUtil.showLogI("ttss", "cate=" + secondCateList.toString());
            mSecondCateList.clear();
            mSecondCateList.addAll(secondCateList);
            mSecondAdapter.notifyDataSetChanged();

            // The three ad grids are shared by every category tab. Each is fetched once while its
            // cache is empty, and its callback both stores the result and sets the grid's adapter.
            List<ImageUrlInfo> imageUrlList = mGuanggaoMap.get("chuangyigg");
            if (imageUrlList == null || imageUrlList.size() == 0) {
                getChuangyiList();
            }
            imageUrlList = mGuanggaoMap.get("changjinggg");
            if (imageUrlList == null || imageUrlList.size() == 0) {
                getChangjingList();
            }
            imageUrlList = mGuanggaoMap.get("pinpaigg");
            if (imageUrlList == null || imageUrlList.size() == 0) {
                getPinpaiGuangao();
            }
        }
    }

    /**
     * Visibility per tab: 0 shows hot; 1 shows pinpai; 2 shows none; 3 shows the area grid; 4 and
     * up show hot, pinpai, chuangyi and changjing. Each title view follows its grid.
     */
    private void setGridVisible() {
        boolean isHotVisible = mLastSelectedPosition == 0 || mLastSelectedPosition > 3;
        boolean isPinpaiVisible = mLastSelectedPosition == 1 || mLastSelectedPosition > 3;
        boolean isJidiVisible = mLastSelectedPosition == 3;
        boolean isChuangyiVisible = mLastSelectedPosition > 3;
        boolean isChangjingVisible = mLastSelectedPosition > 3;
        mHotGv.setVisibility(isHotVisible ? View.VISIBLE : View.GONE);
        mHotTitleTv.setVisibility(isHotVisible ? View.VISIBLE : View.GONE);
        mPinpaiGv.setVisibility(isPinpaiVisible ? View.VISIBLE : View.GONE);
        mPinpaiTitleTv.setVisibility(isPinpaiVisible ? View.VISIBLE : View.GONE);
        mJidiGv.setVisibility(isJidiVisible ? View.VISIBLE : View.GONE);
        mJidiTitleTv.setVisibility(isJidiVisible ? View.VISIBLE : View.GONE);
        mChuangyiGv.setVisibility(isChuangyiVisible ? View.VISIBLE : View.GONE);
        mChuangyiTitleTv.setVisibility(isChuangyiVisible ? View.VISIBLE : View.GONE);
        mChangjingGv.setVisibility(isChangjingVisible ? View.VISIBLE : View.GONE);
        mChangjingTitleTv.setVisibility(isChangjingVisible ? View.VISIBLE : View.GONE);
        // Posted rather than called directly, so the scroll to the top happens after the layout
        // pass that applies the new visibilities.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mContentSv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Fetches only recommended areas (is_recommend=1) for the tab-3 ad row. On success it replaces
     * mHotJidiInfoList and, when the list is non-empty, renders the row again.
     */
    private void getZhubaojidiHotList() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("is_recommend", "1");
        // The signature is computed over the business parameters only; method and sign are added
        // afterwards, so they are not part of what is signed. Every request method here follows
        // this order.
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.store.get_store_areas");
        paramsMap.put("sign", sign);
        String tag = "hotjidilist";
        addToTagList(tag);
        // Parse failures, a non-zero code and a null result all end the callback silently, leaving
        // the cache as it was. An empty error callback means failures show nothing to the user.
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                ZhubaoJidiBean zhubaojidiBean = null;
                try {
                    zhubaojidiBean = AppConfigUtil.getParseGson().fromJson(result, ZhubaoJidiBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (zhubaojidiBean == null) {
                    return;
                }
                if (zhubaojidiBean.code != 0) {
                    return;
                }
                List<ZhubaoJidiBean.ZhubaoJidiInfo> jidiInfoList = zhubaojidiBean.result;
                if (jidiInfoList == null) {
                    return;
                }
                mHotJidiInfoList.clear();
                mHotJidiInfoList.addAll(jidiInfoList);
                if (mHotJidiInfoList.size() > 0) {
                    updateContentGuanggaoLay(3);
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Same endpoint as getZhubaojidiHotList but without the recommend filter, so it returns every
     * area for the area grid.
     */
    private void getZhubaojidiList() {
        Map<String, String> paramsMap = new HashMap<>();
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.store.get_store_areas");
        paramsMap.put("sign", sign);
        String tag = "jidilist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                ZhubaoJidiBean zhubaojidiBean = null;
                try {
                    zhubaojidiBean = AppConfigUtil.getParseGson().fromJson(result, ZhubaoJidiBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (zhubaojidiBean == null) {
                    return;
                }
                if (zhubaojidiBean.code != 0) {
                    return;
                }
                List<ZhubaoJidiBean.ZhubaoJidiInfo> jidiInfoList = zhubaojidiBean.result;
                if (jidiInfoList == null) {
                    return;
                }
                mZhubaojidiList.clear();
                mZhubaojidiList.addAll(jidiInfoList);
                if (mZhubaojidiList.size() > 0) {
                    updateZhubaoGrid();
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Requests up to 100 entries from the ad position sent as adv_pos_id. The list is stored under
     * chuangyigg even when empty, and the grid renders only when it has entries.
     */
    private void getChuangyiList() {
        Map<String, String> paramsMap = new HashMap<>();
        String ggType = "1119";
        paramsMap.put("adv_pos_id", ggType);
        paramsMap.put("limit", "100");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", sign);
        String tag = "chuangyilist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                ImageUrlBean imageUrlBean = null;
                try {
                    imageUrlBean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (imageUrlBean == null) {
                    return;
                }
                if (imageUrlBean.code != 0) {
                    return;
                }
                List<ImageUrlInfo> imageUrlList = imageUrlBean.result;
                if (imageUrlList != null) {
                    mGuanggaoMap.put("chuangyigg", imageUrlList);
                }
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    updateChuangyiGrid();
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Same flow as getChuangyiList with a different adv_pos_id, cached under changjinggg.
     */
    private void getChangjingList() {
        Map<String, String> paramsMap = new HashMap<>();
        String ggType = "1120";
        paramsMap.put("adv_pos_id", ggType);
        paramsMap.put("limit", "100");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", sign);
        String tag = "changjinglist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                ImageUrlBean imageUrlBean = null;
                try {
                    imageUrlBean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (imageUrlBean == null) {
                    return;
                }
                if (imageUrlBean.code != 0) {
                    return;
                }
                List<ImageUrlInfo> imageUrlList = imageUrlBean.result;
                if (imageUrlList != null) {
                    mGuanggaoMap.put("changjinggg", imageUrlList);
                }
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    updateChangjingGrid();
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Same flow as getChuangyiList with a different adv_pos_id, cached under pinpaigg.
     */
    private void getPinpaiGuangao() {
        Map<String, String> paramsMap = new HashMap<>();
        String ggType = "1121";
        paramsMap.put("adv_pos_id", ggType);
        paramsMap.put("limit", "100");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", sign);
        String tag = "pinpailist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                ImageUrlBean imageUrlBean = null;
                try {
                    imageUrlBean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (imageUrlBean == null) {
                    return;
                }
                if (imageUrlBean.code != 0) {
                    return;
                }
                List<ImageUrlInfo> imageUrlList = imageUrlBean.result;
                if (imageUrlList != null) {
                    mGuanggaoMap.put("pinpaigg", imageUrlList);
                }
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    updatePinpaiGrid();
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Loads the hot subcategories for tab 0. A null result keeps the old cache, but the display
     * list is still rebuilt from mHotCateList.
     */
    private void getHotSecondCategory() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("limit", "100");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.goods.get_list_page_hot_cats");
        paramsMap.put("sign", sign);
        String tag = "hotcatelist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                CategorySecondBean categoryBean = null;
                try {
                    categoryBean = AppConfigUtil.getParseGson().fromJson(result, CategorySecondBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (categoryBean == null) {
                    return;
                }
                if (categoryBean.code != 0) {
                    return;
                }
                List<CategorySecond> categoryList = categoryBean.result;
                if (categoryList != null) {
                    mHotCateList.clear();
                    mHotCateList.addAll(categoryList);
                }
                mSecondCateList.clear();
                mSecondCateList.addAll(mHotCateList);
                // mSecondAdapter was created in updateGoodCateGrid before this request could be
                // sent, so it is set by the time the callback runs.
                mSecondAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(String error) {

            }
        });

    }

    /**
     * Requests one top-banner ad. Each fixed tab has its own adv_pos_id, and every category tab (4
     * and up) shares the default value.
     */
    private void getTopGgImageList() {
        String ggType = "1117";
        if (mLastSelectedPosition == 0) {
            ggType = "1122";
        } else if (mLastSelectedPosition == 1) {
            ggType = "1124";
        } else if (mLastSelectedPosition == 2) {
            ggType = "1126";
        } else if (mLastSelectedPosition == 3) {
            ggType = "1128";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adv_pos_id", ggType);
        paramsMap.put("limit", "1");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", sign);
        String tag = "topgglist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                ImageUrlBean imageUrlBean = null;
                try {
                    imageUrlBean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (imageUrlBean == null) {
                    return;
                }
                if (imageUrlBean.code != 0) {
                    return;
                }
                List<ImageUrlInfo> imageUrlList = imageUrlBean.result;
                if (imageUrlList != null) {
                    // The key uses mLastSelectedPosition as it is when the response arrives,
                    // unlike getContentGgImageList, which captures the position when the request
                    // is made.
                    mGuanggaoMap.put("topgg_" + mLastSelectedPosition, imageUrlList);
                }
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    updateTopGuanggaoLay();
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Requests up to three ads for the three-slot row. Tabs 0–3 each have their own adv_pos_id,
     * and every category tab shares the default. Tab 3 normally never reaches here, because
     * updateContentGuanggaoLay serves that tab from the area list.
     */
    private void getContentGgImageList(final int position) {
        String ggType = "1118";
        if (position == 0) {
            ggType = "1123";
        } else if (position == 1) {
            ggType = "1125";
        } else if (position == 2) {
            ggType = "1127";
        } else if (position == 3) {
            ggType = "1129";
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("adv_pos_id", ggType);
        paramsMap.put("limit", "3");
        paramsMap.put("type", "array");
        String sign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", sign);
        String tag = "contentgglist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, paramsMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.showLogI("requestHelper", "result=" + result);
                ImageUrlBean imageUrlBean = null;
                try {
                    imageUrlBean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (imageUrlBean == null) {
                    return;
                }
                if (imageUrlBean.code != 0) {
                    return;
                }
                List<ImageUrlInfo> imageUrlList = imageUrlBean.result;
                // Stores and renders even an empty list. The stored non-null value stops
                // updateContentGuanggaoLay from requesting again, and the row is drawn blank.
                if (imageUrlList != null) {
                    mGuanggaoMap.put("contentgg_" + position, imageUrlList);
                    updateContentGuanggaoLay(position);
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Loads the first-level categories that follow the four fixed tabs. With no connection it
     * shows the retry layout, whose listener calls this again while mCateList is still empty.
     */
    private void getCategoryList() {
        if (!NetUtil.hasNetConnect(mContext)) {
            setNetErrorLayVisible(true);
            return;
        }
        setNetErrorLayVisible(false);
        Map<String, String> mapPareams = new HashMap<>();
        String checkSign = RequestHelper.getCheckSign(mapPareams);
        mapPareams.put("method", "api.goods.get_list_page_recommend_cats");
        mapPareams.put("sign", checkSign);
        String tagString = "categorylist";
        addToTagList(tagString);
        // The dialog is hidden on both success and error, before parsing, so a bad response cannot
        // leave it showing.
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(mContext, mapPareams, tagString, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                GoodCategoryBean categoryBean = null;
                try {
                    categoryBean = AppConfigUtil.getParseGson().fromJson(result, GoodCategoryBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (categoryBean == null) {
                    return;
                }
                if (categoryBean.code != 0) {
                    return;
                }
                List<GoodCategoryBean.CategoryFirst> categoryList = categoryBean.result;
                if (categoryList == null) {
                    return;
                }
                mCateList.clear();
                mCateList.addAll(categoryList);
                // Rebuilding the left column also checks the first tab, which starts the content
                // loading for it.
                showLeftCategoryLay();
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
            }
        });
    }

    /**
     * Fills the three-slot row for the given tab. Tab 3 uses the recommended areas and every other
     * tab uses the cached contentgg list. Missing data starts a request whose callback calls this
     * method again.
     */
    private void updateContentGuanggaoLay(int position) {
        // Slots start blank. A slot beyond the list size keeps an empty URL and title, so the
        // image shows only the transparent placeholder and error drawable.
        String img1Url = "", img1Title = "";
        String img2Url = "", img2Title = "";
        String img3Url = "", img3Title = "";
        // Skipped when switching between two category tabs of 5 or more, so the row keeps showing
        // mGgPosition's ads, which ViewClickListener also uses for clicks.
        if (!mIsNeedChangeGg) {
            return;
        }
        if (position == 3) {
            // Requests the recommended areas when none are cached. Its callback calls back here
            // with position 3 only when the list is non-empty.
            if (mHotJidiInfoList.size() == 0) {
                getZhubaojidiHotList();
                return;
            }
            // The branches cover lists of one, two or three entries. Any other size, including
            // more than three, leaves all three slots blank.
            if (mHotJidiInfoList.size() == 1) {
                ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(0);
                img1Title = jidiInfo.getArea_name();
                img1Title = StringUtil.convertNull(img1Title);
                img1Url = jidiInfo.getArea_img();
            } else if (mHotJidiInfoList.size() == 2) {
                ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(0);
                img1Title = jidiInfo.getArea_name();
                img1Title = StringUtil.convertNull(img1Title);
                img1Url = jidiInfo.getArea_img();

                jidiInfo = mHotJidiInfoList.get(1);
                img2Title = jidiInfo.getArea_name();
                img2Title = StringUtil.convertNull(img2Title);
                img2Url = jidiInfo.getArea_img();
            } else if (mHotJidiInfoList.size() == 3) {
                ZhubaoJidiBean.ZhubaoJidiInfo jidiInfo = mHotJidiInfoList.get(0);
                img1Title = jidiInfo.getArea_name();
                img1Title = StringUtil.convertNull(img1Title);
                img1Url = jidiInfo.getArea_img();

                jidiInfo = mHotJidiInfoList.get(1);
                img2Title = jidiInfo.getArea_name();
                img2Title = StringUtil.convertNull(img2Title);
                img2Url = jidiInfo.getArea_img();

                jidiInfo = mHotJidiInfoList.get(2);
                img3Title = jidiInfo.getArea_name();
                img3Title = StringUtil.convertNull(img3Title);
                img3Url = jidiInfo.getArea_img();
            }
            mContentTvOne.setText(img1Title);
            mContentTvTwo.setText(img2Title);
            mContentTvThree.setText(img3Title);
            // The application context is passed to Glide for the row images, while the top banner
            // uses mContext.
            Glide.with(getContext().getApplicationContext())
                    .load(img1Url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(mContentIvOne);
            Glide.with(getContext().getApplicationContext())
                    .load(img2Url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(mContentIvTwo);
            Glide.with(getContext().getApplicationContext())
                    .load(img3Url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(mContentIvThree);
            return;
        }

        // Only a null entry starts a fetch. An empty cached list goes on and renders all slots
        // blank.
        List<ImageUrlInfo> imageUrlList = mGuanggaoMap.get("contentgg_" + position);
        if (imageUrlList == null) {
            getContentGgImageList(position);
            return;
        }
        // For ads the image URL comes from adv_content and the caption from adv_title, with null
        // titles turned into text by StringUtil.convertNull before the placeholder checks below.
        if (imageUrlList.size() == 1) {
            ImageUrlInfo imageInfo = imageUrlList.get(0);
            img1Url = imageInfo.getAdv_content();
            img1Title = imageInfo.getAdv_title();
            img1Title = StringUtil.convertNull(img1Title);
        } else if (imageUrlList.size() == 2) {
            ImageUrlInfo imageInfo = imageUrlList.get(0);
            img1Url = imageInfo.getAdv_content();
            img1Title = imageInfo.getAdv_title();
            img1Title = StringUtil.convertNull(img1Title);

            imageInfo = imageUrlList.get(1);
            img2Url = imageInfo.getAdv_content();
            img2Title = imageInfo.getAdv_title();
            img2Title = StringUtil.convertNull(img2Title);
        } else if (imageUrlList.size() == 3) {
            ImageUrlInfo imageInfo = imageUrlList.get(0);
            img1Url = imageInfo.getAdv_content();
            img1Title = imageInfo.getAdv_title();
            img1Title = StringUtil.convertNull(img1Title);

            imageInfo = imageUrlList.get(1);
            img2Url = imageInfo.getAdv_content();
            img2Title = imageInfo.getAdv_title();
            img2Title = StringUtil.convertNull(img2Title);

            imageInfo = imageUrlList.get(2);
            img3Url = imageInfo.getAdv_content();
            img3Title = imageInfo.getAdv_title();
            img3Title = StringUtil.convertNull(img3Title);
        }
        // 标题为占位序号时不显示该广告
        if (img1Title.equals("1")) {
            img1Url = "";
            img1Title = "";
        }
        if (img2Title.equals("2")) {
            img2Url = "";
            img2Title = "";
        }
        if (img3Title.equals("3")) {
            img3Url = "";
            img3Title = "";
        }
        mContentTvOne.setText(img1Title);
        mContentTvTwo.setText(img2Title);
        mContentTvThree.setText(img3Title);

        Glide.with(getContext().getApplicationContext()).load(img1Url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(mContentIvOne);
        Glide.with(getContext().getApplicationContext()).load(img2Url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(mContentIvTwo);
        Glide.with(getContext().getApplicationContext()).load(img3Url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(mContentIvThree);


    }

    /**
     * Draws the single top banner for the current tab and sets the section caption. Shares the
     * mIsNeedChangeGg gate with the ad row, so both banners keep the earlier category's content
     * together.
     */
    private void updateTopGuanggaoLay() {
        if (!mIsNeedChangeGg) {
            return;
        }
        List<ImageUrlInfo> imageUrlList = mGuanggaoMap.get("topgg_" + mLastSelectedPosition);
        // An empty list is fetched again here. The fetch callback calls back only when the list is
        // non-empty, so this does not loop.
        if (imageUrlList == null || imageUrlList.size() == 0) {
            getTopGgImageList();
            return;
        }
        String imgViewUrl = imageUrlList.get(0).getAdv_content();
        Glide.with(mContext)
                .load(imgViewUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(mTopIv);
        // Tabs 4 and up and tab 0 keep this default caption; tabs 1 to 3 each get their own.
        String leftText = "专场推荐";
        if (mLastSelectedPosition == 0) {

        } else if (mLastSelectedPosition == 1) {
            leftText = "大牌专场";
        } else if (mLastSelectedPosition == 2) {
            leftText = "创意空间";
        } else if (mLastSelectedPosition == 3) {
            leftText = "基地精选";
        }
        mTopTitleTv.setText(leftText);
    }

    /**
     * The null guard covers the list entries read in ViewClickListener. IntentUtil decides where
     * the ad leads.
     */
    private void guanggaoweiOptions(ImageUrlInfo urlInfo) {
        if (urlInfo == null) {
            return;
        }
        IntentUtil.toIntent(mContext, urlInfo);
    }

    /**
     * 珠宝基地频道
     *
     * @param zhubaoId
     */
    private void toZhubaojidi(String zhubaoId) {
        // Opens the store screen and passes the area id under the extra key jidiid.
        Intent intent = new Intent();
        intent.setClass(mContext, ActivityStore.class);
        intent.putExtra("jidiid", zhubaoId);
        mContext.startActivity(intent);
    }

    /**
     * Runs on every tab change and on retry. Order matters: the banners and grids are loaded
     * first, and setGridVisible then shows only the grids meant for the tab and scrolls the panel
     * to the top.
     */
    private void getCategoryChildList() {
        if (!NetUtil.hasNetConnect(mContext)) {
            setNetErrorLayVisible(true);
            return;
        }
        setNetErrorLayVisible(false);
        updateTopGuanggaoLay();
        updateContentGuanggaoLay(mLastSelectedPosition);
        updateGoodCateGrid();
        setGridVisible();
        // The content panel stays hidden until the first tab has been processed. From then on it
        // stays visible.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            mContentSv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set to false after the first call to getCategoryChildList that gets past the network check.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Rebuilds the left column from scratch. It adds four fixed tabs, then one tab per first-level
     * category, with a one-dp divider after each tab.
     */
    private void showLeftCategoryLay() {
        mLeftCateSv.setVisibility(View.VISIBLE);
        // Falls back to the dimension resource only when the screen width is unknown. Otherwise
        // the column takes a quarter of the screen, next to the three-quarter content panel.
        int cateWidth = Util.dip2px(mContext, ResourceUtil.getXmlDef(mContext, R.dimen.category_left_item_width));
        if (mScreenWidth > 0) {
            cateWidth = mScreenWidth / 4;
        }
        mCateGroup.getLayoutParams().width = cateWidth;
        // Clearing the old buttons lets a second successful category load rebuild the column
        // without duplicating tabs.
        mCateGroup.removeAllViews();
        List<String> mainLeftTabList = new ArrayList<>();
        mainLeftTabList.add("为您推荐");
        mainLeftTabList.add("名品大牌");
        mainLeftTabList.add("创意空间");
        mainLeftTabList.add("珠宝基地");
        for (int i = 0; i < 4; i++) {
            String cateStr = mainLeftTabList.get(i);
            final RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(cateStr);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(mContext, R.dimen.category_textsize_left_item));
            radioButton.setTextColor(getResources().getColor(R.color.color_text_level_black));
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setSingleLine();
            radioButton.setEllipsize(TextUtils.TruncateAt.END);
            radioButton.setPadding(Util.dip2px(mContext, 2), Util.dip2px(mContext, 2), Util.dip2px(mContext, 2), Util.dip2px(mContext, 2));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundResource(R.drawable.category_first_bg);
            // Button ids encode the tab position: id 100 + i gives position i in
            // CateGroupCheckListener. The divider views get no id.
            radioButton.setId(BASE_FIRST_LEVEL_ID + i);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each button recolours its own text when checked or unchecked, independently
                    // of the group listener.
                    radioButton.setTextColor(getResources().getColor(b ? R.color.color_titlebar_maincolor : R.color.color_nomal_textcolor));
                }
            });
            int itemHeight = Util.dip2px(mContext, ResourceUtil.getXmlDef(mContext, R.dimen.category_left_item_height));
            RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, itemHeight);
            mCateGroup.addView(radioButton, radioParam);
            View lineView = new View(mContext);
            RadioGroup.LayoutParams lineParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 1));
            mCateGroup.addView(lineView, lineParam);
        }
        int childSize = mCateList.size();
        for (int i = 0; i < childSize; i++) {
            GoodCategoryBean.CategoryFirst cateInfo = mCateList.get(i);
            String cateName = cateInfo.getGc_name();
            final RadioButton radioButton = new RadioButton(mContext);
            radioButton.setText(StringUtil.convertNull(cateName));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(mContext, R.dimen.category_textsize_left_item));
            radioButton.setTextColor(getResources().getColor(R.color.color_text_level_black));
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setSingleLine();
            radioButton.setEllipsize(TextUtils.TruncateAt.END);
            radioButton.setPadding(Util.dip2px(mContext, 2), Util.dip2px(mContext, 2), Util.dip2px(mContext, 2), Util.dip2px(mContext, 2));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundResource(R.drawable.category_first_bg);
            // Offsets by 4 so that category i sits after the fixed tabs. Example: the first
            // category gets id 104, position 4, and mCateList index 0.
            radioButton.setId(BASE_FIRST_LEVEL_ID + 4 + i);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    radioButton.setTextColor(getResources().getColor(b ? R.color.color_titlebar_maincolor : R.color.color_nomal_textcolor));
                }
            });
            int itemHeight = Util.dip2px(mContext, ResourceUtil.getXmlDef(mContext, R.dimen.category_left_item_height));
            RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, itemHeight);
            mCateGroup.addView(radioButton, radioParam);
            View lineView = new View(mContext);
            RadioGroup.LayoutParams lineParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 1));
            mCateGroup.addView(lineView, lineParam);
        }
        // Child 0 is the first fixed tab. Checking it fires CateGroupCheckListener with position
        // 0, which starts the first content load.
        if (mCateGroup.getChildCount() > 0) {
            RadioButton firstBtn = (RadioButton) mCateGroup.getChildAt(0);
            if (firstBtn != null) {
                firstBtn.setChecked(true);
            }
        }
    }

    /**
     * The list of request tags to cancel holds each tag string only once.
     */
    private void addToTagList(String tagString) {
        if (!mTagList.contains(tagString)) {
            mTagList.add(tagString);
        }
    }

    /**
     * 更新显示信息
     */
    public void updateDisplay() {
        // Marks the start of the analytics page. Categories are requested only while none have
        // loaded, so showing the screen again reuses the built column.
        MobclickAgent.onPageStart("FramCategory");
        if (mCateList.size() == 0) {
            getCategoryList();
        }
    }

    /**
     * 停止显示时调用,用以取消网络请求
     */
    public void stopDisplay() {
        // Cancels every tag used so far, whether or not its request is still pending, and ends the
        // analytics page opened in updateDisplay.
        MobclickAgent.onPageEnd("FramCategory");
        for (String tagString : mTagList) {
            RequestManager.cancelRequestTag(mContext, tagString);
        }
    }

    /**
     * Turns a checked button id into a tab position and decides whether the banners should change
     * before loading the tab.
     */
    private class CateGroupCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            int checkedBtnId = i;
            int position = checkedBtnId - BASE_FIRST_LEVEL_ID;
            // Evaluated before mLastSelectedPosition is overwritten, so it compares the new tab
            // with the old one. Example: from 5 to 7 gives false and the banners stay; from 7 to
            // 4, or from 4 to 6, gives true.
            mIsNeedChangeGg = position < 5 || mLastSelectedPosition < 5;
            mLastSelectedPosition = position;
            // mGgPosition follows the tab only when the banners are refreshed, so it always names
            // the tab whose ads the row is showing.
            mGgPosition = mIsNeedChangeGg ? position : mGgPosition;
            getCategoryChildList();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden error layout takes no space.
     */
    private void setNetErrorLayVisible(boolean visible) {
        mNetErrorLay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Offset added to each left-tab index to form its view id. Subtracting it in
     * CateGroupCheckListener gives the tab position back.
     */
    private final static int BASE_FIRST_LEVEL_ID = 100;
}
