/*
 * Runs a three-step merchant sign-up screen: step one registers a phone account after an SMS code
 * check, step two pays an activation fee through Alipay, WeChat Pay or UnionPay, and step three
 * submits a store name. mRegistStep and the visibility of the three step layouts move forward
 * together, from toRegistSub, from the delayed handler message that showToastDialog schedules, or
 * from finishPayIntent after a payment succeeds. The fee comes from getActiveStoreJine and the
 * order id from setMumberIdAndOrderId, and toStartSubmit refuses to pay until both, plus the
 * member id, are set. Each payment channel reports back on its own path (a handler message,
 * onActivityResult or an EventBus event), and each of those paths clears isPaying. Launching with
 * a "stepnumber" extra of 2 or 3 and a non-empty "userid" extra skips step one.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.bean.MobileCodeCheckBean;
import com.example.lib.common.bean.MobileCodeCheckInfo;
import com.example.lib.common.bean.NomalMapStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CountDownTimerUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.alpay.PayResult;
import com.example.zhubaojie.mall.alpay.SignUtils;
import com.example.ixlera.mall.bean.LoginBean;
import com.example.ixlera.mall.bean.StringBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.wxapi.WxBaseKeys;
import com.example.zhubaojie.wxapi.WxUtil;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家入驻
 */
public class ActivitySellerJoinAll extends BaseActivity {

    /**
     * Same object as this; held as an Activity so the dialog, request and intent helpers all
     * receive the same context.
     */
    private Activity context;

    private Dialog mDialog;
    private EditText mPhoneEt;      //手机号
    private TextView mGetYzmTv;     //获取验证码
    private EditText mYzmEt;        //验证码
    private EditText mPassEt;       //密码
    private EditText mTjrPhoneEt;   //邀请人手机号
    private TextView mOneNextTv;    //第一步下一步

    private LinearLayout mStepOneLay;
    private LinearLayout mStepTwoLay;
    private LinearLayout mStepThreeLay;
    private TextView mStepTwoTv;
    private TextView mStepThreeTv;

    private RadioButton mStepZfbBut;
    private RadioButton mStepWxBut;
    private RadioButton mStepYlBut;
    private TextView mPayJineTv;
    private TextView mPayXiangmuTv;
    private TextView mToActiveTv;

    private EditText mStoreNameEt;
    private TextView mGotoStoreTv;

    private FramNetErrorHoriza mNetErrorLay;

    /**
     * Step the flow has reached, 1 to 3; the next, pay and tab handlers compare against it, so it
     * must only grow as layouts are switched forward.
     */
    private int mRegistStep = 1; //当前步骤
    /**
     * Step passed in through the "stepnumber" extra, defaulting to 1; stays fixed for the screen's
     * life and decides whether store submission finishes with RESULT_OK or logs in and opens the
     * store.
     */
    private int mIntentRegisStep = 1; //传递的步骤
    /**
     * Member id from the "userid" extra, from the code request's 500001/500002 replies, or from
     * the registration reply; setMumberIdAndOrderId must run after every change so mOrderId
     * carries it.
     */
    private String mMemberId; //用户id号
    private String mOrderId; //订单id号
    /**
     * Trade type sent with every channel: as the Alipay body argument, as UnionPay's trade_type
     * and as the prefix of WeChat's attach field.
     */
    private static final String ORDER_TYPE = "act_agent";

    private CountDownTimerUtil mTimer;
    /**
     * True when a new code request is allowed; false while a request is in flight and for the
     * whole countdown, and only onFinish, a failed request or a reset in the step-two switch sets
     * it back.
     */
    private boolean isSended = true;
    /**
     * Activation fee in yuan; stays 0 until getActiveStoreJine parses a positive amount, and
     * toStartSubmit treats any value of 0 or less as not loaded.
     */
    private float mActiveJine = 0;

    /**
     * Transient notice shown by showToastDialog; the handler's message 2 dismisses it and nulls
     * it.
     */
    private Dialog mToastDialog;
    /**
     * Set only when the login inside loginStore returns user info; toCtrlStore reads it to skip a
     * second login.
     */
    private boolean isLoginSuccessed = false;

    private List<String> mTagList;  //网络请求的标签集合

    /**
     * Progress notice shown while the store name is submitted; it can stay open through a
     * following loginStore(true) call, whose callbacks close it via hideTipsDialog.
     */
    private Dialog mTipsDialog;

    /**
     * Gate for every click in ViewClickListener; refreshed in onResume and onNetChange.
     */
    private boolean isConnected = true; //网络连接状态

