/*
 * Shows one news comment, chosen by the "commentid" intent extra, as a list header, with its
 * replies below, and lets the user reply to it, like it or a reply, and share it. Control runs
 * from onCreate to initBaseView, then getMainCommentDetails, then initDisplay, then
 * getReplyComment; scrolling to the end of the list asks for further pages. The loaded comment is
 * kept in mCiInfo, which the reply, like, profile and share actions all read, so those actions
 * depend on the detail request having filled it. Likes on replies arrive from the adapter as
 * handler messages carrying a list position.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterCommentReply;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentDetails;
import com.example.zhubaojie.news.bean.CommentDetailsBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.example.ixlera.router.Router;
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

/**
 * Comment-reply screen; every network call goes through RequestManager with a signed parameter map
 * and reports back through RequestInterface callbacks.
 */
public class ActivityNewsPinglunReply extends BaseActivity {

	/**
	 * This activity itself, set first in initBaseView and used as the Context for dialogs,
	 * requests, Glide and navigation.
	 */
	private Activity context;

	private ImageView mUserImgIv, mSupportIv;

	private ImageView mUserImgIvTips;

	private TextView mUserNameTv, mSupportTv;

	private TextView mUserAuthNameTv;

	private TextView mTimeTv;

	private TextView mContentTv;

	/**
	 * Main comment from getMainCommentDetails; stays null until that request succeeds and parses,
	 * and is read by the header, reply, like, profile and share code.
	 */
	private CommentDetails mCiInfo;

	/**
	 * Backs the reply list with mPlList and is given the handler so its rows can post like
	 * requests back here.
	 */
	private AdapterCommentReply mAdapter;

	/**
	 * One shared loading dialog, shown around the detail, reply and like requests and hidden in
	 * each of their callbacks.
	 */
	private Dialog mDialog;

	//底部评论布局
	private RelativeLayout mBotLay, mEditLay;

	/**
	 * Bottom-bar like icon; it is switched to the liked drawable together with the header icon
	 * mSupportIv.
	 */
	private ImageView mBotSupportIv;

	// 评论内容输入框
	private EditText mPlContentEv;

	// 评论提交
	private TextView mPlSubTv;

	/**
	 * Area outside the editor; tapping it closes the editor and hides the keyboard.
	 */
	private View mNullView;

	/**
	 * Replies shown under the header: page 1 replaces the contents and later pages are appended.
	 */
	private List<CommentInfo> mPlList;

	// 是否正在获取评论列表
	private boolean isLoading;

	// 是否还有更多
	private boolean isMore = true;

	// 当前分页
	private int mCurPage = 1;

	// 评论id
	private String mCommentId;

