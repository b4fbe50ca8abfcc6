/*
 * Takes five named fields out of an already parsed key/value reply. Only those five keys are read
 * and the map itself is not kept. Any key absent from the map leaves its getter returning null, so
 * callers must check before comparing codes.
 */
package com.example.lib.common.bean;

import java.util.Map;

/** 微信统一下单返回结果 */
public class WxResult {
    private String return_code;
    private String result_code;
    private String appid;
    private String mch_id;
    private String prepay_id;

    /**
     * values must not be null; a missing entry simply gives a null field.
     */
    public WxResult(Map<String, String> values) {
        return_code = values.get("return_code");
        result_code = values.get("result_code");
        appid = values.get("appid");
        mch_id = values.get("mch_id");
        prepay_id = values.get("prepay_id");
    }

    public String getReturn_code() {
        return return_code;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }
}