    private static final String REQUEST_TAG_CHECK_CODE = "checkCode";
    private static final String REQUEST_TAG_GETYZM = "getyzm";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerjoin_all);

        initBaseView();
    }

    /**
     * Binds views and click listeners, then picks the starting step from the intent extras and
     * fetches the fee. EventBus registration here is what lets WxEventBus receive WeChat results
     * and is undone in onDestroy.
     */
    private void initBaseView() {
        context = this;
        EventBus.getDefault().register(this);

        mTagList = new ArrayList<>();

        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_sjrz_all_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });

        mNetErrorLay = (FramNetErrorHoriza) findViewById(R.id.seller_all_join_net_error_lay);

        ImageView mImageTopIv = (ImageView) findViewById(R.id.acti_sjrz_all_top_img);

        // Keeps the top banner at a 321:203 width-to-height ratio; with a 1080 px screen the
        // height is 1080 * 203 / 321 = 682 after integer division.
        int screenWidth = AppConfigUtil.getScreenWidth();
        mImageTopIv.getLayoutParams().width = screenWidth;
        mImageTopIv.getLayoutParams().height = screenWidth * 203 / 321;

        mStepOneLay = (LinearLayout) findViewById(R.id.acti_sjrz_all_firststep);
        mPhoneEt = (EditText) findViewById(R.id.sjrz_all_step_sjh_et);
        mGetYzmTv = (TextView) findViewById(R.id.sjrz_all_step_getyzm_tv);
        mYzmEt = (EditText) findViewById(R.id.sjrz_all_step_yzm_et);
        mPassEt = (EditText) findViewById(R.id.sjrz_all_step_pass_et);
        mTjrPhoneEt = (EditText) findViewById(R.id.sjrz_all_step_yjr_et);
        mOneNextTv = (TextView) findViewById(R.id.sjrz_all_firststep_next_tv);
        mGetYzmTv.setOnClickListener(new ViewClickListener());
        mOneNextTv.setOnClickListener(new ViewClickListener());

        mStepTwoLay = (LinearLayout) findViewById(R.id.acti_sjrz_all_secondStep);
        mStepZfbBut = (RadioButton) findViewById(R.id.sjrz_all_step_fksf_zfb);
        mStepWxBut = (RadioButton) findViewById(R.id.sjrz_all_step_fksf_wx);
        mStepYlBut = (RadioButton) findViewById(R.id.sjrz_all_step_fksf_yl);
        mPayJineTv = (TextView) findViewById(R.id.sjrz_all_step_zfjine);
        mPayXiangmuTv = (TextView) findViewById(R.id.sjrz_all_step_zfxiangmu);
        mToActiveTv = (TextView) findViewById(R.id.sjrz_all_step_pay_tv);
        mToActiveTv.setOnClickListener(new ViewClickListener());

        mStepThreeLay = (LinearLayout) findViewById(R.id.acti_sjrz_all_thirdstep);
        mStoreNameEt = (EditText) findViewById(R.id.sjrz_all_step_storename_et);
        mGotoStoreTv = (TextView) findViewById(R.id.sjrz_all_step_storecenter_tv);
        mGotoStoreTv.setOnClickListener(new ViewClickListener());

        TextView mStepOneTv = (TextView) findViewById(R.id.sjrz_all_step_one_tv);
        mStepTwoTv = (TextView) findViewById(R.id.sjrz_all_step_two_tv);
        mStepThreeTv = (TextView) findViewById(R.id.sjrz_all_step_three_tv);

        // Only 2 and 3 are acted on; any other value, or a 2 or 3 with an empty or missing
        // "userid", leaves mRegistStep at 1 and falls through to the silent fee request below.
        mIntentRegisStep = getIntent().getIntExtra("stepnumber", 1);
        if (mIntentRegisStep == 2) {
            mMemberId = getIntent().getStringExtra("userid");
            if (!"".equals(StringUtil.convertNull(mMemberId))) {
                mRegistStep = 2;
                // The order id must exist before the pay button is pressed, otherwise
                // toStartSubmit stops with its activation error dialog.
                setMumberIdAndOrderId();
                mStepTwoLay.setVisibility(View.VISIBLE);
                mStepOneLay.setVisibility(View.GONE);
                mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
                mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_hhr_regist_step_nomal_bg));
                mStepThreeTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));

                String tipsText = "您已经注册成功，但尚未激活，即将进行激活操作！";
                // Type 4 matches none of the handler's branches, so after three seconds the
                // message only closes the notice; the layouts were already switched just above.
                showToastDialog(tipsText, 4);

                // Passing true shows a toast if the fee cannot be loaded, because this user
                // arrived specifically to pay.
                getActiveStoreJine(true);
            }
        } else if (mIntentRegisStep == 3) {
            mMemberId = getIntent().getStringExtra("userid");
            if (!"".equals(StringUtil.convertNull(mMemberId))) {
                mRegistStep = 3;
                setMumberIdAndOrderId();
                mStepThreeLay.setVisibility(View.VISIBLE);
                mStepOneLay.setVisibility(View.GONE);
                mStepTwoLay.setVisibility(View.GONE);
                mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
                mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                mStepThreeTv.setTextColor(getResources().getColor(R.color.color_white));

                String tipsText = "您已经注册成功，但尚未配置店铺信息，即将进行配置店铺信息操作！";
                showToastDialog(tipsText, 4);

                getActiveStoreJine(true);
            }
        }

        // On a fresh sign-up the fee is preloaded quietly; toRegistSub and the handler retry with
        // toasts if it is still 0 when step two opens.
        if (mRegistStep == 1) {
            getActiveStoreJine(false);
        }


    }

    /**
     * One stateless instance per view; every case checks connectivity first, then the step guards
     * keep a button from acting out of order (next only at step 1, pay only at step 2).
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (!isConnected) {
                DialogUtil.hideKeyBoard(mPassEt);
                DialogUtil.showToastShort(context, "网络异常，请检查网络！");
                return;
            }
            switch (view.getId()) {
                case R.id.sjrz_all_step_one_tv: //第一步
                    // Each step tab reacts only when it matches the launch step and that step has
                    // been reached, e.g. the step-one tab re-shows step one only on a fresh
                    // sign-up after registration already moved mRegistStep past 1.
                    if (mIntentRegisStep == 1) {
                        if (mRegistStep > 1) { //已经注册成功
                            mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_hhr_regist_step_nomal_bg));
                            mStepTwoTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                            mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_hhr_regist_step_nomal_bg));
                            mStepThreeTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));

                            mStepOneLay.setVisibility(View.VISIBLE);
                            mStepTwoLay.setVisibility(View.GONE);
                            mStepThreeLay.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.sjrz_all_step_two_tv: //第二步
                    if (mIntentRegisStep == 2) {
                        if (mRegistStep > 1) {
                            mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                            mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
                            mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_hhr_regist_step_nomal_bg));
                            mStepThreeTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));

                            mStepOneLay.setVisibility(View.GONE);
                            mStepTwoLay.setVisibility(View.VISIBLE);
                            mStepThreeLay.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.sjrz_all_step_three_tv: //第三步
                    if (mIntentRegisStep == 3) {
                        if (mRegistStep > 2) {
                            mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                            mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
                            mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                            mStepThreeTv.setTextColor(getResources().getColor(R.color.color_white));

                            mStepOneLay.setVisibility(View.GONE);
                            mStepTwoLay.setVisibility(View.GONE);
                            mStepThreeLay.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.sjrz_all_step_getyzm_tv:
                    getYzm(); //获取验证码
                    break;
                // The mRegistStep check stops a second registration once the account was created
                // and the flow moved on.
                case R.id.sjrz_all_firststep_next_tv:
                    //下一步
                    if (mRegistStep == 1) {
                        oneStepNext();
                    }
                    break;
                case R.id.sjrz_all_step_pay_tv:
                    //付款
                    if (mRegistStep == 2) {
                        toStartSubmit();
                    }
                    break;
                case R.id.sjrz_all_step_storecenter_tv:
                    //进入我的店铺
                    toCtrlStore();
                    break;
            }
        }
    }

    /**
     * 下一步 校验验证码
     */
    private void oneStepNext() {
        // Validates the form locally, then asks the server to check the SMS code; only a verified
        // code with status "1" leads to toRegistSub, which creates the account.
        final String phone = mPhoneEt.getText().toString().trim();
        // Accepts exactly 11 characters starting with "1"; "12345" or a 12-digit entry fails here
        // before any other field is checked.
        if (phone.startsWith("1") && phone.length() == 11) {
            String yzmStr = mYzmEt.getText().toString().trim();
            if ("".equals(yzmStr)) {
                DialogUtil.showToastShort(context, "请输入手机验证码！");
                mYzmEt.requestFocus();
                mYzmEt.setText("");
                return;
            }
            String passStr = mPassEt.getText().toString().trim();
            if ("".equals(passStr)) {
                DialogUtil.showToastShort(context, "请输入密码！");
                mPassEt.requestFocus();
                mPassEt.setText("");
                return;
            }
            // Length is measured after trim, so "  abc12 " counts as 5 characters and is rejected.
            if (passStr.length()<6){
                DialogUtil.showToastShort(context, "密码不少于6位！");
                mPassEt.requestFocus();
                mPassEt.setSelection(passStr.length());
                return;
            }


            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mobile", phone);
            paramsMap.put("code", yzmStr);

            // The signature covers only the business fields; "method" and "sign" are added after
            // signing, and moving these puts before getCheckSign would change what is signed.
            String signStr = RequestHelper.getCheckSign(paramsMap);
            paramsMap.put("method", "api.common.check_mobile_code");
            paramsMap.put("sign", signStr);

            // On the success path this dialog is left open and toRegistSub shows it again and
            // hides it when registration answers; every other branch below hides it.
            DialogUtil.showProgressDialog(mDialog);

            RequestManager.RequestHttpPostString(context, paramsMap, REQUEST_TAG_CHECK_CODE, new RequestInterface() {
                @Override
                public void onRequestSuccess(String result) {

                    if (NetUtil.isReturnOk(result)) {
                        MobileCodeCheckBean mCheckBean = null;

                        try {
                            mCheckBean = IntentUtil.getParseGson().fromJson(result, MobileCodeCheckBean.class);
                            if (mCheckBean != null) {
                                final MobileCodeCheckInfo mCheckInfo = mCheckBean.result;
                                if (mCheckInfo != null) {
                                    boolean isVerify = NetUtil.checkCodeResult(mCheckInfo);
                                    if (isVerify) {
                                        String status = mCheckInfo.status;
                                        // A parsed, verified reply whose status is not "1" shows
                                        // the server message, or a default, and puts the cursor at
                                        // the end of the code field.
                                        if ("1".equals(status)) {
                                            toRegistSub();
                                        } else {
                                            DialogUtil.hideProgress(mDialog);
                                            String showMsg = mCheckInfo.message;
                                            DialogUtil.showCustomViewDialog(context, "温馨提示！",
                                                    showMsg == null ? "验证码有误！" : showMsg, null, "确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();

                                                            mYzmEt.requestFocus();
                                                            mYzmEt.setSelection(mYzmEt.getText().length());
                                                        }
                                                    });
                                        }
                                    } else {
                                        DialogUtil.hideProgress(mDialog);
                                        DialogUtil.showCustomViewDialog(context, "温馨提示！",
                                                "验证码有误！", null, "确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                        mYzmEt.requestFocus();
                                                        mYzmEt.setSelection(mYzmEt.getText().length());
                                                    }
                                                });
                                    }

                                } else {
                                    DialogUtil.hideProgress(mDialog);
                                    DialogUtil.showToastShort(context, "请求异常，请重试！");
                                }
                            } else {
                                DialogUtil.hideProgress(mDialog);
                                DialogUtil.showToastShort(context, "请求异常，请重试！");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogUtil.hideProgress(mDialog);
                            DialogUtil.showToastShort(context, "请求异常，请重试！");
                        }

                    } else {
                        DialogUtil.hideProgress(mDialog);
                        DialogUtil.showToastShort(context, "请求异常，请重试！");
                    }

                }

                @Override
                public void onRequestError(String ex) {
                    DialogUtil.hideProgress(mDialog);
                    DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
                }
            });
        } else {
            DialogUtil.showToastShort(context, "请输入正确的手机号");
        }
    }

    /**
     * 获取验证码
     */
    private void getYzm() {

        // Ignores taps while a request is pending or the countdown runs, so the same number cannot
        // be sent codes twice at once.
        if (!isSended) { //倒计时内，无法继续发送
            return;
        }
        final String tjrPhoneStr = mTjrPhoneEt.getText().toString().trim();
        final String phone = mPhoneEt.getText().toString().trim();
        if (phone.startsWith("1") && phone.length() == 11) {
            StringBuilder paramStr = new StringBuilder();
            // The mobile field is a JSON-style array string: phone P alone gives ["P"], and with
            // inviter Q it gives ["P","Q"].
            if (!"".equals(tjrPhoneStr)) {
                paramStr.append("[");
                paramStr.append("\"");
                paramStr.append(phone);
                paramStr.append("\",");
                paramStr.append("\"");
                paramStr.append(tjrPhoneStr);
                paramStr.append("\"]");
            } else {
                paramStr.append("[");
                paramStr.append("\"");
                paramStr.append(phone);
                paramStr.append("\"]");
            }


            // Closes the soft keyboard so the toast and any step change are not hidden behind it.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);



            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("mobile", paramStr.toString());
            paramsMap.put("use", "agentReg");

            String signStr = RequestHelper.getCheckSign(paramsMap);
            paramsMap.put("method", "api.common.send_mobile_code");
            paramsMap.put("sign", signStr);

            // Cleared before sending so repeated taps during the request return early; both
            // callbacks set it back to true before deciding.
            isSended = false;
            RequestManager.RequestHttpPostString(context, paramsMap, REQUEST_TAG_GETYZM, new RequestInterface() {
                @Override
                public void onRequestSuccess(String result) {
                    isSended = true;
                    if (NetUtil.isReturnOk(result)) {

                        try {
                            NomalMapStringBean mBean = AppConfigUtil.getParseGson().fromJson(result, NomalMapStringBean.class);
                            Map<String, String> muMap = mBean.result;
                            if (muMap != null) {
                                if (muMap.containsKey("status") && muMap.containsKey("data")) {
                                    // The "status" entry picks the branch and "data" carries the
                                    // member id for 500001 and 500002. 100000 starts the
                                    // countdown; 500001 and 500002 store the id, build an order id
                                    // and schedule a move to step 2 or 3; 500003 schedules the
                                    // login screen; anything else shows the server message.
                                    int statusNumber = Util.convertString2Int(muMap.get("status"));
                                    String statusStr = StringUtil.convertNull(muMap.get("data"));
                                    if (statusNumber == 100000) {
                                        DialogUtil.showToastShort(context, "验证码发送成功！");
                                        // Set false again after the reset above, so a new code
                                        // cannot be requested until the countdown's onFinish.
                                        isSended = false;
                                        startCountTimer();
                                    } else if (statusNumber == 500001) { //返回的是用户唯一的id号
                                        mMemberId = statusStr;
                                        setMumberIdAndOrderId();
                                        String tipsText = "您已经注册成功，但尚未激活，即将进行激活操作！";
                                        showToastDialog(tipsText, 1);
                                    } else if (statusNumber == 500002) { //用户id
                                        mMemberId = statusStr;
                                        setMumberIdAndOrderId();
                                        String tipsText = "您已经注册成功，但尚未配置店铺信息，即将进行配置店铺信息操作！";
                                        showToastDialog(tipsText, 2);
                                    } else if (statusNumber == 500003) { //已经开通过店铺
                                        String tipsText = "您已经开通了店铺，请直接登录！";
                                        showToastDialog(tipsText, 3);
                                    } else {
                                        String msg = StringUtil.convertNull(mBean.message);
                                        DialogUtil.showToastShort(context,"".equals(msg)?"验证码发送失败！":msg);
                                    }
                                } else {
                                    DialogUtil.showToastShort(context, "验证码发送失败！");
                                }
                            }else{
                                DialogUtil.showToastShort(context, "验证码发送失败！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtil.showToastShort(context, "验证码发送失败！");
                        }
                    } else if (NetUtil.isReturnMessage(result)){
                        ResultBean mBean = null;
                        try {
                            mBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        String msg = StringUtil.convertNull(mBean==null?null:mBean.message);
                        DialogUtil.showToastShort(context,"".equals(msg)?"验证码发送失败！":msg);
                    }else {
                        DialogUtil.showToastShort(context, "验证码发送失败！");
                    }

                }

                @Override
                public void onRequestError(String ex) {
                    DialogUtil.showToastShort(context, "网络不给力，验证码发送失败！");
                    isSended = true;
                }
            });


        } else {
            DialogUtil.showToastShort(context, "请输入正确的手机号");
        }
    }

    /**
     * 设置订单号
     */
    private void setMumberIdAndOrderId() {
        // Order id is "GACT_", then Util.getCurTime2String, then Util.getRandomInteger("", 4),
        // then the member id; with a null member id the append adds the text "null".
        mOrderId = new StringBuffer()
                .append("GACT_")
                .append(Util.getCurTime2String())
                .append(Util.getRandomInteger("", 4))
                .append(mMemberId).toString();
    }

    /**
     * 展示注册成功，转入下一步
     */
    private void showToastDialog(String textsStr, int mType) {
        // Replaces any notice still on screen and drops its pending message 2, so only the newest
        // notice's step change runs.
        if (mToastDialog != null && mToastDialog.isShowing()) {
            mToastDialog.dismiss();
            mToastDialog = null;
            handler.removeMessages(2);
        }

        mToastDialog = DialogUtil.createToastDialog(context, textsStr);
        mToastDialog.show();
        // The type travels as msg.obj (boxed Integer) and is acted on three seconds later by the
        // handler; e.g. type 1 moves to step two after 3000 ms.
        handler.sendMessageDelayed(handler.obtainMessage(2, mType), 3000);
    }

    /**
     * 开始倒计时
     */
    private void startCountTimer() {

        // Greys the button and runs a 180 000 ms countdown ticking each second, shown as whole
        // seconds left, e.g. 179 500 ms displays 179; the timer object is reused if it still
        // exists.
        mGetYzmTv.setBackgroundResource(R.drawable.rounded_grey_bg);
        if (mTimer == null) {
            mTimer = new CountDownTimerUtil(60 * 1000L * 3, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mGetYzmTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    isSended = true;

                    mGetYzmTv.setBackgroundResource(R.drawable.rounded_rosered_bg);
                    mGetYzmTv.setText("获取验证码");
                }
            };
        }

        mTimer.start();
    }

    /**
     * 开始付款
     */
    private void toStartSubmit() {
        // Entry for the pay button: refuses while a payment is running, when the member id, order
        // id or fee is missing, or after a payment already succeeded, then hands off to the
        // checked channel.
        if (isPaying) {
            return;
        }

        // Covers the case where registration or the fee request failed, e.g. mActiveJine still 0
        // because get_shop_config never returned a positive amount.
        if ("".equals(StringUtil.convertNull(mMemberId)) || "".equals(StringUtil.convertNull(mOrderId)) || mActiveJine <= 0) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "激活异常，请重试！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        if (isFinishedPay) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "已经支付过了！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }

        // Set before any channel starts; each channel's failure branch and its result path clear
        // it again, and if no radio button is checked nothing runs and the flag stays set.
        isPaying = true;

        if (mStepZfbBut.isChecked()) { //支付宝
            String orderNo = mOrderId;
            String body = "示例商城";
            String type = ORDER_TYPE;
            // Float concatenation gives the amount as text, e.g. 99.9f becomes "99.9" and 100f
            // becomes "100.0".
            String money = mActiveJine + "";

            startZhifubao(orderNo, body, type, money);
        } else if (mStepYlBut.isChecked()) { //银联
            toCreateYinlianTn();
        } else if (mStepWxBut.isChecked()) { //微信支付
            //注册appid
            if (mWxApi == null) {
                mWxApi = WXAPIFactory.createWXAPI(context, null);
                mWxApi.registerApp(WxBaseKeys.APP_ID);
            }
            if (WxUtil.isWXAppInstalledAndSupported(mWxApi)) {
                toCreatePrepayId(); //生成prepay订单
            } else {
                isPaying = false;
                DialogUtil.showToastShort(context, "请先安装微信");
            }
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Main-thread handler for two kinds of message: SDK_PAY_FLAG carries the Alipay result string
     * from the pay thread, and 2 carries a showToastDialog type. onDestroy clears all its pending
     * messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only a "9000" status marks isFinishedPay and offers the move to step three; any
                // other status leaves the user on step two to try again.
                case SDK_PAY_FLAG: {
                    isPaying = false;
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    DialogUtil.showLogI("testzhifu", "支付结果=" + payResult.toString());
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        isFinishedPay = true;
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付宝付款成功！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                finishPayIntent();
                            }
                        });
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付宝付款失败！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                    }
                    break;
                }
                // Types: 1 moves to step two (stopping the countdown and refetching a missing
                // fee), 2 moves to step three, 3 opens login for a result; 4, used by
                // initBaseView, only closes the notice.
                case 2:
                    if (mToastDialog != null && mToastDialog.isShowing()) {
                        mToastDialog.dismiss();
                        mToastDialog = null;
                    }
                    // Unboxes the Integer that obtainMessage stored; a message 2 posted without an
                    // Integer object would fail here.
                    int mType = (int) msg.obj;
                    if (mType == 1) {
                        mRegistStep = 2; //更改成第二步
                        mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                        mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));

                        mStepOneLay.setVisibility(View.GONE);
                        mStepTwoLay.setVisibility(View.VISIBLE);

                        if (mTimer != null) { //为了保险，取消定时器任务
                            mTimer.cancel();
                            mTimer = null;

                            isSended = true;
                            mGetYzmTv.setBackgroundResource(R.drawable.rounded_rosered_bg);
                            mGetYzmTv.setText("获取验证码");
                        }

                        if (mActiveJine <= 0) {
                            getActiveStoreJine(true); //防止之前没有请求到
                        }

                    } else if (mType == 2) {
                        mRegistStep = 3;
                        mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                        mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
                        mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                        mStepThreeTv.setTextColor(getResources().getColor(R.color.color_white));

                        mStepOneLay.setVisibility(View.GONE);
                        mStepTwoLay.setVisibility(View.GONE);
                        mStepThreeLay.setVisibility(View.VISIBLE);
                    } else if (mType == 3) {
                        // The login result comes back in onActivityResult under
                        // REQUEST_CODE_LOGIN, which opens the store control screen.
                        IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
                    }
                    break;
            }
        }
    };

    /**
     * 启动支付宝
     */
    private void startZhifubao(String orderNo, String goodName, String body, String money) {
        // Builds the order string with SignUtils, signs it, URL-encodes only the signature, and
        // runs the blocking PayTask on a new thread; the result returns to the handler as
        // SDK_PAY_FLAG. Called with the store label as goodName and ORDER_TYPE as body.
        String orderInfo = SignUtils.getOrderInfo(orderNo, goodName, body, money);

        DialogUtil.showLogI("testzhifu", "支付宝支付--param=" + orderInfo);

        // If UTF-8 encoding throws, the raw signature is kept and placed in the string unencoded.
        String sign = SignUtils.sign(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + SignUtils.getSignType();

        // PayTask.pay blocks until the payment UI returns, so the result is posted back as a
        // message to touch views on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Takes the prepay id from a successful unified order, signs the six client fields with MD5
     * plus the key, and sends the PayReq; the outcome arrives later through WxEventBus.
     */
    private void startWeixin(WxResult mWxResult) {

        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(WxBaseKeys.APP_ID);
        }

        if (WxUtil.isWXAppInstalledAndSupported(mWxApi)) {
            final String appid = mWxResult.getAppid();
            final String partnerId = mWxResult.getMch_id();
            final String noncestr = WxBaseKeys.NONCESTR;
            final String timestamp = Util.getCurTime2Long() + "";
            final String prepayId = mWxResult.getPrepay_id();

            Map<String, String> nativeMaps = new HashMap<>();
            nativeMaps.put("appid",appid);
            nativeMaps.put("partnerid",partnerId);
            nativeMaps.put("noncestr",noncestr);
            nativeMaps.put("package",WxBaseKeys.PACKAGEVALUE);
            nativeMaps.put("timestamp",timestamp);
            nativeMaps.put("prepayid",prepayId);

            // Keeps only pairs where both key and value are non-empty, so an empty prepay id or
            // app id is left out of the signed string.
            List<String> mKeyValueList = new ArrayList<>();
            for(Map.Entry<String,String> mEntry : nativeMaps.entrySet()){
                String keyStr = mEntry.getKey();
                String valueStr = mEntry.getValue();

                if(!"".equals(StringUtil.convertNull(keyStr)) && !"".equals(StringUtil.convertNull(valueStr))) {
                    mKeyValueList.add(StringUtil.convertNull(keyStr) + "=" + StringUtil.convertNull(valueStr));
                }
            }

            DialogUtil.showLogI("testzhifu","MD5前的str="+ StringUtil.castStringA2Z(mKeyValueList,"&"));

            // Signature is MD5 of the joined pairs followed by "&key=" and the key, upper-cased;
            // the same fields and values are then copied into the PayReq.
            final String md5Sign = MD5.getMD5(StringUtil.castStringA2Z(mKeyValueList,"&")+"&key="+ WxBaseKeys.PRIVATE_KEYS).toUpperCase();

            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue =WxBaseKeys.PACKAGEVALUE;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign =md5Sign;

            DialogUtil.showLogI("testzhifu","MD5后的sign="+ md5Sign);

            DialogUtil.showToastShort(context,"启动微信支付！");
            mWxApi.sendReq(req);
        } else {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先安装微信！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 启动银联支付软件
     */
    private void startYinlian() {
        // Needs mTn set by toCreateYinlianTn; when it is null the payment is aborted and isPaying
        // cleared.
        if (mTn == null) {
            isPaying = false;
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        DialogUtil.showToastShort(context, "启动银联支付");
        // The payment control's result comes back through onActivityResult, in the branch not
        // matching either request code.
        UPPayAssistEx.startPay(context, null, null, mTn, mMode);

    }

    /**
     * Transaction number from get_unionpay_tn, overwritten on every order request.
     */
    private String mTn; //发送给银联的订单号
    /**
     * Passed unchanged as the mode argument to UPPayAssistEx.startPay and to verify.
     */
    private final String mMode = "00"; //发送给银联的模式

    private static final String REQUEST_TAG_UNION_TN = "regist";

    /**
     * 生成银联的支付订单
     */
    private void toCreateYinlianTn() {
        // Requests a transaction number for the current order and member from the server, signed
        // over the three business fields, then starts the payment control with it.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pay_sn", mOrderId);
        paramMap.put("trade_type", ORDER_TYPE);
        paramMap.put("member_id", mMemberId);

        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.common.get_unionpay_tn");
        paramMap.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostString(context, paramMap, REQUEST_TAG_UNION_TN, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    ResultBean mBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                    // An OK reply whose result is missing leaves mTn null, which startYinlian
                    // turns into the order-failed dialog.
                    mTn = mBean.result;

                    startYinlian();
                } else {
                    isPaying = false;
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String ex) {
                DialogUtil.hideProgress(mDialog);
                isPaying = false;
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips),
                        null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    private IWXAPI mWxApi;
    private boolean isFinishedPay;  //是否已经完成支付

    /**
     * 获取微信的支付订单
     */
    private void toCreatePrepayId() {
        // Builds a signed unified-order request for WeChat Pay, converts it to XML and posts it
        // off the main thread through GetPrepayTask.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", WxBaseKeys.APP_ID);
        paramMap.put("attach", ORDER_TYPE+":android");
        paramMap.put("body", "示例商城");
        paramMap.put("mch_id", WxBaseKeys.PARTNERID);
        paramMap.put("nonce_str", WxBaseKeys.NONCESTR);
        paramMap.put("notify_url", "http://www.mall.example/mallstore/api/payment/wxpay/notify_url.php");
        paramMap.put("out_trade_no", mOrderId);
        paramMap.put("spbill_create_ip", "203.0.113.12");
        // Amount goes in fen; rounding rather than truncating matters for floats, e.g. 99.9f * 100
        // is near 9989.9995 and rounds to 9990.
        paramMap.put("total_fee", Math.round(mActiveJine*100)+"");
        paramMap.put("trade_type", "APP");

        DialogUtil.showLogI("testzhifu","MD5前的str="+ StringUtil.convertMapKeyA2Z(paramMap,"=","&"));

        // Signature is MD5 of the fields joined as key=value with "&" by
        // StringUtil.convertMapKeyA2Z, plus "&key=" and the key, upper-cased; it is added after
        // signing so it does not sign itself.
        String sign = MD5.getMD5(StringUtil.convertMapKeyA2Z(paramMap,"=","&")+"&key="+WxBaseKeys.PRIVATE_KEYS).toUpperCase();

        paramMap.put("sign", sign);

        DialogUtil.showLogI("testzhifu", "paramMap=" + paramMap.toString());

        String xmlStr = FileUtil.createXml(paramMap);

        DialogUtil.showProgressDialog(mDialog);
        new GetPrepayTask().execute(xmlStr);
    }

    /**
     * Posts the XML in doInBackground and parses the XML reply on the main thread; both
     * return_code and result_code must be "SUCCESS" before startWeixin runs.
     */
    private class GetPrepayTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... reqParams) {
            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
            return RequestHelper.postHttpUrl(url, reqParams[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.hideProgress(mDialog);
            WxResult mResult = FileUtil.parseWxResultXml(result);
            if (mResult != null && "SUCCESS".equals(mResult.getReturn_code()) && "SUCCESS".equals(mResult.getResult_code())) {
                startWeixin(mResult);
            } else {
                isPaying = false;
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Request codes checked in onActivityResult; REQUEST_CODE_LOGIN is the one launched from this
     * screen by IntentUtil.intentToLoginForResult.
     */
    private static final int REQUEST_CODE_LOGIN = 1000;
    private static final int REQUEST_CODE_UPGRADE = 1001;
    private static final String REQUEST_TAG_LOGIN_ALL = "loginregallstore";

    /**
     * 登录
     */
    private void loginStore(final boolean mIsIntent) {
        // Logs in with the phone and password typed in step one. With mIsIntent false it only
        // stores credentials and sets isLoginSuccessed; with true it also opens the store control
        // screen, or the login screen on any failure.
        final String sjhStr = mPhoneEt.getText().toString().trim();
        final String passStr = mPassEt.getText().toString().trim();

        // When step one was never filled in, there is nothing to log in with, so the login screen
        // is opened directly.
        if (mIsIntent && (StringUtil.convertNull(sjhStr).equals("") || StringUtil.convertNull(passStr).equals(""))) {
            DialogUtil.hideProgress(mDialog);
            IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("member_name", sjhStr);
        paramsMap.put("member_pwd", passStr);
        paramsMap.put("platform", "android");

        String signStr = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.member.login");
        paramsMap.put("sign", signStr);

        // Reset before the request so a stale success is not read by toCtrlStore while this login
        // is still in flight.
        isLoginSuccessed = false;
        RequestManager.RequestHttpPostString(context, paramsMap, REQUEST_TAG_LOGIN_ALL, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);

                hideTipsDialog();

                if (NetUtil.isReturnOk(result)) {
                    try {
                        LoginBean mBean = AppConfigUtil.getParseGson().fromJson(result, LoginBean.class);
                        LoginBean.LoginInfo mInfo = mBean.result;
                        if (mInfo != null) {
                            // On success the id, name, password from the field, partner flag and
                            // auth key are saved through ShareUtils, along with the nickname,
                            // before any screen change.
                            isLoginSuccessed = true;
                            //账户名、用户id、token(令牌)
                            String username = mInfo.getMember_name();
                            String userid = mInfo.getMember_id();
                            String authToken = mInfo.getAuth_key();
                            String userNikeName = StringUtil.convertNull(mInfo.getNick_name());
                            boolean ishhr = mInfo.is_agent(); //是否是合伙人
                            //保存用户id、用户名、用户密码、用户登录的授权码
                            ShareUtils.saveUserIdNamePassAuthKey(context, userid, username, mPassEt.getText().toString().trim(), ishhr, authToken);
                            ShareUtils.saveUserNickName(context, userNikeName);

                            // The silent login after registration stops here so the user stays on
                            // step two to pay.
                            if (mIsIntent) {
                                Intent mTntent = new Intent();
                                mTntent.setClass(context, ActivityStoreControl.class);
                                startActivity(mTntent);
                                finish();
                            }
                        } else {
                            if (mIsIntent) {
                                IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mIsIntent) {
                            IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
                        }
                    }
                } else {
                    if (mIsIntent) {
                        IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
                    }
                }
            }

            @Override
            public void onRequestError(String ex) {
                DialogUtil.hideProgress(mDialog);
                hideTipsDialog();
                if (mIsIntent) {
                    IntentUtil.intentToLoginForResult(context, REQUEST_CODE_LOGIN);
                }
            }
        });
    }

    private boolean isPaying;       //是否正在支付中

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Login and the other request code are handled first; every other result, including a
        // cancelled login, is treated as a UnionPay control result and clears isPaying.
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            Intent mTntent = new Intent();
            mTntent.setClass(context, ActivityStoreControl.class);
            startActivity(mTntent);
            finish();
        } else if (requestCode == REQUEST_CODE_UPGRADE && resultCode == RESULT_OK) {
            finish();
        } else {
            isPaying = false; //关闭标识

            if (mIntent == null) {
                return;
            }

            /*************************************************
             * 处理银联手机支付控件返回的支付结果
             ************************************************/
            String msg = "";
            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = mIntent.getExtras().getString("pay_result");
            // Result string is compared case-insensitively: success, fail or cancel; any other
            // value is ignored with no message.
            if (str == null) {
                return;
            }

            if (str.equalsIgnoreCase("success")) {
                if (mIntent.hasExtra("result_data")) {
                    String result = mIntent.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        // 验签证书同后台验签证书
                        verify(dataOrg, sign, mMode);
                    } catch (JSONException e) {
                    }

                }

                DialogUtil.showCustomViewDialog(context, "温馨提示！", "银联付款成功！", null, "确定"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                finishPayIntent();
                            }
                        });

                // Marks the order paid so toStartSubmit refuses a second payment; the step change
                // itself waits for the dialog's confirm button.
                isFinishedPay = true;
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
                DialogUtil.showToastShort(context, msg);
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
                DialogUtil.showToastShort(context, msg);
            }
        }
    }

    /**
     * 完成支付后
     */
    private void finishPayIntent() {
        // Shared by all three channels after a confirmed success: moves to step three and greys
        // the pay button; the button still accepts taps, but mRegistStep is now 3 so the click
        // handler skips it.
        mRegistStep = 3;
        mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
        mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));
        mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
        mStepThreeTv.setTextColor(getResources().getColor(R.color.color_white));

        mStepOneLay.setVisibility(View.GONE);
        mStepTwoLay.setVisibility(View.GONE);
        mStepThreeLay.setVisibility(View.VISIBLE);

        mToActiveTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_bg));
    }

    /**
     * 验签函数(目前直接返回true)
     */
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    /**
     * 获取配置数据
     */
    private void getActiveStoreJine(final boolean mIsShowToast) {
        // Fetches the shop configuration and reads the list under NETCONFIG_KEY: index 0 is the
        // pay item title and index 1 the fee. Only a fee above 0 is stored; mIsShowToast decides
        // whether failures are shown.
        Map<String, String> mParamsMap = new HashMap<>();

        // Signs an empty parameter map, so only the method name and signature are sent.
        String signStr = RequestHelper.getCheckSign(mParamsMap);
        mParamsMap.put("method", "api.common.get_shop_config");
        mParamsMap.put("sign", signStr);

        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringByAuther(context, mParamsMap, REQUEST_TAG_GETCONFIG, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    List<String> mList = FileUtil.parseConfigJson(result, NETCONFIG_KEY); //获取配置数据
                    // Needs at least two entries, e.g. ["activation", "199"] sets the fee to 199
                    // and the title text; a one-entry list is treated as bad data.
                    if (mList != null && mList.size() > 1) { //解析出数据
                        String payTitle = mList.get(0);
                        float payJine = Util.convert2Float(mList.get(1));
                        // A fee that parses to 0 or below leaves mActiveJine unchanged, so the pay
                        // button keeps reporting the activation error.
                        if (payJine <= 0) { //金额不大于0
                            if (mIsShowToast) {
                                DialogUtil.showToastShort(context,"数据异常，请稍后重试！");
                            }
                        } else {
                            mActiveJine = payJine;
                            mPayJineTv.setText(Util.convert2FloatString(mActiveJine) + " 元");
                            if (!"".equals(StringUtil.convertNull(payTitle))) {
                                mPayXiangmuTv.setText(payTitle);
                            }
                        }
                    } else {
                        if (mIsShowToast) {
                            DialogUtil.showToastShort(context,"数据异常，请稍后重试！");
                        }
                    }
                } else if (NetUtil.isReturnMessage(result)){
                    String msg = null;
                    try{
                        ResultBean mBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        msg = StringUtil.convertNull(mBean.message);
                    }catch (Exception e){
                        e.printStackTrace();
                        msg ="";
                    }

                    if (mIsShowToast) {
                        DialogUtil.showToastShort(context,"".equals(msg)?"数据异常，请稍后重试！":msg);
                    }
                }else {
                    if (mIsShowToast) {
                        DialogUtil.showToastShort(context,"数据异常，请稍后重试！");
                    }
                }
            }

            @Override
            public void onRequestError(String ex) {
                DialogUtil.hideProgress(mDialog);
                if (mIsShowToast) {
                    DialogUtil.showToastShort(context,getResources().getString(R.string.text_net_error_tips));
                }
            }
        });

    }

    private static final String REQUEST_TAG_GETCONFIG = "getshopconfig";
    private static final String NETCONFIG_KEY = "activeregiststore"; //开店配置数据key值


    private static final String REQUEST_TAG_SUBMIT_STORE = "submitstore";

    /**
     * 提交店铺数据
     */
    private void toCtrlStore() {
        // Sends the store name with the member id. On success, a user who arrived via the step
        // extra gets RESULT_OK and the screen closes; a fresh sign-up goes to the store screen,
        // logging in first if the silent login did not succeed.
        String storeNameStr = mStoreNameEt.getText().toString().trim();
        if ("".equals(storeNameStr)) {
            DialogUtil.showToastShort(context, "请输入正确的店铺名称！");
            mStoreNameEt.requestFocus();
            mStoreNameEt.setText("");
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("member_id", StringUtil.convertNull(mMemberId));
        paramsMap.put("store_name", storeNameStr);

        String signStr = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.global_agency.open_store");
        paramsMap.put("sign", signStr);

        // Stays open across a following loginStore(true) call and is closed by that call's
        // callbacks.
        mTipsDialog = DialogUtil.createToastDialog(context,"正在配置店铺信息，请稍后");
        mTipsDialog.show();

        RequestManager.RequestHttpPostString(context, paramsMap, REQUEST_TAG_SUBMIT_STORE, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // Users who entered at step two or three return to their caller instead of
                    // being logged in here.
                    if (mIntentRegisStep != 1) { //从外部传入步骤进入
                        hideTipsDialog();
                        DialogUtil.showToastShort(context, "提交成功！");
                        setResult(RESULT_OK);
                        finish();
                    } else {

                        if (isLoginSuccessed) { //登录成功了，所以要进入我的店铺
                            hideTipsDialog();

                            //登录进入我的店铺
                            Intent mIntent = new Intent();
                            mIntent.setClass(context, ActivityStoreControl.class);
                            startActivity(mIntent);
                            finish();
                        } else {
                            // The tips dialog is still showing; loginStore's callbacks hide it and
                            // either open the store screen or the login screen.
                            loginStore(true);
                        }
                    }
                } else if (NetUtil.isReturnMessage(result)){
                    hideTipsDialog();
                    String msg = null;
                    try{
                        ResultBean mBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        msg = StringUtil.convertNull(mBean.message);
                    }catch (Exception e){
                        e.printStackTrace();
                        msg = "";
                    }

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(msg)?"提交失败，请重试！":msg, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    hideTipsDialog();
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败，请重试！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String ex) {
                hideTipsDialog();
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 提交注册
     */
    private void toRegistSub() {
        // Creates the account with phone, password and optional inviter, then moves to step two,
        // stores the new member id and order id, and logs in silently so step three can skip
        // login.
        final String phone = mPhoneEt.getText().toString().trim();
        String passStr = mPassEt.getText().toString().trim();
        String inviterStr = mTjrPhoneEt.getText().toString().trim();

        //开启注册
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("member_mobile", phone);
        paramsMap.put("member_pwd", passStr);
        // The inviter field is sent only when filled, so an empty inviter also stays out of the
        // signature.
        if (!"".equals(inviterStr)) {
            paramsMap.put("inviter_mobile", inviterStr);
        }

        String signStr = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.agent.reg");
        paramsMap.put("sign", signStr);

        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringLong(context, paramsMap, REQUEST_TAG_ALLREGIST_SUB, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {

                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {

                    try {
                        StringBean mBean = AppConfigUtil.getParseGson().fromJson(result, StringBean.class);
                        // If parsing fails the member and order ids are left as they were, and the
                        // pay button later shows the activation error instead of paying.
                        mMemberId = mBean.result; //获取注册成功的用户id
                        setMumberIdAndOrderId(); //设置订单号
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Step two opens on any OK reply, even when the id could not be read above.
                    mRegistStep = 2; //更改成第二步
                    mStepTwoTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                    mStepTwoTv.setTextColor(getResources().getColor(R.color.color_white));

                    mStepOneLay.setVisibility(View.GONE);
                    mStepTwoLay.setVisibility(View.VISIBLE);

                    if (mTimer != null) { //为了保险，取消定时器任务
                        mTimer.cancel();
                        mTimer = null;

                        isSended = true;
                        mGetYzmTv.setBackgroundResource(R.drawable.rounded_rosered_bg);
                        mGetYzmTv.setText("获取验证码");
                    }

                    if (mActiveJine <= 0) {
                        getActiveStoreJine(true); //防止之前没有请求到
                    }

                    // Stores credentials and sets isLoginSuccessed without leaving this screen, so
                    // toCtrlStore can open the store directly later.
                    loginStore(false); //登陆而不跳转


                } else if (NetUtil.isReturnMessage(result)) {   //返回errorCode
                    // Shows the server's message when there is one, otherwise a generic failure;
                    // the user stays on step one and can retry.
                    String msgStr = "";
                    try {
                        ResultBean mBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        msgStr = StringUtil.convertNull(mBean.message);
                        if (!"".equals(msgStr)) {
                            msgStr = mBean.message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(msgStr) ? "提交失败！" : msgStr, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String ex) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips),
                        null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

    }

    private static final String REQUEST_TAG_ALLREGIST_SUB = "submit";

    /**
     * Safe to call when no tips dialog exists; loginStore calls it on every response.
     */
    private void hideTipsDialog() {
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
            mTipsDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, cancels tagged requests, unregisters from EventBus and drops
        // pending handler messages, so a delayed step change or pay result cannot touch views
        // after destruction.
        super.onDestroy();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        for (String tag : mTagList) {
            RequestManager.cancelRequestTag(context, tag);
        }

        EventBus.getDefault().unregister(this);
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 微信付款回调监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxEventBus(EventWxResult mWxResult) {
        // Runs on the main thread for WeChat results: null counts as failure, code 0 marks the
        // order paid and offers step three, -2 reports a cancel, and any other code a failure;
        // each case clears isPaying.
        DialogUtil.showLogI("testweixinpay", "WxEventBus------SellerAll---" + context.getClass().getName());

        isPaying = false;

        if (mWxResult == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }

        if (mWxResult.getCode() == 0) { //付款成功
            isFinishedPay = true;
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "微信付款成功！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            finishPayIntent();
                        }
                    });
        } else if (mWxResult.getCode() == -2) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "已取消付款！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "微信付款失败！",
                    null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume because connectivity can change while another app, such as a
        // payment app, is in front.
        isConnected = NetUtil.hasNetConnect(context);
        mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNetChange(boolean isConn) {
        super.onNetChange(isConn);

        // Acts only on a real change, so repeated reports of the same state do not touch the error
        // banner.
        if (isConnected != isConn) {
            isConnected = isConn;

            mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        }
    }
}
