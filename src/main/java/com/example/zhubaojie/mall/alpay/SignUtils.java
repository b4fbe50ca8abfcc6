/*
 * Assembles the Alipay mobile payment order parameters and signs a string with RSA over SHA-1
 * using a Base64-encoded PKCS#8 private key held in a constant. getOrderInfo yields quoted
 * key="value" pairs joined by &, sign returns a Base64 signature of whatever content it is given,
 * and getSignType gives the sign_type fragment that matches that algorithm. All three return plain
 * strings, and putting them together is left to the caller.
 */
package com.example.zhubaojie.mall.alpay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝移动支付的订单串与 RSA 签名（商户号、收款账号和私钥为测试配置，上线时换成商户自己的）
 */
public class SignUtils {
    private static final String PARTNER = "2088000000000000";
    private static final String SELLER = "pay@mall.example";
    private static final String NOTIFY_URL = "http://www.mall.example/mallstore/api/payment/alipay/notify_url.php";
    private static final String RSA_PRIVATE = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgWUNgKZJEIvQ9e2yDXK+kLBRQik9XRzrA4c5ZxqqEBLmITSNxBk74bNSf5rkjgMWgXPLqucE5HJBrtfLRn0PiJrooNO+t01LQNfB9d9Cj6MvuPclenjotiv2z4ci4/kBxMxWQqtva/U5W7MNdU4c8IP9ZN9W4caVbzIUN3sIropJKl58zY1ZxVDBUSNaQUph1I6l6rhtjApbuO496noNMseqHAwlKCZ5yUTwtk6zM3GaVfowMemd3uSMh9PlM6Q+JMSckcJeYlQfXrwZDAueY5GfMa8KgUiQdcZ8uR9kbGK47vNjWDXF4CeLt+rlPaHKib/IWjPUwT59It9wxcvLuC+Us7TnZcCZAqO0WcuDYQRMSbSeGAoEROOetwg5z5WTfn9oRMRA0ZPffQbns36YVWc45v5k3btGQBuGIDVkLomcX+oAcgT7HPa9YHSE4S+ecCBFZR3BgkrBXRJ+JspS8yLLGqiwrZba2do5nkOOkDGDWhcG50vP5NorGx2yn5UZ6tQa74KHe1kGs8vfJIi/lOq3plUEbUV+RTRT5Pr+Xs2/C7u4xEQtnoe/Efv1GIvbOS8tXgTZIBhcQXHfiZy1LMOSjqOdRMPWijACfvnLuw6UgPoXgPyyEUXWH5x3rWn+ipS8rITiEEQcji2+9dxGis71vJEc1I5BVGftgB36rkvRZR+jJk/4jd0c6LcVQ0oqGtxqqmeRKRmoXHIUChPaRsCvoFFosP/pxvOSXLdbY8uDNU0PiKMq7lrRFq0XxYVG311AqOWgIue7xBIQM1pnuUlNSBzCuoIgNQxCv==";

    /**
     * Caller values are placed between the quotes as given, with no escaping or encoding; the
     * fields after total_fee are constants.
     */
    public static String getOrderInfo(String outTradeNo, String subject, String body, String totalFee) {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + outTradeNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + totalFee + "\""
                + "&notify_url=\"" + NOTIFY_URL + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\""
                + "&return_url=\"m.alipay.com\"";
    }

    public static String sign(String content) {
        try {
            // The key is rebuilt on every call by decoding the Base64 constant into a PKCS#8 spec.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on a single line with no inserted line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in key parsing, algorithm lookup or encoding is printed and turned into
            // null, so callers must check for null before using the signature.
            return null;
        }
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
