/*
 * Shows a paged list of goods for one category id, loading further pages as the user scrolls to
 * the bottom. onCreateView builds the list once and starts the first request when the fragment is
 * visible; setUserVisibleHint loads again if the list is empty when it becomes visible.
 * getGoodList sends a signed "api.goods.search" POST for page mCurPage, and its callbacks append
 * results, advance the page and end in finishRequest, which clears the loading state and footer.
 * mIsLoading and mIsMore stop overlapping or pointless requests, and each request carries the tag
 * "goodList"+cateId so it can be cancelled when the fragment is hidden or its view destroyed.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterBsqGood;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.BaoshuiquChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBaoshuiqu extends Fragment{

	/**
	 * Set false after the first inflate, so onCreateView starts the initial load at most once.
	 */
	private boolean mIsFirstLoad = true;// 是否是初次加载页面

	private Activity context;
	private View mView;

	private TextView mNullTv;
	private ProgressBar mLoadingPb;

	private AdapterBsqGood mAdapter;
	private BaoshuiquChildListView mLv;
	private TextView mFooterView;

	private String mCateId;// 分类的id

	private List<Good> mGoodList = new ArrayList<>(); // 存储每个商品
	/**
	 * Page 1 clears the list on success, and the page advances only after a non-empty page
	 * arrives.
	 */
	private int mCurPage = 1; // 当前加载的页数

	/**
	 * Cleared when a page comes back empty, and nothing here sets it true again, so scroll paging
	 * stops for good.
	 */
	private boolean mIsMore = true;
	/**
	 * True while a request is in flight, so the scroll listener does not send overlapping
	 * requests.
	 */
	private boolean mIsLoading = false;

	/** 获取实例 */
	public static FragmentBaoshuiqu getInstance(String cateId) {
		FragmentBaoshuiqu frag = new FragmentBaoshuiqu();
		frag.mCateId = cateId;
		// The id is also kept in the arguments, so onAttach can restore it when the system
		// recreates the fragment without this factory.
		Bundle args = new Bundle();
		args.putString("cate_id", cateId);
		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = getActivity();
		if (getArguments() != null) {
			mCateId = getArguments().getString("cate_id");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is reused across view recreation, and onDestroyView detaches it from
		// its old parent so it can be returned again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_baoshuiqu, container, false);
			mLv = (BaoshuiquChildListView) mView.findViewById(R.id.frag_baoshuiqu_loading_null_lv);
			mNullTv = (TextView) mView.findViewById(R.id.frag_baoshuiqu_loading_null_tv);
			mLoadingPb = (ProgressBar) mView.findViewById(R.id.frag_baoshuiqu_loading_null_pb);

			mFooterView = ViewUtil.getLoadingLvFooterView(context);
			// The footer is added before setAdapter and then removed, so the list wraps the
			// adapter and the footer can be added again later on older platform versions.
			mLv.addFooterView(mFooterView);

			mAdapter = new AdapterBsqGood(context, mGoodList);
			mLv.setAdapter(mAdapter);
			mLv.removeFooterView(mFooterView);
			mLv.setFocusable(false);

			mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int lastItem = firstVisibleItem + visibleItemCount;
					if (mIsLoading) {
						return;
					}
					// totalItemCount includes the footer, and lists of five rows or fewer never
					// page; e.g. first 3, visible 5, total 8 gives lastItem 8 >= 8, so the next
					// page loads.
					if (totalItemCount > 5) {
						if (lastItem >= totalItemCount && mIsMore) {
							if (mLv.getFooterViewsCount() == 0) {
								mLv.addFooterView(mFooterView);
							}
							getGoodList();
						}
					}
				}
			});
			if (mIsFirstLoad) {
				mIsFirstLoad = false;
				// A hidden fragment skips the load here, and setUserVisibleHint fetches it once
				// the fragment is shown.
				if (getUserVisibleHint()) {
					getGoodList();
				}
			}
		}
		return mView;
	}


	private void getGoodList() {
		// The full-screen spinner is shown only for the first page; later pages show the list
		// footer instead.
		if (1 == mCurPage) {
			showNullTipsOrLoading(false, true);
		}

		Map<String, String> map = new HashMap<String, String>();
		// cat_id is sent only for a non-empty id, and member_id only when a user number is stored.
		if (!"".equals(StringUtil.convertNull(mCateId)))
			map.put("cat_id", StringUtil.convertNull(mCateId));
		map.put("p", "" + mCurPage);
		if(!"".equals(ShareUtils.getUserNumber(context))){
			map.put("member_id", ShareUtils.getUserNumber(context));
		}
		// The sign covers only the search parameters, because method and sign are added after it
		// is computed.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.goods.search");
		map.put("sign", sign);

		String goodListTag = "goodList" + mCateId;
		mIsLoading = true;
		RequestManager.RequestHttpPostStringLong(context, map, goodListTag,
				new RequestInterface() {

					@Override
					public void onRequestSuccess(String responseInfo) {
						// A rejected response or a parse error leaves the list as it was, but
						// finishRequest still runs.
						if (NetUtil.isReturnOk(responseInfo)) {
							try {
								GoodBean bean = AppConfigUtil.getParseGson().fromJson(responseInfo, GoodBean.class);
								if (bean != null) {
									List<Good> list = bean.result;
									if (list != null) {
										if (mCurPage == 1) {
											mGoodList.clear();
										}
										mGoodList.addAll(list);
										mAdapter.notifyDataSetChanged();

										// E.g. if page 3 is empty, mIsMore becomes false and
										// mCurPage stays at 3.
										if (list.size() <= 0) {
											mIsMore = false;
										} else {
											mCurPage++;
										}
									}
								}
							} catch (Exception e) {
								DialogUtil.printStackTrace(e);
							}
						}
						finishRequest();
					}

					@Override
					public void onRequestError(String ex) {
						finishRequest();
					}
				});
	}

	private void finishRequest() {
		if (mLv.getFooterViewsCount() > 0) {
			mLv.removeFooterView(mFooterView);
		}
		mIsLoading = false;
		mAdapter.notifyDataSetChanged();
		// The empty tip appears only when no goods have loaded at all, including after a failed
		// first request.
		showNullTipsOrLoading(mGoodList.size() == 0, false);
	}

	private void showNullTipsOrLoading(boolean isShowNullTipsTv, boolean isShowLoading) {
		// Visibility is changed only when it differs, so no needless relayout.
		if (isShowNullTipsTv) {
			if (mNullTv.getVisibility() != View.VISIBLE)
				mNullTv.setVisibility(View.VISIBLE);
		} else {
			if (mNullTv.getVisibility() != View.GONE)
				mNullTv.setVisibility(View.GONE);
		}
		if (isShowLoading) {
			if (mLoadingPb.getVisibility() != View.VISIBLE)
				mLoadingPb.setVisibility(View.VISIBLE);
		} else {
			if (mLoadingPb.getVisibility() != View.GONE)
				mLoadingPb.setVisibility(View.GONE);
		}
	}

	/**
	 * listview第一个子视图是否在顶部
	 */
	public boolean isListViewFirstItemOnTop() {
		// Counts as at the top when there is no list or nothing to show.
		if (mAdapter == null || mAdapter.isEmpty() || mLv == null)
			return true;
		if (mLv.getFirstVisiblePosition() == 0) {  //  第一个子View的位置是0
			View topChildView = mLv.getChildCount() > 0 ?
					mLv.getChildAt(0) : null;  // 子类的view的个数>0  表示有子类
			int topChildViewY = topChildView != null ? topChildView.getTop() : 0;
			// A first row whose top is at 0 or below it is unscrolled; a top of -12 means it is
			// partly scrolled off.
			return topChildViewY >= 0;
		}else
			return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mView != null) {
			if (isVisibleToUser) {
				// The fetch runs again only when the list is empty, so coming back to this page
				// keeps the goods already loaded.
				if (mGoodList != null && mGoodList.size() == 0) {
					getGoodList();
				}
			} else {
				// Leaving the page cancels any pending request with this category's tag.
				RequestManager.cancelRequestTag(context, "goodList" + mCateId);
			}
		}
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mView != null) {
			RequestManager.cancelRequestTag(context, "goodList" + mCateId);
			ViewGroup parentView = ((ViewGroup) mView.getParent());
			if (parentView != null) {
				parentView.removeView(mView);
			}
		}
	}

}
