/*
 * Shows a screen with a vertically auto-scrolling strip of headlines at the top and a three-column
 * grid of entries below, both filled from the same api.adv.get call with different parameters.
 * initBaseView sends both requests independently. Each success callback parses the response and,
 * only when it holds items, builds the matching adapter. The headline strip starts once its data
 * arrives, stops in onStop and restarts in onRestart if data was loaded. Both requests carry a tag
 * so that onDestroy can cancel them by tag.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.lib.common.adapter.AutoVerScrTvAdapter;
import com.example.lib.common.adapter.RvGridManagerItemDecoration;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.AutoVerScrTextView;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubsMallOptions;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscriptionMall extends BaseActivity {

    /**
     * Filled only by getHotNews after converting the news-format items, and onRestart uses its
     * emptiness to tell whether the strip was ever started.
     */
    private List<ImageUrlInfo> mAdImageList = new ArrayList<>();
    private Activity context;
    private AutoVerScrTextView mTopAv;
    private RecyclerView mMallRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subs_mall);
        initBaseView();
    }

    private void initBaseView() {
        context = this;

        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_subs_mall_title_bar);
        myTitleBar.setViewClickListener(new MyTitleBar
                .MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View leftView) {
                finish();
            }

            @Override
            public void onRightViewClick(View rightView) {

            }
        });

        mTopAv = (AutoVerScrTextView) findViewById(R.id.acti_subs_mall_top_av);
        mMallRv = (RecyclerView) findViewById(R.id.acti_subs_mall_rv);

        // The two requests run independently and may complete in either order, since neither reads
        // what the other fills.
        getHotNews();
        getMallOptions();
    }

    /**
     * Builds a new adapter over the given list and attaches a 3-column grid whose divider is 1dp
     * thick and drawn from drawable_lowgrey_divider. It runs once per successful options response,
     * and getMallOptions is called only from initBaseView, so the decoration is added once.
     */
    private void updateMallOptions(List<ImageUrlInfoNews> imageList) {
        AdapterSubsMallOptions optionsAdapter = new AdapterSubsMallOptions(context, imageList);
        mMallRv.setLayoutManager(new GridLayoutManager(context, 3));
        mMallRv.addItemDecoration(new RvGridManagerItemDecoration(context,
                Util.dip2px(context, 1f), getResources()
                .getDrawable(R.drawable.drawable_lowgrey_divider)));
        mMallRv.setAdapter(optionsAdapter);
    }

    /**
     * Binds the current mAdImageList to the scrolling text view and starts it. A tap passes the
     * tapped item's ImageUrlInfo to IntentUtil.toIntent, with this activity as the context.
     */
    private void updateTopAv() {
        AutoVerScrTvAdapter topHotNewsAdapter = new AutoVerScrTvAdapter(context, mAdImageList,
                new AutoVerScrTvAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, ImageUrlInfo data) {
                        IntentUtil.toIntent(context, data);
                    }
                });
        mTopAv.setAdapter(topHotNewsAdapter);
        mTopAv.start();
    }

    /**
     * Requests up to 10 items with ap_id 6. As in getMallOptions, the sign covers only ap_id and
     * limit, because 'method' and 'sign' are put in the map after it is computed.
     */
    private void getHotNews() {
        Map<String, String> map = new HashMap<>();
        map.put("ap_id", "6");
        map.put("limit", "10");

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.adv.get");
        map.put("sign", sign);

        RequestManager.RequestNewsHttpPostString(context, map,
                "getTopAv", new RequestInterface() {

                    @Override
                    public void onRequestSuccess(String resp) {
                        // Only a non-empty result replaces mAdImageList and restarts the strip. A
                        // failed check, a parse error or an empty result leaves the strip as it
                        // was, or never started.
                        if (NetUtil.isReturnOk(resp)) {
                            try {
                                ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(resp,
                                        ImageUrlNewsBean.class);
                                if (bean != null) {
                                    List<ImageUrlInfoNews> infoBeen = bean.result;
                                    if (infoBeen != null && infoBeen.size() > 0) {
                                        mAdImageList.clear();
                                        // Items arrive as ImageUrlInfoNews and are converted to
                                        // ImageUrlInfo, the type that AutoVerScrTvAdapter takes.
                                        mAdImageList.addAll(ResourceUtil.convertImageUrlNewsToNomal(infoBeen));
                                        updateTopAv();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are ignored, with no retry and no message shown.
                    @Override
                    public void onRequestError(String error) {
                    }
                });
    }

    /**
     * Same call as getHotNews but with ap_id 5, a limit of 20 and the tag 'getMallRv'. The parsed
     * list goes straight to the grid and is not kept in a field.
     */
    private void getMallOptions() {
        Map<String, String> map = new HashMap<>();
        map.put("ap_id", "5");
        map.put("limit", "20");

        String sign = RequestHelper.getCheckSign(map);

        map.put("method", "api.adv.get");
        map.put("sign", sign);

        RequestManager.RequestNewsHttpPostString(context, map,
                "getMallRv", new RequestInterface() {

                    @Override
                    public void onRequestSuccess(String resp) {
                        if (NetUtil.isReturnOk(resp)) {
                            try {
                                ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(resp,
                                        ImageUrlNewsBean.class);
                                if (bean != null) {
                                    List<ImageUrlInfoNews> infoBeen = bean.result;
                                    if (infoBeen != null && infoBeen.size() > 0) {
                                        updateMallOptions(infoBeen);
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String error) {
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skips starting the strip when the headline request has not yet succeeded, because no
        // adapter has been set in that case.
        if (!mAdImageList.isEmpty()) {
            mTopAv.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scrolling while the screen is not visible, and onRestart resumes it.
        mTopAv.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These tags match the ones given in getHotNews and getMallOptions.
        RequestManager.cancelRequestTag(context, "getTopAv");
        RequestManager.cancelRequestTag(context, "getMallRv");
    }
}
