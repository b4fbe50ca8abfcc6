/*
 * Like the list-of-maps envelope but one level deeper: each list entry maps a string key to a
 * string-to-string map; code defaults to -1.
 */
package com.example.ixlera.mall.bean;

import java.util.List;
import java.util.Map;

public class NomalListMapMapBean {
    public int code = -1;
    public String message;
    public List<Map<String, Map<String, String>>> result;
}
