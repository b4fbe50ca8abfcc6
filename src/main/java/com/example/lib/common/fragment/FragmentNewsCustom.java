/*
 * Shows the user's own short news items in a paged, pull-to-refresh list, and lets the user open,
 * share or delete an item or go to the edit page. getNewsList fetches pages. It appends each
 * non-empty page to mNewsList and advances curPage; an empty page clears mIsMore, so scrolling
 * stops asking for more. The isLoading flag is shared by the scroll listener, visibility changes
 * and the network callbacks, and it holds off new page fetches while one is pending. Item taps
 * arrive through RecyclerItemClickListener, and pending requests are cancelled by tag when the
 * page is hidden or its view is destroyed.
 */
package com.example.lib.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.lib.common.R;
import com.example.lib.common.adapter.AdapterNewsCustomListSelf;
import com.example.lib.common.bean.NewsListCustomBean;
import com.example.lib.common.bean.NewsListCustomInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：我的资讯fragment
 */


public class FragmentNewsCustom extends Fragment {

    /**
     * Host activity captured in onAttach, used as the context for requests, dialogs, routing and
     * toasts.
     */
    private Activity context;

    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRecyclerView;

    private AdapterNewsCustomListSelf mAdapter;
    /**
     * The adapter receives this same list, so it is changed in place rather than replaced, and
     * every change is followed by notifyDataSetChanged.
     */
    private List<NewsListCustomInfo> mNewsList;
    /**
     * Cleared when a page comes back empty; set back to true by a refresh or by first setup.
     */
    private boolean mIsMore = true;
    private boolean isLoading;
    /**
     * Next page to request, starting at 1; a response for page 1 replaces the list instead of
     * appending to it.
     */
    private int curPage = 1;
    private Dialog mDialog;
    private String pageName;
    /**
     * Tag of the list request, kept so setUserVisibleHint and onDestroyView can cancel it; null
     * until the first fetch.
     */
    private String tag;//请求标识
    /**
     * Passed unchanged into every share event this fragment posts; 0 unless given to the second
     * factory.
     */
    private int mShareType = 0;//资讯分享类型

    public static FragmentNewsCustom newInstance(){
        FragmentNewsCustom fragment = new FragmentNewsCustom();
        fragment.pageName = "FragmentNewsCustom";
        return fragment;
    }