	/**
	 * Built lazily on the first share-board click and reused for every later share.
	 */
	private UMImage image;
	/**
	 * Built on the first share-board click; later clicks reuse it, so title, description and URL
	 * are read from mCiInfo only once.
	 */
	private UMWeb umWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initBaseView looks up its views.
		setContentView(R.layout.news_activity_news_pinglun_reply);
		initBaseView();
	}

	private void initBaseView() {
		// Assigned before the loading dialog is created, because that dialog and every later call
		// use context.
		context = this;
		mPlList = new ArrayList<>();
		mDialog = DialogUtil.createLoadingDialog(context);

		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_newsplreply_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}

			@Override
			public void onRightViewClick(View v) {
			}
		});

		// The comment id is required: without it the screen cannot load anything.
		mCommentId = getIntent().getStringExtra("commentid");

		// When the id is missing, an error dialog that finishes the activity is shown and setup
		// stops before the list, header and listeners exist.
		if (mCommentId == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "操作有误，请返回重试！",
					null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}

		// Inflated with no parent because the ListView adopts it as a header below.
		View headerview = LayoutInflater.from(context).inflate(R.layout.news_pinglun_reply_header_view, null);
		mUserImgIv = (ImageView) headerview.findViewById(R.id.acti_news_pl_reply_con_img);
		mUserImgIvTips = (ImageView) headerview.findViewById(R.id.acti_news_pl_reply_con_img_tips);
		mUserNameTv = (TextView) headerview.findViewById(R.id.acti_news_pl_reply_con_name);
		mUserAuthNameTv = (TextView) headerview.findViewById(R.id.acti_news_pl_reply_con_auther_name);
		mContentTv = (TextView) headerview.findViewById(R.id.acti_news_pl_reply_con_content);
		mSupportIv = (ImageView) headerview.findViewById(R.id.acti_news_pl_reply_support_iv);
		mSupportTv = (TextView) headerview.findViewById(R.id.acti_news_pl_reply_con_support_tv);
		mTimeTv = (TextView) headerview.findViewById(R.id.acti_news_pl_reply_con_time);
		// Sets the content text size from ShareUtil; initDisplay later resets it from StringUtil
		// once the comment arrives.
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ShareUtil.getNewsTextSize(context));

		mBotLay = (RelativeLayout) findViewById(R.id.acti_newsplreply_bot_lay);

		LinearLayout plLay = (LinearLayout) findViewById(R.id.newsplreply_bot_edit_pl_lay);
		mBotSupportIv = (ImageView) findViewById(R.id.newsplreply_bot_support_img);
		ImageView mBotShareIv = (ImageView) findViewById(R.id.newsplreply_bot_share_img);

		mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
		mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
		mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
		mNullView = findViewById(R.id.newspl_edit_null_view);

		// Each view gets its own listener instance; all of them dispatch on the clicked view's id.
		mSupportTv.setOnClickListener(new ViewCliclListener());
		mSupportIv.setOnClickListener(new ViewCliclListener());
		mBotSupportIv.setOnClickListener(new ViewCliclListener());
		mBotShareIv.setOnClickListener(new ViewCliclListener());
		plLay.setOnClickListener(new ViewCliclListener());
		mPlSubTv.setOnClickListener(new ViewCliclListener());
		mNullView.setOnClickListener(new ViewCliclListener());

		mUserImgIv.setOnClickListener(new ViewCliclListener());
		mUserNameTv.setOnClickListener(new ViewCliclListener());

		ListView lv = (ListView) findViewById(R.id.acti_newsplreply_lv);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// Loads the next page only when no request is running and the last page was not
				// empty.
				if (!isLoading && isMore) {
					// The total includes the header, so it must exceed 5 and the last visible item
					// must reach the end; for example first 10 + visible 8 >= total 18 triggers,
					// while a header plus 4 replies (total 5) never does.
					if (i2 > 5 && i + i1 >= i2) {
						getReplyComment();
					}
				}
			}
		});
		// Added before setAdapter, which older Android versions require for list headers.
		lv.addHeaderView(headerview);

		mAdapter = new AdapterCommentReply(context, handler, mPlList);
		lv.setAdapter(mAdapter);
		// Replies are requested only after the details arrive, since their request needs the id
		// held in mCiInfo.
		getMainCommentDetails();
	}

	private class ViewCliclListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.newsplreply_bot_edit_pl_lay) {
				// An empty auth key means no login: the login page opens with request code 1000,
				// and onActivityResult opens the editor after a successful login.
				if("".equals(ShareUtil.getUserAuthKey(context))) {
					Router.startActivityForResult(context, "zjb://login/activity/login", 1000);
				}else {
					showAndHiddenEditLay(false);
				}
			} else if (id == R.id.newspl_bot_edit_sub) {//提交评论
				subComment();
			} else if (id == R.id.newspl_edit_null_view) {//编辑框隐藏
				showAndHiddenEditLay(true);
			} else if (id == R.id.acti_news_pl_reply_support_iv//点赞
					|| id == R.id.acti_news_pl_reply_con_support_tv
					|| id == R.id.newsplreply_bot_support_img) {
				subSupport();
			} else if (id == R.id.acti_news_pl_reply_con_img //头像
					|| id == R.id.acti_news_pl_reply_con_name) {
				Intent intent = new Intent();
				intent.setClass(context, ActivitySubscription.class);
				// Opens the subscription page for the author of the main comment, keyed by its
				// member id.
				intent.putExtra("subscriptionId", mCiInfo.getMember_id());
				startActivity(intent);
			} else if (id == R.id.newsplreply_bot_share_img) {
				showShared();
			}
		}
	}

	/**
	 * Opens the share board; the chosen platform is handled by shareBoardlistener and results go
	 * to umShareListener.
	 */
	private void showShared() {
		new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST).setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener).open(IntentUtil.getShareConfig());
	}

	//显示或隐藏评论框
	private void showAndHiddenEditLay(boolean state) {
		// true shows the bottom bar and hides the editor and keyboard; false does the reverse and
		// raises the keyboard on the input field.
		mBotLay.setVisibility(state ? View.VISIBLE : View.GONE);
		mEditLay.setVisibility(state ? View.GONE : View.VISIBLE);
		if (state) {
			DialogUtil.hideKeyBoard(mPlContentEv);
		}else {
			DialogUtil.showKeyBoard(mPlContentEv);
		}
	}

	private void initDisplay() {
		// Still null if the detail request failed, returned a non-ok result or could not be
		// parsed; the dialog then closes the screen.
		if (mCiInfo == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "评论获取有误，请返回重试！",
					null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}
		String imgUrl = mCiInfo.getMember_photo();
		String name = StringUtil.convertNull(mCiInfo.getMember_name());
		String content = StringUtil.convertNull(mCiInfo.getContent());
		String supportnum = StringUtil.convertNull(mCiInfo.getSupport_num());
		String time = mCiInfo.getAdd_time();

		// The icons are only ever switched to the liked drawable; when the comment is not liked
		// they are left unchanged.
		if(mCiInfo.isSupported()) {
			mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
			mBotSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
		}

		boolean auther = mCiInfo.isAuther();
		String authName = mCiInfo.getAuth_name();

		mUserImgIvTips.setVisibility(auther ? View.VISIBLE : View.GONE);
		if(auther && !"".equals(authName)) {
			mUserAuthNameTv.setVisibility(View.VISIBLE);
			mUserAuthNameTv.setText(authName);
		}else {
			mUserAuthNameTv.setVisibility(View.GONE);
		}

		mUserNameTv.setText(name);
		mContentTv.setText(content);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				StringUtil.getNewsListTitleTextSize(context));
		mSupportTv.setText(supportnum);
		mTimeTv.setText(time);

		// Loads the avatar through the application context, caches the source image on disk, shows
		// the default portrait while loading and on error, and applies a center crop and then a
		// circle transform.
		Glide.with(context.getApplicationContext())
				.load(imgUrl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.fitCenter()
				.error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
				.into(mUserImgIv);

		// Callers can pass "commentEditState" true to open the reply editor as soon as the comment
		// is shown.
		if(getIntent().getBooleanExtra("commentEditState", false)) {
			showAndHiddenEditLay(false);
		}

		// Requests the first page of replies, using mCurPage, which starts at 1.
		getReplyComment();
	}

	/**
	 * 获取评论详情
	 */
	private void getMainCommentDetails() {
		// Both callbacks hide this dialog and then call initDisplay, which handles the success and
		// failure cases alike.
		DialogUtil.showProgressDialog(mDialog);

		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_id", mCommentId);
		// The sign is computed over the business parameters only; "method" and "sign" are added
		// after it, so they are not part of the signed set. The other requests follow the same
		// order.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.getMainCommentInfo");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params, "submitpl",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						// On a non-ok result, or if parsing throws, mCiInfo keeps its previous
						// value, which is null on the first load.
						if (NetUtil.isReturnOk(result)) {
							CommentDetailsBean commentDetailsBean = null;
							try {
								Gson gson = IntentUtil.getParseGson();
								commentDetailsBean = gson.fromJson(result,
										CommentDetailsBean.class);
								mCiInfo = commentDetailsBean.result;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						initDisplay();
					}

					@Override
					public void onRequestError(String errorStr) {
						DialogUtil.hideProgress(mDialog);
						initDisplay();
					}
				});
	}

	private void subComment() {
		// The input is trimmed, so text made only of whitespace is rejected with a toast.
		String content = mPlContentEv.getText().toString().trim();
		if ("".equals(content)) {
			DialogUtil.showToastShort(context, "请输入有效评论内容！");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Replies target the comment id returned by the server in mCiInfo, not the raw intent
		// extra.
		params.put("comment_id", mCiInfo.getComment_id());
		params.put("content", content);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.replyComment");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params, "submitpl",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						boolean isOk = NetUtil.isReturnOk(result);
						if (isOk) {
							// On success the editor closes and the keyboard hides before the toast
							// appears.
							showAndHiddenEditLay(true);
							DialogUtil.showToastShort(context, "评论成功！");
						} else {
							DialogUtil.showToastShort(context, "评论失败！");
						}
					}

					@Override
					public void onRequestError(String errorStr) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil
								.showToastShort(context, getResources().getString(
										R.string.text_net_error_tips));
					}
				});
	}

	/**
	 * 获取回复评论
	 */
	private void getReplyComment() {
		// Set before the request goes out so that scroll events cannot start a second load; both
		// callbacks clear it.
		isLoading = true;
		Map<String, String> params = new HashMap<String, String>();
		params.put("comment_id", mCiInfo.getComment_id());
		params.put("p", String.valueOf(mCurPage));
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.news.getCommentReply");
		params.put("sign", sign);
		RequestManager.RequestNewsHttpPostString(context, params, "submitpl",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						boolean isOk = NetUtil.isReturnOk(result);
						if (isOk) {
							CommentBean cBean;
							try {
								Gson gson = IntentUtil.getParseGson();
								cBean = gson.fromJson(result,
										CommentBean.class);

								List<CommentInfo> temp = cBean.result;
								// A non-empty page is appended (page 1 clears the list first) and
								// the page number advances; an empty or null result sets isMore
								// false and ends scroll loading. Example: page 1 returns 10
								// replies, giving 10 rows and mCurPage 2; if page 2 comes back
								// empty, isMore becomes false.
								if (temp != null && temp.size() > 0) {
									if(mCurPage == 1) {
										mPlList.clear();
									}
									mPlList.addAll(temp);
									mAdapter.notifyDataSetChanged();
									if (temp.size() <= 0) {
										isMore = false;
									} else {
										isMore = true;
										mCurPage++;
									}
								} else {
									isMore = false;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						isLoading = false;
					}

					@Override
					public void onRequestError(String errorStr) {
						isLoading = false;
					}
				});
	}

	/**
	 * Likes the reply at sPosi in mPlList; the handler has already checked that the position is in
	 * range. A locally known like is refused with a toast and no request.
	 */
	private void subSupport(final int sPosi) {
		if(mPlList.get(sPosi).isSupported()) {
			DialogUtil.showToastShort(context, "您点过赞了");
			return;
		}

		String commentId = mPlList.get(sPosi).getComment_id();
		Map<String, String> params = new HashMap<String, String>();
		params.put("support_id", commentId);
		// The same "type" value is used for liking the main comment.
		params.put("type", "3");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.Support");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"subsupport", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						boolean isOk = NetUtil.isReturnOk(result);
						if (isOk) {
							// The local count and liked flag change only after an ok response, and
							// the adapter then redraws the row.
							mPlList.get(sPosi).setSupportCountAdd();
							mPlList.get(sPosi).setSupport_status();
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onRequestError(String errorStr) {
						DialogUtil.hideProgress(mDialog);
					}
				});
	}

	/**
	 * Likes the main comment in mCiInfo, using the same request shape as a reply like.
	 */
	private void subSupport() {
		if(mCiInfo.isSupported()) {
			DialogUtil.showToastShort(context, "您点过赞了");
			return;
		}
		String commentId = mCiInfo.getComment_id();
		Map<String, String> params = new HashMap<String, String>();
		params.put("support_id", commentId);
		params.put("type", "3");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.Support");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, params,
				"subsupport", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						boolean isOk = NetUtil.isReturnOk(result);
						if (isOk) {
							mCiInfo.addSupport();
							mCiInfo.setSupport();
							// The count text is reread from the model after addSupport, and both
							// like icons switch to the liked drawable.
							mSupportTv.setText(mCiInfo.getSupport_num());
							mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
							mBotSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
						}
					}

					@Override
					public void onRequestError(String errorStr) {
						DialogUtil.hideProgress(mDialog);
					}
				});
	}

	/**
	 * Receives row actions from the adapter: what 3 carries the Integer position of a reply to
	 * like in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 3) {
				// When no user is logged in, the login page opens without a result, so nothing
				// resumes after login.
				if("".equals(ShareUtil.getUserAuthKey(context))) {
					Router.startActivity(context, "zjb://login/activity/login");
				}else {
					int posi = (Integer) msg.obj;
					// Positions outside 0 to size - 1 are ignored.
					if (posi > -1 && mPlList.size() > posi) {
						subSupport(posi);
					}
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the share SDK receives results from the platform screens it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// A successful return from the login started for code 1000 opens the reply editor.
		if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
			showAndHiddenEditLay(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share SDK's hold on this activity.
		UMShareAPI.get(this).release();

		// Cancels requests registered under a fixed prefix followed by the current page number.
		RequestManager.cancelRequestTag(context, "getartplreplylist" + mCurPage);
	}

	/**
	 * Share callbacks are required by ShareAction and do nothing here.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {}

		@Override
		public void onResult(SHARE_MEDIA platform) {}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {}

		@Override
		public void onCancel(SHARE_MEDIA platform) {}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// The thumbnail uses the comment's share image when it is non-empty; otherwise it uses
			// the news launcher icon when the running application id is the news app, and the
			// general launcher icon in any other case.
			if(image == null) {
				String shareThumb = mCiInfo.getShareThumb();
				if(shareThumb != null && !"".equals(shareThumb)) {
					image = new UMImage(getApplicationContext(), shareThumb);
				}else {
					if(ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
						image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
					}else {
						image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
					}
				}
			}

			String title = mCiInfo.getNews_title();
			String description = mCiInfo.getShareDesc();
			String url = mCiInfo.getShareUrl();

			if(umWeb == null) {
				umWeb = new UMWeb(url);
				// An empty title or description is left unset on the web media.
				if(!"".equals(title))
					umWeb.setTitle(title);
				if(!"".equals(description))
					umWeb.setDescription(description);
				umWeb.setThumb(image);
			}

			// A new ShareAction is built for each click, sharing the cached web media to the
			// platform the user picked.
			new ShareAction(context).setPlatform(share_media).setCallback(umShareListener)
					.withMedia(umWeb).share();
		}
	};
}
