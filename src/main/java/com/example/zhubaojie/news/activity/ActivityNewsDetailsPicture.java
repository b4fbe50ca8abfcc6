/*
 * Shows a news article made of pictures as a swipeable gallery with a caption per image, plus
 * controls for sharing, favoriting, following the author, commenting and saving the current image.
 * Data comes either from a NewsListInfo passed as JSON in the launch intent or, when that is
 * absent, from a signed POST whose result fills mDetails. updateDisplay reads whichever source is
 * set, preferring mNewsInfo, and fills the author bar, comment badge, favorite icon and pager.
 * Taps on pager pages arrive as EventBus events. Saving an image passes through a storage
 * permission check, then saveFile, then a background task.
 */
package com.example.zhubaojie.news.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.busevent.BusEvent;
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
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterNewsPictureDetails;
import com.example.zhubaojie.news.bean.NewsDetails;
import com.example.zhubaojie.news.bean.NewsDetailsBean;
import com.example.ixlera.router.Router;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityNewsDetailsPicture extends BaseActivity {

	/**
	 * Parsed from the launch intent's "newsInfo" JSON; when non-null it takes precedence over
	 * mDetails in updateDisplay and toShareNews.
	 */
	private NewsListInfo mNewsInfo;
	/**
	 * Filled only by a successful getNewsDetails response; read only when mNewsInfo is null.
	 */
	private NewsDetails mDetails;

	private ViewPager mPictureVp;
	private TextView mContentTv, mPageTv;
	private TextView mCommTv;
	private ImageView mFavIv, mAutherIv,mAutherIvTips;
	private TextView mAutherNameTv, mFocusTv;

	private Dialog mDialog;

	/**
	 * Built on the first share and reused afterwards, so later shares keep the first title,
	 * description, link and thumbnail.
	 */
	private UMWeb umWeb;

	/**
	 * isStatus blocks sharing when set; only isFocused has an explicit initializer, and the other
	 * two start as the Java default false.
	 */
	private boolean isStatus, isFav, isFocused = false;
	/**
	 * Parsed comment count; the badge is shown only when it exceeds 50.
	 */
	private int commentCount = 0;
	private String mNewsId;
	private String mMemberId;

	private RelativeLayout mTopLay;
	private LinearLayout mDescLay;

	/**
	 * Parallel lists: the caption at index i belongs to the image at index i, because
	 * updateDisplay appends to both in the same step.
	 */
	private List<String> mContentList = new ArrayList<>();
	private List<String> mImageList = new ArrayList<>();
	/**
	 * Cached size of mImageList after it is filled; drives the page counter.
	 */
	private int mImgSize = 0;
	private Activity context;
	/**
	 * Created lazily on the first save request and reused for later ones.
	 */
	private Dialog mSaveDialog;
	/**
	 * URL of the image picked by the latest type-1 pager event, already converted by StringUtil;
	 * read by saveFile and SaveImageTask.
	 */
	private String mCurImgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_news_picture);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		StatusBarUtil.setColorAndTrans(context,
				getResources().getColor(R.color.color_black));

		// The id may arrive alone; updateDisplay overwrites it from mNewsInfo when that object is
		// present.
		mNewsId = getIntent().getStringExtra("artid");
		String eventJson = getIntent().getStringExtra("newsInfo");
		if (null != eventJson) {
			try {
				// Malformed JSON is only logged and leaves mNewsInfo null, so the activity falls
				// back to fetching by id.
				mNewsInfo = IntentUtil.getParseGson().fromJson(eventJson,
						NewsListInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

		}
		// With neither source, the dialog's single button closes the activity, and the return
		// skips EventBus registration and all view setup.
		if(mNewsInfo == null && mNewsId == null){
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "资讯找不到了！", null, "确定",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityNewsDetailsPicture.this.finish();
						}
					});
			return;
		}

		// Registered here so viewPagerClick receives the pager's tap events.
		EventBus.getDefault().register(this);
		mDialog = DialogUtil.createLoadingDialog(context);
		// A literal comparison, so a missing extra gives false.
		isStatus = "true".equals(getIntent().getStringExtra("artstatus"));

		mTopLay = findViewById(R.id.acti_news_picture_title_lay);

		ImageView backIv = findViewById(R.id.acti_news_picture_back_iv);
		ImageView shareIv = findViewById(R.id.acti_news_picture_share_iv);
		ImageView srIv = findViewById(R.id.acti_news_picture_sr_iv);
		mFavIv = findViewById(R.id.acti_news_picture_fv_iv);
		// Each view gets its own listener instance, but all of them share the id switch in
		// ViewClickListener.
		backIv.setOnClickListener(new ViewClickListener());
		shareIv.setOnClickListener(new ViewClickListener());
		srIv.setOnClickListener(new ViewClickListener());
		mFavIv.setOnClickListener(new ViewClickListener());

		mAutherIv = findViewById(R.id.acti_news_picture_auther_iv);
		mAutherIvTips = findViewById(R.id.acti_news_picture_auther_tip_iv);
		mAutherNameTv = findViewById(R.id.acti_news_picture_auther_tv);
		mFocusTv = findViewById(R.id.acti_news_picture_focus_tv);
		mAutherIv.setOnClickListener(new ViewClickListener());
		mAutherNameTv.setOnClickListener(new ViewClickListener());
		mFocusTv.setOnClickListener(new ViewClickListener());

		mPictureVp = findViewById(R.id.acti_news_picture_vp);
		mPageTv = findViewById(R.id.news_picture_page_tv);
		mContentTv = findViewById(R.id.news_picture_content_tv);
		mCommTv = findViewById(R.id.acti_news_picture_comm_tv);
		LinearLayout botEditLay = findViewById(R.id.news_picture_bot_edit_lay);
		FrameLayout msgLay = findViewById(R.id.acti_news_picture_msg_lay);

		mDescLay = findViewById(R.id.acti_news_picture_con_lay);

		// Lets a long caption scroll inside the fixed-size text view.
		mContentTv.setMovementMethod(new ScrollingMovementMethod());
		botEditLay.setOnClickListener(new ViewClickListener());
		msgLay.setOnClickListener(new ViewClickListener());

		// Without intent data the screen is filled later, when the fetch callback calls
		// updateDisplay.
		if (null == mNewsInfo)
			getNewsDetails();
		else {
			updateDisplay();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void viewPagerClick(BusEvent.NewsPictureEvent event) {
		if (event != null) {
			if (1 == event.getType()) {
				int position = event.getPosition();
				if (position >= 0 && position < mImageList.size()) {
					mCurImgUrl = StringUtil.convertNewsImageUrl(mImageList.get(position));
					showImageOptionsDialog();
				}
			} else {
				if (mDescLay.getVisibility() == View.VISIBLE){
					mDescLay.setVisibility(View.GONE);
					mTopLay.setVisibility(View.GONE);
				}else {
					mDescLay.setVisibility(View.VISIBLE);
					mTopLay.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void updateDisplay() {
		// Reached when the fetch failed or could not be parsed; retry requests again, cancel
		// closes the activity.
		if(mNewsInfo == null && mDetails == null){
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "资讯找不到了，重试？", null, "重试",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getNewsDetails();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityNewsDetailsPicture.this.finish();
						}
					});
			return;
		}
		String commentNum = null;
		boolean auther = false;
		String mAvaterImgUrl=null;
		String mNicheng = null;
		List<Map<String, String>> imgForV2;
		// Every field comes from the one source present; mNewsId is refreshed only from mNewsInfo,
		// so the fetch path keeps the id from the intent.
		if (null != mNewsInfo) {
			mNewsId = mNewsInfo.getNews_id();
			commentNum = mNewsInfo.getComment_num();
			isFav = mNewsInfo.isFaved();
			imgForV2 = mNewsInfo.getNewsPictureContent();
			mMemberId = mNewsInfo.getMember_id();
			mAvaterImgUrl = mNewsInfo.getWriter_photo();
			mNicheng = mNewsInfo.getWriter_name();
			isFocused = mNewsInfo.isFocused();
			auther = mNewsInfo.isAuther();
		} else {

			commentNum = mDetails.getComment_num();
			isFav = mDetails.isFaved();
			imgForV2 = mDetails.getNews_images();
			mMemberId = mDetails.getMember_id();
			mAvaterImgUrl = mDetails.getWriter_photo();
			mNicheng = mDetails.getWriter_name();
			isFocused = mDetails.isFocused();
			auther = mDetails.isAuther();
		}
		mAutherIvTips.setVisibility(auther ? View.VISIBLE : View.GONE);
		mAutherNameTv.setText(StringUtil.convertNull(mNicheng));
		// The avatar skips both disk and memory caches so it is loaded fresh each time; the
		// default portrait shows while loading and on failure, and the result is center-cropped
		// and made circular.
		Glide.with(context.getApplicationContext())
				.load(mAvaterImgUrl)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.centerCrop()
				.error(R.drawable.default_user_portrait)
				//加载失败显示图片
				.placeholder(R.drawable.default_user_portrait)
				// 默认显示图片
				// 将图片转换成圆形
				.transform(new CenterCrop(context),new GlideCircleTransform(context))
				.into(mAutherIv);
		changeFocusTvStyle();

		// For example "51" gives 51 and shows the badge; 50 or less leaves the badge as the layout
		// defines it.
		commentCount = Util.convertString2Count(commentNum);
		if (commentCount > 50) {
			mCommTv.setVisibility(View.VISIBLE);
			mCommTv.setText(commentCount + "");
		}
		setFavImageBackSrc();
		// Null entries and entries without an "image_url" key are skipped, so both lists stay
		// aligned; an entry lacking "image_desc" adds a null caption.
		if(imgForV2 != null){
			for (Map<String, String> map : imgForV2) {
				if(map == null) continue;
				if (map.containsKey("image_url")) {
					mImageList.add(map.get("image_url"));
					mContentList.add(map.get("image_desc"));
				}
			}
			mImgSize = mImageList.size();
			AdapterNewsPictureDetails adapter = new AdapterNewsPictureDetails(
					context, mImageList);
			mPictureVp.setAdapter(adapter);
			mPictureVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Pager positions are zero-based while the counter is one-based.
					setPageTvContent(position+1);
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// The listener reacts only to page changes, so the first page's caption and counter
			// are set here directly.
			setPageTvContent(1);
		}
	}

	private void changeFocusTvStyle() {
		// Followed shows grey text on a bordered transparent background; not followed shows white
		// text on the main-color background.
		mFocusTv.setText(isFocused ? "已关注" : "关注");
		int color = isFocused ? R.color.color_lowgrey_textcolor
				: R.color.color_white;
		mFocusTv.setTextColor(getResources().getColor(color));
		int bgres = isFocused ? R.drawable.lib_common_round_border_99_trans_1dp
				: R.drawable.lib_common_round_maincolor_bg;
		mFocusTv.setBackgroundDrawable(getResources().getDrawable(bgres));
	}

	/**
	 * 根据isFav的状态设置收藏按钮的显示
	 * */
	private void setFavImageBackSrc() {
		if (isFav)
			mFavIv.setImageResource(R.drawable.news_fav_full);
		else
			mFavIv.setImageResource(R.drawable.news_fav_white);
	}

	/**
	 * 设置页码和图片描述的显示
	 * */
	private void setPageTvContent(int page) {
		// Turns the one-based page into a list index; the size check leaves the caption unchanged
		// when no caption exists at that index.
		int index = page - 1;
		if (mContentList.size() > index) {
			String string = mContentList.get(index);
			mContentTv.setText(string);
		}
		// With zero or one image the counter is hidden; otherwise, for example, page 3 of 7 images
		// renders "3/7" through ViewUtil with a 16dp size.
		if (mImgSize <= 1) {
			mPageTv.setVisibility(View.INVISIBLE);
		} else {
			String content = page + "/" + mImgSize;
			ViewUtil.convertPageToTextView(mPageTv,
					Util.dip2px(context, 16), content, true);
		}
	}

	/**
	 * Dispatches every click by view id; both share icons take one branch, as do the avatar and
	 * the author name.
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.acti_news_picture_back_iv) {
				finish();
			} else if (id == R.id.acti_news_picture_share_iv
					|| id == R.id.acti_news_picture_sr_iv) {
				//分享
				if (null != mNewsId) {
					// Nothing happens without an id; with isStatus set a toast replaces the share
					// board.
					if(isStatus){
						DialogUtil.showToastShort(context, "审核通过了，才能分享！");
					} else {
						showShared();
					}
				}
			} else if (id == R.id.acti_news_picture_fv_iv) {
				// An empty stored auth key routes to the login screen instead of calling the API;
				// otherwise the current isFav picks remove or add.
				String userAuthKey = ShareUtil.getUserAuthKey(context);
				if("".equals(userAuthKey)){
					Router.startActivity(context, "zjb://login/activity/login");
				}else{
					if(isFav)
						favArcitleCancle();
						else
							favArcitle();
				}
			} else if (id == R.id.news_picture_bot_edit_lay) {
				// 打开评论编辑界面
				Intent intentEdit = new Intent();
				// Both comment entries open the same screen with request code 1003; only this one
				// adds "indexPosition" set to "typeEdit". onActivityResult reads the updated count
				// back.
				intentEdit.setClass(context, ActivityNewsPinglun.class);
				intentEdit.putExtra("artid", mNewsId);
				intentEdit.putExtra("newsType", "1");
				intentEdit.putExtra("indexPosition", "typeEdit");
				startActivityForResult(intentEdit, 1003);
			} else if (id == R.id.acti_news_picture_msg_lay) {
				// 打开评论列表界面
				Intent intentComm = new Intent();
				intentComm.setClass(context, ActivityNewsPinglun.class);
				intentComm.putExtra("artid", mNewsId);
				intentComm.putExtra("newsType", "1");
				startActivityForResult(intentComm, 1003);
			} else if (id == R.id.acti_news_picture_focus_tv) {
				//关注接口调用
				if(isFocused){
					// isFocused flips only inside the request callbacks, after the server
					// confirms.
					subscriptionFocusCancel(mMemberId);
				}else{
					subscriptionFocus(mMemberId);
				}
			} else if (id == R.id.acti_news_picture_auther_iv
					|| id == R.id.acti_news_picture_auther_tv) {
				//跳转到个人中心
				Intent intent = new Intent();
				intent.setClass(context, ActivitySubscription.class);
				intent.putExtra("subscriptionId",mMemberId);
				startActivity(intent);
			}
		}
	}


	/**
	 * The share board's platform choice is forwarded to toShareNews.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform,
				SHARE_MEDIA share_media) {
			toShareNews(share_media);
		}
	};
	/**
	 * Every callback is empty, so share outcomes give no feedback on this screen.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA share_media) {
		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}
	};
	/**
	 * Share thumbnail, built on the first share and reused like umWeb.
	 */
	private UMImage image;

	private void showShared() {
		// Opens the share board with the platforms in IntentUtil.DISPLAYLIST; the board's click
		// callback then performs the actual share.
		new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
				.setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open(IntentUtil.getShareConfig());
	}

	private void toShareNews(SHARE_MEDIA share_media) {
		String titleStr = null;
		String descStr = null;
		String shareUrl = null;
		String shareThumb = null;
		// Same source precedence as updateDisplay: the intent object first, then the fetched
		// details.
		if (null != mNewsInfo) {
			titleStr = mNewsInfo.getNews_title();
			descStr = mNewsInfo.getShare_desc();
			shareUrl = mNewsInfo.getShare_url();
			shareThumb = mNewsInfo.getShare_thumb();
		} else {
			titleStr = mDetails.getNews_title();
			descStr = mDetails.getShare_desc();
			shareUrl = mDetails.getShare_url();
			shareThumb = mDetails.getShare_thumb();
			
		}
		if (null == image) {
			// An empty thumb URL falls back to a launcher icon, picked by comparing the running
			// application id with the news application id; otherwise the remote thumb URL is used.
			if ("".equals(shareThumb))
				if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil
						.getMyApplicationId()))
					image = new UMImage(getApplicationContext(),
							R.drawable.ic_launcher_news);
				else
					image = new UMImage(getApplicationContext(),
							R.drawable.ic_launcher);
			else
				image = new UMImage(getApplicationContext(), shareThumb);
		}
		if (null == umWeb) {
			umWeb = new UMWeb(shareUrl);
			// Title and description are set only when they are not the empty string.
			if (!"".equals(titleStr))
				umWeb.setTitle(titleStr);
			if (!"".equals(descStr))
				umWeb.setDescription(descStr);
			umWeb.setThumb(image);
		}
		new ShareAction(context).setPlatform(share_media)
				.setCallback(umShareListener)
				.withMedia(umWeb).share();
	}

	/**
	 * 获取新闻详情
	 * */
	private void getNewsDetails() {
		DialogUtil.showProgressDialog(mDialog);
		Map<String, String> params = new HashMap<String, String>();
		// The signature is computed over the business parameters before "method" and "sign" are
		// added, so it covers only news_id; every request in this class follows the same order.
		params.put("news_id", mNewsId);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.findNewsById");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params,
				"getnewsdetails", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						// The progress dialog is hidden on any response; a response that is not OK
						// or fails to parse leaves mDetails null, so updateDisplay shows its retry
						// dialog.
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							try {
								Gson gson = IntentUtil.getParseGson();
								NewsDetailsBean details = gson.fromJson(result,
										NewsDetailsBean.class);
								mDetails = details.result;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} 
						updateDisplay();
					}

					@Override
					public void onRequestError(String error) {
						// Errors arriving after the activity is destroyed are dropped, so no
						// dialog is shown on a dead window.
						if (ExitAppUtil.getInstance().isActivityDestoryed(context)) return;
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "网络请求异常！",
								null, "重试", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										getNewsDetails();
									}
								}, "取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										ActivityNewsDetailsPicture.this.finish();
										
									}
								});
					}
				});
	}

	/**
	 * 收藏文章
	 * */
	private void favArcitle() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("news_id", mNewsId);
		params.put("news_type", "1");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.fav");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"favarticle", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							// Sets the icon directly, with the same result setFavImageBackSrc
							// would give for isFav true.
							isFav = true;

							mFavIv.setImageResource(R.drawable.news_fav_full);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context,"");
						}
						else {
							DialogUtil.showToastShort(context, "收藏失败！");
						}
					}

					@Override
					public void onRequestError(String error) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "收藏失败！");
					}
				});
	}

	private void favArcitleCancle() {
		Map<String, String> params = new HashMap<String, String>();
		// Cancel sends the id inside a JSON array string; for example id 123 becomes ["123"].
		params.put("news_ids", "[\"" + mNewsId + "\"]");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFav");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"cancelFavarticle", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							isFav = false;
							mFavIv.setImageResource(R.drawable.news_fav_white);
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context,"");
						}
						else {
							DialogUtil.showToastShort(context, "取消收藏失败！");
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
	 * 关注
	 * @param memberId	被关注的ID
	 */
	private void subscriptionFocus(String memberId) {
		// Follow and unfollow show no progress dialog, unlike the favorite calls.
		Map<String, String> params = new HashMap<>();
		params.put("focus_memberid", memberId);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.focus");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params,
				"focusSubscription", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						if (NetUtil.isReturnOk(result)) {
							DialogUtil.showToastShort(context, "关注成功！");
							isFocused = true;
							// Keeps the intent object in step with isFocused, since updateDisplay
							// reads the follow state from it.
							if (mNewsInfo != null) {
								mNewsInfo.setFocus_status(true);
							}
							changeFocusTvStyle();
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context,"");
						} 
						else {
							DialogUtil.showToastShort(context, "关注失败！");
						}
					}

					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "关注失败！");
					}
				});
	}
	/**
	 * 取消关注
	 * @param memberId	被关注的ID
	 */
	private void subscriptionFocusCancel(String memberId) {
		Map<String, String> params = new HashMap<>();
		params.put("focus_memberid", memberId);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.cancelFocus");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params,
				"cancelFocusSubscription", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						if (NetUtil.isReturnOk(result)) {
							DialogUtil.showToastShort(context, "取消成功！");
							isFocused = false;
							if (mNewsInfo != null) {
								mNewsInfo.setFocus_status(false);
							}
							changeFocusTvStyle();
						}else if(NetUtil.isReturnAutherOverTime(result)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context,"");
						} 
						else {
							DialogUtil.showToastShort(context, "取消失败！");
						}
					}

					@Override
					public void onRequestError(String error) {
						DialogUtil.showToastShort(context, "取消失败！");
					}
				});
	}


	/**
	 * Downloads mCurImgUrl on a background thread and writes it to the file passed to execute;
	 * file is assigned only after a bitmap arrives, and the success toast shows its path.
	 */
	private class SaveImageTask extends AsyncTask<File, Void, Boolean> {
		private File file;

		@Override
		protected Boolean doInBackground(File... params) {
			Bitmap bmp = NetUtil.getHttpBitmap(mCurImgUrl);
			if (bmp != null) {
				file = params[0];
				return FileUtil.savaBitmapAndToGallery(context, file, bmp);
			} else {
				// A failed download only logs and reports false, which leads to the failure toast.
				DialogUtil.showLogI("saveimage", "bmp=null");
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The toast is shown only while the activity is still alive.
			if (!context.isFinishing()&&!ExitAppUtil.getInstance().isActivityDestoryed(context)) {
				if (result)
					DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
				else
					DialogUtil.showToastShort(context, "保存失败");
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the storage request code is handled: a full grant saves the file, anything else
		// offers a shortcut to this app's system settings.
		switch (requestCode) {
		case Define.PERMISSION_STORAGE_REQUESTCODE: {
			if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
				saveFile();
			} else {
				DialogUtil.showCustomViewDialog(context, "温馨提示！",
						"保存图片需要存储权限，请设置该权限！", null, "去设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								IntentUtil.intentToSystemSettingForApp(context);
							}
						}, "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
			break;
		}
		}
	}

	/**
	 * 保存图片的弹窗
	 */
	private void showImageOptionsDialog() {
		// Built once with its save button wired to the permission flow; later calls only show it
		// again.
		if (null == mSaveDialog) {
			mSaveDialog = new Dialog(context, R.style.my_custom_dialog);
			View inflate = LayoutInflater.from(context).inflate(
					R.layout.dialog_qr_code, null);
			mSaveDialog.setContentView(inflate);
			TextView saveTv = inflate
					.findViewById(R.id.dialog_qr_code_save);
			saveTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSaveDialog.dismiss();
					PermissionUtil
							.requestPermissionIfNecessary(
									context,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									new PermissionUtil.PermissionRequestListener() {

										@Override
										public void permissionDenied() {
											// Asks the system for storage permission; the answer
											// arrives in onRequestPermissionsResult under the same
											// request code.
											ActivityCompat
													.requestPermissions(
															context,
															PermissionUtil.PERMISSIONS_STORAGE,
															Define.PERMISSION_STORAGE_REQUESTCODE);
										}

										@Override
										public void permissionGranted() {
											saveFile();
										}

										@Override
										public void permissionSkiped() {
											DialogUtil
													.showToastShort(
															context,
															"禁止了存储权限，可能导致部分功能不能正常使用！");
										}

									}, true, "应用需要获取存储权限，如果禁止该权限，将导致本操作无法完成！");
				}
			});
			// For example, a 1080px-wide screen gives a 756px-wide dialog; 0 is passed as the
			// height argument.
			int dialogWidth = (int) (ResourceUtil.getScreenWidth(context) * 0.7f);
			DialogUtil.setDialogWindowAttr(mSaveDialog, dialogWidth, 0);
		}
		mSaveDialog.show();
	}

	/**
	 * 把当前图片保存到本地
	 */
	private void saveFile() {
		// The name is the MD5 of the URL plus the suffix taken from the URL, so saving the same
		// image twice targets the same file name.
		String filename = MD5.getMD5(mCurImgUrl);
		filename += StringUtil.getImageSuffixFromUrl(mCurImgUrl);
		String filePath = CacheUtil.createSDCardDir("download");
		// A null directory starts no task; a toast appears only when read/write permission is also
		// missing.
		if (filePath != null) {
			File file = new File(filePath, filename);
			SaveImageTask imagetask = new SaveImageTask();
			imagetask.execute(file);
		} else {
			if (!PermissionUtil.isAppHasReadWritePermission(context)) {
				DialogUtil.showToastShort(context, "没有存储权限！");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded to UMShareAPI first so the share platforms receive their results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		DialogUtil.showLogI("testpinglun","onActivityResult---requestCode=" + requestCode
				+ ",resultCode=" + resultCode + ",data" + (data == null ? "==null":"!= null"));
		switch (requestCode) {
			case 1001:
				//收藏请求，修改收藏状态
				if (Activity.RESULT_OK == resultCode) {
					if (isFav)
						favArcitleCancle();
					else
						favArcitle();
				}
				break;
			case 1003:
				if (Activity.RESULT_OK == resultCode) {
					if(null != data){
						// Keeps the larger of the returned and current counts, defaulting to the
						// current one when the extra is missing: with 60 current, 58 returned
						// stays 60, while 72 returned becomes 72 and shows the badge.
						int size = data.getIntExtra("intentint", commentCount);
						DialogUtil.showLogI("testpinglun","onActivityResult---size=" + size
								+ ",comment=" + commentCount);
						commentCount = size < commentCount ? commentCount:size;
						if (commentCount > 50) {
							mCommTv.setVisibility(View.VISIBLE);
							mCommTv.setText(commentCount + "");
						}
					}
				}
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initBaseView.
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release();
		// Cancels pending requests by every tag this activity uses, so no callback touches its
		// views after destruction.
		RequestManager.cancelRequestTag(this, "favarticle");
		RequestManager.cancelRequestTag(this, "cancelFavarticle");
		RequestManager.cancelRequestTag(this, "focusSubscription");
		RequestManager.cancelRequestTag(this, "cancelFocusSubscription");
		RequestManager.cancelRequestTag(this, "getnewsdetails");
	}
}
