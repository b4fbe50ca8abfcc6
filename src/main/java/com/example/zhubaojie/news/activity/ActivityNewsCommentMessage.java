/*
 * Shows one news comment with its replies. It reads the comment id from the launching intent,
 * fetches the main comment and fills a list header with the author, text, support count and linked
 * article, then pages replies into a ListView as the user scrolls. The order is fixed: onCreate
 * runs initBaseView, which calls getMainCommentDetails; that calls initDisplay, which asks for the
 * first reply page, and the scroll listener asks for later pages. mPlList is shared with
 * AdapterCommentReply, which posts message 3 with a row position through the handler to support a
 * reply. The bottom bar swaps with an edit bar for posting a reply, and opening that bar needs a
 * login.
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterCommentReply;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentDetails;
import com.example.zhubaojie.news.bean.CommentDetailsBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.example.ixlera.router.Router;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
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
 * Description：评论详情
 */

public class ActivityNewsCommentMessage extends BaseActivity
{
    /**
     * Header views, found in the inflated header layout by initBaseView and filled by initDisplay
     * once mCiInfo has loaded.
     */
    private ImageView                       mUserImgIv;
    private ImageView                       mUserImgIvTips;
    private TextView                        mUserNameTv;
    private TextView                        mAutherNameTv;
    private TextView                        mContentTv;
    private TextView                        mTimeTv;

    /**
     * The header support icon; mBotSupportIv in the bottom bar mirrors it, and both switch to the
     * clicked drawable together.
     */
    private ImageView                       mSupportIv;
    private TextView                        mSupportCountTv;

    private ImageView                       mBotSupportIv;


    private ImageView                       mNewsIv;
    private TextView                        mNewsTitleTv;

    /**
     * Copied from mCiInfo in initDisplay; the type string picks which detail screen opens when the
     * linked article is tapped.
     */
    private String                          mNewsId;
    private String                          mNewsType;

    private EditText                        mPlContentEv;
    private TextView                        mPlSubTv;

    /**
     * Taken from the "commentid" intent extra; it is sent as comment_id in every fetch and as
     * support_id when supporting the main comment, and a null value stops setup.
     */
    private String                          mCommentId;

    /**
     * Null until getMainCommentDetails parses a good response; it stays null on any failure, and
     * initDisplay then shows the error dialog.
     */
    private CommentDetails                  mCiInfo;

    /**
     * One loading dialog shared by the main fetch, reply submission and both support requests;
     * every callback path hides it.
     */
    private Dialog                          mDialog;

    /**
     * Set to this in initBaseView and used by the handler and request callbacks in place of the
     * activity reference.
     */
    private Activity                        context;

    /**
     * Only one of the two bars is visible at a time; showAndHiddenEditLay switches them.
     */
    private RelativeLayout                  mEditLay,mBotLay;
    /**
     * Tapping this view inside the edit bar closes the editor and restores the bottom bar.
     */
    private View mNullView;

    /**
     * The same list instance is handed to the adapter, so changes here show after
     * notifyDataSetChanged; it is cleared only when page 1 returns rows.
     */
    private List<CommentInfo>               mPlList;

    private AdapterCommentReply             mAdapter;

    /**
     * Paging state: isMore turns false after an empty page, isLoading blocks scroll-triggered
     * loads while a request is pending, and mCurPage is the next page to request, starting at 1.
     */
    private boolean                         isMore  = true;
    private boolean                         isLoading;
    private int                             mCurPage = 1;

    /**
     * Receives messages posted by the adapter; what 3 means support the reply at the position in
     * obj. With no login (empty auth key) it opens the login screen instead, and out-of-range
     * positions are ignored: obj 4 with three replies does nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 3)
            {
                String auth_id   = ShareUtil.getUserAuthKey(context);
                if("".equals(auth_id))
                {
                    Router.startActivity(context,"zjb://login/activity/login");
                    return;
                }
                // The cast unboxes obj, so the adapter has to send an Integer here.
                int sPosi = (int)msg.obj;
                if(sPosi > -1 && mPlList.size() > sPosi)
                {
                    subSupport(sPosi);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_comment_message);
        initBaseView();
    }


    /**
     * Built on the first share-board click and reused for every later share from this screen.
     */
    private UMImage image;
    private UMWeb   umWeb;

