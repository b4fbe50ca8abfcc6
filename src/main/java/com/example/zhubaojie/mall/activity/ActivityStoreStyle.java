/*
 * Lets the store owner pick a store template from a swipeable pager and submit the choice to the
 * server. onCreate sizes the side arrows and pager from the screen metrics, then shows a loading
 * dialog and requests the template list. The response fills mModelList, and updateDisplay then
 * builds the adapter and sets isFinishedLoad. The left and right views page backwards and
 * forwards, and the submit text sends the current page index. Submitting is refused until
 * isFinishedLoad is set.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterStoreStyle;
import com.example.ixlera.mall.bean.NomalListMapBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.DepthPageTransformer;
import com.example.zhubaojie.mall.view.ViewPagerCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStoreStyle extends BaseActivity {

	private Activity context;
	private View mLeftView, mRightView;
	private ViewPagerCompat mViewPager;
	private TextView mSubTv;
	private List<Map<String, String>> mModelList;

	private Dialog mDialog;

	/**
	 * Page height computed by setViewPagerHeight, passed to the adapter so each page image fits
	 * the visible area.
	 */
	private int mViewPagerHeight;
	/**
	 * Set only once a non-empty template list has been shown; submitModel does nothing while it is
	 * false.
	 */
	private boolean isFinishedLoad = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_style);
		initBaseView();
	}

	/**
	 * Sizing runs before the request starts, so mViewPagerHeight is ready when updateDisplay
	 * creates the adapter.
	 */
	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mModelList = new ArrayList<Map<String, String>>();
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_store_style_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});

		mLeftView = findViewById(R.id.acti_store_style_left_view);
		mRightView = findViewById(R.id.acti_store_style_right_view);
		mViewPager = (ViewPagerCompat) findViewById(R.id.acti_store_style_vp);
		mSubTv = (TextView) findViewById(R.id.acti_store_style_sub_tv);
		mLeftView.setOnClickListener(new ViewClickListener());
		mRightView.setOnClickListener(new ViewClickListener());
		mSubTv.setOnClickListener(new ViewClickListener());

		setViewPagerHeight();

		// 设置页面间隔宽度及预加载页数
		mViewPager.setPageMargin(20);
		mViewPager.setOffscreenPageLimit(3);

		DialogUtil.showProgressDialog(mDialog);
		getModelList();
	}

	// 计算并设置左右视图及ViewPager的尺寸
	private void setViewPagerHeight() {
		// Takes the screen height and subtracts the status bar, navigation bar, title bar, two
		// item heights for the submit area, the divider and a bottom margin, which gives the
		// tallest page that fits. The page width follows from the store image width-to-height
		// ratio. If that width is narrower than the screen minus two 40dp side views, the side
		// views widen to fill the gap. If it is wider, the width is clamped and the height is
		// scaled down. Example: screen width 1080, 40dp = 120px, so W = 840; with ratio 0.6 and
		// maxViewH 1500, maxViewW is 900 > 840, so the height becomes 840 / 0.6 = 1400.
		int screenH = ResourceUtil.getScreenHeight(context);
		int statusH = ResourceUtil.getStatusBarHeight(context);
		int navigationH = ResourceUtil.getNavigationBarHeight(context);

		int titleH = Util.dip2px(context, ResourceUtil.getXmlDef(context,
				R.dimen.titlebar_height)); // 头部TitleBar高度
		int subTvH = Util.dip2px(
				context,
				ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height)) * 2;
		int subTvLineH = 2; // 分割线高度
		int marginH = Util.dip2px(context, 10); // 底部与视图相隔间距

		// 视图可用的最大高度及对应宽度
		int maxViewH = screenH - statusH - navigationH - titleH - subTvH
				- subTvLineH - marginH;
		int maxViewW = (int) (maxViewH * com.example.lib.common.util.ResourceUtil.getStoreModelImgWhRote());

		int showViewH = maxViewH;

		int tempScreenW = AppConfigUtil.getScreenWidth();
		int tempMaviewW = Util.dip2px(context, 40);

		int lrViewW = tempMaviewW; // 左右视图宽度
		int W = tempScreenW - (tempMaviewW * 2);
		int showViewH_W = maxViewW;
		int nowViewH = showViewH;
		if (showViewH_W < W) {
			// Half the spare width goes to each side, e.g. W 840 and page 700 leave 70 extra per
			// side.
			int lr = (W - showViewH_W) / 2;
			lrViewW += lr; // 宽度不足时加宽两侧视图填充
		} else if (showViewH_W > W) {
			nowViewH = (int) (W / com.example.lib.common.util.ResourceUtil.getStoreModelImgWhRote()); // 超出则按可用宽度缩小高度
			showViewH_W = W;
		}

		mLeftView.getLayoutParams().width = lrViewW;
		mLeftView.getLayoutParams().height = nowViewH;
		mRightView.getLayoutParams().width = lrViewW;
		mRightView.getLayoutParams().height = nowViewH;

		mViewPager.getLayoutParams().width = showViewH_W;
		mViewPager.getLayoutParams().height = nowViewH;

		mViewPagerHeight = nowViewH;
	}

	// 选择上一项/下一项
	private void selectedLastPager(boolean lastOrNext) {
		// true moves to the previous page and false to the next; at either end of the list the
		// call is a no-op.
		int curP = mViewPager.getCurrentItem();
		if (lastOrNext) { // 显示上一项
			if (curP == 0) {
				return;
			}
			mViewPager.setCurrentItem(curP - 1);
		} else { // 显示下一项
			if (curP == (mModelList.size() - 1)) {
				return;
			}
			mViewPager.setCurrentItem(curP + 1);
		}
	}

	// 刷新显示
	private void updateDisplay() {
		// An empty or missing list leaves the pager without an adapter and the submit button
		// unhighlighted, so submitting stays disabled.
		if (mModelList != null && mModelList.size() > 0) {
			mSubTv.setBackgroundResource(R.drawable.rounded_maincolor_bg);
			isFinishedLoad = true;
			// The transformer is set before the adapter so the depth animation applies from the
			// first swipe.
			mViewPager.setPageTransformer(true, new DepthPageTransformer());
			mViewPager.setAdapter(new AdapterStoreStyle(context, mModelList,
					mViewPagerHeight));
		}
	}

	// 提交模版
	private void submitModel() {
		if (!isFinishedLoad) {
			return;
		}
		// The value sent is the zero-based index of the visible page, wrapped as a one-element
		// JSON array of strings, e.g. page 2 gives ["2"].
		int curP = mViewPager.getCurrentItem();
		String values = "[\"" + curP + "\"]";
		// 装入参数
		Map<String, String> args = new HashMap<String, String>();
		args.put("fields", "[\"store_template_id\"]");
		args.put("values", values);
		// The sign covers only fields and values; method and sign are added after it is computed,
		// so they stay out of the signature.
		String sign = RequestHelper.getCheckSign(args);
		args.put("method", "api.shop.update_shop_info");
		args.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		// Uses the authenticated post under the tag changestoremodel. Each outcome hides the
		// loading dialog and shows one dialog: success, the server message (or a default failure
		// text if the message is empty or unparsable), or a plain failure text.
		RequestManager.RequestHttpPostStringByAuther(context, args,
				"changestoremodel", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									"提交成功！", null, "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						} else if (NetUtil.isReturnMessage(result)) {
							String message = null;
							try {
								message = AppConfigUtil.getParseGson()
										.fromJson(result, ResultBean.class).message;
							} catch (Exception e) {
								e.printStackTrace();
							}
							if ("".equals(StringUtil.convertNull(message))) {
								message = "提交失败！";
							}
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									message, null, "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						} else {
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
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showCustomViewDialog(
								context,
								"温馨提示！",
								getResources().getString(
										R.string.text_net_error_tips), null,
								"确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
				});
	}

	// 获取模版列表
	private void getModelList() {
		// 装入参数
		Map<String, String> args = new HashMap<String, String>();
		// The sign is computed over an empty map, before method and sign are put in.
		String sign = RequestHelper.getCheckSign(args);
		args.put("method", "api.store.get_store_template");
		args.put("sign", sign);
		// Unauthenticated request tagged getstoremodel. Templates are appended to mModelList. A
		// parse exception is only printed, which leaves the pager empty and submit disabled. Every
		// non-OK outcome shows a dialog whose button also closes the activity.
		RequestManager.RequestHttpPostString(context, args, "getstoremodel",
				new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							try {
								NomalListMapBean mNbean = AppConfigUtil
										.getParseGson().fromJson(result,
												NomalListMapBean.class);
								mModelList.addAll(mNbean.result);
								updateDisplay();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (NetUtil.isReturnMessage(result)) {
							String message = null;
							try {
								message = AppConfigUtil.getParseGson()
										.fromJson(result, ResultBean.class).message;
							} catch (Exception e) {
								e.printStackTrace();
							}
							if ("".equals(StringUtil.convertNull(message))) {
								message = "没有模板信息！";
							}
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									message, null, "确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
						} else {
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									"没有模板信息！", null, "确定",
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

					@Override
					public void onRequestError(String result) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showCustomViewDialog(
								context,
								"温馨提示！",
								getResources().getString(
										R.string.text_net_error_tips), null,
								"确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								});
					}
				});
	}

	/**
	 * Routes clicks by view id. One class serves the arrows and the submit text, and other ids are
	 * ignored.
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int vId = v.getId();
			if (vId == R.id.acti_store_style_left_view) {
				selectedLastPager(true);
			} else if (vId == R.id.acti_store_style_right_view) {
				selectedLastPager(false);
			} else if (vId == R.id.acti_store_style_sub_tv) {
				submitModel();
			}
		}
	}
}
