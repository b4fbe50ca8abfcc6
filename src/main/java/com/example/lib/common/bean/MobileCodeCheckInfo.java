/*
 * Holds the status and message as public, mutable strings. Status is text, so it must be compared
 * as a string.
 */
package com.example.lib.common.bean;

/** 验证码校验结果：status "1" 正确，其他时显示message */
public class MobileCodeCheckInfo {
    public String status;
    public String message;
}
