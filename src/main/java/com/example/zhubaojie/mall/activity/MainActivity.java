/*
 * Hosts the app's five-tab home screen. Five bottom-bar items choose which page view is visible
 * inside one FrameLayout, and each page is created only on first use. changeBottomItemBg and
 * setFragmentByTemp keep the icons, page visibility, page start/stop calls and status bar colour
 * in step, using the shared lastVisibleLayPosi and mLayList. Ad lists, popup images and a theme
 * passed in the launching intent are parsed first; when no theme is passed it is fetched from the
 * server and then drives the bar's icons and background. Server calls also check the app version,
 * fetch the exit-dialog text and obtain a RongIM token and connection, while EventBus events
 * trigger sharing, clearing a notification or finishing. Umeng and RongIM are initialised only
 * after the first-install prompt is accepted.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.interfa.OnOkCancelListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.service.UpdateService;
import com.example.lib.common.update.UpdateManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.customer.receiver.ChatMessageReceiver;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FramCart;
import com.example.zhubaojie.mall.fra.FramCategory;
import com.example.zhubaojie.mall.fra.FramMallNew;
import com.example.zhubaojie.mall.fra.FramMy;
import com.example.zhubaojie.mall.fra.news.FramNews;
import com.example.ixlera.mall.interfa.IndexItemClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IndexItemClickListener so the home page can ask this activity to switch tabs; see
 * onItemClick for how its item indexes map to tab positions.
 */
public class MainActivity extends BaseActivity implements IndexItemClickListener {

    /**
     * Same object as this; kept as an Activity reference so the anonymous callbacks and inner
     * tasks can pass it where a Context or Activity is needed.
     */
    private Activity mContext;

    //底部五个item对应的页面
    private FramMallNew mFramMall;
    private FramCategory mFramCate;
    private FramNews mFramNews;
    private FramCart mFramCart;
    private FramMy mFramMy;

    /**
     * Container that holds every page view created so far; pages are added once and afterwards
     * only shown or hidden, never removed.
     */
    private FrameLayout mContainLay;
    private RelativeLayout mBotLay;//底部导航项背景（限宽
    private ImageView mBotImgIv;//底部导航项背景(图片模式
    /**
     * The five tab items, in tab-position order 0 to 4: home, category, news, cart, my.
     */
    private ImageTextView mMailLay, mCategoryLay, mNewsLay, mCartLay, mMyLay;

    private RelativeLayout mChoujiangContentLay;//中间抽奖布局
    private ImageView mChoujiangBgIv, mChoujiangCloseIv;//抽奖背景图、关闭按钮

    /**
     * Five slots indexed by tab position, filled lazily with the page views; a null slot means
     * that tab's page has not been created yet.
     */
    private List<View> mLayList;
    private ChatMessageReceiver mMessageReceiver;
    private Dialog mExitDialog,mFirstTipsDialog;

    /**
     * Last known network state; starts true so onNetChange reacts only to a real change, not to a
     * first "connected" report.
     */
    private boolean isConnceted = true;
    private List<ImageUrlInfo> mGgList; //广告位第一排的图片链接
    private List<ImageUrlInfo> mFirstImgInfo;//分类图的图片链接
    private List<ImageUrlInfo> mLuckImgInfo;//抽奖图片链接
    /**
     * Tab position currently shown (0 to 4); read by nearly every navigation method and updated
     * only in setFragmentByTemp.
     */
    private int lastVisibleLayPosi = 0;

