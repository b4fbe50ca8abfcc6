/*
 * Response wrapper whose result is a single check object, not a list.
 */
package com.example.lib.common.bean;

public class MobileCodeCheckBean {
    public int code;
    public String message;
    public MobileCodeCheckInfo result;
}
