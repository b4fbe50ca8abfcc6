/*
 * Process-wide static state and navigation helpers. init must run first with a context and the
 * application id, because getScreenWidth, initUmeng and toRegistTipsIntent read the stored
 * context. Navigation builds router URLs, directly or through StringUtil.convertStrings2SchemeUrl,
 * and hands them to Router; toIntent dispatches ad links by prefix. The class also holds a shared
 * Gson, the device IMEI and IP strings, a lazily built share board config and keyed pintuan time
 * lists.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;

import com.example.ixlera.router.Router;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 全局上下文、设备信息与各类界面跳转 */
public class IntentUtil {
    /**
     * Login route used by all three login helpers.
     */
    private static final String URL_LOGIN = "zjb://login/activity/login";
    /**
     * In-app web page route; callers pass webtitle, webhref and webOnlyH5 as parameters.
     */
    private static final String URL_WEB = "zjb://mall/activity/showWeb";
    /**
     * Pages opened by toRegistTipsIntent for the service agreement and, below, the privacy policy.
     */
    private static final String URL_SERVICE_TIPS = "http://m.shop.example/index.php/article/service";
    private static final String URL_PRIVACY_TIPS = "http://m.shop.example/index.php/article/privacy";

    /**
     * Four share platforms in a fixed display order.
     */
    public static final SHARE_MEDIA[] DISPLAYLIST = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * Set only by init; methods that dereference it fail before init has run.
     */
    private static Context sContext;
    private static String sApplicationId;
    /**
     * Empty until setDeviceIMEIiP runs.
     */
    private static String sDeviceImei = "";
    private static String sDeviceIp = "";
    /**
     * One Gson instance, handed out by getParseGson and used here to serialise image lists.
     */
    private static Gson sGson = new Gson();
    private static ShareBoardConfig sShareConfig;
    /**
     * Entries stay until removePintuanTime is called with the same key.
     */
    private static Map<String, List<Map<String, String>>> sPintuanTimes = new HashMap<>();

    public static void init(Context context, String applicationId) {
        // The context is held for the life of the process, so the application context suits it
        // better than an Activity.
        sContext = context;
        sApplicationId = applicationId;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getMyApplicationId() {
        return sApplicationId;
    }

    public static Gson getParseGson() {
        return sGson;
    }

    public static void initUmeng() {
        // Initialises the UMShareAPI singleton with the stored context, so init must come first.
        UMShareAPI.get(sContext);
    }

    public static ShareBoardConfig getShareConfig() {
        // Built on first request and reused afterwards.
        if (sShareConfig == null) {
            sShareConfig = new ShareBoardConfig();
        }
        return sShareConfig;
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setDeviceIMEIiP(String imei, String ip) {
        sDeviceImei = StringUtil.convertNull(imei);
        sDeviceIp = StringUtil.convertNull(ip);
    }

    public static String getDeviceImei() {
        // The prefix is always added, so an unset IMEI yields the prefix alone.
        return "Andriod_" + sDeviceImei;
    }

    public static String getDeviceNetIp() {
        return sDeviceIp;
    }

    public static String getCurProcessName(Context context) {
        // Looks up this process id among the running app processes to find its name; null when it
        // isn't listed.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }

    public static boolean isServiceWork(Activity activity, String serviceName) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 100 running services, comparing full class names exactly.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        if (list != null) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (info.service.getClassName().equals(serviceName)) return true;
            }
        }
        return false;
    }

