/*
 * Lists the signed-in member's group-buys one page at a time and keeps a live countdown for each
 * row. A page load posts api.tbuy.member_history with the page number and member id. A non-empty
 * page then triggers a server-time request; that time, or the device time if the request or
 * parsing fails, turns each item's end time into remaining time. finishRequest then merges the
 * page into the main list and updates the footer and empty views. A background thread lowers every
 * remaining-time entry once per second under mTimeLock. A type-0 PintuanShareEvent from EventBus
 * opens a share board for the item at the event's position, and onDestroy cancels the list
 * request, interrupts the thread and unregisters.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.adapter.HeaderFooterAdapter;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterPintuanMy;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyInfoListBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**我的拼团列表页面*/
public class ActivityPintuanMy extends com.example.lib.common.base.BaseActivity{

    private Activity context;

    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;
    /**
     * Next page to request; starts at 1, is reset to 1 by pull-to-refresh, and advances in
     * finishRequest only after a non-empty page.
     */
    private int mCurPage = 1;
    /**
     * True from the start of getMyPintuanList until finishRequest, which every response path
     * reaches, so the scroll listener cannot start a second load meanwhile.
     */
    private boolean mIsLoading = false;
    /**
     * Turns false once a page comes back empty, which stops scroll loading until a pull-to-refresh
     * sets it true again.
     */
    private boolean mIsMore = true;

    private List<TBuyInfo> mMyPintuanList = new ArrayList<>();//主数据集合
    /**
     * Filled by the list response, read by notifyMoreTeam to build timers, then merged and cleared
     * by finishRequest; that order lets the timers be built before the page is consumed.
     */
    private List<TBuyInfo> mOnePageList = new ArrayList<>();//一个页面的数据
    private HeaderFooterAdapter<AdapterPintuanMy> mWrapAdapter;//装饰者类适配器-具有添加了头尾的适配器
    private TextView mFooterTv;//底部显示加载中或没有更多的提示

    /**
     * Current time as a string, either from the server or from Util.getCurTime2LongString, used as
     * the start point for every remaining-time calculation on a page.
     */
    private String mCurTime;
    /**
     * One single-entry map per non-null item, holding remaining time under "timeKey"; pages are
     * appended in load order and a page-1 load clears it first.
     */
    private List<Map<String, String>> mTimeMapList;
    /**
     * Created on the first non-empty page and reused afterwards; it keeps running until onDestroy
     * interrupts it.
     */
    private Thread mTimeDownThread;
    /**
     * Guards mTimeMapList between the main thread, which clears and appends in notifyMoreTeam, and
     * the countdown thread, which rewrites entries every second.
     */
    private final Object mTimeLock = new Object();
    private ProgressBar mLoadingPb;
    private TextView mNullTv;

