/*
 * Shows and edits the member's payout accounts in three groups: type 0 with bank name, card number
 * and holder, type 1 with name and account, and type 2 with a single account. On creation
 * getBindCardInfo fetches the saved accounts, keeps them in the three card-info fields, and
 * updateCardInfo fills the inputs, records which type the server marked default, and calls
 * setGroupDisplay to pick a group. setGroupDisplay tracks the visible group in mBindType and
 * resets mIsDefault from mDefaultIndex. addCardInfo validates only the visible group and posts it
 * with the default flag.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.BindCardBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ActivityBindCard extends BaseActivity {
    /**
     * Set in initBaseView; every toast, dialog and request in this class uses it as its context.
     */
    private Activity context;
    private Dialog mDialog;
    /**
     * Group 0 uses the Name, Number and Owner rows, group 1 the ZfbName and ZfbNumber rows, and
     * group 2 only the WxNumber row; setGroupDisplay shows one set and hides the rest.
     */
    private RelativeLayout mNameLay, mNumberLay, mOwnerLay, mZfbNameLay, mZfbNumberLay, mWxNumberLay;
    private EditText mNameEv, mNumberEv, mOwnerEv, mZfbNameEv, mZfbNumberEv, mWxNumberEv;
    /**
     * The three tab icons pick a group; mMorenIv shows the default checkbox state.
     */
    private ImageView mPayYlIv, mPayZfbIv, mPayWxIv, mMorenIv;

    private int mBindType = 0;       //  0:银联   1：支付宝  2：微信
    /**
     * Sent as is_default "1" or "0"; the checkbox flips it, and every setGroupDisplay call
     * overwrites it.
     */
    private boolean mIsDefault = false;
    /**
     * Type index the server flagged as default, or -1 if none. updateCardInfo checks types 0, 1, 2
     * in that order, so if several are flagged, the highest index wins.
     */
    private int mDefaultIndex = -1;

    /**
     * Filled from the response keys ct_1, ct_2 and ct_3; each stays null when its key is absent.
     */
    private BindCardBean.BindCardInfo mYlCardInfo, mZfbCardInfo, mWxCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        // One loading dialog is shared by both requests; it must exist before getBindCardInfo
        // shows it.
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar mTitleBar = findViewById(R.id.acti_bind_card_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        mPayYlIv = findViewById(R.id.bind_type_yl_iv);
        mPayZfbIv = findViewById(R.id.bind_type_zfb_iv);
        mPayWxIv = findViewById(R.id.bind_type_wx_iv);
        mNameLay = findViewById(R.id.bind_card_name_lay);
        mNameEv = findViewById(R.id.bind_card_name_ev);
        mNumberLay = findViewById(R.id.bind_card_number_lay);
        mNumberEv = findViewById(R.id.bind_card_number_ev);
        mOwnerLay = findViewById(R.id.bind_card_owner_lay);
        mOwnerEv = findViewById(R.id.bind_card_owner_ev);
        mZfbNameLay = findViewById(R.id.bind_card_zfb_name_lay);
        mZfbNameEv = findViewById(R.id.bind_card_zfb_name_ev);
        mZfbNumberLay = findViewById(R.id.bind_card_zfb_number_lay);
        mZfbNumberEv = findViewById(R.id.bind_card_zfb_number_ev);
        mWxNumberLay = findViewById(R.id.bind_card_wx_number_lay);
        mWxNumberEv = findViewById(R.id.bind_card_wx_number_ev);
        LinearLayout morenLay = findViewById(R.id.acti_bind_card_moren_lay);
        mMorenIv = findViewById(R.id.bind_card_moren_iv);
        TextView submitTv = findViewById(R.id.acti_bind_card_submit_tv);

        mPayYlIv.setOnClickListener(new ViewClickListener());
        mPayZfbIv.setOnClickListener(new ViewClickListener());
        mPayWxIv.setOnClickListener(new ViewClickListener());
        morenLay.setOnClickListener(new ViewClickListener());
        submitTv.setOnClickListener(new ViewClickListener());

        // Runs last because its callbacks write to the views and the dialog assigned above.
        getBindCardInfo();
    }

    /**
     * Dispatches on the view id; the five views each get their own instance, but no instance holds
     * state.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bind_type_yl_iv:
                    setGroupDisplay(0);
                    break;
                case R.id.bind_type_zfb_iv:
                    setGroupDisplay(1);
                    break;
                case R.id.bind_type_wx_iv:
                    setGroupDisplay(2);
                    break;
                case R.id.acti_bind_card_moren_lay:
                    // Only the local flag changes here; switching group afterwards replaces it
                    // with the server default.
                    mIsDefault = !mIsDefault;
                    setDefaultCheckState();
                    break;
                case R.id.acti_bind_card_submit_tv:
                    addCardInfo();
                    break;
            }
        }
    }

    private void setDefaultCheckState() {
        mMorenIv.setImageDrawable(getResources().getDrawable(mIsDefault
                ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
    }

    /**
     * Both switches compare against the old mBindType, so it is only updated after them. Example:
     * going from 0 to 1 resets tab 0 to the plain background and gives tab 1 the rounded one. When
     * type equals mBindType, no background changes, so on the first call with 0 the tabs keep
     * their layout backgrounds.
     */
    private void setGroupDisplay(int type) {
        switch (mBindType) {
            case 0:
                if (type != 0) {
                    mPayYlIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                }
                break;
            case 1:
                if (type != 1) {
                    mPayZfbIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                }
                break;
            case 2:
                if (type != 2) {
                    mPayWxIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
                }
                break;
        }
        switch (type) {
            case 0:
                if (mBindType != 0) {
                    mPayYlIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_top_bg));
                }
                break;
            case 1:
                if (mBindType != 1) {
                    mPayZfbIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_top_bg));
                }
                break;
            case 2:
                if (mBindType != 2) {
                    mPayWxIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_white_top_bg));
                }
                break;
        }

        mBindType = type;

        // Example: with mDefaultIndex 1, choosing group 1 checks the box and choosing 0 or 2
        // clears it, discarding any manual toggle.
        mIsDefault = mBindType == mDefaultIndex;

        switch (mBindType) {
            case 0:
                mNameLay.setVisibility(View.VISIBLE);
                mNumberLay.setVisibility(View.VISIBLE);
                mOwnerLay.setVisibility(View.VISIBLE);
                mZfbNameLay.setVisibility(View.GONE);
                mZfbNumberLay.setVisibility(View.GONE);
                mWxNumberLay.setVisibility(View.GONE);

                // Focus goes to the first empty field; if all are filled, it goes to the holder
                // field with the cursor at the end.
                if ("".equals(mNameEv.getText().toString().trim())) {
                    mNameEv.requestFocus();
                } else if ("".equals(mNumberEv.getText().toString().trim())) {
                    mNumberEv.requestFocus();
                } else {
                    mOwnerEv.requestFocus();
                    mOwnerEv.setSelection(mOwnerEv.getText().toString().length());
                }
                break;
            case 1:
                mNameLay.setVisibility(View.GONE);
                mNumberLay.setVisibility(View.GONE);
                mOwnerLay.setVisibility(View.GONE);
                mZfbNameLay.setVisibility(View.VISIBLE);
                mZfbNumberLay.setVisibility(View.VISIBLE);
                mWxNumberLay.setVisibility(View.GONE);

                // Same rule as group 0: the name field if empty, otherwise the account field with
                // the cursor at the end.
                if ("".equals(mZfbNameEv.getText().toString().trim())) {
                    mZfbNameEv.requestFocus();
                } else {
                    mZfbNumberEv.requestFocus();
                    mZfbNumberEv.setSelection(mZfbNumberEv.getText().toString().length());
                }
                break;
            case 2:
                mNameLay.setVisibility(View.GONE);
                mNumberLay.setVisibility(View.GONE);
                mOwnerLay.setVisibility(View.GONE);
                mZfbNameLay.setVisibility(View.GONE);
                mZfbNumberLay.setVisibility(View.GONE);
                mWxNumberLay.setVisibility(View.VISIBLE);

                mWxNumberEv.requestFocus();
                mWxNumberEv.setSelection(mWxNumberEv.getText().toString().length());
                break;
        }

        // Redraws the checkbox because mIsDefault was recomputed above.
        setDefaultCheckState();
    }

    /**
     * Copies the server values into the inputs through StringUtil.convertNull. Type 0 maps
     * card_name, account_id and account_hold to its three fields. Type 1 puts account_hold in the
     * name field and account_id in the number field. Type 2 uses only account_id.
     */
    private void updateCardInfo() {
        String cardName, cardNumber, cardAccount;

        if (mYlCardInfo != null) {
            cardName = StringUtil.convertNull(mYlCardInfo.getCard_name());
            cardNumber = StringUtil.convertNull(mYlCardInfo.getAccount_id());
            cardAccount = StringUtil.convertNull(mYlCardInfo.getAccount_hold());

            if ("1".equals(StringUtil.convertNull(mYlCardInfo.getIs_default()))) {
                mDefaultIndex = 0;
            }

            mNameEv.setText(cardName);
            mNumberEv.setText(cardNumber);
            mOwnerEv.setText(cardAccount);
        }

        if (mZfbCardInfo != null) {
            cardAccount = StringUtil.convertNull(mZfbCardInfo.getAccount_hold());
            cardNumber = StringUtil.convertNull(mZfbCardInfo.getAccount_id());

            if ("1".equals(StringUtil.convertNull(mZfbCardInfo.getIs_default()))) {
                mDefaultIndex = 1;
            }

            mZfbNameEv.setText(cardAccount);
            mZfbNumberEv.setText(cardNumber);
        }

        if (mWxCardInfo != null) {
            cardNumber = StringUtil.convertNull(mWxCardInfo.getAccount_id());

            if ("1".equals(StringUtil.convertNull(mWxCardInfo.getIs_default()))) {
                mDefaultIndex = 2;
            }

            mWxNumberEv.setText(cardNumber);
        }

        // Opens the lowest-numbered type that has saved data; with no saved accounts it stays 0.
        int selectedType = 0;
        if (mYlCardInfo != null) {
            selectedType = 0;
        } else if (mZfbCardInfo != null) {
            selectedType = 1;
        } else if (mWxCardInfo != null) {
            selectedType = 2;
        }

        // Must follow the default scan above, since setGroupDisplay derives mIsDefault from
        // mDefaultIndex.
        setGroupDisplay(selectedType);
    }

    /**
     * 增加绑定卡信息
     */
    private void addCardInfo() {
        String accountHold;
        String cardType, cardNumber, cardName;

        // Captured before validation; it reflects the checkbox at the moment of submit.
        String isDefault = mIsDefault ? "1" : "0";
        if (mBindType == 0) {
            cardType = "1";
            cardName = mNameEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(cardName))) {
                DialogUtil.showToastShort(context, "请输入银行名称");
                mNameEv.requestFocus();
                // Clearing removes whitespace-only input, which passed the emptiness test only
                // because it was trimmed.
                mNameEv.setText("");
                return;
            }
            cardNumber = mNumberEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(cardNumber))) {
                DialogUtil.showToastShort(context, "请输入银行卡号");
                mNumberEv.requestFocus();
                mNumberEv.setText("");
                return;
            }
            accountHold = mOwnerEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(accountHold))) {
                DialogUtil.showToastShort(context, "请输入持卡人姓名");
                mOwnerEv.requestFocus();
                mOwnerEv.setText("");
                return;
            }
        } else if (1 == mBindType) {
            // Type 1 has no name input, so a fixed card_name is sent.
            cardName = "支付宝";
            cardType = "2";
            cardNumber = mZfbNumberEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(cardNumber))) {
                DialogUtil.showToastShort(context, "请输入支付宝账号");
                mZfbNumberEv.requestFocus();
                mZfbNumberEv.setText("");
                return;
            }
            accountHold = mZfbNameEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(accountHold))) {
                DialogUtil.showToastShort(context, "请输入真实姓名");
                mZfbNameEv.requestFocus();
                mZfbNameEv.setText("");
                return;
            }
        } else {
            cardName = "微信";
            cardType = "3";
            cardNumber = mWxNumberEv.getText().toString().trim();
            if ("".equals(StringUtil.convertNull(cardNumber))) {
                DialogUtil.showToastShort(context, "请输入微信账号");
                mWxNumberEv.requestFocus();
                mWxNumberEv.setText("");
                return;
            }
            // Type 2 has a single input, so its account id is also sent as the holder.
            accountHold = cardNumber;
        }
        DialogUtil.hideKeyBoard(mWxNumberEv);

        Map<String, String> params = new HashMap<>();
        params.put("card_type", cardType);
        params.put("card_name", cardName);
        params.put("account_id", cardNumber);
        params.put("account_hold", accountHold);
        params.put("is_default", isDefault);
        // The sign covers only the five card fields; method and sign are added after it is
        // computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.change_member_card");
        params.put("sign", sign);

        // Hidden again in both callbacks before any dialog is shown.
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "changeBindCard", new RequestInterface() {
            @Override
            public void onRequestSuccess(String tag) {
                DialogUtil.hideProgress(mDialog);
                // Only a successful save closes the screen, once the user confirms the dialog.
                if (NetUtil.isReturnOk(tag)) {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "绑定成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else if (NetUtil.isReturnMessage(tag)) {
                    // Uses the server's message field when present; a parse failure, null result
                    // or empty message falls back to a fixed failure text.
                    String errorMessage = null;
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        ResultBean resultBean = gson.fromJson(tag, ResultBean.class);
                        if (resultBean != null) {
                            errorMessage = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if ("".equals(StringUtil.convertNull(errorMessage))) {
                        errorMessage = "绑定失败!";
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", errorMessage, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // A reply that is neither OK nor carries a message gets the generic failure
                    // dialog, and the screen stays open.
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "绑定失败!", null, "确定", new DialogInterface.OnClickListener() {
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
                // On a transport error the form keeps its input, so the user can resubmit.
                DialogUtil.showCustomViewDialog(context, "温馨提示！",
                        getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 获取已绑定的卡信息
     */
    private void getBindCardInfo() {
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_member_card_info");
        params.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "getBindCard", new RequestInterface() {
            @Override
            public void onRequestSuccess(String tag) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(tag)) {
                    BindCardBean curBindCardBean;
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        curBindCardBean = gson.fromJson(tag, BindCardBean.class);
                        if (curBindCardBean != null) {
                            // Keys ct_1 to ct_3 map to types 0 to 2. A missing key leaves that
                            // field as it was, which is null on the first load.
                            Map<String, BindCardBean.BindCardInfo> bindCardInfoMap = curBindCardBean.result;
                            if (bindCardInfoMap != null) {
                                if (bindCardInfoMap.containsKey("ct_1")) {
                                    mYlCardInfo = bindCardInfoMap.get("ct_1");
                                }
                                if (bindCardInfoMap.containsKey("ct_2")) {
                                    mZfbCardInfo = bindCardInfoMap.get("ct_2");
                                }
                                if (bindCardInfoMap.containsKey("ct_3")) {
                                    mWxCardInfo = bindCardInfoMap.get("ct_3");
                                }
                                // Runs only when the result map is present; otherwise the inputs
                                // stay empty and group 0 keeps its initial state.
                                updateCardInfo();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is only logged, and the form stays blank.
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnMessage(tag)) {
                    String errorMessage = null;
                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        ResultBean resultBean = gson.fromJson(tag, ResultBean.class);
                        if (resultBean != null) {
                            errorMessage = resultBean.message;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if ("".equals(StringUtil.convertNull(errorMessage))) {
                        errorMessage = "数据获取失败!";
                    }
                    // Load failures use a toast, not a dialog, and leave the screen open for
                    // manual entry.
                    DialogUtil.showToastShort(context, errorMessage);
                } else {
                    DialogUtil.showToastShort(context, "数据获取失败!");
                }
            }

            @Override
            public void onRequestError(String ex) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
            }
        });
    }
}
