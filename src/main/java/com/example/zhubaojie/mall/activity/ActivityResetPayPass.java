/*
 * Resets the user's payment password in two steps on one screen. The first panel takes the phone
 * number and an SMS code; the second takes the new six-digit password and its confirmation. The
 * send-code request starts a 60-second countdown that blocks resending until it ends. Checking the
 * code hides the first panel and shows the second, and submitting posts the password for the same
 * phone number. Each request signs its business parameters first and only then adds the method
 * name and signature.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.MobileCodeCheckBean;
import com.example.lib.common.bean.MobileCodeCheckInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CountDownTimerUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ActivityResetPayPass extends BaseActivity {

	private Context context;
	private Dialog mDialog;
	private MyTitleBar mTitleBar;
	
	/**
	 * The two step panels are switched by visibility: step one is hidden and step two shown only
	 * when the code check returns status "1".
	 */
	private RelativeLayout mStepOneLay,mStepTwoLay;
	private EditText mPhoneEt,mYzmEt;
	private TextView mNextTv;
	
	private EditText mPassEt,mRepassEt;
	private TextView mYzmTv,mSubTv;
	
	/**
	 * The real, unmasked phone number. It is sent in all three requests, even when the phone field
	 * shows a masked copy.
	 */
	private String mPhoneStr;
	private CountDownTimerUtil mTimer;
	/**
	 * True while a new code may be requested. It is cleared after a successful send and set again
	 * when the countdown finishes.
	 */
	private boolean isSended = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_pass);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		
		mTitleBar = (MyTitleBar) findViewById(R.id.acti_setPayPass_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View leftView) {
				ActivityResetPayPass.this.finish();
			}
			
			@Override
			public void onRightViewClick(View rightView) {
				
			}
		});
		mStepOneLay = (RelativeLayout) findViewById(R.id.acti_setPayPass_step_one_lay);
		mPhoneEt = (EditText) findViewById(R.id.acti_setPayPass_shouji_edit);
		mYzmEt = (EditText) findViewById(R.id.acti_setPayPass_yzm_edit);
		mNextTv = (TextView) findViewById(R.id.acti_setPayPass_next_tv);
		
		mStepTwoLay = (RelativeLayout) findViewById(R.id.acti_setPayPass_step_two_lay);
		mPassEt = (EditText) findViewById(R.id.acti_setPayPass_pass_edit);
		mRepassEt = (EditText) findViewById(R.id.acti_setPayPass_repass_edit);
		mYzmTv = (TextView) findViewById(R.id.acti_setPayPass_yzm_tv);
		mSubTv = (TextView) findViewById(R.id.acti_setPayPass_submit_tv);
		
		mNextTv.setOnClickListener(new ViewClickListener());
		mYzmTv.setOnClickListener(new ViewClickListener());
		mSubTv.setOnClickListener(new ViewClickListener());
		// A missing extra becomes an empty string via convertNull, so the startsWith and numeric
		// checks below do not see null.
		mPhoneStr = StringUtil.convertNull(getIntent().getStringExtra("userphone"));
		// A numeric number starting with "1" from the caller locks the field and shows a masked
		// copy; otherwise the user types the number and getYzm reads it from the field.
		if(mPhoneStr.startsWith("1") && Util.isNumeric(mPhoneStr)){//验证手机号码
			mPhoneEt.setEnabled(false);
			mPhoneEt.setText(StringUtil.hideStringContentByTemp(mPhoneStr, 3, 7, "*", 4));
		}
	}
	
	/**
	 * A shared handler that routes clicks by view id. Each of the three buttons gets its own
	 * instance, but the instances hold no state.
	 */
	private class ViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.acti_setPayPass_yzm_tv:
				getYzm();
				break;
			case R.id.acti_setPayPass_next_tv:
				toNext();
				break;
			case R.id.acti_setPayPass_submit_tv:
				submitReset();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 启动验证码倒计时
	 */
	private void startCountTimer(){
		// The timer is built once and reused; later calls only restart it. The grey background is
		// applied when the timer is first built.
		if(mTimer == null){
			mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_bg));
			mTimer = new CountDownTimerUtil(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates, so 59500 ms left shows as 59 seconds.
					mYzmTv.setText("剩余"+millisUntilFinished/1000+"秒");
				}
				
				@Override
				public void onFinish() {
					// Ending the countdown re-enables sending and restores the button's label and
					// colour.
					isSended = true;
					mYzmTv.setText("获取验证码");
					mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rosered_bg));
				}
				
			};
		}
		mTimer.start();
	}
	
	/**
	 * 校验验证码是否正确
	 */
	private void toNext(){
		String yzm = mYzmEt.getText().toString().trim();
		// The code was trimmed, so whitespace-only input counts as empty and the field is cleared.
		if("".equals(yzm)){
			DialogUtil.showToastShort(context, "请输入手机验证码！");
			mYzmEt.requestFocus();
			mYzmEt.setText("");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mPhoneStr);
		params.put("code", yzm);
		// The signature covers only mobile and code. "method" and "sign" are added after signing,
		// so adding them first would change what is signed.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.check_mobile_code");
		params.put("sign", sign);
		
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "checkCode", new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				// Any failure before the status check shows a generic retry toast: a response that
				// is not OK, unparsable JSON, or a null bean or result. Only a rejected code gets
				// a dialog.
				if(NetUtil.isReturnOk(response)){
					try {
						MobileCodeCheckBean mBean = IntentUtil.getParseGson().fromJson(response, MobileCodeCheckBean.class);
						if(mBean != null){
							MobileCodeCheckInfo mInfo = mBean.result;
							if(mInfo != null){
								if(NetUtil.checkCodeResult(mInfo)){
									String allowStr = mInfo.status;
									// Only status "1" advances the flow. Any other status shows
									// the server's message, or a default text when the message is
									// null.
									if("1".equals(allowStr)){
										mStepOneLay.setVisibility(View.GONE);
										mStepTwoLay.setVisibility(View.VISIBLE);
										mPassEt.requestFocus();
									}else{
										String resStr = mInfo.message;
										DialogUtil.showCustomViewDialog(context, "温馨提示！", resStr == null?"验证码有误！":resStr, null, "确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												mYzmEt.requestFocus();
												// Puts the cursor at the end of the entered code so
												// the user can correct it.
												mYzmEt.setSelection(mYzmEt.getText().length());
											}
										});
									}
								}else{
									DialogUtil.showCustomViewDialog(context, "温馨提示！", "验证码有误！", null, "确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mYzmEt.requestFocus();
											mYzmEt.setSelection(mYzmEt.getText().length());
										}
									});
								}
							}else{
								DialogUtil.showToastShort(context, "请求异常，请重试！");
							}
						}else{
							DialogUtil.showToastShort(context, "请求异常，请重试！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showToastShort(context, "请求异常，请重试！");
					}
				}else{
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
	 * 请求短信验证码
	 */
	private void getYzm(){
		// Ignores taps while a countdown is running.
		if(!isSended){
			return;
		}
		// The field is read only while editable. When it is locked it holds the masked text, which
		// would overwrite the real number.
		if(mPhoneEt.isEnabled()){
			mPhoneStr = mPhoneEt.getText().toString().trim();
		}
		final String phone = mPhoneStr;
		// Accepts exactly 11 characters starting with "1", e.g. 13800000000. Unlike initBaseView,
		// this check does not test that the characters are digits.
		if(!(phone.startsWith("1") && phone.length() == 11)){
			DialogUtil.showToastShort(context, "请输入正确的手机号");
			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the request so the result toast or dialog is visible.
		imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		// The "use" value is part of the signed set, because it is added before getCheckSign.
		params.put("use", "setPwd");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.send_mobile_code");
		params.put("sign", sign);

		RequestManager.RequestHttpPostString(context, params, "getYzm", new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				// The body is also parsed when it is not OK but carries a message, so code 1 can
				// show the server's explanation.
				if(NetUtil.isReturnOk(response) || NetUtil.isReturnMessage(response)){
					try {
						ResultBean mBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
						// Code 0 means the SMS was sent. Only then is resending blocked and the
						// countdown started.
						if(mBean.code == 0){
							DialogUtil.showToastShort(context, "验证码发送成功！");
							isSended = false;
							startCountTimer();
						}else if (mBean.code == 1) {
							String msg = StringUtil.convertNull(mBean.message);
							DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null, 
									"确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
							});
						}else{
							DialogUtil.showToastShort(context, "验证码发送失败！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showToastShort(context, "验证码发送失败！");
					}
				}else{
					DialogUtil.showToastShort(context, "验证码发送失败！");
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "验证码发送失败！");
			}
		});
	}
	
	/**
	 * 提交修改
	 */
	private void submitReset(){
		String pass = mPassEt.getText().toString().trim();
		if("".equals(pass)){
			DialogUtil.showToastShort(context, "请输入密码！");
			mPassEt.requestFocus();
			mPassEt.setText("");
			return;
		}
		// The password must be exactly six digits. For example, "12345" fails on length and
		// "12a456" fails the numeric check.
		if(!(pass.length() == 6 && Util.isNumeric(pass))){
			DialogUtil.showToastShort(context, "密码必须6位数字！");
			mPassEt.requestFocus();
			mPassEt.setSelection(pass.length());
			return;
		}
		String repass = mRepassEt.getText().toString().trim();
		if("".equals(repass)){
			DialogUtil.showToastShort(context, "请输入确认密码！");
			mRepassEt.requestFocus();
			mRepassEt.setText("");
			return;
		}
		// The confirmation must match the trimmed password exactly; the cursor is moved to the end
		// of the confirmation field for editing.
		if(!repass.equals(pass)){
			DialogUtil.showToastShort(context, "两次密码不一致！");
			mRepassEt.requestFocus();
			mRepassEt.setSelection(repass.length());
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPassEt.getWindowToken(), 0);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mPhoneStr);
		params.put("password", pass);
		// Only mobile and password are signed, and the phone is the same mPhoneStr whose code
		// passed in step one.
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.set_paypwd");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		
		RequestManager.RequestHttpPostString(context, params, "subreset", new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(response)){
					// The activity closes only after the user dismisses the success dialog.
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "密码修改成功！", null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityResetPayPass.this.finish();
						}
					});
				}else{
					// A raw substring test picks which failure text to show. Only bodies
					// containing code":1 are parsed for a server message; all others get the
					// default failure text.
					if(StringUtil.convertNull(response).contains("code\":1")){
						ResultBean mBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
						String msg;
						// The server message is used only when code is 1 and the message is
						// non-empty; otherwise the default failure text is shown.
						if(mBean.code == 1 && !StringUtil.convertNull(mBean.message).equals("")){
							msg = mBean.message;
						}else{
							msg = "密码修改失败！";
						}
						DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}else{
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "密码修改失败！", null, "确定", new DialogInterface.OnClickListener() {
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
				// A network error is shown in a dialog here, while the other two requests use a
				// toast.
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown and drops the reference when the activity is destroyed.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

}
