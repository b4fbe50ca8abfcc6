/*
 * Persists app state in several Android SharedPreferences files through static methods that take a
 * Context; the RONG_* methods instead get one from IntentUtil.getContext(). The "baseinfo" file
 * holds login and account fields plus version, exit-tip, first-install and messaging flags, and
 * clearUserInfo wipes all of it in one call. The "useful" file holds theme, patch, text-size, push
 * and arbitrary caller keys, and that wipe does not touch them. Separate files hold a 500-slot
 * ring of read news ids, a recency-ordered search history, numbered upload-video records
 * serialized as JSON with Gson, and the status-bar height. Every write goes through apply(), so
 * the disk write is asynchronous but reads through the same preferences object see the new value
 * at once.
 */
package com.example.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.bean.VideoUploadStatus;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: every member is static and each call reopens its preferences file by
 * name. The constant file names and key strings are the only link between a save method and its
 * matching getter, so renaming one side breaks the pair.
 */
public class ShareUtil {

    /**
     * Stored under "useful" by saveThemeType as version name, underscore, type. It is a different
     * key from the "themeType" key that saveThemeImageUrl writes, so the two values never
     * overwrite each other.
     */
    private static final String THEME_TYPE = "themeTypes";
    /**
     * These three keys live in "baseinfo" and are reached only through IntentUtil.getContext().
     * Because clearUserInfo clears that whole file, a logout also drops the token, the connect
     * state and the tips map.
     */
    private static final String RONG_IM_TOKEN = "rongToken";
    private static final String RONG_NEW_MESSAGE_TIPS = "rongNewMessageTipMap";
    private static final String RONG_IM_CONNECT_STATE = "rongConState";
    /**
     * Holds patch file names joined by '@'. saveLatestPatchName decides whether a new name is
     * appended to this string or replaces it.
     */
    private static final String APP_LATEST_PATCH_FILE_NAME = "latestPatchName";
    private static final String USER_NUMBER = "usernumber";
    private static final String LOGIN_NAME = "loginname";
    private static final String LOGIN_PASS = "loginpass";
    private static final String USER_IS_AGENT = "userisagent";
    private static final String USER_IMAGEURL = "userimage";
    private static final String USER_NICKNAME = "userniheng";
    private static final String VERSION_STATE = "versionstate";
    private static final String VERSION_NAME = "versionlatest";
    private static final String APP_EXIT_TIPS = "exitTips";
    private static final String FIRST_INSTAL_TIPS = "firstInstalTips";

    private static final String DISPLAY_INFO_SP = "displayinfo";
    private static final String DISPLAY_STATUS_HEIGHT = "status_bar_height";
    private static final String APP_LATEST_INDEX_POPUP_TIME = "latestPopupTime";

    private static final String NEWS_HISTORY_FILE_NAME = "newshistory";
    private static final String NEWS_HISTORY_LAST_INDEX = "lastIndex";
    /**
     * Size of the read-news ring, whose slots run from 0 to 499. Once every slot is used, each new
     * id overwrites the id in the slot it lands on.
     */
    private static final int NEWS_HISTORY_TOTAL_COUNT = 500;

    private static final String NEWS_SEARCH_HISTORY_FILE_NAME = "newsSearchHistory";
    private static final String NEWS_SEARCH_HISTORY_LAST_ITEM = "searchHistoryLastindex";
    /**
     * Maximum number of entries getNewsSearchHistory returns. Entries beyond it are deleted when
     * the history is read, not when a search is saved.
     */
    private static final int NEWS_SEARCH_HISTORY_TOTAL_COUNT = 10;
    private static final String NEWS_DEFAULT_TEXTSIZE = "newsTextSize";
    /**
     * Suggested values for saveDefaultNewsTextSize. getNewsTextSize falls back to
     * NEWS_TEXT_SIZE_MIDDLE (13) when nothing is stored, and the setter stores any int it is
     * given.
     */
    public static final int NEWS_TEXT_SIZE_SMALL = 12;
    public static final int NEWS_TEXT_SIZE_MIDDLE = 13;
    public static final int NEWS_TEXT_SIZE_BIG = 14;
    public static final int NEWS_TEXT_SIZE_BIGER = 16;

    private static final String USER_PHONE = "userphone";
    private static final String USER_AUTHKEY = "userauthkey";
    private static final String USER_IS_PATANER = "userispataner";
    private static final String USER_STORE_NUMBER = "userstorenumber";

    private static final String PUSH_MESSAGE_ENABLE = "pushEnable";


    /**
     * Cleared wholesale by clearUserInfo. Besides the login fields, that removes VERSION_STATE,
     * VERSION_NAME, APP_EXIT_TIPS, FIRST_INSTAL_TIPS and the RONG_* keys.
     */
    private static final String SHARED_FILE_NAME = "baseinfo";
    //不进行版本区分的通用配置参数
    private static final String SHARED_FILE_ALWAYS_NAME = "useful";

