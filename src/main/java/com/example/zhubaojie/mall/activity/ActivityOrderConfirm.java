/*
 * Shows an order-confirmation screen. It posts the incoming cart parameters to the settlement API,
 * turns the per-store response into one CartDetails per store, and lists them under a
 * delivery-address header, with a bottom bar showing the item count and the payable total. The
 * address can be replaced through ActivityShdzChoose. A store's voucher is picked through
 * ActivityChooseQuan, reached by messages with what 1 sent to the handler that is passed to the
 * adapter; each result updates mCartList and the totals. Submitting builds the create-order
 * request from mCartList, the address and the settlement's vat_hash, then opens ActivityOrderSub
 * and finishes when that screen returns.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterConfirmSeller;
import com.example.ixlera.mall.bean.CartConfirmBean;
import com.example.ixlera.mall.bean.CartDetails;
import com.example.ixlera.mall.bean.CartGood;
import com.example.ixlera.mall.bean.QuanBean.QuanInfo;
import com.example.ixlera.mall.bean.ShdizhiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ActivityOrderConfirm extends BaseActivity {
	private Activity mContext;
	private Dialog mDialog;

	/**
	 * Raw cart parameter from the launching Intent; it is sent unchanged as cart_id to the
	 * settlement call, and an empty value stops the screen before any view is wired.
	 */
	private String mCartParam;
	/**
	 * Order source from the Intent, sent as ifcart to both calls; when null or empty, "1" is sent
	 * instead.
	 */
	private String mCartFrom;
	/**
	 * Optional extra cart parameter, sent as invalid_cart only when non-empty.
	 */
	private String mCartInvalidParam;

    private TextView mShdzTipsTv;

	private ListView mListView;
    private TextView mListViewFooter;
    private TextView mAllJineTv;
    private TextView mSubCountTv;
    private TextView mSubTv;

	private RelativeLayout mShdzLay;
	private TextView mShdzLxrTv;
	private TextView mShdzDhTv;
	private TextView mShdzDzTv;
	private TextView mChangeDzTv;

	/**
	 * One entry per store, in the order the settlement map is iterated; filled only by
	 * updateDisplay, and the adapter and mCurPosition index into it.
	 */
	private List<CartDetails> mCartList;
	private AdapterConfirmSeller mAdapter;

	/**
	 * Current delivery address: first taken from the settlement result, then replaced by the
	 * address chooser's result; null means no address is chosen yet and blocks order creation.
	 */
	private ShdizhiBean.ShdizhiInfo mShdzInfo;
    /**
     * Parsed settlement result; its vat_hash is reused when the order is created.
     */
    private CartConfirmBean.CartConfirmInfo mConfirmInfo;

    /**
     * Row of mCartList whose voucher chooser is open; set by the handler before launching request
     * 1002 and read when that result comes back, so the two must stay paired.
     */
    private int mCurPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		initBaseView();
	}

	private void initBaseView() {
		mContext = this;
		mCartList = new ArrayList<CartDetails>();
		mDialog = DialogUtil.createLoadingDialog(mContext);
		
		MyTitleBar titlebar = (MyTitleBar) findViewById(R.id.acti_confirm_titlebar);
		titlebar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});

		//参数
		Intent intent = getIntent();
		mCartParam = intent.getStringExtra("toconfirmcartinfo");
		mCartFrom = intent.getStringExtra("toconfirmcartfrom");
		mCartInvalidParam = intent.getStringExtra("toconfirmcartinvalidinfo");
		// With no cart parameter, the dialog closes the screen and the return skips all view
		// setup, so mShdzTipsTv, the list and the bottom bar are never wired.
		if ("".equals(StringUtil.convertNull(mCartParam))) {
			DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "内容出错！", null,	"确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}

        //提示地址
        mShdzTipsTv = (TextView) findViewById(R.id.acti_confirm_shdz_tips_tv);
        mShdzTipsTv.setOnClickListener(new ViewClickListener());

		//底部价格
        mAllJineTv = (TextView) findViewById(R.id.botlay_alljine_tv);
        mSubCountTv = (TextView) findViewById(R.id.botlay_alljine_text);
        mSubTv = (TextView) findViewById(R.id.botlay_sub_tv);
        mSubTv.setOnClickListener(new ViewClickListener());

		mListView = (ListView) findViewById(R.id.acti_confirm_lv);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is the touch-scroll state, so the keyboard is hidden as soon as the user
                // starts dragging the list.
                if (1 == scrollState) {//用户拖动滚屏
                    View currentFocus = mContext.getCurrentFocus();
                    DialogUtil.hideKeyBoard(currentFocus);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the address header, so the bottom tip and the footer appear once
                // the header has scrolled off (first visible is 1) and hide when it is back (first
                // visible is 0); other positions leave them unchanged.
                if (0 == firstVisibleItem || 1 == firstVisibleItem) {
                    setListViewFooterVisible((1 == firstVisibleItem) ? true : false);
                }
            }
        });

		// The settlement request runs last, after the list and bottom bar exist, because its
		// success path fills them.
		getSubCartInfo();
	}

	private void intentToShdzChoose() {
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityShdzChoose.class);
		intent.putExtra("shdizhi", mShdzInfo);
		// Request code 1000 is matched in onActivityResult, which takes the chosen address from
		// the same "shdizhi" extra.
		startActivityForResult(intent, 1000);
	}

	private void toCreateOrder() {
		// mCartList is filled only after a non-null settlement result, so a non-empty list also
		// guarantees mConfirmInfo is set for the vat_hash read below.
		if (mCartList.size() == 0) {
			DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "内容出错！", null, "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}

		if (mShdzInfo == null) {
			DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "请选择收货地址！", null, "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return;
		}

		StringBuffer buffer = new StringBuffer();
		Map<String, String> fuyanMap = new HashMap<String, String>(mCartList.size());
		Map<String, String> quanMap = new HashMap<String, String>(mCartList.size());

		// Each good with both a cart id and a count adds a quoted "id|count" entry plus a comma;
		// sellers with a message or voucher also add an entry, keyed by seller id, to their map.
		for (CartDetails item : mCartList) {
			List<CartGood> goodList = item.getSellerGood();
			if (goodList != null) {
				for (CartGood good : goodList) {
					String cartID = StringUtil.convertNull(good.getCart_id());
					String goodsNum = StringUtil.convertNull(good.getGoods_num());
					if (!"".equals(cartID) && !"".equals(goodsNum)) {
						buffer.append("\"");
						buffer.append(cartID);
						buffer.append("|");
						buffer.append(goodsNum);
						buffer.append("\"");
						buffer.append(",");
					}
				}
			}

			//买家留言
			String sellerID = StringUtil.convertNull(item.getSellerId());
			String fuyan = StringUtil.convertNull(item.getFuyan());
			// A message is kept only when both it and the seller id are non-empty.
			if (!"".equals(fuyan) && !"".equals(sellerID)) {
				fuyanMap.put(sellerID, fuyan);
			}

			//代金券
			String quanInfo = StringUtil.convertNull(item.getQuanInfo());
			// Voucher info is stored under the seller id without checking that the id is
			// non-empty.
			if (!"".equals(quanInfo)) {
				quanMap.put(sellerID, quanInfo);
			}
		}

		// Empty when no good had both a cart id and a count, which is treated like an empty cart.
		if (buffer.length() <= 0) {
			DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "内容出错！", null, "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}

		// Drops the trailing comma. For example, goods 12 (count 2) and 15 (count 1) give
		// "12|2","15|1", sent as ["12|2","15|1"].
		String cartID = buffer.substring(0, buffer.length() - 1);
		String cartIDParam = "[" + cartID + "]";
		String addressID = StringUtil.convertNull(mShdzInfo.getAddress_id());
		String vatHash = StringUtil.convertNull(mConfirmInfo.getVat_hash());
		String fuyanParam = "";
		String quanParam = "";
		if (fuyanMap.size() > 0) {
			fuyanParam = AppConfigUtil.getParseGson().toJson(fuyanMap);
		}
		if (quanMap.size() > 0) {
			quanParam = AppConfigUtil.getParseGson().toJson(quanMap);
		}
		// Same default as the settlement call, so both requests report the same source.
		String ifcart = "".equals(StringUtil.convertNull(mCartFrom)) ? "1" : mCartFrom;
		DialogUtil.showProgressDialog(mDialog);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cart_id", cartIDParam);
		map.put("address_id", addressID);
		map.put("vat_hash", vatHash);
		map.put("pay_name", "online");
		map.put("order_from", "4");
		map.put("ifcart", ifcart);
        // The seller-to-message map is sent as JSON, then Base64 encoded; the voucher map is sent
        // as plain JSON; both keys are omitted when their map is empty.
        if (!"".equals(fuyanParam)) map.put("pay_message", StringUtil.getBase64(fuyanParam));
        if (!"".equals(quanParam)) map.put("voucher", quanParam);

		// The signature is computed over the fields above only; method and sign are added after
		// it, so they are not part of the signed content.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.create_order");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostStringByAuther(mContext, map, "createorder", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				// 解析结果：
				try {
					ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
					// Code 0 means the order was created, and result carries the order number
					// handed to ActivityOrderSub; code 1 shows the server's message, and any other
					// code shows a generic failure.
					if (resultBean.code == 0) {
						String ddbh = resultBean.result;
						Intent intent = new Intent();
						intent.setClass(mContext, ActivityOrderSub.class);
						intent.putExtra("orderddbh", ddbh);
						// Request code 1001 makes onActivityResult finish this screen whatever the
						// order screen returns.
						startActivityForResult(intent, 1001);
					} else if (resultBean.code == 1) {
						String message = resultBean.message;
						// Only an empty message is replaced by the default text.
						if ("".equals(message)) {
							message = "提交失败！";
						}
						DialogUtil.showCustomViewDialog(mContext, "温馨提示！", message, null, "确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					} else {
						DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "提交失败！", null, "确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}

				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
					DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "提交失败！", null, "确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(mContext, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});
	}

    /****
     * 获取结算商品
     */
	private void getSubCartInfo() {
		DialogUtil.showProgressDialog(mDialog);
		Map<String, String> map = new HashMap<String, String>();
		// Sent as received; the settlement response decides which goods and stores appear.
		map.put("cart_id", mCartParam);
		String ifcart = "".equals(StringUtil.convertNull(mCartFrom)) ? "1" : mCartFrom;
        map.put("ifcart", ifcart);
		if (!"".equals(StringUtil.convertNull(mCartInvalidParam))) map.put("invalid_cart", mCartInvalidParam);

		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.settlement");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostStringByAuther(mContext, map,	"subgetcart", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				// 解析结果：
				if (NetUtil.isReturnOk(result)) {
					try {
						// An empty JSON array in these fields is rewritten to null before parsing,
						// so an object-typed field such as address_info becomes null instead of
						// making Gson fail on an array.
						if (result.contains("groupbuy_info\":[]")) {
							result = result.replaceAll("groupbuy_info\":\\[\\]", "groupbuy_info\": null");
						}
						if (result.contains("address_info\":[]")) {
							result = result.replaceAll("address_info\":\\[\\]", "address_info\": null");
						}
						CartConfirmBean cartConfirmBean = AppConfigUtil.getParseGson().fromJson(result, CartConfirmBean.class);
						mConfirmInfo = cartConfirmBean.result;
						// The bean is built only when the response passes the success check; a
						// parse failure falls into the catch and closes the screen.
						updateDisplay();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "出错了，返回重新试试吧！", null,
								"确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								});
					}
				} else if (NetUtil.isReturnMessage(result)) {
                    // The message is read leniently; if parsing fails or the message is empty, a
                    // default text is shown, and closing the dialog ends the screen.
                    String message = "";
                    try {
                        ResultBean temp = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        message = temp.message;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("".equals(StringUtil.convertNull(message))) {
                        message = "出错了，返回重新试试吧！";
                    }
                    DialogUtil.showCustomViewDialog(mContext, "温馨提示！", message, null,
                            "确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else if (NetUtil.isReturnAutherOverTime(result)) {
					DialogUtil.showToastShort(mContext, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(mContext, "");
				} else {
					DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "出错了，返回重新试试吧！", null,
							"确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
				}
			}

			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(mContext, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
			}
		});
	}

	/**
	 * 更新显示数据
	 */
	private void updateDisplay() {
		// A response with no result closes the screen, leaving mCartList empty.
		if (mConfirmInfo == null) {
			DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "出错了，返回重新试试吧！", null,
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}

		// May be null when the response had no address; the header then shows the "choose address"
		// state.
		mShdzInfo = mConfirmInfo.getAddress_info();

		Map<String, String> totalMap = mConfirmInfo.getStore_goods_total();
		Map<String, Map<String, String>> freeMap = mConfirmInfo.getCancel_calc_sid_list();

		Map<String, List<CartGood>> listMap = mConfirmInfo.getStore_cart_list();
		// With no store list nothing is built, the header, footer and adapter are never attached,
		// and the page stays empty.
		if (listMap != null) {
			Map<String, Map<String, QuanInfo>> quanMap = mConfirmInfo.getStore_voucher_list();
			Set<Entry<String, List<CartGood>>> listKeys = listMap.entrySet();
			for (Entry<String, List<CartGood>> itemKey : listKeys) {
				String sellerID = itemKey.getKey();
				List<CartGood> sellerGoods = itemKey.getValue();
                String sellerName = "";
                // The store name comes from the first good, so a store with no goods keeps an
                // empty name.
                if(sellerGoods.size() > 0){
                    sellerName = sellerGoods.get(0).getStore_name();
                }

				CartDetails detailItem = new CartDetails();
				detailItem.setSellerId(sellerID);
				detailItem.setSellerName(sellerName);
				detailItem.setSellerGood(sellerGoods);
				// The store's goods total is looked up by the same seller id that keys the cart
				// list.
				detailItem.setGoodTotalJine(totalMap.get(sellerID));

				//代金券
				if (quanMap != null && quanMap.containsKey(sellerID)) {
					Map<String, QuanInfo> sellerQuan = quanMap.get(sellerID);
					if (sellerQuan != null && sellerQuan.size() > 0) {
						List<QuanInfo> quanlist = new ArrayList<QuanInfo>(sellerQuan.size());
						Set<String> quanKeys = sellerQuan.keySet();
						for (String key : quanKeys) {
							QuanInfo item = sellerQuan.get(key);
							if (item != null) {
								quanlist.add(item);
							}
						}
						detailItem.setSellerQuan(quanlist);
					}
				}

				//免邮
				if (freeMap.containsKey(sellerID)) {
					Map<String, String> temp = freeMap.get(sellerID);
					String freeJine = temp.get("free_price");
					detailItem.setCancelYoufei(freeJine);
				}

				//计算邮费
				float youfei = 0;
				for (CartGood item : sellerGoods) {
					float freight = Util.convert2Float(item.getGoods_freight());
					youfei += freight;
				}

				String freeTemp = StringUtil.convertNull(detailItem.getCancelYoufei());
				float sellerTotal = Util.convert2Float(detailItem.getGoodTotalJine());
				// Shipping is waived when a threshold exists and the store total reaches it. For
				// example, free_price "99" with total "120" gives "0"; with total "80" the summed
				// freight stays.
				if (!"".equals(freeTemp) && sellerTotal >= Util.convert2Float(freeTemp)) {
					detailItem.setYoufei("0");
				} else {
					detailItem.setYoufei(youfei + "");
				}

				mCartList.add(detailItem);
			}//保存结束

			//订单商家列表
			View listHeader = getListViewHeader();
			// Header and footer are added before setAdapter, which older ListView versions
			// require.
			mListView.addHeaderView(listHeader);

            View listFooter = getListViewFooter();
            mListView.addFooterView(listFooter);
            // The footer starts hidden and is shown by the scroll listener only once the header
            // scrolls away.
            setListViewFooterVisible(false);

			// The handler is passed to the adapter so voucher requests come back as what-1
			// messages to this activity.
			mAdapter = new AdapterConfirmSeller(mContext, handler, mCartList);
			mListView.setAdapter(mAdapter);

			// The address is shown only after getListViewHeader has assigned the header views that
			// updateShdzDisplay writes to.
			updateShdzDisplay();
			updateBotInfo();
		}
	}

	/**********
	 * 底部数据
	 */
	private void updateBotInfo() {
		// The payable total is the sum over stores of goods total minus voucher plus shipping. For
		// example, 120 - 10 + 0 plus 50 - 0 + 13 gives 173.
		int shNum = 0;
		float shTotal = 0;
		for (CartDetails item : mCartList) {
			if (item != null) {
				float total = Util.convert2Float(item.getGoodTotalJine());
				float quanTotal = Util.convert2Float(item.getQuanJine());
				float youTotal = Util.convert2Float(item.getYoufei());
				shTotal += total - quanTotal + youTotal;
			}
		}

		// The count adds the quantity of every good in every store, not the number of distinct
		// goods.
		for (CartDetails item : mCartList) {
			List<CartGood> goods = item.getSellerGood();
			if (goods != null) {
				for (CartGood good : goods) {
					String num = good.getGoods_num();
					int goodNum = Util.convertString2Count(num);
					shNum += goodNum;
				}
			}
		}

        // The total is shown at 16dp, converted to pixels for the money formatter.
        ViewUtil.convertMoneyToTextView(mAllJineTv, Util.dip2px(mContext, 16), Util.convert2FloatString(shTotal));
        mSubCountTv.setText("共 " + shNum + " 件，总金额");
	}

	/***************************************************
     ********************ListViewHeader******************
     *************************************************/
	private View getListViewHeader() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The header's address views are kept in fields so later address changes can update them
		// in place.
		View header = inflater.inflate(R.layout.order_confirm_header, null);
		mShdzLay = (RelativeLayout) header.findViewById(R.id.confirm_shdz_lay);
		mShdzLxrTv = (TextView) header.findViewById(R.id.confirm_shdz_shr);
		mShdzDhTv = (TextView) header.findViewById(R.id.confirm_shdz_lxdh);
		mShdzDzTv = (TextView) header.findViewById(R.id.confirm_shdz_dizhi);
		mChangeDzTv = (TextView) header.findViewById(R.id.confirm_shdz_change);
		mShdzLay.setOnClickListener(new ViewClickListener());
		mChangeDzTv.setOnClickListener(new ViewClickListener());
		return header;
	}

    /********************ListViewFooter******************/
    private View getListViewFooter() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // The footer TextView is created once and reused, so later text and visibility updates
        // reach whichever instance the list holds.
        if (mListViewFooter == null) {
            mListViewFooter = new TextView(mContext);
            mListViewFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mListViewFooter.setMinHeight(Util.dip2px(mContext, 40));
            mListViewFooter.setPadding(0, Util.dip2px(mContext, 5), 0, Util.dip2px(mContext, 5));
            mListViewFooter.setGravity(Gravity.CENTER_VERTICAL);
            mListViewFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mListViewFooter.setTextColor(getResources().getColor(R.color.color_bg_level_twelve));
            mListViewFooter.setBackgroundColor(getResources().getColor(R.color.color_bg_level_one));
        }

        // The TextView is wrapped in a LinearLayout that is itself the list footer, and the
        // TextView's visibility is what is toggled.
        layout.addView(mListViewFooter);
        return layout;
    }

    private void setListViewFooterVisible(boolean visible) {
        if (mListViewFooter != null) {
            // The bottom tip follows the footer's visibility; the checks skip calls that would not
            // change the state.
            if (visible && mListViewFooter.getVisibility() != View.VISIBLE) {
                mListViewFooter.setVisibility(View.VISIBLE);
                mShdzTipsTv.setVisibility(View.VISIBLE);
            } else if (!visible && mListViewFooter.getVisibility() != View.GONE) {
                mListViewFooter.setVisibility(View.GONE);
                mShdzTipsTv.setVisibility(View.GONE);
            }
        }
    }

    private void updateShdzDisplay() {
		if (mShdzInfo != null) {
			mShdzLay.setVisibility(View.VISIBLE);
			mChangeDzTv.setVisibility(View.GONE);
			String shr = StringUtil.convertNull(mShdzInfo.getTrue_name());
			String sj = StringUtil.convertNull(mShdzInfo.getMob_phone());
			String tel = StringUtil.convertNull(mShdzInfo.getTel_phone());
			String provice = StringUtil.convertNull(mShdzInfo.getArea_info());
			String detail = StringUtil.convertNull(mShdzInfo.getAddress());
			String dizhi = provice + detail;
			// The mobile number is shown when present; otherwise the landline is used.
			mShdzDhTv.setText("".equals(sj) ? tel : sj);
			mShdzLxrTv.setText("收货人：" + shr);
			mShdzDzTv.setText("收货地址：" + dizhi);

            // The same "deliver to" text goes to both the bottom tip and the footer, so whichever
            // is visible stays in sync with the address.
            mShdzTipsTv.setText("送至：" + dizhi);
            if (mListViewFooter != null) {
                mListViewFooter.setText("送至：" + dizhi);
            }
		} else {
			// With no address, the detail block is hidden and the change prompt is shown instead;
			// both tips ask the user to choose an address.
			mChangeDzTv.setVisibility(View.VISIBLE);
			mShdzLay.setVisibility(View.GONE);
            mShdzTipsTv.setText("选择收货地址");
            if (mListViewFooter != null) {
                mListViewFooter.setText("选择收货地址");
            }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address is replaced only on RESULT_OK with data, so a cancelled chooser keeps the
		// current address.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			if (data != null) {
				mShdzInfo = (ShdizhiBean.ShdizhiInfo) data.getSerializableExtra("shdizhi");
				updateShdzDisplay();
			}
		} else if (requestCode == 1001) {
			finish();
		}else if(1002 == requestCode && -1 == resultCode && null != data){
            String quanJine = data.getStringExtra("orderQuanJine");
            String quanInfo = data.getStringExtra("orderQuanInfo");
            mCartList.get(mCurPosition).setQuanJine(quanJine);
            mCartList.get(mCurPosition).setQuanInfo(quanInfo);
            mAdapter.notifyDataSetChanged();
            updateBotInfo();
        }
	}

	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The change link, the address block and the bottom tip all open the same address
			// chooser; only the submit button creates the order.
			switch (v.getId()) {
			case R.id.confirm_shdz_change://收货地址
				intentToShdzChoose();
				break;

			case R.id.confirm_shdz_lay://收货地址
				intentToShdzChoose();
				break;

            case R.id.acti_confirm_shdz_tips_tv://收货地址
                intentToShdzChoose();
                break;

			case R.id.botlay_sub_tv://提交订单
				toCreateOrder();
				break;

			default:
				break;
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages with what 1 carry a seller row position in obj; it is saved in mCurPosition
			// before the chooser starts so the result can be applied to that row.
			if (1 == msg.what) {
				mCurPosition = (Integer) msg.obj;
				// Negative positions are ignored and nothing is launched.
				if (mCurPosition >= 0) {
					CartDetails item = mCartList.get(mCurPosition);
					if (item != null) {
						List<QuanInfo> quanList = item.getSellerQuan();
						// The chooser opens only when the row has at least one voucher; its result
						// comes back under request code 1002.
						if (quanList != null && quanList.size() > 0) {
							Intent intent = new Intent();
							intent.setClass(mContext,	ActivityChooseQuan.class);
							intent.putExtra("orderQuanList", (Serializable) quanList);
							mContext.startActivityForResult(intent, 1002);
						} else {
							DialogUtil.showToastShort(mContext,	"无可用代金券!");
						}
					} else {
						DialogUtil.showToastShort(mContext,	"无可用代金券!");
					}
				}
			}
		}
	};
}
