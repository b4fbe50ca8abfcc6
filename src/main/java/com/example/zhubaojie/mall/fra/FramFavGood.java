/*
 * A self-inflating FrameLayout that lists the member's favourite goods in a paged grid and lets
 * them be removed. The host calls updateDisplay to start page tracking and to load page 1 when the
 * list is empty, and calls stopDisplay to end tracking, cancel the list request and clear pending
 * handler messages. The scroll listener fetches further pages from api.member.get_fav_goods. The
 * adapter is given mHander and sends it message 0 with an item position; that triggers
 * api.member.cancel_fav_goods, and the item is removed on success or an error dialog is shown.
 * setEditState flags every loaded item, and later pages receive the same flag.
 */
package com.example.zhubaojie.mall.fra;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.example.zhubaojie.mall.adapter.AdapterFavGood;
import com.example.ixlera.mall.bean.FavGoodBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品收藏界面
 */
public class FramFavGood extends FrameLayout {
    private Context context;
    private TextView mNullTv;
    private ProgressBar mLoadingPb;
    private GridView mGridView;
    private AdapterFavGood mAdapter;
    private List<FavGoodBean.FavGood> mFavGoodList;
    /**
     * Next page to request; while it is 1, a request shows the spinner and a reply replaces the
     * list.
     */
    private int mCurPage=1; //当前页数
    private boolean mIsMore=true;// 是否还有更多
    private boolean mIsLoading=false;// 是否正在请求数据
    /**
     * Remembered so that pages loaded while editing are switched into edit state too.
     */
    private boolean mIsEdit =false;//是否处于编辑状态

    public FramFavGood(Context context) {
        this(context,null);
    }

    public FramFavGood(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FramFavGood(Context context, AttributeSet attrs,int defStyleAttr) {
        // Field initialisers, including mHander and mFavGoodList's siblings, run right after super
        // returns, so mHander already exists when initBaseView hands it to the adapter.
        super(context, attrs,defStyleAttr);
        // Inflates the layout into this view, so the findViewById calls in initBaseView find its
        // children.
        inflate(context, R.layout.fram_fav_good,this);
        this.context=context;
        initBaseView();
    }

    private void initBaseView(){
        mFavGoodList=new ArrayList<>();
        mNullTv=findViewById(R.id.fram_fav_good_loading_null_tv);
        mLoadingPb=findViewById(R.id.fram_fav_good_loading_null_pb);
        mGridView=findViewById(R.id.fram_fav_good_gv);
        // The adapter is given the handler so that a cancel action in a row can post message 0
        // with that row's position.
        mAdapter=new AdapterFavGood(context,mFavGoodList,mHander);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new GridScrollListener());
    }

