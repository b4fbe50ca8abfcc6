// Stand-in for RongCloud IMKit's customer-service evaluation dialog: submit or cancel, told to its listener.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.content.Context;

public class CSEvaluateDialog extends AlertDialog {
    public interface EvaluateClickListener {
        void onEvaluateSubmit();

        void onEvaluateCanceled();
    }

    public CSEvaluateDialog(Context context, final EvaluateClickListener listener) {
        super(context);
        setMessage("评价本次服务");
        setButton(BUTTON_POSITIVE, "提交", (dialog, which) -> listener.onEvaluateSubmit());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> listener.onEvaluateCanceled());
    }
}
