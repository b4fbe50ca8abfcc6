/*
 * Builds and runs a shopping home page as a FrameLayout. The page has a looping banner carousel
 * with indicator dots, a themed icon grid, a scrolling headline strip, a flash-sale countdown, six
 * ad floors and a paged recommendation grid. newInstance binds the views through initNetInfo and
 * can seed the banner, the first full-width image and the theme. updateDisplay then fetches
 * whatever is still empty and starts playback, while stopDisplay stops the timers and cancels
 * every request tag recorded in mTagList. Each fetch posts a signed parameter map and parses the
 * reply with Gson, and floor ads load one request at a time through the state machine in
 * getFloorsList. Scroll callbacks fade the title bar, retry unfinished floors and trigger the next
 * recommendation page.
 */
package com.example.zhubaojie.mall.fra;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.adapter.AutoVerScrTvAdapter;
import com.example.lib.common.bean.AdImageInfo;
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
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.AutoVerScrTextView;
import com.example.lib.common.view.CusScrollView;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.GridViewNoScroll;
import com.example.lib.common.view.HorizontalInnerViewPager;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityBaibaoxiang;
import com.example.zhubaojie.mall.activity.ActivityBaoshuiqu;
import com.example.zhubaojie.mall.activity.ActivityBuilding;
import com.example.zhubaojie.mall.activity.ActivityChuangyidz;
import com.example.zhubaojie.mall.activity.ActivityDuobaodao;
import com.example.zhubaojie.mall.activity.ActivityGoodList;
import com.example.zhubaojie.mall.activity.ActivityJidi;
import com.example.zhubaojie.mall.activity.ActivityLingquan;
import com.example.zhubaojie.mall.activity.ActivityMessageList;
import com.example.zhubaojie.mall.activity.ActivityMiaosha;
import com.example.zhubaojie.mall.activity.ActivityPinpaijie;
import com.example.zhubaojie.mall.activity.ActivitySearch;
import com.example.zhubaojie.mall.adapter.AdapterGuanggao;
import com.example.zhubaojie.mall.adapter.AdapterMailBaokuan;
import com.example.zhubaojie.mall.adapter.AdapterMailGoodList;
import com.example.zhubaojie.mall.adapter.AdapterMailMiaosha;
import com.example.zhubaojie.mall.adapter.AdapterMailgGridViewOne;
import com.example.zhubaojie.mall.adapter.AdapterMailgGridViewThree;
import com.example.zhubaojie.mall.adapter.AdapterMailgGridViewTwo;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.bean.LoucengInfo;
import com.example.ixlera.mall.bean.MiaoshaBean;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.interfa.IndexItemClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.zhubaojie.mall.view.AdGroupView;
import com.example.zhubaojie.mall.view.PullScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 首页
 */
public class FramMall extends FrameLayout {
    /**
     * Used both as the first delay and as the period of the banner timer, so the carousel moves
     * once every five seconds after a five-second wait.
     */
    private final static int PHOTO_CHANGE_TIME = 5000; // 5s
    /**
     * Must match case 1 in mHandler, which is the branch that advances the banner.
     */
    private final static int MSG_CHANGE_PHOTO = 1;
    /**
     * A recommendation page with at least this many goods is taken to mean more pages exist; a
     * shorter page sets mTjHasMore to false.
     */
    private final static int TUIJIAN_PAR_PAGESIZE = 20;
    /**
     * Number of floors walked by getFloorsList; mFloorId passing this value ends the floor chain.
     */
    private final static int mAllFloorCount = 6;
	
	private Activity mContext;
    private CusScrollView mScrollView;
    private HorizontalInnerViewPager mViewPager;
    private LinearLayout mVpTipLay;
    private GridViewNoScroll mBaokuanGv, mTjGridView, mFloorOneGvBig, mFloorOneGvSmall, mFloorTwoGvBig, mFloorTwoGvSmall,
    mFloorThreeGvBig, mFloorThreeGvSmall, mFloorFourGvBig, mFloorFourGvSmall, mFloorFiveGvBig, mFloorSixGvBig, mFloorSixGvSmall;
    private GridView mMiaoshaGv;
    /**
     * One dot per banner image, rebuilt by initGuanggao; its length is the modulus used to map a
     * pager position back to a dot.
     */
    private ImageView[] tipsList; // 图片指示
    /**
     * Count of real banner images, set in initGuanggao. Zero makes the timer branch of mHandler do
     * nothing, and values up to 1 stop the timer from being started.
     */
    private int mTipsLength; 
    
    private AutoVerScrTextView mArticleTv; //文章资讯 
    private TextView mMiaoshaHourTv, mMiaoshaMineTv, mMiaoshaSecoTv; //秒杀时刻, 小时，分钟，秒钟
    private TextView mMiaoshaTipsTv; //秒杀提示信息
    private FramNetError mNetErrorLay; //网络错误界面
    private PullScrollView mSvParentLay; //下拉刷新
    private TextView mFloorOneTitleTv, mFloorTwoTitleTv, mFloorThreeTitleTv, mFloorFourTitleTv, mFloorFiveTitleTv, mFloorSixTitleTv; //楼层标题
    private TextView mTjTitleText, mItemLoadingLay; //推荐商品title
    private int mViewPagerHeight;
    private ImageView mScrollToTopIv;
    private ImageTextView mPinpaijieLay, mChuangyidzLay, mMingxinTkLay, mDuobaodaoLay, mBaoshuiquLay, mZhubaojdLay, mQuanqiuqdLay, mLingquanLay, mWabaoLay,
    mGengduoLay;
    private RelativeLayout mOptionsLay;
    private ImageView mOptionsBgIv;
    private AdGroupView mFloorOneIv, mFloorTwoIv, mFloorThreeIv, mFloorFourIv, mFloorFiveIv, mFloorSixIv, mFloorSevenIv, mFloorEightIv;
    
    /**
     * Created lazily in startGuanggao and discarded in stopGuanggao, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer ggTimer; // 广告定时器
	private TimerTask ggTimerTask; 
    
    private AdapterGuanggao mGgAdapter; // 广告适配器
	private AdapterMailBaokuan mBkAdapter; 
	private AdapterMailGoodList mTjAdapter;
	private AdapterMailMiaosha mMiaoshaAdapter;
	private AdapterMailgGridViewTwo mFloorOneSmallAdapter, mFloorTwoSmallAdapter, mFloorThreeSmallAdapter, mFloorFourSmallAdapter, mFloorSixSmallAdapter;
	private AdapterMailgGridViewOne mFloorOneBigAdapter, mFloorTwoBigAdapter, mFloorThreeBigAdapter, mFloorFourBigAdapter, mFloorSixBigAdapter;
	private AdapterMailgGridViewThree mFloorFiveBigAdapter;
	
	/**
	 * Shared with the banner adapter, so it is always refilled in place with clear and addAll
	 * rather than replaced.
	 */
	private List<ImageUrlInfo> mGgInfoList;
	private List<ArticleBean.ArticleInfo> mArticleList; 
	private List<ImageUrlInfo> mBkInfo;
	private List<ImageUrlInfo> mFloorOneSmallList, mFloorTwoSmallList, mFloorThreeSmallList, mFloorFourSmallList, mFloorSixSmallList;
	private List<ImageUrlInfo> mFloorOneBigList, mFloorTwoBigList, mFloorThreeBigList, mFloorFourBigList, mFloorSixBigList;
	private List<ImageUrlInfo> mFloorFiveBigList;
	/**
	 * mFirstImgInfo feeds the image above floor one; mLastImgInfo feeds the image after floor six
	 * and is only shown once floor six finishes.
	 */
	private List<ImageUrlInfo> mFirstImgInfo, mLastImgInfo;
	private List<LoucengInfo> mLoucengInfoList; //楼层
	private LoucengInfo mCurLoucengInfo;

	/**
	 * Finished floors keyed by their number as a string ("1" to "6"); checkAndReloadFloorImageInfo
	 * uses its size to decide whether floors are missing.
	 */
	private Map<String, LoucengInfo> mFloorInfoMap;//每一层的信息
	/**
	 * Keyed "1_floor" to "6_floor". Each value maps toprequest, bigrequest and smallrequest to a
	 * two-element array of {adv_pos_id, limit}, built once by initFloorGuanggao.
	 */
	private Map<String, Map<String, String[]>> mFloorRequestMap;//楼层图片请求地址与请求数量
	private MiaoshaBean.MiaoshaInfo mMiaoshaInfo;
	private List<MiaoshaGood> mMiaoshaGoodList;
	private List<Good> mTjGoodList; //推荐商品列表.
	private IndexTheme mIndexTheme; 
	/**
	 * mTjPage is the next recommendation page to ask for. mFloorId is the floor being loaded (1 to
	 * 6, and 7 once all are done). mFloorState is the step within that floor (0 = new floor, 1 =
	 * top, 2 = big, 3 = small). mFloorGen is bumped on refresh so stale floor replies are dropped.
	 */
	private int mTjPage = 1, mFloorId = 1, mFloorState = 0, mFloorGen = 0;
	private int mMiaoshaItemWidth = 0;
	/**
	 * isLoading is shared by the floor chain and recommendation paging and blocks new
	 * recommendation loads while true. isStarted records whether the banner timer is scheduled.
	 */
	private boolean isStarted = false, isLoading, mIsFloorLoadingFinish, mTjHasMore = true;
	/**
	 * Index of the dot currently drawn as checked, so setImageBackground only repaints two dots.
	 */
	private int mLastPosi = 0;
	/**
	 * Set by any touch on the pager and consumed by the next timer tick, so a manual swipe
	 * suppresses exactly one automatic advance.
	 */
	private boolean isPagerTouched = false;
	/**
	 * Tracks which icon set the title bar shows so onScroll swaps drawables only when scrollY
	 * crosses half the banner height, not on every scroll event.
	 */
	private boolean isChangeEditBg = false; 
	private int mScreenWidth = 0, mScreenHeight = 0;
	private CountDownTimer mdt; 
	private List<String> mTagList; 
	private MyTitleBar mTitleBar;
	/**
	 * Mirrors the scroll view's moving state. It pauses the banner timer branch and blocks
	 * scrollContentToTop while the content is still moving.
	 */
	private boolean mIsScrolling = false; 
	private IndexItemClickListener mItemClickListener;
	
