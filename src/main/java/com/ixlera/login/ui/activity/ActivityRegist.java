/*
 * Registers an account by phone number. It asks the server to send an SMS code, checks that code
 * with the server, then submits the registration and returns the phone number to the caller.
 * getYzm sends the code, and after a confirmed send a 60-second countdown keeps isSended false so
 * no further request can be made. The submit button runs checkMobileCode, which checks the fields
 * on the device, then checks the code on the server, and only when the status is "1" calls
 * submitRegist. submitRegist sets RESULT_OK with a "userphone" extra, which ActivityLogin uses to
 * fill in its name field. The loading dialog mDialog is shown before each server check and is
 * hidden in showCheckMobileResult or in the submitRegist callbacks.
 */
package com.ixlera.login.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.MobileCodeCheckBean;
import com.example.lib.common.bean.MobileCodeCheckInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.google.gson.JsonSyntaxException;
import com.ixlera.login.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityRegist extends BaseActivity {
    private EditText mPhoneEt, mYzmEt, mPassEt, mRepassEt;
    private TextView mYzmTv, mSubTv;

    /**
     * True means a new code may be requested. It becomes false only after the server confirms a
     * send, and the timer's onFinish sets it back to true.
     */
    private boolean isSended = true;
    private Context context;
    private MyTitleBar mTitleBar;
    private Dialog mDialog;
    /**
     * Created the first time it is needed and reused after that. Each call to start() runs the
     * full countdown again.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_reg);

        initBaseView();
    }

    private void initBaseView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_reg_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onRightViewClick(View view) {
                // Both title buttons close the screen without setting a result, so ActivityLogin
                // leaves its fields unchanged.
                finish();
            }

            @Override
            public void onLeftViewClick(View view) {
                finish();
            }
        });
        mPhoneEt = (EditText) findViewById(R.id.acti_reg_shouji_edit);
        mYzmEt = (EditText) findViewById(R.id.acti_reg_yzm_edit);
        mPassEt = (EditText) findViewById(R.id.acti_reg_pass_edit);
        mRepassEt = (EditText) findViewById(R.id.acti_reg_repass_edit);
        mYzmTv = (TextView) findViewById(R.id.acti_reg_yzm_tv);
        mSubTv = (TextView) findViewById(R.id.acti_reg_submit_tv);

        mYzmTv.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.acti_reg_yzm_tv) {
                getYzm();
            } else if (id == R.id.acti_reg_submit_tv) {
                checkMobileCode();
            }
        }
    }

    private void startCountTimer() {
        // The button turns grey while counting down, and onFinish restores the main-colour
        // background.
        mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_bg));
        if (mTimer == null) {
            // The countdown runs 60,000 ms with a tick every 1,000 ms. onTick shows whole seconds
            // left, so 59,500 ms left displays as 59.
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mYzmTv.setText("剩余" + (millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {
                    isSended = true;
                    mYzmTv.setText("获取验证码");
                    mYzmTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_maincolor_bg));
                }
            };
        }

        mTimer.start();
    }

    private void getYzm() {
        // Taps during the countdown do nothing, so no second code is requested until the timer
        // ends.
        if (!isSended) {
            return;
        }
        String phoneStr = mPhoneEt.getText().toString().trim();
        // The trimmed input must be exactly 11 characters and start with "1". Ten characters, or a
        // first character other than "1", gets the wrong-number toast.
        if (phoneStr.startsWith("1") && phoneStr.length() == 11) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);

            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", phoneStr);
            // "use" is set to "reg" and is part of the signed set. method and sign are added only
            // after getCheckSign runs.
            params.put("use", "reg");
            String urlSign = RequestHelper.getCheckSign(params);

            params.put("method", "api.common.send_mobile_code");
            params.put("sign", urlSign);
            RequestManager.RequestHttpPostString(context, params, "getyzm", new RequestInterface() {
                @Override
                public void onRequestSuccess(String data) {
                    // Both OK and message replies are parsed as ResultBean. Code 0 counts as sent
                    // and code 1 shows the server message as a toast. Any other code does nothing.
                    if (NetUtil.isReturnOk(data) || NetUtil.isReturnMessage(data)) {
                        try {
                            ResultBean resultBean = IntentUtil.getParseGson().fromJson(data, ResultBean.class);
                            if (resultBean.code == 0) {
                                DialogUtil.showToastShort(context, "验证码发送成功！");
                                // isSended is cleared only after a confirmed send, so a rejected
                                // or failed request leaves the button usable.
                                isSended = false;
                                //开启倒计时
                                startCountTimer();
                            } else if (resultBean.code == 1) {
                                String serverMess = StringUtil.convertNull(resultBean.message);
                                DialogUtil.showToastShort(context, serverMess);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A transport error shows nothing and leaves isSended as it was, so the user can
                // tap again.
                @Override
                public void onRequestError(String data) {

                }
            });
        } else {
            DialogUtil.showToastShort(context, "请输入正确的手机号");
        }
    }

    private void checkMobileCode() {
        final String phoneNum = mPhoneEt.getText().toString().trim();
        // The checks run in order: phone, code, password, password length, then confirmation. The
        // first one that fails shows a toast, moves focus to its field and returns before any
        // request is sent.
        if ("".equals(phoneNum.trim())) {
            DialogUtil.showToastShort(context, "请输入手机号！");
            mPhoneEt.requestFocus();
            mPhoneEt.setText("");
            return;
        }

        String yzm = mYzmEt.getText().toString().trim();
        if ("".equals(yzm)) {
            DialogUtil.showToastShort(context, "请输入手机验证码！");
            mYzmEt.requestFocus();
            mYzmEt.setText("");
            return;
        }

        String mPwd = mPassEt.getText().toString().trim();
        if ("".equals(mPwd)) {
            DialogUtil.showToastShort(context, "请输入密码！");
            mPassEt.requestFocus();
            mPassEt.setText("");
            return;
        }

        // The password needs at least 6 characters after trimming, so "12345" is rejected and the
        // cursor moves to the end of the field.
        if (mPwd.length() < 6) {
            DialogUtil.showToastShort(context, "密码最低6位！");
            mPassEt.requestFocus();
            mPassEt.setSelection(mPwd.length());
            return;
        }

        String mRepwd = mRepassEt.getText().toString().trim();
        // Both values are trimmed before they are compared, so spaces at either end do not cause a
        // mismatch.
        if (!mPwd.equals(mRepwd)) {
            DialogUtil.showToastShort(context, "两次输入的密码不一致！");
            mRepassEt.requestFocus();
            mRepassEt.setSelection(mRepassEt.getText().length());
            return;
        }

        //校验验证码
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNum);
        params.put("code", yzm);
        String urlSign = RequestHelper.getCheckSign(params);

        params.put("method", "api.common.check_mobile_code");
        params.put("sign", urlSign);

        // Each failure path below hides this dialog through showCheckMobileResult. The success
        // path leaves it up while submitRegist runs.
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(context, params, "checkCode", new RequestInterface() {
            @Override
            public void onRequestSuccess(String data) {
                if (NetUtil.isReturnOk(data)) {
                    try {
                        MobileCodeCheckBean checkBean = IntentUtil.getParseGson().fromJson(data, MobileCodeCheckBean.class);
                        if (checkBean != null) {
                            MobileCodeCheckInfo check = checkBean.result;
                            if (check != null) {
                                //再次验证
                                if (NetUtil.checkCodeResult(check)) {
                                    if ("1".equals(check.status)) {
                                        //验证成功则提交注册参数
                                        submitRegist();
                                    } else {
                                        String resultMessage = check.message;
                                        // Only a null message is replaced with the default text.
                                        // An empty string is shown as it is.
                                        if (resultMessage == null) {
                                            resultMessage = "验证码有误！";
                                        }

                                        showCheckMobileResult(resultMessage, false);
                                    }
                                } else {
                                    showCheckMobileResult("验证码错误！", false);
                                }
                            } else {
                                // These paths pass isNetError true, so dismissing the dialog does
                                // not move focus back to the code field.
                                showCheckMobileResult("请求异常，请重试！", true);
                            }
                        } else {
                            showCheckMobileResult("请求异常，请重试！", true);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showCheckMobileResult("请求异常，请重试！", true);
                    }
                } else {
                    showCheckMobileResult("请求异常，请重试！", true);
                }
            }

            @Override
            public void onRequestError(String data) {
                showCheckMobileResult(getResources().getString(R.string.text_net_error_tips), true);
            }
        });
    }

    /**
     * Used by every check path that does not go on to registration. It hides the loading dialog
     * first, and when isNetError is false, dismissing puts focus on the code field with the cursor
     * at the end.
     */
    private void showCheckMobileResult(final String result, final boolean isNetError) {
        //隐藏加载量
        DialogUtil.hideProgress(mDialog);
        DialogUtil.showCustomViewDialog(context, "温馨提示！", result, null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isNetError) {
                    mYzmEt.requestFocus();
                    mYzmEt.setSelection(mYzmEt.getText().length());
                }
            }
        });
    }

    private void submitRegist() {
        //发送注册请求
        final String phoneNum = mPhoneEt.getText().toString().trim();
        String mPwd = mPassEt.getText().toString().trim();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassEt.getWindowToken(), 0);

        Map<String, String> params = new HashMap<String, String>();
        params.put("member_name", phoneNum);
        params.put("member_mobile", phoneNum);
        params.put("member_pwd", mPwd);
        params.put("platform", "android");
        // The sign covers the four fields above, including platform "android". method and sign are
        // added after it is computed.
        String urlSign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.reg");
        params.put("sign", urlSign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(context, params, "registe", new RequestInterface() {
            @Override
            public void onRequestSuccess(String data) {
                //隐藏加载量
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(data)) {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "注册成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // phoneNum is final so this listener can use it. The "userphone" extra
                            // is what ActivityLogin's onActivityResult reads to fill in its name
                            // field.
                            intent.putExtra("userphone", phoneNum);
                            setResult(Activity.RESULT_OK, intent);
                            // The result is set only when the success dialog's button is tapped,
                            // just before the screen closes.
                            finish();
                        }
                    });
                } else if (NetUtil.isReturnMessage(data)) {
                    // On a reply carrying a message, a null or empty message falls back to the
                    // registration-failed text.
                    ResultBean resultBean = IntentUtil.getParseGson().fromJson(data, ResultBean.class);
                    String serverMess = StringUtil.convertNull(resultBean.message);
                    if (serverMess.equals("")) {
                        serverMess = "注册失败！";
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", serverMess, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "注册失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String data) {
                //隐藏加载量
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
