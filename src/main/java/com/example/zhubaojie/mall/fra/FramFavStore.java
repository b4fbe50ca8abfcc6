/*
 * Shows the user's favourite stores in a list that loads page by page from the server and lets the
 * user drop a favourite. getFavStore fetches the page held in mCurPage and appends it to
 * mFavStoreList, clearing the list first for page 1. It moves to the next page only when a page is
 * non-empty, and the scroll listener calls it again near the bottom while mIsLoading is false and
 * mIsMore is true. The adapter shares the same list and reports removals through mHander, which
 * passes the row position to cancelFavStore. Hosts call updateDisplay when the page appears and
 * stopDisplay when it leaves.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterFavStore;
import com.example.ixlera.mall.bean.FavStoreBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的店铺Fram
 */
public class FramFavStore extends FrameLayout {
    private Context context;
    private AdapterFavStore mAdapter;
    private List<FavStoreBean.FavStore> mFavStoreList;
    private ListView mListView;
    /**
     * Next page to request, starting at 1; page 1 means the list is replaced rather than extended.
     */
    private int mCurPage = 1;
    /**
     * Cleared once the server returns an empty page, which stops scroll-triggered loading until
     * updateDisplay resets it.
     */
    private boolean mIsMore = true;
    /**
     * Set while a page request is in flight so scroll callbacks don't start a second one.
     */
    private boolean mIsLoading = false;
    /**
     * When true, each loaded item is put into edit state before the list is redrawn.
     */
    private boolean mIsEdit = false;

    private TextView mNullTv;
    private ProgressBar mLoadingPb;
    private Dialog mDialog;

    /**
     * Sets the edit flag after construction; the constructor has already built the views, so the
     * flag takes effect from the first load on.
     */
    public static FramFavStore newInstance(Context context, boolean isEdit) {
        FramFavStore fra = new FramFavStore(context);
        fra.mIsEdit = isEdit;
        return fra;
    }

    public FramFavStore(Context context) {
        this(context, null);
    }

