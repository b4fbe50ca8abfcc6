/*
 * Shows a user-posted short news item with its author row, cover images and a paged comment list,
 * and lets the reader like, favorite, follow the author, comment and share. onCreate wires the
 * views and starts getNewsDetails, whose reply fills mNewsInfo and runs updateDisplay, which then
 * requests the first comment page; later pages load from the list's scroll listener. Every server
 * call builds a parameter map, signs it with RequestHelper before adding method and sign, and
 * posts it through RequestManager. Clicks go through ViewCliclListener, which ignores taps until
 * mNewsInfo is loaded, and login-gated actions resume in onActivityResult.
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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

public class ActivityNewsDetailsCustom extends BaseActivity {

	/**
	 * Same object as this, assigned first in initBaseView and used as the context for dialogs,
	 * requests, Glide and intents.
	 */
	private Activity context;
	private ListView mLv;
	private String mNewsId;
	/**
	 * mBotLay is the bottom action bar that showAndHiddenEditLay swaps with mEditLay; mFocusLay is
	 * the author block inside the list header, and its measured height is the scroll threshold for
	 * the top bar.
	 */
	private RelativeLayout mBotLay, mFocusLay;
	/**
	 * Parsed from the loaded news and bumped locally after each successful comment, so the header
	 * counter updates without reloading the article.
	 */
	private int commentCount = 0;
	/**
	 * Checked on every click in ViewCliclListener; while false, each action only shows a
	 * wait-for-approval toast.
	 */
	private boolean isStatus = true;
	private Dialog mDialog;
	// 底部
	private ImageView mSupportIv, mCollectedIv;
	private RelativeLayout mEditLay;
	private EditText mPlContentEv;
	private TextView mPlSubTv;
	private View mNullView;
	// 顶部
	private int mTopLayHeight = 0;
	/**
	 * Remembers whether the top author row is shown, so onScroll calls setTopLayVisible only when
	 * the state flips rather than on every scroll event.
	 */
	private boolean mIsTitleShow = false;
	/**
	 * Share payload and thumbnail, built on the first share-board click and reused for every later
	 * share.
	 */
	private UMWeb umWeb;
	private UMImage image;
	// 评论
	private AdapterComment mPlAdaper;
	/**
	 * Backing list given to AdapterComment; page 1 clears it and later pages append, and the
	 * handler range-checks comment positions against it.
	 */
	private List<CommentInfo> mPlList = new ArrayList<CommentInfo>();
	/**
	 * isMore turns false once a page comes back empty, and isLoading blocks overlapping page
	 * requests.
	 */
	private boolean isMore = true;
	/**
	 * isFav mirrors the article's favorite state and decides whether a tap favorites or
	 * unfavorites.
	 */
	private boolean isLoading, isFav;
	/**
	 * Next comment page to request, starting at 1 and reset to 1 after a comment is posted.
	 */
	private int mCurPage = 1;
	/**
	 * Request tags to cancel in onDestroy; addTagToList keeps each tag once.
	 */
	private List<String> tagList = new ArrayList<String>();
	// 显示内容
	private TextView mNewsTitleTv, mNewsContentTv, mNewsHitCountTv,
			mNewsCommentCountTv, mNewsSupportCountTv;
	private FlowLayout mImageLay;
	private ImageView mFocusImgIv, mFocusImgIvTips;
	private ImageView mFocusImgIvTop, mFocusImgIvTopTips;
	private TextView mFocusTimeTv, mFocusAutherTv, mFocusFocusTv;
	private TextView mFocusTimeTvTop, mFocusAutherTvTop, mFocusFocusTvTop;
	// 数据
	private boolean mIsSelf = false;
	/**
	 * Whether the poster is flagged as an author; controls the badge on both avatars and the
	 * auth_name suffix on the time line.
	 */
	private boolean mIsAuther = false;
	private NewsListCustomInfo mNewsInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 3 carries a comment position in obj; this handler is handed to AdapterComment,
			// which is how such messages arrive. Without a stored auth key the user is sent to
			// login instead, and positions outside mPlList are dropped so subSupport never indexes
			// past the list.
			if (msg.what == 3) {
				if ("".equals(ShareUtil.getUserAuthKey(context))) {
					IntentUtil.intentToLogin(context);
				} else {
					// obj must be an Integer; any other type fails this cast.
					int sPosi = (Integer) msg.obj;
					if (sPosi > -1 && mPlList.size() > sPosi) {
						subSupport(sPosi);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_newsdetails_custom);
		initBaseView();
	}

	private void initBaseView() {
		// Must be set before anything else, because the dialog, listeners and requests below all
		// use it.
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mNewsId = bundle.getString("artid");
		}
		// A missing bundle or a missing artid both leave mNewsId null; the activity then shows an
		// error dialog whose button finishes it, and no views are wired and no request is sent.
		if (mNewsId == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！",
					null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityNewsDetailsCustom.this.finish();
						}
					});
			return;
		}

		ImageView mBackIv = (ImageView) findViewById(R.id.news_details_custom_back_iv);
		ImageView mShareIv = (ImageView) findViewById(R.id.news_details_custom_share_iv);
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Back finishes directly, while share goes through ViewCliclListener and so does nothing
		// until the news has loaded.
		mShareIv.setOnClickListener(new ViewCliclListener());
		// 顶部
		mFocusImgIvTop = (ImageView) findViewById(R.id.news_details_custom_top_auther_iv);
		mFocusImgIvTopTips = (ImageView) findViewById(R.id.news_details_custom_top_auther_tip_iv);
		mFocusTimeTvTop = (TextView) findViewById(R.id.news_details_custom_top_time);
		mFocusAutherTvTop = (TextView) findViewById(R.id.news_details_custom_top_auther);
		mFocusFocusTvTop = (TextView) findViewById(R.id.news_details_custom_top_focus);
		mFocusImgIvTop.setOnClickListener(new ViewCliclListener());
		mFocusAutherTvTop.setOnClickListener(new ViewCliclListener());
		mFocusFocusTvTop.setOnClickListener(new ViewCliclListener());

		// The article body lives in a list header so it scrolls together with the comments below
		// it.
		View headView = LayoutInflater.from(context).inflate(
				R.layout.news_details_custom_header, null);
		mFocusLay = (RelativeLayout) headView
				.findViewById(R.id.acti_news_details_custom_focus_lay);
		mFocusImgIv = (ImageView) headView
				.findViewById(R.id.news_details_custom_focus_auther_iv);
		mFocusImgIvTips = (ImageView) headView
				.findViewById(R.id.news_details_custom_focus_auther_tip_iv);
		mFocusTimeTv = (TextView) headView
				.findViewById(R.id.news_details_custom_focus_time);
		mFocusAutherTv = (TextView) headView
				.findViewById(R.id.news_details_custom_focus_auther);
		mFocusFocusTv = (TextView) headView
				.findViewById(R.id.news_details_custom_focus_focus);
		mFocusImgIv.setOnClickListener(new ViewCliclListener());
		mFocusAutherTv.setOnClickListener(new ViewCliclListener());
		mFocusFocusTv.setOnClickListener(new ViewCliclListener());

		mNewsTitleTv = (TextView) headView
				.findViewById(R.id.acti_news_details_custom_title_tv);
		mNewsContentTv = (TextView) headView
				.findViewById(R.id.acti_news_details_custom_content_tv);
		mImageLay = (FlowLayout) headView
				.findViewById(R.id.acti_news_details_custom_image_lay);
		mNewsHitCountTv = (TextView) headView
				.findViewById(R.id.acti_news_details_custom_hit_tv);
		mNewsCommentCountTv = (TextView) headView
				.findViewById(R.id.news_details_custom_comment);
		mNewsSupportCountTv = (TextView) headView
				.findViewById(R.id.news_details_custom_comment_support);
		// 底部
		mBotLay = (RelativeLayout) findViewById(R.id.acti_news_details_custom_bot_lay);
		LinearLayout mEditPlLay = (LinearLayout) findViewById(R.id.acti_news_details_custom_bot_edit_pl_lay);
		mSupportIv = (ImageView) findViewById(R.id.news_details_custom_support_img);
		ImageView mShareImgIv = (ImageView) findViewById(R.id.news_details_custom_share_img);
		mCollectedIv = (ImageView) findViewById(R.id.news_details_custom_fav_img);
		mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
		mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
		mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
		mNullView = findViewById(R.id.newspl_edit_null_view);
		// 监听
		mEditPlLay.setOnClickListener(new ViewCliclListener());
		mShareImgIv.setOnClickListener(new ViewCliclListener());
		mSupportIv.setOnClickListener(new ViewCliclListener());
		mCollectedIv.setOnClickListener(new ViewCliclListener());
		mPlSubTv.setOnClickListener(new ViewCliclListener());
		// Tapping mNullView, the area outside the editor, closes the editor and brings the bottom
		// bar back.
		mNullView.setOnClickListener(new ViewCliclListener());

		mLv = (ListView) findViewById(R.id.acti_news_details_custom_lv);
		mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Offset is computed only while the header is the first visible row, since
				// getScrollY then measures how far the header has moved. Once a comment row
				// becomes first, the top row is hidden again.
				if (firstVisibleItem == 0) {
					int mScrollY = getScrollY();
					DialogUtil.showLogE("testScrollY", "onScroll--y="
							+ mScrollY);
					if (mTopLayHeight == 0) {
						mTopLayHeight = mFocusLay.getMeasuredHeight();
					}
					// Example: with mFocusLay measured at 150 px, moving the header up 160 px
					// gives 160 > 150 and shows the top row; scrolling back to 100 hides it.
					if (mScrollY > mTopLayHeight) {
						if (!mIsTitleShow) {
							mIsTitleShow = true;
							setTopLayVisible(true);
						}
					} else {
						if (mIsTitleShow) {
							mIsTitleShow = false;
							setTopLayVisible(false);
						}
					}
				} else {
					if (mIsTitleShow) {
						mIsTitleShow = false;
						setTopLayVisible(false);
					}
				}
				// Loads the next page when the last row is visible. totalItemCount counts the
				// header, so with 1 header and 10 comments (11 rows) and rows 4 to 10 showing, 4 +
				// 7 = 11 ≥ 11 fires a load; with 5 rows or fewer it never fires, and page 1 comes
				// from updateDisplay instead.
				if (isMore && !isLoading && totalItemCount > 5
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					getPinglun();
				}
			}
		});
		// Added before setAdapter, as older platform versions of ListView reject addHeaderView
		// once an adapter is set.
		mLv.addHeaderView(headView);
		// The adapter gets the handler so row events come back as messages, and it gets mPlList,
		// which getPinglun and subSupport change before calling notifyDataSetChanged.
		mPlAdaper = new AdapterComment(context, handler, mPlList);
		mLv.setAdapter(mPlAdaper);
		// 请求数据
		DialogUtil.showProgressDialog(mDialog);
		getNewsDetails();
	}

	private void updateDisplay() {
		// Null here means the request failed, the reply was not OK or parsing threw; the user gets
		// a not-found dialog that finishes the activity.
		if (mNewsInfo == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有找到资讯！", null,
					"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityNewsDetailsCustom.this.finish();
						}
					});
			return;
		}
		// equals is called on the stored user number, so a null value there would throw.
		mIsSelf = ShareUtil.getUserNumber(context).equals(
				mNewsInfo.getMember_id());
		String mNewsTitle = StringUtil.convertNull(mNewsInfo.getNews_title());
		String mNewsContent = StringUtil.convertNull(mNewsInfo
				.getNewsContent());
		String mNewsTime = Util.convertDate(
				Util.convertTimeLong2String(mNewsInfo.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
		String mAutherName = StringUtil
				.convertNull(mNewsInfo.getMember_name());
		String mNewsHitCountStr = Util.convertSubscriptionCount(
				mNewsInfo.getNews_hits(), false);
		// The int form only decides the highlight color; the shown text comes from
		// convertSubscriptionCount below.
		int mNewsSupportCountInt = Util.convertString2Count(mNewsInfo
				.getSupport_num());
		commentCount = Util.convertString2Count(mNewsInfo.getComment_num());
		String mNSCS = Util.convertSubscriptionCount(
				mNewsInfo.getSupport_num(), false);
		String mNCCS = Util.convertSubscriptionCount(
				mNewsInfo.getComment_num(), false);
		// An empty title or content hides its view instead of leaving a blank line.
		if (!"".equals(mNewsContent)) {
			mNewsContentTv.setText(mNewsContent);
		} else {
			mNewsContentTv.setVisibility(View.GONE);
		}
		if (!"".equals(mNewsTitle)) {
			mNewsTitleTv.setText(mNewsTitle);
		} else {
			mNewsTitleTv.setVisibility(View.GONE);
		}
		// Only the liked state is set here; otherwise the icon keeps the layout's drawable.
		if (mNewsInfo.isSupported()) {
			mSupportIv.setImageDrawable(getResources().getDrawable(
					R.drawable.bg_zan_clicked));
		}
		mNewsHitCountTv.setText(mNewsHitCountStr + "阅读");
		if (mNewsSupportCountInt > 0) {
			mNewsSupportCountTv.setTextColor(getResources().getColor(
					R.color.color_lakerblue));
		}
		if (commentCount > 0) {
			mNewsCommentCountTv.setTextColor(getResources().getColor(
					R.color.color_lakerblue));
		}
		mNewsCommentCountTv.setText(mNCCS);
		mNewsSupportCountTv.setText(mNSCS);
		// 作者信息
		isFav = mNewsInfo.isFaved();
		boolean isFocus = mNewsInfo.isFocused();
		String mAutherPhoto = mNewsInfo.getMember_photo();
		// Made invisible rather than gone, and setTopLayVisible skips the top button when mIsSelf,
		// so the poster never sees a follow button on their own article.
		if (mIsSelf) { // 自己
			mFocusFocusTv.setVisibility(View.INVISIBLE);
			mFocusFocusTvTop.setVisibility(View.INVISIBLE);
		}
		mIsAuther = mNewsInfo.isAuther();
		String auth_name = mNewsInfo.getAuth_name();
		// Authors with a non-empty auth_name get it appended after a middle dot on the time line
		// shown in both rows.
		if (mIsAuther && !"".equals(auth_name)) { // 作者
			mNewsTime = mNewsTime + "·" + auth_name;
		}
		mFocusTimeTv.setText(mNewsTime);
		mFocusAutherTv.setText(mAutherName);
		mFocusTimeTvTop.setText(mNewsTime);
		mFocusAutherTvTop.setText(mAutherName);
		mFocusImgIvTips.setVisibility(mIsAuther ? View.VISIBLE : View.GONE);
		changeFocusTvStyle(isFocus);
		// Avatar is loaded twice, for the header and the top row, with disk and memory caching
		// off, so each load fetches the photo again; loading and errors both show the default
		// portrait.
		Glide.with(context.getApplicationContext()).load(mAutherPhoto)
				.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
				.centerCrop().error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new GlideCircleTransform(context)).into(mFocusImgIv);
		Glide.with(context.getApplicationContext()).load(mAutherPhoto)
				.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
				.centerCrop().error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new GlideCircleTransform(context))
				.into(mFocusImgIvTop);
		if (isFav) {
			mCollectedIv.setImageResource(R.drawable.news_fav_o);
		}
		// 资讯封面
		final List<String> imageList = mNewsInfo.getNews_cover();
		if (imageList != null && imageList.size() > 0) {
			mImageLay.setVisibility(View.VISIBLE);
			int size = imageList.size();
			// One cover goes through GetSingleImage, which downloads and scales it to the content
			// width; two or more are laid out as fixed square tiles.
			if (size == 1) {
				new GetSingleImage().execute(imageList.get(0));
			} else {
				// Tile side is the screen width minus 15 dp margins on both sides and 5 dp gaps,
				// split into 2 columns for 2 or 4 images and 3 columns otherwise. If dip2px gives
				// 45 for 15 and 15 for 5 on a 1080 px screen: two images give (1080 - 90 - 15) / 2
				// = 487, three give (1080 - 90 - 30) / 3 = 320.
				int imageWidth = 0;
				int imgWidth = ResourceUtil.getScreenWidth(context);
				if (2 == size) {
					imageWidth = (imgWidth - Util.dip2px(context, 15) * 2 - Util
							.dip2px(context, 5)) / 2;
				} else if (3 == size) {
					imageWidth = (imgWidth - Util.dip2px(context, 15) * 2 - Util
							.dip2px(context, 5) * 2) / 3;
				} else if (4 == size) {
					imageWidth = (imgWidth - Util.dip2px(context, 15) * 2 - Util
							.dip2px(context, 5)) / 2;
				} else {
					imageWidth = (imgWidth - Util.dip2px(context, 15) * 2 - Util
							.dip2px(context, 5) * 2) / 3;
				}
				for (int i = 0; i < imageList.size(); i++) {
					// A final copy of i, so each tile's click opens the image viewer at its own
					// index.
					final int curPosi = i;
					String imageUrl = imageList.get(i);
					ImageView image = new ImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth,
							imageWidth);
					image.setLayoutParams(params);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context,
									imageList, curPosi);
						}
					});
					// Tiles cache the source image on disk and skip the fade so they appear at
					// once on scroll.
					Glide.with(context)
							.load(StringUtil.convertNewsImageUrl(imageUrl))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.centerCrop().dontAnimate()
							.error(R.drawable.news_image_loading_bg)
							.placeholder(R.drawable.news_image_loading_bg)
							.into(image);
					mImageLay.addView(image);
				}
			}
		}
		// Comments are requested only after the details are shown, so they never load for a
		// missing article.
		getPinglun();
	}

	private int getScrollY() {
		// Returns -top plus the rows above times the first child's height. Called only while the
		// header is first, so it is how far the header has moved up, e.g. top -120 gives 120. No
		// children yields 0.
		View c = mLv.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = mLv.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	private void changeFocusTvStyle(boolean isFocus) {
		// Header and top-row follow buttons get the same text, color and background so both stay
		// in step; callers pass the state confirmed by the server.
		mFocusFocusTv.setText(isFocus ? "已关注" : "关注");
		mFocusFocusTv.setTextColor(getResources().getColor(
				isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
		mFocusFocusTv
				.setBackgroundDrawable(getResources().getDrawable(
						isFocus ? R.drawable.lib_common_round_border_99_trans_1dp
								: R.drawable.lib_common_round_maincolor_bg));
		mFocusFocusTvTop.setText(isFocus ? "已关注" : "关注");
		mFocusFocusTvTop.setTextColor(getResources().getColor(
				isFocus ? R.color.color_lowgrey_textcolor : R.color.color_white));
		mFocusFocusTvTop
				.setBackgroundDrawable(getResources().getDrawable(
						isFocus ? R.drawable.lib_common_round_border_99_trans_1dp
								: R.drawable.lib_common_round_maincolor_bg));
	}

	private void intentToSubsIndex() {
		// Opens ActivitySubscription for the poster, passing the member id through convertNull as
		// subscriptionId; nothing happens before the news loads.
		if (mNewsInfo != null) {
			String memberId = StringUtil.convertNull(mNewsInfo.getMember_id());
			Intent intent = new Intent();
			intent.setClass(context, ActivitySubscription.class);
			intent.putExtra("subscriptionId", memberId);
			startActivity(intent);
		}
	}

	private void showAndHiddenEditLay(boolean isShow) {
		// true shows the bottom bar and hides the editor and keyboard; false opens the editor and
		// keyboard for writing a comment.
		if (isShow) {
			DialogUtil.hideKeyBoard(mPlContentEv);
		} else {
			DialogUtil.showKeyBoard(mPlContentEv);
		}
		mBotLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mEditLay.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	private void showShared() {
		// Opens the share board with the platforms in IntentUtil.DISPLAYLIST; the picked platform
		// comes back through shareBoardlistener, which builds and sends the payload.
		new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
				.setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open(IntentUtil.getShareConfig());
	}

	/**
	 * 顶部布局的显示及隐藏
	 * 
	 * @param isShow
	 */
	private void setTopLayVisible(boolean isShow) {
		// Left untouched for the poster's own article so the INVISIBLE state from updateDisplay
		// holds. The top time text has no toggle here.
		if (!mIsSelf) // 不是自己
			mFocusFocusTvTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mFocusAutherTvTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// The badge shows only when the poster is an author and the top row is visible.
		mFocusImgIvTopTips.setVisibility(mIsAuther && isShow ? View.VISIBLE
				: View.GONE);
		mFocusImgIvTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void addTagToList(String tag) {
		// Deduplication keeps a repeated action from recording the same tag again, so onDestroy
		// cancels each tag once.
		if (!tagList.contains(tag))
			tagList.add(tag);
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA mSharemedia) {
			// Thumbnail is share_thumb when non-empty, else the launcher icon that matches the
			// running application id; it is built once and kept in image.
			if (image == null) {
				String shareThumb = mNewsInfo.getShare_thumb();
				if (shareThumb != null && !"".equals(shareThumb)) {
					image = new UMImage(getApplicationContext(), shareThumb);
				} else {
					if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil
							.getMyApplicationId())) {
						image = new UMImage(getApplicationContext(),
								R.drawable.ic_launcher_news);
					} else {
						image = new UMImage(getApplicationContext(),
								R.drawable.ic_launcher);
					}
				}
			}
			String newsTitle = mNewsInfo.getNews_title();
			String share_url = mNewsInfo.getShare_url();
			String share_desc = mNewsInfo.getShare_desc();
			// Built once from the first share's values and reused afterwards; an empty title
			// leaves the web title unset.
			if (umWeb == null) {
				umWeb = new UMWeb(share_url);
				if (!"".equals(newsTitle)) {
					umWeb.setTitle(newsTitle);
				}
				umWeb.setDescription(share_desc);
				umWeb.setThumb(image);
			}
			// Shares straight to the platform the user picked, reporting to umShareListener.
			new ShareAction(context).setPlatform(mSharemedia)
					.setCallback(umShareListener).withMedia(umWeb).share();
		}
	};

	/**
	 * 关注或者取消关注
	 */
	private void subscriptionFocusOrCancel() {
		// Needs loaded news and a login. Without an auth key, login starts with code 1005 and
		// onActivityResult calls this again on RESULT_OK. The model's isFocused picks follow or
		// unfollow; an empty member id sends nothing.
		if (mNewsInfo != null) {
			if ("".equals(ShareUtil.getUserAuthKey(context))) {
				IntentUtil.intentToLoginForResult(context, 1005);
			} else {
				boolean isFocused = mNewsInfo.isFocused();
				String memberId = StringUtil.convertNull(mNewsInfo
						.getMember_id());
				if (!"".equals(memberId)) {
					if (isFocused) {
						subscriptionFocusCancel(memberId);
					} else {
						subscriptionFocus(memberId);
					}
				}
			}
		} else {
			DialogUtil.showToastShort(context, "文章内容有误，请返回重试！");
		}
	}

	/**
	 * 关注号主
	 * 
	 * @param subsId
	 */
	private void subscriptionFocus(String subsId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("focus_memberid", subsId);
		// Signature covers focus_memberid alone, as method and sign are added after it; adding
		// them earlier would change the signed set.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.focus");
		params.put("sign", sign);
		// Tagged so onDestroy can cancel the request.
		addTagToList("focusSubscription");
		RequestManager.RequestNewsHttpPostString(context, params,
				"focusSubscription", new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						if (NetUtil.isReturnOk(returnMsg)) {
							DialogUtil.showToastShort(context, "关注成功！");
							// The model and both buttons flip only after the server confirms.
							mNewsInfo.setFocus_status(true);
							changeFocusTvStyle(true);
						} else {
							if (NetUtil.isReturnAutherOverTime(returnMsg)) {
								DialogUtil.showToastShort(context,
										"登录失效，请重新登录！");
								// An expired login clears the stored auth key, so the next gated
								// action sends the user to login.
								ShareUtil.saveUserAuthkey(context, "");
							} else {
								DialogUtil.showToastShort(context, "关注失败！");
							}
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						DialogUtil.showToastShort(context, "关注失败！");
					}
				});
	}

	/**
	 * 取消关注号主
	 * 
	 * @param subsId
	 */
	private void subscriptionFocusCancel(String subsId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("focus_memberid", subsId);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFocus");
		params.put("sign", sign);
		addTagToList("cancelFocusSubscription");
		RequestManager.RequestNewsHttpPostString(context, params,
				"cancelFocusSubscription", new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						if (NetUtil.isReturnOk(returnMsg)) {
							DialogUtil.showToastShort(context, "取消成功！");
							// Mirrors subscriptionFocus: the model and buttons return to
							// unfollowed only on a confirmed reply.
							mNewsInfo.setFocus_status(false);
							changeFocusTvStyle(false);
						} else {
							if (NetUtil.isReturnAutherOverTime(returnMsg)) {
								DialogUtil.showToastShort(context,
										"登录失效，请重新登录！");
								ShareUtil.saveUserAuthkey(context, "");
							} else {
								DialogUtil.showToastShort(context, "取消失败！");
							}
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						DialogUtil.showToastShort(context, "取消失败！");
					}
				});
	}

	/**
	 * 获取资讯详情
	 */
	private void getNewsDetails() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		// Signature covers news_id only, taken before method and sign are added.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.findShortNewsById");
		params.put("sign", sign);
		addTagToList("getnewsdetails");
		RequestManager.RequestNewsHttpPostString(context, params,
				"getnewsdetails", new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						// The progress dialog is hidden and updateDisplay runs on every success
						// callback; a non-OK reply or a parse exception leaves mNewsInfo as it
						// was, null on first load, which shows the not-found dialog.
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(returnMsg)) {
							try {
								NewsCustomDetailsBean bean = IntentUtil
										.getParseGson().fromJson(returnMsg,
												NewsCustomDetailsBean.class);
								mNewsInfo = bean.result;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						updateDisplay();
					}

					@Override
					public void onRequestError(String errorMsg) {
						// An error reply that arrives after the activity is destroyed is dropped,
						// so no dialog is built for a dead window.
						if (ExitAppUtil.getInstance().isActivityDestoryed(context)) return;
						DialogUtil.hideProgress(mDialog);
						updateDisplay();
					}
				});
	}

	/**
	 * 评论列表
	 */
	private void getPinglun() {
		// Set before sending so the scroll listener won't fire a second request for the same page;
		// both callbacks clear it.
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "2");
		// p carries the 1-based page from mCurPage as a string.
		params.put("p", "" + mCurPage);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.getComments");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params, "getpllist",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						if (NetUtil.isReturnOk(returnMsg)) {
							try {
								CommentBean mCommentBean = IntentUtil.getParseGson()
										.fromJson(returnMsg, CommentBean.class);
								List<CommentInfo> mDatas = mCommentBean.result;
								if (mDatas != null) {
									// Page 1 replaces the list, on first load and after posting a
									// comment; later pages append.
									if (1 == mCurPage) {
										mPlList.clear();
									}
									mPlList.addAll(mDatas);
									mPlAdaper.notifyDataSetChanged();
									// Example: page 1 with 10 items moves mCurPage to 2; an empty
									// page sets isMore false and stops paging. A null result
									// changes nothing, so the same page is asked again next time.
									if (mDatas.size() > 0) { // 加载更多
										mCurPage++;
									} else {
										isMore = false; // 加载完毕
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						// Cleared for OK, non-OK and unparsable replies alike, so paging can
						// continue.
						isLoading = false;
					}

					@Override
					public void onRequestError(String errorMsg) {
						isLoading = false;
					}
				});
	}

	/**
	 * 提交评论
	 */
	private void subComment() {
		String content = mPlContentEv.getText().toString().trim();
		// Input that is empty after trimming is rejected before any request.
		if ("".equals(content)) {
			DialogUtil.showToastShort(context, "请输入有效评论内容！");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "2");
		params.put("content", content);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.comment");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, "submitpl",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(returnMsg)) {
							// After posting, the editor closes and paging resets to page 1 with
							// isMore on, so the reload shows the new comment.
							showAndHiddenEditLay(true);
							isMore = true;
							mCurPage = 1;
							DialogUtil.showToastShort(context, "评论成功！");
							getPinglun();
							commentCount++;
							// At 1 the text is set directly and turned blue, since updateDisplay
							// colors it only when the loaded count was above zero; larger counts
							// go through convertSubscriptionCount.
							if (commentCount == 1) {
								mNewsCommentCountTv.setText("1");
								mNewsCommentCountTv.setTextColor(getResources()
										.getColor(R.color.color_lakerblue));
							} else {
								mNewsCommentCountTv.setText(Util
										.convertSubscriptionCount(commentCount
												+ "", false));
							}
						} else {
							if (NetUtil.isReturnAutherOverTime(returnMsg)) {
								DialogUtil.showToastShort(context,
										"登录失效，请重新登录！");
								ShareUtil.saveUserAuthkey(context, "");
							} else {
								DialogUtil.showToastShort(context, "评论失败！");
							}
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "网络连接异常，请重试！");
					}
				});
	}

	/**
	 * 评论点赞
	 * 
	 * @param sPosi
	 */
	private void subSupport(final int sPosi) {
		// A comment already liked is rejected locally with no request; sPosi was range-checked by
		// the handler.
		if (mPlList.get(sPosi).isSupported()) {
			DialogUtil.showToastShort(context, "您已经点过赞了！");
		} else {
			String comment_id = mPlList.get(sPosi).getComment_id();
			Map<String, String> params = new HashMap<String, String>();
			params.put("support_id", comment_id);
			params.put("type", "3");
			String sign = RequestHelper.getCheckSign(params);
			params.put("method", "api.member.Support");
			params.put("sign", sign);
			DialogUtil.showProgressDialog(mDialog);
			RequestManager.RequestNewsHttpPostString(context, params,
					"subsupport", new RequestInterface() {
						@Override
						public void onRequestSuccess(String returnMsg) {
							DialogUtil.hideProgress(mDialog);
							if (NetUtil.isReturnOk(returnMsg)) {
								// Count and liked status change only after the server confirms,
								// then the list is redrawn.
								mPlList.get(sPosi).setSupportCountAdd();
								mPlList.get(sPosi).setSupport_status();
								mPlAdaper.notifyDataSetChanged();
							} else {
								if (NetUtil.isReturnAutherOverTime(returnMsg)) {
									DialogUtil.showToastShort(context,
											"登录失效，请重新登录！");
									ShareUtil.saveUserAuthkey(context, "");
								}
							}
						}

						@Override
						public void onRequestError(String errorMsg) {
							DialogUtil.hideProgress(mDialog);
						}
					});
		}
	}

	/**
	 * 资讯点赞
	 */
	private void subNewsSupport() {
		// mNewsInfo is non-null here because ViewCliclListener returns early until it loads.
		if (mNewsInfo.isSupported()) {
			DialogUtil.showToastShort(context, "您已经点过赞了！");
		} else {
			String artId = mNewsInfo.getNews_id();
			Map<String, String> params = new HashMap<String, String>();
			params.put("support_id", artId);
			params.put("type", "2");
			String sign = RequestHelper.getCheckSign(params);
			params.put("method", "api.member.Support");
			params.put("sign", sign);
			addTagToList("subsupportNews");
			RequestManager.RequestNewsHttpPostString(context, params,
					"subsupportNews", new RequestInterface() {
						@Override
						public void onRequestSuccess(String returnMsg) {
							if (NetUtil.isReturnOk(returnMsg)) {
								// The model's count is incremented, reformatted and shown in blue,
								// and the icon switches to the clicked drawable.
								mNewsInfo.setSupportCountAdd();
								mNewsInfo.setSupport_status(true);
								String mCount = Util.convertSubscriptionCount(
										mNewsInfo.getSupport_num(), false);
								mNewsSupportCountTv.setText(mCount);
								mNewsSupportCountTv.setTextColor(getResources()
										.getColor(R.color.color_lakerblue));
								mSupportIv.setImageDrawable(getResources()
										.getDrawable(R.drawable.bg_zan_clicked));
							} else {
								if (NetUtil.isReturnAutherOverTime(returnMsg)) {
									DialogUtil.showToastShort(context,
											"登录失效，请重新登录！");
									ShareUtil.saveUserAuthkey(context, "");
								} else {
									DialogUtil.showToastShort(context, "点赞失败！");
								}
							}
						}

						@Override
						public void onRequestError(String errorMsg) {
							DialogUtil.showToastShort(context, "网络连接异常，请重试！");
						}
					});
		}
	}

	/**
	 * 收藏资讯
	 */
	private void favArcitle() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "2");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.fav");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"favarticle", new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(returnMsg)) {
							// isFav becomes true only on success, so the next tap calls
							// favArcitleCancle.
							isFav = true;
							mCollectedIv.setImageResource(R.drawable.news_fav_o);
						} else {
							if (NetUtil.isReturnAutherOverTime(returnMsg)) {
								DialogUtil.showToastShort(context, "登录失效，请重新登录！");
								ShareUtil.saveUserAuthkey(context, "");
							} else {
								DialogUtil.showToastShort(context, "收藏失败！");
							}
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "收藏失败！");
					}
				});
	}

	/**
	 * 取消收藏
	 */
	private void favArcitleCancle() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "2");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFav");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"cancelFavarticle", new RequestInterface() {
					@Override
					public void onRequestSuccess(String returnMsg) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(returnMsg)) {
							// isFav returns to false only on success, and the icon goes back to
							// the plain drawable.
							isFav = false;
							mCollectedIv.setImageResource(R.drawable.news_fav);
						} else {
							if (NetUtil.isReturnAutherOverTime(returnMsg)) {
								DialogUtil.showToastShort(context, "登录失效，请重新登录！");
								ShareUtil.saveUserAuthkey(context, "");
							} else {
								DialogUtil.showToastShort(context, "取消收藏失败！");
							}
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "取消收藏失败！");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share SDK gets results from the platform screens it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 1001 follows the favorite login from the click listener and retries the toggle; 1005
		// retries follow; 1003 requests comments at mCurPage whatever the result code.
		if (requestCode == 1000) { // 评论
			if (resultCode == RESULT_OK) {
				showAndHiddenEditLay(false);
			}
		} else if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				if (isFav) {
					favArcitleCancle();
				} else {
					favArcitle();
				}
			}
		} else if (requestCode == 1003) {
			getPinglun();
		} else if (requestCode == 1005) {
			if (Activity.RESULT_OK == resultCode) {
				subscriptionFocusOrCancel();
			}
		}
	}

	private class ViewCliclListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every action needs loaded news; taps before getNewsDetails returns, or after it
			// fails, do nothing.
			if (mNewsInfo == null)
				return;
			if (!isStatus) {
				DialogUtil.showToastShort(context, "请等待审核通过！");
				return;
			}
			int id = v.getId();
			if (id == R.id.news_details_custom_fav_img) { // 收藏
				// Favoriting needs a login; code 1001 lets onActivityResult resume the toggle once
				// login succeeds.
				if ("".equals(ShareUtil.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1001);
				} else {
					if (isFav) {
						favArcitleCancle();
					} else {
						favArcitle();
					}
				}
			} else if (id == R.id.newspl_bot_edit_sub) { // 评论资讯提交
				subComment();
			} else if (id == R.id.acti_news_details_custom_bot_edit_pl_lay) { // 弹出编辑框
				showAndHiddenEditLay(false);
			} else if (id == R.id.newspl_edit_null_view) {
				showAndHiddenEditLay(true);
			} else if (id == R.id.news_details_custom_focus_focus
					|| id == R.id.news_details_custom_top_focus) { // 关注
				subscriptionFocusOrCancel();
			} else if (id == R.id.news_details_custom_focus_auther
					|| id == R.id.news_details_custom_top_auther
					|| id == R.id.news_details_custom_focus_auther_iv
					|| id == R.id.news_details_custom_top_auther_iv) {
				intentToSubsIndex();
			} else if (id == R.id.news_details_custom_support_img) { // 点赞
				subNewsSupport();
			} else if (id == R.id.news_details_custom_share_iv
					|| R.id.news_details_custom_share_img == id) { // 分享资讯
				showShared();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks RequestManager to cancel each tag that addTagToList recorded for this activity.
		for (String tag : tagList) {
			RequestManager.cancelRequestTag(this, tag);
		}
		// Releases the share SDK's hold on this activity.
		UMShareAPI.get(this).release();
	}

	/**
	 * 展示单图
	 */
	private class GetSingleImage extends AsyncTask<String, Void, Bitmap> {
		private String path;

		@Override
		protected Bitmap doInBackground(String... params) {
			path = params[0];
			Bitmap bitmap = null;
			Bitmap bitmap2 = null;
			// Same content width as the grid math in updateDisplay: screen width minus 15 dp on
			// each side, e.g. 1080 - 45 * 2 = 990 px.
			int screenWidth = ResourceUtil.getScreenWidth(context);
			int size = screenWidth - Util.dip2px(context, 15) * 2;
			// Runs on the background thread, so the download and the scaling and compression steps
			// stay off the UI thread.
			bitmap = NetUtil.getHttpBitmap(path);
			bitmap = FileUtil.scaleBitmapByWidthSkipMin(bitmap, size, size / 2);
			bitmap2 = FileUtil.compressImage(bitmap, 1024);
			return bitmap2;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null bitmap adds nothing, and isFinishing skips adding views once the activity is
			// closing.
			if (result != null && !context.isFinishing()) {
				ImageView image = new ImageView(context);
				// The view is sized to the processed bitmap's own pixel width and height.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(result.getWidth(),
						result.getHeight());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(params);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the viewer at index 0 of the cover list, the only image on this
						// path.
						IntentUtil.intentToShowNewsImage(context,
								mNewsInfo.getNews_cover(), 0);
					}
				});
				image.setImageBitmap(result);
				mImageLay.addView(image);
			}
		}
	}

	/**
	 * Every callback is empty, so success, failure and cancel of a share give no feedback here.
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
}
