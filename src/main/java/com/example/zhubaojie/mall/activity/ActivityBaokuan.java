/*
 * Shows a paged list of group-buy goods below a header view, loading each page with a signed POST
 * request and asking for the next page when the list is scrolled to its end. onCreate builds the
 * views and requests the first page. Each successful response appends its results, and moves
 * mCurPage forward and keeps mIsMore true only when a full page of PAGE_SIZE items arrived.
 * mIsLoading blocks overlapping requests: it is set before each request and cleared at once on
 * error, or 500 ms after success through handler message 3. A first-page error shows a reload
 * layout that repeats the request.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterBaokuanGood;
import com.example.zhubaojie.mall.adapter.BaokuanHeaderHolder;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.bean.MiaoshaGoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityBaokuan extends BaseActivity {
    private Activity context;
    private MyTitleBar mTitleBar;
    private FramNetError mErrorLay;
    private Dialog mDialog;
    private List<MiaoshaGood> mBaokuanList;
    private ListView mListView;
    /**
     * A response with fewer results than this is taken as the last page, which turns further
     * loading off.
     */
    private static final int PAGE_SIZE = 8;
    private AdapterBaokuanGood mAdapter;
    /**
     * Page number sent as "p" in the next request. For example, page 1 returns 8 items, so this
     * becomes 2 and mIsMore stays true; page 2 then returns 5, so mIsMore becomes false and this
     * stays 2.
     */
    private int mCurPage = 1;
    private boolean mIsMore = true;
    private boolean mIsLoading = false;
    /**
     * Message 1 hides the loading dialog and message 3 ends the loading guard; this class itself
     * posts only message 3.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    DialogUtil.hideProgress(mDialog);
                    break;
                case 2:
                    break;
                case 3:
                    mIsLoading = false;
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baokuan);
        initBaseView();
    }

    private void initBaseView() {
        context=this;
        mDialog= DialogUtil.createLoadingDialog(context);
        mBaokuanList=new ArrayList<>();

        mTitleBar= (MyTitleBar) findViewById(R.id.acti_bk_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        mErrorLay= (FramNetError) findViewById(R.id.acti_bk_error_lay);
        mErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                DialogUtil.showProgressDialog(mDialog);
                getMiaoshaGoods();
            }
        });
        mListView= (ListView) findViewById(R.id.acti_bk_lv);


        // The header is added before setAdapter, and it counts in the totalItemCount seen by the
        // scroll listener.
        BaokuanHeaderHolder holder=new BaokuanHeaderHolder(context);
        mListView.addHeaderView(holder.view);

        mAdapter=new AdapterBaokuanGood(context,mBaokuanList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener());

        mDialog= DialogUtil.createLoadingDialog(this);
        DialogUtil.showProgressDialog(mDialog);
        getMiaoshaGoods();
    }

    private void getMiaoshaGoods() {
        Map<String,String> params=new HashMap<String, String>();
        params.put("class_id","2");
        params.put("p",""+mCurPage);
        // The sign is built from class_id and p alone, because method and sign are put into the
        // map only after it is computed.
        String sign= RequestHelper.getCheckSign(params);
        params.put("method","api.group_buy.get_list");
        params.put("sign",sign);
        // Set before sending so that scroll events during the request cannot start a second one.
        mIsLoading = true;
        RequestManager.RequestHttpPostString(context, params, "baokuan", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        DialogUtil.hideProgress(mDialog);
                        if(mErrorLay.getVisibility()==View.VISIBLE){
                            mErrorLay.setVisibility(View.GONE);
                        }
                        mListView.setVisibility(View.VISIBLE);
                        if(NetUtil.isReturnOk(response)){
                            try {
                                MiaoshaGoodBean bean=AppConfigUtil.getParseGson().fromJson(response,MiaoshaGoodBean.class);
                                if(bean!=null){
                                    List<MiaoshaGood> list=bean.result;
                                    if(list!=null){
                                        // On the first page the old rows are cleared, so a reload
                                        // replaces the list rather than adding to it.
                                        if(mCurPage==1){
                                            mBaokuanList.clear();
                                        }
                                        mBaokuanList.addAll(list);
                                        mAdapter.notifyDataSetChanged();
                                        if(list.size()<PAGE_SIZE){
                                            mIsMore=false;
                                        }else{
                                            mIsMore=true;
                                            mCurPage++;
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // The guard stays on for 500 ms after new rows are added, so scroll events
                        // during that time cannot trigger another request.
                        handler.sendEmptyMessageDelayed(3,500);
                    }

                    @Override
                    public void onRequestError(String response) {
                        mListView.setVisibility(View.VISIBLE);
                        DialogUtil.hideProgress(mDialog);
                        mIsLoading = false;
                        // A failure on a later page keeps the list shown and leaves mIsMore and
                        // mCurPage unchanged, so scrolling to the end again retries that same
                        // page.
                        if(mCurPage==1&&mErrorLay.getVisibility()==View.GONE){
                            mErrorLay.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Loading needs no request in flight, more pages expected and a non-empty list.
            if(!mIsLoading&&mIsMore&&totalItemCount!=0){
                // True when the last visible row is the last item, header included.
                if(firstVisibleItem+visibleItemCount==totalItemCount){
                    getMiaoshaGoods();
                }
            }
        }
    }
}
