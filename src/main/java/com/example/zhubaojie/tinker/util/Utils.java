/*
 * Reports whether any frame in the throwable's stack trace has a class name starting with the
 * Xposed framework's package prefix.
 */
package com.example.zhubaojie.tinker.util;

public class Utils {

    /** 异常的调用栈里是否出现 Xposed 框架 */
    public static boolean isXposedExists(Throwable thr) {
        for (StackTraceElement element : thr.getStackTrace()) {
            if (element.getClassName().startsWith("de.robv.android.xposed.")) {
                return true;
            }
        }
        return false;
    }
}
