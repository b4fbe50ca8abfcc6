/*
 * An IntentService that asks the server for patch files for the installed version name and
 * downloads at most one new patch per check. startLoadPatch queues an intent, and onHandleIntent
 * sends a signed request. The success callback walks the returned paths and picks the first one
 * whose file name starts with the version name and is not already recorded. That patch is
 * downloaded into the patch cache directory as the name plus ".apk". The name is recorded through
 * ShareUtils only after the callback reports a file that exists, so a failed download is tried
 * again on a later check.
 */
package com.example.ixlera.tinker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.example.lib.common.bean.NomalListStringBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.request.basequest.FileCallBack;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.NetUtil;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 检查并下载补丁
 */
public class FixPatchService extends IntentService {

    /**
     * onHandleIntent acts only on this action and ignores intents with any other action.
     */
    private static final String ACTION_UPLOAD_PATCH = "com.example.ixlera.tinker.service.action.UPLOAD_PATCH";

    private static final String TAG = "DownloadFileService";

    /**
     * 启动服务检查补丁，服务忙时请求会排队执行
     */
    public static void startLoadPatch(Context context) {
        Intent intent = new Intent(context, FixPatchService.class);
        intent.setAction(ACTION_UPLOAD_PATCH);
        context.startService(intent);
    }

    public FixPatchService() {
        // IntentService uses this string to name its worker thread.
        super("DownloadFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_PATCH.equals(action)) {
                getPatchEnabled();
            }
        }
    }

    private void getPatchEnabled() {
        final String versionName = FileUtil.getAppVersionName(getApplicationContext());
        Map<String, String> param = new HashMap<>();
        param.put("app_version", versionName);
        // The sign is computed over app_version alone, before method and sign are added to the
        // map.
        String checkSign = RequestHelper.getCheckSign(param);
        param.put("method", "api.common.get_patch");
        param.put("sign", checkSign);
        RequestManager.RequestHttpPostString(getApplication(), param, "getPatchEnable", new RequestInterface() {
            @Override
            public void onRequestSuccess(String str) {
                DialogUtil.showLogI(TAG, "patch=" + str);
                if (NetUtil.isReturnOk(str)) {
                    try {
                        NomalListStringBean nlsb = AppConfigUtil.getParseGson().fromJson(str, NomalListStringBean.class);
                        if (nlsb != null) {
                            List<String> result = nlsb.result;
                            if (result != null&&result.size()>0) {
                                for (String path : result
                                        ) {
                                    boolean downOk = false;
                                    if (path != null && path.contains("/")) {
                                        // Example: the path "/patch/1.2.0_3" gives patchName
                                        // "1.2.0_3", which passes the prefix test for version name
                                        // "1.2.0".
                                        String patchName = path.substring(path.lastIndexOf("/") + 1);
                                        DialogUtil.showLogI(TAG, "patchName=" + patchName);
                                        if (patchName.startsWith(versionName)) {
                                            // This is a substring test on the stored name, so a
                                            // candidate whose name is contained in the saved name
                                            // is skipped as well.
                                            if (!ShareUtils.getLatestPatchName(getApplicationContext()).contains
                                                    (patchName)) {
                                                downLoadPatch(path, patchName);
                                                // downOk is set when the download starts, not when
                                                // it completes, so the loop stops after the first
                                                // candidate even if that download later fails.
                                                downOk = true;
                                            }
                                        }
                                    }
                                    if (downOk) {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        DialogUtil.showLogI(TAG, "JsonSyntaxException=" + e.toString());
                    }
                }
            }

            @Override
            public void onRequestError(String str) {
            }
        });
    }

    private void downLoadPatch(final String url, final String patchName2) {
        String filePath = CacheUtil.getPatchFileDirPath();
        // If the cache directory path is null, nothing is downloaded and no name is saved.
        if (filePath != null && patchName2 != null) {
            RequestManager.downloadFileFromNet(url, new FileCallBack(filePath, patchName2+".apk") {

                @Override
                public void onError(Call call, Exception e, int page) {
                }

                @Override
                public void onResponse(File response, int page) {
                    if (response != null && response.exists()) {
                        DialogUtil.showLogI(TAG, "downLoadOk=" + response.getAbsolutePath());
                        // Saving the name here marks this patch as done, and later checks skip it
                        // through the contains test above.
                        ShareUtils.saveLatestPatchName(getApplicationContext(), patchName2);
                    } else {
                        DialogUtil.showLogI(TAG, "download success , but file is null or not exists");
                    }
                }
            });
        }
    }
}
