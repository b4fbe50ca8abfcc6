/*
 * Checks through the WeChat open SDK handle that WeChat is installed and that its supported API
 * level reaches the payment minimum.
 */
package com.example.zhubaojie.wxapi;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxUtil {

    /** 已安装微信且其版本支持支付 */
    public static boolean isWXAppInstalledAndSupported(IWXAPI api) {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }
}
