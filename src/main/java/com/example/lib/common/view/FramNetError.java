/*
 * Full-size network error overlay built entirely in code: a grey message and a bordered "reload"
 * button, centred in a LinearLayout. The public constructors stack the two vertically; the
 * protected one lets a subclass pick the orientation, which also decides whether the button's 12dp
 * gap is a top or a left margin. A click on the button calls the listener set through
 * setReListener, if any. Sizes in dp are converted to pixels with the display density.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 网络错误界面：提示文字与“重新加载”按钮
 */
public class FramNetError extends FrameLayout {

    /**
     * May stay null; reload clicks are then ignored.
     */
    private OnReloadListener mListener;

    public FramNetError(Context context) {
        this(context, null);
    }

    public FramNetError(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, LinearLayout.VERTICAL);
    }

    protected FramNetError(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        initView(context, orientation);
    }

    private void initView(Context context, int orientation) {
        float density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.WHITE);
        // Being clickable, the overlay consumes touches so views underneath cannot be tapped
        // through it.
        setClickable(true);
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(orientation);
        lay.setGravity(Gravity.CENTER);
        TextView tipsTv = new TextView(context);
        tipsTv.setText("网络连接失败，请检查网络设置");
        tipsTv.setTextColor(Color.parseColor("#999999"));
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        lay.addView(tipsTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView reloadTv = new TextView(context);
        reloadTv.setText("重新加载");
        reloadTv.setTextColor(Color.parseColor("#333333"));
        reloadTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // dp values are multiplied by density and truncated: 16dp at density 3 gives 48px.
        int padH = (int) (16 * density), padV = (int) (6 * density);
        reloadTv.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        // The border is at least 1px wide, so on densities below 1 it is not truncated to zero.
        bg.setStroke((int) Math.max(1, density), Color.parseColor("#CCCCCC"));
        reloadTv.setBackgroundDrawable(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The gap goes on the side that faces the message, following the orientation.
        if (orientation == LinearLayout.VERTICAL) {
            lp.topMargin = (int) (12 * density);
        } else {
            lp.leftMargin = (int) (12 * density);
        }
        lay.addView(reloadTv, lp);
        reloadTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReload();
                }
            }
        });
        addView(lay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setReListener(OnReloadListener listener) {
        mListener = listener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
