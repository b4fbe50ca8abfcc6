/*
 * RelativeLayout that calls its ScreenHeightChange listener whenever its height changes after the
 * first layout.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.example.lib.common.interfa.ScreenHeightChange;

/**
 * 根布局，尺寸变化（如虚拟按键显示/隐藏）时通知页面
 */
public class BaseRelativeLayout extends RelativeLayout {

    private ScreenHeightChange mListener;

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenChangeListener(ScreenHeightChange listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first size pass, so the initial layout is not reported; width-only
        // changes are ignored as well.
        if (mListener != null && oldh != 0 && h != oldh) {
            mListener.screenChanged();
        }
    }
}
