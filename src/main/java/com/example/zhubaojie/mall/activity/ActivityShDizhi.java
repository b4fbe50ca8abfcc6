/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list and lets them add, edit,
 * delete or mark one as the default. All loading goes through getShdzInfo, which refills mShdzList
 * in place so the adapter built over that same list sees the new rows. Row actions come back from
 * the adapter through handler as message codes carrying a list position. Each change request, on
 * success, calls getShdzInfo again with the loading dialog shown, and screens returning from add
 * or edit also trigger a reload. One list, one empty-state label and one network-error layout
 * share the screen, and the callbacks toggle which of them is visible.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterShdz;
import com.example.ixlera.mall.bean.ShdizhiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理
 */
public class ActivityShDizhi extends BaseActivity {
    /**
     * Set to this activity in initBaseView and used as the context for dialogs, toasts, intents
     * and request tags.
     */
    private Context context;
    /*title控件*/
    private TextView mAddTv;
    /**
     * Label shown only when the last load left mShdzList empty. It is hidden before each reload so
     * it does not flash over fresh data.
     */
    private TextView mShdzNullTv;
    /*地址列表控件*/
    private PullToRefreshListView mListView;
    /*适配器*/
    private AdapterShdz mAdapter;
    /*收货地址列表*/
    private List<ShdizhiBean.ShdizhiInfo> mShdzList;
    /*等待动画*/
    private Dialog mDialog;
    /*网络错误页面*/
    private FramNetError mErrorLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdz);
        // Every field is set up here, so no callback below can run before the views exist.
        initBaseView();
    }

    /**
     * The order matters: mShdzList must exist before the adapter is built over it, and the first
     * getShdzInfo call is made only after every view it touches has been found.
     */
    private void initBaseView() {
        context = this;
        /*初始化集合*/
        mShdzList = new ArrayList<>();
        /*初始化等待动画*/
        mDialog = DialogUtil.createLoadingDialog(context);
        /*加载标题栏*/
        MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_shdz_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        /*加载网络错误页面*/
        mErrorLay = (FramNetError) findViewById(R.id.acti_shdz_error_lay);
        /*网络错误页面重新加载回调*/
        mErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                // Shown here because getShdzInfo itself never shows the dialog; its callbacks only
                // hide it.
                DialogUtil.showProgressDialog(mDialog);
                // mShdzNullTv is only assigned further down, but this listener reads it only when
                // a reload is triggered, which is after setup has finished.
                if (mShdzNullTv.getVisibility() == View.VISIBLE) {
                    mShdzNullTv.setVisibility(View.GONE);
                }
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                    // The list is made INVISIBLE rather than GONE, and the success callback of
                    // getShdzInfo makes it VISIBLE again.
                    mListView.setVisibility(View.INVISIBLE);
                }
                getShdzInfo();
            }
        });
        /*跳转到添加页面按钮监听*/
        mAddTv = (TextView) findViewById(R.id.acti_shdz_add_tv);
        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityShdzAddUpdate.class);
                // Request code 1000 marks the add flow; onActivityResult reloads the list for it.
                startActivityForResult(intent,1000);
            }
        });

        mShdzNullTv = (TextView) findViewById(R.id.acti_shdz_null_tv);
        /*加载ListView控件*/
        mListView = (PullToRefreshListView) findViewById(R.id.acti_shdz_listview);
        /*禁止下拉过度效果*/
        mListView.setPullToRefreshOverScrollEnabled(false);
        /*设置模式*/
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        /*设置下拉时文字*/
        ILoadingLayout tempLayout = mListView.getLoadingLayoutProxy(true, false);
        tempLayout.setPullLabel("下拉刷新");
        tempLayout.setReleaseLabel("松开刷新");
        tempLayout.setRefreshingLabel("正在加载");
        /*设置适配器*/
        mAdapter = new AdapterShdz(context, handler, mShdzList);
        mListView.setAdapter(mAdapter);
        /*设置下拉刷新回调函数*/
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (mShdzNullTv.getVisibility() == View.VISIBLE) {
                    mShdzNullTv.setVisibility(View.GONE);
                }
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                    mListView.setVisibility(View.INVISIBLE);
                }
                getShdzInfo();
            }
        });
        /*显示动画*/
        DialogUtil.showProgressDialog(mDialog);
        getShdzInfo();
    }

    /**
     * Runs on the main thread. msg.obj must be a boxed int position into mShdzList. Code 0 sets
     * that row as the default, 1 asks for confirmation and then deletes it, and 2 opens it for
     * editing. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    /*设为默认地址*/
                    int positionD = (int) msg.obj;
                    setDefault(positionD);
                    break;
                case 1:
                    /*删除地址*/
                    final int positionD2 = (int) msg.obj;
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "删除该地址？", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteShdz(positionD2);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 2:
                    /*编辑地址*/
                    int position = (int) msg.obj;
                    updateShdz(position);
                    break;
            }
        }
    };

    /**
     * 编辑收货地址
     *
     * @param position 收货地址数组下标
     */
    private void updateShdz(int position) {
        Intent intent = new Intent();
        intent.setClass(context, ActivityShdzAddUpdate.class);
        ShdizhiBean.ShdizhiInfo shdizhiInfo = mShdzList.get(position);
        intent.putExtra("shdizhi", shdizhiInfo);
        startActivityForResult(intent, 1001);
    }

    /**
     * 删除收货地址
     *
     * @param position 对应地址列表下标
     */
    private void deleteShdz(final int position) {
        String address_id = mShdzList.get(position).getAddress_id();
        Map<String, String> params = new HashMap<>();
        params.put("address_id", address_id);
        // The sign is computed before "method" and "sign" are added, so only address_id goes into
        // the signature input.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.del_address");
        params.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "deleteshdz", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // The dialog is hidden and then shown again on success so that it stays up during
                // the follow-up reload, which hides it when it finishes.
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)){
                    DialogUtil.showToastShort(context,"删除成功！");
                    DialogUtil.showProgressDialog(mDialog);
                    getShdzInfo();
                }else {
                    DialogUtil.showToastShort(context,"删除失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context,getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    /**
     * 设置默认收货地址
     *
     * @param position 对应地址列表下标
     */
    private void setDefault(int position) {
        ShdizhiBean.ShdizhiInfo data = mShdzList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("address_id", data.getAddress_id());
        params.put("true_name", data.getTrue_name());
        params.put("area_id", data.getArea_id());
        params.put("city_id", data.getCity_id());
        params.put("address", data.getAddress());
        params.put("mob_phone", data.getMob_phone());
        params.put("is_default", "1");
        // Covers only the address fields and is_default, because "method" and "sign" are added
        // after the signature is computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.edit_address");
        params.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "setdefalut", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
            DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)){
                    DialogUtil.showProgressDialog(mDialog);
                    getShdzInfo();
                }else {
                    DialogUtil.showToastShort(context,"设置失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
            DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context,"连接出错！");
            }
        });
    }

    /**
     * 获取收货地址列表
     * method：api.member.get_address
     */
    private void getShdzInfo() {
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_address");
        params.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(context, params, "getshdzinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // Any reply from the server means the network path worked, so the error layout is
                // cleared and the list is made visible again, even if the server returned a
                // failure.
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                }
                if (mListView.getVisibility() != View.VISIBLE) {
                    mListView.setVisibility(View.VISIBLE);
                }
                // Ends a pull-to-refresh gesture if one is in progress, so the header does not
                // keep spinning.
                mListView.onRefreshComplete();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ShdizhiBean shdizhiBean = AppConfigUtil.getParseGson().fromJson(result, ShdizhiBean.class);
                        if (shdizhiBean.code == 0) {
                            // The list is cleared and refilled in place instead of being replaced,
                            // because the adapter holds a reference to this exact list.
                            mShdzList.clear();
                            mShdzList.addAll(shdizhiBean.result);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnAutherOverTime(result)) {
                    // On an expired-login reply the stored auth key is overwritten with an empty
                    // string and the list keeps its old rows.
                    ShareUtils.saveUserAuthkey(context, "");
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                }

                // This check runs on every success path. If the parse failed or the server
                // returned an error, it reflects whatever rows were already in the list: for
                // example, with 3 old rows and a bad reply, the empty label stays hidden.
                if (mShdzList.size() == 0) {
                    if (mShdzNullTv.getVisibility() != View.VISIBLE) {
                        mShdzNullTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mShdzNullTv.getVisibility() == View.VISIBLE) {
                        mShdzNullTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestError(String error) {
                // Rows already in the list are left untouched. The error layout is shown and its
                // reload button leads back to this method.
                DialogUtil.hideProgress(mDialog);
                mListView.onRefreshComplete();
                if (mErrorLay.getVisibility() == View.GONE) {
                    mErrorLay.setVisibility(View.VISIBLE);
                }
                if (mShdzNullTv.getVisibility() == View.VISIBLE) {
                    mShdzNullTv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add (1000) and edit (1001) flows cause a reload whatever resultCode comes back,
        // so canceling the other screen also refreshes the list.
        switch (requestCode){
            case 1000:
            case 1001:
                /*显示动画*/
                DialogUtil.showProgressDialog(mDialog);
                getShdzInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged "getshdzinfo" are canceled here; the delete and set-default calls
        // use their own tags.
        RequestManager.cancelRequestTag(context, "getshdzinfo");
    }
}
