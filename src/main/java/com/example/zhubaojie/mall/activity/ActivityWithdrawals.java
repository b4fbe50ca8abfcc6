/*
 * Runs a withdrawal screen. It loads the user's bound payout accounts, then the user's balance and
 * verification status, and finally submits a validated amount to one of three withdrawal
 * endpoints. Control flows from onCreate to initBaseView, then getBindCardInfo, and only when at
 * least one account exists does it go on to getUserInfo. The network callbacks fill the shared
 * fields mCardId, mTxAllJine, mRealState and mMemberId, and subTixian reads them when the user
 * taps submit. Any return from a request-code-1000 screen restarts the load chain from
 * getBindCardInfo.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.zhubaojie.mall.adapter.AdapterChooseBindCard;
import com.example.zhubaojie.mall.adapter.DecimalEditWatcher;
import com.example.ixlera.mall.bean.BindCardBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现界面
 */
public class ActivityWithdrawals extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and callbacks can build dialogs and intents.
     */
    private Activity context;
    /**
     * mDialog is the single loading dialog shared by both load requests and the submit request.
     * mCardChangeDialog is built on first use and then reused.
     */
    private Dialog mDialog, mCardChangeDialog;
    /**
     * Filled by getBindCardInfo in the order ct_1, ct_2, ct_3. The same instance is handed to the
     * chooser adapter and indexed by row position in its click handler.
     */
    private List<BindCardBean.BindCardInfo> mBindCardList;

    /**
     * Read from the "tixiantype" extra. Any value other than 0 or 1 selects the area partner
     * endpoint in subTixian.
     */
    private int mTxType = 0;//提现类型【0--会员提现；1--店铺提现；2--区域合伙人提现】
    /**
     * Because it starts at "0", a submit tap before getUserInfo has answered lands on the
     * "complete verification" prompt in subTixian.
     */
    private String mRealState = "0";// 0未认证，1认证中，2已认证
    private String mMemberId = "";//会员id
    /**
     * Stays null until getUserInfo succeeds, and subTixian rejects it while it is empty or not
     * positive.
     */
    private String mTxAllJine;//可提现总金额
    /**
     * Set only by showCardView. It is empty when no account is chosen, which blocks submission.
     */
    private String mCardId = "";//选中的提现账户id

    private ImageView mBindTypeIv;
    private TextView mBankNumTv, mTxAllJineTv, mAllTxTv;
    private EditText mTxJineEv;

    /**
     * The layout must be set before initBaseView, because initBaseView looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hhr_yongjin_tixian);
        initBaseView();
    }

    /**
     * context and mDialog are assigned first because getBindCardInfo, called at the end, shows
     * mDialog and passes context to the request.
     */
    private void initBaseView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);
        mBindCardList = new ArrayList<>();

        /*头部的设置*/
        MyTitleBar mMytitlebar = (MyTitleBar) findViewById(R.id.acti_hhr_yjtx_titlebar);
        // The left title button closes the screen and the right one does nothing.
        mMytitlebar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });

        RelativeLayout zhLay = (RelativeLayout) findViewById(R.id.fenxiao_hhr_yjtx_zh_lay);
        mBindTypeIv = (ImageView) findViewById(R.id.fenxiao_hhr_yjtx_zh_img);
        mBankNumTv = (TextView) findViewById(R.id.fenxiao_hhr_yjtx_zh_tv);
        mTxAllJineTv = (TextView) findViewById(R.id.fenxiao_hhr_yjtx_yue_tv);
        mTxJineEv = (EditText) findViewById(R.id.fenxiao_hhr_yjtx_jine_et);
        mAllTxTv = (TextView) findViewById(R.id.fenxiao_hhr_yjtx_alltx_tv);
        TextView txTv = (TextView) findViewById(R.id.fenxiao_hhr_yjtx_tx_tv);


        // subTixian still re-checks the typed text, so the submit rules do not depend only on this
        // watcher.
        mTxJineEv.addTextChangedListener(new DecimalEditWatcher(-1, 2));
        // Each view gets its own ViewClickListener instance, and each instance dispatches on the
        // clicked view's id.
        zhLay.setOnClickListener(new ViewClickListener());
        mAllTxTv.setOnClickListener(new ViewClickListener());
        txTv.setOnClickListener(new ViewClickListener());

        // Missing extra defaults to 0, the member withdrawal endpoint.
        mTxType = getIntent().getIntExtra("tixiantype", 0);

        // Starts the load chain. The loading dialog opened there stays up until getUserInfo's
        // callback hides it on the success path.
        getBindCardInfo();
    }

    /**
     * 显示选择的银行卡信息
     */
    private void showCardView(BindCardBean.BindCardInfo tempInfo) {
        // A null argument, meaning no account is flagged as default, resets the row to the
        // placeholder text and clears mCardId, so the user must pick an account from the dialog.
        // The card_type value (held in bankName) picks the icon: "1" gives the bank icon, "2" the
        // Alipay icon, and anything else, for example "3" or empty, the bg_zffs_wx drawable.
        if (tempInfo != null) {
            String bankName = StringUtil.convertNull(tempInfo.getCard_type());
            String bankNum = StringUtil.convertNull(tempInfo.getAccount_id());
            if ("1".equals(bankName)) {
                mBindTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_bank));
            } else if ("2".equals(bankName)) {
                mBindTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_alipay));
            } else {
                mBindTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zffs_wx));
            }
            mBankNumTv.setText(bankNum);
            // This card_id is sent as card_id in the withdrawal request.
            mCardId = tempInfo.getCard_id();
        } else {
            mBindTypeIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_bank));
            mBankNumTv.setText("选择提现账户");
            mCardId = "";
        }
    }

    /**
     * 点击选择绑定的银行卡信息
     */
    private void showBindCardDialog() {
        // With no loaded accounts the tap is ignored and no dialog appears.
        if(mBindCardList.size()==0){
            return;
        }
        /*存在卡号选择的对话框，则显示，否则，就重新创建对话框并显示*/
        if (mCardChangeDialog == null) {
            // Built only once. Later taps reuse this dialog, its adapter and the same
            // mBindCardList instance.
            mCardChangeDialog = new Dialog(context, R.style.my_custom_dialog);
            View dView = LayoutInflater.from(context).inflate(R.layout.dialog_lay_only_listview, null);
            mCardChangeDialog.setContentView(dView);
            TextView titleTv = (TextView) dView.findViewById(R.id.dialog_item_title);
            ListView changeCardLv = (ListView) dView.findViewById(R.id.dialog_item_listview);
            titleTv.setText("选择提现账户");
            titleTv.setVisibility(View.VISIBLE);
            AdapterChooseBindCard cardAdapter = new AdapterChooseBindCard(context, mBindCardList);
            changeCardLv.setAdapter(cardAdapter);
            changeCardLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed first, then the tapped row's entry replaces the
                    // shown account and mCardId. This relies on adapter rows being in
                    // mBindCardList order.
                    mCardChangeDialog.dismiss();
                    showCardView(mBindCardList.get(position));
                }
            });
        }
        mCardChangeDialog.show();
    }

    //获取绑定的银行卡信息
    private void getBindCardInfo() {
        // The sign is computed over the map while it is still empty, before "method" and "sign"
        // are added, so neither of those keys is part of the signed data.
        Map<String, String> param = new HashMap<>();
        String sign = RequestHelper.getCheckSign(param);
        String method = "api.member.get_member_card_info";

        param.put("method", method);
        param.put("sign", sign);

        // On the success path the dialog is not hidden here; getUserInfo's callback hides it.
        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringByAuther(context, param, "getBindCard", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                boolean requestOk = NetUtil.isReturnOk(result);
                if (requestOk) {
                    // Clearing before parsing keeps a reload, such as the one from
                    // onActivityResult, from duplicating entries. If parsing throws, the list
                    // stays empty and the bind prompt is shown.
                    mBindCardList.clear();
                    try {
                        Gson changeGson = AppConfigUtil.getParseGson();
                        BindCardBean cardInfo = changeGson.fromJson(result, BindCardBean.class);
                        if (cardInfo != null) {
                            Map<String, BindCardBean.BindCardInfo> cardMap = cardInfo.result;
                            if (cardMap != null) {
                                // Only the keys ct_1, ct_2 and ct_3 are read, in that fixed order,
                                // so list order does not depend on map iteration. Missing or null
                                // entries are skipped and any other keys are ignored.
                                BindCardBean.BindCardInfo tempInfo;
                                //绑定的提现账户信息

                                if (cardMap.containsKey("ct_1")) {
                                    tempInfo = cardMap.get("ct_1");
                                    if (tempInfo != null) {
                                        mBindCardList.add(tempInfo);
                                    }
                                }
                                if (cardMap.containsKey("ct_2")) {
                                    tempInfo = cardMap.get("ct_2");
                                    if (tempInfo != null) {
                                        mBindCardList.add(tempInfo);
                                    }
                                }
                                if (cardMap.containsKey("ct_3")) {
                                    tempInfo = cardMap.get("ct_3");
                                    if (tempInfo != null) {
                                        mBindCardList.add(tempInfo);
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // The first entry whose is_default is "1" is shown. For example, if ct_1 has
                    // "0" and ct_2 has "1", ct_2 is selected. If none is flagged, tempInfo stays
                    // null and showCardView shows the placeholder.
                    if (mBindCardList.size() > 0) {
                        /*遍历集合，找到默认的那个*/
                        BindCardBean.BindCardInfo tempInfo = null;
                        for (BindCardBean.BindCardInfo mTempInfo : mBindCardList) {
                            if ("1".equals(mTempInfo.getIs_default())) {
                                tempInfo = mTempInfo;
                                break;
                            }
                        }
                        showCardView(tempInfo);
                        // User info is requested only once accounts exist, and the still-open
                        // loading dialog is closed by its callback.
                        getUserInfo();
                    } else {
                        //没有绑定的提现账户信息，需要先去绑定
                        DialogUtil.hideProgress(mDialog);
                        // "去绑定" opens ActivityBindCard with request code 1000, and
                        // onActivityResult reloads everything whatever result comes back. "取消"
                        // closes the withdrawal screen.
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先绑定提现账户信息！", null, "去绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //去绑卡
                                Intent intent = new Intent();
                                intent.setClass(context, ActivityBindCard.class);
                                startActivityForResult(intent, 1000);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else if (NetUtil.isReturnMessage(result)) {
                    //请求失败，弹框提示，并询问是否重试
                    DialogUtil.hideProgress(mDialog);
                    // Uses the server's message when the result parses and carries one; otherwise
                    // the default failure text is shown. Retry calls getBindCardInfo again, which
                    // re-shows the loading dialog.
                    String message = null;
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        if (resultBean != null) {
                            message = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    message = "".equals(StringUtil.convertNull(message)) ? "账户信息获取失败!" : message;
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getBindCardInfo();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    //账户信息获取失败
                    DialogUtil.hideProgress(mDialog);
                    // The response is neither OK nor a message result, so a generic failure dialog
                    // offers retry or closes the screen.
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "账户信息获取失败!", null, "重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getBindCardInfo();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }

            // Transport failure offers the same retry-or-close choice as a failed response.
            @Override
            public void onRequestError(String result) {
                //账户信息获取失败
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "账户信息获取失败!", null, "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBindCardInfo();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    //提交提现申请
    private void subTixian() {
        //提前判断条件
        if ("1".equals(mRealState)) {
            // Checks run in this order, and the first failure shows a dialog and returns without a
            // request: status "1" (under review), any status other than "2", no selected account,
            // no positive balance, malformed amount, amount above balance, amount below 1.
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "只能在实名认证通过之后才能提现！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // Catches "0", "3", and the initial "0" before getUserInfo answers. For example, status
        // "3" lands here and offers the verification screen.
        if (!"2".equals(mRealState)) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先完成实名认证！", null, "去认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //去实名认证
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityShiming.class);
                    // mMemberId is still empty if getUserInfo has not filled it yet.
                    intent.putExtra("userid", mMemberId);
                    // Request code 1000 makes onActivityResult reload the accounts and then the
                    // user info, refreshing mRealState.
                    startActivityForResult(intent, 1000);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        if ("".equals(StringUtil.convertNull(mCardId))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请选择提现账户！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // Rejects an unset balance as well as a zero or negative one, such as "0.00".
        if ("".equals(StringUtil.convertNull(mTxAllJine)) || Util.convert2Float(mTxAllJine) <= 0) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有可提现金额！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        String tempJine = mTxJineEv.getText().toString().trim();
        // Rejects empty text and text starting with "." or "00", as well as a value not above 0.
        // For example, ".5" and "00.5" fail here, while "0.5" passes this check but fails the
        // 1-yuan minimum below.
        if ("".equals(StringUtil.convertNull(tempJine)) || tempJine.startsWith(".") || tempJine.startsWith("00") || Util.convert2Float(tempJine) <= 0) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请输入正确的提现金额！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // Compared as floats. With a balance of "100.00", the input "100.01" is rejected and "100"
        // passes.
        if (Util.convert2Float(tempJine) > Util.convert2Float(mTxAllJine)) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "可提现金额不足！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        // For example, "0.99" is rejected and "1" or "1.00" passes.
        if (Util.convert2Float(tempJine) < 1) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "提现金额不能少于1元！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }

        //提交提现申请
        String method;
        // Type 0 selects the member endpoint, 1 the shop endpoint, and every other value the area
        // partner endpoint.
        if (mTxType == 0) {//会员提现
            method = "api.member.apply_withdraw";
        } else if (1 == mTxType) {//店铺提现
            method = "api.agency.apply_withdraw";
        } else {
            method = "api.area_partner.apply_withdraw";
        }
        Map<String, String> param = new HashMap<>();
        // The trimmed text is sent exactly as typed, not the float used for the checks.
        param.put("money", tempJine);
        param.put("card_id", mCardId);
        // The sign covers money and card_id but, as in the other requests, not the method or sign
        // keys added after it.
        String sign = RequestHelper.getCheckSign(param);

        param.put("method", method);
        param.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringByAuther(context, param, "tixian", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Hidden first so that every outcome below shows its dialog without the loading
                // overlay.
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    //申请成功
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only a successful submission closes the screen. Failures leave it
                            // open so the user can edit and resubmit.
                            finish();
                        }
                    });
                } else {
                    String message = "";
                    // Any exception while reading the message, including one from a null bean,
                    // falls back to "提交失败".
                    if (NetUtil.isReturnMessage(result)) {
                        //获取失败原因
                        try {
                            Gson dGson = AppConfigUtil.getParseGson();
                            ResultBean resultBean = dGson.fromJson(result, ResultBean.class);
                            message = resultBean.message;
                        } catch (Exception e) {
                            e.printStackTrace();
                            message = "提交失败";
                        }

                    } else {
                        message = "提交失败！";
                    }
                    // An empty server message is replaced with the default failure text.
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(message)) ? "提交失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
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
                // Network failure only informs the user and keeps the screen open for another
                // attempt.
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    //获取可以提现的余额，顺便获取用户是否实名认证了
    private void getUserInfo() {
        // Like getBindCardInfo, this signs an empty map. No loading dialog is opened here; it
        // relies on the one getBindCardInfo left showing.
        Map<String, String> param = new HashMap<>();
        String sign = RequestHelper.getCheckSign(param);
        String method = "api.member.get_info";
        param.put("method", method);
        param.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(context, param, "gettxinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Closes the loading dialog that has stayed open since getBindCardInfo began.
                DialogUtil.hideProgress(mDialog);
                boolean requestOk = NetUtil.isReturnOk(result);
                if (requestOk) {
                    //请求成功
                    try {
                        Gson dGson = AppConfigUtil.getParseGson();
                        UserInfoBean userInfoBean = dGson.fromJson(result, UserInfoBean.class);

                        UserInfoBean.UserInfo mUserInfo = userInfoBean.result;
                        if (mUserInfo != null) {
                            // These three fields are what subTixian reads for the balance, status
                            // and member-id checks.
                            mTxAllJine = StringUtil.convertNull(mUserInfo.getAvailable_predeposit());
                            mRealState = StringUtil.convertNull(mUserInfo.getReal_auth_status());
                            mMemberId = StringUtil.convertNull(mUserInfo.getMember_id());
                            // The balance string is shown as received, prefixed with ¥.
                            mTxAllJineTv.setText("¥" + mTxAllJine);
                            // The "withdraw all" action is shown only for a positive balance.
                            // INVISIBLE keeps its layout space.
                            if (Util.convert2Float(mTxAllJine) > 0) {
                                mAllTxTv.setVisibility(View.VISIBLE);
                            } else {
                                mAllTxTv.setVisibility(View.INVISIBLE);
                            }
                            // The raw value is used here. Anything that is neither "2" nor "0",
                            // for example "1", "3" or null, reaches the "approval required" dialog
                            // and closes the screen on confirm.
                            String realState = mUserInfo.getReal_auth_status();

                            // A verified user sees no prompt and can proceed to enter an amount.
                            if ("2".equals(realState)) {
                                //0--未认证、1--认证中、2--认证通过、3--认证失败
                            } else {
                                if ("0".equals(realState)) {
                                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先进行实名认证！", null, "去认证", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            //去实名认证
                                            Intent intent = new Intent();
                                            intent.setClass(context, ActivityShiming.class);
                                            // Passes the member id from this response, not from
                                            // the mMemberId field.
                                            intent.putExtra("userid", mUserInfo.getMember_id());
                                            // The verification screen returns through
                                            // onActivityResult with request code 1000, which
                                            // reloads accounts and status.
                                            startActivityForResult(intent, 1000);
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "实名认证审核通过了才能提现！", null, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                }


                            }
                        } else {
                            //信息获取失败
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                } else if (NetUtil.isReturnMessage(result)) {
                    // A message result shows the server's text, or the default when it is empty or
                    // unreadable, and closes the screen on confirm.
                    String message = "";
                    try {
                        Gson dGson = AppConfigUtil.getParseGson();
                        ResultBean resultBean = dGson.fromJson(result, ResultBean.class);
                        message = resultBean.message;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(message)) ? "获取信息失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else if (NetUtil.isReturnAutherOverTime(result)) {
                    //authkey失效了，清除保存的authkey
                    ShareUtils.saveUserAuthkey(context, "");
                    // After the stored auth key is emptied, only a toast is shown and the screen
                    // stays open without further prompting.
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                } else {
                    //信息获取失败
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String result) {
                // Any transport failure hides the loading dialog and closes the screen after the
                // user confirms.
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * One listener class serves the "withdraw all", account row and submit views, and picks the
     * action by view id.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fenxiao_hhr_yjtx_alltx_tv) {//全部提现
                // Copies the full balance into the amount field. That amount equals the balance,
                // so it passes the above-balance check on submit.
                mTxJineEv.setText(StringUtil.convertNull(mTxAllJine));
                Editable ea = mTxJineEv.getText();
                // Moves the cursor to the end of the inserted amount.
                mTxJineEv.setSelection(ea.toString().length());
            } else if (id == R.id.fenxiao_hhr_yjtx_zh_lay) {//选择提现账户
                showBindCardDialog();
            } else if (id == R.id.fenxiao_hhr_yjtx_tx_tv) {//提交提现
                subTixian();
            }
        }
    }

    /**
     * Both the bind-card and verification screens use request code 1000. On any result, including
     * cancel, the account list and then the user info are reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            getBindCardInfo();
        }
    }
}
