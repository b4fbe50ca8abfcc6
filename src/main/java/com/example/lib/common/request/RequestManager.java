/*
 * Builds and sends the app's form-encoded POST calls to two API hosts, along with multipart
 * uploads and a plain GET download. Each Request* method fills a fresh parameter map with common
 * fields (method, sign, a platform flag, a timestamp, and device id and IP when known), then lays
 * the caller's map on top, so caller keys win. Results reach the caller through one
 * RequestInterface: the response text goes to onRequestSuccess and the error text to
 * onRequestError. The Long variants and both raw multipart methods set longer connect, read and
 * write timeouts. Requests carry a tag that cancelRequestTag can later hand to
 * OkHttpUtils.cancelTag.
 */
package com.example.lib.common.request;

import android.content.Context;

import com.example.lib.common.request.basequest.FileCallBack;
import com.example.lib.common.request.basequest.OkHttpUtils;
import com.example.lib.common.request.basequest.StringCallback;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds only static methods and constants and keeps no instance state, so each call builds its own
 * parameter map and callback.
 */
public class RequestManager {
    /**
     * 40 * 1000 = 40000 is given to connTimeOut in the Long variants and uploadFileToServer. The
     * read and write values are 120 * 1000 = 120000.
     */
    private static final long REQUEST_TIME_LONG = 40 * 1000;
    private static final long READ_TIME_LONG = 120 * 1000;
    private static final long WRITE_TIME_LONG = 120 * 1000;

    /**
     * Short-timeout POST to the "index.php?/api" host with the "pf" platform key and no auth_key.
     * The map must contain "method" and may contain "sign".
     */
    public static void RequestHttpPostString(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("pf", "android");
        // The timestamp is rebuilt on each call from Util.getCurTime2Long() and turned into text
        // by string concatenation.
        params.put("timestamp", Util.getCurTime2Long() + "");
        // getDeviceId returns "" when no usable IMEI is known. The empty check keeps machine_id
        // out of the form instead of sending an empty value, and machine_ip is handled the same
        // way.
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        // Runs last so that every key in the caller's map, such as a custom timestamp or pf,
        // replaces the default just set, while absent keys keep their defaults. For example,
        // {method=a, sign=s, page=2} yields method, sign, pf=android, timestamp, the optional
        // machine fields and page=2.
        params.putAll(map);

        // The callback only logs and forwards the result. A null resultCallBack is allowed and
        // simply drops the outcome.
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    // The caller receives e.toString(), the exception class name plus its message,
                    // not the exception object itself.
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        // The tag is attached so that cancelRequestTag with the same object can cancel this call.
        // No timeout is set here, so the defaults of OkHttpUtils apply.
        OkHttpUtils.post()
                .url("http://api.shop.example/index.php?/api")
                .params(params)
                .tag(tag)
                .build()
                .execute(stringCallback);

    }


    /**
     * Same form and host as RequestHttpPostString, but with the 40000 connect and 120000 read and
     * write limits for slow server calls.
     */
    public static void RequestHttpPostStringLong(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("pf", "android");
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        // The timeouts are set on the built call, after build() and just before execute.
        OkHttpUtils.post()
                .url("http://api.shop.example/index.php?/api")
                .params(params)
                .tag(tag)
                .build()
                .connTimeOut(REQUEST_TIME_LONG)
                .readTimeOut(READ_TIME_LONG)
                .writeTimeOut(WRITE_TIME_LONG)
                .execute(stringCallback);

    }


    /**
     * Adds the user's auth_key from ShareUtil when it is non-empty. Without a stored key the
     * request goes out without auth_key, and no error is raised here.
     */
    public static void RequestHttpPostStringByAuther(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("pf", "android");
        // ShareUtil.getUserAuthKey is read twice, once for the check and once for the value, so
        // the stored key must not change between the two reads.
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        OkHttpUtils.post()
                .url("http://api.shop.example/index.php?/api")
                .params(params)
                .tag(tag)
                .build()
                .execute(stringCallback);

    }

    /**
     * Authenticated form with the long timeouts, combining RequestHttpPostStringByAuther's fields
     * with RequestHttpPostStringLong's limits.
     */
    public static void RequestHttpPostStringByAutherLong(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("pf", "android");
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        OkHttpUtils.post()
                .url("http://api.shop.example/index.php?/api")
                .params(params)
                .tag(tag)
                .build()
                .connTimeOut(REQUEST_TIME_LONG)
                .readTimeOut(READ_TIME_LONG)
                .writeTimeOut(WRITE_TIME_LONG)
                .execute(stringCallback);

    }