    /**
     * Queue of the five selected-state icon URLs, appended by displayThemeIcon and drained one
     * entry per CacheImgTask run.
     */
    private List<String> mIndexThemeUploadList = new ArrayList<>(5);
    private int mScreenWidth = 0;
    /**
     * Starts at 1 and is incremented before each token request, so getRongIMToken sends at most
     * three requests during the life of this activity.
     */
    private int mRongConCount = 1;//融云连接次数计数
    /**
     * Parsed theme data; null until it arrives from the intent or from getIndexThemeList, and
     * every icon update checks it before use.
     */
    private IndexTheme mIndexTheme;//主题化数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All setup runs here, so the layout must be inflated first or the findViewById calls
        // inside initBaseView would return null.
        initBaseView();
    }

    private void initBaseView() {
        mContext = this;
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired or the activity leaks the receiver.
        mMessageReceiver = new ChatMessageReceiver();
        //注册融云消息监听接收器
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.example.ixlera.customer.NEW_CHAT_MESSAGE");
        registerReceiver(mMessageReceiver, myIntentFilter);
        // Registering for EventBus makes the @Subscribe methods below receive events on the main
        // thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        mScreenWidth = AppConfigUtil.getScreenWidth();
        // Must run before the page views and the popup check, because both read the lists and
        // theme parsed from the intent extras.
        initBaseData();//从前一页获得数据
        // Five null placeholders are needed because changeBottomItemBg fills them with set(index,
        // view), which requires the slot to exist already.
        mLayList = new ArrayList<>();
        mLayList.add(null);
        mLayList.add(null);
        mLayList.add(null);
        mLayList.add(null);
        mLayList.add(null);
        mContainLay = (FrameLayout) findViewById(R.id.acti_main_contain);
        mBotLay = (RelativeLayout) findViewById(R.id.main_bot_lay);
        mBotImgIv = (ImageView) findViewById(R.id.main_bot_bg_img);
        mMailLay = (ImageTextView) findViewById(R.id.main_bot_mail_lay);
        mCategoryLay = (ImageTextView) findViewById(R.id.main_bot_category_lay);
        mNewsLay = (ImageTextView) findViewById(R.id.main_bot_news_lay);
        mCartLay = (ImageTextView) findViewById(R.id.main_bot_cart_lay);
        mMyLay = (ImageTextView) findViewById(R.id.main_bot_my_lay);

        mChoujiangContentLay = (RelativeLayout) findViewById(R.id.acti_main_choujiang_content_lay);
        mChoujiangBgIv = (ImageView) findViewById(R.id.acti_main_choujiang_iv);
        mChoujiangCloseIv = (ImageView) findViewById(R.id.acti_main_choujiang_close);

        // Integer division, e.g. a 1080-pixel screen gives 216 pixels per item, so the five items
        // together span the screen width.
        int mBotItemWidth = mScreenWidth / 5;//底部每个item宽度为屏幕宽度的五分之一
        mMailLay.getLayoutParams().width = mBotItemWidth;
        mCategoryLay.getLayoutParams().width = mBotItemWidth;
        mNewsLay.getLayoutParams().width = mBotItemWidth;
        mCartLay.getLayoutParams().width = mBotItemWidth;
        mMyLay.getLayoutParams().width = mBotItemWidth;

        // A separate listener object per view, but all of them dispatch on the clicked view's id
        // inside ViewClickListener.
        mMailLay.setOnClickListener(new ViewClickListener());
        mCategoryLay.setOnClickListener(new ViewClickListener());
        mNewsLay.setOnClickListener(new ViewClickListener());
        mCartLay.setOnClickListener(new ViewClickListener());
        mMyLay.setOnClickListener(new ViewClickListener());
        mChoujiangCloseIv.setOnClickListener(new ViewClickListener());
        mChoujiangBgIv.setOnClickListener(new ViewClickListener());
        // The popup's full-screen background layer also gets a listener so that taps on it are
        // consumed rather than reaching the page underneath.
        mChoujiangContentLay.setOnClickListener(new ViewClickListener());

        // The popup is shown at most once per calendar day: the stored day string is compared with
        // today's, and closeChoujiang stores today once the popup is dismissed or used.
        String curDay = Util.getCurTimeDay2String();
        //App每天弹窗提示
        String latestTips = ShareUtils.getLatestPopupShowTime(mContext);
        if (!curDay.equals(latestTips)) {
            // Images passed in the intent are used right away; otherwise they are requested, and
            // showLuckLayout runs from the response callback.
            if (mLuckImgInfo != null && mLuckImgInfo.size() > 0) {
                showLuckLayout();
            } else {
                getLuckImageList();//抽奖分类图片数据
            }
        }

        // Theme setup may start a request or a background task, so the bottom icons can change
        // after this method returns.
        setBotLayInfo();
        // With lastVisibleLayPosi still 0, this both resets and then highlights the home icon and
        // creates the home page; setFragmentByTemp returns early because the position does not
        // change.
        changeBottomItemBg(0);//默认显示首页
        //首次安装提示
        if (ShareUtil.isFirstInstall(mContext)) {
            showFirstRegTips();
        }else{
            initSDK();
        }
    }

    /**
     * 首次安装提示
     */
    private void showFirstRegTips(){
        // The dialog reference is stored before show(), and the callback reads it to dismiss
        // itself.
        mFirstTipsDialog = DialogUtil.getFirstRegisTips(mContext, new OnOkCancelListener() {
            @Override
            public void onOkCancel(boolean isOk) {
                mFirstTipsDialog.dismiss();
                // Accepting clears the first-install flag and initialises the SDKs; declining
                // finishes the activity, so the main screen cannot be used without accepting.
                if(isOk){
                    //这里是首次打开app的时候
                    ShareUtil.saveFirstInstall(mContext,false);
                    initSDK();
                }else{
                    finish();
                }
            }
        });
        mFirstTipsDialog.show();
    }

    /**
     * 初始化相关数据
     */
    private void initBaseData() {
        // Reads four JSON strings from the launching intent; extras that are absent leave the
        // matching field null and the rest of the screen falls back to server requests.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String mGgJson = StringUtil.convertNull(bundle.getString("mallIndexTopAd"));
            String mFirstJson = StringUtil.convertNull(bundle.getString("mallIndexFirstAd"));
            String mLuckJson = StringUtil.convertNull(bundle.getString("mallIndexPoput"));
            String indexThemeJson = StringUtil.convertNull(bundle.getString("mallIndexTheme"));
            // An extra that converts to the empty string is skipped; malformed JSON is only
            // logged, leaving the field as it was (null on first creation).
            if (!"".equals(mGgJson)) {
                try {
                    mGgList = IntentUtil.getParseGson().fromJson(mGgJson, ImageUrlBean.class).result;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (!"".equals(mFirstJson)) {
                try {
                    mFirstImgInfo = IntentUtil.getParseGson().fromJson(mFirstJson, ImageUrlBean.class).result;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (!"".equals(mLuckJson)) {
                try {
                    mLuckImgInfo = IntentUtil.getParseGson().fromJson(mLuckJson, ImageUrlBean.class).result;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            if (!"".equals(indexThemeJson)) {
                try {
                    // A theme parsed here makes setBotLayInfo skip the server request for the
                    // theme.
                    mIndexTheme = IntentUtil.getParseGson().fromJson(indexThemeJson, IndexTheme.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 跳转到抽奖指定位置
     */
    private void intentToLuck() {
        // Only the first popup entry is used as the jump target; with no entries the popup is
        // still closed and today's date still saved.
        if (mLuckImgInfo != null && mLuckImgInfo.size() > 0) {
            ImageUrlInfo info = mLuckImgInfo.get(0);
            IntentUtil.toIntent(mContext, info);
        }
        closeChoujiang();
    }

    /**
     * 关闭抽奖界面并保存当天时间
     */
    private void closeChoujiang() {
        // Today's date is saved even if the popup was already hidden, so calling this twice is
        // harmless.
        if (mChoujiangContentLay.getVisibility() != View.GONE) {
            mChoujiangContentLay.setVisibility(View.GONE);
        }
        ShareUtils.saveLatestPopupShowTime(mContext, Util.getCurTimeDay2String());//保存最新弹窗时间
    }

    /**
     * Chooses among three theme paths: no theme yet means fetch one, a new or changed theme type
     * means save it and clear cached icons first, and an unchanged theme is displayed directly.
     */
    private void setBotLayInfo() {
        if (mIndexTheme == null) {
            // The current time is sent along as a string and, on success, stored as the theme
            // type, so each fetched theme carries the time it was requested.
            String timeUrl = Util.getCurTime2Long() + "";
            getIndexThemeList(timeUrl);
        } else {
            // An empty theme type is treated as a change, so the theme is always saved and the
            // icon cache cleared in that case.
            if("".equals(mIndexTheme.getThemeType()) || FileUtil.isAppNeedChangeThemeIcon(mContext,mIndexTheme.getThemeType())){
                //主题有变化，保存当前主题类型和整个主题的数据
                ShareUtils.saveThemeImageUrl(mContext,mIndexTheme);
                String themeType = mIndexTheme.getThemeType();
                ShareUtils.saveThemeType(mContext,themeType);
                // ClearImgTask clears the icon cache off the main thread and calls
                // displayThemeIcon(true) only afterwards, so the icons are redrawn after the old
                // ones are removed.
                new ClearImgTask().execute();//清理本地缓存Icon并更新UI（异步
            }else{
                //显示当前主题
                displayThemeIcon(true);
            }
        }
    }

    /**
     * 显示主题icon和背景，并缓存hover
     * @param needChangeItem 是否需要刷新当前底部item的状态
     */
    private void displayThemeIcon(boolean needChangeItem){
        //底部每个图标的地址图片链接
        String botBgPx = mIndexTheme.getBottomNavBarBg();         //底部半透明背景图
        String bgColor = mIndexTheme.getBottomNavBarBgColor();    //底部半透明背景颜色
        String homeDef = mIndexTheme.getBottomNavHomeDef();       //首页->默认
        String cateDef = mIndexTheme.getBottomNavCateDef();       //分类->默认
        String discDef = mIndexTheme.getBottomNavDiscDef();       //发现->默认
        String cartDef = mIndexTheme.getBottomNavCartDef();       //购物车->默认
        String myDef = mIndexTheme.getBottomNavMyDef();           //我的->默认
        String homeHover = mIndexTheme.getBottomNavHomeHover();   //首页->选中
        String cateHover = mIndexTheme.getBottomNavCateHover();   //分类->选中
        String discHover = mIndexTheme.getBottomNavDiscHover();   //发现->选中
        String cartHover = mIndexTheme.getBottomNavCartHover();   //购物车->选中
        String myHover = mIndexTheme.getBottomNavMyHover();       //我的->选中
        //底部半透明背景图
        if (!"".equals(StringUtil.convertNull(botBgPx))) {
            // Downloaded on a worker thread; if the download yields no Uri, the white drawable is
            // shown in its place.
            new GetImgTask(mBotImgIv, R.drawable.drawable_white).execute(StringUtil.convertImageUrl(botBgPx));
        }
        //底部半透明背景颜色
        try {
            mBotLay.setBackgroundColor(Color.parseColor(bgColor));
        }catch (Exception e){
            e.printStackTrace();
        }
        // All five items first show their default icon here; the selected one is switched to its
        // hover icon by changeBottomItemBg when needChangeItem is true.
        mMailLay.setImageViewSrcFromLocalFile(homeDef,false);       //首页->默认
        mCategoryLay.setImageViewSrcFromLocalFile(cateDef,false);   //分类->默认
        mNewsLay.setImageViewSrcFromLocalFile(discDef,false);       //发现->默认
        mCartLay.setImageViewSrcFromLocalFile(cartDef,false);       //购物车->默认
        mMyLay.setImageViewSrcFromLocalFile(myDef,false);           //我的->默认
        // Appends five entries on every call and never clears the list beforehand, so a second
        // call before the queue drains leaves ten entries to work through.
        mIndexThemeUploadList.add(homeHover);                             //首页->选中
        mIndexThemeUploadList.add(cateHover);                             //分类->选中
        mIndexThemeUploadList.add(discHover);                             //发现->选中
        mIndexThemeUploadList.add(cartHover);                             //购物车->选中
        mIndexThemeUploadList.add(myHover);                               //我的->选中
        // Starts the chain that removes queue entries one task at a time; see CacheImgTask.
        new CacheImgTask().execute();
        if(needChangeItem){
            changeBottomItemBg(lastVisibleLayPosi);//刷新当前显示的item
        }
    }

    /**
     * 改变显示item
     *
     * @param position 目标item的position
     */
    private void changeBottomItemBg(int position) {
        //当前显示item置为默认图标
        switch (lastVisibleLayPosi) {
            case 0:
                if (mIndexTheme != null) {
                    String homeDef = mIndexTheme.getBottomNavHomeDef();
                    homeDef = StringUtil.convertImageUrl(homeDef);
                    mMailLay.setImageViewSrcFromLocalFile(homeDef,false);
                }
                break;
            case 1:
                if(mIndexTheme!=null){
                    String cateDef = mIndexTheme.getBottomNavCateDef();
                    cateDef = StringUtil.convertImageUrl(cateDef);
                    mCategoryLay.setImageViewSrcFromLocalFile(cateDef,false);
                }
                break;
            case 2:
                if (mIndexTheme != null) {
                    String discDef = mIndexTheme.getBottomNavDiscDef();
                    discDef = StringUtil.convertImageUrl(discDef);
                    mNewsLay.setImageViewSrcFromLocalFile(discDef,false);
                }
                break;
            case 3:
                if (mIndexTheme != null) {
                    String cartDef = mIndexTheme.getBottomNavCartDef();
                    cartDef = StringUtil.convertImageUrl(cartDef);
                    mCartLay.setImageViewSrcFromLocalFile(cartDef,false);
                }
                break;
            case 4:
                if (mIndexTheme != null) {
                    String myDef = mIndexTheme.getBottomNavMyDef();
                    myDef = StringUtil.convertImageUrl(myDef);
                    mMyLay.setImageViewSrcFromLocalFile(myDef,false);
                }
                break;
        }
        //目标item置为选中图标
        switch (position) {
            case 0:
                if (mIndexTheme != null) {
                    String homeHover = mIndexTheme.getBottomNavHomeHover();
                    homeHover = StringUtil.convertImageUrl(homeHover);
                    mMailLay.setImageViewSrcFromLocalFile(homeHover,false);
                }
                // Each page view is created only on first selection, stored in its mLayList slot
                // and added to the container; later selections reuse it.
                if (mFramMall == null) {
                    //首页
                    mFramMall = FramMallNew.newInstance(mContext, mGgList, mFirstImgInfo,mIndexTheme);
                    mLayList.set(0, mFramMall);
                    // Only the home page gets the item-click callback, which lets it switch this
                    // activity to the category or news tab.
                    mFramMall.setItemClickListener(this);
                    mContainLay.addView(mFramMall);
                }
                break;
            case 1://分类
                if (mIndexTheme != null) {
                    String cateHover = mIndexTheme.getBottomNavCateHover();
                    cateHover = StringUtil.convertImageUrl(cateHover);
                    mCategoryLay.setImageViewSrcFromLocalFile(cateHover, false);
                }
                if (mFramCate == null) {
                    mFramCate = new FramCategory(mContext);
                    mLayList.set(1, mFramCate);
                    mContainLay.addView(mFramCate);
                }
                break;
            case 2://发现
                if (mIndexTheme != null) {
                    String discHover = mIndexTheme.getBottomNavDiscHover();
                    discHover = StringUtil.convertImageUrl(discHover);
                    mNewsLay.setImageViewSrcFromLocalFile(discHover,false);
                }
                if (mFramNews == null) {
                    mFramNews = FramNews.newInstance(this, true);
                    mLayList.set(2, mFramNews);
                    mContainLay.addView(mFramNews);
                }
                break;
            case 3:
                if (mIndexTheme != null) {
                    String cartHover = mIndexTheme.getBottomNavCartHover();
                    cartHover = StringUtil.convertImageUrl(cartHover);
                    mCartLay.setImageViewSrcFromLocalFile(cartHover,false);
                }
                if (mFramCart == null) {
                    mFramCart = FramCart.newInstance(mContext);
                    mLayList.set(3, mFramCart);
                    mContainLay.addView(mFramCart);
                }
                break;
            // Every position other than 0 to 3 is handled as the "my" tab here.
            default:
                if (mIndexTheme != null) {
                    String myHover = mIndexTheme.getBottomNavMyHover();
                    myHover = StringUtil.convertImageUrl(myHover);
                    mMyLay.setImageViewSrcFromLocalFile(myHover, false);
                }
                if (mFramMy == null) {
                    mFramMy = FramMy.newInstances(mContext);
                    mLayList.set(4, mFramMy);
                    mContainLay.addView(mFramMy);
                }
                break;
        }
        setFragmentByTemp(position);
    }

    /**
     * Hides and stops the previous page only when it exists and differs from the target. When the
     * target page is already the visible one, it returns before the status bar is changed.
     */
    private void setFragmentByTemp(int position) {
        if (mLayList.get(lastVisibleLayPosi) != null) {
            if (position != lastVisibleLayPosi) {
                // stopCurrentFramDisplay reads lastVisibleLayPosi, so it must run before that
                // field is updated below to the new position.
                mLayList.get(lastVisibleLayPosi).setVisibility(View.GONE);
                stopCurrentFramDisplay();
            }
        }
        if (mLayList.get(position) != null) {
            mLayList.get(position).setVisibility(View.VISIBLE);
            if (lastVisibleLayPosi != position) {
                // The new page gets updateDisplay only when it actually becomes visible, not when
                // the same tab is selected again.
                updateCurentFramDisplay(position);
            } else {
                return;
            }
        }
        lastVisibleLayPosi = position;
        // Tabs 0 (home) and 3 (cart) have their status bar reset; the other tabs use the title-bar
        // main colour. For example, switching from tab 1 to tab 3 resets the colour.
        int statusColorType = (position == 0 || position == 3) ? 0 : 1;//0-表示需要内部重置，1-需要md原色
        changeStatusColor(statusColorType);//改变状态栏颜色
    }

    /**
     * 改变状态栏颜色
     *
     * @param state 1-表示md原色，0-表示需要内部重置
     */
    private void changeStatusColor(int state) {
        if (state == 0) {
            StatusBarUtil.resetStatusBarColor(mContext);//重置状态栏颜色
        } else {
            StatusBarUtil.setColor(mContext, getResources().getColor(R.color.color_titlebar_maincolor), 0);
        }
    }

    /**
     * 更新指定item页面的显示
     */
    private void updateCurentFramDisplay(int position) {
        // Forwards to the page at the given position if it has been created; a position outside 0
        // to 4 does nothing.
        if (position == 0) {
            if (mFramMall != null) {
                mFramMall.updateDisplay();
            }
        } else if (position == 1) {
            if (mFramCate != null) {
                mFramCate.updateDisplay();
            }
        } else if (position == 2) {
            if (mFramNews != null) {
                mFramNews.updateDisplay();
            }
        } else if (position == 3) {
            if (mFramCart != null) {
                mFramCart.updateDisplay();
            }
        } else if (position == 4) {
            if (mFramMy != null) {
                mFramMy.updateDisplay();
            }
        }
    }

    /**
     * 停止页面显示
     */
    private void stopCurrentFramDisplay() {
        // Always stops the page recorded in lastVisibleLayPosi, which callers rely on being the
        // page that is visible on screen.
        if (lastVisibleLayPosi == 0) {
            if (mFramMall != null) {
                mFramMall.stopDisplay();
            }
        } else if (lastVisibleLayPosi == 1) {
            if (mFramCate != null) {
                mFramCate.stopDisplay();
            }
        } else if (lastVisibleLayPosi == 2) {
            if (mFramNews != null) {
                mFramNews.stopDisplay();
            }
        } else if (lastVisibleLayPosi == 3) {
            if (mFramCart != null) {
                mFramCart.stopDisplay();
            }
        } else if (lastVisibleLayPosi == 4) {
            if (mFramMy != null) {
                mFramMy.stopDisplay();
            }
        }
    }

    private void showLuckLayout() {
        // Does nothing without popup images; otherwise it makes the overlay visible and loads the
        // first entry's image into it.
        if (mLuckImgInfo != null && mLuckImgInfo.size() > 0) {
            mChoujiangContentLay.setVisibility(View.VISIBLE);
            ImageUrlInfo info = mLuckImgInfo.get(0);
            if (info != null) {
                String imageUrl = info.getAdv_content();
                // Glide loads with both disk and memory caching turned off, so a changed image at
                // the same URL is fetched fresh each time; failures show the transparent drawable.
                Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.drawable_white_trans)
                        .error(R.drawable.drawable_white_trans)
                        .into(mChoujiangBgIv);
            }
        }
    }

    /**
     * 根据intent切换到指定item
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent selects home (0); "user" selects 4, "index" selects 0, and otherwise an
        // int extra is used, defaulting to the current tab so a bare intent keeps the same page.
        int newPos = 0;
        if (null != intent) {
            String itemPosition = intent.getStringExtra("itemPosition");
            if ("user".equals(StringUtil.convertNull(itemPosition))) {
                newPos = 4;
            } else if ("index".equals(StringUtil.convertNull(itemPosition))) {
                newPos = 0;
            } else {
                newPos = intent.getIntExtra("indexPosition", lastVisibleLayPosi);
            }
        }
        changeBottomItemBg(newPos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查融云连接状态
        if (!"".equals(ShareUtil.getUserAuthKey(mContext))) {
            if (!ShareUtil.getRongIMConnectState()) {
                //登录
                if ("".equals(ShareUtil.getRongIMToken())) {
                    getRongIMToken();
                } else {
                    connectionRongIM();
                }
            }
        } else {
            if (ShareUtil.getRongIMConnectState()) {
                ShareUtil.saveRongIMConnectState(false);
                RongIM.getInstance().logout();
            }
        }
        // Records the current network state so that onNetChange compares later changes against it.
        isConnceted = NetUtil.hasNetConnect(mContext);
        // The exit text is requested again on every resume and stored, so showExitDialog shows the
        // last text received.
        getExitTips();//app即将退出提示
        //购物车需要用户登录
        if (lastVisibleLayPosi == 3) {
            if (!ShareUtils.isUserLogined(mContext)) {
                changeBottomItemBg(0);
            } else {
                if (mFramCart != null) {
                    mFramCart.updateDisplay();
                }
            }
        } else if (lastVisibleLayPosi == 4) {
            if (mFramMy != null) {
                mFramMy.updateDisplay();
            }
        } else {
            updateCurentFramDisplay(lastVisibleLayPosi);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause stops the visible page; onResume restarts it through updateDisplay.
        stopCurrentFramDisplay();
    }

    /**
     * 发现新版本 弹出dialog
     *
     * @param isUp         是否是强制更新
     * @param versionName  新版本名字
     * @param recommendDes 推荐语
     * @param recommendArr 推荐内容
     */
    public void showUpdateVersionDialog(final boolean isUp, final String versionName, String recommendDes, List<String> recommendArr) {
        // The dialog cannot be cancelled with back or outside taps, so the user must pick one of
        // the two buttons.
        final Dialog verDialog = new Dialog(mContext, R.style.my_custom_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.lib_common_dialog_version_update, null);
        verDialog.setContentView(view);
        verDialog.setCancelable(false);

        TextView title_tv = (TextView) view.findViewById(R.id.dialog_version_title);
        LinearLayout message_lay = (LinearLayout) view.findViewById(R.id.dialog_version_message_layout);
        TextView message_tv = (TextView) view.findViewById(R.id.dialog_version_message);
        TextView positiveButton_tv = (TextView) view.findViewById(R.id.dialog_version_positiveButton);
        TextView negativeButton_tv = (TextView) view.findViewById(R.id.dialog_version_negativeButton);
        title_tv.setText("发现新版本");
        positiveButton_tv.setText("立即升级");
        negativeButton_tv.setText("暂不升级");

        //显示新功能
        if (recommendArr != null && recommendArr.size() > 0) {
            message_tv.setText(recommendDes);
            int size = recommendArr.size();
            for (int i = 0; i < size; i++) {
                TextView funcTv = new TextView(mContext);
                funcTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                funcTv.setPadding(Util.dip2px(mContext, 5), Util.dip2px(mContext, 5), Util.dip2px(mContext, 5), Util.dip2px(mContext, 5));
                funcTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(mContext, R.dimen.textsize_fourteen));
                funcTv.setTextColor(mContext.getResources().getColor(R.color.color_update_version_content));
                funcTv.setText(StringUtil.convertNull(recommendArr.get(i)));
                message_lay.addView(funcTv);
            }
        } else {
            String htmlContent = RequestHelper.getUpdateVersionTips(recommendDes);
            message_tv.setText(Html.fromHtml(htmlContent));
        }
        positiveButton_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verDialog.dismiss();
                // On a connection other than wifi, a second dialog asks for confirmation before
                // the download starts; declining just closes it.
                if (!NetUtil.isWifi(mContext)) {
                    DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "系统检测到您当前的网络不是wifi网络，是否继续下载？",
                            null, "继续下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // A forced update downloads through UpdateManager's dialog in
                                    // the foreground; an optional update starts UpdateService in
                                    // the background and shows a toast.
                                    if (isUp) {//如果是强制更新
                                        HashMap<String, String> paramsMap = new HashMap<>();
                                        paramsMap.put("versionname", versionName);
                                        UpdateManager updateMan = new UpdateManager(mContext, paramsMap);
                                        updateMan.showDownloadDialog();
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, UpdateService.class);
                                        startService(intent);
                                        DialogUtil.showToastShort(mContext, "从任务栏中查看下载进度！");
                                    }
                                }
                            }, "暂不下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    if (isUp) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("versionname", versionName);
                        UpdateManager updateMan = new UpdateManager(mContext, paramsMap);
                        updateMan.showDownloadDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, UpdateService.class);
                        startService(intent);
                        DialogUtil.showToastShort(mContext, "从任务栏中查看下载进度！");
                    }
                }
            }
        });
        negativeButton_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verDialog.dismiss();
                // Refusing a forced update finishes the activity; refusing an optional one only
                // closes the dialog.
                if (isUp) {//强制更新时点击取消则关闭页面
                    finish();
                }
            }
        });
        verDialog.show();
    }

    /**
     * 获得主题信息 并改变图标
     */
    private void getIndexThemeList(final String requestTime) {
        Map<String, String> requestMap = new HashMap<>();
        // The signature is computed over the map before "method" and "sign" are put in, so with an
        // empty map it covers no parameters.
        String signString = RequestHelper.getCheckSign(requestMap);
        requestMap.put("method", "api.common.getThemeInfo");
        requestMap.put("sign", signString);
        // The "getindextheme" tag lets onBackPressed cancel this request before showing the exit
        // dialog.
        RequestManager.RequestHttpPostString(mContext, requestMap, "getindextheme", new RequestInterface() {
            @Override
            public void onRequestSuccess(String responseJson) {
                if (NetUtil.isReturnOk(responseJson)) {
                    // After parsing, the request time becomes the theme type and setBotLayInfo
                    // runs again; this time the theme is non-null, so it takes the save-or-display
                    // branch instead of requesting again.
                    mIndexTheme = FileUtil.parseIndexTheme(responseJson);
                    if (mIndexTheme != null) {//如果有主题化信息
                        mIndexTheme.setThemeType(requestTime);
                        setBotLayInfo();
                    }
                }
            }

            // Failures are ignored; the bar keeps its current look until another call, for example
            // from onNetChange, tries again.
            @Override
            public void onRequestError(String errorJson) {

            }
        });
    }

    /**
     * 检查最新版本
     */
    private void getLatestVersion() {
        Map<String, String> reuestMap = new HashMap<>();
        String signString = RequestHelper.getCheckSign(reuestMap);
        reuestMap.put("method", "api.common.get_shop_config");
        reuestMap.put("sign", signString);
        RequestManager.RequestHttpPostString(mContext, reuestMap, "getversion", new RequestInterface() {
            @Override
            public void onRequestSuccess(String responseJson) {
                if (NetUtil.isReturnOk(responseJson)) {
                    // The "versioninfo" list is read positionally: index 0 is the version name,
                    // index 1 is "true" for a forced update, and every later entry is a feature
                    // line. For example, a four-entry list with "false" at index 1 gives an
                    // optional update with two feature lines.
                    List<String> versionInfoList = FileUtil.parseConfigJson(responseJson, "versioninfo");
                    if (versionInfoList != null && versionInfoList.size() >= 2) {
                        String versionName = versionInfoList.get(0);
                        boolean isForced = "true".equals(versionInfoList.get(1));
                        boolean isLatestVersion = FileUtil.isAppLatestVersion(mContext, versionName);
                        // The version is marked as checked before the comparison, so onNetChange
                        // will not call this method again even when the installed version is
                        // already current.
                        ShareUtils.saveVersionState(mContext, true);
                        ShareUtils.saveVersionLatestName(mContext, versionName);
                        if (!isLatestVersion) {
                            //本地判断需要强制更新时也按强制更新处理
                            boolean isForce = isForced;
                            // A local rule can force the update even when the server flag is not
                            // "true"; the server flag alone never turns a forced update into an
                            // optional one.
                            if (FileUtil.isAppNeedForcedUpdate(mContext)) {
                                isForce = true;
                            }
                            String recommendDes = "新版本" + versionName + "发布了，" + (isForce ? "您必须升级才能继续使用！" : "推荐您升级！");
                            int length = versionInfoList.size();
                            List<String> content = new ArrayList<String>();
                            for (int i = 2; i < length; i++) {
                                content.add(versionInfoList.get(i));
                            }
                            showUpdateVersionDialog(isForce, versionName, recommendDes, content);
                        }
                    }
                }
            }

            @Override
            public void onRequestError(String errorJson) {

            }
        });
    }

    /**
     * 获取抽奖图片链接
     */
    private void getLuckImageList() {
        Map<String, String> paramsMap = new HashMap<>();
        // adv_pos_id, limit and type go in before signing, so unlike the other requests the
        // signature covers these three parameters.
        paramsMap.put("adv_pos_id", "1166");//抽奖广告编号
        paramsMap.put("limit", "6");
        paramsMap.put("type", "array");
        String signString = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.adv.get");
        paramsMap.put("sign", signString);
        RequestManager.RequestHttpPostString(mContext, paramsMap, "luckImage", new RequestInterface() {
            @Override
            public void onRequestSuccess(String responseJson) {
                if (NetUtil.isReturnOk(responseJson)) {
                    try {
                        Gson parseGson = AppConfigUtil.getParseGson();
                        ImageUrlBean imageUrlBean = parseGson.fromJson(responseJson, ImageUrlBean.class);
                        if (imageUrlBean != null && imageUrlBean.code == 0) {
                            List<ImageUrlInfo> tempList = imageUrlBean.result;
                            // Results are appended to any images already held, and only the first
                            // entry is shown, so an existing first image stays in front.
                            if (tempList.size() != 0) {
                                if (mLuckImgInfo == null) {
                                    mLuckImgInfo = new ArrayList<>();
                                }
                                mLuckImgInfo.addAll(tempList);//更新抽奖分类图片
                                showLuckLayout();
                            }
                        }
                    } catch (Exception e) {
                        DialogUtil.printStackTrace(e);
                    }
                }
            }

            @Override
            public void onRequestError(String errorJson) {

            }
        });
    }

    /**
     * app退出时间提示
     */
    private void getExitTips() {
        Map<String, String> reuestMap = new HashMap<>();
        String signString = RequestHelper.getCheckSign(reuestMap);
        reuestMap.put("method", "api.common.get_shop_config");
        reuestMap.put("sign", signString);
        RequestManager.RequestHttpPostString(mContext, reuestMap, "getExitTips", new RequestInterface() {
            @Override
            public void onRequestSuccess(String responseJson) {
                if (NetUtil.isReturnOk(responseJson)) {
                    // Only the first non-empty "exitTips" entry is stored; an empty list or an
                    // empty first entry keeps the previously stored text.
                    List<String> contents = FileUtil.parseConfigJson(responseJson, "exitTips");
                    if (contents != null) {
                        if (contents.size() > 0) {
                            String tip = contents.get(0);
                            if (!"".equals(StringUtil.convertNull(tip))) {
                                //取第一条作为退出提示
                                ShareUtils.saveAppExitTips(mContext, tip);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(String errorJson) {

            }
        });
    }

    //获取融云token
    private void getRongIMToken() {
        // Example: the first three calls pass with the count at 1, 2 and 3 and raise it to 4; the
        // fourth call returns without sending a request.
        if (mRongConCount > 3) {
            //超过请求次数则不再获取
            return;
        }
        mRongConCount++;
        Map<String, String> paramsMap = new HashMap<>();
        String auth = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.rongcloud.get_token");
        paramsMap.put("sign", auth);
        // Sent through the authenticated request path, unlike the theme, version and exit-text
        // requests.
        RequestManager.RequestHttpPostStringByAuther(mContext, paramsMap, "getRongToken", new RequestInterface() {
            @Override
            public void onRequestSuccess(String responseJson) {
                String IMToken = null;
                if (NetUtil.isReturnOk(responseJson)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(responseJson, ResultBean.class);
                        if (resultBean != null) {
                            IMToken = resultBean.result;
                        } else {
                            IMToken = null;
                        }
                    } catch (JsonSyntaxException e) {
                        IMToken = null;
                        e.printStackTrace();
                    }
                }
                // A missing or empty token from any path clears the stored token, so the next
                // onResume requests a new one instead of connecting.
                if (!TextUtils.isEmpty(IMToken)) {
                    ShareUtil.saveRongIMToken(IMToken);
                    connectionRongIM();
                } else {
                    ShareUtil.saveRongIMToken("");
                }
            }

            @Override
            public void onRequestError(String errorJson) {
                ShareUtil.saveRongIMToken("");
            }
        });
    }

    private void connectionRongIM() {
        // Connects with whatever token is stored; success marks the connection state true, which
        // onResume reads to skip reconnecting.
        RongIM.connect(ShareUtil.getRongIMToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {
                ShareUtil.saveRongIMConnectState(true);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                ShareUtil.saveRongIMConnectState(false);
                // A rejected token, or an empty stored token, is cleared and a new one requested;
                // mRongConCount keeps this retry loop to three requests in total.
                if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT || "".equals(ShareUtil.getRongIMToken())) {
                    ShareUtil.saveRongIMToken("");
                    getRongIMToken();
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }
        });
    }

    /**
     * The dialog is built once and reused, so its title text is the exit text stored when it was
     * first shown, not later updates.
     */
    private void showExitDialog() {
        if (mExitDialog == null) {
            mExitDialog = new Dialog(mContext, R.style.my_custom_dialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_exit_lay, null);
            mExitDialog.setContentView(view);
            Window dialogWindow = mExitDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // The window width is 85% of the screen width, e.g. 918 pixels on a 1080-pixel screen.
            lp.width = (int) (mScreenWidth * 0.85f); // 宽度
            dialogWindow.setAttributes(lp);

            TextView titleTv = (TextView) view.findViewById(R.id.text_okcancel_tips);
            TextView okTv = (TextView) view.findViewById(R.id.text_okcancel_ok);
            TextView cancelTv = (TextView) view.findViewById(R.id.text_okcancel_cancel);//取消退出dialog

            titleTv.setText(ShareUtils.getAppExitTips(mContext));
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitDialog.dismiss();
                    // Clears the notification, tells the Umeng analytics SDK the process is ending
                    // so it can save its data, then exits the app through ExitAppUtil.
                    cancelMessageBroad();
                    //进程结束前通知统计SDK保存数据
                    MobclickAgent.onKillProcess(mContext);
                    ExitAppUtil.getInstance().exit();//退出
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitDialog.dismiss();//隐藏dialog
                }
            });
        }
        mExitDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEventBus(BusEvent.UpdateEvent updateEvent) {
        // An update event whose isNext() is false finishes this activity.
        if (!updateEvent.isNext()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEventBus(com.example.ixlera.customer.util.BusEvent.EventMessageBroadClear clear) {
        if (clear != null) {
            cancelMessageBroad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//资讯新闻列表分享
    public void shareNewsCustomEventBus(BusEvent.NewsListShareEvent shareEvent) {
        if (shareEvent != null) {
            if (shareEvent.getType() == 0) {
                if(!ShareUtil.isFirstInstall(mContext)){
                    showShare(shareEvent.getTitle(), shareEvent.getContent(),shareEvent.getImageUrl(),shareEvent.getShareUrl());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//头条资讯分享
    public void shareNewsHeadLineEventBus(BusEvent.NewsListShareEvent shareEvent) {
        if (shareEvent != null) {
            if (BusEvent.NewsListShareEvent.TYPE_HEAD_LINE_LIST == shareEvent.getType()) {
                if(!ShareUtil.isFirstInstall(mContext)){
                    showShare(shareEvent.getTitle(), shareEvent.getContent(),shareEvent.getImageUrl(),shareEvent.getShareUrl());
                }
            }
        }
    }

    /**
     * Opens the share board; the chosen platform's callback then builds a web share from the
     * captured title, text, image and link and sends it.
     */
    private void showShare(final String mTitle, final String mContent, final String mImageUrl, final String mShareUrl){
        ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                UMImage image = new UMImage(mContext, mImageUrl);
                String content = "";
                String title = "";
                // An empty title falls back to the text and empty text falls back to the title;
                // when both are empty a fixed phrase is used for both.
                if(!"".equals(mTitle) && !"".equals(mContent)) {
                    content = mContent;
                    title = mTitle;
                }else if("".equals(mTitle) && !"".equals(mContent)){
                    content =  mContent;
                    title = content;
                }else if(!"".equals(mTitle) && "".equals(mContent)){
                    title = mTitle;
                    content = title;
                }else{
                    title = "热点资讯关注珠宝街";
                    content = "热点资讯关注珠宝街";
                }
                UMWeb web = new UMWeb(mShareUrl);
                web.setTitle(title);
                web.setDescription(content);
                web.setThumb(image);
                new ShareAction(mContext).setPlatform(share_media).setCallback(umShareListener).withMedia(web).share();
            }
        };
        new ShareAction(mContext).setDisplayList(AppConfigUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(AppConfigUtil.getShareConfig());
    }

    /**
     * All four share callbacks are empty, so share results produce no feedback in this activity.
     */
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // While the first-install flag is set, results are ignored entirely, including those
        // passed to the share SDK, which is not initialised yet.
        if(!ShareUtil.isFirstInstall(mContext)){
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Request codes pair with the launches elsewhere in this activity: 1000 comes from
                // the cart item and 1004 from the popup image, both sent to login first.
                case 1000: {//登录后进入购物车
                    if (resultCode == RESULT_OK) {
                        changeBottomItemBg(3);
                    }
                    break;
                }
                case 1001: {//登录后进入我的
                    if (resultCode == RESULT_OK) {
                        changeBottomItemBg(4);
                    }
                    break;
                }
                case 1002: {//结束当前activity
                    finish();
                    break;
                }
                case 1003: {//我订阅的
                    if (resultCode == Activity.RESULT_OK) {
                        //登录成功后跳转
                        Router.startActivity(mContext, "zjb://news/activity/subsSelfCenter");
                    }
                    break;
                }
                case 1004: {
                    if (Activity.RESULT_OK == resultCode) {
                        intentToLuck();//登陆后跳转到抽奖活动
                    }
                    break;
                }
                case 1005: {
                    if (Activity.RESULT_OK == resultCode) {
                        //登录成功后跳转到爆料编辑
                        Router.startActivity(mContext, "zjb://news/activity/editBaoliao");
                    }
                    break;
                }
                case 1006: {//订阅栏目
                    // Reloads the news page's channels only when the news tab is still the visible
                    // tab.
                    if (Activity.RESULT_OK == resultCode && lastVisibleLayPosi == 2) {
                        if (mFramNews != null) {
                            mFramNews.loadCustomChannelList(true);//重新加载自定义订阅栏目
                        }
                    }
                    break;
                }
                case 1007: {//跳转消息中心
                    if (Activity.RESULT_OK == resultCode && lastVisibleLayPosi == 0) {
                        if (mFramMall != null) {
                            mFramMall.intentToMessageList();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetChange(boolean isNetConnect) {
        // Acts only on a change from the last known state. On reconnect it redoes theme setup,
        // refreshes the visible page and checks the version if that has not been done yet.
        if (isConnceted != isNetConnect) {//说明网络状态改变
            isConnceted = isNetConnect;
            if (isNetConnect) {
                setBotLayInfo();//缓存或设置底部item的图片显示
                updateCurentFramDisplay(lastVisibleLayPosi);
                if (!ShareUtils.getVersionState(mContext)) {
                    //还未检查过版本时检查
                    getLatestVersion();
                }
                DialogUtil.showLogI("ReceiveNetStateService", "已连接");
            } else {
                DialogUtil.showToastShort(mContext, "网络异常");
                DialogUtil.showLogI("ReceiveNetStateService", "网络未连接");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup (saving today's date), then returns to home from any other
        // tab, and only on home cancels pending requests and asks whether to exit.
        if (mChoujiangContentLay.getVisibility() != View.GONE) {
            closeChoujiang();
            return;
        }
        if (lastVisibleLayPosi != 0) {
            changeBottomItemBg(0);//跳转到首页
        } else {
            RequestManager.cancelRequestTag(MainActivity.this, "getExitTips");
            RequestManager.cancelRequestTag(MainActivity.this, "getindextheme");
            RequestManager.cancelRequestTag(MainActivity.this, "getversion");
            showExitDialog();
        }
    }

    /**
     * 首页item点击跳转到指定栏目：0-分类，1-发现
     *
     * @param itemPosi
     */
    @Override
    public void onItemClick(int itemPosi) {
        // Home-page indexes map to tabs: 0 opens category (tab 1) and 1 opens news (tab 2); other
        // values are ignored.
        if (itemPosi == 0) {
            changeBottomItemBg(1);
        } else if (1 == itemPosi) {
            changeBottomItemBg(2);
        }
    }

    /**
     * Downloads one image into the "iconImage" cache directory on a worker thread and sets it on
     * the main thread, using errorRes when no Uri comes back.
     */
    private class GetImgTask extends AsyncTask<String, Void, Uri> {

        private int errorRes;
        private ImageView imageView;

        public GetImgTask(ImageView imageView, int errorRes) {
            this.errorRes = errorRes;
            this.imageView = imageView;
        }

        @Override
        protected Uri doInBackground(String... strings) {
            // Only the first argument is used, so execute must be given at least one URL.
            return NetUtil.getImage(mContext, strings[0], CacheUtil.getLocateFileDir("iconImage"));
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (uri != null) {
                imageView.setImageDrawable(FileUtil.uri2Drawable(getApplicationContext(), uri));
            } else {
                imageView.setImageResource(errorRes);
            }
        }
    }


    /**
     * One click handler for every tappable view, dispatching on the view id.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.main_bot_mail_lay) {
                changeBottomItemBg(0);
            } else if (viewId == R.id.main_bot_category_lay) {
                changeBottomItemBg(1);
            } else if (viewId == R.id.main_bot_news_lay) {
                changeBottomItemBg(2);
            } else if (viewId == R.id.main_bot_cart_lay) {
                // The cart needs a logged-in user; without an auth key, login is launched with
                // code 1000 and onActivityResult opens the cart after a successful login.
                String authKey = ShareUtils.getUserAuthKey(mContext);
                if ("".equals(authKey)) {
                    IntentUtil.intentToLoginForResult(mContext, 1000);
                } else {
                    changeBottomItemBg(3);
                }
            } else if (viewId == R.id.main_bot_my_lay) {
                // The "my" tab opens without a login check, unlike the cart.
                changeBottomItemBg(4);
            } else if (viewId == R.id.acti_main_choujiang_iv) {
                // Same login gate as the cart, using code 1004 so that onActivityResult calls
                // intentToLuck after login.
                String authKey1 = ShareUtils.getUserAuthKey(mContext);
                if ("".equals(authKey1)) {
                    IntentUtil.intentToLoginForResult(mContext, 1004);
                } else {
                    intentToLuck();
                }
            } else if (viewId == R.id.acti_main_choujiang_close) {
                closeChoujiang();//关闭图片显示
            } else if (viewId == R.id.acti_main_choujiang_content_lay) {
                //点击抽奖背景层不做处理
            }
        }
    }

    /**
     * 取消消息通知
     */
    private void cancelMessageBroad() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 1000; it is called on exit, on the clear event and in
        // onDestroy.
        manager.cancel(1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the notification, unregistering the receiver and unregistering from EventBus
        // mirror what initBaseView registered.
        cancelMessageBroad();
        unregisterReceiver(mMessageReceiver);//防止内存泄露
        EventBus.getDefault().unregister(mContext);
        // The share SDK is released only when it was initialised, which the first-install flag
        // decides.
        if(!ShareUtil.isFirstInstall(mContext)){
            UMShareAPI.get(this).release();
        }
    }

    /**
     * Clears the cached icon images off the main thread, then redraws the theme icons on the main
     * thread once clearing is finished.
     */
    private class ClearImgTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            CacheUtil.clearIconImageCatch();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            displayThemeIcon(true);
        }
    }
    /**
     * Handles one queue entry per run; onPostExecute removes the head entry and starts a new task
     * while entries remain, so the five entries are worked through one after another.
     */
    private class CacheImgTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            if(mIndexThemeUploadList.size()>0){
                String url = mIndexThemeUploadList.get(0);
                "".equals(StringUtil.convertNull(url));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(mIndexThemeUploadList.size()>0){
                mIndexThemeUploadList.remove(0);//移除第一项
                if(mIndexThemeUploadList.size()>0){
                    new CacheImgTask().execute();
                }
            }
        }
    }

    /**
     * 初始化友盟和融云SDK
     */
    public void initSDK() {
        // Called once per activity creation, either from initBaseView or after the first-install
        // dialog is accepted.
        IntentUtil.initUmeng();
        ConnectionUtil.initRongIM(getApplication());
    }

}
