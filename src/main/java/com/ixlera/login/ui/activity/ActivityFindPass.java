/*
 * Drives a two-step password reset on one screen: the user first proves they own a phone number
 * with an SMS code, then sets a new password for that number. The caller may pass a phone number
 * and a find type as intent extras. A passed number is masked in a locked phone field, and every
 * request uses it instead of the field text. Requesting a code calls the send endpoint and starts
 * a countdown that blocks new requests until it ends; the next step checks the code and swaps the
 * visible layout; submit posts the new password and returns the phone number to the caller with
 * RESULT_OK. Every request signs its parameters before the method and sign keys are added.
 */
package com.ixlera.login.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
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
import com.google.gson.JsonSyntaxException;
import com.ixlera.login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码功能的主要页面
 */
public class ActivityFindPass extends BaseActivity {
	/**
	 * The activity itself, kept so the anonymous callbacks and dialogs have a context.
	 */
	private Context context;
	/**
	 * Loading dialog shown while the code check and the password submit run; the code-send request
	 * does not show it.
	 */
	private Dialog mDialog;
	private MyTitleBar mTitleBar;

	/**
	 * Holds the phone and code inputs; it is hidden once the code checks out, which reveals
	 * mStepTwoLay with the password inputs.
	 */
	private RelativeLayout mStepOneLay;
	private EditText mPhoneEt;// 手机号输入框
	private EditText mYzmEt;// 手机验证码输入框
	private TextView mNextTv;
	private RelativeLayout mStepTwoLay;
	private EditText mPassEt;// 密码输入框
	private EditText mRepassEt;// 再次输入密码输入框
	private TextView mYzmTv;// 获取验证码按钮
	private TextView mSubTv;// 提交修改密码按钮

	/**
	 * Created on the first successful send and reused for later sends; cancelled and released in
	 * onDestroy.
	 */
	private CountDownTimerUtil mTimer;
	/**
	 * True when a new code may be requested. It is cleared once the server accepts a send and set
	 * again when the countdown finishes, so getYzm ignores taps during the countdown.
	 */
	private boolean isSended = true;
	
