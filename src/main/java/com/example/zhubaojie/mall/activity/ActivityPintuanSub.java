/*
 * Runs the group-buy checkout screen. It shows the item passed in by intent and lets the buyer
 * pick a delivery address, a quantity within the item's limits and one of four payment channels,
 * then pays. Submitting chains two server calls: the first creates the order and stores its number
 * in mPaySn, and the second fetches the payable amount into mPayMoney. Only then does
 * startPayMoney branch by mPayWay into Alipay, WeChat Pay, UnionPay or a wallet-balance password
 * flow. Each channel reports back by its own route (a Handler message, an EventBus event read in
 * onResume, onActivityResult, or a server response), and each successful route ends in
 * finishedPay.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.bean.NomalMapStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.alpay.PayResult;
import com.example.zhubaojie.mall.alpay.SignUtils;
import com.example.ixlera.mall.bean.ShdizhiBean;
import com.example.ixlera.mall.bean.TBuyInfo;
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
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团-提交页
 */
public class ActivityPintuanSub extends BaseActivity {
    private Activity context;

    // 用于转移焦点的输入框
    private EditText mCountFocusEv;

    // 底部布局
    private TextView mPayMoneyTv;

    private RelativeLayout mAddressAddLay;
    private RelativeLayout mAddressLay;
    private TextView mMemberNameTv;
    private TextView mMemberPhoneTv;
    private TextView mMemberAddressTv;

    private TextView mSellerNameTv;
    private ImageView mGoodIv;
    private TextView mGoodNameTv;
    private TextView mGoodPriceTv;
    private TextView mGoodGuigeTv;

    // 购买件数
    private TextView mCountAddTv;
    private EditText mCountEv;
    private TextView mCountReduceTv;

    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPay, and to verify after a
     * UnionPay result.
     */
    private final String mMode = "00";
    /**
     * UnionPay transaction number returned by api.common.get_unionpay_tn; startYinlian refuses to
     * launch the payment while it is null.
     */
    private String mTn;

    private Dialog mDialog;
    /**
     * Item read from the "pintuanInfo" extra. Nearly every method dereferences it, so initBaseView
     * stops setup at once when it is missing.
     */
    private TBuyInfo mPintuanInfo;
    /**
     * Optional team id from the intent; getPaySnInfo sends it as team_id only when it is
     * non-empty, and otherwise leaves the key out.
     */
    private String mTeamId;

    // 最小购买件数。默认为1
    private int mMinCount = 1;
    // 最多购买件数。默认为0，表示不限制。
    private int mMaxCount = 0;

    private boolean isFinishedPay = false;
    /**
     * Per-unit group price string from the item; updateMoneyText multiplies it by the quantity for
     * the preview total.
     */
    private String mPtMoneyStr;
    /**
     * Set true by startPayMoney when a channel is launched, and cleared again by the failure and
     * result handlers that follow; while true, startSubmit ignores the submit button.
     */
    private boolean isPaying = false;

    // 收货人信息
    private ShdizhiBean.ShdizhiInfo mShdzInfo;

    // 余额
    private float mUserYue = 0.0F;
    /**
     * Digits typed into the password dialog, mirrored by its TextWatcher. submitYuePay sends it as
     * pwd, and it is reset to empty each time the dialog is shown.
     */
    private String mWaletPass = "";

    /**
     * Shared tag for this order type: it is the Alipay attach value, the WeChat attach prefix, the
     * UnionPay trade_type and the wallet order_type.
     */
    private static final String PAY_ATTACH = "pay_tbuy";
    /**
     * Selected channel: 0 Alipay, 1 WeChat, 2 UnionPay, 3 wallet balance. setCheckZffsBg is its
     * only writer, and getPaySnInfo and startPayMoney branch on it.
     */
    private int mPayWay = 0;
    /**
     * Total in yuan as a float. updateMoneyText sets a preview from quantity times unit price, but
     * getPayMoneyInfo overwrites it with the server's pay_money before any channel starts, so the
     * server value is what gets charged.
     */
    private float mPayMoney;

    private TextView mPassErrorTipsTv;
    /**
     * Built lazily on first use and reused; only its tip text changes on each show.
     */
    private Dialog mInputPassErrorDialog;
    /**
     * Wallet-balance option row; getUserInfo is the only code that makes it visible, and only when
     * the balance covers the preview total.
     */
    private RelativeLayout mZffsYueLay;
    private ImageView mPayZfbIv;
    private ImageView mPayWxIv;
    private ImageView mPayYlIv;
    private ImageView mPayYueIv;

    /**
     * Built on the first wallet payment and reused afterwards, keeping its listeners and its six
     * dot views.
     */
    private Dialog mInputPassDialog;
    private ImageView mInputPassIvOne;
    private ImageView mInputPassIvTwo;
    private ImageView mInputPassIvThree;
    private ImageView mInputPassIvFour;
    private ImageView mInputPassIvFive;
    private ImageView mInputPassIvSix;
    // 密码输入框
    private EditText mInputPassEv;

