/*
 * Shows a paged list of flash-sale goods for one time slot and lets the user set or cancel a
 * reminder on each item. The slot and the server time are set by newInstance and also saved as
 * arguments, which onCreate reads back when the fields are empty. The first page loads when the
 * view is built while visible, or later when setUserVisibleHint reports the fragment visible with
 * an empty list. Further pages load when the list is scrolled to its end. The handler given to the
 * adapter turns messages into reminder requests, and notifyDate stamps every item with a state
 * derived from the current time.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMiaoshaGood;
import com.example.zhubaojie.mall.adapter.MiaoshaHeaderHolder;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.bean.MiaoshaGoodBean;
import com.example.ixlera.mall.bean.MiaoshaTimeBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMiaosha extends Fragment {

    private Activity context;
    private Dialog mDialog;
    private String fragment_name = "";

    /**
     * Stays true until the list is set up once; setUserVisibleHint ignores calls while it is true,
     * since the adapter and list do not exist yet.
     */
    private boolean isFirstShow = true;
    private View mFragView;
    /**
     * One-based page sent as "p"; it only advances after a page comes back non-empty.
     */
    private int mCurPage = 1;
    private boolean mIsMore = true;
    /**
     * The scroll listener checks mIsMore and mIsLoading so that it starts no overlapping requests
     * and stops after an empty page.
     */
    private boolean mIsLoading = false;

    private MiaoshaTimeBean.MiaoshaTime mTime;
    /**
     * Current time as a number, compared in notifyDate against the slot's start and end.
     */
    private long mCurTime;

    private List<MiaoshaGood> mMiaoshaList = new ArrayList<MiaoshaGood>();
    private AdapterMiaoshaGood mAdapter;

    public FragmentMiaosha() {

    }

    /**
     * The fields are set directly for immediate use, and the slot is also stored as JSON in the
     * arguments so a recreated instance can rebuild it.
     */
    public static FragmentMiaosha newInstance(MiaoshaTimeBean.MiaoshaTime time, long curTime) {
        FragmentMiaosha fragment = new FragmentMiaosha();
        fragment.mTime = time;
        fragment.mCurTime = curTime;
        fragment.fragment_name = "FragmentMiaosha " + time.getStart_time();
        Bundle args = new Bundle();
        args.putString("time", AppConfigUtil.getParseGson().toJson(time));
        args.putLong("curTime", curTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTime is only null here when the framework recreated the fragment through the empty
        // constructor, so the arguments are parsed back.
        if (mTime == null && getArguments() != null) {
            mTime = AppConfigUtil.getParseGson().fromJson(getArguments().getString("time"), MiaoshaTimeBean.MiaoshaTime.class);
            mCurTime = getArguments().getLong("curTime");
            fragment_name = "FragmentMiaosha " + mTime.getStart_time();
        }
        context = getActivity();
        mDialog = DialogUtil.createLoadingDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused on later calls; onDestroyView detaches it from
        // its parent so it can be attached again.
        if (mFragView == null) {
            mFragView = LayoutInflater.from(context).inflate(R.layout.fragment_miaosha, container, false);
            ListView lv = mFragView.findViewById(R.id.frag_miaosha_lv);
            if (isFirstShow) {
                isFirstShow = false;
                lv.addHeaderView(new MiaoshaHeaderHolder(context, mTime != null ? mTime.getStart_time() : "").view);
                mAdapter = new AdapterMiaoshaGood(context, hanlder, mMiaoshaList);
                lv.setAdapter(mAdapter);
                lv.setOnScrollListener(new ListViewScrollListener());
                // When hidden, no request is made here; setUserVisibleHint fetches once the
                // fragment becomes visible.
                if (getUserVisibleHint()) {
                    getMiaoshaGoods();
                }
            }
        }
        return mFragView;
    }

    private void getMiaoshaGoods() {
        if (mTime == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("class_id", "" + mTime.getClass_id());
        map.put("act_id", mTime.getAct_id());
        map.put("p", "" + mCurPage);

        // The sign is computed before "method" and "sign" are added, so it covers only class_id,
        // act_id and p.
        String sign = RequestHelper.getCheckSign(map);
        String method = "api.miaosha.get_goods_list";
        map.put("method", method);
        map.put("sign", sign);

        // The tag is keyed by the activity id so setUserVisibleHint and onDestroyView can cancel
        // this exact request.
        final String tag = "miaoshagood" + mTime.getAct_id();
        mIsLoading = true;
        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        final MiaoshaGoodBean info = AppConfigUtil.getParseGson().fromJson(result, MiaoshaGoodBean.class);
                        if (info != null) {
                            List<MiaoshaGood> list = info.result;
                            if (list != null) {
                                // For example, page 1 with 10 items clears the list, adds them and
                                // moves mCurPage to 2. A later empty page sets mIsMore to false
                                // and leaves mCurPage unchanged.
                                if (mCurPage == 1) {
                                    mMiaoshaList.clear();
                                }
                                mMiaoshaList.addAll(list);
                                // Refreshes the adapter and gives the newly added items the
                                // current show state.
                                notifyDate();
                                if (list.size() <= 0) {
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
                // Cleared also when the result is not ok or fails to parse, leaving mIsMore as it
                // was so scrolling can retry.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                mIsLoading = false;
            }
        });
    }

    /**
     * isCancel true calls cancel_remind and false calls remind. On success the item's remind_state
     * becomes 1 after remind and 0 after cancel.
     */
    private void tixingAndCancel(boolean isCancel, final int position) {
        String method = "api.miaosha.remind";
        if (isCancel) {
            method = "api.miaosha.cancel_remind";
        }
        // The item's groupbuy id is sent under the key act_id.
        final String groupbuyid = StringUtil.convertNull(mMiaoshaList.get(position).getGroupbuy_id());

        Map<String, String> map = new HashMap<String, String>();
        map.put("act_id", groupbuyid);

        final boolean isSuc = !isCancel;
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", method);
        map.put("sign", sign);
        String tag = "tixing" + isCancel;
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result)) {
                    mMiaoshaList.get(position).setRemind_state(isSuc ? 1 : 0);
                    mAdapter.notifyDataSetChanged();
                } else if (NetUtil.isReturnMessage(result)) {
                    String message = "提交失败！";
                    try {
                        ResultBean userBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        if (userBean.message != null && !"".equals(userBean.message)) {
                            message = userBean.message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(context, message);
                } else {
                    DialogUtil.showToastShort(context, "操作失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, context.getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible with an empty list triggers a load, which also retries after a failed
        // first load. Becoming hidden cancels any list request still in flight.
        if (!isFirstShow) {
            if (isVisibleToUser) {
                //显示在前台
                if (mMiaoshaList != null && mMiaoshaList.size() == 0) {
                    getMiaoshaGoods();
                }
            } else {
                if (mTime != null) {
                    RequestManager.cancelRequestTag(context, "miaoshagood" + mTime.getAct_id());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTime != null) {
            RequestManager.cancelRequestTag(context, "miaoshagood" + mTime.getAct_id());
        }
        // Detaching lets the cached view be returned by the next onCreateView without already
        // having a parent.
        if (mFragView != null) {
            ((ViewGroup) mFragView.getParent()).removeView(mFragView);
        }
    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (!mIsLoading && mIsMore) {
                // This is true when the last row is visible. Because the header counts toward
                // totalItemCount, an empty list with the header showing also meets it.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    getMiaoshaGoods();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /**
     * 更新当前秒杀时间，通知adapter更新
     */
    public void updateCurTime(String curTime) {
        // Replaces the stored time with the parsed string and recomputes every item's show state.
        mCurTime = Util.convertString2Long(curTime);
        notifyDate();
    }

    /**
     * Does nothing until both the slot and the adapter exist, which is why the first page calls it
     * again after adding items.
     */
    private void notifyDate() {
        if (mTime == null || mAdapter == null) {
            return;
        }

        String start_time = mTime.getStart_time();
        String end_time = mTime.getEnd_time();
        // Per the inline notes, 2 is the not-yet-started case from the first comparison and 1
        // comes from comparing the current time with the end. The value stays 0 when neither
        // comparison holds.
        int show = 0;   // 1抢购 2 未开抢
        if (Util.compairTimeMinuteForLong(start_time, "" + mCurTime)) {
            // 未开始
            show = 2;
        } else if (Util.compairTimeMinuteForLong("" + mCurTime, end_time)) {
            show = 1;
        }
        // Every item in the slot gets the same state, since all items share the slot's times.
        for (MiaoshaGood miaoshaGood : mMiaoshaList) {
            miaoshaGood.setShow(show);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * what 0 cancels a reminder and what 1 sets one; obj must be an Integer holding the item's
     * list position.
     */
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    int position = (int) msg.obj;
                    tixingAndCancel(true, position);
                }
                break;
                case 1: {
                    int position = (int) msg.obj;
                    tixingAndCancel(false, position);
                }
                break;
            }
        }
    };

    /**
     * 统计页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are keyed by fragment_name, which includes the slot's start time.
        MobclickAgent.onPageStart(fragment_name);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(fragment_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so that no reminder request starts after destruction.
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
        }
    }
}
