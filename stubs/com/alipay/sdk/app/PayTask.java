// Stand-in for Alipay's PayTask (billing). There is no Alipay here, so pay() answers that the order was not paid
// (resultStatus 4000). Only a test may make it answer paid, by setting testResultStatus to "9000" from a test class
// in package com.alipay.sdk.app.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static String testResultStatus = "4000";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; Alipay's own pay() blocks.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        boolean paid = "9000".equals(testResultStatus);
        return "resultStatus={" + testResultStatus + "};memo={" + (paid ? "" : "支付宝不可用，未付款") + "};result={"
                + (paid ? orderInfo : "") + "}";
    }
}