	public void setItemClickListener(IndexItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * Runs on the main thread and receives messages from the banner Timer thread and the delayed
	 * recommendation reset. This is why the timer task only posts a message instead of touching
	 * views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Sent 500 ms after a recommendation reply so that another page cannot be requested in
			// the same scroll settle.
			case 0:
				isLoading = false;
				break;
			// Banner tick; skipped once after a user touch, and skipped while the page scrolls.
			case 1:
				if(isPagerTouched){
					isPagerTouched = false;
					return;
				}
				if(mTipsLength != 0 && !mIsScrolling){
					int current = mViewPager.getCurrentItem(); 
			        // Positions run from 0 to mTipsLength*50-1. At the last position the pager
			        // jumps without animation to the middle, which maps to the first dot. For
			        // example, with 4 images the last position is 199 and the jump goes to 100,
			        // and 100 % 4 = 0.
			        if(current == mTipsLength * 50 - 1){
			        	// 到达最后一页时跳回中间位置
			        	mViewPager.setCurrentItem(mTipsLength * 50 / 2, false);
			        }else if(current == 0){
			        	// From the first position the pager jumps to just past the middle (101 for
			        	// 4 images), which is the next image after dot 0.
			        	mViewPager.setCurrentItem(mTipsLength * 50 / 2 +  1, false);
			        }else{
			        	// Normal case: animate one page forward; onPageSelected then updates the
			        	// dot.
			        	mViewPager.setCurrentItem(current + 1);
			        }
				}
				break;
			// Stops the pull-to-refresh indicator when this message arrives.
			case 2:
				mSvParentLay.stopRefresh();
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * Constructors only inflate the layout; no view field is bound until initNetInfo runs, so
	 * instances should come from newInstance.
	 */
	public FramMall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		inflate(context, R.layout.fram_mail, this);
	}
	public FramMall(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public FramMall(Context context) {
		this(context, null);
	}
	
	//create a instance
	public static FramMall newInstance(Activity context, List<ImageUrlInfo> mGgInfoList, List<ImageUrlInfo> mFirstImgInfo, IndexTheme mIndexTheme){
		// Seeded lists and theme are copied into fresh field lists inside initNetInfo; a null or
		// empty argument simply leaves that section to be fetched later by updateDisplay.
		FramMall fm = new FramMall(context);
		fm.initNetInfo(context, mGgInfoList, mFirstImgInfo, mIndexTheme);
		
		return fm;
	}
	
	/**
	 * 初始化Views
	 */
	private void initView(){
		// Every collection is recreated here, so calling initNetInfo again (as the reload button
		// does) discards all previously loaded data.
		mGgInfoList = new ArrayList<ImageUrlInfo>();
		mBkInfo = new ArrayList<>();
		mFirstImgInfo = new ArrayList<>();
		mLastImgInfo = new ArrayList<>();
		mFloorInfoMap = new HashMap<>();
		mLoucengInfoList = new ArrayList<>();
		mFloorRequestMap = new HashMap<>();
		mMiaoshaGoodList = new ArrayList<MiaoshaGood>();
		mScreenWidth = AppConfigUtil.getScreenWidth();
		mScreenHeight = AppConfigUtil.getScreenHeight();
		mTagList = new ArrayList<>();
		
		mTitleBar = (MyTitleBar) findViewById(R.id.fram_mail_titlebar);
		// Transparent at the top of the page; ScrollListener raises the alpha as the banner
		// scrolls away.
		mTitleBar.setTitleBackgroundAlpha(0);
		mTitleBar.setMySearchBackground(R.drawable.rounded_half_white_bg);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityMessageList.class);
				mContext.startActivity(mIntent);
			}

