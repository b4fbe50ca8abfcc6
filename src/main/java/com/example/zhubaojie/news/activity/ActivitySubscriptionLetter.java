/*
 * Runs a private-message conversation with one member. It loads the history in pages through
 * "api.member.getMailHistorylist" and sends new messages through "api.member.sendMail". Earlier
 * pages are inserted at the top of mLetterList, and scrolling upward to the top of the list
 * requests the next page. mCurPage, mIsMore and mIsLoading together make sure only one page
 * request runs at a time and that loading stops once a page comes back empty. A sent message is
 * added to the end of the list locally, without reloading.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionLetterContent;
import com.example.zhubaojie.news.bean.SubscriptionLetter;
import com.example.zhubaojie.news.bean.SubscriptionLetterBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySubscriptionLetter extends BaseActivity {

    private Activity context;
    private Dialog mDialog;

    private String mMemberId; //私信是对哪个用户 新闻主键
    private boolean mIsFromSubs = false;  //是否是从别人的发现主页过来
    private RecyclerView mContentRv;
    private List<SubscriptionLetter> mLetterList = new ArrayList<>();
    private AdapterSubscriptionLetterContent mAdapter;

    private EditText mLetterContentEv; //私信内容

    private int mCurPage = 1;
    private boolean mIsMore = true;
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_letter);

        initBaseView();
    }

    private void initBaseView()
    {
        context = this;
        mMemberId = getIntent().getStringExtra("newsmemberid");
        // Only the exact string "true" sets this flag; a missing extra leaves it false.
        mIsFromSubs = "true".equals(getIntent().getStringExtra("newsFromSubscription"));
        // When the member id converts to an empty string, a notice closes the screen. The early
        // return comes before mDialog and the views are created, so nothing else in this class
        // runs.
        if("".equals(StringUtil.convertNull(mMemberId)))
        {
            DialogUtil.showCustomViewDialog(
                    context,
                    "温馨提示",
                    "该发现号不存在，请返回重试！",
                    null,
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        mDialog = DialogUtil.createLoadingDialog(context);

        String memberName = getIntent().getStringExtra("newsmemberName");
        ImageView backIv = (ImageView) findViewById(R.id.acti_subscription_letter_back_iv);
        TextView titleTv = (TextView) findViewById(R.id.acti_subscription_letter_title_tv);
        titleTv.setText(StringUtil.convertNull(memberName));
        backIv.setOnClickListener(new ViewClickListener());

        mContentRv = (RecyclerView) findViewById(R.id.acti_subscription_letter_content_rv);
        mAdapter = new AdapterSubscriptionLetterContent(context, mLetterList, new RecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int type, int position) {
                // Type 0 opens the sender's subscription page. If this screen was opened from that
                // same member's page and the sender is that member, it finishes instead of
                // stacking another copy.
                if (0 == type) {
                    String memberId = mLetterList.get(position).getSend_member_id();
                    if(!mIsFromSubs || !mMemberId.equals(memberId)) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivitySubscription.class);
                        intent.putExtra("subscriptionId", memberId);
                        startActivity(intent);
                    }
                    else
                        finish();
                }
            }

            @Override
            public void onItemLongClickListener(int type, int position) {

            }
        });
        mContentRv.setLayoutManager(new LinearLayoutManager(context));
        mContentRv.setAdapter(mAdapter);
        mContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int disX, int disY) {
                super.onScrolled(recyclerView, disX, disY);
                // A page is requested only while the user scrolls upward (disY < 0) at the top of
                // the list, no request is in flight, and the last page was not empty.
                if (!mIsLoading && mIsMore && disY < 0 && ViewUtil.isRecycleView2Top(mContentRv))
                    getLetterContentList();
            }
        });

        mLetterContentEv = (EditText) findViewById(R.id.acti_subscription_letter_edit);
        TextView editSubTv = (TextView) findViewById(R.id.acti_subscription_letter_edit_sub);
        editSubTv.setOnClickListener(new ViewClickListener());

        DialogUtil.showProgressDialog(mDialog);
        getLetterContentList();
    }

    private void getLetterContentList() {
        // This flag is set before the request and cleared in both callbacks, which blocks
        // duplicate page requests from repeated scroll events.
        mIsLoading = true;

        Map<String,String> postMap = new HashMap<>();
        postMap.put("talk_memberid", mMemberId);
        postMap.put("p", mCurPage + "");

        // The sign is computed over the two business parameters only, before "method" and "sign"
        // are added to the map.
        String sign = RequestHelper.getCheckSign(postMap);
        postMap.put("method", "api.member.getMailHistorylist");
        postMap.put("sign", sign);

        RequestManager.RequestNewsHttpPostString(context, postMap, "getLetterContent", new RequestInterface() {

            @Override
            public void onRequestSuccess(String data) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(data)) {
                    try {
                        Gson gson = IntentUtil.getParseGson();
                        SubscriptionLetterBean userInfo = gson.fromJson(data, SubscriptionLetterBean.class);
                        if (null != userInfo && null != userInfo.result) {

                            // Only a first-page load clears the list, so page 1 replaces whatever
                            // was shown while later pages add to it.
                            if (1 == mCurPage)
                                mLetterList.clear();

                            List<SubscriptionLetter> tempList = userInfo.result;
                            // Each page holds older messages and is inserted at index 0, which
                            // keeps the list oldest-first. For example, page 1 with 10 items and
                            // then page 2 with 10 items leaves page 2's items at positions 0–9.
                            mLetterList.addAll(0, tempList);
                            mAdapter.notifyDataSetChanged();
                            // After the first page, the list jumps to the newest message, but only
                            // when there are more than 4 items; shorter lists are left in place.
                            if (1 == mCurPage && mLetterList.size() > 4)
                                mContentRv.scrollToPosition(mAdapter.getItemCount() - 1);

                            // A non-empty page advances to the next page number. An empty page
                            // sets mIsMore to false, which ends further loading from the scroll
                            // listener.
                            if (userInfo.result.size() > 0)
                                mCurPage++;
                            else
                                mIsMore = false;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // This is reached after a failed return check or a JSON parse error too, so a bad
                // response still lets the next scroll retry the same page.
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                mIsLoading = false;
            }
        });
    }

    private void sendMessage()
    {
        String content = mLetterContentEv.getText().toString().trim();
        if("".equals(content))
        {
            DialogUtil.showToastShort(context, "请输入正确内容！");
            return;
        }

        // The bottom check runs before the keyboard hides and the request is sent, so the later
        // auto-scroll depends on where the user was when tapping send.
        boolean isBot = ViewUtil.isRecycleView2Bottom(mContentRv);
        DialogUtil.hideKeyBoard(mLetterContentEv);
        DialogUtil.showProgressDialog(mDialog);

        Map<String,String> map = new HashMap<>();
        map.put("to_member_id", mMemberId);
        map.put("content", content);

        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.sendMail");
        map.put("sign", sign);

        RequestManager.RequestNewsHttpPostString(context, map, "sendMessage", new RequestInterface() {

            @Override
            public void onRequestSuccess(String data) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(data)) {
                    mLetterContentEv.setText("");
                    String sendMemberId = ShareUtil.getUserNumber(context);
                    String date = Util.getCurTime2LongString();
                    // A local copy of the sent message is built from the current user's id and the
                    // current time, so it appears without reloading history.
                    SubscriptionLetter letter = new SubscriptionLetter(sendMemberId,mMemberId,content,date);

                    mLetterList.add(letter);
                    mAdapter.notifyItemInserted(mLetterList.size() - 1);
                    // The list scrolls to the new message only if the user was already at the
                    // bottom and there are more than 4 items.
                    if(isBot && mLetterList.size() > 4)
                        mContentRv.scrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    DialogUtil.showToastShort(context, "私信发送失败，请重试！");
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "网络请求异常，请重试！");
            }
        });
    }

    private class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(R.id.acti_subscription_letter_back_iv == viewId)
                finish();
            else if(R.id.acti_subscription_letter_edit_sub == viewId)
                sendMessage();
        }
    }
}
