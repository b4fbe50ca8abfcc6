/*
 * Static methods that take a WebView and turn a page's request into an event posted on the default
 * EventBus. Subscribers registered elsewhere carry out the action, such as opening a floor,
 * product or voucher, logging in or sharing. The methods hold no state, and each one posts exactly
 * one event.
 */
package com.example.lib.common.basejs;

import android.webkit.WebView;

import com.example.lib.common.busevent.BusEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用原生方法的java实现类
 */
public class HostJsScope {

    /**
     * 跳转到首页楼层
     *
     * @param webView
     * @param id
     */
    public static void moreJump(WebView webView, int id) {
        EventBus.getDefault().post(new BusEvent.StoreIndexFloorEvent(id));
    }

    /**
     * 登录
     *
     * @param webView
     */
    public static void login(WebView webView) {
        EventBus.getDefault().post(new BusEvent.HtmlLoginEvent());
    }

    /**
     * 跳转到商品详情
     *
     * @param webView
     * @param id
     */
    public static void goodsJump(WebView webView, int id) {
        // The id is turned into decimal text for the event, so 42 is posted as "42".
        EventBus.getDefault().post(new BusEvent.StoreHtmlGoodEvent(id + ""));
    }

    /**
     * 跳转到优惠券
     *
     * @param webView
     * @param voucherId
     */
    public static void voucherJump(WebView webView, int voucherId) {
        EventBus.getDefault().post(new BusEvent.StoreHtmlVoucherEvent(voucherId + ""));
    }

    /**
     * 分享
     *
     * @param webView
     * @param shareInfoJson
     */
    public static void share(WebView webView, String shareInfoJson) {
        BusEvent.HtmlShareInfo info = new BusEvent.HtmlShareInfo();
        try {
            JSONObject obj = new JSONObject(shareInfoJson);
            // A missing key makes get throw JSONException, which skips the remaining setters.
            String title = (String) obj.get("title");
            String content = (String) obj.get("content");
            String iconUrl = (String) obj.get("icon");
            String url = (String) obj.get("url");
            info.setTitle(title);
            info.setContent(content);
            info.setImageUrl(iconUrl);
            info.setUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is posted even after a parse failure, carrying only the fields set before it,
        // or none.
        EventBus.getDefault().post(new BusEvent.HtmlShareEvent(info));
    }
}
