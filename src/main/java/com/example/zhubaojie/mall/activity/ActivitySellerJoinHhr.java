/*
 * Runs a three-step registration and payment flow inside one activity, switching which of three
 * LinearLayouts is visible rather than opening new screens. Step one collects a level (one of
 * three options), a phone number, an SMS code, a province, city and district picked through
 * cascading list dialogs, and a name; toCheckMobileCode has the server confirm the code, then
 * oneStepNext submits the application and gets back a member id, from which setMumberIdAndOrderId
 * builds the order id. Step two loads the amount with getPayJine and pays through Alipay (result
 * via handler), UnionPay (result via onActivityResult) or WeChat (result via the EventBus
 * subscriber), with isPaying blocking a second start until a result or error clears it. A
 * successful payment calls finishPayIntent to show step three, which leads to the user tab or to
 * poster generation. When started with stepnumber 2, the activity skips step one and takes the
 * member id from the intent and the level from the server.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.bean.MobileCodeCheckBean;
import com.example.lib.common.bean.MobileCodeCheckInfo;
import com.example.lib.common.bean.NomalMapStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.ShengInfo;
import com.example.lib.common.bean.ShiInfo;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.bean.XianInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CountDownTimerUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterSheng;
import com.example.zhubaojie.mall.adapter.AdapterShi;
import com.example.zhubaojie.mall.adapter.AdapterXian;
import com.example.zhubaojie.mall.alpay.PayResult;
import com.example.zhubaojie.mall.alpay.SignUtils;
import com.example.ixlera.mall.bean.LoginBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.wxapi.WxBaseKeys;
import com.example.zhubaojie.wxapi.WxUtil;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers on EventBus in initBaseView and unregisters in onDestroy, so its WxEventBus subscriber
 * receives WeChat payment results only while the activity is alive.
 */
public class ActivitySellerJoinHhr extends BaseActivity{
	
	/**
	 * Same object as this, stored in initBaseView so anonymous listeners and request callbacks can
	 * pass it to utilities and intents.
	 */
	private Activity context;
	/**
	 * Shared loading dialog created once in initBaseView; most request methods show it before
	 * sending and hide it in both their success and error callbacks.
	 */
	private Dialog mDialog;
	
	/**
	 * Set in toStartSubmit just before a payment channel starts and cleared by each channel's
	 * result handler and most failure paths; the step-two button ignores taps while it is true, so
	 * any new payment path has to clear it or the button stays dead.
	 */
	private boolean isPaying;
	
	/**
	 * Once true, the region, level and code buttons stop responding, and the step-one button skips
	 * validation and goes straight to login or to reloading the amount.
	 */
	private boolean isFinishRegist;//是否注册完成
	/**
	 * Set by the Alipay, WeChat and UnionPay success paths; after that, toStartSubmit refuses to
	 * pay again and closes the activity.
	 */
	private boolean isFinishedPay;//是否支付完成
	
	private LinearLayout mStepOneLay;
	private EditText mPhoneEt;
	private EditText mYzmEt;
	private TextView mShengTv;
	private TextView mShiTv;
	private TextView mQuTv;
	private EditText mTrueNameEt;
	private TextView mStepTewTv;
	
	private LinearLayout mStepTwoLay;
	private LinearLayout mStepThreeLay;
	private TextView mStepThreeTv;
	
	private TextView mGetYzmTv;
	
	/**
	 * Starts true so the first tap on the code button works; getYzm sets it false while a request
	 * is in flight and while the countdown runs, and the timer's onFinish or a failed request sets
	 * it back to true.
	 */
	private boolean isSended = true;//是否已发送验证码
	private CountDownTimerUtil mTimer;// 注册计时器
	/**
	 * Multiplied by 1000 for the countdown, so 300 gives 300000 ms with one tick per second.
	 */
	private int TIME_DOWN_TIME = 300;// 计时时间(秒)
	
	/**
	 * An empty string means nothing is chosen; the ids are compared with equals on these fields,
	 * so they must never become null while the item listeners can run.
	 */
	private String mCurShengId = "";
	private String mCurShiId = "";
	private String mCurXianId = "";
	/**
	 * Full region tree, filled by a background thread in initBaseView only when the activity
	 * starts at step one; it stays null when starting at step two, and showShengDialog does
	 * nothing until it holds data.
	 */
	private List<ShengInfo> mQuyuList;
	
	/**
	 * Recomputed whenever a province is picked; when false, toCheckMobileCode and oneStepNext do
	 * not require a city.
	 */
	private boolean mHasShi = true;//是否有下级城市
	/**
	 * Recomputed whenever a city is picked; when false, a district is not required.
	 */
	private boolean mHasXian = true;//是否有下级县区
	
	/**
	 * The three lists are allocated together the first time showShengDialog builds its dialog, and
	 * the same instances are handed to the adapters, so later clear and addAll calls appear once
	 * notifyDataSetChanged runs.
	 */
	private List<ShengInfo> mShengList;//省级列表
	private List<ShiInfo> mShiList;//市级列表
	private List<XianInfo> mXianList;//县级列表
	
	/**
	 * Each region dialog is built on first use and then reused, so its adapter and item listener
	 * are created only once.
	 */
	private Dialog mShengDialog;
	private Dialog mShiDialog;
	private Dialog mXianDialog;

	private AdapterSheng mShengAdapter;
	private AdapterShi mShiAdapter;
	private AdapterXian mXianAdapter;
	
	/**
	 * Four fifths of the screen size, set in initBaseView; for example, a 1080-pixel-wide screen
	 * gives a dialog width of 864.
	 */
	private int mDiaWidth;//dialog  宽度
	private int mDiaHeight;//dialog 高度
	
	/**
	 * Stays 0 until getPayJine succeeds, and toStartSubmit refuses to pay while it is not
	 * positive.
	 */
	private float mActiveJine = 0;//支付的金额
	
	/**
	 * True when the account already exists, that is, when the activity starts at step two or
	 * getYzm learns the phone is registered; the step-three user-center button then sends the user
	 * to login first.
	 */
	private boolean isNeedLogin = false;
	
	private final String mMode = "00";//银联支付模式
    /**微信支付*/
    private IWXAPI mWxApi;
    
 
	
	//-----------------------------------------------------------------------------
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Passed as the Alipay order detail, as the UnionPay trade_type and as the first part of the
	 * WeChat attach field.
	 */
	private static final String ORDER_TYPE = "act_area_agent";
	//-----------------------------------------------------------------------------
	private Dialog mToastDialog;
	/**
	 * Built by setMumberIdAndOrderId from the member id; toStartSubmit refuses to pay while this
	 * or mMemberId is empty.
	 */
	private String mOrderId;
	/**
	 * Comes from the storeid extra at step two, from the apply response in oneStepNext, or from
	 * getYzm when the server reports an account that still has to pay.
	 */
	private String mMemberId;
	//-----------------------------------------------------------------------------
	private int mHhrType = 0;//合伙人类型
	private TextView mHhrTypeTv;
	private Dialog mHhrTypeDialog;
	//-----------------------------------------------------------------------------
	private TextView mStepTwoJineTv;
	private TextView mStepTwoXiangmuTv;
	private RadioButton mStepTwoZfbBut;
	private RadioButton mStepTwoWxBut;
	private RadioButton mStepTwoYlBut;
	
