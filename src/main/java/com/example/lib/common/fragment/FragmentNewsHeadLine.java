/*
 * Shows a paged feed of headline posts in a RecyclerView, with pull-to-refresh, load-more on
 * scroll, and rows for pending video uploads placed in the same adapter. Row actions from the
 * adapter arrive as Handler messages carrying an index; the handler stores it in mCurrentPosition
 * and calls an action method. Each action method first checks for a login auth key and, if none is
 * saved, launches login with a request code that onActivityResult maps back to the same action.
 * Requests go through RequestManager under a tag recorded in tagList, so they can be cancelled
 * when the page is hidden. Upload start and finish events arrive over EventBus and adjust the
 * header-height bookkeeping that scrollTopNavLayout uses to slide the top navigation bar in and
 * out.
 */
package com.example.lib.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterNewsListHeadLine;
import com.example.lib.common.bean.NewsHeadLine;
import com.example.lib.common.bean.NewsHeadLineListBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.VideoUploadStatus;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.service.UploadVideoToServer;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment registers on EventBus in onAttach and unregisters in onDestroy, so upload events
 * reach it for its whole attached lifetime, not only while the view exists.
 */
public class FragmentNewsHeadLine extends Fragment {
	private Activity context;
	private Fragment fragment;
	private Dialog mDialog;
	private String pageName = "FragmentNewsHeadLine";
	/**
	 * Cleared in initView just before the first fetch; setUserVisibleHint does nothing while it is
	 * still true, so visibility callbacks that arrive before the view is built trigger no request.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set to false when a page returns fewer than PAR_PAGE_SIZE items, which stops
	 * scroll-triggered loading; refreshList and the empty-and-visible path set it back to true.
	 */
	private boolean isMore = true;
	/**
	 * True while getNewsList is in flight; the scroll listener and setUserVisibleHint check it so
	 * a second page request is not started on top of the first.
	 */
	private boolean isLoading;
	/**
	 * One-based page number sent as the "p" parameter; it advances only after a full page arrives,
	 * and refreshes reset it to 1.
	 */
	private int curPage = 1;
	private final static int PAR_PAGE_SIZE = 10;// 每页请求数量
	/**
	 * A tag is appended on every request, so the list can hold repeats; hiding the page cancels
	 * every tag in it.
	 */
	private List<String> tagList = new ArrayList<>();

	private LinearLayout mOptionsLay, mLoadingNullLay;
	private MaterialRefreshLayout mRefreshLay;
	private RecyclerView mRecyclerView;
	private ProgressBar mLoadingPb;
	private TextView mNullTv;

	private AdapterNewsListHeadLine mAdapter;
	private List<NewsHeadLine> mNewsList = new ArrayList<>();
	/**
	 * Running total of onScrolled deltas in pixels. It is also shifted by one header height
	 * whenever an upload row is added or removed, which keeps it relative to where the feed
	 * content starts.
	 */
	private int mScrollY = 0;
	/**
	 * How far the nav bar is pushed up, applied as a negative top margin; scrollTopNavLayout keeps
	 * it between 0 and mTopNavHeight as it scrolls.
	 */
	private int mScrollDest = 0;
	/**
	 * Stays 0 until the nav bar has been laid out; it is read from the measured height on the
	 * first scroll that finds a positive value.
	 */
	private int mTopNavHeight = 0;

	/**
	 * Index into mNewsList of the row last acted on. The action methods, their async callbacks and
	 * onActivityResult all read it, so an action that is replayed after login applies to the same
	 * row.
	 */
	private int mCurrentPosition;

	/**
	 * Equals the number of upload rows times mEachHeaderHeight, for example two uploads at 60px
	 * each give 120.
	 */
	private int mAllHeaderHeight = 0;// 所有头部的高度
	private int mEachHeaderHeight = 0;// 每个头部的高度

