/*
 * Runs a three-step sign-up flow. Step one checks a phone number, SMS code and password. Step two
 * registers a store by name. Step three either logs in and opens store management, or requests the
 * store's QR code and then the follow-up asset before opening ActivityStoreHaibao. Each step is a
 * LinearLayout, and a successful server reply hides the current one and shows the next. Step two
 * reuses the phone and password typed in step one, and the store id it returns is the state the
 * step-three share action depends on. Every request map is signed by RequestHelper.getCheckSign
 * before the "method" and "sign" entries are added.
 */
package com.example.zhubaojie.mall.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.LoginBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请成为商家
 *@category 申请成为经销商
 */

public class ActivitySellerJoin extends BaseActivity {

    /**
     * Holds this activity once initBaseView runs. It serves as the Context for dialogs, toasts,
     * requests and intents, and as the launching Activity for the login fallback.
     */
    private Activity context;
    /**
     * Starts true and is refreshed in onResume and onNetChange. While it is false,
     * ViewClickListener only hides the keyboard and ignores the click.
     */
    private boolean isConnected = true;
    /**
     * One loading dialog shared by every request here. It is shown before a request and hidden in
     * that request's callbacks.
     */
    private Dialog mDialog;
    private FramNetErrorHoriza mNetErrorLay;
    private EditText mPhoneEt;
    private TextView mGetYzmTv;
    private EditText mYzmEt;
    private EditText mPassEt;
    private TextView mOneNextTv;
    private EditText mStoreNameEt;
    private TextView mTwoNextTv;
    private TextView mShareHaibaoTv;
    private TextView mGotoStoreTv;
    private TextView mStepTewTv;
    private TextView mStepThreeTv;

