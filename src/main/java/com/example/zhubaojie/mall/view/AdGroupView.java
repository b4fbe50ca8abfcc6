/*
 * Shows a paged image banner with one dot per image, and can advance the pages automatically.
 * setData copies the list, rebuilds the dots, wires the pager the first time and restarts
 * auto-play. A java.util.Timer fires every 5000 ms on its own thread and posts a message to
 * mHandler, which moves the pager on the handler's thread. A touch on the pager sets a flag that
 * makes the next tick skip its advance. Page changes map the page index to a dot with modulo, so
 * many pages can share the same dot.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.lib.common.bean.AdImageInfo;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.HorizontalInnerViewPager;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterAdImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告自定义控件
 * 
 *
 */
public class AdGroupView extends FrameLayout{

	private Context context;
	private HorizontalInnerViewPager mVp;
	private LinearLayout mTipLay;	
	private ImageView[] tipsList;//底部小圆点的数组
	private int mTipsLength;//小圆点长度
	/**
	 * Index of the dot that is drawn as checked. It is reset to 0 in setData because the first dot
	 * is always created checked.
	 */
	private int mLastPosi = 0;//当前小圆点选中的索引
	/**
	 * Read only inside setData, so a change takes effect on the next setData call.
	 */
	private boolean mIsPlayEnable = true;//是否可启动自动播放特效
	
	private List<AdImageInfo> mImageDataList;
	private AdapterAdImage mAdapter;
	/**定时自动切换图片定时器**/
	private Timer ggTimer;
	/**
	 * Created and cancelled together with ggTimer. Both are set to null on stop because a
	 * cancelled Timer or TimerTask cannot be scheduled again.
	 */
	private TimerTask ggTimerTask;
	/**循环播放间隔时间**/
	private static final int PHOTO_CHANGE_TIME = 5000;
	/**更换广告图消息码**/
	private static final int MSG_CHANGE_PHOTO = 1;
	/**判断自动轮播线程是否运行**/
	private boolean isStarted = false;
	/**判断是否滑动过VP**/
	private boolean isPagerTouched = false;
	
	
	public AdGroupView(Context context) {
		super(context);
		initView(context);
	}

