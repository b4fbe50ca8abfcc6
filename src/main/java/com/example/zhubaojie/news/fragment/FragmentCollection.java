/*
 * Shows a paged list of favourites, fetched with method api.member.myFav, and loads the next page
 * when the list is scrolled to its last row. Each request puts its business parameters in a map,
 * signs them with RequestHelper.getCheckSign, and only then adds "method" and "sign". In edit
 * mode, the adapter sends message 0 to handler with an item position. The handler toggles that
 * item and keeps the position as a string in mCheckedPositionList. Deleting turns those positions
 * into news ids, asks the user to confirm and calls api.member.cancelFav; on success it removes
 * the same positions from mNewsList and notifies finishedListener.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.interfa.OptionsFinish;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubsCollectionNew;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FragmentCollection
 * @Description: 收藏界面
 */
public class FragmentCollection extends Fragment {

	/**
	 * Notified only after the server accepts a delete and the items are removed from the local
	 * list.
	 */
	private OptionsFinish finishedListener;

	public void setFinishedListener(OptionsFinish finishedListener) {
		this.finishedListener = finishedListener;
	}

	private Activity context;
	private Dialog mDialog;

	private View mView;
	private TextView mNullTv;
	private ProgressBar mLoadingPb;

	private AdapterSubsCollectionNew mAdapter;

	public static FragmentCollection getInstance() {
		return new FragmentCollection();
	}

	// 数据相关对象
	private List<NewsListInfo> mNewsList = new ArrayList<>();
	/**
	 * Next page to request. It goes back to 1 when the fragment becomes visible with an empty
	 * list, and it advances only when a page returns at least one item.
	 */
	private int mCurPage = 1;
	/**
	 * Set before each list request and cleared in finishRequest on success and on error, so
	 * onScroll never starts a second load while one is running.
	 */
	private boolean mIsLoading = false;
	/**
	 * Becomes false after an empty page, which stops scroll-triggered loading until
	 * setUserVisibleHint resets it.
	 */
	private boolean mIsMore = true;
	/**
	 * Makes the first load from onCreateView run at most once.
	 */
	private boolean mIsFirstLoad = true;

	private boolean mIsEditState = false;// 是否可编辑状态
	/**
	 * Positions are kept as decimal strings, so contains and remove(Object) match by value and are
	 * never taken as a list index.
	 */
	private List<String> mCheckedPositionList = new ArrayList<>();// 选中条目标记

