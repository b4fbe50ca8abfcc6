/*
 * Response holder with an int code, a message and a result list of NewsDiscoveryInfo entries.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsDiscoveryInfoBean {
    public int code;
    public String message;
    public List<NewsDiscoveryInfo> result;
}
