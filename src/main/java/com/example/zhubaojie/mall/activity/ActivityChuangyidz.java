/*
 * Shows a custom-design request form under a full-width banner, checks and posts its four fields,
 * and offers a share board from the title bar. Share metadata is fetched once without showing the
 * board at startup. If mShareInfo is still null when the share button is tapped, it is fetched
 * again and the board opens when that request finishes. The board's platform listener builds the
 * UMWeb payload on the first tap, filling empty fields with defaults, and reuses it afterwards.
 * Submitting with an empty auth key opens the login screen instead of sending the form.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.ShareInfo;
import com.example.ixlera.mall.bean.ShareInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class ActivityChuangyidz extends BaseActivity {

	/**
	 * Filled only when a share-info response parses. Whether it is null decides if the share
	 * button must fetch before opening the board.
	 */
	private ShareInfo mShareInfo = null;
	
	private Activity context;

	/**
	 * One loading dialog shared by the submit request and both share-info calls, and every
	 * response handler hides it.
	 */
	private Dialog mDialog;
	
	private EditText mNameEv, mPhoneEv, mPichrefEv, mYaoqiuEv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingzhi);
		initBaseView();
	}

	private void initBaseView() {
		context = ActivityChuangyidz.this;

		mDialog = DialogUtil.createLoadingDialog(context);

		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_cydz_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View view) {
				// Covers a startup fetch that failed or has not returned yet. Passing true makes
				// the board open when this request ends, whether it succeeded or not.
				if (mShareInfo == null) {
					DialogUtil.showProgressDialog(mDialog);
					getShareInfo(true);
				} else {
					showShared();
				}
			}

			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});

		ImageView mChuangyiIv = (ImageView) findViewById(R.id.acti_cydz_img);
		// full screen width, height kept at the image's 320:671 ratio
		int sw = AppConfigUtil.getScreenWidth();
		// Multiplying before dividing keeps precision. For example, sw = 1080 gives 1080 * 671 =
		// 724680, and integer division by 320 gives sh = 2264.
		int sh = sw * 671 / 320;
		mChuangyiIv.getLayoutParams().width = sw;
		mChuangyiIv.getLayoutParams().height = sh;
		Glide.with(context).load(R.drawable.bg_chuangyidingzhi).fitCenter().error(R.drawable.drawable_white_trans)
				.placeholder(R.drawable.drawable_white_trans).into(mChuangyiIv);

		mNameEv = (EditText) findViewById(R.id.acti_cydz_name_ev);
		mPhoneEv = (EditText) findViewById(R.id.acti_cydz_shouji_ev);
		mPichrefEv = (EditText) findViewById(R.id.acti_cydz_pichref_ev);
		mYaoqiuEv = (EditText) findViewById(R.id.acti_cydz_yaoqiu_ev);

		TextView subTv = (TextView) findViewById(R.id.acti_cydz_sub_tv);
		subTv.setOnClickListener(new ViewClickListener());

		// Prefetched with showShare false, so a later tap on share can open the board at once.
		getShareInfo(false);
	}
	
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int i = view.getId();
			if (i == R.id.acti_cydz_sub_tv) {
				String token = ShareUtils.getUserAuthKey(context);
				// Only an exactly empty key sends the user to login. Any other value goes on to
				// field validation.
				if ("".equals(token)) {
					IntentUtil.intentToLogin(context);
				} else {
					subChuangyi();
				}
			}
		}
	}
	
	/**
	 * Checks name, phone, picture link and requirements in that order. The first one that is empty
	 * after trimming shows a toast, takes focus and stops the submit, so at most one toast appears
	 * per tap.
	 */
	private void subChuangyi() {
		String name = mNameEv.getText().toString().trim();
		if ("".equals(name)) {
			DialogUtil.showToastShort(context, "请输入姓名！");
			mNameEv.requestFocus();
			return;
		}
		
		String phone = mPhoneEv.getText().toString().trim();
		if ("".equals(phone)) {
			DialogUtil.showToastShort(context, "请输入手机号！");
			mPhoneEv.requestFocus();
			return;
		}
		
		String pichref = mPichrefEv.getText().toString().trim();
		if ("".equals(pichref)) {
			DialogUtil.showToastShort(context, "请输入示例图片的链接地址！");
			mPichrefEv.requestFocus();
			return;
		}
		
		String yaoqiu = mYaoqiuEv.getText().toString().trim();
		if ("".equals(yaoqiu)) {
			DialogUtil.showToastShort(context, "请输入具体要求！");
			mYaoqiuEv.requestFocus();
			return;
		}
		
		DialogUtil.hideKeyBoard(mYaoqiuEv);
		
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("name", name);
		temp.put("mobile", phone);
		temp.put("picUrl", pichref);
		temp.put("require", yaoqiu);
		
		// The sign covers only the four form fields. method and sign are added afterwards, so they
		// are outside the signed set.
		String checkSign = RequestHelper.getCheckSign(temp);
		temp.put("method", "api.extend.personal_tailor");
		temp.put("sign", checkSign);
		
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostString(context, temp, "subChuangyi", new RequestInterface() {
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				// On success, confirming the dialog closes the screen. On failure, the dialog only
				// dismisses, so the user's input stays for another try.
				if (NetUtil.isReturnOk(response)) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交成功！", null, "确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String response) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "连接出错！", null, "确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Asks for share record id "2", signing only the id. A parse error or network error leaves
	 * mShareInfo as it was. Both callbacks still call finishShareRequest, so a pending board opens
	 * with whatever info exists.
	 */
	private void getShareInfo(final boolean showShare) {
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("id", "2");
		String checkSign = RequestHelper.getCheckSign(temp);

		temp.put("method", "api.common.get_share_info");
		temp.put("sign", checkSign);

		RequestManager.RequestHttpPostString(context, temp, "getShareInfo", new RequestInterface() {
			public void onRequestSuccess(String response) {
				// Also runs for the silent startup call, where the dialog may not be showing.
				DialogUtil.hideProgress(mDialog);
				if (NetUtil.isReturnOk(response)) {
					try {
						ShareInfoBean bean = AppConfigUtil.getParseGson().fromJson(response, ShareInfoBean.class);
						if (bean != null)
							mShareInfo = bean.result;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				finishShareRequest(showShare);
			}

			@Override
			public void onRequestError(String reason) {
				DialogUtil.hideProgress(mDialog);
				finishShareRequest(showShare);
			}
		});
	}

	private void finishShareRequest(boolean showShare) {
		if (showShare)
			showShared();
	}

	/**
	 * Built on the first platform tap and then reused, so share info that arrives later does not
	 * change what is shared.
	 */
	private UMWeb umWeb;

	private void showShared() {
		new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST).setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener).open(AppConfigUtil.getShareConfig());
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
			if (umWeb == null) {
				String shareTitle = "", shareDesc = "", shareUrl = "", shareImg = "";
				if (mShareInfo != null) {
					shareTitle = mShareInfo.getShareTitle();
					shareDesc = mShareInfo.getShareDesc();
					shareImg = mShareInfo.getShareThumb();
					shareUrl = mShareInfo.getShareUrl();
				}

				// A title or description that convertNull turns into an empty string stays empty.
				// An empty URL falls back to a fixed page link.
				shareTitle = "".equals(StringUtil.convertNull(shareTitle)) ? ""
						: shareTitle;
				shareDesc = "".equals(StringUtil.convertNull(shareDesc)) ? ""
						: shareDesc;
				shareUrl = "".equals(StringUtil.convertNull(shareUrl)) ? "http://m.shop.example/index.php/srdz" : shareUrl;

				UMImage thumb = null;
				// With no thumbnail URL, the bundled drawable is used as the share image.
				// Otherwise the remote image URL is used.
				if ("".equals(StringUtil.convertNull(shareImg))) {
					thumb = new UMImage(getApplicationContext(),
							R.drawable.bg_ic_chuangyi);
				} else {
					thumb = new UMImage(getApplicationContext(), shareImg);
				}

				umWeb = new UMWeb(shareUrl);
				umWeb.setTitle(shareTitle);
				umWeb.setDescription(shareDesc);
				umWeb.setThumb(thumb);
			}

			// Each tap builds a fresh ShareAction for the chosen platform around the cached
			// payload.
			ShareAction shareAction = new ShareAction(context)
					.setPlatform(platform).setCallback(umShareListener)
					.withMedia(umWeb);
			shareAction.share();
		}
	};

	/**
	 * Every callback is empty, so share start, result, error and cancel cause no visible reaction.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK, which platform share flows that return through
		// another activity rely on.
		UMShareAPI.get(ActivityChuangyidz.this).onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending request tagged "getShareInfo" when the screen is destroyed.
		RequestManager.cancelRequestTag(ActivityChuangyidz.this, "getShareInfo");
	}
}
