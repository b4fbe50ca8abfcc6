/*
 * Shows the shopping cart as a pull-to-refresh list with one entry per store, each holding that
 * store's goods, and lets the user pick goods to check out or, in an edit mode switched from the
 * title bar, pick goods to delete. The adapter reports taps back through the handler: message 0
 * toggles one good, 1 toggles a whole store, and 2 changes a quantity. Each path updates the
 * goods' selected flags and the id lists, then notifyAdapter recomputes the totals and redraws.
 * Checkout picks live in mSelectedCartIdList, which outlives reloads and mode switches, while
 * deletion picks live in mDelSelectedIds and mDeleteGoodsMap and are cleared whenever edit mode is
 * entered. The host calls updateDisplay when the view is shown and stopDisplay when it is hidden.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.MyTitleBar.MyTitleBarClickListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityOrderConfirm;
import com.example.zhubaojie.mall.adapter.AdapterCart;
import com.example.ixlera.mall.bean.CartBean;
import com.example.ixlera.mall.bean.CartDetails;
import com.example.ixlera.mall.bean.CartGood;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 购物车
 *
 */
public class FramCart extends RelativeLayout {
	private Context mContext;
	/**
	 * Only newInstance assigns this, and the title bar's left button calls finish on it.
	 */
	private Activity mActivity;
	private MyTitleBar mTitleBar;
	private PullToRefreshListView mListView;
	private RelativeLayout mBotJineLay;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place with clear, add
	 * and removeAll and is never reassigned.
	 */
	private List<CartDetails> mCartList;
	private AdapterCart mAdapter;
	private Dialog mDialog;
	private LinearLayout mToSubLay;
	private TextView mAlljineTv;
	private TextView mSubCountTv;
	/**
	 * false means checkout mode and true means delete mode; it decides which selection set each
	 * tap updates.
	 */
	private boolean isEditState = false;
	private ImageView mAllCheckIv;
	private LinearLayout mAllCheckLay;
	private TextView mDeleteTv;
	private TextView mNoDataTv;
	/**
	 * Store index and good index of the last handled tap; the quantity dialog's OK button reads
	 * them later to find the good to update.
	 */
	private int pPosi;
	private int cPosi;
	/**
	 * Cart ids picked for checkout; convertMap uses it to restore each good's selected flag after
	 * a reload.
	 */
	private List<String> mSelectedCartIdList;
	/**
	 * Cart ids picked for deletion, sent to the server as one comma-joined string.
	 */
	private List<String> mDelSelectedIds;
	/**
	 * Seller id to the good objects picked for deletion, used after the server confirms to remove
	 * those goods from the local lists without reloading.
	 */
	private Map<String, List<CartGood>> mDeleteGoodsMap;
	private CartBean.CartInfo mCartInfo;
	/**
	 * On the first parsed response every good starts selected; later responses restore the earlier
	 * selection instead.
	 */
	private boolean isFirstLoad = true;
	private Dialog mSlEditDialog; // 数量输入框
	private EditText mSlEditEv; // 数量输入文本框
	private TextView mSlEditOkTv; // 确定按钮
	private TextView mSlEditCancelTv; // 取消按钮

	/**
	 * Use this factory rather than a plain constructor whenever the back button is in use, since
	 * the activity reference is set only here.
	 */
	public static FramCart newInstance(Activity mActivity) {
		FramCart instance = new FramCart(mActivity);
		instance.mActivity = mActivity;
		return instance;
	}

	public FramCart(Context context) {
		this(context, null);
	}

