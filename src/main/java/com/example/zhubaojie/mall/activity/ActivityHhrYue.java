/*
 * Shows an area partner's balance screen: avatar, name, balance and points, plus totals for
 * balance, cash withdrawn, consumption and settled money. The user info comes from the "userinfo"
 * intent extra when present; otherwise getUserInfo fetches it while the loading dialog shows.
 * updateDisplay fills the views from mUserInfo. If mUserInfo is still null, it offers a retry
 * dialog that calls getUserInfo again or closes the screen. GetImageTask downloads the avatar off
 * the main thread, and two text links open the records and withdrawal screens.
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
import android.widget.TextView;

import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.CusCircleImageView;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/*
 * 区域合伙人余额详情
 */
public class ActivityHhrYue extends BaseActivity {
	private Activity context;
	private Dialog mDialog;
	/**
	 * Null until it is loaded from the intent extra or by getUserInfo. updateDisplay and the
	 * withdrawal link both check it.
	 */
	private UserInfoBean.UserInfo mUserInfo;

	private CusCircleImageView mUserImgIv;
	private TextView mUserNameTv;
	private TextView mUserYueTv;
	private TextView mUserJifenTv;
	private TextView mYueTv;
	private TextView mTixianedTv;
	private TextView mXiaofeiTv;
	private TextView mAllPayTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_qyhhr_yue);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar myTitle = (MyTitleBar) findViewById(R.id.acti_qyhhr_yue_titlebar);
		myTitle.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onLeftViewClick(View v) {
				ActivityHhrYue.this.finish();
			}

			@Override
			public void onRightViewClick(View v) {
			}
		});
		mUserInfo = (UserInfoBean.UserInfo) getIntent().getSerializableExtra("userinfo");
		mUserImgIv = (CusCircleImageView) findViewById(R.id.acti_qyhhr_yue_user_img);
		mUserNameTv = (TextView) findViewById(R.id.acti_qyhhr_yue_user_name);
		mUserYueTv = (TextView) findViewById(R.id.acti_qyhhr_yue_user_gu);
		mUserJifenTv = (TextView) findViewById(R.id.acti_qyhhr_yue_user_jinbi);
		mYueTv = (TextView) findViewById(R.id.qyhhr_yue_yue_tv);
		mTixianedTv = (TextView) findViewById(R.id.qyhhr_yue_payed_tv);
		mXiaofeiTv = (TextView) findViewById(R.id.qyhhr_yue_nopay_tv);
		mAllPayTv = (TextView) findViewById(R.id.qyhhr_yue_yongjin_tv);
		TextView yjlistTv = (TextView) findViewById(R.id.qyhhr_yue_yjlist_tv);
		TextView yjtxTv = (TextView) findViewById(R.id.qyhhr_yue_yjtx_tv);
		yjlistTv.setOnClickListener(new ViewClickListener());
		yjtxTv.setOnClickListener(new ViewClickListener());
		// A user passed in through the intent skips the network request. The screen then shows the
		// values from the extra without refreshing them.
		if(mUserInfo != null){
			updateDisplay();
		} else {
			DialogUtil.showProgressDialog(mDialog);
			getUserInfo();
		}
	}

	private void updateDisplay() {
		// Reached with null when the fetch succeeded but its body was not OK or failed to parse.
		// 重试 shows the loading dialog and fetches again, and 取消 closes the screen.
		if (mUserInfo == null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！",
					"网络不给力，请稍后重试！", null, "重试",
					new DialogInterface.OnClickListener() { // 确定

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DialogUtil.showProgressDialog(mDialog);
							getUserInfo();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ActivityHhrYue.this.finish();
						}
					});
		} else {
			// Text values go through StringUtil.convertNull before display. The avatar URL is
			// passed on as it is, and the withdrawn total goes through Util.convert2FloatString
			// instead.
			String Str_usename = StringUtil.convertNull(mUserInfo.getMember_name());
			String Str_photourl = mUserInfo.getMember_avatar();
			String Str_telephone = StringUtil.convertNull(mUserInfo.getMember_mobile());
			String Str_jifen = StringUtil.convertNull(mUserInfo.getMember_points());
			String Str_yue = StringUtil.convertNull(mUserInfo.getMember_money());
			String xiaofei = StringUtil.convertNull(mUserInfo.getSum_consume());
			String yongjin = StringUtil.convertNull(mUserInfo.getSettled_money());
			String tixianed = Util.convert2FloatString(mUserInfo.getSum_cash());
			
			mYueTv.setText("\u00A5" + Str_yue);
			mTixianedTv.setText("\u00A5" + tixianed);
			mXiaofeiTv.setText("\u00A5" + xiaofei);
			mAllPayTv.setText("\u00A5" + yongjin);
			
			// Falls back to the mobile number when the member name is empty.
			mUserNameTv.setText("".equals(Str_usename) ? Str_telephone : Str_usename);
			mUserYueTv.setText(Str_yue);
			mUserJifenTv.setText(Str_jifen);
			
			// Each call starts a new task, since an AsyncTask instance can be executed only once.
			new GetImageTask().execute(StringUtil.convertImageUrl(Str_photourl));
		}
	}

	private void getUserInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// The sign is computed over an empty map, before method and sign are added.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.get_info");
		map.put("sign", sign);
		RequestManager.RequestHttpPostStringByAuther(context, map,
				"getuserinfo", new RequestInterface() {
					@Override
					public void onRequestSuccess(String resultStr) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(resultStr)) {
							try {
								UserInfoBean info = AppConfigUtil
										.getParseGson().fromJson(resultStr,
												UserInfoBean.class);
								// A parse failure leaves mUserInfo as it was. updateDisplay below
								// then shows the data or the retry dialog.
								mUserInfo = info.result;
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// Runs after every successful response, including a non-OK one, so a
						// missing user leads to the retry dialog.
						updateDisplay();
					}

					@Override
					public void onRequestError(String errorStr) {
						DialogUtil.hideProgress(mDialog);
						// A network error gets the same retry dialog as a missing user. Cancelling
						// finishes the activity through context.
						DialogUtil.showCustomViewDialog(context, "温馨提示！",
								"网络不给力，请稍后重试！", null, "重试",
								new DialogInterface.OnClickListener() { // 确定

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										DialogUtil.showProgressDialog(mDialog);
										getUserInfo();
									}
								}, "取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										context.finish();
									}
								});
					}
				});
	}

	private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// Only the first URL passed to execute is used.
			String urlString = params[0];
			return NetUtil.getHttpBitmap(urlString);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Falls back to the default portrait when the download returns null.
			if (null == result) {
				mUserImgIv.setImageDrawable(getResources().getDrawable(R.drawable.default_user_portrait));
			} else {
				mUserImgIv.setImageBitmap(result);
			}
		}
	}
	
	private class ViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.qyhhr_yue_yjlist_tv: // 佣金记录
				// The records link opens whether or not user info has loaded.
				Intent intent = new Intent();
				intent.setClass(context,ActivityMoneyDetails.class);
				startActivity(intent);
				break;
			case R.id.qyhhr_yue_yjtx_tv: //佣金提现
				// The withdrawal tap is ignored until mUserInfo is available. Neither target
				// screen receives any extras.
				if (mUserInfo != null) {
					intent = new Intent();
					intent.setClass(context,ActivityWithdrawals.class);
					startActivity(intent);
				}
				break;
			}
		}
		
	}
}
