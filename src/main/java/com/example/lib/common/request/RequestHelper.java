/*
 * Builds the request signatures and sends plain-text posts, plus a few small text and link
 * helpers. Both signers sort the params by key into a query string, append a fixed key and hash
 * the result with MD5. The wallet signer also uppercases the hash. postHttpUrl uses the shared
 * OkHttpClient, so the host override in OkHttpUtils applies to it as well. It blocks until the
 * reply arrives, so it must not be called on the main thread.
 */
package com.example.lib.common.request;

import com.example.lib.common.request.basequest.OkHttpUtils;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.StringUtil;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestHelper {
    private static final String SIGN_KEY = "ixlera_api_sign";
    private static final String WALLET_SIGN_KEY = "ixlera_wallet_pay";

    /** 接口签名：参数按键名排序拼接后加密钥取MD5 */
    public static String getCheckSign(Map<String, String> params) {
        // For params {b=2, a=1}, the hashed text is a=1&b=2&key= followed by SIGN_KEY; the two
        // sides must sign the same text for the signatures to match.
        return MD5.getMD5(StringUtil.convertMapKeyA2Z(params, "=", "&") + "&key=" + SIGN_KEY);
    }

    /** 余额支付信息签名 */
    public static String getMD5Sign2WaletPay(Map<String, String> params) {
        // Unlike getCheckSign, this uses WALLET_SIGN_KEY and returns the digest in upper case.
        return MD5.getMD5(StringUtil.convertMapKeyA2Z(params, "=", "&") + "&key=" + WALLET_SIGN_KEY).toUpperCase();
    }

    /** 同步POST一段文本(xml)，返回响应内容，失败返回null */
    public static String postHttpUrl(String url, String content) {
        try {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), content)).build();
            // execute() runs on the calling thread. A non-2xx reply still returns its body text,
            // and only an exception, such as an I/O failure or a null body, gives null.
            return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 版本更新说明转成html */
    public static String getUpdateVersionTips(String notice) {
        // convertNull lets both null and empty notices fall back to the default prompt.
        if ("".equals(StringUtil.convertNull(notice))) {
            return "发现新版本，是否立即更新？";
        }
        // CRLF is replaced first; replacing LF first would leave a stray CR before each break. For
        // example, a\r\nb\nc becomes a<br/>b<br/>c.
        return notice.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    /** 全球渠道页面 */
    public static String getQuanqiuqudaoHref() {
        return "http://m.shop.example/index.php/global_channel";
    }

    /** 店铺专题页面 */
    public static String getZhuantiHref(String id) {
        // id is appended as the last path segment without encoding.
        return "http://m.shop.example/index.php/special/view/" + id;
    }
}
