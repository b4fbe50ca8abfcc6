package com.example.lib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager上方可横向滚动的标签栏，当前标签下画指示线；
 * 秒杀页用法：固定标签宽度、第二行状态文字、选中标签背景色
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    private Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentPosition = 0;
    private float mCurrentOffset = 0f;
    private int mSelectedPosition = 0;
    private int mTextColor = Color.parseColor("#333333");
    private int mSelectedTextColor = Color.parseColor("#E4393C");
    private int mTabSelectedBgColor = Color.TRANSPARENT;
    private int mItemChildWidth = 0;
    private boolean mIsMiaosha = false;
    private List<String> mMiaoshaStates;
    private int mIndicatorHeight;
    private int mTabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        mTabPadding = (int) (12 * density);
        mIndicatorPaint.setColor(mSelectedTextColor);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp;
            if (mItemChildWidth > 0) {
                lp = new LinearLayout.LayoutParams(mItemChildWidth, LayoutParams.MATCH_PARENT);
            } else {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            }
            mTabsContainer.addView(tab, lp);
        }
        mSelectedPosition = mCurrentPosition = Math.min(mPager.getCurrentItem(), Math.max(0, count - 1));
        mCurrentOffset = 0f;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < Math.min(mTabsContainer.getChildCount(), mPager.getAdapter().getCount()); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            CharSequence title = mPager.getAdapter().getPageTitle(i);
            String text = title == null ? "" : title.toString();
            if (mIsMiaosha && mMiaoshaStates != null && i < mMiaoshaStates.size()) {
                text = text + "\n" + mMiaoshaStates.get(i);
            }
            tab.setText(text);
            boolean selected = i == mSelectedPosition;
            tab.setTextColor(selected && mTabSelectedBgColor == Color.TRANSPARENT ? mSelectedTextColor : mTextColor);
            tab.setBackgroundColor(selected ? mTabSelectedBgColor : Color.TRANSPARENT);
        }
        invalidate();
    }

    public void setMiaoshaParams(boolean isMiaosha, List<String> states) {
        mIsMiaosha = isMiaosha;
        mMiaoshaStates = states;
        if (mPager != null && mPager.getAdapter() != null) {
            updateTabStyles();
        }
    }

    public void setItemChildWidth(int width) {
        mItemChildWidth = width;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setTabSelectedBgColor(int color) {
        mTabSelectedBgColor = color;
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabSelectedBgColor != Color.TRANSPARENT || mTabsContainer.getChildCount() == 0) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft(), right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentOffset > 0f && next != null) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        float inset = (right - left) / 4;
        canvas.drawRect(left + inset, getHeight() - mIndicatorHeight, right - inset, getHeight(), mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
