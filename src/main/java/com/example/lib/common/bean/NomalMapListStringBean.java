/*
 * Like NomalListStringBean, but the result maps keys to string lists; code starts at -1.
 */
package com.example.lib.common.bean;

import java.util.List;
import java.util.Map;

public class NomalMapListStringBean {
    public int code = -1;
    public String message;
    public Map<String,List<String>> result;
}
