/*
 * Response holder with a string-to-string result map; code starts at -1 until assigned.
 */
package com.example.lib.common.bean;

import java.util.Map;

public class NomalMapStringBean {
    public int code = -1;
    public String message;
    public Map<String,String> result;
}