    // 微信支付
    private boolean mIsPayByWx = false;
    /**
     * -1 means no WeChat result has arrived yet; WxEventBus stores the SDK's code here and
     * onResume acts on it.
     */
    private int mWxPayCode = -1;
    /**
     * Created and registered on first WeChat use, by either startPayMoney or startWeixin, then
     * reused.
     */
    private IWXAPI mWxApi;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Bound to the main thread's looper because the field is initialized while the activity is
     * constructed there. It receives the Alipay result posted from the worker thread in
     * startZhifubao, so the dialogs it opens run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                // Cleared first so that a new submit is possible whatever the outcome.
                isPaying = false;
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();
                DialogUtil.showLogI("testzhifu", "支付结果=" + payResult.toString());
                // Only the status string "9000" counts as success and moves on to finishedPay; any
                // other status shows a failure dialog and keeps the user on this screen.
                if (TextUtils.equals(resultInfo, "9000")) {
                    finishedPay();
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付宝付款失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_sub);
        initBaseView();
    }

    /**
     * Wires every view, reads the intent, seeds quantity and price, and finally starts the two
     * network loads. It returns early, with only the title bar wired, if no group-buy item was
     * passed.
     */
    private void initBaseView() {
        context = ActivityPintuanSub.this;

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_pintuan_sub_title_bar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        // The team id extra may be absent, which leaves mTeamId null.
        mPintuanInfo = (TBuyInfo) getIntent().getSerializableExtra("pintuanInfo");
        mTeamId = getIntent().getStringExtra("pintuanTeamId");
        // Returning here skips the EventBus registration and all view setup; the dialog's button
        // closes the screen.
        if (mPintuanInfo == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示", "拼团内容有误，请返回重试。", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }

        // Registers this activity so WxEventBus receives WeChat payment results; onDestroy
        // unregisters it.
        EventBus.getDefault().register(context);

        // One loading dialog is shared by every request on this screen, so showProgressDialog and
        // hideProgress calls must stay paired across chained callbacks.
        mDialog = DialogUtil.createLoadingDialog(context);

        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_main_lay);
        LinearLayout llScLay = (LinearLayout) findViewById(R.id.acti_pintuan_sub_sv_line_lay);

        // These containers get the shared listener so that a tap on blank space reaches
        // ViewClickListener, which moves focus off the quantity field and so triggers its minimum
        // check.
        rlMain.setOnClickListener(new ViewClickListener());
        llScLay.setOnClickListener(new ViewClickListener());
        titleBar.setOnClickListener(new ViewClickListener());

        mAddressAddLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_address_add_lay);
        mAddressLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_address_lay);
        mMemberNameTv = (TextView) findViewById(R.id.pintuan_sub_address_name_tv);
        mMemberPhoneTv = (TextView) findViewById(R.id.pintuan_sub_address_phone_tv);
        mMemberAddressTv = (TextView) findViewById(R.id.pintuan_sub_address_dizhi_tv);

        mAddressAddLay.setOnClickListener(new ViewClickListener());
        mAddressLay.setOnClickListener(new ViewClickListener());

        mSellerNameTv = (TextView) findViewById(R.id.pintuan_sub_seller_name_tv);
        mGoodIv = (ImageView) findViewById(R.id.pintuan_sub_good_iv);
        mGoodNameTv = (TextView) findViewById(R.id.pintuan_sub_good_name_tv);
        mGoodPriceTv = (TextView) findViewById(R.id.pintuan_sub_good_price_tv);
        mGoodGuigeTv = (TextView) findViewById(R.id.pintuan_sub_good_guige_tv);

        mCountAddTv = (TextView) findViewById(R.id.pintuan_sub_good_count_add_tv);
        mCountEv = (EditText) findViewById(R.id.pintuan_sub_good_count_ev);
        mCountReduceTv = (TextView) findViewById(R.id.pintuan_sub_good_count_reduce_tv);
        mCountFocusEv = (EditText) findViewById(R.id.pintuan_sub_good_count_focus_ev);

        mCountAddTv.setOnClickListener(new ViewClickListener());
        mCountReduceTv.setOnClickListener(new ViewClickListener());

        // Runs on every edit, including the programmatic setText calls elsewhere, so the preview
        // total follows the field.
        mCountEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int countSn = Util.convertString2Count(s.toString());

                // With a limit of 5, typing 8 shows a toast and rewrites the field to 5; a limit
                // of 0 skips this check. Values below the minimum are corrected only when focus
                // leaves the field.
                if (mMaxCount > 0 && countSn > mMaxCount) {
                    DialogUtil.showToastShort(context, "最多购买" + mMaxCount + "件");
                    // setText re-enters this watcher; on that pass the count equals the limit, so
                    // it does not loop.
                    mCountEv.setText("" + mMaxCount);
                    // Puts the cursor after the last digit, e.g. position 1 for "5".
                    mCountEv.setSelection(String.valueOf(mMaxCount).length());
                }

                updateMoneyText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Enforces the minimum when focus leaves the field, which ViewClickListener and
        // updateBaseDisplay force by focusing the hidden mCountFocusEv.
        mCountEv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    DialogUtil.hideKeyBoard(mCountEv);

                    // With a minimum of 2, leaving the field at 1 shows a toast and resets it to
                    // 2; the reset goes through the watcher, which updates the total.
                    int curCount = Util.convertString2Count(mCountEv.getText().toString().trim());
                    if (curCount < mMinCount) {
                        DialogUtil.showToastShort(context, "最少购买" + mMinCount + "件");
                        mCountEv.setText("" + mMinCount);
                    }
                }
            }
        });

        RelativeLayout zffsZfbLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_fkfs_zfb_lay);
        RelativeLayout zffsWxLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_fkfs_wx_lay);
        RelativeLayout zffsYlLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_fkfs_yl_lay);
        mZffsYueLay = (RelativeLayout) findViewById(R.id.acti_pintuan_sub_fkfs_yue_lay);
        mPayZfbIv = (ImageView) findViewById(R.id.pintuan_sub_fkfs_zfb_check_iv);
        mPayWxIv = (ImageView) findViewById(R.id.pintuan_sub_fkfs_wx_check_iv);
        mPayYlIv = (ImageView) findViewById(R.id.pintuan_sub_fkfs_yl_check_iv);
        mPayYueIv = (ImageView) findViewById(R.id.pintuan_sub_fkfs_yue_check_iv);

        zffsZfbLay.setOnClickListener(new ViewClickListener());
        zffsWxLay.setOnClickListener(new ViewClickListener());
        zffsYlLay.setOnClickListener(new ViewClickListener());
        mZffsYueLay.setOnClickListener(new ViewClickListener());

        mPayMoneyTv = (TextView) findViewById(R.id.pintuan_sub_bot_money_tv);
        TextView submitTv = (TextView) findViewById(R.id.pintuan_sub_bot_sub_tv);

        submitTv.setOnClickListener(new ViewClickListener());

        // The item display runs first because it fills mPtMoneyStr and the limits. The address
        // load then fills mShdzInfo, which startSubmit requires.
        updateBaseDisplay();
        getShdz();
    }

    // 更新金额
    private void updateMoneyText() {
        // Example: a count of 2 and a unit price of "25" give 50.0, shown as "¥50.0". This is only
        // a preview; the charged amount is fetched from the server at submit time.
        int curCount = Util.convertString2Count(mCountEv.getText().toString().trim());
        mPayMoney = curCount * Util.convert2Float(mPtMoneyStr);
        mPayMoneyTv.setText("¥" + mPayMoney);
    }

    /**
     * Fills the item views from mPintuanInfo, derives the quantity limits, seeds the quantity, and
     * then requests the wallet balance.
     */
    private void updateBaseDisplay() {
        String goodImg = mPintuanInfo.getGoods_image();
        String sellerName = mPintuanInfo.getStore_name();
        String goodName = mPintuanInfo.getGoods_name();
        mPtMoneyStr = mPintuanInfo.getPt_price();

        mSellerNameTv.setText(sellerName);
        mGoodNameTv.setText(goodName);
        mGoodPriceTv.setText("¥" + mPtMoneyStr + "/件");
        // Glide loads with IntentUtil.getContext() rather than the activity; the same drawable
        // serves as placeholder and as error image.
        Glide.with(IntentUtil.getContext())
                .load(goodImg)
                .placeholder(R.drawable.drawable_bg_color_level_five)
                .error(R.drawable.drawable_bg_color_level_five)
                .into(mGoodIv);

        // Normalizes the limits: a non-positive lower limit becomes 1, and a non-positive upper
        // limit becomes 0, which the count checks read as no maximum. E.g. lower "2" and upper "0"
        // give a minimum of 2 and no maximum.
        mMinCount = Util.convertString2Count(mPintuanInfo.getLower_limit());
        mMaxCount = Util.convertString2Count(mPintuanInfo.getUpper_limit());
        if (mMinCount <= 0) {
            mMinCount = 1;
        }
        if (mMaxCount <= 0) {
            mMaxCount = 0;
        }

        // The starting quantity comes from the "pintuanGoodCount" extra, and a parsed 0 becomes 1.
        // It is not clamped here: the watcher trims it down to the maximum, and startSubmit
        // rejects it if it is below the minimum.
        int iGoodCount = Util.convertString2Count(getIntent().getStringExtra("pintuanGoodCount"));
        if (iGoodCount == 0) {
            iGoodCount = 1;
        }

        mCountEv.setText("" + iGoodCount);
        // Moves focus to the hidden field so mCountEv starts unfocused, and keeps that field
        // empty.
        mCountFocusEv.requestFocus();
        mCountFocusEv.setText("");

        // mPayMoney must be set before getUserInfo, because its response compares the balance with
        // it.
        updateMoneyText();

        getUserInfo();
    }

    // 提交
    private void startSubmit() {
        // Drops the tap while a channel payment is in progress, then validates the address and the
        // quantity; the order request goes out only if all checks pass.
        if (isPaying) {
            return;
        }

        if (mShdzInfo == null) {
            DialogUtil.showToastShort(context, "请选择收货地址");
            return;
        }

        // Re-reads the field instead of relying on earlier checks, because the focus-loss minimum
        // check may not have run, e.g. when the count came from the intent.
        int curCount = Util.convertString2Count(mCountEv.getText().toString().trim());

        if (curCount < mMinCount) {
            DialogUtil.showToastShort(context, "最少购买" + mMinCount + "件");
            return;
        }

        if (mMaxCount > 0 && curCount > mMaxCount) {
            DialogUtil.showToastShort(context, "最多购买" + mMaxCount + "件");
            return;
        }

        // Starts the chain getPaySnInfo, then getPayMoneyInfo, then startPayMoney. isPaying stays
        // false until the last step, so the guard above only covers the channel stage.
        getPaySnInfo();
    }

    /**
     * 银联支付
     */
    private void startYinlian() {
        // A null mTn means the TN response carried no result; clearing isPaying lets the user
        // submit again.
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
        // The UnionPay plugin returns its outcome through onActivityResult, which handles any
        // request code other than 1000.
        UPPayAssistEx.startPay(context, null, null, mTn, mMode);
    }

    /**
     * 微信支付
     */
    private void startWeixin(WxResult wxResult) {
        // Builds a signed PayReq from the prepay result and hands it to the WeChat app; the
        // outcome arrives later through WxEventBus.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(WxBaseKeys.APP_ID);
        }

        // Checked again here because the app could change between startPayMoney's check and the
        // prepay response.
        boolean canDo = WxUtil.isWXAppInstalledAndSupported(mWxApi);
        if (canDo) {
            String appid = wxResult.getAppid();
            String partnerid = wxResult.getMch_id();
            String noncestr = WxBaseKeys.NONCESTR;
            // The timestamp from Util.getCurTime2Long goes both into the signed string and into
            // req.timeStamp, so the two agree.
            String timestamp = "" + Util.getCurTime2Long();
            String prepayid = wxResult.getPrepay_id();

            Map<String, String> paramMap = new HashMap<>();

            paramMap.put("appid", appid);
            paramMap.put("partnerid", partnerid);
            paramMap.put("noncestr", noncestr);
            paramMap.put("package", WxBaseKeys.PACKAGEVALUE);
            paramMap.put("timestamp", timestamp);
            paramMap.put("prepayid", prepayid);

            // Collects key=value pairs for signing, skipping any pair whose key or value converts
            // to empty, then joins them with castStringA2Z and "&".
            List<String> param2SignList = new ArrayList<>();
            Set<Map.Entry<String, String>> paySet = paramMap.entrySet();
            for (Map.Entry<String, String> entry : paySet) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (!"".equals(StringUtil.convertNull(key)) && !"".equals(StringUtil.convertNull(value))) {
                    param2SignList.add(StringUtil.convertNull(key) + "=" + StringUtil.convertNull(value));
                }
            }

            DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.castStringA2Z(param2SignList, "&"));
            // The signature is the MD5 of the joined pairs plus "&key=" and the private key,
            // upper-cased. It must be built from the same values placed into req below, or the
            // signature will not match them.
            String sign = MD5.getMD5(StringUtil.castStringA2Z(param2SignList, "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();

            PayReq req = new PayReq();

            req.appId = appid;//应用id
            req.partnerId = partnerid;//商户号
            req.prepayId = prepayid;//预付款id
            req.packageValue = WxBaseKeys.PACKAGEVALUE;//扩展字段
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;//当前时间戳
            req.sign = sign;//签名

            DialogUtil.showLogI("testzhifu", "MD5后的sign=" + sign);
            DialogUtil.showToastShort(context, "启动微信支付！");
            // sendReq only hands the request over to the WeChat app; isPaying stays true until
            // WxEventBus reports back.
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
     * 拼团订单-支付
     */
    private void startPayMoney() {
        if (isFinishedPay) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "该订单已经支付过了！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            return;
        }

        // Set before branching so repeated taps on submit are ignored while a channel starts; the
        // branches that stop early clear it again.
        isPaying = true;

        if (mPayWay == 0) {
            // Alipay receives a trimmed subject: an empty name becomes a fixed shop name, and a
            // name longer than 15 characters is cut to 15 plus "...", so a 20-character name
            // becomes 18 characters.
            String trueGoodsName = mPintuanInfo.getGoods_name();
            if ("".equals(trueGoodsName)) {
                trueGoodsName = "示例商城";
            } else {
                if (trueGoodsName.length() > 15) {
                    trueGoodsName = trueGoodsName.substring(0, 15) + "...";
                }
            }

            // mPaySn is the trade number, and mPayMoney is sent as its float string, e.g. 50.0
            // becomes "50.0".
            startZhifubao(mPaySn, trueGoodsName, PAY_ATTACH, "" + mPayMoney);
        } else if (2 == mPayWay) {
            toCreateYinlianTn();
        } else if (1 == mPayWay) {
            // WeChat is checked before requesting a prepay id, so no unified-order request is sent
            // when the app cannot take the payment.
            if (mWxApi == null) {
                mWxApi = WXAPIFactory.createWXAPI(context, null);
                mWxApi.registerApp(WxBaseKeys.APP_ID);
            }

            boolean canDo = WxUtil.isWXAppInstalledAndSupported(mWxApi);
            if (canDo) {
                toCreatePrepayId();
            } else {
                isPaying = false;

                DialogUtil.showToastShort(context, "请先安装微信");
            }
        } else if (3 == mPayWay) {
            // isPaying is cleared at once on the wallet path; nothing is sent until the six-digit
            // password is completed in the dialog.
            isPaying = false;

            showInputPassDialog();
        }
    }

    // 显示余额支付输入密码dialog
    private void showInputPassDialog() {
        // Built only once; later calls skip straight to resetting the input and showing it again.
        if (mInputPassDialog == null) {
            mInputPassDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pass, null);
            mInputPassDialog.setContentView(view);

            int screenW = ResourceUtil.getScreenWidth(context);
            // The dialog is 85% of the screen width, e.g. 918 px on a 1080 px screen.
            int retW = (int) (screenW * 0.85);
            WindowManager.LayoutParams layoutParams = mInputPassDialog.getWindow().getAttributes();
            layoutParams.width = retW;
            mInputPassDialog.getWindow().setAttributes(layoutParams);

            mInputPassIvOne = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_one);
            mInputPassIvTwo = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_two);
            mInputPassIvThree = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_three);
            mInputPassIvFour = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_four);
            mInputPassIvFive = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_five);
            mInputPassIvSix = (ImageView) view.findViewById(R.id.dialog_input_pass_iv_six);
            mInputPassEv = (EditText) view.findViewById(R.id.dialog_input_pass_ev);

            mInputPassEv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the hidden field into mWaletPass before redrawing, so
                    // changePassBgByContent sees the current length.
                    mWaletPass = s.toString();
                    changePassBgByContent();
                }
            });

            // Six equal square dots share the dialog width minus five 10dp gaps and a 40dp margin.
            // E.g. if 10dp is 30 px and 40dp is 120 px, each dot is (918 − 150 − 120) / 6 = 108
            // px.
            int ivWdith = (retW - Util.dip2px(context, 10) * 5 - Util.dip2px(context, 40)) / 6;
            mInputPassIvOne.getLayoutParams().width = ivWdith;
            mInputPassIvOne.getLayoutParams().height = ivWdith;
            mInputPassIvTwo.getLayoutParams().width = ivWdith;
            mInputPassIvTwo.getLayoutParams().height = ivWdith;
            mInputPassIvThree.getLayoutParams().width = ivWdith;
            mInputPassIvThree.getLayoutParams().height = ivWdith;
            mInputPassIvFour.getLayoutParams().width = ivWdith;
            mInputPassIvFour.getLayoutParams().height = ivWdith;
            mInputPassIvFive.getLayoutParams().width = ivWdith;
            mInputPassIvFive.getLayoutParams().height = ivWdith;
            mInputPassIvSix.getLayoutParams().width = ivWdith;
            mInputPassIvSix.getLayoutParams().height = ivWdith;

            ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_input_pass_close_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassDialog.dismiss();
                }
            });

            // Tapping the dot row refocuses the hidden EditText and reopens the keyboard, since
            // the dots themselves take no input.
            LinearLayout conLay = (LinearLayout) view.findViewById(R.id.dialog_input_pass_con_lay);
            conLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyBoard();
                }
            });

            TextView forgetTv = (TextView) view.findViewById(R.id.dialog_input_forget_pass_tv);
            forgetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog before opening the reset screen with the stored phone
                    // number; the dismiss listener clears the dots and the keyboard.
                    mInputPassDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(context, ActivityResetPayPass.class);
                    intent.putExtra("userphone", ShareUtils.getUserPhone(context));
                    startActivity(intent);
                }
            });

            // The keyboard is requested once the dialog is visible, when the EditText inside it
            // can take focus.
            mInputPassDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    showKeyBoard();
                }
            });

            // Each dismissal, whether by the close icon, the reset link or the sixth digit, clears
            // the dots and hides the keyboard. mWaletPass itself is kept, and submitYuePay relies
            // on that.
            mInputPassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    clearInputPassBg();

                    DialogUtil.hideKeyBoard(mInputPassEv);
                }
            });
        }

        // Clearing the field fires its watcher, which empties mWaletPass and redraws empty dots;
        // mWaletPass is then set explicitly as well.
        mInputPassEv.setText("");
        mWaletPass = "";
        mInputPassDialog.show();
    }

    // 密码错误提示dialog
    private void showPassErrorDialog(String tips) {
        // Shows the server's rejection text with two choices: retry reopens the password dialog
        // with empty input, and reset opens the password-reset screen.
        if (mInputPassErrorDialog == null) {
            mInputPassErrorDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pass_error_lay, null);
            mInputPassErrorDialog.setContentView(view);

            int screenW = ResourceUtil.getScreenWidth(context);
            int retW = (int) (screenW * 0.85);
            WindowManager.LayoutParams layoutParams = mInputPassErrorDialog.getWindow().getAttributes();
            layoutParams.width = retW;
            mInputPassErrorDialog.getWindow().setAttributes(layoutParams);

            mPassErrorTipsTv = (TextView) view.findViewById(R.id.pass_error_tips_tv);
            TextView retryTv = (TextView) view.findViewById(R.id.pass_error_retry);
            TextView resetTv = (TextView) view.findViewById(R.id.pass_error_reset);

            retryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassErrorDialog.dismiss();

                    showInputPassDialog();
                }
            });

            resetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassErrorDialog.dismiss();

                    Intent intent = new Intent();
                    intent.setClass(context, ActivityResetPayPass.class);
                    intent.putExtra("userphone", ShareUtils.getUserPhone(context));
                    startActivity(intent);
                }
            });
        }

        mPassErrorTipsTv.setText(StringUtil.convertNull(tips));
        mInputPassErrorDialog.show();
    }

    /**
     * Resets all six dots to the empty drawable without touching mWaletPass.
     */
    private void clearInputPassBg() {
        mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
    }

    /**
     * Fills the first len dots and empties the rest; e.g. three typed digits fill dots one to
     * three and leave four to six empty.
     */
    private void changePassBgByContent() {
        int len = mWaletPass.length();

        if (len > 0) {
            mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        if (len > 1) {
            mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        if (len > 2) {
            mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        if (len > 3) {
            mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        if (len > 4) {
            mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        if (len > 5) {
            mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }

        // The sixth digit submits at once: the dialog closes and submitYuePay sends the mWaletPass
        // captured just before.
        if (len == 6) {
            mInputPassDialog.dismiss();
            submitYuePay();
        }
    }

    /**
     * Makes the hidden password field focusable and focused before asking the input method to
     * show, since showSoftInput works on that view.
     */
    private void showKeyBoard() {
        if (mInputPassEv != null) {
            mInputPassEv.setFocusable(true);
            mInputPassEv.setFocusableInTouchMode(true);
            mInputPassEv.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mInputPassEv.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mInputPassEv, 0);
        }
    }

    // 获取用户余额
    private void getUserInfo() {
        // Fetches the member's wallet balance only to decide whether the balance option is shown;
        // errors and parse failures leave the row as it was.
        Map<String, String> paramMap = new HashMap<String, String>();

        // The check sign is computed before method and sign are added, here over an empty map;
        // every request builder on this screen follows the same order.
        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.member.get_info");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "getuserinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        UserInfoBean userInfoBean = AppConfigUtil.getParseGson().fromJson(response, UserInfoBean.class);
                        if (userInfoBean != null) {
                            UserInfoBean.UserInfo userInfo = userInfoBean.result;
                            if (userInfo != null) {
                                mUserYue = Util.convert2Float(userInfo.getMember_money());
                                // Compared with the preview total from updateBaseDisplay: e.g. a
                                // balance of 80 against 50.0 shows the option, and a balance of 30
                                // does not.
                                if (mUserYue >= mPayMoney) {
                                    mZffsYueLay.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String message) {
            }
        });
    }

    // 生成微信支付预付款id
    private void toCreatePrepayId() {
        // Builds the unified-order parameters, signs them, and sends them as XML through
        // GetPrepayTask, whose reply drives startWeixin. The name is trimmed the same way as for
        // Alipay.
        String trueGoodsName = mPintuanInfo.getGoods_name();
        if ("".equals(trueGoodsName)) {
            trueGoodsName = "示例商城";
        } else {
            if (trueGoodsName.length() > 15) {
                trueGoodsName = trueGoodsName.substring(0, 15) + "...";
            }
        }

        Map<String, String> param = new HashMap<String, String>();

        param.put("appid", WxBaseKeys.APP_ID);
        param.put("attach", PAY_ATTACH + ":android");
        param.put("body", trueGoodsName);
        param.put("mch_id", WxBaseKeys.PARTNERID);
        param.put("nonce_str", WxBaseKeys.NONCESTR);
        param.put("notify_url", "http://www.mall.example/mallstore/api/payment/wxpay/notify_url.php");
        param.put("out_trade_no", mPaySn);
        param.put("spbill_create_ip", "203.0.113.123");
        // Amount in fen: Math.round(mPayMoney * 100) turns 50.0 into 5000 and absorbs float error,
        // so a product such as 1998.9999 becomes 1999.
        param.put("total_fee", "" + Math.round(mPayMoney * 100));// 微信那里是按分算的
        param.put("trade_type", "APP");

        DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.convertMapKeyA2Z(param, "=", "&"));
        // The sign is the MD5 of every other entry joined with "=" and "&", plus "&key=" and the
        // private key, upper-cased. It must be the last entry put so it is not part of its own
        // input.
        param.put("sign", MD5.getMD5((StringUtil.convertMapKeyA2Z(param, "=", "&") + "&key=" + WxBaseKeys.PRIVATE_KEYS)).toUpperCase());

        DialogUtil.showLogI("testzhifu", "paramMap=" + param.toString());

        String param2Xml = FileUtil.createXml(param);
        DialogUtil.showProgressDialog(mDialog);
        // The progress dialog opened here is closed in onPostExecute.
        new GetPrepayTask().execute(param2Xml);
    }

    // 生成银联TN
    private void toCreateYinlianTn() {
        // Asks the shop server for a UnionPay TN for mPaySn, then either launches the plugin
        // through startYinlian or shows a failure dialog.
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("pay_sn", mPaySn);
        paramMap.put("trade_type", PAY_ATTACH);
        paramMap.put("member_id", ShareUtils.getUserNumber(context));

        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.common.get_unionpay_tn");
        paramMap.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(context, paramMap, "submitorder", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(response)) {
                    ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
                    // The TN is the response's result field; a null result is caught by
                    // startYinlian.
                    mTn = resultBean.result;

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
            public void onRequestError(String error) {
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
     * 余额-下订单
     */
    private void submitYuePay() {
        // Amount in fen as a string, rounded the same way as for WeChat, e.g. 50.0 becomes "5000".
        String yuePayMoney = "" + Math.round(mPayMoney * 100);

        Map<String, String> yuemap = new HashMap<>();

        yuemap.put("amount", yuePayMoney);
        yuemap.put("order_type", PAY_ATTACH);
        yuemap.put("pay_sn", mPaySn);
        yuemap.put("subject", mPaySn);

        DialogUtil.showLogI("testpayyue", "payInfoMap=" + yuemap.toString());

        // There are two layers of signing. The inner payment map gets its own wallet signature and
        // is turned into JSON; that JSON then travels as pay_info in the outer request, which
        // getCheckSign signs together with pwd.
        String walSign = RequestHelper.getMD5Sign2WaletPay(yuemap);
        yuemap.put("sign", walSign);

        String payInfo = AppConfigUtil.getParseGson().toJson(yuemap);

        DialogUtil.showLogI("testpayyue", "end=" + payInfo);

        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("pwd", mWaletPass);
        paramMap.put("pay_info", payInfo);

        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.zbjpay.pay");
        paramMap.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "submitPayWalet", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);

                // Success goes straight to finishedPay. A server message opens showPassErrorDialog
                // with that message, or with a fallback text; anything else shows a generic
                // failure.
                if (NetUtil.isReturnOk(response)) {
                    finishedPay();
                } else if (NetUtil.isReturnMessage(response)) {
                    String resultInfo = null;

                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);

                        if (resultBean != null) {
                            resultInfo = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (resultInfo == null) {
                        resultInfo = "支付失败！";
                    }

                    // isPaying was already cleared in startPayMoney; setting it here keeps the
                    // flag false on this path as well.
                    isPaying = false;

                    showPassErrorDialog(resultInfo);
                } else {
                    isPaying = false;

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String error) {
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
     * 支付宝支付
     */
    private void startZhifubao(String tradeNo, String name, final String attach, String price) {
        // 订单
        String orderInfo = SignUtils.getOrderInfo(tradeNo, name, attach, price);

        // Builds the signed order string and runs the Alipay SDK off the main thread; the result
        // comes back through handler with SDK_PAY_FLAG.
        DialogUtil.showLogI("testzhifu", "支付宝支付--param=" + orderInfo);

        // 对订单做签名
        String sign = SignUtils.sign(orderInfo);
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + SignUtils.getSignType();

        // PayTask.pay blocks until the Alipay flow ends, hence the separate thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ActivityPintuanSub.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                // The raw result string goes to handler, which parses it with PayResult on the
                // main thread.
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * One listener class serves every clickable view. Each click first commits the quantity field,
     * then dispatches on the view id.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Moving focus to the hidden field fires mCountEv's focus-loss check, so a count below
            // the minimum is corrected before, for example, startSubmit reads it.
            if (mCountEv.hasFocus()) {
                mCountFocusEv.requestFocus();
                mCountFocusEv.setText("");
            }

            int vId = v.getId();
            if (vId == R.id.acti_pintuan_sub_address_add_lay) {
                intentToShdzAdd();
            } else if (vId == R.id.acti_pintuan_sub_main_lay) {
                // 拦截事件

            } else if (vId == R.id.acti_pintuan_sub_sv_line_lay) {
                // 拦截事件

            } else if (vId == R.id.acti_pintuan_sub_title_bar) {
                // 拦截事件

            } else if (vId == R.id.acti_pintuan_sub_address_lay) {
                intentToShdzChoose();
            } else if (vId == R.id.pintuan_sub_good_count_add_tv) {
                goodCountAddReduce(true);
            } else if (vId == R.id.pintuan_sub_good_count_reduce_tv) {
                goodCountAddReduce(false);
            } else if (vId == R.id.acti_pintuan_sub_fkfs_zfb_lay) {
                // The argument values match mPayWay: 0 Alipay, 1 WeChat, 2 UnionPay, 3 balance.
                setCheckZffsBg(0);
            } else if (vId == R.id.acti_pintuan_sub_fkfs_wx_lay) {
                setCheckZffsBg(1);
            } else if (vId == R.id.acti_pintuan_sub_fkfs_yl_lay) {
                setCheckZffsBg(2);
            } else if (vId == R.id.acti_pintuan_sub_fkfs_yue_lay) {
                setCheckZffsBg(3);
            } else if (vId == R.id.pintuan_sub_bot_sub_tv) {
                startSubmit();
            }
        }
    }

    /**
     * Steps the quantity by one within the limits and refreshes the total; setText also fires the
     * watcher, so the total is computed twice.
     */
    private void goodCountAddReduce(boolean isAdd) {
        int curCount = Util.convertString2Count(mCountEv.getText().toString().trim());
        if (isAdd) {
            // With a maximum of 5 and a count of 5, the add is refused with a toast; a maximum of
            // 0 allows any count.
            if (mMaxCount > 0 && curCount + 1 > mMaxCount) {
                DialogUtil.showToastShort(context, "最多购买" + mMaxCount + "件");
            } else {
                curCount += 1;
                String goodCount = "" + curCount;

                mCountEv.setText(goodCount);
                mCountEv.setSelection(goodCount.length());
                updateMoneyText();
            }
        } else {
            // Decrements first, then compares: with a minimum of 1, a count of 1 would become 0,
            // so the step is refused and the field keeps 1.
            curCount -= 1;
            if (curCount < mMinCount) {
                DialogUtil.showToastShort(context, "最少购买" + mMinCount + "件");
            } else {
                String goodCount = "" + curCount;

                mCountEv.setText(goodCount);
                mCountEv.setSelection(goodCount.length());
                updateMoneyText();
            }
        }
    }

    // 更新收货地址显示
    private void updateShdzDisplay() {
        // A null address shows the "add address" row instead of the address row.
        if (mShdzInfo == null) {
            mAddressAddLay.setVisibility(View.VISIBLE);
            mAddressLay.setVisibility(View.GONE);
        } else {
            mAddressAddLay.setVisibility(View.GONE);
            mAddressLay.setVisibility(View.VISIBLE);

            String truename = StringUtil.convertNull(mShdzInfo.getTrue_name());
            String mobphone = StringUtil.convertNull(mShdzInfo.getMob_phone());
            String telphone = StringUtil.convertNull(mShdzInfo.getTel_phone());
            String area_info = StringUtil.convertNull(mShdzInfo.getArea_info());
            String address = StringUtil.convertNull(mShdzInfo.getAddress());
            String dizhi = area_info + " " + address;

            // The mobile number is shown unless it is empty, in which case the landline number is
            // used.
            String phone = "".equals(mobphone) ? telphone : mobphone;

            mMemberPhoneTv.setText(phone);
            mMemberNameTv.setText("收货人：" + truename);
            mMemberAddressTv.setText("收货地址：" + dizhi);
        }
    }

    // 跳转至地址选择
    private void intentToShdzChoose() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityShdzChoose.class);
        intent.putExtra("shdizhi", mShdzInfo);
        // Both address screens use request code 1000, which onActivityResult reads as an address
        // result; any other code is treated as a UnionPay result.
        startActivityForResult(intent, 1000);
    }

    // 跳转至地址编辑
    private void intentToShdzAdd() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityShdzAddUpdate.class);
        // onActivityResult reads the address from the "shdizhi" extra for either screen.
        intent.putExtra("shdizhiNeedReturn", true);
        startActivityForResult(intent, 1000);
    }

    // PayWay: 0.支付宝  1.微信  2.银联  3.余额
    private void setCheckZffsBg(int checkPayWay) {
        // First resets the old channel's icon unless that channel is chosen again; any mPayWay
        // other than 0, 1 or 2 counts as the balance icon.
        if (mPayWay == 0) {
            if (checkPayWay != 0) {
                mPayZfbIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 1) {
            if (checkPayWay != 1) {
                mPayWxIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 2) {
            if (checkPayWay != 2) {
                mPayYlIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else {
            if (checkPayWay != 3) {
                mPayYueIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        }

        // Then highlights the new choice, where any value other than 0, 1 or 2 selects balance.
        // E.g. switching from WeChat to balance greys the WeChat icon and marks the balance icon.
        if (checkPayWay == 0) {
            mPayZfbIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (checkPayWay == 1) {
            mPayWxIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (checkPayWay == 2) {
            mPayYlIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else {
            mPayYueIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        }

        // Stored last, because the reset above needed the old value.
        mPayWay = checkPayWay;
    }

    // 付款成功
    private void finishedPay() {
        // Opens the group-buy result screen with share data from the item, then closes this screen
        // with RESULT_OK.
        String shareTitle = mPintuanInfo.getPt_name();
        String shareDesc = mPintuanInfo.getPt_title();
        String shareThumb = mPintuanInfo.getGoods_image();
        String shareUrl = mPintuanInfo.getShare_url();

        String activityTitle = shareTitle;

        // shareDesc uses pt_title when it is non-empty; e.g. an empty pt_title makes shareDesc
        // repeat pt_name.
        if (!"".equals(StringUtil.convertNull(shareDesc))) {
            activityTitle = shareDesc;
        }

        Intent intent = new Intent();
        intent.setClass(context, ActivityPintuanFinish.class);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareDesc", activityTitle);
        intent.putExtra("shareThumb", shareThumb);
        intent.putExtra("shareUrl", shareUrl);
        startActivity(intent);

        // setResult comes before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);

        finish();
    }

    // 获取收货地址
    private void getShdz() {
        // Loads the member's addresses and picks the one flagged as default, or else the first;
        // errors and empty lists leave mShdzInfo as it was.
        DialogUtil.showProgressDialog(mDialog);

        Map<String, String> paramMap = new HashMap<String, String>();

        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.member.get_address");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "getshdz", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(response)) {
                    try {
                        ShdizhiBean shdizhiBean = AppConfigUtil.getParseGson().fromJson(response, ShdizhiBean.class);
                        if (shdizhiBean != null) {
                            List<ShdizhiBean.ShdizhiInfo> shdzList = shdizhiBean.result;
                            if (shdzList != null && shdzList.size() > 0) {
                                for (ShdizhiBean.ShdizhiInfo shdzInfo : shdzList) {
                                    if (shdzInfo != null) {
                                        // Only the string "1" marks the default, and the first
                                        // match wins.
                                        if ("1".equals(shdzInfo.getIs_default())) {
                                            mShdzInfo = shdzInfo;
                                            break;
                                        }
                                    }
                                }

                                // Fallback when no entry is marked as default; the list is known
                                // to be non-empty here.
                                if (mShdzInfo == null) {
                                    mShdzInfo = shdzList.get(0);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on both success and failure, so the address area is updated either way.
                updateShdzDisplay();
            }

            @Override
            public void onRequestError(String message) {
                DialogUtil.hideProgress(mDialog);

                updateShdzDisplay();
            }
        });
    }

    /**
     * Order number from api.tbuy.buy; it identifies the order for the pay-info request and for
     * every channel.
     */
    private String mPaySn;

    // 下拼团订单
    private void getPaySnInfo() {
        DialogUtil.showProgressDialog(mDialog);

        // Maps mPayWay to the server's payment code; any value other than 0, 1 or 2 is sent as
        // "predeposit".
        String payCode = "";

        if (mPayWay == 0) {
            payCode = "alipay";
        } else if (1 == mPayWay) {
            payCode = "wxpay";
        } else if (2 == mPayWay) {
            payCode = "unionpay";
        } else {
            payCode = "predeposit";
        }

        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("pt_id", StringUtil.convertNull(mPintuanInfo.getPt_id()));
        // team_id is added only when mTeamId is non-empty.
        if (!"".equals(StringUtil.convertNull(mTeamId))) {
            paramMap.put("team_id", mTeamId);
        }
        // num is re-read from the field, so it matches the count that startSubmit validated.
        paramMap.put("num", "" + Util.convertString2Count(mCountEv.getText().toString().trim()));
        // mShdzInfo is non-null here because startSubmit checked it.
        paramMap.put("address_id", mShdzInfo.getAddress_id());
        paramMap.put("payment_code", payCode);

        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.tbuy.buy");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "getPaySnInfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                // On success the progress dialog stays open, because getPayMoneyInfo continues the
                // chain and closes it.
                String tipStr = null;

                if (NetUtil.isReturnOk(response)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                        if (resultBean != null) {
                            mPaySn = resultBean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnMessage(response)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);

                        if (resultBean != null) {
                            tipStr = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // An empty order number after parsing counts as failure. The server message is
                // shown when there is one, otherwise a generic "order failed" text.
                if ("".equals(StringUtil.convertNull(mPaySn))) {
                    DialogUtil.hideProgress(mDialog);

                    if ("".equals(StringUtil.convertNull(tipStr))) {
                        tipStr = "下单失败！";
                    }

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", tipStr, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    getPayMoneyInfo();
                }
            }

            @Override
            public void onRequestError(String message) {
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

    // 获取支付金额
    private void getPayMoneyInfo() {
        // Asks the server for the order's payable amount and status; only an order with a
        // non-empty pay_money and a payable status goes on to startPayMoney.
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("pay_sn", StringUtil.convertNull(mPaySn));

        String sign = RequestHelper.getCheckSign(paramMap);

        paramMap.put("method", "api.tbuy.get_pay_info");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, paramMap, "getPayMoneyInfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);

                String payMoney = null;
                String tipStr = null;
                // Defaults to payable. Only a pay_status that comes with pay_money and is not "0"
                // blocks payment: e.g. "1" blocks it, and a missing status does not.
                boolean canPay = true;

                if (NetUtil.isReturnOk(response)) {
                    try {
                        NomalMapStringBean entity = IntentUtil.getParseGson()
                                .fromJson(response, NomalMapStringBean.class);
                        if (entity != null && entity.result != null) {
                            Map<String, String> resultMap = entity.result;

                            if (resultMap.containsKey("pay_money")) {
                                payMoney = resultMap.get("pay_money");

                                if (resultMap.containsKey("pay_status")) {
                                    String status = resultMap.get("pay_status");
                                    canPay = "0".equals(status);
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnMessage(response)) {
                    try {
                        ResultBean entity = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                        tipStr = entity != null ? entity.message : null;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Example: pay_money "50.00" with pay_status "0" passes. With pay_status "1", the
                // fallback text is shown, since tipStr stays null on an OK response.
                if ("".equals(StringUtil.convertNull(payMoney)) || !canPay) {
                    if ("".equals(StringUtil.convertNull(tipStr))) {
                        tipStr = "下单失败！";
                    }

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", tipStr, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The server amount replaces the preview total and is what every channel
                    // charges.
                    mPayMoney = Util.convert2Float(payMoney);

                    startPayMoney();
                }
            }

            @Override
            public void onRequestError(String message) {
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

    /**
     * Posts the XML to the WeChat Pay unified-order endpoint on a background thread, then parses
     * the XML reply back on the main thread.
     */
    private class GetPrepayTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String param = params[0];
            return RequestHelper.postHttpUrl("https://api.mch.weixin.qq.com/pay/unifiedorder", param);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            DialogUtil.hideProgress(mDialog);

            WxResult wxResult = FileUtil.parseWxResultXml(s);

            // Both return_code and result_code must be "SUCCESS". A null parse result or any other
            // code clears isPaying and shows a failure.
            if (wxResult != null && "SUCCESS".equals(wxResult.getReturn_code()) && "SUCCESS".equals(wxResult.getResult_code())) {
                startWeixin(wxResult);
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
     * Runs on the main thread and only records the result; onResume decides what to show once the
     * screen is in front again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxEventBus(EventWxResult wxResult) {
        // Clearing isPaying here is what lets the check in onResume pass.
        isPaying = false;
        mIsPayByWx = true;

        if (wxResult == null) {
            mIsPayByWx = false;

            DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // The code is stored for onResume. A null event shows a failure and leaves mIsPayByWx
            // false, so onResume ignores it.
            mWxPayCode = wxResult.getCode();
        }
    }

    /**
     * Acts on a WeChat result only after WxEventBus has run, so ordinary resumes show nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 微信返回码：0 成功，-2 取消
        if (!isPaying && mIsPayByWx && mWxPayCode != -1) {
            // Any code other than 0 and -2 shows the generic WeChat failure dialog.
            if (mWxPayCode == 0) {
                finishedPay();
            } else if (-2 == mWxPayCode) {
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 is an address-screen result; a cancel or missing data keeps the current
        // address.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK && data != null) {
                mShdzInfo = (ShdizhiBean.ShdizhiInfo) data.getSerializableExtra("shdizhi");

                updateShdzDisplay();
            }
        } else {
            // Every other request code is read as the UnionPay result, so the lock is released
            // before the result is inspected.
            isPaying = false;

            if (data == null) {
                return;
            }

            // The plugin's outcome is in the "pay_result" extra; a missing value ends handling
            // with no message.
            String str = data.getExtras().getString("pay_result");
            if (str == null) {
                return;
            }

            // The comparison ignores case, so "SUCCESS" and "success" both complete the purchase.
            // Any value other than success, fail or cancel shows nothing.
            if (str.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");

                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");

                        verify(dataOrg, sign, mMode);
                    } catch (JSONException e) {
                    }
                }

                // finishedPay runs for every "success" value, with or without a result_data that
                // parses.
                finishedPay();
            } else if (str.equalsIgnoreCase("fail")) {
                DialogUtil.showToastShort(context, "支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                DialogUtil.showToastShort(context, "取消支付");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in initBaseView.
        EventBus.getDefault().unregister(context);
    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }
}
