/*
 * Shows one type of the member's coupons, given to getInstance, in a paged list filled from the
 * api.member.get_voucher method. The type is kept in the arguments and read back in onAttach.
 * onCreateView builds the list once and loads page 1 only if the fragment is already visible; the
 * scroll listener fetches later pages when the last row comes into view. setUserVisibleHint
 * reloads from page 1 when the fragment becomes visible with an empty list, and cancels the tagged
 * request when it is hidden. mCurPage, mIsLoading and mIsMore are shared by all of these entry
 * points.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterQuan;
import com.example.ixlera.mall.bean.QuanBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 */
public class FragmentMyQuan extends Fragment {
    /**
     * Host activity, taken in onAttach; it is passed to the adapter and to every RequestManager
     * call.
     */
    private Activity context;
    /**
     * Sent as the "type" parameter and also used to build the request tag "getlist" + type, so
     * each coupon type cancels only its own request.
     */
    private int mQuanState; //优惠券类型
    private List<QuanBean.QuanInfo> mQuanList = new ArrayList<>();
    private AdapterQuan mAdapter;
    private View mView;
    private LinearLayout mLoadingNullLay;
    private ProgressBar mLoadingPb;
    private TextView mNullTv;
    /**
     * Next page to request. While it is 1, a request shows the spinner and a reply replaces the
     * list instead of appending to it.
     */
    private int mCurPage = 1;       //当前页数
    private boolean mIsLoading = false; //是否正在请求数据
    /**
     * Cleared when a page comes back empty, which stops scroll-triggered loads until
     * setUserVisibleHint resets it.
     */
    private boolean mIsMore = true;     //是否还有更多
    /**
     * Stops onCreateView from starting the first load more than once.
     */
    private boolean mIsFirstLoad = true; //是否是第一次加载
    /**
     * 初始化数据
     *
     * @param quanState 优惠券类型
     * @return 优惠券Fragment
     */
    public static FragmentMyQuan getInstance(int quanState) {
        FragmentMyQuan fragmentMyQuan=new FragmentMyQuan();
        // Set directly for immediate use, and also put in the arguments, because the framework
        // restores arguments but not fields when it recreates the fragment.
        fragmentMyQuan.mQuanState=quanState;
        Bundle args = new Bundle();
        args.putInt("quanState", quanState);
        fragmentMyQuan.setArguments(args);
        return fragmentMyQuan;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // Keeps the current field value when the key is missing.
            mQuanState = args.getInt("quanState", mQuanState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView survives onDestroyView, so the view tree, adapter and scroll listener are built
        // only once and the same view is returned afterwards.
        if(mView == null){
            mView = inflater.inflate(R.layout.fram_quan,container,false);
            ListView listView = mView.findViewById(R.id.fram_quan_listview);
            mLoadingNullLay = mView.findViewById(R.id.fram_quan_loading_null_lay);
            mNullTv = mView.findViewById(R.id.fram_quan_null_tv);
            mLoadingPb = mView.findViewById(R.id.fram_quan_loading_pb);
            mAdapter = new AdapterQuan(context,mQuanList);
            listView.setAdapter(mAdapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }
                @Override
                public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {
                    if (!mIsLoading) {
                        // Example: first visible 3, visible 4, total 7 gives 3 + 4 >= 7, so the
                        // next page loads. A list of 5 rows or fewer never asks for more.
                        if (mIsMore && totalItemCount > 5) {
                            if (i + visibleItemCount >= totalItemCount) {
                                getQuanList();
                            }
                        }
                    }
                }
            });

            // When the fragment is not yet visible, the first load is left to setUserVisibleHint.
            if (mIsFirstLoad && getUserVisibleHint()) {
                mIsFirstLoad = false;
                getQuanList();
            }

        }
        return mView;
    }

    /**
     * 获取优惠券列表
     */
    private void getQuanList(){
        // Only page 1 shows the spinner; later pages load quietly below the existing rows.
        if(1 == mCurPage){
            showNullTipsOrLoading(false,true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", mQuanState + "");
        params.put("p", mCurPage + "");
        // The sign covers only type and p, because method and sign are added after it is computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_voucher");
        params.put("sign", sign);
        String requestTag = "getlist" + mQuanState;
        // Set before sending so that scroll events during the request do not start a second one.
        mIsLoading = true;
        RequestManager.RequestHttpPostStringByAuther(context, params, requestTag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        QuanBean bean = AppConfigUtil.getParseGson().fromJson(result, QuanBean.class);
                        if (bean != null) {
                            List<QuanBean.QuanInfo> list = bean.result;
                            if (list != null) {
                                if (mCurPage == 1) {
                                    mQuanList.clear();
                                }
                                mQuanList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // A non-empty page advances the counter and an empty page ends
                                // paging. Example: page 2 returns 10 rows, so mCurPage becomes 3;
                                // page 3 returns 0 rows, so mIsMore becomes false and mCurPage
                                // stays at 3.
                                if (list.size() > 0) {
                                    mCurPage++;
                                } else {
                                    mIsMore = false;
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after non-OK replies, null beans and JSON syntax errors as well, so
                // mIsLoading is cleared and the spinner is hidden in those cases too.
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        });
    }

    private void finishRequest() {
        mIsLoading = false;
        // The empty text appears only when there are no rows at all; if earlier pages loaded, a
        // failed page just hides the overlay.
        showNullTipsOrLoading(mQuanList.size() == 0 ? true : false, false);
    }
    private void showNullTipsOrLoading(boolean nullVisible, boolean loadingVisible) {
        // The overlay layout stays shown while either of its children is shown.
        mLoadingNullLay.setVisibility(nullVisible || loadingVisible ? View.VISIBLE : View.GONE);
        if (nullVisible) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }
        if (loadingVisible) {
            if (mLoadingPb.getVisibility() != View.VISIBLE) {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingPb.getVisibility() != View.GONE) {
                mLoadingPb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first onCreateView there is no view, and onCreateView does the first load
        // itself.
        if(mView!=null){
            if(isVisibleToUser){
                // A list that already has rows is kept when the page is shown again; only an empty
                // list resets paging and reloads.
                if(mQuanList.size() == 0){
                    mCurPage = 1;
                    mIsMore = true;
                    showNullTipsOrLoading(false,true);
                    getQuanList();
                }
            }else{
                String requestTag = "getlist" + mQuanState;
                RequestManager.cancelRequestTag(context, requestTag);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any pending request for this coupon type when the view is torn down.
        String requestTag = "getlist" + mQuanState;
        RequestManager.cancelRequestTag(context, requestTag);

        if (mView != null) {
            // The kept mView is returned again by the next onCreateView, and Android rejects
            // adding a view that still has a parent, so it is detached here.
            ViewGroup parent = (ViewGroup)mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
    }
}
