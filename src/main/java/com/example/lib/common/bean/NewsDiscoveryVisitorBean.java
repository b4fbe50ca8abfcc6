/*
 * Response holder with an int code and a list of NewsDiscoveryVisitorInfo results, but no message
 * field.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsDiscoveryVisitorBean {
    public int code;
    public List<NewsDiscoveryVisitorInfo> result;
}