	public AdGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AdGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.adgroupview_layout, this);
		mImageDataList = new ArrayList<AdImageInfo>();
		mVp = findViewById(R.id.ad_groupview_vp);
		mTipLay = findViewById(R.id.ad_groupview_vp_tips_lay);	
	}
	
	/**
	 * A null list is ignored and leaves the current content in place. Any other list replaces the
	 * content, and the dot bar is hidden when there are 0 or 1 items.
	 */
	public void setData(List<AdImageInfo> mDataList) {
		
		if(mDataList == null) {
			return ;
		}
		
		mImageDataList.clear();
		mImageDataList.addAll(mDataList);
		mTipsLength = mImageDataList.size();
		tipsList = new ImageView[mTipsLength];
		mLastPosi = 0;
		if(mTipsLength <= 1) {
			mTipLay.setVisibility(View.GONE);
		} else {
			mTipLay.setVisibility(View.VISIBLE);
		}
		
		if(mTipLay.getChildCount() > 0) {
			mTipLay.removeAllViews();
		}	
		for (int i = 0; i < mTipsLength; i++) {
			ImageView image = new ImageView(context);
			// Each dot is 5dp square with 2dp side margins, converted to pixels for this context.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 5), Util.dip2px(context, 5));
			params.setMargins(Util.dip2px(context, 2), 0, Util.dip2px(context, 2), 0);
			image.setLayoutParams(params);

			tipsList[i] = image;
			if (i == 0) {
				tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
			} else {
				tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
			}
			mTipLay.addView(image);
		}
		
		// The adapter holds mImageDataList itself, so later calls only clear and refill that list
		// and notify the adapter. The listeners are attached only once.
		if(mAdapter == null) {
			mAdapter = new AdapterAdImage(context, mImageDataList);
			mVp.setAdapter(mAdapter);
			mVp.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
					
					// The flag is only set here and is consumed by the next auto-play tick.
					// Returning false leaves the swipe to the pager.
					if(!isPagerTouched) {
						isPagerTouched = true;
					}
					
					return false;
				}
				
			});
			mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// For example, with 4 images page 101 gives 101 % 4 = 1, so the second dot is
					// checked.
					setImageBackground(position % mTipsLength);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});	
			
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		if(mAdapter.getCount() > 1) {
			// The start page mTipsLength*50/2 equals mTipsLength*25, which is a multiple of the
			// count, so it maps to dot 0. With 4 images it is page 100. This leaves room to swipe
			// in both directions.
			mVp.setCurrentItem(mTipsLength * 50 / 2,false);
		}
		
		// 是否自动播放
	    if(mIsPlayEnable) {
	    	// Stopping first discards the running timer, so the 5000 ms delay starts again for the
	    	// new data.
	    	if(isStarted) {
	    		this.stopAdPlay();
	    	}
	    	this.startAdPlay();
	    }
		
	}

	/**广告发送消息器**/
	private Handler mHandler = new Handler() {

		// Runs on the looper of the thread that created the view, so it can touch the pager even
		// though the Timer thread sends the message.
		@Override
		public void dispatchMessage(Message msg) 
		{
			if(msg.what == MSG_CHANGE_PHOTO) 
			{
				// A tick after any touch is skipped once, so a page the user just swiped to is not
				// replaced at once.
				if(isPagerTouched) {
					isPagerTouched = false;
					return;
				}
				int itemCnt = tipsList.length;
				if(itemCnt > 1) 
				{
					int curIndex = mVp.getCurrentItem();
					// At the last index, itemCnt*50 - 1, the pager jumps back to the middle page
					// without animation. At index 0 it jumps to the middle page plus one. In every
					// other case it moves forward by one page with animation.
					if(curIndex == itemCnt*50 - 1)
					{
						mVp.setCurrentItem(mTipsLength*50/2, false);
					}else if(curIndex == 0)
					{
						mVp.setCurrentItem(mTipsLength*50/2+1, false);
					}else
					{
						mVp.setCurrentItem(curIndex + 1);
					}
			    }
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * 开始自动播放广告
	 */
	public void startAdPlay()
	{
		// Does nothing with fewer than two images. The isStarted check stops a second call from
		// scheduling the same task twice.
		if(tipsList != null && mTipsLength > 1)
		{
			if(ggTimer == null) 
			{
				ggTimer = new Timer();
	        }
	        
		    if(ggTimerTask == null) 
		    {
				ggTimerTask = new TimerTask() 
				{
				    @Override
			        public void run() 
				    {
				        mHandler.sendEmptyMessage(MSG_CHANGE_PHOTO);
				    }
				};
			}
		    
		    if(ggTimer == null || isStarted)
		    {
		    	return;
		    }
		    isStarted = true;
		    ggTimer.schedule(ggTimerTask,PHOTO_CHANGE_TIME,PHOTO_CHANGE_TIME);
		}
	}
	
	/**
	 * 停止播放广告
	 */
	public void stopAdPlay()
	{
		// After this call, startAdPlay builds a new Timer and TimerTask.
		if(!isStarted){ return; }
		isStarted = false;
		if(ggTimer != null) 
		{
			ggTimer.cancel();
			ggTimer = null;
		}
		
		if(ggTimerTask != null) 
		{
			ggTimerTask.cancel();
			ggTimerTask = null;
		}
	}
	
	/**
	 * 设置选中的图片索引
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Checks the new dot and unchecks the old one, so only one dot is checked at a time. The
		// bounds check keeps the old index inside the current dot array.
		if(selectItems != mLastPosi){
			if(mLastPosi < tipsList.length) {
				tipsList[selectItems].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vpbot_tips_checked));
				tipsList[mLastPosi].setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_vpbot_tips_nomal));
				mLastPosi = selectItems;
			}		
		}
	}
	
	/**
	 * 设置是否可自动播放
	 * @param doorState
	 */
	public void setPlayEnable(boolean doorState) {
		mIsPlayEnable = doorState;
	}
	
}
