/*
 * Shows an existing order by the number passed in the Intent and lets the user pay it by one of
 * four ways, selected by mPayWay (0 to 3). On creation it loads the order's pay info and the
 * user's info, and finishRequest fills in the amount and rejects orders whose pay state is not
 * "0". The submit button calls toStartSubmit, which sends way 0 through a background Alipay
 * PayTask, way 1 through a WeChat prepay request and PayReq, way 2 through a server-issued
 * UnionPay TN, and way 3 through a six-digit password dialog that calls submitYuePay. The result
 * of each way arrives by its own route (Handler message, EventBus plus onResume, onActivityResult,
 * request callback), and each success ends in finishedPay. The isPaying flag blocks repeated
 * submits while a way is in flight, and isFinishedPay blocks paying twice.
 */
package com.example.zhubaojie.mall.activity;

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
import com.example.lib.common.bean.EventWxResult;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.busevent.BusEvent;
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
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.alpay.PayResult;
import com.example.zhubaojie.mall.alpay.SignUtils;
import com.example.ixlera.mall.bean.ConfirmOrderBean;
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
 * 提交订单
 */
public class ActivityOrderSub extends BaseActivity {

    private MyTitleBar mTitleBar;
    private TextView mOrderTipsTv;
    private TextView mDdbhTv;
    private TextView mZffsTv;
    private TextView mDdjineTv;
    private RelativeLayout mZffsZfbLay;
    private RelativeLayout mZffsWxLay;
    private RelativeLayout mZffsYlLay;
    private RelativeLayout mZffsYueLay;
    private View mZffsYueDivider;
    private ImageView mZfbCheckIv;
    private ImageView mWxCheckIv;
    private ImageView mYlCheckIv;
    private ImageView mYueCheckIv;
    private TextView mSubTv;
    private Context context;
    private Dialog mDialog;
    /**
     * Order data parsed from the pay-info response; stays null until a parse succeeds, and
     * finishRequest treats null as a load failure.
     */
    private ConfirmOrderBean.ConfirmOrder mConfirmOrder;
    /**
     * Order amount as the server's string. It stays null until finishRequest copies it from
     * mConfirmOrder, so toStartSubmit refuses to pay before the order has loaded.
     */
    private String mDdjineStr;
    private String mDdbhStr;
    /**
     * User's balance from getUserInfo; compared with the order amount to decide whether the way-3
     * row is shown.
     */
    private float mUserYue = 0;
    /**
     * Digits typed into the password dialog, mirrored from the EditText by the TextWatcher and
     * sent as "pwd" by submitYuePay.
     */
    private String mWaletPass = "";
    private Dialog mInputPassDialog;
    private ImageView mInputPassIvOne;
    private ImageView mInputPassIvTwo;
    private ImageView mInputPassIvThree;
    private ImageView mInputPassIvFour;
    private ImageView mInputPassIvFive;
    private ImageView mInputPassIvSix;
    /**
     * Selected payment way: 0 is the default and matches the row selected when the screen opens;
     * 1, 2 and 3 are set by the row clicks in ViewClickListener. finishedPay maps the same numbers
     * to the label it shows.
     */
    private int mPayWay = 0;
    private EditText mInputPassEv;
    private TextView mPassErrorTipsTv;
    /**
     * Created once, on the first password error, then reused; only its message text changes
     * between shows.
     */
    private Dialog mInputPassErrorDialog;
    //银联支付模式
    private final String mMode = "00";

