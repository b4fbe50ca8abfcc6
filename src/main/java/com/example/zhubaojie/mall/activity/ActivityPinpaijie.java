/*
 * Builds a screen of fixed image slots, a horizontally scrolling product strip and a paged product
 * grid, all filled by signed POST requests sent through RequestManager. Startup reads the screen
 * width, sizes the views from it, and then starts four separate requests: share info, the eight
 * image slots, the floor product strip, and the first grid page. The image slots are fetched one
 * at a time by a self-repeating chain driven by mGgState and mIsReload. Every request tag goes
 * into mTagList so that onDestroy can cancel any request still pending. More grid pages load when
 * the grid is scrolled to its end, guarded by mIsTjLoading and mIsTjMore. The share board builds
 * its link from mShareInfo the first time a platform is picked.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.interfa.ScreenHeightChange;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.BaseRelativeLayout;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterPinpaituijian;
import com.example.zhubaojie.mall.adapter.HorizontalScrollViewAdapter;
import com.example.ixlera.mall.bean.GoodBrand;
import com.example.ixlera.mall.bean.PinpaijieGoodBean;
import com.example.ixlera.mall.bean.PinpaijieGoodOneBean;
import com.example.ixlera.mall.bean.PinpaijieTjBean;
import com.example.ixlera.mall.bean.ShareInfo;
import com.example.ixlera.mall.bean.ShareInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.MyGridView;
import com.example.zhubaojie.mall.view.MyHorizontalScrollView;
import com.example.ixlera.mall.view.MyScrollView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 品牌街 首页
public class ActivityPinpaijie extends BaseActivity implements ScreenHeightChange
{
	/**
	 * Compared with the item count of each grid page: a page with fewer items marks the end of the
	 * list. The request never sends this value, so it must match what the server returns per page.
	 */
	private final static int	PAR_PAGE_SIZE	= 20;
	/**
	 * Set to this in initBaseView and captured by the anonymous callbacks, so it is only valid
	 * after initBaseView has run.
	 */
	private Activity			context;

	private BaseRelativeLayout	mParentLay;
	/**
	 * Last screen height applied by initDisplayConfig, which returns early when the height is
	 * unchanged. It starts at 0, so the first call proceeds unless the measured height is also 0.
	 */
	private int					mScreenHeight;
	/**
	 * Full reload view, shown only when startup finds no network; the floor request callbacks hide
	 * it once the network is back.
	 */
	private FramNetError		mNetErrorLay;
	/**
	 * Horizontal notice whose visibility always follows isConnected through setErrorLayVisible.
	 */
	private FramNetErrorHoriza	mNetErrorLayHori;
	private MyScrollView		mScrollView;
	/**
	 * Last known connectivity, refreshed in initBaseView, onResume, onNetChange and the floor
	 * request callbacks.
	 */
	private boolean				isConnected;

	private ImageView			mBannerImg;
	private LinearLayout		mOptionHjLay, mOptionZsLay, mOptionYsLay, mOptionFcLay;

	/**
	 * Views of the four floors; initBaseView looks them up and setViewLayoutParams sizes them from
	 * the screen width before any image loads into them.
	 */
	private TextView			mPpdcTv;
	private MyHorizontalScrollView mPpdcSv;
	private TextView		 mMphdTv;
	private ImageView		 mMphdLeftImg;
	private RelativeLayout	 mMphdRightTopLay;
	private ImageView		 mMphdRtImg;
	private TextView		 mMphdRtTitleTv, mMphdRtTipsTv;
	private RelativeLayout	 mMphdRightLeftLay;
	private ImageView		 mMphdRlImg;
	private TextView		 mMphdRlTitleTv, mMphdRlTipsTv;
	private RelativeLayout	 mMphdRightRightLay;
	private ImageView		 mMphdRrImg;
	private TextView		 mMphdRrTipsTv, mMphdRrTitleTv;
	private TextView		 mMpjhTv;
	private ImageView		 mMpjhTlImg, mMpjhTrImg;
	private LinearLayout	 mMpjhMoneLay;
	private ImageView		 mMpjhMoneImg;
	private TextView		 mMpjhMoneTv;
	private LinearLayout	 mMpjhMtwoLay;
	private ImageView		 mMpjhMtwoImg;
	private TextView		 mMpjhMtwoTv;
	private LinearLayout	 mMpjhMthrLay;
	private ImageView		 mMpjhMthrImg;
	private TextView		 mMpjhMthrTv;
	private LinearLayout	 mMpjhMfouLay;
	private ImageView		 mMpjhMfouImg;
	private TextView		 mMpjhMfouTv;
	private LinearLayout	 mMpjhMfivLay;
	private ImageView		 mMpjhMfivImg;
	private TextView		 mMpjhMfivTv;
	private LinearLayout	 mMpjhMsixLay;
	private ImageView		 mMpjhMsixImg;
	private TextView		 mMpjhMsixTv;
	private LinearLayout	 mMpjhMsevLay;
	private ImageView		 mMpjhMsevImg;
	private TextView		 mMpjhMsevTv;
	private LinearLayout	 mMpjhMeigLay;
	private ImageView		 mMpjhMeigImg;
	private TextView		 mMpjhMeigTv;
	private ImageView		 mMpjhBotImg;
	private TextView		 mJptjTv;
	private MyGridView		 mJptjGv;

	private Dialog					mDialog;															// loading框

	private int						mGgState		= 1;												// 当前请求的广告位 1~8，对应 adv_pos_id 1145~1152
	/**
	 * Shared by all slots in the image chain: it is true only while the current slot's single
	 * retry is pending, and it is reset to false whenever the chain moves to the next slot.
	 */
	private boolean					mIsReload		= false;											// 是否已经重新加载
	private List<GoodBrand>			mTjList;														// 热卖专区 - 推荐商品集合
	private AdapterPinpaituijian	mTjAdapter;														// 热卖专区 - 推荐商品gv适配器
	/**
	 * Page sent as p. It advances only after a full page arrives, so a short page, an error or a
	 * parse failure leaves it pointing at the same page.
	 */
	private int						mCurPage		= 1;												// 热卖专区 - 当前页
	private boolean					mIsTjLoading	= false;											// 热卖专区 - 是否正在加载
	private boolean					mIsTjMore		= true;												// 热卖专区 - 是否还有更多
	private int						mScreenWidht;													// 屏幕宽度
	/**
	 * Tags of every request started here; addToTagList keeps one entry per tag, and onDestroy
	 * cancels each one.
	 */
	private List<String>			mTagList;																// 网络请求tag集合

	/**
	 * Stays null until a share-info response parses. While it is null, the title bar's right
	 * button fetches it again before opening the board.
	 */
	private ShareInfo		mShareInfo	= null;														// 分享信息
	private MyTitleBar		 mTitleBar;
	/**
	 * Built once on the first share-board click and then reused, so share info that arrives later
	 * does not change it.
	 */
	private UMWeb			  umWeb;// 分享链接

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initBaseView, because initBaseView looks up every view by
		// id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinpaijie);
		initBaseView();
	}

	private void initBaseView()
	{
		// Creates the lists, the loading dialog and the view references, wires the listeners, and
		// then either shows the offline views or starts loading. The loading dialog is created
		// before any request, because every response path hides it.
		context = this;
		mTjList = new ArrayList<GoodBrand>();
		mScreenWidht = AppConfigUtil.getScreenWidth();
		mTagList = new ArrayList<String>();

		mDialog = DialogUtil.createLoadingDialog(context);							 // loading框

		// 初始化topbar
		mTitleBar = (MyTitleBar) findViewById(R.id.acti_pinpaijie_titlebar);
		// Left button closes the screen. Right button opens the share board, fetching share info
		// first when none is cached yet.
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener()
		{
			@Override
			public void onLeftViewClick(View view)
			{
				finish();
			}

			@Override
			public void onRightViewClick(View view)
			{
				// 分享
				if (mShareInfo == null)
				{
					// Passing true makes finishShareRequest open the board on success or failure,
					// so the board appears even when the fetch fails and the fallbacks in
					// shareBoardlistener apply.
					DialogUtil.showProgressDialog(mDialog);
					getShareInfo(true);
				}
				else
				{
					showShared();
				}
			}
		});

		mParentLay = (BaseRelativeLayout) findViewById(R.id.acti_ppj_parent_lay);
		mParentLay.setScreenChangeListener(this);
		mNetErrorLay = (FramNetError) findViewById(R.id.acti_ppj_error_lay);
		// Retry from the full error view: it does nothing while still offline. Otherwise it
		// repeats sizing and three of the four startup requests. Share info is not fetched here,
		// the image chain resumes from the current mGgState, and the grid requests the current
		// mCurPage.
		mNetErrorLay.setReListener(new FramNetError.OnReloadListener()
		{
			@Override
			public void onReload()
			{
				boolean isConnected = NetUtil.hasNetConnect(context);
				if (!isConnected)
				{
					return;
				}
				setViewLayoutParams();
				DialogUtil.showProgressDialog(mDialog);
				getGuanggaowei();
				getFloorInfo();
				getTuijianGood();
			}
		});
		mNetErrorLayHori = (FramNetErrorHoriza) findViewById(R.id.acti_ppj_error_lay_hori);

		mScrollView = (MyScrollView) findViewById(R.id.acti_pinpaijie_sv);
		mBannerImg = (ImageView) findViewById(R.id.acti_pinpaijie_banner_img);
		mOptionHjLay = (LinearLayout) findViewById(R.id.pinpaijie_option_huangjin);
		mOptionZsLay = (LinearLayout) findViewById(R.id.pinpaijie_option_zuanshi);
		mOptionYsLay = (LinearLayout) findViewById(R.id.pinpaijie_option_yinshi);
		mOptionFcLay = (LinearLayout) findViewById(R.id.pinpaijie_option_feicui);
		// All four options share one listener class, which decides what to open from the clicked
		// view's id.
		mOptionHjLay.setOnClickListener(new ViewClickListener());
		mOptionZsLay.setOnClickListener(new ViewClickListener());
		mOptionYsLay.setOnClickListener(new ViewClickListener());
		mOptionFcLay.setOnClickListener(new ViewClickListener());

		mPpdcTv = (TextView) findViewById(R.id.acti_pinpaijie_floor_ppdc);
		mPpdcSv = (MyHorizontalScrollView)findViewById(R.id.pinpaijie_floor_ppdc_horizontalScrollView);
		mMphdTv = (TextView) findViewById(R.id.acti_pinpaijie_floor_mphd);
		mMphdLeftImg = (ImageView) findViewById(R.id.pinpaijie_mphd_left_img);
		mMphdRightTopLay = (RelativeLayout) findViewById(R.id.pinpaijie_mphd_righttop_lay);
		mMphdRtImg = (ImageView) findViewById(R.id.mphd_righttop_img);
		mMphdRtTitleTv = (TextView) findViewById(R.id.mphd_righttop_title_tv);
		mMphdRtTipsTv = (TextView) findViewById(R.id.mphd_righttop_tips_tv);
		mMphdRightLeftLay = (RelativeLayout) findViewById(R.id.pinpaijie_mphd_rightleft_lay);
		mMphdRlImg = (ImageView) findViewById(R.id.mphd_rightleft_img);
		mMphdRlTitleTv = (TextView) findViewById(R.id.mphd_rightleft_title_tv);
		mMphdRlTipsTv = (TextView) findViewById(R.id.mphd_rightleft_tips_tv);
		mMphdRightRightLay = (RelativeLayout) findViewById(R.id.pinpaijie_mphd_rightright_lay);
		mMphdRrImg = (ImageView) findViewById(R.id.mphd_rightright_img);
		mMphdRrTipsTv = (TextView) findViewById(R.id.mphd_rightright_tips_tv);
		mMphdRrTitleTv = (TextView) findViewById(R.id.mphd_rightright_title_tv);
		mMpjhTv = (TextView) findViewById(R.id.acti_pinpaijie_floor_mpjh);
		mMpjhTlImg = (ImageView) findViewById(R.id.pinpaijie_mpjh_topleft_img);
		mMpjhTrImg = (ImageView) findViewById(R.id.pinpaijie_mpjh_topright_img);
		mMpjhMoneLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midone_lay);
		mMpjhMoneImg = (ImageView) findViewById(R.id.mpjh_midone_img);
		mMpjhMoneTv = (TextView) findViewById(R.id.mpjh_midone_tv);
		mMpjhMtwoLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midtwo_lay);
		mMpjhMtwoImg = (ImageView) findViewById(R.id.mpjh_midtwo_img);
		mMpjhMtwoTv = (TextView) findViewById(R.id.mpjh_midtwo_tv);
		mMpjhMthrLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midthree_lay);
		mMpjhMthrImg = (ImageView) findViewById(R.id.mpjh_midthree_img);
		mMpjhMthrTv = (TextView) findViewById(R.id.mpjh_midthree_tv);
		mMpjhMfouLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midfour_lay);
		mMpjhMfouImg = (ImageView) findViewById(R.id.mpjh_midfour_img);
		mMpjhMfouTv = (TextView) findViewById(R.id.mpjh_midfour_tv);
		mMpjhMfivLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midfive_lay);
		mMpjhMfivImg = (ImageView) findViewById(R.id.mpjh_midfive_img);
		mMpjhMfivTv = (TextView) findViewById(R.id.mpjh_midfive_tv);
		mMpjhMsixLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midsix_lay);
		mMpjhMsixImg = (ImageView) findViewById(R.id.mpjh_midsix_img);
		mMpjhMsixTv = (TextView) findViewById(R.id.mpjh_midsix_tv);
		mMpjhMsevLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_midseven_lay);
		mMpjhMsevImg = (ImageView) findViewById(R.id.mpjh_midseven_img);
		mMpjhMsevTv = (TextView) findViewById(R.id.mpjh_midseven_tv);
		mMpjhMeigLay = (LinearLayout) findViewById(R.id.pinpaijie_mpjh_mideight_lay);
		mMpjhMeigImg = (ImageView) findViewById(R.id.mpjh_mideight_img);
		mMpjhMeigTv = (TextView) findViewById(R.id.mpjh_mideight_tv);
		mMpjhBotImg = (ImageView) findViewById(R.id.pinpaijie_mpjh_bot_img);
		mJptjTv = (TextView) findViewById(R.id.acti_pinpaijie_floor_jptj);
		mJptjGv = (MyGridView) findViewById(R.id.acti_pinpaijie_hotgv);

		// Offline at startup shows both error views and skips sizing and every request; all of
		// that waits for onReload.
		isConnected = NetUtil.hasNetConnect(context);
		if (!isConnected)
		{
			setErrorLayVisible();
			mNetErrorLay.setVisibility(View.VISIBLE);
			return;
		}
		// Sizing runs before the requests so images load into views that already have their final
		// size.
		setViewLayoutParams();
		DialogUtil.showProgressDialog(mDialog);
		getShareInfo(false);
		getGuanggaowei();
		getFloorInfo();
		getTuijianGood();
	}

	/** 设置控件大小 **/
	private void setViewLayoutParams()
	{
		// Runs again on every reload, so the grid's scroll listener is replaced each time rather
		// than stacked.
		mScrollView.setGridView(mJptjGv);
		mJptjGv.setOnScrollListener(new GridViewScrollListener());
		mJptjGv.setFocusable(false);
		// 广告位1 - 轮播图 16:7
		mBannerImg.getLayoutParams().width = mScreenWidht;
		mBannerImg.getLayoutParams().height = (mScreenWidht * 7) / 16;
		int twoWidth = (mScreenWidht - 2) / 2;
		int serviceH = (twoWidth * 14) / 11;
		mMphdLeftImg.getLayoutParams().width = twoWidth;
		mMphdLeftImg.getLayoutParams().height = serviceH;
		mMphdRightTopLay.getLayoutParams().width = twoWidth;
		mMphdRightTopLay.getLayoutParams().height = (serviceH - 2) / 2;
		int threeWindow = (twoWidth - 2) / 2;
		int halfHeight = (serviceH - 2) / 2;
		mMphdRightLeftLay.getLayoutParams().width = threeWindow;
		mMphdRightLeftLay.getLayoutParams().height = halfHeight;
		mMphdRightRightLay.getLayoutParams().width = threeWindow;
		mMphdRightRightLay.getLayoutParams().height = halfHeight;
		// Half of twoWidth minus 5dp (269 minus 5dp for a 1080-pixel screen). The two lower cells'
		// images are a further 20dp smaller on each side.
		int halfTwoWindow = twoWidth / 2 - Util.dip2px(context, 5);
		mMphdRtImg.getLayoutParams().width = halfTwoWindow;
		mMphdRtImg.getLayoutParams().height = halfTwoWindow;
		mMphdRlImg.getLayoutParams().width = halfTwoWindow - Util.dip2px(context, 20);
		mMphdRlImg.getLayoutParams().height = halfTwoWindow - Util.dip2px(context, 20);
		mMphdRrImg.getLayoutParams().width = halfTwoWindow - Util.dip2px(context, 20);
		mMphdRrImg.getLayoutParams().height = halfTwoWindow - Util.dip2px(context, 20);
		// Both top images take half the width with a 9:8 height, for example 540 by 607 on a
		// 1080-pixel screen.
		mMpjhTlImg.getLayoutParams().width = mScreenWidht / 2;
		mMpjhTlImg.getLayoutParams().height = ((mScreenWidht / 2) * 9) / 8;
		mMpjhTrImg.getLayoutParams().width = mScreenWidht / 2;
		mMpjhTrImg.getLayoutParams().height = ((mScreenWidht / 2) * 9) / 8;
		int bi = mScreenWidht / 5;
		mMpjhMoneImg.getLayoutParams().width = bi;
		mMpjhMoneImg.getLayoutParams().height = bi / 2;
		mMpjhMtwoImg.getLayoutParams().width = bi;
		mMpjhMtwoImg.getLayoutParams().height = bi / 2;
		mMpjhMthrImg.getLayoutParams().width = bi;
		mMpjhMthrImg.getLayoutParams().height = bi / 2;
		mMpjhMfouImg.getLayoutParams().width = bi;
		mMpjhMfouImg.getLayoutParams().height = bi / 2;
		mMpjhMfivImg.getLayoutParams().width = bi;
		mMpjhMfivImg.getLayoutParams().height = bi / 2;
		mMpjhMsixImg.getLayoutParams().width = bi;
		mMpjhMsixImg.getLayoutParams().height = bi / 2;
		mMpjhMsevImg.getLayoutParams().width = bi;
		mMpjhMsevImg.getLayoutParams().height = bi / 2;
		mMpjhMeigImg.getLayoutParams().width = bi;
		mMpjhMeigImg.getLayoutParams().height = bi / 2;
		mMpjhBotImg.getLayoutParams().width = mScreenWidht;
		mMpjhBotImg.getLayoutParams().height = (mScreenWidht * 5) / 16;
		
		// 分组标题中第3、7、11个字符颜色改变
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_nomal_textcolor));
		ForegroundColorSpan redSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_nomal_textcolor));
		ForegroundColorSpan redSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_nomal_textcolor));
		SpannableStringBuilder builder = new SpannableStringBuilder(mPpdcTv.getText().toString());
		builder.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan1, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(redSpan2, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPpdcTv.setText(builder);
		SpannableStringBuilder builder1 = new SpannableStringBuilder(mMphdTv.getText().toString());
		builder1.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder1.setSpan(redSpan1, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder1.setSpan(redSpan2, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mMphdTv.setText(builder1);
		SpannableStringBuilder builder2 = new SpannableStringBuilder(mMpjhTv.getText().toString());
		builder2.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(redSpan1, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder2.setSpan(redSpan2, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mMpjhTv.setText(builder2);
		SpannableStringBuilder builder3 = new SpannableStringBuilder(mJptjTv.getText().toString());
		builder3.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder3.setSpan(redSpan1, 6, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder3.setSpan(redSpan2, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mJptjTv.setText(builder3);
	}

	// 显示广告位图片
	private void showGuanggaowei(int gwId, List<ImageUrlInfo> ggList)
	{
		if (gwId == 6 || gwId == 7)// 广告位6、7 为多图广告位
		{
			if (gwId == 6)
			{
				if (ggList != null)
				{
					for (int i = 0; i < ggList.size(); i++)
					{
						// Declared final because each click listener captures its own entry and
						// passes it to IntentUtil.toIntent when clicked.
						final ImageUrlInfo imageInfo = ggList.get(i);
						if (imageInfo == null)
							continue;
						String imgUrl = imageInfo.getAdv_content();
						if (i == 0)
						{
							// Every slot loads with the same Glide chain: the source image is
							// cached on disk, and a white transparent drawable is shown while
							// loading and on failure. Using the application context ties the load
							// to the application rather than to this activity's lifecycle.
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhTlImg);
							mMpjhTlImg.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 1)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhTrImg);
							mMpjhTrImg.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else
						{
							break;
						}
					}
				}
			}
			else if (gwId == 7)
			{
				if (ggList != null)
				{
					for (int i = 0; i < ggList.size(); i++)
					{
						final ImageUrlInfo imageInfo = ggList.get(i);
						if (imageInfo == null)
							continue;
						// 活动图片地址
						String imgUrl = imageInfo.getAdv_content();
						// 活动图片跳转地址
						String imgUrlGo = StringUtil.convertNull(imageInfo.getAdv_url());
						// 活动标题
						String title = StringUtil.convertNull(imageInfo.getAdv_title());
						if (i == 0)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMoneImg);
							mMpjhMoneTv.setText(title);
							mMpjhMoneLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 1)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMtwoImg);
							mMpjhMtwoTv.setText(title);
							mMpjhMtwoLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 2)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMthrImg);
							mMpjhMthrTv.setText(title);
							mMpjhMthrLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 3)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMfouImg);
							mMpjhMfouTv.setText(title);
							mMpjhMfouLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 4)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMfivImg);
							mMpjhMfivTv.setText(title);
							mMpjhMfivLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 5)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMsixImg);
							mMpjhMsixTv.setText(title);
							mMpjhMsixLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 6)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMsevImg);
							mMpjhMsevTv.setText(title);
							mMpjhMsevLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else if (i == 7)
						{
							Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mMpjhMeigImg);
							mMpjhMeigTv.setText(title);
							mMpjhMeigLay.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									// 跳转
									IntentUtil.toIntent(context, imageInfo);
								}
							});
						}
						else
						{
							break;
						}
					}
				}
			}
		}
		else
		{
			// Single-image slots: only the first entry is shown, and an empty list leaves the
			// views as they are.
			if (ggList.size() > 0)
			{
				final ImageUrlInfo imageInfo = ggList.get(0);
				if (imageInfo == null)
					return;
				String imgUrl = imageInfo.getAdv_content();
				ImageView imgView = null;
				RelativeLayout rLayOne = null;
				// Slots 3 to 5 also set a title and subtitle and make the surrounding layout
				// clickable. A slot number not listed here leaves imgView null, so nothing is
				// shown.
				switch(gwId)
				{
					case 1: // 轮播图
					imgView = mBannerImg;
					break;
					case 2:
					imgView = mMphdLeftImg;
					break;
					case 3:
					imgView = mMphdRtImg;
					rLayOne = mMphdRightTopLay;
					mMphdRtTitleTv.setText(StringUtil.convertNull(imageInfo.getAdv_title()));
				    mMphdRtTipsTv.setText(StringUtil.convertNull(imageInfo.getAdv_subtitle()));
					break;
					case 4:
					imgView = mMphdRlImg;
					rLayOne = mMphdRightLeftLay;
					mMphdRlTitleTv.setText(StringUtil.convertNull(imageInfo.getAdv_title()));
				    mMphdRlTipsTv.setText(StringUtil.convertNull(imageInfo.getAdv_subtitle()));
					break;
					case 5:
					imgView = mMphdRrImg;
					rLayOne = mMphdRightRightLay;
					mMphdRrTitleTv.setText(StringUtil.convertNull(imageInfo.getAdv_title()));
				    mMphdRrTipsTv.setText(StringUtil.convertNull(imageInfo.getAdv_subtitle()));
					break;
					case 8:
					imgView = mMpjhBotImg;
					break;
				}
				if (imgView != null)
				{
					Glide.with(getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(imgView);
					imgView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							// 跳转
							IntentUtil.toIntent(context, imageInfo);
						}
					});
					if (rLayOne != null)
					{
						rLayOne.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View arg0)
							{
								// 跳转
								IntentUtil.toIntent(context, imageInfo);
							}
						});
					}
				}
			}
		}
	}

	// 依次获取1~8号广告位图片，失败时重试一次
	private void getGuanggaowei()
	{
		if (mGgState > 8)
		{
			return;
		}
		String adv_pos_id = "";
		String limit = "1";
		// limit is 1 for every slot except slot 6 (2) and slot 7 (8), matching the number of views
		// showGuanggaowei fills for each.
		switch(mGgState)
		{
			case 1:
			adv_pos_id = "1145";
			break;
			case 2:
			adv_pos_id = "1146";
			break;
			case 3:
			adv_pos_id = "1147";
			break;
			case 4:
			adv_pos_id = "1148";
			break;
			case 5:
			adv_pos_id = "1149";
			break;
			case 6:
			adv_pos_id = "1150";
			limit = "2";
			break;
			case 7:
			adv_pos_id = "1151";
			limit = "8";
			break;
			case 8:
			adv_pos_id = "1152";
			break;
			default:
			limit = "";
			break;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("adv_pos_id", adv_pos_id);
		param.put("limit", limit);
		param.put("type", "array");
		// The signature is computed over the business parameters only; method and sign are added
		// afterwards and are not covered by it.
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.adv.get");
		param.put("sign", sign);
		// A retry reuses the same tag, which addToTagList does not record twice.
		String tag = "ppjggw" + mGgState;
		addToTagList(tag);
		RequestManager.RequestHttpPostString(context, param, tag, new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				if (NetUtil.isReturnOk(result))
				{
					try
					{
						ImageUrlBean image = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
						if (image != null && image.result != null)
						{
							List<ImageUrlInfo> imgList = image.result;
							if (imgList != null)
							{
								// mGgState still holds the slot that issued this request, because
								// the chain advances it only after this call.
								showGuanggaowei(mGgState, imgList);
							}
						}
					}
					catch(JsonSyntaxException e)
					{
						e.printStackTrace();
					}
					mIsReload = false;
					mGgState += 1;
					getGuanggaowei();
				}
				else
				{
					if (!mIsReload)
					{
						mIsReload = true;
						getGuanggaowei();
					}
					else
					{
						mIsReload = false;
						mGgState += 1;
						getGuanggaowei();
					}
				}
			}

			@Override
			public void onRequestError(String result)
			{
				if (!mIsReload)
				{
					mIsReload = true;
					getGuanggaowei();
				}
				else
				{
					mIsReload = false;
					mGgState += 1;
					getGuanggaowei();
				}
			}
		});
	}

	// 获取品牌街楼层信息
	private void getFloorInfo()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("floor_id", "7");
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.brand_street.get_floor_info");
		param.put("sign", sign);
		String tag = "pinpaijie";
		addToTagList(tag);
		RequestManager.RequestHttpPostString(context, param, tag, new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				DialogUtil.hideProgress(mDialog);
				boolean isConnected = NetUtil.hasNetConnect(context);
				if (isConnected)
				{
					ActivityPinpaijie.this.isConnected = true;
					if (mNetErrorLay.getVisibility() == View.VISIBLE)
					{
						mNetErrorLay.setVisibility(View.GONE);
					}
					setErrorLayVisible();
				}
				if (NetUtil.isReturnOk(result))
				{
					try
					{
						final List<GoodBrand> ppGoodList = new ArrayList<GoodBrand>();
						// The response carries floor_goods either as an object keyed by strings or
						// as an array. The raw text decides which bean is used: for example,
						// "floor_goods":{"a":{...}} takes the map branch and "floor_goods":[...]
						// takes the list branch. The match needs this exact text with no space
						// before the brace.
						if (result.contains("\"floor_goods\":{"))
						{
							PinpaijieGoodOneBean ppGoodOne = AppConfigUtil.getParseGson().fromJson(result, PinpaijieGoodOneBean.class);
							if(ppGoodOne != null && ppGoodOne.result != null)
							{
								for(Map.Entry<String, GoodBrand> good : ppGoodOne.result.getFloor_goods().entrySet())
								{
									ppGoodList.add(good.getValue());
								}
							}
						}
						else
						{
							PinpaijieGoodBean ppGood = AppConfigUtil.getParseGson().fromJson(result, PinpaijieGoodBean.class);
							if (ppGood != null && ppGood.result != null)
							{
								ppGoodList.addAll(ppGood.result.getFloor_goods());
							}
						}
						// An empty result leaves the strip without an adapter or click listener.
						if(ppGoodList.size() != 0)
						{
							//热卖商品适配器
							HorizontalScrollViewAdapter mAdaper = new HorizontalScrollViewAdapter(context,ppGoodList);
							
							mPpdcSv.initDatas(mAdaper);
							mPpdcSv.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
							{
								@Override
								public void onClick(View view, int position)
								{
									// The clicked position indexes ppGoodList, so the adapter must
									// show goods in the same order as this list.
									String goodsId = ppGoodList.get(position).getGoods_id();
									Intent intent = new Intent();
									intent.setClass(context, ActivityGoodDetails.class);
									intent.putExtra("goodid", goodsId);
									startActivity(intent);
								}
							});
						}
					}
					catch (JsonSyntaxException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String result)
			{
				DialogUtil.hideProgress(mDialog);
				boolean isConnected = NetUtil.hasNetConnect(context);
				if (isConnected)
				{
					ActivityPinpaijie.this.isConnected = true;
					if (mNetErrorLay.getVisibility() == View.VISIBLE)
					{
						mNetErrorLay.setVisibility(View.GONE);
					}
					setErrorLayVisible();
				}
			}
		});
	}

	// 获取热卖专区推荐商品
	private void getTuijianGood()
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("brand_ids", "23,77,78,79,80,81,82");
		param.put("p", mCurPage + "");
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.goods.get_commend_goods");
		param.put("sign", sign);
		// The page number in the tag gives each page its own entry for cancellation in onDestroy.
		String tag = "pinpaijietuijiangood" + mCurPage;
		addToTagList(tag);
		// Set before the request is sent so that scroll events arriving meanwhile cannot start a
		// second one.
		mIsTjLoading = true;
		RequestManager.RequestHttpPostString(context, param, tag, new RequestInterface()
		{

			@Override
			public void onRequestSuccess(String result)
			{
				if (NetUtil.isReturnOk(result))
				{
					try
					{
						PinpaijieTjBean pdtj = AppConfigUtil.getParseGson().fromJson(result, PinpaijieTjBean.class);
						List<GoodBrand> tuijianGood = pdtj.result;
						if (tuijianGood != null)
						{
							if (mCurPage == 1)
							{
								mTjList.clear();
								mTjAdapter = new AdapterPinpaituijian(context, mTjList);
								mJptjGv.setAdapter(mTjAdapter);
							}
							mTjList.addAll(tuijianGood);
							mTjAdapter.notifyDataSetChanged();
							if (tuijianGood.size() < PAR_PAGE_SIZE)
							{
								mIsTjMore = false;
							}
							else
							{
								mCurPage++;
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				mIsTjLoading = false;
			}

			@Override
			public void onRequestError(String result)
			{
				// A failed page leaves mCurPage unchanged, so the next scroll to the end requests
				// the same page again.
				mIsTjLoading = false;
			}
		});
	}

	private void addToTagList(String tag)
	{
		if (!mTagList.contains(tag))
		{
			mTagList.add(tag);
		}
	}

	/**
	 * 界面有变化,跟进更新一些控件的参数
	 */
	private void initDisplayConfig()
	{
		int screenHeight = ResourceUtil.getScreenHeight(context);
		if (screenHeight == mScreenHeight)
		{
			return;
		}
		mScreenHeight = screenHeight;
		// The status bar height is cached in ShareUtils. When nothing valid is stored, Util is
		// tried first; if it gives 0 or less, the top of the window's visible frame is used
		// instead.
		if (ShareUtils.getDisplayStatusHeight(context) <= 0)
		{
			int statusBarHeight = Util.getStatusBarHeight(this);
			if (statusBarHeight <= 0)
			{
				Rect outRect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
				int displayStatus = outRect.top;
				ShareUtils.setDisplayStatusHeight(context, displayStatus);
			}
			else
			{
				ShareUtils.setDisplayStatusHeight(context, statusBarHeight);
			}
		}
		// 屏幕的显示高度 - 状态栏高度 - topbar高度
		int displayStatusH = ShareUtils.getDisplayStatusHeight(context);
		int titleH = (int) getResources().getDimension(R.dimen.titlebar_height);
		// 显示的高度
		int surplus = mScreenHeight - displayStatusH - titleH;
		mJptjGv.getLayoutParams().height = surplus;
		int intercentH = mScreenHeight - surplus; /** 拦截高度，用在改变用户点击区域 */
		mScrollView.setInterceptHeight(intercentH);
		mJptjGv.setInterceptHeight(intercentH);
		// A new layout is requested only once the grid has children; otherwise the new height
		// applies on the grid's first layout.
		if (mJptjGv.getChildCount() > 0)
		{
			mJptjGv.requestLayout();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with onPause so the analytics SDK can track time spent on this screen.
		MobclickAgent.onResume(this); /** umeng统计分析 */

		// Connectivity may have changed while the screen was hidden, so the horizontal notice is
		// refreshed on every resume.
		isConnected = NetUtil.hasNetConnect(this);
		setErrorLayVisible();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this); /** umeng统计分析 */
	}

	@Override
	public void onNetChange(boolean isConnect)
	{
		super.onNetChange(isConnect);
		// Only a real change in state updates the flag and the notice; repeated events with the
		// same value do nothing.
		if (this.isConnected != isConnect)
		{
			this.isConnected = isConnect;
			setErrorLayVisible();
		}
	}

	/**
	 * Controls only the horizontal notice; the full error view is shown in initBaseView and hidden
	 * by the floor request callbacks.
	 */
	private void setErrorLayVisible()
	{
		if (isConnected)
		{
			mNetErrorLayHori.setVisibility(View.GONE);
		}
		else
		{
			mNetErrorLayHori.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void screenChanged()
	{
		initDisplayConfig();
	}
	
	/**获取分享信息 */
	private void getShareInfo(final boolean isShow)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", "1");
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.common.get_share_info");
		param.put("sign", sign);

		String tag = "getShareInfo";
		addToTagList(tag);
		RequestManager.RequestHttpPostString(context, param, tag, new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(result))
				{
					try
					{
						ShareInfoBean info = AppConfigUtil.getParseGson().fromJson(result, ShareInfoBean.class);
						if(info != null)
						{
							mShareInfo = info.result;
						}
					}
					catch (JsonSyntaxException e)
					{
						e.printStackTrace();
					}
				}
				finishShareRequest(isShow);
				return;
			}

			@Override
			public void onRequestError(String error)
			{
				DialogUtil.hideProgress(mDialog);
				finishShareRequest(isShow);
			}
		});
	}
	
	/**分享信息获取请求结束后*/
	private void finishShareRequest(boolean isShow)
	{
		if(isShow)
		{
			showShared();
		}
	}
	// 从网络获取分享信息后显示分享框
	private void showShared()
	{
		new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST).setCallback(umShareListener).setShareboardclickCallback(shareBoardlistener).open(AppConfigUtil.getShareConfig());
	}
	/**
	 * On the first pick, builds umWeb from mShareInfo with fallbacks: a blank title or description
	 * becomes empty, a blank URL becomes a fixed default link, and a blank thumbnail uses a
	 * bundled drawable. If the first pick happens while mShareInfo is null, the fallbacks stay in
	 * umWeb for later shares.
	 */
	private ShareBoardlistener	 shareBoardlistener	= new ShareBoardlistener()
	{
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
		{
			if(umWeb == null)
			{
				String title = null;
				String desc = null;
				String thum = null;
				String url = null;
				if(mShareInfo != null)
				{
					title = mShareInfo.getShareTitle();
					desc = mShareInfo.getShareDesc();
					thum = mShareInfo.getShareThumb();
					url = mShareInfo.getShareUrl();
				}
				// convertNull maps null to an empty string, so a null title or description ends up
				// as "".
				title = StringUtil.convertNull(title).equals("") ? "" : title;
				desc = StringUtil.convertNull(desc).equals("") ? "" : desc;
				url = StringUtil.convertNull(url).equals("") ? "http://m.shop.example/index.php/brand_street" : url;
				UMImage image = StringUtil.convertNull(thum).equals("") ? new UMImage(getApplicationContext(), R.drawable.bg_ic_pingpaijie) : new UMImage(getApplicationContext(), thum);
				umWeb = new UMWeb(url);
				umWeb.setTitle(title);
				umWeb.setDescription(desc);
				umWeb.setThumb(image);
			}
			new ShareAction(context).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
		}
	};
	/**
	 * Every callback is empty, so the outcome of a share is not reported anywhere.
	 */
	private UMShareListener  umShareListener = new UMShareListener()
	{
		@Override
		public void onStart(SHARE_MEDIA platform)
		{
		}

		// 分享成功的回调
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
		}

		// 分享失败的回调
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			
		}

		// 分享取消的回调
		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the activity result on to the share SDK, which receives platform replies through
		// it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels each recorded tag, including tags of requests that have already finished.
		for (String tag : mTagList)
		{
			RequestManager.cancelRequestTag(context, tag);
		}
	}

	/**
	 * Maps each of the four option views to a fixed attribute filter string and opens
	 * ActivityGoodList with category id "1". A view id that matches none of the four sends an
	 * empty filter.
	 */
	private class ViewClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			String optionshu = "";
			int id = v.getId();
			if (id == R.id.pinpaijie_option_huangjin)
			{
				optionshu = "100000:11,100000:273";
			}
			else if (id == R.id.pinpaijie_option_zuanshi)
			{
				optionshu = "100000:121,100000:7";
			}
			else if (id == R.id.pinpaijie_option_yinshi)
			{
				optionshu = "100000:8,100000:120";
			}
			else if (id == R.id.pinpaijie_option_feicui)
			{
				optionshu = "100000:127,100000:10";
			}
			Intent intent = new Intent();
			intent.setClass(context, ActivityGoodList.class);
			intent.putExtra("categorycatid", "1");
			intent.putExtra("categoryattrvalue", optionshu);
			startActivity(intent);
		}
	}

	/**
	 * Loads the next grid page when the grid is scrolled to its end.
	 */
	private class GridViewScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
		{

		}

		@Override
		public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
		{
			// The arguments are the first visible item, the visible count and the total count. For
			// example, 12 + 8 == 20 means the last item is on screen. An empty grid never triggers
			// this, so a failed first page is fetched again only through onReload.
			if (paramInt3 > 0 && paramInt1 + paramInt2 == paramInt3)
			{
				if (!mIsTjLoading && mIsTjMore)
				{ // 滑到底部时加载更多
					getTuijianGood();
				}
			}
		}
	}
}
