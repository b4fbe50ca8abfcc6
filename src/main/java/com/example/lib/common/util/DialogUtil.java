/*
 * Gathers log wrappers, toasts, keyboard helpers and ready-made dialogs. The log methods all check
 * SHOW_LOG. The loading and toast-style dialogs are built in code: each puts a view on roundBg's
 * dark rounded background and wraps it with bareDialog, which has no title, a clear window and no
 * dimming. The AlertDialog helpers cover a plain prompt and the first-run agreement, whose two
 * links open the service or privacy page through IntentUtil. showProgressDialog and hideProgress
 * check the current state first, so calling them twice is harmless.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lib.common.interfa.OnOkCancelListener;
import com.example.lib.common.request.Define;

public class DialogUtil {
    private static final boolean SHOW_LOG = true;

    public static void showLogI(String tag, String msg) {
        // String.valueOf logs a null msg as the text null instead of passing null to Log.
        if (SHOW_LOG) Log.i(tag, String.valueOf(msg));
    }

    public static void showLogE(String tag, String msg) {
        if (SHOW_LOG) Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        if (SHOW_LOG) e.printStackTrace();
    }

    public static void showToastShort(Context context, String msg) {
        // Uses the application context so the toast keeps no reference to an Activity that may
        // close.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the given view, so any view in the same window works; flag 0 hides
        // without conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(EditText editText) {
        // The field has to be focusable and hold focus before showSoftInput; without that the
        // request is ignored.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** 加载中对话框 */
    public static Dialog createLoadingDialog(Context context) {
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER);
        // 16dp is turned to pixels once and reused, giving 32dp of side padding and 16dp above and
        // below.
        int pad = Util.dip2px(context, 16);
        lay.setPadding(pad * 2, pad, pad * 2, pad);
        // 0xcc000000 is black with alpha 0xcc, about 80% opaque, so the screen behind shows
        // faintly.
        lay.setBackground(roundBg(context, 0xcc000000));
        lay.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText("加载中...");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setPadding(0, pad / 2, 0, 0);
        lay.addView(tv);
        Dialog dialog = bareDialog(context, lay);
        // Taps outside do not close it, but the back key still can, because it stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** 只显示一段文字的对话框(类似toast) */
    public static Dialog createToastDialog(Activity activity, String message) {
        TextView tv = new TextView(activity);
        int pad = Util.dip2px(activity, 16);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setText(message);
        tv.setBackground(roundBg(activity, 0xcc000000));
        Dialog dialog = bareDialog(activity, tv);
        // Neither back nor an outside tap closes it; the caller must dismiss it, for example with
        // hideProgress.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showProgressDialog(Dialog dialog) {
        // The checks make repeated show or hide calls do nothing instead of showing twice or
        // dismissing a closed dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void setDialogWindowAttr(Dialog dialog, int width, int height) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sizes are in pixels; 0 or a negative value means WRAP_CONTENT on that axis.
        lp.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static void showCustomViewDialog(Context context, String title, String message, Object view,
                                            String positive, DialogInterface.OnClickListener positiveListener) {
        // Shows only a positive button: passing null for negative means no negative button is
        // added.
        showCustomViewDialog(context, title, message, view, positive, positiveListener, null, null);
    }

    /** 提示对话框：标题、内容(或自定义view)、确定/取消按钮 */
    public static void showCustomViewDialog(Context context, String title, String message, Object view,
                                            String positive, DialogInterface.OnClickListener positiveListener,
                                            String negative, DialogInterface.OnClickListener negativeListener) {
        // message and view can both be shown. view is used only when it is a View, so null or
        // other objects are ignored.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (view instanceof View) builder.setView((View) view);
        // A null label skips that button, so the dialog can end up with none. Back cannot close
        // it, and it is shown at once and not returned.
        if (positive != null) builder.setPositiveButton(positive, positiveListener);
        if (negative != null) builder.setNegativeButton(negative, negativeListener);
        builder.setCancelable(false).show();
    }

    /** 首次安装时的服务协议与隐私政策提示 */
    public static Dialog getFirstRegisTips(Activity activity, final OnOkCancelListener listener) {
        // The links are added between plain text pieces so their spans cover only the bracketed
        // titles.
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！在使用前请您仔细阅读");
        appendLink(text, "《服务协议》", Define.REGIST_TIP_SERVICE);
        text.append("和");
        appendLink(text, "《隐私政策》", Define.REGIST_TIP_PRIVACY);
        text.append("，点击“同意”即表示您已阅读并同意上述内容。");
        TextView tv = new TextView(activity);
        int pad = Util.dip2px(activity, 20);
        tv.setPadding(pad, pad / 2, pad, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setText(text);
        // LinkMovementMethod is what lets the TextView send taps to the ClickableSpans; without it
        // the links do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog is returned unshown and cannot be cancelled, so the only way out is a button,
        // which passes true for agree and false for disagree.
        return new AlertDialog.Builder(activity).setTitle("温馨提示").setView(tv).setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOkCancel(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOkCancel(false);
                    }
                }).create();
    }

    private static void appendLink(SpannableStringBuilder text, String link, final int type) {
        // start is taken before appending, so the span runs from the first to the last character
        // of link.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtil.toRegistTipsIntent(false, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static Dialog bareDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // The clear background and zero dim leave only the rounded content view visible, with the
        // screen behind it not darkened.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }

    private static GradientDrawable roundBg(Context context, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // Radius 8dp is turned to pixels for this context's screen density.
        bg.setCornerRadius(Util.dip2px(context, 8));
        return bg;
    }
}
