/*
 * Shows one order's details and lets the user act on it. initBaseView reads the order id from the
 * intent, then getOrderDetails fetches the order with a signed POST, stores it in mOrderDetails
 * and calls updateOrderDisplay. updateOrderDisplay fills the views and picks which of the four
 * action buttons to show from order_state and lock_state. Clicks go through ViewClickListener to
 * cancelOrder, querenOrder, toPinglun or orderRefundment, or open other screens. A successful
 * action, or a RESULT_OK from a child screen, posts OrderRefreshEvent and fetches the order again.
 * When a shipping code exists, getLatestWuliu fills mLatestWuliuList, and tapping the shipping row
 * passes that list to ActivityLatestDeliver.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.ListViewNoScroll;
import com.example.lib.common.view.MyTitleBar;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterOrderDetailsGood;
import com.example.ixlera.mall.bean.OrderCommon;
import com.example.ixlera.mall.bean.OrderDetails;
import com.example.ixlera.mall.bean.OrderDetailsBean;
import com.example.ixlera.mall.bean.OrderDetailsGood;
import com.example.ixlera.mall.bean.OrderWuliuBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.mall.utils.StringUtils;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * mOrderDetails and mLatestWuliuList are the only state that changes after setup; they are filled
 * by the network callbacks and read by the click handlers.
 */
public class ActivityOrderDetails extends BaseActivity {
	private Activity context;
	/**
	 * Loading dialog created once in initBaseView. Callers show it before getOrderDetails,
	 * cancelOrder and querenOrder, and each of their callbacks hides it; getLatestWuliu never
	 * shows or hides it.
	 */
	private Dialog mDialog;
	/**
	 * Made visible only by a network error in getOrderDetails and hidden again on the next
	 * successful response; its reload callback fetches the order again.
	 */
	private FramNetError mErrorLay;
	private MyTitleBar mTitleBar;
	private TextView mDdbhTv;
	private TextView mDdStateTv;
	private RelativeLayout mWuliuLay;
	private TextView mDdwlTv,mDdwlsjTv;
	
	private TextView mSellerNameTv;
	private ListViewNoScroll mSellerGoodLv;
	private LinearLayout mSellerNameLay;
	private TextView mSellerKfTv;
	
	private TextView mPayStyleTv;
	private RelativeLayout mWuliuTipsLay;
	private View mWuliuDivider;
	private TextView mWuliuStyleTv;
	private RelativeLayout mFapiaoLay;
	private TextView mFapiaoStyleTv;
	private TextView mFpHeadTv,mFpContentTv;
	private TextView mGoodAllJineTv,mQuanTv,mYunfeiTv,mPayJineTv,mPayTimeTv;
	private TextView mShrTv,mShrDhTv,mShrDzTv;
	/**
	 * All four action buttons are hidden at the start of every updateOrderDisplay run and then
	 * shown one by one according to the order state.
	 */
	private TextView mQuerenTv,mPinglunTv,mCancelTv,mRefundmentTv;
	
	/**
	 * Read from the intent extra "orderddbh", then sent as "order_id" in every request here and
	 * passed on as "orderid" to the refund and shipping screens.
	 */
	private String mOrderId;
	/**
	 * Stays null until a response parses; refund, comment, cancel, confirm, store and chat actions
	 * all check it first.
	 */
	private OrderDetails mOrderDetails;
	
