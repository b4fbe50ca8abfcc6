/*
 * Shows the signed-in user's orders for one order-state code as a pull-to-refresh expandable list,
 * one group per order and its sub-orders as children. getOrderList posts a signed request for one
 * page. Its callback filters each order's sub-orders by the state code, appends the orders to
 * mOrderList (cleared on page 1), refreshes the adapter and expands every group. The adapter
 * reports row actions through the Handler, which pays, cancels, confirms receipt, opens details or
 * opens the comment screen. After a successful cancel or confirm, the list reloads from page 1,
 * and the tab reloads when it becomes visible if it is flagged or empty.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityOrderComment;
import com.example.zhubaojie.mall.activity.ActivityOrderDetails;
import com.example.zhubaojie.mall.activity.ActivityOrderSub;
import com.example.zhubaojie.mall.adapter.AdapterOrderListExpandable;
import com.example.ixlera.mall.bean.OrderInfo;
import com.example.ixlera.mall.bean.OrderListBean;
import com.example.ixlera.mall.bean.OrderListGood;
import com.example.ixlera.mall.bean.OrderListInfo;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment keeps the inflated view, the order list and the paging state across view
 * recreation, so a page that has loaded is not requested again when the view is rebuilt.
 */
public class FragmentMyOrderList extends Fragment {
    private View mView;
    private Activity context;
    private PullToRefreshExpandableListView mListView;
    private Dialog mDialog;
    private List<OrderInfo> mOrderList;
    private AdapterOrderListExpandable mAdapter;
    private LinearLayout mNullLay;
    private ProgressBar mNullBar;
    private TextView mNullTv;
    /**
     * True while a list request is in flight; it stops the scroll listener from starting a second
     * page load.
     */
    private boolean mIsLoading;
    /**
     * The state code sent as "state" and used by the filter; 99 is the default and skips filtering
     * of sub-orders.
     */
    private int mOrderState = 99;
    /**
     * The next page number to request; it starts at 1 and only advances after a page that returned
     * at least one order.
     */
    private int mCurPage = 1;
    /**
     * Cleared when a page comes back with no orders, which stops scroll loading until a refresh
     * resets it.
     */
    private boolean mIsMore = true;
    private boolean isNeedRefresh = false;
    /**
     * Lets the owner mark the tab stale; setUserVisibleHint then reloads it on the next show, and
     * finishNetReqeust clears the flag.
     */
    public void setNeedRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }

    /**
     * Stores the context and state directly for the common path and also puts the state into the
     * arguments. The arguments survive when the system recreates the fragment through its empty
     * constructor, which leaves these fields unset.
     */
    public static FragmentMyOrderList newInstance(Activity context, int orderstate) {
        FragmentMyOrderList fragmentPingou = new FragmentMyOrderList();
        fragmentPingou.context = context;
        fragmentPingou.mOrderState = orderstate;
        Bundle args = new Bundle();
        args.putInt("orderstate", orderstate);
        fragmentPingou.setArguments(args);
        fragmentPingou.mDialog = DialogUtil.createLoadingDialog(context);
        return fragmentPingou;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After a recreate, the arguments restore the state code, and the missing context falls
        // back to the host activity, for which a new loading dialog is built.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderState = getArguments().getInt("orderstate", mOrderState);
        }
        if (context == null) {
            context = getActivity();
            mDialog = DialogUtil.createLoadingDialog(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the same view, which
        // onDestroyView has already detached from its old parent.
        if (mView == null) {
            mView = inflater.inflate(R.layout.frag_my_order, container, false);
            mOrderList = new ArrayList<>();
            mNullLay = (LinearLayout) mView.findViewById(R.id.fram_order_loading_null_lay);
            mNullTv = (TextView) mView.findViewById(R.id.fram_order_loading_null_tv);
            mNullBar = (ProgressBar) mView.findViewById(R.id.fram_order_loading_null_pb);
            mListView = (PullToRefreshExpandableListView) mView.findViewById(R.id.fram_orderlist_lv);
            boolean isTuiKuan = false;
            // States 99 and 10 switch the adapter into its refund-capable mode; the flag is fixed
            // for the life of the adapter.
            if (99 == mOrderState || 10 == mOrderState) {
                isTuiKuan = true;
            }
            // The adapter shares mOrderList by reference, so the request callback only has to
            // mutate the list and call notifyDataSetChanged.
            mAdapter = new AdapterOrderListExpandable(context,handler, isTuiKuan, mOrderList);
            mListView.getRefreshableView().setAdapter(mAdapter);
            mListView.getRefreshableView().setOnScrollListener(new LvScrollListener());

            mListView.setPullToRefreshOverScrollEnabled(false);
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
            mListView.getLoadingLayoutProxy().setReleaseLabel("松开加载");
            mListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ExpandableListView> pullToRefreshBase) {
                    // A pull restarts paging at page 1. It passes isPulling=true, so the pull
                    // header shows the progress instead of the empty-state spinner.
                    mCurPage = 1;
                    mIsMore = true;
                    getOrderList(true);
                }
            });
            // Only the tab visible at creation loads at once; the others load later through
            // setUserVisibleHint.
            if (getUserVisibleHint()) {
                getOrderList(false);
            }
        }
        return mView;
    }

    // what: 0 pay, 1 cancel, 2 confirm receipt, 3 details, 4 comment
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The type of msg.obj depends on what: an Integer group position for 0 and 1, a String
            // order number for 3, a String order id for 2, and an OrderListInfo for 4. Each cast
            // assumes that contract.
            switch (msg.what) {
                case 0:
                    int position =  (int) msg.obj;
                    toFukuan(position);
                    break;
                case 1:
                    final int positionQx = (int) msg.obj;
                    // Cancelling needs a confirmation; the order is cancelled only when the
                    // positive button is pressed.
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "取消该订单？", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelOrder(positionQx);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 3:
                    String ddbh = (String) msg.obj;
                    if (ddbh!=null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityOrderDetails.class);
                        intent.putExtra("orderddbh", ddbh);
                        context.startActivity(intent);
                    }
                    break;
                case 2:
                    final String qrOrderId = (String) msg.obj;
                    // A null or empty order id is ignored, so no dialog appears.
                    if (!"".equals(StringUtil.convertNull(qrOrderId))) {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "确认收货？", null, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                querenOrder(qrOrderId);
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;
                case 4:
                    OrderListInfo orderInfo = (OrderListInfo) msg.obj;
                    if (orderInfo!=null) {
                        toPinglun(orderInfo);
                    }
                    break;
            }
        }
    };

    /**
     * Opens the payment screen using the order's pay_sn, passed under the "orderddbh" key, with
     * fromType "fromOrder". The position must index mOrderList.
     */
    private void toFukuan(int position) {
        OrderInfo orderInfo = mOrderList.get(position);
        if (orderInfo!=null) {
            String paySn = orderInfo.getPay_sn();
            Intent intent = new Intent();
            intent.setClass(context, ActivityOrderSub.class);
            intent.putExtra("orderddbh", paySn);
            intent.putExtra("fromType", "fromOrder");
            context.startActivity(intent);
        }
    }

    /**
     * Collects a {goods_id, goods_image} pair for each non-null item; for example, two items give
     * a list of two arrays. The comment screen opens only when that list has at least one entry.
     * It starts through the activity with request code 1001, so the host activity receives the
     * result, not this fragment.
     */
    private void toPinglun(OrderListInfo orderInfo) {
        String orderId = orderInfo.getOrder_id();
        List<String[]> goodsInfoList = new ArrayList<>();
        List<OrderListGood> goodsList = orderInfo.getGoods_list();
        if (goodsList != null) {
            for (OrderListGood goodsInfo : goodsList) {
                if (goodsInfo != null) {
                    goodsInfoList.add(new String[]{goodsInfo.getGoods_id(),goodsInfo.getGoods_image()});
                }
            }
        }
        if (goodsInfoList.size()>0) {
            Intent intent = new Intent();
            intent.setClass(context, ActivityOrderComment.class);
            intent.putExtra("orderid", orderId);
            intent.putExtra("gooditem", (Serializable) goodsInfoList);
            context.startActivityForResult(intent, 1001);
        }
    }

    //确认收货
    private void querenOrder(String orderId) {
        Map<String,String> map = new HashMap<>();
        map.put("order_id", orderId);
        // The sign is computed over the map while it holds only order_id. "method" and "sign" are
        // added afterwards and are not part of the signed content.
        String token = RequestHelper.getCheckSign(map);
        map.put("method", "api.order.confirm_receive");
        map.put("sign", token);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, map, "queren", new RequestInterface() {
            @Override
            public void onRequestSuccess(String msg) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(msg)) {
                    // The EventBus event tells other subscribers that order data changed; this tab
                    // reloads itself from the dialog below.
                    EventBus.getDefault().post(new BusEvent.OrderRefreshEvent(true));
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "确认收货成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The loading dialog is shown again because the reload uses
                            // isPulling=true, which skips the empty-state spinner. The list
                            // callback hides the dialog.
                            DialogUtil.showProgressDialog(mDialog);
                            mCurPage = 1;
                            mIsMore = true;
                            getOrderList(true);
                        }
                    });
                } else if(NetUtil.isReturnMessage(msg)) {
                    String message = "确认收货失败！";
                    // The server's message replaces the default text only when it parses and is
                    // non-empty; a JSON syntax error keeps the default.
                    try {
                        ResultBean result =  AppConfigUtil.getParseGson().fromJson(msg, ResultBean.class);
                        String tips = result.message;
                        if (!StringUtil.convertNull(tips).equals("")) {
                            message = tips;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else{
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "确认收货失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String msg) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", context.getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void cancelOrder(final int position) {
        // Cancellation works on the whole order at this group position, keyed by its pay_sn; a
        // null entry is ignored without any request.
        OrderInfo orderInfo = mOrderList.get(position);
        if (orderInfo==null) return;
        String paySn = orderInfo.getPay_sn();
        Map<String,String> map = new HashMap<>();
        map.put("pay_sn", paySn);
        String token = RequestHelper.getCheckSign(map);
        map.put("method", "api.order.cancel_order");
        map.put("sign", token);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, map, "cancelorder", new RequestInterface() {
            @Override
            public void onRequestSuccess(String msg) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(msg)) {
                    EventBus.getDefault().post(new BusEvent.OrderRefreshEvent(true));
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单取消成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mCurPage = 1;
                            mIsMore = true;
                            // This reload passes isPulling=false, so when the page is 1 it shows
                            // the empty-state spinner instead of the loading dialog.
                            getOrderList(false);
                         }
                    });
                } else if(NetUtil.isReturnMessage(msg)) {
                    String message = "订单取消失败！";
                    try {
                        ResultBean result =  AppConfigUtil.getParseGson().fromJson(msg, ResultBean.class);
                        String tips = result.message;
                        if (!StringUtil.convertNull(tips).equals("")) {
                            message = tips;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", message, null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else{
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "订单取消失败！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(String msg) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", context.getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void getOrderList(boolean isPulling) {
        // The inline spinner is shown only for a first page that was not started by a pull. Pull
        // refreshes use the pull header, and later pages load silently.
        if (1==mCurPage && !isPulling) {
            showOrHiddenNullPb(false,true);
        }
        Map map = new HashMap<>();
        // Only "state" and "p" are signed. The tag "getlist"+state is the same one
        // setUserVisibleHint uses to cancel this request when the tab is hidden.
        map.put("state", mOrderState+"");
        map.put("p", mCurPage+"");
        String token = RequestHelper.getCheckSign(map);
        map.put("method", "api.order.get_orders");
        map.put("sign", token);
        String tag = "getlist" + mOrderState;
        mIsLoading = true;
        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String msg) {
                // Both callbacks hide the dialog and end the pull state first, so neither spinner
                // stays visible whatever the response.
                DialogUtil.hideProgress(mDialog);
                mListView.onRefreshComplete();
                if (NetUtil.isReturnOk(msg)) {
                    try {
                        OrderListBean orderListBean = AppConfigUtil.getParseGson().fromJson(msg, OrderListBean.class);
                        Map<String,OrderInfo> ordersMap = orderListBean.result;
                        // mCurPage still holds the page just requested, so page 1 replaces the
                        // list and later pages append to it.
                        if (mCurPage==1) {
                            mOrderList.clear();
                        }
                        List<OrderInfo> ordersList = convertCurStateOrder(ordersMap);
                        mOrderList.addAll(ordersList);
                        if (1 == mCurPage && mOrderList.size() > 0) {
                            // The list ends with stack-from-bottom off after being toggled on, for
                            // a first page that has rows.
                            if (!mListView.getRefreshableView().isStackFromBottom()) {
                                mListView.getRefreshableView().setStackFromBottom(true);
                            }
                            mListView.getRefreshableView().setStackFromBottom(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Every group is expanded again after each load, so newly appended orders
                        // show their sub-orders at once.
                        for (int i = 0; i < mOrderList.size(); i++)
                        {
                            mListView.getRefreshableView().expandGroup(i);
                        }
                        // Paging keys off the number of orders returned, not sub-orders. One order
                        // whose sub-orders were all filtered out still counts and advances the
                        // page.
                        if (ordersList.size()==0) {
                            mIsMore = false;
                        } else {
                            mCurPage++;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else if(NetUtil.isReturnAutherOverTime(msg)) {
                    ShareUtils.saveUserAuthkey(context,"");
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                }
                finishNetReqeust();
            }

            @Override
            public void onRequestError(String msg) {
                DialogUtil.hideProgress(mDialog);
                mListView.onRefreshComplete();
                finishNetReqeust();
            }
        });
    }

    /**
     * Filters in place, so the OrderInfo objects and their order_list are modified. Each non-null
     * order is added even if no sub-orders remain. Codes: 99 keeps everything; 100 keeps
     * lock_state "1"; 101 keeps order_state "40" or "101"; any other code keeps order_state equal
     * to the code as text. For example, state 20 keeps items whose order_state is "20".
     */
    private List<OrderInfo> convertCurStateOrder(Map<String, OrderInfo> map) {
        List<OrderInfo> ordersList = new ArrayList<>();
        if (map!=null) {
            Collection<OrderInfo> ordersOldList = map.values();
            for (OrderInfo orderInfo : ordersOldList) {// 一个订单可能包含多个不同状态的子订单
                if (orderInfo!=null) {
                    List<OrderListInfo> orderItemLists = orderInfo.getOrder_list();
                    if (orderItemLists!=null) {
                        // An explicit Iterator is used because iterator.remove() is the only way
                        // to drop items while looping over the list without a
                        // ConcurrentModificationException.
                        Iterator<OrderListInfo> iterator = orderItemLists.iterator();
                        OrderListInfo orderItem = null;
                        while (iterator.hasNext()) {
                            orderItem = iterator.next();
                            if (orderItem!=null) {
                                if (99 != mOrderState) {
                                    if(100 == mOrderState){// 只保留 lock_state 为 1 的
                                        if(!"1".equals(StringUtil.convertNull(orderItem.getLock_state()))){
                                            iterator.remove();
                                        }
                                    }else if(101 == mOrderState) {// 只保留状态 40 或 101 的
                                        String curState = StringUtil.convertNull(orderItem.getOrder_state());
                                        if (!curState.equals("40") && !curState.equals("101")) {
                                            iterator.remove();
                                        }
                                    }else{
                                        String curState = StringUtil.convertNull(orderItem.getOrder_state());
                                        String selState = mOrderState + "";
                                        if (!curState.equals(selState)) {// 移除不是当前状态的
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    ordersList.add(orderInfo);
                }
            }
        }
        return ordersList;
    }

    /**
     * Shared end step for every list response. It clears the refresh flag and the loading guard,
     * hides the spinner and shows the empty text only when no orders are held.
     */
    private void finishNetReqeust(){
        isNeedRefresh =  false;
        mIsLoading = false;
        showOrHiddenNullPb(mOrderList.size()==0,false);
    }

    /**
     * Triggers loading of the next page when the user scrolls to the end of the list.
     */
    private class LvScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!mIsLoading && mIsMore) {
                // A load starts when the last visible row reaches the end and there are more than
                // 5 rows. For example, total 12, first 8 and visible 4 give 8+4=12>=12, so a load
                // starts. With 5 or fewer rows, scrolling never pages.
                if (totalItemCount > 5 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getOrderList(false);
                }
            }
        }
    }

    private void showOrHiddenNullPb(boolean isShowNull, boolean isShowProgressBar) {
        // The container is visible when either the empty text or the spinner is needed; each child
        // is set separately. Checking the current visibility first avoids redundant setVisibility
        // calls.
        mNullLay.setVisibility(isShowNull || isShowProgressBar ? View.VISIBLE : View.GONE);
        if (isShowNull) {
            if (mNullTv.getVisibility() != View.VISIBLE)
                mNullTv.setVisibility(View.VISIBLE);
        } else {
            if (mNullTv.getVisibility() != View.GONE)
                mNullTv.setVisibility(View.GONE);
        }
        if (isShowProgressBar) {
            if (mNullBar.getVisibility() != View.VISIBLE)
                mNullBar.setVisibility(View.VISIBLE);
        } else {
            if (mNullBar.getVisibility() != View.GONE)
                mNullBar.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that restarts from page 1 with the inline spinner; setUserVisibleHint uses it,
     * and other code can call it.
     */
    public void refreshList() {
        mCurPage = 1;
        mIsMore = true;
        getOrderList(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there are no views or list, so visibility changes are ignored until
        // the view exists.
        if (mView!=null) {
            if (isVisibleToUser) {
                // The tab reloads when flagged stale, or when it holds no orders and no request is
                // running.
                if (isNeedRefresh || (mOrderList.size()==0 && !mIsLoading)) {
                    refreshList();
                }
            } else {
                // Leaving the tab cancels its list request through the tag built in getOrderList.
                String tag = "getlist" + mOrderState;
                RequestManager.cancelRequestTag(context,tag);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView!=null) {
            // The retained view is detached from its parent, because onCreateView returns it again
            // and a view with a parent cannot be added to a new container.
            final ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
        }
    }
}
