/*
 * Shows sale time slots as tabs over a ViewPager of FragmentMiaosha pages, each tab labelled
 * upcoming, in progress or ended. Startup loads the slot list, then the server time, and only then
 * builds the tabs and starts a Timer; an empty slot list ends in a notice that closes the screen.
 * The Timer advances the shared curTime every minute and posts to the handler, which relabels tabs
 * when a slot crosses its start or end and passes the new time to the visible page. isingMsList
 * and isedMsList record transitions already shown, so each one triggers a single refresh.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.FramNetError.OnReloadListener;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.MyTitleBar.MyTitleBarClickListener;
import com.example.lib.common.view.PagerSlidingTabStrip;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.MiaoshaTimeBean;
import com.example.ixlera.mall.bean.MiaoshaTimeBean.MiaoshaTime;
import com.example.zhubaojie.mall.fra.FragmentMiaosha;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 秒杀
 */
public class ActivityMiaosha extends BaseActivity {

	private Activity context;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabSlider;
	private MiaoshaPtAdapter mAdapter;
	/**
	 * Number of tabs that fit across the screen; each tab is the screen width divided by this.
	 */
	private int curCount = 4;
	private List<MiaoshaTime> mTimeList;
	private Dialog mDialog;
	private FramNetError mErrorLay;

