/*
 * Becomes the default uncaught-exception handler once init() runs, and keeps the handler that was
 * there before. On a crash it prints the trace and scans the cause chain for an Xposed
 * pre-verification error. It then shows a toast and starts UploadLogService with the throwable,
 * waits two seconds and exits through ExitAppUtil.
 */
package com.example.zhubaojie.appli;

import android.content.Intent;
import android.os.Looper;

import com.example.lib.common.service.UploadLogService;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.tinker.util.Utils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final int MAX_CRASH_COUNT = 3;
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    private static final String DALVIK_XPOSED_CRASH = "Class ref in pre-verified class " +
            "resolved to unexpected implementation";
    private static final String TAG = "Tinker.CrashHandler";

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Saved before the replacement so uncaughtException can pass a null throwable on to the
        // handler that was installed earlier.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        tinkerFastCrashProtect();

        tinkerPreVerifiedCrashHandler(e);

        // Only a null throwable makes handleException return false. In that case the earlier
        // handler, if present, takes over instead of the app exit.
        if (!handleException(e)) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
                return;
            }
        }
        // The two-second pause gives the toast thread and the service start a chance to run before
        // the process is ended.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        ExitAppUtil.getInstance().exit();
    }

    private boolean tinkerFastCrashProtect() {
        return false;
    }

    /**
     * 沿异常链查找 Xposed 环境下的 pre-verify 崩溃。
     */
    private void tinkerPreVerifiedCrashHandler(Throwable throwable) {
        boolean isXposedExists = false;
        Throwable ex = throwable;
        // Once any link in the chain reports Xposed, the later causes are checked for an
        // IllegalAccessError whose message contains DALVIK_XPOSED_CRASH, and the loop stops at the
        // first match.
        while (ex != null) {
            if (!isXposedExists) {
                isXposedExists = Utils.isXposedExists(ex);
            }

            if (isXposedExists && ex instanceof IllegalAccessError
                    && ex.getMessage()
                    .contains(DALVIK_XPOSED_CRASH)) {
                break;
            }

            ex = ex.getCause();
        }
    }

    /**
     * 处理错误
     *
     * @return true代表已处理, false代表未处理
     */
    private boolean handleException(final Throwable e) {
        if (e == null) {
            return false;
        }
        new Thread() {

            @Override
            public void run() {
                // A Toast needs a Looper on its thread, and loop() then blocks so this thread
                // keeps handling messages while the toast shows.
                Looper.prepare();
                DialogUtil.showToastShort(AppConfigUtil.getInstance(), "很抱歉，程序出现异常。");
                Looper.loop();
            }

        }.start();

        // Skips the upload when the crash message mentions the upload service itself, so a failure
        // of that service does not start it again.
        if (!StringUtil.convertNull(e.getMessage()).contains(".UploadLogService")) {
            Intent intent = new Intent();
            intent.setClass(AppConfigUtil.getInstance(), UploadLogService.class);
            intent.putExtra("crashexception", e);
            AppConfigUtil.getInstance().startService(intent);
        }
        return true;
    }

}
