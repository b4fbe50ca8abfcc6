/*
 * Decides, inside a nested scrolling layout, when this list takes a vertical drag for itself.
 * Horizontal drags are left to the child views. A downward drag is taken unless the list is
 * already at its top. An upward drag is taken only once the first visible row has reached a screen
 * line under the status bar, the title bar and one item height. mMinLimitY stores that line and is
 * computed once at construction. All other events go to the standard ListView logic.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

/** * 自定义listview
 * 
 * * 主要是实现嵌套listview的滑动问题
 * 
 */
public class BaoshuiquChildListView extends ListView {
	/**
	 * Total x and y movement since ACTION_DOWN, plus the last pointer position, used to compare
	 * horizontal and vertical movement.
	 */
	private float xDistance, yDistance, xLast, yLast;
	/** 过滤的MIN_Y，用于判断是否有上滑动作 **/
	private int mMinLimitY ;
	/** 存放保税区item第一个子view屏幕位置的数组 **/
	private int[] itemScreenPosi = new int[2];
	
	public BaoshuiquChildListView(Context context) {
		super(context);
		initView(context);
	}

	public BaoshuiquChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BaoshuiquChildListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// 计算在Y轴需要过滤滑动的坐标界限
		mMinLimitY = ResourceUtil.getStatusBarHeight(context)
				+ com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight()
				+ Util.dip2px(context,ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height))+2;	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isIntercept = false;
		DialogUtil.showLogE("testBaoshuiqu","child--onInterceptTouchEvent");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts with zero totals, so movement from an earlier gesture never
			// counts.
			yDistance = xDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			
			final float curX = ev.getX();
			final float curY = ev.getY();
			float moveCtY = curY - yLast;

			// The totals use absolute values, so back-and-forth motion adds up. moveCtY keeps its
			// sign and gives only this step's direction, with a positive value meaning the finger
			// moves down.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(moveCtY);
			xLast = curX;
			yLast = curY;
			
			DialogUtil.showLogE("testBaoshuiqu","child--onInterceptTouchEvent--MOVE");
			// Once horizontal movement is larger than vertical movement, the list does not
			// intercept, even for a later vertical step.
			if (xDistance > yDistance) {
				return false;
			}
			// Only when isSelfMove agrees does the standard logic get to decide whether to
			// intercept.
			if(!isSelfMove(moveCtY)){
				return false;
			}
			isIntercept = super.onInterceptTouchEvent(ev);
			break;

		case MotionEvent.ACTION_CANCEL:
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		default:
			isIntercept = super.onInterceptTouchEvent(ev);
			break;
		}
		return isIntercept;
	}

	/**
	 * 判断是否是自己滑动
	 * 
	 * @return
	 */
	private boolean isSelfMove(float moveY) {
		DialogUtil.showLogE("testBaoshuiqu","child--isSelfMove");
		// The result depends only on the direction of this one step. A step of exactly 0 gives
		// false.
		if (null == getAdapter() || getChildCount() == 0) {// 如果ListView里面没有Item，则不滚动
			DialogUtil.showLogE("testBaoshuiqu","child--null");
			return false;
		} else if (moveY > 0) {// 向下拉时
			// 如果ListView已滚动到顶部，则整个ListView都不滚动
			DialogUtil.showLogE("testBaoshuiqu","child--向下");
			// The list is at its top only if position 0 is the first visible row and its top edge
			// is at 0. In that case a downward drag is not taken.
			if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
				DialogUtil.showLogE("testBaoshuiqu","child--1111111111111111");
				return false;
			}
			DialogUtil.showLogE("testBaoshuiqu","child--22222222222222");
			return true;
		} else if (moveY < 0) {// 向上拉时			
			DialogUtil.showLogE("testBaoshuiqu","child--向上");
			// 第一个子View已滚动小于某个位置
			getChildAt(0).getLocationOnScreen(itemScreenPosi);
			if (itemScreenPosi[1] <= mMinLimitY) {
				DialogUtil.showLogE("testBaoshuiqu","child--333333333333");
				return true;
			}
			DialogUtil.showLogE("testBaoshuiqu","child--44444444444444");
			return false;
		} else {
			DialogUtil.showLogE("testBaoshuiqu","child--44444444444444");
			return false;
		}

	}

}
