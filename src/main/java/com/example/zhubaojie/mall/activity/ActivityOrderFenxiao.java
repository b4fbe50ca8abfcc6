/*
 * Shows a seller's distribution orders in three tabs by order state: paid (20), shipped (30) and
 * received (40). Each tab's list panel is built the first time its tab is selected and added to
 * one FrameLayout. After that it is only switched between visible and gone, and mLayList maps tab
 * positions 0–2 to the panels. Choosing a radio button records the state, swaps the visible panel
 * and sends a signed request whose count is written into that tab's label. The shown panel is
 * refreshed on resume and on tab switches, and stopped on stop or when hidden, while a no-network
 * bar follows connectivity changes.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.OrderCountBean;
import com.example.zhubaojie.mall.fra.FramFxOrderList;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分销订单界面
 */
public class ActivityOrderFenxiao extends BaseActivity {
	private Activity context;
	
	private FramNetErrorHoriza mNetErrorLay; //无网络显示布局
	private boolean isConnected;
	
	/**
	 * Kept in step with the checked radio button and sent as the state parameter of the count
	 * request.
	 */
	private int mOrderState = 20; //订单状态 已付款：20  已发货：30  已收货：40
	private FramFxOrderList mFxOrderPayedFm;
	private FramFxOrderList mFxOrderFhedFm;
	private FramFxOrderList mFxOrderShedFm;
	
	private RadioButton mFukuanBut;
	private RadioButton mFahuoBut;
	private RadioButton mShouhuoBut;
	
