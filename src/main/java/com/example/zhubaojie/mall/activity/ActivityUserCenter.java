/*
 * Shows the signed-in member's name, account name and avatar, and opens the account-related
 * screens. Member info is fetched again on every onResume in silent mode. When a request is made
 * with isShowError true, failures raise a retry or cancel dialog, where retry repeats the request
 * and cancel closes the screen. Every entry click is blocked until mUserInfo has loaded, which
 * also guards the fields read from it. The avatar is downloaded on an AsyncTask, and the info
 * request is cancelled by tag in onDestroy.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.activity.ActivityUserInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.CusCircleImageView;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ActivityUserCenter extends BaseActivity {

	private Activity context;
	/**
	 * Null until the first successful response; each successful fetch replaces it.
	 */
	private UserInfoBean.UserInfo mUserInfo;
	private CusCircleImageView mUserImgIv;
	private TextView mUserNameTv, mMemberNameTv;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_usercenter_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}

			@Override
			public void onRightViewClick(View v) {
			}
		});

		mUserImgIv = (CusCircleImageView) findViewById(R.id.acti_uc_userimg_iv);
		mUserNameTv = (TextView) findViewById(R.id.acti_uc_username_tv);
		mMemberNameTv = (TextView) findViewById(R.id.acti_uc_membername_tv);

		RelativeLayout memberLay = (RelativeLayout) findViewById(R.id.acti_uc_memberinfo_lay);
		RelativeLayout shdzLay = (RelativeLayout) findViewById(R.id.acti_uc_shdz_lay);
		RelativeLayout smrzLay = (RelativeLayout) findViewById(R.id.acti_uc_smrz_lay);
		RelativeLayout zhaqLay = (RelativeLayout) findViewById(R.id.acti_uc_zhaq_lay);
		RelativeLayout zfaqLay = (RelativeLayout) findViewById(R.id.acti_uc_zfaq_lay);
		RelativeLayout bindCardLay = (RelativeLayout) findViewById(R.id.acti_uc_bindCard_lay);
		memberLay.setOnClickListener(new ViewClickListener());
		shdzLay.setOnClickListener(new ViewClickListener());
		smrzLay.setOnClickListener(new ViewClickListener());
		zhaqLay.setOnClickListener(new ViewClickListener());
		zfaqLay.setOnClickListener(new ViewClickListener());
		bindCardLay.setOnClickListener(new ViewClickListener());
	}

	// 更新显示
	private void updateDisplay() {
		// The account line prefers the member name and falls back to the mobile number. The title
		// prefers the true name, then that account value. Example: mobile M, name N, true name T
		// gives title T and line "用户名：N". With an empty name and true name, both show M.
		if (mUserInfo != null) {
			String userImg = mUserInfo.getMember_avatar();
			String memberName = StringUtil.convertNull(mUserInfo
					.getMember_mobile());
			String userName = StringUtil.convertNull(mUserInfo.getMember_name());
			String trueName = StringUtil.convertNull(mUserInfo
					.getMember_truename());
			if (!"".equals(userName)) {
				memberName = userName;
			}
			userName = memberName;
			if (!"".equals(trueName)) {
				userName = trueName;
			}
			mUserNameTv.setText(userName);
			memberName = "用户名：" + memberName;
			mMemberNameTv.setText(memberName);
			// A new download starts on every refresh, so each onResume that succeeds fetches the
			// avatar again.
			new GetImageTask().execute(userImg);
		}
	}

	// 获取个人信息
	private void getUserInfo(final boolean isShowError) {
		// 装入参数
		Map<String, String> args = new HashMap<String, String>();
		String sign = RequestHelper.getCheckSign(args);
		args.put("method", "api.member.get_info");
		args.put("sign", sign);
		RequestManager.RequestHttpPostStringByAuther(context, args,
				"getuserinfo", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							try {
								UserInfoBean mUinfo;
								mUinfo = AppConfigUtil.getParseGson().fromJson(
										result, UserInfoBean.class);
								mUserInfo = mUinfo.result;
								updateDisplay();
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						} else if (NetUtil.isReturnMessage(result)) {
							if (isShowError) {
								String message = null;
								try {
									message = AppConfigUtil.getParseGson()
											.fromJson(result, ResultBean.class).message;
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								if ("".equals(StringUtil.convertNull(message))) {
									message = "信息获取失败，请重试！";
								}
								DialogUtil.showCustomViewDialog(context,
										"温馨提示！", message, null, "重试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												DialogUtil
														.showProgressDialog(mDialog);
												// Retry calls back in with errors shown, so repeated
												// failures keep offering the dialog until success or
												// cancel.
												getUserInfo(true);
											}
										}, "取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
							}
						} else {
							if (isShowError) {
								DialogUtil.showCustomViewDialog(context,
										"温馨提示！", "信息获取失败，请重试！", null, "重试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												DialogUtil
														.showProgressDialog(mDialog);
												getUserInfo(true);
											}
										}, "取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
							}
						}
					}

					@Override
					public void onRequestError(String result) {
						DialogUtil.hideProgress(mDialog);
						if (isShowError) {
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									"信息获取失败，请重试！", null, "重试",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											DialogUtil.showProgressDialog(mDialog);
											getUserInfo(true);
										}
									}, "取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes quietly each time the screen returns, e.g. after editing info or addresses
		// elsewhere.
		getUserInfo(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending getuserinfo request so its callbacks do not touch views after the
		// activity is gone.
		RequestManager.cancelRequestTag(context, "getuserinfo");
	}

	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Without loaded info, no screen is opened; the user is offered a fetch with errors
			// shown, or can close the screen.
			if (mUserInfo == null) {
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "信息有误，请重试！",
						null, "重试", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								DialogUtil.showProgressDialog(mDialog);
								getUserInfo(true);
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
				return;
			}
			Intent mIntent;
			int vId = v.getId();
			if (vId == R.id.acti_uc_memberinfo_lay) { // 基本信息
				mIntent = new Intent();
				mIntent.setClass(context, ActivityUserInfo.class);
				// Passes the whole info object to the detail screen under the key userinfo.
				mIntent.putExtra("userinfo", mUserInfo);
				startActivity(mIntent);
			} else if (vId == R.id.acti_uc_shdz_lay) { // 收货地址
				mIntent = new Intent();
				mIntent.setClass(context, ActivityShDizhi.class);
				startActivity(mIntent);
			} else if (vId == R.id.acti_uc_smrz_lay) { // 实名认证
				mIntent = new Intent();
				mIntent.setClass(context, ActivityShiming.class);
				mIntent.putExtra("userid", mUserInfo.getMember_id());
				startActivity(mIntent);
			} else if (vId == R.id.acti_uc_bindCard_lay) { // 绑定银行卡
				mIntent = new Intent();
				mIntent.setClass(context, ActivityBindCard.class);
				startActivity(mIntent);
			} else if (vId == R.id.acti_uc_zhaq_lay) { // 账户安全
				// Account security is opened through the router, using a scheme URL built from the
				// prefix plus the phone and reset-type parameters, instead of an explicit Intent.
				String urlPre = "zjb://login/activity/findpass";
				String param1 = "userphone=" + mUserInfo.getMember_mobile();
				String param2 = "userfindtype=resetpass";
				String url = StringUtil.convertStrings2SchemeUrl(urlPre,
						param1, param2);
				Router.startActivity(context, url);

			} else if (vId == R.id.acti_uc_zfaq_lay) { // 支付安全
				mIntent = new Intent();
				mIntent.setClass(context, ActivityResetPayPass.class);
				mIntent.putExtra("userphone", mUserInfo.getMember_mobile());
				startActivity(mIntent);
			}
		}
	}

	// 获取网络图片
	private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the main thread; params[0] is the avatar URL passed from updateDisplay.
			return NetUtil.getHttpBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download falls back to the default portrait, so a failure never leaves an
			// earlier image in place.
			if (result != null) {
				mUserImgIv.setImageBitmap(result);
			} else {
				mUserImgIv.setImageDrawable(getResources().getDrawable(
						R.drawable.default_user_portrait));
			}
		}
	}
}