	/**
	 * Dispatches adapter row actions by msg.what: 0 follow, 1 delete, 3 like, 5 share, 8 comment,
	 * 6 cancel upload, 7 resume upload. In each case msg.obj is an Integer: a list position for
	 * row actions, or a video index for upload rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					// 点击了关注
					mCurrentPosition = (int) msg.obj;
					focusOrCancelDiscorvey();
				}
				break;
				case 1: {
					// 点击了删除
					mCurrentPosition = (int) msg.obj;
					deleteHeadLine();
				}
				break;
				case 3: {
					// 点击了点赞
					mCurrentPosition = (int) msg.obj;
					subNewsSupport();
				}
				break;
				case 5: {
					// 点击了转发
					mCurrentPosition = (int) msg.obj;
					shareHeadLine();
				}
				break;
				case 6: {
					// 取消上传
					int videoIndex = (int) msg.obj;
					// Cancelling the upload's three tagged requests stops the video, thumbnail and
					// edit submission for that index before its local files are removed.
					if (mAdapter != null) {
						final VideoUploadStatus videoInfo = mAdapter
								.getUpdateVideoInfo(videoIndex);
						if (videoInfo != null) {
							int index = videoInfo.getVideoIndex();
							RequestManager.cancelRequestTag(context,
									"uploadVideo" + index);
							RequestManager.cancelRequestTag(context,
									"uploadVideoThumb" + index);
							RequestManager.cancelRequestTag(context,
									"submitVideoEdit" + index);
							final boolean thumbToServer = videoInfo
									.isThumbToServer();
							final boolean videoToServer = videoInfo
									.isVideoToServer();
							// Only parts not yet on the server have their local file deleted; that
							// deletion runs on a background thread to keep file I/O off the main
							// thread.
							if (!(thumbToServer && videoToServer)) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (!(thumbToServer && videoToServer)) {
											if (!thumbToServer) {
												CacheUtil.deleteFolderFile(
														videoInfo
																.getVideoThumbPath(),
														false);
											}
											if (!videoToServer) {
												CacheUtil.deleteFolderFile(videoInfo.getVideoPath(), false);
											}
										}
									}
								}).start();
							}
						}

						// 修改头部高度
						mAllHeaderHeight -= mEachHeaderHeight;
						// The header total, the scroll position and the nav offset all drop by one
						// header before the row is removed, so later nav-bar math lines up with
						// the shorter header area.
						mScrollY -= mEachHeaderHeight;
						mScrollDest -= mEachHeaderHeight;

						mAdapter.deleteVideoUploadToAdapter(videoIndex);
					}
					// The saved upload record is removed even when no adapter exists, so the
					// upload is not restored the next time initView runs.
					ShareUtil.deleteUploadVideoInfo(context,
							videoIndex);
				}
				break;
				case 7: {
					// 继续上传
					int videoIndex = (int) msg.obj;
					if (mAdapter != null) {
						final VideoUploadStatus videoInfo = mAdapter
								.getUpdateVideoInfo(videoIndex);
						// Resumes the upload from the status object the adapter holds for that
						// index.
						UploadVideoToServer.startUploadVideo(context,
								videoInfo);
					}
				}
				break;
				case 8: {
					// 评论
					mCurrentPosition = (int) msg.obj;
					commentHeadLine();
				}
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		fragment = this;
		// The header height is converted from dip to pixels once at attach, because every header
		// adjustment below adds or subtracts this pixel value.
		mEachHeaderHeight = Util.dip2px(context, ResourceUtil.getXmlDef(
				context, R.dimen.news_head_line_header_height));
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_headline, container, false);
		mOptionsLay = (LinearLayout) view
				.findViewById(R.id.frag_news_headline_nav_lay);
		mLoadingNullLay = (LinearLayout) view
				.findViewById(R.id.frag_news_headline_loading_null_lay);
		mLoadingPb = (ProgressBar) view
				.findViewById(R.id.frag_news_headline_loading_pb);
		mNullTv = (TextView) view
				.findViewById(R.id.frag_news_headline_null_tv);
		mRefreshLay = (MaterialRefreshLayout) view
				.findViewById(R.id.frag_news_headline_refresh_lay);
		mRefreshLay
				.setMaterialRefreshListener(new MaterialRefreshListener() {

					@Override
					public void onRefresh(
							MaterialRefreshLayout materialRefreshLayout) {
						refreshList();
					}
				});
		mRecyclerView = (RecyclerView) view
				.findViewById(R.id.frag_news_headline_rv);
		// Each scroll step drives the nav-bar offset. A next page is requested only when no load
		// is running, more pages remain, the list holds more than 5 items, the scroll is downward
		// and the last row is reached.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				scrollTopNavLayout(dy);

				if (!isLoading && isMore && mNewsList.size() > 5 && dy > 0) {
					// 到了底部
					if (ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
						getNewsList();
					}
				}
			}
		});

		LinearLayout layoutDocument = (LinearLayout) view
				.findViewById(R.id.frag_news_headline_nav_document);
		LinearLayout layoutPicture = (LinearLayout) view
				.findViewById(R.id.frag_news_headline_nav_picture);
		LinearLayout layoutVideo = (LinearLayout) view
				.findViewById(R.id.frag_news_headline_nav_video);
		// The document, picture and video nav buttons share one listener class, which dispatches
		// on the view id.
		layoutDocument.setOnClickListener(new ViewClickListener());
		layoutPicture.setOnClickListener(new ViewClickListener());
		layoutVideo.setOnClickListener(new ViewClickListener());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs the RecyclerView from onCreateView and the Activity from onAttach, so it
		// runs after both are in place.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onResume and onPause so analytics time only the span
		// the page is in the foreground.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	private void initView() {
		// The adapter and mNewsList outlive a view rebuild. When an adapter already exists, the
		// else branch only binds it to the new RecyclerView, with no refetch and no re-adding of
		// upload rows.
		if (mAdapter == null) {
			if (mDialog == null) {
				mDialog = DialogUtil.createLoadingDialog(context);
			}
			curPage = 1;
			isMore = true;

			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			mAdapter = new AdapterNewsListHeadLine(context, mNewsList, handler,
					new RecyclerViewClickListener() {

						@Override
						public void onItemClickListener(int position,
														int viewId) {
							// Item clicks at positions 0, 1 and 2 open document, picture and video
							// editing, the same targets as the nav buttons.
							if (position == 0) {
								intentToNewsEditDocument();
							} else if (1 == position) {
								intentToNewsEditPicture();
							} else if (2 == position) {
								intentToNewsEditVideo();
							}
						}

						@Override
						public void onItemLongClickListener(int position,
															int viewId) {

						}
					});

			mRecyclerView.setAdapter(mAdapter);

			// 添加上传列表
			List<VideoUploadStatus> videoList = ShareUtil
					.getUploadVideoList(context);
			// Upload rows saved by ShareUtil are put back into the adapter so unfinished uploads
			// appear again; null entries are skipped.
			for (VideoUploadStatus info : videoList) {
				if (info != null) {
					mAdapter.addVideoUploadToAdapter(info);
				}
			}

			// Only the first adapter creation fetches page 1. Later empty states are refilled from
			// setUserVisibleHint or by pull-to-refresh.
			if (isFirstLoad) {
				// 首次加载后，再次重新进入就不再加载了
				isFirstLoad = false;

				getNewsList();
			}
		} else {
			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			mRecyclerView.setAdapter(mAdapter);
		}
	}

	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (R.id.frag_news_headline_nav_document == viewId) {
				intentToNewsEditDocument();
			} else if (R.id.frag_news_headline_nav_picture == viewId) {
				intentToNewsEditPicture();
			} else if (R.id.frag_news_headline_nav_video == viewId) {
				intentToNewsEditVideo();
			}
		}
	}

	private void intentToNewsEditDocument() {
		String authkey = ShareUtil.getUserAuthKey(context);
		// An empty auth key means no login. Request code 10000 brings the result back to
		// onActivityResult, which calls this method again.
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10000);
		} else {
			Router.startActivityForResult(fragment, "zjb://news/activity/headLineEditDocument", 10005);
		}
	}

	private void intentToNewsEditPicture() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10000);
		} else {
			checkPermissionAndToGallery();
		}
	}

	/**
	 * When storage access is granted, the gallery opens. On denial the permission is asked for
	 * again through ActivityCompat. On skip only a toast is shown, and the gallery is not opened.
	 */
	private void checkPermissionAndToGallery() {
		//检查是否具有本地存储权限
		PermissionUtil.requestPermissionIfNecessary(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionUtil.PermissionRequestListener() {
					@Override
					public void permissionDenied() {
						//拒绝权限后重新获取
						ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE,
								Define.PERMISSION_STORAGE_REQUESTCODE);
					}

					@Override
					public void permissionGranted() {
						intentToGallery();
					}

					@Override
					public void permissionSkiped() {
						DialogUtil.showToastShort(context,
								"禁止了存储权限，可能导致部分功能不能正常使用！");
					}
				}, true, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");
	}

