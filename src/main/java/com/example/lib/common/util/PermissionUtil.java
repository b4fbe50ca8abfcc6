/*
 * Checks Android runtime permissions and reports the outcome through PermissionRequestListener
 * instead of requesting the permission itself. requestPermissionIfNecessary calls
 * permissionGranted when the permission is held; otherwise it calls permissionDenied, which leaves
 * the actual system request to the caller. With showTips set, a confirm/cancel dialog comes first,
 * so the callback fires later on a button click rather than during the call.
 * hasAllPermissionGranted is for reading the int array the system hands back after such a request.
 */
package com.example.lib.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * Both storage permissions are kept in one array so they can be requested together; the check
     * in isAppHasReadWritePermission looks at the write permission only.
     */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    public interface PermissionRequestListener {
        /** 已有权限 */
        void permissionGranted();

        /** 没有权限，由调用者去申请 */
        void permissionDenied();

        /** 用户不同意申请权限 */
        void permissionSkiped();
    }

    public static boolean isAppHasReadWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissionGranted(int[] grantResults) {
        // The system can deliver an empty result array when the request dialog is interrupted, so
        // no results counts as not granted instead of falling through to true.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // One denied entry is enough: for results {GRANTED, DENIED} this returns false.
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** 有权限时直接回调permissionGranted；没有时(按需先提示tips)回调permissionDenied，提示中取消则回调permissionSkiped */
    public static void requestPermissionIfNecessary(Activity activity, String permission, final PermissionRequestListener listener,
                                                    boolean showTips, String tips) {
        // Granted and no-tips outcomes call the listener synchronously inside this method; only
        // the dialog branch defers it.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.permissionGranted();
        } else if (showTips) {
            DialogUtil.showCustomViewDialog(activity, "温馨提示！", tips, null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming the tips dialog still reports permissionDenied, which tells the
                    // caller to go on and request the permission.
                    listener.permissionDenied();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancelling reports permissionSkiped so the caller can drop the feature
                    // without issuing a request.
                    listener.permissionSkiped();
                }
            });
        } else {
            listener.permissionDenied();
        }
    }
}