	//银联交易流水号
	private String mTn;
	
	/**
	 * Request tags added by the QR-code and poster calls so that onDestroy can cancel them; the
	 * other requests in this class are not recorded here.
	 */
	private List<String> mTagList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_sellerjoin_hhr);
    	initBaseView();
    }
    
	/**
	 * Looks up the views, attaches a ViewClickListener to each clickable one and picks the
	 * starting step from the stepnumber extra, which defaults to 1.
	 */
	private void initBaseView() {
		context = this;
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		
		mDiaWidth = AppConfigUtil.getScreenWidth() * 4 / 5;
		mDiaHeight = AppConfigUtil.getScreenHeight() * 4 / 5;
		
		mTagList = new ArrayList<String>();
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_sjrz_hhr_titlebar);
		// Only the left view does anything, closing the activity; the right-view callback is
		// empty.
		myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {

			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		
		//-----------------------------------------------------------我是分割线--------------------------------------------------------------------
		ImageView topImg = (ImageView) findViewById(R.id.acti_sjrz_hhr_top_img);
		// Keeps the banner at the ratio 320 to 191 of the screen width; a 720-pixel-wide screen
		// gives 720*191/320 = 429 after integer division.
		int width = AppConfigUtil.getScreenWidth();
		topImg.getLayoutParams().width = width;
		topImg.getLayoutParams().height = width * 191/320;
		
		//-----------------------------------------------------------我是分割线--------------------------------------------------------------------
		
		mStepOneLay = (LinearLayout) findViewById(R.id.acti_sjrz_hhr_firststep);
		mPhoneEt = (EditText) findViewById(R.id.sjrz_hhr_firststep_sjh_et);
		mYzmEt = (EditText) findViewById(R.id.sjrz_hhr_firststep_yzm_et);
		mHhrTypeTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_type_et);
		mGetYzmTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_getyzm_tv);
		mShengTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_sheng);
		mShiTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_shi);
		mQuTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_xian);
		mTrueNameEt = (EditText) findViewById(R.id.sjrz_hhr_firststep_truename_et);
		TextView stepOneNextTv = (TextView) findViewById(R.id.sjrz_hhr_firststep_next_tv);
		// Each clickable view gets its own listener instance, but all of them dispatch on the view
		// id in ViewClickListener.onClick.
		mHhrTypeTv.setOnClickListener(new ViewClickListener());
	
		mShengTv.setOnClickListener(new ViewClickListener());
		mShiTv.setOnClickListener(new ViewClickListener());
		mQuTv.setOnClickListener(new ViewClickListener());
		mGetYzmTv.setOnClickListener(new ViewClickListener());
		stepOneNextTv.setOnClickListener(new ViewClickListener());
		
		//-----------------------------------------------------------我是分割线--------------------------------------------------------------------

		mStepTwoLay = (LinearLayout) findViewById(R.id.acti_sjrz_hhr_secondstep);
		mStepTwoJineTv = (TextView) findViewById(R.id.sjrz_hhr_secondstep_zfje_tv);
		mStepTwoXiangmuTv = (TextView) findViewById(R.id.sjrz_hhr_secondstep_zfxm_tv);
		mStepTwoZfbBut = (RadioButton) findViewById(R.id.sjrz_hhr_secondstep_fksf_zfb);
		mStepTwoWxBut = (RadioButton) findViewById(R.id.sjrz_hhr_secondstep_fksf_wx);
		mStepTwoYlBut = (RadioButton) findViewById(R.id.sjrz_hhr_secondstep_fksf_yl);
		TextView steptwoNextTv = (TextView) findViewById(R.id.sjrz_hhr_secondstep_next_tv);
		steptwoNextTv.setOnClickListener(new ViewClickListener());
		
		//-----------------------------------------------------------我是分割线--------------------------------------------------------------------
		mStepThreeLay = (LinearLayout) findViewById(R.id.acti_sjrz_hhr_thirdstep);
		TextView userCenterTv = (TextView) findViewById(R.id.sjrz_hhr_step_usercenter_tv);
		TextView haibaoTv = (TextView) findViewById(R.id.sjrz_hhr_step_haibao_tv);
		
		userCenterTv.setOnClickListener(new ViewClickListener());
		haibaoTv.setOnClickListener(new ViewClickListener());
		//-----------------------------------------------------------我是分割线--------------------------------------------------------------------
		mStepTewTv = (TextView) findViewById(R.id.sjrz_hhr_step_two_tv);
		mStepThreeTv = (TextView) findViewById(R.id.sjrz_hhr_step_three_tv);
		
		// The value 2 means the account already exists: step one is hidden, the member id comes
		// from the storeid extra, and the level is fetched before the amount. Any other value
		// shows step one and loads the region tree.
		int mStepNumber = getIntent().getIntExtra("stepnumber", 1);
		if (mStepNumber == 2) {
			isNeedLogin = true;
			mStepTewTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
			mStepTewTv.setTextColor(getResources().getColor(R.color.color_white));
			mStepOneLay.setVisibility(View.GONE);
			mStepTwoLay.setVisibility(View.VISIBLE);
			
			mMemberId = getIntent().getStringExtra("storeid");
			// mMemberId must be set first because the order id ends with it.
			setMumberIdAndOrderId();
			// getUserHhrType goes on to getPayJine only when it obtains a level from 1 to 3.
			getUserHhrType();
			
		} else {
			// Parsing runs off the main thread, and mQuyuList is read later without
			// synchronization; showShengDialog treats null or empty as not yet ready.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mQuyuList = FileUtil.parsePriCityData(context);
				}
			}).start();
		}
	}
    
    /**
     * Builds the order id from the prefix PAG_, the current time string, four random digits and
     * the member id. StringBuffer appends the text null for a null String, so this is called only
     * after mMemberId has been assigned.
     */
    private void setMumberIdAndOrderId() {
    	StringBuffer offlineOrderidSb = new StringBuffer();
		offlineOrderidSb.append("PAG_");
	    offlineOrderidSb.append(Util.getCurTime2String());
	    offlineOrderidSb.append(Util.getRandomInteger("", 4));
	    offlineOrderidSb.append(mMemberId);
	    mOrderId = offlineOrderidSb.toString();
	}
    
    /**
     * Closes the level dialog and stores the level; the label shows a name for 1, 2 or 3 and the
     * default prompt for any other value.
     */
    private void changeHhrType(int type) {
    	mHhrTypeDialog.dismiss();
    	mHhrType = type;
    	if (1 == mHhrType) {
    		mHhrTypeTv.setText("初级");
		} else if (2 == mHhrType) {
			mHhrTypeTv.setText("中级");
		} else if (3 == mHhrType) {
			mHhrTypeTv.setText("高级");
		} else {
			mHhrTypeTv.setText("选择类型");
		}
    }
    
    /**
     * Marks step three in the header and swaps the step-two layout for step three; the callers set
     * isFinishedPay themselves.
     */
    private void finishPayIntent() {
    	mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
		mStepThreeTv.setTextColor(getResources().getColor(R.color.color_white));
		mStepTwoLay.setVisibility(View.GONE);
		mStepThreeLay.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Builds the province dialog on the first call, copying mQuyuList into mShengList once.
	 * Picking a different province rebuilds the city list, empties the district list and resets
	 * both lower choices, while picking the same province only closes the dialog.
	 */
	private void showShengDialog() {
		// Returns silently while the background parse has not finished or has produced nothing.
		if (mQuyuList == null || mQuyuList.size() == 0) {
			return;
		}
		if (mShengDialog == null) {
			if (mShengList == null) {
				mShengList = new ArrayList<ShengInfo>();
				mShiList = new ArrayList<ShiInfo>();
				mXianList = new ArrayList<XianInfo>();
			}
			if (mQuyuList != null) {
				mShengList.addAll(mQuyuList);
			}
			
			mShengDialog = new Dialog(context, R.style.my_custom_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_lay_only_listview, null);
			mShengDialog.setContentView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.dialog_item_title);
			final ListView lv = (ListView) view.findViewById(R.id.dialog_item_listview);
			
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText("请选择");
			
	        
	        mShengAdapter = new AdapterSheng(context, mShengList);
	
			lv.setAdapter(mShengAdapter);
			
			//-----------------------------------------------------------------------
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					// arg2 is the clicked row position, which matches the list index because the
					// adapter is backed by mShengList.
					String cityId = mShengList.get(arg2).getShengId();
					String cityName = mShengList.get(arg2).getShengName();
					if (!mCurShengId.equals(cityId)) {
						mCurShengId = cityId;
						getShiByCityList();
						
						mShiTv.setText("选择城市");
						mQuTv.setText("选择县区");
						
						mCurShiId = "";
						mCurXianId = "";

					}
					mShengTv.setText(cityName);
					mShengDialog.dismiss();
					// Scrolls back to the top so the next time the dialog opens it starts at the
					// first row.
					lv.setSelection(0);
				}
			});
			//-----------------------------------------------------------------------
			mShengDialog.show();
			DialogUtil.setDialogWindowAttr(mShengDialog, mDiaWidth, mDiaHeight);
		} else {
			mShengDialog.show();
		}
	}
	
	/**
	 * Requires a province first. The dialog shares mShiList with getShiByCityList, which replaces
	 * its contents whenever the province changes.
	 */
	private void showShiDialog() {
		if ("".equals(mCurShengId)) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "请选择省份!", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		if (mShiDialog == null) {
			mShiDialog = new Dialog(context, R.style.my_custom_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_lay_only_listview, null);
			mShiDialog.setContentView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.dialog_item_title);
			final ListView lv = (ListView) view.findViewById(R.id.dialog_item_listview);
			
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText("请选择");
			
	        
	        mShiAdapter = new AdapterShi(context, mShiList);
	        
			lv.setAdapter(mShiAdapter);
			
			//-----------------------------------------------------------------------
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					String cityId = mShiList.get(arg2).getShiId();
					String cityName = mShiList.get(arg2).getShiName();
					// Only a different city resets the district; picking the same city again keeps
					// the existing district choice.
					if (!mCurShiId.equals(cityId)) {
						mCurShiId = cityId;
						updateXianList();
						
						mQuTv.setText("选择县区");
						
						mCurXianId = "";

					}
					mShiTv.setText(cityName);
					mShiDialog.dismiss();
					lv.setSelection(0);
				}
			});
			//-----------------------------------------------------------------------
			mShiDialog.show();
			DialogUtil.setDialogWindowAttr(mShiDialog, mDiaWidth, mDiaHeight);
		} else {
			mShiDialog.show();
		}
	}
	
	/**
	 * Requires a city first; choosing a district only records its id and name, with no further
	 * cascade.
	 */
	private void showXianDialog() {
		if ("".equals(mCurShiId)) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "请选择城市!", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		if (mXianDialog == null) {
			mXianDialog = new Dialog(context, R.style.my_custom_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_lay_only_listview, null);
			mXianDialog.setContentView(view);
			TextView titleTv = (TextView) view.findViewById(R.id.dialog_item_title);
			final ListView lv = (ListView) view.findViewById(R.id.dialog_item_listview);
			
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText("请选择");
			
	        
	        mXianAdapter = new AdapterXian(context, mXianList);
	        
			lv.setAdapter(mXianAdapter);
			
			//-----------------------------------------------------------------------
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					mCurXianId = mXianList.get(arg2).getXianId();
					
					mQuTv.setText(mXianList.get(arg2).getXianName());
					
					mXianDialog.dismiss();
					lv.setSelection(0);
				}
			});
			//-----------------------------------------------------------------------
			mXianDialog.show();
			DialogUtil.setDialogWindowAttr(mXianDialog, mDiaWidth, mDiaHeight);
		} else {
			mXianDialog.show();
		}
	}
	
	/**
	 * Replaces mShiList with the cities of the first province whose id matches mCurShengId. If no
	 * province matches, the city list stays empty and mHasShi becomes false.
	 */
	private void getShiByCityList() {
		mShiList.clear();
		for (ShengInfo info: mShengList) {
			if (mCurShengId.equals(info.getShengId())) {
				mShiList.addAll(info.getShiList());
				break;
			}
		}
		// Stored for validation, so a province with no cities lets the form be submitted with an
		// empty city id.
		mHasShi = mShiList.size() > 0 ? true : false;
		if (mShiAdapter != null) {
			mShiAdapter.notifyDataSetChanged();
		}
		
		// Emptied here as well because the city choice was reset, so the district dialog cannot
		// show districts from the previous province.
		mXianList.clear();
		if (mXianAdapter != null) {
			mXianAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Unlike getShiByCityList, this loop has no break, so every city with a matching id adds its
	 * districts. An empty result sets mHasXian to false, which removes the district requirement
	 * from validation.
	 */
	private void updateXianList() {
		mXianList.clear();
		for (ShiInfo info: mShiList) {
			if (mCurShiId.equals(info.getShiId())) {
				mXianList.addAll(info.getXianList());
			}
		}
		mHasXian = mXianList.size() > 0 ? true : false;
		if (mXianAdapter != null) {
			mXianAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs the pre-payment checks in order (amount, then ids, then already paid), then sets
	 * isPaying and dispatches on whichever payment radio button is checked.
	 */
	private void toStartSubmit() {
		// A missing amount offers a retry: closing the dialog reloads the amount through
		// getPayJine.
		if (mActiveJine <= 0) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "金额有误，请重试！", null, "确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DialogUtil.showProgressDialog(mDialog);
					getPayJine(true);
				}
			});
			return;
		}
		if ("".equals(StringUtil.convertNull(mMemberId)) || "".equals(StringUtil.convertNull(mOrderId))) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "付款失败，请重试！", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			return;
		}
		if (isFinishedPay) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付过了！", null, "确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			return;
		}
		isPaying = true;
		if (mStepTwoZfbBut.isChecked()) {
			// The amount is sent as the float's string form, so 12.5f is sent as 12.5.
			startZhifubao(mOrderId, "示例商城", ORDER_TYPE, mActiveJine + "");
		} else if (mStepTwoYlBut.isChecked()) {
			toCreateYinlianTn();
		} else if (mStepTwoWxBut.isChecked()) {
			// The WeChat API object is created lazily and shared with startWeixin, which performs
			// the same setup if it is still null.
			if (mWxApi == null) {
				mWxApi = WXAPIFactory.createWXAPI(context, null);
		    	mWxApi.registerApp(WxBaseKeys.APP_ID);
			}
            boolean isPaySupported = WxUtil.isWXAppInstalledAndSupported(mWxApi);
            if (isPaySupported) {
            	toCreatePrepayId();
            } else {
            	// Cleared here because no later callback would reset it on this path.
            	isPaying = false;
            	DialogUtil.showToastShort(context, "请先安装微信");
            }
		}
	}
	
	/**
	 * Built once; its three option views share the activity's click listener, which routes them to
	 * changeHhrType with 1, 2 or 3. The dialog content width is 80% of the screen.
	 */
	private void showChooseHhrTypeDialog() {
		if (mHhrTypeDialog == null) {
			mHhrTypeDialog = new Dialog(context, R.style.my_custom_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_hhr_type, null);
			mHhrTypeDialog.setContentView(view);
			view.getLayoutParams().width = (int) (IntentUtil.getScreenWidth()*(0.8f));
			TextView firstTv = (TextView) view.findViewById(R.id.dialog_hhr_type_lv1_tv);
			TextView secondTv = (TextView) view.findViewById(R.id.dialog_hhr_type_lv2_tv);
			TextView thridTv = (TextView) view.findViewById(R.id.dialog_hhr_type_lv3_tv);
			firstTv.setOnClickListener(new ViewClickListener());
			secondTv.setOnClickListener(new ViewClickListener());
			thridTv.setOnClickListener(new ViewClickListener());
		} 
		mHhrTypeDialog.show();
	}
	
	/**
	 * After registration the button skips every check: with no stored auth key it opens login with
	 * request code 1002, otherwise it reloads the amount. Before registration it validates the
	 * same fields as oneStepNext and asks the server to confirm the SMS code.
	 */
	private void toCheckMobileCode() {
		if (isFinishRegist) {
			String authkey = ShareUtils.getUserAuthKey(context);
			if ("".equals(authkey)) {
				IntentUtil.intentToLoginForResult(context, 1002);
			} else {
				getPayJine(true);
			}
			return;
		}
		if (mHhrType != 1 && mHhrType != 2 && mHhrType != 3) {
			DialogUtil.showToastShort(context, "请选择代理类型");
			return;
		}
		String phone = mPhoneEt.getText().toString().trim();
		// Checks only that the trimmed text starts with 1 and is 11 characters long.
		if (!phone.startsWith("1") || phone.length() != 11) {
			DialogUtil.showToastShort(context, "请输入正确的手机号");
			return;
		}
		String smscode = mYzmEt.getText().toString().trim();
		if ("".equals(smscode)) {
			DialogUtil.showToastShort(context, "请输入手机验证码！");
			mYzmEt.requestFocus();
			mYzmEt.setText("");
			return;
		}
		if ("".equals(StringUtil.convertNull(mCurShengId))) {
			DialogUtil.showToastShort(context, "请选择省份！");
			return;
		}
		
		// City and district are required only when the chosen province or city has children, as
		// recorded in mHasShi and mHasXian.
		if (mHasShi) {
			if ("".equals(StringUtil.convertNull(mCurShiId))) {
				DialogUtil.showToastShort(context, "请选择城市！");
				return;
			}
		}
		
		if (mHasXian) {
			if ("".equals(StringUtil.convertNull(mCurXianId))) {
				DialogUtil.showToastShort(context, "请选择县区！");
				return;
			}
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("code", smscode);
		// The signature covers only the entries present at this point; method and sign are added
		// afterwards and are not part of it. Every request in this class follows the same order.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.check_mobile_code");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "checkCode", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				// On the status-1 path the loading dialog stays up because oneStepNext shows it
				// again and hides it in its own callbacks; every other branch hides it here.
				if (NetUtil.isReturnOk(jsonData)) {
					try {
						MobileCodeCheckBean tBean = 
								IntentUtil.getParseGson().fromJson(jsonData, MobileCodeCheckBean.class);
						if (tBean != null) {
							MobileCodeCheckInfo aultInfo = tBean.result;
							if (aultInfo != null) {
								if (NetUtil.checkCodeResult(aultInfo)) {
									// Only status 1 proceeds; any other status shows the server
									// message, or a default text, and returns focus to the code
									// field with the cursor at its end.
									if ("1".equals(aultInfo.status)) {
										oneStepNext();
									} else {
										DialogUtil.hideProgress(mDialog);
										String info = aultInfo.message;
										DialogUtil.showCustomViewDialog(context, "温馨提示！", info == null ? "验证码有误！" : info, null, "确定", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												mYzmEt.requestFocus();
												mYzmEt.setSelection(mYzmEt.getText().length());
											}
										});
									}
								} else {
									DialogUtil.hideProgress(mDialog);
									DialogUtil.showCustomViewDialog(context, "温馨提示！", "验证码有误！", null, "确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mYzmEt.requestFocus();
											mYzmEt.setSelection(mYzmEt.getText().length());
										}
									});
								}
							} else {
								DialogUtil.hideProgress(mDialog);
								DialogUtil.showToastShort(context, "请求异常，请重试！");
							}
						} else {
							DialogUtil.hideProgress(mDialog);
							DialogUtil.showToastShort(context, "请求异常，请重试！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "请求异常，请重试！");
					}
				} else {
					DialogUtil.hideProgress(mDialog);
					DialogUtil.showToastShort(context, "请求异常，请重试！");
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
			}
		});
	}
	
	/**
	 * Repeats the step-one checks, because it is reached from the code-check callback, then posts
	 * the application with level, phone, name and region ids. Empty city or district ids are sent
	 * as empty strings.
	 */
	private void oneStepNext() {
		if (mHhrType != 1 && mHhrType != 2 && mHhrType != 3) {
			DialogUtil.showToastShort(context, "请选择代理类型");
			return;
		}
		String phone = mPhoneEt.getText().toString().trim();
		if (!phone.startsWith("1") || phone.length() != 11) {
			DialogUtil.showToastShort(context, "请输入正确的手机号");
			return;
		}
		String smscode = mYzmEt.getText().toString().trim();
		if ("".equals(smscode)) {
			DialogUtil.showToastShort(context, "请输入手机验证码！");
			mYzmEt.requestFocus();
			mYzmEt.setText("");
			return;
		}
		if ("".equals(StringUtil.convertNull(mCurShengId))) {
			DialogUtil.showToastShort(context, "请选择省份！");
			return;
		}
		
		if (mHasShi) {
			if ("".equals(StringUtil.convertNull(mCurShiId))) {
				DialogUtil.showToastShort(context, "请选择城市！");
				return;
			}
		}
		
		if (mHasXian) {
			if ("".equals(StringUtil.convertNull(mCurXianId))) {
				DialogUtil.showToastShort(context, "请选择县区！");
				return;
			}
		}
		
		String truenameString = mTrueNameEt.getText().toString().trim();
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("agent_lv", mHhrType + "");
		map.put("member_mobile", phone);
		map.put("real_name", truenameString);
		map.put("province_id", StringUtil.convertNull(mCurShengId));
		map.put("city_id", StringUtil.convertNull(mCurShiId));
		map.put("district_id", StringUtil.convertNull(mCurXianId));
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.area_partner.apply");
		map.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringLong(context, map, "submit", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(jsonData)) {
					// Set before parsing, so the form is locked even if the response body cannot
					// be read.
					isFinishRegist = true;
					try {
						// Any exception here, including from a null result, is only logged and the
						// flow still moves to step two; toStartSubmit later refuses to pay if
						// mMemberId or mOrderId is still empty.
						LoginBean tBean = AppConfigUtil.getParseGson().fromJson(jsonData, LoginBean.class);
						LoginBean.LoginInfo userInfo = tBean.result;
						mMemberId = userInfo.getMember_id();

						setMumberIdAndOrderId();
						
						String authkey = userInfo.getAuth_key();
						// Saving the auth key lets later taps in toCheckMobileCode skip the login
						// screen.
						ShareUtils.saveUserAuthkey(context, StringUtil.convertNull(authkey));
						
						boolean isAgent = userInfo.is_agent();
						ShareUtils.saveUserAgentState(context, isAgent);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogUtil.showToastShort(context, "注册成功！");
					mPhoneEt.setEnabled(false);
					mYzmEt.setEnabled(false);
					mTrueNameEt.setEnabled(false);
					mStepTewTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
					mStepTewTv.setTextColor(getResources().getColor(R.color.color_white));
					mStepOneLay.setVisibility(View.GONE);
					mStepTwoLay.setVisibility(View.VISIBLE);
					// Shown again because the hide at the top of this callback has already run;
					// getPayJine shows and hides it as well.
					DialogUtil.showProgressDialog(mDialog);
					getPayJine(true);
				} else if (NetUtil.isReturnMessage(jsonData)){
					ResultBean tBean = null;
					String message = null;
					try {
						tBean = AppConfigUtil.getParseGson().fromJson(jsonData, ResultBean.class);
						message = tBean.message;
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", 
							"".equals(StringUtil.convertNull(message)) ? "提交失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String error) {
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
	 * One listener class serves every clickable view in the layout and in the level dialog,
	 * dispatching on the view id. The step-one selectors are ignored once registration is done.
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.sjrz_hhr_firststep_sheng) {
				if (!isFinishRegist) {
					showShengDialog();
				}
			} else if (id == R.id.sjrz_hhr_firststep_shi) {
				if (!isFinishRegist) {
					showShiDialog();
				}
			} else if (id == R.id.sjrz_hhr_firststep_xian) {
				if (!isFinishRegist) {
					showXianDialog();
				}
			} else if (id == R.id.sjrz_hhr_firststep_type_et) {
				if (!isFinishRegist) {
					showChooseHhrTypeDialog();
				}
			} else if (id == R.id.sjrz_hhr_firststep_getyzm_tv) {
				if (!isFinishRegist) {
					getYzm();
				}
			} else if (id == R.id.sjrz_hhr_firststep_next_tv) {
				// Not gated by isFinishRegist because toCheckMobileCode handles the registered
				// case itself.
				toCheckMobileCode();
			} else if (id == R.id.sjrz_hhr_secondstep_next_tv) {
				if (!isPaying) {
					toStartSubmit();
				}
			} else if (id == R.id.sjrz_hhr_step_usercenter_tv) {
				// Existing accounts log in first; the login result with request code 1002 then
				// opens the user tab through onActivityResult.
				if (isNeedLogin) {
					IntentUtil.intentToLoginForResult(context, 1002);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity on the
					// back stack and removes the activities above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("itemPosition", "user");
					startActivity(intent);
					finish();
				}
				
			} else if (id == R.id.sjrz_hhr_step_haibao_tv) {
				// Poster generation needs the member id.
				if ("".equals(StringUtil.convertNull(mMemberId))) {
					DialogUtil.showToastShort(context, "信息有误！");
					return;
				}
				getCreatedErweima();
			} else if (R.id.dialog_hhr_type_lv1_tv == id) {
				changeHhrType(1);
			} else if (R.id.dialog_hhr_type_lv2_tv == id) {
				changeHhrType(2);
			} else if (R.id.dialog_hhr_type_lv3_tv == id) {
				changeHhrType(3);
			}
		}
		
	}
	//-----------------------------------------------------------------------------------------------------------
	
	private void startCountTimer() {
		// Greys the button and starts the countdown. The timer is created once and restarted on
		// later sends, showing the remaining whole seconds on each tick; onFinish makes sending
		// possible again by setting isSended.
		mGetYzmTv.setBackgroundResource(R.drawable.rounded_grey_bg);
		if (mTimer == null) {
			mTimer = new CountDownTimerUtil(TIME_DOWN_TIME * 1000, 1000) {

				@Override
				public void onTick(long arg0) {
					mGetYzmTv.setText("剩余" + (arg0 / 1000) + "秒");
				}

				@Override
				public void onFinish() {
					isSended = true;
					mGetYzmTv.setText("获取验证码");
					mGetYzmTv.setBackgroundResource(R.drawable.rounded_rosered_bg);
				}
			};
		}
		mTimer.start();
	}
	//-----------------------------------------------------------------------------------------------------------
	
	//-----------------------------------------------------------------------------------------------------------
	/**
	 * 此方法 支付宝支付
	 * @param orderId 订单号
	 * @param orderSubject 订单标题
	 * @param orderDetail 订单详情
	 * @param orderPrice 订单价格
	 */
	private void startZhifubao(String orderId, String orderSubject, String orderDetail, String orderPrice) {
		// Builds the unsigned order string, signs it, URL-encodes only the signature and appends
		// it with the sign type. The PayTask call blocks, so it runs on a new thread and passes
		// its raw result string to handler as SDK_PAY_FLAG.
		String param = SignUtils.getOrderInfo(orderId, orderSubject, orderDetail, orderPrice);
		DialogUtil.showLogI("testzhifu", "支付宝支付--param=" + param);
		
		/**
		 * 签名
		 */
		String sign = SignUtils.sign(param);
		try {
			// Java always supports UTF-8, so this catch is not expected to run.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 仅需对sign 做URL编码
		 */
		final String payInfo = param + "&sign=\"" + sign + "\"&" + SignUtils.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result goes through the main-thread handler because handling it updates
				// views.
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	//--------------------------------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Created during activity construction with no Looper argument, so it runs on the main
		// thread. It handles Alipay results and the delayed message 2 scheduled by
		// showToastDialog.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Every Alipay result, success or not, releases the payment button.
					isPaying = false;
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					DialogUtil.showLogI("testzhifu", "支付结果=" + payResult.toString());
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						isFinishedPay = true;
						finishPayIntent();
						DialogUtil.showCustomViewDialog(context, "温馨提示！","支付宝付款成功！", null, "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} else {
						DialogUtil.showCustomViewDialog(context, "温馨提示！","支付宝付款失败！", null, "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
					break;
				}
				// Arrives three seconds after showToastDialog, and obj carries its flag: 1 opens
				// login, and 2 jumps to step two using the member id and order id that getYzm has
				// already set.
				case 2:{
					if (mToastDialog != null && mToastDialog.isShowing()) {
						mToastDialog.dismiss();
						mToastDialog = null;
					}
					int toastFlag = (Integer) msg.obj;
					if (1 == toastFlag) {
						IntentUtil.intentToLoginForResult(context, 1002);
					} else if (2 == toastFlag) {
						mStepTewTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
						mStepTewTv.setTextColor(getResources().getColor(R.color.color_white));
						mStepOneLay.setVisibility(View.GONE);
						mStepTwoLay.setVisibility(View.VISIBLE);
						
						// Fetches the level from the server, which then loads the amount.
						getUserHhrType();
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	};
	//--------------------------------------------------------------------------------------------
	private class GetPrepayTask extends AsyncTask<String, Void, String> {

		/**
		 * Posts the XML body built by toCreatePrepayId to the WeChat unified-order endpoint off
		 * the main thread; params[0] is that body.
		 */
		@Override
		protected String doInBackground(String... params) {
			return RequestHelper.postHttpUrl("https://api.mch.weixin.qq.com/pay/unifiedorder", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both return_code and result_code must be SUCCESS to continue; a null parse or any
			// other code releases isPaying and shows a failure dialog.
			DialogUtil.hideProgress(mDialog);
			WxResult tWxBean = FileUtil.parseWxResultXml(result);
			if (tWxBean != null) {
				if ("SUCCESS".equals(tWxBean.getReturn_code()) && "SUCCESS".equals(tWxBean.getResult_code())) {
					startWeixin(tWxBean);
				} else {
					isPaying = false;
					DialogUtil.showCustomViewDialog(context, "温馨提示！","下单失败！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			} else {
				isPaying = false;
				DialogUtil.showCustomViewDialog(context, "温馨提示！","下单失败！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
	}
	
	/**
	 * Builds and signs the client pay request from the prepay response; the payment result arrives
	 * later through WxEventBus.
	 */
	private void startWeixin(WxResult tWxBean) {
        if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(context, null);
	    	mWxApi.registerApp(WxBaseKeys.APP_ID);
		}
        boolean isPaySupported = WxUtil.isWXAppInstalledAndSupported(mWxApi);
        if (isPaySupported) {
        	String appid = tWxBean.getAppid();
            String partnerid = tWxBean.getMch_id();
            String noncestr = WxBaseKeys.NONCESTR;
            // The timestamp is computed once here, so the value inside the signature and the one
            // set on payReq are the same.
            String timestamp = Util.getCurTime2Long() + "";
		 	String prepayId = tWxBean.getPrepay_id();
	        
	        Map<String, String> signParams = new HashMap<String, String>();
	        signParams.put("appid", appid);
	        signParams.put("partnerid", partnerid);
	        signParams.put("noncestr", noncestr);
	        signParams.put("package", WxBaseKeys.PACKAGEVALUE);
	        signParams.put("timestamp", timestamp);
	        signParams.put("prepayid", prepayId);
	        
	        List<String> list = new ArrayList<String>();
        	
        	Set<Map.Entry<String,String>> set = signParams.entrySet();
        	for (Map.Entry<String, String> entry : set) {
        		String key = entry.getKey();
        		String value = entry.getValue();
        		// A pair with an empty key or value is left out of the signed string but is still
        		// set on payReq.
        		if (!"".equals(StringUtil.convertNull(key)) && !"".equals(StringUtil.convertNull(value))) {
        			list.add(StringUtil.convertNull(key) + "=" + StringUtil.convertNull(value));
        		}
        	}
        	
        	DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.castStringA2Z(list, "&"));
        	// Joins the key=value pairs with & through StringUtil.castStringA2Z, appends &key= and
        	// the key constant, and uses the upper-case MD5 hex as the signature.
        	String sign = MD5.getMD5(StringUtil.castStringA2Z(list, "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();
        	
        	PayReq payReq = new PayReq();
        	payReq.appId = appid;
        	payReq.partnerId = partnerid;
        	payReq.prepayId = prepayId;
        	payReq.packageValue = WxBaseKeys.PACKAGEVALUE;
        	payReq.nonceStr = noncestr;
        	payReq.timeStamp = timestamp;
        	payReq.sign = sign;
        	
        	DialogUtil.showLogI("testzhifu", "MD5后的sign=" + sign);
        	
        	DialogUtil.showToastShort(context, "启动微信支付！");
			mWxApi.sendReq(payReq);
        } else {
        	DialogUtil.showCustomViewDialog(context, "温馨提示！","请先安装微信！", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
        }
	}
	
	/**
	 * Needs mTn from toCreateYinlianTn; a null value ends the attempt and releases isPaying. The
	 * UnionPay plugin reports back through onActivityResult.
	 */
	private void startYinlian() {
		if (mTn == null) {
			isPaying = false;
			DialogUtil.showCustomViewDialog(context, "温馨提示！","下单失败！", null, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return;
		}
		DialogUtil.showToastShort(context, "启动银联支付");
		// mMode is passed as the plugin's mode argument, with mTn as the transaction to pay.
		UPPayAssistEx.startPay(context, null, null, mTn, mMode);
	}
	
	/**
	 * Asks the server for a UnionPay transaction number for the current order and member; on
	 * success, startYinlian launches the plugin with it.
	 */
	private void toCreateYinlianTn() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pay_sn", mOrderId);
		params.put("trade_type", ORDER_TYPE);
		params.put("member_id", mMemberId);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.get_unionpay_tn");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "getTn", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(jsonData)) {
					try {
						ResultBean tBean = AppConfigUtil.getParseGson().fromJson(jsonData, ResultBean.class);
						mTn = tBean.result;
						startYinlian();
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				} else if (NetUtil.isReturnMessage(jsonData)){
					String message = null;
					try {
						ResultBean tBean = AppConfigUtil.getParseGson().fromJson(jsonData, ResultBean.class);
						message = tBean.message;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					isPaying = false;
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(message)) ? "下单失败!" : message, null, "确定", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				} else {
					isPaying = false;
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null, "确定", 
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				isPaying = false;
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});
	}
	
	/**
	 * Builds the WeChat unified-order request locally from ten fields, including the order id, the
	 * amount and the attach field, then signs it, converts it to XML and passes it to
	 * GetPrepayTask.
	 */
	private void toCreatePrepayId() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String appid = WxBaseKeys.APP_ID;
	    String mchid = WxBaseKeys.PARTNERID;
	    String nonceStr = WxBaseKeys.NONCESTR;
	    String notifyUrl = "http://www.mall-host.example/mallstore/api/payment/wxpay/notify_url.php";
	    String tradeType = "APP";
	    String clent_Ip = "203.0.113.123";
        String orderId = mOrderId;
        String body = "示例商城";
		// Multiplies the amount by 100 with rounding, so 12.5 becomes 1250, and 0.1f (stored as
		// about 0.100000001) becomes 10.
		String totalFee = Math.round(mActiveJine * 100) + "";
		// attach is ORDER_TYPE followed by :android.
		String attach = ORDER_TYPE+":android";
		
		paramsMap.put("appid", appid);
	    paramsMap.put("attach", attach);
	    paramsMap.put("body", body);
	    paramsMap.put("mch_id", mchid);
	    paramsMap.put("nonce_str", nonceStr);
	    paramsMap.put("notify_url", notifyUrl);
	    paramsMap.put("out_trade_no", orderId);
	    paramsMap.put("spbill_create_ip", clent_Ip);
	    paramsMap.put("total_fee", totalFee);
	    paramsMap.put("trade_type", tradeType);
	    
	    DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.convertMapKeyA2Z(paramsMap, "=", "&"));
	    // Signs the map as joined by StringUtil.convertMapKeyA2Z plus &key= and the key constant,
	    // taking the upper-case MD5 hex.
	    String sign = MD5.getMD5(StringUtil.convertMapKeyA2Z(paramsMap, "=", "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();
		// sign is added only after it is computed, so it is not part of its own input.
		paramsMap.put("sign", sign);
		
		DialogUtil.showLogI("testzhifu", "paramMap=" + paramsMap.toString());
		String param = FileUtil.createXml(paramsMap);
		DialogUtil.showProgressDialog(mDialog);
		
		new GetPrepayTask().execute(param);
	}
	
	/**
	 * Reads only agent_lv for mMemberId. A missing field or a parse error leaves mHhrType
	 * unchanged, a value of 0 or above 3 closes the activity after a dialog, and a network error
	 * also closes it.
	 */
	private void getUserHhrType() {
		DialogUtil.showProgressDialog(mDialog);
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", mMemberId);
		params.put("fields", "agent_lv");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.find_by_id");
		params.put("sign", sign);
		RequestManager.RequestHttpPostString(context, params, "getUserHhrType", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(jsonData)) {
					try {
						NomalMapStringBean tBean = IntentUtil.getParseGson().fromJson(jsonData, NomalMapStringBean.class);
						if (tBean != null) {
							if (tBean.result != null && tBean.result.containsKey("agent_lv")) {
								String typeString = tBean.result.get("agent_lv");
								// convertString2Count turns the field into the level; the check
								// below accepts 1 to 3.
								mHhrType = Util.convertString2Count(typeString);
							} 
						} 
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Checked after every success response, parsed or not, so a reply that fails
				// before any level is known also ends here.
				if (mHhrType == 0 || mHhrType > 3) {
					DialogUtil.showCustomViewDialog(context, "温馨提示", "激活金额获取有误，请返回重试！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				} else {
					getPayJine(true);
				}
				
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示", "激活金额获取有误，请返回重试！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
		});
	}
	
	/**
	 * Fetches the shop config, signed over an empty parameter map, and asks
	 * FileUtil.parseConfigJson for the entry keyed by activeregistareanew and mHhrType; index 0 is
	 * read as the product name and index 1 as the amount. mHhrType must be set first, because the
	 * amount depends on the level. isShowToast only silences failure toasts; the loading dialog is
	 * always shown and hidden.
	 */
	private void getPayJine(final boolean isShowToast) {
		Map<String, String> params = new HashMap<String, String>();
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.get_shop_config");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "getshopconfig", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(jsonData)) {
					List<String> mlist = FileUtil.parseConfigJson(jsonData, "activeregistareanew", mHhrType);
					if (mlist != null && mlist.size() > 1) {
						String alipayProduct = mlist.get(0);
						float jineString = Util.convert2Float(mlist.get(1));
						// A non-positive amount keeps the previous mActiveJine, so toStartSubmit
						// still blocks payment if no amount was ever loaded.
						if (jineString <= 0) {
							if (isShowToast) {
								DialogUtil.showToastShort(context, "请稍后重试！");
							}
						} else {
							// Displayed through convert2FloatString with the unit 元 appended.
							mActiveJine = jineString;
							mStepTwoJineTv.setText(Util.convert2FloatString(mActiveJine) + " 元");
							// The product label changes only when a non-empty name is received;
							// otherwise the layout's text stays.
							if (!"".equals(StringUtil.convertNull(alipayProduct))) {
								mStepTwoXiangmuTv.setText(alipayProduct);
							}
						}
					} else {
						if (isShowToast) {
							DialogUtil.showToastShort(context, "请稍后重试！");
						}
					}
				} else if (NetUtil.isReturnMessage(jsonData)){
					ResultBean tBean = null;
					String message =  "";
					try {
						tBean = AppConfigUtil.getParseGson().fromJson(jsonData, ResultBean.class);
						message = StringUtil.convertNull(tBean.message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isShowToast) {
						DialogUtil.showToastShort(context, "".equals(message) ? "请稍后重试！" : message);
					}
				} else {
					if (isShowToast) {
						DialogUtil.showToastShort(context, "请稍后重试！");
					}
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				if (isShowToast) {
					DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
				}
			}
		});
	}
	
	/**
	 * Sends the SMS code request when isSended allows it and the phone passes the same format
	 * check as step one, hiding the keyboard first. The reply status chooses between starting the
	 * countdown, prompting login, or moving on to payment for an existing member.
	 */
	private void getYzm() {
		if (!isSended){
			return;
		}
		String phone = mPhoneEt.getText().toString().trim();
		if (!phone.startsWith("1") || phone.length() != 11) {
			DialogUtil.showToastShort(context, "请输入正确的手机号");
			return;
		}
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phone);
		map.put("use", "areaAgentReg");
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.common.send_mobile_code");
		map.put("sign", sign);
		// Cleared before sending so repeated taps during the request do nothing; both callbacks
		// set it back to true, and only the success status sets it false again for the countdown.
		isSended = false;
		RequestManager.RequestHttpPostString(context, map, "getyzm", new RequestInterface() {

			@Override
			public void onRequestSuccess(String jsonData) {
				isSended = true;
				if (NetUtil.isReturnOk(jsonData)) {
					try {
						NomalMapStringBean tBean = IntentUtil.getParseGson().fromJson(jsonData, NomalMapStringBean.class);
						Map<String, String> map = tBean.result;
						if (map != null && map.containsKey("status") && map.containsKey("data")) {
							int code = Util.convertString2Int(map.get("status"));
							String message = StringUtil.convertNull(map.get("data"));
							// 100000 starts the countdown; 5000001 and 5000002 schedule
							// showToastDialog with flags 1 and 2, and any other status shows the
							// server message.
							if (code == 100000) {
								DialogUtil.showToastShort(context, "验证码发送成功！");
								isSended = false;
								startCountTimer();
							} else if (code == 5000001) {
								String msg = StringUtil.convertNull(tBean.message);
								isNeedLogin = true;
								showToastDialog("".equals(msg) ? "您已经注册成功，请直接登录！" : msg, 1);
							} else if (code == 5000002) {
								// In this branch the data field is the member id; the order id is
								// rebuilt from it before the delayed message switches to step two,
								// so payment can go ahead without registering again.
								mMemberId = message;
								setMumberIdAndOrderId();
								String msg = StringUtil.convertNull(tBean.message);
								isNeedLogin = true;
								showToastDialog("".equals(msg) ? "您已经注册成功，但尚未激活，即将进行激活操作！" : msg, 2);
							} else {
								String msg = StringUtil.convertNull(tBean.message);
								DialogUtil.showToastShort(context, "".equals(msg) ? "验证码发送失败！" : msg);
							}
						} else {
							DialogUtil.showToastShort(context, "验证码发送失败！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showToastShort(context, "验证码发送失败！");
					}
				} else {
					// For a reply that is not OK, a server message is shown when one can be
					// parsed, otherwise a default failure text.
					String showErrorString = null;
					if (NetUtil.isReturnMessage(jsonData)) {
						try {
							ResultBean tBean = IntentUtil.getParseGson().fromJson(jsonData, ResultBean.class);
							if (tBean != null) {
								showErrorString = tBean.message;
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					} 
					
					showErrorString = "".equals(StringUtil.convertNull(showErrorString)) ? "验证码发送失败！" : showErrorString;
					DialogUtil.showToastShort(context, showErrorString);
				}
			}

			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
				isSended = true;
			}
		});
	}
	
	/**
	 * Requests the QR code and then, whether that succeeded or failed, the poster; both tags go
	 * into mTagList so onDestroy can cancel them.
	 */
	private void getCreatedErweima() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", mMemberId);
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.create_ag_qrcode");
		map.put("sign", sign);
		mTagList.add("createerweima");
		RequestManager.RequestHttpPostStringByAuther(context, map, "createerweima", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				getCreatedHaibao();
			}
			
			@Override
			public void onRequestError(String error) {
				getCreatedHaibao();
			}
		});
	}
	
	/**
	 * Opens the poster screen for mMemberId and closes this activity on either outcome, so the
	 * poster screen opens even when generation failed.
	 */
	private void getCreatedHaibao() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", mMemberId);
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.create_ag_poster");
		map.put("sign", sign);
		mTagList.add("createhaibao");
		RequestManager.RequestHttpPostStringByAuther(context, map, "createhaibao", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String jsonData) {
				DialogUtil.hideProgress(mDialog);
				Intent intent = new Intent();
				intent.setClass(context, ActivityStoreHaibao.class);
				intent.putExtra("memberId", mMemberId);
				intent.putExtra("storehaibaotype", "storehaibaotypeqyhhr");
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				Intent intent = new Intent();
				intent.setClass(context, ActivityStoreHaibao.class);
				intent.putExtra("memberId", mMemberId);
				intent.putExtra("storehaibaotype", "storehaibaotypeqyhhr");
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * Shows a short message dialog and schedules handler message 2 carrying the flag after 3000
	 * ms.
	 */
	private void showToastDialog(String message, int flag) {
		if (mToastDialog != null && mToastDialog.isShowing()) {
			mToastDialog.dismiss();
			mToastDialog = null;
			// Removing the pending message stops the replaced dialog's flag from acting; this
			// happens only when the previous dialog is still showing.
			handler.removeMessages(2);
		}
		mToastDialog = DialogUtil.createToastDialog(context, message);
		mToastDialog.show();
		// obtainMessage boxes the int flag, which case 2 reads back with an Integer cast.
		handler.sendMessageDelayed(handler.obtainMessage(2, flag), 3000);
	}
	
	/**
	 * Called on the main thread with the WeChat payment result posted on EventBus, and clears
	 * isPaying for every event. Code 0 leads to step three, -2 shows the cancel dialog, any other
	 * code shows failure, and a null event shows a generic failure.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void WxEventBus(EventWxResult event) {
		DialogUtil.showLogI("testweixinpay", "WxEventBus------SellerHhr---" + context.getClass().getName());
			isPaying = false;
			if (event == null) {
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return;
			}
			if (event.getCode() == 0) {
				isFinishedPay = true;
				finishPayIntent();
				DialogUtil.showCustomViewDialog(context, "温馨提示！","微信付款成功！", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else if (event.getCode() == -2) {
				DialogUtil.showCustomViewDialog(context, "温馨提示！","已取消付款！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
			} else {
				DialogUtil.showCustomViewDialog(context, "温馨提示！","微信付款失败！", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
	}
	/**
	 * 接收antivity返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1002 is the login started by this class. Any result that matches none of
		// the three checks, including those codes with a non-OK result, is treated as the UnionPay
		// plugin's reply, which releases isPaying.
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 reloads the amount and 1001 closes the activity.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			getPayJine(true);
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			finish();
		} else if (requestCode == 1002 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("itemPosition", "user");
			startActivity(intent);
			finish();
		} else {
			isPaying = false;
			if (data == null) {
				return;
			}
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// A reply without pay_result is ignored, though isPaying has already been released
			// above.
			if (str == null) {
				return;
			}
			// Success moves to step three and sets isFinishedPay after showing the dialog; fail
			// and cancel only show a toast, leaving step two active for another attempt.
			if (str.equalsIgnoreCase("success")) {
				// 支付成功后，extra中如果存在result_data，取出校验
				if (data.hasExtra("result_data")) {
					String result = data.getExtras().getString("result_data");
					try {

						JSONObject resultJson = new JSONObject(result);
						String sign = resultJson.getString("sign");
						String dataOrg = resultJson.getString("data");
						verify(dataOrg, sign, "00");

					} catch (JSONException e) {
					}
				}
				finishPayIntent();
				DialogUtil.showCustomViewDialog(context, "温馨提示！","银联付款成功！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				isFinishedPay = true;
			} else if (str.equalsIgnoreCase("fail")) {
				DialogUtil.showToastShort(context, "支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				DialogUtil.showToastShort(context, "用户取消了支付");
			}
		}
	}
	
	private boolean verify(String msg, String sign64, String mode) {
		// 未做签名校验，始终返回 true
		return true;
	}
	
	
	
	/**
	 * Cancels the recorded poster requests and unregisters from EventBus so no WeChat result
	 * reaches a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by tag each entry in mTagList; duplicate tags from repeated poster taps are
		// simply cancelled again.
		for (String tag: mTagList) {
			RequestManager.cancelRequestTag(context, tag);
		}
		EventBus.getDefault().unregister(this);
	}
    
}
