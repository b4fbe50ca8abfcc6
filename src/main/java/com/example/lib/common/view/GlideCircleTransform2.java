package com.example.lib.common.view;

import android.content.Context;
import android.graphics.Color;

/**
 * Glide圆形裁剪，带2dp白色描边（基地图标）
 */
public class GlideCircleTransform2 extends GlideCircleTransform {

    public GlideCircleTransform2(Context context) {
        super(context, 2, Color.WHITE);
    }
}
