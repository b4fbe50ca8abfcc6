/*
 * A FrameLayout that shows a paged list of stores fetched over HTTP, filtered by a keyword or,
 * failing that, an area id, and sorted by one of five modes picked from a header row. newInstance
 * sets the host activity, search inputs and main-page flag, then loads page one. The sort headers
 * and updateDisplay reset paging and call getStoreList, and scrolling to the end asks for the next
 * page. isLoading, isMore and mCurPage are shared by the click handlers, the scroll listener and
 * the response callback, and finishRequest clears isLoading and sets the empty view and footer
 * after each response.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivitySearch;
import com.example.zhubaojie.mall.adapter.AdapterStoreList;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.ixlera.mall.bean.StoreListBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺列表
 */

public class FramStore extends FrameLayout {

	private Context context;
	/**
	 * Only newInstance assigns this, and both title-bar handlers call it.
	 */
	private Activity activity;
	/**
	 * isLoading starts true, so search and sort taps are ignored until the first response reaches
	 * finishRequest; isMore says whether another page may exist.
	 */
	private boolean isLoading = true, isMore = true;
	private String mKeys = "", mAreaId;	// 关键词、地区id
	/**
	 * 1-based page sent as "p"; it advances only after a full page arrives.
	 */
	private int mCurPage = 1;
	/**
	 * Not sent to the server; a response with fewer than 8 stores is taken as the last page.
	 */
	private static final int PAR_PAGE_SIZE = 8;
	private MyTitleBar mTitleBar;
	private LinearLayout mLoadingNullLay;
	private ProgressBar mLoadingPb;
	private TextView mNullTv;
	private TextView mMorenTv;			// 默认
	private LinearLayout mXlLay;		// 销量
	private ImageView mXlTipsUpIv;
	private ImageView mXlTipsDownIv;
	private LinearLayout mXyLay;		// 信用
	private ImageView mXyTipsUpIv;
	private ImageView mXyTipsDownIv;
	private ListView mListView;
	private TextView mLvFooterTv;
	/**
	 * Sent as "psort" when non-zero; odd values are descending and even ones ascending, which
	 * updatePaixuTips relies on.
	 */
	private int mSxType = 0;			// 0：默认;1:销量降序;2:销量升序;3:信用降序;4:信用升序
	/**
	 * Holds at most one arrow, the one drawn as selected, so the next sort change can restore its
	 * normal image.
	 */
	private List<ImageView> mCurSxImgList;
	private AdapterStoreList mAdapter;
	private List<StoreInfo> mStoreList;	// 店铺列表
	private boolean isMain;				// 该页面是否为主页;true:主页
	
	public FramStore(Context context) {
		this(context, null);
	}
	
	public FramStore(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FramStore(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.fram_store, this);
		this.context = context;
		initBaseView();	// 初始化页面控件
	}
	
	// 初始化页面，搜索店铺，key：搜索关键词，isMain：是否为主界面
	public static FramStore newInstance(Activity activity, String key, String areaId, boolean isMain) {
		// Fields are set before getPaixuStore so the first request already carries the keyword,
		// area id and page state.
		FramStore mStore = new FramStore(activity);
		mStore.activity = activity;
		mStore.mKeys = key;
		mStore.mAreaId = areaId;
		mStore.isMain = isMain;
		mStore.getPaixuStore();
		mStore.setTitleBarLeftVisi();
		return mStore;
	}
	
	private void initBaseView() {
		mStoreList = new ArrayList<StoreInfo>();
		mCurSxImgList = new ArrayList<ImageView>();
		mTitleBar = (MyTitleBar) findViewById(R.id.fram_store_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
				// Taps are ignored while a request is pending; the search-box listener below has
				// no such check.
				if (isLoading) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, ActivitySearch.class);
				intent.putExtra("searchfrom", "searchfromlist");
				intent.putExtra("searchfor", "searchstore");
				intent.putExtra("searchkey", mKeys);
				// Started from the host activity, so the result for request code 1000 is delivered
				// to that activity, not to this view.
				activity.startActivityForResult(intent, 1000);	// 跳转到搜索界面
			}
			