    /**
     *点击取消收藏商品
     */
    private Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // obj is expected to hold an Integer position; negative positions are ignored.
                    int cancelPos = (int) msg.obj;
                    if(cancelPos >=0){
                        cancelFavGood(cancelPos);
                    }
                    break;
            }
        }
    };

    /**
     * 收藏商品列表监听事件
     */
    private class GridScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {
            if (!mIsLoading) {
                if (mIsMore && totalItemCount > 5) {
                    // Example: first visible 6, visible 6, total 12 gives 6 + 6 >= 12, so the next
                    // page loads. Grids of 5 items or fewer never page.
                    if (i + visibleItemCount >= totalItemCount) {
                        getFavGood();
                    }
                }
            }
        }
    }


    /**
     * 获取收藏的商品数据
     */
    private void getFavGood(){
        if(1 ==mCurPage){
            showLoadingNullVisible(false,true);
        }
        Map<String,String> map=new HashMap<>();
        map.put("p",mCurPage+"");
        // The sign covers only p; method and sign are added afterwards.
        String sign= RequestHelper.getCheckSign(map);
        map.put("method", "api.member.get_fav_goods");
        map.put("sign",sign);
        String requestTag= "getfavgood";
        // Set before sending so that scroll events during the request do not start another one.
        mIsLoading=true;
        RequestManager.RequestHttpPostStringByAuther(context, map, requestTag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        FavGoodBean favGoodBean = AppConfigUtil.getParseGson().fromJson(result, FavGoodBean.class);
                        List<FavGoodBean.FavGood> favGoods = favGoodBean.result;
                        if (favGoods != null) {
                            if (mCurPage == 1) {
                                mFavGoodList.clear();
                            }
                            mFavGoodList.addAll(favGoods);
                            // In edit mode, setEditState flags the newly added items as well and
                            // then notifies the adapter itself.
                            if(mIsEdit){
                                setEditState(true);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // Any non-empty page advances the counter and keeps paging on; an
                            // empty page stops it. Example: page 3 returns 0 items, so mIsMore
                            // becomes false and mCurPage stays at 3.
                            if (favGoods.size() > 0) {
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
                // Runs after non-OK replies and JSON syntax errors too, so mIsLoading is cleared
                // in those cases.
                finishRequestGood();
            }

            @Override
            public void onRequestError(String error) {
                finishRequestGood();
            }
        });
    }


    /**
     * 完成请求
     */
    private void finishRequestGood() {
        mIsLoading = false;
        if (mFavGoodList.size() == 0) {
            showLoadingNullVisible(true, false);
        } else {
            showLoadingNullVisible(false, false);
        }
    }

    /**
     * 控制各个控件的显示
     * @param nullBol 提示文本是否显示
     * @param loadingBol 加载进度条是否显示
     */
    private void showLoadingNullVisible(boolean nullBol, boolean loadingBol) {
        // Unlike an overlay, the grid itself is hidden while the spinner or the empty text is
        // showing.
        mGridView.setVisibility(nullBol||loadingBol?GONE:VISIBLE);
        mNullTv.setVisibility(nullBol?VISIBLE:GONE);
        mLoadingPb.setVisibility(loadingBol?VISIBLE:GONE);
    }


    /**
     * 取消收藏的商品
     * @param position 取消收藏的商品pos
     */
    private void cancelFavGood(final int position){
        // The item object is captured now, so the success callback removes that exact item even if
        // the list has changed by the time the reply arrives.
        final FavGoodBean.FavGood cancelGood = mFavGoodList.get(position);
        String id = cancelGood.getGoods_id();
        Map<String,String> map=new HashMap<>();
        // Sends the goods id as fav_ids.
        map.put("fav_ids",id);
        String sign= RequestHelper.getCheckSign(map);
        map.put("method", "api.member.cancel_fav_goods");
        map.put("sign",sign);
        String requestTag="cancelfavgood";
        RequestManager.RequestHttpPostStringByAuther(context, map, requestTag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // Removes by object rather than by position, so rows added or removed in the
                    // meantime do not shift which item goes.
                    mFavGoodList.remove(cancelGood);
                    mAdapter.notifyDataSetChanged();
                }else{
                    String error="";
                    // When the reply carries a message, the server's text is shown; if that text
                    // is empty or cannot be parsed, the default text is used instead.
                    if(NetUtil.isReturnMessage(result)){
                        try {
                            ResultBean bean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                            error=bean.message;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if("".equals(StringUtil.convertNull(error))){
                            error="提交失败！";
                        }
                    }else{
                        error="提交失败！";
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", error, null,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "请求失败！", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Sets the flag on every loaded item and redraws; items that arrive later get the flag in
     * getFavGood.
     */
    public void setEditState(boolean mIsEdit){
        this.mIsEdit=mIsEdit;
        for(FavGoodBean.FavGood favGood:mFavGoodList){
            favGood.setEditState(mIsEdit);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 开始友盟统计页面，列表为空时加载数据
     */
    public void updateDisplay(){
        //友盟统计
        MobclickAgent.onPageStart("FramFavGood");
        // Resets paging and reloads only when nothing has loaded; a list that already has rows is
        // kept as it is.
        if(mFavGoodList!=null&&mFavGoodList.size()==0){
            mIsMore = true;
            mCurPage = 1;
            getFavGood();
        }
    }

    /**
     * 结束友盟统计页面，取消请求
     */
    public void stopDisplay(){
        //友盟统计
        MobclickAgent.onPageEnd("FramFavGood");
        // Cancels only the list request tagged "getfavgood".
        RequestManager.cancelRequestTag(context, "getfavgood");
        if(mHander!=null){
            // Passing null removes every queued message and callback, so cancel actions posted
            // before hiding are not processed.
            mHander.removeCallbacksAndMessages(null);
        }
    }

}
