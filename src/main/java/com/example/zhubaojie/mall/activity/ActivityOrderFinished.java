/*
 * Shows a payment-complete summary built from intent extras (amount, pay type, time and order id)
 * and offers two exits, one to the home screen and one to the order list. For the order-list exit,
 * the orderFromOrder extra decides whether closing this screen is enough or the order screen must
 * be opened first.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;

public class ActivityOrderFinished extends BaseActivity {

	private Activity context;
	/**是否是订单界面进入当前界面*/
	private boolean mIsFromOrder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_finished);
		
		initBaseView();
	}
	
	private void initBaseView(){
		context = ActivityOrderFinished.this;
		
		MyTitleBar mMyTitleBar = (MyTitleBar) findViewById(R.id.acti_orderfinish_titlebar);
		// Only the right title-bar view closes the screen; the left one does nothing.
		mMyTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
				finish();
			}
			@Override
			public void onLeftViewClick(View v) {
				
			}
		});
		
		TextView jinETV = (TextView) findViewById(R.id.acti_order_finish_jine);
		TextView payTypeTV = (TextView) findViewById(R.id.acti_order_finish_paystyle);
		TextView payTimeTV = (TextView) findViewById(R.id.acti_order_finish_paytime);
		TextView payOrderTV = (TextView) findViewById(R.id.acti_order_finish_orderid);
		TextView shouyeTV = (TextView) findViewById(R.id.acti_order_finish_shouye);
		TextView dingdanTV = (TextView) findViewById(R.id.acti_order_finish_dingdan);
		
		shouyeTV.setOnClickListener(new ViewClickListener());
		dingdanTV.setOnClickListener(new ViewClickListener());
		
		// With no intent, the text views keep their layout text and mIsFromOrder stays false.
		Intent mIntent = getIntent();
		if(mIntent != null){
			String orderJine = mIntent.getStringExtra("orderJine");
			String orderPayType = mIntent.getStringExtra("orderType");
			String orderPayTime = mIntent.getStringExtra("orderTime");
			String orderPayID = mIntent.getStringExtra("orderId");
			// A missing extra defaults to false, which makes the order button open the order
			// screen.
			mIsFromOrder = mIntent.getBooleanExtra("orderFromOrder", false);
			
			jinETV.setText(StringUtil.convertNull(orderJine));
			payTypeTV.setText(StringUtil.convertNull(orderPayType));
			payTimeTV.setText(StringUtil.convertNull(orderPayTime));
			payOrderTV.setText(StringUtil.convertNull(orderPayID));
		}
	}
	
	private class ViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Both buttons share this listener class and are told apart by view id.
			if(id == R.id.acti_order_finish_shouye){
				IntentUtil.intentToIndex(context, 0);
			}else if(id == R.id.acti_order_finish_dingdan){
				if(mIsFromOrder){ //由订单界面进入，直接关闭此界面
					finish();
				}else{ //非订单界面进入，跳到订单界面
					// ActivityMyOrder is started and then this screen is finished, so pressing
					// back from the order list does not return to this screen.
					Intent it = new Intent();
					it.setClass(context, ActivityMyOrder.class);
					startActivity(it);
					finish();
				}
			}
		}
	}
}
