/*
 * An auto-scrolling image banner: the first start fetches the list, builds indicator dots and the
 * pager, then starts a Timer that advances a page every five seconds. The TimerTask runs off the
 * UI thread and only posts MSG_CHANGE_PHOTO; mHandler then moves the ViewPager. The handler uses
 * positions up to mTipsLength*50-1 and jumps back to the middle to loop. updateDisplay and
 * stopDisplay start and stop this cycle.
 */
package com.example.lib.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterBanner;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新闻的广告
 * 
 */
public class NewsHeaderBanner extends LinearLayout {
	private static final int MSG_CHANGE_PHOTO = 1;
	// 幻灯片图片的切换时间
	private static final int PHOTO_CHANGE_TIME = 5000;
	
	private Context context;
	private View contextView;
	/**
	 * Pages are sized in initGuanggao from the screen width.
	 */
	private HorizontalInnerViewPager mViewPager;	// 广告的viewpager控件
	private LinearLayout mVpTipLay;	//广告点点的容器
	private AdapterBanner mGgAdapter;	//广告viewpager的adapter
	private List<ImageUrlInfoNews> mGgInfoList;	//广告信息
	/**
	 * One dot per banner item; mLastPosi indexes the dot that is currently checked.
	 */
	private ImageView[] tipsList;
	private int mTipsLength;
	private Timer ggTimer;	
	private TimerTask ggTimerTask; // 广告切换task
	/**
	 * Guards against scheduling the timer twice; cleared by stopGuanggao.
	 */
	private boolean isStarted = false; // 定时器是否开始
	private boolean isPagerTouched = false;	//是否有触摸
	private int mLastPosi = 0;	// 当前选中的小点位置
	private int mScreenWidth;	//屏幕宽度

	public NewsHeaderBanner(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public NewsHeaderBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}
	
	public void initView(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		
		mScreenWidth = IntentUtil.getScreenWidth();
		
		contextView = inflate(context, R.layout.header_news_banner, this);
		mViewPager = (HorizontalInnerViewPager) contextView.findViewById(R.id.news_header_banner_viewpager);
		mVpTipLay = (LinearLayout) contextView.findViewById(R.id.news_header_banner_tipsgroup);
		mGgInfoList = new ArrayList<ImageUrlInfoNews>();
	}
	
	/**
	 * 初始化广告
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initGuanggao() {
		// 动态设置图片的宽高
		int mImgHeight = 0;
		if (mScreenWidth > 100) {
			// The height keeps a 151:76 ratio to the width. Example: a width of 1080 gives
			// 1080*76/151 = 543 px. Widths of 100 or less fall back to 200dp.
			mImgHeight = mScreenWidth * 76 / 151;
		} else {
			mImgHeight = Util.dip2px(context, 200);
		}
		
		mViewPager.getLayoutParams().width = mScreenWidth;
		mViewPager.getLayoutParams().height = mImgHeight;
		tipsList = new ImageView[mGgInfoList.size()];
		mLastPosi = 0;
		// With one banner item or none, no dot row is shown.
		if (tipsList.length <= 1) {
			mVpTipLay.setVisibility(View.GONE);
		}
		
		// 清除小点图片列表，添加新的小点
		mVpTipLay.removeAllViews();
		mTipsLength = tipsList.length;
		// Dots are 5dp squares with 2dp side margins; dot 0 starts checked, matching mLastPosi = 0
		// above.
		for (int i=0;i<mTipsLength;i++) {
			ImageView iv = new ImageView(context);
			LayoutParams params = new LayoutParams(Util.dip2px(context, 5), Util.dip2px(context, 5));
			params.setMargins(Util.dip2px(context, 2), 0, Util.dip2px(context, 2), 0);
			iv.setLayoutParams(params);
			tipsList[i] = iv;
			if (i == 0) {
				tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
			} else {
				tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
			}
			mVpTipLay.addView(iv);
		}
		
		// 滚动广告
		if (mGgAdapter == null) {
			mGgAdapter = new AdapterBanner(context, mGgInfoList);
			mViewPager.setAdapter(mGgAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// The pager position is mapped back to an item. Example: with 4 items,
					// position 101 gives dot 1.
					setImageBackground(arg0 % mTipsLength);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
												        	
			});
		} else {
			mGgAdapter.notifyDataSetChanged();
		}
		// 默认居中
		if(mGgAdapter.getCount() > 0) {
			// Starts in the middle so the user can swipe both ways. Example: with 4 items this is
			// position 100 of the range up to 199.
			mViewPager.setCurrentItem(mTipsLength*50/2, false);
		}
		
		if (!isStarted) {
			startGuanggao();
		}
		
	}
	
	/**
	 * 设置选中的小点
	 * @param selectList 小点的位置
	 */
	private void setImageBackground(int selectList) { 
		// Skips the redraw when the same dot is selected again.
		if (selectList == mLastPosi) {
			return;
		}
		tipsList[selectList].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
		tipsList[mLastPosi].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
		mLastPosi = selectList;
	}
	
