/*
 * Shows a distribution seller's store-management screen: it loads the seller's agency record,
 * store details and account balances, and sends taps on its entries to other screens or to
 * poster-generation requests. Each onResume starts a chain: the agency request picks which entries
 * to show and passes its store id to a store-details request; that request stores the result in
 * mStoreInfo and calls setStoreInfoToView, which then asks for member info to fill the balance
 * fields. If the agency reply is not ok, intentToRegist opens ActivitySellerJoinAll at step 3 for
 * result code 1000, and any result other than RESULT_OK closes this screen. Most click entries
 * need a connection and a loaded mStoreInfo, and each poster entry chains a QR-code request into a
 * poster request before opening the poster screen. Every request signs only its business
 * parameters, then adds method and sign, and records its tag in mTagList so onDestroy can cancel
 * it.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FramNetErrorHoriza;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.ixlera.mall.bean.StoreInfoBean;
import com.example.zhubaojie.mall.fra.FramFenxiaoStoreInfo;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：分销商店铺管理
 */
public class ActivityStoreControl extends BaseActivity {
    /**
     * The activity itself, set in initBaseView and used as the Context for dialogs, intents and
     * requests, including inside the anonymous callbacks.
     */
    private Activity context;
    /**
     * One loading dialog shared by every request chain; click handlers and requestHeighSeller show
     * it, and the last callback of each chain hides it on both success and error.
     */
    private Dialog mDialog;
    /**
     * Shown while isConnected is false; onResume and onNetChange keep it in step with the
     * connection.
     */
    private FramNetErrorHoriza mNetErrorLay;

    private TextView mStoreYueTv,       //账户余额
            mStoreTxedTv,               //已提现
            mStoreXiaofeiTv,            //待结算
            mStoreYongjinTv,            //已结算
            mStoreTv,
            mChakanGroupTv,  //查看团队
            mHeightHhrTv;           //升级高级合伙人

    /**
     * Header view that receives mStoreInfo in setStoreInfoToView and is stopped in onDestroy; it
     * is also a click target that opens ActivityStoreSet.
     */
    private FramFenxiaoStoreInfo mStoreHeaderLay;
    /**
     * mTgHaibaoLay stays INVISIBLE until setStoreInfoToView sees an activated store, and mGroupLay
     * is shown only when the agency type is "senior_agent".
     */
    private LinearLayout mTgHaibaoLay,  //推广海报
            mGroupLay;           //团队

