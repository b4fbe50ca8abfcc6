/*
 * Paged list of a distributor's orders for one order state, with an empty text and a retry layout
 * for network errors. It must be built through newInstance, which sets the activity, the state and
 * the views; the plain constructors only inflate the layout. getOrderList requests the current
 * page, and the scroll listener requests more near the bottom while mIsLoading is false and
 * mIsMore is true. After a successful reply mIsLoading is released 200 ms later through the
 * handler; after a failed one it is released at once.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.FramNetError;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterOrderFenxiao;
import com.example.ixlera.mall.bean.FenxiaoOrderList;
import com.example.ixlera.mall.bean.FenxiaoOrderListBean;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desr : 分销商订单列表
 */
public class FramFxOrderList extends FrameLayout {

    private Activity context;
    private ListView mLv;
    /**
     * Shared with the adapter, which draws straight from it, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<FenxiaoOrderList> mOrderList;
    private TextView mNullTv;
    private FramNetError mNetErrorLay;
    private AdapterOrderFenxiao mAdapter;
    private boolean mIsMore = true;
    private boolean mIsLoading;
    /**
     * Order state sent to the server and appended to the request tag; newInstance replaces the
     * default.
     */
    private String mOrderState = "20";
    private int mCurPage = 1;
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAR_PAGE_SIZE = 10;

    public FramFxOrderList(Context context) {
        this(context, null);
    }

    public FramFxOrderList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramFxOrderList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fram_order_fenxiao, this);
    }

    /**
     * The only path that sets context, mOrderState and the views; updateDisplay needs them, so
     * build this view only through here.
     */
    public static FramFxOrderList newInstance(Activity context, String state) {
        FramFxOrderList fram = new FramFxOrderList(context);
        fram.context = context;
        fram.mOrderState = state;
        fram.initBaseView();
        return fram;
    }

    private void initBaseView() {
        mOrderList = new ArrayList<>();
        mNetErrorLay = (FramNetError) findViewById(R.id.fram_fxddlist_net_error_lay);
        // Retry asks for the current page again with the same state.
        mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                getOrderList();
            }
        });
        mNullTv = (TextView) findViewById(R.id.acti_fxdd_null_tv);
        mLv = (ListView) findViewById(R.id.acti_fxdd_lv);
        mAdapter = new AdapterOrderFenxiao(context, mOrderList);
        mLv.setAdapter(mAdapter);
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mIsLoading == false) {
                    if (mIsMore == true) {
                        // Unlike the favourites list, a single row is enough to load more on
                        // scroll; it loads when the last row is visible.
                        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                            getOrderList();
                        }
                    }
                }
            }
        });
    }

    private void getOrderList() {
        Map<String, String> params = new HashMap<>();
        params.put("state", mOrderState);
        params.put("p", mCurPage + "");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.shop.get_shop_order");
        params.put("sign", sign);

        if (mNullTv.getVisibility() != View.GONE) {
            mNullTv.setVisibility(GONE);
        }
        if (mNetErrorLay.getVisibility() != GONE) {
            mNetErrorLay.setVisibility(View.GONE);
        }
        // The tag includes the state so each state's request can be cancelled on its own.
        String tag = "getorderList" + mOrderState;
        mIsLoading = true;
        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {

            @Override
            public void onRequestSuccess(String response) {
                // Page 1 is cleared on any reply that reaches here, before the status check, so a
                // bad status on a refresh empties the list.
                if (mCurPage == 1) {
                    mOrderList.clear();
                }
                if (NetUtil.isReturnOk(response)) {
                    try {
                        List<FenxiaoOrderList> list = AppConfigUtil.getParseGson().fromJson(response, FenxiaoOrderListBean.class).result;
                        if (list != null) {
                            mOrderList.addAll(list);
                            // E.g. 10 orders: the page advances to 2 and paging continues; 7
                            // orders: mIsMore goes false and mCurPage stays.
                            if (list.size() < PAR_PAGE_SIZE) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (mOrderList.size() == 0) {
                    if (mNullTv.getVisibility() != VISIBLE) {
                        mNullTv.setVisibility(VISIBLE);
                    }
                } else {
                    if (mLv.getVisibility() != VISIBLE) {
                        mLv.setVisibility(VISIBLE);
                    }
                }
                // The loading flag stays set for 200 ms, so scroll callbacks raised by the redraw
                // start no request in that window.
                handler.sendEmptyMessageDelayed(1, 200);
            }

            @Override
            public void onRequestError(String error) {
                mIsLoading = false;
                // A failed first page shows the retry layout; a failed later page keeps the rows,
                // or shows the empty text if none are held.
                if (mCurPage == 1) {
                    mNetErrorLay.setVisibility(View.VISIBLE);
                    if (mNullTv.getVisibility() != View.GONE) {
                        mNullTv.setVisibility(GONE);
                    }
                    if (mNullTv.getVisibility() != View.GONE) {
                        mNullTv.setVisibility(GONE);
                    }
                } else {
                    if (mOrderList.size() == 0) {
                        if (mNullTv.getVisibility() != VISIBLE) {
                            mNullTv.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets paging and reloads; getOrderList hides the error layout again before the request, so
     * it shows afterwards only if the request fails.
     */
    public void updateDisplay() {
        if (!NetUtil.hasNetConnect(context)) {
            mNetErrorLay.setVisibility(View.VISIBLE);
        } else {
            mNetErrorLay.setVisibility(View.GONE);
        }
        mCurPage = 1;
        mIsMore = true;
        getOrderList();
    }

    public void stopDisplay() {
        String tag = "getorderList" + mOrderState;
        RequestManager.cancelRequestTag(context, tag);
        // Also drops a pending what-1 message, so a release of mIsLoading queued by a recent
        // success does not run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                // Sent from onRequestSuccess to release the loading flag after the delay.
                case 1:
                    mIsLoading = false;
                    break;
            }
        }
    };
}
