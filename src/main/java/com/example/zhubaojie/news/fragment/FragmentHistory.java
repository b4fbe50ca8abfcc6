/*
 * Shows the user's reading history as a paged ListView and lets items be deleted in bulk in an
 * edit mode. Pages are fetched from the news API as the list nears its end, and mCurPage, mIsMore
 * and mIsLoading decide when another request may start. In edit mode the adapter is given this
 * fragment's handler, and messages to it toggle items; checked positions collect in
 * mCheckedPositionList. The delete button asks for confirmation, posts the chosen ids, then
 * removes the items locally and notifies finishedListener. The inflated view is cached and reused
 * when the view is recreated.
 */
package com.example.zhubaojie.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.NewsListBean;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.interfa.OptionsFinish;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubsCollectionNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史
 */
public class FragmentHistory extends Fragment {

    private Activity context;
    private AdapterSubsCollectionNew mAdapter;

    /**
     * Passed to the adapter at creation and only ever cleared, appended to or removed from, never
     * reassigned.
     */
    private List<NewsListInfo> mNewsList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int mCurPage = 1;
    private boolean mIsLoading = false;
    /**
     * Becomes false once a page comes back empty, which stops scroll-triggered loads until
     * setUserVisibleHint resets it on an empty list.
     */
    private boolean mIsMore = true;

    private View mView;
    private TextView mNullTv;
    private ProgressBar mLoadingPb;
    private RelativeLayout mBotEditLay;
    private TextView mBotDeleteTv;

    private boolean mIsEditState = false;
    /**
     * Makes the automatic first fetch in onCreateView happen at most once, and only if the
     * fragment is visible at that moment.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Positions of checked items, stored as decimal strings; the contains checks keep each
     * position in the list at most once.
     */
    private List<String> mCheckedPositionList = new ArrayList<>();

    private Dialog mDialog;

    /**
     * Handles selection toggles: a message with what 0 carries the item position as an Integer in
     * obj. The item's flag is flipped, its position is added to or removed from
     * mCheckedPositionList, and the delete button is relabelled with the count. For example,
     * checking positions 2 and 5 gives "删除(2)"; unchecking both returns the button to plain "删除"
     * in grey.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (0 == msg.what) {
                int position = (int) msg.obj;
                NewsListInfo newsListInfo = mNewsList.get(position);
                boolean isSelect = newsListInfo.isSelected();
                newsListInfo.setmIsSelected(!isSelect);
                mAdapter.notifyDataSetChanged();
                if (!isSelect) {
                    if (!mCheckedPositionList.contains("" + position)) {
                        mCheckedPositionList.add("" + position);
                    }
                } else {
                    if (mCheckedPositionList.contains("" + position)) {
                        mCheckedPositionList.remove("" + position);
                    }
                }
                int selectNum = mCheckedPositionList.size();
                if (selectNum > 0) {
                    // The highlight colour is set only on the step to exactly one selection;
                    // larger counts keep it, and dropping to zero greys the button again.
                    if (1 == selectNum) {
                        mBotDeleteTv.setTextColor(getResources().getColor(R.color.color_rosered));
                    }
                    mBotDeleteTv.setText("删除(" + selectNum + ")");
                } else {
                    mBotDeleteTv.setTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
                    mBotDeleteTv.setText("删除");
                }
            }
        }
    };

    private OptionsFinish finishedListener;

    /**
     * Optional callback, run after a successful delete has been applied to the list.
     */
    public void setFinishedListener(OptionsFinish finishedListener) {
        this.finishedListener = finishedListener;
    }

