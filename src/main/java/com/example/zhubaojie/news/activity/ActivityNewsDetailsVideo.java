/*
 * Shows one video news article and the actions around it. The article id arrives in the launching
 * intent, and a signed request fetches the article details. updateDisplay then fills the header,
 * starts playback in the PLVideoTextureView, and fires parallel requests for three ad slots,
 * recommended news and the first page of comments. Taps go through ViewCliclListener, which
 * ignores every tap until the article has loaded. Liking, favouriting, following and commenting
 * send further requests; the login-only ones open the login screen with a request code, and
 * onActivityResult repeats the action. Every request tag passed to addTagToList is cancelled in
 * onDestroy.
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.CusScrollView;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.ListViewNoScroll;
import com.example.lib.common.widget.VideoMediaController;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterComment;
import com.example.zhubaojie.news.adapter.AdapterNewsTuijian;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.example.zhubaojie.news.bean.NewsDetailsVideo;
import com.example.zhubaojie.news.bean.NewsDetailsVideoBean;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于展示视频类型正文，继承自{@link BaseActivity}
 * 
 * 布局文件：<xmp>
 * @layout news_activity_newsdetails_video</xmp>
 */
public class ActivityNewsDetailsVideo extends BaseActivity{
	
	/**
	 * Set to this at the start of initBaseView; dialogs, toasts, Glide loads and requests all use
	 * it as their Context.
	 */
	private Activity context;
	/**
	 * Loading dialog shown while the article details are fetched and while a comment is submitted.
	 */
	private Dialog mDialog;
	private TextView mTitleTv;
	private TextView mHitCountTv;
	private ImageView mFocusImgIv;
	private ImageView mFocusImgIvTips;
	private TextView mFocusAutherTv;
	private TextView mFocusFocusTv;
	private ImageView mNewsSupportIv;
	private TextView mNewsSupportTv;
	private TextView mNewsHitTv;
	/**
	 * Article id read from the "artid" extra and sent as news_id; if it is null, the screen shows
	 * a dialog and closes before any view is bound.
	 */
	private String mNewsId;
	private ListViewNoScroll mPinglunLv;
	private TextView mPinglunMoreTv;
	private View mPlggDivider;
	private TextView mToPlTv;
	private TextView mPlCountTv;
	private ImageView mPlFavIv;
	private EditText mPlContentEv;
	private TextView mPlSubTv;
	private TextView mHotAdvTitleTv;
	private TextView mHotAdvAutherTv;
	private ImageView mHotAdvIv;
	private RelativeLayout mBotLay;
	private RelativeLayout mEditLay;
	private View mNullView;
	private RelativeLayout mHotAdvLay;
	private ListViewNoScroll mHotzxLv;
	private RelativeLayout mGgLay;
	private TextView mGgTitleTv;
	private TextView mGgAutherTv;
	private ImageView mGgImgIv;
	private ImageView mGgBotIv;
	private CusScrollView mScrollView;
	/**
	 * True only when the "artstatus" extra is the string "true"; after the null-article check,
	 * every tap then only shows the wait-for-review toast.
	 */
	private boolean isStatus;
	/**
	 * Added to mScreenHeight as the lower bound when deciding whether the comment divider has
	 * scrolled into reach.
	 */
	private int mBottomBarHeight;
	private int mScreenHeight;
	/**
	 * True from the moment getPinglun sends its request until that request succeeds or fails; the
	 * scroll listener will not start another load while it is set.
	 */
	private boolean isLoading;
	
	
	/**是否从订阅号跳转过来**/
	private boolean isFromSubs;
	
