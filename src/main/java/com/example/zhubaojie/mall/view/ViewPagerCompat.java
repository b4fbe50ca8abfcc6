/*
 * A plain ViewPager subclass that adds no behaviour beyond the two standard constructors, for
 * creation from code and from XML.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 店铺风格选择页的ViewPager（配合DepthPageTransformer切换动画）
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