    public FramFavStore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramFavStore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated before initBaseView because the findViewById calls there need the children of
        // this layout.
        inflate(context, R.layout.fram_fav_store, this);
        this.context = context;
        mDialog = DialogUtil.createLoadingDialog(context);
        initBaseView();
    }

    private void initBaseView() {

        mFavStoreList = new ArrayList<>();

        mNullTv = (TextView) findViewById(R.id.fram_fav_store_loading_null_tv);
        mLoadingPb = (ProgressBar) findViewById(R.id.fram_fav_store_loading_null_pb);

        mListView = (ListView) findViewById(R.id.fram_fav_store_lv);
        // mHander is a field initializer, so it already exists here: field initializers run after
        // super() and before the rest of the constructor body.
        mAdapter = new AdapterFavStore(context, mFavStoreList, mHander);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new GridScrollListener());
    }

    /**
     * Receives messages from the adapter; what 0 carries the row position as an Integer in obj,
     * and negative positions are ignored.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = (int) msg.obj;
                    if (position >= 0) {
                        cancelFavStore(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getFavStore() {
        // Only the first page hides the list behind the progress bar; later pages load under the
        // rows already shown.
        if (1 == mCurPage) {
            showLoadingNullVisible(false, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("p", mCurPage + "");
        // The sign is computed over the paging parameter alone, before method and sign are added.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_fav_store");
        params.put("sign", sign);

        mIsLoading = true;
        RequestManager.RequestHttpPostStringByAuther(context, params, "getfavstore", new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        FavStoreBean bean = AppConfigUtil.getParseGson().fromJson(response, FavStoreBean.class);
                        List<FavStoreBean.FavStore> list = bean.result;
                        if (list != null) {
                            // Cleared only once a parsed non-null list arrives, so a failed
                            // refresh keeps the old rows.
                            if (mCurPage == 1) {
                                mFavStoreList.clear();
                            }

                            mFavStoreList.addAll(list);
                            // setEditState also notifies the adapter, so each branch ends with
                            // exactly one redraw.
                            if (mIsEdit) {
                                setEditState(true);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                            // E.g. page 2 returns 8 stores: mCurPage becomes 3; page 3 returns
                            // none: mIsMore goes false and scrolling stops asking.
                            if (list.size() > 0) {
                                mCurPage++;
                                mIsMore = true;
                            } else {
                                mIsMore = false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every success path, including a bad status or a parse failure, so
                // mIsLoading is released here as well.
                finishRequestGood();
            }

            @Override
            public void onRequestError(String error) {
                finishRequestGood();
            }
        });
    }

    /**
     * Shared by success and error: releases the loading flag and shows the empty text when no
     * stores are held, otherwise the list.
     */
    private void finishRequestGood() {
        mIsLoading = false;
        if (mFavStoreList.size() == 0) {
            showLoadingNullVisible(true, false);
        } else {
            showLoadingNullVisible(false, false);
        }
    }

    private void showLoadingNullVisible(boolean isNullShow, boolean isLoadingShow) {
        // The list is shown only when neither the empty text nor the spinner is.
        mListView.setVisibility(isNullShow || isLoadingShow ? View.GONE : View.VISIBLE);
        mNullTv.setVisibility(isNullShow ? View.VISIBLE : View.GONE);
        mLoadingPb.setVisibility(isLoadingShow ? View.VISIBLE : View.GONE);
    }

    private void cancelFavStore(final int position) {
        // The store is captured now so the later removal targets this object, not whatever sits at
        // this position when the reply comes.
        final FavStoreBean.FavStore favStore = mFavStoreList.get(position);
        String storeId = favStore.getStore_id();

        Map<String, String> params = new HashMap<>();
        // The store id is sent as the favourite id.
        params.put("fav_id", storeId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.cancel_fav_store");
        params.put("sign", sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "cancelfavstore", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(response)) {
                    // Removes by reference; if the list was reloaded meanwhile and no longer holds
                    // this object, nothing is removed.
                    mFavStoreList.remove(favStore);
                    mAdapter.notifyDataSetChanged();
                } else {
                    String message;
                    // The server message is used when present; an empty, null or unparsable one
                    // falls back to a fixed failure text.
                    if (NetUtil.isReturnMessage(response)) {
                        try {
                            message = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class).message;
                        } catch (Exception e) {
                            message = "";
                            e.printStackTrace();
                        }

                        if ("".equals(StringUtil.convertNull(message))) {
                            message = "提交失败！";
                        }
                    } else {
                        message = "提交失败！";
                    }

                    DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "确定", new DialogInterface.OnClickListener() {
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
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "请求失败！", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private class GridScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!mIsLoading) {
                if (mIsMore) {
                    // Loads the next page when the last row is on screen and more than five rows
                    // exist, e.g. 10 rows with first 6 and 4 visible gives 6 + 4 >= 10. Lists of
                    // five rows or fewer never load more by scrolling.
                    if (totalItemCount > 5 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        getFavStore();
                    }
                }
            }
        }
    }

    /**
     * Pushes the flag onto every loaded item and redraws; items loaded later get it in
     * getFavStore.
     */
    public void setEditState(boolean isEdit) {
        mIsEdit = isEdit;
        for (FavStoreBean.FavStore favStore:mFavStoreList) {
            favStore.setEditState(isEdit);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void updateDisplay() {
        MobclickAgent.onPageStart("FramFavStore");

        // Fetches only when nothing is loaded, restarting from page 1; a filled list is kept as is
        // when the page returns.
        if (mFavStoreList != null && mFavStoreList.size() == 0) {
            mIsMore = true;
            mCurPage = 1;
            getFavStore();
        }
    }

    public void stopDisplay() {
        MobclickAgent.onPageEnd("FramFavStore");

        // The list request is cancelled by its tag, then the handler queue is emptied so no queued
        // removal runs after the page leaves.
        RequestManager.cancelRequestTag(context, "getfavstore");

        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
    }
}