	/**
	 * Index of the page on screen, set from the passed-in start time on first show and then by
	 * page changes.
	 */
	private int curFragmentPosi = 0;
	/**
	 * Pages cached by slot index, filled lazily by the adapter and replaced with a fresh array
	 * whenever the tabs are rebuilt.
	 */
	private FragmentMiaosha[] fragList;
	private String mCurMiaoshaTime;// 首页点击对应的开始时间
	private boolean isFirstShow = true;
	/**
	 * Start times of slots already labelled in progress, and below, end times of slots already
	 * labelled ended; both are filled by upTabShow.
	 */
	private List<String> isingMsList;
	private List<String> isedMsList;
	/**
	 * Current time as a numeric string counted in seconds, since the timer adds 60 each minute;
	 * null until the time request completes.
	 */
	private String curTime;
	private Timer upTimer;
	private boolean isFirstTimer = true;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is posted by the Timer on every tick.
			if (msg.what == 0) {
				for (int i = 0; i < mTimeList.size(); i++) {
					String startTime = mTimeList.get(i).getStart_time();
					String endTime = mTimeList.get(i).getEnd_time();
					// ---展示判断：刚开始或刚结束且未在ing/ed集合中记录时刷新
					boolean isShow = false;
					// A slot needs a refresh when it has started but its start time is not yet
					// recorded, or has ended but its end time is not yet recorded.
					if (!Util.compairTimeMinuteForLong(startTime, curTime)
							&& !isingMsList.contains(startTime)) {
						isShow = true;
					} else if (Util.compairTimeMinuteForLong(curTime, endTime)
							&& !isedMsList.contains(endTime)) {
						isShow = true;
					}
					// ---展示判断end
					if (isShow) {
						DialogUtil.showLogI("activitymiaosha", "uptabshow--t="
								+ startTime);
						upTabShow();
						if (curFragmentPosi == i) {// 刷新当前页面
							FragmentMiaosha fra = fragList[i];
							if (fra != null) {
								fra.updateCurTime(curTime);
							}
						}
						// One refresh is enough: upTabShow relabels every slot and records every
						// transition, so other slots that changed this minute are covered too.
						break;
					}
				}
			}
		};
	};

	private OnPageChangeListener onChangePage = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// 当页面切换到显示！
			curFragmentPosi = position;
			// The newly shown page receives the latest time, since the tick refresh only reaches
			// the page that was current then.
			FragmentMiaosha fra = fragList[position];
			if (fra != null) {
				fra.updateCurTime(curTime);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaosha);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mTimeList = new ArrayList<MiaoshaTime>();
		mDialog = DialogUtil.createLoadingDialog(context);
		// ---设置titlebar
		MyTitleBar mMyTitleBar = (MyTitleBar) findViewById(R.id.acti_miaosha_titlebar);
		mMyTitleBar.setViewClickListener(new MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View v) {
				// With a stored auth key the reminder screen opens directly; otherwise login runs
				// with request 1001, and onActivityResult then opens the same screen.
				if (!"".equals(ShareUtils.getUserAuthKey(context))) {
					Intent intent = new Intent();
					intent.setClass(context, ActivityMiaoshaTixing.class);
					startActivityForResult(intent, 1000);
				} else {
					IntentUtil.intentToLoginForResult(context, 1001);
				}
			}

			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		// ---设置netError
		mErrorLay = (FramNetError) findViewById(R.id.acti_ms_error_lay);
		mErrorLay.setReListener(new OnReloadListener() {

			@Override
			public void onReload() {
				// Reload does nothing while offline, so the error layer stays up.
				if (!NetUtil.hasNetConnect(context)) {
					return;
				}
				DialogUtil.showProgressDialog(mDialog);
				getMiaoshaShiduan();
			}
		});
		tabSlider = (PagerSlidingTabStrip) findViewById(R.id.acti_miaosha_tabSlider);
		mViewPager = (ViewPager) findViewById(R.id.acti_miaosha_viewpager);
		DialogUtil.showProgressDialog(mDialog);
		// Start time of the slot chosen on the previous screen; upTabShow selects the tab whose
		// start time equals it, once.
		mCurMiaoshaTime = getIntent().getStringExtra("startTime");
		getMiaoshaShiduan();
	}

	private void initMiaoshaSd() {
		// Reached only after the slot request succeeded, but checked again so the pager is never
		// built with no pages.
		if (mTimeList.size() == 0) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有秒杀活动！", null, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}
		if (isingMsList == null) {
			isingMsList = new ArrayList<String>();
			isedMsList = new ArrayList<String>();
		}
		// Cleared so that upTabShow re-records every current state for the rebuilt tabs.
		isingMsList.clear();
		isedMsList.clear();
		int screenW = AppConfigUtil.getScreenWidth();
		// For example a 1080-pixel screen gives 1080 / 4 = 270 pixels per tab.
		tabSlider.setItemChildWidth(screenW / curCount);
		tabSlider.setTextColor(getResources().getColor(R.color.color_white));
		tabSlider.setTabSelectedBgColor(getResources().getColor(
				R.color.color_titlebar_maincolor));
		if (fragList != null) {
			fragList = null;
		}
		// Sized to the slot list so getItem can index it; the adapter fills it as pages are
		// requested.
		fragList = new FragmentMiaosha[mTimeList.size()];
		if (mAdapter == null) {
			mAdapter = new MiaoshaPtAdapter(getSupportFragmentManager(),
					mTimeList);
			mViewPager.setAdapter(mAdapter);
			tabSlider.setViewPager(mViewPager);
			tabSlider.setOnPageChangeListener(onChangePage);
		} else {
			// getItemPosition returns POSITION_NONE, so this notify makes the pager discard and
			// recreate every page from the new array.
			mAdapter.notifyDataSetChanged();
			tabSlider.notifyDataSetChanged();
		}
		// ---计算tab文字
		upTabShow();
	}

	/**
	 * Labels each slot by comparing its start and end with curTime and passes the labels to the
	 * tab strip; on the first call it also moves the pager to the tab chosen by the previous
	 * screen.
	 */
	private void upTabShow() {
		List<String> tabStr = new ArrayList<String>();
		for (int i = 0; i < mTimeList.size(); i++) {
			MiaoshaTime tt = mTimeList.get(i);
			String startTime = tt.getStart_time();
			String endTime = tt.getEnd_time();
			if (Util.compairTimeMinuteForLong(startTime, curTime)) {
				tabStr.add("即将开始");
			} else if (Util.compairTimeMinuteForLong(curTime, endTime)) {
				tabStr.add("已结束");
				if (!isedMsList.contains(endTime)) {
					isedMsList.add(endTime);
				}
			} else {
				tabStr.add("抢购中");
				if (!isingMsList.contains(startTime)) {
					isingMsList.add(startTime);
				}
			}
			// The match is only checked while isFirstShow holds, so later ticks never pull the
			// user away from a page they picked.
			if (isFirstShow && startTime.equals(mCurMiaoshaTime)) {
				curFragmentPosi = i;
			}
		}
		if (tabStr.size() != 0) {
			DialogUtil.showLogI("activitymiaosha", "tabStr=" + tabStr.toString());
			tabSlider.setMiaoshaParams(true, tabStr);
			if (isFirstShow) {
				isFirstShow = false;
				mViewPager.setCurrentItem(curFragmentPosi);
			}
		}
	}

	/**
	 * Shares mTimeList with the activity, so slots added to that list show up after a notify.
	 */
	private class MiaoshaPtAdapter extends FragmentPagerAdapter {

		private List<MiaoshaTime> tList;

		public MiaoshaPtAdapter(FragmentManager fm,
				List<MiaoshaTime> timeList) {
			super(fm);
			this.tList = timeList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tList.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return tList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A page is built once per slot and then reused from fragList.
			if (fragList[position] == null) {
				long curTime = Util.convertString2Long(ActivityMiaosha.this.curTime);
				// A value of 0 means curTime could not be parsed, so the device clock is used
				// instead.
				if (0 == curTime) {// 未获取到时间
					curTime = Util.getCurTime2Long();
				}
				fragList[position] = FragmentMiaosha.newInstance(
						tList.get(position), curTime);
			}
			return fragList[position];
		}

		@Override
		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Builds the tabs, then starts a Timer whose first tick lands on the next whole minute and
	 * which then fires every 60 seconds.
	 */
	private void updateCurTime() {
		initMiaoshaSd();
		if (upTimer == null) {
			upTimer = new Timer();
		}
		long curMin = 0;
		String tt22 = Util.convertTimeLong2String(curTime);
		// The formatted time is split on colons and its third field read as seconds; for
		// "12:34:50" curMin is 50. Without a colon, the last two digits of curTime are used
		// instead.
		if (tt22.contains(":")) {
			String[] split = tt22.split(":");
			curMin = Long.valueOf(split[2]);
		} else {
			if (curTime.length() > 2) {
				String cc = curTime.substring(curTime.length() - 2,
						curTime.length());
				curMin = Long.valueOf(cc);
			}
		}
		// For example 75 becomes 15, keeping the delay within 0 to 60 seconds.
		if (curMin > 60) {
			curMin = curMin - 60;
		}
		// For 50 seconds past the minute the delay is 10, so the first tick fires 10 seconds
		// later.
		final long delay = 60 - curMin;
		upTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				long tt = Long.valueOf(curTime);// 定时器每分钟刷新时间
				if (isFirstTimer) {// 第一次定时器补齐到整分
					isFirstTimer = false;
					// The first tick adds only the delay, for example 10, so curTime lands on the
					// minute; later ticks add a full 60.
					tt += delay;
				} else {
					tt += 60;
				}
				curTime = String.valueOf(tt);
				handler.sendEmptyMessage(0);
			}
		}, delay * 1000, 1000 * 60);
	}

	/**
	 * 获取时间 api.common.get_time
	 */
	private void getServiceTime() {
		Map<String, String> map = new HashMap<String, String>();
		// The sign is computed before method and sign are added, so it covers only the request
		// parameters.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.common.get_time");
		map.put("sign", sign);
		RequestManager.RequestHttpPostString(context, map, "curtime",
				new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						if (NetUtil.isReturnOk(result)) {
							try {
								ResultBean fromJson = AppConfigUtil
										.getParseGson().fromJson(result,
												ResultBean.class);
								// Every failure path below falls back to the device clock, so
								// updateCurTime runs once whatever the response.
								curTime = fromJson.result;
								if (curTime == null) {
									curTime = Util.getCurTime2LongString();
								}
							} catch (Exception e) {
								e.printStackTrace();
								curTime = Util.getCurTime2LongString();
							}
						} else {
							curTime = Util.getCurTime2LongString();
						}
						updateCurTime();
					}

					@Override
					public void onRequestError(String error) {
						curTime = Util.getCurTime2LongString();
						updateCurTime();
					}
				});
	}

	/**
	 * 获取秒杀时段 class_id:3
	 */
	private void getMiaoshaShiduan() {
		Map<String, String> map = new HashMap<String, String>();
		// The sign covers class_id only, since method and sign are added after it is computed.
		map.put("class_id", "3");
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.miaosha.get_act_list");
		map.put("sign", sign);
		RequestManager.RequestHttpPostString(context, map, "miaoshalist",
				new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						DialogUtil.hideProgress(mDialog);
						// A successful response hides the reload layer left by an earlier error.
						if (NetUtil.hasNetConnect(context)&&mErrorLay.getVisibility() == View.VISIBLE) {
							mErrorLay.setVisibility(View.GONE);
						}
						if (NetUtil.isReturnOk(result)) {
							try {
								MiaoshaTimeBean ftime = AppConfigUtil
										.getParseGson().fromJson(result,
												MiaoshaTimeBean.class);
								Map<String, MiaoshaTime> result2 = ftime.result;
								if (result2 != null && result2.size() > 0) {
									Set<String> keySet = result2.keySet();
									for (String key : keySet) {
										MiaoshaTime miaoshaTime = result2
												.get(key);
										if (miaoshaTime != null) {
											// Each slot takes its map key as its act id; null
											// entries are skipped.
											miaoshaTime.setAct_id(key);
											mTimeList.add(miaoshaTime);
										}
									}
									// Server time is fetched only when slots exist, so the tabs
									// are built with both the list and the time in place.
									getServiceTime();
								} else {
									DialogUtil.showCustomViewDialog(context,
											"温馨提示！", "没有秒杀活动！", null, "确定",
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
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								DialogUtil.showCustomViewDialog(context,
										"温馨提示！", "没有秒杀活动！", null, "确定",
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
							DialogUtil.showCustomViewDialog(context, "温馨提示！",
									"没有秒杀活动！", null, "确定",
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
					public void onRequestError(String error) {
						DialogUtil.hideProgress(mDialog);
						// A failed request shows the reload layer, whose listener retries this
						// same request.
						if (mErrorLay.getVisibility() == View.GONE) {
							mErrorLay.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Completes the reminder-screen request once login from onRightViewClick succeeds.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			intent.setClass(context, ActivityMiaoshaTixing.class);
			startActivityForResult(intent, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the ticks, so the handler gets no more messages after the screen is
		// gone.
		if (upTimer != null) {
			upTimer.cancel();
			upTimer = null;
		}
	}
}
