/*
 * Builds its own row in code: a small progress spinner, hidden by default, followed by a grey tip
 * label, centred, with vertical padding. setState switches the spinner and the text together.
 * getTopMargin and updateMargin read and write the margin stored in the layout params the parent
 * assigned.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * CusPullDownScrollView的下拉头部：通过topMargin控制露出高度；
 * 状态 0 下拉刷新、1 松开刷新、2 正在刷新
 */
public class ScrollViewHeader extends LinearLayout {

    private TextView mTipsTv;
    private ProgressBar mProgressBar;

    public ScrollViewHeader(Context context) {
        this(context, null);
    }

    public ScrollViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding is 15dp, and the spinner is 20dp square with half the padding as a gap
        // before the label.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        int pbSize = (int) (20 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        LayoutParams pbLp = new LayoutParams(pbSize, pbSize);
        pbLp.rightMargin = pad / 2;
        addView(mProgressBar, pbLp);
        mTipsTv = new TextView(context);
        mTipsTv.setTextColor(Color.parseColor("#999999"));
        mTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTipsTv);
        // The header starts in state 0.
        setState(0);
    }

    /**
     * Any value other than 1 or 2 shows the same text as 0, with the spinner hidden.
     */
    public void setState(int state) {
        mProgressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        mTipsTv.setText(state == 2 ? "正在刷新..." : state == 1 ? "松开刷新" : "下拉刷新");
    }

    public int getTopMargin() {
        // Requires the parent's layout params to be MarginLayoutParams, otherwise the cast throws.
        // It is only valid once the view has been added to a parent.
        return ((MarginLayoutParams) getLayoutParams()).topMargin;
    }

    public void updateMargin(int topMargin) {
        ((MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
        // Assigning the same params object again requests a layout pass so the new margin takes
        // effect.
        setLayoutParams(getLayoutParams());
    }
}
