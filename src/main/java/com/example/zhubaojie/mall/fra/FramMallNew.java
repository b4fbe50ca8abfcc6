package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.bean.ArticleBean;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyRecyclerView;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityBaibaoxiang;
import com.example.zhubaojie.mall.activity.ActivityBaoshuiqu;
import com.example.zhubaojie.mall.activity.ActivityBuilding;
import com.example.zhubaojie.mall.activity.ActivityChuangyidz;
import com.example.zhubaojie.mall.activity.ActivityDuobaodao;
import com.example.zhubaojie.mall.activity.ActivityJidi;
import com.example.zhubaojie.mall.activity.ActivityLingquan;
import com.example.zhubaojie.mall.activity.ActivityMessageList;
import com.example.zhubaojie.mall.activity.ActivityPinpaijie;
import com.example.zhubaojie.mall.activity.ActivitySearch;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallAd;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallBk;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallBotLoadMore;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallFloorTitle;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallGridBig;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallGridSmall;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallGridSpec;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallHeadLine;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallHot;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallMs;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallNomalOption;
import com.example.zhubaojie.mall.adapter.malladapater.AdapterMallPintuan;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.bean.LoucengInfo;
import com.example.ixlera.mall.bean.MiaoshaBean;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyInfoListBean;
import com.example.ixlera.mall.interfa.IndexItemClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商场页
 */

public class FramMallNew extends FrameLayout {

    /**
     * Host activity, set at the start of initNetInfo; every intent, toast and request here uses
     * it, so it must be set before initView installs any listener.
     */
    private Activity mContext;

    private MyTitleBar mTitleBar;

    /**
     * 检查网络及再次加载的视图
     */
    private FramNetError mNetErrorLay;

    /**
     * 回滚到顶部
     */
    private ImageView mScrollToTopIv;

    /**
     * 下拉刷新视图
     */
    private MaterialRefreshLayout mRefreshLay;

    /**
     * 商场
     */
    private MyRecyclerView mRecyclerView;


    /**
     * Top banner images; getGuanggaoList refills it in place with clear and addAll, so the list
     * object handed to the banner adapters stays the same.
     */
    private List<ImageUrlInfo> mGuanggaoList = new ArrayList<>();



    /******************* 楼层内容 *******************/
    private static final int mAllFloorCount = 6;
    /**
     * Floor whose requests are running, 1 to 6; getFloorsList moves it to 7 once floor 6 is
     * stored, and toRefreshView sets it back to 1.
     */
    private int mFloorId = 1;
    /**
     * Step within the current floor: 0 not started, 1 top images requested, 2 big images
     * requested, 3 small images requested; when getFloorsList runs at 3 it stores the floor and
     * goes back to 0.
     */
    private int mFloorState = 0;
    /**
     * Request parameters per floor, keyed "1_floor" to "6_floor"; each inner map holds toprequest,
     * bigrequest and smallrequest, each a two-entry array of ad position id and result limit.
     */
    private Map<String, Map<String, String[]>> mFloorRequestMap = new HashMap<>();

    /**
     * Stored floors in completion order; cleared when floor 1 is stored again, so a refresh
     * rebuilds it instead of appending. updateDisplay starts floor loading only while it is empty.
     */
    private List<LoucengInfo> mLoucengInfoList = new ArrayList<>();
    /**
     * The same floors keyed by their id as a plain string, "1" to "6"; updateFloorDisplay reads
     * them from here.
     */
    private Map<String, LoucengInfo> mFloorInfoMap = new HashMap<>();
    /**
     * Floor being filled; each of its two or three responses writes one image list into it before
     * getFloorsList stores it.
     */
    private LoucengInfo mCurLoucengInfo;

    /**
     * Lead images shown below the navigation icons; whether it holds data shifts the insert index
     * of each later section by one.
     */
    private List<ImageUrlInfo> mFirstImgInfo = new ArrayList<>();
    /**
     * Images shown after floor 6; only getGuanggaoImageUrl with an index other than 1 fills it,
     * and updateCurFloorById reads it for floor 6.
     */
    private List<ImageUrlInfo> mLastImgInfo = new ArrayList<>();

    /**
     * Hot-item images; the initial capacity of 3 matches the limit getBaokuanList sends.
     */
    private List<ImageUrlInfo> mBkInfo = new ArrayList<>(3);
    /**
     * Headlines, converted from article records into ImageUrlInfo items by getToutiaoList.
     */
    private List<ImageUrlInfo> mArticleList = new ArrayList<>();
    // 精品秒杀
    private MiaoshaBean.MiaoshaInfo mMiaoshaInfo;
    // 精选拼团
    private List<TBuyInfo> mPintuanInfoList;
    // 导航图标区域
    private IndexTheme mIndexTheme;

    // 普通图标的宽高比
    private float mNomalAdWhRote = 0;

    /**
     * Banner adapter built in initNetInfo; during a refresh it is reused only when the banner
     * request fails.
     */
    private AdapterMallAd mTopAdAdapter;
    /**
     * Navigation-icon adapter, kept at index 1 of delegateAdapter.
     */
    private AdapterMallNomalOption mNomalOptionAdpater;
    /**
     * Lead-image adapter at index 2; null until lead images exist.
     */
    private AdapterMallAd mMallAdapterFirstImg;
    /**
     * Hot-item adapter; created on the first data and afterwards only notified.
     */
    private AdapterMallBk mAdapterBk;
    /**
     * Headline adapter; created once by initToutiao and afterwards only notified.
     */
    private AdapterMallHeadLine mAdapterHeadLine;
    // 精品秒杀
    private AdapterMallMs mAdapterMallMs;
    // 精选拼团
    private AdapterMallPintuan mAdapterMallPt;

    /**
     * The one adapter set on the RecyclerView; sections are inserted into it by index, so each
     * insert index depends on which sections are already in front of it.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Adapters collected in screen order during a refresh; each step of the refresh chain appends
     * its section, and floor 6 hands the whole list to delegateAdapter.setAdapters.
     */
    private List<DelegateAdapter.Adapter> mAllAdapters =  new ArrayList<>();
    /**
     * Floor adapters built on the first load; appended to delegateAdapter in a single call when
     * floor 6 is processed.
     */
    private List<DelegateAdapter.Adapter> mFloorAdapters =  new ArrayList<>();



    /**
     * Receives 0 for a tap on the title bar's left icon and 1 for the discovery option; while null
     * those taps do nothing.
     */
    private IndexItemClickListener mItemClickListener;