    /**
     * Upload records get their own file, keyed "<index>_videoInfo", so clearUploadVideoList can
     * empty it without touching any other settings.
     */
    private static final String SHARED_FILE_UPLOAD_VIDEO = "uploadVideo";
    /**
     * Counter for the next index to hand to a new upload record. addUploadVideoInfo reads it with
     * a default of 1, while getUploadVideoList reads it with a default of 0 and uses it as the
     * exclusive upper bound of its scan.
     */
    private static final String UPLOAD_VIDEO_INDEX = "videoIndex";

    /**
     * 保存主题标识以及各类图片
     */
    public static void saveThemeImageUrl(Context context, IndexTheme result) {
        // A null theme writes nothing and leaves the previously stored theme in place.
        if (result != null) {
            String themeType = result.getThemeType();
            String topNavBarBg = result.getTopNavBarBg();
            String topNavBarBgColor = result.getTopNavBarBgColor();
            String topNavBrandStreet = result.getTopNavBrandStreet();
            String topNavCustom = result.getTopNavCustom();
            String topNavSameStar = result.getTopNavSameStar();
            String topNavTreasureIsland = result.getTopNavTreasureIsland();
            String topNavWealth = result.getTopNavWealth();
            String topNavBaoshui = result.getTopNavBaoshui();
            String topNavJewelleryBase = result.getTopNavJewelleryBase();
            String topNavGlobalChannel = result.getTopNavGlobalChannel();
            String topNavVoucher = result.getTopNavVoucher();
            String topNavTreasureHouse = result.getTopNavTreasureHouse();
            String topNavTreasure = result.getTopNavTreasure();
            String topNavDiscovery = result.getTopNavDiscovery();
            String bottomNavBarBg = result.getBottomNavBarBg();
            String bottomNavBarBgColor = result.getBottomNavBarBgColor();
            String bottomNavHomeDef = result.getBottomNavHomeDef();
            String bottomNavCateDef = result.getBottomNavCateDef();
            String bottomNavDiscDef = result.getBottomNavDiscDef();
            String bottomNavCartDef = result.getBottomNavCartDef();
            String bottomNavMyDef = result.getBottomNavMyDef();
            String bottomNavHomeHover = result.getBottomNavHomeHover();
            String bottomNavCateHover = result.getBottomNavCateHover();
            String bottomNavDiscHover = result.getBottomNavDiscHover();
            String bottomNavCartHover = result.getBottomNavCartHover();
            String bottomNavMyHover = result.getBottomNavMyHover();
            // All fields go through one editor and one apply(), so the keys change together. These
            // key strings must match those read in getThemeImageUrl; for example the bottom Disc
            // images use "newsImg"/"newsImgHv" and the top discovery image uses "discovery". A
            // null getter result passed to putString removes that key, so the next read falls back
            // to its default.
            context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString("themeType", themeType)
                    .putString("topBgColor", topNavBarBgColor)
                    .putString("topBgImg", topNavBarBg)
                    .putString("brandStreetImg", topNavBrandStreet)
                    .putString("customImg", topNavCustom)
                    .putString("sameStarImg", topNavSameStar)
                    .putString("treasureIslandImg", topNavTreasureIsland)
                    .putString("wealthImg", topNavWealth)
                    .putString("baoshuiImg", topNavBaoshui)
                    .putString("jewelleryBaseImg", topNavJewelleryBase)
                    .putString("globalChannelImg", topNavGlobalChannel)
                    .putString("voucherImg", topNavVoucher)
                    .putString("treasureHouseImg", topNavTreasureHouse)
                    .putString("treasureImg", topNavTreasure)
                    .putString("discovery", topNavDiscovery)
                    .putString("botBgImg", bottomNavBarBg)
                    .putString("botBgColor", bottomNavBarBgColor)
                    .putString("homeImg", bottomNavHomeDef)
                    .putString("cateImg", bottomNavCateDef)
                    .putString("newsImg", bottomNavDiscDef)
                    .putString("cartImg", bottomNavCartDef)
                    .putString("myImg", bottomNavMyDef)
                    .putString("homeImgHv", bottomNavHomeHover)
                    .putString("cateImgHv", bottomNavCateHover)
                    .putString("newsImgHv", bottomNavDiscHover)
                    .putString("cartImgHv", bottomNavCartHover)
                    .putString("myImgHv", bottomNavMyHover)
                    .apply();
        }
    }

