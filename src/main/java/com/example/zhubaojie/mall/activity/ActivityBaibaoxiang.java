/*
 * Builds a hub screen of shortcut tiles and a top banner, and routes each tap to another screen, a
 * web page, a login prompt or a sign-in request. On creation it sizes the banner from the screen
 * width and wires one click listener class to every tile. It then posts a signed ad request whose
 * first result both fills the banner image and becomes the banner's tap target. Tiles that need an
 * account open login for result with a per-tile request code; onActivityResult maps that code back
 * to the same action once login returns OK. Both network requests carry tags that are cancelled
 * when the activity is destroyed.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.QiandaoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the banner's ad entry and a loading dialog between the click handler and the asynchronous
 * request callbacks.
 */
public class ActivityBaibaoxiang extends BaseActivity {
	/**
	 * Loading dialog created once in initBaseView; only the sign-in request shows it, and both of
	 * that request's callbacks hide it.
	 */
	private Dialog mDialog;
	/**
	 * Set to this in initBaseView so the inner listener and request callbacks all share one
	 * reference to the activity.
	 */
	private Activity context;
	/**
	 * Banner view that the ad request's success callback loads into, so it must be looked up
	 * before getImageUrl runs.
	 */
	private ImageView mBannerImg;

	/**
	 * 顶部广告图
	 */
	private ImageUrlInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baibaoxiang);
		// Must follow setContentView, because every findViewById in initBaseView reads the layout
		// set here.
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		// Created before any click can happen, so getQiandaoResult can always show it.
		mDialog = DialogUtil.createLoadingDialog(context);

		MyTitleBar topbar = (MyTitleBar) findViewById(R.id.acti_bbx_titlebar);
		topbar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}

			@Override
			public void onRightViewClick(View v) {

			}
		});

		mBannerImg = (ImageView) findViewById(R.id.acti_bbx_banner_img);
		// Until the ad request succeeds mInfo is null and a banner tap does nothing beyond the
		// network check.
		mBannerImg.setOnClickListener(new ViewClickListener());
		// Banner height scales with width: for a width of 1080 the height is 1080 * 33 / 128 =
		// 35640 / 128, which integer division truncates to 278.
		int mScreenWidth = AppConfigUtil.getScreenWidth();
		// 高度为屏幕宽度的 33/128
		int mScreenHeight = mScreenWidth * 33 / 128;
		mBannerImg.getLayoutParams().width = mScreenWidth;
		mBannerImg.getLayoutParams().height = mScreenHeight;

		// 我的珠宝街
		ImageTextView bbx_wdzbj_ddcx_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_ddcx_lay);
		ImageTextView bbx_wdzbj_yhq_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_yhq_lay);
		ImageTextView bbx_wdzbj_fav_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_fav_lay);
		ImageTextView bbx_wdzbj_qd_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_qd_lay);
		ImageTextView bbx_wdzbj_cj_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_cj_lay);
		ImageTextView bbx_wdzbj_dxs_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_dxs_lay);
		ImageTextView bbx_wdzbj_qmfx_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_qmfx_lay);
		ImageTextView bbx_wdzbj_hhr_lay = (ImageTextView) findViewById(R.id.bbx_wdzbj_hhr_lay);
		// Every tile gets its own ViewClickListener; the class keeps no state and chooses the
		// action only from the tapped view's id.
		bbx_wdzbj_ddcx_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_yhq_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_fav_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_qd_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_cj_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_dxs_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_qmfx_lay.setOnClickListener(new ViewClickListener());
		bbx_wdzbj_hhr_lay.setOnClickListener(new ViewClickListener());

		// 逛珠宝街
		ImageTextView bbx_gzbj_pingpai = (ImageTextView) findViewById(R.id.bbx_gzbj_pingpai);
		ImageTextView bbx_gzbj_chuangyi = (ImageTextView) findViewById(R.id.bbx_gzbj_chuangyi);
		ImageTextView bbx_gzbj_mingxing = (ImageTextView) findViewById(R.id.bbx_gzbj_mingxing);
		ImageTextView bbx_gzbj_duobao = (ImageTextView) findViewById(R.id.bbx_gzbj_duobao);
		ImageTextView bbx_gzbj_xuanfu = (ImageTextView) findViewById(R.id.bbx_gzbj_xuanfu);
		ImageTextView bbx_gzbj_baoshui = (ImageTextView) findViewById(R.id.bbx_gzbj_baoshui);
		ImageTextView bbx_gzbj_zhubaojidi = (ImageTextView) findViewById(R.id.bbx_gzbj_zhubaojidi);
		ImageTextView bbx_gzbj_quanqiu = (ImageTextView) findViewById(R.id.bbx_gzbj_quanqiu);
		ImageTextView bbx_gzbj_lingquan = (ImageTextView) findViewById(R.id.bbx_gzbj_lingquan);
		ImageTextView bbx_gzbj_wabao = (ImageTextView) findViewById(R.id.bbx_gzbj_wabao);
		ImageTextView bbx_gzbj_dianpu = (ImageTextView) findViewById(R.id.bbx_gzbj_dianpu);
		ImageTextView bbx_gzbj_shequ = (ImageTextView) findViewById(R.id.bbx_gzbj_shequ);
		ImageTextView bbx_gzbj_huiyuan = (ImageTextView) findViewById(R.id.bbx_gzbj_huiyuan);
		bbx_gzbj_pingpai.setOnClickListener(new ViewClickListener());
		bbx_gzbj_chuangyi.setOnClickListener(new ViewClickListener());
		bbx_gzbj_mingxing.setOnClickListener(new ViewClickListener());
		bbx_gzbj_duobao.setOnClickListener(new ViewClickListener());
		bbx_gzbj_xuanfu.setOnClickListener(new ViewClickListener());
		bbx_gzbj_baoshui.setOnClickListener(new ViewClickListener());
		bbx_gzbj_zhubaojidi.setOnClickListener(new ViewClickListener());
		bbx_gzbj_quanqiu.setOnClickListener(new ViewClickListener());
		bbx_gzbj_lingquan.setOnClickListener(new ViewClickListener());
		bbx_gzbj_wabao.setOnClickListener(new ViewClickListener());
		bbx_gzbj_dianpu.setOnClickListener(new ViewClickListener());
		bbx_gzbj_shequ.setOnClickListener(new ViewClickListener());
		bbx_gzbj_huiyuan.setOnClickListener(new ViewClickListener());

		// 珠宝街金融
		ImageTextView bbx_zbjjr_lc_lay = (ImageTextView) findViewById(R.id.bbx_zbjjr_lc_lay);
		// This tile, like the rest, is handled in ViewClickListener by its view id.
		bbx_zbjjr_lc_lay.setOnClickListener(new ViewClickListener());

		// Called last so mBannerImg and its size are already set when the success callback loads
		// the image.
		getImageUrl();
	}

	/**
	 * Dispatches taps on the banner and all tiles by view id; tiles whose branches check the auth
	 * key fall back to a login screen with a request code that onActivityResult replays.
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The network check runs before any branch, so with no connection even tiles that only
			// open a local screen show the toast and stop.
			if (!NetUtil.hasNetConnect(context)) {
				DialogUtil.showToastShort(context, "请检查网络！");
				return;
			}
			int id = v.getId();
			if (id == R.id.acti_bbx_banner_img) {
				if (mInfo != null) {
					// IntentUtil decides from the ad entry where the banner leads.
					IntentUtil.toIntent(context, mInfo);
				}
			} else if (id == R.id.bbx_wdzbj_ddcx_lay) {
				// An empty stored auth key sends the user to login with code 1000; the same code
				// in onActivityResult reopens ActivityMyOrder after a successful login.
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1000);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActivityMyOrder.class);
					startActivity(intent);
				}
			} else if (id == R.id.bbx_wdzbj_yhq_lay) {
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1001);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActivityMyQuan.class);
					startActivity(intent);
				}
			} else if (id == R.id.bbx_wdzbj_fav_lay) {
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1002);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActivityMyFav.class);
					startActivity(intent);
				}
			} else if (id == R.id.bbx_wdzbj_qd_lay) {
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1003);
				} else {
					// With an auth key present, sign-in is requested right away instead of opening
					// a screen.
					getQiandaoResult();
				}
			} else if (id == R.id.bbx_wdzbj_cj_lay) {
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1004);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, ActivityChoujiang.class);
					startActivity(intent);
				}
			} else if (id == R.id.bbx_wdzbj_dxs_lay) {
				// These three tiles and the browsing tiles below open their screens without any
				// auth key check.
				Intent intent0 = new Intent();
				intent0.setClass(context, ActivitySellerJoin.class);
				startActivity(intent0);
			} else if (id == R.id.bbx_wdzbj_qmfx_lay) {
				Intent intent1 = new Intent();
				intent1.setClass(context, ActivitySellerJoinAll.class);
				startActivity(intent1);
			} else if (id == R.id.bbx_wdzbj_hhr_lay) {
				Intent intent2 = new Intent();
				intent2.setClass(context, ActivitySellerJoinHhr.class);
				startActivity(intent2);
			} else if (id == R.id.bbx_gzbj_pingpai) {
				Intent intent3 = new Intent();
				intent3.setClass(context, ActivityPinpaijie.class);
				startActivity(intent3);
			} else if (id == R.id.bbx_gzbj_chuangyi) {
				Intent intent4 = new Intent();
				intent4.setClass(context, ActivityChuangyidz.class);
				startActivity(intent4);
			} else if (id == R.id.bbx_gzbj_mingxing) {
				Intent intent5 = new Intent();
				intent5.setClass(context, ActivityGoodList.class);
				// ActivityGoodList receives a fixed search key under the extra name "searchkey".
				intent5.putExtra("searchkey", "明星同款");
				startActivity(intent5);
			} else if (id == R.id.bbx_gzbj_duobao) {
				Intent intent6 = new Intent();
				intent6.setClass(context, ActivityDuobaodao.class);
				startActivity(intent6);
			} else if (id == R.id.bbx_gzbj_baoshui) {
				Intent intent7 = new Intent();
				intent7.setClass(context, ActivityBaoshuiqu.class);
				context.startActivity(intent7);
			} else if (id == R.id.bbx_gzbj_xuanfu) {
				// Both this tile and the wabao tile open the same ActivityBuilding screen through
				// intentToBuilding.
				intentToBuilding();
			} else if (id == R.id.bbx_gzbj_zhubaojidi) {
				Intent intent8 = new Intent();
				intent8.setClass(context, ActivityJidi.class);
				context.startActivity(intent8);
			} else if (id == R.id.bbx_gzbj_quanqiu) {
				// The page address comes from RequestHelper and is passed to the web screen under
				// the "webhref" extra.
				String quanqiuqudaoHref = RequestHelper.getQuanqiuqudaoHref();
				Intent intent9 = new Intent();
				intent9.setClass(context, ActivityShowWebAndJs.class);
				intent9.putExtra("webhref", quanqiuqudaoHref);
				startActivity(intent9);
			} else if (id == R.id.bbx_gzbj_lingquan) {
				Intent intent10 = new Intent();
				intent10.setClass(context, ActivityLingquan.class);
				startActivity(intent10);
			} else if (id == R.id.bbx_gzbj_wabao) {
				intentToBuilding();
			} else if (id == R.id.bbx_gzbj_dianpu) {
				Intent intent11 = new Intent();
				intent11.setClass(context, ActivityStore.class);
				startActivity(intent11);
			} else if (id == R.id.bbx_gzbj_shequ) {
				Intent intent12 = new Intent();
				intent12.setClass(context, ActivityNews.class);
				startActivity(intent12);
			} else if (id == R.id.bbx_gzbj_huiyuan) {
				// With an auth key, MainActivity is opened on its "user" item with
				// FLAG_ACTIVITY_CLEAR_TOP, and this activity finishes; without one, login uses
				// code 1005.
				if ("".equals(ShareUtils.getUserAuthKey(context))) {
					IntentUtil.intentToLoginForResult(context, 1005);
				} else {
					Intent intent13 = new Intent();
					intent13.setClass(context, MainActivity.class);
					intent13.putExtra("itemPosition", "user");
					intent13.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent13);
					finish();
				}
			} else if (id == R.id.bbx_zbjjr_lc_lay) {
				Intent intent14 = new Intent();
				intent14.setClass(context, ActivityGoodDetails.class);
				// Always opens the same goods detail, identified by the fixed id string passed as
				// "goodid".
				intent14.putExtra("goodid", "22134");
				startActivity(intent14);
			}
		}

	}

	/**
	 * Shared by the xuanfu and wabao tiles.
	 */
	private void intentToBuilding() {
		Intent intent = new Intent();
		intent.setClass(context, ActivityBuilding.class);
		startActivity(intent);
	}

	/**
	 * 获取图片URL
	 */
	private void getImageUrl() {
		// The sign is computed from the three ad parameters before "method" and "sign" are added,
		// so neither of those two enters the signature.
		Map<String, String> map = new HashMap<String, String>();
		map.put("adv_pos_id", "1097");
		map.put("limit", "1");
		map.put("type", "array");
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.adv.get");
		map.put("sign", sign);
		// The "getimg" tag is the one onDestroy cancels, so a response cannot arrive after the
		// activity is gone.
		RequestManager.RequestHttpPostString(context, map, "getimg",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String json) {
						// Responses that isReturnOk rejects are dropped, leaving the banner on its
						// placeholder and mInfo unchanged.
						if (NetUtil.isReturnOk(json)) {
							try {
								Gson gson = AppConfigUtil.getParseGson();
								ImageUrlBean imageUrlBean = gson.fromJson(json,
										ImageUrlBean.class);
								if (imageUrlBean != null) {
									List<ImageUrlInfo> imageUrlInfos = imageUrlBean.result;
									if (imageUrlInfos != null
											&& imageUrlInfos.size() > 0) {
										// Only the first entry is used; the request asks for a
										// limit of 1, and an empty or null list leaves mInfo as it
										// was.
										mInfo = imageUrlInfos.get(0);
										if (mInfo != null) {
											String img64 = mInfo
													.getAdv_content();
											// The adv_content string is the image source; the
											// placeholder and the error image are the same
											// drawable, so a failed load looks like an empty
											// banner.
											Glide.with(AppConfigUtil
													.getInstance())
													.load(img64)
													.diskCacheStrategy(
															DiskCacheStrategy.SOURCE)
													.error(R.drawable.drawable_white_trans)
													.placeholder(
															R.drawable.drawable_white_trans)
													.into(mBannerImg);
										}
									}
								}
							} catch (JsonSyntaxException e) {
								// A malformed response is only logged, so the banner stays blank
								// and a tap on it may do nothing.
								e.printStackTrace();
							}
						}
					}

					// Request errors are ignored, with no toast and no retry.
					@Override
					public void onRequestError(String error) {
					}
				});
	}

	/**
	 * 获取签到结果
	 */
	private void getQiandaoResult() {
		// The map stays empty when the sign is computed, so the signature covers no parameters;
		// the request is sent through the auth variant, which differs from the ad request.
		Map<String, String> map = new HashMap<String, String>();
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.member.sign");
		map.put("sign", sign);
		// Shown before sending; the success and error callbacks each hide it before anything else.
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, map, "qiandao",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String json) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(json)) {
							try {
								Gson gson = AppConfigUtil.getParseGson();
								QiandaoBean bean = gson.fromJson(json,
										QiandaoBean.class);
								// The points from the result go into the dialog text: for 5 points
								// the message reads "签到成功，增加5金币！".
								int point = bean.result.getPoints();
								DialogUtil.showCustomViewDialog(
										context,
										"温馨提示！",
										"签到成功，增加" + point + "金币！",
										null,
										"确定",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								DialogUtil.showToastShort(context, "签到失败！");
							}
						} else if (NetUtil.isReturnMessage(json)) {
							try {
								Gson gson = AppConfigUtil.getParseGson();
								ResultBean bean = gson.fromJson(json,
										ResultBean.class);
								String message = bean.message;
								DialogUtil.showCustomViewDialog(
										context,
										"温馨提示！",
										StringUtil.convertNull(message),
										null,
										"确定",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								DialogUtil.showToastShort(context, "签到失败！");
							}
						} else {
							// Any other response shape only gets the failure toast.
							DialogUtil.showToastShort(context, "签到失败！");
						}
					}

					@Override
					public void onRequestError(String error) {
						// Hides the loading dialog first so a failed request does not leave it on
						// screen.
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "签到失败！");
					}
				});

	}

	// 登录成功返回后，继续执行登录前点击的操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login replays an action; a cancelled login or other result code does
		// nothing, and each request code here must match the one its tile passes in onClick.
		if (resultCode == Activity.RESULT_OK) {
			// 根据请求码判断是哪个入口发起的登录
			switch (requestCode) {
			case 1000:
				Intent intent = new Intent();
				intent.setClass(context, ActivityMyOrder.class);
				startActivity(intent);
				break;
			case 1001:
				Intent intent1 = new Intent();
				intent1.setClass(context, ActivityMyQuan.class);
				startActivity(intent1);
				break;
			case 1002:
				Intent intent2 = new Intent();
				intent2.setClass(context, ActivityMyFav.class);
				startActivity(intent2);
				break;
			case 1003:
				// Code 1003 comes from the sign-in tile, so sign-in is sent right after login.
				getQiandaoResult();
				break;
			case 1004:
				Intent intent4 = new Intent();
				intent4.setClass(context, ActivityChoujiang.class);
				startActivity(intent4);
				break;
			case 1005:
				// Same steps as the huiyuan branch in onClick, including finishing this activity.
				Intent intent5 = new Intent();
				intent5.setClass(context, MainActivity.class);
				intent5.putExtra("itemPosition", "user");
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tags match those given to the two requests, so callbacks that touch the views and
		// the dialog are dropped once the activity is destroyed.
		RequestManager.cancelRequestTag(context, "getimg");
		RequestManager.cancelRequestTag(context, "qiandao");
	}

}
