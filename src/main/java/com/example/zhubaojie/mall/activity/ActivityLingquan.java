/*
 * Shows a paged list of claimable vouchers below a header row and lets the user claim one.
 * initBaseView builds the list, shows the loading dialog and fetches page 1; the scroll listener
 * then fetches the next page once the last row is visible. mCurPage, mIsLoading and mIsMore are
 * shared by the scroll listener and the list callback, and together they keep one list request in
 * flight at a time. The adapter is given the handler, and a message with what 1 that carries a
 * voucher id either opens login or posts a claim request whose result code becomes a tip dialog.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterLingquan;
import com.example.zhubaojie.mall.adapter.LingquanHeaderHolder;
import com.example.ixlera.mall.bean.LingQuanBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:领取优惠券界面
 */
public class ActivityLingquan extends BaseActivity {
    /**
     * Expected page size: a page shorter than this ends paging. A quarter of it, 20 / 4 = 5 by
     * integer division, is also the least row count before scrolling can trigger a load.
     */
    private static final int PAR_PAGE_SIZE = 20;
    private Activity context;
    private AdapterLingquan mAdapter;
    private List<LingQuanBean.LingQuanInfo> mQuanList;
    private Dialog mDialog;
    /**
     * Next page to request. It starts at 1 and advances only after a full page arrives, so a
     * failed or short page is never skipped.
     */
    private int mCurPage = 1;
    /**
     * True while a list request is in flight, so repeated onScroll calls at the bottom do not send
     * duplicates.
     */
    private boolean mIsLoading;
    /**
     * Set to false once a short page arrives, after which scrolling sends no more requests.
     */
    private boolean mIsMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingquan);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        mQuanList = new ArrayList<>();
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar titleBar = findViewById(R.id.acti_lingquan_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        ListView lv = findViewById(R.id.acti_lingquan_lv);
        LingquanHeaderHolder headerHolder = new LingquanHeaderHolder(context);
        // The header is added before setAdapter, which older Android versions require. It also
        // counts in totalItemCount in onScroll.
        lv.addHeaderView(headerHolder.view);
        // The adapter shares mQuanList, so changing the list and calling notifyDataSetChanged
        // updates the rows. The handler is how a row asks for a claim.
        mAdapter = new AdapterLingquan(context, handler, mQuanList);
        lv.setAdapter(mAdapter);
        lv.setOnScrollListener(new ListViewScrollListener());
        DialogUtil.showProgressDialog(mDialog);
        getQuanList();
    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header row. For example, with 20 vouchers it is 21,
            // which is more than 5, and when firstVisibleItem + visibleItemCount reaches 21 the
            // next page is requested.
            if (totalItemCount > PAR_PAGE_SIZE / 4 && !mIsLoading && mIsMore) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    getQuanList();
                }
            }
        }
    }

    private void getQuanList() {
        mIsLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("p", "" + mCurPage);
        // The sign covers only the page parameter, because method and sign are put in after it is
        // computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.voucher.get_list");
        params.put("sign", sign);
        // The tag "getquanlist" is what onDestroy cancels.
        RequestManager.RequestHttpPostString(context, params, "getquanlist", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    try {
                        LingQuanBean quan = AppConfigUtil.getParseGson().fromJson(result, LingQuanBean.class);
                        if (quan != null) {
                            List<LingQuanBean.LingQuanInfo> infos = quan.result;
                            if (infos != null) {
                                // Page 1 replaces the list, and later pages append to it.
                                if (mCurPage == 1) {
                                    mQuanList.clear();
                                }
                                mQuanList.addAll(infos);
                                mAdapter.notifyDataSetChanged();
                                // For example, a page of 20 keeps mIsMore true and moves mCurPage
                                // from 1 to 2. A page of 7 sets mIsMore false and leaves mCurPage
                                // unchanged.
                                if (infos.size() < PAR_PAGE_SIZE) {
                                    mIsMore = false;
                                } else {
                                    mIsMore = true;
                                    mCurPage++;
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // This is reached on every success path, including a non-ok result or a parse
                // failure, so the next scroll to the bottom retries the same page.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                // Clearing the flag on error lets the next scroll to the bottom retry the same
                // page.
                mIsLoading = false;
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so adapter messages run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://兑换
                    // An empty auth key means the user is not logged in, so login starts for
                    // result with request code 1000. No claim request is sent on this path.
                    if (ShareUtils.getUserAuthKey(context).equals("")) {//未登录，先登录
                        IntentUtil.intentToLoginForResult(context, 1000);
                    } else {
                        String voucher_t_id = (String) msg.obj;
                        getDuihuanResult(StringUtil.convertNull(voucher_t_id));
                    }
                    break;
            }
        }
    };

    /**
     * Uses the same signing scheme as getQuanList, where only voucher_t_id is signed. It goes
     * through the authenticated post call and shows the loading dialog until a callback hides it.
     */
    private void getDuihuanResult(String voucherTId) {
        Map<String, String> params = new HashMap<>();
        params.put("voucher_t_id", voucherTId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.voucher.get_voucher");
        params.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "liangquan", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // There are three outcomes. An ok result has its code mapped to a message, a
                // message result shows the server's text, and anything else shows a generic
                // failure.
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        if (resultBean != null) {
                            // The result is compared as a string. "0" is success and "1" to "5"
                            // are specific failures; for example, "4" means the maximum claim
                            // count is reached. Null or any other value falls to the generic
                            // failure text.
                            String code = resultBean.result;
                            String tipMsg = "";
                            if ("0".equals(code)) {
                                tipMsg = "兑换成功！";
                            } else if ("1".equals(code)) {
                                tipMsg = "请重新登录！";
                            } else if ("2".equals(code)) {
                                tipMsg = "代金券信息错误！";
                            } else if ("3".equals(code)) {
                                tipMsg = "代金券兑换失败，不可以兑换自己店铺的代金券！";
                            } else if ("4".equals(code)) {
                                tipMsg = "代金券兑换失败，已达到最大兑换张数！";
                            } else if ("5".equals(code)) {
                                tipMsg = "代金券兑换失败，积分不足！";
                            } else {
                                tipMsg = "兑换失败！";
                            }
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", tipMsg, null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // A response that parses to null is shown as a submit failure.
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交失败！", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else if (NetUtil.isReturnMessage(result)) {
                    // If parsing fails, the catch uses the fallback text. A null bean also ends
                    // there, because reading message throws and catch (Exception) handles it.
                    String msg = "";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        msg = resultBean.message;
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "领取失败！";
                    }
                    // An empty message is replaced by the generic claim failure text.
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(msg)) ? "领取失败！" : msg,
                            null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "领取失败！", null, "确定", new DialogInterface.OnClickListener() {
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
                // A transport error shows the app's network error string instead of the server
                // text.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending page requests by the same tag that getQuanList uses.
        RequestManager.cancelRequestTag(context, "getquanlist");
        if (handler != null) {
            // Drops queued adapter messages, so no login or claim starts after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
