/*
 * Thin warning strip with a centred notice; tapping anywhere on it opens the system wireless
 * settings screen. The view is built in code in the two-argument constructor, which the
 * one-argument constructor also passes through.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 横条式网络错误提示，点击进入网络设置；页面在网络恢复时自行隐藏它
 */
public class FramNetErrorHoriza extends FrameLayout {

    public FramNetErrorHoriza(Context context) {
        this(context, null);
    }

    public FramNetErrorHoriza(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp of padding, converted to pixels with the display density, is applied on every side
        // of the text.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.parseColor("#FFF6D9"));
        TextView tipsTv = new TextView(context);
        tipsTv.setText("当前网络不可用，请检查网络设置 >");
        tipsTv.setTextColor(Color.parseColor("#E05A00"));
        tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsTv.setGravity(Gravity.CENTER);
        tipsTv.setPadding(pad, pad, pad, pad);
        addView(tipsTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The listener sits on the whole strip, not just the text, so any tap on it opens the
        // settings.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK is needed because getContext may not be an Activity, and
                // starting an activity from a non-Activity context requires that flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
}
