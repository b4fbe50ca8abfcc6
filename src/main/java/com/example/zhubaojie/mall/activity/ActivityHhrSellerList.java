/*
 * Lists the stores under an area partner in a pull-to-refresh list, loaded 20 stores per page.
 * initBaseView sets up the views, then requests page 1 while the loading dialog shows. Scrolling
 * to the bottom requests the next page, and pulling down resets to page 1. getHhrSellerList shares
 * mCurPage, mIsMore and mIsLoading with both listeners. After a successful reply, mIsLoading is
 * cleared only through the handler, 300 ms later. Each request is tagged with its own page number.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterHhrSeller;
import com.example.ixlera.mall.bean.HhrSellerList;
import com.example.ixlera.mall.bean.HhrSellerListBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 区域合伙人商家列表
 */
public class ActivityHhrSellerList extends BaseActivity {
	/**
	 * A reply with fewer stores than this ends paging, while a full reply moves on to the next
	 * page.
	 */
	private static final int PAR_PAGE_SIZE = 20; // 每页条数
	private Activity context;
	private Dialog mDialog;
	private PullToRefreshListView mLv;
	private AdapterHhrSeller mAdapter;
	/**
	 * Backing list given to the adapter. It is cleared and refilled in place, never replaced.
	 */
	private List<HhrSellerList> mSellerList;
	private TextView mNullTv;

	/**
	 * Keeps the scroll listener from starting a request. It is set before each request, cleared at
	 * once on error, but cleared only after a 300 ms delay on success.
	 */
	private boolean mIsLoading;

	private int mCurPage = 1;
	private boolean mIsMore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_hhr_seller);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mSellerList = new ArrayList<HhrSellerList>();
		MyTitleBar myTitle = (MyTitleBar) findViewById(R.id.acti_hhr_seller_titlebar);
		myTitle.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}

			@Override
			public void onRightViewClick(View v) {
			}
		});
		mNullTv = (TextView) findViewById(R.id.acti_hhr_seller_null_tv); // null时显示
		mLv = (PullToRefreshListView) findViewById(R.id.acti_hhr_seller_lv);
		mLv.setPullToRefreshOverScrollEnabled(false);
		mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setReleaseLabel("松开刷新");
		startLabels.setRefreshingLabel("正在加载");
		ListView mList = mLv.getRefreshableView();
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount > 1 keeps an empty or one-row list from triggering a page load.
				if (!mIsLoading && mIsMore && (totalItemCount > 1)) { // 当isMore为true，并且当前页的条目最后一个可见
					// With firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20, 15 + 5
					// >= 20, so the next page is requested.
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
						getHhrSellerList();
					}
				}
			}
		});
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging to the first page. The reply to page 1 then clears the list before
				// adding the new stores.
				mCurPage = 1;
				mIsMore = true;
				getHhrSellerList();
			}
		});
		mAdapter = new AdapterHhrSeller(context, mSellerList);
		mLv.setAdapter(mAdapter);

		DialogUtil.showProgressDialog(mDialog);
		getHhrSellerList();
	}

	private void getHhrSellerList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("p", mCurPage + "");
		// Only the page number is in the map when the sign is computed. Method and sign are added
		// after it.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.area_partner.get_stores");
		map.put("sign", sign);
		// The tag carries the page number, so page 2 is tagged "getsellerlist2" and each page's
		// request has its own tag.
		String pages = "getsellerlist" + mCurPage;
		mIsLoading = true;
		RequestManager.RequestHttpPostStringByAuther(context, map,
				pages, new RequestInterface() {
					@Override
					public void onRequestSuccess(String resultStr) {
						mLv.onRefreshComplete();
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(resultStr)) {
							try {
								HhrSellerListBean info = AppConfigUtil
										.getParseGson().fromJson(resultStr,
												HhrSellerListBean.class);
								if (info != null) {
									List<HhrSellerList> list = info.result;
									if (null != list) {
										// Page 1 replaces the list contents, while later pages
										// append.
										if (mCurPage == 1) {
											mSellerList.clear();
										}
										mSellerList.addAll(list);
										// A reply of 20 stores moves mCurPage from 1 to 2. A reply
										// of 7 sets mIsMore to false and leaves the page
										// unchanged.
										if (list.size() < PAR_PAGE_SIZE) {
											mIsMore = false;
										} else {
											mCurPage++;
										}
										mAdapter.notifyDataSetChanged();
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// The empty-state text is toggled here, while the list view itself stays
						// visible.
						if (mSellerList.size() == 0) {
							mNullTv.setVisibility(View.VISIBLE);
						} else {
							if (mNullTv.getVisibility() == View.VISIBLE) {
								mNullTv.setVisibility(View.GONE);
							}
						}
						// mIsLoading is reset through the handler after 300 ms rather than here.
						// This keeps the scroll listener from requesting again for that span after
						// the new rows are added.
						handler.sendEmptyMessageDelayed(0, 300);
					}

					@Override
					public void onRequestError(String errorStr) {
						// On error the flag is cleared at once, and the page number is left
						// unchanged, so the next scroll to the bottom requests the same page
						// again.
						mIsLoading = false;
						mLv.onRefreshComplete();
						DialogUtil.hideProgress(mDialog);
					}
				});
	}

	/**
	 * Created along with the activity and bound to that thread's looper. Message 0 does nothing
	 * but clear mIsLoading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mIsLoading = false;
				break;
			}
		}
	};
}
