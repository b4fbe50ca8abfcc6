/*
 * Response holder with an int code, a message and a list of NewsFocusDiscoveryInfo entries.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsFocusDiscoveryBean {
    public int code;
    public String message;
    public List<NewsFocusDiscoveryInfo> result;
}