	/**
	 * 开始滚动广告
	 */
	private void startGuanggao() {
		// Nothing has loaded yet, so it fetches the list instead; a successful load reaches
		// initGuanggao, which calls back here.
		if (tipsList == null || tipsList.length == 0) {
			getGuanggaoList();
			return;
		}
		DialogUtil.showLogI("ttt", "------startGuanggao-------");
		if (ggTimer == null) {
			ggTimer = new Timer();
		}
		if (ggTimerTask == null) {
			ggTimerTask = new TimerTask() {			
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_CHANGE_PHOTO);
				}
			};
		}
		
		if (ggTimer != null && !isStarted) {	
			isStarted = true;
			// The first tick comes after 5000 ms and then repeats every 5000 ms.
			ggTimer.schedule(ggTimerTask, PHOTO_CHANGE_TIME, PHOTO_CHANGE_TIME);
		}
	}
	
	/**
	 * 停止滚动广告
	 */
	private void stopGuanggao() {
		// Before any load there is no timer, so there is nothing to stop.
		if (tipsList == null || tipsList.length == 0) {
			return;
		}
		DialogUtil.showLogI("ttt", "------stopGuanggao-------");
		isStarted = false;
		if (ggTimer != null) {
			ggTimer.cancel();
			// A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null
			// for startGuanggao to rebuild.
			ggTimer = null;
		}
		if (ggTimerTask != null) {
			ggTimerTask.cancel();
			ggTimerTask = null;
		}
	}
	
	
	/**
	 * 获得广告列表
	 */
	private void getGuanggaoList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ap_id", "1");
		map.put("limit", "6");
		// The sign is computed before "method" and "sign" are added, so it covers only ap_id and
		// limit.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.adv.get");
		map.put("sign", sign);
		// The "getnewsbanner" tag lets stopDisplay cancel this request while it is still in
		// flight.
		RequestManager.RequestNewsHttpPostString(context, map, "getnewsbanner", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if (NetUtil.isReturnOk(result)) {
					try {
						ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
						if (bean != null) {
							List<ImageUrlInfoNews> tmpList = bean.result;
							// An empty or missing result keeps the current banner items; parse
							// failures are only printed.
							if (tmpList != null && tmpList.size() != 0) {
								mGgInfoList.clear();
								mGgInfoList.addAll(tmpList);
								initGuanggao();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onRequestError(String errCode) {
				
			}
		});
	}
	
	/**
	 * 更新界面
	 */
	public void updateDisplay() {
		startGuanggao();
	}

	/**
	 * 停止广告播放
	 */
	public void stopDisplay() {
		// The pending fetch is cancelled first, so a late response cannot run initGuanggao and
		// restart the timer.
		RequestManager.cancelRequestTag(context, "getnewsbanner");
		stopGuanggao();
	}
	
	/**
	 * Created on the thread that builds the view, so the timer's messages change pages on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					if (isPagerTouched) {
						isPagerTouched = false;
						return;
					}
					if (mTipsLength != 0) {
						int currentPage = mViewPager.getCurrentItem();
						// 到达末尾时跳回中间位置，实现循环滚动
						if (currentPage == (mTipsLength*50 - 1)) {
					        mViewPager.setCurrentItem(mTipsLength*50/2, false);
				        } else if (currentPage == 0) {
				        	mViewPager.setCurrentItem(mTipsLength*50/2+1, false);
				        } else {
				        	mViewPager.setCurrentItem(currentPage + 1);
				        }
					}
				break;
				
				default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};
}