    /**
     * Targets the second host, "apif", whose path is "index.php/api" without the question mark,
     * and sends auth_key whenever one is stored.
     */
    public static void RequestNewsHttpPostString(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        // This host receives the platform flag under the key "platform" rather than "pf". A caller
        // map key of the same name would still override it.
        params.put("platform", "android");
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        // Log lines for this host are prefixed with "HeadLine", so its traffic can be told apart
        // in the log.
        OkHttpUtils.post()
                .url("http://apif.shop.example/index.php/api")
                .params(params)
                .tag(tag)
                .build()
                .execute(stringCallback);

    }

    /**
     * Same fields and host as RequestNewsHttpPostString, with the long timeouts set.
     */
    public static void RequestNewsHttpPostStringLong(final Context context, final Map<String, String> map, final String tag, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("platform", "android");
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        OkHttpUtils.post()
                .url("http://apif.shop.example/index.php/api")
                .params(params)
                .tag(tag)
                .build()
                .connTimeOut(REQUEST_TIME_LONG)
                .readTimeOut(READ_TIME_LONG)
                .writeTimeOut(WRITE_TIME_LONG)
                .execute(stringCallback);

    }

    /**
     * Builds the same common fields as the "apif" form calls and hands them to the multipart
     * overload below, which attaches the file as the "video" part.
     */
    public static void uploadVideoToServer(final Context context, final Map<String, String> map, final String tag, final File file, final RequestInterface resultCallBack) {
        Map params = new HashMap<>();
        String method = map.get("method");
        String sign = map.get("sign");
        params.put("method", method);
        params.put("sign", StringUtil.convertNull(sign));
        params.put("platform", "android");
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }
        params.putAll(map);

