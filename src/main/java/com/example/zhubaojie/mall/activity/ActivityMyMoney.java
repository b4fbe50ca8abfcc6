/*
 * Loads and shows the signed-in user's account balance, and links to screens for the bill list,
 * recharge and withdrawal. initBaseView wires the views and starts getUserInfo, which sends a
 * signed request, parses the reply into mUserInfo and hands off to showUserInfo for display.
 * Failures open a dialog whose retry button calls getUserInfo again and whose cancel button closes
 * the screen. Returning from the recharge or withdrawal screen triggers a quiet reload, with no
 * progress dialog and no error dialog.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ActivityMyMoney extends BaseActivity {
    /**
     * Holds this activity once initBaseView runs; it is the Context for dialogs, requests and
     * intents, so it is null before then.
     */
    private Activity context;
    /**
     * A single loading dialog created once and reused by every request; it is shown only when
     * isShow is true but hidden on every response.
     */
    private Dialog mDialog;

    private TextView mMoneyTv;

    /**
     * Holds the last account info that parsed; it is null until the first good response and keeps
     * its old value when a later reply fails to parse.
     */
    private UserInfoBean.UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        initBaseView();

    }

    private void initBaseView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_my_money_titlebar);

        TextView mingxiTv = (TextView) findViewById(R.id.acti_my_money_bill_tv);
        mMoneyTv = (TextView) findViewById(R.id.acti_my_money_yue_tv);
        RelativeLayout rechargeLay = (RelativeLayout) findViewById(R.id.acti_my_money_recharge_lay);
        RelativeLayout tixianLay = (RelativeLayout) findViewById(R.id.acti_my_money_withdrawals_lay);

        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                ActivityMyMoney.this.finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });
        // One listener class serves all three views and tells them apart by view id.
        mingxiTv.setOnClickListener(new ViewClickListener());
        rechargeLay.setOnClickListener(new ViewClickListener());
        tixianLay.setOnClickListener(new ViewClickListener());

        //请求数据
        getUserInfo(true);
    }

    //可用零钱
    private void showUserInfo() {
        // This branch is reached when the first successful reply could not be parsed; after an
        // earlier good load, a later parse failure keeps the old info and skips this branch.
        if (mUserInfo == null) {
            showFailDialog("账户信息获取失败！");
            return;
        }
        String oldMoneyStr = StringUtil.convertNull(mUserInfo.getMember_money());
        // convertNull runs first so the formatter never receives null; the formatted amount is
        // then shown with a ¥ prefix.
        oldMoneyStr = Util.convert2FloatString(oldMoneyStr);

        String newMoneyStr = "¥" + oldMoneyStr;
        mMoneyTv.setText(newMoneyStr);
    }

    //个人信息
    private void getUserInfo(final boolean isShow) {
        Map<String, String> params = new HashMap<>();

        // The sign is computed while the map is still empty, so "method" and "sign" are not part
        // of the signed input; moving this line below the puts would change the sign that is sent.
        String md5Sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.get_info");
        params.put("sign", md5Sign);

        if (isShow) {
            //显示进度弹窗
            DialogUtil.showProgressDialog(mDialog);
        }

        // The request is tagged "getUserMoney"; both callbacks hide the loading dialog first, even
        // when isShow was false and it was never shown.
        RequestManager.RequestHttpPostStringByAuther(context, params, "getUserMoney", new RequestInterface() {
            @Override
            public void onRequestSuccess(String beanStr) {
                //隐藏进度弹窗
                DialogUtil.hideProgress(mDialog);

                boolean isOk = NetUtil.isReturnOk(beanStr);
                if (isOk) {
                    //获取成功，刷新显示
                    Gson parseGson = AppConfigUtil.getParseGson();
                    try {
                        // A JsonSyntaxException is caught and logged, leaving mUserInfo at its
                        // previous value; showUserInfo runs either way.
                        UserInfoBean userInfoBean = parseGson.fromJson(beanStr, UserInfoBean.class);
                        if (userInfoBean != null) {
                            mUserInfo = userInfoBean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    //显示
                    showUserInfo();
                } else {
                    //返回错误信息提示
                    boolean isMessageOk = NetUtil.isReturnMessage(beanStr);
                    // The reply is parsed as a ResultBean only when NetUtil reports a message in
                    // it; a null or empty message falls back to the fixed failure text.
                    if (isMessageOk) {
                        String message = null;
                        Gson parseGson = AppConfigUtil.getParseGson();
                        try {
                            ResultBean resultBean = parseGson.fromJson(beanStr, ResultBean.class);
                            if (resultBean != null) {
                                message = resultBean.message;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        String showMsg = StringUtil.convertNull(message);
                        if ("".equals(showMsg)) {
                            showMsg = "账户信息获取失败！";
                        }
                        // With isShow false, as on the reload after a child screen returns, server
                        // errors stay silent and the old balance remains on screen.
                        if (isShow) {
                            //解析成功，提示错误信息
                            showFailDialog(showMsg);
                        }
                    } else {
                        if (isShow) {
                            //错误信息解析失败，未知错误
                            showFailDialog("账户信息获取失败！");
                        }
                    }
                }
            }

            @Override
            public void onRequestError(String errorStr) {
                //隐藏进度弹窗
                DialogUtil.hideProgress(mDialog);

                //请求错误，提示
                if (isShow) {
                    // The network error text comes from string resources; it is shown only on
                    // user-started loads.
                    showFailDialog(getResources().getString(R.string.text_net_error_tips));
                }
            }
        });
    }

    private void showFailDialog(String message) {
        // Retry dismisses the dialog and reloads with the progress dialog shown; cancel closes
        // this screen, so the user is not left on a page with no balance.
        DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null,
                "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        dlg.dismiss();
                        //重新请求数据
                        getUserInfo(true);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        //取消，直接关闭此页面
                        dlg.dismiss();
                        ActivityMyMoney.this.finish();
                    }
                });
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.acti_my_money_bill_tv) {
                //明细
                Intent intent = new Intent();
                // This screen is opened with startActivity and no request code, so coming back
                // from it does not reload the balance.
                intent.setClass(context, ActivityMoneyDetails.class);
                startActivity(intent);
            } else if (id == R.id.acti_my_money_recharge_lay) {
                //充值
                Intent intent = new Intent();
                intent.setClass(context, ActivityRecharge.class);
                // Request code 1000 makes onActivityResult reload the balance when the recharge
                // screen closes.
                startActivityForResult(intent, 1000);
            } else if (id == R.id.acti_my_money_withdrawals_lay) {
                //提现
                Intent intent = new Intent();
                intent.setClass(context, ActivityWithdrawals.class);
                intent.putExtra("tixiantype", 0);
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored: any return with code 1000, including a back press,
        // reloads quietly with isShow false.
        if (requestCode == 1000) {
            //需要刷新显示
            getUserInfo(false);
        }
    }
}
