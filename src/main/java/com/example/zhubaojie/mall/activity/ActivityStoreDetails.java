/*
 * Shows one store's page: a header with logo, banner and follow count, four switchable tabs (a
 * WebView index page, a sortable and pageable list of all goods, and two paged grids), and two
 * bottom panels for categories and activities. initBaseView reads the store id from the intent,
 * wires every view, then sends the store-info, category and activity requests. The store-info
 * response fills the header and selects the index tab, which sets up the WebView on first use.
 * Each goods list keeps its own page counter, loading flag and has-more flag, and its scroll
 * listener asks for the next page only when those flags allow it. Actions that need a signed-in
 * user either run at once or start login with a request code that onActivityResult maps back to
 * the same action, and EventBus events switch tabs or open goods and vouchers.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.adapter.HeaderFooterAdapter;
import com.example.lib.common.basejs.HostJsScope;
import com.example.lib.common.basejs.InjectedChromeClient;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.interfa.ScreenHeightChange;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.BaseRelativeLayout;
import com.example.lib.common.view.CusScrollView;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMailGoodList;
import com.example.zhubaojie.mall.adapter.AdapterStoreDetailsBotCate;
import com.example.zhubaojie.mall.adapter.AdapterStoreDetailsBotHot;
import com.example.zhubaojie.mall.adapter.AdapterStoreIndexAllGood;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.bean.StoreCategoryRoot;
import com.example.ixlera.mall.bean.StoreCategoryRootBean;
import com.example.ixlera.mall.bean.StoreHotActiBean;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.ixlera.mall.bean.StoreInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.MyGridView;
import com.example.zhubaojie.mall.view.MyRecyStoreIndex;
import com.example.ixlera.mall.view.MyScrollView;
import com.example.zhubaojie.mall.view.RoundFramLayout;
import com.example.zhubaojie.mall.view.SearchLay;
import com.example.zhubaojie.mall.view.StoreIndexWebView;
import com.example.ixlera.router.Router;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：店铺详情
 *
 */
public class ActivityStoreDetails extends BaseActivity implements ScreenHeightChange {
    /**
     * Row cap for both bottom panels: when a panel has more entries than this, its height is fixed
     * to this many rows plus 5 dp; otherwise the height from the layout is kept.
     */
    private static final int            BOT_MAX_ITEM_COUNT = 5;
    /**
     * Row height in dp used with BOT_MAX_ITEM_COUNT; with 5 rows the capped height is dip2px(40) *
     * 5 + dip2px(5), which is 615 px if dip2px returns 120 and 15.
     */
    public static final int             BOT_ITEM_HEIGHT    = 40;

    /**
     * Assigned to this activity at the start of initBaseView and used as the Context for dialogs,
     * adapters, requests and intents.
     */
    private Activity                    context;
    /**
     * One loading dialog shared by the store-info, category, activity and voucher requests; each
     * caller shows it and the matching callback hides it.
     */
    private Dialog                      mDialog;

    private MyGridView                  mHotGv;            //推荐商品网格
    private MyRecyStoreIndex            mAllGoodRv;        //全部商品网格
    private MyGridView                  mNewGv;            //上新商品网格
    private TextView                    mGoodTypeAllTv;    //全部商品类型切换器
    private TextView                    mGoodTypeHotTv;    //热销商品类型切换器
    private TextView                    mGoodTypeNewTv;    //新品商品类型切换器
    private TextView                    mGoodTypePriceTv;  //价格商品类型切换器
    private ImageView                   mGoodTypePriceUpIv; //价格商品类型切换器
    /**
     * Right side of the title bar; a tap opens the store category page, fetching categories first
     * if needed.
     */
    private RelativeLayout              mRightLay;
    /**
     * Unread badge in the title bar, kept in step by changeMessageTipsState.
     */
    private ImageView                   mTitleMsgTipsIv;

    /**
     * Sort selection for the all-goods tab: 0 mGoodTypeAllTv, 1 mGoodTypeHotTv, 2 mGoodTypeNewTv,
     * 3 and 4 the up and down arrow states of the price switch. changeGoodTypeViewStyle changes it
     * and getStoreAllGoodList turns it into the psort parameter.
     */
    private int                         mGoodType          = 0;
    private LinearLayout                mNullLay;
    private TextView                    mNullTv;
    private ProgressBar                 mLoadingBar;

    /**
     * Index of the tab on screen: 0 index web page, 1 all goods, 2 mHotGv, 3 mNewGv. It is -1
     * until the first setCurLayShowOrHidden call, so that call deselects nothing, and the
     * loading/empty helpers read it to decide which views to touch.
     */
    private int                         mCurShowPosition        = -1;
    /**
     * Outer scroll view holding the header and the tab contents; its scroll position drives the
     * header fade in SvScrollListener.
     */
    private MyScrollView                mParentSv;
    /**
     * Scroll distance over which the header fades, set in initDisplayConfig as banner height minus
     * status bar and title bar heights; it is 0 until that runs.
     */
    private int                         mParentMaxScrollY       = 0;
    private LinearLayout                mIndexLay;
    private LinearLayout                mIndexWbLay;
    private StoreIndexWebView           mIndexWv;
    private TextView                    mWebLoadTv;
    private ImageView                   mIndexIv;
    private TextView                    mIndexTv;
    /**
     * Guards initIndexWeb so the WebView is configured and loaded only on the first visit to tab
     * 0.
     */
    private boolean                     mIsInitWeb              = false;
    private LinearLayout                mAllGoodLoadingLay;
    private ProgressBar                 mAllGoodLoadPb;
    private TextView                    mAllGoodNullTv;
    /**
     * Backing list of the all-goods RecyclerView; the same instance is given to
     * AdapterStoreIndexAllGood and afterwards only cleared or appended to, never reassigned.
     */
    private List<Good>                  mAllGoodList            = new ArrayList<>();
    private LinearLayout                mAllLay;
    private ImageView                   mAllIv;
    private TextView                    mAllTv;
    /**
     * 0 shows all goods in a two-column GridLayoutManager, 1 in a LinearLayoutManager;
     * changeAllGoodLayoutType toggles it.
     */
    private int                         mAllGoodLayType         = 0;
    /**
     * Wrapper that is actually set on mAllGoodRv; created together with mAllGoodAdapter in
     * notifyAllGoodAdapter, so both are null or both are set.
     */
    private HeaderFooterAdapter<AdapterStoreIndexAllGood> mAllGoodWrapAdapter;
    private AdapterStoreIndexAllGood    mAllGoodAdapter;
    private TextView                    mAllGoodFooterTv;
    private LinearLayout                mAllGoodHeaderLay;
    /**
     * Next all-goods page to request, starting at 1; it advances only after a non-empty page
     * arrives and goes back to 1 on every sort change.
     */
    private int                         mAllCurPage             = 1;
    /**
     * True while an all-goods request is outstanding; AllGridViewScrollListener starts no new
     * request until finishRequestAllGvLoad clears it.
     */
    private boolean                     mAllIsLoading           = false;
    /**
     * Cleared when the server returns an empty page, which stops paging until a sort change sets
     * it again.
     */
    private boolean                     mAllIsMore              = true;

    private TextView                    mNewTv;
    private LinearLayout                mNewLay;
    private ImageView                   mNewIv;
    /**
     * Backing list of mNewGv, paged by mLatestCurPage, mLatestIsLoading and mLatestIsMore in the
     * same way mHotGoodList is paged by mCurPage, mIsLoading and mIsMore.
     */
    private List<Good>                  mLatestGoodList         = new ArrayList<>();
    private int                         mLatestCurPage          = 1;
    private boolean                     mLatestIsLoading        = false;
    private boolean                     mLatestIsMore           = true;

    private LinearLayout                mTuijianLay;               //推荐布局
    private TextView                    mTuijianTv;                //推荐文字
    private ImageView                   mTuijianIv;                //推荐图片

    /**
     * Kept locally and moved by one on a successful follow or unfollow instead of reloading store
     * info.
     */
    private int                         mFocusCount             = 0;       //粉丝总数
    private String                      storeName;
    private String                      storeImgUrl;
    /**
     * Owner member id from store info; handed to the chat room together with the store name and
     * logo URL.
     */
    private String                      storeMemberId;

    private ImageView                   mStoreIv;                    //店铺图标
    private TextView                    mStoreNameTv;                   //店铺名称
    private TextView                    mStoreTipsTv;                   //店铺类型
    private TextView                    mFocusCountTv;                  //粉丝数
    private LinearLayout                mFocusTopLay;
    private ImageView                   mFocusTopIv;
    private TextView                    mFocusTopTv;
    /**
     * Follow state from store info; chooses between unfollow and follow on a fans tap and changes
     * only when the server reports success.
     */
    private boolean                     mIsFav;
    private AdapterMailGoodList         mLatestAdapter;
    private String                      mStoreId;
    /**
     * Voucher id saved when a voucher tap needs login first, so onActivityResult with request 1002
     * can redeem it afterwards.
     */
    private String                      mQuanId;

    private AdapterMailGoodList         mHotAdapter;
    private List<Good>                  mHotGoodList            = new ArrayList<>();
    private LinearLayout                mGroupLay;
    /**
     * Built on first use by showMoreMenuPopup and reused afterwards.
     */
    private PopupWindow                 mMenuPopup;
    /**
     * Popup width in px, also used to offset the drop-down so its right edge meets the screen's
     * right edge.
     */
    private int                         mPopupWidth;
    private TextView                    mHotGvFooterTv;
    private TextView                    mNewGvFooterTv;
    /**
     * These three fields page the mHotGv grid only: next page, whether more pages remain, and
     * whether a request is in flight.
     */
    private int                         mCurPage                = 1;
    private boolean                     mIsMore                 = true;
    private boolean                     mIsLoading              = false;

    /**
     * Screen width in px read once in initBaseView; used for panel widths, the activity panel
     * margin and the popup offset.
     */
    private int                         mScreenWidth;
    /**
     * Last measured screen height; initDisplayConfig compares against it to skip repeat work.
     */
    private int                         mScreenHeight;
    /**
     * True while a bottom panel's in or out animation runs; bottom option taps are dropped then
     * and hideAllBottomPopup reports nothing to close.
     */
    private boolean                     mIsLoadingAnim          = false;
    private RelativeLayout              mTopMainLay;