	/**
	 * Stays null until a details response parses; ViewCliclListener returns early while it is
	 * null, so no action can read it before then.
	 */
	private NewsDetailsVideo mNewsInfo;
	private AdapterComment mPlAdaper;
	/**
	 * Created by the first comment load that returns at least one comment, then cleared and
	 * refilled in place so the adapter keeps the same list; once non-null it also stops
	 * scroll-triggered loading.
	 */
	private List<CommentInfo> mPlList;
	/**
	 * Built on the first share-board click and reused for every later share, so a second share
	 * sends the same title, description and thumbnail.
	 */
	private UMWeb umWeb;
	private UMImage image;
	/**
	 * Parsed from the article's comment_num; a value of zero or less disables scroll-triggered
	 * comment loading, and the badge shows only above 50.
	 */
	private int commentCount = 0;
	private boolean isFav;
	/**
	 * Zero means the height has not been computed yet; the first scroll callback fills it in once.
	 */
	private int mTopLayHeight = 0;
	private int mScrollDestY;//记录包含评论之前-滚动到评论部分总共需要滚动的高度
	private int[] mLvPoint = new int[2];//存储评论列表的坐标
	/**
	 * Flipped on every scrollToPinglun call and set back to true by a manual drag, so taps
	 * alternate between jumping to the comments and jumping back.
	 */
	private boolean mIsNeedJumpToPlLv = true;//判断是滚动到评论列表还是滚回原位置
	private LinearLayout mVideoLoadingLay;
	private LinearLayout mVideoErrorLay;
	private ImageView mPauseBut;
	private VideoMediaController mMediaController;
	private PLVideoTextureView mVv;
	/**
	 * Holds the extra value of info event 10001; onVideoSizeChanged reads it to set the display
	 * orientation.
	 */
	private int mVideoRotation = 0;
	/**
	 * Playback position saved when info event 701 arrives and reset to 0 on completion; the retry
	 * button seeks back to it.
	 */
	private long mCurPlayDuration = 0;
	/**
	 * Request tags recorded by addTagToList, with no duplicates; onDestroy cancels each one.
	 */
	private List<String> tagList = new ArrayList<String>();
	/**
	 * This handler is passed to AdapterComment when the comment adapter is built, and it handles
	 * only messages whose what is 3.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==3){
				// An empty saved auth key sends the user to login, and the comment is not liked.
				if("".equals(ShareUtil.getUserAuthKey(context))){
					IntentUtil.intentToLogin(context);
				}else{
					// obj carries a comment position; values below 0 or at or past the list size
					// are dropped, for example -1 or 5 with five comments.
					int sPosi = (Integer)msg.obj;
					if(sPosi>-1 && mPlList.size()>sPosi){
						subSupport(sPosi);
					}
					
				}
			}
		};
	};
	/**
	 * Keeps the screen on while this activity is shown, inflates the layout, then binds the views
	 * and starts loading the article.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.news_activity_newsdetails_video);
		initBaseView();
	}
	
	/***
	 * 初始化基本控件的显示
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initBaseView(){
		// Assigned first because the utilities and listeners set up below all use context.
		context = this;
		StatusBarUtil.setColorAndTrans(context, getResources().getColor(R.color.color_black));
		//获取屏幕高度
		mScreenHeight = ResourceUtil.getScreenHeight(context);
		//获取底部栏的高度
		mBottomBarHeight = ResourceUtil.getNavigationBarHeight(context);
		// Created once here and reused by every showProgressDialog/hideProgress pair.
		mDialog = DialogUtil.createLoadingDialog(context);
		
		
		// Every extra is read as a String; when there are no extras, both flags stay false and
		// mNewsId stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			String fromSubs = bundle.getString("newsFromSubscription");
			// convertNull turns a missing extra into a value that does not match "true", so a
			// missing extra leaves isFromSubs false.
			isFromSubs = "true".equals(StringUtil.convertNull(fromSubs));
			mNewsId = bundle.getString("artid");
			String artstatus = bundle.getString("artstatus");
			isStatus = "true".equals(artstatus);
		}
		// The return skips all view binding and every request, so mVv stays null; onPause and
		// onDestroy null-check it for this path.
		if(mNewsId==null){
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "资讯找不到了！", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			return;
		}
		
		//返回按钮
		ImageView mBackIv = (ImageView)findViewById(R.id.news_details_video_title_back_iv);
		mBackIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mScrollView = (CusScrollView)findViewById(R.id.acti_newsdetails_sv);
		// The scroll listener loads comments lazily and resets the jump-to-comments toggle when
		// the user drags.
		mScrollView.setOnScrollListener(new SvScrollListener());
		mTitleTv = (TextView)findViewById(R.id.acti_newsdetails_title_tv);
		mHitCountTv = (TextView)findViewById(R.id.newsdetails_tips_hit_count);
		mFocusImgIv = (ImageView)findViewById(R.id.newsdetails_tips_focus_auther_iv);
		mFocusImgIvTips = (ImageView)findViewById(R.id.newsdetails_tips_focus_auther_tip_iv);
		mFocusAutherTv = (TextView)findViewById(R.id.newsdetails_tips_focus_auther);
		mFocusFocusTv = (TextView)findViewById(R.id.newsdetails_tips_focus_focus);
		// Each clickable view gets its own ViewCliclListener instance, and the view id decides the
		// action.
		mFocusImgIv.setOnClickListener(new ViewCliclListener());
		mFocusAutherTv.setOnClickListener(new ViewCliclListener());
		mFocusFocusTv.setOnClickListener(new ViewCliclListener());
		mNewsSupportIv = (ImageView)findViewById(R.id.acti_news_details_video_option_support_iv);
		mNewsSupportTv = (TextView)findViewById(R.id.acti_news_details_video_option_support_tv);
		mNewsHitTv = (TextView)findViewById(R.id.acti_news_details_video_option_hint_tv);
		LinearLayout supportLay = (LinearLayout)findViewById(R.id.acti_news_details_video_option_support_lay);
		supportLay.setOnClickListener(new ViewCliclListener());
		FrameLayout titleLay = (FrameLayout)findViewById(R.id.acti_news_details_video_title_lay);
		ViewGroup.LayoutParams layoutParams = titleLay.getLayoutParams();
		int screenWidth = ResourceUtil.getScreenWidth(context);
		// Gives the video area a fixed width-to-height ratio; for example, a 1080 px wide screen
		// gives 1080/1.76 = 613.6, truncated to 613 px.
		layoutParams.height = (int) (screenWidth/1.76f);
		mPauseBut = (ImageView) findViewById(R.id.news_details_video_play_iv);
		mVv = (PLVideoTextureView)findViewById(R.id.acti_nd_video_vv);
		mVideoLoadingLay = (LinearLayout)findViewById(R.id.lay_video_loading_main_lay);
		mVideoErrorLay = (LinearLayout)findViewById(R.id.lay_video_error_main_lay);
		TextView retryBtn = (TextView)findViewById(R.id.video_error_retry_tv);
		retryBtn.setOnClickListener(new ViewCliclListener());
		mVideoLoadingLay.setOnClickListener(new ViewCliclListener());
		mVideoErrorLay.setOnClickListener(new ViewCliclListener());
		//init media controller
		mMediaController = (VideoMediaController) findViewById(R.id.acti_nd_video_media_controller);
		// The controller drives the play/pause icon; the shown and hidden listeners below decide
		// whether it stays visible.
		mMediaController.setPauseButton(mPauseBut);
		mMediaController.setOnShownListener(mShowListener);
		mMediaController.setOnHiddenListener(mHideListener);
		
		
		// Must run after mVv and mMediaController are found, because it applies options and
		// listeners to both.
		initVideoView();

		
		mGgLay = (RelativeLayout)findViewById(R.id.acti_nd_gg_lay);
		mGgImgIv = (ImageView)findViewById(R.id.acti_nd_gg_img);
		mGgTitleTv = (TextView)findViewById(R.id.acti_nd_gg_title);
		mGgAutherTv = (TextView)findViewById(R.id.acti_nd_gg_auther);
		mGgBotIv = (ImageView)findViewById(R.id.acti_nd_gg_img_bot);
		mHotzxLv = (ListViewNoScroll)findViewById(R.id.acti_nd_hotzx_lv);
		// Keeps the recommended-news list from taking focus inside the scroll view.
		mHotzxLv.setFocusable(false);
		mHotAdvLay = (RelativeLayout)findViewById(R.id.acti_nd_hotzx_adv_lay);
		mHotAdvIv = (ImageView)findViewById(R.id.acti_nd_hotzx_adv_img);
		mHotAdvTitleTv = (TextView)findViewById(R.id.acti_nd_hotzx_adv_title);
		mHotAdvAutherTv = (TextView)findViewById(R.id.acti_nd_hotzx_adv_auther);
		mPinglunLv = (ListViewNoScroll)findViewById(R.id.acti_nd_pinglun_lv);
		mPlggDivider = findViewById(R.id.acti_nd_plgg_divider);
		mPinglunMoreTv = (TextView)findViewById(R.id.acti_nd_pl_gengduo_tv);
		mPinglunMoreTv.setOnClickListener(new ViewCliclListener());
		
		
		
		
		mBotLay = (RelativeLayout)findViewById(R.id.acti_newsdetails_bot_lay);
		mToPlTv = (TextView)findViewById(R.id.newsdetails_bot_edit_tv);
		FrameLayout plLay = (FrameLayout)findViewById(R.id.newsdetails_bot_pl_lay);
		mPlCountTv = (TextView)findViewById(R.id.newsdetails_pl_count_tv);
		ImageView mShareImg = (ImageView)findViewById(R.id.newsdetails_share_img);
		mPlFavIv = (ImageView)findViewById(R.id.newsdetails_fav_img);
		mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
		mPlContentEv = (EditText)findViewById(R.id.newspl_bot_edit_et);
		mPlSubTv = (TextView)findViewById(R.id.newspl_bot_edit_sub);
		mNullView = findViewById(R.id.newspl_edit_null_view);
		
		// All bottom-bar and comment-editor taps go through the shared click listener, so they are
		// ignored until the article loads.
		mToPlTv.setOnClickListener(new ViewCliclListener());
		plLay.setOnClickListener(new ViewCliclListener());
		mPlFavIv.setOnClickListener(new ViewCliclListener());
		mShareImg.setOnClickListener(new ViewCliclListener());
		mPlSubTv.setOnClickListener(new ViewCliclListener());
		mNullView.setOnClickListener(new ViewCliclListener());
		// Called last because the success path calls updateDisplay, which writes into the views
		// bound above.
		getNewsDetails();
	}
	
	/**
	 * Applies codec mode 2 first; the error listener may later replace it with mode 0 and wait for
	 * a retry.
	 */
	private void initVideoView() {
		setOptions(2);
		
		mVv.setMediaController(mMediaController);
		mVv.setOnCompletionListener(mOnCompletionListener);
		
		mVv.setOnErrorListener(mOnErrorListener);
		mVv.setOnVideoSizeChangedListener(mOnSizeChangedListener);
		mVv.setOnInfoListener(mOnInfoListener);
		
	}
	
