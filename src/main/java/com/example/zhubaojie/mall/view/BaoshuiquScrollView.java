/*
 * Decides in onInterceptTouchEvent whether a vertical drag goes to this ScrollView or to the list
 * in the current page of an AdapterBaoshuiquPager set through setFragmentAdapter. It also passes
 * every vertical scroll offset to the listener set through setScrollListener.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.example.zhubaojie.mall.adapter.AdapterBaoshuiquPager;
import com.example.zhubaojie.mall.fra.FragmentBaoshuiqu;

/**
 * 保税区页外层ScrollView：滚到底部后把上滑交给底部ViewPager中的列表，
 * 列表未回到顶部时下拉也交给列表
 */
public class BaoshuiquScrollView extends ScrollView {

    private ScrollListener mScrollListener;
    private FragmentPagerAdapter mFragmentAdapter;
    /**
     * Y at the last ACTION_DOWN; moves do not update it, so dy measures the whole drag since the
     * finger went down.
     */
    private float mLastY;

    public BaoshuiquScrollView(Context context) {
        super(context);
    }

    public BaoshuiquScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaoshuiquScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setFragmentAdapter(FragmentPagerAdapter adapter) {
        mFragmentAdapter = adapter;
    }

    private boolean isChildListOnTop() {
        if (!(mFragmentAdapter instanceof AdapterBaoshuiquPager)) {
            // Any other adapter, or none at all, counts as being on top, so downward drags stay
            // with the ScrollView.
            return true;
        }
        FragmentBaoshuiqu fragment = ((AdapterBaoshuiquPager) mFragmentAdapter).getCurrentFragment();
        return fragment == null || fragment.isListViewFirstItemOnTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // The finger moves up (dy < 0) while this view is already at its bottom and an
                // adapter is set, so not intercepting lets the page's list scroll instead.
                if (dy < 0 && !canScrollVertically(1) && mFragmentAdapter != null) {
                    return false;
                }
                // The finger moves down while the list is scrolled away from its first item, so
                // the list scrolls back first.
                if (dy > 0 && !isChildListOnTop()) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(t);
        }
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }
}