        // Passes the raw map into a Map<String, String> parameter. The loop there converts each
        // value with String.valueOf, so a non-string value is sent as its text form.
        uploadVideoToServer(context, "http://apif.shop.example/index.php/api", tag, params, file, resultCallBack);

    }

    /**
     * 上传文件
     */
    public static void uploadMessageFileToServer(final Context context, final String mediaType, final File file, final RequestInterface resultCallBack) {
        // Only file_type is in the map when the sign is computed, so RequestHelper.getCheckSign
        // covers just that field. Method, platform, auth_key, timestamp and the device fields are
        // added afterwards and are not part of the signed set.
        Map params = new HashMap<>();
        params.put("file_type", "RC_FILE");
        String sign = RequestHelper.getCheckSign(params);
        String method = "api.common.upload_file";
        params.put("method", method);
        params.put("sign", sign);
        params.put("platform", "android");
        if (!"".equals(ShareUtil.getUserAuthKey(context))) {
            params.put("auth_key", ShareUtil.getUserAuthKey(context));
        }
        params.put("timestamp", Util.getCurTime2Long() + "");
        String demoId = getDeviceId();
        if (!"".equals(demoId)) {
            params.put("machine_id", demoId);
        }
        if (!"".equals(IntentUtil.getDeviceNetIp())) {
            params.put("machine_ip", IntentUtil.getDeviceNetIp());
        }

        // Uses the current time as text for the tag, so each upload gets its own tag. The caller's
        // mediaType becomes the Content-Type of the "file" part.
        uploadFileToServerByType(context, "http://api.shop.example/index.php?/api", Util.getCurTime2LongString(), params, file, mediaType, resultCallBack);

    }


    /**
     * Returns "" instead of the literal "Andriod_" from IntentUtil.getDeviceImei(), so that value
     * never reaches machine_id.
     */
    private static String getDeviceId() {
        if ("Andriod_".equals(IntentUtil.getDeviceImei())) return "";
        return IntentUtil.getDeviceImei();
    }

    /**
     * Plain GET with no common parameters, no tag and default timeouts. The FileCallBack decides
     * where and how the body is stored.
     */
    public static void downloadFileFromNet(String url, FileCallBack fileCallBack) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(fileCallBack);
    }

    /**
     * A null tag returns at once, so nothing is cancelled. The context argument is not used.
     */
    public static void cancelRequestTag(final Context context, Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Sends the caller's map unchanged, with no common fields added, plus one file part named by
     * aimMethodType with the given fileName. The long timeouts apply.
     */
    public static void uploadFileToServer(String url, Map<String, String> map, String tag, String aimMethodType, String fileName, File file, final RequestInterface resultCallBack) {
        StringCallback stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onError***Exception=" + e.toString());
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(String s, int i) {
                DialogUtil.showLogI("RequestManager", "HeadLine***onResponse***response=" + s);
                if (null != resultCallBack) resultCallBack.onRequestSuccess(s);
            }
        };

        // addFile is called before url, which the builder accepts because nothing is sent until
        // execute.
        OkHttpUtils.post()
                .addFile(aimMethodType, fileName, file)
                .url(url)
                .tag(tag)
                .params(map)
                .build()
                .connTimeOut(REQUEST_TIME_LONG)
                .readTimeOut(READ_TIME_LONG)
                .writeTimeOut(WRITE_TIME_LONG)
                .execute(stringCallback);
    }


    /**
     * 上传视频
     */
    public static void uploadVideoToServer(final Context context, String url, String tag, Map<String, String> params, File file, final RequestInterface resultCallBack) {
        // Works on OkHttp directly rather than through the OkHttpUtils builder, so the multipart
        // body and part names can be set by hand.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The FORM type makes the body multipart/form-data, which carries the file and the text
        // fields in one request.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //动态添加文件
        if (file != null) {
            // A null file still sends the text fields, giving a request with no video part. The
            // filename "video.mp4" and type video/mp4 are fixed whatever the file holds.
            builder.addFormDataPart("video", "video.mp4", RequestBody.create(MediaType.parse("video/mp4"), file));
        }
        //动态添加参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null key or value into the text "null" rather than
                // throwing.
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url)
                .post(builder.build())
                .tag(tag)
                .build();

        // newBuilder() derives a client that shares the base client's connection pool and
        // dispatcher but has its own 40 second connect and 120 second read and write timeouts. The
        // shared client's own settings are left untouched.
        client.newBuilder().connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build().
                newCall(request).enqueue(new Callback() {
            // enqueue runs the call asynchronously, and OkHttp invokes these callbacks on a
            // background thread, so resultCallBack must not touch views directly.
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtil.showLogE("upload", "onFailure");
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx status sends the body text to onRequestSuccess. string() consumes the
                // body, so it is read once into res and reused for the log.
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    DialogUtil.showLogE("upload", response.message() + " , body " + res);
                    if (null != resultCallBack) resultCallBack.onRequestSuccess(res);
                } else {
                    // For a non-2xx status the body is read only for the log, and the caller
                    // receives just the HTTP status message through onRequestError.
                    DialogUtil.showLogE("upload", response.message() + " error : body " + response.body().string());
                    if (null != resultCallBack) resultCallBack.onRequestError(response.message());
                }
            }
        });
    }


    /**
     * Same flow as the video overload, but the file part is named "file" with the literal filename
     * "fileName", and its Content-Type is taken from mediaType.
     */
    public static void uploadFileToServerByType(final Context context, String url, String tag, Map<String, String> params, File file, String mediaType, final RequestInterface resultCallBack) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //动态添加文件
        if (file != null) {
            // MediaType.parse returns null for a string it cannot parse, and RequestBody.create
            // then builds the part without a Content-Type.
            builder.addFormDataPart("file", "fileName", RequestBody.create(MediaType.parse(mediaType), file));
        }
        //动态添加参数
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        Request request = new Request.Builder().url(url)
                .post(builder.build())
                .tag(tag)
                .build();

        // The derived client again gives this call its own 40 second connect and 120 second read
        // and write timeouts without changing the shared client.
        client.newBuilder().connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build().
                newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogUtil.showLogE("upload", "onFailure");
                if (null != resultCallBack) {
                    resultCallBack.onRequestError(e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String res = response.body().string();
                    DialogUtil.showLogE("upload", response.message() + " , body " + res);
                    if (null != resultCallBack) resultCallBack.onRequestSuccess(res);
                } else {
                    // As in the video upload, an error response logs its body and forwards only
                    // response.message().
                    DialogUtil.showLogE("upload", response.message() + " error : body " + response.body().string());
                    if (null != resultCallBack) resultCallBack.onRequestError(response.message());
                }
            }
        });
    }

}
