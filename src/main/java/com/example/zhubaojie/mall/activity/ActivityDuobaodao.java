/*
 * Lists group-buy goods page by page in a ListView and offers a share board from the title bar.
 * getBaodaoGoods requests the page in mCurPage, appends the results to mBaoList, which backs the
 * adapter, and moves the page forward. The scroll listener calls it again near the end of the
 * list, guarded by mIsLoading and mIsMore. Share info for record id "3" is fetched silently at
 * startup and fetched again on demand while still null. The first platform tap turns it into a
 * cached UMWeb payload, with default text, link and icon for empty fields.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterDuobaodaoGood;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.bean.MiaoshaGoodBean;
import com.example.ixlera.mall.bean.ShareInfo;
import com.example.ixlera.mall.bean.ShareInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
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

public class ActivityDuobaodao extends BaseActivity {
	
	/**
	 * The next page to request, starting at 1. It advances only after a non-empty page arrives.
	 */
	private int mCurPage = 1;
	/**
	 * mIsLoading blocks overlapping page requests. mIsMore turns false after an empty page, which
	 * stops further scroll loads.
	 */
	private boolean mIsLoading, mIsMore = true;
	
	private ShareInfo mShareInfo = null;
	
	private Activity context;

	private Dialog mDialog;
	
	/**
	 * The same list object is handed to the adapter. It is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<MiaoshaGood> mBaoList;
	private AdapterDuobaodaoGood mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duobaodao);
		initBaseView();
	}

	private void initBaseView() {
		context = ActivityDuobaodao.this;

		mBaoList = new ArrayList<MiaoshaGood>();
		mDialog = DialogUtil.createLoadingDialog(context);

		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_dbd_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View view) {
				if (mShareInfo == null) {
					DialogUtil.showProgressDialog(mDialog);
					getShareInfo(true);
				} else {
					showShared();
				}
			}

			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});

		ListView mPlvContent = (ListView) findViewById(R.id.acti_dbd_lv);
		ListViewScrollListener scrollListener = new ListViewScrollListener();
		mPlvContent.setOnScrollListener(scrollListener);
		
		mAdapter = new AdapterDuobaodaoGood(context, mBaoList);
		mPlvContent.setAdapter(mAdapter);
		
		// Shown once for both startup requests. Whichever response arrives first hides it.
		DialogUtil.showProgressDialog(mDialog);
		getBaodaoGoods();
		getShareInfo(false);
	}
	
	private class ListViewScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// load the next page once the end of the list is visible
			if (!mIsLoading && mIsMore && totalItemCount > 3 && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
				// totalItemCount > 3 keeps an empty or very short list from triggering loads. For
				// example, with 10 rows, first visible row 6 and 4 rows visible, 6 + 4 >= 10
				// starts the load.
				getBaodaoGoods();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}
	
	private void getBaodaoGoods() {
		// Set before sending because onScroll fires repeatedly. Both callbacks clear it.
		mIsLoading = true;
		
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("class_id", "1");
		// The page number goes out as "p" and is signed together with class_id.
		temp.put("p", "" + mCurPage);
		String signString = RequestHelper.getCheckSign(temp);
		temp.put("method", "api.group_buy.get_list");
		temp.put("sign", signString);

		RequestManager.RequestHttpPostString(context, temp, "duobao", new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(response)) {
					try {
						MiaoshaGoodBean bean = AppConfigUtil.getParseGson().fromJson(response, MiaoshaGoodBean.class);
						if (bean != null) {
							List<MiaoshaGood> temp = bean.result;
							if (temp != null) {
								// Page 1 replaces the list, while later pages append to it.
								if (mCurPage == 1)
									mBaoList.clear();

								mBaoList.addAll(temp);
								mAdapter.notifyDataSetChanged();

								// An empty page ends paging. Otherwise the page moves on, so after
								// page 2 returns rows, mCurPage becomes 3.
								if (temp.size() <= 0) {
									mIsMore = false;
								} else {
									mIsMore = true;
									mCurPage++;
								}
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Cleared even when the response is not ok or fails to parse. mCurPage is then
				// unchanged, so the next scroll to the bottom retries the same page.
				mIsLoading = false;
			}
			
			@Override
			public void onRequestError(String response) {
				DialogUtil.hideProgress(mDialog);
				// A network error leaves mCurPage and mIsMore untouched, so scrolling to the
				// bottom again retries that page.
				mIsLoading = false;
			}
		});
	}
	
	/**
	 * Asks for share record id "3". Results and failures are handled like the paging flow:
	 * mShareInfo changes only on a parsed success, and finishShareRequest always runs.
	 */
	private void getShareInfo(final boolean showShare) {
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("id", "3");
		String checkSign = RequestHelper.getCheckSign(temp);

		temp.put("method", "api.common.get_share_info");
		temp.put("sign", checkSign);

		RequestManager.RequestHttpPostString(context, temp, "getShareInfo", new RequestInterface() {
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(response)) {
					try {
						ShareInfoBean bean = AppConfigUtil.getParseGson().fromJson(response, ShareInfoBean.class);
						if (bean != null)
							mShareInfo = bean.result;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				finishShareRequest(showShare);
			}

			@Override
			public void onRequestError(String reason) {
				DialogUtil.hideProgress(mDialog);
				finishShareRequest(showShare);
			}
		});
	}

	private void finishShareRequest(boolean showShare) {
		if (showShare)
			showShared();
	}

	/**
	 * Built on the first platform tap and then reused for every later tap.
	 */
	private UMWeb umWeb;

	private void showShared() {
		new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST).setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener).open(AppConfigUtil.getShareConfig());
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
			if (umWeb == null) {
				String shareTitle = "", shareDesc = "", shareUrl = "", shareImg = "";
				if (mShareInfo != null) {
					shareTitle = mShareInfo.getShareTitle();
					shareDesc = mShareInfo.getShareDesc();
					shareImg = mShareInfo.getShareThumb();
					shareUrl = mShareInfo.getShareUrl();
				}

				// An empty title or description falls back to a fixed label. An empty URL falls
				// back to a fixed page link.
				shareTitle = "".equals(StringUtil.convertNull(shareTitle)) ? "夺宝岛"
						: shareTitle;
				shareDesc = "".equals(StringUtil.convertNull(shareDesc)) ? "夺宝岛"
						: shareDesc;
				shareUrl = "".equals(StringUtil.convertNull(shareUrl)) ? "http://m.shop.example/index.php/dbd/d_list" : shareUrl;

				UMImage thumb = null;
				// With no thumbnail URL, the bundled drawable is used as the share image.
				if ("".equals(StringUtil.convertNull(shareImg))) {
					thumb = new UMImage(getApplicationContext(),
							R.drawable.bg_ic_duobao);
				} else {
					thumb = new UMImage(getApplicationContext(), shareImg);
				}

				umWeb = new UMWeb(shareUrl);
				umWeb.setTitle(shareTitle);
				umWeb.setDescription(shareDesc);
				umWeb.setThumb(thumb);
			}

			ShareAction shareAction = new ShareAction(context)
					.setPlatform(platform).setCallback(umShareListener)
					.withMedia(umWeb);
			shareAction.share();
		}
	};

	/**
	 * Every callback is empty, so no share outcome is shown to the user.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(ActivityDuobaodao.this).onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests for both the goods list and the share info.
		RequestManager.cancelRequestTag(context, "duobao");
		RequestManager.cancelRequestTag(context, "getShareInfo");
	}
}
