/*
 * Shows a store's activity log as a paged list with pull-to-refresh and load-more on scroll.
 * getStoreActions posts a signed request for page mCurPage, then replaces or appends to
 * mActionList and advances the page. finishRequest then clears the loading state and shows the
 * empty-text view when the list is empty. mIsLoading and mIsMore gate the scroll trigger, so only
 * one scroll request runs at a time and loading stops after an empty page. A refresh resets the
 * page to 1, and the first page replaces the old entries.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterStoreActions;
import com.example.ixlera.mall.bean.StoreAction;
import com.example.ixlera.mall.bean.StoreActionBean;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStoreLatestAction extends com.example.lib.common.base.BaseActivity {
	private Activity context;
	private MaterialRefreshLayout mRefreshLay;
	private RecyclerView mRecyclerView;
	private TextView mNullTv;
	private ProgressBar mLoadingPb;
	private String mStoreId;
	private AdapterStoreActions mAdapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and the adapter is notified,
	 * never replaced.
	 */
	private List<StoreAction> mActionList;
	
	private boolean mIsLoading = false;
	private boolean mIsMore = true;
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page.
	 */
	private int mCurPage = 1;
	
	private boolean mIsFirstLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_latest_action);
		initBaseView();
	}
	private void initBaseView() {
		context = this;
		mActionList = new ArrayList<StoreAction>();
		MyTitleBar titleView = (MyTitleBar) findViewById(R.id.acti_store_latest_action_title);
		titleView.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View v) {
			}
			
			@Override
			public void onLeftViewClick(View v) {
				ActivityStoreLatestAction.this.finish();
			}
		});
		mStoreId = getIntent().getStringExtra("storeid");
		mRecyclerView = (RecyclerView) findViewById(R.id.acti_store_latest_action_rv);
		mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_store_latest_action_refresh_lay);
		mNullTv = (TextView) findViewById(R.id.store_latest_action_load_tv);
		mLoadingPb = (ProgressBar) findViewById(R.id.store_latest_action_load_pb);
		
		mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
			
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Reset before the request, so the result clears the list and paging resumes even
				// after an earlier empty page.
				mCurPage = 1;
				mIsMore = true;
				getStoreActions();
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Load-more runs only with more than three entries loaded, no request pending and
				// more pages expected.
				if(mIsMore && !mIsLoading && mActionList.size() > 3) {
					if(ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
						getStoreActions();
					}
				}
			}

		});
		mAdapter = new AdapterStoreActions(context, mActionList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.setAdapter(mAdapter);
		getStoreActions();
	}
	
	private void getStoreActions() {
		// Set before sending and cleared in finishRequest on both success and error, which blocks
		// duplicate scroll-triggered requests.
		mIsLoading = true;
		if(1 == mCurPage) {
			if(mNullTv.getVisibility() != View.GONE) {
				mNullTv.setVisibility(View.GONE);
			}
		}
		if(mIsFirstLoad) {
			mIsFirstLoad = false;
			mLoadingPb.setVisibility(View.VISIBLE);
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", StringUtil.convertNull(mStoreId));
		map.put("p", mCurPage + "");
		// The signature covers only store_id and p; method and sign are added after it.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.store.get_store_tracelog");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostString(context, map, "storeActions", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(NetUtil.isReturnOk(result)) {
					try {
						StoreActionBean storeActionBean = IntentUtil.getParseGson().fromJson(result, 
								StoreActionBean.class);
						if(storeActionBean != null) {
							List<StoreAction> storeActionList = storeActionBean.result;
							if(storeActionList != null) {
								// Page 1 replaces the list (initial load and refresh); later pages
								// append.
								if(1 == mCurPage) {
									mActionList.clear();
								}
								mActionList.addAll(storeActionList);
								mAdapter.notifyDataSetChanged();
								
								// An empty page ends paging; for example, after pages 1 and 2
								// return items, mCurPage is 3, and an empty page 3 sets mIsMore to
								// false without changing the page.
								if(storeActionList.size() > 0) {
									mCurPage++;
								}else {
									mIsMore = false;
								}
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				finishRequest();
			}
			
			@Override
			public void onRequestError(String result) {
				finishRequest();
			}
		});
	}

	private void finishRequest() {
		mIsLoading = false;
		mRefreshLay.finishRefresh();
		if(mLoadingPb.getVisibility() != View.GONE) {
			mLoadingPb.setVisibility(View.GONE);
		}
		// The empty view reflects the whole list, not the last page, so a failed later page keeps
		// the existing rows visible.
		if(mActionList.size() == 0) {
			mNullTv.setVisibility(View.VISIBLE);
		}else {
			if(mNullTv.getVisibility() != View.GONE) {
				mNullTv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending request by its tag.
		RequestManager.cancelRequestTag(context, "storeActions");
	}
}