    /**
     * Wires the screen in order: the list and dialog first, then the commentid check, the header
     * views and listeners, the list adapter, and finally the main fetch. If the id is missing, it
     * shows a dialog that closes the activity and returns before the list is set up.
     */
    private void initBaseView()
    {
        context = this;
        mPlList = new ArrayList<>();
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_news_comment_msg_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener()
        {
            @Override
            public void onLeftViewClick(View v)
            {
                finish();
            }

            @Override
            public void onRightViewClick(View v)
            {
            }
        });
        mCommentId = getIntent().getStringExtra("commentid");

        if(mCommentId == null)
        {
            DialogUtil.showCustomViewDialog(context,"温馨提示！",
                    "操作有误，请返回重试！",null,"确定",new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        // Inflated with no parent and later added with addHeaderView, so the main comment scrolls
        // with the replies and counts as list item 0.
        View headerView = LayoutInflater.from(context).inflate(R.layout.news_comment_message_header_view,null);
        mUserImgIv = (ImageView) headerView.findViewById(R.id.acti_news_comment_msg_con_img);
        mUserImgIvTips = (ImageView) headerView.findViewById(R.id.acti_news_comment_msg_con_img_tips);
        mUserNameTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_con_name);
        mAutherNameTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_con_auther_name);
        mContentTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_con_content);
        mSupportIv = (ImageView) headerView.findViewById(R.id.acti_news_comment_msg_support_iv);
        mSupportCountTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_support_tv);
        mTimeTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_con_time);
        mNewsIv = (ImageView) headerView.findViewById(R.id.acti_news_comment_msg_con_news_iv);
        mNewsTitleTv = (TextView) headerView.findViewById(R.id.acti_news_comment_msg_con_news_title);

        mNewsTitleTv.setOnClickListener(new ViewCliclListener());
        mNewsIv.setOnClickListener(new ViewCliclListener());

        // The size set here is replaced in initDisplay by StringUtil.getNewsListTitleTextSize once
        // data arrives.
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ShareUtil.getNewsTextSize(context));

        mBotLay = (RelativeLayout) findViewById(R.id.acti_news_comment_msg_bot_lay);

        mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
        LinearLayout botEditPlLay = (LinearLayout) findViewById(R.id.news_comment_msg_bot_edit_pl_lay);
        mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
        mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
        mNullView = findViewById(R.id.newspl_edit_null_view);

        mBotSupportIv = (ImageView) findViewById(R.id.news_comment_msg_bot_support_img);

        ImageView mBotShareIv = (ImageView) findViewById(R.id.news_comment_msg_bot_share_img);


        // Every clickable view gets its own ViewCliclListener, and each one dispatches on the view
        // id.
        botEditPlLay.setOnClickListener(new ViewCliclListener());

        mSupportIv.setOnClickListener(new ViewCliclListener());
        mBotSupportIv.setOnClickListener(new ViewCliclListener());
        mBotShareIv.setOnClickListener(new ViewCliclListener());
        mPlSubTv.setOnClickListener(new ViewCliclListener());
        mNullView.setOnClickListener(new ViewCliclListener());

        mUserImgIv.setOnClickListener(new ViewCliclListener());
        mUserNameTv.setOnClickListener(new ViewCliclListener());
        mBotLay.setOnClickListener(new ViewCliclListener());

        ListView lv = (ListView)findViewById(R.id.acti_news_comment_msg_lv);

        lv.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            // Loads the next page once the last item is visible. For example, the header plus 10
            // replies gives 11 items, and first 6 plus 5 visible reaches 11, which triggers. Lists
            // of five items or fewer, such as only the header, never trigger a load here.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (isLoading)
                {
                    return;
                }
                if (isMore && totalItemCount > 5 && (firstVisibleItem + visibleItemCount >= totalItemCount))
                {
                    getReplyComment();
                }
            }
        });

        // The header has to be added before setAdapter so the ListView wraps the adapter with it.
        lv.addHeaderView(headerView);

        // The handler passed in lets reply rows request a support action back through message 3.
        mAdapter = new AdapterCommentReply(context,handler,mPlList);

        lv.setAdapter(mAdapter);

        // Replies are not requested here; initDisplay asks for them after this fetch completes
        // either way.
        getMainCommentDetails();
    }



    /**
     * Share results are ignored; every callback is empty.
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
     * Builds the share content on a platform choice. The thumbnail is the share thumb URL when it
     * is non-empty, otherwise the launcher icon picked by application id. Title and description
     * are set only when non-empty, and the cached umWeb means the content built on the first click
     * is reused afterwards.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (image == null) {
                String thumb = mCiInfo.getShareThumb();
                if (thumb != null && !"".equals(thumb)) {
                    image = new UMImage(getApplicationContext(), thumb);
                } else {
                    if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
                    } else {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
                    }
                }
            }
            String title = mCiInfo.getNews_title();
            String text  = mCiInfo.getShareDesc();
            String url   = mCiInfo.getShareUrl();
            if(umWeb == null)
            {
                umWeb = new UMWeb(url);
                if(!"".equals(title))
                {
                    umWeb.setTitle(title);
                }
                if(!"".equals(text))
                {
                    umWeb.setDescription(text);
                }
                umWeb.setThumb(image);
            }

            // Shares directly to the chosen platform, reporting through the listener.
            new ShareAction(context).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(umWeb)
                    .share();
        }
    };

    /**
     * Opens the share board with the platform list from IntentUtil.DISPLAYLIST; a platform tap
     * goes to shareBoardlistener.
     */
    private void showShared() {
        new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(IntentUtil.getShareConfig());
    }

    /**
     * true shows the bottom bar and hides the editor and keyboard; false shows the editor and
     * bottom bar's replacement and raises the keyboard on the input.
     */
    private void showAndHiddenEditLay(boolean isShow)
    {
        if(isShow)
        {
            mBotLay.setVisibility(View.VISIBLE);
            mEditLay.setVisibility(View.GONE);
            DialogUtil.hideKeyBoard(mPlContentEv);
        }else
        {
            mEditLay.setVisibility(View.VISIBLE);
            mBotLay.setVisibility(View.GONE);
            DialogUtil.showKeyBoard(mPlContentEv);
        }

    }


    /**
     * Runs after both the success and error paths of the main fetch, so a null mCiInfo here covers
     * network errors, bad responses and parse failures alike, and ends in a dialog that closes the
     * screen.
     */
    private void initDisplay()
    {
        if(mCiInfo == null)
        {
            DialogUtil.showCustomViewDialog(context,"温馨提示！","评论获取有误，请返回重试！",null,"确定",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        String img = mCiInfo.getMember_photo();
        String name = mCiInfo.getMember_name();
        String content = mCiInfo.getContent();
        String time = mCiInfo.getAdd_time();
        boolean isZan = mCiInfo.isSupported();
        boolean isAuther = mCiInfo.isAuther();
        String autherName = mCiInfo.getAuth_name();
        mUserImgIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);
        // The author name shows only for an author comment with a non-empty name; otherwise it is
        // hidden, while the tips badge follows isAuther alone.
        if(isAuther && !"".equals(autherName))
        {
            mAutherNameTv.setText(autherName);
            mAutherNameTv.setVisibility(View.VISIBLE);
        }else
        {
            mAutherNameTv.setVisibility(View.GONE);
        }
        mUserNameTv.setText(name);
        mContentTv.setText(content);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,StringUtil.getNewsListTitleTextSize(context));
        mTimeTv.setText(time);
        mSupportCountTv.setText(mCiInfo.getSupport_num());
        // There is no else branch, so an unsupported comment keeps whatever icon the layouts
        // declare.
        if(isZan)
        {
            mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
            mBotSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
        }
        // The avatar is center-cropped and then made circular, using the default portrait both
        // while loading and on error.
        Glide.with(context.getApplicationContext()).load(img).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait).transform(new CenterCrop(context), new GlideCircleTransform(context)).into(mUserImgIv);
        mNewsId = mCiInfo.getNews_id();
        mNewsType = mCiInfo.getNews_type();
        String newsTitle = mCiInfo.getNews_title();

        mNewsTitleTv.setText(newsTitle);
        String cover = mCiInfo.getNews_cover();
        // A null cover leaves the image view as the layout set it; an empty string still goes to
        // Glide and falls back to the transparent drawable.
        if(cover != null)
        {
            Glide.with(context.getApplicationContext()).load(cover).centerCrop().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(mNewsIv);
        }
        // The first reply page is requested only after the header is filled, with mCurPage still
        // 1.
        getReplyComment();
    }

    /**
     * Posts a reply to the main comment. The text is trimmed, and blank input stops with a toast
     * before any request. On success the editor closes; on failure the editor stays open with the
     * text kept.
     */
    private void subComment()
    {
        String content = mPlContentEv.getText().toString().trim();
        if("".equals(content))
        {
            DialogUtil.showToastShort(context,"请输入有效评论内容！");
            return;
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("comment_id",mCommentId);
        params.put("content",content);
        // The signature covers only comment_id and content, because method and sign are added
        // after it is computed; every request here follows this order.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.replyComment");
        params.put("sign",sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context,params,"submitpl", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String json)
            {
                DialogUtil.hideProgress(mDialog);
                if(NetUtil.isReturnOk(json))
                {
                    showAndHiddenEditLay(true);
                    DialogUtil.showToastShort(context,"评论成功！");
                }else
                {
                    DialogUtil.showToastShort(context,"评论失败！");
                }
            }

            @Override
            public void onRequestError(String error)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context,getResources().getString(R.string.text_net_error_tips));
            }
        });
    }

    /**
     * Fetches the main comment and, whatever the outcome, hands over to initDisplay, which either
     * fills the header or shows the error dialog.
     */
    private void getMainCommentDetails()
    {
        DialogUtil.showProgressDialog(mDialog);
        Map<String,String> params = new HashMap<String,String>();
        params.put("comment_id",mCommentId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getMainCommentInfo");
        params.put("sign",sign);
        RequestManager.RequestNewsHttpPostString(context,params,"submitpl", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String json)
            {
                DialogUtil.hideProgress(mDialog);
                if(NetUtil.isReturnOk(json))
                {
                    try
                    {
                        Gson        parseGson = IntentUtil.getParseGson();
                        // Any parse exception is caught and printed, leaving mCiInfo null so
                        // initDisplay reports the error.
                        CommentDetailsBean templateInfoEntity = parseGson.fromJson(json, CommentDetailsBean.class);
                        mCiInfo = templateInfoEntity.result;
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                initDisplay();
            }

            @Override
            public void onRequestError(String error)
            {
                DialogUtil.hideProgress(mDialog);
                initDisplay();
            }
        });
    }

    /**
     * Requests reply page mCurPage. isLoading is set before the request and cleared in both
     * callbacks, so at most one reply request is in flight from the scroll listener.
     */
    private void getReplyComment()
    {
        isLoading = true;
        Map<String,String> params = new HashMap<String,String>();
        params.put("comment_id",mCommentId);
        params.put("p",""+mCurPage);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.getCommentReply");
        params.put("sign",sign);
        RequestManager.RequestNewsHttpPostString(context,params,"submitpl", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String json)
            {
                if(NetUtil.isReturnOk(json))
                {
                    try
                    {
                        Gson        parseGson = IntentUtil.getParseGson();
                        CommentBean templateInfoEntity = parseGson.fromJson(json, CommentBean.class);
                        List<CommentInfo> pList = templateInfoEntity.result;
                        if(pList != null && pList.size() > 0)
                        {
                            // A page 1 result replaces the list instead of appending, so reloading
                            // from page 1 does not duplicate rows.
                            if(mCurPage == 1)
                            {
                                mPlList.clear();
                            }
                            mPlList.addAll(pList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty page ends the paging
                        if(pList == null || pList.size() <= 0)
                        {
                            isMore = false;
                        }else
                        {
                            // After a non-empty page the counter moves on: page 1 with rows sets
                            // mCurPage to 2, and the next scroll to the end requests p=2. A
                            // response that is not ok leaves isMore and mCurPage unchanged, so a
                            // later scroll retries the same page.
                            isMore = true;
                            mCurPage++;
                        }
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                isLoading = false;
            }

            @Override
            public void onRequestError(String error)
            {
                isLoading = false;
            }
        });
    }

    /**
     * Supports one reply. A reply already marked supported only gets a toast. On success the row's
     * count and status are updated through CommentInfo and the adapter redraws it; on error only
     * the dialog is hidden.
     */
    private void subSupport(int sPosi)
    {
        boolean isZan = mPlList.get(sPosi).isSupported();
        if(isZan)
        {
            DialogUtil.showToastShort(context,"您点过赞了");
            return;
        }
        final String supportId = mPlList.get(sPosi).getComment_id();
        Map<String,String> params = new HashMap<String,String>();
        params.put("support_id",supportId);
        // Type "3" is sent for both reply and main-comment supports, with the comment id as
        // support_id.
        params.put("type","3");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.Support");
        params.put("sign",sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context,params,"subsupport", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String json)
            {
                DialogUtil.hideProgress(mDialog);
                if(NetUtil.isReturnOk(json))
                {
                    mPlList.get(sPosi).setSupportCountAdd();
                    mPlList.get(sPosi).setSupport_status();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestError(String error)
            {
                DialogUtil.hideProgress(mDialog);

            }
        });

    }

    /**
     * Supports the main comment, using mCommentId as support_id. It is blocked with a toast when
     * mCiInfo already reports supported, and on success it updates the model and switches both
     * support icons.
     */
    private void subSupport()
    {
        if(mCiInfo.isSupported())
        {
            DialogUtil.showToastShort(context,"您点过赞了");
            return;
        }
        Map<String,String> params = new HashMap<String,String>();
        params.put("support_id",mCommentId);
        params.put("type","3");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.Support");
        params.put("sign",sign);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context,params,"subsupport", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String json)
            {
                DialogUtil.hideProgress(mDialog);
                if(NetUtil.isReturnOk(json))
                {
                    mCiInfo.addSupport();
                    mCiInfo.setSupport();
                    mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
                    mBotSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
                }
            }

            @Override
            public void onRequestError(String error)
            {
                DialogUtil.hideProgress(mDialog);

            }
        });

    }
    /**
     * One handler for every clickable view on the screen; it chooses the action by comparing the
     * view id.
     */
    private class ViewCliclListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            if(viewId == R.id.news_comment_msg_bot_edit_pl_lay)
            {
                // With no login (empty auth key), it opens login for request code 1000, and
                // onActivityResult opens the editor when login returns RESULT_OK; otherwise the
                // editor opens at once.
                String auth_id   = ShareUtil.getUserAuthKey(context);
                if("".equals(auth_id))
                {
                    Router.startActivityForResult(context, "zjb://login/activity/login",1000);
                }else
                {
                    showAndHiddenEditLay(false);
                }
            }else if(viewId == R.id.newspl_bot_edit_sub)
            {
                subComment();
            }else if(viewId == R.id.newspl_edit_null_view)
            {
                showAndHiddenEditLay(true);
            }else if(viewId == R.id.acti_news_comment_msg_support_iv || viewId == R.id.news_comment_msg_bot_support_img)
            {
                subSupport();
            }else if(viewId == R.id.acti_news_comment_msg_con_img || viewId == R.id.acti_news_comment_msg_con_name)
            {
                // Opens ActivitySubscription for the comment author, passing the member id from
                // mCiInfo as "subscriptionId".
                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscription.class);
                intent.putExtra("subscriptionId",mCiInfo.getMember_id());
                startActivity(intent);
            }else if(viewId == R.id.acti_news_comment_msg_con_news_iv || viewId == R.id.acti_news_comment_msg_con_news_title)
            {
                // Maps the news type to a detail route: "2" picture, "3" video, "4" custom, "5"
                // headline, "7" headline video, anything else the plain news page. A null type
                // falls through to the default, because equals on a literal returns false for
                // null. Each route passes artid.
                String uri = "";
                if("2".equals(mNewsType))
                {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                            "artid="+mNewsId);
                }else if ("3".equals(mNewsType)) {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                            "artid="+mNewsId);
                } else if ("4".equals(mNewsType)) {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsCustom",
                            "artid="+mNewsId);
                } else if("5".equals(mNewsType) || "5".equals(mNewsType)) {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails",
                            "artid="+mNewsId);
                }else if("7".equals(mNewsType))
                {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetailsVideo",
                            "artid="+mNewsId);
                }else
                {
                    uri = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                            "artid="+mNewsId);
                }
                Router.startActivity(context, uri);
            }else if(viewId == R.id.news_comment_msg_bot_share_img)
            {
                showShared();
            }
        }
    }

    /**
     * Only a successful return from the login started with code 1000 opens the editor; a cancelled
     * login leaves the bottom bar showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1000 && resultCode == Activity.RESULT_OK)
        {
            showAndHiddenEditLay(false);
        }
    }

    /**
     * Cancels requests registered under the tag built from "getartplreplylist" and the current
     * page number.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        RequestManager.cancelRequestTag(context,"getartplreplylist" + mCurPage);
    }


}
