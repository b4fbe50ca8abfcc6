/*
 * Downloads the newest APK from one of two fixed addresses, shows its progress in a dialog, and
 * launches the system installer only if the file's package name and signatures match the running
 * app. showDownloadDialog builds the dialog once and starts a background thread. That thread
 * streams the file to a cache directory, stores progress in shared fields, and sends messages to
 * mHandler so the main thread can redraw the views and start installApk when the file is done.
 * Pressing cancel sets a flag that the thread checks after each chunk. Download and verification
 * failures post UpdateEvent(false) on the default EventBus.
 */
package com.example.lib.common.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class UpdateManager {


	public static final String VERSION_NAME = "versionname";
	public static final String APP_LATEST_NAME = "zbj_latest.apk";
	public static final String APP_LATEST_NAME_NEWS = "jinriguanxin_latest.apk";
	private static final String APP_LOADPATH="http://www.update-main.example/app";
	private static final String APP_LOADPATH_NEWS="http://www.update-news.example/app";


	/**
	 * Message codes for mHandler: DOWNLOAD redraws the progress views and DOWNLOAD_FINISH triggers
	 * installApk.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private HashMap<String, String> mHashMap;

	private Activity mContext;

	private ProgressBar mProgress;
	private TextView mProgressTv;
	/**
	 * The download thread writes progress and progressStr, and mHandler reads them on its own
	 * thread when a DOWNLOAD message arrives.
	 */
	private int progress;
	private String progressStr = "";
	private Dialog mDownloadDialog;
	/**
	 * Once set, this flag stays true, and the download loop stops after its current chunk.
	 */
	private boolean mCancelUpdate = false;

	public UpdateManager(Activity context, HashMap<String, String> hashMap) {
		this.mContext = context;
		this.mHashMap = hashMap;
	}

	/**
	 * 获取最新版本地址
	 */
	public static String getAppLatestVersionUrl() {
		// The news application id selects the news address, and any other id falls back to the
		// main address. getAppLatestName uses the same test, so the URL and the file name always
		// match.
		if(ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
			return APP_LOADPATH_NEWS;
		}
		return APP_LOADPATH;
	}

	/**
	 * 获取最新版本名字
	 */
	public static String getAppLatestName() {
		if(ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
			return APP_LATEST_NAME_NEWS;
		}
		return APP_LATEST_NAME;
	}

	/**
	 * 显示下载进度条弹窗
	 */
	public void showDownloadDialog() {
		// The dialog and its views are built only once, so later calls reuse the same progress bar
		// and cancel listener.
		if(mDownloadDialog == null) {
			mDownloadDialog = new Dialog(mContext,R.style.my_custom_dialog);
			View v = LayoutInflater.from(mContext).inflate(R.layout.lib_common_dialog_update_ok_cancel_lay, null);
			mDownloadDialog.setContentView(v);
			mDownloadDialog.setCancelable(false);
			mProgress = (ProgressBar) v.findViewById(R.id.dialog_update_progress);
			mProgressTv=(TextView)v.findViewById(R.id.dialog_update_progress_tv);
			// 取消更新
			TextView cancelTV = (TextView) v.findViewById(R.id.dialog_update_cancel_tv);
			cancelTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置取消状态
					mDownloadDialog.dismiss();
					// The cancel button only raises the flag; the running thread stops at its next
					// loop check and then closes its streams.
					mCancelUpdate = true;
					EventBus.getDefault().post(new BusEvent.UpdateEvent(false));
				}
			});
		}
		mDownloadDialog.show();
		// Each call starts a new download thread, even when an earlier one is still running.
		downloadApk();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD:
					// 设置进度条
					mProgress.setProgress(progress);
					mProgressTv.setText(progressStr);
					break;
				case DOWNLOAD_FINISH:
					installApk();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 下载apk的线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				String storageDirectory= CacheUtil.getLocateFileDirPath("download");

				// 删除以前下载的安装包
				FileUtil.deleteFile(true,storageDirectory);
				URL url = new URL(getAppLatestVersionUrl());
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();

				String allDataSize=FileUtil.convertByteToM(length);



				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File(storageDirectory);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(storageDirectory, getAppLatestName());
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					// 更新进度
					progress = (int) ((float) count / length * 100);
					int downloadBytes=count;
					progressStr=FileUtil.convertByteToM(downloadBytes)+" M/"+allDataSize +" M";
					mHandler.sendEmptyMessage(DOWNLOAD);
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!mCancelUpdate);// 点击取消就停止下载.
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// The toast is posted to the handler because it must be shown from the main
				// thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(!PermissionUtil.isAppHasReadWritePermission(mContext)){
							DialogUtil.showToastShort(mContext,"没有SD卡存储权限！");
						}else {
							DialogUtil.showToastShort(mContext,"下载出错！");
						}
					}
				});
				EventBus.getDefault().post(new BusEvent.UpdateEvent(false));
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	};





	/**
	 * 安装APK文件
	 */
	private void installApk() {


		String storageDirectory=CacheUtil.getLocateFileDirPath("download");



		File apkfile = new File(storageDirectory, getAppLatestName());
		// A missing file, for example after a cancel, reports failure without opening the
		// installer.
		if (!apkfile.exists()) {
			EventBus.getDefault().post(new BusEvent.UpdateEvent(false));
			return;
		}
		// A package that fails the check is deleted so that it cannot be installed later.
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			DialogUtil.showToastShort(mContext,"下载出错！");
			EventBus.getDefault().post(new BusEvent.UpdateEvent(false));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 为Intent设置Uri和MIME type
		Uri fileUri =FileUtil.getFileUri(mContext,apkfile);
		intent.setDataAndType(fileUri,
				"application/vnd.android.package-archive");

		// The helper is given the intent and the file URI, so the installer can read the file
		// under newer Android file-sharing rules.
		IntentUtil.grantUriPermissionForAndrondN(mContext,intent,fileUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The install screen is started for a result with request code 1002, which the host
		// activity can handle.
		mContext.startActivityForResult(intent,1002);

	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedLikeInstalledApp(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			// Returns false when the archive cannot be parsed, has no signatures, or declares a
			// different package.
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !packageName.equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			// Signatures are compared as sets, so their order does not matter and duplicates
			// collapse. Any exception, such as the package not being found, also yields false.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
