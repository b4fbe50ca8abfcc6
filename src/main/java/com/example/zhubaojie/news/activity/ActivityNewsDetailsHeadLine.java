/*
 * Shows one news article picked by the "artid" intent extra, with its comments, and lets the
 * viewer follow the author, like the article, favorite it, comment, like comments and share.
 * onCreate calls initBaseView, which binds the views and adds the article header as the list's
 * first row; it then starts getNewsDetails. That callback stores mNewsInfo and calls
 * updateDisplay, which fills the header and requests the first comment page through getPinglun.
 * The scroll listener loads later pages and toggles a compact author bar. Clicks go through
 * ViewCliclListener to signed POST requests; login-gated actions are replayed in onActivityResult,
 * and tags recorded in tagList are cancelled in onDestroy.
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NewsCustomDetailsBean;
import com.example.lib.common.bean.NewsListCustomInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterComment;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.google.gson.Gson;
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

public class ActivityNewsDetailsHeadLine extends BaseActivity {

	/**
	 * The activity itself, assigned in initBaseView; it is used as the Context for dialogs,
	 * requests, Glide and the comment adapter.
	 */
	private Activity context;
	
	private TextView mFocusTimeTvTop,mFocusAutherTvTop,mFocusFocusTvTop,mFocusTimeTv,mFocusAutherTv,mFocusFocusTv;
	private ImageView mFocusImgIvTop,mFocusImgIvTopTips,mFocusImgIvTips,mFocusImgIv;
	private RelativeLayout mFocusLay,mBotLay,mEditLay;
	private LinearLayout mBotEditLay;
	private View mNullView;
	private FlowLayout mImageLay;
	private EditText mPlContentEv;
	private TextView mNewsTitleTv,mNewsContentTv,mPlSubTv,mNewsHitCountTv,mNewsCommentCountTv,mNewsSupportCountTv;
	private ImageView mSupportIv,mCollectedIv;
	private ListView mLv;
	private AdapterComment mPlAdaper;
	/**
	 * isLoading is set while a comment page request is pending so the scroll listener cannot start
	 * a second one; isFav holds the favorite state and decides whether a tap adds or removes the
	 * favorite.
	 */
	private boolean isLoading,isFav;
	/**
	 * Starts from the server's comment count and is incremented locally after each successful
	 * comment, so the counter updates without reloading the details.
	 */
	private int commentCount = 0;
	/**
	 * isFromSubs changes what an author tap does (see intentToSubsIndex); isStatus gates every
	 * click in ViewCliclListener, and while it is false each click only shows a toast.
	 */
	private boolean isFromSubs = false,isStatus = true;
	/**
	 * Height of the header's author row, read lazily on the first scroll event at the top of the
	 * list; 0 means it has not been measured yet.
	 */
	private int mTopLayHeight = 0;
	/**
	 * Remembers whether the compact top author bar is shown, so setTopLayVisible runs only when
	 * the state changes, not on every scroll event.
	 */
	private boolean mIsTitleShow = false;
	/**
	 * The same list instance is handed to AdapterComment, so the code changes it in place and then
	 * calls notifyDataSetChanged; it is never reassigned.
	 */
	private List<CommentInfo> mPlList = new ArrayList<CommentInfo>();
	/**
	 * isMore turns false once a page comes back empty, which stops scroll paging until a new
	 * comment resets it.
	 */
	private boolean isMore = true;
	/**
	 * Next comment page to request; it starts at 1, and page 1 replaces the list instead of
	 * appending to it.
	 */
	private int mCurPage = 1;
	/**
	 * Set after a successful comment; both the back icon and the back key then return RESULT_OK to
	 * the caller.
	 */
	private boolean isCommentOk = false;
	/**
	 * Request tags to cancel in onDestroy; addTagToList keeps each tag only once.
	 */
	private List<String> tagList = new ArrayList<String>();
	/**
	 * mIsSelf is true when the viewer's user number equals the article's member id, which hides
	 * the follow buttons; mIsAuther comes from the article and controls the badge icons and the
	 * auth-name suffix.
	 */
	private boolean mIsSelf = false,mIsAuther = false;
	
	private Dialog mDialog;
	
	/**
	 * Receives messages from the comment adapter; what == 3 carries the tapped row's position as
	 * an Integer in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// support click on a comment item, sent by the adapter
			if (msg.what == 3) {
				// An empty stored auth key is treated as logged out, so the viewer is sent to
				// login and no like is sent.
				if ("".equals(ShareUtil.getUserAuthKey(context))) {
					IntentUtil.intentToLogin(context);
				}else{
					int sPosi = (Integer) msg.obj;
					// The bounds check drops positions that no longer fit mPlList, for example
					// after page 1 reloaded the list with fewer items.
					if (sPosi > -1 && mPlList.size() > sPosi) {
						subSupport(sPosi);
					}
				}
			}
		}
	};
			
	private NewsListCustomInfo mNewsInfo;
	private String mNewsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_newsdetails_headline);
		
		initBaseView();
	}
	
	/**
	 * The order matters: read the extras and stop early if the id is missing, then bind views, add
	 * the header before setAdapter, and only then show the loading dialog and fetch the details.
	 */
	private void initBaseView(){
		context = ActivityNewsDetailsHeadLine.this;
		mDialog = DialogUtil.createLoadingDialog(context);
		
		Bundle intentData = getIntent().getExtras();
		if (intentData != null) {
			mNewsId = intentData.getString("artid");
			// Only the exact string "true" marks the screen as opened from the subscription page;
			// a missing extra becomes "" and leaves the flag false.
			String fromSubs = StringUtil.convertNull(intentData.getString("newsFromSubscription"));
			isFromSubs = "true".equals(fromSubs);
		}
		
		// mNewsId stays null when there are no extras or no "artid" key; the dialog finishes the
		// activity, and the return skips all view binding.
		if (mNewsId == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！", null, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			return;
		}
		
		ImageView input_back_img = (ImageView) findViewById(R.id.news_details_custom_back_iv);
		
		ImageView iv_share = (ImageView) findViewById(R.id.news_details_custom_share_iv);
		input_back_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This mirrors onBackPressed, so a comment posted here is reported to the caller
				// whichever way the user leaves.
				if (isCommentOk) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		iv_share.setOnClickListener(new ViewCliclListener());
		
		mFocusImgIvTop = (ImageView) findViewById(R.id.news_details_custom_top_auther_iv);
		mFocusImgIvTopTips = (ImageView) findViewById(R.id.news_details_custom_top_auther_tip_iv);
		mFocusTimeTvTop = (TextView) findViewById(R.id.news_details_custom_top_time);
		mFocusAutherTvTop = (TextView) findViewById(R.id.news_details_custom_top_auther);
		mFocusFocusTvTop = (TextView) findViewById(R.id.news_details_custom_top_focus);
		mFocusImgIvTop.setOnClickListener(new ViewCliclListener());
		mFocusAutherTvTop.setOnClickListener(new ViewCliclListener());
		mFocusFocusTvTop.setOnClickListener(new ViewCliclListener());
		
		// The header is inflated with no parent and becomes list row 0, so the article content
		// scrolls together with the comments.
		View headerView = LayoutInflater.from(context).inflate(R.layout.news_details_custom_header, null);
		
		mFocusLay = (RelativeLayout) headerView.findViewById(R.id.acti_news_details_custom_focus_lay);
		mFocusImgIv = (ImageView) headerView.findViewById(R.id.news_details_custom_focus_auther_iv);
		mFocusImgIvTips = (ImageView) headerView.findViewById(R.id.news_details_custom_focus_auther_tip_iv);
		mFocusTimeTv = (TextView) headerView.findViewById(R.id.news_details_custom_focus_time);
		mFocusAutherTv = (TextView) headerView.findViewById(R.id.news_details_custom_focus_auther);
		mFocusFocusTv = (TextView) headerView.findViewById(R.id.news_details_custom_focus_focus);
		mFocusImgIv.setOnClickListener(new ViewCliclListener());
		mFocusAutherTv.setOnClickListener(new ViewCliclListener());
		mFocusFocusTv.setOnClickListener(new ViewCliclListener());
		
		mNewsTitleTv = (TextView) headerView.findViewById(R.id.acti_news_details_custom_title_tv);
		mNewsContentTv = (TextView) headerView.findViewById(R.id.acti_news_details_custom_content_tv);
		mImageLay = (FlowLayout) headerView.findViewById(R.id.acti_news_details_custom_image_lay);
		mNewsHitCountTv = (TextView) headerView.findViewById(R.id.acti_news_details_custom_hit_tv);
		mNewsCommentCountTv = (TextView) headerView.findViewById(R.id.news_details_custom_comment);
		mNewsSupportCountTv = (TextView) headerView.findViewById(R.id.news_details_custom_comment_support);
		
		
		mBotLay = (RelativeLayout) findViewById(R.id.acti_news_details_custom_bot_lay);
		mBotEditLay = (LinearLayout) findViewById(R.id.acti_news_details_custom_bot_edit_pl_lay);
		mSupportIv = (ImageView) findViewById(R.id.news_details_custom_support_img);
		ImageView mShareIv = (ImageView) findViewById(R.id.news_details_custom_share_img);
		mCollectedIv = (ImageView) findViewById(R.id.news_details_custom_fav_img);
		
		mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
		mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
		mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
		mNullView = findViewById(R.id.newspl_edit_null_view);
		mBotEditLay.setOnClickListener(new ViewCliclListener());
		mShareIv.setOnClickListener(new ViewCliclListener());
		mSupportIv.setOnClickListener(new ViewCliclListener());
		mCollectedIv.setOnClickListener(new ViewCliclListener());
		mPlSubTv.setOnClickListener(new ViewCliclListener());
		mNullView.setOnClickListener(new ViewCliclListener());
		
		mLv = (ListView) findViewById(R.id.acti_news_details_custom_lv);
		mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only while the header is row 0 does getScrollY give its scrolled-up offset. The
				// top bar shows once that offset passes the author row's height, for example y=150
				// against a height of 120. Once another row is first, the bar is hidden.
				if (firstVisibleItem == 0) {
					int y = getScrollY();
					DialogUtil.showLogE("testScrollY", "onScroll--y=" + y);
					// The row is measured only after the first layout pass, so its height is read
					// on demand; while it is still 0, any y above 0 shows the bar.
					if (mTopLayHeight == 0) {
						mTopLayHeight = mFocusLay.getMeasuredHeight();
					}
					if (y > mTopLayHeight ) {
						if (!mIsTitleShow) {
							mIsTitleShow = true;
							setTopLayVisible(true);
						}
					}else{
						if (mIsTitleShow) {
							mIsTitleShow = false;
							setTopLayVisible(false);
						}
					}
				}else{
					if (mIsTitleShow) {
						mIsTitleShow = false;
						setTopLayVisible(false);
					}
				}
				
				// Loads the next page when more than 5 rows exist (the header counts as one) and
				// the last row is visible. For example, with 11 rows in total, first=4 and
				// visible=7 gives 11 >= 11, which triggers getPinglun unless a load is already
				// pending or isMore is false.
				if (isMore && !isLoading) {
					if  (totalItemCount > 5 && (firstVisibleItem + visibleItemCount >= totalItemCount) ){
						getPinglun();
					}
				}
			}
		});
		// Added before setAdapter, which older Android versions require for ListView header views.
		mLv.addHeaderView(headerView);
		// The adapter gets the handler so that like taps on comment rows come back as what == 3
		// messages.
		mPlAdaper = new AdapterComment(context, handler, mPlList);
		mLv.setAdapter(mPlAdaper);
		
		// Both callbacks of getNewsDetails hide this dialog before they call updateDisplay.
		DialogUtil.showProgressDialog(mDialog);
		getNewsDetails();
	}
	
	/**
	 * Called once per details request, on success and on error. A null mNewsInfo (request error,
	 * non-OK reply or parse failure) shows a not-found dialog that finishes the activity.
	 */
	private void updateDisplay(){
		if (mNewsInfo == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有找到资讯！", null, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			return;
		}
		
		String user_id = ShareUtil.getUserNumber(context);
		String auther_id = mNewsInfo.getMember_id();
		// Decides mIsSelf, which later hides the follow buttons in both the header and the top
		// bar.
		mIsSelf = user_id.equals(auther_id);
		
		String title = StringUtil.convertNull(mNewsInfo.getNews_title());
		String content = StringUtil.convertNull(mNewsInfo.getNewsContent());
		String add_time = Util.convertTimeLong2String(mNewsInfo.getAdd_time());
		String convert_time = Util.convertDate(add_time, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
		String auther_name = StringUtil.convertNull(mNewsInfo.getMember_name());
		String hits = mNewsInfo.getNews_hits();
		String hits_count = Util.convertSubscriptionCount(hits, false);
		// The numeric support count only picks the highlight colour; the text shown comes from
		// convertSubscriptionCount on the same raw value.
		int jiayi_sub = Util.convertString2Count(mNewsInfo.getSupport_num());
		commentCount = Util.convertString2Count(mNewsInfo.getComment_num());
		String mSupportCount = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
		String mCommentCount = Util.convertSubscriptionCount(mNewsInfo.getComment_num(), false);
		
		// Empty title or content is hidden with GONE instead of leaving a blank gap; convertNull
		// has already turned null into "".
		if (!"".equals(content)) {
			mNewsContentTv.setText(content);
		}else{
			mNewsContentTv.setVisibility(View.GONE);
		}
		
		if (!"".equals(title)) {
			mNewsTitleTv.setText(title);
		}else{
			mNewsTitleTv.setVisibility(View.GONE);
		}
		
		if (mNewsInfo.isSupported()) {
			mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
		}
		
		mNewsHitCountTv.setText(hits_count + "阅读");
		if (jiayi_sub > 0) {
			mNewsSupportCountTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
		}
		if (commentCount > 0) {
			mNewsCommentCountTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
		}
		
		mNewsCommentCountTv.setText(mCommentCount);
		mNewsSupportCountTv.setText(mSupportCount);
		
		isFav = mNewsInfo.isFaved();
		boolean isFocus = mNewsInfo.isFocused();
		String imgUrl = mNewsInfo.getMember_photo();
		
		// INVISIBLE keeps the button's space in the layout; setTopLayVisible also leaves the top
		// button alone when mIsSelf is true.
		if (mIsSelf) {
			mFocusFocusTv.setVisibility(View.INVISIBLE);
			mFocusFocusTvTop.setVisibility(View.INVISIBLE);
		}
		
		mIsAuther = mNewsInfo.isAuther();
		String authName  = mNewsInfo.getAuth_name();
		// Authenticated authors with a non-empty auth name get it appended to the time label, as
		// the time text, then "·", then the name, on both author rows.
		if (mIsAuther && (!"".equals(authName))) {
			convert_time += "·" + authName;
		}
		
		mFocusTimeTv.setText(convert_time);
		mFocusAutherTv.setText(auther_name);
		mFocusTimeTvTop.setText(convert_time);
		mFocusAutherTvTop.setText(auther_name);
		
		// The header badge follows mIsAuther here; the top-bar badge is set in setTopLayVisible,
		// which also needs the bar to be visible.
		mFocusImgIvTips.setVisibility(mIsAuther ? View.VISIBLE : View.GONE);
		
		changeFocusTvStyle(isFocus);
		
		// Glide is given the application context, so these loads follow the application's
		// lifecycle rather than this activity's. Disk and memory caching are both off, so the
		// portrait is fetched again on each load, once for the header and once for the top bar.
		Context _this = context.getApplicationContext();
		Glide
		.with(_this)
		.load(imgUrl)
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.skipMemoryCache(true)
        .centerCrop()
		.error(R.drawable.default_user_portrait)
		.placeholder(R.drawable.default_user_portrait)
		.transform(new GlideCircleTransform(context))
		.into(mFocusImgIv);
		
		Glide
		.with(_this)
		.load(imgUrl)
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.skipMemoryCache(true)
        .centerCrop()
		.error(R.drawable.default_user_portrait)
		.placeholder(R.drawable.default_user_portrait)
		.transform(new GlideCircleTransform(context))
		.into(mFocusImgIvTop);
		
		if (isFav) {
			mCollectedIv.setImageResource(R.drawable.news_fav_o);
		}
		
		// A single cover is loaded by GetSingleImage at its own aspect ratio; two or more covers
		// become square thumbnails in the FlowLayout.
		final List<String> imageList = mNewsInfo.getNews_cover();
		if (imageList != null && imageList.size() > 0) {
			mImageLay.setVisibility(View.VISIBLE);
			int size = imageList.size();
			
			if (1 == size) {
				new GetSingleImage().execute(imageList.get(0));
			}else{
				// The thumbnail side is the screen width minus 15dp margins on both sides and the
				// 5dp gaps, divided by the column count. Sizes 2 and 4 use two columns and the
				// rest use three. At 3x density on a 1080px screen, two columns give
				// (1080-90-15)/2=487px and three give (1080-90-30)/3=320px.
				int screenW = ResourceUtil.getScreenWidth(context);
				int w = 0;
				if (2 == size) {
					w = (screenW - Util.dip2px(context, 15f) * 2 - Util.dip2px(context, 5f)) / 2;
				}else if(3 == size){
					w = (screenW - Util.dip2px(context, 15f) * 2 - Util.dip2px(context, 5f) * 2) / 3;
				}else if(4 == size){
					w = (screenW - Util.dip2px(context, 15f) * 2 - Util.dip2px(context, 5f)) / 2;
				}else{
					w = (screenW - Util.dip2px(context, 15f) * 2 - Util.dip2px(context, 5f) * 2) / 3;
				}
				
				for (int posi = 0; posi < size; posi++) {
					String url = imageList.get(posi);
					
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams layP = new LinearLayout.LayoutParams(w, w);
					img.setLayoutParams(layP);
					// A final copy of the index so that each thumbnail opens the image viewer at
					// its own position.
					final int curPosi = posi;
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context, imageList, curPosi);
						}
					});
					// Multi-image URLs pass through convertNewsImageUrl, and
					// DiskCacheStrategy.SOURCE keeps the downloaded source data on disk; the
					// single-image path downloads the raw URL instead.
					Glide.with(context).load(StringUtil.convertNewsImageUrl(url))
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.dontAnimate()
					.error(R.drawable.news_image_loading_bg)
					.placeholder(R.drawable.news_image_loading_bg)
					.into(img);
					
					mImageLay.addView(img);
				}
			}
		}
		
		// The first comment page is requested only after the header is filled, so paging starts
		// from mCurPage as set here.
		getPinglun();
	}
	
	/**
	 * Estimates how far the list has scrolled as the rows above times the first row's height, plus
	 * the part of the first row above the top. The only caller uses it while the header is row 0,
	 * so it returns -top; a header top of -200 gives 200. With no children it returns 0.
	 */
	private int getScrollY() { 
		View c = mLv.getChildAt(0);
		if (c == null) { 
			return 0; 
		} 

		int firstVisiblePosition = mLv.getFirstVisiblePosition(); 
		int top = c.getTop(); 

		return -top + firstVisiblePosition * c.getHeight(); 
	}
	
	/**
	 * Keeps the header and top-bar follow buttons in step: the label, text colour and background
	 * all depend on isFocus.
	 */
	private void changeFocusTvStyle(boolean isFocus){
		mFocusFocusTv.setText(isFocus ? "已关注" : "关注");
		mFocusFocusTv.setTextColor(getResources().getColor(isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
		mFocusFocusTv.setBackgroundDrawable(getResources().getDrawable(isFocus ? R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_maincolor_bg));
		
		mFocusFocusTvTop.setText(!isFocus ? "关注" : "已关注");
		mFocusFocusTvTop.setTextColor(getResources().getColor(isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
		mFocusFocusTvTop.setBackgroundDrawable(getResources().getDrawable(isFocus ? R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_maincolor_bg));
	}
	
	/**
	 * When opened from the subscription page, finishing returns to it instead of stacking another
	 * copy. Otherwise it opens ActivitySubscription for the author's member id, using "" if the id
	 * is null.
	 */
	private void intentToSubsIndex() {
		if(isFromSubs){
			finish();
		}else{
			if (mNewsInfo != null) {
				String auther_id = StringUtil.convertNull(mNewsInfo.getMember_id());
				Intent intent = new Intent();
				intent.setClass(context, ActivitySubscription.class);
				intent.putExtra("subscriptionId", auther_id);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * isShow refers to the bottom action bar: true shows it, hides the editor and hides the
	 * keyboard; false opens the editor with the keyboard. The two layouts are always set to
	 * opposite visibility.
	 */
	private void showAndHiddenEditLay(boolean isShow){
		if (isShow) {
			DialogUtil.hideKeyBoard(mPlContentEv);
		}else{
			DialogUtil.showKeyBoard(mPlContentEv);
		}
		
		mBotLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mEditLay.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	
	/**
	 * One listener class serves every clickable view and dispatches on the view id. Clicks are
	 * ignored until the details have loaded, and they only toast while isStatus is false.
	 */
	private class ViewCliclListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (mNewsInfo == null) {
				return;
			}
			if (!isStatus) {
				DialogUtil.showToastShort(context, "请等待审核通过！");
				return;
			}
			int id = v.getId();
			if (id == R.id.news_details_custom_fav_img) {
				// A logged-out viewer goes to login with request code 1001; onActivityResult then
				// repeats the favorite toggle on RESULT_OK.
				if ("".equals(ShareUtil.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1001);
				}else{
					if (isFav) {
						favArcitleCancle();
					}else{
						favArcitle();
					}
				}
			}else if (id == R.id.newspl_bot_edit_sub) {
				// Posts the comment without checking login first; an expired-login reply is
				// handled in subComment's callback.
				subComment();
			}else if (id == R.id.acti_news_details_custom_bot_edit_pl_lay) {
				// Tapping the bottom bar opens the editor; tapping the empty area outside it
				// (newspl_edit_null_view) closes it.
				showAndHiddenEditLay(false);
			}else if (id == R.id.newspl_edit_null_view) {
				showAndHiddenEditLay(true);
			}else if (id == R.id.news_details_custom_focus_focus || id ==R.id.news_details_custom_top_focus) {
				subscriptionFocusOrCancel();
			}else if (id == R.id.news_details_custom_focus_auther || id == R.id.news_details_custom_top_auther
					|| id == R.id.news_details_custom_focus_auther_iv || id == R.id.news_details_custom_top_auther_iv) {
				intentToSubsIndex();
			}else if(id == R.id.news_details_custom_support_img){
				subNewsSupport();
			}else if(id == R.id.news_details_custom_share_iv || R.id.news_details_custom_share_img == id){
				showShared();
			}
		}
	}
	
	
	/**
	 * Opens the share board; a platform tap goes to shareBoardlistener, which builds and sends the
	 * shared content.
	 */
	private void showShared() {
		new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST).setCallback(umShareListener).setShareboardclickCallback(shareBoardlistener).open(IntentUtil.getShareConfig());
	}
	
	/**
	 * Built on the first platform tap and reused for every later share in this activity.
	 */
	private UMImage image;
	private UMWeb umWeb;
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			String thumb = null;
			// The thumbnail is the article's share thumb URL when there is one; otherwise it is a
			// launcher icon chosen by the running application id.
			if (image == null) {
				thumb = mNewsInfo.getShare_thumb();
				if (thumb == null || "".equals(thumb)) {
					if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
						image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
					}else{
						image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
					}
				}else{
					image = new UMImage(getApplicationContext(), thumb);//网络资源图片分享
				}
			}
			
			String title = mNewsInfo.getNews_title();
			String url = mNewsInfo.getShare_url();
			String description = mNewsInfo.getShare_desc();
			
			if (umWeb == null) {
				umWeb = new UMWeb(url);
				// An empty title is not set on the web media; the description and thumbnail are
				// always set.
				if (!"".equals(title)) {
					umWeb.setTitle(title);
				}
				umWeb.setDescription(description);
				umWeb.setThumb(image);
			}
			
			new ShareAction(context).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
		}
	};
	
	/**
	 * All callbacks are empty, so share success, failure and cancel give the user no feedback.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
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
	 * Toggles the compact author row in the top bar. The follow button is touched only when the
	 * viewer is not the author, and the badge appears only for authenticated authors while the bar
	 * is shown.
	 */
	private void setTopLayVisible(boolean isVisible){
		if (!mIsSelf) {
			mFocusFocusTvTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
		mFocusAutherTvTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		mFocusImgIvTopTips.setVisibility(mIsAuther && isVisible ? View.VISIBLE : View.GONE);
		mFocusImgIvTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Stops repeated taps from adding the same tag again, so onDestroy cancels each tag once.
	 */
	private void addTagToList(String tag){
		if(!tagList.contains(tag)){
			tagList.add(tag);
		}
	}
	
	/**
	 * Uses mNewsInfo.isFocused as the current state, which the follow callbacks update on success.
	 * Logged-out viewers go to login with code 1005 and the call is repeated afterwards; an empty
	 * author id sends nothing.
	 */
	private void subscriptionFocusOrCancel(){
		if (mNewsInfo != null) {
			String authKey = ShareUtil.getUserAuthKey(context);
			if ("".equals(authKey)) {
				IntentUtil.intentToLoginForResult(context, 1005);
			}else{
				boolean isFoc = mNewsInfo.isFocused();
				String auther_id = StringUtil.convertNull(mNewsInfo.getMember_id());
				if (!"".equals(auther_id)) {
					if (isFoc) {
						subscriptionFocusCancel(auther_id);
					}else{
						subscriptionFocus(auther_id);
					}
				}
			}
		}else{
			DialogUtil.showToastShort(context, "文章内容有误，请返回重试！");
		}
	}
	
	private void subscriptionFocus(String authId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("focus_memberid", authId);
		// The signature is computed over the request parameters before "method" and "sign" are
		// added, so it covers only focus_memberid; every request in this class follows the same
		// order.
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.focus");
		params.put("sign", keyValueString);
		
		String DIALOG_TAG = "focusSubscription";
		addTagToList(DIALOG_TAG);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					DialogUtil.showToastShort(context, "关注成功！");
					mNewsInfo.setFocus_status(true);
					changeFocusTvStyle(true);
				}else{
					// On an expired-login reply the stored auth key is cleared to "", so the next
					// gated action sends the viewer to login.
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "关注失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "关注失败！");
			}
		});
	}
	
	private void subscriptionFocusCancel(String authId){
		Map<String, String> params = new HashMap<String, String>();
		params.put("focus_memberid", authId);
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFocus");
		params.put("sign", keyValueString);
		
		String DIALOG_TAG = "cancelFocusSubscription";
		addTagToList(DIALOG_TAG);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					DialogUtil.showToastShort(context, "取消成功！");
					mNewsInfo.setFocus_status(false);
					changeFocusTvStyle(false);
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "取消失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "取消失败！");
			}
		});
	}
	
	/**
	 * A parse failure leaves mNewsInfo null, so updateDisplay shows the not-found dialog. The
	 * error path first returns if the activity has already been destroyed.
	 */
	private void getNewsDetails(){
		final String DIALOG_TAG = "getnewsdetails";
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.findMicorNewsById");
		params.put("sign", keyValueString);
		addTagToList(DIALOG_TAG);
		
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(json)) {
					try {
						Gson gson = IntentUtil.getParseGson();
						NewsCustomDetailsBean result = gson.fromJson(json, NewsCustomDetailsBean.class);
						mNewsInfo = result.result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				updateDisplay();
			}
			@Override
			public void onRequestError(String error) {
				if (ExitAppUtil.getInstance().isActivityDestoryed(context)) return;
				DialogUtil.hideProgress(mDialog);
				updateDisplay();
			}
		});
	}
	
	/**
	 * isLoading is set before sending and cleared in both callbacks; on success it is cleared
	 * after the try, so a parse exception clears it too. Page 1 replaces the list, a non-empty
	 * page advances mCurPage, and an empty page sets isMore to false. For example, page 2
	 * returning 10 items appends them and moves to page 3, while 0 items stops paging. A null
	 * result changes nothing, so scrolling can request the same page again.
	 */
	private void getPinglun(){
		final String DIALOG_TAG = "getpllist";
		isLoading = true;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "3");
		params.put("p", "" + mCurPage);
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.getComments");
		params.put("sign", keyValueString);
		
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					try {
						Gson gson = IntentUtil.getParseGson();
						CommentBean result = gson.fromJson(json, CommentBean.class);
						List<CommentInfo> newList = result.result;
						if (newList != null) {
							if (1 == mCurPage) {
								mPlList.clear();
							}
							mPlList.addAll(newList);
							mPlAdaper.notifyDataSetChanged();
							if (newList.size() > 0) {
								mCurPage ++;
							}else{
								isMore = false;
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
	
	/**
	 * A trimmed empty text is rejected before any request. On success the editor closes and paging
	 * resets to page 1, so the reload replaces the list. isCommentOk marks the result for the
	 * caller, and the counter is updated locally.
	 */
	private void subComment(){
		String content = mPlContentEv.getText().toString().trim();
		if ("".equals(content)) {
			DialogUtil.showToastShort(context, "请输入有效评论内容！");
			return;
		}
		
		final String DIALOG_TAG = "submitpl";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "3");
		params.put("content", content);
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.comment");
		params.put("sign", keyValueString);
		
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(json)) {
					showAndHiddenEditLay(true);
					isMore = true;
					mCurPage = 1;
					DialogUtil.showToastShort(context, "评论成功！");
					isCommentOk = true;
					getPinglun();
					commentCount++;
					// Going from 0 to 1 also switches the counter to the highlight colour, which
					// updateDisplay applied only when the count was above 0; for example, 9
					// becomes 10 and is formatted by convertSubscriptionCount("10").
					if (commentCount == 1) {
						mNewsCommentCountTv.setText("1");
						mNewsCommentCountTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
					}else{
						String mCommentCount = Util.convertSubscriptionCount("" + commentCount, false);
						mNewsCommentCountTv.setText(mCommentCount);
					}
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "评论失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, "网络连接异常，请重试！");
			}
		});
	}
	
	/**
	 * An item already liked is refused locally without a request. On success the same CommentInfo
	 * is updated in place (count and status), and the adapter is refreshed.
	 */
	private void subSupport(final int sPosi){
		if (mPlList.get(sPosi).isSupported()) {
			DialogUtil.showToastShort(context, "您已经点过赞了！");
			return;
		}
		
		String supportId = mPlList.get(sPosi).getComment_id();
		
		final String DIALOG_TAG = "subsupport";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("support_id", supportId);
		params.put("type", "3");
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.Support");
		params.put("sign", keyValueString);
		
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(json)) {
					mPlList.get(sPosi).setSupportCountAdd();
					mPlList.get(sPosi).setSupport_status();
					mPlAdaper.notifyDataSetChanged();
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
			}
		});
	}
	
	/**
	 * Reached only through ViewCliclListener, which runs after mNewsInfo has loaded, so mNewsInfo
	 * is not null here. On success the count text is taken again from the updated model, and both
	 * the counter and the like icon switch to their highlighted state.
	 */
	private void subNewsSupport(){
		if (mNewsInfo.isSupported()) {
			DialogUtil.showToastShort(context, "您已经点过赞了！");
			return;
		}
		
		String supportId = mNewsInfo.getNews_id();
		
		String DIALOG_TAG = "subsupportNews";
		addTagToList(DIALOG_TAG);
		Map<String, String> params = new HashMap<String, String>();
		params.put("support_id", supportId);
		params.put("type", "4");
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.Support");
		params.put("sign", keyValueString);
		
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				if (NetUtil.isReturnOk(json)) {
					mNewsInfo.setSupportCountAdd();
					mNewsInfo.setSupport_status(true);
					String mSupportCount = Util.convertSubscriptionCount(mNewsInfo.getSupport_num(), false);
					mNewsSupportCountTv.setText(mSupportCount);
					mNewsSupportCountTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
					mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "点赞失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "网络连接异常，请重试！");
			}
		});
	}
	
	/**
	 * On success isFav and the icon flip to favorited, so the next tap calls favArcitleCancle.
	 */
	private void favArcitle(){
		final String DIALOG_TAG = "favarticle";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "3");
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.fav");
		params.put("sign", keyValueString);
		
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(json)) {
					isFav = true;
					mCollectedIv.setImageResource(R.drawable.news_fav_o);
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "收藏失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, "收藏失败！");
			}
		});
	}
	
	/**
	 * The counterpart of favArcitle: on success isFav and the icon flip back to not favorited.
	 */
	private void favArcitleCancle(){
		final String DIALOG_TAG = "cancelFavarticle";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "3");
		String keyValueString = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFav");
		params.put("sign", keyValueString);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, DIALOG_TAG, new RequestInterface() {
			@Override
			public void onRequestSuccess(String json) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(json)) {
					isFav = false;
					mCollectedIv.setImageResource(R.drawable.news_fav);
				}else{
					if (NetUtil.isReturnAutherOverTime(json)) {
						DialogUtil.showToastShort(context, "登录失效，请重新登录！");
						ShareUtil.saveUserAuthkey(context, "");
					}else{
						DialogUtil.showToastShort(context, "取消收藏失败！");
					}
				}
			}
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, "取消收藏失败！");
			}
		});
	}
	
	/**
	 * Downloads the single cover off the main thread. It scales the image to the content width
	 * (screen minus 15dp on each side) with w/2 passed as the second bound, then passes it through
	 * FileUtil.compressImage.
	 */
	private class GetSingleImage extends AsyncTask<String, Void, Bitmap>{
		private String path;
		
		@Override
		protected Bitmap doInBackground(String... param) {
			path = param[0];
			
			int w = ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 15f) * 2;
			Bitmap mBit = NetUtil.getHttpBitmap(path);//网络获取图片
			mBit = FileUtil.scaleBitmapByWidthSkipMin(mBit, w, w/2);
			return FileUtil.compressImage(mBit , 1024);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap adds nothing, and a finishing activity gets no new view. The ImageView
			// is sized to the bitmap's own pixels, and a tap opens the viewer at index 0.
			if (result != null) {
				if (!context.isFinishing()) {
					ImageView img = new ImageView(context);
					LinearLayout.LayoutParams layP = new LinearLayout.LayoutParams(result.getWidth(), result.getHeight());
					img.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
					img.setLayoutParams(layP);
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context, mNewsInfo.getNews_cover(), 0);
						}
					});
					img.setImageBitmap(result);
					mImageLay.addView(img);
				}
			}
		}
	}
	
	/**
	 * Passed to UMShareAPI first so that the share SDK gets its platform callbacks. Codes 1001
	 * (favorite) and 1005 (follow) repeat the gated action on RESULT_OK, 1000 opens the editor on
	 * RESULT_OK, and 1003 reloads the comments at the current mCurPage whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			showAndHiddenEditLay(false);
		}else if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (isFav) {
				favArcitleCancle();
			}else{
				favArcitle();
			}
		}else if (requestCode == 1003) {
			getPinglun();
		}else if (requestCode == 1005 && RESULT_OK == resultCode) {
			subscriptionFocusOrCancel();
		}
	}
	
	/**
	 * Same rule as the back icon: a comment posted in this session returns RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		if (isCommentOk) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	
	/**
	 * Cancels every request tag recorded in tagList and releases the share API when the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
    	for(String tag : tagList){
    		RequestManager.cancelRequestTag(this, tag);
    	}
		UMShareAPI.get(this).release();
	}
}
