/*
 * Shows one news article and the interactions around it. initBaseView reads the article id and
 * flags from the intent extras, binds the views and configures the WebView, then getNewsDetails
 * fetches the article with a signed POST, and updateDisplay renders its HTML into the WebView.
 * When the page finishes loading, MyWebViewClient starts the requests for the ads, the recommended
 * list and the first page of comments. Clicks pass through ViewCliclListener, which ignores them
 * until details exist and blocks them while the article awaits review. Actions that need a login
 * open the login screen with a request code and resume in onActivityResult. Every request
 * registers its tag in tagList, and onDestroy cancels each one.
 */
package com.example.zhubaojie.news.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.CusScrollView;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.ListViewNoScroll;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterComment;
import com.example.zhubaojie.news.adapter.AdapterNewsTuijian;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.example.zhubaojie.news.bean.NewsDetails;
import com.example.zhubaojie.news.bean.NewsDetailsBean;
import com.example.ixlera.router.Router;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnLongClickListener so that long presses on the WebView reach onLongClick, which
 * offers to save a pressed image.
 */
public class ActivityNewsDetails extends BaseActivity implements View.OnLongClickListener {
    /**
     * Holds this activity; it is set first in initBaseView and is what the listeners, callbacks
     * and the background task use as their Context.
     */
    private Activity context;
    /**
     * Loading dialog that is shown only around the details fetch and the comment submit, and
     * hidden in both of their success and error callbacks.
     */
    private Dialog mDialog;
    /**
     * Article id taken from the "artid" extra; when it is null, initBaseView stops before binding
     * any view, and every request that sends news_id uses this value.
     */
    private String mNewsId;
    private TextView mTitleTv, mFocusTimeTv, mFocusAutherTv, mFocusFocusTv, mTopFocusAutherTv, mTopFocusFocusTv;
    private ImageView mFocusImgIv, mTopFocusImgIv;
    /**
     * Author badge icons in the body and in the top bar; they are shown only when mIsAuther is
     * true.
     */
    private ImageView mFocusImgTipsIv, mTopFocusImgTipsIv;
    /**
     * Renders the article HTML built in updateDisplay; its long clicks drive the image-save flow,
     * and its lifecycle is forwarded in onPause, onResume and onDestroy.
     */
    private WebView mWebView;
    //广告相关
    private RelativeLayout mGgLay;
    /**
     * Top ad image; its height is set at runtime from the bitmap's aspect ratio in getGuanggaoTop.
     */
    private ImageView mGgImgIv;
    private TextView mGgTitleTv, mGgAutherTv;
    /**
     * Bottom ad image, filled by getGuanggaoBot with fitCenter, so its height comes from the
     * layout.
     */
    private ImageView mGgBotIv;
    //热榜
    private ListViewNoScroll mHotzxLv;
    /**
     * Single ad row shown above or beside the recommended list; it becomes visible only after
     * getHotzxAdv parses an item.
     */
    private RelativeLayout mHotAdvLay;
    private ImageView mHotAdvIv;
    private TextView mHotAdvTitleTv, mHotAdvAutherTv;
    //评论相关
    private ListViewNoScroll mPinglunLv;
    /**
     * "More comments" button; it is made visible once a first comment page holds eight or more
     * items and is never hidden again.
     */
    private TextView mPinglunMoreTv;
    /**
     * Also used as a probe: onIsScroll reads its on-screen y to decide whether the comment area
     * has come into view.
     */
    private View mPlggDivider;//评论广告和评论列表的分割线。
    /**
     * Created once on the first non-empty comment page and bound to mPlList; later pages only call
     * notifyDataSetChanged, because the list instance stays the same.
     */
    private AdapterComment mPlAdaper;
    /**
     * Stays null until a non-empty comment page arrives; onIsScroll reads null as "comments not
     * yet loaded", so an empty reply keeps lazy loading armed.
     */
    private List<CommentInfo> mPlList;
    //评论编辑
    private RelativeLayout mEditLay;
    private EditText mPlContentEv;
    private TextView mPlSubTv;
    /**
     * Tapping this view closes the editor and brings the bottom bar back.
     */
    private View mNullView;

    //底部评论操作
    private TextView mPlCountTv;
    /**
     * mPlFavIv switches between the plain and the filled favorite icon as favArcitle and
     * favArcitleCancle succeed.
     */
    private ImageView mPlFavIv, mNewsSupportIv;
    //底部评论
    private RelativeLayout mBotLay;
    //其他按钮
    private TextView mNewsSupportTv, mNewsHitTv;
    //保存图片对话框
    private Dialog mSaveDialog;
    /**
     * Error panel shown when the details request fails; its reload button calls getNewsDetails
     * again.
     */
    private FramNetError mErrorLay;
    //整个滚动视图
    private CusScrollView mScrollView;

    //测量屏幕高度和按钮栏高度
    private int mScreenHeight, mBottomBarHeight;
    //是否从订阅号进入
    private boolean isFromSubs = false, isLoading = false, isLoadFinished;
    //标记资讯是否通过审核，在审核通过前不能评论，不能收藏，不能点赞。
    private boolean isStatus = false;
    //标记资讯是否收藏
    private boolean isFav = false;