	public FramCart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated into this view before initView, because initView looks up its child
	 * views by id.
	 */
	public FramCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.fram_cart, this);
		mContext = context;
		mDialog = DialogUtil.createLoadingDialog(context);
		initView();
	}

	/**
	 * The lists are created before the adapter so the adapter receives the live mCartList.
	 */
	private void initView() {
		mCartList = new ArrayList<>();
		mSelectedCartIdList = new ArrayList<>();
		mDelSelectedIds = new ArrayList<>();
		mDeleteGoodsMap = new HashMap<>();
		mTitleBar = (MyTitleBar) findViewById(R.id.fram_cart_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View view) {
				// A title tap during a refresh is ignored, so the mode does not switch while a
				// refresh is running.
				if (mListView.isRefreshing()) {
					return;
				}
				if (isEditState) {
					isEditState = false;
					mTitleBar.setMyRightText("编辑");
					// Pull-to-refresh works only in checkout mode and is switched off while
					// editing.
					mListView.setMode(Mode.PULL_FROM_START);
				} else {
					isEditState = true;
					mTitleBar.setMyRightText("完成");
					mListView.setMode(Mode.DISABLED);
				}
				// In edit mode the total area becomes INVISIBLE and keeps its space, while the
				// checkout button is removed with GONE.
				mBotJineLay.setVisibility(isEditState ? View.INVISIBLE : View.VISIBLE);
				mToSubLay.setVisibility(isEditState ? View.GONE : View.VISIBLE);
				updateLvDisplay();
			}

			@Override
			public void onLeftViewClick(View view) {
				mActivity.finish();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.fram_cart_listview);
		mBotJineLay = (RelativeLayout) findViewById(R.id.cart_botlay_jinelay);
		mAlljineTv = (TextView) findViewById(R.id.botlay_sublay_alljine_tv);
		mSubCountTv = (TextView) findViewById(R.id.botlay_sublay_subcount_tv);
		mToSubLay = (LinearLayout) findViewById(R.id.botlay_sublay_sublv);
		mAllCheckIv = (ImageView) findViewById(R.id.botlay_editlay_allcheck_img);
		mAllCheckLay = (LinearLayout) findViewById(R.id.botlay_editlay_allchecklay);
		mDeleteTv = (TextView) findViewById(R.id.botlay_editlay_delete_tv);
		mNoDataTv = (TextView) findViewById(R.id.fram_cart_no_data_tv);
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getCartInfo();
			}
		});
		mListView.setPullToRefreshOverScrollEnabled(false);
		mListView.setMode(Mode.PULL_FROM_START);
		// Labels apply only to the pull-down header, because the list only pulls from the start.
		ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新");
		proxy.setReleaseLabel("松开刷新");
		proxy.setRefreshingLabel("正在加载");
		// One listener class serves all three bottom buttons and dispatches on the view id.
		mToSubLay.setOnClickListener(new ViewClickListener());
		mAllCheckLay.setOnClickListener(new ViewClickListener());
		mDeleteTv.setOnClickListener(new ViewClickListener());
		mAdapter = new AdapterCart(mContext, handler, mCartList);
		mListView.setAdapter(mAdapter);
	}

	public void setTitleBarVisible(boolean isVisible) {
		mTitleBar.setMyLeftTextVisible(isVisible);
	}

	private class ViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a network connection the tap is dropped with no message.
			if (!NetUtil.hasNetConnect(mContext)) {
				return;
			}
			int id = v.getId();
			if (id == R.id.botlay_sublay_sublv) {
				toConfirmIt();
			} else if (id == R.id.botlay_editlay_allchecklay) {
				updateAllCheck();
			} else if (id == R.id.botlay_editlay_delete_tv) {
				showDeleteDialog();
			}
		}
	}

	/**
	 * Needs at least one deletion pick; confirming the dialog calls deleteCartGoodNet.
	 */
	private void showDeleteDialog() {
		if (mDelSelectedIds.size() == 0) {
			DialogUtil.showToastShort(mContext, "请选择商品");
			return;
		}
		DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "删除这些商品？", null, "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteCartGoodNet();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Selected goods whose state is true become "cartId|count" pairs joined by commas; for
	 * example, cart 11 with 2 units and cart 15 with 1 unit give "11|2,15|1". Selected goods whose
	 * state is false go into a separate comma list of goods ids.
	 */
	private void toConfirmIt() {
		StringBuffer sb = new StringBuffer();
		StringBuffer invalidSb = new StringBuffer();
		for (CartDetails cartDetails : mCartList) {
			List<CartGood> sellerGoods = cartDetails.getSellerGood();
			for (CartGood good : sellerGoods) {
				if (good.isSelected()) {
					if (good.isState()) {
						sb.append(good.getCart_id());
						sb.append("|");
						sb.append(good.getGoods_num());
						sb.append(",");
					} else {
						invalidSb.append(good.getGoods_id());
						invalidSb.append(",");
					}
				}
			}
		}
		// If no selected good is valid, nothing is ordered, even when invalid ones were selected.
		if (sb.length() == 0) {
			DialogUtil.showToastShort(mContext, "请选择商品");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityOrderConfirm.class);
		// The substring drops the trailing comma from the pair list.
		intent.putExtra("toconfirmcartinfo", sb.substring(0, sb.length() - 1));
		intent.putExtra("toconfirmcartfrom", "1");
		// The invalid-goods extra is added only when that list has content; a single entry such as
		// "7," already has length 2.
		if (invalidSb.length() > 1) {
			intent.putExtra("toconfirmcartinvalidinfo", invalidSb.substring(0, invalidSb.length() - 1));
		}
		mContext.startActivity(intent);
	}

	/*
	 * 状态改变时，更新显示
	 */
	private void updateLvDisplay() {
		// Entering edit mode clears the deletion picks and unselects every good, so deletion
		// always starts from nothing while the checkout ids stay untouched.
		if (isEditState) {
			mDelSelectedIds.clear();
			mDeleteGoodsMap.clear();
			for (CartDetails cartDetails : mCartList) {
				cartDetails.setEditState(true);
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					good.setSelected(false);
					good.setEditState(true);
				}
			}
			mAllCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
		} else {
			// Leaving edit mode restores each good's flag from mSelectedCartIdList; the all-check
			// icon shows selected only if every good's id is in that list, and also when the cart
			// is empty.
			boolean isAllChecked = true;
			for (CartDetails cartDetails : mCartList) {
				cartDetails.setEditState(false);
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					good.setEditState(false);
					String cart_id = good.getCart_id();
					if (mSelectedCartIdList.contains(cart_id)) {
						good.setSelected(true);
					} else {
						good.setSelected(false);
						if (isAllChecked) {
							isAllChecked = false;
						}
					}
				}
			}
			mAllCheckIv.setImageDrawable(
					getResources().getDrawable(isAllChecked ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
		}
		notifyAdapter();
	}

	/**
	 * Toggles every good: the first pass stops at the first unselected good, and the second sets
	 * all goods to the opposite state. For example, 3 goods with 2 selected give isAllSeleted
	 * false, so all three become selected.
	 */
	private void updateAllCheck() {
		if (isEditState) {
			boolean isAllSeleted = true;
			for (CartDetails cartDetails : mCartList) {
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					if (!good.isSelected()) {
						isAllSeleted = false;
						break;
					}
				}
				if (!isAllSeleted) {
					break;
				}
			}
			// 设置状态
			for (CartDetails cartDetails : mCartList) {
				String sellerId = cartDetails.getSellerId();
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					good.setSelected(!isAllSeleted);
					// 到删除id集合中去取
					String cart_id = good.getCart_id();
					// In edit mode, selecting all adds every good to both deletion structures, and
					// duplicates are skipped.
					if (!isAllSeleted) {
						if (!mDelSelectedIds.contains(cart_id)) {
							mDelSelectedIds.add(cart_id);
						}
						if (mDeleteGoodsMap.containsKey(sellerId)) {
							List<CartGood> cartGoods = mDeleteGoodsMap.get(sellerId);
							if (!cartGoods.contains(good)) {
								cartGoods.add(good);
							}
						} else {
							List<CartGood> addList = new ArrayList();
							addList.add(good);
							mDeleteGoodsMap.put(sellerId, addList);
						}
					} else {
						if (mDelSelectedIds.contains(cart_id)) {
							mDelSelectedIds.remove(cart_id);
						}
					}
				}
			}
			// When everything is unselected, the seller map is emptied in one step after the loop
			// instead of good by good.
			if (isAllSeleted) {
				mDeleteGoodsMap.clear();
			}
			// The icon is set from the state before the toggle, so it is drawn inverted.
			mAllCheckIv.setImageDrawable(getResources()
					.getDrawable(isAllSeleted ? R.drawable.bg_xuanzhong_nomal : R.drawable.bg_xuanzhong_selected));
		} else {
			boolean isAllSeleted = true;
			for (CartDetails cartDetails : mCartList) {
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					if (!good.isSelected()) {
						isAllSeleted = false;
						break;
					}
				}
				if (!isAllSeleted) {
					break;
				}
			}
			// 设置状态
			for (CartDetails cartDetails : mCartList) {
				List<CartGood> sellerGood = cartDetails.getSellerGood();
				if (sellerGood == null) {
					continue;
				}
				for (CartGood good : sellerGood) {
					String cart_id = good.getCart_id();
					good.setSelected(!isAllSeleted);
					// In checkout mode only the id list changes; the seller map is not involved.
					if (!isAllSeleted) {
						if (!mSelectedCartIdList.contains(cart_id)) {
							mSelectedCartIdList.add(cart_id);
						}
					} else {
						if (mSelectedCartIdList.contains(cart_id)) {
							mSelectedCartIdList.remove(cart_id);
						}
					}
				}
			}
			mAllCheckIv.setImageDrawable(getResources()
					.getDrawable(isAllSeleted ? R.drawable.bg_xuanzhong_nomal : R.drawable.bg_xuanzhong_selected));
		}
		notifyAdapter();
	}

	/**
	 * Refreshes only the all-check icon; it shows selected when every good is selected, which
	 * includes an empty cart or stores with null lists.
	 */
	private void setAllCheckBg() {
		boolean isAllSeleted = true;
		for (CartDetails cartDetails : mCartList) {
			List<CartGood> sellerGood = cartDetails.getSellerGood();
			if (sellerGood == null) {
				continue;
			}
			for (CartGood good : sellerGood) {
				if (!good.isSelected()) {
					isAllSeleted = false;
					break;
				}
			}
			if (!isAllSeleted) {
				break;
			}
		}
		mAllCheckIv
				.setImageDrawable(getResources().getDrawable(isAllSeleted ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
	}

	/**
	 * Created in a field initializer, so it exists before initView passes it to the adapter; it
	 * binds to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// obj is "checked_store_good", e.g. "true_1_0" selects good 0 of store 1; strings that
			// do not split into exactly three parts are ignored, and any first part other than
			// "true" unselects.
			case 0:
				String cartInfo = (String) msg.obj;
				if (cartInfo.contains("_") && cartInfo.split("_").length == 3) {
					String[] strings = cartInfo.split("_");
					String isChecked = strings[0];
					pPosi = Util.convertString2Int(strings[1]);
					cPosi = Util.convertString2Int(strings[2]);
					CartDetails cartDetails = mCartList.get(pPosi);
					CartGood cartGood = cartDetails.getSellerGood().get(cPosi);
					boolean goodChecked = "true".equals(isChecked);
					cartGood.setSelected(goodChecked);
					String cartId = cartGood.getCart_id();
					// The tap updates the deletion picks in edit mode and the checkout ids
					// otherwise.
					if (isEditState) {
						// 删除
						String sellerId = cartDetails.getSellerId();
						if ("true".equals(isChecked)) {
							if (!mDelSelectedIds.contains(cartId)) {
								mDelSelectedIds.add(cartId);
							}
							if (mDeleteGoodsMap.containsKey(sellerId)) {
								List<CartGood> cartGoods = mDeleteGoodsMap.get(sellerId);
								if (!cartGoods.contains(cartGood)) {
									cartGoods.add(cartGood);
								}
							} else {
								List<CartGood> addList = new ArrayList();
								addList.add(cartGood);
								mDeleteGoodsMap.put(sellerId, addList);
							}
						} else {
							if (mDelSelectedIds.contains(cartId)) {
								mDelSelectedIds.remove(cartId);
							}
							if (mDeleteGoodsMap.containsKey(sellerId)) {
								List<CartGood> cartGoods = mDeleteGoodsMap.get(sellerId);
								if (cartGoods.contains(cartGood)) {
									cartGoods.remove(cartGood);
								}
							}
						}
					} else {
						// 结算
						if ("true".equals(isChecked)) {
							if (!mSelectedCartIdList.contains(cartId)) {
								mSelectedCartIdList.add(cartId);
							}
						} else {
							if (mSelectedCartIdList.contains(cartId)) {
								mSelectedCartIdList.remove(cartId);
							}
						}
					}
					setAllCheckBg();
					notifyAdapter();
				}
				break;
			// obj is a store index. If every good in that store is already selected, all of them
			// are unselected; otherwise all are selected. For example, a store with one of two
			// goods selected gets both selected.
			case 1:
				pPosi = (Integer) msg.obj;
				CartDetails cartDetails = mCartList.get(pPosi);
				String sellerId = cartDetails.getSellerId();
				boolean sellerState = true;
				for (CartGood cartGood : cartDetails.getSellerGood()) {
					if (!cartGood.isSelected()) {
						sellerState = false;
						break;
					}
				}
				for (CartGood good : cartDetails.getSellerGood()) {
					good.setSelected(!sellerState);
					String cartId = good.getCart_id();
					if (isEditState) {
						if (!sellerState) {
							if (!mDelSelectedIds.contains(cartId)) {
								mDelSelectedIds.add(cartId);
							}
							if (mDeleteGoodsMap.containsKey(sellerId)) {
								List<CartGood> cartGoods = mDeleteGoodsMap.get(sellerId);
								if (!cartGoods.contains(good)) {
									cartGoods.add(good);
								}
							} else {
								List<CartGood> addList = new ArrayList();
								addList.add(good);
								mDeleteGoodsMap.put(sellerId, addList);
							}
						} else {
							if (mDelSelectedIds.contains(cartId)) {
								mDelSelectedIds.remove(cartId);
							}
							if (mDeleteGoodsMap.containsKey(sellerId)) {
								List<CartGood> cartGoods = mDeleteGoodsMap.get(sellerId);
								if (cartGoods.contains(good)) {
									cartGoods.remove(good);
								}
							}
						}
					} else {
						if (!sellerState) {
							if (!mSelectedCartIdList.contains(cartId)) {
								mSelectedCartIdList.add(cartId);
							}
						} else {
							if (mSelectedCartIdList.contains(cartId)) {
								mSelectedCartIdList.remove(cartId);
							}
						}
					}
				}
				setAllCheckBg();
				notifyAdapter();
				break;
			// Quantity messages are ignored in edit mode; obj is "type_store_good_count" and must
			// split into four parts.
			case 2:
				if (!isEditState) {
					String cartString = (String) msg.obj;
					if (cartString.contains("_") && cartString.split("_").length == 4) {
						String[] strings = cartString.split("_");
						String type = strings[0];
						pPosi = Util.convertString2Int(strings[1]);
						cPosi = Util.convertString2Int(strings[2]);
						String num = strings[3];
						CartGood good = mCartList.get(pPosi).getSellerGood().get(cPosi);
						String cartId = StringUtil.convertNull(good.getCart_id());
						// "edit" opens the number dialog, which reads the pPosi and cPosi just
						// stored; any other type sends the given count straight to the server.
						if ("edit".equals(type)) {
							showShuliangEditDialog();
						} else {
							DialogUtil.showProgressDialog(mDialog);
							updateCartNumber(cartId, num);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every selection change ends here: it shows the empty-state text when there are no stores,
	 * recomputes the totals and redraws the list.
	 */
	private void notifyAdapter() {
		if (mCartList.size() == 0) {
			mNoDataTv.setVisibility(View.VISIBLE);
		} else {
			mNoDataTv.setVisibility(View.GONE);
		}
		updateAllPrice();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The dialog is built once, on first use, and then reused; its text is cleared before each
	 * show.
	 */
	private void showShuliangEditDialog() {
		if (mSlEditDialog == null) {
			mSlEditDialog = new Dialog(mContext, R.style.my_custom_dialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_ok_cancel_lay, null);
			mSlEditDialog.setContentView(view);
			TextView sltitleView = (TextView) view.findViewById(R.id.edit_okcancel_title);
			mSlEditEv = (EditText) view.findViewById(R.id.edit_okcancel_edit);
			mSlEditOkTv = (TextView) view.findViewById(R.id.edit_okcancel_ok);
			mSlEditCancelTv = (TextView) view.findViewById(R.id.edit_okcancel_cancel);
			mSlEditEv.setInputType(InputType.TYPE_CLASS_NUMBER);
			sltitleView.setText("输入数量");

			mSlEditOkTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int number = Util.convertString2Int(mSlEditEv.getText().toString().trim());
					// A count of zero or less keeps the dialog open and shows a prompt.
					if (number <= 0) {
						DialogUtil.showToastShort(mContext, "请输入正确的数量");
						return;
					}
					mSlEditDialog.dismiss();
					CartGood good = mCartList.get(pPosi).getSellerGood().get(cPosi);
					String cartId = good.getCart_id();
					DialogUtil.showProgressDialog(mDialog);
					updateCartNumber(cartId, String.valueOf(number));
				}
			});
			mSlEditCancelTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mSlEditDialog.dismiss();
				}
			});
			// The keyboard opens when the dialog appears and closes on dismiss, whichever button
			// closed it.
			mSlEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(mSlEditEv, 1);
				}
			});
			mSlEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSlEditEv.getWindowToken(), 0);
				}
			});
		}
		mSlEditEv.setText("");
		mSlEditDialog.show();
	}

	/**
	 * Adds count times price over every selected good in every store; for example, 2 × 9.5 plus 1
	 * × 20 gives ¥39 and a count of 3.
	 */
	private void updateAllPrice() {
		int allCount = 0;
		float allJine = 0;
		for (CartDetails cartDetails : mCartList) {
			List<CartGood> sellerGoods = cartDetails.getSellerGood();
			for (CartGood cartGood : sellerGoods) {
				if (cartGood.isSelected()) {
					int goodCount = Util.convertString2Count(cartGood.getGoods_num());
					float goodPrice = Util.convert2Float(cartGood.getGoods_price());
					allJine += goodCount * goodPrice;
					allCount += goodCount;
				}
			}
		}
		mAlljineTv.setText("¥" + Util.convert2FloatString(allJine));
		mSubCountTv.setText("( " + allCount + " )");
	}

	/**
	 * Rebuilds mCartList from the response's seller-to-goods map; a null info or map leaves the
	 * current list as it is.
	 */
	private void convertMap() {
		if (mCartInfo == null) {
			return;
		}
		Map<String, List<CartGood>> mCartMap = mCartInfo.getStore_cart_list();
		if (mCartMap != null) {
			mCartList.clear();
		} else {
			return;
		}
		// The first-load flag is read and cleared before the loop, so only the first parsed
		// response selects everything.
		boolean isAllSelected = isFirstLoad;
		if (isFirstLoad) {
			isFirstLoad = false;
		}
		Iterator<Entry<String, List<CartGood>>> iterator = mCartMap.entrySet().iterator();
		while (iterator.hasNext()) {
			CartDetails details = new CartDetails();
			Entry<String, List<CartGood>> next = iterator.next();
			List<CartGood> value = next.getValue();
			String key = next.getKey();
			String sellerName = "";
			// Stores with a null or empty goods list are still added, with an empty seller name.
			if (value != null && value.size() != 0) {
				for (CartGood good : value) {
					String cart_id = good.getCart_id();
					if (isAllSelected) {
						good.setSelected(true);
						if (!mSelectedCartIdList.contains(cart_id)) {
							mSelectedCartIdList.add(cart_id);
						}
					} else {
						if (mSelectedCartIdList.contains(cart_id)) {
							good.setSelected(true);
						} else {
							good.setSelected(false);
						}
					}
					// The seller name comes from the first good.
					if ("".equals(sellerName)) {
						sellerName = good.getStore_name();
					}
				}
			}
			details.setSellerId(key);
			details.setSellerName(sellerName);
			details.setSellerGood(value);
			mCartList.add(details);
		}
		setAllCheckBg();
		notifyAdapter();
	}

	/**
	 * Without a network connection it only hides the loading dialog; the pull indicator is not
	 * completed on that path.
	 */
	private void getCartInfo() {
		if (!NetUtil.hasNetConnect(mContext)) {
			DialogUtil.hideProgress(mDialog);
			return;
		}
		Map<String, String> hashMap = new HashMap<String, String>();
		// The signature is computed before "method" and "sign" are added, so it covers only the
		// other parameters; here the map is empty.
		String checkSign = RequestHelper.getCheckSign(hashMap);
		hashMap.put("method", "api.cart.get_cart_info");
		hashMap.put("sign", checkSign);
		// The tag "getcartinfo" is what stopDisplay uses to cancel this request.
		RequestManager.RequestHttpPostStringByAuther(mContext, hashMap, "getcartinfo", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				mListView.onRefreshComplete();
				if (result != null) {
					try {
						if (NetUtil.isReturnOk(result)) {
							// An empty groupbuy_info array in the raw text is rewritten to null
							// before parsing.
							if (result.contains("groupbuy_info\":[]")) {
								result = result.replaceAll("groupbuy_info\":\\[\\]", "groupbuy_info\": null");
							}
							CartBean cartBean = AppConfigUtil.getParseGson().fromJson(result, CartBean.class);
							if (cartBean != null) {
								mCartInfo = cartBean.result;
								convertMap();
							}
						} else if (NetUtil.isReturnMessage(result)) {
							ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
							String message = resultBean.message;
							DialogUtil.showToastShort(mContext, "".equals(StringUtil.convertNull(message)) ? "获取失败!" : message);
						} else if (NetUtil.isReturnAutherOverTime(result)) {
							// 登录超时
							ShareUtils.saveUserAuthkey(mContext, "");
							DialogUtil.showToastShort(mContext, "登录失效，请重新登录！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestError(String errorCode) {
				DialogUtil.hideProgress(mDialog);
				mListView.onRefreshComplete();
				DialogUtil.showToastShort(mContext, getResources().getString(R.string.text_net_error_tips));
			}
		});
	}

	/**
	 * Success reloads the whole cart instead of patching the count locally, and getCartInfo then
	 * hides the loading dialog; every other outcome hides it here.
	 */
	private void updateCartNumber(String cartId, String num) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cart_id", cartId);
		hashMap.put("num", num);
		String checkSign = RequestHelper.getCheckSign(hashMap);
		hashMap.put("method", "api.cart.update_num");
		hashMap.put("sign", checkSign);
		RequestManager.RequestHttpPostStringByAuther(mContext, hashMap, "changenumber", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				if (NetUtil.isReturnOk(result)) {
					getCartInfo();
				} else if (NetUtil.isReturnMessage(result)) {
					DialogUtil.hideProgress(mDialog);
					String message;
					try {
						ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
						message = resultBean.message;
					} catch (Exception e) {
						e.printStackTrace();
						message = "";
					}
					DialogUtil.showCustomViewDialog(mContext, "温馨提示！",
							"".equals(StringUtil.convertNull(message)) ? "数量修改失败！" : message, null, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					DialogUtil.hideProgress(mDialog);
				}
			}

			@Override
			public void onRequestError(String errorCode) {
				DialogUtil.hideProgress(mDialog);
			}
		});
	}

	/**
	 * Joins the deletion ids with commas, e.g. ["5","8"] becomes "5,8"; on success the lists are
	 * updated locally without a reload.
	 */
	private void deleteCartGoodNet() {
		DialogUtil.showProgressDialog(mDialog);
		StringBuffer sb = new StringBuffer();
		for (String goodCartId : mDelSelectedIds) {
			sb.append(StringUtil.convertNull(goodCartId));
			sb.append(",");
		}
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("cart_ids", sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
		String checkSign = RequestHelper.getCheckSign(hashMap);
		hashMap.put("method", "api.cart.del_goods");
		hashMap.put("sign", checkSign);
		RequestManager.RequestHttpPostStringByAuther(mContext, hashMap, "deletecart", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(result)) {
					deleteCartGoodLocate();
				} else if (NetUtil.isReturnMessage(result)) {
					String message;
					try {
						ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
						message = resultBean.message;
					} catch (Exception e) {
						e.printStackTrace();
						message = "";
					}
					DialogUtil.showCustomViewDialog(mContext, "温馨提示！",
							"".equals(StringUtil.convertNull(message)) ? "删除失败！" : message, null, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					DialogUtil.showToastShort(mContext, "删除失败！");
				}
			}

			@Override
			public void onRequestError(String errorCode) {
				DialogUtil.hideProgress(mDialog);
			}
		});
	}

	/*
	 * 删除时，本地更新购物车相关
	 */
	private void deleteCartGoodLocate() {
		List<CartDetails> deleteCarts = new ArrayList<>();
		for (CartDetails cartDetails : mCartList) {
			String sellerId = cartDetails.getSellerId();
			if (mDeleteGoodsMap.containsKey(sellerId)) {
				List<CartGood> deleteCartGoods = mDeleteGoodsMap.get(sellerId);
				cartDetails.getSellerGood().removeAll(deleteCartGoods);
			}
			if (cartDetails.getSellerGood().size() == 0) {
				deleteCarts.add(cartDetails);
			}
		}
		mCartList.removeAll(deleteCarts);
		mDelSelectedIds.clear();
		mDeleteGoodsMap.clear();
		// Once the cart is empty, edit mode is left the same way the title button does it.
		if (mCartList.size() == 0) {
			isEditState = false;
			mTitleBar.setMyRightText("编辑");
			mListView.setMode(Mode.PULL_FROM_START);
			mBotJineLay.setVisibility(isEditState ? View.INVISIBLE : View.VISIBLE);
			mToSubLay.setVisibility(isEditState ? View.GONE : View.VISIBLE);
			updateLvDisplay();
		} else {
			notifyAdapter();
		}
	}

	/**
	 * Logs an analytics page-start event, shows the loading dialog and fetches the cart.
	 */
	public void updateDisplay() {
		MobclickAgent.onPageStart("FramCart");
		DialogUtil.showProgressDialog(mDialog);
		getCartInfo();
	}

	/**
	 * Cancels any running cart request and leaves edit mode; isEditState is false by the
	 * visibility lines, so both bottom areas become visible, and updateLvDisplay restores the
	 * checkout selection.
	 */
	public void stopDisplay() {
		MobclickAgent.onPageEnd("FramCart");
		DialogUtil.hideProgress(mDialog);
		RequestManager.cancelRequestTag(mContext, "getcartinfo");
		if (isEditState) {
			isEditState = false;
			mTitleBar.setMyRightText("编辑");
			mListView.setMode(Mode.PULL_FROM_START);
		}
		mBotJineLay.setVisibility(isEditState ? View.GONE : View.VISIBLE);
		mToSubLay.setVisibility(isEditState ? View.GONE : View.VISIBLE);
		updateLvDisplay();
	}
}
