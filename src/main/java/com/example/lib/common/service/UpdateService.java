/*
 * Downloads the app's latest package through the system DownloadManager and opens the package
 * installer on it when the download finishes. Each start command builds and enqueues a download
 * request, then registers an inner receiver for download-complete broadcasts. The receiver looks
 * up the finished file by the broadcast's download id through the shared manager field, launches
 * the installer, and stops the service. If no target directory path is available, nothing is
 * enqueued: the service warns when storage permission is missing and stops. The receiver is
 * unregistered in onDestroy.
 */
package com.example.lib.common.service;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.example.lib.common.update.UpdateManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.StringUtil;

import java.io.File;

/**
 * @Description：描述：下载新版本的Service  ，此种方式，是用系统的Dowmanager来下载的
 */
@SuppressLint("NewApi")
public class UpdateService extends Service
{
    /**
     * Set only after a download is enqueued, so it stays null on the no-directory path and
     * onDestroy then skips unregistering.
     */
    DownloadCompleteReceiver receiver;

    /**
     * Assigned in initDownManager and read later by queryDownloadedApk, so a query needs a prior
     * start command.
     */
    DownloadManager manager;

    private void initDownManager()
    {
        manager = (DownloadManager) getSystemService(Service.DOWNLOAD_SERVICE);

        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(UpdateManager.getAppLatestVersionUrl()));
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        // 设置通知栏在下载过程中可见
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // 设置为可见和可管理
        down.setVisibleInDownloadsUi(true);

        // 设置文件保存的路径和文件名
        String destinationUrl = CacheUtil.getLocateCacheFileDirPath("download");
        // A null path means no usable cache directory, so the else branch stops the service
        // without enqueuing anything.
        if (destinationUrl != null)
        {
            // FileUtil.deleteFile is called on the target path before the new download is queued
            // into it.
            FileUtil.deleteFile(true, destinationUrl);
            // Saves the download in the app's external files area under the download path, named
            // by UpdateManager.getAppLatestName().
            down.setDestinationInExternalFilesDir(this, destinationUrl, UpdateManager.getAppLatestName());
            DialogUtil.showLogI("textdownload", "===FilesDir=====" + Environment.DIRECTORY_DOWNLOADS);
            manager.enqueue(down);
            receiver = new DownloadCompleteReceiver();
            // Registered only after the request is enqueued; the same service instance handles the
            // completion broadcast.
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } else
        {
            // The toast appears only when read/write permission is missing, but the service stops
            // either way.
            if (!PermissionUtil.isAppHasReadWritePermission(getApplicationContext()))
                DialogUtil.showToastShort(getApplicationContext(), "没有存储权限！");
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        initDownManager();
        // If the process is killed, the system does not restart this service.
        return Service.START_NOT_STICKY;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            {
                // A missing id extra yields -1, which queryDownloadedApk treats as no download and
                // answers with null.
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //判断是否下载完成的广播
                installAPK(downloadApkId);
            }
        }

        /**
         * 安装下载好的apk文件
         *
         * @param downloadApkId
         */
        private void installAPK(long downloadApkId)
        {
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);

            //获取下载的文件信息
            File apkFile = queryDownloadedApk(downloadApkId);
            // A null or missing file only produces a toast; the service still stops below.
            if (apkFile == null || (!apkFile.exists()))
            {
                DialogUtil.showToastShort(getApplicationContext(), "安装文件不存在");
            }
            //安装
            if (apkFile != null && apkFile.exists())
            {
                Uri fileUri = FileUtil.getFileUri(getApplicationContext(), apkFile);

                install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                IntentUtil.grantUriPermissionForAndrondN(getApplicationContext(), install, fileUri);
                // Needed because the installer activity is started from a service, not an
                // activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }

            //结束本Service
            stopSelf();
        }


    }


    @Override
    public void onDestroy()
    {
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * 获取下载好的文件信息
     *
     * @param downloadApkId
     * @return
     */
    public File queryDownloadedApk(long downloadApkId)
    {
        File targetApkFile = null;
        if (downloadApkId != -1)
        {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            // Filtering by success leaves the cursor empty for a failed download, so the method
            // returns null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = manager.query(query);
            if (cur != null)
            {
                if (cur.moveToFirst())
                {
                    // 通过下载记录的本地Uri得到下载文件的路径
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // Only a non-empty local URI string, after StringUtil.convertNull, produces a
                    // file.
                    if (!"".equals(StringUtil.convertNull(uriString)))
                    {
                        Uri uri = Uri.parse(uriString);
                        targetApkFile = new File(uri.getPath());
                    }
                }
                // Closed on every non-null cursor, including an empty one.
                cur.close();
            }
        }

        return targetApkFile;
    }
}
