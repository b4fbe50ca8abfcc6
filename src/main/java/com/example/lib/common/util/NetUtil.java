/*
 * Reads the code field of API responses, reports connectivity from the active network and fetches
 * images over HTTP. Every return-code check goes through getReturnCode, which yields -1 for
 * malformed JSON or a missing code. Images are either decoded straight from an OkHttp response or
 * kept in a disk cache named after the URL, where they are downloaded only when the file is
 * absent.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.example.lib.common.bean.MobileCodeCheckInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络状态、接口返回码({"code":0,"message":"","result":...})与网络图片 */
public class NetUtil {
    /**
     * Values of the response's code field tested by isReturnOk, isReturnMessage and
     * isReturnAutherOverTime.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_MESSAGE = 1;
    private static final int CODE_AUTHER_OVER_TIME = 2;

    private static int getReturnCode(String json) {
        try {
            return new JSONObject(json).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isReturnOk(String json) {
        return getReturnCode(json) == CODE_OK;
    }

    public static boolean isReturnMessage(String json) {
        return getReturnCode(json) == CODE_MESSAGE;
    }

    public static boolean isReturnAutherOverTime(String json) {
        return getReturnCode(json) == CODE_AUTHER_OVER_TIME;
    }

    public static boolean isRetureCodeEquals(String json, String code) {
        // Compares as text, so code "0" matches a success response, and "-1" matches malformed
        // JSON or a missing code.
        return String.valueOf(getReturnCode(json)).equals(code);
    }

    /** 验证码校验结果是否有效 */
    public static boolean checkCodeResult(MobileCodeCheckInfo info) {
        // Only checks that status is present; its value is not examined.
        return info.status != null;
    }

    public static boolean hasNetConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Activity activity) {
        NetworkInfo info = getActiveNetwork(activity);
        // Checks only the type of the active network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Returns the network type name from NetworkInfo, or the no-network text when nothing is
        // connected.
        return info == null || !info.isConnected() ? "无网络" : info.getTypeName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        return cm.getActiveNetworkInfo();
    }

    /** 同步下载网络图片 */
    public static Bitmap getHttpBitmap(String url) {
        try {
            // Blocking call through the shared OkHttp client. The body is decoded before the
            // response is closed, and a body that isn't an image decodes to null.
            okhttp3.Response response = com.example.lib.common.request.basequest.OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(new okhttp3.Request.Builder().url(url).build()).execute();
            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            response.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getImage(Context context, String url, File dir) {
        // The default file name is the URL's MD5 plus the suffix StringUtil takes from the URL, so
        // the same URL always maps to the same cache file.
        return getImage(context, url, dir, MD5.getMD5(url) + StringUtil.getImageSuffixFromUrl(url));
    }

    /** 图片缓存在dir/fileName，没有时先下载 */
    public static Uri getImage(Context context, String url, File dir, String fileName) {
        File file = new File(dir, fileName);
        // An existing file is returned as it is, with no download.
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect timeout is set. Any status other than 200 returns null before the
            // directory or file is touched.
            conn.setConnectTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            // Creates the cache directory before the file is opened for writing.
            dir.mkdirs();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
            is.close();
            conn.disconnect();
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download deletes the partial file, so the next call downloads again instead
            // of returning it.
            file.delete();
            return null;
        }
    }
}