    /**
     * Defers all view setup and loading to initBaseView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_sub);
        initBaseView();
    }

    /**
     * Runs once from onCreate: binds views and listeners, reads the order number from the Intent,
     * then starts both network loads behind the loading dialog.
     */
    private void initBaseView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);

        // Registered before the possible early return below, so the unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_suborder_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {
            }
        });
        mOrderTipsTv = (TextView) findViewById(R.id.acti_suborder_tips_tv);
        mDdbhTv = (TextView) findViewById(R.id.acti_suborder_ddbh_tv);
        mZffsTv = (TextView) findViewById(R.id.acti_suborder_zffs_tv);
        mDdjineTv = (TextView) findViewById(R.id.acti_suborder_ddjine_tv);
        mZffsZfbLay = (RelativeLayout) findViewById(R.id.acti_suborder_fkfs_zfb_lay);
        mZffsYlLay = (RelativeLayout) findViewById(R.id.acti_suborder_fkfs_yl_lay);
        mZffsWxLay = (RelativeLayout) findViewById(R.id.acti_suborder_fkfs_wx_lay);
        mZffsYueLay = (RelativeLayout) findViewById(R.id.acti_suborder_fkfs_yue_lay);
        mZffsYueDivider = findViewById(R.id.suborder_fkfs_yue_divider);
        mZfbCheckIv = (ImageView) findViewById(R.id.suborder_fkfs_zfb_check_iv);
        mWxCheckIv = (ImageView) findViewById(R.id.suborder_fkfs_wx_check_iv);
        mYlCheckIv = (ImageView) findViewById(R.id.suborder_fkfs_yl_check_iv);
        mYueCheckIv = (ImageView) findViewById(R.id.suborder_fkfs_yue_check_iv);
        mSubTv = (TextView) findViewById(R.id.acti_suborder_sub_tv);

        mZffsZfbLay.setOnClickListener(new ViewClickListener());
        mZffsYlLay.setOnClickListener(new ViewClickListener());
        mZffsWxLay.setOnClickListener(new ViewClickListener());
        mZffsYueLay.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());

        // "orderddbh" carries the order number. "fromType" is compared with "fromOrder" and the
        // result is only forwarded to the finish screen by finishedPay.
        Intent intent = getIntent();
        mDdbhStr = intent.getStringExtra("orderddbh");
        mIsFromOrder = "fromOrder".equals(intent.getStringExtra("fromType"));
        // Without an order number nothing can be loaded, so the user gets an error dialog that
        // closes the screen when confirmed.
        if (mDdbhStr == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }

        // Both requests start together and may answer in either order; finishRequest calls
        // getUserInfo again so that the balance check runs once the amount is known.
        mDdbhTv.setText(mDdbhStr);
        DialogUtil.showProgressDialog(mDialog);
        getUserInfo();
        getOrderDetailsByPn();
    }

    //显示输入支付密码的dialog
    private void showInputPassDialog() {
        // The dialog and its views are built on the first call only; later calls skip to the reset
        // at the bottom, so the view fields used by changePassBgByContent exist from the first
        // call on.
        if (mInputPassDialog == null) {
            mInputPassDialog = new Dialog(context, R.style.my_custom_dialog);
            //加载自定义视图
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_input_pass, null);
            //设置自定义视图
            mInputPassDialog.setContentView(inflate);
            //设置dialog宽度为屏幕85%
            int windowWidth = ResourceUtil.getScreenWidth(context);
            // For example, a screen 1080 px wide gives 1080 × 0.85 = 918.0, cast to 918 px.
            double windowWidthD = windowWidth * 0.85;
            int customWidth = (int) windowWidthD;
            WindowManager.LayoutParams attributes = mInputPassDialog.getWindow().getAttributes();
            attributes.width = customWidth;
            mInputPassDialog.getWindow().setAttributes(attributes);

            //初始化控件
            mInputPassIvOne = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_one);
            mInputPassIvTwo = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_two);
            mInputPassIvThree = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_three);
            mInputPassIvFour = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_four);
            mInputPassIvFive = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_five);
            mInputPassIvSix = (ImageView) inflate.findViewById(R.id.dialog_input_pass_iv_six);
            mInputPassEv = (EditText) inflate.findViewById(R.id.dialog_input_pass_ev);
            //设置文本改变监听
            mInputPassEv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    String waletPass = s.toString();
                    mWaletPass = waletPass;
                    changePassBgByContent();
                }
            });

            //密码框的宽高，根据dialog的宽度确定，宽高相等
            int firstWidth = customWidth - (Util.dip2px(context, 10) * 5) - Util.dip2px(context, 40);
            // The available width is split into six equal squares. With customWidth 918 and a
            // density where 10 dp is 30 px, the line above gives 918 − 150 − 120 = 648, so each
            // box is 648 / 6 = 108 px wide and high.
            int waletPassSize = firstWidth / 6;
            mInputPassIvOne.getLayoutParams().width = waletPassSize;
            mInputPassIvOne.getLayoutParams().height = waletPassSize;
            mInputPassIvTwo.getLayoutParams().width = waletPassSize;
            mInputPassIvTwo.getLayoutParams().height = waletPassSize;
            mInputPassIvThree.getLayoutParams().width = waletPassSize;
            mInputPassIvThree.getLayoutParams().height = waletPassSize;
            mInputPassIvFour.getLayoutParams().width = waletPassSize;
            mInputPassIvFour.getLayoutParams().height = waletPassSize;
            mInputPassIvFive.getLayoutParams().width = waletPassSize;
            mInputPassIvFive.getLayoutParams().height = waletPassSize;
            mInputPassIvSix.getLayoutParams().width = waletPassSize;
            mInputPassIvSix.getLayoutParams().height = waletPassSize;

            //关闭按钮点击监听
            ImageView closeIv = (ImageView) inflate.findViewById(R.id.dialog_input_pass_close_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassDialog.dismiss();
                }
            });

            //点击密码区域弹出软键盘
            LinearLayout mInputPassLay = (LinearLayout) inflate.findViewById(R.id.dialog_input_pass_con_lay);
            mInputPassLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyBoard();
                }
            });

            //忘记支付密码点击监听
            TextView forgetPassTv = (TextView) inflate.findViewById(R.id.dialog_input_forget_pass_tv);
            forgetPassTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityResetPayPass.class);
                    intent.putExtra("userphone", ShareUtils.getUserPhone(context));
                    startActivity(intent);
                }
            });

            //dialog显示后弹出软键盘
            mInputPassDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                   showKeyBoard();
                }
            });

            //dialog消失前清除六个小圆点，隐藏键盘
            mInputPassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearInputPassBg();
                    DialogUtil.hideKeyBoard(mInputPassEv);
                }
            });
        }
        // Clearing the text fires afterTextChanged with an empty string, which empties mWaletPass
        // and resets all six dots before the dialog appears again.
        mInputPassEv.setText("");
        mWaletPass = "";
        mInputPassDialog.show();
    }

    //显示支付密码错误dialog
    private void showPassErrorDialog(String errorMsg) {
        // Like the password dialog, the view is built once and only the message changes on later
        // calls.
        if (mInputPassErrorDialog == null) {
            mInputPassErrorDialog = new Dialog(context, R.style.my_custom_dialog);
            //加载自定义视图
            View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_pass_error_lay, null);
            //设置自定义视图
            mInputPassErrorDialog.setContentView(inflate);
            //设置dialog宽度为屏幕85%
            int windowWidth = ResourceUtil.getScreenWidth(context);
            double windowWidthD = windowWidth * 0.85;
            int customWidth = (int) windowWidthD;
            WindowManager.LayoutParams attributes = mInputPassErrorDialog.getWindow().getAttributes();
            attributes.width = customWidth;
            mInputPassErrorDialog.getWindow().setAttributes(attributes);

            //初始化控件
            mPassErrorTipsTv = (TextView) inflate.findViewById(R.id.pass_error_tips_tv);
            TextView mRetryTryTv = (TextView) inflate.findViewById(R.id.pass_error_retry);
            TextView mResetTv = (TextView) inflate.findViewById(R.id.pass_error_reset);

            //重试点击监听
            mRetryTryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPassErrorDialog.dismiss();
                    showInputPassDialog();
                }
            });

            //重置支付密码点击监听
            mResetTv.setOnClickListener(new View.OnClickListener() {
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
        // convertNull is applied to the server message before it is shown.
        mPassErrorTipsTv.setText(StringUtil.convertNull(errorMsg));
        mInputPassErrorDialog.show();
    }

    //清除六个小圆点
    private void clearInputPassBg() {
        // Called from the dismiss listener, so each dismissal leaves the six boxes blank.
        // mWaletPass is left as it is, which submitYuePay relies on after the auto-dismiss at six
        // digits.
        mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
    }

    //根据输入密码长度动态改变六个小圆点样式
    private void changePassBgByContent() {
        // Fills the first length boxes with a dot and blanks the rest. For example, length 3 fills
        // boxes one to three and clears four to six, so deleting a digit also clears its dot.
        int length = mWaletPass.length();
        if (length > 0) {
            mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvOne.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        if (length > 1) {
            mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvTwo.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        if (length > 2) {
            mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvThree.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        if (length > 3) {
            mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvFour.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        if (length > 4) {
            mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvFive.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        if (length > 5) {
            mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.ic_black_point));
        } else {
            mInputPassIvSix.setImageDrawable(getResources().getDrawable(R.drawable.drawable_white_trans));
        }
        // Exactly six characters submit automatically. The dismiss runs first, so the dots clear
        // while mWaletPass still holds the six digits that submitYuePay sends.
        if (length == 6) {
            mInputPassDialog.dismiss();
            submitYuePay();
        }
    }

    //显示软键盘
    private void showKeyBoard() {
        // Focus has to be taken before showSoftInput, because the input manager shows the keyboard
        // only for a focused view; the null check covers calls made before the dialog is built.
        if (mInputPassEv != null) {
            mInputPassEv.setFocusable(true);
            mInputPassEv.setFocusableInTouchMode(true);
            mInputPassEv.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    mInputPassEv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mInputPassEv, 0);
        }
    }

    //支付完成
    private void finishedPay() {
        // Tells subscribers to refresh their order lists, then marks this order paid so
        // toStartSubmit refuses to pay it again.
        EventBus.getDefault().post(new BusEvent.OrderRefreshEvent(true));
        isFinishedPay = true;
        // The label defaults to the way-0 text; ways 1 to 3 replace it. The time shown is the
        // device's current time when the result arrives.
        String orderJine = "¥" + mDdjineStr;
        String zffs = "支付宝支付";
        if (1 == mPayWay) {
            zffs = "微信支付";
        } else if (2 == mPayWay) {
            zffs = "银联支付";
        } else if (3 == mPayWay) {
            zffs = "余额支付";
        }
        String orderTime = Util.getCurTime2StringNomal();
        String orderId = mDdbhStr;
        Intent intent = new Intent();
        intent.setClass(context, ActivityOrderFinished.class);
        intent.putExtra("orderJine", orderJine);
        intent.putExtra("orderType", zffs);
        intent.putExtra("orderTime", orderTime);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderFromOrder", mIsFromOrder);
        startActivity(intent);
        finish();
    }

    /**
     * Set in initBaseView from the Intent's "fromType" and only passed on to the finish screen.
     */
    private boolean mIsFromOrder;
    /**
     * UnionPay transaction number returned by the server in toCreateYinlianTn; startYinlian
     * refuses to start while it is null.
     */
    private String mTn;

    //设置支付方式选中背景
    private void setCheckZffsBg(int checkCurZffsResid) {
        // Clears the icon of the currently selected way unless it is the one being selected. Any
        // mPayWay outside 0 to 2 is treated as way 3.
        if (mPayWay == 0) {
            if (checkCurZffsResid != 0) {
                mZfbCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 1) {
            if (checkCurZffsResid != 1) {
                mWxCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else if (mPayWay == 2) {
            if (checkCurZffsResid != 2) {
                mYlCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        } else {
            if (checkCurZffsResid != 3) {
                mYueCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
        }
        // Marks the new way, then stores it. For example, with mPayWay 1 and a click on the way-3
        // row, the way-1 icon goes back to normal, the way-3 icon is marked selected, and mPayWay
        // becomes 3.
        if (checkCurZffsResid == 0) {
            mZfbCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (checkCurZffsResid == 1) {
            mWxCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else if (checkCurZffsResid == 2) {
            mYlCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        } else {
            mYueCheckIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
        }
        // Stored only after both icon updates, because the first block reads the old value to know
        // which icon to reset.
        mPayWay = checkCurZffsResid;
    }

    /**
     * True while a payment way is in flight. ViewClickListener ignores the submit button while it
     * is set, and onResume skips the WeChat result check. Each failure path and result callback
     * sets it back to false.
     */
    private boolean isPaying = false;
    /**
     * Set by finishedPay; after that toStartSubmit shows a dialog and closes the screen instead of
     * paying.
     */
    private boolean isFinishedPay = false;

    //提交订单
    private void toStartSubmit() {
        // Both the order number and the amount must be loaded, which only happens after
        // finishRequest accepted the order.
        if ("".equals(StringUtil.convertNull(mDdbhStr))
                || "".equals(StringUtil.convertNull(mDdjineStr))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        if (isFinishedPay) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "该订单已经支付过了！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        // Set before dispatch so a second tap is ignored. Paths that end without starting a
        // payment, such as WeChat missing or way 3, reset it right away.
        isPaying = true;
        // Way 0 passes the order number as the trade number and the amount string as loaded, with
        // fixed body and subject values.
        if (0 == mPayWay) {
            startZhifubao(mDdbhStr, "珠宝街", "real_order", mDdjineStr);
        } else if (2 == mPayWay) {
            toCreateYinlianTn();
        } else if (1 == mPayWay) {
            // The WeChat API object is created and registered once and then reused by startWeixin.
            if (mWxApi == null) {
                mWxApi = WXAPIFactory.createWXAPI(context, null);
                mWxApi.registerApp(WxBaseKeys.APP_ID);
            }
            boolean isPaySupported = WxUtil.isWXAppInstalledAndSupported(mWxApi);
            if (isPaySupported) {
                toCreatePrepayId();
            } else {
                // No request was sent, so the flag is cleared at once and the user can pick
                // another way.
                isPaying = false;
                DialogUtil.showToastShort(context, "请先安装微信");
            }
        } else if (3 == mPayWay) {
            // Way 3 does not hold isPaying. The password dialog decides whether submitYuePay runs,
            // and that method shows the loading dialog while its request is open.
            isPaying = false;
            showInputPassDialog();
        }
    }

    //启动银联支付
    private void startYinlian() {
        // mTn is null if the server response had no result; the user then sees an order failure
        // dialog rather than a UnionPay start.
        if (mTn == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        DialogUtil.showToastShort(context, "启动银联支付");
        // The result of this call comes back later through onActivityResult.
        UPPayAssistEx.startPay(context, null, null, mTn, mMode);
    }

    //微信支付网络请求
    private class GetPrepayTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread with the raw response of the background post. It hides the
         * loading dialog that toCreatePrepayId showed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.hideProgress(mDialog);
            WxResult wxResult = FileUtil.parseWxResultXml(result);
            // Both the return code and the result code must be "SUCCESS"; a null parse or either
            // code failing counts as a failed order and frees the submit button.
            if (wxResult == null || !"SUCCESS".equals(wxResult.getReturn_code())
                    || !"SUCCESS".equals(wxResult.getResult_code())) {
                isPaying = false;
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return;
            }
            // isPaying stays true here and is cleared when WxEventBus receives the result.
            startWeixin(wxResult);
        }

        @Override
        protected String doInBackground(String... params) {
            // Posts the signed XML built by toCreatePrepayId to WeChat Pay's unified-order
            // endpoint off the main thread; the raw response text goes to onPostExecute.
            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
            return RequestHelper.postHttpUrl(url, params[0]);
        }
    }

    //启动微信支付
    private void startWeixin(WxResult wxResult) {
        // Same lazy creation as in toStartSubmit, so this also works if the API object was not
        // created there.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, null);
            mWxApi.registerApp(WxBaseKeys.APP_ID);
        }
        boolean isPaySupported = WxUtil.isWXAppInstalledAndSupported(mWxApi);
        if (isPaySupported) {
            String appId = wxResult.getAppid();
            String partnerId = wxResult.getMch_id();
            String prepayId = wxResult.getPrepay_id();
            String packageValue = WxBaseKeys.PACKAGEVALUE;
            String nonceStr = WxBaseKeys.NONCESTR;
            // The timestamp is taken now, when the request is built, so it is part of the signed
            // fields below.
            String timeStamp = (Util.getCurTime2Long()) + "";
            Map<String, String> signParams = new HashMap<>();
            signParams.put("appid", appId);
            signParams.put("partnerid", partnerId);
            signParams.put("noncestr", nonceStr);
            signParams.put("package", packageValue);
            signParams.put("timestamp", timeStamp);
            signParams.put("prepayid", prepayId);
            List<String> signList = new ArrayList<>();
            Set<Map.Entry<String, String>> entrys = signParams.entrySet();
            // Builds "key=value" pairs from the six request fields and drops any pair whose key or
            // value is null or empty, so a missing prepay id is left out of the signed string.
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!"".equals(StringUtil.convertNull(key)) && !"".equals(StringUtil.convertNull(value))) {
                    signList.add(StringUtil.convertNull(key) + "=" + StringUtil.convertNull(value));
                }
            }
            DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.castStringA2Z(signList, "&"));
            // The pairs are joined by castStringA2Z with "&", the "&key=" suffix with the
            // configured key is appended, and the MD5 digest is upper-cased to give the sign.
            String sign = MD5.getMD5(StringUtil.castStringA2Z(signList, "&")
                    + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();

            // Every field in the request must carry the exact values used to build the sign above.
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            DialogUtil.showLogI("testzhifu", "MD5后的sign=" + sign);
            DialogUtil.showToastShort(context, "启动微信支付！");
            // WeChat answers through an EventWxResult posted on EventBus, handled by WxEventBus.
            mWxApi.sendReq(req);
        } else {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先安装微信！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    //点击事件监听
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The four payment rows only change the selection; only the submit view starts a
            // payment.
            int id = v.getId();
            if (id == R.id.acti_suborder_fkfs_zfb_lay) {
                setCheckZffsBg(0);
            } else if (id == R.id.acti_suborder_fkfs_yl_lay) {
                setCheckZffsBg(2);
            } else if (id == R.id.acti_suborder_fkfs_wx_lay) {
                setCheckZffsBg(1);
            } else if (id == R.id.acti_suborder_fkfs_yue_lay) {
                setCheckZffsBg(3);
            } else if (id == R.id.acti_suborder_sub_tv) {
                // Repeated taps while a payment is in flight do nothing.
                if (isPaying) {
                    return;
                }
                toStartSubmit();
            }
        }
    }

    //显示错误dialog，并提供选择
    private void showErrorDialog(String msg) {
        // "重试" shows the loading dialog again and reloads the order info; "取消" closes the screen.
        DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null,
                "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogUtil.showProgressDialog(mDialog);
                        getOrderDetailsByPn();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    //请求完成后给界面赋值
    private void finishRequest(String msg) {
        // A null or empty message, as from onRequestError, becomes the default fetch-failed text.
        if ("".equals(StringUtil.convertNull(msg))) {
            msg = "支付信息获取失败，请重试！";
        }
        // A missing order or missing pay info both offer a retry through showErrorDialog.
        if (mConfirmOrder == null) {
            showErrorDialog(msg);
            return;
        }
        ConfirmOrderBean.ConfirmPayInfo pay_info = mConfirmOrder.getPay_info();
        if (pay_info == null) {
            showErrorDialog(msg);
            return;
        }
        // Only the state "0" lets payment go ahead. Any other value, including a null read as "",
        // greys the submit button and closes the screen after the dialog.
        String apiPayState = StringUtil.convertNull(pay_info.getApi_pay_state());
        if (!"0".equals(apiPayState)) {
            mSubTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_bg));
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "该订单已经支付过了！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        String zffs = null;
        List<ConfirmOrderBean.ConfirmOrderList> order_list = mConfirmOrder.getOrder_list();
        // The label comes from the first entry of the order list; an empty list or empty value
        // falls back to "在线支付".
        if (order_list != null && order_list.size() > 0) {
            ConfirmOrderBean.ConfirmOrderList confirmOrderList = order_list.get(0);
            if (confirmOrderList != null) {
                zffs = confirmOrderList.getPayment_state();
            }
        }
        if ("".equals(StringUtil.convertNull(zffs))) {
            zffs = "在线支付";
        }
        mZffsTv.setText(zffs);

        // The amount is stored before it is checked, but a zero, negative or unreadable amount
        // offers a retry instead of showing it.
        mDdjineStr = mConfirmOrder.getAmount();
        float ddjine = Util.convert2Float(mDdjineStr);
        if (ddjine <= 0) {
            showErrorDialog("支付金额异常，请重试！");
            return;
        }
        mDdjineTv.setText("¥" + Util.convert2FloatString(mDdjineStr));
        // Reruns the balance check now that mDdjineStr is set; the first call from initBaseView
        // may have compared against a null amount and hidden the way-3 row.
        getUserInfo();
    }

    //请求订单详情
    private void getOrderDetailsByPn() {
        // The sign is computed from the business fields only; "method" and "sign" are put into the
        // map after getCheckSign has run.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pay_sn", mDdbhStr);
        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.order.get_pay_order_info");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context,
                paramMap, "getOrderInfo", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DialogUtil.hideProgress(mDialog);
                        // Each branch only sets msg or mConfirmOrder; finishRequest then decides
                        // whether to show the order or an error.
                        boolean returnOk = NetUtil.isReturnOk(result);
                        String msg = "支付信息获取失败，请重试！";
                        if (returnOk) {
                            try {
                                ConfirmOrderBean confirmOrderBean = AppConfigUtil.getParseGson().fromJson(result, ConfirmOrderBean.class);
                                if (confirmOrderBean != null) {
                                    mConfirmOrder = confirmOrderBean.result;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failure with a message shows the server's text; an expired login
                            // clears the saved auth key so the next authorised request needs a new
                            // login.
                            if (NetUtil.isReturnMessage(result)) {
                                try {
                                    ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                                    if (resultBean != null) {
                                        msg = resultBean.message;
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (NetUtil.isReturnAutherOverTime(result)) {
                                    ShareUtils.saveUserAuthkey(context, "");
                                    msg = "登录失效，请重新登录！";
                                } else {
                                    msg = "支付信息获取失败，请重试！";
                                }
                            }
                        }
                        // Also reached when parsing failed, in which case mConfirmOrder may still
                        // be null and finishRequest shows the error dialog.
                        finishRequest(msg);
                    }

                    @Override
                    public void onRequestError(String error) {
                        DialogUtil.hideProgress(mDialog);
                        // Passing null makes finishRequest use its default fetch-failed message.
                        finishRequest(null);
                    }
                });
    }

    //获取用户信息
    private void getUserInfo() {
        // Sends no business fields; the sign is computed over the empty map before "method" and
        // "sign" are added.
        Map<String, String> paramMap = new HashMap<>();
        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.member.get_info");
        paramMap.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context,
                paramMap, "getuserinfo", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        // Failures and request errors are ignored, so the way-3 row keeps its
                        // current visibility.
                        if (NetUtil.isReturnOk(result)) {
                            try {
                                UserInfoBean userInfoBean = AppConfigUtil.getParseGson().fromJson(result, UserInfoBean.class);
                                if (userInfoBean != null) {
                                    UserInfoBean.UserInfo userInfo = userInfoBean.result;
                                    if (userInfo != null) {
                                        // The row is shown only when the amount is above zero and
                                        // the balance covers it. For example, a balance of 50 and
                                        // an amount of 49.9 show it; a balance of 49 hides it, and
                                        // a null amount hides it.
                                        mUserYue = Util.convert2Float(userInfo.getMember_money());
                                        //余额足够支付时显示余额支付
                                        if (Util.convert2Float(mDdjineStr) > 0
                                                && mUserYue >= Util.convert2Float(mDdjineStr)) {
                                            mZffsYueLay.setVisibility(View.VISIBLE);
                                            mZffsYueDivider.setVisibility(View.VISIBLE);
                                        } else {
                                            mZffsYueLay.setVisibility(View.GONE);
                                            mZffsYueDivider.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String error) {

                    }
                });
    }

    /**
     * Created lazily by toStartSubmit or startWeixin and reused for every later WeChat request.
     */
    private IWXAPI mWxApi;

    //创建预支付订单
    private void toCreatePrepayId() {
        // Fields of the unified-order request; the order number is sent as the trade number so the
        // payment is tied to this order.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("appid", WxBaseKeys.APP_ID);
        paramMap.put("attach", "real_order:android");
        paramMap.put("body", "珠宝街");
        paramMap.put("mch_id", WxBaseKeys.PARTNERID);
        paramMap.put("nonce_str", WxBaseKeys.NONCESTR);
        paramMap.put("notify_url", "http://www.mall-shop.example/mallstore/api/payment/wxpay/notify_url.php");
        paramMap.put("out_trade_no", mDdbhStr);
        paramMap.put("spbill_create_ip", "203.0.113.123");
        // The amount is sent in cents. The product is rounded rather than truncated: "12.34"
        // parses to a float whose product with 100 is about 1233.9999, and Math.round gives 1234.
        paramMap.put("total_fee", Math.round(Util.convert2Float(mDdjineStr) * 100) + "");
        paramMap.put("trade_type", "APP");

        DialogUtil.showLogI("testzhifu", "MD5前的str=" + StringUtil.convertMapKeyA2Z(paramMap, "=", "&"));
        // The map is turned into key=value pairs joined with "&" by convertMapKeyA2Z, the
        // configured key is appended after "&key=", and the MD5 digest is upper-cased.
        String sign = MD5.getMD5(StringUtil.convertMapKeyA2Z(paramMap, "=", "&")
                + "&key=" + WxBaseKeys.PRIVATE_KEYS).toUpperCase();

        // The sign is added only after hashing, so it is not part of its own input.
        paramMap.put("sign", sign);
        DialogUtil.showLogI("testzhifu", "paramMap=" + paramMap.toString());
        // The request body is XML built from the signed map and handed to GetPrepayTask.
        String entity = FileUtil.createXml(paramMap);
        DialogUtil.showProgressDialog(mDialog);
        new GetPrepayTask().execute(entity);
    }

    //创建银联TN码
    private void toCreateYinlianTn() {
        // Asks the server for a TN for this order; the sign covers the order number, trade type
        // and member number.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pay_sn", mDdbhStr);
        paramMap.put("trade_type", "real_order");
        paramMap.put("member_id", ShareUtils.getUserNumber(context));
        String sign = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.common.get_unionpay_tn");
        paramMap.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);
        // Unlike the other requests here, this one uses RequestHttpPostString rather than
        // RequestHttpPostStringByAuther.
        RequestManager.RequestHttpPostString(context,
                paramMap, "submitorder", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DialogUtil.hideProgress(mDialog);
                        if (NetUtil.isReturnOk(result)) {
                            // The TN is the result field of the generic result bean; startYinlian
                            // checks it for null before use.
                            ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                            mTn = resultBean.result;
                            startYinlian();
                        } else {
                            // Failure before UnionPay started, so the submit button is freed
                            // immediately.
                            isPaying = false;
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "下单失败！", null,
                                    "确定", new DialogInterface.OnClickListener() {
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
                        // Network failure also frees the submit button so the user can retry.
                        isPaying = false;
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null,
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    //余额支付网络请求
    private void submitYuePay() {
        // The amount is sent in cents, rounded the same way as the WeChat total_fee.
        String amount = Math.round(Util.convert2Float(mDdjineStr) * 100) + "";
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("amount", amount);
        paramMap.put("order_type", "real_order");
        paramMap.put("pay_sn", mDdbhStr);
        paramMap.put("subject", mDdbhStr);

        DialogUtil.showLogI("testpayyue", "payInfoMap=" + paramMap.toString());
        // The pay fields are signed with the wallet signing method, then the map including its
        // sign is serialised to JSON and sent as one string field.
        String sign = RequestHelper.getMD5Sign2WaletPay(paramMap);
        paramMap.put("sign", sign);
        String payInfoParam = AppConfigUtil.getParseGson().toJson(paramMap);
        DialogUtil.showLogI("testpayyue", "end=" + payInfoParam);

        Map<String, String> paramMapTwo = new HashMap<>();
        paramMapTwo.put("pwd", mWaletPass);
        paramMapTwo.put("pay_info", payInfoParam);
        // The outer request wraps the password and the JSON pay info, with its own sign computed
        // before "method" and "sign" are added.
        String postSign = RequestHelper.getCheckSign(paramMapTwo);
        paramMapTwo.put("method", "api.zbjpay.pay");
        paramMapTwo.put("sign", postSign);

        // isPaying is not set here, but the loading dialog is shown until the callback hides it.
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context,
                paramMapTwo, "submitPayWalet", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DialogUtil.hideProgress(mDialog);
                        // A success response alone ends the payment; no further check is made on
                        // the client.
                        if (NetUtil.isReturnOk(result)) {
                            finishedPay();
                        } else {
                            // A response carrying a message is shown in the password-error dialog,
                            // which offers a retry or a reset of the pay password; a JSON failure
                            // or null message falls back to "支付失败！".
                            if (NetUtil.isReturnMessage(result)) {
                                String msg = null;
                                try {
                                    ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                                    if (resultBean != null) {
                                        msg = resultBean.message;
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (msg == null) {
                                    msg = "支付失败！";
                                }
                                isPaying = false;
                                showPassErrorDialog(msg);
                            } else {
                                isPaying = false;
                                DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！", null,
                                        "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String error) {
                        DialogUtil.hideProgress(mDialog);
                        isPaying = false;
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null,
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    //银联支付回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from UnionPay frees the submit button, even when no data or no result came
        // back.
        super.onActivityResult(requestCode, resultCode, data);
        isPaying = false;
        if (data == null) {
            return;
        }
        // "pay_result" holds the outcome as one of "success", "fail" or "cancel", compared without
        // regard to case; other values and null do nothing.
        String str = data.getExtras().getString("pay_result");
        if (str == null) {
            return;
        }
        // On success the signed "result_data" is parsed into its "data" and "sign" fields and
        // passed to verify, with a JSON error swallowed.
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
            // Reached for every success result, whatever verify returned and whether or not
            // "result_data" was present.
            finishedPay();
        } else if (str.equalsIgnoreCase("fail")) {
            DialogUtil.showToastShort(context, "支付失败！");
        } else if (str.equalsIgnoreCase("cancel")) {
            DialogUtil.showToastShort(context, "取消支付");
        }
    }

    //验证银联支付数据
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    //微信支付结果
    private boolean mIsPayByWx = false;
    /**
     * -1 means no WeChat result yet; onResume acts only after WxEventBus has stored a code.
     */
    private int mWxPayCode = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxEventBus(EventWxResult event) {
        // Runs on the main thread. It only records the result; onResume shows the outcome when the
        // screen is back in front.
        isPaying = false;
        mIsPayByWx = true;
        // A null event is reported at once as a failure and does not set mIsPayByWx, so onResume
        // will not act on it.
        if (event == null) {
            mIsPayByWx = false;
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付失败！", null,
                    "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            return;
        }
        // The code is kept until onResume reads it; 0 leads to finishedPay, -2 to the cancel
        // dialog, and any other value to the failure dialog.
        mWxPayCode = event.getCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a payment is in flight. WxEventBus clears the flag first, so a received
        // WeChat result is acted on at the next resume.
        if (isPaying) {
            return;
        }
        // mIsPayByWx and mWxPayCode are not reset after use, so a failure code is shown again on
        // each later resume until a new result replaces it.
        if (mIsPayByWx) {
            if (mWxPayCode != -1) {
                if (mWxPayCode == 0) {
                    finishedPay();
                } else if (-2 == mWxPayCode) {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "已取消付款！", null,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "微信付款失败！", null,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initBaseView, so a finished screen no longer receives WeChat
        // results.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付宝支付=========================================================================================
     */
    //获取支付宝回调结果handlerMsg
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created on the main thread, so handleMessage runs there and can update views with the result
     * posted from the background pay thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Any Alipay result frees the submit button before it is checked.
                    isPaying = false;
                    // 返回同步结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    DialogUtil.showLogI("testzhifu", "支付结果=" + payResult.toString());
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        finishedPay();
                    } else {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "支付宝付款失败！", null,
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //支付宝支付
    private void startZhifubao(String outTradeNo, String body, String subject, String amount) {
        // Builds the order string from the trade number, body, subject and amount, then signs it
        // with SignUtils.
        String payParam = SignUtils.getOrderInfo(outTradeNo, body, subject, amount);
        DialogUtil.showLogI("testzhifu", "支付宝支付--param=" + payParam);
        String sign = SignUtils.sign(payParam);
        try {
            // The sign is URL-encoded before being put into the order string. UTF-8 is always
            // supported in Java, so the catch keeps the raw sign in theory only.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final order string: the parameters, then sign="…" in quotes, then the sign-type part
        // from SignUtils.
        final String orderInfo = payParam + "&sign=" + "\"" + sign + "\"&" + SignUtils.getSignType();

        // PayTask.pay blocks until the user finishes in Alipay, so it runs on its own thread
        // rather than on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityOrderSub.this);
                // The boolean argument asks the SDK to show its loading indicator while it works.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result string goes to the handler tagged with SDK_PAY_FLAG, where
                // PayResult reads its status.
                handler.sendMessage(msg);
            }
        };
        // A new thread is started for each payment attempt; isPaying keeps the submit button from
        // starting a second one before the result arrives.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
