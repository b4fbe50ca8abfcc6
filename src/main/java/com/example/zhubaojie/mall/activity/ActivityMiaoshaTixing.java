/*
 * Shows the user's flash-sale reminder list and keeps each item's display state in step with a
 * server-based clock. On creation two requests start together: one fetches the server time into
 * curTime and then starts a once-a-minute timer, and the other appends the reminder items to
 * mMiaoshaList, which the adapter shares. notifyDate recomputes every item's state from curTime,
 * and the timer advances curTime and posts message 2 so that the recomputation runs on the main
 * thread. The adapter is also given the handler, whose messages 0 and 1 become cancel or add
 * reminder requests for a list position.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMiaoshaGood;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.bean.MiaoshaGoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 秒杀提醒列表
 *
 */

public class ActivityMiaoshaTixing extends BaseActivity {

	private Activity context;

	private TextView mNullTv;
	private LinearLayout mLoadingLay;
	private ProgressBar mLoadingPb;
	private AdapterMiaoshaGood mAdapter;
	private Dialog mDialog;

	/**
	 * Shared by reference with the adapter; the code here only appends to it or removes from it
	 * and never reassigns it, so the adapter always sees the current data.
	 */
	private List<MiaoshaGood> mMiaoshaList = new ArrayList<MiaoshaGood>();
	/**
	 * Time in seconds as a decimal string; the timer task parses it with Long.valueOf, so whatever
	 * the server returns must be a plain integer string.
	 */
	private String curTime;
	private Timer upTimer;
	/**
	 * True until the first timer run, which advances curTime by the partial delay instead of a
	 * full 60 seconds.
	 */
	private boolean isFirstTimer = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaosha_tixing);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_mstx_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View rightView) {
			}

			@Override
			public void onLeftViewClick(View leftView) {
				finish();
			}
		});
		mLoadingLay = (LinearLayout) findViewById(R.id.acti_mstx_loading_lay);
		mNullTv = (TextView) findViewById(R.id.acti_mstx_null_tv);
		mLoadingPb = (ProgressBar) findViewById(R.id.acti_mstx_loading_pb);
		ListView lv = (ListView) findViewById(R.id.acti_mstx_lv);
		mAdapter = new AdapterMiaoshaGood(context, handler, mMiaoshaList);
		lv.setAdapter(mAdapter);
		// The two replies can arrive in either order; whichever comes second runs notifyDate again
		// with both the list and the time in place.
		getServiceTime();
		getMiaoshaGoods();
	}

	/**
	 * Refreshes the states once now, then schedules a repeating task aligned to the next minute
	 * boundary: the first run comes after delay seconds and later runs come every 60000 ms.
	 */
	private void updateCurTime() {
		notifyDate();
		if(upTimer == null) {
			upTimer = new Timer();
		}
		long curTotalSecond = 0;
		String timeStr = Util.convertTimeLong2String(curTime);
		// The seconds within the minute come from the third field of the colon-separated formatted
		// time; if the formatted text has no colon, the last two digits of the raw value are used
		// instead.
		if(timeStr.contains(":")) {
			String[] strArr = timeStr.split(":");
			curTotalSecond = Long.valueOf(strArr[2]);
		} else {
			if(curTime.length() > 2) {
				String seconds = curTime.substring(curTime.length() - 2, curTime.length());
				curTotalSecond = Long.valueOf(seconds);
			}
		}
		// A two-digit tail can reach 99, so values above 60 are reduced by 60. For example, 45
		// gives delay 15, 75 becomes 15 and gives delay 45, and 0 gives a full 60.
		if(curTotalSecond > 60) {
			curTotalSecond = curTotalSecond - 60;
		}
		final long delay = 60 - curTotalSecond;
		upTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer thread, so curTime is advanced here and the view refresh is
				// handed to the handler. Example: curTime 1000 with delay 15 becomes 1015 on the
				// first run, then 1075, then 1135.
				long timelong = Long.valueOf(curTime);
				if(isFirstTimer) {
					isFirstTimer = false;
					timelong = timelong + delay;
				} else {
					timelong = timelong + 60;
				}
				curTime = String.valueOf(timelong);
				handler.sendEmptyMessage(2);
			}
		}, delay * 1000, 60000);
	}

	private void notifyDate() {
		if(mAdapter != null) {
			for(MiaoshaGood good : mMiaoshaList) {
				String startTime = good.getStart_time();
				String endTime = good.getEnd_time();
				// The default state is 0; the comparison with the start time is tested first and
				// gives 2, and only otherwise does the comparison with the end time give 1, so an
				// item matching both gets 2.
				int showState = 0;
				if(Util.compairTimeMinuteForLong(startTime, curTime)) {
					showState = 2;
				} else if(Util.compairTimeMinuteForLong(curTime, endTime)) {
					showState = 1;
				}
				good.setShow(showState);
				// Every item in the list gets remind state 1 on each refresh.
				good.setRemind_state(1);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main looper; for messages 0 and 1,
	 * obj must be an Integer list position.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 取消提醒
				tixingAndCancel(true, (Integer) msg.obj);
				break;
			case 1:// 添加提醒
				tixingAndCancel(false, (Integer) msg.obj);
				break;
			case 2:// 刷新当前时间
				notifyDate();
				break;
			}
		}
	};

	private  void tixingAndCancel(final boolean isCancel, final int position) {
		// The flag picks the server method, and the tag becomes "mxtixingtrue" or "mxtixingfalse",
		// so cancel and add requests use different tags.
		String mothod = isCancel ? "api.miaosha.cancel_remind" : "api.miaosha.remind";
		String actId = StringUtil.convertNull(mMiaoshaList.get(position).getGroupbuy_id());
        Map<String, String> map = new HashMap<String, String>();
        map.put("act_id", actId);
		// The sign is computed over act_id alone, before method and sign are added, so adding
		// other keys above this line would change what is signed.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", mothod);
		map.put("sign", sign);
		String tag = ("mxtixing" + isCancel);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(result)) {
					if(isCancel) {
						// The position is captured when the request starts; a successful cancel
						// removes that row, while a successful add only refreshes the list.
						mMiaoshaList.remove(position);
					}
					mAdapter.notifyDataSetChanged();
				} else if(NetUtil.isReturnMessage(result)) {
					String msg = "提交失败！";
					try {
						// The server's message replaces the default text only when it parses and
						// is non-empty; a parse exception keeps the default.
						ResultBean bean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
						if(bean.message != null && !"".equals(bean.message)) {
							msg = bean.message;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null, "确定", new DialogInterface.OnClickListener() {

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
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "请求失败！", null, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	private void getServiceTime() {
        Map<String, String> map = new HashMap<String, String>();
		// The sign is computed over the empty map, then method and sign are added.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.common.get_time");
		map.put("sign", sign);
		RequestManager.RequestHttpPostString(context, map, "mstxcurtime", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(NetUtil.isReturnOk(result)) {
					try {
						ResultBean bean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
						curTime = bean.result;
						// Every failure path (a null result, a parse exception, a non-ok reply or
						// a request error) falls back to the device clock in seconds, so
						// updateCurTime always runs with a value.
						if(curTime == null) {
							curTime = String.valueOf(new Date().getTime() / 1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						curTime = String.valueOf(new Date().getTime() / 1000);
					}
				} else {
					curTime = String.valueOf(new Date().getTime() / 1000);
				}
				updateCurTime();
			}
			
			@Override
			public void onRequestError(String result) {
				curTime = String.valueOf(new Date().getTime() / 1000);
				updateCurTime();
			}
		});
	}

	private void getMiaoshaGoods() {
        Map<String, String> map = new HashMap<String, String>();
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.miaosha.get_remind_act_list");
		map.put("sign", sign);
		RequestManager.RequestHttpPostStringByAuther(context, map, "tixinggood", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(NetUtil.isReturnOk(result)) {
					try {
						MiaoshaGoodBean bean = AppConfigUtil.getParseGson().fromJson(result, MiaoshaGoodBean.class);
						if(bean != null) {
							List<MiaoshaGood> list = bean.result;
							if(list != null) {
								// Items are appended without clearing, and only a
								// JsonSyntaxException is caught here.
								mMiaoshaList.addAll(list);
								notifyDate();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				// Runs on every outcome, including non-ok replies, so the progress bar is hidden
				// whenever the request ends.
				finishRequest();
			}
			
			@Override
			public void onRequestError(String result) {
				finishRequest();
			}
		});
	}

	/**
	 * An empty list shows the loading layout with its empty-text view; otherwise the whole layout
	 * is hidden. The progress bar is hidden in both cases.
	 */
	private void finishRequest() {
		boolean isDataNull = false;
		if(mMiaoshaList.size() == 0) {
			isDataNull = true;
		}
		mLoadingLay.setVisibility(isDataNull ? View.VISIBLE : View.GONE);
		mNullTv.setVisibility(isDataNull ? View.VISIBLE : View.GONE);
		mLoadingPb.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops further curTime updates and handler posts; only the time and
		// list request tags are cancelled below.
		if(upTimer != null) {
			upTimer.cancel();
			upTimer = null;
		}
		RequestManager.cancelRequestTag(context, "mstxcurtime");
		RequestManager.cancelRequestTag(context, "tixinggood");
	}

}