    public void setItemClickListener(IndexItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public FramMallNew(@NonNull Context context) {
        this(context,null);
    }

    public FramMallNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Sets the divider colour as background and inflates the layout into this view; none of the
     * child fields are bound here, that happens in initView, which only newInstance reaches.
     */
    public FramMallNew(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.color_nomal_dividercolor));
        inflate(context,R.layout.fram_mall_new,this);
    }

    /**
     * Only this factory calls initNetInfo, so a view made with a constructor alone keeps null
     * child views and a null mContext. The sizes are set first because the lead-image adapter
     * built in initNetInfo reads mNomalAdWhRote, and the scroll listener and floors later read the
     * other three.
     */
    public static FramMallNew newInstance(Activity activity, List<ImageUrlInfo> guanggaoList, List<ImageUrlInfo> firstImgList, IndexTheme indexTheme){
        FramMallNew fmn = new FramMallNew(activity);
        fmn.mNomalAdWhRote = ResourceUtil.getNomalAdverWhRote();
        fmn.mNomalDividerHeight = Util.dip2px(activity, 1);
        fmn.mScreenHeight = com.example.lib.util.ResourceUtil.getScreenHeight(activity);
        // Banner height is taken as half the screen width, e.g. 540 px on a 1080 px wide screen;
        // setTitleBarAlpah fades the title bar in over this scroll distance.
        fmn.mViewPagerHeight = com.example.lib.util.ResourceUtil.getScreenWidth(activity)/2;

        fmn.initNetInfo(activity, guanggaoList, firstImgList, indexTheme);
        return fmn;
    }


    /**
     * Binds the child views of the inflated layout and installs their listeners; the listeners use
     * mContext, which initNetInfo sets just before calling this.
     */
    private void initView(){
        mTitleBar = (MyTitleBar) findViewById(R.id.fram_mail_titlebar);
        // The title bar starts fully transparent over the banner; setTitleBarAlpah raises the
        // alpha as the list scrolls.
        mTitleBar.setTitleBackgroundAlpha(0);
        mTitleBar.setMySearchBackground(R.drawable.rounded_deep_white_bg);

        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onRightViewClick(View view) {
                // An empty auth key is treated as logged out: the login screen is opened for a
                // result with request code 1007 instead of the message list.
                if("".equals(ShareUtil.getUserAuthKey(mContext))){
                    IntentUtil.intentToLoginForResult(mContext, 1007);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityMessageList.class);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onLeftViewClick(View view) {
                if(mItemClickListener!=null){
                    mItemClickListener.onItemClick(0);
                }
            }
        });


        mTitleBar.setMySearchClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivitySearch.class);
                // These extras tell the search screen where it was opened from and that it
                // searches goods.
                intent.putExtra("searchfrom","searchfromacti");
                intent.putExtra("searchfor", "searchgood");
                mContext.startActivity(intent);
            }
        });

        mNetErrorLay = (FramNetError) findViewById(R.id.fram_mail_net_error_lay);
        mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                // Retry runs the whole updateDisplay, which checks the connection again and
                // requests only the sections that are still empty.
                updateDisplay();
            }
        });

        mScrollToTopIv = (ImageView) findViewById(R.id.fram_mail_totop_iv);
        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.fram_mall_refresh_lay);
        mRecyclerView = (MyRecyclerView) findViewById(R.id.fram_mall_rv);

        // Only pull-down refresh is used; further pages of recommended goods come from the scroll
        // listener instead.
        mRefreshLay.setLoadMore(false);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                toRefreshView();
            }

            @Override
            public void onRefreshStartOrCancel(boolean isStart) {
                // The title bar is hidden while a pull is in progress (isStart true) and shown
                // again when the pull is cancelled.
                setTitleBarVisible(!isStart);
            }

            @Override
            public void onfinish() {
                // 回到内容顶部
                scrollContentToTop();

                // After a refresh ends the list has just been moved back to the top, so the title
                // bar is shown again.
                setTitleBarVisible(true);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mScrollY is a running sum of dy rather than a value read from the view;
                // scrollContentToTop sets it back to 0 together with the jump.
                mScrollY += dy;

                setTitleBarAlpah();
                setToTopTipsVisible();

                // 判断加载更多
                if(canLoadMore()){
                    // canLoadMore also needs isLoading to be false, and getTuijianGoodsList sets
                    // it true before sending, so many scroll events at the bottom start only one
                    // page request.
                    loadMore();
                }
            }
        });


        // One ViewClickListener serves both the navigation options and the back-to-top button,
        // dispatching on the view id.
        mScrollToTopIv.setOnClickListener(new ViewClickListener());
    }

    /**
     * Stores the host, binds views, copies the given lists (either may be null) and builds the
     * first two or three sections, so content can show before any request returns.
     */
    private void initNetInfo(Activity activity, List<ImageUrlInfo> guanggaoList, List<ImageUrlInfo> firstImgList, IndexTheme indexTheme) {
        mContext = activity;
        initView();

        if(guanggaoList!=null){
            mGuanggaoList.addAll(guanggaoList);
        }
        if(firstImgList!=null){
            mFirstImgInfo.addAll(firstImgList);
        }
        mIndexTheme = indexTheme;

        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        mRecyclerView.setLayoutManager(manager);

        // 设置适配器
        delegateAdapter = new DelegateAdapter(manager, false);
        mRecyclerView.setAdapter(delegateAdapter);

        // 设置回收复用池大小，（如果一个布局里面存在多个同类型的itemView，则需要设置）
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // setMaxRecycledViews caps how many detached views of each view type 0 to 8 the shared
        // pool keeps, e.g. up to 7 of type 0 and only 1 of type 1.
        mRecyclerView.setRecycledViewPool(pool);
        pool.setMaxRecycledViews(0, 7);
        pool.setMaxRecycledViews(1, 1);
        pool.setMaxRecycledViews(2, 3);
        pool.setMaxRecycledViews(3, 3);
        pool.setMaxRecycledViews(4, 3);
        pool.setMaxRecycledViews(5, 3);
        pool.setMaxRecycledViews(6, 4);
        pool.setMaxRecycledViews(7, 1);
        pool.setMaxRecycledViews(8, 1);


        List<DelegateAdapter.Adapter>  list2 = new ArrayList<>();

        // Top banner, always first, built with the 0.5 ratio even when no banner images were
        // passed in.
        mTopAdAdapter = new AdapterMallAd(activity, mGuanggaoList, 0.5f, new SingleLayoutHelper());
        list2.add(mTopAdAdapter);

        // Navigation icons go second; initNavIcon and the insert-index math in the other sections
        // count on it sitting at index 1.
        mNomalOptionAdpater = new AdapterMallNomalOption(activity,mIndexTheme, new SingleLayoutHelper(), new ViewClickListener());
        list2.add(mNomalOptionAdpater);

        // The lead-image section is added only when images were passed in; otherwise
        // getGuanggaoImageUrl(1) inserts it at index 2 once they arrive.
        if(mFirstImgInfo!=null && mFirstImgInfo.size()>0){
            mMallAdapterFirstImg = new AdapterMallAd(activity, mFirstImgInfo, mNomalAdWhRote, new SingleLayoutHelper());
            list2.add(mMallAdapterFirstImg);
        }

        delegateAdapter.addAdapters(list2);
    }


    /**
     * Clears the cached icon images on a background thread, then in onPostExecute, which AsyncTask
     * runs on the main thread, redraws the navigation icons through initNavIcon.
     */
    private class ClearImgTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            CacheUtil.clearIconImageCatch();
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            initNavIcon();
        }
    }



    private class ViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Every target, the back-to-top button included, needs a connection; without one the
            // tap only shows a toast.
            if (!NetUtil.hasNetConnect(mContext)) {
                DialogUtil.showToastShort(mContext, "请检查网络！");
            } else {
                Intent intent = new Intent();
                int id = v.getId();
                if (id == R.id.mail_options_pingpai) {
                    intent.setClass(mContext, ActivityPinpaijie.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_chuangyi) {
                    intent.setClass(mContext, ActivityChuangyidz.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_discovery) {
                    if(mItemClickListener!=null){
                        // The discovery option opens no screen here; it passes 1 to the host
                        // listener.
                        mItemClickListener.onItemClick(1);
                    }
                } else if (id == R.id.mail_options_duobao) {
                    intent.setClass(mContext, ActivityDuobaodao.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_baoshuiqu) {
                    intent.setClass(mContext, ActivityBaoshuiqu.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_zhubaojidi) {
                    intent.setClass(mContext, ActivityJidi.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_quanqiu) {
                    // This option opens a web page instead of a native screen; the address from
                    // RequestHelper is passed under the webhref extra.
                    String url = RequestHelper.getQuanqiuqudaoHref();
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, ActivityShowWebAndJs.class);
                    intent1.putExtra("webhref", url);
                    mContext.startActivity(intent1);

                } else if (id == R.id.mail_options_lingquan) {
                    intent.setClass(mContext, ActivityLingquan.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.mail_options_wabao) {
                    intentToBuilding();
                } else if (id == R.id.mail_options_gengduo) {
                    intent.setClass(mContext, ActivityBaibaoxiang.class);
                    mContext.startActivity(intent);
                } else if (id == R.id.fram_mail_totop_iv) {
                    // 回到内容顶部
                    scrollContentToTop();

                }
            }
        }
    }

    /**
     * Opens the placeholder screen that the wabao option leads to.
     */
    private void intentToBuilding() {
        Intent intent = new Intent();
        intent.setClass(mContext, ActivityBuilding.class);
        mContext.startActivity(intent);
    }




    /**
     * Set once all six floors are stored; canLoadMore waits for it so recommended goods are only
     * appended after the floors, and toRefreshView clears it.
     */
    private boolean mIsFloorLoadingFinish;
    /**
     * 更新楼层区域显示
     */
    private void updateFloorDisplay() {

        // Floors are visited in order 1 to 6 so their adapters line up in that order; floor 6 must
        // come last because its call commits them. getFloorsList stores an entry for each floor
        // even when its requests fail, so floor 6 is present whenever this runs.
        for (int i = 1; i < 7; i++) {
            LoucengInfo info = mFloorInfoMap.get("" + i);
            if (info != null) {
                updateCurFloorById(info, i);
            }
        }
    }

    /**
     * Builds the adapters for one floor and appends them to mAllAdapters while refreshing or to
     * mFloorAdapters otherwise. A floor gets, in order: its top banner if any, its title (always,
     * empty text if null), a big-image grid (never for floor 5), a small-image grid, and for floor
     * 6 the trailing images followed by the commit.
     */
    private void updateCurFloorById(LoucengInfo info, int index) {
        DialogUtil.showLogI("testFloor", "index=" + index);

        float mFloorRote = ResourceUtil.getNomalAdverWhRote();
        List<ImageUrlInfo> topImgInfo = info.getTopImgInfo();
        if (topImgInfo != null && topImgInfo.size() > 0) {
            SingleLayoutHelper h1 = new SingleLayoutHelper();
            // Each block is separated by a top margin of mNomalDividerHeight, 1 dp from
            // newInstance.
            h1.setMarginTop(mNomalDividerHeight);


            AdapterMallAd ad = new AdapterMallAd(mContext, topImgInfo, mFloorRote, h1);
            if(mIsRefreshing){
                mAllAdapters.add(ad);
            }else{
                mFloorAdapters.add(ad);
            }
        }

        String titleContent = StringUtil.convertNull(info.getFloorTitle());
        SingleLayoutHelper h2 = new SingleLayoutHelper();
        h2.setMarginTop(mNomalDividerHeight);
        AdapterMallFloorTitle adFloorTiltle = new AdapterMallFloorTitle(mContext, titleContent, h2);
        if(mIsRefreshing){
            mAllAdapters.add(adFloorTiltle);
        }else {
            mFloorAdapters.add(adFloorTiltle);
        }

        List<ImageUrlInfo> bigImgInfo = info.getBigImgInfo();
        // Floor 5 is left out because getFloorsList never requests big images for it.
        if (bigImgInfo != null && bigImgInfo.size() != 0 && index!=5) {
            int num = bigImgInfo.size();
            // At most two columns: 4 images give 2 columns in two rows, a single image gives 1
            // column.
            int size = num > 2 ? 2 : num;

            GridLayoutHelper h3 = new GridLayoutHelper(size);
            h3.setVGap(mNomalDividerHeight);
            h3.setHGap(mNomalDividerHeight);
            h3.setMarginTop(mNomalDividerHeight);

            AdapterMallGridBig adGridBig = new AdapterMallGridBig(mContext, h3, bigImgInfo);
            if(mIsRefreshing){
                mAllAdapters.add(adGridBig);
            }else {
                mFloorAdapters.add(adGridBig);
            }

        }

        List<ImageUrlInfo> smallImgInfo = info.getSmallImgInfo();
        if (smallImgInfo != null && smallImgInfo.size() != 0) {
            int num = smallImgInfo.size();
            // Column count for the small grid: up to 4 images get one column each, 5 to 7 get 3
            // columns, 8 or more get 4; e.g. 8 images give 4 columns in two rows and 6 give 3
            // columns in two rows.
            int size = num > 4 ? num < 8 ? 3 : 4 : num;
            GridLayoutHelper h4 = new GridLayoutHelper(size);
            h4.setVGap(mNomalDividerHeight);
            h4.setHGap(mNomalDividerHeight);
            h4.setMarginTop(mNomalDividerHeight);


            // Floor 5 shows its small images with a special grid adapter; the other floors use the
            // normal small grid.
            if (5 == index) {
                AdapterMallGridSpec adGrid = new AdapterMallGridSpec(mContext, h4, smallImgInfo);
                if(mIsRefreshing){
                    mAllAdapters.add(adGrid);
                }else {
                    mFloorAdapters.add(adGrid);
                }
            }else {
                AdapterMallGridSmall adGridSmall = new AdapterMallGridSmall(mContext, h4, smallImgInfo);
                if(mIsRefreshing){
                    mAllAdapters.add(adGridSmall);
                }else {
                    mFloorAdapters.add(adGridSmall);
                }
            }
        }

        if (index == 6) {
            // The trailing images are shown only when getGuanggaoImageUrl(2) stored some before
            // the floors finished.
            if (mLastImgInfo != null && mLastImgInfo.size() > 0) {

                SingleLayoutHelper he1 = new SingleLayoutHelper();
                he1.setMarginTop(mNomalDividerHeight);
                AdapterMallAd ad = new AdapterMallAd(mContext, mLastImgInfo, mFloorRote, he1);
                if(mIsRefreshing){
                    mAllAdapters.add(ad);
                }else {
                    mFloorAdapters.add(ad);
                }
            }
            // 绘制上方固定区域，加入商品列表前面
            if(mIsRefreshing){
                // While refreshing, the old adapters are all dropped and replaced by the rebuilt
                // list; the recommended-goods state is reset so the next loadMore asks for page 1
                // and builds a new hot adapter, the old one having been removed with the rest.
                delegateAdapter.clear();
                delegateAdapter.setAdapters(mAllAdapters);

                mFloorAdapters.clear();

                mRecyclerView.requestLayout();

                mTjGoodList.clear();
                mTjPage = 1;
                mIsMore = true;

                mHotAdapter = null;
            }else {
                // On the first load the floors are appended after whatever sections are already
                // present.
                delegateAdapter.addAdapters(mFloorAdapters);
            }

            // 精选珍品
            SingleLayoutHelper he2 = new SingleLayoutHelper();
            he2.setMarginTop(mNomalDividerHeight);
            // The "精选珍品" title is appended in both modes; the recommended-goods grid that
            // getTuijianGoodsList adds later goes after it.
            delegateAdapter.addAdapter(new AdapterMallFloorTitle(mContext, "精选珍品",he2));

            // Clearing mIsRefreshing ends refresh mode: toRefreshView ignores pulls until here,
            // and from now on the callbacks take their first-load paths again.
            mIsRefreshing = false;
            mRefreshLay.finishRefresh();
        }
    }

    /**
     * Builds the request table for floors 1 to 6 (keys i + 1, mAllFloorCount entries) and then
     * starts loading with getFloorsList. Each pair is an ad position id and a result limit; floor
     * 5's bigrequest is built but never sent.
     */
    private void initFloorGuanggao() {
        for (int i = 0; i < mAllFloorCount; i++) {
            Map<String, String[]> map = new HashMap<>();
            String[] toprequest = new String[2];
            String[] bigrequest = new String[2];
            String[] smallrequest = new String[2];

            switch (i) {
                case 0:
                    toprequest[0] = "1081";
                    toprequest[1] = "6";
                    bigrequest[0] = "1106";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1107";
                    smallrequest[1] = "8";
                    break;
                case 1:
                    toprequest[0] = "1130";
                    toprequest[1] = "6";
                    bigrequest[0] = "1108 ";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1109";
                    smallrequest[1] = "8";
                    break;
                case 2:
                    toprequest[0] = "1131";
                    toprequest[1] = "6";
                    bigrequest[0] = "1110";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1111";
                    smallrequest[1] = "8";
                    break;
                case 3:
                    toprequest[0] = "1132";
                    toprequest[1] = "6";
                    bigrequest[0] = "1112";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1113";
                    smallrequest[1] = "8";
                    break;
                case 4:
                    toprequest[0] = "1133";
                    toprequest[1] = "6";
                    bigrequest[0] = "1114";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1114";
                    smallrequest[1] = "4";
                    break;
                case 5:
                    toprequest[0] = "1134";
                    toprequest[1] = "6";
                    bigrequest[0] = "1115";
                    bigrequest[1] = "4";
                    smallrequest[0] = "1116";
                    smallrequest[1] = "8";
                    break;
            }
            map.put("toprequest", toprequest);
            map.put("bigrequest", bigrequest);
            map.put("smallrequest", smallrequest);
            // The key must match what getFloorsList looks up: the floor id followed by "_floor".
            mFloorRequestMap.put((i + 1) + "_floor", map);
        }

        getFloorsList();
    }


    /**
     * Inserts the hot-item section once data exists, at index 2 after banner and navigation icons,
     * or 3 when lead images exist; later calls only notify it, and with no data nothing is added.
     */
    private void updateBaokuan(){
        if(mBkInfo.size()>0){
            if(mAdapterBk ==null){
                int position = 2;
                if(mFirstImgInfo!=null && mFirstImgInfo.size()!=0){
                    position++;
                }

                ColumnLayoutHelper h9 = new ColumnLayoutHelper();
                mAdapterBk = new AdapterMallBk(mContext, mBkInfo, h9);
                delegateAdapter.addAdapter(position, mAdapterBk);
            }else {
                mAdapterBk.notifyDataSetChanged();
            }
        }
    }

    /**
     * 今日头条
     */
    private void initToutiao() {
        // The headline index starts at 4 and drops by one for each earlier optional section
        // without data; e.g. lead images present but no hot items gives 3 (banner, icons, lead
        // images, headlines). Unlike the other sections it is added even when mArticleList is
        // empty.
        if(mAdapterHeadLine ==null){
            // 根据之前是否有添加模块，定义添加位置
            int position = 4;

            if(mFirstImgInfo ==null || mFirstImgInfo.size()==0){
                position--;
            }
            if(mBkInfo ==null || mBkInfo.size()==0){
                position--;
            }

            SingleLayoutHelper helper = new SingleLayoutHelper();
            helper.setMarginTop(Util.dip2px(mContext, 5));
            mAdapterHeadLine = new AdapterMallHeadLine(mContext, mArticleList, helper);
            delegateAdapter.addAdapter(position, mAdapterHeadLine);
        }else {
            mAdapterHeadLine.notifyDataSetChanged();
        }
    }

    /**
     * 精品秒杀
     */
    private void initMiaosha() {
        // Flash-sale index is 5 minus one per missing optional section in front (lead images, hot
        // items, headlines); e.g. all present gives 5, only headlines missing gives 4. Nothing is
        // added while mMiaoshaInfo is null.
        if (null != mMiaoshaInfo) {
            if(mAdapterMallMs ==null) {
                int position = 5;

                if(mFirstImgInfo ==null || mFirstImgInfo.size()==0){
                    position--;
                }
                if(mBkInfo ==null || mBkInfo.size()==0){
                    position--;
                }
                if(mArticleList ==null || mArticleList.size()==0){
                    position--;
                }

                // When the adapter's countdown ends it calls back here to request the current sale
                // again.
                AdapterMallMs.OnTimeFineshListener onTimeFineshListener = new AdapterMallMs.OnTimeFineshListener() {
                    @Override
                    public void timeFinished() {
                        getMiaoshaList();
                    }
                };
                mAdapterMallMs = new AdapterMallMs(mContext, mMiaoshaInfo, new SingleLayoutHelper(), onTimeFineshListener);
                delegateAdapter.addAdapter(position, mAdapterMallMs);
            }else {
                mAdapterMallMs.notifyDataSetChanged();
            }
        }
    }

    /**
     * 拼团区域显示
     */
    private void initPintuan() {
        // Uses the same index rule as initMiaosha, so when both sections are added the one
        // inserted later lands in front of the other.
        if (mPintuanInfoList!=null && mPintuanInfoList.size()>0) {
            if(mAdapterMallPt ==null){
                int position = 5;

                if(mFirstImgInfo ==null || mFirstImgInfo.size()==0){
                    position--;
                }
                if(mBkInfo ==null || mBkInfo.size()==0){
                    position--;
                }
                if(mArticleList ==null || mArticleList.size()==0){
                    position--;
                }

                mAdapterMallPt = new AdapterMallPintuan(mContext, mPintuanInfoList, new SingleLayoutHelper());
                delegateAdapter.addAdapter(position, mAdapterMallPt);
            }else {
                mAdapterMallPt.notifyDataSetChanged();
            }
        }
    }

    /**
     * 只更新导航图标
     */
    private void initNavIcon() {
        // initNetInfo always creates this adapter, so after newInstance this normally just
        // notifies it; the create branch puts a new one back at index 1.
        if(mNomalOptionAdpater ==null){
            mNomalOptionAdpater = new AdapterMallNomalOption(mContext, mIndexTheme, new SingleLayoutHelper(), new ViewClickListener());
            delegateAdapter.addAdapter(1, mNomalOptionAdpater);
        }else {
            mNomalOptionAdpater.notifyDataSetChanged();
        }

    }


    /**
     * With no theme yet, loads the saved one from ShareUtils. Otherwise, when
     * FileUtil.isAppNeedChangeThemeIcon reports true for its type, saves the theme and type and
     * clears the cached icons, redrawing the icons only after the clear finishes; in every other
     * case it redraws at once.
     */
    private void initTheme() {
        if (mIndexTheme == null) {
            mIndexTheme = ShareUtils.getThemeImageUrl(mContext);
            initNavIcon();
        } else {
            if (FileUtil.isAppNeedChangeThemeIcon(mContext, mIndexTheme.getThemeType())) {
                // 保存最新的主题及主题类型
                ShareUtils.saveThemeImageUrl(mContext, mIndexTheme);
                String type = mIndexTheme.getThemeType();
                ShareUtils.saveThemeType(mContext, type);
                new ClearImgTask().execute();
            } else {
                initNavIcon();
            }
        }
    }


    /**
     * 1 dp in pixels, used as the margin and grid gap between blocks.
     */
    private int mNomalDividerHeight;
    /**
     * Screen height in pixels; the back-to-top button shows once mScrollY exceeds it.
     */
    private int mScreenHeight;


    /**
     * 推荐商品属性
     */
    private List<Good> mTjGoodList = new ArrayList<>();
    /**
     * Recommended-goods grid; null until the first page arrives, and set back to null when a
     * refresh commits.
     */
    private AdapterMallHot mHotAdapter;
    /**
     * Next page to request, starting at 1; it only advances after a full page.
     */
    private int mTjPage = 1;
    /**
     * A page with at least this many goods means another page may follow.
     */
    private static final int TUIJIAN_PAR_PAGESIZE = 20;
    /**
     * Cleared by a short page, which stops further page requests.
     */
    private boolean mIsMore = true;
    /**
     * Shared by the floor chain and the page loader; while true, canLoadMore returns false.
     */
    private boolean isLoading;
    /**
     * Footer text; finishLoadMore switches it between the loading text and the end-of-list text.
     */
    private String mBotLoadMoreTips = "正在加载";

    /**
     * Scroll offset in pixels, summed from dy in the scroll listener.
     */
    private int mScrollY=0;
    /**
     * Banner height in pixels, half the screen width.
     */
    private int mViewPagerHeight = 0;
    /**
     * True once the light icon set was last applied, false after the dark set (or before any);
     * setTitleBarAlpah uses it to apply each set once per crossing.
     */
    private boolean isChangeEditBg = false;

    /**
     * Every request tag used so far, without duplicates, for stopDisplay to cancel.
     */
    private List<String> mTagList = new ArrayList<>();
    /**
     * True from toRefreshView until floor 6 commits; it switches the request callbacks into
     * refresh-chain mode.
     */
    private boolean mIsRefreshing = false;

    /**
     * contains keeps the list free of duplicates; tags are never removed, so the list only grows.
     */
    private void addToTagList(String tag){
        if(!mTagList.contains(tag)){
            mTagList.add(tag);
        }
    }

    // 判断首页主题启用状态
    private void getIndexThemeEnabled() {
        // Reads the first "indextheme" config value as the server's theme type; when
        // FileUtil.isAppNeedChangeThemeIcon reports true the theme list is fetched with that type.
        // In every other outcome, errors included, it continues only while refreshing, with the
        // saved type, so the refresh chain always moves on.
        Map<String, String> map = new HashMap<>();

        // The sign is computed before method and sign are put in, so the map it receives holds
        // only the parameters added above, none here.
        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.common.get_shop_config");
        map.put("sign", sign);
        String tag="getthemeenable";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    List<String> cofigList = FileUtil.parseConfigJson(result, "indextheme");
                    if (cofigList != null && cofigList.size() > 0) {
                        String servicetype = cofigList.get(0);
                        // 根据 app主题类型和当前接口返回的数据判断
                        if (FileUtil.isAppNeedChangeThemeIcon(mContext, servicetype)) {
                            getIndexThemeList(servicetype);
                            return;
                        }else {
                            if(mIsRefreshing){
                                getIndexThemeList(ShareUtil.getThemeType(mContext));
                                return;
                            }
                        }
                    }else {
                        if(mIsRefreshing){
                            getIndexThemeList(ShareUtil.getThemeType(mContext));
                            return;
                        }
                    }
                }else {
                    if(mIsRefreshing){
                        getIndexThemeList(ShareUtil.getThemeType(mContext));
                        return;
                    }
                }
            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    getIndexThemeList(ShareUtil.getThemeType(mContext));
                }
            }
        });
    }


    // 获取首页主题列表
    private void getIndexThemeList(final String type){
        // On an ok result with a parsed theme and no refresh running, stamps the theme with the
        // given type and runs initTheme. While refreshing, success or failure, a navigation
        // adapter goes into mAllAdapters and the chain continues with the lead images.
        Map<String, String> map = new HashMap<>();

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.common.getThemeInfo");
        map.put("sign", sign);
        String tag = "getindextheme";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    mIndexTheme = FileUtil.parseIndexTheme(result);
                    if (mIndexTheme != null) {
                        if(!mIsRefreshing){
                            // 保存主题类型
                            mIndexTheme.setThemeType(type);
                            // 刚进入首次请求主题信息
                            initTheme();
                        }
                    }
                }

                if(mIsRefreshing){
                    // mIndexTheme here is whatever the ok branch parsed, or the earlier theme when
                    // the result was not ok.
                    mAllAdapters.add(new AdapterMallNomalOption(mContext,mIndexTheme, new SingleLayoutHelper(), new ViewClickListener()));
                    getGuanggaoImageUrl(1);
                }

            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mNomalOptionAdpater!=null){
                        // On failure the existing navigation adapter is reused in the rebuilt
                        // list.
                        mAllAdapters.add(mNomalOptionAdpater);
                    }
                    getGuanggaoImageUrl(1);
                }
            }
        });

    }
    // 精选拼团
    private void getCuxiaoList(){
        // Asks for up to 10 group-buy items with rand set to 1; on the first load they are shown
        // through initPintuan, during a refresh an adapter is collected and the chain moves on to
        // the floors.
        Map<String, String> map = new HashMap<>();
        map.put("limit", "10");
        map.put("rand", "1");
        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.tbuy.search");
        map.put("sign", sign);
        String tag = "pintuanlist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(NetUtil.isReturnOk(result)){
                    TBuyInfoListBean bean = null;
                    try {
                        bean = IntentUtil.getParseGson().fromJson(result, TBuyInfoListBean.class);
                        if (bean !=null) {
                            // The list is replaced only when parsing yields a bean; otherwise the
                            // previous items stay.
                            mPintuanInfoList = bean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if(!mIsRefreshing){
                    initPintuan();
                }else {
                    // A new adapter when there is data, else the existing one if any; with
                    // neither, the section is left out of the rebuilt list.
                    if(mPintuanInfoList!=null && mPintuanInfoList.size()>0){
                        mAllAdapters.add(new AdapterMallPintuan(mContext, mPintuanInfoList, new SingleLayoutHelper()));
                    }else{
                        if(mAdapterMallPt!=null){
                            mAllAdapters.add(mAdapterMallPt);
                        }
                    }
                    // Here the refresh chain enters the floors; getFloorsList starts from the
                    // mFloorId 1 and mFloorState 0 that toRefreshView set.
                    getFloorsList();
                }

            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mAdapterMallPt!=null){
                        mAllAdapters.add(mAdapterMallPt);
                    }
                    getFloorsList();
                }
            }
        });
    }

    // 精品秒杀
    private void getMiaoshaList() {
        // Requests the current flash sale for class_id 3; on the first load initMiaosha shows it,
        // and while refreshing an adapter is collected and getFloorsList is called, as in
        // getCuxiaoList.
        Map<String, String> map = new HashMap<>();

        map.put("class_id", "3");

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.group_buy.get_current_act_info");
        map.put("sign", sign);
        String tag = "miaoshalist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {

                if (NetUtil.isReturnOk(result)) {
                    MiaoshaBean bean = null;
                    try {
                        bean = AppConfigUtil.getParseGson().fromJson(result, MiaoshaBean.class);
                        mMiaoshaInfo = bean.result;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if(!mIsRefreshing){
                    initMiaosha();
                }else {
                    if (null != mMiaoshaInfo) {
                        AdapterMallMs.OnTimeFineshListener onTimeFineshListener = new AdapterMallMs.OnTimeFineshListener() {
                            @Override
                            public void timeFinished() {
                                getMiaoshaList();
                            }
                        };
                        mAllAdapters.add(new AdapterMallMs(mContext, mMiaoshaInfo, new SingleLayoutHelper(), onTimeFineshListener));
                    }else{
                        if(mAdapterMallMs!=null){
                            mAllAdapters.add(mAdapterMallMs);
                        }
                    }
                    getFloorsList();
                }



            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mAdapterMallMs!=null){
                        mAllAdapters.add(mAdapterMallMs);
                    }
                    getFloorsList();
                }
            }
        });
    }


    /**
     * 获取顶部滚动广告图列表
     */
    private void getGuanggaoList() {
        // Requests up to 6 banner images for ad position 1060; an empty result keeps the current
        // images. This is the first step of the refresh chain, which goes on to
        // getIndexThemeEnabled.
        Map<String, String> map = new HashMap<>();
        map.put("adv_pos_id", "1060");
        map.put("limit", "6");
        map.put("type", "array");

        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.adv.get");
        map.put("sign", sign);

        String tag = "getguanggaolist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    ImageUrlBean bean = null;
                    try {
                        bean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                        if (bean != null) {

                            List<ImageUrlInfo> list = bean.result;
                            if (list.size() == 0) {

                            } else {
                                mGuanggaoList.clear();
                                mGuanggaoList.addAll(list);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if(mIsRefreshing){
                    // The new banner adapter wraps the same mGuanggaoList object that was refilled
                    // above.
                    mAllAdapters.add(new AdapterMallAd(mContext, mGuanggaoList, 0.5f, new SingleLayoutHelper()));
                    getIndexThemeEnabled();
                }else {
                    if(mTopAdAdapter!=null){
                        mTopAdAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mTopAdAdapter!=null){
                        mAllAdapters.add(mTopAdAdapter);
                    }
                    getIndexThemeEnabled();
                }
            }
        });
    }

    // 获取爆款
    private void getBaokuanList() {
        // Requests up to 3 hot-item images for ad position 1164; an empty or unparsable result
        // keeps the old ones. While refreshing, the chain continues with the headlines.
        Map<String, String> map = new HashMap<>();
        map.put("adv_pos_id", "1164");
        map.put("limit", "3");
        map.put("type", "array");

        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.adv.get");
        map.put("sign", sign);
        String tag = "baokuanlist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    ImageUrlBean bean = null;
                    try {
                        bean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {

                        List<ImageUrlInfo> list = bean.result;
                        if (list.size() == 0) {

                        } else {
                            mBkInfo.clear();
                            mBkInfo.addAll(list);
                        }
                    }
                }

                if(!mIsRefreshing){
                    updateBaokuan();
                }else {
                    // A new column adapter when there is data, else the existing one if any; with
                    // neither the section is dropped from the rebuilt list.
                    if(mBkInfo!=null && mBkInfo.size()>0){

                        ColumnLayoutHelper h9 = new ColumnLayoutHelper();
                        mAllAdapters.add(new AdapterMallBk(mContext, mBkInfo, h9));
                    }else{
                        if(mAdapterBk!=null){
                            mAllAdapters.add(mAdapterBk);
                        }
                    }
                    getToutiaoList();
                }
            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mAdapterBk!=null){
                        mAllAdapters.add(mAdapterBk);
                    }
                    getToutiaoList();
                }
            }
        });
    }
    // 头条
    private void getToutiaoList() {
        // Requests up to 5 articles from cat_id 12 and converts each into an ImageUrlInfo for the
        // headline adapter; while refreshing, the chain continues with the group-buy request.
        Map<String, String> map = new HashMap<>();
        map.put("cat_id", "12");
        map.put("limit", "5");

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.article.get_list");
        map.put("sign", sign);
        String tag = "articlelist";
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
               if( NetUtil.isReturnOk(result)){
                   ArticleBean bean = null;
                   try {
                       bean = AppConfigUtil.getParseGson().fromJson(result, ArticleBean.class);
                   } catch (JsonSyntaxException e) {
                       e.printStackTrace();
                   }
                   if (bean != null) {
                       List<ArticleBean.ArticleInfo> list = bean.result;
                       ImageUrlInfo info;
                       if (list.size() == 0) {

                       } else {
                           mArticleList.clear();
                           for (ArticleBean.ArticleInfo info1: list) {
                               // Each article becomes one headline item, kept in response order.
                               info = new ImageUrlInfo(info1);
                               mArticleList.add(info);
                           }
                       }
                   }
               }

                if(!mIsRefreshing){
                    initToutiao();
                }else {
                    if(mArticleList!=null && mArticleList.size()>0){
                        SingleLayoutHelper helper = new SingleLayoutHelper();
                        helper.setMarginTop(Util.dip2px(mContext, 5));
                        mAllAdapters.add(new AdapterMallHeadLine(mContext, mArticleList, helper));
                    }else{
                        if(mAdapterHeadLine!=null){
                            mAllAdapters.add(mAdapterHeadLine);
                        }
                    }
                    getCuxiaoList();
                }
            }

            @Override
            public void onRequestError(String error) {
                if(mIsRefreshing){
                    if(mAdapterHeadLine!=null){
                        mAllAdapters.add(mAdapterHeadLine);
                    }
                    getCuxiaoList();
                }
            }
        });
    }



    /**
     * 获取楼层前后的广告图（1为前，其他为后）
     */
    private void getGuanggaoImageUrl(final int index) {
        // Index 1 requests the lead images, any other index the images after floor 6; besides an
        // ok result the parsed code must be 0. Only index 1 updates the screen or continues the
        // refresh chain, while the trailing images are just stored for floor 6 to read.
        Map<String, String> map = new HashMap<>();
        map.put("adv_pos_id", 1 == index ? "1061" : "1156");
        map.put("limit", "6");
        map.put("type", "array");

        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.adv.get");
        map.put("sign", sign);

        // The index is part of the tag so the two requests get separate tags.
        String tag = "floorlistggurl" + index;
        addToTagList(tag);
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    ImageUrlBean bean = null;
                    try {
                        bean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                        if (bean != null && bean.code == 0) {
                            List<ImageUrlInfo> list = bean.result;
                            if (list.size() == 0) {

                            } else {
                                if (1 == index) {
                                    mFirstImgInfo.clear();
                                    mFirstImgInfo.addAll(list);
                                } else {
                                    mLastImgInfo.clear();
                                    mLastImgInfo.addAll(list);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (1 == index) {

                    if(!mIsRefreshing){
                        if(mMallAdapterFirstImg!=null){
                            mMallAdapterFirstImg.notifyDataSetChanged();
                        }else {
                            if(mFirstImgInfo!=null && mFirstImgInfo.size()>0){
                                mMallAdapterFirstImg = new AdapterMallAd(mContext, mFirstImgInfo, mNomalAdWhRote, new SingleLayoutHelper());
                                // Inserted right after banner and navigation icons.
                                delegateAdapter.addAdapter(2,mMallAdapterFirstImg);
                            }
                        }

                    }else{
                        if(mFirstImgInfo!=null && mFirstImgInfo.size()>0){
                            mAllAdapters.add(new AdapterMallAd(mContext, mFirstImgInfo, mNomalAdWhRote, new SingleLayoutHelper()));
                        }
                        // The refresh chain continues with the hot items whether or not lead
                        // images arrived.
                        getBaokuanList();
                    }
                }

            }

            @Override
            public void onRequestError(String error) {
                // A failed trailing-image request does nothing; a failed lead-image request only
                // keeps the refresh chain going.
                if (1 == index && mIsRefreshing) {
                    getBaokuanList();
                }
            }
        });
    }

    /**
     * Sends at most one floor request per call, and each response or failure calls back here, so
     * floor requests run strictly one after another. Trace: first call goes from state 0 to 1 and
     * requests floor 1's top images, then 1 to 2 for big, 2 to 3 for small; the next call sees 3,
     * stores floor 1 and sends floor 2's top request. Floor 5 goes from 1 straight to 3, skipping
     * its big images.
     */
    private void getFloorsList() {
        // State 3 means every request of the current floor has been answered.
        if (mFloorState == 3) {
            mFloorState = 0;
            String floorName = "";
            int type = 0;
            // Title and type are fixed per floor: type 0 for floors 1 to 4, 1 for floor 5, 2 for
            // floor 6.
            switch (mFloorId) {
                case 1:
                    floorName = "黄金珠宝";
                    type = 0;
                    break;
                case 2:
                    floorName = "时尚饰品";
                    type = 0;
                    break;
                case 3:
                    floorName = "流行首饰";
                    type = 0;
                    break;
                case 4:
                    floorName = "专属推荐";
                    type = 0;
                    break;
                case 5:
                    floorName = "大师街";
                    type = 1;
                    break;
                case 6:
                    floorName = "主题街";
                    type = 2;
                    break;

            }

            // Storing floor 1 clears the list, so a refresh rebuilds it instead of appending a
            // second set.
            if (1 == mFloorId) {
                mLoucengInfoList.clear();
            }


            mCurLoucengInfo.setFloorTitle(floorName);
            mCurLoucengInfo.setFloorType(type);
            mLoucengInfoList.add(mCurLoucengInfo);
            mFloorInfoMap.put("" + mFloorId, mCurLoucengInfo);

            mFloorId++;

            // After floor 6 is stored: clear isLoading, mark the floors finished and build their
            // adapters; returning here sends no request for floor 7.
            if (mFloorId > 6) {
                isLoading = false;
                mIsFloorLoadingFinish = true;
                updateFloorDisplay();
                return;
            }
        }

        // Each floor starts with a new LoucengInfo so image lists from the previous floor do not
        // carry over; isLoading keeps recommendation paging off while floors load.
        if (mFloorState == 0) {
            isLoading = true;
            mCurLoucengInfo = null;
            mCurLoucengInfo = new LoucengInfo();
        }
        // Floor 5 moves from the top step straight to the small step, so its bigrequest is never
        // used.
        if (mFloorId == 5 && mFloorState == 1) {
            mFloorState = 2;
        }

        mFloorState++;

        String[] request = null;

        // The request for the step is picked from the table; unless the array has exactly two
        // entries, no id or limit is sent.
        Map<String, String[]> map = mFloorRequestMap.get(mFloorId + "_floor");
        if (map != null) {
            switch (mFloorState) {
                case 1:
                    request = map.get("toprequest");
                    break;
                case 2:
                    request = map.get("bigrequest");
                    break;
                case 3:
                    request = map.get("smallrequest");
                    break;
            }

            String adPostCode = "";
            String adPostNum = "";
            if (request != null && request.length == 2) {
                adPostCode = request[0];
                adPostNum = request[1];
            }

            Map<String, String> map2 = new HashMap<>();
            // A blank id or limit is left out of the parameters instead of being sent empty.
            if (!"".equals(StringUtil.convertNull(adPostCode))) {
                map2.put("adv_pos_id", StringUtil.convertNull(adPostCode));
            }

            if (!"".equals(StringUtil.convertNull(adPostNum))) {
                map2.put("limit", StringUtil.convertNull(adPostNum));
            }

            map2.put("type", "array");

            String sign = RequestHelper.getCheckSign(map2);
            map2.put("method", "api.adv.get");
            map2.put("sign", sign);
            // All floor requests share this one tag, so cancelling it in stopDisplay stops the
            // whole floor chain.
            String tag = "floorlist";
            addToTagList(tag);
            RequestManager.RequestHttpPostString(mContext, map2, tag, new RequestInterface() {
                @Override
                public void onRequestSuccess(String result) {
                    if (NetUtil.isReturnOk(result)) {
                        ImageUrlBean bean = null;
                        try {
                            bean = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
                            if (bean != null) {
                                List<ImageUrlInfo> list = bean.result;
                                if (list.size() == 0) {

                                } else {
                                    // mFloorState still holds the step that sent this request,
                                    // since no other floor request is sent until this callback
                                    // calls getFloorsList.
                                    switch (mFloorState) {
                                        case 1:
                                            mCurLoucengInfo.setTopImgInfo(list);
                                            break;
                                        case 2:
                                            mCurLoucengInfo.setBigImgInfo(list);
                                            break;
                                        case 3:
                                            mCurLoucengInfo.setSmallImgInfo(list);
                                            break;
                                    }
                                }
                                // An empty list leaves that part of the floor unset and still
                                // moves on to the next step.
                                getFloorsList();
                            } else {
                                requsetErrorResponce();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            requsetErrorResponce();

                        }
                    } else {
                        requsetErrorResponce();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    requsetErrorResponce();
                }
            });
        }

    }

    /**
     * A failed step is not retried: its part of the floor stays empty and loading moves on, which
     * keeps the floor chain, and any refresh waiting on it, from stalling.
     */
    private void requsetErrorResponce() {
        getFloorsList();
    }

    /**
     * Requests page mTjPage of recommended goods; isLoading is set before sending so canLoadMore
     * rejects overlapping calls. The first non-empty page creates a two-column grid with 4 dp gaps
     * plus a footer, both appended at the end; later pages only notify the grid. finishLoadMore
     * runs on every outcome.
     */
    private void getTuijianGoodsList() {

        Map<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(mTjPage));

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.goods.get_commend_goods");
        map.put("sign", sign);
        String tag = "tuijianlist";
        addToTagList(tag);
        isLoading = true;
        RequestManager.RequestHttpPostString(mContext, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    GoodBean bean = null;
                    try {
                        bean = AppConfigUtil.getParseGson().fromJson(result, GoodBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (bean != null && bean.code == 0) {
                        List<Good> goods = bean.result;
                        if (goods.size() == 0) {

                        } else {
                            // Page 1 clears the list, so the first page after a refresh replaces
                            // the old goods instead of appending.
                            if (mTjPage == 1) {
                                mTjGoodList.clear();
                            }

                            mTjGoodList.addAll(goods);

                            // E.g. 20 goods on a page mean page mTjPage + 1 is asked for next; 13
                            // goods set mIsMore false and paging stops.
                            if (goods.size() >= TUIJIAN_PAR_PAGESIZE) {
                                mTjPage++;
                                mIsMore = true;
                            } else {
                                mIsMore = false;
                            }

                            if (mHotAdapter == null) {
                                GridLayoutHelper he5 = new GridLayoutHelper(2);
                                he5.setHGap(Util.dip2px(mContext, 4));
                                he5.setVGap(Util.dip2px(mContext, 4));
                                mHotAdapter = new AdapterMallHot(mContext, he5, mTjGoodList);
                                delegateAdapter.addAdapter(mHotAdapter);

                                SingleLayoutHelper he6 = new SingleLayoutHelper();
                                // The footer is built with the tip text as it stands at this
                                // moment.
                                delegateAdapter.addAdapter(new AdapterMallBotLoadMore(mContext, mBotLoadMoreTips, he6));
                            } else {
                                mHotAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
                finishLoadMore();
            }

            @Override
            public void onRequestError(String error) {
                finishLoadMore();
            }
        });
    }

    /**
     * Clears isLoading and makes the tip text match mIsMore: the end-of-list text once no more
     * pages exist, the loading text otherwise, changing it only when it differs.
     */
    private void finishLoadMore() {
        isLoading = false;
        if (!mIsMore && "正在加载".equals(mBotLoadMoreTips)) {
            mBotLoadMoreTips = "没过瘾？去看看分类吧";
        } else if (mIsMore && !"正在加载".equals(mBotLoadMoreTips)) {
            mBotLoadMoreTips = "正在加载";
        }
    }

    /**
     * True only when the floors are finished, more pages exist, no request is running and
     * mRefreshLay reports that its child cannot scroll down any further.
     */
    private boolean canLoadMore() {
        return mIsFloorLoadingFinish && mIsMore && !isLoading && !mRefreshLay.canChildScrollDown();
    }
    private void loadMore() {
        getTuijianGoodsList();
    }

    /**
     * Switches only between VISIBLE and INVISIBLE; a bar that is GONE is left as it is.
     */
    private void setTitleBarVisible(boolean visible) {
        if (!visible && mTitleBar.getVisibility() == View.VISIBLE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        } else if (visible && mTitleBar.getVisibility() == View.INVISIBLE) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleBarAlpah() {
        int bannerHeight = mViewPagerHeight;

        // Alpha is 255 × mScrollY / banner height; e.g. banner 540 px and mScrollY 270 give 127.
        // From 543 px on the value reaches 256 and is skipped, so the last applied alpha stays.
        float alphaRote = (float)mScrollY/(float)bannerHeight;
        int alpah = (int) (255*alphaRote);
        if(alpah<256){
            mTitleBar.setTitleBackgroundAlpha(alpah);
        }

        // The icon sets switch at half the banner height (270 px for a 540 px banner): above that
        // the light icons with the white search box, below it the grey box with dark icons.
        if(mScrollY<=bannerHeight/2){
            if(!isChangeEditBg){
                isChangeEditBg =true;
                mTitleBar.setMySearchBackground(R.drawable.rounded_deep_white_bg);
                mTitleBar.setMyRightDrawRight(getResources().getDrawable(R.drawable.ic_menu_message));
                mTitleBar.setMySearchDrawable(R.drawable.ic_search_white);
                mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.acti_main_fenlei_white));

            }
        }else{
            if(isChangeEditBg){
                isChangeEditBg=false;
                mTitleBar.setMySearchBackground(R.drawable.rounded_lowgrey_bg);
                mTitleBar.setMyRightDrawRight(getResources().getDrawable(R.drawable.ic_menu_message_black));
                mTitleBar.setMySearchDrawable(R.drawable.ic_search_black);
                mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.acti_main_fenlei_nomal));
            }
        }
    }

    /**
     * The back-to-top button appears only after scrolling more than one screen height and is GONE
     * otherwise.
     */
    private void setToTopTipsVisible() {
        if (mScrollY > mScreenHeight) {
            if (mScrollToTopIv.getVisibility() != View.VISIBLE) {
                mScrollToTopIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mScrollToTopIv.getVisibility() == View.VISIBLE) {
                mScrollToTopIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the offset together with the jump so the title alpha and button visibility start from
     * 0 on the next scroll.
     */
    private void scrollContentToTop() {
        mScrollY=0;
        mRecyclerView.scrollToPosition(0);
    }
    /**
     * Starts the refresh chain and ignores pulls while one runs. Chain: banner, theme config,
     * theme list, lead images, hot items, headlines, group buy, floors; each step calls the next
     * whether its request worked, adding a new or the old adapter, and floor 6 commits. A step
     * that stops calling the next leaves mIsRefreshing true, and every later pull is ignored.
     */
    private void toRefreshView() {
        if (mIsRefreshing) {
            return;
        }

        mIsRefreshing = true;
        mFloorId =1;
        mFloorState=0;
        mIsFloorLoadingFinish =false;
        mAllAdapters.clear();
        getGuanggaoList();
    }


    /******************* 生命周期控制 **************************/

    /**
     * 生命周期控制
     */
    public void updateDisplay() {
        // Called when the screen is shown and by the network-error retry. The message tip and the
        // "FramMail" analytics page start happen before the connection check; offline it returns
        // without hiding the error layout or sending anything.
        setMyNewMessageTips();
        MobclickAgent.onPageStart("FramMail");
        if (!NetUtil.hasNetConnect(mContext)) {
            return;
        }

        if(mNetErrorLay.getVisibility()==View.VISIBLE){
            mNetErrorLay.setVisibility(View.GONE);
        }

        // Each section is requested only while its data is missing, so repeated calls ask again
        // only for what failed or came back empty.
        if(mGuanggaoList==null || mGuanggaoList.size()==0){
            getGuanggaoList();
        }

        // The theme is also requested again when FileUtil.isAppNeedChangeThemeIcon reports true
        // for the current theme type.
        if(mIndexTheme==null || FileUtil.isAppNeedChangeThemeIcon(mContext, mIndexTheme.getThemeType())){
            getIndexThemeEnabled();
        }

        if(mFirstImgInfo==null|| mFirstImgInfo.size()==0){
            getGuanggaoImageUrl(1);
        }
        if(mLastImgInfo==null|| mLastImgInfo.size()==0){
            getGuanggaoImageUrl(2);
        }
        if(mBkInfo==null|| mBkInfo.size()==0){
            getBaokuanList();
        }
        if(mArticleList.size()==0){
            getToutiaoList();
        }
        if(mPintuanInfoList ==null || mPintuanInfoList.size()==0 ){
            getCuxiaoList();
        }
        // Floor loading starts only while no floor has been stored yet.
        if(mLoucengInfoList.size() ==0){
            initFloorGuanggao();
        }
    }

    /**
     * Ends the analytics page and cancels every tag used so far; the tags stay in mTagList.
     */
    public void stopDisplay() {
        MobclickAgent.onPageEnd("FramMail");

        for(String tag:mTagList){
            RequestManager.cancelRequestTag(mContext,tag);
        }
    }

    /******************* 消息列表 *******************/
    /**
     * 消息列表
     */
    public void intentToMessageList() {
        // Opens the message list directly, without the login check the title bar's right icon
        // makes.
        Intent intent = new Intent();
        intent.setClass(mContext, ActivityMessageList.class);
        mContext.startActivity(intent);
    }
    /**
     * Mirrors the flag from ShareUtil.isHasRongNewMessage onto the title bar's right tip, changing
     * it only when it differs.
     */
    public void setMyNewMessageTips(){
        if(ShareUtil.isHasRongNewMessage()){
            if(!mTitleBar.getMyRightTipsVisible()){
                mTitleBar.setMyRightTipsVisible(true);
            }
        }else{
            if(mTitleBar.getMyRightTipsVisible()){
                mTitleBar.setMyRightTipsVisible(false);
            }
        }
    }
}