    /**
     * Set from the "result" field of a successful step-two reply. The share button checks it
     * before sending the store_id requests.
     */
    private String mStoreId;
    /**
     * True means a new code request may be sent. getYzm sets it to false before sending and sets
     * it back to true on any failure. After a successful send it stays false until the countdown's
     * onFinish.
     */
    private boolean isSended = true;//是否发送完成
    /**
     * Created lazily on the first successful send and reused for each later countdown.
     */
    private CountDownTimer mTimer;
    /**
     * Request tags recorded before the step-two and share requests go out. onDestroy cancels each
     * recorded tag.
     */
    private List<String> mTagList;
    /**
     * The three step layouts. Each step transition below hides one of them and shows the next.
     */
    private LinearLayout mStepOneLay;
    private LinearLayout mStepTwoLay;
    private LinearLayout mStepThreeLay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellerjoin);
        // All view lookups and listeners are set up here, so every field above except the flags is
        // null before this call.
        initBaseView();
    }

    /*
    * 控件相关初始化
    * */
    private void initBaseView(){

        context = this;
        mTagList = new ArrayList<>();
        // The loading dialog is built once and reused by every request, so showing and hiding it
        // never creates a new one.
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_sjrz_titlebar);
        // Only the left title-bar view acts, closing the screen. The right view's click does
        // nothing.
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        mNetErrorLay = (FramNetErrorHoriza) findViewById(R.id.seller_join_net_error_lay);
        ImageView mTopImg = (ImageView) findViewById(R.id.acti_sjrz_top_img);
        // Keeps the top image at a 90:67 width-to-height ratio. For example, a 1080 px screen
        // gives 1080*67/90 = 804 px; multiplying before the integer division avoids losing
        // precision.
        int w = AppConfigUtil.getScreenWidth();
        mTopImg.getLayoutParams().width = w;
        mTopImg.getLayoutParams().height = w*67/90;

        mStepOneLay = (LinearLayout) findViewById(R.id.acti_sjrz_firststep);
        mPhoneEt = (EditText) findViewById(R.id.sjrz_firststep_sjh_et);
        mGetYzmTv = (TextView) findViewById(R.id.sjrz_firststep_getyzm_tv);
        mYzmEt = (EditText) findViewById(R.id.sjrz_firststep_yzm_et);
        mPassEt = (EditText) findViewById(R.id.sjrz_firststep_pass_et);
        mOneNextTv = (TextView) findViewById(R.id.sjrz_firststep_next_tv);
        // Each button gets its own ViewClickListener instance, but every instance reads and
        // changes the same activity fields.
        mGetYzmTv.setOnClickListener(new ViewClickListener());
        mOneNextTv.setOnClickListener(new ViewClickListener());

        mStepTwoLay = (LinearLayout) findViewById(R.id.acti_sjrz_secondstep);
        mStoreNameEt = (EditText) findViewById(R.id.sjrz_secondstep_storename_et);
        mTwoNextTv = (TextView) findViewById(R.id.sjrz_secondstep_next_tv);
        mTwoNextTv.setOnClickListener(new ViewClickListener());

        mStepThreeLay = (LinearLayout) findViewById(R.id.acti_sjrz_thirdstep);
        mShareHaibaoTv = (TextView) findViewById(R.id.sjrz_thirdstep_share_tv);
        mGotoStoreTv = (TextView) findViewById(R.id.sjrz_thirdstep_storecenter_tv);
        // Step indicators: step two's and step three's backgrounds turn rose-red when that step is
        // reached.
        mStepTewTv = (TextView) findViewById(R.id.sjrz_step_two_tv);
        mStepThreeTv = (TextView) findViewById(R.id.sjrz_step_three_tv);

        mShareHaibaoTv.setOnClickListener(new ViewClickListener());
        mGotoStoreTv.setOnClickListener(new ViewClickListener());
    }

    /*
    * 对事件做监听
    * */
    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // When the network is flagged as down, the click is swallowed after hiding the
            // keyboard for whichever view has focus.
            if(!isConnected){//无网络
                DialogUtil.hideKeyBoard(getCurrentFocus());
                return;
            }
            int id = view.getId();
            if (id == R.id.sjrz_firststep_getyzm_tv) {
                getYzm();
            } else if (id == R.id.sjrz_firststep_next_tv) {
                oneStepNext();
            } else if (id == R.id.sjrz_secondstep_next_tv) {
                twoStepNext();
            } else if (id == R.id.sjrz_thirdstep_share_tv) {
                // An empty converted store id means step two has not stored one, so a notice
                // dialog is shown instead of a request.
                if("".equals(StringUtil.convertNull(mStoreId))){
                    DialogUtil.showCustomViewDialog(context,"温馨提示！", "信息获取失败！",null,"确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    // The loading dialog shown here stays up across both chained requests
                    // (getCreatedErweima, then getCreatedHaibao) until one of them ends.
                    DialogUtil.showProgressDialog(mDialog);
                    getCreatedErweima();
                }
            } else if (id == R.id.sjrz_thirdstep_storecenter_tv) {
                loginStore();
            }
        }
    }

    /*
    * 第一步
    * */
    private void oneStepNext(){

        String mobile = mPhoneEt.getText().toString().trim();
        // A phone number passes when it starts with "1" and is exactly 11 characters long. Any
        // other input stops here with a toast.
        if(!mobile.startsWith("1")||mobile.length()!=11){
            DialogUtil.showToastShort(context,"请输入正确的手机号");
            return;
        }
        String code = mYzmEt.getText().toString().trim();
        // An empty code moves focus to the code field and stops before any request.
        if("".equals(code)){
            DialogUtil.showToastShort(context,"请输入手机验证码！");
            mYzmEt.requestFocus();
            mYzmEt.setText("");
            return;
        }
        String pas = mPassEt.getText().toString().trim();
        if("".equals(pas)){
            DialogUtil.showToastShort(context,"请输入密码！");
            mPassEt.requestFocus();
            mPassEt.setText("");
            return;
        }
        // Passwords shorter than 6 characters are rejected, and the cursor is placed at the end of
        // the text. For example, "abc12" fails with length 5.
        if(pas.length()<6){
            DialogUtil.showToastShort(context,"密码最低6位！");
            mPassEt.requestFocus();
            mPassEt.setSelection(pas.length());
            return;
        }

        DialogUtil.hideKeyBoard(mPassEt);
        Map<String,String> postMap = new HashMap<>();
        postMap.put("mobile",mobile);
        postMap.put("code",code);
        // The signature covers only mobile and code, because it is computed before "method" and
        // "sign" join the map.
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method","api.common.check_mobile_code");
        postMap.put("sign",sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostString(context, postMap, "checkCode", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // The reply must pass five checks in order: NetUtil.isReturnOk, a non-null parsed
                // bean, a non-null result, NetUtil.checkCodeResult, and status "1". The first
                // check that fails ends the flow with a toast or a dialog.
                if(NetUtil.isReturnOk(result)){
                    try {
                        MobileCodeCheckBean mCodeCheckBean = IntentUtil.getParseGson().fromJson(result, MobileCodeCheckBean.class);
                        if(mCodeCheckBean != null){
                            MobileCodeCheckInfo mInfo = mCodeCheckBean.result;
                            if(mInfo != null){

                                if(NetUtil.checkCodeResult(mInfo)){
                                    // Status "1" advances to step two and highlights its
                                    // indicator. Any other status shows the server's message, or a
                                    // default text when the message is null.
                                    if("1".equals(mInfo.status)){
                                        mStepTewTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                                        mStepOneLay.setVisibility(View.GONE);
                                        mStepTwoLay.setVisibility(View.VISIBLE);
                                    }else {
                                        String errorMsg = mInfo.message;
                                        DialogUtil.showCustomViewDialog(context,"温馨提示！", errorMsg == null?"验证码有误！":errorMsg,null,"确定",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // After the dialog closes, focus returns to the code
                                                // field with the cursor at its end so the code can
                                                // be corrected.
                                                dialog.dismiss();
                                                mYzmEt.requestFocus();
                                                mYzmEt.setSelection(mYzmEt.getText().length());
                                            }
                                        });
                                    }
                                }else {
                                    DialogUtil.showCustomViewDialog(context,"温馨提示！", "验证码有误！",null,"确定",new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            mYzmEt.requestFocus();
                                            mYzmEt.setSelection(mYzmEt.getText().length());
                                        }
                                    });
                                }
                            }else {
                                DialogUtil.showToastShort(context,"请求异常，请重试！");
                            }
                        }else {
                            DialogUtil.showToastShort(context,"请求异常，请重试！");
                        }
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        DialogUtil.showToastShort(context,"请求异常，请重试！");
                    }
                }else {
                    DialogUtil.showToastShort(context,"请求异常，请重试！");
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.hideProgress(mDialog);
                // A transport error only hides the dialog and shows the shared network-error text;
                // the user stays on step one.
                DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
            }
        });

    }

    private void startCountTimer(){

        if(mTimer == null){
            // Counts down 180 seconds in 1-second ticks. At 59,400 ms remaining, the label shows
            // 59, because the division truncates.
            mTimer = new CountDownTimer(180000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mGetYzmTv.setText("剩余"+millisUntilFinished/1000+"秒");
                    mGetYzmTv.setBackgroundResource(R.drawable.rounded_grey_bg);
                }

                @Override
                public void onFinish() {
                    // Only the finished countdown re-enables code requests after a successful
                    // send, and it restores the button's text and rose-red background.
                    isSended = true;
                    mGetYzmTv.setText("获取验证码");
                    mGetYzmTv.setBackgroundResource(R.drawable.rounded_rosered_bg);
                }
            };
        }
        // Calling start on a reused timer begins a fresh 180-second countdown.
        mTimer.start();
    }

    /*
    * 登录并进入店铺管理
    * */
    private void loginStore(){

        // Logs in with the phone and password from step one; this is meant to run after step two
        // has registered the store.
        DialogUtil.showProgressDialog(mDialog);
        final InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(mPassEt.getWindowToken(), 0);
        Map<String, String> p = new HashMap<>();
        p.put("member_name", mPhoneEt.getText().toString().trim());
        p.put("member_pwd", mPassEt.getText().toString().trim());
        p.put("platform","android");
        // The signature covers member_name, member_pwd and platform, computed before "method" and
        // "sign" are added.
        String pSign = RequestHelper.getCheckSign(p);
        p.put("method","api.member.login");
        p.put("sign",pSign);
        RequestManager.RequestHttpPostString(context, p, "login", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (result != null) {
                    try {
                        // Success is decided by the raw reply text containing code":0, not by a
                        // NetUtil helper. Only then is the reply parsed as a LoginBean.
                        if (result.contains("code\":0")) {
                            LoginBean mLogin = AppConfigUtil.getParseGson().fromJson(result, LoginBean.class);
                            LoginBean.LoginInfo mInfo = mLogin.result;
                            if(mInfo != null){
                                String userId = mInfo.getMember_id();
                                String userName = mInfo.getMember_name();
                                String authKey = mInfo.getAuth_key();
                                String nickName = StringUtil.convertNull(mInfo.getNick_name());
                                boolean isStore = mInfo.is_agent();
                                // Stores the user id, name, the typed password, the is_agent flag
                                // and the auth key, then the nickname, before opening store
                                // management.
                                ShareUtils.saveUserIdNamePassAuthKey(context,userId,userName,mPassEt.getText().toString().trim(),isStore,authKey);
                                ShareUtils.saveUserNickName(context,nickName);

                                Intent mIntent = new Intent();
                                mIntent.setClass(context,ActivityStoreControl.class);
                                startActivity(mIntent);
                                // Finishing here removes the sign-up screen, so going back from
                                // store management does not return to it.
                                finish();
                            }
                        } else {
                            // Every failure path opens the login screen with request code 1000,
                            // which onActivityResult handles.
                            IntentUtil.intentToLoginForResult(context, 1000);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        IntentUtil.intentToLoginForResult(context, 1000);
                    }
                } else {
                    IntentUtil.intentToLoginForResult(context, 1000);
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.hideProgress(mDialog);
                IntentUtil.intentToLoginForResult(context, 1000);
            }
        });

    }

    /*
    * 获取预创建二维码
    * */
    private void getCreatedErweima(){
        // Sends only store_id, signed before "method" and "sign" are added. It uses the ByAuther
        // request variant.
        Map<String,String> postMap = new HashMap<>();
        postMap.put("store_id",mStoreId);
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method","api.store.create_store_qrcode");
        postMap.put("sign",sign);
        mTagList.add("createerweima");
        RequestManager.RequestHttpPostStringByAuther(context, postMap, "createerweima", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // An OK reply chains straight into getCreatedHaibao and leaves the loading dialog
                // up. A message reply or any other reply hides the dialog and shows a toast.
                if (NetUtil.isReturnOk(result)){
                    getCreatedHaibao();
                }else if(NetUtil.isReturnMessage(result)){
                    DialogUtil.hideProgress(mDialog);
                    // msg starts empty, so a parse failure falls back to the default error text.
                    String msg = "";
                    try {
                        ResultBean mErweima = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        msg = StringUtil.convertNull(mErweima.message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(context,"".equals(msg)?"二维码出错！":msg);

                }else {
                    DialogUtil.hideProgress(mDialog);
                    DialogUtil.showToastShort(context,"二维码出错！");
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context,"二维码出错！");
            }
        });

    }

    /*
    *获取预创建海报
    * */
    private void getCreatedHaibao(){
        Map<String,String> postMap = new HashMap<>();
        postMap.put("store_id",mStoreId);
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method","api.store.create_store_poster");
        postMap.put("sign",sign);
        mTagList.add("createhaibao");
        RequestManager.RequestHttpPostStringByAuther(context, postMap, "createhaibao", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // The dialog is hidden on every outcome of the second request. Only an OK reply
                // opens ActivityStoreHaibao, passing the store id as "storeid".
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)){
                    Intent mIntent = new Intent();
                    mIntent.setClass(context,ActivityStoreHaibao.class);
                    mIntent.putExtra("storeid",mStoreId);
                    startActivity(mIntent);
                }else {
                    DialogUtil.showToastShort(context,"海报获取出错！");
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context,"海报获取出错！");
            }
        });

    }

    /*
    * 第二步
    * */
    private void twoStepNext(){
        // An empty store name stops the step and moves focus to the store name field.
        String storeName = mStoreNameEt.getText().toString().trim();
        if("".equals(storeName)){
            DialogUtil.showToastShort(context,"请输入店铺名称！");
            mStoreNameEt.requestFocus();
            return;
        }
        // Both values come from the same phone field and are sent as member_name and
        // member_mobile.
        String phone = mPhoneEt.getText().toString().trim();
        String mobile = mPhoneEt.getText().toString().trim();
        String pass = mPassEt.getText().toString().trim();
        Map<String,String> postMap = new HashMap<>();
        postMap.put("member_name",phone);
        postMap.put("member_mobile",mobile);
        postMap.put("member_pwd",pass);
        postMap.put("store_name",storeName);
        postMap.put("platform","android");
        // The signature covers all five fields: member_name, member_mobile, member_pwd, store_name
        // and platform.
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method","api.agency.reg");
        postMap.put("sign",sign);
        mTagList.add("storeruzhu");
        DialogUtil.showProgressDialog(mDialog);
        // Uses the ByAutherLong request variant under the "storeruzhu" tag, which is recorded in
        // mTagList for cancellation.
        RequestManager.RequestHttpPostStringByAutherLong(context, postMap, "storeruzhu", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)){
                    try {
                        ResultBean mJoin = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        // The reply's result is taken as the store id and saved through
                        // ShareUtils.saveUserStoreNo.
                        mStoreId = mJoin.result;
                        ShareUtils.saveUserStoreNo(context, StringUtil.convertNull(mStoreId));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The move to step three comes after the try block, so it happens on any OK
                    // reply, even when parsing the store id threw.
                    mStepThreeTv.setBackgroundColor(getResources().getColor(R.color.color_rosered));
                    mStepTwoLay.setVisibility(View.GONE);
                    mStepThreeLay.setVisibility(View.VISIBLE);
                }else if(NetUtil.isReturnMessage(result)){
                    String msg = "";
                    try {
                        ResultBean mJoin = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        // Keeps the server message only when its converted form is non-empty;
                        // otherwise the dialog falls back to the default failure text.
                        msg =!"".equals(StringUtil.convertNull(mJoin.message))?mJoin.message:"";
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    DialogUtil.showCustomViewDialog(context,"温馨提示！", "".equals(msg)?"提交失败！":msg,null,"确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }else {
                    DialogUtil.showCustomViewDialog(context,"温馨提示！", "提交失败！",null,"确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.hideProgress(mDialog);
                // A transport error shows the network-error text in a dialog, and the user stays
                // on step two.
                DialogUtil.showCustomViewDialog(context,"温馨提示！", getResources().getString(R.string.text_net_error_tips),null,"确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /*
    * 获取验证码
    * */
    private void getYzm(){

        // While a send is in flight or a countdown is running, taps on the code button do nothing.
        if(!isSended){
            return;
        }
        String mobile = mPhoneEt.getText().toString().trim();
        if(!mobile.startsWith("1")||mobile.length()!=11){
            DialogUtil.showToastShort(context,"请输入正确的手机号");
            return;
        }

        final InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
        Map<String,String> postMap = new HashMap<>();
        postMap.put("mobile",mobile);
        // The use value "regAgent" is part of the signed fields, together with mobile.
        postMap.put("use","regAgent");
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method","api.common.send_mobile_code");
        postMap.put("sign",sign);
        // The flag is cleared before the request goes out, so a second tap made while waiting is
        // ignored.
        isSended = false;
        RequestManager.RequestHttpPostString(context, postMap, "getyzm", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Three kinds of reply are parsed: isReturnOk, isReturnMessage, and code "400009".
                // Within them, only code 0 counts as sent. Any other reply re-enables the button
                // at once.
                if(NetUtil.isReturnOk(result)||NetUtil.isReturnMessage(result)||NetUtil.isRetureCodeEquals(result,"400009")){

                    try {
                        ResultBean mCode = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        // On code 0 the flag stays false, and startCountTimer takes over until
                        // onFinish sets it back to true.
                        if(mCode.code == 0){
                            DialogUtil.showToastShort(context,"验证码发送成功！");
                            startCountTimer();
                        }else {
                            String msg = StringUtil.convertNull(mCode.message);
                            DialogUtil.showToastShort(context,"".equals(msg)?"验证码发送失败！":msg);
                            isSended = true;
                        }
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        DialogUtil.showToastShort(context,"验证码发送失败！");
                        isSended = true;
                    }

                }else {
                    DialogUtil.showToastShort(context,"验证码发送失败！");
                    isSended = true;
                }
            }

            @Override
            public void onRequestError(String err) {
                DialogUtil.showToastShort(context,"验证码发送失败！");
                isSended = true;
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Network state is rechecked on every resume, because changes made while paused are not
        // seen otherwise. The error layout is shown only while offline.
        isConnected = NetUtil.hasNetConnect(context);
        mNetErrorLay.setVisibility(isConnected?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 comes from loginStore's fallbacks. A successful login returns to
        // MainActivity with CLEAR_TOP and SINGLE_TOP and the "user" item selected, then closes
        // this screen.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Intent mIntent = new Intent();
            mIntent.setClass(context,MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.putExtra("itemPosition","user");
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each request tag recorded in mTagList through RequestManager.
        for(String tag:mTagList){
            RequestManager.cancelRequestTag(context,tag);
        }
    }

    // 网络状态改变时调用
    @Override
    public void onNetChange(boolean isNetConnected) {
        super.onNetChange(isNetConnected);
        // The flag and the error layout change only when the reported state differs from the
        // stored one.
        if(isConnected != isNetConnected){
            isConnected = isNetConnected;
            mNetErrorLay.setVisibility(isConnected?View.GONE:View.VISIBLE);
        }
    }
}
