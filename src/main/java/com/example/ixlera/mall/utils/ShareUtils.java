/*
 * Stores app settings and user data by passing each non-search method straight to ShareUtil, and
 * keeps search history itself in a private SharedPreferences file. In that file each search key
 * maps to an int order number, and a counter entry holds the next number to hand out. Saving
 * writes the key with the counter's value and then raises the counter by one. Store searches are
 * saved under a key with the store_ prefix, and reading strips the prefix to rebuild the type.
 * Reading sorts entries by number, newest first, drops the counter entry, and turns the rest back
 * into SearchHistory objects.
 */
package com.example.ixlera.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.bean.SearchHistory;
import com.example.ixlera.mall.bean.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareUtils
{

    /**
     * 保存首页最热话题的数据
     * @param context
     * @param topicBean
     */
    public static void saveThemeImageUrl(Context context, IndexTheme topicBean) {

        // A null theme is ignored, so ShareUtil is not called and nothing is saved.
        if(topicBean!=null) {


            ShareUtil.saveThemeImageUrl(context,topicBean);

        }


    }

    /**
     * 获取首页最新专题
     * @param context
     * @return
     */
    public static IndexTheme getThemeImageUrl(Context context) {

        return ShareUtil.getThemeImageUrl(context);


    }

    /**
     * 保存首页当前最热专题的类型
     * @param context
     * @param type
     */
    public static void saveThemeType(Context context, String type) {

        ShareUtil.saveThemeType(context,type);

    }

    public static void saveLatestPatchName(Context context, String version) {

        ShareUtil.saveLatestPatchName(context,version);
    }

    public static String getLatestPatchName(Context context) {

        return ShareUtil.getLatestPatchName(context);
    }

    /**
     * 保存用户信息
     * @param context
     * @param userId
     * @param userPhone
     * @param userPass
     * @param isAgent
     * @param authKey
     */
    public static void saveUserIdNamePassAuthKey(Context context, String userId, String userPhone, String userPass,boolean isAgent,String authKey) {

        // Sends id, phone, password, agent flag and auth key in one call; the setters below each
        // change a single field.
        ShareUtil.saveUserIdNamePassAuthKey( context,  userId,  userPhone,  userPass, isAgent, authKey);


    }

    /**
     * Changes only the agent flag, which getUserAgent reads back.
     */
    public static void saveUserAgentState(Context context, boolean isAgent) {

        ShareUtil.saveUserAgentState(context,isAgent);

    }

    /**
     * Changes only the partner flag, which getUserPartner reads back.
     */
    public static void saveUserPartnerState(Context context, boolean isPartner) {

        ShareUtil.saveUserPartnerState(context,isPartner);

    }

    public static void saveUserNickName(Context context, String nickName) {

        ShareUtil.saveUserNickName(context,nickName);

    }
    public static void saveUserImageUrl(Context context, String imageUrl) {

        ShareUtil.saveUserImageUrl(context,imageUrl);


    }

    /**
     * 保存用户名
     * @param context
     * @param userName
     */
    public static void saveUserName(Context context, String userName) {

        ShareUtil.saveUserName(context,userName);

    }

    /**
     * 保存登录认证码
     * @param context
     * @param authKey
     */
    public static void saveUserAuthkey(Context context, String authKey) {
        ShareUtil.saveUserAuthkey(context,authKey);
    }

    /**
     * 保存用户手机号码
     * @param context
     * @param userPhone
     */
    public static void saveUserPhone(Context context, String userPhone) {

        ShareUtil.saveUserPhone(context,userPhone);
    }

    /**
     * 保存代运营用户的门店号
     * @param context
     * @param storeNo
     */
    public static void saveUserStoreNo(Context context, String storeNo) {


        ShareUtil.saveUserStoreNo(context,storeNo);


    }

    /**
     * 保存当前版本对应的状态
     * @param context
     * @param flag
     */
    public static void saveVersionState(Context context, boolean flag) {

        // Written here and read back through getVersionState.
        ShareUtil.saveVersionState(context,flag);

    }

    /**
     * 获取当前版本对应的状态
     * @param context
     * @return
     */
    public static boolean getVersionState(Context context) {

        return ShareUtil.getVersionState(context);
    }


    /**
     * 保存最新的版本号
     * @param context
     * @param version
     */
    public static void saveVersionLatestName(Context context, String version) {

        ShareUtil.saveVersionLatestName( context,  version);

    }

    public static String getAppExitTips(Context context) {

        return ShareUtil.getAppExitTips(context);

    }

    public static void saveAppExitTips(Context context, String exitTips) {

        ShareUtil.saveAppExitTips(context,  exitTips);

    }

    /**
     * 获取最新的版本号
     * @param context
     * @return
     */
    public static String getVersionLatestName(Context context) {
        return ShareUtil.getVersionLatestName(context);
    }


    /**
     * 获取用户昵称
     * @param context
     * @return
     */
    public static String getUserNickName(Context context) {

        return ShareUtil.getUserNickName(context);

    }


    public static String getUserNumber(Context context) {

        return ShareUtil.getUserNumber(context);

    }

    public static String getUserPass(Context context) {

        return ShareUtil.getUserPass(context);

    }

    public static  String getUserImageUrl(Context context) {

        return ShareUtil.getUserImageUrl(context);
    }

    public static  String getUserName(Context context) {

        return ShareUtil.getUserName(context);

    }

    public static  String getUserAuthKey(Context context) {

        return ShareUtil.getUserAuthKey(context);

    }

    public static  String getUserPhone(Context context) {

        return ShareUtil.getUserPhone( context);

    }

    public static  boolean getUserAgent(Context context) {

        return ShareUtil.getUserAgent( context);
    }

    public static  boolean getUserPartner(Context context) {

        return ShareUtil.getUserPartner( context);
    }
    //清除用户信息
    public static void clearUserInfo(Context context) {

        ShareUtil.clearUserInfo(context);
    }

    public static boolean isUserLogined(Context context) {

        // Login state comes entirely from ShareUtil; nothing in this class checks it.
        return ShareUtil.isUserLogined(context);
    }

    public static void saveLatestPopupShowTime(Context context, String latestTime) {

        // The show time is kept as a String, so any parsing or comparison is left to the caller.
        ShareUtil.saveLatestPopupShowTime( context,  latestTime);
    }

    public static String getLatestPopupShowTime(Context context) {

        return  ShareUtil.getLatestPopupShowTime( context);
    }

    /**
     * 设置状态栏的高度
     * @param context
     * @param height 高度
     */
    public static void setDisplayStatusHeight(Context context, int height) {

        // Height is passed on as given; this method does not check for zero or negative values.
        ShareUtil.setDisplayStatusHeight( context,  height);

    }

    /**
     * 从配置文件中获取当前状态栏的高度
     * @param context
     * @return
     */
    public static int getDisplayStatusHeight(Context context) {

        return ShareUtil.getDisplayStatusHeight( context);
    }

    /**
     * Name of the private preferences file that the search-history methods below read and write.
     */
    private static final String SHARED_SEARCH_FILE_NAME = "searchHis";
    /**
     * Key of the counter entry in the search file; its value is the number the next saved search
     * receives.
     */
    private static final String SEARCH_LAST_ITEM = "searchlastindex";

    /**
     * Prefix put in front of a store search's key (searchType 1), so store and plain searches can
     * share the file and still be told apart when read.
     */
    public static final String SEARCH_HISTORY_TYPE_SPLI_STORE = "store_";

    /**
     * 保存搜索数据
     * @param context
     * @param sh
     */
    public static void saveSearchHistory(Context context, SearchHistory sh) {
        // A null entry is ignored.
        if(sh!=null) {

            // Only searchType 1 counts as a store search; any other value is saved as a plain one.
            boolean isStore=(1== sh.getSearchType());
            String key = sh.getSearchKey();
            if (isStore) {
                key = SEARCH_HISTORY_TYPE_SPLI_STORE + key;
            }
            SharedPreferences mSearchPrf;
            mSearchPrf = context.getSharedPreferences(SHARED_SEARCH_FILE_NAME, 0);
            // In an empty file the counter defaults to 1, so the first saved search gets 1 and the
            // counter becomes 2.
            int listIndex = mSearchPrf.getInt(SEARCH_LAST_ITEM, 1);
            SharedPreferences.Editor editor = mSearchPrf.edit();
            // A key that already exists gets the current counter value in place of its old number,
            // so a repeated search moves to the front instead of appearing twice.
            editor.putInt(key, listIndex);
            editor.putInt(SEARCH_LAST_ITEM, listIndex + 1);
           // apply updates the in-memory values at once and writes to disk later, so a following
           // getSearchHistory in this process sees the change.
           editor.apply();
        }
    }

    public static void deleteSearchHistory(Context context, SearchHistory his) {

        if(his!=null) {

            // The key is rebuilt the same way saveSearchHistory builds it, so the type must match
            // the one used when saving or nothing is removed.
            boolean isStore=(1== his.getSearchType());
            String shKey = his.getSearchKey();
            if (isStore) {
                shKey = SEARCH_HISTORY_TYPE_SPLI_STORE + shKey;
            }

            SharedPreferences mSearchPrf = context.getSharedPreferences(SHARED_SEARCH_FILE_NAME, 0);

            // Only a key that exists is removed, and the counter is left as it is. Later numbers
            // keep rising, and the remaining entries keep their order.
            if (mSearchPrf.contains(shKey)) {

                SharedPreferences.Editor editor = mSearchPrf.edit();
                editor.remove(shKey);
                editor.apply();
            }
        }
    }

    /**
     * 删除所有的搜索历史记录
     *
     * @param context
     */
    public static void deleteAllSearchHistory(Context context) {

        SharedPreferences mSearchPrf = context.getSharedPreferences(SHARED_SEARCH_FILE_NAME, 0);
        // Clearing also drops the counter entry, so numbering restarts at 1 with the next save.
        mSearchPrf.edit().clear().apply();
    }


    public static List<SearchHistory> getSearchHistory(Context context) {
        List<SearchHistory> his = new ArrayList<>();
        SharedPreferences mSearchPrf;
        mSearchPrf = context.getSharedPreferences(SHARED_SEARCH_FILE_NAME, 0);
        // The cast relies on every value being an Integer, which holds for the entries the save
        // method above writes with putInt.
        Map<String, Integer> map = (Map<String, Integer>) mSearchPrf.getAll();
        if (map != null && !map.isEmpty()) {
            List<SearchHistoryInfo> sChistoryList = new ArrayList<SearchHistoryInfo>();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {// 为了排序（keySet是无序的
                Integer vlue = entry.getValue();
                String key = entry.getKey();
                // Entries with an empty key are left out.
                if (!"".equals(key)) {
                    SearchHistoryInfo sHinfo = new SearchHistoryInfo();
                    sHinfo.setSearchIndex(vlue);
                    sHinfo.setSearchValue(key);
                    sChistoryList.add(sHinfo);
                }
            }
            int size = sChistoryList.size();
            // Exchange sort, quadratic in the number of entries: after pass i, slot i holds the
            // largest number still unsorted.
            for (int i = 0; i < size - 1; i++) {// 按序号从大到小排序
                for (int j = i + 1; j < size; j++) {

                    if (sChistoryList.get(i).getSearchIndex()< sChistoryList.get(j).getSearchIndex()) {
                        SearchHistoryInfo ih = sChistoryList.get(i);
                        sChistoryList.set(i, sChistoryList.get(j));
                        sChistoryList.set(j, ih);
                    }
                }
            }

                // 第一项是序号最大的计数项，跳过
                for (int i = 1; i < size; i++) {
                    // Starting at 1 skips the counter entry, which sorts first. Example: save
                    // shoes (1), store search abc (2), shoes again (3); the file holds shoes=3,
                    // store_abc=2 and the counter at 4. It reads back as shoes type 0, then abc
                    // type 1.
                    String item = sChistoryList.get(i).getSearchValue();
                    if (!"".equals(StringUtil.convertNull(item))) {
                        boolean isStore = item.startsWith(SEARCH_HISTORY_TYPE_SPLI_STORE);
                        SearchHistory sh = new SearchHistory();
                        sh.setSearchType(isStore ? 1 : 0);
                        if (isStore) {
                            // replace strips each occurrence of the prefix in the text, not only
                            // the leading one.
                            item = item.replace(SEARCH_HISTORY_TYPE_SPLI_STORE, "");
                        }
                        sh.setSearchKey(item);
                        his.add(sh);
                    }
                }

        }


        // Returns an empty list, never null, when the file holds no searches or only the counter.
        return his;
    }

}