    private LinearLayout                mPromotionLay;
    private LinearLayout                mGoodCateLay;
    private RelativeLayout              mBotMenuLay;
    private RoundFramLayout             mBotMenuCateLay;
    /**
     * Store categories shown by the bottom category panel and passed on in intents; either
     * category request replaces its contents while keeping the same list object, an ArrayList,
     * which is why the Serializable casts hold.
     */
    private List<StoreCategoryRoot>     mCategoryList           = new ArrayList<>();
    private RoundFramLayout             mBotMenuHotLay;
    /**
     * Store activities shown in the bottom activity panel; getStoreHuodong replaces its contents
     * in place.
     */
    private List<StoreHotActiBean.StoreHotActi> mHotActiList    = new ArrayList<>();
    private AdapterStoreDetailsBotCate  mBotAdapterCate;
    private AdapterStoreDetailsBotHot   mBotAdapterHot;
    private View                        mHeaderShapView;
    private ImageView                   mStoreHeaderBgIv;
    private ImageView                   mMsgTipsIv;

    /**
     * True only when the "isFromKefu" extra equals the string "true"; then the customer option
     * closes this screen instead of opening a chat room.
     */
    private boolean                     mIsFromKefu             = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details);
        initBaseView();
    }

    /**
     * Binds every view and listener, then starts the three startup requests. With an empty store
     * id it shows a dialog and returns early, skipping the rest of the setup, the EventBus
     * registration and all requests.
     */
    private void initBaseView() {
        context = ActivityStoreDetails.this;
        mTopMainLay = findViewById(R.id.acti_store_details_title_lay);
        StatusBarUtil.setTransparentForImageView(context, mTopMainLay);

        mIsFromKefu = "true".equals(getIntent().getStringExtra("isFromKefu"));

        mStoreId = getIntent().getStringExtra("storeid");
        // A store id that convertNull reports as empty leads to a dialog whose only button
        // finishes the activity.
        if ("".equals(StringUtil.convertNull(mStoreId))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示!", "店铺信息有误！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            // Nothing below runs for a bad id, so mIndexWv stays null and EventBus is not
            // registered; onDestroy checks mIndexWv for this case.
            return;
        }
        // Registered here so the @Subscribe methods receive floor, good and voucher events;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mScreenWidth = AppConfigUtil.getScreenWidth();
        mDialog = DialogUtil.createLoadingDialog(context);

        BaseRelativeLayout rootLay = findViewById(R.id.store_content_lay);
        // The root layout calls screenChanged on this activity, which runs initDisplayConfig.
        rootLay.setScreenChangeListener(this);
        ImageView backIv      = findViewById(R.id.acti_store_details_back_img);
        ImageView moreIv      = findViewById(R.id.acti_store_details_more_iv);
        SearchLay searchLay = findViewById(R.id.acti_store_details_search_tv);
        mRightLay   = findViewById(R.id.acti_store_details_right_lay);
        mTitleMsgTipsIv = findViewById(R.id.acti_store_details_msg_tips_iv);
        // Each view gets its own ViewClickListener; the listener holds no state and dispatches on
        // view id.
        backIv.setOnClickListener(new ViewClickListener());
        searchLay.setOnClickListener(new ViewClickListener());
        moreIv.setOnClickListener(new ViewClickListener());
        mRightLay.setOnClickListener(new ViewClickListener());

        FrameLayout headerLay = findViewById(R.id.acti_store_details_header_lay);
        mStoreHeaderBgIv = findViewById(R.id.store_details_header_bg_iv);
        headerLay.getLayoutParams().width  = AppConfigUtil.getScreenWidth();
        // The header keeps the banner aspect ratio: height = screen width /
        // ResourceUtil.getStoreBannerWhRote(), so a 1080 px screen and a ratio of 2.0 give 540 px;
        // the banner image gets the same size below.
        headerLay.getLayoutParams().height = (int)(AppConfigUtil.getScreenWidth() / ResourceUtil.getStoreBannerWhRote());
        mStoreHeaderBgIv.getLayoutParams().width  = AppConfigUtil.getScreenWidth();
        mStoreHeaderBgIv.getLayoutParams().height = (int)(AppConfigUtil.getScreenWidth() / ResourceUtil.getStoreBannerWhRote());

        mHeaderShapView = findViewById(R.id.store_details_header_lay_view);
        mStoreIv      = findViewById(R.id.acti_store_detais_img);
        mStoreNameTv       = findViewById(R.id.acti_store_details_name);
        mStoreTipsTv       = findViewById(R.id.acti_store_details_tips);
        LinearLayout focusLay = findViewById(R.id.acti_store_details_fans_lay);
        mFocusTopLay = findViewById(R.id.store_details_fans_top_lay);
        mFocusTopIv = findViewById(R.id.store_details_fans_top_iv);
        mFocusTopTv = findViewById(R.id.store_details_fans_top_tv);
        mFocusCountTv = findViewById(R.id.store_details_fans_count_tv);
        focusLay.setOnClickListener(new ViewClickListener());

        mGroupLay = findViewById(R.id.acti_store_details_group_lay);
        mIndexLay = findViewById(R.id.store_details_index_lay);
        mAllLay = findViewById(R.id.store_details_all_lay);
        mTuijianLay = findViewById(R.id.store_details_tuijian_lay);
        mNewLay = findViewById(R.id.store_details_new_lay);
        mIndexTv = findViewById(R.id.store_details_index_tv);
        mIndexIv = findViewById(R.id.store_details_index_iv);
        mAllTv = findViewById(R.id.store_details_all_tv);
        mAllIv = findViewById(R.id.store_details_all_iv);
        mTuijianTv = findViewById(R.id.store_details_tuijian_tv);
        mTuijianIv = findViewById(R.id.store_details_tuijian_iv);
        mNewTv = findViewById(R.id.store_details_new_tv);
        mNewIv = findViewById(R.id.store_details_new_iv);
        mIndexLay.setOnClickListener(new ViewClickListener());
        mAllLay.setOnClickListener(new ViewClickListener());
        mTuijianLay.setOnClickListener(new ViewClickListener());
        mNewLay.setOnClickListener(new ViewClickListener());

        // Overlay that hosts both bottom panels; a tap on it goes through hideAllBottomPopup.
        mBotMenuLay = findViewById(R.id.acti_store_details_pop_lay);
        mBotMenuCateLay = findViewById(R.id.store_details_pop_cate_rt);
        mBotMenuHotLay = findViewById(R.id.store_details_pop_hot_rt);
        mBotMenuLay.setOnClickListener(new ViewClickListener());

        mGoodCateLay = findViewById(R.id.store_details_bot_options_cate);
        mPromotionLay = findViewById(R.id.store_details_bot_options_promotion);
        LinearLayout customerLay = findViewById(R.id.store_details_bot_options_customer);
        customerLay.setOnClickListener(new ViewClickListener());
        mPromotionLay.setOnClickListener(new ViewClickListener());
        mGoodCateLay.setOnClickListener(new ViewClickListener());

        mParentSv          = findViewById(R.id.acti_store_details_sv);
        mIndexWbLay        = findViewById(R.id.acti_store_details_index_lay);
        mWebLoadTv         = findViewById(R.id.acti_store_details_index_wb_load_tv);
        mIndexWv           = findViewById(R.id.acti_store_details_index_wb);
        mAllGoodHeaderLay  = findViewById(R.id.acti_good_list_gv_header_lay);
        mAllGoodRv         = findViewById(R.id.acti_store_details_all_gv);
        mAllGoodLoadingLay = findViewById(R.id.acti_store_details_all_null_lay);
        mAllGoodLoadPb     = findViewById(R.id.acti_store_details_all_good_null_pb);
        mAllGoodNullTv     = findViewById(R.id.acti_store_details_all_good_null_tv);
        mAllGoodRv.setFocusable(false);

        mGoodTypeAllTv = findViewById(R.id.store_details_good_header_all_tv);
        mGoodTypeHotTv = findViewById(R.id.store_details_good_header_hot_tv);
        mGoodTypeNewTv = findViewById(R.id.store_details_good_header_new_tv);
        LinearLayout goodTypePriceLay = findViewById(R.id.store_details_good_header_jg_lay);
        mGoodTypePriceTv = findViewById(R.id.store_details_good_header_jg_tv);
        mGoodTypePriceUpIv = findViewById(R.id.jg_lay_tips_up);
        mGoodTypePriceDownIv = findViewById(R.id.jg_lay_tips_down);
        // mLayoutType and mGoodTypePriceDownIv are declared at the end of the class.
        mLayoutType = findViewById(R.id.store_details_good_header_type_iv);
        mLayoutType.setOnClickListener(new ViewClickListener());
        goodTypePriceLay.setOnClickListener(new ViewClickListener());
        mGoodTypeNewTv.setOnClickListener(new ViewClickListener());
        mGoodTypeHotTv.setOnClickListener(new ViewClickListener());
        mGoodTypeAllTv.setOnClickListener(new ViewClickListener());

        mHotGv    = findViewById(R.id.acti_store_details_hotgv);
        mNewGv    = findViewById(R.id.acti_store_details_new_gv);
        mNullLay  = findViewById(R.id.acti_store_details_gv_null_lay);
        mNullTv   = findViewById(R.id.acti_store_details_gv_null_tv);
        mLoadingBar = findViewById(R.id.acti_store_details_gv_null_pb);
        // Each list has its own scroll listener tied to its own paging flags; see the listener
        // classes near the end.
        mHotGv.setOnScrollListener(new TuijianGridViewScrollListener());
        mAllGoodRv.addOnScrollListener(new AllGridViewScrollListener());
        mNewGv.setOnScrollListener(new GridViewScrollListener());

        mHotGv.setFocusable(false);
        mIndexWv.setFocusable(false);
        mNewGv.setFocusable(false);
        //listview 添加数据加载时foot布局
        mHotGvFooterTv = new TextView(context);
        // Footer row under mHotGv, 45 dp tall, showing loading text until getStoreHotGoodList gets
        // an empty page and swaps in the end-of-list text.
        mHotGvFooterTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45)));
        mHotGvFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
        mHotGvFooterTv.setGravity(Gravity.CENTER);
        mHotGvFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        mHotGvFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
        mHotGvFooterTv.setText("加载中...");
        mHotGv.addFooterView(mHotGvFooterTv);
        // mHotGoodList is handed to the adapter once and from then on only cleared or appended to,
        // each time followed by notifyDataSetChanged.
        mHotAdapter = new AdapterMailGoodList(context, mHotGoodList, true);
        mHotGv.setAdapter(mHotAdapter);

        // Same footer setup for mNewGv, whose text getStoreLatestGoodList changes on its last
        // page.
        mNewGvFooterTv = new TextView(context);
        mNewGvFooterTv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45)));
        mNewGvFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
        mNewGvFooterTv.setGravity(Gravity.CENTER);
        mNewGvFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        mNewGvFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
        mNewGvFooterTv.setText("加载中...");
        mNewGv.addFooterView(mNewGvFooterTv);
        mLatestAdapter = new AdapterMailGoodList(context, mLatestGoodList, true);
        mNewGv.setAdapter(mLatestAdapter);

        mParentSv.setOnScrollListener(new SvScrollListener());
        // The child order here matches the tab indexes 0 to 3 that setCurLayShowOrHidden passes to
        // setCurChildTemp.
        mParentSv.setDifferentChildView(mIndexWv, mAllGoodRv, mHotGv, mNewGv);

        // The dialog stays up until the store-info callback hides it; the category and activity
        // requests below run with false, so their callbacks leave it alone.
        DialogUtil.showProgressDialog(mDialog);
        //获取店铺信息
        getStoreInfo();
        //获取店铺分类列表信息
        getStoreCategory(false);
        //获取店铺活动信息
        getStoreHuodong(false);
    }

    /**
     * Moves the highlight from the current sort switch to the one for type, then reloads all goods
     * from page 1. The first block restores the old switch and the second highlights the new one;
     * between 3 and 4 both blocks skip the price text, so it stays highlighted and only the arrows
     * swap. Example 3 to 4: the up arrow turns normal and the down arrow selected. Example 0 to 3:
     * the all text turns normal, the price text is highlighted and the up arrow selected.
     */
    private void changeGoodTypeViewStyle(int type) {
        // Repeating the current type does nothing, which includes tapping the all switch at start
        // since mGoodType begins at 0.
        if (type == mGoodType)
            return;
        if (mGoodType == 0) {
            mGoodTypeAllTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
        } else if (1 == mGoodType) {
            mGoodTypeHotTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
        } else if (2 == mGoodType) {
            mGoodTypeNewTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
        } else {
            if (type == 3 || type == 4)
                ;
            else
                mGoodTypePriceTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            if (3 == mGoodType) {
                mGoodTypePriceUpIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_full_arrow_up_nomal));
            } else {
                mGoodTypePriceDownIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_full_arrow_down_nomal));
            }
        }

        if (type == 0) {
            mGoodTypeAllTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
        } else if (1 == type) {
            mGoodTypeHotTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
        } else if (2 == type) {
            mGoodTypeNewTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
        } else {
            if (mGoodType == 3 || mGoodType == 4)
                ;
            else
                mGoodTypePriceTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
            if (3 == type) {
                mGoodTypePriceUpIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_full_arrow_up_selected));
            } else {
                mGoodTypePriceDownIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_full_arrow_down_selected));
            }
        }
        // mGoodType must change before the reload because getStoreAllGoodList reads it to choose
        // psort.
        mGoodType = type;
        getAllGoodListByType();
    }

    /**
     * Restarts all-goods paging; page 1 makes getStoreAllGoodList clear the list and show the
     * loading view before it sends the request.
     */
    private void getAllGoodListByType() {
        mAllCurPage   = 1;
        mAllIsMore    = true;
        getStoreAllGoodList();
    }

    /**
     * Flips all goods between grid and list, swaps the RecyclerView's layout manager and tries to
     * keep the first visible row in view. Before the adapter exists only the icon and
     * mAllGoodLayType change, and notifyAllGoodAdapter later picks the matching manager.
     */
    private void changeAllGoodLayoutType() {
        if (mAllGoodLayType == 0) {
            mAllGoodLayType = 1;
            mLayoutType.setImageDrawable(getResources().getDrawable(R.drawable.bg_store_details_list_l));
        } else {
            mAllGoodLayType = 0;
            mLayoutType.setImageDrawable(getResources().getDrawable(R.drawable.bg_store_details_list_g));
        }
        if (mAllGoodAdapter != null) {
            mAllGoodAdapter.setLayoutType(mAllGoodLayType);
            RecyclerView.LayoutManager manager = mAllGoodRv.getLayoutManager();
            int firstPosition = -1;
            if (mAllGoodLayType == 0) {
                // Switching to grid: the manager being replaced is the LinearLayoutManager from
                // list mode, so its first visible position is read before it goes.
                if (manager != null && manager instanceof LinearLayoutManager)
                    firstPosition = ((LinearLayoutManager)manager).findFirstVisibleItemPosition();
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                mAllGoodRv.setLayoutManager(layoutManager);
            } else {
                // Switching to list; GridLayoutManager extends LinearLayoutManager, so the same
                // findFirstVisibleItemPosition call applies.
                if (manager instanceof GridLayoutManager)
                    firstPosition = ((GridLayoutManager)manager).findFirstVisibleItemPosition();
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                mAllGoodRv.setLayoutManager(layoutManager);
            }
            // Safe to dereference because mAllGoodWrapAdapter is created together with
            // mAllGoodAdapter, which was checked above.
            mAllGoodWrapAdapter.notifyDataChanged(mAllGoodRv);
            // The bound allows one row past the goods, where the footer sits: with 10 goods,
            // positions 0 to 10 are restored, and -1 from an empty list is skipped.
            if (firstPosition >= 0 && firstPosition < mAllGoodList.size() + 1) {
                mAllGoodRv.scrollToPosition(firstPosition);
            }
        }
    }

    /**
     * Switches the visible tab: tells mParentSv the new child, clears the old grid tab's overlay,
     * restores the old tab's text, icon and visibility, then shows the new tab and starts its
     * first load if it has no data. Tab 0 sets up the WebView once, 1 loads all goods if empty, 2
     * and 3 go through setGridView.
     */
    private void setCurLayShowOrHidden(int position) {
        // Selecting the tab already shown does nothing, so repeated taps don't refetch.
        if (position == mCurShowPosition) {
            return;
        }
        mParentSv.setCurChildTemp(position);
        // Runs while mCurShowPosition still holds the old tab, so it hides that tab's
        // empty/loading overlay when it is 2 or 3.
        showOrHiddenNullProBar(false, false);
        // On the first call mCurShowPosition is -1 and no case matches.
        switch (mCurShowPosition) {
            case 0:
                mIndexTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mIndexIv.setImageResource(R.drawable.ic_store_index_nomal);
                mIndexWbLay.setVisibility(View.GONE);
                mIndexWv.clearFocus();
                break;
            case 1:
                mAllTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mAllIv.setImageResource(R.drawable.ic_store_all_nomal);
                mAllGoodHeaderLay.setVisibility(View.GONE);
                mAllGoodRv.setVisibility(View.GONE);
                mAllGoodRv.clearFocus();
                break;
            case 2:
                mTuijianTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mTuijianIv.setImageResource(R.drawable.ic_store_tuijian_nomal);
                mHotGv.setVisibility(View.GONE);
                mHotGv.clearFocus();
                break;
            case 3:
                mNewTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mNewIv.setImageResource(R.drawable.ic_store_new_nomal);
                mNewGv.setVisibility(View.GONE);
                mNewGv.clearFocus();
                break;
        }
        switch (position) {
            case 0:
                mIndexTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mIndexIv.setImageResource(R.drawable.ic_store_index_checked);
                mIndexWbLay.setVisibility(View.VISIBLE);
                mIndexWv.requestFocus();
                initIndexWeb();
                break;
            case 1:
                mAllTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mAllIv.setImageResource(R.drawable.ic_store_all_checked);
                mAllGoodHeaderLay.setVisibility(View.VISIBLE);
                mAllGoodRv.setVisibility(View.VISIBLE);
                mAllGoodRv.requestFocus();
                loadAllGoodContent();
                break;
            case 2:
                mTuijianTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mTuijianIv.setImageResource(R.drawable.ic_store_tuijian_checked);
                mHotGv.setVisibility(View.VISIBLE);
                mHotGv.requestFocus();
                setGridView(0);
                break;
            case 3:
                mNewTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mNewIv.setImageResource(R.drawable.ic_store_new_checked);
                mNewGv.setVisibility(View.VISIBLE);
                mNewGv.requestFocus();
                setGridView(1);
                break;
        }
        // Assigned last so the deselect switch above saw the previous tab; request callbacks that
        // arrive later read this new value.
        mCurShowPosition = position;
    }

    /**
     * Fetches only when the list is empty; coming back to the tab keeps the pages already loaded
     * and the current page counter.
     */
    private void loadAllGoodContent() {
        if (mAllGoodList.size() == 0) {
            getStoreAllGoodList();
        }
    }

    /**
     * Configures the index WebView and loads the store page the first time tab 0 is shown; later
     * calls return at once. JavaScript is enabled and the cache mode is LOAD_NO_CACHE, so every
     * load goes to the network.
     */
    @SuppressLint("NewApi")
    private void initIndexWeb() {
        if (!mIsInitWeb) {
            mIsInitWeb = true;
            WebSettings settings = mIndexWv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // On API 16 and below these three named JavaScript interfaces are removed before
            // anything loads.
            if (Build.VERSION.SDK_INT <= 16) {
                mIndexWv.removeJavascriptInterface("searchBoxJavaBridge_");
                mIndexWv.removeJavascriptInterface("accessibility");
                mIndexWv.removeJavascriptInterface("accessibilityTraversal");
            }
            // The chrome client is built with the name "appJs" and HostJsScope, which it passes
            // straight to InjectedChromeClient.
            mIndexWv.setWebChromeClient(new MyWebChromeClient("appJs", HostJsScope.class));
            mIndexWv.setWebViewClient(new MyWebViewClient());
            mIndexWv.setDownloadListener(new MyDownLoadListener());
            // The page address takes mStoreId and the platform name in its two %s slots and goes
            // through StringUtil.convertHtmlUrl before loading.
            mIndexWv.loadUrl(StringUtil.convertHtmlUrl(String.format("http://m.shop.example/index.php/store/tview/%s/%s", mStoreId, "android")));
        }
    }

    /*
     * 弹出右上角更多菜单 popupwindow
     */
    private void showMoreMenuPopup() {
        // The popup, its item listeners and mMsgTipsIv are created once; later calls only refresh
        // the badge and show it again.
        if (mMenuPopup == null) {
            mPopupWidth = Util.dip2px(context, 110);
            View mPopupView = getLayoutInflater().inflate(R.layout.popup_menu_more, null);
            mMenuPopup = new PopupWindow(mPopupView, mPopupWidth,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenuPopup.setOutsideTouchable(true);
            mMenuPopup.setBackgroundDrawable(new BitmapDrawable());
            RelativeLayout shareLay = mPopupView.findViewById(R.id.popup_menu_more_share_lay);
            RelativeLayout chatLay  = mPopupView.findViewById(R.id.popup_menu_more_chat_lay);
            RelativeLayout searchItemLay = mPopupView.findViewById(R.id.popup_menu_more_search_lay);
            RelativeLayout mailLay = mPopupView.findViewById(R.id.popup_menu_more_mail_lay);
            RelativeLayout dongtaiLay = mPopupView.findViewById(R.id.popup_menu_more_dongtai_lay);
            mMsgTipsIv  = mPopupView.findViewById(R.id.popup_menu_more_chat_tips_iv);

            shareLay.setOnClickListener(new ViewClickListener());
            chatLay.setOnClickListener(new ViewClickListener());
            searchItemLay.setOnClickListener(new ViewClickListener());
            mailLay.setOnClickListener(new ViewClickListener());
            dongtaiLay.setOnClickListener(new ViewClickListener());
        }
        // Refreshed on every open, after mMsgTipsIv exists, so the popup badge matches the title
        // bar badge.
        changeMessageTipsState();
        // The x offset puts the popup's right edge at the screen edge: a 1080 px screen and a 330
        // px popup start it 750 px from the left, below mTopMainLay.
        mMenuPopup.showAsDropDown(mTopMainLay, mScreenWidth - mPopupWidth, 0);
    }

    /**
     * Starts closing whichever bottom panel is open and returns false. Returns true when there is
     * nothing to close: overlay hidden, no panel visible, or an animation running. Callers treat
     * true as leave to go on with their own action.
     */
    private boolean hideAllBottomPopup() {
        // During an animation it reports true, so back and the customer option proceed without
        // waiting for the panel.
        if (mIsLoadingAnim)
            return true;
        if (mBotMenuLay.getVisibility() == View.VISIBLE) {
            if (mBotMenuCateLay.getVisibility() == View.VISIBLE) {
                showCateMenuPopup(false);
            } else if (mBotMenuHotLay.getVisibility() == View.VISIBLE) {
                showHotMenuPopup(false);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the category panel with slide animations. Showing makes the overlay and panel
     * visible before the in animation; hiding keeps both visible until the out animation ends and
     * only then sets them GONE. mIsLoadingAnim is true from animation start to end.
     */
    private void showCateMenuPopup(boolean isShow) {
        DialogUtil.showLogE("testCateShow", "show=" + isShow);
        if (isShow) {
            mBotMenuLay.setVisibility(View.VISIBLE);
            mBotMenuCateLay.setVisibility(View.VISIBLE);
            // Size, adapter and item listener are set once, so the height cap is decided by the
            // list size at the first open; later opens reuse them.
            if (mBotAdapterCate == null) {
                // Panel width is 40% of the screen, for example 432 px on a 1080 px screen.
                mBotMenuCateLay.getLayoutParams().width = (int)(0.4 * mScreenWidth);
                if (mCategoryList.size() > BOT_MAX_ITEM_COUNT) {
                    mBotMenuCateLay.getLayoutParams().height = Util.dip2px(context, BOT_ITEM_HEIGHT) * BOT_MAX_ITEM_COUNT + Util.dip2px(context, 5);
                }
                ListView listView = findViewById(R.id.store_details_pop_cate_listview);
                mBotAdapterCate = new AdapterStoreDetailsBotCate(context, mCategoryList);
                listView.setAdapter(mBotAdapterCate);
                // Closes the panel and opens store search for the tapped category, passing the
                // store id and the whole category list.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showCateMenuPopup(false);
                        Intent intent = new Intent();
                        intent.setClass(context, ActivitySearchByStore.class);
                        intent.putExtra("categorycatid", mCategoryList.get(position).getStc_id());
                        intent.putExtra("storeid", mStoreId);
                        intent.putExtra("categoryguige", (Serializable) mCategoryList);
                        startActivity(intent);
                    }
                });
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_self_in_bot_top);
            mBotMenuCateLay.startAnimation(animation);
            // The same listener on both branches keeps mIsLoadingAnim in step with the running
            // animation.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim =  true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsLoadingAnim =  false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_self_out_top_bot);
            mBotMenuCateLay.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim =  true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsLoadingAnim =  false;
                    // The overlay goes GONE only after the panel has finished sliding out.
                    mBotMenuLay.setVisibility(View.GONE);
                    mBotMenuCateLay.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Same show, hide and animation handling as showCateMenuPopup, for the activity panel, which
     * is also pushed right by a left margin.
     */
    private void showHotMenuPopup(boolean isShow) {
        if (isShow) {
            mBotMenuLay.setVisibility(View.VISIBLE);
            mBotMenuHotLay.setVisibility(View.VISIBLE);
            if (mBotAdapterHot == null) {
                mBotMenuHotLay.getLayoutParams().width = (int)(0.4 * mScreenWidth);
                ((ViewGroup.MarginLayoutParams)mBotMenuHotLay.getLayoutParams()).leftMargin = (mScreenWidth - 2 * Util.dip2px(context, 14)) / 3 + Util.dip2px(context, 14);
                if (mHotActiList.size() > BOT_MAX_ITEM_COUNT) {
                    mBotMenuHotLay.getLayoutParams().height = Util.dip2px(context, BOT_ITEM_HEIGHT) * BOT_MAX_ITEM_COUNT + Util.dip2px(context, 5);
                }
                ListView listView = findViewById(R.id.store_details_pop_hot_listview);
                mBotAdapterHot = new AdapterStoreDetailsBotHot(context, mHotActiList);
                listView.setAdapter(mBotAdapterHot);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showHotMenuPopup(false);
                        StoreHotActiBean.StoreHotActi selectedActi = mHotActiList.get(position);
                        if (selectedActi != null) {
                            String redirectUrl = selectedActi.getRedirect_url();
                            // The redirect prefix picks the target: "spc:" strips the prefix and
                            // builds a web address from the rest through RequestHelper, "goods:"
                            // passes the rest as goodid, and values starting with "http" open as a
                            // web page. Anything else only closes the panel. For example
                            // "goods:123" routes with goodid=123.
                            if (redirectUrl.startsWith("spc:")) {
                                String zhuanId = redirectUrl.replace("spc:", "");
                                String webHref = RequestHelper.getZhuantiHref(zhuanId);
                                String webTitle = selectedActi.getTitle();
                                // An empty title is replaced by a fixed default for webtitle,
                                // while webdest always carries the raw title.
                                String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/showWeb", "webtitle=" + ("".equals(webTitle) ? "专题" : webTitle), "webhref=" + webHref, "webdest=" + webTitle);
                                Router.startActivity(context, schemeUrl);
                            } else if (redirectUrl.startsWith("goods:")) {
                                String webHref = redirectUrl.replace("goods:", "");
                                String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails", "goodid=" + webHref);
                                Router.startActivity(context, schemeUrl);
                            } else if (redirectUrl.startsWith("http")) {
                                String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/showWeb", "webtitle=" + selectedActi.getTitle(), "webhref=" + redirectUrl);
                                Router.startActivity(context, schemeUrl);
                            }
                        }
                    }
                });
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_self_in_bot_top);
            mBotMenuHotLay.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim =  true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsLoadingAnim =  false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_self_out_top_bot);
            mBotMenuHotLay.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim =  true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsLoadingAnim =  false;
                    mBotMenuLay.setVisibility(View.GONE);
                    mBotMenuHotLay.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Opens the category page with the loaded category list and store id; both callers make sure
     * the list was fetched first.
     */
    private void toStoreGoodCateList() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityStoreCategory.class);
        intent.putExtra("categoryguige", (Serializable)mCategoryList);
        intent.putExtra("storeid", mStoreId);
        startActivity(intent);
    }

    /*
     * 判断其中的GridView应该加载数据
     */
    private void setGridView(int position) {
        // 0 selects mHotGv and any other value mNewGv; each is fetched from page 1 only when its
        // list is empty, so switching back keeps loaded pages.
        if (position == 0) {
            if (mHotGoodList.size() == 0) {
                mCurPage = 1;
                mIsMore  = true;
                getStoreHotGoodList();
            }
        } else {
            if (mLatestGoodList.size() == 0) {
                mLatestCurPage = 1;
                mLatestIsMore  = true;
                getStoreLatestGoodList();
            }
        }
    }

    /*
     * 设置店铺详情信息
     */
    private void updateStoreDetails(StoreInfo storeInfo) {
        // Name, logo URL and member id are kept in fields because share and chat read them later.
        storeName = storeInfo.getStore_name();
        storeImgUrl = storeInfo.getStore_label();
        storeMemberId = storeInfo.getMember_id();
        String bgImg = storeInfo.getStore_banner();

        mStoreNameTv.setText(StringUtil.convertNull(storeName));
        mIsFav = storeInfo.getFav_state();
        // Util.convertString2Count turns the collect count into the number that follow and
        // unfollow adjust by one.
        mFocusCount = Util.convertString2Count(storeInfo.getStore_collect());
        String tips = storeInfo.getStore_type();
        // The type label is made visible only for non-empty text; otherwise its visibility from
        // the layout stays.
        if (!"".equals(tips)) {
            mStoreTipsTv.setVisibility(View.VISIBLE);
            mStoreTipsTv.setText(tips);
        }
        setFocusTvStyle();
        //获取bitmap
        new GetImageTask().execute(storeImgUrl);
        // Logo and banner download on background threads; each task falls back to a default
        // drawable if the download returns null.
        new GetImageBannerTask().execute(bgImg);

        // Tab 0 is first selected here, so the index WebView starts loading only after store info
        // has arrived.
        setCurLayShowOrHidden(0);
    }

    /**
     * Redraws the fans count and the follow button from mFocusCount and mIsFav; called after every
     * change to either.
     */
    private void setFocusTvStyle() {
        mFocusCountTv.setText(Util.convertSubscriptionCount( "" + mFocusCount, false) + "人");
        mFocusTopLay.setBackgroundDrawable(getResources().getDrawable(mIsFav ? R.drawable.bg_store_details_focus_top_focused : R.drawable.bg_store_details_focus_top));
        mFocusTopIv.setImageDrawable(getResources().getDrawable(mIsFav ? R.drawable.bg_store_details_focus_main : R.drawable.bg_store_details_focus_white));
        mFocusTopTv.setText(mIsFav ? "已关注" : "关注");
        mFocusTopTv.setTextColor(getResources().getColor(mIsFav ? R.color.color_titlebar_maincolor : R.color.color_white));
    }

    /*
     * 收藏店铺
     */
    private void subFavStore() {
        // Only fav_id and fav_type are in the map when getCheckSign runs; method and sign are
        // added afterwards and are not part of what it sees.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("fav_id", mStoreId);
        paramMap.put("fav_type", "store");
        String sign  = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.member.fav");
        paramMap.put("sign", sign);
        // Sent with the user's auth under tag "favStore", which onDestroy cancels.
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "favStore",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        // Success sets mIsFav and adds one to the local count rather than
                        // reloading store info.
                        if (NetUtil.isReturnOk(response)) {
                            mIsFav = true;
                            mFocusCount++;
                            setFocusTvStyle();
                            DialogUtil.showToastShort(context, "关注成功！");
                        } else {
                            // A server message, when it parses and is non-empty, replaces the
                            // default failure toast.
                            if (NetUtil.isReturnMessage(response)) {
                                Gson gson = AppConfigUtil.getParseGson();
                                String message = "收藏失败！";
                                try {
                                    message = gson.fromJson(response, ResultBean.class).message;
                                    if ("".equals(StringUtil.convertNull(message)))
                                        message = "收藏失败！";
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                DialogUtil.showToastShort(context, message);
                            } else if (NetUtil.isReturnAutherOverTime(response)) {
                                // An expired login clears the saved auth key to an empty string,
                                // which the fans tap treats as signed out, so the next tap goes to
                                // login.
                                ShareUtils.saveUserAuthkey(context, "");
                                DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                            } else {
                                DialogUtil.showToastShort(context, "收藏失败！");
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
                    }
                });
    }

    /**
     * Unfollow counterpart of subFavStore: only fav_id is signed, success clears mIsFav and
     * subtracts one, and failures show a dialog instead of a toast, using the server message when
     * present and non-empty.
     */
    private void cancelFavStore() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("fav_id", mStoreId);
        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.member.cancel_fav_store");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "cancelfavstore",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            mIsFav = false;
                            mFocusCount--;
                            setFocusTvStyle();
                            DialogUtil.showToastShort(context, "取消成功！");
                        } else if (NetUtil.isReturnAutherOverTime(response)) {
                            ShareUtils.saveUserAuthkey(context, "");
                            DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        } else {
                            String message = "";
                            if (NetUtil.isReturnMessage(response)) {
                                Gson gson = AppConfigUtil.getParseGson();
                                try {
                                    message = gson.fromJson(response, ResultBean.class).message;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if ("".equals(StringUtil.convertNull(message))) {
                                    message = "取消失败！";
                                }
                            } else {
                                message = "取消失败！";
                            }
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
                    }
                });
    }

    /*
     * 获取店铺详情信息
     */
    private void getStoreInfo() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        // Only store_id is signed; method and sign are added after, as in the other requests.
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.store.get_store_info");
        paramMap.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "getstoreinfo",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        // The startup loading dialog is hidden first, whatever the outcome.
                        DialogUtil.hideProgress(mDialog);
                        // Each failing branch below, including an ok response with no result or
                        // bad JSON, shows a dialog whose button finishes the activity.
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                StoreInfoBean bean = gson.fromJson(response, StoreInfoBean.class);
                                StoreInfo storeInfo = bean.result;
                                if (storeInfo != null) {
                                    updateStoreDetails(storeInfo);
                                } else {
                                    DialogUtil.showCustomViewDialog(context, "温馨提示!", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                DialogUtil.showCustomViewDialog(context, "温馨提示!", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        } else if (NetUtil.isReturnMessage(response)) {
                            String message = "";
                            try {
                                message = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class).message;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.showCustomViewDialog(context, "温馨提示!", "".equals(StringUtil.convertNull(message)) ? "获取信息失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            DialogUtil.showCustomViewDialog(context, "温馨提示!", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        // A network error only hides the dialog; the header stays empty and no tab
                        // is selected, because tab selection happens in updateStoreDetails.
                        DialogUtil.hideProgress(mDialog);
                    }
                });
    }

    /**
     * Fetches the category tree. With isIntent false it only fills mCategoryList at startup; with
     * true it owns the loading dialog and opens the category page once a non-null list arrives. A
     * failed or unparsable response just hides the dialog in the true case.
     */
    private void getStoreCategory(final boolean isIntent) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.shop.get_cat_tree");
        paramMap.put("sign", sign);
        RequestManager.RequestHttpPostString(context, paramMap,
                "getstorecategory", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (isIntent)
                            DialogUtil.hideProgress(mDialog);
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                StoreCategoryRootBean bean = gson.fromJson(response, StoreCategoryRootBean.class);
                                List<StoreCategoryRoot> infoList = bean.result;
                                if (infoList != null) {
                                    // The list object is kept and only its contents replaced.
                                    mCategoryList.clear();
                                    mCategoryList.addAll(infoList);
                                    if (isIntent) {
                                        toStoreGoodCateList();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        if (isIntent)
                            DialogUtil.hideProgress(mDialog);
                    }
                });
    }

    /**
     * Same request and tag as getStoreCategory but for the bottom panel: with isShowMenu true it
     * hides the dialog and opens the panel when any category exists, otherwise it shows a
     * no-category toast, also on network error.
     */
    private void getStoreCategoryList(final boolean isShowMenu) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.shop.get_cat_tree");
        paramMap.put("sign", sign);
        RequestManager.RequestHttpPostString(context, paramMap,
                "getstorecategory", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                StoreCategoryRootBean bean = gson.fromJson(response, StoreCategoryRootBean.class);
                                List<StoreCategoryRoot> infoList = bean.result;
                                if (infoList != null) {
                                    mCategoryList.clear();
                                    mCategoryList.addAll(infoList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isShowMenu) {
                            DialogUtil.hideProgress(mDialog);
                            if (mCategoryList.size() > 0)
                                showCateMenuPopup(true);
                            else
                                DialogUtil.showToastShort(context, "暂无分类");
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        if (isShowMenu) {
                            DialogUtil.hideProgress(mDialog);
                            DialogUtil.showToastShort(context, "暂无分类");
                        }
                    }
                });
    }

    /**
     * Loads store activities into mHotActiList. With isShowMenu false (startup) failures are
     * silent; with true it hides the dialog and opens the activity panel, or shows a toast when
     * the list is still empty.
     */
    private void getStoreHuodong(final boolean isShowMenu) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.store.get_store_activity");
        paramMap.put("sign", sign);
        RequestManager.RequestHttpPostString(context, paramMap,
                "getstoreactivity", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                StoreHotActiBean bean = AppConfigUtil.getParseGson().fromJson(response, StoreHotActiBean.class);
                                List<StoreHotActiBean.StoreHotActi> infoList = bean.result;
                                if (infoList != null) {
                                    mHotActiList.clear();
                                    mHotActiList.addAll(infoList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isShowMenu) {
                            DialogUtil.hideProgress(mDialog);
                            if (mHotActiList.size() > 0)
                                showHotMenuPopup(true);
                            else
                                DialogUtil.showToastShort(context, "暂无活动");
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        if (isShowMenu) {
                            DialogUtil.hideProgress(mDialog);
                            DialogUtil.showToastShort(context, "暂无活动");
                        }
                    }
                });
    }

    /*
     * 获取推荐商品数据列表
     */
    private void getStoreHotGoodList() {
        // Page 1 hides the grid and shows the loading indicator over the empty area; later pages
        // rely on the footer row instead.
        if (1 == mCurPage) {
            //显示全屏加载视图
            showOrHiddenGv(false, false);
            showOrHiddenNullProBar(false, true);
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        // p is the page being requested; mCurPage moves on only after a non-empty page.
        paramMap.put("p", "" + mCurPage);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.store.get_recommend_goods");
        paramMap.put("sign", sign);

        // Set before sending so TuijianGridViewScrollListener won't start a second request;
        // finishRequestGvLoad(true) clears it on success or error.
        mIsLoading = true;
        RequestManager.RequestHttpPostString(context, paramMap,
                "gethotgood", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                GoodBean goodBean = gson.fromJson(response, GoodBean.class);
                                List<Good> goodList = goodBean.result;
                                if (goodList != null) {
                                    // A page-1 response replaces the list; later pages append.
                                    if (mCurPage == 1)
                                        mHotGoodList.clear();
                                    mHotGoodList.addAll(goodList);
                                    mHotAdapter.notifyDataSetChanged();
                                    // An empty page ends paging: mIsMore goes false and the footer
                                    // shows the end text. With pages of 20, 20 and 0 items,
                                    // mCurPage goes 1, 2, 3 and the third response stops paging
                                    // with it at 3.
                                    if (goodList.size() <= 0) {
                                        //无更多数据
                                        mIsMore = false;
                                        if (mHotGvFooterTv != null)
                                            mHotGvFooterTv.setText("推荐商品看完了，去店铺首页逛逛吧");
                                    } else {
                                        //更多
                                        mCurPage++;
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every outcome, parse failures included, to clear the loading
                        // flag and choose between grid and empty view.
                        finishRequestGvLoad(true);
                    }

                    @Override
                    public void onRequestError(String response) {
                        finishRequestGvLoad(true);
                    }
                });
    }

    /**
     * Requests one page of all goods with the current sort. Page 1 cancels a pending "getAllGood"
     * request, clears the list, refreshes the adapter and footer and shows the loading view, so a
     * sort change starts from an empty list. Each non-empty response appends and advances
     * mAllCurPage.
     */
    private void getStoreAllGoodList() {
        mAllIsLoading = true;
        if (1 == mAllCurPage) {
            RequestManager.cancelRequestTag(context, "getAllGood");
            //显示全屏加载视图
            mAllGoodList.clear();
            if (mAllGoodWrapAdapter != null) {
                mAllGoodWrapAdapter.notifyDataChanged(mAllGoodRv);
            }
            showOrHiddenAllNullProBar(false, true);
            if (mAllGoodFooterTv != null) {
                mAllGoodFooterTv.setText("加载中...");
            }
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        // psort is sent only for types above 0: 1 sends "6", 2 sends "2", 3 sends "3" and 4 sends
        // "4"; type 0 sends none.
        if (mGoodType > 0)
            paramMap.put("psort", 1 == mGoodType ? "6" : (2 == mGoodType ? "2" : (3 == mGoodType ? "3" : "4")));
        paramMap.put("p", "" + mAllCurPage);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.store.get_goods_list");
        paramMap.put("sign", sign);
        RequestManager.RequestHttpPostString(context, paramMap,
                "getAllGood", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                GoodBean goodBean = gson.fromJson(response, GoodBean.class);
                                List<Good> goodList = goodBean.result;
                                if (goodList != null) {
                                    // No clearing here: page 1 already emptied the list before the
                                    // request.
                                    mAllGoodList.addAll(goodList);
                                    if (goodList.size() <= 0) {
                                        //无更多数据
                                        mAllIsMore = false;
                                        if (mAllGoodFooterTv != null)
                                            mAllGoodFooterTv.setText("没有更多了");
                                    } else {
                                        //更多
                                        mAllCurPage++;
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Called on success, failure and parse errors alike; it also builds the
                        // adapter on first use.
                        finishRequestAllGvLoad();
                    }

                    @Override
                    public void onRequestError(String response) {
                        finishRequestAllGvLoad();
                    }
                });
    }

    /**
     * Builds the all-goods adapter when the first request finishes: picks the layout manager for
     * mAllGoodLayType, wraps AdapterStoreIndexAllGood in a HeaderFooterAdapter with a 45 dp footer
     * and attaches it. Later calls only notify the wrapper.
     */
    private void notifyAllGoodAdapter() {
        if (mAllGoodAdapter == null) {
            if (mAllGoodLayType == 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
                mAllGoodRv.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                mAllGoodRv.setLayoutManager(layoutManager);
            }
            mAllGoodAdapter = new AdapterStoreIndexAllGood(context, mAllGoodList);
            mAllGoodWrapAdapter = new HeaderFooterAdapter<>(mAllGoodAdapter);

            // The footer is made once and added to the wrapper; getStoreAllGoodList later changes
            // its text.
            if (mAllGoodFooterTv == null) {
                mAllGoodFooterTv = new TextView(context);
                mAllGoodFooterTv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45)));
                mAllGoodFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
                mAllGoodFooterTv.setGravity(Gravity.CENTER);
                mAllGoodFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                mAllGoodFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                mAllGoodFooterTv.setText("加载中...");
                mAllGoodWrapAdapter.addFooter(mAllGoodFooterTv);
            }
            mAllGoodRv.setAdapter(mAllGoodWrapAdapter);
        } else {
            mAllGoodWrapAdapter.notifyDataChanged(mAllGoodRv);
        }
    }

    /**
     * Refreshes the list, shows the empty text when no goods are loaded, then clears mAllIsLoading
     * so scrolling can request again.
     */
    private void finishRequestAllGvLoad() {
        notifyAllGoodAdapter();
        showOrHiddenAllNullProBar(mAllGoodList.size() == 0, false);
        mAllIsLoading = false;
    }

    /**
     * Ends a grid request: clears the loading flag of the mHotGv list (true) or the mNewGv list
     * (false), then passes that list's emptiness to the two helpers, which act on whichever grid
     * tab is current.
     */
    private void finishRequestGvLoad(boolean isHot) {
        if (isHot)
            mIsLoading = false;
        else
            mLatestIsLoading = false;
        boolean isEmpty = isHot ? mHotGoodList.size() == 0 : mLatestGoodList.size() == 0;
        showOrHiddenGv(isHot && !isEmpty, !isHot && !isEmpty);
        showOrHiddenNullProBar(isEmpty, false);
    }

    /**
     * Touches only the current tab's grid: tab 2 follows isHotShow, tab 3 isNewShow, and tabs 0
     * and 1 are left alone.
     */
    private void showOrHiddenGv(boolean isHotShow, boolean isNewShow) {
        switch (mCurShowPosition) {
            case 2:
                if (isHotShow)
                    mHotGv.setVisibility(View.VISIBLE);
                else
                    mHotGv.setVisibility(View.GONE);
                break;
            case 3:
                if (isNewShow)
                    mNewGv.setVisibility(View.VISIBLE);
                else
                    mNewGv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Overlay for grid tabs 2 and 3: visible when either flag is set, with the text for empty and
     * the progress bar for loading; other tabs are ignored. Visibility is written only when it
     * differs.
     */
    private void showOrHiddenNullProBar(boolean showNull, boolean showLoading) {
        switch (mCurShowPosition) {
            case 2:
            case 3:
                mNullLay.setVisibility((showNull || showLoading) ? View.VISIBLE : View.GONE);
                if (showNull && mNullTv.getVisibility() != View.VISIBLE) {
                    mNullTv.setVisibility(View.VISIBLE);
                } else if (!showNull && mNullTv.getVisibility() != View.GONE) {
                    mNullTv.setVisibility(View.GONE);
                }
                if (showLoading && mLoadingBar.getVisibility() != View.VISIBLE) {
                    mLoadingBar.setVisibility(View.VISIBLE);
                } else if (!showLoading && mLoadingBar.getVisibility() != View.GONE) {
                    mLoadingBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Same as showOrHiddenNullProBar for the all-goods overlay, acting only while tab 1 is
     * current.
     */
    private void showOrHiddenAllNullProBar(boolean showNull, boolean showLoading) {
        switch (mCurShowPosition) {
            case 1:
                mAllGoodLoadingLay.setVisibility((showNull || showLoading) ? View.VISIBLE : View.GONE);
                if (showNull && mAllGoodNullTv.getVisibility() != View.VISIBLE) {
                    mAllGoodNullTv.setVisibility(View.VISIBLE);
                } else if (!showNull && mAllGoodNullTv.getVisibility() != View.GONE) {
                    mAllGoodNullTv.setVisibility(View.GONE);
                }
                if (showLoading && mAllGoodLoadPb.getVisibility() != View.VISIBLE) {
                    mAllGoodLoadPb.setVisibility(View.VISIBLE);
                } else if (!showLoading && mAllGoodLoadPb.getVisibility() != View.GONE) {
                    mAllGoodLoadPb.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*
     * 获取最新商品数据列表
     */
    private void getStoreLatestGoodList() {
        // Same page-1 loading view as the mHotGv request, for mNewGv.
        if (1 == mLatestCurPage) {
            //显示全屏加载视图
            showOrHiddenGv(false, false);
            showOrHiddenNullProBar(false, true);
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("store_id", mStoreId);
        // Fixed psort "2", the same value the all-goods tab sends for type 2.
        paramMap.put("psort", "2");
        paramMap.put("p", "" + mLatestCurPage);
        String sign     = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.store.get_goods_list");
        paramMap.put("sign", sign);
        // Pending requests under the "gethotgood" tag are cancelled before this one starts.
        RequestManager.cancelRequestTag(context, "gethotgood");
        // Cleared by finishRequestGvLoad(false) in both callbacks.
        mLatestIsLoading = true;
        RequestManager.RequestHttpPostString(context, paramMap,
                "getlatestgood", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                GoodBean goodBean = gson.fromJson(response, GoodBean.class);
                                List<Good> goodList = goodBean.result;
                                if (goodList != null) {
                                    if (mLatestCurPage == 1)
                                        mLatestGoodList.clear();
                                    mLatestGoodList.addAll(goodList);
                                    mLatestAdapter.notifyDataSetChanged();
                                    if (goodList.size() <= 0) {
                                        //无更多数据
                                        mLatestIsMore = false;
                                        if (mNewGvFooterTv != null)
                                            mNewGvFooterTv.setText("新品看完了，去店铺首页逛逛吧");
                                    } else {
                                        //更多
                                        mLatestIsMore  = true;
                                        mLatestCurPage++;
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        finishRequestGvLoad(false);
                    }

                    @Override
                    public void onRequestError(String response) {
                        finishRequestGvLoad(false);
                    }
                });
    }

    /**
     * Redeems the voucher with the given id for the signed-in user, showing the shared loading
     * dialog meanwhile. On an ok response the result field picks the dialog text; a message
     * response shows the server text, or the default when empty; anything else shows the default
     * failure text.
     */
    private void getDuihuanResult(final String voucherId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("voucher_t_id", voucherId);
        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.voucher.get_voucher");
        paramMap.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "lingquan",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        DialogUtil.hideProgress(mDialog);
                        if (NetUtil.isReturnOk(response)) {
                            try {
                                Gson gson = AppConfigUtil.getParseGson();
                                ResultBean bean = gson.fromJson(response, ResultBean.class);
                                String tips = "领取失败！";
                                if (bean != null) {
                                    String result = bean.result;
                                    // Results "0" to "5" each map to a fixed message; for example
                                    // "4" matches the fourth comparison after 0 to 3, while "9"
                                    // matches none and keeps the initial failure text.
                                    if ("0".equals(result)) {
                                        tips = "领取成功！";
                                    } else if ("1".equals(result)) {
                                        tips = "请重新登录！";
                                    } else if ("2".equals(result)) {
                                        tips = "代金券信息错误！";
                                    } else if ("3".equals(result)) {
                                        tips = "代金券领取失败，不可以领取自己店铺的代金券！";
                                    } else if ("4".equals(result)) {
                                        tips = "代金券领取失败，已达到最大领取张数！";
                                    } else if ("5".equals(result)) {
                                        tips = "代金券领取失败，积分不足！";
                                    }
                                    DialogUtil.showCustomViewDialog(context, "温馨提示！", tips, null, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "领取失败！", null, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                DialogUtil.showCustomViewDialog(context, "温馨提示！", "领取失败！", null, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else if (NetUtil.isReturnMessage(response)){
                            Gson gson = AppConfigUtil.getParseGson();
                            String message = "领取失败！";
                            try {
                                message = gson.fromJson(response, ResultBean.class).message;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(message)) ? "领取失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "领取失败！", null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.hideProgress(mDialog);
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Sizes the tab content to fill the screen between the title and tab bars and the bottom bar,
     * and tells each scrolling child how much height sits above it. Runs from screenChanged and
     * recomputes only when the measured screen height differs from the last one.
     */
    private void initDisplayConfig(){
        int measuredHeight = com.example.lib.util.ResourceUtil.getScreenHeight(context);
        if (measuredHeight != mScreenHeight){
            mScreenHeight = measuredHeight;
            // The status bar height is cached through ShareUtils; with nothing cached,
            // Util.getStatusBarHeight is tried and, if not positive, the top of the window's
            // visible frame is used; either value is stored.
            if (ShareUtils.getDisplayStatusHeight(context) <= 0) {
                int h = Util.getStatusBarHeight(this);
                if (h <= 0) {
                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    h = frame.top;
                    ShareUtils.setDisplayStatusHeight(context, h);
                } else {
                    ShareUtils.setDisplayStatusHeight(context, h);
                }
            }
            int topCircleHeight = mGroupLay.getMeasuredHeight();
            int topConfigHeight = ShareUtils.getDisplayStatusHeight(context);
            int titleBarHeight  = (int)getResources().getDimension(R.dimen.titlebar_height);
            int bottomBarHeight = (int)getResources().getDimension(R.dimen.bottombar_height);
            //拦截高度
            int mInterceptHeight = topConfigHeight + titleBarHeight + topCircleHeight;
            //内部滑动区域高度
            int maxHeight = measuredHeight - mInterceptHeight - bottomBarHeight;
            // mInterceptHeight is status bar + title bar + mGroupLay height and maxHeight is the
            // screen minus that and the bottom bar: with 1920, 72, 144, 120 and 150 px, intercept
            // is 336 and maxHeight 1434. mParentMaxScrollY is banner height minus status and title
            // bars, e.g. 540 - 72 - 144 = 324.
            mParentMaxScrollY = mStoreHeaderBgIv.getMeasuredHeight() - topConfigHeight - titleBarHeight;
            mIndexWbLay.getLayoutParams().height = maxHeight;
            mIndexWv.getLayoutParams().height = maxHeight;
            // The all-goods list and its overlay are 40 dp shorter, and the list's intercept
            // height is 40 dp larger to match.
            mAllGoodRv.getLayoutParams().height = maxHeight - Util.dip2px(context, 40);
            mAllGoodLoadingLay.getLayoutParams().height = maxHeight - Util.dip2px(context, 40);
            mHotGv.getLayoutParams().height   = maxHeight;
            mNewGv.getLayoutParams().height   = maxHeight;
            mNullLay.getLayoutParams().height = maxHeight;
            mParentSv.setInterceptHeight(mInterceptHeight);
            mIndexWv.setInterceptHeight(mInterceptHeight);
            mAllGoodRv.setInterceptHeight(Util.dip2px(context, 40) + mInterceptHeight);
            mHotGv.setInterceptHeight(mInterceptHeight);
            mNewGv.setInterceptHeight(mInterceptHeight);
            DialogUtil.showLogI("storeDetailsConfig", "mScreenHeight=" + measuredHeight + ",mParentSv=" + mParentSv.getHeight() + ",mParentSv=" + mParentSv.getMeasuredHeight() + ",gridHeight=" + maxHeight + ",mInterceptHeight=" + mInterceptHeight);
            // Only the current tab's views get requestLayout here; hidden tabs pick up their new
            // heights when they become visible and are laid out.
            switch (mCurShowPosition) {
                case 0:
                    mIndexWv.requestLayout();
                    break;
                case 1:
                    mAllGoodRv.requestLayout();
                    mAllGoodLoadingLay.requestLayout();
                    break;
                case 2:
                    mHotGv.requestLayout();
                    mNullLay.requestLayout();
                    break;
                case 3:
                    mNewGv.requestLayout();
                    mNullLay.requestLayout();
                    break;
            }
        }
    }

    /**
     * Shows or hides both unread badges from ShareUtil.isHasRongNewMessage; mMsgTipsIv is null
     * until the more popup is first built, hence the null checks.
     */
    private void changeMessageTipsState() {
        if (ShareUtil.isHasRongNewMessage()) {
            if (mTitleMsgTipsIv.getVisibility() != View.VISIBLE) {
                mTitleMsgTipsIv.setVisibility(View.VISIBLE);
            }
            if (mMsgTipsIv != null && mMsgTipsIv.getVisibility() != View.VISIBLE)
                mMsgTipsIv.setVisibility(View.VISIBLE);
        } else {
            if (mTitleMsgTipsIv.getVisibility() != View.GONE) {
                mTitleMsgTipsIv.setVisibility(View.GONE);
            }
            if (mMsgTipsIv != null && mMsgTipsIv.getVisibility() != View.GONE)
                mMsgTipsIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen comes back to the foreground.
        changeMessageTipsState();
        // MobclickAgent.onResume here and onPause below bracket each visible period for the
        // analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Share callback whose handlers are empty; results are not shown to the user.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Built on the first share-board tap and reused for every later share from this screen.
     */
    private UMImage image;
    private UMWeb umWeb;
    /**
     * Runs when a platform is picked on the share board: builds the image and web object once,
     * then shares the store page link to that platform.
     */
    private ShareBoardlistener    shareBoardlistener     = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            String shareUrl = "http://m.shop.example/index.php/store/view/" + mStoreId;
            if (image == null) {
                // A logo URL containing a dot is used as a remote image; otherwise the launcher
                // icon is decoded from resources.
                if (storeImgUrl != null && storeImgUrl.contains(".")) {
                    image = new UMImage(getApplicationContext(), storeImgUrl);
                } else {
                    image = new UMImage(getApplicationContext(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                }
            }
            String storeTitle = StringUtil.convertNull(storeName);
            // An empty store name falls back to the app name for title and description.
            if ("".equals(storeTitle))
                storeTitle = getResources().getString(R.string.app_name);
            if (umWeb == null) {
                umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(storeTitle);//标题
                umWeb.setDescription(storeTitle);
                umWeb.setThumb(image);
            }
            new ShareAction(context).setPlatform(share_media).setCallback(umShareListener)
                    .withMedia(umWeb)
                    .share();
        }

    };

    /**
     * Opens the share board with the platforms and config from AppConfigUtil; sharing itself
     * happens in shareBoardlistener.
     */
    private void showShared() {
        new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(AppConfigUtil.getShareConfig());
    }

    /**
     * Floor 1 selects tab 2 and floor 2 selects tab 3; other floor ids and null events are
     * ignored. MAIN thread mode lets it touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStoreFloorToMore(BusEvent.StoreIndexFloorEvent event) {
        if (event != null) {
            int floorId = event.getFloorId();
            if (1 == floorId) {
                setCurLayShowOrHidden(2);
            } else if (2 == floorId) {
                setCurLayShowOrHidden(3);
            }
        }
    }

    /**
     * Opens good details for the event's good id, flagged with isfromstore; empty or null ids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intentToGoodDetails(BusEvent.StoreHtmlGoodEvent event) {
        if (event != null) {
            String strGoodId = event.getGoodId();
            if (!"".equals(StringUtil.convertNull(strGoodId))) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodDetails.class);
                intent.putExtra("goodid", strGoodId);
                intent.putExtra("isfromstore", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Without a saved auth key the id is kept in mQuanId and login starts with request 1002, which
     * onActivityResult completes; otherwise the voucher is redeemed at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intentToVoucher(BusEvent.StoreHtmlVoucherEvent event) {
        if (event != null) {
            String voucherId = StringUtil.convertNull(event.getVoucherId());
            if (!"".equals(voucherId)) {
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    mQuanId = voucherId;
                    IntentUtil.intentToLoginForResult(context, 1002);
                } else {
                    getDuihuanResult(voucherId);
                }
            }
        }
    }

    /**
     * Downloads the logo with NetUtil.getHttpBitmap on a background thread; onPostExecute runs on
     * the main thread and sets the bitmap, or a default image when it is null.
     */
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return NetUtil.getHttpBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null)
                mStoreIv.setImageBitmap(bitmap);
            else
                mStoreIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_sjrz_defaultimg));
        }

    }

    /**
     * Same as GetImageTask for the header banner, with a color drawable as fallback.
     */
    private class GetImageBannerTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return NetUtil.getHttpBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null)
                mStoreHeaderBgIv.setImageBitmap(bitmap);
            else
                mStoreHeaderBgIv.setImageDrawable(getResources().getDrawable(R.drawable.drawable_maincolor));
        }

    }
    /* 推荐商品滑滚动事件监听 */
    private class TuijianGridViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Requests the next mHotGv page when the last item is on screen, no request is running and
         * more pages remain: first 10 plus 6 visible of 16 gives 16 == 16 and starts a load, while
         * a total of 0 never does.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && !mIsLoading && mIsMore) {
                getStoreHotGoodList();
            }
        }
    }

    /* 全部商品列表滑滚动事件监听 */
    private class AllGridViewScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Pages all goods only while scrolling down (dy > 0), with more than 4 goods loaded and
         * ViewUtil.isRecycleView2Bottom reporting the bottom.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!mAllIsLoading && mAllIsMore && mAllGoodList.size() > 4) {
                if (dy > 0) {
                    if (ViewUtil.isRecycleView2Bottom(mAllGoodRv)) {
                        getStoreAllGoodList();
                    }
                }
            }
        }
    }

    /* 上新商品列表滑滚动事件监听 */
    private class GridViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * Same rule as the mHotGv listener, using mLatestIsLoading and mLatestIsMore for mNewGv.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount) && !mLatestIsLoading && mLatestIsMore) {
                getStoreLatestGoodList();
            }
        }
    }

    /**
     * One click handler for the screen, the more popup items and the bottom options, dispatching
     * on view id.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.store_details_index_lay) {
                setCurLayShowOrHidden(0);
            } else if (viewId == R.id.store_details_all_lay) {
                setCurLayShowOrHidden(1);
            } else if (viewId == R.id.store_details_tuijian_lay) {
                setCurLayShowOrHidden(2);
            } else if (viewId == R.id.store_details_new_lay) {
                setCurLayShowOrHidden(3);
            } else if (viewId == R.id.acti_store_details_back_img) {
                // The back arrow returns to the index tab first and closes the screen only from
                // tab 0.
                if (mCurShowPosition != 0)
                    setCurLayShowOrHidden(0);
                else
                    finish();
            } else if (viewId == R.id.acti_store_details_more_iv) {
                showMoreMenuPopup();
            } else if (viewId == R.id.acti_store_details_search_tv) {
                Intent intent_masearch = new Intent();
                intent_masearch.setClass(context, ActivitySearchByStore.class);
                intent_masearch.putExtra("storeid", mStoreId);
                startActivity(intent_masearch);
            } else if (viewId == R.id.acti_store_details_right_lay) {
                // Categories are fetched on demand if the startup request has not filled them;
                // getStoreCategory(true) then hides the dialog and navigates.
                if (mCategoryList.size() == 0) {
                    DialogUtil.showProgressDialog(mDialog);
                    getStoreCategory(true);
                } else {
                    toStoreGoodCateList();
                }
            } else if (viewId == R.id.popup_menu_more_share_lay) {
                mMenuPopup.dismiss();
                showShared();
            } else if (viewId == R.id.popup_menu_more_chat_lay) {
                mMenuPopup.dismiss();
                // The message list needs login; request 1001 opens it after a successful login.
                if ("".equals(ShareUtils.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1001);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityMessageList.class);
                    startActivity(intent);
                }
            } else if (viewId == R.id.popup_menu_more_search_lay) {
                mMenuPopup.dismiss();
                Intent intentSearchItem = new Intent();
                intentSearchItem.setClass(context, ActivitySearch.class);
                intentSearchItem.putExtra("searchfrom", "searchgood");
                startActivity(intentSearchItem);
            } else if (viewId == R.id.popup_menu_more_dongtai_lay) {
                mMenuPopup.dismiss();
                Intent intent_tuijian = new Intent();
                intent_tuijian.setClass(context, ActivityStoreLatestAction.class);
                intent_tuijian.putExtra("storeid", mStoreId);
                startActivity(intent_tuijian);
            } else if (viewId == R.id.popup_menu_more_mail_lay) {
                mMenuPopup.dismiss();
                IntentUtil.intentToIndex(context, 0);
            } else if (viewId == R.id.acti_store_details_fans_lay) {
                // Follow needs login; request 1000 repeats the follow or unfollow afterwards,
                // choosing by mIsFav at that time.
                if ("".equals(ShareUtils.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1000);
                } else {
                    if (mIsFav) cancelFavStore();
                    else subFavStore();
                }
            } else if (viewId == R.id.acti_store_details_pop_lay) {
                // A tap on the overlay closes the open panel; the return value is not used.
                hideAllBottomPopup();
            } else if (viewId == R.id.store_details_bot_options_cate) {
                // Taps during a panel animation are dropped.
                if (mIsLoadingAnim)
                    return;
                // While the overlay shows, this option closes whichever panel is open, even the
                // activity one; otherwise it opens the category panel, fetching first when the
                // list is empty.
                if (mBotMenuLay.getVisibility() == View.VISIBLE) {
                    if (mBotMenuHotLay.getVisibility() == View.VISIBLE)
                        showHotMenuPopup(false);
                    if (mBotMenuCateLay.getVisibility() == View.VISIBLE)
                        showCateMenuPopup(false);
                } else {
                    if (mCategoryList.size() == 0) {
                        DialogUtil.showProgressDialog(mDialog);
                        getStoreCategoryList(true);
                    } else {
                        showCateMenuPopup(true);
                    }
                }
            } else if (viewId == R.id.store_details_bot_options_promotion) {
                if (mIsLoadingAnim)
                    return;
                // Same toggle as the category option, for the activity panel.
                if (mBotMenuLay.getVisibility() == View.VISIBLE) {
                    if (mBotMenuHotLay.getVisibility() == View.VISIBLE)
                        showHotMenuPopup(false);
                    if (mBotMenuCateLay.getVisibility() == View.VISIBLE)
                        showCateMenuPopup(false);
                } else {
                    if (mHotActiList.size() == 0) {
                        DialogUtil.showProgressDialog(mDialog);
                        getStoreHuodong(true);
                    } else {
                        showHotMenuPopup(true);
                    }
                }
            } else if (viewId == R.id.store_details_bot_options_customer) {
                if (mIsLoadingAnim)
                    return;
                // Customer chat needs login (request 1003). With a panel open the tap only closes
                // it; otherwise the screen closes when mIsFromKefu is set, or opens the chat room
                // with the store details and the user's own number and image.
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1003);
                } else {
                    if (hideAllBottomPopup()) {
                        if (mIsFromKefu) {
                            finish();
                        } else {
                            ConnectionUtil.intentToChatRoom(context, mStoreId, storeMemberId, storeName, storeImgUrl, "STR", ShareUtil.getUserNumber(context), ShareUtil.getUserNumber(context), ShareUtil.getUserImageUrl(context));
                        }
                    }
                }
            } else if (viewId == R.id.store_details_good_header_type_iv) {
                changeAllGoodLayoutType();
            } else if (viewId == R.id.store_details_good_header_all_tv) {
                changeGoodTypeViewStyle(0);
            } else if (viewId == R.id.store_details_good_header_hot_tv) {
                changeGoodTypeViewStyle(1);
            } else if (viewId == R.id.store_details_good_header_new_tv) {
                changeGoodTypeViewStyle(2);
            } else if (viewId == R.id.store_details_good_header_jg_lay) {
                // The price switch alternates 3 and 4; from any other type it starts at 3.
                changeGoodTypeViewStyle(mGoodType == 3 ? 4 : 3);
            }
        }
    }
    /* 滚动事件监听 */
    private class SvScrollListener implements CusScrollView.OnScrollListener {
        @Override
        public void onScroll(int scrollY) {
            // Header fade: the shading view's alpha is scrollY / mParentMaxScrollY and the logo,
            // name, follow button, count and type get one minus that; scrollY 162 of 324 gives 0.5
            // for all.
            float m = (float)scrollY / mParentMaxScrollY;
            mHeaderShapView.setAlpha(m);
            mStoreIv.setAlpha(1 - m);
            mStoreNameTv.setAlpha(1 - m);
            mFocusTopLay.setAlpha(1 - m);
            mFocusCountTv.setAlpha(1 - m);
            mStoreTipsTv.setAlpha(1 - m);
        }

        @Override
        public void onIsScroll(boolean isScroll) {
        }

        @Override
        public void onTouchAndMove() {
        }
    }

    /**
     * Downloads are not handled in the WebView: the URL goes to an ACTION_VIEW intent for another
     * app to handle.
     */
    private class MyDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            Uri uri = Uri.parse(s);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Chrome client of the index WebView; most overrides only call super, while alerts and
     * confirms become native dialogs and page progress hides the loading text.
     */
    final class MyWebChromeClient extends InjectedChromeClient {
        public MyWebChromeClient(String s, Class aClass) {
            super(s, aClass);
        }

        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            return super.onCreateWindow(webView, b, b1, message);
        }

        /**
         * Shows the alert text in a dialog that can't be cancelled and consumes key presses, and
         * confirms the JavaScript result straight away, so the page does not wait for the button.
         */
        @Override
        public boolean onJsAlert(WebView webView, String s, final String s1, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(s1).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        /**
         * The confirm button answers result.confirm, while the cancel button and dialog cancel
         * both answer result.cancel; the key listener below consumes every key.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // 屏蔽keycode等于84之类的按键
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        /**
         * Progress runs from 0 to 100; past 5 the loading text is hidden and nothing shows it
         * again.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (i > 5 && mWebLoadTv.getVisibility() == View.VISIBLE) {
                mWebLoadTv.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onRequestFocus(WebView webView) {
            super.onRequestFocus(webView);
        }
    }

    /**
     * Every navigation loads inside this same WebView: the URL is loaded here and true is
     * returned.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Finishes the action that sent the user to login, keyed by the codes passed to
     * intentToLoginForResult: 1000 follow or unfollow, 1001 message list, 1002 voucher with
     * mQuanId, 1003 customer chat; nothing happens unless the result is RESULT_OK. Other codes go
     * to the share library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1000 == requestCode) {
            if (RESULT_OK == resultCode) {
                if (mIsFav) cancelFavStore();
                else subFavStore();
            }
        } else if (1001 == requestCode) {
            if (RESULT_OK == resultCode) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMessageList.class);
                startActivity(intent);
            }
        } else if (1002 == requestCode) {
            if (RESULT_OK == resultCode) {
                getDuihuanResult(mQuanId);
            }
        } else if (1003 == requestCode) {
            if (RESULT_OK == resultCode) {
                // Same panel check and chat-or-finish choice as the customer option click.
                if (hideAllBottomPopup()) {
                    if (mIsFromKefu) {
                        finish();
                    } else {
                        ConnectionUtil.intentToChatRoom(context, mStoreId, storeMemberId, storeName, storeImgUrl, "STR", ShareUtil.getUserNumber(context), ShareUtil.getUserNumber(context), ShareUtil.getUserImageUrl(context));
                    }
                }
            }
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mIndexWv is null when initBaseView stopped early for a missing store id.
        if (mIndexWv != null) mIndexWv.destroy();
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        // The cancelled tags cover the goods, store-info and follow requests.
        RequestManager.cancelRequestTag(context, "getlatestgood");
        RequestManager.cancelRequestTag(context, "gethotgood");
        RequestManager.cancelRequestTag(context, "getAllGood");
        RequestManager.cancelRequestTag(context, "getstoreinfo");
        RequestManager.cancelRequestTag(context, "favStore");
        RequestManager.cancelRequestTag(context, "cancelfavstore");
    }

    @Override
    public void screenChanged() {
        initDisplayConfig();
    }

    /**
     * Icon that toggles the all-goods layout between grid and list.
     */
    private ImageView mLayoutType;
    /**
     * Down arrow of the price switch, selected for type 4.
     */
    private ImageView mGoodTypePriceDownIv;

    @Override
    public void onBackPressed() {
        // Back first closes an open bottom panel and stops there, then returns to the index tab,
        // and leaves the screen only from tab 0. During a panel animation hideAllBottomPopup
        // returns true, so back goes on to the tab or exit step.
        if (!hideAllBottomPopup())
            return;
        if (mCurShowPosition != 0)
            setCurLayShowOrHidden(0);
        else
            super.onBackPressed();
    }
}
