/*
 * Shows gold prices in a pull-to-refresh list that loads page by page from the server, and lets
 * the user share a gold price link from the title bar. A pull-down resets paging and calls
 * getGoldPriceList, and scrolling to the last row calls it for the next page. Each reply is parsed
 * and added to mGoldPriceList, the same list the adapter reads, and then the adapter is told to
 * redraw. mIsLoading, mIsMore, mCurPage and mRefreshSeq together decide whether a request may
 * start and whether a reply still applies. The share board click builds the share content once and
 * keeps it in fields.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.GoldPriceBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterGoldPrice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日金价
 */
public class ActivityGoldPrice extends BaseActivity {
    /**
     * A page with fewer rows than this is taken as the last one: a reply with 7 rows sets mIsMore
     * to false.
     */
    private static final int PAR_PAGE_SIZE = 10;
    private Activity context;
    private PullToRefreshListView mListView;
    private AdapterGoldPrice mAdapter;
    private TextView mNullTv;
    /**
     * The adapter holds this same list object, so it is only changed in place (clear and addAll)
     * and never reassigned.
     */
    private List<GoldPriceBean.GoldPriceInfo> mGoldPriceList;
    /**
     * The 1-based page to request next. It only moves forward after a full page arrives.
     */
    private int mCurPage = 1;
    private boolean mIsMore = true;
    /**
     * Set while a request is in flight, so onScroll does not send the same page twice.
     */
    private boolean mIsLoading = false;
    /**
     * Each pull-down increases this number. A reply whose captured value no longer matches is
     * dropped, so a late reply from before a refresh cannot add rows to the reset list.
     */
    private int mRefreshSeq = 0;

    private UMWeb umWeb;
    private UMImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_goldprice);
        initBaseView();
    }

    private void initBaseView(){
        context = this;
        // This list must exist before the adapter is built at the end of this method, because the
        // adapter is handed this same list.
        mGoldPriceList = new ArrayList<GoldPriceBean.GoldPriceInfo>();
        MyTitleBar title = (MyTitleBar) findViewById(R.id.acti_goldprice_titlebar);
        title.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {
                showShared();
            }
        });
        mNullTv = (TextView) findViewById(R.id.acti_goldprice_null_tv);
        mListView = (PullToRefreshListView) findViewById(R.id.acti_goldprice_lv);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
        mListView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
        mListView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts paging from page 1. The old rows stay on screen until the first page's
                // reply clears them.
                mIsMore = true;
                mCurPage = 1;
                mRefreshSeq++;
                if (mNullTv.getVisibility() == View.VISIBLE) {
                    mNullTv.setVisibility(View.GONE);
                }
                getGoldPriceList();
            }
        });
        mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount > 0 keeps an empty list from starting a load on its own.
                if (!mIsLoading && mIsMore && totalItemCount > 0) {
                    // For example, with first visible 3, 7 visible and 10 total, 3 + 7 >= 10, so
                    // the next page loads.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        getGoldPriceList();
                    }
                }
            }
        });

        mAdapter = new AdapterGoldPrice(context, mGoldPriceList);
        mListView.setAdapter(mAdapter);
    }

    private void getGoldPriceList(){
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("p", mCurPage + "");
        // The sign covers only "p", so it is computed before "method" and "sign" are put into the
        // map.
        String sign = RequestHelper.getCheckSign(parmMap);
        parmMap.put("method", "api.bbs.gold.get_list");
        parmMap.put("sign", sign);
        mIsLoading = true;
        // The page and sequence are captured now, because the fields may change before the
        // callback runs.
        final int page = mCurPage;
        final int seq = mRefreshSeq;
        RequestManager.RequestHttpPostString(context, parmMap, "getallgoldprice", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Drops the reply of a request that a newer pull-down has replaced.
                if (seq != mRefreshSeq) {
                    return;
                }
                mListView.onRefreshComplete();
                if (NetUtil.isReturnOk(result)) {
                    try {
                        GoldPriceBean data = IntentUtil.getParseGson().fromJson(result, GoldPriceBean.class);
                        List<GoldPriceBean.GoldPriceInfo> list = data.result;
                        // Page 1 means a refresh. Old rows are cleared only after a successful
                        // parse, so a failed refresh keeps them.
                        if (mCurPage == 1) {
                            mGoldPriceList.clear();
                        }
                        if (list != null) {
                            mGoldPriceList.addAll(list);
                            // A full page of 10 moves mCurPage from 1 to 2. A null list changes
                            // neither mIsMore nor the page.
                            if (list.size() < PAR_PAGE_SIZE) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The empty view shows whenever the list is still empty, whether the reply was
                // good or not.
                if (mGoldPriceList.size() == 0 && mNullTv.getVisibility() != View.VISIBLE) {
                    mNullTv.setVisibility(View.VISIBLE);
                }
                // This is cleared before the chained call below, which sets it again.
                mIsLoading = false;
                // After the first full page, fetch the second one right away
                if (mIsMore && page == 1 && mCurPage == 2) {
                    // The condition holds only when the page-1 request got a full page. The page-2
                    // reply has page 2, so the chain stops after one extra request.
                    getGoldPriceList();
                }
            }

            @Override
            public void onRequestError(String error) {
                // An error leaves mCurPage and mIsMore unchanged, so the next scroll to the bottom
                // retries the same page.
                if (seq != mRefreshSeq) {
                    return;
                }
                mListView.onRefreshComplete();
                mIsLoading = false;
                if (mGoldPriceList.size() == 0 && mNullTv.getVisibility() != View.VISIBLE) {
                    mNullTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs when a platform is picked on the share board. It builds the thumbnail and web link only
     * on the first click and reuses them after that.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (image == null) {
                // The thumbnail uses the news launcher icon only when the running application id
                // matches the news app.
                if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                    image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
                } else {
                    image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
                }
            }
            if (umWeb == null) {
                umWeb = new UMWeb("http://m.shop.example/index.php/gold/glist");
                umWeb.setTitle("今日金价");
                umWeb.setDescription("关注今日金价，关注示例商城！");
                umWeb.setThumb(image);
            }
            // Shares the cached link to the chosen platform. The result callbacks below do
            // nothing.
            new ShareAction(context).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
        }
    };

    /**
     * Share start, result, error and cancel events are all ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Opens the share board with the configured platform list. A click there goes to
     * shareBoardlistener.
     */
    private void showShared() {
        new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(IntentUtil.getShareConfig());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Passes activity results on to the share SDK, so platforms that reply through another
        // activity can finish the share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources tied to this activity.
        UMShareAPI.get(this).release();
    }
}
