/*
 * Lets a member top up their account balance through Alipay, WeChat Pay or UnionPay. On creation
 * it loads the member's info, and the payment tiles set mPayWay. Submit checks the amount, builds
 * the order number mPaySn and records the recharge on the server; only after the server accepts it
 * does startPayFromSelectedWay start the chosen channel. Each channel reports back its own way:
 * Alipay through a Handler message from a worker thread, WeChat through an EventBus event, and
 * UnionPay through onActivityResult. Success ends in finishedPay, which opens the receipt screen
 * and closes this one, while isPaying blocks repeat submits until a result or failure clears it.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.DecimalEditWatcher;
import com.example.zhubaojie.mall.alpay.PayResult;
import com.example.zhubaojie.mall.alpay.SignUtils;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.wxapi.WxBaseKeys;
import com.example.zhubaojie.wxapi.WxUtil;
import com.google.gson.Gson;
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

public class ActivityRecharge extends BaseActivity {

    /**
     * The what code the Alipay worker thread puts on its Message; handler acts only on this value.
     */
    private final static int SDK_PAY_FLAG = 1;

    /**
     * Set to this in initBaseView and used by dialogs, SDK calls and the anonymous callbacks.
     */
    private Activity context;

    private TextView mNumberTv;
    private TextView mNumberYueTv;
    private EditText mRechargeMoneyEv;

    private ImageView mZfbCheckIv;
    private ImageView mWxCheckIv;
    private ImageView mYlCheckIv;

    /**
     * Built anew by setMumberIdAndOrderId on each submit. The same value goes to the recharge log,
     * the Alipay order info, WeChat out_trade_no and the UnionPay tn request, so it must exist
     * before createRechargeLog runs.
     */
    private String mPaySn;
    private String mMemberId;//会员id
    /**
     * Starts at 0, so Alipay is the channel used if no tile is tapped; setCheckZffsBg is the only
     * place it changes.
     */
    private int mPayWay = 0;// 付款方式 0=支付宝，1=微信，2=银联
    /**
     * Amount in yuan, parsed from the input at submit time; it is sent to the server, turned into
     * fen for WeChat and shown on the receipt.
     */
    private float mRechargeMoney = 0;

    private Dialog mDialog;
    private IWXAPI mWxApi;
    /**
     * Stays null until getUserInfo parses a good response; toStartSubmit refuses to go on while it
     * is null, and finishedPay reads the member name from it.
     */
    private UserInfoBean.UserInfo mUserInfo;
    /**
     * UnionPay transaction number from the server; null until toCreateYinlianTn succeeds, which
     * startYinlian checks.
     */
    private String mTn;
    /**
     * Passed as the mode argument to UPPayAssistEx.startPay.
     */
    private final String mMode = "00";

    /**
     * Set in toStartSubmit and checked by the submit click, so a second tap while a payment is in
     * flight is ignored; it is cleared when a channel reports back or a step fails.
     */
    private boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initBaseView();
    }

    /**
     * Looks up views and wires listeners, then starts the member-info request. mDialog is created
     * first because getUserInfo shows it right away.
     */
    private void initBaseView() {
        context = this;
        // Registration lets WxEventBus receive WeChat results; it must be in place before any
        // WeChat payment starts, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar titleBar = findViewById(R.id.acti_recharge_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {
            }
        });
        mNumberTv = findViewById(R.id.acti_recharge_number_tv);
        mNumberYueTv = findViewById(R.id.acti_recharge_yue_tv);
        mRechargeMoneyEv = findViewById(R.id.acti_recharge_money_ev);
        mRechargeMoneyEv.addTextChangedListener(new DecimalEditWatcher(-1, 2));

        RelativeLayout zfbLayout = findViewById(R.id.acti_recharge_fkfs_zfb_lay);
        RelativeLayout wxLayout = findViewById(R.id.acti_recharge_fkfs_wx_lay);
        RelativeLayout yinlianLayout = findViewById(R.id.acti_recharge_fkfs_yl_lay);
        mZfbCheckIv = findViewById(R.id.recharge_fkfs_zfb_check_iv);
        mWxCheckIv = findViewById(R.id.recharge_fkfs_wx_check_iv);
        mYlCheckIv = findViewById(R.id.recharge_fkfs_yl_check_iv);

        TextView subTv = findViewById(R.id.acti_recharge_sub_tv);

        // Each clickable view gets its own ViewClickListener instance; onClick tells them apart by
        // view id.
        zfbLayout.setOnClickListener(new ViewClickListener());
        wxLayout.setOnClickListener(new ViewClickListener());
        yinlianLayout.setOnClickListener(new ViewClickListener());
        subTv.setOnClickListener(new ViewClickListener());

        // Called last because showUserInfo writes into views that must already be looked up.
        getUserInfo();
    }

    /**
     * Fills the account number and balance from mUserInfo and keeps the member id for the order
     * number and the recharge log. A null mUserInfo (for example after a parse failure) brings up
     * the retry dialog instead.
     */
    private void showUserInfo() {
        if (mUserInfo == null) {
            showFailDialog("账户信息获取失败！");
            return;
        }
        mMemberId = StringUtil.convertNull(mUserInfo.getMember_id());
        String mobile = StringUtil.convertNull(mUserInfo.getMember_name());
        String number = StringUtil.convertNull(mUserInfo.getMember_money());
        mNumberTv.setText(mobile);
        // The balance string goes through Util.convert2FloatString and is prefixed with the yuan
        // sign.
        mNumberYueTv.setText("¥" + Util.convert2FloatString(number));
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.acti_recharge_fkfs_zfb_lay) {
                setCheckZffsBg(0);

            } else if (id == R.id.acti_recharge_fkfs_wx_lay) {
                setCheckZffsBg(1);

            } else if (id == R.id.acti_recharge_fkfs_yl_lay) {
                setCheckZffsBg(2);

            } else if (id == R.id.acti_recharge_sub_tv) {
                // Only submit is guarded; tapping a payment tile while paying still changes
                // mPayWay.
                if (!isPaying) {
                    toStartSubmit();
                }
            }
        }
    }

    /**
     * Resets the old channel's check image unless it is the same one, marks the new one, and only
     * then stores way; mPayWay must be read before the final assignment. Example: mPayWay 0 and
     * way 1 resets Alipay, marks WeChat and sets mPayWay to 1. Tapping the current tile skips the
     * reset, so its image stays selected.
     */
    private void setCheckZffsBg(int way) {
        if (mPayWay == 0) {
            if (way != 0) {
                mZfbCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 1) {
            if (way != 1) {
                mWxCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 2) {
            if (way != 2) {
                mYlCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        }

        if (way == 0) {
            mZfbCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (way == 1) {
            mWxCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (way == 2) {
            mYlCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        }
        mPayWay = way;
    }

    /**
     * Puts the amount, channel name, current time and member name in extras for
     * ActivityRechargeFinished. The amount is plain float concatenation, so 12.5 becomes ¥12.5. It
     * calls finish so Back does not return to the filled-in form, and it depends on mUserInfo
     * being non-null, which toStartSubmit has already checked.
     */
    private void finishedPay() {
        String jine = "¥" + mRechargeMoney;
        // Fallback label, kept only if mPayWay is outside 0 to 2.
        String payway = "在线支付";
        if (0 == mPayWay) {
            payway = "支付宝";
        } else if (1 == mPayWay) {
            payway = "微信";
        } else if (2 == mPayWay) {
            payway = "银联";
        }
        String time = Util.getCurTime2StringNomal();
        String member = StringUtil.convertNull(mUserInfo.getMember_name());

        Intent intent = new Intent();
        intent.setClass(context, ActivityRechargeFinished.class);
        intent.putExtra("rechargeJine", jine);
        intent.putExtra("rechargeType", payway);
        intent.putExtra("rechargeTime", time);
        intent.putExtra("rechargeMember", member);
        startActivity(intent);
        finish();
    }

    /**
     * Entry point for the submit button. It needs member info and a positive amount; amounts at or
     * below zero stop with a prompt and leave isPaying false.
     */
    private void toStartSubmit() {
        if (mUserInfo == null) {
            showFailDialog("账户信息获取失败！");
            return;
        }
        String temp = mRechargeMoneyEv.getText().toString().trim();
        mRechargeMoney = Util.convert2Float(temp);
        DialogUtil.showLogI("testconfloat", "temp=" + temp + ",mRechargeMoney=" + mRechargeMoney);
        if (mRechargeMoney <= 0) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请输入正确的充值金额！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        // Marked as paying before any network work, so taps made while the log request is running
        // are ignored.
        isPaying = true;
        // The order number must be built first because createRechargeLog sends it.
        setMumberIdAndOrderId();
        createRechargeLog();

    }

    /**
     * Order number starting with PRC. For UnionPay it is PRC, six characters from
     * Util.getRandomInteger, then the member id. For the other channels it is PRC_, the
     * Util.getCurTime2String value, four random characters, then the member id. With member id 88,
     * a UnionPay number looks like PRC plus six random characters plus 88, with no underscore or
     * time part.
     */
    private void setMumberIdAndOrderId() {
        StringBuilder builder = new StringBuilder();
        builder.append("PRC");
        if (2 == mPayWay) {//银联
            String suiji = Util.getRandomInteger("", 6);
            builder.append(suiji);
        } else {
            builder.append("_");
            builder.append(Util.getCurTime2String());
            String suiji = Util.getRandomInteger("", 4);
            builder.append(suiji);
        }
        // A null member id adds nothing here.
        builder.append(StringUtil.convertNull(mMemberId));
        mPaySn = builder.toString();
    }

    //充值
    private void startPayFromSelectedWay() {
        // Runs only after the server has accepted the recharge log, and branches on mPayWay. For
        // Alipay the amount is passed as a float string, for example 12.5.
        if (mPayWay == 0) {//支付宝
            startZhifubao(mPaySn, "商城账户充值", "recharge", mRechargeMoney + "");

        } else if (2 == mPayWay) {//银联
            toCreateYinlianTn();

        } else if (1 == mPayWay) {// 微信支付
            // The WeChat API object is created once and reused; startWeixin has the same lazy
            // guard.
            if (null == mWxApi) {
                mWxApi = WXAPIFactory.createWXAPI(context, null);
                mWxApi.registerApp(WxBaseKeys.APP_ID);
            }
            // Checking for WeChat here means a missing app never sends a prepay request;
            // startWeixin checks again before sending the pay request.
            boolean isInstall = WxUtil.isWXAppInstalledAndSupported(mWxApi);
            if (isInstall) {
                toCreatePrepayId();
            } else {
                // Cleared here because no later callback will arrive to clear it.
                isPaying = false;
                DialogUtil.showToastShort(context, "请先安装微信");
            }
        }
    }

    /**
     * 支付宝支付流程
     */
    private void startZhifubao(String paySn, String body, String trade_type, String money) {

        // 订单
        String orderInfo = SignUtils.getOrderInfo(paySn, body, trade_type, money);

        // SignUtils builds the order string and signs it. Only the signature is URL-encoded, and
        // it is joined with the sign type to form the full payInfo.
        DialogUtil.showLogI("testzhifu", "支付宝支付--param=" + orderInfo);

        // 对订单做签名
        String sign = SignUtils.sign(orderInfo);

        // If encoding throws, sign keeps its unencoded value and the flow goes on.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + SignUtils.getSignType();

        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread. The
        // result goes back to the main thread through handler, where UI changes are allowed.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);

                // The raw result string travels in obj for PayResult to parse.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付流程
     */
    private void startWeixin(WxResult info) {

        // Builds the client pay request from a successful prepay response and signs it a second
        // time over six fields. The nonce comes from WxBaseKeys and the timestamp from the current
        // time. The same local values are then copied into PayReq, so the signed values and the
        // sent values match.
        if (null == mWxApi) {
            mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(WxBaseKeys.APP_ID);
        }

        boolean isInstall = WxUtil.isWXAppInstalledAndSupported(mWxApi);

        if (isInstall) {

            String appId = info.getAppid();
            String ParnerId = info.getMch_id();
            String nonceStr = WxBaseKeys.NONCESTR;
            // Util.getCurTime2Long turned into a string; the same string is signed and sent.
            String timeStamp = Util.getCurTime2Long() + "";
            String prepayid = info.getPrepay_id();

            //二次签名
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("appid", appId);
            paramMap.put("partnerid", ParnerId);
            paramMap.put("noncestr", nonceStr);
            paramMap.put("package", WxBaseKeys.PACKAGEVALUE);
            paramMap.put("timestamp", timeStamp);
            paramMap.put("prepayid", prepayid);
            List<String> xmlList = new ArrayList<>();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                // Pairs with an empty key or value are left out of the signed string.
                if (!"".equals(StringUtil.convertNull(entryKey)) && !"".equals(StringUtil.convertNull(entryValue))) {
                    xmlList.add(StringUtil.convertNull(entryKey) + "=" + StringUtil.convertNull(entryValue));
                }
            }
            DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.castStringA2Z(xmlList, "&"));
            // The joined pairs, then &key= and the private key, are hashed with MD5 and
            // upper-cased.
            String paySign = MD5.getMD5(StringUtil.castStringA2Z(xmlList, "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();

            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = ParnerId;
            request.prepayId = prepayid;
            request.packageValue = WxBaseKeys.PACKAGEVALUE;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = paySign;

            DialogUtil.showLogI("testzhifu", "MD5后的sign=" + paySign);
            DialogUtil.showToastShort(context, "启动微信支付！");

            // The outcome arrives later as an EventWxResult in WxEventBus; isPaying stays true
            // until then.
            mWxApi.sendReq(request);

        } else {
            // Cleared here because no WeChat result will ever be posted.
            isPaying = false;
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先安装微信！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 支付宝支付的返回处理结果
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the thread that builds the activity, so
        // handleMessage runs on the main thread. isPaying is cleared first. Only result status
        // 9000 leads to finishedPay; any other status, including null (TextUtils.equals accepts
        // null), shows the failure dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    isPaying = false;
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultStatus = payResult.getResultStatus();
                    DialogUtil.showLogI("testzhifu", "支付结果=" + payResult.toString());
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finishedPay();

                    } else {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付宝付款失败！",
                                null, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Records the pending recharge on the server before any money moves. The payment code follows
     * mPayWay, for example 1 gives wxpay. The progress dialog is shown before the request and
     * hidden first in each callback. Only an OK response goes on to payment; every other path
     * clears isPaying and shows a dialog.
     */
    private void createRechargeLog() {
        // Stays empty only if mPayWay is outside 0 to 2, which setCheckZffsBg never produces.
        String paywayCode = "";
        if (0 == mPayWay) {
            paywayCode = "alipay";

        } else if (1 == mPayWay) {
            paywayCode = "wxpay";

        } else if (2 == mPayWay) {
            paywayCode = "unionpay";
        }

        Map<String, String> params = new HashMap<>();

        String member_id = StringUtil.convertNull(mMemberId);

        params.put("member_id", member_id);
        params.put("pay_sn", StringUtil.convertNull(mPaySn));
        // Float string, so 12.5 is sent as 12.5 and 100 as 100.0.
        params.put("money", mRechargeMoney + "");
        params.put("payment_code", paywayCode);

        // The sign covers only the four business fields, because method and sign are added after
        // it is computed.
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.common.create_recharge_log");
        params.put("sign", sign);

        String url = "createPayLog";

        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringByAuther(context, params, url, new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    startPayFromSelectedWay();

                } else if (NetUtil.isReturnMessage(result)) {
                    isPaying = false;
                    String tempMes = null;
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        ResultBean bean = gson.fromJson(result, ResultBean.class);
                        if (bean != null) {
                            tempMes = bean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // A null or empty server message falls back to the generic failure text.
                    final String backMsg = "".equals(StringUtil.convertNull(tempMes)) ? "充值失败！" : tempMes;
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", backMsg, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    isPaying = false;
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "充值失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String result) {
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

    //以下几个方法都是微信流程
    //第一步：创建预付ID
    private void toCreatePrepayId() {

        // Builds the ten-field unified-order request. It signs the joined fields plus &key= and
        // the private key with MD5 in upper case, adds the sign, turns the map into XML and posts
        // it through GetPrepayTask.
        String randomStr = WxBaseKeys.NONCESTR;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", WxBaseKeys.APP_ID);
        paramMap.put("attach", "recharge:android");
        paramMap.put("body", "商城账户充值");
        paramMap.put("mch_id", WxBaseKeys.PARTNERID);
        paramMap.put("nonce_str", randomStr);
        paramMap.put("notify_url", "http://www.mall.example/mallstore/api/payment/wxpay/notify_url.php");
        paramMap.put("out_trade_no", mPaySn);
        paramMap.put("spbill_create_ip", "203.0.113.123");
        // The amount is turned to fen with Math.round, so 12.5 yuan gives 1250 and 0.01 gives 1; a
        // float product just below a whole number still rounds to the intended fen.
        int jine = Math.round(mRechargeMoney * 100);
        paramMap.put("total_fee", jine + "");
        paramMap.put("trade_type", "APP");//固定值

        DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.convertMapKeyA2Z(paramMap, "=", "&"));

        String sign = MD5.getMD5(StringUtil.convertMapKeyA2Z(paramMap, "=", "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();
        // Added after hashing, so the sign field is not part of the signed string.
        paramMap.put("sign", sign);
        DialogUtil.showLogI("testzhifu", "paramMap=" + paramMap.toString());
        String xml = FileUtil.createXml(paramMap);//组装成XML

        DialogUtil.showProgressDialog(mDialog);
        // The progress dialog is hidden in GetPrepayTask.onPostExecute.
        new GetPrepayTask().execute(xml);
    }

    //第二步：获取预付ID
    private class GetPrepayTask extends AsyncTask<String, Void, String> {

        /**
         * Posts the XML off the main thread and returns the raw response text for onPostExecute.
         */
        @Override
        protected String doInBackground(String... xml) {
            return RequestHelper.postHttpUrl("https://api.mch.weixin.qq.com/pay/unifiedorder", xml[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread. Both return_code and result_code must be SUCCESS before
            // startWeixin runs; a null parse result counts as failure and clears isPaying.
            super.onPostExecute(result);
            DialogUtil.hideProgress(mDialog);
            WxResult info = FileUtil.parseWxResultXml(result);
            if (info != null && "SUCCESS".equals(info.getReturn_code()) && "SUCCESS".equals(info.getResult_code())) {
                startWeixin(info);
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

    //获取账户信息
    private void getUserInfo() {
        // The request has no business fields, so the sign is computed over an empty map before
        // method and sign are added. Every failure path goes through showFailDialog, whose retry
        // button calls this method again.
        Map<String, String> param = new HashMap<>();
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.member.get_info");
        param.put("sign", sign);

        String url = "getUserMoney";

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, param, url, new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        UserInfoBean bean = gson.fromJson(result, UserInfoBean.class);
                        if (bean != null) {
                            // A null bean leaves mUserInfo null, and showUserInfo then shows the
                            // retry dialog.
                            mUserInfo = bean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    showUserInfo();

                } else if (NetUtil.isReturnMessage(result)) {
                    String tempMes = null;
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        ResultBean bean = gson.fromJson(result, ResultBean.class);
                        if (bean != null) {
                            tempMes = bean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    final String backMsg = "".equals(StringUtil.convertNull(tempMes)) ? "账户信息获取失败！" : tempMes;
                    showFailDialog(backMsg);

                } else if (NetUtil.isReturnAutherOverTime(result)) {
                    // Clears the stored auth key when the server reports the login has expired.
                    ShareUtils.saveUserAuthkey(context, "");
                    showFailDialog("登录失效，请重新登录！");

                } else {
                    showFailDialog("账户信息获取失败！");
                }
            }

            @Override
            public void onRequestError(String result) {
                DialogUtil.hideProgress(mDialog);
                showFailDialog(getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    /**
     * Two-button dialog: retry fetches member info again, and cancel closes the activity.
     * toStartSubmit uses it too, so a missing mUserInfo can be fetched again.
     */
    private void showFailDialog(String message) {
        DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getUserInfo();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    //-------------------------银联----------------------
    //获取银联的交易流水号
    private void toCreateYinlianTn() {
        // Asks the server for a UnionPay transaction number for mPaySn with trade_type recharge.
        // Here member_id comes from ShareUtils.getUserNumber, not mMemberId, and the call uses
        // RequestHttpPostString on submitorder instead of the auth variant used elsewhere.
        Map<String, String> params = new HashMap<>();
        params.put("pay_sn", mPaySn);
        String trade_type = "recharge";
        params.put("trade_type", trade_type);
        params.put("member_id", ShareUtils.getUserNumber(context));
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.get_unionpay_tn");
        params.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(context, params, "submitorder", new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    Gson gson = AppConfigUtil.getParseGson();
                    ResultBean bean = gson.fromJson(result, ResultBean.class);
                    // The tn is taken from the result field; startYinlian checks it for null.
                    mTn = bean.result;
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
            public void onRequestError(String result) {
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

    /**
     * A null tn ends the flow with a failure dialog and clears isPaying. Otherwise the UnionPay
     * control is started, and its outcome comes back in onActivityResult.
     */
    private void startYinlian() {
        if (null == mTn) {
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
        UPPayAssistEx.startPay(context, null, null, mTn, mMode);
    }

    /**
     * 银联支付控件处理完成后返回，并带回支付结果参数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isPaying is cleared before the null checks, so even a return with no data lets the user
        // submit again.
        super.onActivityResult(requestCode, resultCode, data);

        //设置未在支付中
        isPaying = false;

        // 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        if (data == null) {
            return;
        }
        // A null pay_result ends handling silently.
        String pay_result = data.getExtras().getString("pay_result");
        if (pay_result == null) {
            return;
        }
        // Matching ignores case; a value other than success, fail or cancel does nothing.
        if (pay_result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String resultStr = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(resultStr);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }
            finishedPay();
        } else if (pay_result.equalsIgnoreCase("fail")) {
            DialogUtil.showToastShort(context, "支付失败！");
        } else if (pay_result.equalsIgnoreCase("cancel")) {
            DialogUtil.showToastShort(context, "取消支付");
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    //接收微信支付结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxEventBus(EventWxResult event) {

        // Runs on the main thread for each EventWxResult posted while this activity is registered.
        // isPaying is cleared first. Code 0 leads to finishedPay, -2 shows a cancel dialog, and
        // any other code or a null event shows a failure dialog.
        DialogUtil.showLogI("testweixinpay", "WxEventBus------SubOrder---" + context.getClass().getName());

        isPaying = false;

        if (event == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "微信付款失败！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        if (event.getCode() == 0) {
            finishedPay();//支付完成

        } else if (event.getCode() == -2) {//取消支付
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "已取消付款！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "微信付款失败！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initBaseView; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