    /**
     * Comment total parsed from the details; it drives the badge and, when above zero, lets
     * scrolling trigger comment loading.
     */
    private int commentCount = 0;
    //标题栏与标题高度之和，滚动超过该高度时显示顶部关注栏
    private int mTopLayHeight = 0;
    /**
     * Remembers the current state of the top author bar so that onScroll toggles it only when the
     * threshold is crossed, not on every scroll event.
     */
    private boolean mIsTitleShow = false;
    //滚动到评论列表时，记录评论列表在屏幕上的位置
    private int[] mLvPoint = new int[2];
    /**
     * True means the next tap on the comment icon jumps down to the comments, false means it jumps
     * back; scrollToPinglun flips it and onTouchAndMove resets it.
     */
    private boolean mIsNeedJumpToPlLv = true;
    /**
     * Signed distance saved by the downward jump so that the next tap can scroll by the same
     * amount in the other direction.
     */
    private int mScrollDestY;
    //是否显示作者标识
    private boolean mIsAuther = false;
    //保存请求标识
    private List<String> tagList = new ArrayList<>();
    /**
     * URL of the image under the last long press; saveFile and SaveImageTask both read it when
     * they run, not when the dialog opened.
     */
    private String mCurImgUrl;

    /**
     * Sets the layout, then hands all setup to initBaseView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_newsdetails);
        initBaseView();
    }

    /**
     * Must run before anything else touches a view: it binds every field, wires the listeners,
     * configures the WebView and only then starts the details request.
     */
    private void initBaseView() {
        this.context = this;

        // Screen and navigation-bar heights are read once here and used later as the visibility
        // limit in onIsScroll.
        mScreenHeight = ResourceUtil.getScreenHeight(context);
        mBottomBarHeight = ResourceUtil.getNavigationBarHeight(context);

        // Created once and reused; showProgressDialog and hideProgress toggle it.
        mDialog = DialogUtil.createLoadingDialog(context);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the exact string "true" sets these flags; without extras, both keep their false
            // defaults and mNewsId stays null.
            isFromSubs = "true".equals(StringUtil.convertNull(bundle.getString("newsFromSubscription")));
            mNewsId = bundle.getString("artid");
            // When artstatus is "true", ViewCliclListener later refuses every action with a "wait
            // for review" toast.
            isStatus = "true".equals(bundle.getString("artstatus"));
        }
        // With no id, a dialog offers a single button that finishes the activity; the return
        // leaves every view field unbound, which is why the lifecycle methods null-check mWebView.
        if (mNewsId == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "找不到资讯了！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityNewsDetails.this.finish();
                }
            });
            return;
        }

        ImageView backIv = findViewById(R.id.acti_news_details_back_iv);
        ImageView rightIv = findViewById(R.id.acti_news_details_right_iv);

        mTopFocusImgIv = findViewById(R.id.newsdetails_top_focus_auther_iv);
        mTopFocusImgTipsIv = findViewById(R.id.newsdetails_top_focus_auther_tip_iv);
        mTopFocusAutherTv = findViewById(R.id.newsdetails_top_focus_auther);
        mTopFocusFocusTv = findViewById(R.id.newsdetails_top_focus_focus);
        // A separate ViewCliclListener instance goes to each view; the class keeps no state of its
        // own, so they all behave the same and dispatch by view id.
        mTopFocusFocusTv.setOnClickListener(new ViewCliclListener());
        mTopFocusAutherTv.setOnClickListener(new ViewCliclListener());
        mTopFocusImgIv.setOnClickListener(new ViewCliclListener());

        rightIv.setOnClickListener(new ViewCliclListener());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNewsDetails.this.finish();
            }
        });

        mErrorLay = findViewById(R.id.newsdetails_error_lay);
        // Reload simply repeats the whole details request; the success path hides this panel
        // again.
        mErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                getNewsDetails();
            }
        });

        mScrollView = findViewById(R.id.acti_newsdetails_sv);
        // The scroll listener drives the sticky author bar, lazy comment loading and the reset of
        // the jump toggle.
        mScrollView.setOnScrollListener(new SvScrollListener());
        mTitleTv = findViewById(R.id.acti_newsdetails_title_tv);

        mFocusImgIv = findViewById(R.id.newsdetails_tips_focus_auther_iv);
        mFocusImgTipsIv = findViewById(R.id.newsdetails_tips_focus_auther_tip_iv);
        mFocusTimeTv = findViewById(R.id.newsdetails_tips_focus_time);
        mFocusAutherTv = findViewById(R.id.newsdetails_tips_focus_auther);
        mFocusFocusTv = findViewById(R.id.newsdetails_tips_focus_focus);
        mFocusImgIv.setOnClickListener(new ViewCliclListener());
        mFocusAutherTv.setOnClickListener(new ViewCliclListener());
        mFocusFocusTv.setOnClickListener(new ViewCliclListener());

        mNewsSupportIv = findViewById(R.id.acti_news_details_option_support_iv);
        mNewsSupportTv = findViewById(R.id.acti_news_details_option_support_tv);
        mNewsHitTv = findViewById(R.id.acti_news_details_option_hint_tv);
        LinearLayout zanLay = findViewById(R.id.acti_news_details_option_support_lay);
        zanLay.setOnClickListener(new ViewCliclListener());

        mWebView = findViewById(R.id.acti_newsdetails_wv);
        // Long presses are examined in onLongClick through the WebView hit test.
        mWebView.setOnLongClickListener(this);

        //广告
        mGgLay = findViewById(R.id.acti_nd_gg_lay);
        mGgImgIv = findViewById(R.id.acti_nd_gg_img);
        mGgTitleTv = findViewById(R.id.acti_nd_gg_title);
        mGgAutherTv = findViewById(R.id.acti_nd_gg_auther);
        mGgBotIv = findViewById(R.id.acti_nd_gg_img_bot);

        //热资讯
        mHotzxLv = findViewById(R.id.acti_nd_hotzx_lv);
        // Keeps the recommended list from taking focus inside the scroll view.
        mHotzxLv.setFocusable(false);

        mHotAdvLay = findViewById(R.id.acti_nd_hotzx_adv_lay);
        mHotAdvIv = findViewById(R.id.acti_nd_hotzx_adv_img);
        mHotAdvTitleTv = findViewById(R.id.acti_nd_hotzx_adv_title);
        mHotAdvAutherTv = findViewById(R.id.acti_nd_hotzx_adv_auther);

        mPinglunLv = findViewById(R.id.acti_nd_pinglun_lv);
        mPlggDivider = findViewById(R.id.acti_nd_plgg_divider);
        mPinglunMoreTv = findViewById(R.id.acti_nd_pl_gengduo_tv);
        mPinglunMoreTv.setOnClickListener(new ViewCliclListener());

        mBotLay = findViewById(R.id.acti_newsdetails_bot_lay);
        LinearLayout commentLay = findViewById(R.id.newsdetails_bot_edit_pl_lay);
        FrameLayout plLay = findViewById(R.id.newsdetails_bot_pl_lay);
        mPlCountTv = findViewById(R.id.newsdetails_pl_count_tv);
        mPlFavIv = findViewById(R.id.newsdetails_fav_img);
        ImageView shareIv = findViewById(R.id.newsdetails_share_img);

        mEditLay = findViewById(R.id.acti_newspl_edit_lay);
        mPlContentEv = findViewById(R.id.newspl_bot_edit_et);
        mPlSubTv = findViewById(R.id.newspl_bot_edit_sub);
        mNullView = findViewById(R.id.newspl_edit_null_view);

        commentLay.setOnClickListener(new ViewCliclListener());
        plLay.setOnClickListener(new ViewCliclListener());
        shareIv.setOnClickListener(new ViewCliclListener());
        mPlFavIv.setOnClickListener(new ViewCliclListener());
        mPlSubTv.setOnClickListener(new ViewCliclListener());
        mNullView.setOnClickListener(new ViewCliclListener());

        // WebView clients are installed before getNewsDetails so that the page load it triggers
        // reaches MyWebViewClient.onPageFinished.
        initWebview();

        getNewsDetails();
    }

    /**
     * Configures the article WebView: JavaScript and DOM/database storage are enabled, zoom is
     * disabled, content is fitted with overview mode, and the custom chrome, view and download
     * clients are installed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        WebSettings setting = mWebView.getSettings();
        //设置与js之间的交互
        setting.setJavaScriptEnabled(true);
        //设置布局算法
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //是否使用内置缩放机制，默认为false
        setting.setBuiltInZoomControls(false);
        //设置是否支持缩放。默认为true
        setting.setSupportZoom(false);
        //是否将内容缩放至适合webview大小
        setting.setLoadWithOverviewMode(true);
        //设置是否支持插件，默认为false
        setting.setPluginState(WebSettings.PluginState.ON);
        //是否支持viewport属性
        setting.setUseWideViewPort(false);
        //是否允许访问文件
        setting.setAllowFileAccess(true);
        //设置是否开启DatabaseStorage API功能
        setting.setDatabaseEnabled(true);
        //设置是否开启DOM storage API 功能
        setting.setDomStorageEnabled(true);
        //是否保存表单数据
        setting.setSaveFormData(false);
        //开启Application caches缓存
        setting.setAppCacheEnabled(true);
        //设置WebView的缓存的使用模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置支持5.0混合模式
        if (Build.VERSION.SDK_INT >= 21) {
            //允许HTTPS页面加载HTTP资源
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // For API levels above 14, the window is flagged for hardware acceleration.
        if (Build.VERSION.SDK_INT > 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Not focusable, so the WebView does not grab focus when the page loads.
        mWebView.setFocusable(false);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyDownLoadListener());
        // The touch listener lets the parent keep intercepting touches (disallow set to false) and
        // returns false, so the WebView still handles the event itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView w = (WebView) v;
                w.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    /****************数据请求与刷新*****************/
    /****************************************/
    //服务器获取资讯详情
    private void getNewsDetails() {
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        params.put("news_id", mNewsId);
        // The sign is computed over the business parameters alone; method and sign are added
        // afterwards, so they are not part of the signed map. Every request in this class follows
        // the same order.
        String check = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.findNewsById");
        params.put("sign", check);
        String tag = "getnewsdetails";
        // Registering the tag lets onDestroy cancel the request if the activity closes first.
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                }
                // A reply that is not OK, or one that fails to parse, leaves mNewsInfo unchanged,
                // so updateDisplay decides from whatever it held before.
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsDetailsBean detailBean = IntentUtil.getParseGson().fromJson(result, NewsDetailsBean.class);
                        mNewsInfo = detailBean.result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Called on any successful reply, including a rejected one.
                updateDisplay();
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.hideProgress(mDialog);
                if (mErrorLay.getVisibility() == View.GONE) {
                    mErrorLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Null until a details reply parses; ViewCliclListener, subscriptionFocusOrCancel and
     * intentToSubsIndex all treat null as "not ready".
     */
    private NewsDetails mNewsInfo;

    /**
     * Renders mNewsInfo into the views. A null value yields a retry/cancel dialog, retry calls
     * getNewsDetails again, and cancel finishes. Otherwise it fills the title, time, author,
     * counters, avatars and favorite state, then loads the processed HTML, whose completion fires
     * the follow-up requests.
     */
    private void updateDisplay() {
        if (mNewsInfo == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "资讯找不到了，重试？", null, "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getNewsDetails();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityNewsDetails.this.finish();
                }
            });
            return;
        }
        String title = StringUtil.convertNull(mNewsInfo.getNews_title());
        // The timestamp is turned into a string and then reformatted by Util.convertDate at minute
        // precision.
        String time = Util.convertTimeLong2String(mNewsInfo.getAdd_time());
        time = Util.convertDate(time, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
        String auther = StringUtil.convertNull(mNewsInfo.getWriter_name());
        String content = mNewsInfo.getContent();
        content = StringUtil.convertNewsHtmlImage(content);

        // Hit and like counts go through convertSubscriptionCount for display.
        String hit = Util.convertSubscriptionCount(mNewsInfo.getNews_hits(), false);
        String support = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
        boolean isZan = mNewsInfo.isSupported();

        mIsAuther = mNewsInfo.isAuther();
        String authName = mNewsInfo.getAuth_name();
        // For a flagged author, "·" plus the auth name is appended to the time line unless the
        // name equals the empty string, giving text such as time·name.
        if (mIsAuther && !"".equals(authName)) {
            time += "·" + authName;
        }
        mNewsHitTv.setText(hit);
        mNewsSupportTv.setText(support);
        // Only the liked state changes the icon; otherwise the drawable from the layout is kept.
        if (isZan) {
            mNewsSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
        }

        commentCount = Util.convertString2Count(mNewsInfo.getComment_num());
        isFav = mNewsInfo.isFaved();
        boolean isFocus = mNewsInfo.isFocused();
        String photo = mNewsInfo.getWriter_photo();

        mTitleTv.setText(title);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, StringUtil.getNewsDetailsTitleTextSize(context));
        mFocusTimeTv.setText(time);
        mFocusImgTipsIv.setVisibility(mIsAuther ? View.VISIBLE : View.GONE);
        mFocusAutherTv.setText(auther);
        mTopFocusAutherTv.setText(auther);
        changeFocusTvStyle(isFocus);

        // The avatar is loaded twice, into the body header and the sticky top bar, skipping both
        // disk and memory cache and cropped into a circle; the default portrait serves as
        // placeholder and as the error image.
        Glide.with(context.getApplicationContext()).load(photo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .centerCrop().error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait)
                .transform(new CenterCrop(context),
                        new GlideCircleTransform(context)).into(mFocusImgIv);
        Glide.with(context.getApplicationContext()).load(photo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .centerCrop().error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait)
                .transform(new CenterCrop(context),
                        new GlideCircleTransform(context)).into(mTopFocusImgIv);

        // The badge shows only past 50: 30 keeps it hidden, 75 shows "75", and 120 shows "99+".
        if (commentCount > 50) {
            mPlCountTv.setVisibility(View.VISIBLE);
            if (commentCount > 99) {
                mPlCountTv.setText("99+");
            } else {
                mPlCountTv.setText(commentCount + "");
            }
        }
        if (isFav) {
            mPlFavIv.setImageResource(R.drawable.news_fav_o);
        }
        //处理图片问题
        content = StringUtil.getAutoImageHtml1(content);
        //设置行间距1.6
        content = StringUtil.convertHtmlLineAndSpacDest(content, "1.6", "1", ShareUtil.getNewsTextSize(context));
        // Loaded with a null base URL; once it finishes, onPageFinished starts the ad,
        // recommendation and comment requests.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    /**
     * Applies the same followed/unfollowed text, color and background to both the body button and
     * the top-bar button so that the two always match.
     */
    private void changeFocusTvStyle(boolean isFocus) {
        mFocusFocusTv.setText(isFocus ? "已关注" : "关注");
        mFocusFocusTv.setTextColor(getResources().getColor(isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
        mFocusFocusTv.setBackgroundDrawable(getResources().getDrawable(isFocus ?
                R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_maincolor_bg));
        mTopFocusFocusTv.setText(isFocus ? "已关注" : "关注");
        mTopFocusFocusTv.setTextColor(getResources().getColor(isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
        mTopFocusFocusTv.setBackgroundDrawable(getResources().getDrawable(isFocus ?
                R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_maincolor_bg));
    }

    /**
     * Opens the full comment list with request code 1003; onActivityResult refetches comments for
     * that code whatever the result, so new comments show on return.
     */
    private void intentToMorePl() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityNewsPinglun.class);
        intent.putExtra("artid", mNewsId);
        intent.putExtra("newsType", "1");
        startActivityForResult(intent, 1003);
    }

    /**
     * Coming from a subscription page, finish returns there instead of stacking another copy;
     * otherwise it opens the subscription page for the article's member id, and does nothing
     * before details have loaded.
     */
    private void intentToSubsIndex() {
        if (isFromSubs) {
            finish();
        } else {
            //进入订阅号首页
            if (mNewsInfo != null) {
                String subsId = StringUtil.convertNull(mNewsInfo.getMember_id());
                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscription.class);
                intent.putExtra("subscriptionId", subsId);
                startActivity(intent);
            }
        }
    }

    //处理滚动到评论对应
    private void scrollToPinglun() {
        if (mIsNeedJumpToPlLv) {
            mPinglunLv.getLocationOnScreen(mLvPoint);
            int statusH = ResourceUtil.getStatusBarHeight(context);//状态栏
            int mTitleH = com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight();//标题栏
            mScrollDestY = statusH + mTitleH - mLvPoint[1];
            mScrollView.smoothScrollBy(0, -mScrollDestY);
        } else {
            mScrollView.smoothScrollBy(0, mScrollDestY);
        }
        // Flipped on every call; onTouchAndMove sets it back to true after a manual drag, so a
        // stale return jump is not replayed.
        mIsNeedJumpToPlLv = !mIsNeedJumpToPlLv;
    }

    //显示底部评论或评论编辑栏,true显示底部栏，false显示编辑栏
    private void showAndHiddenEditLay(boolean flag) {
        if (flag) {
            //隐藏键盘
            DialogUtil.hideKeyBoard(mPlContentEv);
        } else {
            //切换到键盘
            DialogUtil.showKeyBoard(mPlContentEv);
        }
        mBotLay.setVisibility(flag ? View.VISIBLE : View.GONE);
        mEditLay.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    //分享功能
    private void showShared() {
        new ShareAction(context)
                .setDisplayList(IntentUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(IntentUtil.getShareConfig());
    }

    //顶部滚动显示隐藏
    private void showOrHiddenTopAutherView(boolean flag) {
        mTopFocusImgIv.setVisibility(flag ? View.VISIBLE : View.GONE);
        mTopFocusImgTipsIv.setVisibility(flag && mIsAuther ? View.VISIBLE : View.GONE);
        mTopFocusAutherTv.setVisibility(flag ? View.VISIBLE : View.GONE);
        mTopFocusFocusTv.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    //保存请求标识
    private void addTagToList(String tag) {
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }

    /****************************************/
    //订阅号关注和取消关注
    private void subscriptionFocusOrCancel() {
        if (mNewsInfo != null) {
            if ("".equals(ShareUtil.getUserAuthKey(context))) {
                IntentUtil.intentToLoginForResult(context, 1005);
            } else {
                boolean isFocus = mNewsInfo.isFocused();
                String subId = StringUtil.convertNull(mNewsInfo.getMember_id());
                if (!"".equals(subId)) {
                    if (isFocus) {
                        subscriptionFocusCancel(subId);
                    } else {
                        subscriptionFocus(subId);
                    }
                }
            }
        } else {
            DialogUtil.showToastShort(context, "文章内容有误，请返回重试！");
        }
    }

    //添加关注
    private void subscriptionFocus(String subId) {
        Map<String, String> params = new HashMap<>();
        params.put("focus_memberid", subId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.focus");
        params.put("sign", sign);

        String tag = "focusSubscription";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    DialogUtil.showToastShort(context, "关注成功！");
                    mNewsInfo.setFocus_status(true);
                    changeFocusTvStyle(true);
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showToastShort(context, "关注失败！");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "关注失败！");
            }
        });
    }

    //取消关注
    private void subscriptionFocusCancel(String subId) {
        Map<String, String> params = new HashMap<>();
        params.put("focus_memberid", subId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.cancelFocus");
        params.put("sign", sign);

        String tag = "cancelFocusSubscription";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    DialogUtil.showToastShort(context, "取消成功！");
                    mNewsInfo.setFocus_status(false);
                    changeFocusTvStyle(false);
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showToastShort(context, "取消失败！");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "取消失败！");
            }
        });
    }

    /**
     * Requests one top ad (limit 1) and uses only the first item. The layout is revealed before
     * the image arrives, and the bitmap target sizes the view to keep the image's aspect ratio
     * across the screen width minus both side margins.
     */
    private void getGuanggaoTop() {
        Map<String, String> params = new HashMap<>();
        params.put("ap_id", "7");
        params.put("limit", "1");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);
        String tag = "gettopgg";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ImageUrlNewsBean advBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
                        if (advBean != null && advBean.result != null && advBean.result.size() > 0) {
                            final ImageUrlInfoNews urlInfo = advBean.result.get(0);//只选取第一条
                            if (urlInfo != null) {
                                mGgLay.setVisibility(View.VISIBLE);
                                String imgUrl = urlInfo.getAdv_content();
                                String title = urlInfo.getAdv_title();
                                String auther = urlInfo.getAdv_auther();
                                mGgTitleTv.setText(title);
                                mGgAutherTv.setText(auther);
                                //获取图片宽度，适应屏幕宽度
                                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        //获取图片原始宽高，计算适应屏幕的高度
                                        mGgImgIv.getLayoutParams().height = 0;
                                        // scale is width over height, for example 1000x500 gives
                                        // 2.
                                        float scale = (float) resource.getWidth() / resource.getHeight();
                                        float dis = ResourceUtil.getXmlDef(context, R.dimen.news_details_margin);
                                        // Height equals the available width divided by scale.
                                        // Example: a 1080 px screen with a 15 dp margin at density
                                        // 3 (45 px per side) leaves 990 px, and 990 / 2 gives 495
                                        // px.
                                        int height = (int) ((ResourceUtil.getScreenWidth(context) - Util.dip2px(context, dis) * 2) / scale);
                                        mGgImgIv.getLayoutParams().height = height;
                                        mGgImgIv.setImageBitmap(resource);
                                    }
                                };
                                // Loads as a Bitmap into the custom target so the computed height
                                // can be applied before the image is set; a transparent white
                                // drawable is used as placeholder and on error.
                                Glide.with(IntentUtil.getContext()).load(imgUrl).asBitmap().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(simpleTarget);
                                // Tapping the ad hands it, wrapped as ImageUrlInfo, to
                                // IntentUtil.toIntent for navigation.
                                mGgImgIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IntentUtil.toIntent(context, new ImageUrlInfo(urlInfo));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored, and nothing on screen changes.
            @Override
            public void onRequestError(String result) {

            }
        });
    }

    /**
     * Same pattern as the top ad but for the bottom slot: only the first item, fitCenter with full
     * disk caching, and no layout visibility change.
     */
    private void getGuanggaoBot() {
        Map<String, String> params = new HashMap<>();
        params.put("ap_id", "4");
        params.put("limit", "1");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);
        String tag = "getbotgg";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ImageUrlNewsBean advBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
                        if (advBean != null && advBean.result != null && advBean.result.size() > 0) {
                            final ImageUrlInfoNews urlInfo = advBean.result.get(0);//只选取第一条
                            if (urlInfo != null) {
                                String imgUrl = urlInfo.getAdv_content();
                                Glide.with(context.getApplicationContext()).load(imgUrl)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mGgBotIv);
                                mGgBotIv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IntentUtil.toIntent(context, new ImageUrlInfo(urlInfo));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String result) {

            }
        });
    }

    /**
     * Requests one ad for the recommendation area with the extra rand parameter; the row is
     * revealed only when an item parses, and its click opens the ad through IntentUtil.toIntent.
     */
    private void getHotzxAdv() {
        Map<String, String> params = new HashMap<>();
        params.put("ap_id", "10");
        params.put("limit", "1");
        params.put("rand", "1");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);
        String tag = "getHotzxgg";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
                        if (bean != null && bean.result != null && bean.result.size() > 0) {
                            final ImageUrlInfoNews imageUrl = bean.result.get(0);
                            if (imageUrl != null) {
                                mHotAdvLay.setVisibility(View.VISIBLE);
                                String imgUrl = imageUrl.getAdv_content();
                                Glide.with(context.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mHotAdvIv);
                                mHotAdvTitleTv.setText(imageUrl.getAdv_title());
                                mHotAdvAutherTv.setText(imageUrl.getAdv_auther());
                                mHotAdvLay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IntentUtil.toIntent(context, new ImageUrlInfo(imageUrl));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String result) {

            }
        });
    }

    /**
     * Fetches page 1 of recommended news for the article's channel. It reads mNewsInfo directly
     * and is only called from onPageFinished, which follows the load done in updateDisplay after
     * mNewsInfo was set. The header and list appear only for a non-empty result.
     */
    private void getHotZx() {
        Map<String, String> params = new HashMap<>();
        params.put("channel_id", mNewsInfo.getNews_channel_id());
        params.put("p", 1 + "");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getRecommendNews");
        params.put("sign", sign);
        String tag = "gethotzx";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsListBean listBean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
                        List<NewsListInfo> newsList = listBean.result;
                        if (newsList != null && newsList.size() > 0) {
                            TextView tipsTv = (TextView) findViewById(R.id.acti_nd_hotzx_tv);
                            tipsTv.setVisibility(View.VISIBLE);
                            mHotzxLv.setVisibility(View.VISIBLE);
                            AdapterNewsTuijian tuijian = new AdapterNewsTuijian(context, newsList);
                            mHotzxLv.setAdapter(tuijian);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String result) {

            }
        });
    }

    //获取评论列表
    private void getPinglun() {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", mNewsId);
        params.put("news_type", "1");
        params.put("p", 1 + "");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getComments");
        params.put("sign", sign);

        String tag = "getpllist";
        addTagToList(tag);
        isLoading = true;
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        CommentBean plBean = IntentUtil.getParseGson().fromJson(result, CommentBean.class);
                        List<CommentInfo> plList = plBean.result;
                        if (plList != null && plList.size() > 0) {
                            mPinglunLv.setVisibility(View.VISIBLE);
                            if (mPlList == null) {
                                mPlList = new ArrayList<>();
                            }
                            mPlList.clear();
                            mPlList.addAll(plList);
                            if (mPlAdaper == null) {
                                mPlAdaper = new AdapterComment(context, handler, mPlList);
                                mPinglunLv.setAdapter(mPlAdaper);
                            } else {
                                mPlAdaper.notifyDataSetChanged();
                            }
                            // Eight or more items on the first page is taken as a sign that more
                            // exist, so the "more" button appears.
                            if (plList.size() >= 8) {
                                mPinglunMoreTv.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isLoading = false;
            }

            @Override
            public void onRequestError(String result) {
                isLoading = false;
            }
        });
    }

    //提交评论
    private void subComment() {
        String content = mPlContentEv.getText().toString().trim();
        if ("".equals(content)) {
            DialogUtil.showToastShort(context, "请输入有效评论内容！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("news_id", mNewsId);
        params.put("news_type", "1");
        params.put("content", content);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.comment");
        params.put("sign", sign);

        String tag = "submitpl";
        addTagToList(tag);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    showAndHiddenEditLay(true);
                    getPinglun();
                    DialogUtil.showToastShort(context, "评论成功！");
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "连接出错！", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    //点赞评论
    private void subSupport(final int sPosi) {
        if (mPlList.get(sPosi).isSupported()) {
            DialogUtil.showToastShort(context, "您已经点过赞了！");
            return;
        }
        String commentId = mPlList.get(sPosi).getComment_id();
        Map<String, String> params = new HashMap<>();
        params.put("support_id", commentId);
        params.put("type", "3");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.Support");
        params.put("sign", sign);

        String tag = "subsupport";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Non-OK replies other than an expired login are ignored here, and network errors
                // are ignored as well.
                if (NetUtil.isReturnOk(result)) {
                    //刷新评论列表数据
                    mPlList.get(sPosi).setSupportCountAdd();
                    mPlList.get(sPosi).setSupport_status();
                    mPlAdaper.notifyDataSetChanged();
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
            }
        });
    }

    //点赞文章
    private void subNewsSupport() {
        if (mNewsInfo.isSupported()) {
            DialogUtil.showToastShort(context, "您已经点过赞了！");
            return;
        }
        String newsId = mNewsInfo.getNews_id();
        Map<String, String> params = new HashMap<>();
        params.put("support_id", newsId);
        params.put("type", "1");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.Support");
        params.put("sign", sign);

        String tag = "subsupportNews";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    //刷新资讯点赞数据
                    mNewsInfo.setSupportCountAdd();
                    mNewsInfo.setSupport_status(true);
                    String support = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
                    mNewsSupportTv.setText(support);
                    mNewsSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showToastShort(context, "点赞失败！");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "点赞失败！");
            }
        });
    }

    //收藏资讯
    private void favArcitle() {
        Map<String, String> params = new HashMap<>();
        params.put("news_id", mNewsId);
        params.put("news_type", "1");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.fav");
        params.put("sign", sign);

        String tag = "favarticle";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    isFav = true;
                    mPlFavIv.setImageResource(R.drawable.news_fav_o);
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showToastShort(context, "收藏失败！");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "收藏失败！");
            }
        });
    }

    //取消收藏资讯
    private void favArcitleCancle() {
        Map<String, String> params = new HashMap<>();
        params.put("news_ids", "[\"" + mNewsId + "\"]");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.cancelFav");
        params.put("sign", sign);

        String tag = "cancelFavarticle";
        addTagToList(tag);
        RequestManager.RequestNewsHttpPostString(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    isFav = false;
                    mPlFavIv.setImageResource(R.drawable.news_fav);
                } else {
                    if (NetUtil.isReturnAutherOverTime(result)) {
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                        ShareUtil.saveUserAuthkey(context, "");
                    } else {
                        DialogUtil.showToastShort(context, "取消收藏失败！");
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.showToastShort(context, "取消收藏失败！");
            }
        });
    }

    /****************图片长按保存********************/
    //处理图片长按，保存图片到sd卡
    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = mWebView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            mCurImgUrl = result.getExtra();
            DialogUtil.showLogE("testWvLongClick", "" + mCurImgUrl);
            if (!"".equals(StringUtil.convertNull(mCurImgUrl))) {
                showImageOptionsDialog();
            }
        }
        return false;
    }

    /**
     * Builds the save dialog once and reuses it afterwards. Save dismisses it and checks the
     * storage permission: granted saves at once, denied requests it with
     * PERMISSION_STORAGE_REQUESTCODE (answered in onRequestPermissionsResult), and skipped only
     * shows a warning toast.
     */
    private void showImageOptionsDialog() {
        if (mSaveDialog == null) {
            mSaveDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code, null);
            mSaveDialog.setContentView(view);
            TextView saveTv = (TextView) view.findViewById(R.id.dialog_qr_code_save);
            saveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveDialog.dismiss();
                    PermissionUtil.requestPermissionIfNecessary(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionUtil.PermissionRequestListener() {
                                @Override
                                public void permissionDenied() {
                                    ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE,
                                            Define.PERMISSION_STORAGE_REQUESTCODE);
                                }

                                @Override
                                public void permissionGranted() {
                                    saveFile();
                                }

                                @Override
                                public void permissionSkiped() {
                                    DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
                                }
                            }, true, "应用需要获取存储权限，如果禁止该权限，将导致本操作无法完成！");
                }
            });
            //设置对话框窗口属性
            DialogUtil.setDialogWindowAttr(mSaveDialog, (int) (0.7f * ResourceUtil.getScreenWidth(context)), 0);
        }
        mSaveDialog.show();
    }

    /**
     * Names the file from the MD5 of the image URL plus the suffix taken from the URL, so saving
     * the same URL twice reuses one file name. When no download directory can be created, a toast
     * appears only if the app lacks read/write permission.
     */
    private void saveFile() {
        String fileName = MD5.getMD5(mCurImgUrl) + StringUtil.getImageSuffixFromUrl(mCurImgUrl);
        String dir = CacheUtil.createSDCardDir("download");
        if (dir != null) {
            File file = new File(dir, fileName);
            new SaveImageTask().execute(file);
        } else {
            if (!PermissionUtil.isAppHasReadWritePermission(context)) {
                DialogUtil.showToastShort(context, "没有存储权限！");
            }
        }
    }

    //文件保存到sd卡异步类
    private class SaveImageTask extends AsyncTask<File, Void, Boolean> {
        /**
         * Assigned only when the download produced a bitmap; a true result requires that path, so
         * onPostExecute reads it only after it has been set.
         */
        private File file;

        @Override
        protected Boolean doInBackground(File... params) {
            //从网络获取原始bitmap
            Bitmap bitmap = NetUtil.getHttpBitmap(mCurImgUrl);
            if (bitmap != null) {
                file = params[0];
                return FileUtil.savaBitmapAndToGallery(context, file, bitmap);
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Skips the toast once the activity is finishing or has been destroyed.
            if (!context.isFinishing() && !ExitAppUtil.getInstance()
                    .isActivityDestoryed(context)) {
                if (result) {
                    DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
                } else {
                    DialogUtil.showToastShort(context, "保存失败");
                }
            }
        }
    }

    /****************************************/
    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the early return in initBaseView, where mWebView is never bound.
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Define.PERMISSION_STORAGE_REQUESTCODE) {
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                saveFile();
            } else {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "保存图片需要存储权限，请设置该权限！", null, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IntentUtil.intentToSystemSettingForApp(context);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /********************分享回传*********************/
    //获取回传结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            showAndHiddenEditLay(false);
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (isFav) {
                favArcitleCancle();
            } else {
                favArcitle();
            }
        } else if (requestCode == 1003) {
            getPinglun();
        } else if (requestCode == 1005 && Activity.RESULT_OK == resultCode) {
            subscriptionFocusOrCancel();
        }
    }

    //分享参数
    private UMWeb umWeb;
    private UMImage image;
    /**
     * Uses the article's share thumbnail when it is neither null nor empty, otherwise the launcher
     * icon that matches the application id. The web share uses the share URL, with title and
     * description set only when they do not equal the empty string, and is sent to the chosen
     * platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (image == null) {
                String shareThumb = mNewsInfo.getShare_thumb();
                if (shareThumb != null && !"".equals(shareThumb)) {
                    image = new UMImage(getApplicationContext(), shareThumb);
                } else {
                    if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
                    } else {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
                    }
                }
            }
            String title = mNewsInfo.getNews_title();
            String desc = mNewsInfo.getShare_desc();
            String url = mNewsInfo.getShare_url();
            if (umWeb == null) {
                umWeb = new UMWeb(url);
                if (!"".equals(title)) {
                    umWeb.setTitle(title);
                }
                if (!"".equals(desc)) {
                    umWeb.setDescription(desc);
                }
                umWeb.setThumb(image);
            }
            new ShareAction(context).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(umWeb)
                    .share();
        }
    };
    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onDestroy() {
        // Destroys the WebView, cancels every request tag that was registered, then releases the
        // share SDK.
        super.onDestroy();
        if (null != mWebView) {
            mWebView.destroy();
        }
        //销毁请求队列
        for (String tag : tagList) {
            RequestManager.cancelRequestTag(this, tag);
        }
        //分享销毁
        UMShareAPI.get(this).release();
    }

    /*******************内部类**********************/
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //评论点赞点击回调
            if (msg.what == 3) {
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLogin(context);
                } else {
                    int sPosi = (Integer) msg.obj;
                    if (sPosi > -1 && mPlList.size() > sPosi) {
                        subSupport(sPosi);
                    }
                }
            }
        }
    };

    //点击监听器，处理关注、评论、收藏、点赞、分享等
    private class ViewCliclListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mNewsInfo == null) {
                return;
            }
            if (isStatus) {
                DialogUtil.showToastShort(context, "请等待审核通过！");
                return;
            }
            int id = v.getId();
            // Opening the editor needs a login; after login, code 1000 reopens it from
            // onActivityResult.
            if (id == R.id.newsdetails_bot_edit_pl_lay) {
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1000);
                } else {
                    showAndHiddenEditLay(false);
                }
            } else if (id == R.id.newsdetails_fav_img) {
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1001);
                } else {
                    if (isFav) {
                        favArcitleCancle();
                    } else {
                        favArcitle();
                    }
                }
            } else if (id == R.id.newspl_bot_edit_sub) {
                subComment();
            } else if (id == R.id.newspl_edit_null_view) {
                showAndHiddenEditLay(true);
            } else if (id == R.id.newsdetails_bot_pl_lay) {
                scrollToPinglun();
            } else if (id == R.id.acti_nd_pl_gengduo_tv) {
                intentToMorePl();
            } else if (id == R.id.newsdetails_tips_focus_focus || id == R.id.newsdetails_top_focus_focus) {
                subscriptionFocusOrCancel();
            } else if (id == R.id.newsdetails_tips_focus_auther || id == R.id.newsdetails_tips_focus_auther_iv
                    || id == R.id.newsdetails_top_focus_auther_iv || id == R.id.newsdetails_top_focus_auther) {
                intentToSubsIndex();
            } else if (id == R.id.acti_news_details_option_support_lay) {
                subNewsSupport();
            } else if (id == R.id.acti_news_details_right_iv || R.id.newsdetails_share_img == id) {
                showShared();
            }
        }
    }

    //网页加载完成及链接拦截处理
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //测量webview
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mWebView.measure(w, h);

            // Marks the page done, which enables lazy comment loading, then starts the five
            // dependent requests.
            isLoadFinished = true;
            getGuanggaoTop();
            getGuanggaoBot();
            getHotzxAdv();
            getHotZx();
            getPinglun();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Always returns true, so the WebView itself never navigates. A goods URL opens the goods
         * page with the last path segment as the id, for example .../123 gives goodid=123.
         * Matching shop links open the in-app web page, and any other URL is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DialogUtil.showLogI("lanjieurl", "url=" + url);
            if (IntentUtil.shouldOverrideGoodUrl(url)) {//判断商品
                String url_ = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails",
                        "goodid=" + url.substring(url.lastIndexOf("/") + 1, url.length()));
                Router.startActivity(context, url_);
            } else if (url != null && url.startsWith("http") && (url.contains("shop-site.example/") || url.contains("shop-site-cn.example/")
                    || url.contains("shop-site-comcn.example/"))) {
                String url_ = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/showWeb", "webhref=" + url);
                Router.startActivity(context, url_);
            }
            return true;
        }
    }

    /**
     * Hands download URLs to the system with ACTION_VIEW instead of downloading them inside the
     * WebView.
     */
    private class MyDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Replaces the JavaScript alert, confirm and prompt dialogs with native AlertDialogs; the
     * other overrides only call super.
     */
    final class MyWebChromeClient extends WebChromeClient {
        //当WebChromeClient当前持有的WebView执行window.close的时候被调用。
        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);
        }

        // 通知主程序新建一个WebView。
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        // 在webview中触发alert
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        //  JS触发网页关闭时弹出的对话框
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        // 在webview中触发Confirm
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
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
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.create().show();
            return true;
        }

        // 在webview中触发Prompt
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(et.getText().toString());
                }
            }).setNeutralButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });

            // 屏蔽按键
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            builder.create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    }

    //处理滚动视图监听
    private class SvScrollListener implements CusScrollView.OnScrollListener {

        @Override
        public void onScroll(int scroolY) {
            // The threshold is the title bar height plus the measured title height plus 20 dp,
            // computed once. Example: bar 144, title 180 and 20 dp at density 3 (60 px) give 384
            // px.
            if (mTopLayHeight == 0) {
                mTopLayHeight = com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight() + mTitleTv.getMeasuredHeight()
                        + Util.dip2px(context, 20);
            }
            // Acts only when the offset crosses the threshold, so 400 after 380 shows the bar
            // once, and it hides again at or below 384.
            if (scroolY > mTopLayHeight) {
                if (!mIsTitleShow) {
                    mIsTitleShow = true;
                    showOrHiddenTopAutherView(true);
                }
            } else {
                if (mIsTitleShow) {
                    mIsTitleShow = false;
                    showOrHiddenTopAutherView(false);
                }
            }
        }

        @Override
        public void onIsScroll(boolean isScroll) {
            if (isScroll) {
            } else {
                if (commentCount > 0 && !isLoading && isLoadFinished && mPlList == null) {
                    int[] loc = new int[2];
                    mPlggDivider.getLocationOnScreen(loc);
                    if (loc[1] > mScreenHeight + mBottomBarHeight) {
                    } else {
                        //更新评论
                        getPinglun();
                    }
                }
            }
        }

        @Override
        public void onTouchAndMove() {
            if (!mIsNeedJumpToPlLv) {//当出现滑动，即恢复跳转默认标志
                mIsNeedJumpToPlLv = true;
            }
        }
    }
    /*******************内部类**********************/
}
