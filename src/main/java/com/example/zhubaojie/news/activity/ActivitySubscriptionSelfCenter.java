/*
 * Builds a personal center screen for a subscription account. It shows the account holder's avatar
 * and name, fan and visitor counts, a horizontal list of followed accounts, a new-message badge
 * and a latest-update count, and sends taps on each entry to other screens. onCreate only wires
 * the views and shows the loading dialog. Every onResume fires four independent POST requests
 * whose callbacks fill the views, so the data is refreshed each time the screen returns to the
 * foreground. The member-info result is kept in mMemberInfo and later handed to the author page by
 * three of the tap targets, while a scroll listener fades the title bar text in once the content
 * scrolls past the author header.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NewsFocusDiscoveryBean;
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.CusScrollView;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSelfFocusGv;
import com.example.zhubaojie.news.adapter.SubsSelfFocusItemDecoration;
import com.example.zhubaojie.news.bean.SubscriptionMemberInfo;
import com.example.zhubaojie.news.bean.SubscriptionMemberInfoBean;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscriptionSelfCenter extends BaseActivity {
    private Activity context;
    private Dialog mDialog;

    private ImageView mAutherIv; //头像
    private TextView mAutherTv; //号主姓名
    private TextView mLatestCountTv; //最新
    private TextView mFansCountTv; //粉丝
    private TextView mCustomerCountTv; //访客
    private TextView mMessageCountTv; //消息

    /**
     * URL last handed to Glide for the avatar; showUserInfo compares the new URL with it so that
     * repeated onResume refreshes with an unchanged URL do not reload the image.
     */
    private String mUserPhotoUrl;
    private RecyclerView mFocusRv;
    private MyTitleBar mTitleBar;

    /**
     * Backing list given to the adapter once when it is created; later results are written into
     * this same list with clear and addAll, and notifyDataSetChanged signals the change.
     */
    private List<NewsFocusDiscoveryInfo> mFucusList = new ArrayList<>();
    /**
     * Stays null until a member-info response parses with a result; the author, index and latest
     * taps pass whatever it holds at tap time, so a tap before the first response passes null.
     */
    private SubscriptionMemberInfo mMemberInfo;
    private LinearLayout mAutherLay;

    /**
     * Tracks whether the title text is currently opaque, so setTitleTextAlpha runs only when the
     * scroll position crosses the threshold, not on every scroll event.
     */
    private boolean mIsShowTitle = false;
    private boolean mIsMeausred = false;
    /**
     * Scroll threshold in pixels, taken from the author header's measured height; it is 0 until
     * the first scroll event reads it.
     */
    private int mTopLayHeight = 0;

    private AdapterSelfFocusGv mFocusAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_self_center);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        StatusBarUtil.setColor(context, getResources().getColor(R.color.color_black_40), 0);
        mDialog = DialogUtil.createLoadingDialog(context);
        mTitleBar = findViewById(R.id.acti_subscription_self_center_title_bar);
        // The title starts invisible and appears only after the author header has scrolled out of
        // view, because the header already shows the same name.
        mTitleBar.setTitleTextAlpha(0.0f);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override public void onLeftViewClick(View v) {
                finish();
            }

            @Override public void onRightViewClick(View v) {

            }
        });
        CusScrollView cusScrollView =  findViewById(R.id.acti_subscription_self_center_sv);
        cusScrollView.setOnScrollListener(new CusScrollView.OnScrollListener() {
            @Override public void onScroll(int y) {
                // The height is read when a scroll happens rather than during onCreate, because a
                // view's measured height is 0 before its first layout pass.
                if (!mIsMeausred) {
                    mTopLayHeight = mAutherLay.getMeasuredHeight();
                }
                // Example: with a 300 px header, y = 301 makes the title opaque and y = 300 makes
                // it transparent again, so the boundary value counts as still inside the header.
                if (y > mTopLayHeight) {
                    if (!mIsShowTitle) {
                        mIsShowTitle = true;
                        mTitleBar.setTitleTextAlpha(1.0f);
                    }
                } else {
                    if (mIsShowTitle) {
                        mIsShowTitle = false;
                        mTitleBar.setTitleTextAlpha(0.0f);
                    }
                }
            }

            @Override public void onTouchAndMove() {}

            @Override public void onIsScroll(boolean isScroll) {}
        });

        // Assigned after the scroll listener is registered; this is fine because the listener only
        // reads mAutherLay when a scroll event arrives, and that happens after onCreate has
        // returned.
        mAutherLay = findViewById(R.id.acti_subs_self_center_auther_lay);
        mAutherIv = findViewById(R.id.acti_subs_self_center_auther_iv);
        mAutherTv = findViewById(R.id.acti_subs_self_center_auther_tv);
        mAutherLay.setOnClickListener(new ViewClickListener());

        LinearLayout latestLay = findViewById(R.id.acti_subs_self_center_latest_lay);
        mLatestCountTv = findViewById(R.id.acti_subs_self_center_latest_tv);

        LinearLayout fanslay = findViewById(R.id.acti_subs_self_center_fans_lay);
        mFansCountTv = findViewById(R.id.acti_subs_self_center_fans_tv);

        LinearLayout customerLay = findViewById(R.id.acti_subs_self_center_customer_lay);
        mCustomerCountTv = findViewById(R.id.acti_subs_self_center_customer_tv);

        latestLay.setOnClickListener(new ViewClickListener());
        fanslay.setOnClickListener(new ViewClickListener());
        customerLay.setOnClickListener(new ViewClickListener());

        LinearLayout collectionLay = findViewById(R.id.acti_subs_self_center_collection_lay);
        LinearLayout historyLay = findViewById(R.id.acti_subs_self_center_history_lay);
        LinearLayout indexLay = findViewById(R.id.acti_subs_self_center_index_lay);
        collectionLay.setOnClickListener(new ViewClickListener());
        historyLay.setOnClickListener(new ViewClickListener());
        indexLay.setOnClickListener(new ViewClickListener());

        LinearLayout focusLay = findViewById(R.id.acti_subs_self_center_option_focus_lay);
        mFocusRv = findViewById(R.id.acti_subs_self_center_option_focus_rv);
        RelativeLayout messageLay = findViewById(R.id.acti_subs_self_center_option_message);
        TextView letter = findViewById(R.id.acti_subs_self_center_option_letter);
        mMessageCountTv = findViewById(R.id.acti_subs_self_center_option_message_count);
        TextView mallTv = findViewById(R.id.acti_subs_self_center_option_mall);
        TextView spectv = findViewById(R.id.acti_subs_self_center_option_spec);
        TextView baoliao = findViewById(R.id.acti_subs_self_center_option_baoliao);
        TextView feedback = findViewById(R.id.acti_subs_self_center_option_fankui);
        TextView setting = findViewById(R.id.acti_subs_self_center_option_setting);

        focusLay.setOnClickListener(new ViewClickListener());
        messageLay.setOnClickListener(new ViewClickListener());

        letter.setOnClickListener(new ViewClickListener());
        mallTv.setOnClickListener(new ViewClickListener());
        spectv.setOnClickListener(new ViewClickListener());

        baoliao.setOnClickListener(new ViewClickListener());
        feedback.setOnClickListener(new ViewClickListener());
        setting.setOnClickListener(new ViewClickListener());

        // The dialog is shown only once, here, and only getUserInfo's callbacks hide it, on both
        // success and error; the other three requests never touch it.
        DialogUtil.showProgressDialog(mDialog);
    }

    /**
     * One dispatcher keyed on the clicked view's id. It holds no state, so giving each view its
     * own instance behaves the same as sharing a single one.
     */
    private class ViewClickListener implements View.OnClickListener{

        @Override public void onClick(View v) {
            int id = v.getId();
            // The header, index and latest entries all open the same author page, carrying the
            // cached member info under the key "memberInfo".
            if (R.id.acti_subs_self_center_auther_lay == id || R.id.acti_subs_self_center_index_lay == id
                || R.id.acti_subs_self_center_latest_lay == id) { //跳转号主页

                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscription.class);
                intent.putExtra("memberInfo", mMemberInfo);
                startActivity(intent);

            } else if (R.id.acti_subs_self_center_fans_lay == id) {

                // ActivitySubscriptionFocusFansSelf receives indexPosition 1 for fans, 2 for
                // visitors and 0 for the focus entry below.
                intentToFansFocusCustomer(1);

            } else if (R.id.acti_subs_self_center_customer_lay == id) {

                intentToFansFocusCustomer(2);

            } else if (R.id.acti_subs_self_center_collection_lay == id) {

                // ActivitySubscriptionCollecHistory receives indexPosition 0 for collection and 1
                // for history.
                intentToCollectionHistory(0);

            } else if (R.id.acti_subs_self_center_history_lay == id) {

                intentToCollectionHistory(1);

            } else if (R.id.acti_subs_self_center_option_focus_lay == id) {

                intentToFansFocusCustomer(0);

            } else if (R.id.acti_subs_self_center_option_message == id) { //消息

                Intent intent = new Intent();
                intent.setClass(context, ActivityNewsMessageList.class);
                startActivity(intent);

            } else if (R.id.acti_subs_self_center_option_letter == id) { //私信

                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscriptionLetterList.class);
                startActivity(intent);
                
            } else if (R.id.acti_subs_self_center_option_mall == id) { //珠宝商城

                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscriptionMall.class);
                startActivity(intent);

            } else if (R.id.acti_subs_self_center_option_spec == id){ //特卖

                // This entry is not opened through an explicit class. The base scheme and its
                // key=value pairs are joined by StringUtil.convertStrings2SchemeUrl, and Router
                // resolves the resulting scheme string to a screen.
                String scheme = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/showWeb",
                    "webtitle=示例商城特卖",
                    "webhref=http://m.shop.example");
                Router.startActivity(context, scheme);

            } else if (R.id.acti_subs_self_center_option_baoliao == id) { //爆料

                Intent intent = new Intent();
                intent.setClass(context, ActivityNewsEditCustomList.class);
                startActivity(intent);

            } else if (R.id.acti_subs_self_center_option_fankui == id) { //反馈

                Intent intent = new Intent();
                intent.setClass(context, ActivityNewsFeedBack.class);
                startActivity(intent);

            } else if (R.id.acti_subs_self_center_option_setting == id) { //设置

                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscriptionSetting.class);
                startActivity(intent);
            }
        }

    }

    /**
     * The type value is passed through unchanged as the "indexPosition" extra; callers use 0, 1 or
     * 2.
     */
    private void intentToFansFocusCustomer(int type){
        Intent intent = new Intent();
        intent.setClass(context, ActivitySubscriptionFocusFansSelf.class);
        intent.putExtra("indexPosition", type);
        context.startActivity(intent);
    }

    private void intentToCollectionHistory(int indexPostion) {
        Intent intent = new Intent();
        intent.setClass(context, ActivitySubscriptionCollecHistory.class);
        intent.putExtra("indexPosition", indexPostion);
        context.startActivity(intent);
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // A null value here means no usable member info has arrived yet. The user gets a toast,
        // and whatever the views showed before stays on screen.
        if (mMemberInfo == null){
            DialogUtil.showToastShort(context, "信息获取有误！");
            return;
        }
        String userName = StringUtil.convertNull(mMemberInfo.getMember_name());
        String photoUrl = mMemberInfo.getMember_photo();
        String autherName = StringUtil.convertNull(mMemberInfo.getNick_name());
        // The nickname is shown instead of the member name whenever it is non-empty after
        // convertNull. Example: member name "abc" with nickname "" shows "abc", while nickname "X"
        // shows "X".
        if (!"".equals(autherName)) {
            userName = autherName;
        }
        // Both counts are formatted by Util.convertSubscriptionCount before display rather than
        // shown as raw numbers.
        String fanCount = Util.convertSubscriptionCount(mMemberInfo.getFans_num());
        String customerCount = Util.convertSubscriptionCount(mMemberInfo.getVisitors_num());

        mTitleBar.setMyTitleText(userName);
        mAutherTv.setText(userName);
        mFansCountTv.setText(fanCount);
        mCustomerCountTv.setText(customerCount);

        // On the first call mUserPhotoUrl is null, so any non-null URL differs from it and the
        // image loads.
        if (!photoUrl.equals(mUserPhotoUrl)) {
            mUserPhotoUrl = photoUrl;
            // Disk and memory caching are both turned off, so each load fetches the image from the
            // network. It is center-cropped, then passed through GlideCircleTransform with white
            // as its color, and the default portrait is shown while loading and on error.
            Glide.with(context.getApplicationContext())
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.default_user_portrait)
                .placeholder(R.drawable.default_user_portrait)
                .transform(new CenterCrop(context),
                    new GlideCircleTransform(context, 1,
                        getResources().getColor(R.color.color_white)))
                .into(mAutherIv);
        }
    }

    /**
     * @param fucusList
     *      我的关注
     */
    private void initMyFocusGv(List<NewsFocusDiscoveryInfo> fucusList) {
        // A null list changes nothing, neither the items nor the visibility. An empty list clears
        // the items and hides the row.
        if (fucusList != null){
            mFucusList.clear();
            mFucusList.addAll(fucusList);
            // The layout manager, item decoration and adapter are set up only on the first
            // non-null result. Later calls just notify the adapter, so the decoration is never
            // added a second time.
            if (mFocusAdapter == null){
                LinearLayoutManager lLayoutManager = new LinearLayoutManager(context);
                lLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mFocusRv.setLayoutManager(lLayoutManager);
                mFocusRv.addItemDecoration(new SubsSelfFocusItemDecoration(context));
                mFocusAdapter = new AdapterSelfFocusGv(context, mFucusList);
                mFocusRv.setAdapter(mFocusAdapter);
                mFocusRv.setFocusable(false);
            } else {
                mFocusAdapter.notifyDataSetChanged();
            }

            // Visibility follows the size of the incoming list, and it is only changed when it
            // differs from the current state.
            if (fucusList.size() > 0){
                if(mFocusRv.getVisibility()!= View.VISIBLE){
                    mFocusRv.setVisibility(View.VISIBLE);
                }
            } else {
                if(mFocusRv.getVisibility()!= View.GONE){
                    mFocusRv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void getUserInfo() {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over the business parameters before "method" and "sign" are added.
        // Here the map is still empty, so the sign covers no parameters; the other requests follow
        // the same order.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.memberInfo");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "getuserinfo",
            new RequestInterface() {
                @Override public void onRequestSuccess(String content) {
                    // The dialog is hidden first, whatever the outcome of parsing or the returned
                    // status.
                    DialogUtil.hideProgress(mDialog);
                    if (NetUtil.isReturnOk(content)) {
                        try {
                            SubscriptionMemberInfoBean memberInfoBean = IntentUtil.getParseGson().fromJson(content,
                                SubscriptionMemberInfoBean.class);
                            if (memberInfoBean != null){
                                mMemberInfo = memberInfoBean.result;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        showUserInfo();
                    } else if (NetUtil.isReturnAutherOverTime(content)) {
                        ShareUtil.saveUserAuthkey(context, "");
                        DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    } else {
                        DialogUtil.showToastShort(context, "信息获取有误！");
                    }
                }

                @Override public void onRequestError(String error) {
                    DialogUtil.hideProgress(mDialog);
                    DialogUtil.showToastShort(context, "网络请求异常！");
                }
            });
    }

    /**
     * 功能描述：获取我的关注
     */
    private void getSubscriptionMyFocus(){
        Map<String,String> map = new HashMap<>();
        // The user number comes from ShareUtil storage. Only page "1" is requested, so the row
        // shows just the first page of followed accounts.
        map.put("mid", StringUtil.convertNull(ShareUtil.getUserNumber(context)));
        map.put("p", "1");
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.myFocus");
        map.put("sign", sign);
        String tag = "getAutherSelfList";
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override public void onRequestSuccess(String content) {
                if (NetUtil.isReturnOk(content)){
                    try {
                        NewsFocusDiscoveryBean fucusBean = IntentUtil.getParseGson().fromJson(content,
                            NewsFocusDiscoveryBean.class);
                        // Any exception during parsing or display is caught and printed, including
                        // one caused by an absent bean, and the list then keeps its previous
                        // contents.
                        List<NewsFocusDiscoveryInfo> fucusList = fucusBean.result;
                        initMyFocusGv(fucusList);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            // Network errors are ignored here, so the focus row keeps whatever it showed last.
            @Override public void onRequestError(String error) {

            }
        });
    }

    /**
     * 功能描述：获取新消息数量
     */
    private void getMessageCount(){
        Map<String,String> map = new HashMap<>();
        // "types" is sent as a fixed array-style string, and it is part of the signed parameters.
        map.put("types", "[2,5,7]");
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.getNewMessageNum");
        map.put("sign", sign);
        String tag = "getMessageCount";
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override public void onRequestSuccess(String content) {
                if (NetUtil.isReturnOk(content)){
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(content, ResultBean.class);
                        String result = resultBean.result;
                        int count = Util.convertString2Count(result);
                        // The badge is shown when the count is above 0 and hidden otherwise; its
                        // text is set in both cases. Example: a result of "3" shows the badge with
                        // "3", and "0" hides it and sets "0".
                        if (count > 0){
                            if(mMessageCountTv.getVisibility() == View.GONE){
                                mMessageCountTv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if(mMessageCountTv.getVisibility() == View.VISIBLE){
                                mMessageCountTv.setVisibility(View.GONE);
                            }
                        }
                        mMessageCountTv.setText(count + "");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override public void onRequestError(String error) {

            }
        });
    }

    /**
     * 获取最新更新数量
     */
    private void getMemberLatestCount() {
        Map<String,String> map = new HashMap<>();
        map.put("mid", StringUtil.convertNull(ShareUtil.getUserNumber(context)));
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.getDynamicNum");
        map.put("sign", sign);
        // This request uses the same "getMessageCount" tag as getMessageCount, so the single
        // cancel for that tag in onDestroy covers both requests.
        String tag = "getMessageCount";
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override public void onRequestSuccess(String content) {
                if (NetUtil.isReturnOk(content)){
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(content, ResultBean.class);
                        String result = resultBean.result;
                        int count = Util.convertString2Count(result);
                        // The count is written even when it is 0, and it does not change the
                        // visibility of any view.
                        mLatestCountTv.setText(count + "");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override public void onRequestError(String error) {

            }
        });
    }

    /**
     * All four requests are sent again on every resume, for example after returning from settings
     * or the author page. The loading dialog is not shown again on these later refreshes.
     */
    @Override protected void onResume() {
        super.onResume();
        getUserInfo();
        getSubscriptionMyFocus();
        getMessageCount();
        getMemberLatestCount();
    }

    /**
     * Requests are cancelled by tag when the activity is destroyed. The two tags cover the focus,
     * message-count and latest-count requests.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        String tag = "getMessageCount";
        RequestManager.cancelRequestTag(context, tag);
        tag = "getAutherSelfList";
        RequestManager.cancelRequestTag(context, tag);
    }
}
