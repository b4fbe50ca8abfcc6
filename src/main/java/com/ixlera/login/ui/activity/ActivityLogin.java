/*
 * Drives sign-in: it checks the typed user name and password, posts a login request, stores the
 * auth key it returns, then makes a second request for the user's profile and saves those fields
 * before closing with RESULT_OK. toLoginSubmit starts the chain and getUserInfo finishes it.
 * getUserInfo reads the auth key back from ShareUtil rather than taking it as an argument, so the
 * key must be saved first. The shared loading dialog mDialog is shown once in toLoginSubmit, and
 * each way a response can end hides it. The register and find-password screens are started for a
 * result, and a returned "userphone" extra fills in the name field.
 */
package com.ixlera.login.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NomalListStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.ixlera.login.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogin extends BaseActivity {
    private EditText mNameEt, mPassEt;

    /**
     * Starts true and flips with each tap on the check image. getUserInfo reads it when the
     * profile arrives to decide whether the password is saved or replaced by an empty string.
     */
    private boolean isRemPass = true;
    private ImageView mCheckImg;
    /**
     * Built once in initBaseView and shared by both requests, so the same dialog stays up from the
     * login call through the profile call.
     */
    private Dialog mDialog;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);

        initBaseView();
    }

    private void initBaseView() {
        mContext = this;
        mDialog = DialogUtil.createLoadingDialog(mContext);
        MyTitleBar titlebar = (MyTitleBar) findViewById(R.id.acti_login_titlebar);
        mNameEt = (EditText) findViewById(R.id.acti_login_name_edit);
        mPassEt = (EditText) findViewById(R.id.acti_login_pass_edit);
        TextView mReTv = (TextView) findViewById(R.id.acti_login_regist_tv);
        TextView mForTv = (TextView) findViewById(R.id.acti_login_forget_tv);
        TextView mSubTv = (TextView) findViewById(R.id.acti_login_submit_tv);

        mCheckImg = (ImageView) findViewById(R.id.acti_login_checkimg);

        titlebar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onRightViewClick(View view) {
                // Opens the index screen through IntentUtil with argument 0. The left button only
                // closes this screen.
                IntentUtil.intentToIndex(mContext, 0);
            }

            @Override
            public void onLeftViewClick(View view) {
                finish();
            }
        });
        // Each view gets its own listener instance. onClick works by view id, so one class serves
        // all four views.
        mCheckImg.setOnClickListener(new ViewClickListener());
        mReTv.setOnClickListener(new ViewClickListener());
        mForTv.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());
        // Sets the icon to match the starting value of isRemPass, because the listener only
        // updates it after a tap.
        mCheckImg.setImageResource(isRemPass ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal);

        //清除rongIM的token
        ShareUtil.saveRongIMConnectState(false);
        // The connect state, token and new-message tips are reset each time this screen is
        // created, before any new login has run.
        ShareUtil.saveRongIMToken("");
        ShareUtil.clearRongNewMessageTips();
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.acti_login_checkimg) {
                isRemPass = !isRemPass;
                mCheckImg.setImageResource(isRemPass ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal);
            } else if (id == R.id.acti_login_regist_tv) {
                Intent intentReg = new Intent();
                intentReg.setClass(mContext, ActivityRegist.class);
                // Request codes 1000 and 1001 are the only ones onActivityResult acts on.
                startActivityForResult(intentReg, 1000);
            } else if (id == R.id.acti_login_forget_tv) {
                Intent intentFind = new Intent();
                intentFind.setClass(mContext, ActivityFindPass.class);
                startActivityForResult(intentFind, 1001);
            } else if (id == R.id.acti_login_submit_tv) {
                toLoginSubmit();
            }
        }
    }

    private void toLoginSubmit() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty and stops at the
        // toast below.
        String inputName = mNameEt.getText().toString().trim();
        String inputPass = mPassEt.getText().toString().trim();
        if ("".equals(inputName)) {
            DialogUtil.showToastShort(mContext, "请输入用户名");
            return;
        }

        if ("".equals(inputPass)) {
            DialogUtil.showToastShort(mContext, "请输入密码");
            return;
        }

        // The dialog stays up across both requests. It is hidden only in the failure branches here
        // or in getUserInfo.
        DialogUtil.showProgressDialog(mDialog);
        DialogUtil.hideKeyBoard(mPassEt);

        Map<String, String> params = new HashMap<String, String>();
        params.put("member_name", inputName);
        params.put("member_pwd", inputPass);
        // The sign is computed before method and sign are put into the map, so it covers only
        // member_name and member_pwd. Moving those puts above this line would change what gets
        // signed.
        String urlSign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.login");
        params.put("sign", urlSign);
        RequestManager.RequestNewsHttpPostString(mContext, params, "login", new RequestInterface() {
            @Override
            public void onRequestSuccess(String data) {
                // There are three outcomes: an OK reply moves on to the profile, a reply carrying
                // a message shows that message, and anything else shows the generic failure
                // dialog.
                if (NetUtil.isReturnOk(data)) {
                    try {
                        NomalListStringBean authkeyBean = IntentUtil.getParseGson().fromJson(data, NomalListStringBean.class);
                        if (authkeyBean != null) {
                            // Only the first element of the result list is used as the auth key.
                            // An empty or null element is not saved.
                            if (authkeyBean.result.size() > 0) {
                                String userAuthkey = StringUtil.convertNull(authkeyBean.result.get(0));

                                if (!"".equals(userAuthkey)) {
                                    ShareUtil.saveUserAuthkey(mContext, userAuthkey);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // This runs even when parsing gave no key. getUserInfo then finds an empty
                    // stored key and ends with the failure dialog, and it also hides the progress
                    // dialog.
                    getUserInfo();
                } else if (NetUtil.isReturnMessage(data)) {
                    //隐藏加载量
                    DialogUtil.hideProgress(mDialog);

                    String serverMessage = null;
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(data, ResultBean.class);
                        if (resultBean != null) {
                            serverMessage = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    // A null or empty server message falls back to the generic login-failed text.
                    if ("".equals(StringUtil.convertNull(serverMessage))) {
                        serverMessage = "登录失败！";
                    }

                    DialogUtil.showCustomViewDialog(mContext, "温馨提示！", serverMessage, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    //隐藏加载量
                    DialogUtil.hideProgress(mDialog);
                    showLoginFailDialog();
                }
            }

            @Override
            public void onRequestError(String data) {
                //隐藏加载量
                DialogUtil.hideProgress(mDialog);
                // A transport error shows the network-error string resource instead of the server
                // text.
                DialogUtil.showCustomViewDialog(mContext, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

            }
        });
    }

    private void getUserInfo() {
        // The key is read from storage, so it depends on saveUserAuthkey having run in the login
        // callback.
        String userAuthkey = ShareUtil.getUserAuthKey(mContext);
        if ("".equals(userAuthkey)) {
            //隐藏加载量
            DialogUtil.hideProgress(mDialog);
            showLoginFailDialog();

            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The sign is computed over an empty map. The map then holds only method and sign, and it
        // is sent through RequestHttpPostStringByAuther.
        String urlSign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.get_info");
        params.put("sign", urlSign);
        RequestManager.RequestHttpPostStringByAuther(mContext, params, "getuserinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String data) {
                //隐藏加载量
                DialogUtil.hideProgress(mDialog);

                // The progress dialog was already hidden at the top of this callback, so every
                // branch below only needs to show its own result.
                if (NetUtil.isReturnOk(data)) {
                    try {
                        // Bad JSON, a null bean or a null result each end in showLoginFailDialog.
                        UserInfoBean userInfoBean = IntentUtil.getParseGson().fromJson(data, UserInfoBean.class);
                        if (userInfoBean != null) {
                            UserInfoBean.UserInfo userInfo = userInfoBean.result;
                            if (userInfo != null) {
                                //用户名
                                String userName = StringUtil.convertNull(userInfo.getMember_name());
                                //头像
                                String userImagUrl = userInfo.getMember_avatar();
                                //真实姓名
                                String userTrueName = StringUtil.convertNull(userInfo.getMember_truename());
                                //手机号码
                                String userPhone = StringUtil.convertNull(userInfo.getMember_mobile());
                                //是否区域代理
                                String isAreaAgent = StringUtil.convertNull(userInfo.getIs_area_agent());
                                //是否合作人
                                boolean isPartener = userInfo.is_agent();
                                //userId
                                String userId = StringUtil.convertNull(userInfo.getMember_id());
                                //userPass
                                String userPass = isRemPass ? mPassEt.getText().toString().trim() : "";
                                // The password is read from the field when this response arrives,
                                // not when the form was submitted, and it is saved only if
                                // isRemPass is set. The area-agent flag is true only when the
                                // server value is exactly "1".
                                ShareUtil.saveUserIdNamePassPartener(mContext, userId, userName, userPass, isPartener, "1".equals(isAreaAgent));
                                ShareUtil.saveUserNickName(mContext, userTrueName);
                                ShareUtil.saveUserPhone(mContext, userPhone);
                                ShareUtil.saveUserImageUrl(mContext, userImagUrl);

                                //友盟的账号统计
                                MobclickAgent.onProfileSignIn(userId);

                                DialogUtil.showToastShort(mContext, "登录成功！");
                                // RESULT_OK tells the caller that login finished and the profile
                                // is stored, and then this screen closes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                showLoginFailDialog();
                            }
                        } else {
                            showLoginFailDialog();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showLoginFailDialog();
                    }
                } else {
                    showLoginFailDialog();
                }
            }

            @Override
            public void onRequestError(String data) {
                //隐藏加载量
                DialogUtil.hideProgress(mDialog);
                showLoginFailDialog();
            }
        });
    }

    /**
     * This is the generic failure dialog used by every login and profile path that has no server
     * message of its own. It only dismisses itself.
     */
    private void showLoginFailDialog() {
        DialogUtil.showCustomViewDialog(mContext, "温馨提示！", "登录失败！", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code acts only when the request code matches, the result is OK and an intent is
        // present. A missing or empty phone is ignored.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == Activity.RESULT_OK && data != null) {
            String userPhone = data.getStringExtra("userphone");
            if (!"".equals(StringUtil.convertNull(userPhone))) {
                mNameEt.setText(userPhone);
                // Clears any old password and moves focus there, because a phone number from
                // registration or recovery still needs its password typed.
                mPassEt.setText("");
                mPassEt.requestFocus();
            }
        }

    }
}