	/**
	 * Phone number from the "userphone" extra; when not empty it takes priority over the phone
	 * field in every request and is the value handed back on success.
	 */
	private String mPhoneStr;
	/**
	 * Find type from the "userfindtype" extra; "resetpass" makes getYzm send to mPhoneStr whatever
	 * the field holds.
	 */
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_findpass);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mTitleBar = (MyTitleBar) findViewById(R.id.acti_findpass_titlebar);
		// Both title bar buttons close the page without setting a result.
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View view) {
				finish();
			}

			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});

		mStepOneLay = (RelativeLayout) findViewById(R.id.acti_findpass_step_one_lay);
		mPhoneEt = (EditText) findViewById(R.id.acti_findpass_shouji_edit);
		mYzmEt = (EditText) findViewById(R.id.acti_findpass_yzm_edit);
		mNextTv = (TextView) findViewById(R.id.acti_findpass_next_tv);
		mStepTwoLay = (RelativeLayout) findViewById(R.id.acti_findpass_step_two_lay);
		mPassEt = (EditText) findViewById(R.id.acti_findpass_pass_edit);
		mRepassEt = (EditText) findViewById(R.id.acti_findpass_repass_edit);
		mYzmTv = (TextView) findViewById(R.id.acti_findpass_yzm_tv);
		mSubTv = (TextView) findViewById(R.id.acti_findpass_submit_tv);

		// One listener class serves all three buttons and dispatches by view id.
		mNextTv.setOnClickListener(new ViewClickListener());
		mYzmTv.setOnClickListener(new ViewClickListener());
		mSubTv.setOnClickListener(new ViewClickListener());

		mPhoneStr = StringUtil.convertNull(getIntent().getStringExtra("userphone"));
		mType = StringUtil.convertNull(getIntent().getStringExtra("userfindtype"));
		// A passed number that starts with "1" and passes isNumeric is shown masked and the field
		// is locked; every request then sends mPhoneStr rather than the masked text.
		if (mPhoneStr.startsWith("1") && Util.isNumeric(mPhoneStr)) {
			mPhoneEt.setEnabled(false);
			mPhoneEt.setText(StringUtil.hideStringContentByTemp(mPhoneStr, 3, 7, "*", 4));
		}
	}

	/**
	 * Routes clicks from the code, next and submit buttons to getYzm, toNext and submitReset.
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.acti_findpass_yzm_tv) {// 获取验证码
				getYzm();
			} else if (id == R.id.acti_findpass_next_tv) { // 下一步
				toNext();
			} else if (id == R.id.acti_findpass_submit_tv) { // 提交
				submitReset();
			}
		}
	}

	/**
	 * 启动验证码获取倒计时
	 */
	private void startCountTimer() {
		// The grey background marks the button as busy for the whole countdown; onFinish restores
		// the main-color background.
		mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_bg));
		if (mTimer == null) {
			// Built with 60 * 1000 = 60000 and 1000; onTick shows whole seconds left, so 59500 ms
			// remaining reads as 59.
			mTimer = new CountDownTimerUtil(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					mYzmTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
				}

				@Override
				public void onFinish() {
					isSended = true;
					mYzmTv.setText("获取验证码");
					mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_maincolor_bg));
				}
			};
		}
		// start is called on every successful send, reusing the same timer once it exists.
		mTimer.start();
	}
	
	private void toNext() {
		// 号码是否填写
		String mPhone = mPhoneEt.getText().toString().trim();
		// The phone is required only when no number came from the caller; with a passed number the
		// field content is not checked.
		if ("".equals(StringUtil.convertNull(mPhoneStr)) && "".equals(mPhone.trim())) {
			DialogUtil.showToastShort(context, "请输入手机号！");
			mPhoneEt.requestFocus();
			mPhoneEt.setText("");
			return;
		}
		// 验证码是否填写
		final String mYzm = mYzmEt.getText().toString().trim();
		if ("".equals(mYzm)) {
			DialogUtil.showToastShort(context, "请输入手机验证码！");
			mYzmEt.requestFocus();
			mYzmEt.setText("");
			return;
		}
		// The sign is computed from the map while it holds only mobile and code; method and sign
		// are added afterwards.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", "".equals(StringUtil.convertNull(mPhoneStr))?mPhone:mPhoneStr);
		params.put("code", mYzm);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.check_mobile_code");
		params.put("sign", sign);
		// Both callbacks hide the progress dialog as their first step, so it closes on any
		// outcome.
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "checkCode", new RequestInterface() {
			@Override
			public void onRequestSuccess(String msg) {
				DialogUtil.hideProgress(mDialog);
				// A response counts only if isReturnOk passes on the raw text and checkCodeResult
				// passes on the parsed result; a parse error or a missing bean or result ends in
				// the same retry toast.
				if (NetUtil.isReturnOk(msg)) {
					try {
						MobileCodeCheckBean mobileCodeCheckBean = IntentUtil.getParseGson()
								.fromJson(msg, MobileCodeCheckBean.class);
						if (mobileCodeCheckBean != null) {
							MobileCodeCheckInfo result = mobileCodeCheckBean.result;
							if (result != null) {
								if (NetUtil.checkCodeResult(result)) {// 接口成功
									String status = result.status;
									// Status "1" means the code matched: the page moves to step
									// two and focus goes to the new password field. Any other
									// status shows the server message, or a default text when that
									// message is null.
									if ("1".equals(status)) {// 验证码正确
										mStepOneLay.setVisibility(View.GONE);
										mStepTwoLay.setVisibility(View.VISIBLE);
										mPassEt.requestFocus();
									} else {
										String message = result.message;
										DialogUtil.showCustomViewDialog(context, "温馨提示！",
												message == null ? "验证码有误！" : message, null, "确定",
												new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														// After the dialog closes, the cursor goes to the
														// end of the code so the user can correct it.
														arg0.dismiss();
														// 光标移到验证码末尾
														mYzmEt.requestFocus();
														mYzmEt.setSelection(mYzmEt.getText().length());
													}
												});
									}
								} else {
									DialogUtil.showCustomViewDialog(context, "温馨提示！", "验证码有误！", null, "确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											arg0.dismiss();
											// 光标移到验证码末尾
											mYzmEt.requestFocus();
											mYzmEt.setSelection(mYzmEt.getText().length());
										}
									});
								}
							} else {
								DialogUtil.showToastShort(context, "请求异常，请重试！");
								return;
							}
						} else {
							DialogUtil.showToastShort(context, "请求异常，请重试！");
							return;
						}
					} catch(JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showToastShort(context, "请求异常，请重试！");
						return;
					}
				} else {
					DialogUtil.showToastShort(context, "请求异常，请重试！");
					return;
				}
			}

			@Override
			public void onRequestError(String msg) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
			}

		});
	}


	private void getYzm() {
		if (!isSended) {
			return;
		}
		
		// 选取要发送验证码的号码
		String mPhone = "";
		// With the "resetpass" type or a locked field, the number from the caller is used;
		// otherwise the trimmed text the user typed is used.
		if (mType.equals("resetpass") || !mPhoneEt.isEnabled()) {
			mPhone = mPhoneStr;
		} else {
			mPhone = mPhoneEt.getText().toString().trim();
		}
		// Accepts only 11 characters starting with "1"; anything else, including an empty string,
		// stops with a toast before any request is sent.
		if (mPhone.startsWith("1") && mPhone.length() == 11) {
			
		} else {
			DialogUtil.showToastShort(context, "请输入正确的手机号");
			return;
		}
		
		// The keyboard is hidden using the phone field's window token before the request goes out.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mPhone);
		// The "setPwd" use value is signed along with the mobile.
		params.put("use", "setPwd");
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.common.send_mobile_code");
		params.put("sign", sign);
		RequestManager.RequestHttpPostString(context, params, "getYzm", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				// The raw text must contain a code of 0 or 1 before parsing is tried; any other
				// response falls straight to the failure toast.
				if (StringUtil.convertNull(result).contains("code\":0") || StringUtil.convertNull(result).contains("code\":1")) {
					try {
						ResultBean bean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
						// Code 0 means the code was sent: the gate closes and the countdown
						// starts. Code 1 shows the server's message in a dialog and leaves the
						// gate open, so the user can retry at once.
						if (bean.code == 0) {
							DialogUtil.showToastShort(context, "验证码发送成功！");
							isSended = false;
							startCountTimer();
						} else if (bean.code == 1) {
							String message = StringUtil.convertNull(bean.message);
							DialogUtil.showCustomViewDialog(context, "温馨提示！", message,
									null, "确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
																int arg1) {
											arg0.dismiss();
										}
									});
						} else {
							DialogUtil.showToastShort(context, "验证码发送失败！");
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DialogUtil.showToastShort(context, "验证码发送失败！");
					}
				} else {
					DialogUtil.showToastShort(context, "验证码发送失败！");
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.showToastShort(context, "验证码发送失败！");
			}
		});
	}
	
	private void submitReset() {
		String pass = mPassEt.getText().toString().trim();
		// 新密码
		if ("".equals(pass)) {
			DialogUtil.showToastShort(context, "请输入密码！");
			mPassEt.requestFocus();
			mPassEt.setText("");
			return;
		}
		// 长度限制
		if (pass.length() < 6) {
			DialogUtil.showToastShort(context, "密码最低6位！");
			mPassEt.requestFocus();
			mPassEt.setSelection(pass.length());
			return;
		}
		
		// 重复密码
		String repass = mRepassEt.getText().toString().trim();
		if ("".equals(repass)) {
			DialogUtil.showToastShort(context, "请输入确认密码！");
			mRepassEt.requestFocus();
			mRepassEt.setText("");
			return;
		}
		// Both entries are trimmed before the comparison, so they match when they differ only in
		// outer spaces.
		if (!repass.equals(pass)) {
			DialogUtil.showToastShort(context, "两次密码不一致！");
			mRepassEt.requestFocus();
			mRepassEt.setSelection(repass.length());
			return;
		}
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		
		Map<String, String> params = new HashMap<String, String>();
		// The mobile is the caller's number when one was passed, otherwise the phone field's
		// current text; only mobile and password are signed.
		params.put("mobile", "".equals(mPhoneStr)?mPhoneEt.getText().toString().trim():mPhoneStr);
		// 新密码
		params.put("password", pass);
		String sign = RequestHelper.getCheckSign(params);
		params.put("method", "api.member.set_pwd");
		params.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, params, "subreset", new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				// Success is decided by isReturnOk on the raw text; only confirming the success
				// dialog sets RESULT_OK with the caller's number and closes the page.
				if (NetUtil.isReturnOk(result)) {// 验证修改密码接口是否成功
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "密码修改成功！", null, "确定",
							new DialogInterface.OnClickListener() {

						@Override
									public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
									Intent intent = new Intent();
									intent.putExtra("userphone", mPhoneStr);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
				} else if (StringUtil.convertNull(result).contains("code\":1")) {
					ResultBean bean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
					String message = "修改失败！";
					if (bean.code == 1) {
						if (!StringUtil.convertNull(bean.message).equals("")) {
							message = bean.message;
						}
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
																int arg1) {
											arg0.dismiss();
										}
									});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定",
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only after a successful send, hence the null check; it is cancelled and
		// its reference dropped when the page is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
