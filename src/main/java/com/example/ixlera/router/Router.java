/*
 * Maps URL strings to Activity classes through a static table that RouterInitializer callbacks
 * fill, and launches the matched class with the query parameters copied into the Intent extras.
 * Each start method first lets an optional RouterFilter rewrite the URL and, by returning true,
 * take over the launch. Otherwise the part before '?' is looked up in the table, and a miss prints
 * a stack trace and returns false. All state is static, so initializers and the filter must be in
 * place before any routing call.
 */
package com.example.ixlera.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Router {

    /**
     * Every register call receives this same map, so initializers can add, replace or remove
     * entries that earlier ones set.
     */
    private static Map<String, Class<? extends Activity>> sRouter = new HashMap<>();

    /**
     * Read only by the two-argument getActivityClass, which falls back to the Uri host when the
     * scheme matches.
     */
    private static String sScheme = "zbj";

    private static RouterFilter sFilter;

    public static void setRouterFilter(RouterFilter routerFilter){
        sFilter = routerFilter;
    }

    /**
     * 初始化scheme
     */
    public static void init(String scheme) {
        sScheme = scheme;
    }

    /**
     * 注册路由规则
     */
    public static void register(RouterInitializer initializer) {
        initializer.init(sRouter);
    }

    /**
     * 根据URL及Uri获取映射的界面
     */
    private static Class<? extends Activity> getActivityClass(String url, Uri uri) {
        if (url==null||url.trim().isEmpty()) {
            return null;
        }
        int index = url.indexOf('?');
        // index > 0 leaves a URL that starts with '?' unchanged, so "?a=1" is looked up whole.
        if (index > 0) {
            url = url.substring(0, index);
        }

        Class<? extends Activity> cls = sRouter.get(url);

        if (cls != null) {
            return cls;
        }

        if (uri != null && sScheme.equals(uri.getScheme())) {
            String key = uri.getHost();
            return sRouter.get(key);
        }

        return null;
    }

    /**
     * 根据URL获取映射的界面
     */
    private static Class<? extends Activity> getActivityClass(String url) {
        if (url==null||url.trim().isEmpty()) {
            return null;
        }
        int index = url.indexOf('?');
        if (index > 0) {
            url = url.substring(0, index);
        }

        Class<? extends Activity> cls = sRouter.get(url);

        return cls;
    }

    /**
     * 使用规则映射，根据URL跳转界面
     */
    public static boolean startActivity(Context activity, String url) {
        // The filter runs before the empty check, so it receives null or empty URLs too and may
        // turn them into routable ones.
        if (sFilter != null) {
            url = sFilter.doFilter(url);
            if (sFilter.startActivity(activity, url)) {
                return true;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Class<? extends Activity> cls = getActivityClass(url);


        if (cls != null) {
            Intent intent = new Intent(activity, cls);

            Bundle bundle = getUrlParams(url);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // A context that is not an Activity, such as the application context, has no task of
            // its own, and Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if (!(activity instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            return true;
        }
        new Throwable(url + " can not startActivity").printStackTrace();
        return false;
    }


    /**
     * 使用规则映射，根据URL跳转界面 带动画效果
     */
    public static boolean startActivity(Context activity, String url, int enterAnim,
                                        int exitAnim) {
        if (sFilter != null) {
            url = sFilter.doFilter(url);
            if (sFilter.startActivity(activity, url)) {
                return true;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Class<? extends Activity> cls = getActivityClass(url);


        if (cls != null) {
            Intent intent = new Intent(activity, cls);

            Bundle bundle = getUrlParams(url);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            boolean isActivity = activity instanceof Activity;
            if (!isActivity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            // The transition override applies only to an Activity caller, so for other contexts
            // enterAnim and exitAnim have no effect.
            if (isActivity) {
                ((Activity)activity).overridePendingTransition(enterAnim, exitAnim);
            }

            return true;
        }
        new Throwable(url + " can not startActivity").printStackTrace();
        return false;
    }

    /**
     * 跳转带：Intent.FLAG_ACTIVITY_CLEAR_TOP 效果
     */
    public static boolean startActivityClearTop(Activity activity, String url, boolean finish) {
        if (sFilter != null) {
            url = sFilter.doFilter(url);
            if (sFilter.startActivityClearTop(activity, url)) {
                return true;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Class<? extends Activity> cls = getActivityClass(url);


        if (cls != null) {
            Intent intent = new Intent(activity, cls);

            Bundle bundle = getUrlParams(url);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // setFlags first clears any earlier flags. Combined with SINGLE_TOP, an existing
            // instance of the target is kept, the activities above it are removed, and it gets the
            // Intent through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);

            // finish comes after startActivity so that the caller closes only once the launch has
            // been requested.
            if (finish) {
                activity.finish();
            }
            return true;
        }
        new Throwable(url + " can not startActivity").printStackTrace();
        return false;
    }

    /**
     * 注册界面回调
     */
    public static boolean startActivityForResult(Activity activity, String url, int requestCode) {
        if (sFilter != null) {
            url = sFilter.doFilter(url);
            if (sFilter.startActivityForResult(activity, url, requestCode)) {
                return true;
            }
        }
        // There is no empty check here, because getActivityClass returns null for null or blank
        // URLs and those fall through to the stack-trace branch.
        Class<? extends Activity> cls = getActivityClass(url);

        if (cls != null) {
            Intent intent = new Intent(activity, cls);

            Bundle bundle = getUrlParams(url);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            activity.startActivityForResult(intent, requestCode);

            return true;
        }

        new Throwable(url + "can not startActivity").printStackTrace();
        return false;
    }

    /**
     * 注册界面回调
     */
    public static boolean startActivityForResult(Fragment fragment, String url, int requestCode) {
        if (sFilter != null) {
            url = sFilter.doFilter(url);
            if (sFilter.startActivityForResult(fragment, url, requestCode)) {
                return true;
            }
        }
        Class<? extends Activity> cls = getActivityClass(url);

        if (cls != null) {
            Intent intent = new Intent(fragment.getContext(), cls);

            Bundle bundle = getUrlParams(url);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            fragment.startActivityForResult(intent, requestCode);

            return true;
        }

        new Throwable(url + "can not startActivity").printStackTrace();
        return false;
    }



    /**
     * 获取URL参数
     */
    public static Bundle getUrlParams(String url) {
        // Needs both '?' and '=' somewhere in the URL, otherwise it returns null rather than an
        // empty Bundle, and values are stored as raw strings without URL decoding. Example:
        // "detail?id=5&name=a&flag" gives id="5" and name="a". The part "flag" has no '=' and is
        // skipped, "=x" is skipped because its key would be empty, and a repeated key keeps its
        // last value.
        if (url != null && url.contains("?") && url.contains("=")) {

            // ? 号后的参数数据
            String u = url.substring(url.indexOf('?') + 1, url.length());

            Bundle bundle = new Bundle();
            if (u.contains("&")) {
                String[] values = u.split("&");
                for (String param : values) {
                    int i = param.indexOf('=');
                    if (i>0){
                        String key = param.substring(0, i);
                        String value = param.substring(i + 1, param.length());
                        bundle.putString(key, value);
                    }
                }
            } else {
                int i = u.indexOf('=');
                if (i>0){
                    String key = u.substring(0, i);
                    String value = u.substring(i + 1, u.length());
                    bundle.putString(key, value);
                }
            }

            return bundle;
        }
        return null;
    }

}