			@Override
			public void onLeftViewClick(View v) {
				if(mItemClickListener !=null){
					// The left title-bar button is passed to the host as item 0 rather than
					// handled here.
					mItemClickListener.onItemClick(0);
				}
			}
		});
		mTitleBar.setMySearchClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivitySearch.class);
				mIntent.putExtra("searchfrom", "searchfromacti");
				mIntent.putExtra("searchfor", "searchgood");
				mContext.startActivity(mIntent);
			}
		});
		
		mNetErrorLay = (FramNetError) findViewById(R.id.fram_mail_net_error_lay);
		mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
			
			@Override
			public void onReload() {
				// Reloading passes null for all seeds. Views and lists are rebuilt empty, while
				// the existing mIndexTheme survives because initNetInfo ignores a null theme
				// argument.
				initNetInfo(mContext, null, null, null);
			}
		});
		
		mSvParentLay = (PullScrollView) findViewById(R.id.fram_mall_svparent_lay);
		mScrollView = (CusScrollView) findViewById(R.id.fram_mail_sv);
		mScrollView.setSlListener(new ScrollListener()); //滑动监听器
		mSvParentLay.setOnRefreshListener(new SvRefreshListener()); //下拉刷新监听器
		
		mItemLoadingLay = (TextView) findViewById(R.id.mail_bot_loading_lay);
		
		mViewPager = (HorizontalInnerViewPager) findViewById(R.id.mail_gg_viewpager);
		mVpTipLay = (LinearLayout) findViewById(R.id.mail_gg_tipsgroup);
		LinearLayout mOptions0Lay = (LinearLayout) findViewById(R.id.native_options_first_lay);
		LinearLayout mOptions1Lay = (LinearLayout) findViewById(R.id.native_options_second_lay);
		mOptionsLay = (RelativeLayout) findViewById(R.id.mail_native_options_lay);
		mOptionsBgIv = (ImageView) findViewById(R.id.native_options_bg_img);
		mPinpaijieLay = (ImageTextView) findViewById(R.id.mail_options_pingpai);
		mChuangyidzLay = (ImageTextView) findViewById(R.id.mail_options_chuangyi);
		mMingxinTkLay = (ImageTextView) findViewById(R.id.mail_options_discovery);
		mDuobaodaoLay = (ImageTextView) findViewById(R.id.mail_options_duobao);
		mBaoshuiquLay = (ImageTextView) findViewById(R.id.mail_options_baoshuiqu);
		mZhubaojdLay = (ImageTextView) findViewById(R.id.mail_options_zhubaojidi);
		mQuanqiuqdLay = (ImageTextView) findViewById(R.id.mail_options_quanqiu);
		mLingquanLay = (ImageTextView) findViewById(R.id.mail_options_lingquan);
		mWabaoLay = (ImageTextView) findViewById(R.id.mail_options_wabao);
		mGengduoLay = (ImageTextView) findViewById(R.id.mail_options_gengduo);
		
		// The icon area is sized from screen width at 51/128 and split into two equal rows. For
		// example, 1080 px gives 1080*51/128 = 430 px, or two rows of 215 px.
		int mNavHeight = mScreenWidth * 51 / 128;
		mOptionsLay.getLayoutParams().width = mScreenWidth;
		mOptionsLay.getLayoutParams().height = mNavHeight;
		mOptions0Lay.getLayoutParams().height = mNavHeight / 2;
		mOptions1Lay.getLayoutParams().height = mNavHeight / 2;
		
		mBaokuanGv = (GridViewNoScroll) findViewById(R.id.mail_baokuan_gridview);
		mArticleTv = (AutoVerScrTextView) findViewById(R.id.fram_mail_article_tv);
		mMiaoshaTipsTv = (TextView) findViewById(R.id.main_miaosha_time_tips); 
		mMiaoshaHourTv = (TextView) findViewById(R.id.main_miaosha_time_h);
		mMiaoshaMineTv = (TextView) findViewById(R.id.main_miaosha_time_m);
		mMiaoshaSecoTv = (TextView) findViewById(R.id.main_miaosha_time_s);
		TextView mMiaoshaMoreTv = (TextView) findViewById(R.id.main_miaosha_more);
		mMiaoshaGv = (GridView) findViewById(R.id.mail_miaosha_gridview);
		mFloorOneIv = (AdGroupView) findViewById(R.id.mail_floor_one_gg_iv);
		mFloorTwoIv = (AdGroupView) findViewById(R.id.mail_floor_two_gg_iv);
		mFloorThreeIv = (AdGroupView) findViewById(R.id.mail_floor_three_gg_iv);
		mFloorFourIv = (AdGroupView) findViewById(R.id.mail_floor_four_gg_iv);
		mFloorFiveIv = (AdGroupView) findViewById(R.id.mail_floor_five_gg_iv);
		mFloorSixIv = (AdGroupView) findViewById(R.id.mail_floor_six_gg_iv);
		mFloorSevenIv = (AdGroupView) findViewById(R.id.mail_floor_seven_gg_iv);
		mFloorEightIv = (AdGroupView) findViewById(R.id.mail_floor_eight_gg_iv);
		mFloorOneTitleTv = (TextView) findViewById(R.id.mail_floor_one_title_tv);
		mFloorOneGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_one_gvbig);
		mFloorOneGvSmall = (GridViewNoScroll) findViewById(R.id.mail_floor_one_gvsmall);
		mFloorTwoTitleTv = (TextView) findViewById(R.id.mail_floor_two_title_tv);
		mFloorTwoGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_two_gvbig);
		mFloorTwoGvSmall = (GridViewNoScroll) findViewById(R.id.mail_floor_two_gvsmall);
		mFloorThreeTitleTv = (TextView) findViewById(R.id.mail_floor_three_title_tv);
		mFloorThreeGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_three_gvbig);
		mFloorThreeGvSmall = (GridViewNoScroll) findViewById(R.id.mail_floor_three_gvsmall);
		mFloorFourTitleTv = (TextView) findViewById(R.id.mail_floor_four_title_tv);
		mFloorFourGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_four_gvbig);
		mFloorFourGvSmall = (GridViewNoScroll) findViewById(R.id.mail_floor_four_gvsmall);
		mFloorFiveTitleTv = (TextView) findViewById(R.id.mail_floor_five_title_tv);
		mFloorFiveGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_five_gvbig);
		mFloorSixTitleTv = (TextView) findViewById(R.id.mail_floor_six_title_tv);
		mFloorSixGvBig = (GridViewNoScroll) findViewById(R.id.mail_floor_six_gvbig);
		mFloorSixGvSmall = (GridViewNoScroll) findViewById(R.id.mail_floor_six_gvsmall);
		mTjTitleText = (TextView) findViewById(R.id.mail_jinxuan_titletv);
		mTjGridView = (GridViewNoScroll) findViewById(R.id.mail_jinxuan_gridview);
		mScrollToTopIv = (ImageView) findViewById(R.id.fram_mail_totop_iv);
		
		// A separate listener instance per view, but all share the id switch in ViewClickListener.
		mPinpaijieLay.setOnClickListener(new ViewClickListener());
		mChuangyidzLay.setOnClickListener(new ViewClickListener());
		mMingxinTkLay.setOnClickListener(new ViewClickListener());
		mDuobaodaoLay.setOnClickListener(new ViewClickListener());
		mBaoshuiquLay.setOnClickListener(new ViewClickListener());
		mZhubaojdLay.setOnClickListener(new ViewClickListener());
		mQuanqiuqdLay.setOnClickListener(new ViewClickListener());
		mLingquanLay.setOnClickListener(new ViewClickListener());
		mWabaoLay.setOnClickListener(new ViewClickListener());
		mGengduoLay.setOnClickListener(new ViewClickListener());
		mMiaoshaMoreTv.setOnClickListener(new ViewClickListener());
		mScrollToTopIv.setOnClickListener(new ViewClickListener());
	}
	
	/**
	 * 根据网络获取数据初始化数据
	 * @param context 上下文
	 */
	private void initNetInfo(Activity context, List<ImageUrlInfo> mGgInfoList, List<ImageUrlInfo> mFirstImgInfo, IndexTheme mIndexTheme){
		// The context must be set before initView, because initView's listeners and the adapters
		// below read mContext.
		this.mContext = context;
		initView();
		
		// Only toggles the error overlay; requests are still started later by updateDisplay, which
		// itself returns early when offline.
		if(!NetUtil.hasNetConnect(mContext)){
			mNetErrorLay.setVisibility(View.VISIBLE);
		}else{
			mNetErrorLay.setVisibility(View.GONE);
		}
		
		// Uses the field list (this.mGgInfoList), not the parameter, because the parameter shadows
		// it; the adapter then sees later refills of the field.
		mGgAdapter = new AdapterGuanggao(mContext, this.mGgInfoList);
		mViewPager.setAdapter(mGgAdapter);
		// Returning false leaves the touch to the pager so swiping still works; the flag only
		// tells the timer to skip one tick.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isPagerTouched) {
					isPagerTouched = true;
				}
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual position onto a dot with modulo the number of dots.
                setImageBackground(position % tipsList.length);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
		
		// A null theme keeps any theme already held, so initTheme can fall back to the saved one.
		if(mIndexTheme!=null){
			this.mIndexTheme = mIndexTheme;	
		}
		
		initTheme();
		
		// Seeded banners are copied before initGuanggao runs, since initGuanggao sizes the dots
		// from mGgInfoList.
		if(mGgInfoList!=null){
			if(mGgInfoList.size()>0){
				this.mGgInfoList.addAll(mGgInfoList);
				initGuanggao();
			}
		}
		
		// Seeded first image is shown right away; updateFloorImage(1) only touches mFloorOneIv, so
		// it can run before the floor adapters below exist.
		if(mFirstImgInfo!=null){
			if(mFirstImgInfo.size()>0){
				this.mFirstImgInfo.addAll(mFirstImgInfo);
				updateFloorImage(1);
			}
		}
		
		// Each floor grid gets its own list and adapter. updateCurFloorById later refills these
		// lists in place and calls notifyDataSetChanged, so the list objects must not be replaced.
		mFloorOneBigList = new ArrayList<>();
		mFloorOneBigAdapter = new AdapterMailgGridViewOne(mContext, mFloorOneBigList);
		mFloorOneGvBig.setAdapter(mFloorOneBigAdapter);
		mFloorOneSmallList = new ArrayList<>();
		mFloorOneSmallAdapter = new AdapterMailgGridViewTwo(mContext, mFloorOneSmallList);
		mFloorOneGvSmall.setAdapter(mFloorOneSmallAdapter);
		mFloorTwoBigList = new ArrayList<>();
		mFloorTwoBigAdapter = new AdapterMailgGridViewOne(mContext, mFloorTwoBigList);
		mFloorTwoGvBig.setAdapter(mFloorTwoBigAdapter);
		mFloorTwoSmallList = new ArrayList<>();
		mFloorTwoSmallAdapter = new AdapterMailgGridViewTwo(mContext, mFloorTwoSmallList);
		mFloorTwoGvSmall.setAdapter(mFloorTwoSmallAdapter);
		mFloorThreeBigList = new ArrayList<>();
		mFloorThreeBigAdapter = new AdapterMailgGridViewOne(mContext, mFloorThreeBigList);
		mFloorThreeGvBig.setAdapter(mFloorThreeBigAdapter);
		mFloorThreeSmallList = new ArrayList<>();
		mFloorThreeSmallAdapter = new AdapterMailgGridViewTwo(mContext, mFloorThreeSmallList);
		mFloorThreeGvSmall.setAdapter(mFloorThreeSmallAdapter);
		mFloorFourBigList = new ArrayList<>();
		mFloorFourBigAdapter = new AdapterMailgGridViewOne(mContext, mFloorFourBigList);
		mFloorFourGvBig.setAdapter(mFloorFourBigAdapter);
		mFloorFourSmallList = new ArrayList<>();
		mFloorFourSmallAdapter = new AdapterMailgGridViewTwo(mContext, mFloorFourSmallList);
		mFloorFourGvSmall.setAdapter(mFloorFourSmallAdapter);
		// Floor five uses a third adapter type and is filled from the small-image reply, not the
		// big one.
		mFloorFiveBigList = new ArrayList<>();
		mFloorFiveBigAdapter = new AdapterMailgGridViewThree(mContext, mFloorFiveBigList);
		mFloorFiveGvBig.setAdapter(mFloorFiveBigAdapter);
		mFloorSixBigList = new ArrayList<>();
		mFloorSixBigAdapter = new AdapterMailgGridViewOne(mContext, mFloorSixBigList);
		mFloorSixGvBig.setAdapter(mFloorSixBigAdapter);
		mFloorSixSmallList = new ArrayList<>();
		mFloorSixSmallAdapter = new AdapterMailgGridViewTwo(mContext, mFloorSixSmallList);
		mFloorSixGvSmall.setAdapter(mFloorSixSmallAdapter);
		
		mTjGoodList = new ArrayList<Good>();
		mTjAdapter = new AdapterMailGoodList(mContext, mTjGoodList);
		mTjGridView.setAdapter(mTjAdapter);
		
		// Grids inside the scroll view are made non-focusable so that filling them does not pull
		// focus into a grid and scroll the page to it.
		mBaokuanGv.setFocusable(false);
		mMiaoshaGv.setFocusable(false);
		mFloorOneGvBig.setFocusable(false);
		mFloorOneGvSmall.setFocusable(false);
		mFloorTwoGvBig.setFocusable(false);
		mFloorTwoGvSmall.setFocusable(false);
		mFloorThreeGvBig.setFocusable(false);
		mFloorThreeGvSmall.setFocusable(false);
		mFloorFourGvBig.setFocusable(false);
		mFloorFourGvSmall.setFocusable(false);
		mFloorFiveGvBig.setFocusable(false);
		mFloorSixGvBig.setFocusable(false);
		mFloorSixGvSmall.setFocusable(false);
		mTjGridView.setFocusable(false);
	}
			
	/**
	 * 初始化各楼层要加载的图片,采用map的格式存储，其中Map的key:1_floor等标识为哪一层.
	 * value：map<String,String[]> 此map用于存储请求的不同图片的广告位id以及请求的数量,顺序为顶部、大图、小图.
	 * map中存储的key为：toprequest,bigrequest,smallrequest.
	 * 之所以设计此意图是便于 后面的顺序请求网络数据及加载到对应的view.
	 *      toprequest bigrequest smallrequest
	 * 第一层 1081  1106  1107
	 *  第二层 1130  1108  1109
	 *  第三层 1131  1110  1111
	 *  第四层 1132  1112  1113
	 *  第五层 1133  1114  1114
	 *  第六层 1134  1115  1116
	 */
	private void initFloorGuanggao(){
		// Builds the request table for all six floors and then starts the floor chain with
		// mFloorId and mFloorState at their current values (1 and 0 on first load). The top step
		// asks for 6 images and the big step for 4. The small step asks for 8, except floor five,
		// which asks for 4 using the same id as its big step.
		for (int i = 0; i < mAllFloorCount; i++) {
			Map<String, String[]> mFloorMap = new HashMap<>();
			String[] mTopRequest = new String[2];
			String[] mBigRequest = new String[2];
			String[] mSmallRequest = new String[2];
			switch (i) {
			case 0:
				mTopRequest[0] = "1081";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1106";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1107";
				mSmallRequest[1] = "8";
				break;
			case 1:
				mTopRequest[0] = "1130";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1108 ";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1109";
				mSmallRequest[1] = "8";
				break;
			case 2:
				mTopRequest[0] = "1131";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1110";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1111";
				mSmallRequest[1] = "8";
				break;
			case 3:
				mTopRequest[0] = "1132";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1112";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1113";
				mSmallRequest[1] = "8";
				break;
			case 4:
				mTopRequest[0] = "1133";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1114";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1114";
				mSmallRequest[1] = "4";
				break;
			case 5:
				mTopRequest[0] = "1134";
				mTopRequest[1] = "6";
				mBigRequest[0] = "1115";
				mBigRequest[1] = "4";
				mSmallRequest[0] = "1116";
				mSmallRequest[1] = "8";
				break;

			default:
				break;
			}
			mFloorMap.put("toprequest", mTopRequest);
			mFloorMap.put("bigrequest", mBigRequest);
			mFloorMap.put("smallrequest", mSmallRequest);
			// Keys follow the "<floor>_floor" pattern that getFloorsList rebuilds from mFloorId,
			// so both must change together.
			mFloorRequestMap.put((i + 1) + "_floor", mFloorMap);
		}
		// Starts the sequential floor requests; each reply calls getFloorsList again until all six
		// floors finish.
		getFloorsList();
	}
	
	private void initMiaosha(){
		// Server times are multiplied by 1000 below, so they are read as whole seconds.
		long now = Util.convertString2Long(mMiaoshaInfo.getAct_now_time());
		long start = Util.convertString2Long(mMiaoshaInfo.getAct_start_time());
		long end = Util.convertString2Long(mMiaoshaInfo.getAct_end_time());
		String tips = "";
		long overTime = 0;
		// Before the sale the countdown targets the start; otherwise it targets the end. For
		// example, start=1000 and now=940 gives 60000 ms and the text 距开始.
		if(start > now){
			overTime = 1000 * (start - now);
			tips = "距开始";
		}else{
			overTime = 1000 * (end - now);
			tips = "距结束";
		}
		mMiaoshaTipsTv.setText(tips);
		// Any running countdown is cancelled first so two timers never write the same text views.
		if(mdt!=null){
			mdt.cancel();
			mdt = null;
		}
		// A zero or negative remaining time starts no timer, so mdt stays null and updateDisplay
		// will fetch the sale again.
		if(overTime > 0){
			mdt = new MyCountDownTimer(overTime, 1000);
			mdt.start();
		}
		
		List<MiaoshaGood> mDatas = mMiaoshaInfo.getAct_goods_list();
		// An empty goods list keeps the previous goods on screen; only the countdown text is
		// updated.
		if(mDatas==null || mDatas.size()==0){
			return;
		}
		mMiaoshaGoodList.clear();
		mMiaoshaGoodList.addAll(mDatas);
		int mSize = mMiaoshaGoodList.size();
		if(mMiaoshaItemWidth==0){
			// Two items take 2/7 of the screen width after removing three 1 dp gaps; computed once
			// and cached. For example, at 1080 px with 1 dp = 3 px this is (1080-9)*2/7 = 306 px.
			mMiaoshaItemWidth = (ResourceUtil.getScreenWidth(mContext) - Util.dip2px(mContext, 1) * 3) * 2 / 7;
		}
		// The grid is sized to hold every item in one row: 5 items of 306 px plus 4 gaps of 3 px
		// gives 1542 px.
		mMiaoshaGv.getLayoutParams().width = mMiaoshaItemWidth * mSize + Util.dip2px(mContext, 1) * (mSize - 1);
		mMiaoshaGv.setColumnWidth(mMiaoshaItemWidth);
		mMiaoshaGv.setStretchMode(GridView.NO_STRETCH);
		mMiaoshaGv.setNumColumns(mSize);
		// The adapter is created once over mMiaoshaGoodList; later replies refill that list and
		// just notify.
		if(mMiaoshaAdapter==null){
			mMiaoshaAdapter = new AdapterMailMiaosha(mContext, mMiaoshaGoodList);
			mMiaoshaGv.setAdapter(mMiaoshaAdapter);	
		}else{
			mMiaoshaAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * 初始化文章列表栏目
	 */
	private void initToutiao(){
		// Each article is wrapped as an ImageUrlInfo so the shared scrolling adapter and
		// IntentUtil can handle it like an ad item.
		List<ImageUrlInfo> mList = new ArrayList<ImageUrlInfo>();
		for (ArticleBean.ArticleInfo art : mArticleList) {
			ImageUrlInfo info = new ImageUrlInfo(art);
			mList.add(info);
		}
		AutoVerScrTvAdapter mAdapter = new AutoVerScrTvAdapter(mContext, mList, new AutoVerScrTvAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View v, ImageUrlInfo item) {
				// Taps do nothing while offline.
				if(!NetUtil.hasNetConnect(mContext)){
					return;
				}
				IntentUtil.toIntent(mContext, item);
			}
		});
		mArticleTv.setAdapter(mAdapter);
		mArticleTv.start();
	}
	
	/**
	 * First call creates the adapter over mBkInfo; later calls only notify, relying on mBkInfo
	 * being refilled in place.
	 */
	private void updateBaokuan(){
		if(mBkAdapter==null){
			mBkAdapter = new AdapterMailBaokuan(mContext, mBkInfo);
			mBaokuanGv.setAdapter(mBkAdapter);	
		}else{
			mBkAdapter.notifyDataSetChanged();
		}		
	}

	private void initTheme(){
		// With no theme from the caller or the server, the saved theme is loaded and applied
		// directly.
		if(mIndexTheme==null){
			mIndexTheme = ShareUtils.getThemeImageUrl(mContext);
			initNavIcon();
			return;
		}
		// When the theme type differs from the locally recorded one, the theme and type are saved.
		// The icon cache is then cleared on a background thread, and ClearImgTask calls
		// initNavIcon afterwards so the new icons are applied only after the old files are gone.
		if(FileUtil.isAppNeedChangeThemeIcon(mContext, mIndexTheme.getThemeType())){
			ShareUtils.saveThemeImageUrl(mContext, mIndexTheme);
			String mThemeType = mIndexTheme.getThemeType();
			ShareUtils.saveThemeType(mContext, mThemeType);
			ClearImgTask mClearImgTask = new ClearImgTask();
			mClearImgTask.execute();			
		}else{
			initNavIcon();
		}
		
	}
	
	/**
	 * Requires mIndexTheme to be non-null; initTheme either ensures that or returns before calling
	 * here.
	 */
	private void initNavIcon(){
		String mNavBarBg = mIndexTheme.getTopNavBarBg();
		String mNavBarBgColor = mIndexTheme.getTopNavBarBgColor();
		String mNavBrandStreet = mIndexTheme.getTopNavBrandStreet();
		String mNavCustom = mIndexTheme.getTopNavCustom();
		String mNavSameStar = mIndexTheme.getTopNavSameStar();
		String mNavTreasureIsland = mIndexTheme.getTopNavTreasureIsland();
		String mNavBaoshui = mIndexTheme.getTopNavBaoshui();
		String mNavJewelleryBase = mIndexTheme.getTopNavJewelleryBase();
		String mNavGlobalChannel = mIndexTheme.getTopNavGlobalChannel();
		String mNavVoucher = mIndexTheme.getTopNavVoucher();
		String mNavTreasureHouse = mIndexTheme.getTopNavTreasureHouse();
		String mNavTreasure = mIndexTheme.getTopNavTreasure();
		
		mPinpaijieLay.setImageViewSrcFromLocalFile(mNavBrandStreet, false);
		mChuangyidzLay.setImageViewSrcFromLocalFile(mNavCustom, false);
		mMingxinTkLay.setImageViewSrcFromLocalFile(mNavSameStar, false);
		mDuobaodaoLay.setImageViewSrcFromLocalFile(mNavTreasureIsland, false);
		mBaoshuiquLay.setImageViewSrcFromLocalFile(mNavBaoshui, false);
		mZhubaojdLay.setImageViewSrcFromLocalFile(mNavJewelleryBase, false);
		mQuanqiuqdLay.setImageViewSrcFromLocalFile(mNavGlobalChannel, false);
		mLingquanLay.setImageViewSrcFromLocalFile(mNavVoucher, false);
		mWabaoLay.setImageViewSrcFromLocalFile(mNavTreasureHouse, false);
		mGengduoLay.setImageViewSrcFromLocalFile(mNavTreasure, false);
		// An empty background URL deletes the cached background file and shows a plain white
		// drawable. Otherwise the image is downloaded into the icon cache as index_main_bg.jpg and
		// shown.
		if("".equals(StringUtil.convertNull(mNavBarBg))){
			ClearNavBgFileTask mClearImgTask = new ClearNavBgFileTask();
			mClearImgTask.execute();	
		}else{
			GetImgTask mGetImgTask = new GetImgTask(mOptionsBgIv, "index_main_bg.jpg");
	    	String mImgUrl = StringUtil.convertImageUrl(mNavBarBg);
	    	mGetImgTask.execute(mImgUrl);
		}
		
		// An empty or malformed color string makes parseColor throw, and the catch leaves the
		// previous background color in place.
		try {
			mOptionsLay.setBackgroundColor(Color.parseColor(mNavBarBgColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}

	
	/**
	 * 初始化图片指示
	 */
	@TargetApi(17)
	private void initGuanggao(){
		// Banner height is half the screen width, or 200 dp when the width looks unset (100 px or
		// less). For example, 1080 px gives 540 px, which also sets the fade range in
		// ScrollListener.
		if(mScreenWidth > 100){
			mViewPagerHeight = mScreenWidth / 2;
		}else{
			mViewPagerHeight = Util.dip2px(mContext, 200);
		}		
		mViewPager.getLayoutParams().width = mScreenWidth;
		mViewPager.getLayoutParams().height = mViewPagerHeight;
		
		mTipsLength = mGgInfoList.size();
		// Dots are rebuilt from scratch each time, and mLastPosi is reset to match dot 0 being
		// drawn as checked.
		tipsList = new ImageView[mTipsLength];
		mLastPosi = 0;
		// With zero or one image the dot row is hidden, and startGuanggao will not schedule the
		// timer.
		if(mTipsLength <= 1){
			mVpTipLay.setVisibility(View.GONE);
		}
		mVpTipLay.removeAllViews();
		for (int i = 0; i < mTipsLength; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(Util.dip2px(mContext, 5.0f),
            		Util.dip2px(mContext, 5.0f));
            mLp.setMargins(Util.dip2px(mContext, 2.0f), 0, Util.dip2px(mContext, 2.0f), 0);
            imageView.setLayoutParams(mLp);
            tipsList[i] = imageView;
            if (i == 0) {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
            } else {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
            }
            mVpTipLay.addView(imageView);
        }
		
		if(mGgAdapter==null){
			mGgAdapter = new AdapterGuanggao(mContext, mGgInfoList);
			mViewPager.setAdapter(mGgAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					setImageBackground(position % mTipsLength);				
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {					
				}
			});
		}else{
			mGgAdapter.notifyDataSetChanged();
		}
		// Starting in the middle of the virtual range lets the user swipe backwards from the first
		// image. For 3 images this is position 75, and 75 % 3 = 0.
		if(mGgAdapter.getCount() > 0){
			mViewPager.setCurrentItem(mTipsLength * 50 / 2, false);
		}
		// The timer is scheduled only once; later refills just reposition the pager.
		if(!isStarted){
			startGuanggao();
		}
	}

	/**
	 * 设置图片指示背景
	 * @param selectItems 选择图片序号
	 */
	private void setImageBackground(int selectItems) {
		// Repaints only the newly selected dot and the previous one; selecting the same index does
		// nothing.
		if(selectItems == mLastPosi){
			return;
		}
		tipsList[selectItems].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vpbot_tips_checked));
        tipsList[mLastPosi].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vpbot_tips_nomal));
        mLastPosi = selectItems;
    }
	
	/**
	 * Needs dots and more than one image. The Timer thread only posts MSG_CHANGE_PHOTO, so all
	 * view work happens in mHandler on the main thread.
	 */
	private void startGuanggao(){
		if(tipsList==null || mTipsLength<=1){
			return;
		}
		DialogUtil.showLogI("ttt", "------startGuanggao-------");
		if(ggTimer==null){
			ggTimer = new Timer();
		}
		if(ggTimerTask==null){
			ggTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_CHANGE_PHOTO);
				}
			};
		}
		// isStarted prevents scheduling the same TimerTask twice, which java.util.Timer would
		// reject.
		if(ggTimer!=null && !isStarted){
			isStarted = true;
			ggTimer.schedule(ggTimerTask, PHOTO_CHANGE_TIME, PHOTO_CHANGE_TIME);
		}
	}
	
	/**
	 * Both objects are cancelled and nulled because neither a cancelled Timer nor a cancelled
	 * TimerTask can be scheduled again; startGuanggao recreates them.
	 */
	private void stopGuanggao(){
		isStarted = false;
		if(ggTimer!=null){
			ggTimer.cancel();
			ggTimer = null;
		}
		if(ggTimerTask!=null){
			ggTimerTask.cancel();
			ggTimerTask = null;
		}
	}
	
	/**
	 * 楼层全部加载完成后,显示第4-6层的数据.
	 */
	private void updateFloorDisplay() {
		// Renders floors 4 to 6 only after the whole chain finishes, while floors 1 to 3 are
		// rendered as each completes; missing map entries are skipped.
		for (int i = 4; i < 7; i++) {
			LoucengInfo curInfo = mFloorInfoMap.get(i + "");
			if (curInfo != null) {
				updateCurFloorById(curInfo, i);
			}
		}
	}

	/**
	 * 更新获取当前floor的对应fooid的数据.
	 * 
	 * @param curFloorInfo
	 * @param floorId
	 */
	private void updateCurFloorById(LoucengInfo curFloorInfo, int floorId) {
		// 显示楼层产品图片
		DialogUtil.showLogI("testFloor", "index=" + floorId);
		// The big-image grid uses as many columns as images, capped at 2. Each floor's title is
		// shown the first time it has big images.
		List<ImageUrlInfo> mDatas = curFloorInfo.getBigImgInfo();
		if (mDatas != null && mDatas.size() != 0) {
			int mBigSize = mDatas.size();
			if(mBigSize>2){
				mBigSize = 2;
			}
			switch (floorId) {
			case 1:
				if(mFloorOneTitleTv.getVisibility()==View.GONE){
					mFloorOneTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorOneBigList.clear();
				mFloorOneBigList.addAll(mDatas);
				mFloorOneGvBig.setNumColumns(mBigSize);
				mFloorOneBigAdapter.notifyDataSetChanged();
				break;
			case 2:
				if(mFloorTwoTitleTv.getVisibility()==View.GONE){
					mFloorTwoTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorTwoBigList.clear();
				mFloorTwoBigList.addAll(mDatas);
				mFloorTwoGvBig.setNumColumns(mBigSize);
				mFloorTwoBigAdapter.notifyDataSetChanged();
				break;
			case 3:
				if(mFloorThreeTitleTv.getVisibility()==View.GONE){
					mFloorThreeTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorThreeBigList.clear();
				mFloorThreeBigList.addAll(mDatas);
				mFloorThreeGvBig.setNumColumns(mBigSize);
				mFloorThreeBigAdapter.notifyDataSetChanged();
				break;
			case 4:
				if(mFloorFourTitleTv.getVisibility()==View.GONE){
					mFloorFourTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorFourBigList.clear();
				mFloorFourBigList.addAll(mDatas);
				mFloorFourGvBig.setNumColumns(mBigSize);
				mFloorFourBigAdapter.notifyDataSetChanged();
				break;
			// Floor five has no big-image grid; its images come from the small reply below.
			case 5:
				break;
			case 6:
				if(mFloorSixTitleTv.getVisibility()==View.GONE){
					mFloorSixTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorSixBigList.clear();
				mFloorSixBigList.addAll(mDatas);
				mFloorSixGvBig.setNumColumns(mBigSize);
				mFloorSixBigAdapter.notifyDataSetChanged();
				break;
			}
		}
		
		List<ImageUrlInfo> mSmallList = curFloorInfo.getSmallImgInfo();
		if(mSmallList!=null && mSmallList.size()!=0){
			int mSmallSize = mSmallList.size();		
			// Small-image columns: up to 4 images use one column each, 5 to 7 use 3 columns, and 8
			// or more use 4. For example, 6 images give 3 columns, or two rows.
			if (mSmallSize > 4) {
				// 超过4张时,少于8张每行显示3张,否则每行显示4张
				if (mSmallSize < 8) {
					mSmallSize = 3;
				} else {
					mSmallSize = 4;
				}
			}
			switch (floorId) {
			case 1:
				mFloorOneSmallList.clear();
				mFloorOneSmallList.addAll(mSmallList);
				mFloorOneGvSmall.setNumColumns(mSmallSize);
				mFloorOneSmallAdapter.notifyDataSetChanged();
				break;
			case 2:
				mFloorTwoSmallList.clear();
				mFloorTwoSmallList.addAll(mSmallList);
				mFloorTwoGvSmall.setNumColumns(mSmallSize);
				mFloorTwoSmallAdapter.notifyDataSetChanged();
				break;
			case 3:
				mFloorThreeSmallList.clear();
				mFloorThreeSmallList.addAll(mSmallList);
				mFloorThreeGvSmall.setNumColumns(mSmallSize);
				mFloorThreeSmallAdapter.notifyDataSetChanged();
				break;
			case 4:
				mFloorFourSmallList.clear();
				mFloorFourSmallList.addAll(mSmallList);
				mFloorFourGvSmall.setNumColumns(mSmallSize);
				mFloorFourSmallAdapter.notifyDataSetChanged();
				break;
			case 5:
				// Floor five's title depends on small images, since that is the only list it
				// displays.
				if(mFloorFiveTitleTv.getVisibility()==View.GONE){
					mFloorFiveTitleTv.setVisibility(View.VISIBLE);
				}
				mFloorFiveBigList.clear();
				mFloorFiveBigList.addAll(mSmallList);
				mFloorFiveBigAdapter.notifyDataSetChanged();
				break;
			case 6:
				mFloorSixSmallList.clear();
				mFloorSixSmallList.addAll(mSmallList);
				mFloorSixGvSmall.setNumColumns(mSmallSize);
				mFloorSixSmallAdapter.notifyDataSetChanged();
				break;
			}
		}
		// 显示楼层顶部广告信息
		List<ImageUrlInfo> mTopList = curFloorInfo.getTopImgInfo();
		// A floor's top images go into the ad view one slot below its own number: floor 1 fills
		// mFloorTwoIv and so on up to floor 6 filling mFloorSevenIv. mFloorOneIv and mFloorEightIv
		// are kept for the first and last images.
		if (mTopList != null) {
			AdGroupView mIv = null;
			switch (floorId) {
			case 1:
				mIv = mFloorTwoIv;
				break;
			case 2:
				mIv = mFloorThreeIv;
				break;
			case 3:
				mIv = mFloorFourIv;
				break;
			case 4:
				mIv = mFloorFiveIv;
				break;
			case 5:
				mIv = mFloorSixIv;
				break;
			case 6:
				mIv = mFloorSevenIv;
				break;
			}
			if(mIv!=null){
				int mWidth = AppConfigUtil.getScreenWidth();
				// Height comes from the width times a shared ad aspect ratio, except floor four's
				// slot, which uses 5/16 of the width (1080 px gives 337 px).
				int mHeight = (int) (mWidth * com.example.lib.common.util.ResourceUtil.getNomalAdverWhRote());
				if(floorId==4){
					mHeight = mWidth * 5 / 16;
				}
				mIv.getLayoutParams().width = mWidth;
				mIv.getLayoutParams().height = mHeight;
				List<AdImageInfo> mInfos = StringUtils
						.convertListImgurlToAdImageInfo(mTopList);
				mIv.setData(mInfos);				
			}
			// The last full-width image is drawn only after floor six's top images, so it appears
			// at the end of the floors; it is skipped if floor six had no top list.
			if (floorId == 6) {
				updateFloorImage(2);
			}
		}
	}
	
	/**
	 * 更新第一和最后的图片全屏尺寸的宽度和高度
	 * @param type 标识广告，1:首页顶部； 2:首页最后底部
	 */
	private void updateFloorImage(int type){
		// Type 1 fills the image above floor one and is skipped when mFirstImgInfo is empty. Type
		// 2 fills mFloorEightIv from mLastImgInfo, which is never null after initView, so it is
		// set even if that list is still empty.
		switch (type) {
		case 1:			
			if(mFirstImgInfo.size() > 0){
				int mWidth = AppConfigUtil.getScreenWidth();
				int mHeight = (int) (mWidth * com.example.lib.common.util.ResourceUtil.getNomalAdverWhRote());
				mFloorOneIv.getLayoutParams().width = mWidth;
				mFloorOneIv.getLayoutParams().height = mHeight;
				List<AdImageInfo> mInfos = StringUtils
						.convertListImgurlToAdImageInfo(mFirstImgInfo);
				mFloorOneIv.setData(mInfos);				
			}
			break;
		case 2:
			if(mLastImgInfo!=null){
				int mWidth = AppConfigUtil.getScreenWidth();
				int mHeight = (int) (mWidth * com.example.lib.common.util.ResourceUtil.getNomalAdverWhRote());
				mFloorEightIv.getLayoutParams().width = mWidth;
				mFloorEightIv.getLayoutParams().height = mHeight;
				List<AdImageInfo> mInfos = StringUtils
						.convertListImgurlToAdImageInfo(mLastImgInfo);
				mFloorEightIv.setData(mInfos);				
			}
			break;
		}
	}

	/**
	 * 获取广告列表
	 */
	private void getGuanggaoList() {
		// The sign is computed before method and sign are added, so it covers only the parameter
		// entries; adding parameters after getCheckSign would leave them out of the signature.
		Map<String, String> mMap = new HashMap<>();
		mMap.put("adv_pos_id", "1060");
		mMap.put("limit", "6");
		mMap.put("type", "array");
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.adv.get");
		mMap.put("sign", mSign);
		String mTag = "getguanggaolist";
		// Recording the tag lets stopDisplay cancel this request; the list keeps each tag once.
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				ImageUrlBean ib = null;
				if (NetUtil.isReturnOk(json)) {
					Gson mGson = AppConfigUtil.getParseGson();
					try {
						ib = mGson.fromJson(json, ImageUrlBean.class);
						if(ib!=null){
							List<ImageUrlInfo> mDatas = ib.result;
							// An empty result keeps the current banners; a non-empty one refills
							// the shared list and rebuilds dots and position.
							if(mDatas.size()!=0){
								mGgInfoList.clear();
								mGgInfoList.addAll(mDatas);
								initGuanggao();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}
	
	/**
	 * 获取爆款广告列表
	 */
	private void getBaokuanList() {
		Map<String, String> mMap = new HashMap<>();
		// Three items are requested for the top-sellers grid; an empty reply leaves any previous
		// items.
		mMap.put("adv_pos_id", "1164");
		mMap.put("limit", "3");
		mMap.put("type", "array");
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.adv.get");
		mMap.put("sign", mSign);
		String mTag = "baokuanlist";
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				ImageUrlBean ib = null;
				if (NetUtil.isReturnOk(json)) {
					Gson mGson = AppConfigUtil.getParseGson();
					try {
						ib = mGson.fromJson(json, ImageUrlBean.class);
						if(ib!=null){
							List<ImageUrlInfo> mDatas = ib.result;
							if(mDatas.size()!=0){
								mBkInfo.clear();
								mBkInfo.addAll(mDatas);
								updateBaokuan();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}
	
	/**
	 * 
	 * 获取首页滚动的文章头条列表
	 */
	private void getToutiaoList() {
		Map<String, String> mMap = new HashMap<>();
		// Five articles from one category feed the scrolling headline strip.
		mMap.put("cat_id", "12");
		mMap.put("limit", "5");
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.article.get_list");
		mMap.put("sign", mSign);
		String mTag = "articlelist";
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				ArticleBean ib = null;
				if (NetUtil.isReturnOk(json)) {
					Gson mGson = AppConfigUtil.getParseGson();
					try {
						ib = mGson.fromJson(json, ArticleBean.class);
						if(ib!=null){
							List<ArticleBean.ArticleInfo> mDatas = ib.result;
							if(mDatas.size()!=0){
								// The list is created on first success; updateDisplay and
								// stopDisplay treat null or empty as nothing to start or stop.
								if(mArticleList==null){
									mArticleList = new ArrayList<ArticleBean.ArticleInfo>();
								}
								mArticleList.clear();
								mArticleList.addAll(mDatas);
								initToutiao();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}

	/**
	 * 获取广告图片列表,type=1为顶部的大图,其他为最后的大图
	 */
	private void getGuanggaoImageUrl(final int type) {
		// Type 1 and any other value select different adv_pos_id values. Each type gets its own
		// tag suffix, so both requests can be recorded for cancellation.
		Map<String, String> mMap = new HashMap<>();
		mMap.put("adv_pos_id", (1 == type ? "1061" : "1156"));
		mMap.put("limit", "6");
		mMap.put("type", "array");
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.adv.get");
		mMap.put("sign", mSign);
		String mTag = "floorlistggurl" + type;
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					try {
						Gson mGson = AppConfigUtil.getParseGson();
						ImageUrlBean ib = mGson.fromJson(json, ImageUrlBean.class);
						// This reply is also checked for code 0, beyond isReturnOk.
						if(ib!=null && ib.code==0){
							List<ImageUrlInfo> mDatas = ib.result;
							if(mDatas.size()!=0){
								if(1 == type){
									mFirstImgInfo.clear();
									mFirstImgInfo.addAll(mDatas);
									updateFloorImage(1);
								}else{
									mLastImgInfo.clear();
									mLastImgInfo.addAll(mDatas);
								}
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
				
			}
		});
	}

	/**
	 * 获取秒杀时间数据
	 */
	private void getMiaoshaList() {
		// A successful reply always restarts the countdown in initMiaosha, which is also how
		// MyCountDownTimer moves from the start phase to the end phase.
		Map<String, String> mMap = new HashMap<>();
		mMap.put("class_id", "3");
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.group_buy.get_current_act_info");
		mMap.put("sign", mSign);
		String mTag = "miaoshalist";
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					try {
						Gson mGson = AppConfigUtil.getParseGson();
						MiaoshaBean mb = mGson.fromJson(json, MiaoshaBean.class);
						mMiaoshaInfo = mb.result;
						initMiaosha();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
				
			}
		});
	}

	/**
	 * 获取楼层广告,获得楼层广告结果要分楼层处理.
	 * 
	 * 每层依次请求顶部、大图、小图三步,完成后再请求下一层.
	 */
	private void getFloorsList() {
		// One step per call, driven by mFloorState. At 0 a new LoucengInfo is made; each call
		// raises the state and sends the top, big or small request for mFloorId; each reply stores
		// its list and calls back here. At 3 the floor is finished and the chain moves on. Only
		// one floor request is in flight at a time, which the reply's switch on mFloorState relies
		// on.
		String mItemName = "";
		// Finishing a floor gives it a title and a type (0 for floors 1 to 4, 1 for floor 5, 2 for
		// floor 6), then adds it to the list and the map.
		if (mFloorState == 3) { //3为完成一个楼层的请求。
			mFloorState = 0;
			int curFloorType = 0;
			switch (mFloorId) {
			case 1:
				curFloorType = 0;
				mItemName = "黄金珠宝";
				break;
			case 2:
				curFloorType = 0;
				mItemName = "时尚饰品";
				break;
			case 3:
				curFloorType = 0;
				mItemName = "流行首饰";
				break;
			case 4:
				curFloorType = 0;
				mItemName = "专属推荐";
				break;
			case 5:
				curFloorType = 1;
				mItemName = "大师街";
				break;
			case 6:
				curFloorType = 2;
				mItemName = "主题街";
				break;
			}
			
			// The list is cleared only when floor one completes, so a refresh keeps the old floor
			// list until the new first floor is ready.
			if(1 == mFloorId){
				mLoucengInfoList.clear();
			}
			mCurLoucengInfo.setFloorTitle(mItemName);
			mCurLoucengInfo.setFloorType(curFloorType);
			mLoucengInfoList.add(mCurLoucengInfo);
			mFloorInfoMap.put(mFloorId + "", mCurLoucengInfo);//把当成完成的某层数据加入至mFloorInfoMap
					
			// Floors 1 to 3 are drawn as soon as they finish; 4 to 6 wait for updateFloorDisplay.
			if(mFloorId==1 || mFloorId==2 || mFloorId==3){
				LoucengInfo curInfo = mFloorInfoMap.get(mFloorId + "");
				if (curInfo != null) {
					updateCurFloorById(curInfo, mFloorId);//把对楼层数据进行处理
				}				
			}
			
			// 当加载到楼六层后终止
			mFloorId++;
			// After floor six mFloorId becomes 7. Loading ends, the refresh indicator stops,
			// isLoading is cleared and floors 4 to 6 are drawn.
			if(mFloorId>mAllFloorCount){
				mSvParentLay.stopRefresh();
				isLoading = false;
				mIsFloorLoadingFinish = true;
				updateFloorDisplay();
				return;
			}
		}
		// A new floor starts with an empty LoucengInfo and sets isLoading so recommendation paging
		// waits for the floors.
		if(mFloorState==0){
			isLoading = true;
			mCurLoucengInfo = null;
			mCurLoucengInfo = new LoucengInfo();
		}
		
		// Floor five skips the big request. After its top step (state 1) the state is forced to 2,
		// so the increment below goes straight to 3, the small request.
		if(mFloorId==5){
			if(mFloorState==1){
				mFloorState = 2;//第五楼不请求大图,直接跳至第三步
			}
		}
		// Trace: 0 becomes 1 (top), then 2 (big), then 3 (small). The next call sees 3, finishes
		// the floor, resets to 0 and moves straight on to the next floor's top request.
		mFloorState++;//进入下一步请求
		Map<String, String[]> mCurrentFloorRequest = mFloorRequestMap
				.get(mFloorId + "_floor");
		if(mCurrentFloorRequest!=null){
			String mRequestType = "";
			String mRequestCount = "";
			String[] mCurrentRequests;
			switch (mFloorState) {
			case 1:
				mCurrentRequests = mCurrentFloorRequest.get("toprequest");
				if (mCurrentRequests != null && mCurrentRequests.length == 2) {
					mRequestType = mCurrentRequests[0];
					mRequestCount = mCurrentRequests[1];
				}
				break;
			case 2:
				mCurrentRequests = mCurrentFloorRequest.get("bigrequest");
				if (mCurrentRequests != null && mCurrentRequests.length == 2) {
					mRequestType = mCurrentRequests[0];
					mRequestCount = mCurrentRequests[1];
				}
				break;
			case 3:
				mCurrentRequests = mCurrentFloorRequest.get("smallrequest");
				if (mCurrentRequests != null && mCurrentRequests.length == 2) {
					mRequestType = mCurrentRequests[0];
					mRequestCount = mCurrentRequests[1];
				}
				break;
			}
			Map<String, String> mMap = new HashMap<>();
			// An empty id or limit is left out of the request map instead of being sent blank.
			if(!"".equals(StringUtil.convertNull(mRequestType))){
				mMap.put("adv_pos_id", StringUtil.convertNull(mRequestType));
			}
			if(!"".equals(StringUtil.convertNull(mRequestCount))){
				mMap.put("limit", StringUtil.convertNull(mRequestCount));
			}
			mMap.put("type", "array");
			String mSign = RequestHelper.getCheckSign(mMap);
			mMap.put("method", "api.adv.get");
			mMap.put("sign", mSign);
			String mTag = "floorlist";
			addToTagList(mTag);
			// The generation is captured per request; after a refresh bumps mFloorGen, replies
			// from the old chain return at once and cannot advance the new one.
			final int gen = mFloorGen;
			RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

				@Override
				public void onRequestSuccess(String json) {
					if (gen != mFloorGen) return;
					if (NetUtil.isReturnOk(json)) {
						try {
							Gson mGson = AppConfigUtil.getParseGson();
							ImageUrlBean ib = mGson
									.fromJson(json, ImageUrlBean.class);
							if(ib!=null){
								List<ImageUrlInfo> mList2 = ib.result;
								// An empty result leaves that part of the floor unset, but the
								// chain still moves to the next step.
								if(mList2.size()!=0){
									switch(mFloorState){
									case 1:
										mCurLoucengInfo.setTopImgInfo(mList2);
										break;
									case 2:
										mCurLoucengInfo.setBigImgInfo(mList2);
										break;
									case 3:
										mCurLoucengInfo.setSmallImgInfo(mList2);
										break;
									}	
								}
								getFloorsList();							
							}else{
								// A null body, parse error or failed status also advances the
								// chain through requsetErrorResponce, so one failed step skips
								// that part instead of stopping all floors.
								requsetErrorResponce();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							requsetErrorResponce();
						}
					}else{
						requsetErrorResponce();
					}
				}

				@Override
				public void onRequestError(String error) {
					if (gen != mFloorGen) return;
					requsetErrorResponce();	
					mItemLoadingLay.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Calling getFloorsList without changing mFloorState moves to the next step, skipping the one
	 * that failed.
	 */
	private void requsetErrorResponce(){
		getFloorsList();
	}
	
	/**
	 * 获取首页皮肤是否启用,需要换肤时到getIndexThemeList请求相关数据.
	 */
	private void getIndexThemeEnabled() {
		Map<String, String> mMap = new HashMap<>();
		String sign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.common.get_shop_config");
		mMap.put("sign", sign);
		String mTag = "getthemeenable";
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {					
					// Only the first indextheme value is used; the theme is fetched only if that
					// value differs from the locally recorded theme type.
					List<String> mDatas = FileUtil.parseConfigJson(json, "indextheme");
					if(mDatas!=null && mDatas.size()>0){
						String themeType = mDatas.get(0);
						if(FileUtil.isAppNeedChangeThemeIcon(mContext, themeType)){//重新判断是否需要换肤,此处主要获取后台给的换肤标志与自己本地的标志不一样的.
							getIndexThemeList(themeType);						
						}
					}
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}

	/**
	 * 获取最新主题信息
	 * 
	 * @param type 对应的主题标志值
	 */
	private void getIndexThemeList(final String type) {
		Map<String, String> mMap = new HashMap<>();
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.common.getThemeInfo");
		mMap.put("sign", mSign);
		String mTag = "getindextheme";
		addToTagList(mTag);
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					// The parsed theme replaces mIndexTheme only on success and is stamped with
					// the type from the config call before initTheme saves and applies it.
					mIndexTheme = FileUtil.parseIndexTheme(json);
					if(mIndexTheme!=null){
						mIndexTheme.setThemeType(type);
						initTheme();
					}
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}
	
	/**
	 * 获取推荐瀑布流商品列表
	 */
	private void getTuijianGoodsList() {
		Map<String, String> mMap = new HashMap<>();
		mMap.put("p", String.valueOf(mTjPage));
		String mSign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.goods.get_commend_goods");
		mMap.put("sign", mSign);
		String mTag = "tuijianlist";
		addToTagList(mTag);
		// Set before sending and cleared by handler message 0 half a second after a reply, or at
		// once on error, so repeated scroll stops cannot request the same page twice.
		isLoading = true;
		RequestManager.RequestHttpPostString(mContext, mMap, mTag, new RequestInterface() {

			@Override
			public void onRequestSuccess(String json) {
				mItemLoadingLay.setVisibility(View.INVISIBLE);
				if (NetUtil.isReturnOk(json)) {
					GoodBean mGb = null;
					Gson mGson = AppConfigUtil.getParseGson();
					try {
						mGb = mGson.fromJson(json, GoodBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if(mGb!=null && mGb.code==0){
						List<Good> mDatas = mGb.result;
						if(mDatas.size()!=0){
							// Page one replaces the list; later pages append. A full page of 20
							// advances mTjPage, while a shorter one ends paging until the next
							// refresh.
							if(mTjPage==1){
								mTjGoodList.clear();
							}
							mTjGoodList.addAll(mDatas);
							if(mDatas.size()>=TUIJIAN_PAR_PAGESIZE){
								mTjPage++;
							}else{
								mTjHasMore = false;
							}
							mTjAdapter.notifyDataSetChanged();
						}
					}
				}
				// Sent even when the reply was empty or failed to parse, so isLoading is always
				// released.
				mHandler.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onRequestError(String error) {
				isLoading = false;
				mItemLoadingLay.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 跳转到正在建设界面
	 */
	private void intentToBuilding(){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ActivityBuilding.class);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * 检查各楼图片是否都有,如果都有,则显示,没有则再次加载.
	 */
	private void checkAndReloadFloorImageInfo() {
		// Called on every scroll, and acts only after the chain has finished. If mFloorId is at
		// least 6 and all six floors are in the map, nothing happens.
		DialogUtil.showLogE("testFloorReload", "checkAndReloadFloorImageInfo***mFloorId="
				+ mFloorId + ",mFloorMap="
				+ (mFloorInfoMap == null ? "null" : mFloorInfoMap.size()));
		if (mIsFloorLoadingFinish) {
			// 所有楼层都已加载完时不再请求
			if (mFloorId >= 6
					&& (mFloorInfoMap == null || mFloorInfoMap.size() >= mAllFloorCount)) {
				return;
			}
			// After a finished pass (mFloorId 7) with fewer than six stored floors, the chain
			// restarts at the lowest missing floor number.
			if (mFloorId > mAllFloorCount && mFloorInfoMap != null
					&& mFloorInfoMap.size() < mAllFloorCount) {
				// 判断哪个楼没有加载到,再重新加载
				for (int i = 1; i < mAllFloorCount+1; i++) {
					LoucengInfo info = mFloorInfoMap.get(i + "");
					if (info == null) {
						mFloorId = i;
						break;
					}
				}
			}
			DialogUtil.showLogE("testFloorReload",
					"floor not load all message , now retry floorId=" + mFloorId);
			// Clearing the finished flag and resetting mFloorState to 0 restarts getFloorsList at
			// a fresh floor; the flag also keeps this retry from being sent again on the next
			// scroll events.
			mIsFloorLoadingFinish = false;
			mFloorState = 0;
			getFloorsList();
		}		
	}
	
	private boolean isNeedLoad(){
		// No recommendation page is loaded until at least one floor has been stored.
		if(mFloorInfoMap.size()==0){
			return false;
		}
		View v;
		// Before any recommendation goods exist, the last small-image cell of floor six is the
		// bottom marker; afterwards it is the last cell of the recommendation grid.
		if(mTjPage==1 && mTjGoodList.size()==0){
			v = mFloorSixGvSmall.getChildAt(mFloorSixGvSmall.getLastVisiblePosition());
		}else{
			v = mTjGridView.getChildAt(mTjGridView.getLastVisiblePosition());
		}
		if (null != v) {		    
            int[] location = new int [2];
            v.getLocationOnScreen(location);
            int bh = mContext.getResources().getDimensionPixelSize(R.dimen.bottombar_height);
			// Space between the marker's bottom edge and the top of the bottom bar. For example, a
			// screen of 1920 px, marker top 1500, height 200 and bar 150 gives 70, which is at
			// least 0, so more should load.
			int hh = mScreenHeight - location[1] - v.getHeight() - bh;
			if (hh >= 0) {
				return true;
			}
		}
		return false;
	}
	
	private void addToTagList(String tag){
		if(!mTagList.contains(tag)){
			mTagList.add(tag);
		}
	}
	
	/**
	 * Handles scroll events from the content scroll view.
	 */
	private class ScrollListener implements CusScrollView.OnScrollListener{

		@Override
		public void onScroll(int scrollY) {
			// Within the banner height, title-bar alpha grows linearly from 0 to 255. For example,
			// with a 540 px banner, scrollY 270 gives alpha 127.
			if(scrollY<=mViewPagerHeight){
				int alpha = (int) (((float)scrollY / mViewPagerHeight) * 255);
				if(alpha < 256){
					mTitleBar.setTitleBackgroundAlpha(alpha);
				}
				// The upper half of the banner uses the light icon set, below it the dark set;
				// isChangeEditBg makes each swap happen once per crossing.
				if(scrollY <= mViewPagerHeight / 2){
					if(!isChangeEditBg){
						isChangeEditBg = true;
						mTitleBar.setMySearchBackground(R.drawable.rounded_half_white_bg);
						mTitleBar.setMyRightDrawRight(getResources().getDrawable(R.drawable.ic_menu_message));
						mTitleBar.setMySearchDrawable(R.drawable.ic_search_white);
						mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.acti_main_fenlei_white));
					}
				}else{
					if(isChangeEditBg){
						isChangeEditBg = false;
						mTitleBar.setMySearchBackground(R.drawable.rounded_lowgrey_bg);
						mTitleBar.setMyRightDrawRight(getResources().getDrawable(R.drawable.ic_menu_message_black));
						mTitleBar.setMySearchDrawable(R.drawable.ic_search_black);
						mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.acti_main_fenlei_nomal));
					}
				}
			}
			// The back-to-top button appears once the page has scrolled more than one screen
			// height.
			if(scrollY > mScreenHeight){
				if(mScrollToTopIv.getVisibility()!=View.VISIBLE){
					mScrollToTopIv.setVisibility(View.VISIBLE);
				}
			}else{
				if(mScrollToTopIv.getVisibility()==View.VISIBLE){
					mScrollToTopIv.setVisibility(View.GONE);
				}
			}
			checkAndReloadFloorImageInfo();
		}

		@Override
		public void onTouchAndMove() {
		}

		/**
		 * Runs when the scroll view reports it started or stopped moving.
		 */
		@Override
		public void onIsScroll(boolean isScrolling) {
			mIsScrolling = isScrolling;
			DialogUtil.showLogI("onIsScroll", "onIsScroll=" + isScrolling + ",isLoading=" + isLoading);
			// A new recommendation page is requested only when scrolling has stopped, nothing is
			// loading, more pages exist and the bottom marker is on screen. The title appears with
			// the first page.
			if(!isScrolling && !isLoading && mTjHasMore && isNeedLoad()){
				mItemLoadingLay.setVisibility(View.VISIBLE);
				if(mTjPage==1){
					mTjTitleText.setVisibility(View.VISIBLE);
				}
				getTuijianGoodsList();
			}
		}
		
	}
	
	/**
	 * Handles pull-to-refresh events from the parent layout.
	 */
	private class SvRefreshListener implements PullScrollView.onRefreshListener{

		@Override
		public void refresh() {
			// Recommendation paging is reset and the list emptied before all sections are
			// requested again.
			mTjPage = 1;
			mTjHasMore = true;
			mTjGoodList.clear();
			mTjAdapter.notifyDataSetChanged();
			// The banner timer is stopped here and started again by initGuanggao when the new
			// banner list arrives.
			stopGuanggao();
			getGuanggaoList();
			getBaokuanList();
			getMiaoshaList();
			getToutiaoList();			
			getGuanggaoImageUrl(1);
			getGuanggaoImageUrl(2);
			// Bumping the generation before restarting at floor 1 makes any reply still pending
			// from the old chain be ignored.
			mFloorGen++;
			mFloorId = 1;
			mFloorState = 0;
			mIsFloorLoadingFinish = false;
			getFloorsList();	
		}

		@Override
		public void pullRefresh(boolean isPullRefresh) {
			DialogUtil.showLogI("testpullsv", "isPull=" + isPullRefresh);
			// The title bar is hidden while the user pulls and shown again when the pull ends.
			if(isPullRefresh && mTitleBar.getVisibility()==View.VISIBLE){
				mTitleBar.setVisibility(View.INVISIBLE);
			}else if(!isPullRefresh && mTitleBar.getVisibility()==View.INVISIBLE){
				mTitleBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private class ViewClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Every button here is blocked with a toast while offline, including back-to-top.
			if (!NetUtil.hasNetConnect(mContext)) {
				DialogUtil.showToastShort(mContext, "请检查网络！");
				return;
			}
			int id = v.getId();
			if (id == R.id.mail_options_pingpai) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityPinpaijie.class);
				mContext.startActivity(mIntent);				
			}else if (id == R.id.mail_options_chuangyi) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityChuangyidz.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_discovery) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityGoodList.class);
				mIntent.putExtra("searchkey", "明星同款");
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_duobao) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityDuobaodao.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_baoshuiqu) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityBaoshuiqu.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_zhubaojidi) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityJidi.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_quanqiu) {
				String mHref = RequestHelper.getQuanqiuqudaoHref();
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityShowWebAndJs.class);
				mIntent.putExtra("webhref", mHref);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_lingquan) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityLingquan.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.mail_options_wabao) {
				intentToBuilding();
			}else if (id == R.id.mail_options_gengduo) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityBaibaoxiang.class);
				mContext.startActivity(mIntent);
			}else if (id == R.id.main_miaosha_more) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityMiaosha.class);
				// The sale start time is passed on only once sale info has loaded.
				if(mMiaoshaInfo!=null){
					mIntent.putExtra("startTime", mMiaoshaInfo.getAct_start_time());
				}				
				mContext.startActivity(mIntent);
				
			}else if (id == R.id.fram_mail_totop_iv) {
				scrollContentToTop();				
				
			}
		}
		
	}
	
	/**
	 * Ignored while the content is still moving. The title bar is reset to the transparent,
	 * light-icon state that onScroll uses at the top of the page.
	 */
	private void scrollContentToTop(){
		if(mIsScrolling){
			return;
		}
		mScrollView.scrollTo(0, 0);
		mScrollToTopIv.setVisibility(View.GONE);
		mTitleBar.setTitleBackgroundAlpha(0);
		mTitleBar.setMySearchBackground(R.drawable.rounded_half_white_bg);
		mTitleBar.setMyRightDrawRight(getResources().getDrawable(R.drawable.ic_menu_message));
		mTitleBar.setMySearchDrawable(R.drawable.ic_search_white);
		mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.acti_main_fenlei_white));		
	}
	
    /**
     * Downloads one image into the iconImage cache folder under a fixed file name on a background
     * thread, then sets it on the given view on the main thread; a null Uri leaves the view
     * unchanged.
     */
    private class GetImgTask extends AsyncTask<String, Void, Uri>{
		private String fileName = "";
		private ImageView imageView;
		
		public GetImgTask(ImageView imageview, String imgName){
			fileName = imgName;
			this.imageView = imageview;
		}
		
		@Override
		protected Uri doInBackground(String... urls) {
			return NetUtil.getImage(mContext, urls[0], CacheUtil.getLocateFileDir("iconImage"), fileName);
		}
		
		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if(result!=null){
				imageView.setImageDrawable(FileUtil.uri2Drawable(mContext.getApplicationContext(), result));
			}
		}
    }

    /**
     * Clears the icon cache off the main thread and then reapplies the theme icons, so the icons
     * are loaded only after the old files are deleted.
     */
    private class ClearImgTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			CacheUtil.clearIconImageCatch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			initNavIcon();
		}
    }
    
    /**
     * Deletes only the cached background file and then shows a plain white background on the main
     * thread.
     */
    private class ClearNavBgFileTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			java.io.File mCachePath = CacheUtil.getLocateFileDir("iconImage");
			CacheUtil.deleteFolderFile(mCachePath, "index_main_bg.jpg", false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mOptionsBgIv.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white));
		}
    }
    
    /**
     * Counts down the flash sale in one-second ticks into the hour, minute and second views.
     */
    private class MyCountDownTimer extends CountDownTimer{

		/**
		 * @param millisInFuture 总时间
		 * @param countDownInterval 间隔时间
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At zero the display shows 00:00:00 and the sale is fetched again; the new reply
			// starts the next countdown phase.
			mMiaoshaHourTv.setText("00");
			mMiaoshaMineTv.setText("00");
			mMiaoshaSecoTv.setText("00");
			getMiaoshaList();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining seconds into two-digit fields. For example, 3725000 ms is 3725
			// s, giving hh=1, mm=2, ss=5, shown as 01, 02, 05.
			long mSeconds = millisUntilFinished / 1000;
			int hh = (int) (mSeconds / 3600);
			int mm = (int) ((mSeconds - hh * 3600) / 60);
			int ss = (int) (mSeconds - hh * 3600 - mm * 60);
			mMiaoshaHourTv.setText("" + (hh>9 ? hh : "0" + hh));
			mMiaoshaMineTv.setText("" + (mm>9 ? mm : "0" + mm));
			mMiaoshaSecoTv.setText("" + (ss>9 ? ss : "0" + ss));			
		}
    	
    }
    
    /**
     * Screen height is read again whenever the layout changes; isNeedLoad and the back-to-top
     * threshold depend on it.
     */
    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	if(changed){
    		mScreenHeight = ResourceUtil.getScreenHeight(mContext);
    	}
	}

	/**
	 * Called when the page becomes visible. After marking the analytics page start, it returns if
	 * offline; otherwise it hides the error overlay and fetches only sections that are still empty
	 * or stale.
	 */
	public void updateDisplay(){
    	MobclickAgent.onPageStart("FramMail"); 
    	if(!NetUtil.hasNetConnect(mContext)){
    		return;
    	}
    	if(mNetErrorLay.getVisibility() == View.VISIBLE){
    		mNetErrorLay.setVisibility(View.GONE);
    	}
    	// The theme is checked whenever none is held or the held type differs from the locally
    	// recorded one.
    	if(mIndexTheme==null){    		
    		getIndexThemeEnabled();    		
    	}else{
    		if(FileUtil.isAppNeedChangeThemeIcon(mContext, mIndexTheme.getThemeType())){
    			getIndexThemeEnabled();    		
    		}
    	}
    	// Banners are fetched when no dots exist yet; otherwise the existing carousel is
    	// restarted.
    	if(tipsList==null || tipsList.length==0){
    		getGuanggaoList(); //首页广告列表
    	}else{
    		if(!isStarted){
    			startGuanggao();
    		}
    	}
    	if(mFirstImgInfo.size()==0){
    		getGuanggaoImageUrl(1);
		}
		if(mLastImgInfo.size()==0){
			getGuanggaoImageUrl(2);
		}
		if(mBkInfo.size()==0){
			getBaokuanList();
		}
		// Existing headlines are only restarted; otherwise they are fetched.
		if(mArticleList!=null && mArticleList.size()!=0){
			mArticleTv.start();
		}else{
			getToutiaoList();
		}
		// The sale is fetched again when it has never loaded or no countdown is running, such as
		// after stopDisplay cancelled it.
		if(mMiaoshaInfo==null || mdt==null){
			getMiaoshaList();
		}
		
		// The floor chain starts only when no floor has finished yet; later floor updates come
		// from pull-to-refresh or checkAndReloadFloorImageInfo.
		if (mLoucengInfoList == null || mLoucengInfoList.size() == 0) {			
			initFloorGuanggao(); //首页第一次加载入口.
		}
		if(mFloorOneIv!=null){
			mFloorOneIv.startAdPlay();
		}
		if(mFloorTwoIv!=null){
			mFloorTwoIv.startAdPlay();
		}
		if(mFloorThreeIv!=null){
			mFloorThreeIv.startAdPlay();
		}
		if(mFloorFourIv!=null){
			mFloorFourIv.startAdPlay();
		}
		if(mFloorFiveIv!=null){
			mFloorFiveIv.startAdPlay();
		}
		if(mFloorSixIv!=null){
			mFloorSixIv.startAdPlay();
		}
		if(mFloorSevenIv!=null){
			mFloorSevenIv.startAdPlay();
		}
		if(mFloorEightIv!=null){
			mFloorEightIv.startAdPlay();
		}
    }
    
    /**
     * Counterpart of updateDisplay: ends the analytics page, stops the banner and headline
     * animations, and cancels every recorded request tag. It also stops all eight ad views,
     * cancels the sale countdown and stops the refresh indicator.
     */
    public void stopDisplay(){
    	MobclickAgent.onPageEnd("FramMail"); 
    	if(isStarted){
    		stopGuanggao();
    	}
    	if(mArticleList!=null && mArticleList.size()!=0){
    		mArticleTv.stop();
    	}
    	// Cancelling by tag drops pending replies for banners, floors, sale, articles, top
    	// sellers, themes and recommendations recorded through addToTagList.
    	for (String mTag : mTagList) {
    		RequestManager.cancelRequestTag(mContext, mTag);
		}
        if (mFloorOneIv != null) {
            mFloorOneIv.stopAdPlay();
        }
        if (mFloorTwoIv != null) {
            mFloorTwoIv.stopAdPlay();
        }
        if (mFloorThreeIv != null) {
            mFloorThreeIv.stopAdPlay();
        }
        if (mFloorFourIv != null) {
            mFloorFourIv.stopAdPlay();
        }
        if (mFloorFiveIv != null) {
            mFloorFiveIv.stopAdPlay();
        }
        if (mFloorSixIv != null) {
            mFloorSixIv.stopAdPlay();
        }
        if (mFloorSevenIv != null) {
            mFloorSevenIv.stopAdPlay();
        }
        if (mFloorEightIv != null) {
            mFloorEightIv.stopAdPlay();
        }
        // The countdown is cancelled and nulled, which makes the next updateDisplay fetch the sale
        // again.
        if (mdt != null) {
            mdt.cancel();
            mdt = null;
        }
        mSvParentLay.stopRefresh();
    }
}
