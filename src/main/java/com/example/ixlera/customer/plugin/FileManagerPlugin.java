/*
 * Adds a file-picking entry to the chat input extension panel. A click checks storage permissions,
 * collapses the expanded panel and opens ActivityFileManager through the extension, so the result
 * is routed back to this plugin. onActivityResult then reads the chosen files and reports each one
 * to the callback set by setFileCallBack. If no callback is set by then, picked files are dropped
 * without notice.
 */
package com.example.ixlera.customer.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.example.ixlera.customer.ui.activity.ActivityFileManager;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.HashSet;

public class FileManagerPlugin implements IPluginModule {
    /**
     * Request code tying the picker launch to its result; onActivityResult ignores any other code.
     */
    private final static int REQUEST_FILE = 100;
    private FileResultInterface fileCallBack;

    public void setFileCallBack(FileResultInterface fileCallBack) {
        this.fileCallBack = fileCallBack;
    }

    public interface FileResultInterface {
        void onFileResult(String path, String name, long len);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ic_files_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugins_files);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // Proceeds only when requestPermissions returns true for both storage permissions.
        if (PermissionCheckUtil.requestPermissions(currentFragment, permissions)) {
            // Nothing opens unless the extension exists and its panel is currently expanded.
            if (extension == null || !extension.isExtensionExpanded())
                return;

            extension.collapseExtension();
            Intent intent = new Intent(currentFragment.getActivity(), ActivityFileManager.class);
            extension.startActivityForPluginResult(intent, REQUEST_FILE, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && data != null) {
            // Reads the selection as a HashSet of FileInfo stored under "sendSelectedFiles". Set
            // order is unspecified, so files reach the callback in no fixed order; resultCode is
            // not consulted.
            HashSet<FileInfo> fileList = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            for (FileInfo fileInfo : fileList) {
                String path = fileInfo.getFilePath();
                String name = fileInfo.getFileName();
                long len = fileInfo.getFileSize();
                // Checked for each file, so with no callback every file is skipped.
                if (fileCallBack != null)
                    fileCallBack.onFileResult(path, name, len);
            }

        }
    }
}