	private RelativeLayout mBotEditLay;// 底部编辑布局
	private TextView mBotDeleteTv;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the hosting activity rather than the given Context; it is used for dialogs, toasts
		// and requests.
		this.context = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated only once. Later calls return the cached view, which
		// onDestroyView detaches from its old parent.
		if (mView == null) {
			mView = inflater.inflate(R.layout.news_layout_subs_collection_history, container,
					false);
			ListView mRefreshLv = (ListView) mView
					.findViewById(R.id.frag_subs_collection_history_lv);
			mNullTv = (TextView) mView.findViewById(R.id.frag_subs_collection_history_null_tv);
			mLoadingPb = (ProgressBar) mView
					.findViewById(R.id.frag_subs_collection_history_pb);
			mBotEditLay = (RelativeLayout) mView
					.findViewById(R.id.frag_subs_collection_history_bot_lay);
			mBotDeleteTv = (TextView) mView
					.findViewById(R.id.frag_subs_collection_history_delete_tv);

			// 空数据提示
			mNullTv.setText("暂无收藏");
			mBotDeleteTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toDeleteCollections();
				}
			});

			mAdapter = new AdapterSubsCollectionNew(context, handler, mNewsList);
			mRefreshLv.setAdapter(mAdapter);

			mRefreshLv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Loads only outside edit mode, when no load is running, more pages may exist,
					// the list has more than 5 rows and the last row is on screen. Example: with
					// 10 rows, first visible 6 and 4 visible, 6+4 >= 10 triggers a load.
					if (!mIsEditState && !mIsLoading && mIsMore
							&& totalItemCount > 5
							&& firstVisibleItem + visibleItemCount >= totalItemCount) {
						getSubscriptionCollectionList();
					}
				}
			});

			// 第一次加载且界面可见时触发加载
			if (mIsFirstLoad) {
				// If the fragment is not yet visible, the load waits for setUserVisibleHint(true),
				// which fetches when the list is empty.
				if (getUserVisibleHint()) {
					mIsFirstLoad = false;
					showNullTipsOrLoading(false, true);
					getSubscriptionCollectionList();
				}
			}
		}
		return mView;
	}

	/**
	 * 根据删除条件，从后台中删除收藏
	 * */
	private void toDeleteCollections() {
		int listSize = mNewsList.size();
		int subLength = mCheckedPositionList.size();
		// Does nothing outside edit mode, or when nothing is loaded or selected.
		if (!mIsEditState || listSize == 0 || subLength == 0) {
			return;
		}

		// 获取要删除的收藏id
		List<String> newsIds = new ArrayList<>(subLength);
		int selectIndex;
		for (String mCheckedPosition : mCheckedPositionList) {
			selectIndex = Util.convertString2Count(mCheckedPosition);
			// A stored position that is not below the current list size is skipped.
			if (selectIndex < listSize) {
				newsIds.add(mNewsList.get(selectIndex).getNews_id());
			}
		}

		// The ids are serialised as a JSON array string and sent as the single news_ids parameter.
		final String artIds = IntentUtil.getParseGson().toJson(newsIds);
		DialogUtil.showCustomViewDialog(context, "温馨提示！", "确定删除这"
				+ subLength + "条收藏吗？", null, "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// The server call happens only after the user confirms.
				cancelCollection(artIds);
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
	}

	/**
	 * 获取当前收藏的编辑状态
	 * */
	public boolean getAdapterState() {
		return mIsEditState;
	}

	/**
	 * 更新收藏界面的编辑状态
	 * */
	public void changeEditState() {
		// The bottom delete bar is visible only while in edit mode.
		mIsEditState = !mIsEditState;
		mBotEditLay.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
		changeAdapterEditState();
	}

	/**
	 * 变更列表视图的编辑状态
	 * */
	private void changeAdapterEditState() {
		// 退出编辑状态时清除选择状态
		if (!mIsEditState && mCheckedPositionList.size() > 0) {
			int listSize = mNewsList.size();
			int selectIndex;
			for (String selectItem : mCheckedPositionList) {
				selectIndex = Util.convertString2Count(selectItem);
				if (selectIndex < listSize) {
					mNewsList.get(selectIndex).setmIsSelected(false);
				}
			}
			mCheckedPositionList.clear();
			// 重置删除按钮
			mBotDeleteTv.setText("删除");
			mBotDeleteTv.setTextColor(getResources().getColor(
					R.color.color_lowgrey_textcolor));
		}
		mAdapter.changeItemEditState(mIsEditState);
	}

	/**
	 * Handles only what == 0, whose obj is the boxed int position of the tapped item; any other
	 * message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 选中/取消选中checkbox
				int curPosition = (int) msg.obj;
				// The position must be a valid index into mNewsList, or get throws.
				NewsListInfo newsItem = mNewsList.get(curPosition);
				boolean curCheckState = newsItem.isSelected();
				newsItem.setmIsSelected(!curCheckState);
				mAdapter.notifyDataSetChanged();

				// 记录选中列表
				if (!curCheckState) {
					if (!mCheckedPositionList.contains(curPosition + "")) {
						mCheckedPositionList.add(curPosition + "");
					}
				} else {
					if (mCheckedPositionList.contains(curPosition + "")) {
						mCheckedPositionList.remove(curPosition + "");
					}
				}

				// 底部按钮标志
				int selectCount = mCheckedPositionList.size();
				// The button is grey with no count at zero selected. The colour changes to
				// rose-red when the count reaches one and stays red above one. For example, three
				// selections show "删除(3)".
				if (selectCount <= 0) {
					mBotDeleteTv.setTextColor(getResources().getColor(
							R.color.color_lowgrey_textcolor));
					mBotDeleteTv.setText("删除");
				} else {
					if (selectCount == 1) {
						mBotDeleteTv.setTextColor(getResources().getColor(
								R.color.color_rosered));
					}
					mBotDeleteTv.setText("删除(" + selectCount + ")");
				}
			}
		}
	};

	/**
	 * 从本地列表中移除已选中的收藏数据
	 * */
	private void deleteCollectionLocal() {
		int listSize = mNewsList.size();
		// Items are collected first and then removed together with removeAll, so earlier removals
		// cannot shift later positions. With positions 1 and 3 in a 5-item list, removing index 1
		// first would move the item at 3 to index 2.
		List<NewsListInfo> mNewsTemp = new ArrayList<>(
				mCheckedPositionList.size());
		int selectIndex;
		for (String selectItem : mCheckedPositionList) {
			selectIndex = Util.convertString2Count(selectItem);
			if (selectIndex < listSize) {
				mNewsTemp.add(mNewsList.get(selectIndex));
			}
		}
		mNewsList.removeAll(mNewsTemp);
		mAdapter.notifyDataSetChanged();

		if (finishedListener != null) {
			finishedListener.optionsFinished();
		}
	}

	/**
	 * 取消收藏
	 * */
	private void cancelCollection(String artId) {
		// The loading dialog is created lazily and reused for later deletes.
		if (mDialog == null) {
			mDialog = DialogUtil.createLoadingDialog(context);
		}
		DialogUtil.showProgressDialog(mDialog);

		Map<String, String> map = new HashMap<>();
		map.put("news_ids", artId);
		// The sign covers only news_ids, because it is computed before method and sign are added.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.cancelFav");
		map.put("sign", sign);

		RequestInterface mRequestCallBack = new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				// The local list changes only on a success reply. A failure reply or a request
				// error leaves the list and the selection as they were.
				if (NetUtil.isReturnOk(response)) {
					DialogUtil.showToastShort(context, "收藏删除成功！");
					deleteCollectionLocal();
				} else {
					DialogUtil.showToastShort(context, "收藏删除失败！");
				}
			}

			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, "收藏删除失败！");
			}
		};
		RequestManager.RequestNewsHttpPostString(context, map,
				"deleteCollection", mRequestCallBack);
	}

	private void getSubscriptionCollectionList() {
		Map<String, String> map = new HashMap<>();
		// The sign for the list request covers only the page number p.
		map.put("p", mCurPage + "");
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.myFav");
		map.put("sign", sign);

		mIsLoading = true;

		RequestInterface mRequestCallBack = new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				if (NetUtil.isReturnOk(response)) {
					try {
						Gson mGson = IntentUtil.getParseGson();
						NewsListBean mRefreshBean = mGson.fromJson(response,
								NewsListBean.class);
						List<NewsListInfo> mListTemp = mRefreshBean.result;
						// Page 1 replaces the list contents, and later pages are appended.
						if (mCurPage == 1) {
							mNewsList.clear();
						}
						mNewsList.addAll(mListTemp);
						mAdapter.notifyDataSetChanged();
						// 记录页码和是否可继续请求数据
						if (mListTemp.size() > 0) {
							mCurPage++;
						} else {
							mIsMore = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every outcome, so mIsLoading is cleared and the empty hint and progress
				// bar are updated.
				finishRequest();
			}

			@Override
			public void onRequestError(String error) {
				finishRequest();
			}
		};
		RequestManager.RequestNewsHttpPostString(context, map,
				"getCollectionList", mRequestCallBack);
	}

	private void finishRequest() {
		mIsLoading = false;
		// The empty hint shows only when the list is still empty after the request, and the
		// progress bar is always hidden.
		showNullTipsOrLoading(mNewsList.size() == 0, false);
	}

	/**
	 * A view's visibility is set only when it differs from the wanted state.
	 */
	private void showNullTipsOrLoading(boolean showNull, boolean showLoading) {
		if (showNull) {
			if (mNullTv.getVisibility() != View.VISIBLE) {
				mNullTv.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNullTv.getVisibility() != View.GONE) {
				mNullTv.setVisibility(View.GONE);
			}
		}
		if (showLoading) {
			if (mLoadingPb.getVisibility() != View.VISIBLE) {
				mLoadingPb.setVisibility(View.VISIBLE);
			}
		} else {
			if (mLoadingPb.getVisibility() != View.GONE) {
				mLoadingPb.setVisibility(View.GONE);
			}
		}
	}

	// 当Fragment可用/不可用时监听
	// 主要用于Fragment取消显示的情况，当Fragment取消显示，取消当前请求
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists, this does nothing; onCreateView handles the first load.
		if (mView != null) {
			if (!isVisibleToUser) {
				RequestManager.cancelRequestTag(context, "getCollectionList");
			} else {
				// Reloads from page 1 only when nothing is loaded, so an existing list and its
				// paging state are kept.
				if (mNewsList.size() == 0) {
					// 重置状态，请求数据
					mCurPage = 1;
					mIsMore = true;
					showNullTipsOrLoading(false, true);
					getSubscriptionCollectionList();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mView != null) {
			// Detaches the cached view from its parent so the next onCreateView can return it into
			// a new container.
			ViewGroup vg = (ViewGroup) mView.getParent();
			if (vg != null) {
				vg.removeView(mView);
			}
		}
		// Cancels a pending list request and drops queued handler messages, so neither acts after
		// the view is torn down.
		RequestManager.cancelRequestTag(context, "getCollectionList");
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

}