    public static FragmentNewsCustom newInstance(int mShareType){
        FragmentNewsCustom fragment = new FragmentNewsCustom();
        fragment.pageName = "FragmentNewsCustom";
        fragment.mShareType = mShareType;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // Creating the list here means it exists before the scroll listener or setUserVisibleHint
        // read its size.
        mNewsList = new ArrayList<>();
        // One loading dialog, created once and reused by each delete request.
        mDialog = DialogUtil.createLoadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_custom, container, false);
        mRefreshLay = (MaterialRefreshLayout) view.findViewById(R.id.frag_news_custom_refresh_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_news_custom_rv);
        LinearLayout newsEditLay = (LinearLayout) view.findViewById(R.id.frag_news_custom_edit_lay);
        newsEditLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEditNews();
            }
        });
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshCurList();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fetches the next page only when no request is pending, more pages remain, more
                // than five items are listed, the user scrolls downward and the list has reached
                // its end. With five or fewer items, scrolling never pages.
                boolean isBottom = !isLoading && mIsMore && (mNewsList.size() > 5) &&
                        (Math.abs(dy) > 0) && (dy > 0) && ViewUtil.isSlideToBottom(mRecyclerView);
                if (isBottom) getNewsList();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private void initView() {
        // Setup and the first fetch run only while no adapter exists yet.
        if (mAdapter == null) {
            curPage = 1;
            mIsMore = true;
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new AdapterNewsCustomListSelf(context, mNewsList, new
                    RecyclerItemClickListener());
            mRecyclerView.setAdapter(mAdapter);
            getNewsList();
        }
    }

    /**
     * 刷新列表
     */
    public void refreshCurList(){
        // Resetting curPage to 1 makes the success handler clear the list before adding the fresh
        // page.
        curPage = 1;
        mIsMore = true;
        getNewsList();
    }

    /**
     * 去编辑资讯页面
     */
    private void toEditNews() {
        // With an empty stored auth key the user is sent to sign in. Otherwise the edit page opens
        // for a result with request code 1010, which onActivityResult checks to reload the list.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            IntentUtil.intentToLoginForResult(context, 1005);
        } else {
            Router.startActivityForResult(this,"zjb://news/activity/editBaoliao",1010);
        }
    }

    /**
     * 获取我的资讯列表
     */
    private void getNewsList() {
        // Without an auth key no request is sent, but the refresh indicator is stopped and the
        // loading flag cleared so later triggers are not blocked.
        if ("".equals(ShareUtil.getUserAuthKey(getActivity()))) {
            mRefreshLay.finishRefresh();
            isLoading = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("p", curPage + "");
        // The sign is computed before method and sign are added, so it covers only the page
        // number.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getMyShortNews");
        params.put("sign", sign);
        tag = "getList";
        isLoading = true;
        RequestManager.RequestNewsHttpPostString(context, params,tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(response)) {
                    try {
                        NewsListCustomBean listBean = IntentUtil.getParseGson().fromJson(response,
                                NewsListCustomBean.class);
                        List<NewsListCustomInfo> list = listBean.result;
                        // Page 1 drops the old items; later pages append. Example: after pages 1
                        // and 2 of ten items each, a refresh requests p=1, leaves ten items and
                        // moves curPage to 2.
                        if (curPage == 1) mNewsList.clear();
                        mNewsList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // A non-empty page moves curPage forward; an empty one ends scroll paging
                        // until a refresh sets mIsMore again.
                        if (list.size() > 0) {
                            curPage++;
                        }else{
                            mIsMore = false;
                        }
                    } catch (Exception e) {
                        // A parse failure is logged and the request still finishes below, clearing
                        // isLoading.
                        e.printStackTrace();
                    }
                }
                finishNetRequest();
            }

            @Override
            public void onRequestError(String error) {
                mRefreshLay.finishRefresh();
                finishNetRequest();
            }
        });
    }

    private void finishNetRequest() {
        // Clears the flag read by the scroll listener and setUserVisibleHint, so the next fetch
        // can start.
        isLoading = false;
    }

    /**
     * 删除资讯
     */
    private void deleteNews(final int deletePosi, String artIds) {
        // Deletes the item on the server by id and, on success, removes the entry at deletePosi
        // from the local list. With no auth key it returns without any request or feedback.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            return;
        }
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        params.put("news_id", artIds);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.delShortNews");
        params.put("sign", sign);
        // Uses the same loading flag as list fetches, so scroll paging waits until the delete
        // completes.
        isLoading = true;
        RequestManager.RequestNewsHttpPostString(context,params,"deleteArt",new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                boolean isOk = NetUtil.isReturnOk(response);
                String tipsStr = null;
                if (isOk) {
                    // Removal is by the position captured when the user tapped the item, not by
                    // id.
                    mNewsList.remove(deletePosi);
                    mAdapter.notifyDataSetChanged();
                    tipsStr = "删除成功";
                }else{
                    // On failure, a server message is shown only when the response carries one and
                    // it parses into a ResultBean; otherwise tipsStr stays null.
                    boolean merror = NetUtil.isReturnMessage(response);
                    if (merror) {
                        try {
                            ResultBean resultBean = IntentUtil.getParseGson()
                                    .fromJson(response, ResultBean.class);
                            if (resultBean != null) {
                                tipsStr = resultBean.message;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A toast appears only when there is a non-empty tip.
                if (!"".equals(StringUtil.convertNull(tipsStr))) {
                    DialogUtil.showToastShort(context, tipsStr);
                }
                finishNetRequest();
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                // Any request error shows the generic network error text.
                DialogUtil.showToastShort(context,context.getResources().getString(R
                        .string.text_net_error_tips));
                finishNetRequest();
            }
        });
    }

    /**
     * 列表item所有事件回调
     */
    private class RecyclerItemClickListener implements RecyclerViewClickListener{

        @Override
        public void onItemClickListener(int clickType, final int deletePosi) {
            switch (clickType) {
                case 0://阅读文章
                    String schemeUrl = StringUtil.convertStrings2SchemeUrl
                            ("zjb://news/activity/newsDetailsCustom","artid="
                                    +mNewsList.get(deletePosi).getNews_id());
                    Router.startActivity(context,schemeUrl);
                    break;
                case 2://删除文章
                    NewsListCustomInfo curItem = mNewsList.get(deletePosi);
                    // A null entry ends handling without showing the dialog.
                    if (curItem == null) return;
                    final String artIds = curItem.getNews_id();
                    DialogUtil.showCustomViewDialog(context, "删除！", "删除这条资讯？", null,
                            "删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The id and position captured when the dialog opened are used
                                    // when the user confirms.
                                    deleteNews(deletePosi, artIds);
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case 1://分享文章
                    NewsListCustomInfo curInfo = mNewsList.get(deletePosi);
                    if (curInfo == null) return;
                    String mShareTitle = curInfo.getNews_title();
                    // Title and description go through convertNull, while the icon and link URLs
                    // are passed as returned.
                    mShareTitle = StringUtil.convertNull(mShareTitle);
                    String mShareContent = curInfo.getShare_desc();
                    mShareContent = StringUtil.convertNull(mShareContent);
                    String mShareIconUrl = curInfo.getShare_thumb();
                    String mShareActUrl = curInfo.getShare_url();
                    // The fragment only posts the event on the default EventBus; any sharing is
                    // left to its subscribers.
                    EventBus.getDefault().post(new BusEvent.NewsListShareEvent(mShareType,
                            mShareTitle, mShareContent, mShareIconUrl, mShareActUrl));
                    break;
                case 3://我的曝料
                    Router.startActivity(context,"zjb://news/activity/baoliaoList");
                    break;
                case 4://编辑曝料
                    toEditNews();
                    break;
            }
        }

        @Override
        public void onItemLongClickListener(int clickType, int position) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // context is set in onAttach; a visibility hint that arrives before that does nothing.
        if (context != null) {
            if (!isVisibleToUser) {
                // Hiding the page cancels the pending list request and clears isLoading so a later
                // show can fetch again.
                RequestManager.cancelRequestTag(context, tag);
                isLoading = false;
            } else {
                // When the page is shown, page 1 is requested only if the list is empty and
                // nothing is loading.
                if (!isLoading && mNewsList != null && mNewsList.size() == 0) {
                    curPage = 1;
                    getNewsList();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit page started in toEditNews reloads from page 1.
        if (1010 == requestCode
                && Activity.RESULT_OK == resultCode) {
            curPage = 1;
            getNewsList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both the delete and the list requests are cancelled by tag when the view goes away.
        RequestManager.cancelRequestTag(context, "deleteArt");
        RequestManager.cancelRequestTag(context, tag);
    }

}
