/*
 * Shows one store's goods for one category in a paged grid filled from the
 * api.store.get_goods_list method. newInstance stores the store and category ids in the arguments;
 * onCreate reads them back and creates the list. onCreateView builds the grid once and loads page
 * 1 only if the fragment is visible, and the scroll listener requests further pages near the end.
 * Paging stops when a page has fewer than PAGE_SIZE items. setUserVisibleHint reloads an empty
 * list when the fragment is shown and cancels the request tagged by category id when it is hidden.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMailGoodList;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.MyGridViewVerFocus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentStoreGood extends Fragment {
    /**
     * Host activity, set in onCreate and used for inflation, the adapter and every request.
     */
    private Activity context;
    private View mFragView;
    private LinearLayout mLoadingNullLay;
    private ProgressBar mLoadingPb;
    private TextView mNullTv;
    private AdapterMailGoodList mAdapter;
    /**
     * Created in onCreate before onCreateView builds the adapter over it; each change to it is
     * followed by notifyDataSetChanged.
     */
    private List<Good> mGoodList;
    private int mCurPage=1;//当前页数
    private boolean mIsMore=true;//是否还更多
    private boolean mIsLoading=false;//是否正在请求数据
    /**
     * A page shorter than this is treated as the last page. Example: page 1 returns 8 items, so
     * mCurPage becomes 2; page 2 returns 5 items, so mIsMore becomes false.
     */
    private static final int PAGE_SIZE = 8;//每页显示的条数

    /**
     * Sent as store_id and mcat_id. mCateId also forms the request tag "getgood" + mCateId.
     */
    private String mStoreId, mCateId;


    /**
     * 设置添加数据
     * @param storeid 店铺ID
     * @param cateId 商家主营ID
     * @return 商家商品Fragment
     */
    public static FragmentStoreGood newInstance(String storeid, String cateId) {
        FragmentStoreGood fragment = new FragmentStoreGood();
        fragment.mStoreId=StringUtil.convertNull(storeid);
        fragment.mCateId=StringUtil.convertNull(cateId);
        Bundle args = new Bundle();
        // Arguments carry the ids so they are restored when the framework recreates the fragment
        // without calling newInstance.
        args.putString("store_id", fragment.mStoreId);
        args.putString("cate_id", fragment.mCateId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            mStoreId = args.getString("store_id");
            mCateId = args.getString("cate_id");
        }
        mGoodList = new ArrayList<>();
    }

    private boolean isFirstLoad = true; //是否是第一次加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mFragView == null) {
            // Inflates with the activity context from onCreate rather than the inflater that was
            // passed in.
            mFragView = LayoutInflater.from(context).inflate(R.layout.fragment_store_good, container, false);
            MyGridViewVerFocus mGridView = mFragView.findViewById(R.id.frag_storegood_gv);
            mLoadingNullLay = mFragView.findViewById(R.id.fram_storegood_loading_null_lay);
            mLoadingPb = mFragView.findViewById(R.id.fram_storegood_loading_pb);
            mNullTv = mFragView.findViewById(R.id.fram_storegood_null_tv);
            mGridView.setFocusable(false);
            mAdapter = new AdapterMailGoodList(context, mGoodList, true);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnScrollListener(new ListViewScrollListener());
            //加载数据
            if (isFirstLoad && getUserVisibleHint()) {
                isFirstLoad = false;
                getGoodList();
            }
        }
        return mFragView;
    }


    /**
     * 获取商品信息列表
     */
    private void getGoodList() {
        // Only page 1 shows the loading overlay; later pages append without it.
        if (mCurPage == 1) {
            showOrHiddenNullLoading(false, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("store_id", mStoreId);
        params.put("mcat_id", mCateId);
        params.put("p", mCurPage + "");
        // The sign covers store_id, mcat_id and p only; method and sign are added afterwards.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.store.get_goods_list");
        params.put("sign", sign);
        // Must match the tag built in setUserVisibleHint and onDestroyView so that cancelling
        // reaches this request.
        String requestId = "getgood" + mCateId;
        mIsLoading = true;
        RequestManager.RequestHttpPostString(context, params, requestId, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        // A parse failure, or a null goodBean, ends in the catch below and leaves
                        // the list and page unchanged; finishGoodRequest still runs afterwards.
                        GoodBean goodBean = AppConfigUtil.getParseGson().fromJson(result, GoodBean.class);
                        List<Good> list = goodBean.result;
                        if (list != null) {
                            // Page 1 replaces whatever rows were there before.
                            if (mCurPage == 1) {
                                mGoodList.clear();
                            }
                            mGoodList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            if (list.size() < PAGE_SIZE) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finishGoodRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishGoodRequest();
            }
        });
    }

    private void finishGoodRequest() {
        mIsLoading = false;
        // The empty text is shown only when nothing has loaded at all.
        if (mGoodList.size() == 0) {
            showOrHiddenNullLoading(true, false);
        } else {
            showOrHiddenNullLoading(false, false);
        }
    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

            // Example: first visible 4, visible 4, total 8 gives 4 + 4 >= 8, so page 2 is
            // requested. Grids of 5 items or fewer never page.
            if (!mIsLoading) {
                if (mIsMore && totalItemCount > 5) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        getGoodList();
                    }
                }
            }
        }
    }

    /**
     * 显示或隐藏正在加载布局
     *
     * @param nullVisible    空信息是否显示
     * @param loadingVisible 正在加载布局是否显示
     */
    private void showOrHiddenNullLoading(boolean nullVisible, boolean loadingVisible) {
        // The outer layout is shown while either the empty text or the spinner is shown.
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
        // Unlike the first load, this path does not reset mCurPage. The list can be empty only
        // while mCurPage is still 1, because the counter advances only after a full page is added,
        // so this reload asks for page 1.
        if (isVisibleToUser) {
            if (mFragView != null) {
                // mGoodList is null before onCreate runs, which the null check covers.
                if (mGoodList != null && mGoodList.size() == 0) {
                    getGoodList();
                }
            }
        } else {
            //取消请求
            String requestId = "getgood" + mCateId;
            // Hiding cancels the tagged request, even before any view exists.
            RequestManager.cancelRequestTag(context, requestId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        String requestId = "getgood" + mCateId;
        // Cancels the pending goods request for this category when the view goes away.
        RequestManager.cancelRequestTag(context, requestId);
        if (null != mFragView) {
            // The kept view is returned by the next onCreateView, so it is detached from its old
            // parent here.
            ViewGroup parent = (ViewGroup) mFragView.getParent();
            parent.removeView(mFragView);
        }
    }
}