	private List<View> mLayList;
	private FrameLayout mContentLay;
	/**
	 * Index into mLayList of the panel now shown; it starts at 0 to match the paid tab shown in
	 * initBaseView.
	 */
	private int lastVisibleLayPosi = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_fenxiao);
		
		initBaseView();
	}
	
	private void initBaseView(){
		context = ActivityOrderFenxiao.this;
		
		MyTitleBar mMyTitleBar = (MyTitleBar) findViewById(R.id.acti_fxdd_titlebar);
		mMyTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
			}
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		
		mNetErrorLay = (FramNetErrorHoriza) findViewById(R.id.acti_fxdd_net_error_lay);
		isConnected = NetUtil.hasNetConnect(context);
		mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
		
		// Filled with three nulls so that set(0..2) in showItemByState works, since set on an
		// empty list throws IndexOutOfBoundsException; a null entry means that tab's panel is not
		// built yet.
		mLayList = new ArrayList<View>();
		mLayList.add(null);
		mLayList.add(null);
		mLayList.add(null);
		
		mContentLay = (FrameLayout) findViewById(R.id.acti_fxdd_order_content_lay);
		RadioGroup mOrderGroup = (RadioGroup) findViewById(R.id.acti_fxdd_order_group);
		mShouhuoBut = (RadioButton) findViewById(R.id.fxdd_order_shouhuoed_radio);
		mFahuoBut = (RadioButton) findViewById(R.id.fxdd_order_fahuoed_radio);
		mFukuanBut = (RadioButton) findViewById(R.id.fxdd_order_payed_radio);
		mOrderGroup.setOnCheckedChangeListener(new GroupChangeListener());
		
		// Builds and shows the paid panel. Its first updateDisplay comes from onResume, because
		// setFragmentByTemp skips the update when the position does not change.
		showItemByState(true, false);
		getOrderCount(mOrderState);
	}

	/**
	 * 根据不同的position显示不同的布局
	 * @param isPayed
	 * @param isFahuoed
	 */
	private void showItemByState(boolean isPayed,boolean isFahuoed) {
		// isPayed wins over isFahuoed, and both false selects the received tab. Each panel is
		// created and added only once, so later selections reuse it.
		int itemPosi = 0;
		if(isPayed){ //已付款
			itemPosi = 0;
			if(mFxOrderPayedFm == null){
				mFxOrderPayedFm = FramFxOrderList.newInstance(context, "20");
				mLayList.set(0, mFxOrderPayedFm);
				mContentLay.addView(mFxOrderPayedFm);
			}
		}else if(isFahuoed){ //已发货
			itemPosi = 1;
			if(mFxOrderFhedFm == null){
				mFxOrderFhedFm = FramFxOrderList.newInstance(context, "30");
				mLayList.set(1, mFxOrderFhedFm);
				mContentLay.addView(mFxOrderFhedFm);
			}
		}else{ //已收货
			itemPosi = 2;
			if(mFxOrderShedFm == null){
				mFxOrderShedFm = FramFxOrderList.newInstance(context, "40");
				mLayList.set(2, mFxOrderShedFm);
				mContentLay.addView(mFxOrderShedFm);
			}
		}
		setFragmentByTemp(itemPosi);
	}
	
	/**
	 * The old panel is hidden and stopped while lastVisibleLayPosi still points at it, because
	 * stopFram reads that field. Example: going from paid (0) to shipped (1) hides and stops panel
	 * 0, shows panel 1, calls its updateDisplay, then records 1. Choosing the same position again
	 * only keeps it visible.
	 */
	private void setFragmentByTemp(int posi){
		if (mLayList.get(lastVisibleLayPosi) != null) {
			if(posi != lastVisibleLayPosi){
				mLayList.get(lastVisibleLayPosi).setVisibility(View.GONE);
				stopFram();
			}
		}
		
		if(mLayList.get(posi) != null){
			mLayList.get(posi).setVisibility(View.VISIBLE);
			if (lastVisibleLayPosi != posi) {
				updateDisplay_2(posi);
			}
		}
		lastVisibleLayPosi = posi;
	}
	
	/**
	 * Has no null check, so callers pass only positions whose panel has already been created.
	 */
	private void updateDisplay_2(int position) {
		if(position == 0){
			mFxOrderPayedFm.updateDisplay();
		}else if(position == 1){
			mFxOrderFhedFm.updateDisplay();
		}else if(position == 2){
			mFxOrderShedFm.updateDisplay();
		}
	}
	
	/**
	 * 得到某状态的订单数量
	 * @param type 20已付款 30已发货 40已收货
	 */
	private void getOrderCount(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		// type picks the label to update, and every caller passes mOrderState, so the two match.
		params.put("state", mOrderState+"");
		
		// The sign is computed while the map holds only state, before method and sign are added.
		String checkSign = RequestHelper.getCheckSign(params);
		params.put("method", "api.shop.get_shop_order_num");
		params.put("sign", checkSign);
		
		String tag = "getcount"+type;
		RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
			@Override
			public void onRequestSuccess(String results) {
				// A malformed body is caught and logged, which leaves the label unchanged; request
				// errors are ignored.
				if (NetUtil.isReturnOk(results)) {
					try {
						OrderCountBean countBean = AppConfigUtil.getParseGson().fromJson(results, OrderCountBean.class);
						int count = countBean.result;
						switch (type) {
						case 40:
							mShouhuoBut.setText("已收货"+"("+count+")");
							break;
						case 30:
							mFahuoBut.setText("已发货"+"("+count+")");
							break;
						case 20:
							mFukuanBut.setText("已付款"+"("+count+")");
							break;
						default:
							break;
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
	
	private class GroupChangeListener implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==R.id.fxdd_order_payed_radio){
				mOrderState = 20;
				showItemByState(true,false);
			}else if(checkedId==R.id.fxdd_order_shouhuoed_radio){
				mOrderState = 40;
				showItemByState(false,false);
			}else if(checkedId==R.id.fxdd_order_fahuoed_radio){
				mOrderState = 30;
				showItemByState(false,true);
			}
			// Runs for any checked id; an id matching no branch re-requests the previous state
			// without changing the panel.
			getOrderCount(mOrderState);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the last shown panel, including the first paid panel after onCreate.
		updateDisplay_2(lastVisibleLayPosi);
	}
	
	/**
	 * 停止当前列表的显示
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopFram();
	}

	/**
	 * Stops only the panel at lastVisibleLayPosi; panels not built yet are skipped.
	 */
	private void stopFram() {
		if(lastVisibleLayPosi == 0){
			if(mFxOrderPayedFm != null){
				mFxOrderPayedFm.stopDisplay();
			}
		}else if(lastVisibleLayPosi == 1){
			if(mFxOrderFhedFm != null){
				mFxOrderFhedFm.stopDisplay();
			}
		}else if(lastVisibleLayPosi == 2){
			if(mFxOrderShedFm != null){
				mFxOrderShedFm.stopDisplay();
			}
		}
	}
	
	@Override
	public void onNetChange(boolean netMobile) {
		super.onNetChange(netMobile);
		// Reacts only to a real change from the last known state, so repeated reports of the same
		// state do nothing.
		if (netMobile != isConnected) {
			isConnected = netMobile;
			mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
		}
	}
}