    public static FragmentHistory getInstance() {
        return new FragmentHistory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the hosting activity, which serves as the context for the adapter, dialogs, toasts
        // and requests.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and returned again on later calls, so listeners, adapter and
        // loaded data survive view recreation; onDestroyView detaches it from its old parent so
        // this reuse works.
        if (null == mView) {
            mView = inflater.inflate(R.layout.news_layout_subs_collection_history, container, false);
            ListView listView = (ListView) mView.findViewById(R.id.frag_subs_collection_history_lv);
            mNullTv = (TextView) mView.findViewById(R.id.frag_subs_collection_history_null_tv);
            mLoadingPb = (ProgressBar) mView.findViewById(R.id.frag_subs_collection_history_pb);
            mBotEditLay = (RelativeLayout) mView.findViewById(R.id.frag_subs_collection_history_bot_lay);
            mBotDeleteTv = (TextView) mView.findViewById(R.id.frag_subs_collection_history_delete_tv);
            mNullTv.setText("暂无阅读历史");
            mBotDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDeleteCollections();
                }
            });
            mAdapter = new AdapterSubsCollectionNew(context, handler, mNewsList);
            listView.setAdapter(mAdapter);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page only outside edit mode, when no request is running, more
                    // pages may exist and more than 5 rows are present. The end is reached when
                    // the last visible row is the last row, e.g. first row 10 plus 8 visible rows
                    // against 18 total.
                    if (!mIsEditState && !mIsLoading && mIsMore && totalItemCount > 5) {
                        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                            getSubscriptionFavHisList();
                        }
                    }
                }
            });

            // If the fragment is not visible yet, loading is left to setUserVisibleHint, which
            // fetches once it becomes visible with an empty list.
            if (mIsFirstLoad && getUserVisibleHint()) {
                mIsFirstLoad = false;
                showNullTipsOrLoading(false, true);
                getSubscriptionFavHisList();
            }
        }

        return mView;
    }

    /**
     * 删除历史
     */
    private void toDeleteCollections() {
        // Acts only in edit mode with items present and at least one checked position. Positions
        // at or beyond the list size are skipped, and the remaining item ids are sent as a JSON
        // array string; the confirmation text counts the checked positions.
        int allNum = mNewsList.size();
        int selectNum = mCheckedPositionList.size();
        if (mIsEditState && 0 != allNum && 0 != selectNum) {
            List<String> deleteIds = new ArrayList<>(selectNum);
            for (String position : mCheckedPositionList) {
                int p = Util.convertString2Count(position);
                if (p < allNum) {
                    deleteIds.add(mNewsList.get(p).getId());
                }
            }

            final String ids = IntentUtil.getParseGson().toJson(deleteIds);

            String tip;
            String confirmBt = "删除";
            tip = "确定删除这" + selectNum + "条阅读历史吗？";
            DialogUtil.showCustomViewDialog(context, "温馨提示！", tip, null,
                    confirmBt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The delete request is sent only after the user confirms.
                            deleteHistory(ids);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 删除历史
     */
    private void deleteHistoryLocal() {
        // Items are first collected by position and then removed together, because removing them
        // one by one would shift the indices of the later positions.
        int allNum = mNewsList.size();
        List<NewsListInfo> deleteList = new ArrayList<>(mCheckedPositionList.size());

        for (String position : mCheckedPositionList) {
            int p = Util.convertString2Count(position);
            if (p < allNum) {
                deleteList.add(mNewsList.get(p));
            }
        }
        mNewsList.removeAll(deleteList);
        mAdapter.notifyDataSetChanged();
        if (null != finishedListener) {
            finishedListener.optionsFinished();
        }
    }

    /**
     * 获取适配器状态
     */
    public boolean getAdapterState() {
        return mIsEditState;
    }

    public void changeEditState() {
        // XOR with true flips the flag; the bottom delete bar is shown only while editing.
        mIsEditState ^= true;
        mBotEditLay.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
        changeAdapterEditState();
    }

    /**
     * 改变适配器状态
     */
    private void changeAdapterEditState() {
        // On leaving edit mode every checked item is unselected and the selection list and delete
        // button are reset, so the next edit session starts empty.
        if (!mIsEditState && 0 < mCheckedPositionList.size()) {
            int size = mNewsList.size();
            for (String position : mCheckedPositionList) {
                int p = Util.convertString2Count(position);
                if (p < size) {
                    mNewsList.get(p).setmIsSelected(false);
                }
            }
            mCheckedPositionList.clear();
            mBotDeleteTv.setText("删除");
            mBotDeleteTv.setTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
        }
        mAdapter.changeItemEditState(mIsEditState);
    }

    /**
     * 删除历史
     */
    private void deleteHistory(String ids) {
        // The loading dialog is created on first use and reused afterwards.
        if (null == mDialog) {
            mDialog = DialogUtil.createLoadingDialog(context);
        }
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> map = new HashMap<>();
        map.put("ids", ids);
        // The sign is taken from the map while it holds only ids; method and sign are added after
        // it.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.delViewHistory");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "deleteHistory", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // Local removal happens only when the server reports success, so a failed request
                // leaves both the list and the selection unchanged.
                if (NetUtil.isReturnOk(result)) {
                    DialogUtil.showToastShort(context, "删除成功！");
                    deleteHistoryLocal();
                } else {
                    DialogUtil.showToastShort(context, "删除历史失败！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                //服务器异常或者网络连接失败
                DialogUtil.showToastShort(context, "删除历史失败！");
            }
        });
    }

    /**
     * 获取阅读历史列表
     */
    private void getSubscriptionFavHisList() {
        // Set before sending so the scroll listener cannot start a second request; finishRequest
        // clears it on both success and error.
        mIsLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("p", mCurPage + "");
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.myViewHistory");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "getHistoryList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        List<NewsListInfo> lists = IntentUtil.getParseGson().fromJson(result, NewsListBean.class).result;
                        // Page 1 replaces the list and later pages append; an empty page ends
                        // paging instead of advancing mCurPage.
                        if (1 == mCurPage) {
                            mNewsList.clear();
                        }
                        mNewsList.addAll(lists);
                        mAdapter.notifyDataSetChanged();
                        if (lists.size() > 0) {
                            mCurPage++;
                        } else {
                            mIsMore = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        });
    }

    /**
     * 请求结束相关处理
     */
    private void finishRequest() {
        mIsLoading = false;
        // Hides the spinner, and shows the empty tip only when no items are held after the
        // request.
        showNullTipsOrLoading(mNewsList.size() == 0, false);
    }

    /**
     * 暂无数据提示和加载控制
     */
    private void showNullTipsOrLoading(boolean isNull, boolean isLoading) {
        // Visibility is changed only when it differs from the wanted state.
        if (isNull) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }

        if (isLoading) {
            if (mLoadingPb.getVisibility() != View.VISIBLE) {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingPb.getVisibility() != View.GONE) {
                mLoadingPb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 不可见时取消请求，可见且无数据时重新加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before the view exists, because onCreateView covers that case. Hiding cancels
        // any running page request by its tag, and showing with an empty list restarts from page 1
        // with the spinner.
        if (null != mView) {
            if (!isVisibleToUser) {
                RequestManager.cancelRequestTag(context, "getHistoryList");
            } else {
                if (mNewsList.size() == 0) {
                    mCurPage = 1;
                    mIsMore = true;
                    showNullTipsOrLoading(false, true);
                    getSubscriptionFavHisList();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets onCreateView return it into a new container; pending
        // handler messages are dropped so no toggle runs against a destroyed view.
        if (null != mView) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (null != viewGroup) {
                viewGroup.removeView(mView);
            }
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
