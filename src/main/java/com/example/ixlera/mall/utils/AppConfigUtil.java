/*
 * Static access point for the Context, Gson parser and share-board settings that IntentUtil holds.
 * It also gives screen size, read through ResourceUtil, and a fixed HTML list of group-buy rules
 * for display.
 */
package com.example.ixlera.mall.utils;

import android.content.Context;

import com.example.lib.common.util.IntentUtil;
import com.example.lib.util.ResourceUtil;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class AppConfigUtil
{

    /**
     * Returns IntentUtil's Context, which both screen-size getters below pass to ResourceUtil.
     */
    public static Context getInstance() {

        return IntentUtil.getContext();

    }
    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public static int getScreenWidth() {
        return ResourceUtil.getScreenWidth(AppConfigUtil.getInstance());
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public static int getScreenHeight() {
        return ResourceUtil.getScreenHeight(AppConfigUtil.getInstance());
    }

    public static Gson getParseGson() {
        return IntentUtil.getParseGson();
    }


    /**
     * This is the same array object as IntentUtil.DISPLAYLIST, so a change to its elements shows
     * through both names.
     */
    public static final SHARE_MEDIA[] DISPLAYLIST= IntentUtil.DISPLAYLIST;


    public static ShareBoardConfig getShareConfig() {
        return IntentUtil.getShareConfig();
    }

    // 拼团规则-静态String，用于展示指定样式
    public static final String PINTUAN_RULE = "<ul type=\"disc\"><li>直接下单并付款成功即可参加拼团活动</li>" +
            "<li>在规定时间内，邀请好友参加拼单可提高拼单成功率</li>" +
            "<li>达到拼单人数后，商家将按付款顺序发货</li>" +
            "<li>未达到拼单人数，已支付货款将退还至买家示例商城会员号下</li></ul>";

}