	/**
	 * Builds a new AVOptions object on each call with a 10-second timeout and the given mediacodec
	 * value, replacing the options on mVv.
	 */
	private void setOptions(int codec) {
		AVOptions options = new AVOptions();
		// the unit of timeout is ms
		options.setInteger("timeout", 10 * 1000);
		options.setInteger("mediacodec", codec);
		mVv.setAVOptions(options);
	}
	
	/**
	 * Error codes -3 and -2003 keep the screen open and show the error layout; -1 closes the
	 * screen without a message; any other code shows a toast and then closes.
	 */
	private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case -3:
                    isNeedReconnect = true;
                    break;
                case -1:
                    break;
                case -2003:
                	//切换为软解后重连
                	setOptions(0);
                	isNeedReconnect = true;
                	break;
                default:
                    showToastTips("视频解析失败 !");
                    break;
            }
            // Reconnecting here only shows the error layout and its retry button; playback
            // restarts only when the user taps retry.
            if(isNeedReconnect){
            	changeLoadingErrorVisible(false, true);
            }else{
            	finish();
            }
            
            // Returns true for every error code.
            return true;
        }
    };
    private void showToastTips(final String tips) {
    	DialogUtil.showToastShort(context, tips);
    }
    /**
     * Only codes 701, 702, 10001 and 3 change state; the callback returns false for every code.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 701:
                	// Saves the position before showing the loading layout, so a later retry can
                	// seek back to this point.
                	mCurPlayDuration = mp.getCurrentPosition();
                	//显示加载... 隐藏错误界面
                	changeLoadingErrorVisible(true, false);
                    break;
                case 702:
                	//隐藏加载... 隐藏错误界面
                	changeLoadingErrorVisible(false, false);
                    break;
                case 10001:
                    // The stored value is read by the size-change listener, not here.
                    mVideoRotation = extra;
                    break;
                case 3:
                	//隐藏加载... 隐藏错误界面
                    changeLoadingErrorVisible(false, false);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    
    private PLMediaPlayer.OnVideoSizeChangedListener mOnSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            // Only a rotation of exactly 90 changes the display orientation, to 270; any other
            // value leaves it unchanged.
            if (mVideoRotation == 90) {
            	mVv.setDisplayOrientation(270);
            }
        }
    };

    /**
     * Resetting the position to 0 makes a later retry start from the beginning; the play icon is
     * shown so the user can replay.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
        	mCurPlayDuration=0;
        	//隐藏加载... 隐藏错误界面
        	changeLoadingErrorVisible(false, false);
        	mPauseBut.setVisibility(View.VISIBLE);
        	mPauseBut.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        }
    };
    
    /**
     * Showing the controller always brings back the pause/play button.
     */
    private VideoMediaController.OnShownListener mShowListener = new VideoMediaController.OnShownListener() {
		@Override
		public void onShown() {
            mPauseBut.setVisibility(View.VISIBLE);
		}
    };
    private VideoMediaController.OnHiddenListener mHideListener = new VideoMediaController.OnHiddenListener() {	
		@Override
		public void onHidden() {
			// The button is hidden only while playing, so a paused video keeps its play icon on
			// screen after the controller hides.
			if(mVv.isPlaying()){
				mPauseBut.setVisibility(View.GONE);
			}
		}
    };
	
	/***
	 * 主要设置数据的显示
	 */
	@SuppressLint("SetTextI18n")
	private void updateDisplay(){
		// A null article, from a failed request or a failed parse, offers a retry that repeats the
		// whole details request; cancel closes the screen.
		if(mNewsInfo==null){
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
					finish();
				}
			});
			return;
		}
		String mTitle = StringUtil.convertNull(mNewsInfo.getNews_title());
		String mAuther = StringUtil.convertNull(mNewsInfo.getWriter_name());
		// The video URL goes through the same converter used for news image URLs before it is
		// handed to the player.
		String mVideoUrl = StringUtil.convertNewsImageUrl(mNewsInfo.getVideo_url());
		String mHintCount = Util.convertSubscriptionCount(mNewsInfo.getNews_hits(), false);
		String mSupportCount = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
		boolean isSupported = mNewsInfo.isSupported();
		mNewsHitTv.setText(mHintCount);
		mNewsSupportTv.setText(mSupportCount);
		// Only the liked state changes the icon; an unliked article keeps the icon set in the
		// layout.
		if(isSupported){
			mNewsSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
		}
		commentCount = Util.convertString2Count(mNewsInfo.getComment_num());
		isFav = mNewsInfo.isFaved();
		String autherImg = mNewsInfo.getWriter_photo();
		mTitleTv.setText(mTitle);
		mHitCountTv.setText(mHintCount+"次播放");
		mFocusAutherTv.setText(mAuther);
		
		
		changeFocusTvStyle(mNewsInfo.isFocused());
		//根据是否是作者来显示提示图标
		boolean isAuther = mNewsInfo.isAuther();
		mFocusImgIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);
		// Loads the author avatar as a circle with no disk or memory cache, so it is fetched again
		// each time; the default portrait is shown while loading and on failure.
		Glide.with(context.getApplicationContext()).load(autherImg).diskCacheStrategy( DiskCacheStrategy.NONE).skipMemoryCache( true ).centerCrop().error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait).transform(new GlideCircleTransform(context)).into(mFocusImgIv);
		
		// The badge shows only above 50 comments: 60 shows "60", 120 shows "99+", and 50 or fewer
		// leaves the badge as set in the layout.
		if(commentCount>50){
			mPlCountTv.setVisibility(View.VISIBLE);
			if(commentCount>99){
				mPlCountTv.setText("99+");
			}else{
				mPlCountTv.setText(""+commentCount);
			}
		}
		if(isFav){
			mPlFavIv.setImageResource(R.drawable.news_fav_o);
		}
		
		
		
		
		
		mVv.setVideoPath(mVideoUrl);
		// Playback starts as soon as the details arrive. The five loaders that follow run in
		// parallel; getHotZx reads the channel id from mNewsInfo, which the null check above
		// guarantees is set.
		mVv.start();
		
		//获取顶部的广告信息
		getGuanggaoTop();
		//获取底部的广告信息
		getGuanggaoBot();
		//获取热门资讯广告信息
		getHotzxAdv();
		//获取热门资讯列表信息
		getHotZx();
		//获取评论列表
		getPinglun();
	}

	/**
	 * Switches the follow button between its followed and not-followed text, text colour and
	 * background, all in one place.
	 */
	private void changeFocusTvStyle(boolean isfocus){
		mFocusFocusTv.setText(isfocus?"已关注":"关注");
		mFocusFocusTv.setTextColor(getResources().getColor(
				isfocus?R.color.color_lowgrey_textcolor:R.color.color_white));
		mFocusFocusTv.setBackgroundDrawable(getResources().getDrawable(
				 isfocus?R.drawable.lib_common_round_border_99_trans_1dp:R.drawable.lib_common_round_maincolor_bg));
	}
	
	/**
	 * Each flag drives its own layout on its own: (true,false) shows loading, (false,true) shows
	 * the error, and (false,false) hides both. A visibility is written only when it differs from
	 * the current one.
	 */
	private void changeLoadingErrorVisible(boolean loading, boolean error){
		//只要是加载或者显示错误界面，把切换按钮隐藏
		if((loading || error) && mPauseBut.getVisibility() != View.GONE){
			mPauseBut.setVisibility(View.GONE);
		}
		/**显示加载界面*/
		if(loading){
			if(mVideoLoadingLay.getVisibility() != View.VISIBLE){
				mVideoLoadingLay.setVisibility(View.VISIBLE);
			}
		}else{
			/**隐藏加载界面*/
			if(mVideoLoadingLay.getVisibility() != View.GONE){
				mVideoLoadingLay.setVisibility(View.GONE);
			}
		}
		/**显示播放错误界面*/
		if(error){
			if(mVideoErrorLay.getVisibility() != View.VISIBLE){
				mVideoErrorLay.setVisibility(View.VISIBLE);
			}
		}else{
			if(mVideoErrorLay.getVisibility() != View.GONE){
				mVideoErrorLay.setVisibility(View.GONE);
			}
		}
		
	}
	/****
	 * 跳转到更多评论
	 */
	private void intentToMorePl(){
		// Request code 1003 makes onActivityResult reload the first page of comments whatever the
		// result code is.
		Intent intent = new Intent();
		intent.setClass(context, ActivityNewsPinglun.class);
		intent.putExtra("artid", mNewsId);
		intent.putExtra("newsType", "1");
		startActivityForResult(intent, 1003);
	}
	/***
	 * 跳转到订阅号首页
	 */
	private void intentToSubsIndex(){
		// When opened from a subscription page, the screen just finishes instead of opening
		// ActivitySubscription again; otherwise nothing happens until the article has loaded.
		if(isFromSubs){
			finish();
		}else{
			if(mNewsInfo!=null){
				String mSubsId = StringUtil.convertNull(mNewsInfo.getMember_id());
				Intent intent = new Intent();
				intent.setClass(context, ActivitySubscription.class);
				intent.putExtra("subscriptionId", mSubsId);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 点击滚到评论部分
	 */
	private void scrollToPinglun(){
		// mLvPoint[1] is the list's top on screen. Scrolling by -(statusBar + titleBar - top)
		// brings that top just under the title bar; for example, with status 60, title 120 and top
		// 1500, mScrollDestY is -1320, so the view scrolls down 1320 and the next tap scrolls back
		// up 1320.
		if(mIsNeedJumpToPlLv){
			//滚动到评论列表
			mPinglunLv.getLocationOnScreen(mLvPoint);//获取在当前窗口内的绝对坐标
			mScrollDestY = ResourceUtil.getStatusBarHeight(context)+com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight()-mLvPoint[1];
			mScrollView.smoothScrollBy(0, -mScrollDestY);
		}else{
			//滚回原来的位置
			mScrollView.smoothScrollBy(0, mScrollDestY);
		}
		//对应取反
		mIsNeedJumpToPlLv = !mIsNeedJumpToPlLv;
	}
	/****
	 * 设置是否显示编辑评论的悬浮菜单
	 * 
	 */
	private void showAndHiddenEditLay(boolean isHidden){
		// true hides the keyboard, shows the bottom bar and hides the editor; false shows the
		// editor and hides the bottom bar.
		if(isHidden){
			DialogUtil.hideKeyBoard(mPlContentEv);
		}
		mBotLay.setVisibility(isHidden?View.VISIBLE:View.GONE);
		mEditLay.setVisibility(isHidden?View.GONE:View.VISIBLE);
	}
	
	
	
	/******分享设置*****/
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		// The thumbnail is built once: the article's share_thumb if present, otherwise a launcher
		// icon chosen by the application id.
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			if(image==null){
				String shareImage = mNewsInfo.getShare_thumb();
				if(shareImage==null || "".equals(shareImage)){
					String applicationId = IntentUtil.getMyApplicationId();
					if(ConfigUtil.APPLICATION_ID_NEWS.equals(applicationId)){
						image = new UMImage(getApplicationContext(),R.drawable.ic_launcher_news);
					}else{
						image = new UMImage(getApplicationContext(),R.drawable.ic_launcher);
					}
				}else{
					image = new UMImage(getApplicationContext(), shareImage);
				}
			}
			String shareTitle = StringUtil.convertNull(mNewsInfo.getNews_title());
			String shareContent = mNewsInfo.getShare_desc();
			String shareUrl = StringUtil.convertNull(mNewsInfo.getShare_url());
			// The title and description are set only when they are not "", and the cached media
			// object is reused by every later platform choice.
			if(umWeb==null){
				umWeb = new UMWeb(shareUrl);
				if(!"".equals(shareTitle)){
					umWeb.setTitle(shareTitle);//标题
				}
				if(!"".equals(shareContent)){
					umWeb.setDescription(shareContent);//描述
				}
				umWeb.setThumb(image);//缩略图
			}
			
			// Shares the cached web media to the platform picked on the board, using the same
			// result callback as the board itself.
			new ShareAction(context).setPlatform(share_media)
					.setCallback(umShareListener).withMedia(umWeb)
					.share();
		}
	};
	/**
	 * Opens the share board with the configured platform list; a tap on a platform goes to
	 * shareBoardlistener, which does the actual share.
	 */
	private void showShared() {
		new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
				.setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open(IntentUtil.getShareConfig());
	}
	/**
	 * Every share callback is empty, so results, errors and cancels produce no feedback.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}
		
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}
		
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {
			
		}
	};
	/***
	 * 记录请求标签，便于销毁时取消请求
	 */
	private void addTagToList(String requestTag){
		// A tag already in the list is not added again, so repeated requests with the same tag are
		// cancelled once in onDestroy.
		if(!tagList.contains(requestTag))tagList.add(requestTag);
	}
	
	/***
	 * 关注或者取消订阅号关注
	 */
	private void subscriptionFocusOrCancel(){
		// Without an auth key, the user goes to login with code 1005, and a successful login calls
		// this method again; an empty member id sends nothing.
		if(mNewsInfo!=null){
			if("".equals(ShareUtil.getUserAuthKey(context))){
				IntentUtil.intentToLoginForResult(context, 1005);
			}else{
				boolean isFocus = mNewsInfo.isFocused();
				String mSubscriptionId = StringUtil.convertNull(mNewsInfo.getMember_id());
				if(!"".equals(mSubscriptionId)){
					if(isFocus){
						//取消关注
						subscriptionFocusCancel(mSubscriptionId);
					}else{
						//关注
						subscriptionFocus(mSubscriptionId);
					}
				}
			}
		}else{
			DialogUtil.showToastShort(context, "文章内容有误，请返回重试！");
		}
	}
	/*****订阅号关注******/
	private void subscriptionFocus(String memberId){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// The sign is computed over the business parameters only, before method and sign are
		// added; every request in this class follows this order.
		param.put("focus_memberid", memberId);//用户id
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.focus");
		param.put("sign", mSign);
		String tag = "focusSubscription";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							DialogUtil.showToastShort(context, "关注成功！");
							// Updating the model as well as the button makes the next tap send the
							// cancel request.
							mNewsInfo.setFocus_status(true);
							changeFocusTvStyle(true);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							// Saves an empty string as the key, the same value the login checks in
							// this class compare against.
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showToastShort(context, "关注失败！");
						}
						
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "关注失败！");
					}
				});
	}
	private void subscriptionFocusCancel(String memberId){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Same request shape as subscriptionFocus; only the method name and the tag differ.
		param.put("focus_memberid", memberId);//用户id
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.cancelFocus");
		param.put("sign", mSign);
		String tag = "cancelFocusSubscription";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							DialogUtil.showToastShort(context, "取消成功！");
							mNewsInfo.setFocus_status(false);
							changeFocusTvStyle(false);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showToastShort(context, "取消失败！");
						}
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "取消失败！");	
					}
				});
	}
	
	/*****获取文章内容*********/
	private void getNewsDetails(){
		// Both the success and failure paths call updateDisplay, which handles a null article, so
		// any outcome either shows the article or offers a retry.
		DialogUtil.showProgressDialog(mDialog);
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("news_id", mNewsId);
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.news.findNewsById");
		param.put("sign", mSign);
		String tag = "getnewsdetails";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if(NetUtil.isReturnOk(result)){
							try {
								// A parse failure is only printed, leaving mNewsInfo as it was, so
								// on the first load updateDisplay takes its retry path.
								NewsDetailsVideoBean newsBean = IntentUtil.getParseGson().fromJson(result, NewsDetailsVideoBean.class);
								mNewsInfo = newsBean.result;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						updateDisplay();
					}

					@Override
					public void onRequestError(String error) {
						// Returns early if the activity is already destroyed, so no dialog or view
						// work happens on a dead screen.
						if(ExitAppUtil.getInstance().isActivityDestoryed(context)) return;
						DialogUtil.hideProgress(mDialog);
						updateDisplay();
					}
				});
	}
	/*****获取上方广告***********/
	private void getGuanggaoTop(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Asks ad slot "7" for one entry; only the first returned entry is used, and an empty or
		// failed result leaves the area untouched.
		param.put("ap_id", "7");//广告位id
		param.put("limit", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.adv.get");
		param.put("sign", mSign);
		String tag = "gettopgg";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							try {
								ImageUrlNewsBean newsBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
								List<ImageUrlInfoNews> adv = newsBean==null ? null : newsBean.result;
								if(newsBean!=null && adv!= null && adv.size()>0){
									final ImageUrlInfoNews imageUrlInfo = adv.get(0);
									if(imageUrlInfo!=null){
										// The container is made visible only here, after an ad
										// arrives.
										mGgLay.setVisibility(View.VISIBLE);
										String mImgUrl = imageUrlInfo.getAdv_content();
										String mTitle = imageUrlInfo.getAdv_title();
										String mAuther = imageUrlInfo.getAdv_auther();
										mGgTitleTv.setText(mTitle);
										mGgAutherTv.setText(mAuther);
										
										
										// A bitmap target lets the view height be set from the
										// image's aspect ratio before the bitmap is shown.
										SimpleTarget< Bitmap > target = new SimpleTarget< Bitmap >() {
							                @Override
							                public void onResourceReady( Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation )
							                {
							                    setGuanggaoImageViewHeight(bitmap);
							                    mGgImgIv.setImageBitmap(bitmap);
							                }
							            };
										Glide.with(IntentUtil.getContext()).load(mImgUrl).asBitmap().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(target);
										
										mGgImgIv.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												// Wraps the ad entry in ImageUrlInfo so
												// IntentUtil.toIntent can open whatever the ad
												// points to.
												ImageUrlInfo mutualInfo = new ImageUrlInfo(imageUrlInfo);
												IntentUtil.toIntent(context, mutualInfo);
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
					public void onRequestError(String error) {
					}
				});
	}
	private void setGuanggaoImageViewHeight(Bitmap bitmap){
		mGgImgIv.getLayoutParams().height = 0;
		//需要图片的尺寸
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		// The target height is the content width divided by the width/height ratio. For example, a
		// 1080 px screen with 30 px margins gives 1020; a 600x200 bitmap gives d = 3, so the
		// height is 340.
		float d = width/height;
		int mScreenWidth = ResourceUtil.getScreenWidth(context);
		// The margin comes from a dimen resource converted from dp to pixels, matching the article
		// margins on both sides.
		int margin = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_details_margin));
		int targetWidth = mScreenWidth - 2*margin;
		int targetHeight =(int) ((float)targetWidth/d);
		mGgImgIv.getLayoutParams().height =targetHeight;
	}
	/*****获取下方广告***********/
	private void getGuanggaoBot(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Ad slot "4"; the image is fitted inside the view, and the view's visibility is not
		// changed.
		param.put("ap_id", "4");//广告位id
		param.put("limit", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.adv.get");
		param.put("sign", mSign);
		String tag = "getbotgg";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							try {
								ImageUrlNewsBean newsBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
								List<ImageUrlInfoNews> adv = newsBean==null ? null : newsBean.result;
								if(newsBean!=null && adv!= null && adv.size()>0){
									final ImageUrlInfoNews imageUrlInfo = adv.get(0);
									if(imageUrlInfo!=null){
										String mImgUrl = imageUrlInfo.getAdv_content();
										Glide.with(context.getApplicationContext()).load(mImgUrl).diskCacheStrategy( DiskCacheStrategy.SOURCE ).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mGgBotIv);
										mGgBotIv.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												ImageUrlInfo mutualInfo = new ImageUrlInfo(imageUrlInfo);
												IntentUtil.toIntent(context, mutualInfo);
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
					public void onRequestError(String error) {
					}
				});
	}
	
	/*****获取热门资讯广告***********/
	private void getHotzxAdv(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Ad slot "10" with "rand" set to "1"; the layout is shown only when an entry arrives, and
		// the whole layout is the click target.
		param.put("ap_id", "10");//广告位id
		param.put("limit", "1");
		param.put("rand", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.adv.get");
		param.put("sign", mSign);
		String tag = "getHotzxgg";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							try {
								ImageUrlNewsBean newsBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
								List<ImageUrlInfoNews> adv = newsBean==null ? null : newsBean.result;
								if(newsBean!=null && adv!= null && adv.size()>0){
									final ImageUrlInfoNews imageUrlInfo = adv.get(0);
									if(imageUrlInfo!=null){
										mHotAdvLay.setVisibility(View.VISIBLE);
										String mImgUrl = imageUrlInfo.getAdv_content();
										Glide.with(context.getApplicationContext()).load(mImgUrl).diskCacheStrategy( DiskCacheStrategy.SOURCE ).centerCrop().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mHotAdvIv);
										mHotAdvTitleTv.setText(imageUrlInfo.getAdv_title());
										mHotAdvAutherTv.setText(imageUrlInfo.getAdv_auther());
										mHotAdvLay.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												ImageUrlInfo mutualInfo = new ImageUrlInfo(imageUrlInfo);
												IntentUtil.toIntent(context, mutualInfo);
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
					public void onRequestError(String error) {
					}
				});
	}
	private void getHotZx(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// The channel id comes from mNewsInfo, so this must run only after the details have
		// loaded. Only page "1" is requested.
		param.put("channel_id", mNewsInfo.getNews_channel_id());//栏目id
		param.put("p", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.news.getRecommendNews");
		param.put("sign", mSign);
		String tag = "gethotzx";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							try {
								NewsListBean newsBean = IntentUtil.getParseGson().fromJson(result, NewsListBean.class);
								List<NewsListInfo> recommentListBeans = newsBean.result;
								// The header and list appear only when there is at least one
								// recommendation, and a new adapter is built on each call.
								if(recommentListBeans!=null && recommentListBeans.size()!=0){
									TextView mHotzxTv = (TextView)findViewById(R.id.acti_nd_hotzx_tv);
									mHotzxTv.setVisibility(View.VISIBLE);
									mHotzxLv.setVisibility(View.VISIBLE);
									AdapterNewsTuijian newsAdapter = new AdapterNewsTuijian(context, recommentListBeans);
									mHotzxLv.setAdapter(newsAdapter);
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
	
	/*********获取评论**********/
	private void getPinglun(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Always requests page "1"; more comments are reached through ActivityNewsPinglun.
		param.put("news_id", mNewsId);
		param.put("news_type", "1");
		param.put("p", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.news.getComments");
		param.put("sign", mSign);
		String tag = "getpllist";
		addTagToList(tag);
		// Set before sending and cleared on both success and failure, so the scroll listener
		// cannot start a second load in the meantime.
		isLoading = true;
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							try {
								CommentBean pinglunBean = IntentUtil.getParseGson().fromJson(result, CommentBean.class);
								List<CommentInfo> commentList = pinglunBean.result;
								// An empty result keeps whatever list is already shown, and an
								// existing list is replaced in place and redrawn.
								if(commentList!=null && commentList.size()>0){
									mPinglunLv.setVisibility(View.VISIBLE);
									if(mPlList==null){
										mPlList = new ArrayList<CommentInfo>();
									}
									mPlList.clear();
									mPlList.addAll(commentList);
									if(mPlAdaper==null){
										mPlAdaper = new AdapterComment(context, handler, mPlList);
										mPinglunLv.setAdapter(mPlAdaper);
									}else{
										mPlAdaper.notifyDataSetChanged();
									}
									// The more-comments link appears when the page has 10 or more
									// entries; for example, 10 shows it and 9 does not.
									if(commentList.size()>=10){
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
					public void onRequestError(String error) {
						isLoading = false;
					}
				});
	}
	
	/**********提交评论*********/
	private void subComment(){
		// Input made only of whitespace trims to "", so it is rejected before any request is sent.
		String content = mPlContentEv.getText().toString().trim();
		//判断是否为空
		if("".equals(content)){
			DialogUtil.showToastShort(context, "请输入有效评论内容！");
			return;
		}
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("news_id", mNewsId);
		param.put("news_type", "1");
		param.put("content", content);
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.news.comment");
		param.put("sign", mSign);
		String tag = "submitpl";
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if(NetUtil.isReturnOk(result)){
							// On success the editor closes, the keyboard hides and the first
							// comment page reloads.
							showAndHiddenEditLay(true);
							getPinglun();
							DialogUtil.showToastShort(context, "评论成功！");
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					}
					
					@Override
					public void onRequestError(String error) {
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
	
	/*******支持评论*******/
	private void subSupport(final int sPosi){
		// sPosi was range-checked by the handler before this call; the same index is used again in
		// the response handler.
		String pllId = mPlList.get(sPosi).getComment_id();
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("support_id", pllId);
		param.put("type", "3");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.Support");
		param.put("sign", mSign);
		String tag = "subsupport";
		addTagToList(tag);
		// Unlike the other requests, this one goes through the auther variant of the request
		// manager.
		RequestManager.RequestHttpPostStringByAuther(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							// Increments the like count, marks the comment as liked in the model,
							// then redraws the adapter.
							mPlList.get(sPosi).setSupportCountAdd();
							mPlList.get(sPosi).setSupport_status();
							mPlAdaper.notifyDataSetChanged();
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showToastShort(context, "点赞失败！");
						}
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "点赞失败！");
					}
				});
	}
	
	private void subNewsSupport(){
		// An article already liked is stopped here, with no request sent.
		if(mNewsInfo.isSupported()){
			DialogUtil.showToastShort(context, "您已经点过赞了！");
			return;
		}
		String newsId = mNewsInfo.getNews_id();
		//对应参数
		Map<String, String> param = new HashMap<>();
		param.put("support_id", newsId);
		param.put("type", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.Support");
		param.put("sign", mSign);
		String tag = "subsupportNews";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag, new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(NetUtil.isReturnOk(result)){
					mNewsInfo.setSupportCountAdd();
					mNewsInfo.setSupport_status(true);
					// The count text is rebuilt from the model after the increment, using the same
					// formatting as updateDisplay.
					String mSupportCount = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
					mNewsSupportTv.setText(mSupportCount);
					mNewsSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
				}else if(NetUtil.isReturnAutherOverTime(result)){
					DialogUtil.showToastShort(context, "登录失效，请重新登录！");
					ShareUtil.saveUserAuthkey(context, "");
				}else{
					DialogUtil.showToastShort(context, "点赞失败！");
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "点赞失败！");
			}
		});
		
	}
	/*****收藏&取消收藏****/
	private void favArcitle(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Adds the article to favourites; on success isFav becomes true, so the next tap takes the
		// cancel path.
		param.put("news_id", mNewsId);
		param.put("news_type", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.fav");
		param.put("sign", mSign);
		String tag = "favarticle";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							DialogUtil.showToastShort(context, "收藏成功！");
							isFav = true;
							mPlFavIv.setImageResource(R.drawable.news_fav_o);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showToastShort(context, "收藏失败！");
						}
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "收藏失败！");
					}
				});
	}
	private void favArcitleCancle(){
		//对应参数
		Map<String, String> param = new HashMap<String, String>();
		// Same parameters as favArcitle with the cancel method; on success the icon goes back to
		// the normal favourite icon.
		param.put("news_id", mNewsId);
		param.put("news_type", "1");
		String mSign = RequestHelper.getCheckSign(param);
		param.put("method", "api.member.cancelFav");
		param.put("sign", mSign);
		String tag = "cancelFavarticle";
		addTagToList(tag);
		RequestManager.RequestNewsHttpPostString(context, param, tag,
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if(NetUtil.isReturnOk(result)){
							DialogUtil.showToastShort(context, "取消成功！");
							isFav = false;
							mPlFavIv.setImageResource(R.drawable.news_fav);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}else{
							DialogUtil.showToastShort(context, "取消收藏失败！");
						}
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "取消收藏失败！");
					}
				});
	}
	
	
	/**
	 * Routes every tap by view id, after two gates: nothing happens before the article loads, and
	 * an article awaiting review only shows a toast.
	 */
	private class ViewCliclListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(mNewsInfo==null){
				return;
			}
			//判断文章是否审核过
			if(isStatus){
				DialogUtil.showToastShort(context, "请等待审核通过！");
				return;
			}
			
			int mViewId = v.getId();
			Intent intent = null;
			// Without a login this opens login with code 1000, and a successful login opens the
			// inline editor; with a login it opens ActivityNewsPinglun in edit mode with code
			// 1003.
			if(mViewId==R.id.newsdetails_bot_edit_tv){
				if("".equals(ShareUtil.getUserAuthKey(context))){
					IntentUtil.intentToLoginForResult(context, 1000);
				}else{
					intent = new Intent();
					intent.setClass(context, ActivityNewsPinglun.class);
					intent.putExtra("artid", mNewsId);
					intent.putExtra("newsType", "1");
					intent.putExtra("indexPosition", "typeEdit");
					startActivityForResult(intent, 1003);
				}
			}
			else if(mViewId==R.id.newsdetails_fav_img){
				// Login code 1001 makes onActivityResult repeat the same favourite or unfavourite
				// choice after a successful login.
				if("".equals(ShareUtil.getUserAuthKey(context))){
					IntentUtil.intentToLoginForResult(context, 1001);
				}else{
					if(isFav){
						favArcitleCancle();
					}else{
						favArcitle();
					}
				}
			}
			else if(mViewId==R.id.newspl_bot_edit_sub){
				subComment();
			}
			else if(mViewId==R.id.newspl_edit_null_view){
				showAndHiddenEditLay(true);
			}
			else if(mViewId==R.id.newsdetails_bot_pl_lay){
				scrollToPinglun();
			}
			else if(mViewId==R.id.acti_nd_pl_gengduo_tv){
				intentToMorePl();
			}
			else if(mViewId==R.id.newsdetails_tips_focus_focus){
				subscriptionFocusOrCancel();
			}
			else if(mViewId==R.id.newsdetails_tips_focus_auther){
				intentToSubsIndex();
			}else if(mViewId==R.id.newsdetails_tips_focus_auther_iv){
				intentToSubsIndex();
			}
			else if(mViewId==R.id.acti_news_details_video_option_support_lay){
				subNewsSupport();
			}else if(mViewId==R.id.newsdetails_share_img){
				showShared();
			}else if(R.id.video_error_retry_tv==mViewId){
				//重试视频
				mVv.start();
				// Restarts the player and seeks to the position saved at the last 701 event, or to
				// 0 after completion, then shows the loading layout until playback resumes.
				mVv.seekTo(mCurPlayDuration);
				changeLoadingErrorVisible(true, false);
			}else if(R.id.lay_video_loading_main_lay==mViewId){
				
			}else if(R.id.lay_video_error_main_lay==mViewId){
				
			}
			
			
		}
		
	}
	
	
	/**
	 * 内部类用于处理scrollView滚动相关操作（滚动停止时加载评论）<br>
	 *
	 */
	private class SvScrollListener implements CusScrollView.OnScrollListener{

		/**
		 * Computes the title-bar-plus-title-plus-20dp height once, on the first scroll event, when
		 * the title has been measured.
		 */
		@Override
		public void onScroll(int scrollY) {
			if(mTopLayHeight == 0){
				mTopLayHeight = com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight()+mTitleTv.getMeasuredHeight()
						+Util.dip2px(context, 20);
				
			}
		}

		@Override
		public void onIsScroll(boolean isScroll) {
			//停止滚动
			if(!isScroll){
				// Scroll-triggered loading happens at most once: it needs comments to exist, no
				// load pending, and no list loaded yet.
				if(commentCount<=0||isLoading||mPlList!=null){
					return;
				}
				int[] lvLoc = new int[2];
				mPlggDivider.getLocationOnScreen(lvLoc);
				// Loads when the divider's screen top is within the screen plus the navigation
				// bar; for example, with 1920 and 0, a top of 1800 loads and 2500 does not.
				if(lvLoc[1]<=mScreenHeight+mBottomBarHeight){
					getPinglun();
				}
			}
		}

		@Override
		public void onTouchAndMove() {
			//用户手动滑动后，下次点击重新计算滚动到评论的距离
			if(!mIsNeedJumpToPlLv){
				mIsNeedJumpToPlLv = true;
			}
			
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the share library first, then handles the codes used in this
		// class.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 1000, 1001 and 1005 act only on RESULT_OK and repeat the action that asked for login;
		// 1003 reloads comments on any result.
		if(requestCode==1000&&Activity.RESULT_OK==resultCode){
			showAndHiddenEditLay(false);
		}else if(requestCode==1001&&Activity.RESULT_OK==resultCode){
			if(isFav){
				favArcitleCancle();
			}else{
				favArcitle();
			}
		}else if(requestCode==1003){
			getPinglun();
		}else if(requestCode==1005 && Activity.RESULT_OK==resultCode){
			subscriptionFocusOrCancel();
		}
	}
	
	@Override
	protected void onPause() {
		// Playback is paused when the screen leaves the foreground; onResume does not restart it,
		// so the user resumes it manually.
		super.onPause();
		if(mVv!=null){
			mVv.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onDestroy() {
		// Stops the player, cancels every recorded request so no callback reaches this finished
		// screen, then releases the share library.
		super.onDestroy();
		if(mVv!=null){
			mVv.stopPlayback();
		}
		//取消请求
		for(String request: tagList){
			RequestManager.cancelRequestTag(this, request);
		}
		UMShareAPI.get(this).release();
	}
	
}