			@Override
			public void onLeftViewClick(View v) {
				// On the main page the left button does nothing; elsewhere it closes the host
				// activity.
				if (!isMain) {
					activity.finish();
				}
			}
		});
		mTitleBar.setMySearchClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ActivitySearch.class);
				intent.putExtra("searchfrom", "searchfromlist");
				intent.putExtra("searchfor", "searchstore");
				intent.putExtra("searchkey", mKeys);
				activity.startActivityForResult(intent, 1000);	// 跳转到搜索界面
			}
		});
		mLoadingNullLay = (LinearLayout) findViewById(R.id.fram_store_loading_null_lay);
		mLoadingPb = (ProgressBar) findViewById(R.id.fram_store_loading_pb);
		mNullTv = (TextView) findViewById(R.id.fram_store_null_tv);
		mMorenTv = (TextView) findViewById(R.id.fram_store_header_moren);
		mXlLay = (LinearLayout) findViewById(R.id.fram_store_header_xl_lay);
		mXyLay = (LinearLayout) findViewById(R.id.fram_store_header_xy_lay);
		mXlTipsUpIv = (ImageView) findViewById(R.id.xl_lay_tips_up);
		mXlTipsDownIv = (ImageView) findViewById(R.id.xl_lay_tips_down);
		mXyTipsUpIv = (ImageView) findViewById(R.id.xy_lay_tips_up);
		mXyTipsDownIv = (ImageView) findViewById(R.id.xy_lay_tips_down);
		mListView = (ListView) findViewById(R.id.fram_store_lv);
		mMorenTv.setOnClickListener(new ViewClickListener());
		mXlLay.setOnClickListener(new ViewClickListener());
		mXyLay.setOnClickListener(new ViewClickListener());
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer: with 8 stores plus footer (9), first 3 and 6
				// visible gives 9 >= 9, so page 2 loads; isMore and isLoading stop repeat requests
				// while scrolling.
				if (isMore && !isLoading && totalItemCount > 0) {
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						getStoreList();
					}
				}
			}
		});
		// Adding and removing a footer before setAdapter makes the ListView wrap the adapter for
		// footers, which older Android versions need before addLvFooterView can work later.
		addLvFooterView();			// 添加列表的尾部view
		removeLvFooterView();
		mAdapter = new AdapterStoreList(context, mStoreList);
		mListView.setAdapter(mAdapter);
	}
	
	private class ViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Keeps the previous mode so updatePaixuTips can reset that mode's arrow.
			int mChkType = mSxType;
			int id = v.getId();
			if (id == R.id.fram_store_header_moren) {		// 默认
				if (isLoading) {
					return;
				}
				mSxType = 0;
				getPaixuStore();
				updatePaixuTips(mChkType);
			} else if (id == R.id.fram_store_header_xl_lay) {		// 销量排序
				if (isLoading) {
					return;
				}
				// Sales toggles 2 and 1 and starts at 2 from any other mode: 0 → 2 → 1 → 2.
				mSxType = (2 == mSxType) ? 1 : 2;
				getPaixuStore();
				updatePaixuTips(mChkType);
			} else if (id == R.id.fram_store_header_xy_lay) {		// 信用排序
				if (isLoading) {
					return;
				}
				// Credit toggles the same way between 4 and 3.
				mSxType = (4 == mSxType) ? 3 : 4;
				getPaixuStore();
				updatePaixuTips(mChkType);
			}
		}
	}
	
	// 更新标题栏样式
	private void setTitleBarLeftVisi() {
		// A keyword that is empty after convertNull shows the placeholder text instead.
		boolean isNull = ("".equals(StringUtil.convertNull(mKeys))) ? true : false;
		mTitleBar.setMySearchText(isNull ? "搜索店铺" : mKeys);
		if (isMain) {
			mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.bg_ic_ixlera));
		} else {
			mTitleBar.setMyLeftDrawLeft(getResources().getDrawable(R.drawable.titlebar_back_white));
		}
	}
	
	/**
	 * 刷新排序提示图片
	 * @param mChk 判断之前是升序还是降序。偶数为升序的图片，奇数为降序的图片
	 */
	private void updatePaixuTips(int mChk) {
		// 清空之前的排序蓝色图标
		if (mCurSxImgList.size() > 0) {
			// Mode parity picks the arrow to reset: 2 and 4 used an up arrow, 1 and 3 a down
			// arrow; after mode 0 the list is empty and this is skipped.
			if ((mChk % 2) == 0) {
				mCurSxImgList.get(0).setImageResource(R.drawable.bg_full_arrow_up_nomal);
			} else {
				mCurSxImgList.get(0).setImageResource(R.drawable.bg_full_arrow_down_nomal);
			}
			mCurSxImgList.clear();
		}
		// 设置排序图片
		switch (mSxType) {
		case 1:	// 销量降序
			mXlTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
			mCurSxImgList.add(mXlTipsDownIv);
			break;
		case 2:	// 销量升序
			mXlTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
			mCurSxImgList.add(mXlTipsUpIv);
			break;
		case 3:	// 信用降序
			mXyTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
			mCurSxImgList.add(mXyTipsDownIv);
			break;
		case 4:	// 信用升序
			mXyTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
			mCurSxImgList.add(mXyTipsUpIv);
			break;
		default:
			break;
		}
	}
	
	private void getPaixuStore() {
		mCurPage = 1;
		isMore = true;
		getStoreList();
	}
	
	private void getStoreList() {
		// 如果是第一页，显示正在加载
		if (1 == mCurPage) {
			// A fresh first page cancels pending storelist requests and shows the spinner in place
			// of the empty text.
			RequestManager.cancelRequestTag(context, "storelist");
			showOrHiddenLoadingNull(false, true);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// The keyword wins; area_id is sent only when the keyword is empty, and neither is sent
		// when both are empty.
		if (!"".equals(StringUtil.convertNull(mKeys))) {
			map.put("keywords", StringUtil.convertNull(mKeys));
		} else if (!"".equals(StringUtil.convertNull(mAreaId))) {
			map.put("area_id", StringUtil.convertNull(mAreaId));
		}
		if (mSxType != 0) {
			map.put("psort", "" + mSxType);
		}
		map.put("p", "" + mCurPage);
		// The sign is computed over keywords or area_id, psort and p only; method and sign are
		// added afterwards, so they are not part of the signed data.
		String data = RequestHelper.getCheckSign(map);
		map.put("method", "api.store.get_stores");
		map.put("sign", data);
		// Set before sending, so scrolls and taps are blocked until finishRequest runs.
		isLoading = true;
		RequestManager.RequestHttpPostString(context, map, "storelist", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				if (NetUtil.isReturnOk(result)) {
					try {
						StoreListBean resultBean = AppConfigUtil.getParseGson().fromJson(result, StoreListBean.class);
						List<StoreInfo> mList = resultBean.result;
						if (mList != null) {
							// Page 1 replaces the list; later pages append.
							if (mCurPage == 1) {
								mStoreList.clear();
							}
							mStoreList.addAll(mList);
							mAdapter.notifyDataSetChanged();
							// 如果是第一页，刷新、滚动到顶端
							if (mCurPage == 1 && mStoreList.size() != 0) {
								mListView.requestFocus();
								mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
								mListView.setSelection(0);
								// The footer is added only when page 1 holds more than 5 stores.
								if (mStoreList.size() > 5) {
									addLvFooterView();
								}
							}
							// 8 stores moves to the next page; 3 stores ends paging. A null result
							// list leaves paging unchanged.
							if (resultBean.result.size() < PAR_PAGE_SIZE) {
								isMore = false;
							} else {
								mCurPage ++;
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Runs after non-OK replies and parse failures too, so isLoading is always cleared
				// on a success callback.
				finishRequest();
			}
			
			@Override
			public void onRequestError(String result) {
				// A failed request leaves the list and paging as they were and only clears the
				// loading state.
				finishRequest();
			}
		});
	}
	
	private void finishRequest() {
		isLoading = false;
		int mSize = mStoreList.size();
		// An empty list shows the empty text and drops the footer.
		if (mSize == 0) {
			showOrHiddenLoadingNull(true, false);
			removeLvFooterView();
		} else {
			showOrHiddenLoadingNull(false, false);
			// 暂无更多店铺提示：
			if (mSize < 5) {			// 列表少于5个，没有更多提示
				removeLvFooterView();
			} else {
				if (isMore) {			// 有更多提示
					// mLvFooterTv is null whenever no footer is attached, so the text is set only
					// on a live footer.
					if (mLvFooterTv != null) {
						mLvFooterTv.setText("正在加载更多店铺");
					}
				} else {				// 无更多提示
					if (mLvFooterTv != null) {
						mLvFooterTv.setText("没有更多店铺了");
					}
				}
			}
		}
	}
	
	private void showOrHiddenLoadingNull(boolean isNull, boolean isLoad) {
		// isNull shows the empty text, isLoad the spinner; the container is visible when either is
		// set.
		mLoadingNullLay.setVisibility((isNull || isLoad) ? View.VISIBLE : View.GONE);
		if (isNull) {
			if (mNullTv.getVisibility() != View.VISIBLE) {
				mNullTv.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNullTv.getVisibility() != View.GONE) {
				mNullTv.setVisibility(View.GONE);
			}
		}
		if (isLoad) {
			if (mLoadingPb.getVisibility() != View.VISIBLE) {
				mLoadingPb.setVisibility(View.VISIBLE);
			}
		} else {
			if (mLoadingPb.getVisibility() != View.GONE) {
				mLoadingPb.setVisibility(View.GONE);
			}
		}
	}
	
	// 添加列表尾部提示
	private void addLvFooterView() {
		// The count check keeps at most one footer on the list.
		if (mListView.getFooterViewsCount() == 0) {
			mLvFooterTv = new TextView(context);
			mLvFooterTv.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 40.0f)));
			mLvFooterTv.setGravity(Gravity.CENTER);
			mLvFooterTv.setBackgroundColor(getResources().getColor(R.color.color_nomal_dividercolor));
			mLvFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mLvFooterTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
			mListView.addFooterView(mLvFooterTv);
		}
	}
	
	// 移除列表尾部提示
	private void removeLvFooterView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mLvFooterTv);
			// Cleared so finishRequest skips the text update until a new footer exists.
			mLvFooterTv = null;
		}
	}

	/**
	 * 刷新店铺列表数据
	 * @param key 搜索关键词
	 */
	public void updateDisplay(String key) {
		// Keeps the current sort mode and resets paging; it does not check isLoading, and
		// getStoreList cancels any older request when it loads page 1.
		mKeys = key;
		mCurPage = 1;
		isMore = true;
		mTitleBar.setMySearchText("".equals(StringUtil.convertNull(mKeys)) ? "搜索店铺" : mKeys);
		getStoreList();
	}

	public void stopDisplay() {
		// Cancels any request tagged storelist; list contents and paging state are left as they
		// are.
		RequestManager.cancelRequestTag(context, "storelist");
	}
}