	private void intentToGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The picked image comes back to onActivityResult under TO_PICTURE_IT_REQUESTCODE, which
		// opens document editing with the image's file path.
		startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
	}

	private void intentToNewsEditVideo() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			// Login for video uses its own code 10007 so that, after login, onActivityResult
			// reopens video recording rather than the document editor.
			IntentUtil.intentToLoginForResult(fragment, 10007);
		} else {
			Router.startActivity(context, "zjb://news/activity/videoRecord");
		}
	}

	private void setNavLayoutPrams() {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mOptionsLay
				.getLayoutParams();
		// A negative top margin pulls the bar up by mScrollDest pixels: 0 shows it fully and
		// mTopNavHeight hides it fully.
		layoutParams.topMargin = -mScrollDest;
		mOptionsLay.setLayoutParams(layoutParams);
	}

	/**
	 * For example, with a 100px bar and mScrollDest at 80, dy=30 gives 110, which is clamped to
	 * 100. A following dy=-50 gives 50, so half the bar shows again. Once mScrollDest is at a
	 * bound, further scrolling the same way returns early without touching layout params.
	 */
	private void scrollTopNavLayout(int dy) {
		mScrollY += dy;

		if (mTopNavHeight <= 0) {
			mTopNavHeight = mOptionsLay.getMeasuredHeight();
		}
		// Before the bar has been measured, the scroll total is still accumulated, but nothing is
		// shown or moved.
		if (mTopNavHeight <= 0) {
			return;
		}

		// The bar is shown only after the scroll passes the upload header rows. While those
		// headers are on screen it stays gone.
		if (mScrollY > mAllHeaderHeight) {
			if (mOptionsLay.getVisibility() != View.VISIBLE) {
				mOptionsLay.setVisibility(View.VISIBLE);
			}
		} else {
			if (mOptionsLay.getVisibility() != View.GONE) {
				mOptionsLay.setVisibility(View.GONE);
			}
		}

		if (dy > 0) {
			if (mScrollDest >= mTopNavHeight) {
				return;
			}
			mScrollDest += dy;
			if (mScrollDest > mTopNavHeight) {
				mScrollDest = mTopNavHeight;
			}

			setNavLayoutPrams();
		} else {
			if (mScrollDest <= 0) {
				return;
			}
			mScrollDest += dy;
			if (mScrollDest < 0) {
				mScrollDest = 0;
			}

			setNavLayoutPrams();
		}
	}

	/**
	 * 转发
	 */
	private void shareHeadLine() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10002);
		} else {
			// The index is range-checked because the list may have been refreshed or shortened
			// since the row posted its message.
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					NewsHeadLine newsHeadLine = mNewsList
							.get(mCurrentPosition);
					if (newsHeadLine != null) {
						String content = newsHeadLine.getContent();
						String url = newsHeadLine.getShare_url();
						String imgUrl = newsHeadLine.getShare_thumb();

						// Sharing is handed off as an EventBus event, with the post content passed
						// as both title and text.
						EventBus.getDefault().post(
								new BusEvent.NewsListShareEvent(BusEvent.NewsListShareEvent.TYPE_HEAD_LINE_LIST, content,
										content, imgUrl, url));
					}
				}
			}
		}
	}

	/**
	 * 评论
	 */
	private void commentHeadLine() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10009);
		} else {
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					NewsHeadLine newsHeadLine = mNewsList
							.get(mCurrentPosition);
					if (newsHeadLine != null) {
						String newsId = newsHeadLine.getNews_id();
						// Video posts and other posts open different detail screens. Both use
						// request code 10010, whose OK result adds one to the row's comment count.
						if (newsHeadLine.isVideo()) {
							String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetailsVideo",
									"artid=" + newsId);
							Router.startActivityForResult(fragment, url, 10010);
						} else {
							String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails",
									"artid=" + newsId);
							Router.startActivityForResult(fragment, url, 10010);
						}
					}
				}
			}
		}
	}

	/**
	 * 删除消息
	 */
	private void deleteHeadLine() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10006);
		} else {
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					NewsHeadLine newsHeadLine = mNewsList
							.get(mCurrentPosition);
					final String news_id = newsHeadLine.getNews_id();

					Map<String, String> map = new HashMap<>();
					map.put("news_id", news_id);
					// The sign is computed from the map before "method" and "sign" are added, so
					// it covers only the business parameters; later calls follow the same order.
					String sign = RequestHelper.getCheckSign(map);
					map.put("method", "api.news.delMicorNews");
					map.put("sign", sign);

					tagList.add("deleteHeadLine");
					// The loading dialog stays up until either callback hides it.
					DialogUtil.showProgressDialog(mDialog);
					RequestManager
							.RequestNewsHttpPostString(
									context,
									map, "deleteHeadLine",
									new RequestInterface() {

										@Override
										public void onRequestSuccess(
												String result) {
											DialogUtil.hideProgress(mDialog);
											if (NetUtil
													.isReturnOk(result)) {
												// On success the row at mCurrentPosition is removed
												// locally, and the list is redrawn without a
												// refetch.
												mNewsList.remove(mCurrentPosition);
												mAdapter.notifyDataSetChanged();
											} else if (NetUtil.isReturnAutherOverTime(result)) {
												DialogUtil
														.showToastShort(
																context,
																"登录失效，请重新登录！");
												// An expired login clears the saved auth key, so the
												// next action goes through login and then is
												// replayed via onActivityResult.
												ShareUtil
														.saveUserAuthkey(
																context, "");
											} else {
												DialogUtil.showToastShort(
														context, "删除失败！");
											}
										}

										@Override
										public void onRequestError(
												String VolleyError) {
											DialogUtil.hideProgress(mDialog);
											DialogUtil.showToastShort(
													context, "删除失败！");
										}
									});
				}
			}
		}
	}

	/**
	 * 点赞状态
	 */
	private void subNewsSupport() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10003);
		} else {
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					final NewsHeadLine newsInfo = mNewsList
							.get(mCurrentPosition);
					// A row that is already liked returns early with a toast and sends no request.
					if (newsInfo.isSupported()) {
						DialogUtil.showToastShort(context, "您已经点过赞了！");
						return;
					}

					final String news_id = newsInfo.getNews_id();

					Map<String, String> map = new HashMap<>();
					map.put("support_id", news_id);
					map.put("type", "4");
					String sign = RequestHelper.getCheckSign(map);
					map.put("method", "api.member.Support");
					map.put("sign", sign);

					tagList.add("subsupportNews");
					RequestManager
							.RequestNewsHttpPostString(
									context,
									map, "subsupportNews",
									new RequestInterface() {

										@Override
										public void onRequestSuccess(
												String result) {
											if (NetUtil
													.isReturnOk(result)) {
												// On success the count and status are updated
												// locally, so the like shows without reloading the
												// page.
												newsInfo.setSupportCountAdd();
												newsInfo.setSupport_status(true);
												mAdapter.notifyDataSetChanged();
											} else if (NetUtil
													.isReturnAutherOverTime(result)) {
												DialogUtil
														.showToastShort(
																context,
																"登录失效，请重新登录！");
												ShareUtil
														.saveUserAuthkey(
																context, "");
											} else {
												DialogUtil.showToastShort(
														context, "点赞失败！");
											}
										}

										@Override
										public void onRequestError(
												String VolleyError) {
											DialogUtil.showToastShort(
													context, "点赞失败！");
										}
									});
				}
			}
		}
	}

	/**
	 * 关注或取消关注
	 */
	private void focusOrCancelDiscorvey() {
		String authkey = ShareUtil.getUserAuthKey(context);
		if ("".equals(authkey)) {
			IntentUtil.intentToLoginForResult(fragment, 10004);
		} else {
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					NewsHeadLine newsHeadLine = mNewsList
							.get(mCurrentPosition);
					// The follow state is captured before the request. It picks the endpoint,
					// follow or cancelFocus, and on success every row is set to its opposite.
					final boolean mIsFocused = newsHeadLine.isFocused();
					final String memberId = newsHeadLine.getMember_id();
					// focus或cancelFocus
					String focusUrl = mIsFocused ? "api.member.cancelFocus"
							: "api.member.focus";

					Map<String, String> map = new HashMap<>();
					map.put("focus_memberid", memberId);
					String sign = RequestHelper.getCheckSign(map);
					map.put("method", focusUrl);
					map.put("sign", sign);

					tagList.add("focusorcancel");
					RequestManager
							.RequestNewsHttpPostString(
									context,
									map, "focusorcancel",
									new RequestInterface() {

										@Override
										public void onRequestSuccess(
												String result) {
											if (NetUtil
													.isReturnOk(result)) {
												// 更新列表中的关注情况
												for (NewsHeadLine info : mNewsList) {
													if (info != null) {
														String cacID = info
																.getMember_id();
														if (memberId
																.equals(cacID)) {
															// 找到该用户
															info.setFocus_status(!mIsFocused);
														}
													}
												}
												mAdapter.notifyDataSetChanged();
											} else {
												// A server message is shown when the response
												// carries one and parses. Otherwise the toast text
												// depends on whether this was a follow or an
												// unfollow.
												String message = null;
												if (NetUtil
														.isReturnMessage(result)) {
													try {
														ResultBean resultBean = IntentUtil
																.getParseGson()
																.fromJson(
																		result,
																		ResultBean.class);
														message = resultBean.message;
													} catch (JsonSyntaxException e) {
														e.printStackTrace();
													}

												}
												DialogUtil
														.showToastShort(
																context,
																"".equals(StringUtil
																		.convertNull(message)) ? (mIsFocused ? "取消关注失败"
																		: "关注失败")
																		: message);
											}
										}

										@Override
										public void onRequestError(
												String VolleyError) {
											DialogUtil
													.showToastShort(
															context,
															"网络不给力，请稍后重试");
										}
									});
				}
			}
		}
	}

	/**
	 * 获取头条列表
	 */
	private void getNewsList() {
		// Set before sending; both callbacks clear it through finishRequest.
		isLoading = true;

		Map<String, String> map = new HashMap<>();
		map.put("p", "" + curPage);
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.news.micorSearch");
		map.put("sign", sign);

		tagList.add("getHeadLineList");
		RequestManager
				.RequestNewsHttpPostString(context, map,
						"getHeadLineList",
						new RequestInterface() {

							@Override
							public void onRequestSuccess(String result) {
								if (NetUtil.isReturnOk(result)) {
									try {
										NewsHeadLineListBean bean = IntentUtil
												.getParseGson()
												.fromJson(
														result,
														NewsHeadLineListBean.class);
										List<NewsHeadLine> datas = bean.result;

										// Page 1 replaces the list, which makes refreshes and
										// first loads start clean; later pages append.
										if (curPage == 1) {
											mNewsList.clear();
										}

										mNewsList.addAll(datas);
										mAdapter.notifyDataSetChanged();

										int size = datas.size();
										// For example, a page of 7 items is fewer than 10, so
										// isMore turns false and curPage stays. A page of exactly
										// 10 moves curPage from 1 to 2 for the next load.
										if (size < PAR_PAGE_SIZE) {
											isMore = false;
										} else {
											curPage += 1;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// 请求完成
								finishRequest();
							}

							@Override
							public void onRequestError(String VolleyError) {
								// 请求完成
								finishRequest();
							}
						});
	}

	/**
	 * 完成请求
	 */
	private void finishRequest() {
		// This runs after both success and error, so the pull-to-refresh spinner and isLoading are
		// always reset, and the empty view reflects the current list.
		mRefreshLay.finishRefresh();
		isLoading = false;

		if (mNewsList.size() == 0) {
			showOrHiddenLoadingNull(true, false);
		} else {
			showOrHiddenLoadingNull(false, false);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Resetting the page and isMore lets getNewsList clear the list on success, even after the
		// last page has been reached.
		curPage = 1;
		isMore = true;

		getNewsList();
	}

	/**
	 * 显示或隐藏无数据和加载中状态
	 *
	 * @param isNull
	 *            是否为无数据
	 * @param isLoading
	 *            是否为加载中状态
	 */
	private void showOrHiddenLoadingNull(boolean isNull, boolean isLoading) {
		// The container is visible if either state is on. Each child is toggled separately, so the
		// empty text and the progress bar never depend on each other.
		mLoadingNullLay.setVisibility(isNull || isLoading ? View.VISIBLE
				: View.GONE);
		if (isNull) {
			if (mNullTv.getVisibility() != View.VISIBLE) {
				mNullTv.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNullTv.getVisibility() != View.GONE) {
				mNullTv.setVisibility(View.GONE);
			}
		}
		if (isLoading) {
			if (mLoadingPb.getVisibility() != View.VISIBLE) {
				mLoadingPb.setVisibility(View.VISIBLE);
			}
		} else {
			if (mLoadingPb.getVisibility() != View.GONE) {
				mLoadingPb.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// While isFirstLoad is still true, initView has not run and the views may not exist, so
		// this override does nothing.
		if (!isFirstLoad) {
			if (isVisibleToUser) {
				if (mNewsList != null) {
					// An empty list with no load running is refilled from page 1, and the loading
					// indicator is shown until finishRequest hides it.
					if (mNewsList.size() == 0 && !isLoading) {
						// 没有任何数据，就获取一次
						curPage = 1;
						isMore = true;

						showOrHiddenLoadingNull(false, true);
						getNewsList();
					}
				}
			} else {
				// Hiding the page cancels every tagged request and clears isLoading, so the next
				// visible pass can start a fresh load.
				for (String tag : tagList) {
					RequestManager.cancelRequestTag(context, tag);
				}
				isLoading = false;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each login request code replays the action that needed the login. Code 10005 means an
		// edit finished, so the feed is refreshed.
		if (10000 == requestCode && Activity.RESULT_OK == resultCode) {
			intentToNewsEditDocument();
		} else if (10002 == requestCode && Activity.RESULT_OK == resultCode) {
			shareHeadLine();
		} else if (10003 == requestCode && Activity.RESULT_OK == resultCode) {
			subNewsSupport();
		} else if (10004 == requestCode && Activity.RESULT_OK == resultCode) {
			focusOrCancelDiscorvey();
		} else if (10005 == requestCode && Activity.RESULT_OK == resultCode) {
			refreshList();
		} else if (10006 == requestCode && Activity.RESULT_OK == resultCode) {
			deleteHeadLine();
		} else if (10007 == requestCode && Activity.RESULT_OK == resultCode) {
			intentToNewsEditVideo();
		} else if (Define.TO_PICTURE_IT_REQUESTCODE == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The URI returned by the picker is turned into a file path and passed as
				// editImagePath to the document editor.
				Uri selectedImage = data.getData();
				String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineEditDocument",
						"editImagePath=" + FileUtil
								.getImageAbsolutePath(context, selectedImage));
				Router.startActivityForResult(fragment, url, 10005);
			}
		} else if (10009 == requestCode && Activity.RESULT_OK == resultCode) {
			// 评论
			commentHeadLine();
		} else if (10010 == requestCode && Activity.RESULT_OK == resultCode) {
			// A comment posted from the detail screen adds one to the row's count locally, guarded
			// by the same range check as the actions.
			if (mCurrentPosition >= 0) {
				if (mCurrentPosition < mNewsList.size()) {
					NewsHeadLine newsHeadLine = mNewsList
							.get(mCurrentPosition);
					if (newsHeadLine != null) {
						// 加评论
						newsHeadLine.setCommentCountAdd();
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 上传state： 0 开始上传 1 上传结束 result： 0 成功 1 失败
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void uploadVideoToServerState(
			BusEvent.UploadVideoToServerStateEvent msg) {
		if (msg != null) {
			int state = msg.getState();
			int videoIndex = msg.getVideoIndex();

			// At upload start, the saved record is read again, marked with state 0, and added as a
			// row. The header total, scroll and nav offsets grow by one header to match.
			if (state == BusEvent.UploadVideoToServerStateEvent.UPLOAD_STATE_START) {
				// 开始上传
				VideoUploadStatus info = ShareUtil
						.getUploadVideoInfo(context, videoIndex);
				if (info != null) {
					info.setUploadState(0);
					if (mAdapter != null) {
						mAllHeaderHeight += mEachHeaderHeight;
						mScrollY += mEachHeaderHeight;
						mScrollDest += mEachHeaderHeight;

						mAdapter.addVideoUploadToAdapter(info);
					}
				}
			} else if (BusEvent.UploadVideoToServerStateEvent.UPLOAD_STATE_FINISH == state) {
				// 上传结束
				int result = msg.getResult();
				// A successful upload removes its row, shrinks the header bookkeeping, and
				// refreshes the feed so the new post appears.
				if (result == BusEvent.UploadVideoToServerStateEvent.UPLOAD_RESULT_OK) {
					// 成功
					if (mAdapter != null) {
						mAllHeaderHeight -= mEachHeaderHeight;
						mScrollY -= mEachHeaderHeight;
						mScrollDest -= mEachHeaderHeight;

						mAdapter.deleteVideoUploadToAdapter(videoIndex);
					}
					// 重新请求列表
					refreshList();
				} else if (1 == result) {
					// 失败
					VideoUploadStatus info = ShareUtil
							.getUploadVideoInfo(context, videoIndex);
					if (info != null) {
						if (mAdapter != null) {
							mAdapter.updateVideoUploadToAdapter(info);
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register in onAttach, so events stop reaching this
		// fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