	/**
	 * Null until getLatestWuliu gets a non-empty result; the shipping row click passes whatever
	 * value it has at that moment, null included.
	 */
	private List<String> mLatestWuliuList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// initBaseView both binds the views and starts the first load, so no data request happens
		// anywhere else at startup.
		initBaseView();
	}
	/*
	 * 获取基础view
	 */
	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mTitleBar = (MyTitleBar) findViewById(R.id.acti_order_details_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View rightView) {
			}
			
			@Override
			public void onLeftViewClick(View leftView) {
				finish();
			}
		});
		
		mErrorLay = (FramNetError) findViewById(R.id.acti_orderdetails_error_lay);
		// Showing the progress dialog here keeps the pattern that whoever calls getOrderDetails
		// shows it, while both of its callbacks hide it.
		mErrorLay.setReListener(new FramNetError.OnReloadListener() {
			
			@Override
			public void onReload() {
				DialogUtil.showProgressDialog(mDialog);
				getOrderDetails();
			}
		});
		
		mDdbhTv = (TextView) findViewById(R.id.order_details_ddbh_tv);
		mDdStateTv = (TextView) findViewById(R.id.order_details_ddstate_tv);
		mWuliuLay = (RelativeLayout) findViewById(R.id.order_details_wuliu_lay);
		mDdwlTv = (TextView) findViewById(R.id.order_details_wuliu_tv);
		mDdwlsjTv = (TextView) findViewById(R.id.order_details_wuliu_time_tv);
		// Each clickable view gets its own ViewClickListener, but all of them share the outer
		// fields and dispatch on view id, so the instances behave the same.
		mWuliuLay.setOnClickListener(new ViewClickListener());
		
		mShrTv = (TextView) findViewById(R.id.order_details_shr_tv);
		mShrDhTv = (TextView) findViewById(R.id.order_details_dh_tv);
		mShrDzTv = (TextView) findViewById(R.id.order_details_dz_tv);
		
		mSellerNameLay = (LinearLayout) findViewById(R.id.acti_order_details_sellername_lay);
		mSellerNameTv = (TextView) findViewById(R.id.order_details_sellername_tv);
		mSellerGoodLv = (ListViewNoScroll) findViewById(R.id.acti_order_details_good_lv);
		mSellerKfTv = (TextView) findViewById(R.id.acti_order_details_chat_seller);
		mSellerNameLay.setOnClickListener(new ViewClickListener());
		mSellerKfTv.setOnClickListener(new ViewClickListener());
		
		mPayStyleTv = (TextView) findViewById(R.id.acti_order_paystyle_tv);
		mWuliuTipsLay = (RelativeLayout) findViewById(R.id.acti_order_details_wuliuTips_lay);
		mWuliuDivider = findViewById(R.id.acti_order_details_wuliuTips_divider);
		mWuliuStyleTv = (TextView) findViewById(R.id.acti_order_wuliustyle_tv);
		mFapiaoLay = (RelativeLayout) findViewById(R.id.acti_order_details_fapiao_lay);
		mFapiaoStyleTv = (TextView) findViewById(R.id.acti_order_fapiaostyle_tv);
		mFpHeadTv = (TextView) findViewById(R.id.acti_order_fapiaohead_tv);
		mFpContentTv = (TextView) findViewById(R.id.acti_order_fapiaocontent_tv);
		
		mGoodAllJineTv = (TextView) findViewById(R.id.acti_order_goodalljine_tv);
		mQuanTv = (TextView) findViewById(R.id.acti_order_quan_tv);
		mYunfeiTv = (TextView) findViewById(R.id.acti_order_yunfei_tv);
		mPayJineTv = (TextView) findViewById(R.id.acti_order_alljine_tv);
		mPayTimeTv = (TextView) findViewById(R.id.acti_order_xiadansj_tv);
		
		mQuerenTv = (TextView) findViewById(R.id.acti_orderdetails_shouhuo);
		mPinglunTv = (TextView) findViewById(R.id.acti_orderdetails_pinglun);
		mCancelTv = (TextView) findViewById(R.id.acti_orderdetails_cancel);
		mRefundmentTv = (TextView) findViewById(R.id.acti_orderdetails_refundment);
		mQuerenTv.setOnClickListener(new ViewClickListener());
		mPinglunTv.setOnClickListener(new ViewClickListener());
		mCancelTv.setOnClickListener(new ViewClickListener());
		mRefundmentTv.setOnClickListener(new ViewClickListener());
		
		mOrderId = getIntent().getStringExtra("orderddbh");
		// A missing extra stops setup here: the views stay empty and the dialog's only button
		// finishes the activity.
		if (mOrderId == null) {
			/*
			 * 弹出框
			 */
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！", null, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});	
			return;
		}else {
			// Shown here and hidden in getOrderDetails's success or error callback.
			DialogUtil.showProgressDialog(mDialog);
			getOrderDetails();
		}
	}
	
	/*
	 * 订单退款
	 */
	private void orderRefundment() {
		// Unlike cancelOrder and querenOrder, which return silently when no order is loaded, this
		// path shows a dialog that closes the whole screen.
		if (mOrderDetails == null) {
			/*
			 * 弹出对话框
			 */
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单异常！", null, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}else {
			// 1退货锁定
			String lockState = StringUtil.convertNull(mOrderDetails.getLock_state());
			boolean isLock = false;
			if ("1".equals(lockState)) {
				isLock = true;
			}
			if (isLock) {//订单锁定
				DialogUtil.showToastShort(context, "退货退款申请中");
				return;
			}else {//订单没有锁定
				// Index 0 of each array is goods_id and index 1 is goods_image. A null or empty
				// goods list still sends an empty list rather than skipping the refund screen.
				List<String[]> goodInfo = new ArrayList<String[]>();
				List<OrderDetailsGood> goodList = mOrderDetails.getGoods_list();
				String[] mItemInfo;
				if (goodList != null && goodList.size() > 0) {
					for (OrderDetailsGood good : goodList) {
						mItemInfo = new String[2];
						mItemInfo[0] = good.getGoods_id();
						mItemInfo[1] = good.getGoods_image();
						goodInfo.add(mItemInfo);
					}
				}
				
				String ddbh = mOrderDetails.getOrder_sn();
				String ddjine = mOrderDetails.getOrder_amount();
				String ddaddtime = Util.convertTimeLong2String(mOrderDetails.getAdd_time());
				
				// Only the amount goes through convert2FloatString; the order number goes into the
				// extra unchanged, even when null.
				ddjine = Util.convert2FloatString(ddjine);
				
				Intent intent = new Intent();
				intent.setClass(context, ActivityOrderRefundment.class);
				intent.putExtra("orderid", mOrderId);
				intent.putExtra("orderddbh", ddbh);
				intent.putExtra("orderddjine", ddjine);
				intent.putExtra("orderaddtime", ddaddtime);
				// ArrayList is Serializable, and the cast makes putExtra pick the Serializable
				// overload for the List.
				intent.putExtra("orderinfo", (Serializable)goodInfo);
				// Request code 1002 is also used for the login screen in getOrderDetails;
				// onActivityResult does not check the code, so both cases reload the same way.
				startActivityForResult(intent,1002);
			}
		}
	}
	/*
	 * 更新订单详情
	 */
	private void updateOrderDisplay() {
		if (mOrderDetails == null) {
			/*
			 * 弹出框
			 */
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单详情获取失败！", null, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});	
			return;
		}else {
			//订单编号
			String ddbh = StringUtil.convertNull(mOrderDetails.getOrder_sn());
			//订单状态码
			String ddcode = StringUtil.convertNull(mOrderDetails.getOrder_state());
			//订单状态描述
			String ddstatedesc = StringUtil.convertNull(mOrderDetails.getState_desc());
			//退货退款状态
			String refundState = StringUtil.convertNull(mOrderDetails.getRefund_state());
			//退货退款锁-->1已锁定
			String lockState = StringUtil.convertNull(mOrderDetails.getLock_state());
			//是否锁定
			boolean isLock = false;
			// Only the exact string "1" counts as locked; null has already become "" through
			// convertNull and counts as unlocked.
			if ("1".equals(lockState)) {
				isLock = true;
			}else {
				isLock = false;
			}
			//默认隐藏所有按钮
			mQuerenTv.setVisibility(View.GONE);
			mPinglunTv.setVisibility(View.GONE);
			mCancelTv.setVisibility(View.GONE);
			mRefundmentTv.setVisibility(View.GONE);
			//默认状态
			String ddstatestr = "退货退款中";
			// "0" shows no buttons and "10" shows only cancel. States "20", "30" and "40" add
			// refund only when unlocked, and "30" adds confirm even when locked. Any other code,
			// such as "50", shows no buttons and an empty label.
			if ("0".equals(ddcode)) {//已取消
				ddstatestr = "已取消";
			}else if ("10".equals(ddcode)) {//未付款
				mCancelTv.setVisibility(View.VISIBLE);
				ddstatestr = "等待付款";
			}else if ("20".equals(ddcode)) {//已付款
				if (!isLock) {//没有锁定
					mRefundmentTv.setVisibility(View.VISIBLE);
					ddstatestr = "待发货";
				}
			}
			else if ("30".equals(ddcode)) {//已发货
				mQuerenTv.setVisibility(View.VISIBLE);
				if (!isLock) {//没有锁定
					mRefundmentTv.setVisibility(View.VISIBLE);
					ddstatestr = "待收货";
				}
			}
			else if ("40".equals(ddcode)) {//已收货
				// evaluation_state does not go through convertNull, but "0".equals(null) is false,
				// so a null value hides the comment button.
				String pingjiaState = mOrderDetails.getEvaluation_state();
				/**
				 * 订单是否评论-->0未评论
				 */
				if ("0".equals(pingjiaState) && (!isLock)) {//未评价
					mPinglunTv.setVisibility(View.VISIBLE);
				}else {
					mPinglunTv.setVisibility(View.GONE);
				}
				if (!isLock) {
					mRefundmentTv.setVisibility(View.VISIBLE);
					ddstatestr = "交易完成";
				}
			}
			else {
				ddstatestr = "";
			}
			
			mDdbhTv.setText(ddbh);
			// The state_desc from the server, rendered as HTML, wins over the local label unless
			// it is empty or the order is locked. So the locally chosen label shows only in those
			// two cases.
			if ("".equals(ddstatedesc) || isLock) {
				mDdStateTv.setText(ddstatestr);
			}else {
				mDdStateTv.setText(Html.fromHtml(ddstatedesc));
			}
			
			//订单优惠信息
			OrderCommon orderCommon = mOrderDetails.getExtend_order_common();
			// When extend_order_common is null, this whole block is skipped: the shipping row,
			// receiver, voucher, express name and invoice views keep whatever the layout or an
			// earlier run left in them.
			if (orderCommon != null) {
				
				// The shipping code comes from the order itself, not from orderCommon. A non-empty
				// code shows the row with fixed text first, and getLatestWuliu may overwrite that
				// text and the time later.
				String shippingcode = StringUtil.convertNull(mOrderDetails.getShipping_code());
				
				if (!"".equals(shippingcode)) {
					mWuliuLay.setVisibility(View.VISIBLE);
					mDdwlTv.setText("物流信息："+"卖家已发货。");
					String wuliutime = orderCommon.getShipping_time();
					mDdwlsjTv.setText(Util.convertTimeLong2String(wuliutime));
					// Asynchronous and has no progress dialog. Each updateOrderDisplay run with a
					// shipping code, including each refresh, sends another request.
					getLatestWuliu();
				}
				
				String shrname = StringUtil.convertNull(orderCommon.getReciver_name());
				String shrmobphone = StringUtil.convertNull(orderCommon.getReciver_mob_phone());
				String shrtelphohe = StringUtil.convertNull(orderCommon.getReciver_tel_phone());
				String shraddress = StringUtil.convertNull(orderCommon.getReciver_address());
				String quanjine = orderCommon.getVoucher_price();
				mShrTv.setText(shrname);
				// The mobile number is shown when non-empty; otherwise the telephone number, which
				// may itself be "".
				if ("".equals(shrmobphone)) {
					mShrDhTv.setText(shrtelphohe);
				}else {
					mShrDhTv.setText(shrmobphone);
				}
				mShrDzTv.setText(shraddress);
				// The voucher price is formatted with convert2FloatString, while the goods total,
				// freight and order amount further down are shown as raw strings after "¥".
				quanjine = Util.convert2FloatString(quanjine);
				mQuanTv.setText("¥"+quanjine);
				
				/*
				 * 物流公司信息
				 */
				if (!"".equals(shippingcode)) {
					// The express name row and its divider appear only when both the shipping code
					// and the express name are non-empty, and they are made visible together.
					OrderDetails.ExpressInfo expressInfo = mOrderDetails.getExpress_info();
					if (expressInfo != null) {
						String ex_name = StringUtil.convertNull(expressInfo.getE_name());
						if (!"".equals(ex_name)) {
							mWuliuStyleTv.setText(ex_name);
							mWuliuTipsLay.setVisibility(View.VISIBLE);
							mWuliuDivider.setVisibility(View.VISIBLE);
						}
					}
				}
				
				/*
				 * 发票信息
				 */
				 Map<String, String> mFaPiao = orderCommon.getInvoice_info();
				 
				 // A non-empty invoice map is enough to show the invoice row. When the "类型" key is
				 // missing or empty, the fixed fallback text is shown instead.
				 if (mFaPiao != null && mFaPiao.size() != 0) {
					mFapiaoLay.setVisibility(View.VISIBLE);
					String fapiaostyle = StringUtil.convertNull(mFaPiao.get("类型"));
					if ("".equals(fapiaostyle)) {
						fapiaostyle = "普通发票";
					}
					mFapiaoStyleTv.setText(fapiaostyle);
				}
				
			}
			//商家
			String Stroename = StringUtil.convertNull(mOrderDetails.getStore_name());
			//商品
			List<OrderDetailsGood> goodList = mOrderDetails.getGoods_list();
			mSellerNameTv.setText(Stroename);
			// With a null goods list the list view keeps its previous adapter, or none on the
			// first load.
			if (goodList != null) {
				AdapterOrderDetailsGood mAdapter = new AdapterOrderDetailsGood(context,
						goodList);
				mSellerGoodLv.setAdapter(mAdapter);
			}
			
			//支付方式
			String payStyle = StringUtil.convertNull(mOrderDetails.getPayment_name());
			// Known payment codes map to fixed labels; any other code is shown as received, and a
			// missing one shows "".
			if ("wxpay".equals(payStyle)) {
				mPayStyleTv.setText("微信");
			}else if ("unionpay".equals(payStyle)) {
				mPayStyleTv.setText("银联");
			}
			else if ("alpay".equals(payStyle)) {
				mPayStyleTv.setText("支付宝");
			}
			else {
				mPayStyleTv.setText(payStyle);
			}
			
			String goodAllJine = StringUtil.convertNull(mOrderDetails.getGoods_amount());
			String yunfei = StringUtil.convertNull(mOrderDetails.getShipping_fee());
			String allPay = StringUtil.convertNull(mOrderDetails.getOrder_amount());
			// add_time is the only value here that is converted for display, through
			// Util.convertTimeLong2String.
			String payTime = StringUtil.convertNull(mOrderDetails.getAdd_time());
			mGoodAllJineTv.setText("¥"+goodAllJine);
			mYunfeiTv.setText("¥"+yunfei);
			mPayJineTv.setText("¥"+allPay);
			mPayTimeTv.setText(Util.convertTimeLong2String(payTime));
			
		}
	}
	/*
	 * 订单评论
	 */
	private void toPinglun() {
		if (mOrderDetails != null) {
			String orderId = mOrderDetails.getOrder_id();
			List<String[]> goodInfo = new ArrayList<String[]>();
			String[] mItemInfo;
			List<OrderDetailsGood> goodList = mOrderDetails.getGoods_list();
			if (goodList != null) {
				for (OrderDetailsGood mDetailsGood : goodList) {
					if (mDetailsGood != null) {
						mItemInfo = new String[2];
						mItemInfo[0] = mDetailsGood.getGoods_id();
						mItemInfo[1] = mDetailsGood.getGoods_image();
						goodInfo.add(mItemInfo);
					}
				}
			}
			if (goodInfo.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(context, ActivityOrderComment.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("gooditem", (Serializable)goodInfo);
				context.startActivityForResult(intent, 1001);
			}
				
		}
		
	}
	/*
	 * 取消订单
	 */
	private void cancelOrder() {
		if (mOrderDetails == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", mOrderId);
		
		// The sign is computed while the map holds only order_id; method and sign are added
		// afterwards, so they are not part of what getCheckSign sees. Moving these puts above this
		// line changes the signature input.
		String checkStr = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.cancel_order");
		map.put("sign", checkStr);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, map, "cancelorder",
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						
						// The event is posted on the default EventBus as soon as the server
						// reports success, before the user dismisses the dialog.
						if (NetUtil.isReturnOk(result)) {
							EventBus.getDefault().post(
									new BusEvent.OrderRefreshEvent(true));
							
							/*
							 * 弹出提示框
							 */
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单取消成功！", null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											DialogUtil.showProgressDialog(mDialog);
											getOrderDetails();
										}
									});	
						}
						else {
							if (NetUtil.isReturnMessage(result)) {
								ResultBean mResultBean;
								String mTipStr = "订单取消失败！";
								// mTipStr keeps its default when parsing throws
								// JsonSyntaxException, so the dialog always gets some text.
								try {
									mResultBean = AppConfigUtil.getParseGson().
											fromJson(result, ResultBean.class);
									mTipStr = mResultBean.message;
									if (StringUtil.convertNull(mTipStr).equals("")) {
										mTipStr = "订单取消失败！";
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								
								/*
								 * 弹出提示框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", mTipStr, null, "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
											}
										});	
							}else {
								/*
								 * 弹出提示框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单取消失败！", null, "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
											}
										});	
							}
						}
						
					}
					
					@Override
					public void onRequestError(String error) {
						// A network failure only hides the progress dialog and reports the error;
						// mOrderDetails and the buttons stay as they were, so the user can tap
						// cancel again.
						DialogUtil.hideProgress(mDialog);
						/*
						 * 弹出对话框
						 */
						DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips),
								null, "确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}
				});
	}
	/*
	 * 订单收货
	 */
	private void querenOrder() {
		if (mOrderDetails == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", mOrderId);
		
		// As in cancelOrder, only order_id is in the map when the sign is computed.
		String checkStr = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.confirm_receive");
		map.put("sign", checkStr);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, map, "queren",
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							EventBus.getDefault().post(
									new BusEvent.OrderRefreshEvent(true));
							/*
							 * 弹出提示框
							 */
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交成功！", null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											DialogUtil.showProgressDialog(mDialog);
											getOrderDetails();
										}
									});	
						}
						else {
							if (NetUtil.isReturnMessage(result)) {
								ResultBean mResultBean;
								String mTipStr = "提交失败！";
								try {
									mResultBean = AppConfigUtil.getParseGson().
											fromJson(result, ResultBean.class);
									mTipStr = mResultBean.message;
									if (StringUtil.convertNull(mTipStr).equals("")) {
										mTipStr = "提交失败！";
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								
								/*
								 * 弹出提示框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", mTipStr, null, "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
											}
										});	
							}else {
								/*
								 * 弹出提示框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
											}
										});	
							}
						}
						
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.hideProgress(mDialog);
						/*
						 * 弹出对话框
						 */
						DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips),
								null, "确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}
				});
	}
	/*
	 * 获取最新物流信息
	 */
	private void getLatestWuliu() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", mOrderId);
		
		String checkStr = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.get_order_express");
		map.put("sign", checkStr);
		RequestManager.RequestHttpPostStringByAuther(context, map, "getwuliu",
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						if (NetUtil.isReturnOk(result)) {
							try {
								OrderWuliuBean mOrderWuliuBean = AppConfigUtil.getParseGson().
										fromJson(result, OrderWuliuBean.class);
								if (mOrderWuliuBean != null && mOrderWuliuBean.result != null &&
										mOrderWuliuBean.result.size() != 0) {
									// The list is stored before the split is checked, so the
									// detail screen still gets it even when the last entry does
									// not split into two parts.
									mLatestWuliuList = mOrderWuliuBean.result;
									if (mLatestWuliuList != null && mLatestWuliuList.size() > 0) {
										int count = mLatestWuliuList.size();
										String latestDeliver = mLatestWuliuList.get(count-1);
										String[] mLatestDelList =  Util.convertWuliuList(latestDeliver);
										if (mLatestDelList.length == 2) {
											String time = mLatestDelList[0];
											String mInfo = mLatestDelList[1];
											mDdwlsjTv.setText(time);
											mDdwlTv.setText("物流信息："+mInfo);
										}
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onRequestError(String error) {
					}
				});
	}
	/*
	 * 获取订单详情
	 */
	private void getOrderDetails() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", mOrderId);
		
		String checkStr = RequestHelper.getCheckSign(map);
		map.put("method", "api.order.get_order_info");
		map.put("sign", checkStr);
		RequestManager.RequestHttpPostStringByAuther(context, map, "getorderdetails",
				new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (mErrorLay.getVisibility() == View.VISIBLE) {
							mErrorLay.setVisibility(View.GONE);
						}
						if (NetUtil.isReturnOk(result)) {
							try {
								// convertJsonStr is applied only on this success path; the error
								// branches below parse the raw response.
								result = StringUtils.convertJsonStr(result);
								OrderDetailsBean mOrderDetailsBean = AppConfigUtil.getParseGson().
										fromJson(result, OrderDetailsBean.class);
								OrderDetailsBean.OrderDetailsInfo mOrderDetailsInfo = mOrderDetailsBean.result;
								if (mOrderDetailsInfo != null) {
									// getOrder_info may still return null; updateOrderDisplay then
									// shows its own failure dialog and finishes.
									mOrderDetails = mOrderDetailsInfo.getOrder_info();
									updateOrderDisplay();
								}else {
									/*
									 * 弹出对话框
									 */
									DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单详情获取失败！", null, "确定",
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													finish();
												}
											});
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								/*
								 * 弹出对话框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单详情获取失败！", null, "确定",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
							}
							
						}else {
							if (NetUtil.isReturnMessage(result)) {
								ResultBean mResultBean;
								String mTipStr = "订单详情获取失败！";
								try {
									mResultBean = AppConfigUtil.getParseGson().
											fromJson(result, ResultBean.class);
									// Unlike cancelOrder and querenOrder, this checks for a null
									// bean and trims the message, so a blank message keeps the
									// default text.
									if (mResultBean != null && mResultBean.message != null &&
											!mResultBean.message.trim().equals("")) {
										mTipStr = mResultBean.message;
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								/*
								 * 弹出对话框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", mTipStr, null, "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
							}else if (NetUtil.isReturnAutherOverTime(result)) {
								/*
								 * 弹出对话框，提示重新登录
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", "登录失效，请重新登录！", null, "登录",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Starts login with request code 1002; a RESULT_OK
												// from it reaches onActivityResult, which refetches
												// the order.
												IntentUtil.intentToLoginForResult(context,1002);
											}
										},"取消",new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
								// The stored auth key is cleared as soon as the dialog appears,
								// not when a button is tapped, so it is cleared even if the user
								// picks cancel.
								ShareUtils.saveUserAuthkey(context, "");
							}else {
								/*
								 * 弹出对话框
								 */
								DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单详情获取失败！", null, "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
							}
						}
						
					}
					
					@Override
					public void onRequestError(String error) {
						DialogUtil.hideProgress(mDialog);
						// The error layout replaces the failure dialogs for network errors; its
						// reload listener is the retry path.
						if (mErrorLay.getVisibility() == View.GONE) {
							mErrorLay.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			EventBus.getDefault().post(
					new BusEvent.OrderRefreshEvent(true));
			DialogUtil.showProgressDialog(mDialog);
			getOrderDetails();
		}
	
	}
	/*
	 * 监听类
	 */
	private class ViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.order_details_wuliu_lay) {
				Intent intent = new Intent();
				intent.setClass(context, ActivityLatestDeliver.class);
				intent.putExtra("orderid", mOrderId);
				// mLatestWuliuList may still be null here; the cast only picks the Serializable
				// overload of putExtra.
				intent.putExtra("latestDeliver", (Serializable)mLatestWuliuList);
				startActivity(intent);
				
			}else if (id == R.id.acti_order_details_sellername_lay) {
				if (mOrderDetails != null) {
					String storeid = mOrderDetails.getStore_id();
					Intent mIntent = new Intent();
					mIntent.setClass(context, ActivityStoreDetails.class);
					mIntent.putExtra("storeid", storeid);
					startActivity(mIntent);
				}
			}else if (id == R.id.acti_order_details_chat_seller) {
				if (mOrderDetails != null) {
					// 跳转到聊天室
					String saleIdStr = mOrderDetails.getStore_id();
					String storeName = mOrderDetails.getStore_name();

					// Opens the chat with the store id and store name from the loaded order, the
					// literal "STR", the user number (passed twice) and the user image URL, all
					// read from ShareUtil.
					String genuuine = ShareUtil
							.getUserImageUrl(context);

					ConnectionUtil.intentToChatRoom(context, saleIdStr,
							null, storeName, null, "STR",
							ShareUtil.getUserNumber(context),
							ShareUtil.getUserNumber(context), genuuine);
				}
				
			}
			else if (id == R.id.acti_orderdetails_pinglun) {
				toPinglun();
				
			}else if (id == R.id.acti_orderdetails_shouhuo) {
				// querenOrder runs only from the positive button; the other button only closes the
				// dialog.
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "确认收货？", null, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								querenOrder();
							}
						},"取消",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
			}else if (id == R.id.acti_orderdetails_cancel) {
				// cancelOrder runs only from the positive button; the "点错了" button only closes the
				// dialog.
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "取消该订单？", null, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								cancelOrder();
							}
						},"点错了",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
			}else if (id == R.id.acti_orderdetails_refundment) {
				// Has no confirmation step; orderRefundment does its own lock check before opening
				// the refund screen.
				orderRefundment();
				
			}
		}
		
	}
}
