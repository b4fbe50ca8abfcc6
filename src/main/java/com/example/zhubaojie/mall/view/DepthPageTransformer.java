/*
 * Fades and vertically shrinks ViewPager pages by distance from center: the centered page is
 * opaque at full height, pages one or more positions away sit at 40% alpha and 90% height, and
 * values in between are linear. Alpha and scale are set through NineOldAndroids ViewHelper.
 */
package com.example.zhubaojie.mall.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.4f;

    public DepthPageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            ViewHelper.setAlpha(page, MIN_ALPHA);
            ViewHelper.setScaleY(page, MIN_SCALE);
        } else if (position < 0) {
            // For example, position -0.5 gives factor 0.5, so alpha 0.4 + 0.5 * 0.6 = 0.7 and
            // scaleY 0.9 + 0.5 * 0.1 = 0.95.
            float scaleFactor = (1 + position);
            ViewHelper.setAlpha(page, MIN_ALPHA + scaleFactor * (1 - MIN_ALPHA));
            ViewHelper.setScaleY(page, MIN_SCALE + scaleFactor * (1 - MIN_SCALE));
        } else if (position <= 1) {
            // Mirror of the left side, so position 0.5 gives the same 0.7 alpha and 0.95 scale.
            float scaleFactor = (1 - position);
            ViewHelper.setAlpha(page, MIN_ALPHA + scaleFactor * (1 - MIN_ALPHA));
            ViewHelper.setScaleY(page, MIN_SCALE + scaleFactor * (1 - MIN_SCALE));
        } else {
            ViewHelper.setAlpha(page, MIN_ALPHA);
            ViewHelper.setScaleY(page, MIN_SCALE);
        }
    }

}