    public static void grantUriPermissionForAndrondN(Context context, Intent intent, Uri uri) {
        // From Android N, puts read and write grant flags on the intent and also grants the Uri to
        // every activity able to handle it; on earlier versions nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            intent.addFlags(flags);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : list) {
                context.grantUriPermission(info.activityInfo.packageName, uri, flags);
            }
        }
    }

    public static void clearAllHtmlCooki() {
        // Cookies are removed asynchronously, with no callback.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void intentToSystemSettingForApp(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Data of the form package:<name> opens this app's own details screen.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void intentToLogin(Activity activity) {
        Router.startActivity(activity, URL_LOGIN);
    }

    public static void intentToLoginForResult(Activity activity, int requestCode) {
        Router.startActivityForResult(activity, URL_LOGIN, requestCode);
    }

    public static void intentToLoginForResult(Fragment fragment, int requestCode) {
        Router.startActivityForResult(fragment, URL_LOGIN, requestCode);
    }

    /** 回到首页，position为4时显示“我的”，否则显示首页 */
    public static void intentToIndex(Activity activity, int position) {
        // Only 4 selects the user tab and every other value selects index; false is passed through
        // as the router's third argument.
        Router.startActivityClearTop(activity, "zjb://mall/activity/index?itemPosition=" + (position == 4 ? "user" : "index"), false);
    }

    /** 查看大图 */
    public static void intentToShowNewsImage(Activity activity, List<String> imageList, int position) {
        // Sends the starting position and the whole image list as a Gson JSON array in the route's
        // query.
        Router.startActivity(activity, StringUtil.convertStrings2SchemeUrl("zjb://news/activity/showNewsImageList",
                "curImagePosition=" + position, "allImageList=" + sGson.toJson(imageList)));
    }

    /** 推送消息跳转：good:商品id，store:店铺id，url:网址 */
    public static void intentToOtherByMessage(Activity activity, String type, String value) {
        // Unknown types do nothing.
        if ("good".equals(type)) {
            Router.startActivity(activity, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails", "goodid=" + value));
        } else if ("store".equals(type)) {
            Router.startActivity(activity, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/storeIndex", "storeid=" + value));
        } else if ("url".equals(type)) {
            Router.startActivity(activity, StringUtil.convertStrings2SchemeUrl(URL_WEB, "webhref=" + value));
        }
    }

    /** 广告/链接跳转：zjb://路由，http网页，goods:商品id，store:店铺id，spc:专题id，goods_id=商品id，参数(cat_id=…|keywords=…)商品列表 */
    public static void toIntent(Context context, ImageUrlInfo info) {
        String url = StringUtil.convertNull(info.getAdv_url());
        String title = StringUtil.convertNull(info.getAdv_title());
        // Checks run top to bottom and the first match wins: zjb routes open as they are, links
        // starting with http (https included) open the web page, goods:, good: and store: use the
        // text after the first colon as an id, and spc: uses the rest as a topic id. Text starting
        // with goods_id= takes the rest as a goods id, other text containing = goes whole to the
        // goods list, and anything else does nothing. For example, goods:123 opens goods details
        // with goodid=123.
        if (url.startsWith("zjb://")) {
            Router.startActivity(context, url);
        } else if (url.startsWith("http")) {
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl(URL_WEB, "webtitle=" + title, "webhref=" + url));
        } else if (url.startsWith("goods:") || url.startsWith("good:")) {
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails",
                    "goodid=" + url.substring(url.indexOf(':') + 1)));
        } else if (url.startsWith("store:")) {
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/storeIndex",
                    "storeid=" + url.substring(url.indexOf(':') + 1)));
        } else if (url.startsWith("spc:")) {
            // An empty title falls back to the default topic title.
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl(URL_WEB, "webtitle=" + ("".equals(title) ? "专题" : title),
                    "webhref=" + RequestHelper.getZhuantiHref(url.substring(4))));
        } else if (url.startsWith("goods_id=")) {
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails",
                    "goodid=" + url.substring(9)));
        } else if (url.contains("=")) {
            // goods_id= is checked earlier, so only other key=value text reaches here, such as
            // cat_id=5|keywords=shoe, passed as the goods-list parameter with the ad source
            // marker.
            Router.startActivity(context, StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodList",
                    Define.INTENT_SEARCH_FROM + "=" + Define.INTENT_SEARCH_FROM_GUANGGAO, Define.INTENT_GOOD_PARAM + "=" + url));
        }
    }

    /** 服务协议(1)/隐私政策(2)页面 */
    public static void toRegistTipsIntent(boolean onlyH5, int type) {
        // Any type other than the service constant opens the privacy page.
        boolean service = type == Define.REGIST_TIP_SERVICE;
        // Uses the stored context, so init must have run.
        Router.startActivity(sContext, StringUtil.convertStrings2SchemeUrl(URL_WEB, "webtitle=" + (service ? "服务协议" : "隐私政策"),
                "webhref=" + (service ? URL_SERVICE_TIPS : URL_PRIVACY_TIPS), "webOnlyH5=" + onlyH5));
    }

    /** 商品网址(.../goods/view/id)由原生商品详情打开 */
    public static boolean shouldOverrideGoodUrl(String url) {
        // Needs a URL starting with http that contains /goods/view/ and whose last path segment is
        // all digits: .../goods/view/88 matches, .../goods/view/88?x=1 does not.
        return url != null && url.startsWith("http") && url.contains("/goods/view/")
                && url.substring(url.lastIndexOf('/') + 1).matches("\\d+");
    }

    public static void setPintuanTimeList(String key, List<Map<String, String>> list) {
        // Replaces any list stored earlier under the same key.
        sPintuanTimes.put(key, list);
    }

    /** 拼团剩余秒数 */
    public static String getPintuanTimeByPosition(String key, int position) {
        List<Map<String, String>> list = sPintuanTimes.get(key);
        // Returns "0" for an unknown key, an out-of-range position or a null entry; otherwise it
        // returns the entry's timeKey value passed through convertNull.
        if (list == null || position < 0 || position >= list.size() || list.get(position) == null) {
            return "0";
        }
        return StringUtil.convertNull(list.get(position).get("timeKey"));
    }

    public static void removePintuanTime(String key) {
        sPintuanTimes.remove(key);
    }
}