    /**
     * 获取主题标识以及各类图片
     */
    public static IndexTheme getThemeImageUrl(Context context) {
        // Missing keys read as empty strings, except the two bar colours, which default to
        // "#ffffff". The returned object is never null, even before any theme has been saved.
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE);
        String themeType = sp.getString("themeType", "");
        String topNavBarBg = sp.getString("topBgImg", "");
        String topNavBarBgColor = sp.getString("topBgColor", "#ffffff");
        String topNavBrandStreet = sp.getString("brandStreetImg", "");
        String topNavCustom = sp.getString("customImg", "");
        String topNavSameStar = sp.getString("sameStarImg", "");
        String topNavTreasureIsland = sp.getString("treasureIslandImg", "");
        String topNavWealth = sp.getString("wealthImg", "");
        String topNavBaoshui = sp.getString("baoshuiImg", "");
        String topNavJewelleryBase = sp.getString("jewelleryBaseImg", "");
        String topNavGlobalChannel = sp.getString("globalChannelImg", "");
        String topNavVoucher = sp.getString("voucherImg", "");
        String topNavTreasureHouse = sp.getString("treasureHouseImg", "");
        String topNavTreasure = sp.getString("treasureImg", "");
        String topNavDiscovery = sp.getString("discovery", "");
        String bottomNavBarBg = sp.getString("botBgImg", "");
        String bottomNavBarBgColor = sp.getString("botBgColor", "#ffffff");
        String bottomNavHomeDef = sp.getString("homeImg", "");
        String bottomNavCateDef = sp.getString("cateImg", "");
        String bottomNavDiscDef = sp.getString("newsImg", "");
        String bottomNavCartDef = sp.getString("cartImg", "");
        String bottomNavMyDef = sp.getString("myImg", "");
        String bottomNavHomeHover = sp.getString("homeImgHv", "");
        String bottomNavCateHover = sp.getString("cateImgHv", "");
        String bottomNavDiscHover = sp.getString("newsImgHv", "");
        String bottomNavCartHover = sp.getString("cartImgHv", "");
        String bottomNavMyHover = sp.getString("myImgHv", "");
        // themeType goes through the constructor and every other field through a setter. A field
        // added to IndexTheme needs a key here and a matching key in saveThemeImageUrl.
        IndexTheme result = new IndexTheme(themeType);
        result.setTopNavBarBg(topNavBarBg);
        result.setTopNavBarBgColor(topNavBarBgColor);
        result.setTopNavBrandStreet(topNavBrandStreet);
        result.setTopNavCustom(topNavCustom);
        result.setTopNavSameStar(topNavSameStar);
        result.setTopNavTreasureIsland(topNavTreasureIsland);
        result.setTopNavWealth(topNavWealth);
        result.setTopNavBaoshui(topNavBaoshui);
        result.setTopNavJewelleryBase(topNavJewelleryBase);
        result.setTopNavGlobalChannel(topNavGlobalChannel);
        result.setTopNavVoucher(topNavVoucher);
        result.setTopNavTreasureHouse(topNavTreasureHouse);
        result.setTopNavTreasure(topNavTreasure);
        result.setTopNavDiscovery(topNavDiscovery);
        result.setBottomNavBarBg(bottomNavBarBg);
        result.setBottomNavBarBgColor(bottomNavBarBgColor);
        result.setBottomNavHomeDef(bottomNavHomeDef);
        result.setBottomNavHomeHover(bottomNavHomeHover);
        result.setBottomNavCateDef(bottomNavCateDef);
        result.setBottomNavCateHover(bottomNavCateHover);
        result.setBottomNavDiscDef(bottomNavDiscDef);
        result.setBottomNavDiscHover(bottomNavDiscHover);
        result.setBottomNavCartDef(bottomNavCartDef);
        result.setBottomNavCartHover(bottomNavCartHover);
        result.setBottomNavMyDef(bottomNavMyDef);
        result.setBottomNavMyHover(bottomNavMyHover);
        return result;
    }

    /**
     * 保存主题标识
     *
     * @param context   上下文
     * @param themeType 主题标识
     */
    public static void saveThemeType(Context context, String themeType) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE);
        // Example: with app version name "3.2" and themeType "gold", the stored value is
        // "3.2_gold". getThemeType returns that combined string, not the bare type.
        sp.edit().putString(THEME_TYPE, FileUtil.getAppVersionName(context) + "_" + themeType).apply();
    }

    /**
     * 获取主题标识
     *
     * @param context 上下文
     */
    public static String getThemeType(Context context) {
        // Returns "" until saveThemeType has run.
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE).getString(THEME_TYPE, "");
    }

    /**
     * 保存当前版本最新的补丁文件名（记录已部署的patch的文件名，每个补丁之间以@分隔）
     */
    public static void saveLatestPatchName(Context context, String filePaths) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE);
        String appLatestVersionName = FileUtil.getAppVersionName(context);
        String sharedLatestPaths = sp.getString(APP_LATEST_PATCH_FILE_NAME, "");

        if (sharedLatestPaths.startsWith(appLatestVersionName)) {
            filePaths = sharedLatestPaths + "@" + filePaths;
        }
        sp.edit().putString(APP_LATEST_PATCH_FILE_NAME, filePaths).apply();
    }

    /**
     * 获取当前版本最新的补丁文件名
     */
    public static String getLatestPatchName(Context context) {
        // Returns the raw '@'-joined string; splitting it into names is up to the caller.
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE).getString(APP_LATEST_PATCH_FILE_NAME, "");
    }

    /**
     * 保存当前登录用户的编号、姓名、密码、是否代理
     *
     * @param context context
     * @param userId  用户U码
     * @param newName 用户登录名
     * @param newPass 用户登录密码
     * @param isAgent 是否是代理身份
     */
    public static void saveUserIdNamePassAuthKey(Context context, String userId, String newName, String newPass, boolean isAgent, String authKey) {
        // Writes login name, user number, password, agent flag and auth key in one apply(). The
        // partner flag keeps whatever value it had.
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(LOGIN_NAME, newName)
                .putString(USER_NUMBER, userId)
                .putString(LOGIN_PASS, newPass)
                .putBoolean(USER_IS_AGENT, isAgent)
                .putString(USER_AUTHKEY, authKey)
                .apply();
    }

    /**
     * 保存当前登录用户的编号、姓名、密码、是否代理
     *
     * @param context   context
     * @param userId    用户U码
     * @param newName   用户登录名
     * @param newPass   用户登录密码
     * @param isAgent   是否是代理身份
     * @param isPartner 是否是创客身份
     */
    public static void saveUserIdNamePassPartener(Context context, String userId, String newName, String newPass, boolean isAgent, boolean isPartner) {
        // Same as the method above, except it stores the partner flag instead of the auth key.
        // isUserLogined therefore still depends on whatever auth key was stored earlier.
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(LOGIN_NAME, newName)
                .putString(USER_NUMBER, userId)
                .putString(LOGIN_PASS, newPass)
                .putBoolean(USER_IS_AGENT, isAgent)
                .putBoolean(USER_IS_PATANER, isPartner)
                .apply();
    }

    /**
     * Updates only the agent flag and leaves the other login fields untouched. getUserAgent reads
     * it back with a default of false.
     */
    public static void saveUserAgentState(Context context, boolean isAgent) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(USER_IS_AGENT, isAgent).apply();
    }

    /**
     * Updates only USER_IS_PATANER, which getUserPartner reads back with a default of false.
     */
    public static void saveUserPartnerState(Context context, boolean isPartner) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(USER_IS_PATANER, isPartner).apply();
    }

    /**
     * A null nickname removes the key, so getUserNickName returns "".
     */
    public static void saveUserNickName(Context context, String nickName) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(USER_NICKNAME, nickName).apply();
    }

    /**
     * Overwrites only USER_NUMBER, the same key the combined save methods write; whichever call
     * runs last wins.
     */
    public static void saveUserNumber(Context context, String userNumber) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(USER_NUMBER, userNumber).apply();
    }

    /**
     * Stores the URL as given. getUserImageUrl passes it through StringUtil.convertImageUrl when
     * reading.
     */
    public static void saveUserImageUrl(Context context, String imageUrl) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(USER_IMAGEURL, imageUrl).apply();
    }

    /**
     * 保存当前登录账户
     */
    public static void saveUserName(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // LOGIN_NAME is shared with the two combined save methods, so the most recent of these
        // calls decides the stored name.
        sp.edit().putString(LOGIN_NAME, userName).apply();
    }

    /**
     * 保存当前登录用户的AuthKEY
     */
    public static void saveUserAuthkey(Context context, String userAuthkey) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // isUserLogined treats the user as logged in exactly when this value is non-empty. Storing
        // "" here, or null (which removes the key), therefore reads as logged out.
        sp.edit().putString(USER_AUTHKEY, userAuthkey).apply();
    }

    /**
     * 保存当前用户登录手机号码
     */
    public static void saveUserPhone(Context context, String userPhone) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(USER_PHONE, userPhone).apply();
    }

    /**
     * 保存当前用户登录授权门店编号
     */
    public static void saveUserStoreNo(Context context, String userStoreNo) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(USER_STORE_NUMBER, userStoreNo).apply();
    }

    /**
     * 保存当前APP是否存在新版本的标识
     */
    public static void saveVersionState(Context context, boolean versionState) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // getVersionState reads this flag with a default of false, so no new version is reported
        // until it is saved.
        sp.edit().putBoolean(VERSION_STATE, versionState).apply();
    }

    /**
     * 获取当前APP是否存在新版本的标识
     */
    public static boolean getVersionState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(VERSION_STATE, false);
    }

    /**
     * 保存当前服务端最新的版本名称标识
     */
    public static void saveVersionLatestName(Context context, String versionLatestName) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(VERSION_NAME, versionLatestName).apply();
    }

    public static String getAppExitTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Returns the default text until saveAppExitTips stores something, and again after
        // clearUserInfo, because that clears this file.
        return sp.getString(APP_EXIT_TIPS, "珠宝名品大牌上新，再看看吧");
    }

    public static void saveAppExitTips(Context context, String tipInfo) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(APP_EXIT_TIPS, tipInfo).apply();
    }

    /**
     * 获取当前服务端最新的版本名称标识
     */
    public static String getVersionLatestName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to the installed version name, so before any save a comparison with the current
        // version finds the two equal.
        return sp.getString(VERSION_NAME, FileUtil.getAppVersionName(context));
    }

    /**
     * 获取当前登录用户的用户昵称
     */
    public static String getUserNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_NICKNAME, "");
    }

    /**
     * 获取当前登录用户的用户编号
     */
    public static String getUserNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_NUMBER, "");
    }

    /**
     * 获取当前登录用户的密码
     */
    public static String getUserPass(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(LOGIN_PASS, "");
    }

    /**
     * 获取当前登录用户的头像URL地址
     */
    public static String getUserImageUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // An empty stored value is still passed to StringUtil.convertImageUrl, so the result
        // depends on that method even when no image was saved.
        return StringUtil.convertImageUrl(sp.getString(USER_IMAGEURL, ""));
    }

    /**
     * 获取当前登录账户
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(LOGIN_NAME, "");
    }

    /**
     * 获取当前登录用户的AuthKEY
     */
    public static String getUserAuthKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_AUTHKEY, "");
    }

    /**
     * 获取当前登录用户的手机号码
     */
    public static String getUserPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_PHONE, "");
    }

    /**
     * 获取当前登录用户的门店编号
     */
    public static String getUserStoreNo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(USER_STORE_NUMBER, "");
    }

    /**
     * 获取是否是代理标识
     */
    public static boolean getUserAgent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_IS_AGENT, false);
    }

    public static boolean getUserPartner(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_IS_PATANER, false);
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // clear() empties all of "baseinfo", not just the user fields. Afterwards isFirstInstall
        // returns true again, getVersionLatestName falls back to the installed version, and the
        // RONG_* values are gone.
        sp.edit().clear().apply();
    }

    /**
     * 判断当前是否有登录用户
     */
    public static boolean isUserLogined(Context context) {
        // Login is decided only by the auth key being non-empty; the stored user number is not
        // checked.
        String userNumber = getUserAuthKey(context);
        return !"".equals(userNumber);
    }

    //以下为存储赞的信息
    public static void setZanInfoToFile(Context context, String key, String value) {
        // Writes a caller-chosen key into the same "useful" file as the theme, patch, text-size
        // and push settings. A key equal to one of those names, such as "themeType" or
        // "pushEnable", would overwrite that setting.
        context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    /**
     * 存储最新一次首页APP打开的广告时间点
     *
     * @param nowTime 时间点
     */
    public static void saveLatestPopupShowTime(Context context, String nowTime) {
        // The time is kept as the caller's string, with no parsing or format check.
        context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(APP_LATEST_INDEX_POPUP_TIME, nowTime)
                .apply();
    }

    /**
     * 获取最新一次首页APP打开的广告时间点
     */
    public static String getLatestPopupShowTime(Context context) {
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .getString(APP_LATEST_INDEX_POPUP_TIME, "");
    }

    /**
     * 获取當前記錄點赞的沙盒文件中是否存在指定的key信息
     */
    public static boolean getIsContainsKey(Context context, String key) {
        // Checks any key in "useful", not only those written by setZanInfoToFile, so theme and
        // setting keys also count as present.
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE).contains(key);
    }

    /**
     * 设置当前设备的状态栏高度
     */
    public static void setDisplayStatusHeight(Context context, int statusHeight) {
        // Kept in its own file, so clearing user or upload data does not drop it.
        context.getSharedPreferences(DISPLAY_INFO_SP, Context.MODE_PRIVATE)
                .edit()
                .putInt(DISPLAY_STATUS_HEIGHT, statusHeight)
                .apply();
    }

    /**
     * 获取当前设备的状态栏高度
     */
    public static int getDisplayStatusHeight(Context context) {
        // Returns 0 until setDisplayStatusHeight has run.
        return context.getSharedPreferences(DISPLAY_INFO_SP, Context.MODE_PRIVATE)
                .getInt(DISPLAY_STATUS_HEIGHT, 0);
    }

    /**
     * 保存最新点击的新闻ID信息
     */
    public static void saveNewsHitsHistory(Context context, String newsId) {
        // A null id is ignored, and isNewsHited likewise reports false for null.
        if (newsId == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NEWS_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        // An id that is already recorded keeps its slot. Reading it again does not move it to the
        // newest position, so it can still be evicted when the ring comes round to that slot.
        if (sp.contains(newsId)) {
            //已经存在此ID了
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        // The counter defaults to 0, so the first id gets slot 1. Example: after slot 499 the next
        // id gets 500 % 500 = 0, and the one after gets slot 1, evicting the id stored there on
        // the first pass.
        int lastIndex = sp.getInt(NEWS_HISTORY_LAST_INDEX, 0);
        lastIndex += 1;
        lastIndex %= NEWS_HISTORY_TOTAL_COUNT;//最多只记录总共500条（编号从0-499）
        // getAll() also returns the NEWS_HISTORY_LAST_INDEX entry. Its value is the previous slot,
        // which never equals the new lastIndex, so the counter itself is never removed. Every
        // value in this file is written with putInt, which the Integer cast below relies on.
        Map<String, ?> allKeys = sp.getAll();

        for (Map.Entry<String, ?> entry : allKeys.entrySet()) {
            String key = entry.getKey();
            Integer value = (Integer) entry.getValue();
            // At most one id holds a given slot, so the loop stops at the first match. Until the
            // ring has wrapped, no entry matches and nothing is removed.
            if (lastIndex == value) {
                //达到最大数量了，只替换最久的数据
                edit.remove(key);
                break;
            }
        }
        // The eviction, the new id and the counter update all go into one apply(), so they land as
        // a single edit.
        edit.putInt(newsId, lastIndex);
        edit.putInt(NEWS_HISTORY_LAST_INDEX, lastIndex);
        edit.apply();
    }

    /**
     * 判断是否点击过此新闻ID
     */
    public static boolean isNewsHited(Context context, String newsId) {
        if (newsId == null) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(NEWS_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        // Only presence of the key is checked; the stored slot number plays no part.
        return sp.contains(newsId);
    }

    /**
     * 保存最新的新闻搜索记录
     */
    public static void saveNewsSearchHistory(Context context, String searchName) {
        if (searchName == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NEWS_SEARCH_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The counter defaults to 1. The name gets the current counter value and the counter then
        // moves one past it, so the counter always holds the largest value in the file. Example:
        // searches "a", "b", "c" get 1, 2, 3 and the counter becomes 4. Saving an existing name
        // again gives it a larger value, which moves it to the front of getNewsSearchHistory.
        int lastIndex = sp.getInt(NEWS_SEARCH_HISTORY_LAST_ITEM, 1);
        edit.putInt(searchName, lastIndex);
        lastIndex += 1;
        edit.putInt(NEWS_SEARCH_HISTORY_LAST_ITEM, lastIndex);
        edit.apply();
    }

    /**
     * 删除此条搜索记录项
     */
    public static void deleteNewsSearchHistory(Context context, String searchName) {
        if (searchName == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NEWS_SEARCH_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        // Removes only that name's entry. The counter is left alone, so later searches keep
        // getting larger values.
        sp.edit().remove(searchName).apply();
    }

    /**
     * 删除这些搜索记录项
     */
    private static void deleteNewsSearchHistory(Context context, List<String> searchNames) {
        // A null or empty list is a no-op. getNewsSearchHistory calls this private overload to
        // delete entries beyond the limit.
        if (searchNames == null || searchNames.size() <= 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NEWS_SEARCH_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        for (String searchName : searchNames) {
            edit.remove(searchName);
        }
        edit.apply();
    }

    /**
     * 获取所有的搜索记录
     */
    public static List<String> getNewsSearchHistory(Context context) {
        SharedPreferences sp = context.getSharedPreferences(NEWS_SEARCH_HISTORY_FILE_NAME, Context.MODE_PRIVATE);
        List<String> result = new ArrayList<>();
        // getAll() includes the counter key. Each entry becomes a pair of its value as a string
        // and its key, and the Integer cast holds because every entry in this file is written with
        // putInt.
        Map<String, ?> allKeys = sp.getAll();
        List<String[]> listAll = new ArrayList<>();
        for (Map.Entry<String, ?> entry : allKeys.entrySet()) {
            int key = (Integer) entry.getValue();
            String val = entry.getKey();
            String[] tempItem = new String[2];
            tempItem[0] = key + "";
            tempItem[1] = val;
            // Entries whose key is the empty string are skipped.
            if (!"".equals(val)) {
                listAll.add(tempItem);
            }
        }
        int length = listAll.size();
        // Each pass of the inner loop swaps larger values into position i, which gives descending
        // order. Example: counter 4 with "a"=1, "b"=2, "c"=3 sorts to [counter 4, c 3, b 2, a 1].
        for (int i = 0; i < length - 1; i++) {
            int x = i + 1;
            for (int y = x; y < length; y++) {
                String[] curItem = listAll.get(i);
                int curValue = Util.convertString2Count(curItem[0]);
                String[] forItem = listAll.get(y);
                int forValue = Util.convertString2Count(forItem[0]);
                if (curValue < forValue) {
                    String[] tempItem = listAll.get(i);
                    listAll.set(i, forItem);
                    listAll.set(y, tempItem);
                }
            }
        }
        // 排序后第一项为记录序号本身的键，跳过
        for (int i = 1; i < length; i++) {
            String[] info = listAll.get(i);
            String bContent = info[1];
            // Continuing the example, the result is [c, b, a], newest first. If the file holds
            // only the counter, length is 1 and the result is empty.
            if (!"".equals(StringUtil.convertNull(bContent))) {
                result.add(bContent);
            }
        }

        int len = result.size();
        // Example: with 12 names, positions 10 and 11 (the two oldest) are deleted from the file
        // and the first 10 are returned. The returned list is a subList view of result, not a
        // separate list.
        if (len > NEWS_SEARCH_HISTORY_TOTAL_COUNT) {
            //删除多余的记录项
            deleteNewsSearchHistory(context, result.subList(NEWS_SEARCH_HISTORY_TOTAL_COUNT, len));
            return result.subList(0, NEWS_SEARCH_HISTORY_TOTAL_COUNT);
        }
        return result;
    }

    /**
     * 保存当前新闻板块设定的默认字体尺寸
     */
    public static void saveDefaultNewsTextSize(Context context, int txtSize) {
        // Any int is stored; nothing checks it against the NEWS_TEXT_SIZE_* values.
        context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(NEWS_DEFAULT_TEXTSIZE, txtSize)
                .apply();
    }

    /**
     * 获取当前新闻板块设定的默认字体尺寸
     */
    public static int getNewsTextSize(Context context) {
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .getInt(NEWS_DEFAULT_TEXTSIZE, NEWS_TEXT_SIZE_MIDDLE);
    }


    /**
     * 保存当前Push消息是否允许被接收
     */
    public static void setPushMessageEnable(Context context, boolean isEnable) {
        context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PUSH_MESSAGE_ENABLE, isEnable)
                .apply();
    }

    /**
     * 获取当前Push消息是否允许被接收
     */
    public static boolean getPushMessageEnable(Context context) {
        // Defaults to true, so push counts as enabled until setPushMessageEnable(false) is called.
        // The flag lives in "useful", so clearUserInfo does not reset it.
        return context.getSharedPreferences(SHARED_FILE_ALWAYS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PUSH_MESSAGE_ENABLE, true);
    }

    /**
     * 添加上传视频数据
     */
    public static int addUploadVideoInfo(Context context, VideoUploadStatus videoUploadInfo) {
        // -1 is returned only for a null argument; otherwise the result is the index used in the
        // storage key.
        int unAlloc = -1;
        if (videoUploadInfo != null) {
            unAlloc = 0;
            SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_UPLOAD_VIDEO, Context.MODE_PRIVATE);
            int maxIndex = sp.getInt(UPLOAD_VIDEO_INDEX, 1);
            // A negative videoIndex marks a new record: it takes the current counter value and the
            // counter advances by one. A non-negative index overwrites the record at that index
            // and leaves the counter alone. Example: on an empty file, the first two new records
            // get 1 and 2 and the counter becomes 3.
            int curIndex = videoUploadInfo.getVideoIndex();
            boolean isAdd = curIndex < 0;
            curIndex = isAdd ? maxIndex : curIndex;
            // The chosen index is written back into the caller's object before serialization, so
            // both the stored JSON and the caller's object carry it.
            videoUploadInfo.setVideoIndex(curIndex);
            String info = IntentUtil.getParseGson().toJson(videoUploadInfo);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(curIndex + "_videoInfo", info);
            if (isAdd) {
                editor.putInt(UPLOAD_VIDEO_INDEX, maxIndex + 1);
            }
            editor.apply();
            unAlloc = curIndex;
        }
        return unAlloc;
    }

    /**
     * 删除上传视频数据
     */
    public static void deleteUploadVideoInfo(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_UPLOAD_VIDEO, Context.MODE_PRIVATE);
        // A missing index is a no-op. The counter is never lowered, so deleted indices are not
        // handed out again.
        if (sp.contains(index + "_videoInfo")) {
            sp.edit().remove(index + "_videoInfo").apply();
        }
    }

    /**
     * 获取上传视频数据
     */
    public static VideoUploadStatus getUploadVideoInfo(Context context, int index) {
        DialogUtil.showLogE("testAdapterService", "getUploadVideoInfo-videoIndex=" + index);
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_UPLOAD_VIDEO, Context.MODE_PRIVATE);
        // Returns null when the key is absent or its JSON fails to parse. Parse errors are logged
        // and swallowed, and all log lines here use the tag "testAdapterService".
        if (sp.contains(index + "_videoInfo")) {
            DialogUtil.showLogE("testAdapterService", "getUploadVideoInfo-containsKey=" + sp.getString(index + "_videoInfo", ""));
            try {
                return IntentUtil.getParseGson().fromJson(sp.getString(index + "_videoInfo", ""), VideoUploadStatus.class);
            } catch (JsonSyntaxException e) {
                DialogUtil.showLogE("testAdapterService", "getUploadVideoInfo-JsonSyntaxException=" + e.toString());
                e.printStackTrace();
            }
        }
        DialogUtil.showLogE("testAdapterService", "getUploadVideoInfo-不存在--" + index);
        return null;
    }

    /**
     * 获取上传数据集合
     */
    public static List<VideoUploadStatus> getUploadVideoList(Context context) {
        List<VideoUploadStatus> result = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_UPLOAD_VIDEO, Context.MODE_PRIVATE);
        // Scans indices 0 up to the counter minus one; with counter 3 it checks 0, 1 and 2. Index
        // 0 appears only if a caller stored it explicitly, and indices at or above the counter are
        // never returned. Results come in ascending index order, and records that are missing or
        // fail to parse are skipped.
        int temp = sp.getInt(UPLOAD_VIDEO_INDEX, 0);
        for (int i = 0; i < temp; i++) {
            if (sp.contains(i + "_videoInfo")) {
                DialogUtil.showLogE("testAdapterService", "getUploadVideoList--x=" + i + ",info=" + sp.getString(i + "_videoInfo", ""));
                try {
                    VideoUploadStatus bean = IntentUtil.getParseGson().fromJson(sp.getString(i + "_videoInfo", ""), VideoUploadStatus.class);
                    if (bean != null) {
                        result.add(bean);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 清空上传视频数据
     */
    public static void clearUploadVideoList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_UPLOAD_VIDEO, Context.MODE_PRIVATE);
        // Clearing also drops the counter, so the next new record starts again at index 1.
        sp.edit().clear().apply();
    }

    /**
     * 保存rongIMToken
     *
     * @param token rongIMToken
     */
    public static void saveRongIMToken(String token) {
        // Uses IntentUtil.getContext() rather than a parameter, so these RONG_* methods rely on
        // that context being available when they run.
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(RONG_IM_TOKEN, token).apply();
    }

    /**
     * 获取rongIMToken
     *
     * @return rongIMToken
     */
    public static String getRongIMToken() {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(RONG_IM_TOKEN, "");
    }


    /**
     * 保存rongIM当前链接状态
     *
     * @param state 链接状态
     */
    public static void saveRongIMConnectState(boolean state) {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(RONG_IM_CONNECT_STATE, state).apply();
    }

    /**
     * 获取rongIM当前链接状态
     *
     * @return 链接状态
     */
    public static boolean getRongIMConnectState() {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(RONG_IM_CONNECT_STATE, false);
    }

    /**
     * 清空融云新消息提醒记录
     */
    public static void clearRongNewMessageTips() {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Stores "" instead of removing the key. Both "" and a missing key lead
        // saveRongNewMessageTips to start a fresh map and getRongNewMessageTips to return null.
        sp.edit().putString(RONG_NEW_MESSAGE_TIPS, "").apply();
    }

    /**
     * 保存融云新消息提醒记录
     *
     * @param userId       用户Id
     * @param hasNewMessag 是否存在未读消息
     */
    public static void saveRongNewMessageTips(String userId, boolean hasNewMessag) {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        String hasNewStateS = sp.getString(RONG_NEW_MESSAGE_TIPS, "");
        // The first entry becomes a one-entry map serialized as JSON, such as {"u1":true}. If
        // serialization throws, "" is stored, which leaves the record empty.
        if ("".equals(hasNewStateS)) {
            Map<String, Boolean> saveItem = new HashMap<>(1);
            saveItem.put(userId, hasNewMessag);
            String saveValueS = "";
            try {
                saveValueS = IntentUtil.getParseGson().toJson(saveItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sp.edit().putString(RONG_NEW_MESSAGE_TIPS, saveValueS).apply();
        } else {
            try {
                // Parsed with raw Map.class, so Gson builds its own map type with JSON booleans as
                // Boolean. The user's entry is added or replaced and the whole map is rewritten.
                // If the JSON parses to null or throws JsonSyntaxException, the stored string
                // stays unchanged.
                Map<String, Boolean> hasNewState = IntentUtil.getParseGson().fromJson(hasNewStateS, Map.class);
                if (hasNewState != null) {
                    hasNewState.put(userId, hasNewMessag);
                    sp.edit().putString(RONG_NEW_MESSAGE_TIPS, IntentUtil.getParseGson().toJson(hasNewState)).apply();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取融云新消息提醒记录
     * key：用户id，value：是否存在未读消息
     *
     * @return 是否存在未读消息记录集
     */
    public static Map<String, Boolean> getRongNewMessageTips() {
        SharedPreferences sp = IntentUtil.getContext().getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        String hasNewState = sp.getString(RONG_NEW_MESSAGE_TIPS, "");
        if (!"".equals(hasNewState)) {
            try {
                // Returns null both when nothing is stored and when the JSON is malformed, so
                // callers must handle null.
                return IntentUtil.getParseGson().fromJson(hasNewState, Map.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取融云新消息提醒状态
     * 是否存在未读消息记录集
     *
     * @return true：存在未读
     */
    public static boolean isHasRongNewMessage() {
        // Returns true as soon as any user's entry is true; a null or empty map gives false.
        // Example: {"u1":false,"u2":true} gives true.
        Map<String, Boolean> recordsT = getRongNewMessageTips();
        if (recordsT != null) {
            List<Boolean> states = new ArrayList<>(recordsT.values());
            for (Boolean state : states) {
                if (state) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取是否是首次安装APP
     */
    public static boolean isFirstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a first install is reported until saveFirstInstall(context, false)
        // runs. The key lives in "baseinfo", so clearUserInfo resets it.
        return sp.getBoolean(FIRST_INSTAL_TIPS, true);
    }

    /**
     * 保存是否是首次安装APP
     */
    public static void saveFirstInstall(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(FIRST_INSTAL_TIPS, isFirst).apply();
    }

}
