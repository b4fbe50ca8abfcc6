/*
 * Lets the user pick a delivery address from a pull-to-refresh list and hands the chosen
 * ShdizhiInfo back to the calling screen under the "shdizhi" extra with RESULT_OK. The caller's
 * current choice arrives in the same extra; its id is kept in mSelectedId and used after each load
 * to mark the matching row. getShdz fetches the list and re-resolves the selection on every load,
 * falling back to the first row. Tapping a row, adding a new address, pressing back or pressing
 * the title's left button all finish the screen with a result. Editing a row or an add that
 * returns nothing causes a reload instead.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterChoseShdz;
import com.example.ixlera.mall.bean.ShdizhiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择
 */
public class ActivityShdzChoose extends BaseActivity {
    private Context context;
    /*标题栏*/
    private MyTitleBar mTitleBar;
    /*地址列表*/
    private PullToRefreshListView mListView;
    /*适配器*/
    private AdapterChoseShdz mAdapter;
    /*地址list*/
    private List<ShdizhiBean.ShdizhiInfo> mShdzList;
    /*加载动画*/
    private Dialog mDialog;
    /*选中地址*/
    private ShdizhiBean.ShdizhiInfo mSelectedInfo;
    /*选中地址id*/
    private String mSelectedId;
    /*无地址时候显示*/
    private TextView mNullTv;
    /*当前编辑地址下标*/
    private int mCurEditPosition=-1;
    /*网络错误页面*/
    private FramNetError mErrorLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shdz_choose);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        /*初始化*/
        mShdzList = new ArrayList<>();
        mDialog = DialogUtil.createLoadingDialog(context);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_shdzlist_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onRightViewClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityShdzAddUpdate.class);
                startActivityForResult(intent,1000);
            }

            @Override
            public void onLeftViewClick(View view) {
                Intent intent = new Intent();
                // Returns the current selection with RESULT_OK even if the user made no new pick.
                // The value may be null.
                intent.putExtra("shdizhi", mSelectedInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mErrorLay = (FramNetError) findViewById(R.id.acti_shdz_list_error_lay);
        mErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                // Unlike the pull-to-refresh path, no loading dialog is shown here, and the error
                // layout stays visible until a reply arrives.
                getShdz();
            }
        });
        Intent intent = getIntent();
        // Optional input. When it is absent, mSelectedId stays null and getShdz picks the first
        // row after loading.
        mSelectedInfo = (ShdizhiBean.ShdizhiInfo) intent.getSerializableExtra("shdizhi");
        if (mSelectedInfo != null) {
            mSelectedId = mSelectedInfo.getAddress_id();
        }

        mNullTv = (TextView) findViewById(R.id.acti_choose_shdz_null_tv);

        mListView = (PullToRefreshListView) findViewById(R.id.acti_shdz_list_lv);
        mListView.setPullToRefreshOverScrollEnabled(false);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);
        proxy.setPullLabel("下拉刷新");
        proxy.setReleaseLabel("松开刷新");
        proxy.setRefreshingLabel("正在加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                getShdz();
            }
        });
        ListView refreshableView = mListView.getRefreshableView();

        // Rows post their actions back through handler. Code 0 picks a row and code 1 edits one,
        // and in both cases obj is the row's position in mShdzList.
        mAdapter = new AdapterChoseShdz(context, handler, mShdzList);
        refreshableView.setAdapter(mAdapter);
        refreshableView.setFocusable(true);
        refreshableView.setFocusableInTouchMode(true);
        DialogUtil.showProgressDialog(mDialog);
        getShdz();
    }

    private void getShdz() {
        // Signs the empty map before "method" and "sign" are added, the same way the address list
        // screen does.
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_address");
        params.put("sign", sign);
        if (mNullTv.getVisibility()==View.VISIBLE){
            mNullTv.setVisibility(View.GONE);
        }
        RequestManager.RequestHttpPostStringByAuther(context, params, "getshdz", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if(mErrorLay.getVisibility()==View.VISIBLE){
                    mErrorLay.setVisibility(View.GONE);
                }
                mListView.onRefreshComplete();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ShdizhiBean shdizhiBean = AppConfigUtil.getParseGson().fromJson(result, ShdizhiBean.class);
                        if (shdizhiBean.code == 0) {
                            mShdzList.clear();
                            mShdzList.addAll(shdizhiBean.result);
                            // Row objects are new after each parse, so their selected flags start
                            // fresh, and the match is redone by id. For example, with mSelectedId
                            // "12" and row ids "5" and "12", the second row is marked and the loop
                            // stops.
                            if (mSelectedId != null) {
                                mSelectedInfo = null;
                                for (ShdizhiBean.ShdizhiInfo data : mShdzList) {
                                    if (!mSelectedId.equals(StringUtil.convertNull(data.getAddress_id()))) {
                                        continue;
                                    }
                                    data.setSelected(true);
                                    mSelectedInfo = data;
                                    break;
                                }
                            }
                            // This fallback runs when there was no id or no row matched. With rows
                            // "5" and "7" and no match for the stored id, row "5" is marked, and
                            // mSelectedId becomes "5" so the next reload keeps it.
                            if (mSelectedInfo == null && mShdzList.size() > 0) {
                                mSelectedInfo = mShdzList.get(0);
                                mSelectedInfo.setSelected(true);
                                mSelectedId = mSelectedInfo.getAddress_id();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        DialogUtil.showToastShort(context, "获取地址失败!");
                    }
                } else {
                    DialogUtil.showToastShort(context, "获取地址失败!");
                }
                // This runs after every successful reply, including a failed parse. With the old
                // rows still in the list, the empty label stays hidden.
                if (mShdzList.size() == 0) {
                    mNullTv.setVisibility(View.VISIBLE);
                } else {
                    mNullTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(String error) {
                // The list keeps its previous rows. The error layout covers them, and its reload
                // button calls getShdz again.
                DialogUtil.hideProgress(mDialog);
                mListView.onRefreshComplete();
                if(mErrorLay.getVisibility()==View.GONE){
                    mErrorLay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 returns the tapped row right away and ignores the marked selection. Code 1
            // stores the position and opens the edit screen with request code 1001. Any other code
            // is ignored.
            if (msg.what == 0) {
                /*选择地址*/
                int position = (int) msg.obj;
                ShdizhiBean.ShdizhiInfo info = mShdzList.get(position);
                Intent intent = new Intent();
                intent.putExtra("shdizhi", info);
                setResult(RESULT_OK, intent);
                finish();
            } else if (msg.what == 1) {
                /*编辑地址*/
                mCurEditPosition = (int) msg.obj;
                Intent intent = new Intent(context, ActivityShdzAddUpdate.class);
                intent.putExtra("shdizhi", mShdzList.get(mCurEditPosition));
                startActivityForResult(intent, 1001);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // A successful add that returns an address ends the choice at once: the new
                // address is passed straight through to the caller. Any other outcome reloads the
                // list.
                if (resultCode == RESULT_OK && data != null) {
                    //返回新添加的地址信息
                    ShdizhiBean.ShdizhiInfo shdizhiInfo = (ShdizhiBean.ShdizhiInfo) data.getSerializableExtra("shdizhi");
                    Intent intent = new Intent();
                    intent.putExtra("shdizhi", shdizhiInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    /*显示动画*/
                    DialogUtil.showProgressDialog(mDialog);
                    getShdz();
                }
                break;
            case 1001:
                // After an edit, the list is reloaded only on RESULT_OK; a canceled edit leaves it
                // as it is.
                if (resultCode == RESULT_OK) {
                    /*显示动画*/
                    DialogUtil.showProgressDialog(mDialog);
                    getShdz();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed(), which finishes the activity, so that
        // the caller receives the current selection.
        Intent intent = new Intent();
        intent.putExtra("shdizhi", mSelectedInfo);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the list request, which is the only request this screen sends.
        RequestManager.cancelRequestTag(context, "getshdz");
    }
}