    /**
     * Passed to the share board and to each platform share; all four callbacks are empty.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            //分享失败的回调
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_list_my);

        initBaseView();
    }

    private void initBaseView() {

        context = this;
        // Needed to receive PintuanShareEvent in shareNewsCustomEventBus; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_my_pintuan_title_lay);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        mLoadingPb = (ProgressBar) findViewById(R.id.acti_my_pintuan_loading_pb);
        mNullTv = (TextView) findViewById(R.id.acti_my_pintuan_null_tv);
        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_my_pintuan_refresh_lay);
        mRecyclerView = (RecyclerView) findViewById(R.id.acti_my_pintuan_rv);

        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Page 1 makes finishRequest replace the old rows and notifyMoreTeam clear the old
                // timers instead of appending.
                mCurPage = 1;
                mIsMore = true;
                getMyPintuanList();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (mIsMore) {
                    // Loads the next page only when more pages remain, no request is running, at
                    // least 5 rows exist, the finger moves up (dy > 0) and the list is at its
                    // bottom; with 3 rows scrolling never loads more.
                    if (!mIsLoading && (mMyPintuanList.size() >= 5)) {
                        //手指上滑
                        if (dy > 0) {
                            if (ViewUtil.isRecycleView2Bottom(mRecyclerView)) {
                                getMyPintuanList();
                            }
                        }
                    }
                }
            }
        });

        AdapterPintuanMy adapter = new AdapterPintuanMy(context, mMyPintuanList);
        mWrapAdapter = new HeaderFooterAdapter<>(adapter);

        // The footer row is created once and added to the wrapping adapter; it shows "加载中..."
        // until the first response sets its final text.
        if (mFooterTv == null) {
            mFooterTv = new TextView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 45));
            mFooterTv.setLayoutParams(layoutParams);
            mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));
            mFooterTv.setGravity(Gravity.CENTER);
            mFooterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mFooterTv.setTextColor(getResources().getColor(com.example.lib.common.R.color.color_nomal_textcolor));

            mFooterTv.setText("加载中...");

            mWrapAdapter.addFooter(mFooterTv);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mWrapAdapter);

        // First load at page 1 when the screen opens.
        getMyPintuanList();
    }

    /**我的拼团列表*/
    private void getMyPintuanList() {

        // Set before the request goes out so a scroll during the wait does not request the same
        // page twice.
        mIsLoading = true;

        Map<String, String> params = new HashMap<>();
        params.put("p", "" + mCurPage);
        String userNumber = ShareUtil.getUserNumber(context);
        params.put("member_id", userNumber);

        // The sign covers only p and member_id, because method and sign are added to the map after
        // it is computed.
        String md5 = RequestHelper.getCheckSign(params);

        params.put("method", "api.tbuy.member_history");
        params.put("sign", md5);

        RequestInterface myListInterface = new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {

                // A response that is not OK, fails to parse, or has a null result leaves
                // mOnePageList empty, because finishRequest cleared it after the previous page;
                // that counts as an empty page and ends paging.
                if (NetUtil.isReturnOk(result)) {

                    try {
                        Gson gson = IntentUtil.getParseGson();
                        TBuyInfoListBean tBuyInfoListBean = gson.fromJson(result, TBuyInfoListBean.class);
                        if (tBuyInfoListBean != null) {
                            List<TBuyInfo> buyInfoList = tBuyInfoListBean.result;
                            if (buyInfoList != null) {
                                mOnePageList.clear();
                                mOnePageList.addAll(buyInfoList);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // An empty page goes straight to finishRequest; a non-empty page waits for the
                // server time so its countdowns start from that time.
                if (mOnePageList.size() == 0) {
                    finishRequest();
                } else {
                    getServerTime();
                }

            }

            @Override
            public void onRequestError(String error) {
                finishRequest();
            }
        };
        // Tagged "myList" so onDestroy can cancel it by tag.
        RequestManager.RequestHttpPostStringByAuther(context, params, "myList", myListInterface);
    }

    /**获取当前服务器的时间*/
    private void getServerTime() {

        Map<String, String> params = new HashMap<>();
        // Signed over an empty map before method and sign are added, so the sign covers no
        // parameters.
        String sign = RequestHelper.getCheckSign(params);

        params.put("method", "api.common.get_time");
        params.put("sign", sign);

        RequestInterface requestInterface = new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {

                if (NetUtil.isReturnOk(result)) {

                    try {
                        Gson gson = AppConfigUtil.getParseGson();
                        ResultBean resultBean = gson.fromJson(result, ResultBean.class);

                        String timeStr = resultBean.result;

                        // Every failure path, whether a null result, a parse exception, a non-OK
                        // response or a network error, falls back to device time, and every path
                        // ends in notifyMoreTeam.
                        if (timeStr == null) {
                            mCurTime = Util.getCurTime2LongString();
                        } else {
                            mCurTime = timeStr;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mCurTime = Util.getCurTime2LongString();
                    }
                } else {
                    mCurTime = Util.getCurTime2LongString();
                }
                notifyMoreTeam();
            }

            @Override
            public void onRequestError(String error) {

                mCurTime = Util.getCurTime2LongString();

                notifyMoreTeam();
            }
        };
        RequestManager.RequestHttpPostString(context, params, "curtime", requestInterface);
    }

    /**计算本页每个团的剩余时间并开始倒计时*/
    private void notifyMoreTeam() {
        // Converted once per page, so every row on the page counts down from the same start time.
        long beforeTime = Util.convertString2Long(mCurTime);
        long countTime;

        synchronized (mTimeLock) {
        // The list is created on first use, cleared on a page-1 load, and appended to otherwise,
        // so earlier pages' timers keep their current values.
        if (mTimeMapList == null) {
            mTimeMapList = new ArrayList<>(mOnePageList.size());
        } else if (mCurPage == 1) {
            mTimeMapList.clear();
        }

        for (TBuyInfo item : mOnePageList) {
            if (item == null) {
                continue;
            }

            long endTime = Util.convertString2Long(item.getEnd_time());
            countTime = endTime - beforeTime;
            // Expired items are held at 0; for example an end time of 1000 against a current time
            // of 1060 gives -60, stored as 0.
            if(countTime < 0) {
                countTime = 0;
            }

            Map<String,String> paramMap = new HashMap<>(1);
            // Stored as a decimal string; the countdown thread parses it back with
            // Util.convertString2Long.
            paramMap.put("timeKey", "" + countTime);
            mTimeMapList.add(paramMap);
        }
        }

        // Registers the same list object with IntentUtil under "timeTypeMy"; the countdown thread
        // keeps changing the maps inside it in place.
        IntentUtil.setPintuanTimeList("timeTypeMy", mTimeMapList);

        // Only the first call starts the thread; later pages just add entries to the list it
        // already walks.
        startTimeDownThread();

        // Called after the timers are built because finishRequest clears mOnePageList.
        finishRequest();
    }

    private void startTimeDownThread() {
        if (mTimeDownThread == null) {

            mTimeDownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // mTimeMapList is never set back to null in this class, so the loop ends only
                    // when an interrupt makes sleep throw.
                    while (mTimeMapList != null) {
                        try {
                            Thread.sleep(1000);
                            synchronized (mTimeLock) {
                            // The whole pass runs under mTimeLock so notifyMoreTeam cannot clear
                            // or append while the maps are being iterated.
                            if (mTimeMapList != null && mTimeMapList.size() > 0) {
                                for (Map<String, String> item : mTimeMapList) {
                                    if (item == null) {
                                        continue;
                                    }

                                    String content = item.get("timeKey");
                                    long timeLong = Util.convertString2Long(content);

                                    // Entries at zero are skipped, so a value goes "3", "2", "1",
                                    // "0" and then stays at "0".
                                    if (timeLong <= 0) {
                                        continue;
                                    }

                                    // Rewrites the value in the existing map rather than replacing
                                    // the map, so any holder of this list sees the new value.
                                    item.put("timeKey", "" + (timeLong - 1));
                                }
                            }
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });

            mTimeDownThread.start();
        }
    }

    private void finishRequest() {

        // Every response path ends here, so clearing mIsLoading here re-enables scroll loading.
        mIsLoading = false;

        mRefreshLay.finishRefresh();
        // Old rows are cleared only now, when the page-1 response arrives, so a refresh keeps
        // showing the previous rows until it finishes.
        if (mCurPage == 1) {
            mMyPintuanList.clear();
        }

        // An empty page ends paging; a non-empty page is appended and moves the next request to
        // the following page.
        if (mOnePageList.size() == 0) {
            mIsMore = false;
        } else {
            mCurPage++;
            mMyPintuanList.addAll(mOnePageList);
        }

        mWrapAdapter.notifyDataSetChanged();

        // Emptied so the next response starts from nothing, which is what lets a failed parse
        // count as an empty page.
        mOnePageList.clear();//用完之后清空数据

        if (mLoadingPb.getVisibility() != View.GONE) {
            mLoadingPb.setVisibility(View.GONE);
        }

        // The empty-state text shows only when the whole list is empty, not merely the latest
        // page.
        if (mMyPintuanList.size() == 0) {
            mNullTv.setVisibility(View.VISIBLE);
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }

        if (mFooterTv != null) {

            // With no rows at all the footer turns white and blank so only the empty-state text is
            // visible.
            if (mMyPintuanList.size() == 0) {

                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_white));
                mFooterTv.setText("");

            } else {
                mFooterTv.setBackgroundColor(getResources().getColor(R.color.color_lightgrey_fA));

                // "加载中..." needs more pages and more than 5 rows; for example 6 rows with more
                // pages shows it, while 5 rows or an exhausted list shows "没有更多了".
                if (mIsMore && (mMyPintuanList.size() > 5)) {

                    if (!mFooterTv.getText().equals("加载中...")) {
                        mFooterTv.setText("加载中...");
                    }

                } else {

                    if (!mFooterTv.getText().equals("没有更多了")) {
                        mFooterTv.setText("没有更多了");
                    }

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareNewsCustomEventBus(BusEvent.PintuanShareEvent event) {
        // Only type-0 events are handled here, and a null event or item, or a position outside
        // 0..size-1, is ignored.
        if (event == null) {
            return;
        }

        if(event.getType() != 0) {
            return;
        }

        int position = event.getPosition();

        if (position < 0 || position >= mMyPintuanList.size()) {
            return;
        }

        TBuyInfo item = mMyPintuanList.get(position);
        if (item == null) {
            return;
        }

        String title = item.getPt_name();
        String content = item.getPt_title();
        String url = item.getShare_url();
        String imageUrl = item.getGoods_image();
        String thumb = ImageFactory.getShareImageUrl(imageUrl);

        // When the item has no title text after null conversion, its name is used as the
        // description.
        showShare(title, "".equals(StringUtil.convertNull(content)) ? title : content, thumb, url);

    }

    private void showShare(final String title, final String content, final String imageUrl, final String shareUrl) {

        ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                UMImage umImage = new UMImage(context, imageUrl);

                String tmpTitle = title;
                String tmpContent = content;

                // Fallback order: an empty title takes the content, an empty content takes the
                // title, and if both are empty both become the fixed activity text.
                if("".equals(tmpTitle)&&!"".equals(tmpContent)) {
                    tmpTitle = tmpContent;
                }

                if("".equals(tmpContent)&&!"".equals(tmpTitle)) {
                    tmpContent = tmpTitle;
                }

                if("".equals(tmpContent)&&"".equals(tmpTitle)) {
                    tmpContent = tmpTitle = "珠宝街拼团活动";
                }

                // Each platform tap builds its own media object from the values captured when the
                // board was opened.
                UMWeb umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(tmpTitle);
                umWeb.setDescription(tmpContent);
                umWeb.setThumb(umImage);

                new ShareAction(context)
                        .setPlatform(share_media)
                        .setCallback(umShareListener)
                        .withMedia(umWeb)
                        .share();
            }
        };

        // Opens the share board with the platform list and config from AppConfigUtil; the actual
        // share happens in shareBoardlistener once a platform is tapped.
        new ShareAction(context)
                .setDisplayList(AppConfigUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(AppConfigUtil.getShareConfig());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs these results to complete shares that return through an activity
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the list request by its tag so its callback does not update this closed screen.
        RequestManager.cancelRequestTag(context, "myList");

        if (mTimeDownThread != null) {
            // Interrupting makes the thread's sleep throw, and the thread then returns.
            mTimeDownThread.interrupt();
        }

        EventBus.getDefault().unregister(this);
    }
}
