/*
 * Keeps a process-wide registry of activities keyed by class, so other code can fetch one, test
 * whether it is still usable, or finish them all and end the process. Activities register via
 * addActivity and leave via delActivity; the static map is the only shared state.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

//activity全局管理类
public class ExitAppUtil {
    private ExitAppUtil() {
    }

    private static ExitAppUtil instance = new ExitAppUtil();

    public static ExitAppUtil getInstance() {
        return instance;
    }

    /**
     * Insertion-ordered, so exit finishes activities in registration order; one entry per class,
     * so registering a second instance of a class replaces the first.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();

    // 添加Activity
    public void addActivity(Activity activity, Class<?> clazz) {
        activities.put(clazz, activity);
    }

    // 删除Activity
    public void delActivity(Activity activity) {
        if (activities.containsValue(activity)) {
            // Removes by the activity's runtime class, not by the key passed to addActivity.
            activities.remove(activity.getClass());
        }
    }

    // 查询activity是否存在
    public boolean isActivityDestoryed(Activity activity) {
        return !activities.containsValue(activity);
    }

    public static <T extends Activity> boolean isActivityExist(Class<T> clazz) {
        Activity act = ExitAppUtil.getInstance().getActivity(clazz);
        if (act != null && !act.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !act.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    public static <T extends Activity> T getActivity(Class<T> clazz) {
        return (T) activities.get(clazz);
    }

    public void exit() {
        if (activities != null && activities.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activities.entrySet()) {
                if (!entry.getValue().isFinishing()) {
                    entry.getValue().finish();
                }
            }
            activities.clear();
        }
        // Ends the process after the finish requests are issued.
        System.exit(0);
    }
}
