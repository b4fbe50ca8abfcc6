/*
 * Shows an area partner's store orders in a pull-to-refresh expandable list, fetched from the
 * server one page at a time. initBaseView sets up the title bar, the pull-down refresh and a
 * scroll listener, then shows the loading dialog and requests page 1. The scroll and refresh
 * listeners both call getHhrOrderList and share mCurPage, mIsMore and mIsLoading with it.
 * mIsLoading blocks a second page request while one is pending, and mIsMore stops paging once a
 * short page arrives. Every request uses the tag "getorderlist", so a refresh or onDestroy can
 * cancel it.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterHhrOrderListExpandable;
import com.example.ixlera.mall.bean.HhrOrderList;
import com.example.ixlera.mall.bean.HhrOrderListBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 区域合伙人店铺订单列表
 */
public class ActivityHhrOrderList extends BaseActivity {
	/**
	 * A page shorter than this marks the end of the data, while a full page advances mCurPage.
	 */
	private static final int PAR_PAGE_SIZE = 5; // 每页条数
	private Activity context;
	private Dialog mDialog;
	private PullToRefreshExpandableListView mLv;
	private AdapterHhrOrderListExpandable mAdapter;
	/**
	 * Backing list given to the adapter. It is cleared and refilled in place and never replaced,
	 * so the adapter keeps pointing at the same list.
	 */
	private List<HhrOrderList> mOrderList;
	private TextView mLoadingTv;
	private TextView mNullTv;

	/**
	 * Set before each request and cleared in both callbacks. While it is true, scrolling does not
	 * start another page request.
	 */
	private boolean mIsLoading;

	/**
	 * Next page to request, starting at 1. It is incremented only after a full page arrives.
	 */
	private int mCurPage = 1;
	private boolean mIsMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_hhr);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mOrderList = new ArrayList<HhrOrderList>();
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar myTitle = (MyTitleBar) findViewById(R.id.acti_order_hhr_titlebar);
		myTitle.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}

			@Override
			public void onRightViewClick(View v) {
			}
		});
		mNullTv = (TextView) findViewById(R.id.acti_hhr_order_null_tv); // null时显示
		mLoadingTv = (TextView) findViewById(R.id.acti_order_hhr_bot_loading_tv);
		mLv = (PullToRefreshExpandableListView) findViewById(R.id.acti_order_hhr_lv);
		mLv.setPullToRefreshOverScrollEnabled(false);
		// Only pull-down refresh is enabled. Further pages load through the scroll listener rather
		// than a pull-up gesture.
		mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("松开刷新");
		startLabels.setRefreshingLabel("正在加载");
		ExpandableListView mList = mLv.getRefreshableView();
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount > 1 keeps the check from firing on an empty or one-row list, such
				// as before the first page has arrived.
				if (!mIsLoading && mIsMore && (totalItemCount > 1)) {
					// 最后几个条目可见时，加载下一页
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
						mLoadingTv.setVisibility(View.VISIBLE);
						getHhrOrderList();
					}
				}
			}
		});
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// A pending page request is cancelled first, so its late result cannot be appended
				// after the reset to page 1.
				RequestManager.cancelRequestTag(context, "getorderlist");
				if (mLoadingTv.getVisibility() == View.VISIBLE) {
					mLoadingTv.setVisibility(View.GONE);
				}
				mCurPage = 1;
				mIsMore = true;
				getHhrOrderList();
			}
		});
		mAdapter = new AdapterHhrOrderListExpandable(context, mOrderList);
		mList.setAdapter(mAdapter);

		DialogUtil.showProgressDialog(mDialog);
		getHhrOrderList();
	}

	private void getHhrOrderList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", mCurPage + "");
		// The sign is computed while the map holds only the page number. Method and sign are added
		// afterwards, so they are not part of the signed input.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.area_partner.get_store_orders");
		map.put("sign", sign);
		mIsLoading = true;
		RequestManager.RequestHttpPostStringByAuther(context, map, "getorderlist",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String resultStr) {
						// The refresh indicator, the dialog and the bottom loading text are reset
						// on every success, whether or not the body parses.
						mLv.onRefreshComplete();
						DialogUtil.hideProgress(mDialog);
						if (mLoadingTv.getVisibility() == View.VISIBLE) {
							mLoadingTv.setVisibility(View.GONE);
						}
						if (NetUtil.isReturnOk(resultStr)) {
							try {
								HhrOrderListBean info = AppConfigUtil.getParseGson().fromJson(
										resultStr, HhrOrderListBean.class);
								if (info != null) {
									List<HhrOrderList> list = info.result;
									if (null != list) {
										// Page 1 replaces the list, so a pull-to-refresh discards
										// earlier pages. Later pages are appended.
										if (mCurPage == 1) {
											mOrderList.clear();
										}
										mOrderList.addAll(list);
										// With a page size of 5, a reply of 5 orders moves
										// mCurPage from 1 to 2. A reply of 3 sets mIsMore to false
										// and leaves mCurPage unchanged.
										if (list.size() < PAR_PAGE_SIZE) {
											mIsMore = false;
										} else {
											mCurPage++;
										}
										mAdapter.notifyDataSetChanged();
										// Every group is expanded so each order's child rows show
										// without a tap. The loop covers the whole list, so groups
										// from earlier pages are expanded again.
										for (int i = 0; i < mOrderList.size(); i++) {
											mLv.getRefreshableView().expandGroup(i);
										}
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// An empty result hides the list and shows the empty-state text. The list
						// comes back once any order is present.
						if (mOrderList.size() == 0) {
							mNullTv.setVisibility(View.VISIBLE);
							mLv.setVisibility(View.GONE);
						} else {
							if (mNullTv.getVisibility() == View.VISIBLE) {
								mNullTv.setVisibility(View.GONE);
								mLv.setVisibility(View.VISIBLE);
							}
						}
						mIsLoading = false;
					}

					@Override
					public void onRequestError(String errorStr) {
						// On failure the page number and list are left as they were, so the next
						// scroll to the bottom requests the same page again.
						mIsLoading = false;
						mLv.onRefreshComplete();
						DialogUtil.hideProgress(mDialog);
						if (mLoadingTv.getVisibility() == View.VISIBLE) {
							mLoadingTv.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still pending under the shared tag when the screen is destroyed.
		RequestManager.cancelRequestTag(context, "getorderlist");
	}
}
