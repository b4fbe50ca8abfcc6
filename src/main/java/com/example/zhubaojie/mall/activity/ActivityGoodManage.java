/*
 * Shows a shop's goods in a paged list loaded from a remote API, with filters for category, state
 * and name, two sort headers, and per-row or bulk edits of name, price, state and the
 * store_recommend flag. getGoodList builds its request from the applied filter fields, the sort
 * code and mCurPage, and finishGoodRequest appends each page to mGoodList, which is the same list
 * the adapter draws. Row actions come back through the Handler as messages whose obj is the row
 * position, and mCurChangePosition records which row a later dialog or callback acts on. The
 * filter panel keeps pending choices apart from applied ones until its confirm button copies them
 * over. Per-variant price saves send one request each and are counted through message 6 against
 * mCurChangeGoodCount.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.lib.common.bean.NomalMapStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterGoodManage;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.bean.CategorySecondBean;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.ShopGood;
import com.example.ixlera.mall.bean.ShopGoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.GmViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityGoodManage extends BaseActivity {

	/**
	 * The activity itself, set in initBaseView and used as the Context for dialogs, inflation and
	 * every request.
	 */
	private Activity context;
	// 价格布局
	private LinearLayout mJgText;
	// 上新布局
	private LinearLayout mRqText;
	// 排序布局
	private LinearLayout mPlText;
	// 价格文字
	private TextView mJgTv;
	// 上新文字
	private TextView mRqTv;
	// titile排序上下图标
	private ImageView mJgTipsUpIv, mJgTipsDownIv, mRqTipsUpIv, mRqTipsDownIv;

	// 规格父布局
	private LinearLayout mGuigeParLay;
	// 规格布局
	private RelativeLayout mCateItemLay;
	// 分类框
	private FlowLayout mCateLay;
	// 商品名称
	private EditText mGoodNameEv;
	// 状态
	private TextView mGoodStateAllTv, mGoodStateUpTv, mGoodStateDownTv;

	// 修改功能全选区
	private ImageView mAllCheckIv;
	// 全部修改
	private TextView mAllSubTv;

	// 返回顶部
	private ImageView mToTopIv;

	private RecyclerView mLv;
	/**
	 * The adapter gets this same list instance, so clearing or appending here and then calling
	 * notifyDataSetChanged is how the rows are updated.
	 */
	private List<ShopGood> mGoodList;
	private AdapterGoodManage mAdapter;
	// 加载框
	private LinearLayout mLvLoadingLay;
	private ProgressBar mLvLoadPb;
	private TextView mLvNullTv;
	private Dialog mDialog;

	private LinearLayoutManager mLvManager;

	// 分类列表是否已初始化，防止重复添加
	private boolean mIsCateInit = false;
	/**
	 * True while the filter panel's slide-in or slide-out animation runs; a tap outside the panel
	 * is ignored during that time.
	 */
	private boolean mIsLoadingAnim = false;
	/**
	 * Set just before a list request is sent and cleared in finishGoodRequest or by message 5;
	 * while true, scroll paging, sort taps and filter confirm do nothing.
	 */
	private boolean mIsLoading;
	/**
	 * Cleared when a page comes back with no items, which stops scroll paging; every path that
	 * restarts at page 1 sets it back to true.
	 */
	private boolean mIsMore = true;
	/**
	 * Page number for the next list request; page 1 clears the list first, and each non-empty page
	 * moves it up by one.
	 */
	private int mCurPage = 1;
	// 当前选中分类和状态
	private int mCheckedCateIndex = 0;
	/**
	 * Category index that has been applied to the list; it is copied from mCheckedCateIndex only
	 * when the filter is confirmed.
	 */
	private int mSelectedCateIndex = 0;
	/**
	 * Sent as cat_id when not empty; the synthetic first category has an empty id, so choosing it
	 * sends no category filter.
	 */
	private String mCarId = "";
	/**
	 * Applied state filter sent as the state parameter: "" sends nothing, and "1" and "0" come
	 * from the two state buttons.
	 */
	private String mGoodState = "";
	/**
	 * State highlighted in the open filter panel, not yet applied; changeGoodStateByState keeps it
	 * in step with the buttons.
	 */
	private String mCheckedGoodState = "";
	/**
	 * Applied name filter, read from the name box on confirm and sent as goods_name when not
	 * empty.
	 */
	private String mGoodName = "";

	/**
	 * Categories shown as chips; a synthetic entry with an empty id is put first, but only when
	 * the server returns a non-empty list.
	 */
	private List<CategorySecond> mChoosedCateList;

	/**
	 * Used to cap dialog scroll areas at a third or a half of the screen.
	 */
	private int mScreenHeight;

	/**
	 * Sent as the sort parameter when non-zero; one header toggles it between 1 and 2, the other
	 * between 3 and 4. Odd codes use an up arrow and even codes a down arrow.
	 */
	private int mSxType = 0;

	/**
	 * Holds at most the one arrow image that is currently highlighted, so updatePaixuTips can
	 * reset it on the next sort change.
	 */
	private List<ImageView> mCurSxImgList = new ArrayList<>(1);

	private EditText mChangeNameEdit;
	private EditText mChangeAllEdit;
	private EditText mChangePriceEdit;
	/**
	 * Holds the single price box used when a row has at most one variant; rows with more variants
	 * use the scroll list below it instead.
	 */
	private RelativeLayout mChangePriceEditLay;
	private LinearLayout mChangePriceLay;
	private ScrollView mChangePriceSv;
	/**
	 * Maps a goods id to {entered price, cost price} for entries that passed both price checks; it
	 * is cleared each time the price dialog opens.
	 */
	private Map<String, String[]> mPriceMap;
	// 当前正在操作的商品坐标
	private int mCurChangePosition = -1;

	// 当前修改商价格货当前有效要修改成功的商品数量
	private int mCurChangeGoodCount = 0;
	/**
	 * Counts price-request results received through message 6 and resets to zero once it reaches
	 * mCurChangeGoodCount.
	 */
	private int mCurRequestCount = 0;

	private Dialog mChangeNameDialog, mChangeAllDialog, mChangePriceDialog, mTuijianDialog;

	private ScrollView mTuijianGgSv;
	private LinearLayout mTuijianGgLay;
	/**
	 * Variant ids marked in the recommend dialog; the dialog's OK button sends them and the
	 * success handler reads them again.
	 */
	private List<String> mTuijianGoodIdList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_manage);
		// Builds all views and starts the first list load and a silent category fetch.
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mScreenHeight = ResourceUtil.getScreenHeight(context);
		mGoodList = new ArrayList<ShopGood>();
		mChoosedCateList = new ArrayList<>();

		// One shared progress dialog; each request path that shows it also hides it in its
		// callbacks.
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar tb = (MyTitleBar) findViewById(R.id.acti_spgl_titlebar);
		tb.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View view) {
			}

			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});

		mJgText = (LinearLayout)findViewById(R.id.spgl_head_jg_lay);
		mRqText = (LinearLayout)findViewById(R.id.spgl_head_rq_lay);
		mPlText = (LinearLayout)findViewById(R.id.spgl_head_px_lay);
		mJgTv = (TextView)findViewById(R.id.spgl_head_jg_tv);
		mRqTv = (TextView)findViewById(R.id.spgl_head_rq_tv);
		mJgTipsUpIv = (ImageView)findViewById(R.id.jg_lay_tips_up);
		mJgTipsDownIv = (ImageView)findViewById(R.id.jg_lay_tips_down);
		mRqTipsUpIv = (ImageView)findViewById(R.id.sj_lay_tips_up);
		mRqTipsDownIv = (ImageView)findViewById(R.id.sj_lay_tips_down);
		mJgText.setOnClickListener(new GmViewClickListener());
		mRqText.setOnClickListener(new GmViewClickListener());
		mPlText.setOnClickListener(new GmViewClickListener());

		mGuigeParLay=(LinearLayout)findViewById(R.id.acti_good_mg_category_lay);
		mCateItemLay = (RelativeLayout)findViewById(R.id.acti_good_mg_category_item_lay);
		mCateLay = (FlowLayout)findViewById(R.id.good_mg_category_item_fl);
		mGoodNameEv = (EditText)findViewById(R.id.good_mg_category_item_name_ev);
		mGoodStateAllTv = (TextView)findViewById(R.id.acti_good_mg_stateall_tv);
		mGoodStateUpTv = (TextView)findViewById(R.id.acti_good_mg_stateup_tv);
		mGoodStateDownTv = (TextView)findViewById(R.id.acti_good_mg_statedown_tv);
		TextView mCateOkTv = (TextView)findViewById(R.id.good_mg_category_ok_tv);
		mCateOkTv.setOnClickListener(new GmViewClickListener());
		mGuigeParLay.setOnClickListener(new GmViewClickListener());
		mCateItemLay.setOnClickListener(new GmViewClickListener());
		mGoodStateAllTv.setOnClickListener(new GmViewClickListener());
		mGoodStateUpTv.setOnClickListener(new GmViewClickListener());
		mGoodStateDownTv.setOnClickListener(new GmViewClickListener());

		mAllCheckIv = (ImageView) findViewById(R.id.good_mg_bot_lay_checkimg);
		mAllSubTv=(TextView)findViewById(R.id.good_mg_bot_lay_submit);
		TextView mAllChkTv=(TextView)findViewById(R.id.good_mg_bot_lay_checktv);
		mAllChkTv.setOnClickListener(new GmViewClickListener());
		mAllSubTv.setOnClickListener(new GmViewClickListener());
		mAllCheckIv.setOnClickListener(new GmViewClickListener());

		mToTopIv = (ImageView)findViewById(R.id.acti_good_mg_totop_iv);
		mToTopIv.setOnClickListener(new GmViewClickListener());
		mLv = (RecyclerView) findViewById(R.id.acti_good_mg_lv);
		mLvLoadingLay = (LinearLayout)findViewById(R.id.acti_good_mg_load_lay);
		mLvNullTv = (TextView)findViewById(R.id.acti_good_mg_lv_null_tv);
		mLvLoadPb = (ProgressBar)findViewById(R.id.acti_good_mg_lv_load_pb);
		// The handler is passed to the adapter so that row buttons can post the position messages
		// handled at the bottom of this class.
		mAdapter = new AdapterGoodManage(context, mGoodList, handler);
		mLvManager = new LinearLayoutManager(this);
		mLv.setLayoutManager(mLvManager);
		mLv.setAdapter(mAdapter);
		mAdapter.setItemClickListener(new GmViewHolder.RecyViewItemClick() {
			@Override
			public void onItemClick(View view, int postion) {
				// Copies id, name and price into a Good and passes it together with the id to the
				// details screen.
				ShopGood g = mGoodList.get(postion);
				Good good=new Good();
				good.setGoods_id(g.getGoods_id());
				good.setGoods_name(g.getGoods_name());
				good.setGoods_price(g.getGoods_price());
				//可以直接跳转到商品详情
				String goodId = g.getGoods_id();
				Intent it = new Intent();
				it.setClass(context, ActivityGoodDetails.class);
				it.putExtra("goodid",goodId);
				it.putExtra("gooditem",good);
				context.startActivity(it);
			}
		});

		// Loads the next page only when no request is running, more pages are expected, the list
		// has more than 5 rows, the scroll is downward and the list has reached its bottom.
		mLv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				boolean isSignificantDelta = Math.abs(dy) > 0;
				if (!mIsLoading && mIsMore && mGoodList.size() > 5 && isSignificantDelta && dy > 0
						&& ViewUtil.isSlideToBottom(mLv)) {
					getGoodList();
				}
				if (mLvManager != null) {
					int firstVisibleItem = mLvManager.findFirstVisibleItemPosition();
					// The back-to-top button appears once the first visible position is past 10
					// (for example 11) and hides again at 10 or less.
					if (firstVisibleItem > 10) {
						if (mToTopIv.getVisibility() != View.VISIBLE) {
							mToTopIv.setVisibility(View.VISIBLE);
						}
					} else {
						if (mToTopIv.getVisibility() != View.GONE) {
							mToTopIv.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// The progress dialog shown here is hidden by either callback of getGoodList.
		DialogUtil.showProgressDialog(mDialog);
		getGoodList();

		// Passing false fetches categories without the progress dialog and without opening the
		// panel; the list is kept for when the filter header is tapped.
		getFenxiaoCategory(false);
	}

	/**
	 * 获取排序商品信息
	 */
	private void getPaixuGood() {
		// Restarts paging for a new sort; no progress dialog is shown because page 1 shows the
		// inline loading layout instead.
		mCurPage = 1;
		mIsMore = true;
		getGoodList();
	}

	/**
	 * 状态改变相关更新
	 */
	private void updatePaixuTips(int oldSxType) {
		// Resets the previously highlighted arrow by the parity of the old code, e.g. old code 3
		// puts the price header's up arrow back to its normal image.
		if (mCurSxImgList.size() > 0) {
			ImageView oldIv = mCurSxImgList.get(0);
			if (oldSxType % 2 == 1) {
				oldIv.setImageResource(R.drawable.bg_full_arrow_up_nomal);
			} else {
				oldIv.setImageResource(R.drawable.bg_full_arrow_down_nomal);
			}
		}

		// 更新排序文字样式
		if (1 == oldSxType || 2 == oldSxType) {
			if (!(1 == mSxType || 2 == mSxType)) {
				mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
			}
		} else if (3 == oldSxType || 4 == oldSxType) {
			if (!(3 == mSxType || 4 == mSxType)) {
				mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
			}
		}

		// 更新当前排序图标
		mCurSxImgList.clear();
		switch (mSxType) {
			case 1:
				mRqTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
				mCurSxImgList.add(mRqTipsUpIv);
				// Coming from code 2 the header text is already highlighted, so only a switch from
				// another header recolours it; cases 2 to 4 follow the same rule.
				if (oldSxType != 2) {
					mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
				}
				break;
			case 2:
				mRqTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
				mCurSxImgList.add(mRqTipsDownIv);
				if (oldSxType != 1) {
					mRqTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
				}
				break;
			case 3:
				mJgTipsUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
				mCurSxImgList.add(mJgTipsUpIv);
				if (oldSxType != 4) {
					mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
				}
				break;
			case 4:
				mJgTipsDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
				mCurSxImgList.add(mJgTipsDownIv);
				if (oldSxType != 3) {
					mJgTv.setTextColor(getResources().getColor(R.color.color_text_level_one));
				}
				break;
		}
	}

	/**
	 * 返回顶部
	 */
	private void toTop() {
		// Scrolls the list back to position 0; it is also called after each first page arrives.
		ViewUtil.moveToPosition(mLvManager,mLv,0);
	}

	/**
	 * 全选和全不选
	 */
	private void toAllCheck() {
		// If every row is already checked, all rows are unchecked; otherwise all are checked. On
		// an empty list nothing changes, and updateAllCheck still shows the unchecked image.
		boolean isAllCheck = true;
		for (ShopGood good : mGoodList) {
			if (!good.isCheckState()) {
				isAllCheck = false;
				break;
			}
		}
		for (ShopGood gg : mGoodList) {
			gg.setCheckState(!isAllCheck);
		}
		updateAllCheck();
	}

	private void updateAllCheck() {
		boolean isAllCheck = true;
		for (ShopGood good : mGoodList) {
			if (!good.isCheckState()) {
				isAllCheck = false;
				break;
			}
		}
		// An empty list counts as not all checked, even though the loop above leaves the flag
		// true.
		if (mGoodList.size() == 0) {
			isAllCheck = false;
		}
		mAllCheckIv.setImageResource(isAllCheck ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal);
		// Rows draw their check image from each item's check state, so the whole list is
		// refreshed.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 修改所有商品的价格
	 */
	private void showAllChangeDialog() {
		// The dialog and its listeners are built once and reused; the listeners read the selection
		// from mGoodList when they run.
		if (mChangeAllDialog == null) {
			mChangeAllDialog = new Dialog(context, R.style.my_custom_dialog);
			View curView = LayoutInflater.from(context).inflate(R.layout.dialog_all_change_lay, null);
			mChangeAllDialog.setContentView(curView);
			mChangeAllEdit = (EditText)curView.findViewById(R.id.edit_allchange_okcancel_edit);
			TextView priceTv = (TextView) curView.findViewById(R.id.dialog_allchange_okcancel_price);
			TextView upTv = (TextView) curView.findViewById(R.id.dialog_allchange_okcancel_up);
			TextView downTv = (TextView) curView.findViewById(R.id.dialog_allchange_okcancel_down);

			priceTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String rate = mChangeAllEdit.getText().toString().trim();
					// Rates below zero are refused with a toast; any other value is sent as the
					// percentage, and the dialog closes.
					if (Util.convert2Float(rate) < 0) {
						DialogUtil.showToastShort(context, "请输入正确的百分比");
					} else {
						changeGoodPriceByRate(Util.convert2Float(rate));
						mChangeAllDialog.dismiss();
					}
				}
			});

			upTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeGoodUpDownState(true);
					mChangeAllDialog.dismiss();
				}
			});
			downTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeGoodUpDownState(false);
					mChangeAllDialog.dismiss();
				}
			});
		}
		// The rate box is reset to 120 each time the dialog opens.
		mChangeAllEdit.setText("120");
		mChangeAllDialog.show();
	}

	/**
	 * 修改商品名称
	 */
	private void showChangeGoodNameDialog(int position) {
		// Stored before the dialog shows, because the OK handler and subChangeName read the row
		// from this field.
		mCurChangePosition = position;
		if (mChangeNameDialog == null) {
			mChangeNameDialog = new Dialog(context, R.style.my_custom_dialog);
			View curView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_ok_cancel_lay, null);
			mChangeNameDialog.setContentView(curView);
			mChangeNameEdit = (EditText) curView.findViewById(R.id.edit_okcancel_edit);
			TextView name = (TextView) curView.findViewById(R.id.edit_okcancel_title);
			name.setText("修改名称");
			TextView okTv = (TextView) curView.findViewById(R.id.edit_okcancel_ok);
			TextView cancelTv = (TextView) curView.findViewById(R.id.edit_okcancel_cancel);

			okTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					String name = mChangeNameEdit.getText().toString().trim();
					if ("".equals(name)) {
						DialogUtil.showToastShort(context, "请输入正确的商品名称！");
					} else {
						subChangeName(name);
						mChangeNameDialog.dismiss();
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mChangeNameDialog.dismiss();
				}
			});
		}

		ShopGood g = mGoodList.get(position);
		if (g != null) {
			mChangeNameEdit.setText(StringUtil.convertNull(g.getGoods_name()));
		} else {
			mChangeNameEdit.setText("");
		}
		// Puts the cursor after the prefilled name.
		mChangeNameEdit.setSelection(mChangeNameEdit.getText().length());

		mChangeNameDialog.show();
	}

	/**
	 * 批量修改价格
	 */
	private void changeGoodPriceByRate(float percent) {
		// Joins the variant ids of every checked row with commas, e.g. rows holding variants 11,12
		// and 20 give "11,12,20" once the trailing comma is cut. The float is sent as text, so 120
		// goes out as "120.0" with change type "proportion".
		StringBuffer sb = new StringBuffer();
		for (ShopGood g : mGoodList) {
			if (g.isCheckState()) {
				List<ShopGood.GoodList> goodList = g.getGlist();
				for (ShopGood.GoodList fg : goodList) {
					sb.append(fg.getGoods_id()).append(",");
				}
			}
		}
		DialogUtil.showLogI("testSubmit","选中了的商品="+sb.toString());
		String goodIds = "";
		if (sb.length() > 0) {
			goodIds = sb.substring(0, sb.length() - 1);
		}
		DialogUtil.showProgressDialog(mDialog);
		// The result of a proportion change is handled through message 7, which reloads page 1.
		subChangePrice(goodIds, "" + percent, "proportion");
	}

	/**
	 * State changes are keyed by each checked row's goods_commonid, not by its variant ids; the
	 * joined list loses its trailing comma the same way.
	 */
	private void changeGoodUpDownState(boolean isUp) {
		StringBuffer sb = new StringBuffer();
		for (ShopGood gg : mGoodList) {
			if (gg.isCheckState()) {
				sb.append(gg.getGoods_commonid()).append(",");
			}
		}
		String commonIds = "";
		if (sb.length() > 0) {
			commonIds = sb.substring(0, sb.length() - 1);
		}
		subChangeGoodUpDown(commonIds, isUp);
	}

	/**
	 * Rebuilds the variant rows on every open. Variants whose store_recommend is "1" start marked,
	 * and tapping a row toggles its id in mTuijianGoodIdList.
	 */
	private void showTuijianGoodDialog(int position) {
		if (mTuijianDialog == null) {
			mTuijianGoodIdList = new ArrayList<>();
			mTuijianDialog = new Dialog(context, R.style.my_custom_dialog);
			View curView = LayoutInflater.from(context).inflate(R.layout.dialog_change_good_tuijian_lay, null);
			mTuijianDialog.setContentView(curView);
			TextView title = (TextView) curView.findViewById(R.id.dialog_edit_change_tj_title);
			mTuijianGgSv = (ScrollView) curView.findViewById(R.id.dialog_edit_change_tj_sv);
			mTuijianGgLay = (LinearLayout) curView.findViewById(R.id.dialog_edit_change_tj_lay);
			TextView okTv = (TextView) curView.findViewById(R.id.dialog_change_tj_ok);
			TextView cancelTv = (TextView) curView.findViewById(R.id.dialog_change_tj_cancel);
			title.setText("推荐");
			okTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mTuijianDialog.dismiss();
					StringBuilder sb = new StringBuilder();
					for (String id : mTuijianGoodIdList) {
						if (!"".equals(StringUtil.convertNull(id))) {
							sb.append(StringUtil.convertNull(id)).append(",");
						}
					}
					String tuijianIds = "";
					// Only a non-empty, comma-joined id list leads to a request; if nothing is
					// marked the dialog just closes.
					if (sb.length() > 1) {
						tuijianIds = sb.substring(0, sb.length() - 1);
					}
					if (!"".equals(StringUtil.convertNull(tuijianIds))) {
						getChangeTuijianGood(tuijianIds);
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mTuijianDialog.dismiss();
				}
			});
		}

		mTuijianGgLay.removeAllViews();
		mTuijianGoodIdList.clear();
		List<ShopGood.GoodList> goodList = mGoodList.get(position).getGlist();
		if (goodList != null) {
			DialogUtil.showLogI("testgoodmanager", "tuijian--goodlist != null , goodList.size=" + goodList.size());

			// More than 6 variants caps the scroll area at a third of the screen; otherwise it
			// wraps its content. The existing layout params object is changed in place.
			if (goodList.size() > 6) {
				ViewGroup.LayoutParams params = mTuijianGgSv.getLayoutParams();
				params.height = mScreenHeight / 3;
			} else {
				ViewGroup.LayoutParams params = mTuijianGgSv.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			for (final ShopGood.GoodList gl : goodList) {
				final String goodId = StringUtil.convertNull(gl.getGoods_id());
				DialogUtil.showLogI("testgoodmanager","tuijian--g="+goodId);
				final boolean itemTuijian = "1".equals(gl.getStore_recommend());
				if (itemTuijian && !mTuijianGoodIdList.contains(goodId)) {
					mTuijianGoodIdList.add(goodId);
				}
				StringBuffer sb = new StringBuffer();
				Map<String, String> specMap = gl.getGoods_spec();
				// The label is the spec map's values joined with spaces, in the map's iteration
				// order, e.g. values "Gold" and "18" give "Gold 18" once the trailing space is
				// cut.
				if (specMap != null && specMap.size() > 0) {
					for (String key : specMap.keySet()) {
						sb.append(StringUtil.convertNull(specMap.get(key))).append(" ");
					}
				}
				String name = "";
				if (sb.length() > 1) {
					name = sb.substring(0, sb.length() - 1);
				}

				//创建每个子项布局
				LinearLayout itemLay = new LinearLayout(context);
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLay.setLayoutParams(parentParams);
				itemLay.setOrientation(LinearLayout.HORIZONTAL);
				itemLay.setGravity(Gravity.CENTER_VERTICAL);
				itemLay.setPadding(Util.dip2px(context, 10), 0, 0, Util.dip2px(context,0));
				//图片
				final ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(Util.dip2px(context, 20),
						Util.dip2px(context, 20));
				iv.setLayoutParams(ivParams);
				iv.setImageResource(itemTuijian ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal);

				//规格
				TextView ggTv = new TextView(context);
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ggTv.setLayoutParams(tvParams);
				ggTv.setSingleLine(true);
				ggTv.setEllipsize(TextUtils.TruncateAt.END);
				ggTv.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 7), Util.dip2px(context, 10), Util.dip2px(context, 7));
				ggTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				ggTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
				ggTv.setText(name);

				// Each tap adds or removes this variant's id and swaps the check image to match.
				itemLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mTuijianGoodIdList.contains(goodId)) {
							mTuijianGoodIdList.remove(goodId);
							iv.setImageResource(R.drawable.bg_xuanzhong_nomal);
						} else {
							mTuijianGoodIdList.add(goodId);
							iv.setImageResource(R.drawable.bg_xuanzhong_selected);
						}
					}
				});

				itemLay.addView(iv);
				itemLay.addView(ggTv);

				View line = new View(context);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						1);
				line.setLayoutParams(lineParams);
				line.setBackgroundResource(R.color.color_nomal_dividercolor);

				// Each variant row is followed by a 1-pixel divider view.
				mTuijianGgLay.addView(itemLay);
				mTuijianGgLay.addView(line);
			}
		}
		mTuijianDialog.show();
	}


	/**
	 * 修改价格
	 */
	private void showChangeGoodPriceDialog(int position) {
		// Shows a single price box for rows with at most one variant, or one editable row per
		// variant otherwise, and sends one price request for each accepted entry.
		mCurChangePosition = position;
		if (mChangePriceDialog == null) {
			mPriceMap = new HashMap<String, String[]>();
			mChangePriceDialog = new Dialog(context, R.style.my_custom_dialog);
			View curView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_linear_ok_cancel_lay, null);
			mChangePriceDialog.setContentView(curView);
			mChangePriceEditLay = (RelativeLayout) curView.findViewById(R.id.edit_linear_okcancel_edit_lay);
			mChangePriceLay = (LinearLayout) curView.findViewById(R.id.edit_linear_okcancel_lay);
			mChangePriceEdit = (EditText) curView.findViewById(R.id.edit_linear_okcancel_edit);
			mChangePriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mChangePriceSv = (ScrollView) curView.findViewById(R.id.edit_sv_okcancel_lay);
			TextView name = (TextView) curView.findViewById(R.id.edit_linear_okcancel_title);
			name.setText("修改价格");
			TextView okTv = (TextView) curView.findViewById(R.id.edit_linear_okcancel_ok);
			TextView cancelTv = (TextView) curView.findViewById(R.id.edit_linear_okcancel_cancel);

			okTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// For a single variant the box is checked here and its entry put into
					// mPriceMap; for several variants the map has already been filled by the text
					// watchers below.
					ShopGood g = mGoodList.get(mCurChangePosition);
					List<ShopGood.GoodList> goodList = g.getGlist();
					if (goodList != null && goodList.size() == 1) {// 说明是单个修改价格
						String costPrice = g.getGoods_costprice();
						String id = goodList.get(0).getGoods_id();
						String currentPrice = mChangePriceEdit.getText().toString().trim();
						boolean isPriceOk = checkPriceIsOk(currentPrice, costPrice);

						if (!isPriceOk) {
							DialogUtil.showToastShort(context, "请输入正确的价格");
							return;
						} else {
							boolean isPriceBigerThanCost = isPriceBigerThanCose(currentPrice, costPrice);
							if (!isPriceBigerThanCost) {
								// The message shows the minimum accepted price, cost times 1.15,
								// e.g. cost 100 gives 115.
								DialogUtil.showToastShort(context,
										"价格不得少于" + Util.convert2FloatString(Util.convert2Float(costPrice) * 1.15f));
								return;
							} else {
								String[] priceInfo = {currentPrice, costPrice};
								mPriceMap.put(id, priceInfo);
							}
						}
					}
					mChangePriceDialog.dismiss();

					// The first pass counts valid entries so that mCurChangeGoodCount is set
					// before any request can post message 6.
					if (mPriceMap.size() > 0) {
						int tempCount = 0;
						for (Map.Entry<String, String[]> entry : mPriceMap.entrySet()) {
							String[] priceInfo = entry.getValue();
							String currentPrice = StringUtil.convertNull(priceInfo[0]);
							String costPrice = StringUtil.convertNull(priceInfo[1]);
							boolean isPriceOk = checkPriceIsOk(currentPrice, costPrice);
							if (!isPriceOk) {
								continue;
							} else {
								tempCount++;
							}
						}
						mCurChangeGoodCount = tempCount;
						DialogUtil.showProgressDialog(mDialog);
						boolean needShow = false;
						// The second pass sends one "price" request per valid entry; every result
						// posts message 6 and advances the shared counter.
						for (Map.Entry<String, String[]> entry : mPriceMap.entrySet()) {
							String id = entry.getKey();
							id = StringUtil.convertNull(id);
							String[] priceInfo = entry.getValue();
							String currentPrice = StringUtil.convertNull(priceInfo[0]);
							String costPrice = StringUtil.convertNull(priceInfo[1]);
							boolean isPriceOk = checkPriceIsOk(currentPrice, costPrice);
							if (!isPriceOk) {
								continue;
							} else {
								needShow = true;
								subChangePrice(id, currentPrice, "price");
							}
						}
						// If no entry was sent, nothing will post message 6, so the progress
						// dialog is hidden here.
						if (!needShow) {
							DialogUtil.hideProgress(mDialog);
						}
					}
				}
			});
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mChangePriceDialog.dismiss();
				}
			});
			// Shows the keyboard on the single price box when the dialog appears and hides it when
			// the dialog closes.
			mChangePriceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface) {
					showKeyBoard(true);
				}
			});
			mChangePriceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					showKeyBoard(false);
				}
			});
		}
		// Clears the old variant rows and entries, so values from an earlier row are never sent.
		mChangePriceLay.removeAllViews();
		mPriceMap.clear();

		ShopGood g = mGoodList.get(mCurChangePosition);
		final List<ShopGood.GoodList> goodList = g.getGlist();
		// With no variants the box is hidden and empty; with one variant it is prefilled with that
		// variant's price.
		if (goodList == null || goodList.size() <= 1) {
			mChangePriceSv.setVisibility(View.GONE);
			if (goodList != null && goodList.size() > 0) {
				ShopGood.GoodList gl = goodList.get(0);
				mChangePriceEditLay.setVisibility(View.VISIBLE);
				mChangePriceEdit.setText(Util.convert2FloatString(gl.getGoods_price()));
				mChangePriceEdit.setSelection(mChangePriceEdit.getText().length());
			} else {
				mChangePriceEditLay.setVisibility(View.GONE);
				mChangePriceEdit.setText("");
			}
		} else {
			mChangePriceEditLay.setVisibility(View.GONE);
			mChangePriceSv.setVisibility(View.VISIBLE);
			// More than 6 variants caps the scroll area at half the screen height.
			if (goodList.size() > 6) {
				ViewGroup.LayoutParams params = mChangePriceSv.getLayoutParams();
				params.height = mScreenHeight / 2;
			} else {
				ViewGroup.LayoutParams params = mChangePriceSv.getLayoutParams();
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			final String costPrice = g.getGoods_costprice();
			for (int index = 0, len = goodList.size(); index < len; index++) {
				ShopGood.GoodList gl = goodList.get(index);
				final String id = StringUtil.convertNull(gl.getGoods_id());
				String price = StringUtil.convertNull(gl.getGoods_price());
				StringBuffer sb = new StringBuffer();
				Map<String, String> specMap = gl.getGoods_spec();
				if (specMap != null && specMap.size() > 0) {
					for (String key : specMap.keySet()) {
						sb.append(StringUtil.convertNull(specMap.get(key))).append(" ");
					}
				}
				String name = "";
				if (sb.length() > 1) {
					name = sb.substring(0, sb.length() - 1);
				}

				LinearLayout lay = new LinearLayout(context);
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lay.setLayoutParams(parentParams);
				lay.setOrientation(LinearLayout.HORIZONTAL);
				lay.setGravity(Gravity.CENTER_VERTICAL);
				lay.setWeightSum(2);

				TextView ggTv = new TextView(context);
				LinearLayout.LayoutParams ggParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				ggTv.setLayoutParams(ggParams);
				ggTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				ggTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
				ggTv.setGravity(Gravity.CENTER);
				ggTv.setText(name);

				EditText priceEt = new EditText(context);
				LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, Util.dip2px(context, 30), 1);
				priceParams.topMargin = Util.dip2px(context, 7);
				priceParams.bottomMargin = Util.dip2px(context, 7);
				priceParams.rightMargin = Util.dip2px(context, 7);
				priceEt.setPadding(Util.dip2px(context, 5), 0, Util.dip2px(context, 5), 0);
				priceEt.setLayoutParams(priceParams);
				priceEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				priceEt.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
				priceEt.setBackgroundResource(R.drawable.bg_trans_nomal_divider_slider);
				priceEt.setGravity(Gravity.CENTER_VERTICAL);

				priceEt.setText(price);
				priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// Only the first variant's field takes focus, with the cursor after its price.
				if (index == 0) {
					priceEt.requestFocus();
					priceEt.setSelection(price.length());
				}
				priceEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
						// Every edit first removes this id and adds it back only if the text
						// passes checkPriceIsOk and is at least cost times 1.15, so invalid text
						// leaves the variant out of the save. The stored text is untrimmed.
						String currentPrice = charSequence.toString().trim();
						mPriceMap.remove(id);
						boolean isPriceOk = checkPriceIsOk(currentPrice, costPrice);
						if (isPriceOk) {
							boolean isPriceBigerThanCost = isPriceBigerThanCose(currentPrice, costPrice);
							if (isPriceBigerThanCost) {
								String[] priceInfo = {charSequence.toString(), costPrice};
								mPriceMap.put(id, priceInfo);
							}
						}
					}

					@Override
					public void afterTextChanged(Editable editable) {

					}
				});

				lay.addView(ggTv);
				lay.addView(priceEt);

				View line = new View(context);
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						1);
				line.setLayoutParams(lineParams);
				line.setBackgroundResource(R.color.color_nomal_dividercolor);
				mChangePriceLay.addView(lay);
				mChangePriceLay.addView(line);
			}
		}
		mChangePriceDialog.show();
	}

	/**
	 * Acts only on the single price box, and only when that box is not GONE.
	 */
	private void showKeyBoard(boolean visiable) {
		if (mChangePriceEdit != null && mChangePriceEdit.getVisibility() != View.GONE) {
			if (visiable) {
				mChangePriceEdit.setFocusable(true);
				mChangePriceEdit.setFocusableInTouchMode(true);
				mChangePriceEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) mChangePriceEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mChangePriceEdit, 0);
			} else {
				DialogUtil.hideKeyBoard(mChangePriceEdit);
			}
		}
	}
	/**
	 * 直接从当前数据中修改价格
	 */
	private void changeGoodPriceFromLoacl(String ids,String curShowPrice) {
		ShopGood g = mGoodList.get(mCurChangePosition);
		String id = g.getGoods_id();
        ids=StringUtil.convertNull(ids);
        if(ids.equals(id)){
			if(mPriceMap.containsKey(id)) {
				DialogUtil.showLogI("testjiage", "contains" + id);
				String[] priceInfo = mPriceMap.get(id);
				priceInfo[0] = curShowPrice;
				boolean isOk = checkPriceIsOk(curShowPrice, priceInfo[1]);
				if (isOk) {
					DialogUtil.showLogI("testjiage", "ok-" + id);
					g.setGoods_price(curShowPrice);
				}
			}
        }

		List<ShopGood.GoodList> goodList = g.getGlist();
		if (goodList != null) {
			for (ShopGood.GoodList l : goodList) {
				String goodId = l.getGoods_id();
				ids = StringUtil.convertNull(ids);
				if (ids.equals(goodId) && mPriceMap.containsKey(goodId)) {
					String[] priceInfo = mPriceMap.get(goodId);
					priceInfo[0] = curShowPrice;
					boolean isOk = checkPriceIsOk(curShowPrice, priceInfo[1]);
					if (isOk) {
						l.setGoods_price(curShowPrice);
					}
					break;
				}
			}
		}
        handler.sendEmptyMessage(6);
	}

	/**
	 * Closes the filter panel without animation and reloads page 1 behind the progress dialog.
	 */
	private void getGoodListByOptions() {
		mCateItemLay.setVisibility(View.GONE);
        mCurPage = 1;
        mIsMore = true;
        DialogUtil.showProgressDialog(mDialog);
		getGoodList();
	}

	/**
	 * Sends one up or down request for the comma-joined common ids. The sign is taken over the
	 * business parameters before method and sign are added, the same order every request here
	 * uses.
	 */
	private void subChangeGoodUpDown(final String cid, final boolean isUp) {
		String method = isUp ? "api.shop.goods_up" : "api.shop.goods_down";
		Map<String, String> params = new HashMap<>();
		params.put("goods_commonids", cid);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", method);
		params.put("sign", sign);
		String tag = "changeupdown" + isUp;
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(result)) {
					// With no state filter the changed rows are updated in place. With a filter
					// the rows may no longer match, so page 1 is reloaded after the user closes
					// the notice dialog.
					if ("".equals(mGoodState)) {
						// Splits the id list, e.g. "5,9" gives ["5","9"], and sets the new state
						// to "1" for up and "0" for down on the matching rows.
						List<String> cidList = Arrays.asList(StringUtil.convertNull(cid).split(","));
						for (ShopGood g : mGoodList) {
							if (cidList.contains(StringUtil.convertNull(g.getGoods_commonid()))) {
								g.setGoods_state(isUp ? "1" : "0");
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改成功！", null, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DialogUtil.showProgressDialog(mDialog);
								mCurPage = 1;
								mIsMore = true;
								getGoodList();
							}
						});
					}
				} else if (NetUtil.isReturnMessage(result)) {
					String msg = "";
					try {
						Gson gs = AppConfigUtil.getParseGson();
						ResultBean rb = gs.fromJson(result, ResultBean.class);
						msg = rb.message;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String showMsg = "";
					if (!"".equals(msg)) {
						showMsg = msg;
					} else {
						showMsg = "修改失败！";
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", showMsg, null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 修改价格
	 *
	 * @param type proportion比例， price具体价格
	 */
	private void subChangePrice(final String ids, final String price, final String type) {
		// Used for both a single variant price ("price") and a rate over checked rows
		// ("proportion"). The tag includes the ids, so parallel per-variant requests get distinct
		// tags.
		Map<String, String> params = new HashMap<>();
		params.put("goods_ids", ids);
		params.put("goods_price", price);
		params.put("change_type", type);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.shop.update_goods_price");
		params.put("sign", sign);
		String tag = "changegoodprice" + ids;
		RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				if (NetUtil.isReturnOk(result)) {

					// error_num in the result map is the number of goods the server did not
					// change; any count above zero is reported in a toast.
					int errorCount = 0;
					try {
						NomalMapStringBean mb = IntentUtil.getParseGson().fromJson(result, NomalMapStringBean.class);
						if (mb != null && mb.result != null) {
							errorCount = Util.convertString2Count(mb.result.get("error_num"));
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if(errorCount>0){
						DialogUtil.showToastShort(context, "有"+errorCount+"件商品价格低于供货价，未修改成功！");
					}
					// A "price" result updates local data and is counted through message 6; a
					// "proportion" result reloads through message 7. Failures post the same
					// messages, so the counter still advances.
					if ("price".equals(type)) {
						changeGoodPriceFromLoacl(ids,price);
					} else {
						handler.sendEmptyMessage(7);
					}
				} else {
					if ("price".equals(type)) {
						handler.sendEmptyMessage(6);
					} else {
						handler.sendEmptyMessage(7);
					}
				}
			}

			@Override
			public void onRequestError(String result) {
				if ("price".equals(type)) {
					handler.sendEmptyMessage(6);
				} else {
					handler.sendEmptyMessage(7);
				}
			}
		});
	}

	/**
	 * Renames the row at mCurChangePosition by its common id; the success path reads the same
	 * position again to update the local name.
	 */
	private void subChangeName(final String name) {
		Map<String, String> params = new HashMap<>();
		params.put("common_id", StringUtil.convertNull(mGoodList.get(mCurChangePosition).getGoods_commonid()));
		params.put("goods_name", name);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.shop.update_goods_name");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, params, "changegoodname", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(result)) {
					ShopGood gd = mGoodList.get(mCurChangePosition);
					gd.setGoods_name(name);
					mAdapter.notifyDataSetChanged();
				} else if (NetUtil.isReturnMessage(result)) {
					String msg = "";
					try {
						Gson gs = AppConfigUtil.getParseGson();
						ResultBean rb = gs.fromJson(result, ResultBean.class);
						msg = rb.message;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String showMsg = "";
					if (!"".equals(msg)) {
						showMsg = msg;
					} else {
						showMsg = "修改失败！";
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", showMsg, null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * The isShow flag decides whether the progress dialog is shown and whether the panel opens
	 * after the reply, on success or failure alike.
	 */
	private void getFenxiaoCategory(final boolean isShow) {
		if (isShow) {
			DialogUtil.showProgressDialog(mDialog);
		}
		Map<String, String> params = new HashMap<String, String>();
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.agency.get_agency_cats");
		params.put("sign", sign);
		RequestManager.RequestHttpPostStringByAuther(context, params, "getallcat", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				if (isShow) {
					DialogUtil.hideProgress(mDialog);
				}
				if (NetUtil.isReturnOk(result)) {
					try {
						CategorySecondBean cb = AppConfigUtil.getParseGson().fromJson(result, CategorySecondBean.class);
						List<CategorySecond> catList = cb.result;
						if (catList.size() != 0) {
							//添加“全部”
							CategorySecond cs = new CategorySecond();
							cs.setGc_id("");
							cs.setGc_name("全部");
							// Entries are appended to the existing list; the filter header calls
							// this again only while that list is still empty.
							mChoosedCateList.add(cs);
							mChoosedCateList.addAll(catList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs even when parsing fails, so a requested panel still opens, and with no
				// categories it shows no chips.
				showCategoryLay(isShow);
			}

			@Override
			public void onRequestError(String result) {
				if (isShow) {
					DialogUtil.hideProgress(mDialog);
				}
				showCategoryLay(isShow);
			}
		});
	}

	/**
	 * 显示分类显示列表
	 */
	private void showCategoryLay(boolean isShow) {
		if (isShow) {
			showGuigeDisplay(true);
		}
	}

	/**
	 * 显示规格列表
	 */
	private void showGuigeDisplay(boolean isShow) {
		// The first open builds one chip per category, and later opens restore the controls from
		// the applied filter. In both cases the panel is then made visible and slid in; with false
		// it slides out and becomes GONE when the animation ends.
		if (isShow) {
			if (!mIsCateInit) {
				if (mChoosedCateList.size() > 0) {
					for (int i = 0; i < mChoosedCateList.size(); i++) {
					    // 默认加载第一条数据，即全部
						final int curPosi = i;
						final CategorySecond cs = mChoosedCateList.get(i);
						if (i == 0) {
							// The first chip starts selected, matching mCheckedCateIndex 0, so
							// mCarId takes its id, which is empty for the synthetic entry.
							mCarId = cs == null ? "" : StringUtil.convertNull(cs.getGc_id());
						}

						View cateItem = LayoutInflater.from(context).inflate(R.layout.lay_only_textview, null);
						TextView cateTv = (TextView) cateItem.findViewById(R.id.only_textview_tv);
						cateTv.setText(cs == null ? "" : StringUtil.convertNull(cs.getGc_name()));
						cateTv.setTextColor(context.getResources().getColor(i == 0 ? R.color.color_text_level_sixteen : R.color.color_nomal_textcolor));
						cateTv.setBackgroundDrawable(context.getResources().getDrawable(i == 0 ? R.drawable.drawable_round_level_eleven : R.drawable.drawable_round_level_four));
						cateTv.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 7), Util.dip2px(context, 10), Util.dip2px(context, 7));
						cateTv.setMinEms(4);
						cateTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (mCheckedCateIndex == curPosi) {
									return;
								} else {
									// mCarId changes as soon as a chip is tapped; closing the
									// panel without confirm restores it from mSelectedCateIndex in
									// the outside-tap case.
									mCarId = (cs == null ? "" : StringUtil.convertNull(cs.getGc_id()));
									changeGoodCateByIndex(curPosi);
								}
							}
						});
						mCateLay.addView(cateItem);
					}
					// Set only when at least one chip was added, so an empty category list leaves
					// the next open free to build again.
					mIsCateInit = true;
				}
			} else {
				// 恢复为已确认的筛选条件
				String name = mGoodNameEv.getText().toString().trim();
				String goodName = StringUtil.convertNull(mGoodName);
				if (!name.equals(goodName)) {
					mGoodNameEv.setText(goodName);
					mGoodNameEv.setSelection(goodName.length());
				}
				// Puts the pending state and category back to the applied ones, discarding choices
				// that were never confirmed.
				changeGoodStateByState(mGoodState);
				changeGoodCateByIndex(mSelectedCateIndex);
			}
			mGuigeParLay.setVisibility(View.VISIBLE);
			Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.in_rightleft);
			mCateItemLay.startAnimation(mAnim);
			mAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsLoadingAnim = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mIsLoadingAnim = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		} else {
			Animation manim = AnimationUtils.loadAnimation(this, R.anim.out_leftright);
			mCateItemLay.startAnimation(manim);
			manim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mIsLoadingAnim = true;
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel is hidden only after the slide-out ends, so the animation stays
					// visible.
					mGuigeParLay.setVisibility(View.GONE);
					mIsLoadingAnim = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			DialogUtil.hideKeyBoard(mGoodNameEv);
		}


	}

	/**
	 * "0" maps to the down button, "1" to the up button and any other value to the all button.
	 * Repeating the current state does nothing.
	 */
	private void changeGoodStateByState(String state) {
		if (state.equals(mCheckedGoodState)) {
			return;
		}
		TextView lastTV = "0".equals(mCheckedGoodState) ? mGoodStateDownTv : ("1".equals(mCheckedGoodState)
				? mGoodStateUpTv : mGoodStateAllTv);
		lastTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_round_level_four));
		lastTV.setTextColor(context.getResources().getColor(R.color.color_nomal_textcolor));

		TextView curTV = "0".equals(state) ? mGoodStateDownTv : ("1".equals(state) ? mGoodStateUpTv : mGoodStateAllTv);
		curTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_round_level_eleven));
		curTV.setTextColor(context.getResources().getColor(R.color.color_text_level_sixteen));

		mCheckedGoodState = state;
	}

	/**
	 * 分类切换
	 */
	private void changeGoodCateByIndex(int index) {
		// Each child of mCateLay is taken to be a LinearLayout whose first child is the chip's
		// TextView, as inflated in showGuigeDisplay.
		if (index == mCheckedCateIndex) {
			return;
		}

		LinearLayout lastParent = (LinearLayout) mCateLay.getChildAt(mCheckedCateIndex);
		TextView lastTV = (TextView) lastParent.getChildAt(0);
		lastTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_round_level_four));
		lastTV.setTextColor(context.getResources().getColor(R.color.color_nomal_textcolor));

		LinearLayout curParent = (LinearLayout) mCateLay.getChildAt(index);
		TextView curTV = (TextView) curParent.getChildAt(0);
		curTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.drawable_round_level_eleven));
		curTV.setTextColor(context.getResources().getColor(R.color.color_text_level_sixteen));

		mCheckedCateIndex = index;

	}

	/**
	 * The container shows while loading or when empty; the progress bar shows only while loading
	 * and the empty text only when empty.
	 */
	private void showOrHiddenLoadingLay(boolean isLoading,boolean isNull) {
		mLvLoadingLay.setVisibility((isLoading || isNull) ? View.VISIBLE : View.GONE);
		mLvNullTv.setVisibility(isNull ? View.VISIBLE : View.GONE);
		mLvLoadPb.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载商品信息
	 */
	private void getGoodList() {
		// Page 1 clears the shared list and shows the inline loader. Optional filters are added
		// only when set, e.g. state "1", sort 3 and page 2 give state=1, sort=3 and p=2.
		if (1 == mCurPage) {
			showOrHiddenLoadingLay(true,false);
			mGoodList.clear();
		}

		Map<String, String> params = new HashMap<String, String>();
		if (!"".equals(mCarId)) {
			params.put("cat_id", mCarId);
		}
		if (!"".equals(mGoodState)) {
			params.put("state", mGoodState);
		}
		if (mSxType != 0) {
			params.put("sort", "" + mSxType);
		}
		mGoodName = StringUtil.convertNull(mGoodName);
		if (!"".equals(mGoodName)) {
			params.put("goods_name", mGoodName);
		}
		params.put("p", "" + mCurPage);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.shop.get_goods_list");
		params.put("sign", sign);
		mIsLoading = true;
		RequestManager.RequestHttpPostStringByAuther(context, params, "getGoodList", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				List<ShopGood> glist = null;
				if (NetUtil.isReturnOk(result)) {
					try {
						// An empty-string goods_spec is rewritten to null before parsing, since
						// the field is read as a Map.
						if (result.contains("goods_spec\":\"\"")) {
							result = result.replaceAll("goods_spec\":\"\"", "goods_spec\":null");
						}
						ShopGoodBean gb = AppConfigUtil.getParseGson().fromJson(result, ShopGoodBean.class);
						glist = gb.result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Any failure or unparsable reply passes null, which counts as an empty page.
				finishGoodRequest(glist);
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				finishGoodRequest(null);
			}
		});
	}

	/**
	 * 完成商品列表数据更新，上下拉刷新
	 */
	private void finishGoodRequest(List<ShopGood> list) {
		// Appends the page, and on page 1 scrolls to the top and shows the empty text if nothing
		// is there. An empty page ends paging, any other moves mCurPage up by one; the check-all
		// image is refreshed last.
		int count = 0;
		if (list != null) {
			count = list.size();
			mGoodList.addAll(list);
		}

		mIsLoading = false;
		mAdapter.notifyDataSetChanged();
		if (1 == mCurPage) {
			if (mGoodList.size() > 0) {
				toTop();
			}
			showOrHiddenLoadingLay(false,mGoodList.size()==0);
		}

		if (count <= 0) {
			mIsMore = false;
		} else {
			mCurPage++;
		}
		updateAllCheck();
	}

	/**
	 * On success the store_recommend of the row at mCurChangePosition is flipped between "0" and
	 * "1" locally: with several variants only ids in mTuijianGoodIdList are flipped, and with one
	 * variant that variant is flipped.
	 */
	private void getChangeTuijianGood(String tuijianIds) {
		Map<String, String> params = new HashMap<>();
		params.put("goods_ids", tuijianIds);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.shop.recommend_goods");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, params, "submittuijian", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(result)) {
					ShopGood gd = mGoodList.get(mCurChangePosition);
					List<ShopGood.GoodList> glist = gd.getGlist();
					if (glist != null && glist.size() > 0) {
						if (glist.size() > 1) {
							for (ShopGood.GoodList sg : glist) {
								String id = sg.getGoods_id();
								String tuijian = sg.getStore_recommend();
								if (mTuijianGoodIdList.contains(id)) {
									if ("0".equals(tuijian)) {
										sg.setStore_recommend("1");
									} else {
										sg.setStore_recommend("0");
									}
								}
							}
						} else {
							ShopGood.GoodList sg = glist.get(0);
							if ("0".equals(sg.getStore_recommend())) {
								sg.setStore_recommend("1");
							} else {
								sg.setStore_recommend("0");
							}
						}
						mAdapter.notifyDataSetChanged();
					}

				} else if (NetUtil.isReturnMessage(result)) {
					String msg = "";
					try {
						Gson gs = AppConfigUtil.getParseGson();
						ResultBean rb = gs.fromJson(result, ResultBean.class);
						msg = rb.message;
					} catch (Exception e) {
						e.printStackTrace();
					}
					String showMsg = StringUtil.convertNull(msg);
					if ("".equals(showMsg)) {
						showMsg = "修改失败！";
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", showMsg, null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// After a network error, closing the notice reloads page 1 behind the
						// progress dialog.
						DialogUtil.showProgressDialog(mDialog);
						mCurPage = 1;
						mIsMore = true;
						getGoodList();
					}
				});
			}
		});
	}


	/**
	 * Cost is only null-checked here. The price must be non-empty, above zero, and must not start
	 * with "." or with "0" unless it starts with "0.": "12.5" and "0.5" pass, while "05", ".5",
	 * "0" and "" fail.
	 */
	private boolean checkPriceIsOk(String price, String costPrice) {
		if (price == null || costPrice == null) {
			return false;
		}
		DialogUtil.showLogI("testjiage", "price=" + price + ",costPrice=" + costPrice);
		if ("".equals(price) || Util.convert2Float(price) <= 0 || (price.startsWith("0") && !price.startsWith("0.")) || price.startsWith(".")) {
			return false;
		}
		return true;
	}

	/**
	 * Requires price at least cost times 1.15, e.g. cost "80" needs 92, so "92" passes and "91.9"
	 * fails.
	 */
	private boolean isPriceBigerThanCose(String price, String costPrice) {
		float priceF = Util.convert2Float(price);
		float costPriceF = Util.convert2Float(costPrice);
		return (priceF >= costPriceF * 1.15f);
	}

	/**
	 * One listener class serves every clickable view in the screen and dispatches on the view id;
	 * a new instance is attached to each view.
	 */
	private class GmViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// A tap outside the panel restores mCarId from the applied category and slides the
				// panel out, unless an animation is running.
				case R.id.acti_good_mg_category_lay://规格切换
					if (!mIsLoadingAnim) {
						if (mSelectedCateIndex < mChoosedCateList.size()) {
							CategorySecond cs = mChoosedCateList.get(mSelectedCateIndex);
							mCarId = cs == null ? "" : StringUtil.convertNull(cs.getGc_id());
						}
						showGuigeDisplay(false);
					}
					break;
				// The content area has its own listener, so taps inside it are consumed there and
				// do not reach the outer layout's close handler.
				case R.id.acti_good_mg_category_item_lay://规格布局
					DialogUtil.showLogI("testclick", "isContentClick");
					break;
				case R.id.good_mg_category_ok_tv://规格确认
					// Confirm applies the pending category, state and name, closes the panel and
					// reloads from page 1; it is skipped while a list request is running.
					if (!mIsLoading) {
						mSelectedCateIndex = mCheckedCateIndex;
						mGoodState = mCheckedGoodState;
						mGoodName = mGoodNameEv.getText().toString().trim();
						showGuigeDisplay(false);
						mCurPage = 1;
						mIsMore = true;
						getGoodList();
					}
					break;
				case R.id.acti_good_mg_stateall_tv://全部状态
					changeGoodStateByState("");
					break;
				case R.id.acti_good_mg_stateup_tv://上架
					changeGoodStateByState("1");
					break;
				case R.id.acti_good_mg_statedown_tv://下架
					changeGoodStateByState("0");
					break;
				case R.id.good_mg_bot_lay_checktv://全选
				case R.id.good_mg_bot_lay_checkimg:
					toAllCheck();
					break;
				case R.id.good_mg_bot_lay_submit://提交
					// The bulk dialog opens only if at least one row is checked.
					boolean selected = false;
					for (ShopGood gg : mGoodList) {
						if (gg.isCheckState()) {
							selected = true;
							break;
						}
					}
					if (!selected) {
						DialogUtil.showToastShort(context, "请选择要操作的商品！");
					} else {
						showAllChangeDialog();
					}
					break;
				case R.id.acti_good_mg_totop_iv://返回顶部
					toTop();
					break;
				// Opens the panel at once if categories are loaded; otherwise fetches them with
				// isShow true so the panel opens after the reply.
				case R.id.spgl_head_px_lay://筛选选择
					if (mChoosedCateList.size() > 0) {
						showGuigeDisplay(true);
					} else {
						getFenxiaoCategory(true);
					}
					break;
				case R.id.spgl_head_jg_lay: if (!mIsLoading) {
						int tempsx = mSxType;
						// Any code other than 3 becomes 3 and 3 becomes 4, e.g. 1 goes to 3, 3 to
						// 4 and 4 back to 3.
						mSxType = (3 == mSxType) ? 4 : 3;
						updatePaixuTips(tempsx);
						getPaixuGood();
					}
					break;
				case R.id.spgl_head_rq_lay:
					if (!mIsLoading) {
						int tempsx = mSxType;
						// Any code other than 1 becomes 1 and 1 becomes 2, so a first tap from the
						// price sort starts at 1.
						mSxType = (1 == mSxType) ? 2 : 1;
						updatePaixuTips(tempsx);
						getPaixuGood();
					}
					break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that none is handled after the activity is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Messages 0 to 4 carry a row position in obj; 5 clears the loading flag, 6 counts a finished
	 * price request and 7 reloads page 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// obj is unboxed as an Integer row position.
					showChangeGoodNameDialog((int) msg.obj);
					break;
				case 1:
					showChangeGoodPriceDialog((int) msg.obj);
					break;
				case 4://推荐
					mCurChangePosition = (int) msg.obj;
					ShopGood gd = mGoodList.get(mCurChangePosition);
					List<ShopGood.GoodList> glist = gd.getGlist();
					if (glist != null) {
						// More than one variant opens the selection dialog; one variant or an
						// empty list sends the row's own goods_id directly.
						if (glist.size() > 1) {
							showTuijianGoodDialog(mCurChangePosition);
						} else {
							String id = gd.getGoods_id();
							getChangeTuijianGood(id);
						}
					}
					break;
				case 2:
					mCurChangePosition = (int) msg.obj;
					ShopGood g = mGoodList.get(mCurChangePosition);
					String id = g.getGoods_commonid();
					// A row whose state is "0" is sent up, and any other state is sent down.
					subChangeGoodUpDown(id, "0".equals(g.getGoods_state()));
					break;
				case 3:
					int index = (int) msg.obj;
					ShopGood gg = mGoodList.get(index);
					// Flips one row's check state and then updates the check-all image and the
					// list.
					gg.setCheckState(!gg.isCheckState());
					updateAllCheck();
					break;
				case 5:
					mIsLoading = false;
					break;
				case 6:
					// Each price result adds one; when the count reaches the number sent, e.g. the
					// third of 3, it resets and refreshes the list once and hides the progress
					// dialog.
					mCurRequestCount++;
					if (mCurRequestCount >= mCurChangeGoodCount) {
						mCurRequestCount = 0;
						mAdapter.notifyDataSetChanged();
						DialogUtil.hideProgress(mDialog);
					}
					break;
				case 7:
					// Restarts paging from page 1, as after a proportion price change.
					mIsMore = true;
					mCurPage = 1;
					getGoodList();
					break;
			}
		}
	};

}
