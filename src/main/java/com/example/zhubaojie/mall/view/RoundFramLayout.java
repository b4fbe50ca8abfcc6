/*
 * Rounds the corners of a FrameLayout by installing an outline provider and turning on outline
 * clipping, so the children's drawing is clipped to the rounded shape as well.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 四角裁剪为圆角（6dp）的FrameLayout
 */
public class RoundFramLayout extends FrameLayout {

    public RoundFramLayout(Context context) {
        this(context, null);
    }

    public RoundFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is computed once from the density when the view is created.
        final float radius = 6 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's current size, so it follows the view when
                // it is resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
