/*
 * Hooks that the router calls first: doFilter rewrites the path, then the matching start method
 * may handle the launch itself and return true, which skips the router's own launch.
 */
package com.example.ixlera.router;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public interface RouterFilter {

    /**
     * 在路由字符串处理之前执行，子类重写用以处理URL路径
     */
    String doFilter(String path);

    /**
     * 当需要在System.startActivity之前执行自定义操作时调用
     * 成功处理返回true，否则返回false
     */
    boolean startActivity(Context context, String path);

    boolean startActivityClearTop(Context context, String path);

    boolean startActivityForResult(Activity activity, String path, int requestCode);

    boolean startActivityForResult(Fragment fragment, String path, int requestCode);
}
