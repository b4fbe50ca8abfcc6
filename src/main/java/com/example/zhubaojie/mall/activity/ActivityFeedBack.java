/*
 * Collects feedback text from a signed-in user and posts it to the server with a signature over
 * the content. On creation, if no auth key is stored, the login screen is opened for a result, and
 * onActivityResult closes this screen unless login returns RESULT_OK. Tapping the submit text runs
 * subFeedback, which shows the loading dialog while the request runs and hides it in both
 * callbacks before any result dialog. Only a fully successful reply closes the screen; failures
 * show a dialog and keep the typed text.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户意见反馈
 * 
 */
public class ActivityFeedBack extends BaseActivity {

	private Activity context;
	/**
	 * Loading dialog shared by the request callbacks; subFeedback shows it and both
	 * onRequestSuccess and onRequestError hide it first.
	 */
	private Dialog mDialog;
	private EditText mContentEv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initBaseView();
	}

	/**
	 * Wires the title bar back button to finish and the submit text to subFeedback, then checks
	 * whether the user is signed in.
	 */
	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar mytb = (MyTitleBar) findViewById(R.id.acti_feedback_titlebar);
		mytb.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View v) {
			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		mContentEv = (EditText) findViewById(R.id.acti_feedback_con_ev);
		TextView subTv = (TextView) findViewById(R.id.acti_feedback_sub_tv);
		subTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subFeedback();
			}
		});
		// An empty stored auth key counts as not signed in, so login is launched with request code
		// 1000; onActivityResult matches that same code.
		if ("".equals(ShareUtils.getUserAuthKey(context))) {
			IntentUtil.intentToLoginForResult(context, 1000);
		}
	}

	/**
	 * Trimmed input is checked first, so whitespace-only text is rejected with a toast and no
	 * request or dialog is started.
	 */
	private void subFeedback() {
		String remarks=mContentEv.getText().toString().trim();
		if("".equals(remarks)){
			DialogUtil.showToastShort(context, "请输入反馈内容！");
			return;
		}
		Map<String, String> requestMapdata = new HashMap<String, String>();
		requestMapdata.put("content", remarks);
		// The sign is computed while the map holds only "content", so "method" and "sign" are
		// added afterwards and are not covered by it.
		String mSign = RequestHelper.getCheckSign(requestMapdata);
		requestMapdata.put("method", "api.member.feedback");
		requestMapdata.put("sign", mSign);
		DialogUtil.showProgressDialog(mDialog);
		// The "feedback" tag is passed with the request; this screen never cancels it.
		RequestManager.RequestHttpPostStringByAuther(context, requestMapdata,
				"feedback", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						// A success reply shows a confirm dialog whose button both dismisses it
						// and finishes the activity, returning to the previous screen.
						if (NetUtil.isReturnOk(result)) {
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交成功！",
									null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
						} else if (NetUtil.isReturnMessage(result)) {
							// The server's own message is shown when present; if Gson parsing
							// throws, message stays empty and the generic failure text is used.
							String message = "";
							try {
								ResultBean mResultBean = AppConfigUtil
										.getParseGson().fromJson(result,
												ResultBean.class);
								message = mResultBean.message;
							} catch (Exception e) {
								e.printStackTrace();
							}
							DialogUtil
									.showCustomViewDialog(
											context,
											"温馨提示！",
											"".equals(StringUtil
													.convertNull(message)) ? "提交失败！"
													: message, null, "确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
						} else {
							// Replies that are neither success nor a message reply get only the
							// generic failure text, and the screen stays open.
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									"提交失败！", null, "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}

					@Override
					public void onRequestError(String result) {
						// Network errors show the shared error string from resources instead of
						// any text from the reply.
						DialogUtil.hideProgress(mDialog);
						DialogUtil
								.showCustomViewDialog(
										context,
										"温馨提示！",
										getResources().getString(
												R.string.text_net_error_tips),
										null, "确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login that did not return RESULT_OK closes this screen; a successful login leaves
		// the user here to type feedback.
		if(requestCode==1000&&resultCode!=RESULT_OK){
			finish();
		}
	}

}
