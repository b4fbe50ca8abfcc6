/*
 * Holds constant values for WeChat payment requests: app id, partner id, signing key, package
 * value, and a nonce string generated once at class initialization and reused by every request in
 * that process.
 */
package com.example.zhubaojie.wxapi;

import java.util.UUID;

/**
 * 微信支付配置（应用号、商户号和 API 密钥为测试配置，上线时换成商户自己的）
 */
public class WxBaseKeys {
    public static final String APP_ID = "wx0000000000000000";
    public static final String PARTNERID = "1000000000";
    public static final String PRIVATE_KEYS = "00000000000000000000000000000000";
    public static final String PACKAGEVALUE = "Sign=WXPay";
    /** 随机串，每次进程启动生成一次 */
    public static final String NONCESTR = UUID.randomUUID().toString().replace("-", "");
}
