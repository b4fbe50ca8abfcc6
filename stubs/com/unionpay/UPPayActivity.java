// Stand-in for UnionPay's pay screen (billing). There is no UnionPay here, so it returns pay_result "fail" at once.
// Only a test may make a payment answer "success": under Robolectric this screen is not run by itself, and the test
// delivers the result with shadowOf(activity).receiveResult(...). The manifest must declare this activity.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        finish();
    }
}
