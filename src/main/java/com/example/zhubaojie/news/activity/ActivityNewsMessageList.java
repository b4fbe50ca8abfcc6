/*
 * Shows the user's messages of three kinds in a RecyclerView, loaded in signed pages. The first
 * page is loaded with a loading dialog at start, page 1 is reloaded on pull-to-refresh, and the
 * next page is loaded when the list is scrolled to its bottom. Taps on a row are routed by the
 * view id the adapter reports and by the message type. A tap can follow the sender, open the
 * sender's member centre, or open the comment the message refers to. The list, page number and
 * loading flags are shared by the loader and the click handler.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ixlera.router.Router;
import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.common.view.refresh.MaterialRefreshLayout;
import com.example.lib.common.view.refresh.MaterialRefreshListener;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterNewsMessageList;
import com.example.zhubaojie.news.bean.NewsMessage;
import com.example.zhubaojie.news.bean.NewsMessageBean;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息：新粉丝(2)、评论被回复(5)、评论被点赞(7)
 */
public class ActivityNewsMessageList extends BaseActivity {

    private Activity context;
    private Dialog mDialog;
    private MaterialRefreshLayout mRefreshLay;
    private RecyclerView mRv;
    private List<NewsMessage> mMessageList = new ArrayList<>();
    private AdapterNewsMessageList mAdapter;
    /**
     * Set while a page request is pending, so scroll events do not send duplicate requests.
     */
    private boolean mIsLoading = false;
    /**
     * Cleared when a page comes back empty. A refresh sets it again.
     */
    private boolean mIsMore = true;
    /**
     * The page to request next. It advances only when a page returns at least one item.
     */
    private int mCurPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_message_list);
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_news_message_list_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        mRefreshLay = (MaterialRefreshLayout) findViewById(R.id.acti_news_message_list_refresh_lay);
        mRv = (RecyclerView) findViewById(R.id.acti_news_message_list_rv);
        mRefreshLay.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                mCurPage = 1;
                mIsMore = true;
                getMessageList();
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isRecycleView2Bottom decides when the end is reached. The two flags keep at most
                // one load pending and stop loading once a page comes back empty.
                if (!mIsLoading && mIsMore && ViewUtil.isRecycleView2Bottom(mRv)) {
                    getMessageList();
                }
            }
        });
        mAdapter = new AdapterNewsMessageList(context, mMessageList, new MessageClickListener());
        // The decoration gets 1dp and 14dp converted to pixels.
        mRv.addItemDecoration(new RvLinearManagerItemDecoration(context, Util.dip2px(context, 1f), Util.dip2px(context, 14f)));
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.setAdapter(mAdapter);

        // The dialog is shown only before the first load. Later loads use the refresh indicator or
        // load silently.
        DialogUtil.showProgressDialog(mDialog);
        getMessageList();
    }

    private void getMessageList() {
        mIsLoading = true;
        Map<String, String> map = new HashMap<>();
        // Requests message types 2, 5 and 7 as a JSON-style array string.
        map.put("types", "[2,5,7]");
        map.put("p", mCurPage + "");
        // The sign covers types and p only. method and sign are added after it is computed.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.getMessageList");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "getMessageList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                // Both the dialog and the refresh indicator are hidden on every response,
                // whichever one started the load.
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                if (NetUtil.isReturnOk(response)) {
                    try {
                        NewsMessageBean bean = IntentUtil.getParseGson().fromJson(response, NewsMessageBean.class);
                        if (bean != null && bean.result != null) {
                            // Page 1 replaces the list, whether it came from the first load or a
                            // refresh. Later pages append.
                            if (1 == mCurPage) {
                                mMessageList.clear();
                            }
                            mMessageList.addAll(bean.result);
                            mAdapter.notifyDataSetChanged();
                            // An empty page ends paging. Otherwise the next scroll to the bottom
                            // asks for the following page.
                            if (bean.result.size() > 0) {
                                mCurPage++;
                            } else {
                                mIsMore = false;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after any response, including an error code, so the load can be retried.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                mRefreshLay.finishRefresh();
                mIsLoading = false;
            }
        });
    }

    private void focusMember(final int position, final NewsMessage.MessageExtendInfo info) {
        // Skips the request when the member id is an empty string.
        if ("".equals(info.getMember_id())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("focus_memberid", info.getMember_id());
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.focus");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "focusMember", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    // Only the tapped row is updated and redrawn, using the position captured when
                    // the follow was tapped.
                    info.setFocusStatus(true);
                    mAdapter.notifyItemChanged(position);
                } else {
                    String tips = "关注失败";
                    // The server's message is shown when the response carries one. Otherwise the
                    // generic failure text is shown.
                    if (NetUtil.isReturnMessage(response)) {
                        tips = IntentUtil.getParseGson().fromJson(response, ResultBean.class).message;
                    }
                    DialogUtil.showToastShort(context, tips);
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(context, "关注失败");
            }
        });
    }

    private void intentToMemberCenter(String memberId) {
        // Opens the member centre through the router with a scheme URL that carries the member id
        // as subscriptionId.
        Router.startActivity(context, StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter",
                "subscriptionId=" + memberId));
    }

    private class MessageClickListener implements RecyclerViewClickListener {
        @Override
        public void onItemClickListener(int id, int position) {
            // The position comes from the adapter and is checked against the current list before
            // use.
            if (position < 0 || position >= mMessageList.size()) {
                return;
            }
            NewsMessage message = mMessageList.get(position);
            NewsMessage.MessageExtendInfo info = message.getExtend_info();
            // Rows without extend info ignore taps.
            if (info == null) {
                return;
            }
            // id 1 is checked first, so a follow tap never also navigates. id 2, or any tap on a
            // type "2" message, opens the sender's member centre. Everything else opens the
            // comment page.
            if (1 == id) {
                focusMember(position, info);
            } else if (2 == id || "2".equals(message.getMsg_type())) {
                intentToMemberCenter(info.getMember_id());
            } else {
                // Type "5" messages open the main comment. Other types, such as 7, open the
                // comment id itself. An empty id opens nothing.
                String commentId = "5".equals(message.getMsg_type()) ? info.getMain_comment_id() : info.getComment_id();
                if (!"".equals(commentId)) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityNewsCommentMessage.class);
                    intent.putExtra("commentid", commentId);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onItemLongClickListener(int id, int position) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests under both tags used here when the screen is destroyed.
        RequestManager.cancelRequestTag(context, "getMessageList");
        RequestManager.cancelRequestTag(context, "focusMember");
    }
}
