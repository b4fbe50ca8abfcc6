/*
 * Lets the user edit which product categories they handle by moving entries between a chosen set
 * and an unchosen set, then saving the chosen set. onResume starts loading only when both lists
 * are empty: getNoChooseCategory fetches the unchosen list and then calls getFenxiaoCategory,
 * which fetches the chosen list and redraws both FlowLayouts. Tapping an entry moves it to the
 * other list and redraws both layouts at once. The title bar's right button submits the chosen ids
 * through subMyCate. onStop cancels the two loading requests by tag.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.bean.CategorySecondBean;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFenxiaoCategory extends BaseActivity {

	private Activity context;
	private Dialog mDialog;
	/**
	 * Chosen and unchosen categories; each is drawn into the matching FlowLayout below, and an
	 * entry is meant to sit in only one list at a time.
	 */
	private List<CategorySecond> mChoosedCateList, mNoChooseCateList;
	private FlowLayout mChoosedLay, mNoChooseLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiao_category);
		initBaseView();
	}

	/**
	 * Creates both lists empty, which is what makes onResume start the first load.
	 */
	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mChoosedCateList = new ArrayList<CategorySecond>();
		mNoChooseCateList = new ArrayList<CategorySecond>();
		MyTitleBar mytb = (MyTitleBar) findViewById(R.id.acti_fxpl_titlebar);
		mytb.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View v) {
				// An empty chosen list is stopped here before subMyCate builds a request.
				if (mChoosedCateList.size() == 0) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "请选择要经营的品类！",
							null, "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					return;
				}
				subMyCate();
			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		mChoosedLay = (FlowLayout) findViewById(R.id.acti_fxcate_choosed_lay);
		mNoChooseLay = (FlowLayout) findViewById(R.id.acti_fxcate_nochoose_lay);
	}

	/**
	 * Both layouts are redrawn together because a move changes both lists.
	 */
	private void updateCateList() {
		showDisplayForChoosed();
		showDisplayForNoChoosed();
	}

	/**
	 * Rebuilds every chosen entry from scratch with a delete icon, white text and the main-colour
	 * background; null entries are skipped.
	 */
	private void showDisplayForChoosed() {
		// removeAllViewsInLayout clears without requesting a layout pass; the addView calls below
		// request one.
		if (mChoosedLay.getChildCount() > 0)
			mChoosedLay.removeAllViewsInLayout();
		for (final CategorySecond cs : mChoosedCateList) {
			if (cs == null)
				continue;
			View infoView = LayoutInflater.from(context).inflate(
					R.layout.item_fenxiao_category_lay, null);
			ImageView opIv = (ImageView) infoView
					.findViewById(R.id.fx_cg_op_iv);
			opIv.setImageResource(R.drawable.ico_del);
			TextView nameTv = (TextView) infoView
					.findViewById(R.id.fx_cg_name_tv);
			nameTv.setText(cs.getGc_name());
			nameTv.setTag(cs.getGc_id());
			nameTv.setTextColor(context.getResources().getColor(
					R.color.color_white));
			nameTv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.rounded_maincolor_bg));
			nameTv.setPadding(Util.dip2px(context, 15), Util.dip2px(context, 7),
					Util.dip2px(context, 15), Util.dip2px(context, 7));
			// In chosen entries the whole item view takes the tap, while unchosen entries listen
			// only on the name text.
			infoView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					// The contains checks keep a repeated tap from adding the same category twice
					// to the target list.
					if (mChoosedCateList.contains(cs))
						mChoosedCateList.remove(cs);
					if (!mNoChooseCateList.contains(cs))
						mNoChooseCateList.add(cs);
					showDisplayForChoosed();
					showDisplayForNoChoosed();
				}
			});
			mChoosedLay.addView(infoView);
		}
	}

	/**
	 * Mirrors showDisplayForChoosed for unchosen entries, using an add icon and grey styling.
	 */
	private void showDisplayForNoChoosed() {
		if (mNoChooseLay.getChildCount() > 0)
			mNoChooseLay.removeAllViewsInLayout();
		for (final CategorySecond cs : mNoChooseCateList) {
			if (cs == null)
				continue;
			View infoView = LayoutInflater.from(context).inflate(
					R.layout.item_fenxiao_category_lay, null);
			ImageView opIv = (ImageView) infoView
					.findViewById(R.id.fx_cg_op_iv);
			opIv.setImageResource(R.drawable.ico_add);
			TextView nameTv = (TextView) infoView
					.findViewById(R.id.fx_cg_name_tv);
			nameTv.setText(cs.getGc_name());
			nameTv.setTag(cs.getGc_id());
			nameTv.setTextColor(context.getResources().getColor(
					R.color.color_nomal_textcolor));
			nameTv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.rounded_grey_bg));
			nameTv.setPadding(Util.dip2px(context, 15), Util.dip2px(context, 7),
					Util.dip2px(context, 15), Util.dip2px(context, 7));
			nameTv.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					if (mNoChooseCateList.contains(cs))
						mNoChooseCateList.remove(cs);
					if (!mChoosedCateList.contains(cs))
						mChoosedCateList.add(cs);
					showDisplayForChoosed();
					showDisplayForNoChoosed();
				}
			});
			mNoChooseLay.addView(infoView);
		}
	}

	/**
	 * Joins the chosen ids with trailing commas, skipping entries whose id converts to an empty
	 * string.
	 */
	private void subMyCate() {
		StringBuffer cateBuffer = new StringBuffer();
		for (CategorySecond cs : mChoosedCateList) {
			String cid = StringUtil.convertNull(cs.getGc_id());
			if ("".equals(cid))
				continue;
			cateBuffer.append(cid).append(",");
		}
		// Reached when every chosen entry had an empty id, so nothing could be sent.
		if (cateBuffer.length() == 0) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "选中的品类无法提交！",
					null, "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			return;
		}
		Map<String, String> requestMapdata = new HashMap<String, String>();
		// Drops the final comma: ids "3" and "7" build "3,7," and are sent as "3,7".
		requestMapdata.put("cat_ids", cateBuffer.substring(0,
				cateBuffer.length() - 1));
		// As in the other requests, the sign is taken before "method" and "sign" are added, so it
		// covers only "cat_ids".
		String mSign = RequestHelper.getCheckSign(requestMapdata);
		requestMapdata.put("method", "api.agency.change_agency_cats");
		requestMapdata.put("sign", mSign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, requestMapdata,
				"submycate", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							DialogUtil
									.showCustomViewDialog(
											context,
											"温馨提示！",
											"修改成功！",
											null,
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
						} else {
							DialogUtil
									.showCustomViewDialog(
											context,
											"温馨提示！",
											"提交失败！",
											null,
											"确定",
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
						DialogUtil.hideProgress(mDialog);
						DialogUtil
								.showCustomViewDialog(
										context,
										"温馨提示！",
										"提交失败！",
										null,
										"确定",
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

	/**
	 * Second step of the load chain; it does not show the loading dialog itself because
	 * getNoChooseCategory already did.
	 */
	private void getFenxiaoCategory() {
		Map<String, String> requestMapdata = new HashMap<String, String>();
		String mSign = RequestHelper.getCheckSign(requestMapdata);
		requestMapdata.put("method", "api.agency.get_agency_cats");
		requestMapdata.put("sign", mSign);
		RequestManager.RequestHttpPostStringByAuther(context, requestMapdata,
				"getallcat", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						// Hides the dialog opened in getNoChooseCategory, ending the load chain.
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							try {
								CategorySecondBean mCategorySecondBean = AppConfigUtil
										.getParseGson().fromJson(result,
												CategorySecondBean.class);
								// If the reply is not ok or parsing throws, mChoosedCateList keeps
								// its old contents, but the layouts are still redrawn below.
								List<CategorySecond> newsList = mCategorySecondBean.result;
								mChoosedCateList.clear();
								mChoosedCateList.addAll(newsList);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Drawing both layouts here, after both lists are filled, means the
						// unchosen list is shown only once with the chosen one.
						updateCateList();
					}

					@Override
					public void onRequestError(String result) {
						DialogUtil.hideProgress(mDialog);
						// Clears the unchosen list without redrawing, so the layouts keep what
						// they last showed.
						mNoChooseCateList.clear();
					}
				});
	}

	/**
	 * First step of the load chain; it shows the loading dialog and always continues to
	 * getFenxiaoCategory after a success callback.
	 */
	private void getNoChooseCategory() {
		Map<String, String> requestMapdata = new HashMap<String, String>();
		String mSign = RequestHelper.getCheckSign(requestMapdata);
		requestMapdata.put("method", "api.agency.get_noagency_cats");
		requestMapdata.put("sign", mSign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, requestMapdata,
				"getnocat", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						// A failed parse leaves the unchosen list empty, so if the chosen list
						// also stays empty the next onResume starts the whole load again.
						if (NetUtil.isReturnOk(result)) {
							try {
								CategorySecondBean mCategorySecondBean = AppConfigUtil
										.getParseGson().fromJson(result,
												CategorySecondBean.class);
								List<CategorySecond> newsList = mCategorySecondBean.result;
								mNoChooseCateList.clear();
								mNoChooseCateList.addAll(newsList);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// the already chosen categories are loaded after the unchosen ones
						getFenxiaoCategory();
					}

					@Override
					public void onRequestError(String result) {
						// On a network error the chain stops here and the chosen list is not
						// requested.
						DialogUtil.hideProgress(mDialog);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only loads when both lists are empty; once either list has entries, returning to this
		// screen keeps local edits rather than reloading.
		if (mNoChooseCateList.size() == 0 && mChoosedCateList.size() == 0)
			getNoChooseCategory();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the two load tags are cancelled; a pending "submycate" request is left to finish.
		RequestManager.cancelRequestTag(context,
				"getnocat");
		RequestManager.cancelRequestTag(context,
				"getallcat");
	}

}
