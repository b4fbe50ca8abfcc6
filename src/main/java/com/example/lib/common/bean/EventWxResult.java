/*
 * Holds one result code that is set once in the constructor and can only be read afterwards.
 */
package com.example.lib.common.bean;

/** 微信支付结果(EventBus)：code 0 成功，-1 失败，-2 取消 */
public class EventWxResult {
    private int code;

    public EventWxResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