    /**
     * Tags of every request started here, cancelled one by one in onDestroy; a tag is appended on
     * every call, so the same tag can be in the list more than once after repeated resumes or
     * clicks.
     */
    private List<String> mTagList;
    /**
     * Null until the store-details request succeeds; the click listener will not open most entries
     * while it is null, and a later failed reload keeps the previous value.
     */
    private StoreInfo mStoreInfo;
    /**
     * isConnected holds the last known connection state and is compared in onNetChange;
     * isFirstLoad limits the network-error toast of the agency request to one per activity
     * instance.
     */
    private boolean isConnected = true, isFirstLoad = true;
    /**
     * Starts as the "userid" intent extra, which may be absent, and is replaced by the member_id
     * from every successful member-info reply; it is passed on as "userid" to
     * ActivitySellerJoinAll.
     */
    private String mMumberId;
    /**
     * Set from the agency reply before getUserInfo runs in the same chain, so the group-entry
     * check in getUserInfo sees the current value.
     */
    private boolean mIsHeighSeller=false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storectrl);
        // Must follow setContentView, because initBaseView looks every view up with findViewById;
        // nothing is loaded here, as onResume starts the first request.
        initBaseView();
    }

    private void initBaseView()
    {
        // The loading dialog is built once here and reused by every request, so it must be created
        // before any click or resume can show it.
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_storectrl_titlebar);
        // Only the left title button does anything: it closes the screen, and the right button is
        // left empty.
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener()
        {
            @Override
            public void onRightViewClick(View view)
            {
            }

            @Override
            public void onLeftViewClick(View view)
            {
                finish();
            }
        });

        mTagList = new ArrayList<>();
        mNetErrorLay = (FramNetErrorHoriza) findViewById(R.id.seller_ctrl_net_error_lay);

        mStoreYueTv = (TextView) findViewById(R.id.storectrl_yue_tv);
        mStoreTxedTv = (TextView) findViewById(R.id.storectrl_tixianed_tv);
        mStoreXiaofeiTv = (TextView) findViewById(R.id.storectrl_nopay_tv);
        mStoreYongjinTv = (TextView) findViewById(R.id.storectrl_yongjin_tv);
        mChakanGroupTv = (TextView) findViewById(R.id.storectrl_chakan_group);


        mStoreHeaderLay = (FramFenxiaoStoreInfo) findViewById(R.id.fenxiao_ctrl_store_lay);
        LinearLayout mOrderLay = (LinearLayout) findViewById(R.id.storectrl_fenxiao_order_lay);
        LinearLayout mGoodManageLay = (LinearLayout) findViewById(R.id.storectrl_shangpin_guanli_lay);
        LinearLayout mFenxiaoCategoryLay = (LinearLayout) findViewById(R.id.storectrl_fenxiao_category_lay);

        LinearLayout mWeixinSetLay = (LinearLayout) findViewById(R.id.storectrl_weidian_set_lay);
        LinearLayout mTixianLay = (LinearLayout) findViewById(R.id.storectrl_yongjin_tixian_lay);
        LinearLayout mMingxiLay = (LinearLayout) findViewById(R.id.storectrl_yongjin_mingxi_lay);
        LinearLayout mPaihangLay = (LinearLayout) findViewById(R.id.storectrl_hot_paihang_lay);
        LinearLayout mDianpuHaibaoLay = (LinearLayout) findViewById(R.id.storectrl_dianpu_haibao_lay);
        mTgHaibaoLay = (LinearLayout) findViewById(R.id.storectrl_tuiguang_haibao_lay);

        mStoreTv = (TextView) findViewById(R.id.storectrl_chakan_store);
        mHeightHhrTv= (TextView) findViewById(R.id.storectrl_height_hhr);

        mGroupLay= (LinearLayout) findViewById(R.id.storectrl_group_info_lay);
        LinearLayout group_lay= (LinearLayout) findViewById(R.id.storectrl_heigh_info_lay);
        LinearLayout member_lay= (LinearLayout) findViewById(R.id.storectrl_heigh_member_lay);
        LinearLayout active_lay= (LinearLayout) findViewById(R.id.storectrl_heigh_active_lay);
        LinearLayout erweima_lay= (LinearLayout) findViewById(R.id.storectrl_heigh_haibao_lay);


        // INVISIBLE keeps the poster entry's space in the layout while it waits for
        // setStoreInfoToView to decide whether to show it.
        mTgHaibaoLay.setVisibility(View.INVISIBLE);
        //监听点击事件
        ViewClickListener viewClickListener = new ViewClickListener();
        // A single listener serves every entry and tells them apart by view id in
        // ViewClickListener.onClick.
        mChakanGroupTv.setOnClickListener(viewClickListener);
        group_lay.setOnClickListener(viewClickListener);
        member_lay.setOnClickListener(viewClickListener);
        active_lay.setOnClickListener(viewClickListener);
        erweima_lay.setOnClickListener(viewClickListener);
        mHeightHhrTv.setOnClickListener(viewClickListener);

        mOrderLay.setOnClickListener(viewClickListener);
        mGoodManageLay.setOnClickListener(viewClickListener);
        mFenxiaoCategoryLay.setOnClickListener(viewClickListener);

        mWeixinSetLay.setOnClickListener(viewClickListener);
        mTixianLay.setOnClickListener(viewClickListener);
        mMingxiLay.setOnClickListener(viewClickListener);
        mPaihangLay.setOnClickListener(viewClickListener);
        mDianpuHaibaoLay.setOnClickListener(viewClickListener);
        mTgHaibaoLay.setOnClickListener(viewClickListener);
        mStoreTv.setOnClickListener(viewClickListener);
        mStoreHeaderLay.setOnClickListener(viewClickListener);

        // When the extra is missing, intentToRegist sees no id and fetches it through
        // getUserInfo(true) before opening the registration step.
        mMumberId=getIntent().getStringExtra("userid");

    }

    /**
     * Handles every entry on this screen; the two checks at the top apply to all branches, and
     * each branch then starts a screen or a request chain.
     */
    private class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Without a connection the click returns at once, so no entry opens and no request
            // starts.
            if (!NetUtil.hasNetConnect(context))
                return;

            // Until the store-details request has filled mStoreInfo, any tap shows this dialog,
            // and confirming it closes the whole screen.
            if (mStoreInfo == null)
            {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "店铺信息获取失败，请返回重试！", null, "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
                return;
            }

            Intent intent;
            // Every id registered in initBaseView has a branch below; a view with any other id
            // falls through and does nothing.
            int id = view.getId();
            if (id == R.id.storectrl_fenxiao_order_lay)//订单管理
            {
                intent = new Intent();
                intent.setClass(context, ActivityOrderFenxiao.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_shangpin_guanli_lay)//商品信息管理
            {
                intent = new Intent();
                intent.setClass(context, ActivityGoodManage.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_fenxiao_category_lay)//分销商品分类
            {
                intent = new Intent();
                intent.setClass(context, ActivityFenxiaoCategory.class);
                startActivity(intent);
            } else if (id == R.id.fenxiao_ctrl_store_lay)//设置我的店铺
            {
                // The header view and the shop-settings entry below both open ActivityStoreSet
                // without extras.
                intent = new Intent();
                intent.setClass(context, ActivityStoreSet.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_weidian_set_lay)//设置我的微店
            {
                intent = new Intent();
                intent.setClass(context, ActivityStoreSet.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_yongjin_tixian_lay)//申请提现
            {
                if (mStoreInfo == null)
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "店铺信息获取失败，请返回重试！", null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else
                {

                    intent = new Intent();
                    intent.setClass(context, ActivityWithdrawals.class);
                    // Passes tixiantype 1 to ActivityWithdrawals.
                    intent.putExtra("tixiantype",1);
                    startActivity(intent);
                }
            } else if (id == R.id.storectrl_yongjin_mingxi_lay)//佣金明细
            {
                intent = new Intent();
                intent.setClass(context, ActivityMoneyDetails.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_hot_paihang_lay)//排行榜
            {
                intent = new Intent();
                intent.setClass(context, ActivityHotPaihang.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_dianpu_haibao_lay)//店铺海报
            {
                if (mStoreInfo == null)
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "店铺信息获取失败，请返回重试！", null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else
                {
                    String type = mStoreInfo.getAgency_type();
                    String lev = mStoreInfo.getActivated_state();
                    // A "global" agency with activated_state "0" is offered activation instead:
                    // "激活" opens ActivitySellerJoinAll at step 2 with the member id, and "取消" only
                    // closes the dialog.
                    if ("global".equals(type) && "0".equals(lev))
                    {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先激活店铺！", null, "激活", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(context, ActivitySellerJoinAll.class);
                                intent.putExtra("stepnumber", 2);
                                intent.putExtra("userid", mMumberId);
                                startActivity(intent);
                            }
                        }, "取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    } else
                    {
                        // The progress dialog stays up across both store requests and is hidden by
                        // getCreatedHaibaoDianpu's callbacks.
                        DialogUtil.showProgressDialog(mDialog);
                        getCreatedErweimaDianpu();
                    }
                }
            } else if (id == R.id.storectrl_tuiguang_haibao_lay)//海报
            {
                if (mStoreInfo == null)
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "店铺信息获取失败，请返回重试！", null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else
                {
                    String type = mStoreInfo.getAgency_type();
                    String lev = mStoreInfo.getActivated_state();
                    // Same activation gate as the store poster, but an activated store runs the
                    // member-based chain getCreatedErweima → getCreatedHaibao.
                    if ("global".equals(type) && "0".equals(lev))
                    {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "请先激活店铺！", null, "激活", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(context, ActivitySellerJoinAll.class);
                                intent.putExtra("stepnumber", 2);
                                intent.putExtra("userid", mMumberId);
                                startActivity(intent);
                            }
                        }, "取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    } else
                    {
                        DialogUtil.showProgressDialog(mDialog);
                        getCreatedErweima();
                    }
                }
            } else if (id == R.id.storectrl_chakan_store)//查看店铺
            {
                if (mStoreInfo == null)
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "店铺信息获取失败，请返回重试！", null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else
                {
                    String type = mStoreInfo.getAgency_type();
                    String lev = mStoreInfo.getActivated_state();
                    String storeid = mStoreInfo.getStore_id();
                    // Uses the same gate as setStoreInfoToView, which labels this entry "激活店铺" in
                    // that case, so the tap goes straight to activation step 2 with no dialog; any
                    // other store opens its details by store id.
                    if ("global".equals(type) && "0".equals(lev))
                    {
                        intent = new Intent();
                        intent.setClass(context, ActivitySellerJoinAll.class);
                        intent.putExtra("stepnumber", 2);
                        intent.putExtra("userid", mMumberId);
                        startActivity(intent);
                    } else
                    {
                        intent = new Intent();
                        intent.setClass(context, ActivityStoreDetails.class);
                        intent.putExtra("storeid", storeid);
                        startActivity(intent);
                    }
                }
            } else if (id == R.id.storectrl_height_hhr)
            {
                // This entry is shown only when the agency type is "agent", as set in
                // getFenxiaoStoreInfo.
                requestHeighSeller();
            } else if (id == R.id.storectrl_heigh_info_lay)//我的团队
            {
                intent = new Intent();
                intent.setClass(context, ActivityMyGroupInfo.class);
                // The group-info entry passes isQunzhu true; the view-group entry below opens the
                // same screen without that extra.
                intent.putExtra("isQunzhu",true);
                startActivity(intent);
            } else if (id == R.id.storectrl_chakan_group)
            {
                intent = new Intent();
                intent.setClass(context, ActivityMyGroupInfo.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_heigh_member_lay)
            {
                intent = new Intent();
                intent.setClass(context, ActivityMyGroupMember.class);
                startActivity(intent);
            } else if (id == R.id.storectrl_heigh_haibao_lay)
            {
                // Unlike the other two poster chains, this one shows the progress dialog inside
                // getCreatedErweimaGroup and has no activation check.
                getCreatedErweimaGroup();
            } else if (id == R.id.storectrl_heigh_active_lay)
            {
                intent = new Intent();
                intent.setClass(context, ActivityMyGroupActive.class);
                startActivity(intent);
            }
        }
    }

    private void intentToRegist()
    {
        // With a known member id (non-empty after convertNull) registration step 3 opens at once;
        // otherwise getUserInfo(true) first fetches the id and opens the same step from its
        // callback.
        if (!"".equals(StringUtil.convertNull(mMumberId)))
        {
            Intent intent = new Intent();
            intent.setClass(context, ActivitySellerJoinAll.class);
            intent.putExtra("stepnumber", 3);
            intent.putExtra("userid", mMumberId);
            // Request code 1000 is handled in onActivityResult, where any result other than
            // RESULT_OK closes this screen.
            startActivityForResult(intent, 1000);
        } else
            getUserInfo(true);
    }

    private void setStoreInfoToView()
    {
        // Called only after mStoreInfo has been set to a non-null value, since every line here
        // reads from it.
        mStoreHeaderLay.setStoreInfo(mStoreInfo);

        String typestr = mStoreInfo.getAgency_type();
        String levstr = mStoreInfo.getActivated_state();
        // Example: type "global" with state "0" hides the poster entry and labels the store entry
        // "激活店铺"; "global" with "1", or "agent" with "0", shows the poster entry and labels it
        // "进入店铺".
        if ("global".equals(typestr) && "0".equals(levstr))
        {
            mTgHaibaoLay.setVisibility(View.INVISIBLE);
            mStoreTv.setText("激活店铺");
        } else
        {
            mTgHaibaoLay.setVisibility(View.VISIBLE);
            mStoreTv.setText("进入店铺");
        }

        // False means the member-info reply only refreshes the balances and saved user details and
        // opens no screen.
        getUserInfo(false);
    }

    //高级合伙人
    private void requestHeighSeller()
    {
        // The shared dialog is hidden in both callbacks, including when the reply is neither ok
        // nor a message.
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        // The signature is computed over the still-empty map, because this request carries no
        // business parameters besides method and sign.
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.agent.apply_promotion");
        params.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, params, "requestHeighSeller", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String results)
            {
                DialogUtil.hideProgress(mDialog);

                // An ok reply shows a success dialog, a message reply shows the server's message,
                // and any other reply only hides the progress dialog.
                if (NetUtil.isReturnOk(results))
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示", "提交成功！", null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                } else if (NetUtil.isReturnMessage(results))
                {
                    String msg = null;
                    try
                    {
                        Gson gson = IntentUtil.getParseGson();
                        ResultBean bean = gson.fromJson(results, ResultBean.class);
                        // Parsing failure is caught and leaves msg null, which the next line
                        // replaces with a default.
                        msg = bean.message;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // A null or empty message falls back to "请求失败！", so the dialog never shows
                    // blank text.
                    msg = "".equals(StringUtil.convertNull(msg)) ? "请求失败！" : msg;
                    DialogUtil.showCustomViewDialog(context, "温馨提示", msg, null, "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                }

            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示", "网络异常，请返回重试", null, "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * isIntent is true only from intentToRegist, which wants the member id before opening
     * registration step 3; setStoreInfoToView passes false to just refresh balances.
     */
    private void getUserInfo(final boolean isIntent)
    {
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.get_info");
        params.put("sign", sign);
        String tag = "getuserinfo";
        // The tag is added before the request starts, so onDestroy can cancel it even if no reply
        // has arrived.
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String results)
            {
                if (NetUtil.isReturnOk(results))
                {
                    try
                    {
                        Gson mGson = AppConfigUtil.getParseGson();
                        UserInfoBean bean = mGson.fromJson(results, UserInfoBean.class);
                        UserInfoBean.UserInfo mInfo = bean.result;
                        if (mInfo != null)
                        {
                            // Overwrites the id from the intent, so later activation and
                            // registration intents use the server's member id.
                            mMumberId = StringUtil.convertNull(mInfo.getMember_id());
                            String user_name = StringUtil.convertNull(mInfo.getMember_name());
                            String user_phone = StringUtil.convertNull(mInfo.getMember_mobile());
                            String user_act_num = StringUtil.convertNull(mInfo.getMember_truename());
                            String zhye = StringUtil.convertNull(mInfo.getMember_money());
                            String txed = StringUtil.convertNull(mInfo.getSum_consume());
                            String djs = StringUtil.convertNull(mInfo.getSettled_money());
                            // Only the cash sum goes through Util.convert2FloatString; the other
                            // three amounts are shown as returned, after convertNull.
                            String yjs = Util.convert2FloatString(mInfo.getSum_cash());
                            String groupid=mInfo.getGroup_id();
                            // Any group_id other than "0" counts as having a group; a null
                            // group_id also counts, because "0".equals(null) is false.
                            boolean hasgroup=!"0".equals(groupid);

                            // Example: an "agent" with group_id "12" sees the view-group entry; a
                            // "senior_agent", or anyone with group_id "0", does not.
                            mChakanGroupTv.setVisibility(mIsHeighSeller||!hasgroup?View.GONE:View.VISIBLE);
                            mStoreYueTv.setText("¥" + zhye);
                            // The formatted cash sum goes to mStoreTxedTv, consume to
                            // mStoreXiaofeiTv and settled money to mStoreYongjinTv, which differs
                            // from the order of the fetched values above.
                            mStoreTxedTv.setText("¥" + yjs);
                            mStoreXiaofeiTv.setText("¥" + txed);
                            mStoreYongjinTv.setText("¥" + djs);

                            // Name, true name and mobile are saved through ShareUtils so other
                            // screens can read them.
                            ShareUtils.saveUserName(context, user_name);
                            ShareUtils.saveUserNickName(context, user_act_num);
                            ShareUtils.saveUserPhone(context, user_phone);

                            if (isIntent)
                            {
                                Intent intent = new Intent();
                                intent.setClass(context, ActivitySellerJoinAll.class);
                                intent.putExtra("stepnumber", 3);
                                intent.putExtra("userid", mMumberId);
                                // Same request code 1000 as intentToRegist, so the result goes
                                // through the same onActivityResult check.
                                startActivityForResult(intent, 1000);
                            }
                        } else
                        {
                            DialogUtil.showToastShort(context, "获取会员信息失败！");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        DialogUtil.showToastShort(context, "获取会员信息失败！");
                    }
                } else if (NetUtil.isReturnAutherOverTime(results))
                {
                    // An auth-timeout reply clears the saved auth key and only shows a toast; this
                    // screen stays open.
                    ShareUtils.saveUserAuthkey(context, "");
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                } else
                {
                    DialogUtil.showToastShort(context, "获取会员信息失败！");
                }
            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    /**
     * 功能描述：获取分销店铺信息
     */
    private void getFenxiaoStoreInfo()
    {
        // First step of the load chain started by onResume; it carries no business parameters and
        // reads the agency record of the signed-in user.
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.agency.get_agency_info");
        params.put("sign", sign);
        String tag = "getfenxiaostore";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String results)
            {
                if (NetUtil.isReturnOk(results))
                {
                    try
                    {
                        Gson mGson = AppConfigUtil.getParseGson();
                        StoreInfoBean bean = mGson.fromJson(results, StoreInfoBean.class);
                        StoreInfo mInfo = bean.result;

                        if (mInfo != null)
                        {
                            String storeid = mInfo.getStore_id();
                            String type=mInfo.getAgency_type();
                            // Example: type "agent" shows the upgrade entry and hides the group
                            // block; "senior_agent" hides the upgrade entry and shows the group
                            // block; any other type hides both.
                            boolean f1="agent".equals(type);

                            mIsHeighSeller="senior_agent".equals(type);
                            mHeightHhrTv.setVisibility(f1?View.VISIBLE:View.GONE);
                            mGroupLay.setVisibility(mIsHeighSeller?View.VISIBLE:View.GONE);

                            // The progress dialog is left as it is here and hidden by the
                            // store-details callbacks, so the two requests read as one load.
                            getFenxiaoStoreInfo(storeid);
                        } else
                        {
                            DialogUtil.hideProgress(mDialog);
                            DialogUtil.showToastShort(context, "信息获取失败！");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        DialogUtil.hideProgress(mDialog);
                        DialogUtil.showToastShort(context, "信息获取失败！");
                    }
                } else
                {
                    DialogUtil.hideProgress(mDialog);
                    // Any reply that is not ok, whatever its content, leads to intentToRegist and
                    // so to the registration step.
                    intentToRegist();
                }
            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                // A network failure toasts only on the first failed load; later resumes fail
                // silently apart from hiding the dialog.
                if (isFirstLoad)
                {
                    isFirstLoad = false;
                    DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
                }
            }
        });
    }

    /**
     * Second step of the load chain; the store id from the agency record is the only business
     * parameter and is signed before method and sign are added.
     */
    private void getFenxiaoStoreInfo(String storeid)
    {
        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeid);
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.store.get_store_info");
        params.put("sign", sign);
        String tag = "getfenxiaostoredetails";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String results)
            {
                // Hides the dialog before looking at the reply, so a failed or empty reply still
                // clears it.
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(results))
                {
                    try
                    {
                        Gson mGson = AppConfigUtil.getParseGson();
                        StoreInfoBean bean = mGson.fromJson(results, StoreInfoBean.class);
                        StoreInfo mInfo = bean.result;

                        // A null result or a parse error leaves mStoreInfo unchanged and shows
                        // nothing, so the screen keeps the data from any earlier load.
                        if (mInfo != null)
                        {
                            mStoreInfo = mInfo;
                            // setStoreInfoToView continues the chain by requesting member info,
                            // which fills the balance fields.
                            setStoreInfoToView();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    //二维码创建
    private void getCreatedErweima()
    {
        // Needs mStoreInfo, which the click handler checks before starting this chain; the reply
        // is never read, so the poster request follows on success and on error alike.
        Map<String, String> params = new HashMap<>();
        params.put("member_id", mStoreInfo.getMember_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.create_agent_qrcode");
        params.put("sign", sign);
        String tag = "createerweima";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                getCreatedHaibao();
            }

            @Override
            public void onRequestError(String message)
            {
                getCreatedHaibao();
            }
        });
    }

    //海报制作
    private void getCreatedHaibao()
    {
        Map<String, String> params = new HashMap<>();
        // Second half of the member poster chain; both callbacks hide the dialog and open
        // ActivityStoreHaibao with storeid and memberId, ignoring the reply.
        params.put("member_id", mStoreInfo.getMember_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.create_agent_poster");
        params.put("sign", sign);
        String tag = "createhaibao";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent;
                intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                startActivity(intent);
            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent;
                intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                startActivity(intent);
            }
        });
    }

    //店铺二维码创建
    private void getCreatedErweimaDianpu()
    {
        Map<String, String> params = new HashMap<>();
        // Store-based chain keyed by store_id; its QR-code tag "createerweima" is the same as the
        // member chain's tag, so one cancel in onDestroy covers both.
        params.put("store_id", mStoreInfo.getStore_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.store.create_store_qrcode");
        params.put("sign", sign);
        String tag = "createerweima";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                getCreatedHaibaoDianpu();
            }

            @Override
            public void onRequestError(String message)
            {
                getCreatedHaibaoDianpu();
            }
        });
    }

    //店铺海报制作
    private void getCreatedHaibaoDianpu()
    {
        Map<String, String> params = new HashMap<>();
        // Both callbacks open ActivityStoreHaibao with the extra "storehaibaotype" set to
        // "storehaibaotypedianpu", which is the only difference from the member poster intent.
        params.put("store_id", mStoreInfo.getStore_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.store.create_store_poster");
        params.put("sign", sign);
        String tag = "createhaibaodianpu";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                intent.putExtra("storehaibaotype", "storehaibaotypedianpu");
                startActivity(intent);

            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                intent.putExtra("storehaibaotype", "storehaibaotypedianpu");
                startActivity(intent);
            }
        });
    }

    //团队二维码创建
    private void getCreatedErweimaGroup()
    {
        // Shows the shared dialog itself; it is hidden by getCreatedHaibaoGroup's callbacks, which
        // run whether this request succeeds or fails.
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        params.put("member_id", mStoreInfo.getMember_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.create_agent_group_qrcode");
        params.put("sign", sign);
        String tag = "createGrouperweima";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                getCreatedHaibaoGroup();
            }

            @Override
            public void onRequestError(String message)
            {
                getCreatedHaibaoGroup();
            }
        });
    }

    //团队海报制作
    private void getCreatedHaibaoGroup()
    {
        Map<String, String> params = new HashMap<>();
        // Both callbacks open ActivityMyGroupHaibao rather than ActivityStoreHaibao, with the same
        // storeid and memberId extras.
        params.put("member_id", mStoreInfo.getMember_id());
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.member.create_agent_group_poster");
        params.put("sign", sign);
        String tag = "createGrouphaibao";
        mTagList.add(tag);
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyGroupHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                startActivity(intent);

            }

            @Override
            public void onRequestError(String message)
            {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyGroupHaibao.class);
                intent.putExtra("storeid", mStoreInfo.getStore_id());
                intent.putExtra("memberId", mStoreInfo.getMember_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reads the connection state on every resume, because onNetChange changes the banner only
        // when the state differs from the stored one.
        isConnected = NetUtil.hasNetConnect(context);
        mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        // Runs on every resume, including the return from ActivitySellerJoinAll or a settings
        // screen, so the whole chain reloads each time the screen shows again.
        getFenxiaoStoreInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The header's display is stopped before pending requests are cancelled, since both belong
        // to this screen only.
        mStoreHeaderLay.stopDisplay();
        for (String mTag : mTagList)
        {
            // Cancels by tag, so every request whose tag was recorded, including repeated ones, is
            // covered.
            RequestManager.cancelRequestTag(context, mTag);
        }

    }

    @Override
    public void onNetChange(boolean isNetConnected)
    {
        super.onNetChange(isNetConnected);
        DialogUtil.showLogI("activityctrlstore", "onNetChange---isConnected=" + isConnected + ",isNetConnected=" + isNetConnected);
        // The banner changes only when the reported state differs from the stored one, so repeated
        // events with the same state do nothing.
        if (isConnected != isNetConnected)
        {
            isConnected = isNetConnected;
            mNetErrorLay.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 from registration step 3 is handled: RESULT_OK keeps the screen,
        // and onResume then reloads the store; any other result, such as pressing back, closes
        // this screen.
        if (requestCode == 1000)
        {
            if (resultCode == Activity.RESULT_OK)
            {

            } else
            {
                finish();
            }
        }
    }
}
