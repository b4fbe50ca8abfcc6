/*
 * Sets the window's status bar colour for normal screens, full-screen screens and screens with a
 * header image drawn under the bar. Every public method ends in setStatusBarColor, which clears
 * the translucent flag and asks the window to paint the bar itself. setColor first darkens the
 * colour as if black at the given alpha were laid over it, and setTransparentForImageView also
 * pushes an optional view down by the status bar height.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/** 状态栏颜色 */
public class StatusBarUtil {

    /** 状态栏设为color，alpha(0~255)为盖在上面的黑色透明度 */
    public static void setColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, calculateColor(color, alpha));
    }

    /** 全屏类界面的状态栏颜色 */
    public static void setColorAndTrans(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /** 恢复主题的状态栏颜色 */
    public static void setDefaultStatusBarColor(Activity activity) {
        // The theme's own statusBarColor attribute is read so the bar returns to what the theme
        // declared; black is used when the attribute has no value.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        int color = a.getColor(0, Color.BLACK);
        // The TypedArray is recycled right after reading, as the framework requires.
        a.recycle();
        setStatusBarColor(activity, color);
    }

    public static void resetStatusBarColor(Activity activity) {
        setDefaultStatusBarColor(activity);
    }

    /** 透明状态栏，顶部图片伸到状态栏下，needOffsetView下移一个状态栏高度 */
    public static void setTransparentForImageView(Activity activity, RelativeLayout needOffsetView) {
        setStatusBarColor(activity, Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // The margin is added to whatever is already there, so each call moves the view down
            // by another status bar height.
            lp.topMargin += com.example.lib.util.ResourceUtil.getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    private static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar would keep its own scrim, so that flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set; setStatusBarColor only takes effect with the
        // latter.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    private static int calculateColor(int color, int alpha) {
        // a is the share of the colour that stays visible: alpha 51 gives a = 0.8, so a channel of
        // 255 becomes (int)(255 × 0.8 + 0.5) = 204.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The result is always fully opaque; only the RGB channels are darkened.
        return Color.argb(255, red, green, blue);
    }
}
