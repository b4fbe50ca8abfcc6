/*
 * Response holder with a plain string result; code starts at -1 until assigned.
 */
package com.example.lib.common.bean;

public class ResultBean {
    public int code = -1;
    public String message;
    public String result;
}
