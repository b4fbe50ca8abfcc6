/*
 * Shows the commission detail log as a paged list that loads more rows as the user scrolls.
 * getYjmxList posts page mCurPage, and a success appends that page, then either advances the page
 * or ends paging, and posts a delayed message that clears mIsLoading. The scroll listener fetches
 * only while mIsLoading is false and mIsMore is true. A request error shows a reload layer that
 * retries the same page.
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

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterYjmx;
import com.example.ixlera.mall.bean.YjMingxiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 佣金明细
 */

public class ActivityMoneyDetails extends BaseActivity {

	/**
	 * A page shorter than this ends paging, and a page of exactly this size advances mCurPage.
	 */
	private static final int PAR_PAGE_SIZE = 8;
	private Activity context;

	private Dialog mDialog;
	private FramNetError mNetErrorLay;
	private ListView mLv;

	private List<YjMingxiBean.YjMingxiInfo> mYjList;
	private AdapterYjmx mAdapter;

	private boolean mIsMore = true;
	private boolean mIsLoading;
	/**
	 * The page to request next; it starts at 1 and rises only after a full page.
	 */
	private int mCurPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yongjin_details);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mYjList = new ArrayList<YjMingxiBean.YjMingxiInfo>();
		MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_yjmx_titlebar);
		myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View rightView) {
				
			}
			
			@Override
			public void onLeftViewClick(View leftView) {
				finish();
			}
		});
		mNetErrorLay = (FramNetError) findViewById(R.id.acti_yjmx_net_error_lay);
		mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
			
			@Override
			public void onReload() {
				DialogUtil.showProgressDialog(mDialog);
				getYjmxList();
			}
		});
		mLv = (ListView) findViewById(R.id.acti_yjmx_lv);
		mAdapter = new AdapterYjmx(context, mYjList);
		mLv.setAdapter(mAdapter);
		mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The totalItemCount > 0 check keeps an empty list from starting a load; the
				// request fires once the last item is visible.
				if(!mIsLoading && mIsMore && totalItemCount > 0) {
					if(firstVisibleItem + visibleItemCount >= totalItemCount) {
						getYjmxList();
					}
				}
			}
		});
		DialogUtil.showProgressDialog(mDialog);
		getYjmxList();
	}

	private void getYjmxList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", ("" + mCurPage));
		// The sign covers only the page number; method and sign are added afterwards.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.get_account_log");
		map.put("sign", sign);
		// The tag embeds the page number, for example "getMingXiList2".
		String tag = ("getMingXiList" + mCurPage);
		mIsLoading = true;
		RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if(mNetErrorLay.getVisibility() == View.VISIBLE) {
					mNetErrorLay.setVisibility(View.GONE);
				}
				if(NetUtil.isReturnOk(result)) {
					try {
						YjMingxiBean bean = AppConfigUtil.getParseGson().fromJson(result, YjMingxiBean.class);
						List<YjMingxiBean.YjMingxiInfo> list = bean.result;
						if(list != null) {
							// Page 1 replaces the list contents, so reloading page 1 after an
							// error does not duplicate rows.
							if(mCurPage == 1) {
								mYjList.clear();
							}
							mYjList.addAll(list);
							if(list.size() < PAR_PAGE_SIZE) {
								mIsMore = false;
							} else {
								mCurPage += 1;
							}
							// An empty result after the first page's clear hides the list view.
							if(mYjList.size() == 0) {
								mLv.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// mIsLoading stays true for 200 ms after every reply, including non-ok replies and
				// parse failures, so scroll events during the list update cannot start another
				// request.
				handler.sendEmptyMessageDelayed(0, 200);
			}
			
			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				// The flag is cleared at once so scrolling can retry; mCurPage is unchanged, so
				// the reload asks for the same page.
				mIsLoading = false;
				mNetErrorLay.setVisibility(View.VISIBLE);
			}
		});
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0) {
				mIsLoading = false;
				// After a full first page, mCurPage is 2 and the list holds exactly 8 rows, so
				// page 2 is fetched without waiting for a scroll. For example, a first page of 8
				// rows leads to p=2 being requested automatically.
				if(mCurPage == 2 && mYjList.size() == PAR_PAGE_SIZE && mIsMore) {
					getYjmxList();
				}
			} else if(msg.what == 1) {
				// Message 1 only hides the loading dialog.
				DialogUtil.hideProgress(mDialog);
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed message so that no request starts after the activity is gone;
		// only the tag for the current page is cancelled.
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		RequestManager.cancelRequestTag(context, "getMingXiList" + mCurPage);
	}

}
