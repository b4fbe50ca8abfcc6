/*
 * Static helpers that read screen size, system bar heights and dimen values from resources or the
 * window manager; none of them keeps state.
 */
package com.example.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸与尺寸资源 */
public class ResourceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕实际高度(含虚拟导航栏) */
    public static int getDeviceHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas such as a navigation bar
        // that the app's own display metrics can leave out.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getAndroidDimen(activity, "navigation_bar_height");
    }

    /** dimen资源的dp值 */
    public static float getXmlDef(Context context, int dimenId) {
        // Pixels divided by density give dp: a 72px dimen at density 3.0 returns 24.
        return context.getResources().getDimension(dimenId) / context.getResources().getDisplayMetrics().density;
    }

    private static int getAndroidDimen(Context context, String name) {
        // getIdentifier returns 0 when the platform has no dimen by this name, so a missing bar
        // height yields 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
