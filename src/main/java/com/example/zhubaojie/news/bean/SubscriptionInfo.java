/*
 * Extends NewsDiscoveryInfo with focus and fans counts, each kept as a raw string.
 */
package com.example.zhubaojie.news.bean;

import com.example.lib.common.bean.NewsDiscoveryInfo;

public class SubscriptionInfo extends NewsDiscoveryInfo{

    //focus_num	string	关注数量
    private String focus_num;
    //fans_num	string	粉丝数量
    private String fans_num;

    public String getFocus_num() {
        return focus_num;
    }

    public String getFans_num() {
        return fans_num;
    }
}
