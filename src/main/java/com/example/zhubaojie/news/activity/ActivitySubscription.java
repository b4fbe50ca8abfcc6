/*
 * Shows a member's profile page: a header with avatar, name, follow and fan counts, intro and
 * verification badge, a compact title bar, and a pager of article lists. Member data comes either
 * as a serialized object in the launching Intent or from a signed request by id. For writers a
 * second request loads writer details, which then take priority over member fields in the header.
 * Once the header is filled, a delayed handler message measures it to size the pager and to set
 * the scroll offset at which the title bar switches to its compact state. Share events from the
 * event bus open a share board, and activity results retry the follow toggle after login or reload
 * the member after a profile edit.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.interfa.ScreenHeightChange;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.BaseRelativeLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionPager;
import com.example.zhubaojie.news.bean.SubscriptionInfo;
import com.example.zhubaojie.news.bean.SubscriptionInfoBean;
import com.example.zhubaojie.news.bean.SubscriptionMemberInfo;
import com.example.zhubaojie.news.bean.SubscriptionMemberInfoBean;
import com.example.zhubaojie.news.fragment.FragmentSubscription;
import com.example.zhubaojie.news.view.SubscriptionParentScrollView;
import com.example.ixlera.router.Router;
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

/**
 * The activity is both the screen-height listener of the main layout and the scroll listener of
 * the parent scroll view, and it routes both into pager sizing and title-bar state.
 */
public class ActivitySubscription extends BaseActivity implements ScreenHeightChange, SubscriptionParentScrollView.OnScrollListener {
    private Activity context;
    /**
     * mMemberId starts as the Intent extra and is replaced by the member object's id; mWriterId is
     * set only for writers and feeds the writer request and the fragments.
     */
    private String mMemberId, mWriterId;
    private SubscriptionMemberInfo mMemberInfo;
    /**
     * Writer details; while non-null, updateNameIv and updateAutherView read from it instead of
     * mMemberInfo.
     */
    private SubscriptionInfo mSubscInfo;
    private Dialog mDialog;
    private SubscriptionParentScrollView mSv;
    private LinearLayout mSubAutherLay, mSubEditLay, mTopLay;
    private TabLayout mTabLayout;
    private View mTabLayDivider;
    private ViewPager mVp;
    /**
     * Holds one fragment for ordinary members and three for writers; initViewPager fills it only
     * once.
     */
    private List<FragmentSubscription> mSubFragmentList = new ArrayList<>(3);
    private TextView mTitleTv, mFocusTv, mMessageTv, mEditTv, mSubsNameTv, mSubsFansCountTv, mSubsFocusCountTv, mSubsFocusOptionTv,
            mSubsEditTv, mSubsDestTv, mSubsAutherTv;
    private ImageView mSubsImageIv, mSubsAutherIv, mSubsTipsTv;
    /**
     * mIsFocused mirrors the follow state shown on both follow buttons; mIsDiscovery is true when
     * the member is a writer; mIsSelf is true when the member id equals the logged-in user's
     * number.
     */
    private boolean mIsFocused = false, mIsDiscovery = false, mIsSelf = false;
    /**
     * mScreenHeight and mWithoutVpHeight are saved by measureParentAndChild so that screenChanged
     * can recompute the pager height without measuring again.
     */
    private int mScreenHeight;
    private int mWithoutVpHeight;
    /**
     * Scroll offset that toggles the title bar; until it is measured it stays -1, so any scroll
     * position of 0 or more counts as past it.
     */
    private int mTitleShowMaxHeight = -1;

    /**
     * Holds only 0 or 1 and records which title state was last applied, so views change once per
     * threshold crossing rather than on every scroll event.
     */
    private float mTitleAlpha = 0;

    /**
     * Filled from each subscription share event just before the share board opens.
     */
    private String mShareTitle, mShareContent, mShareUrl, mShareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        // Registration happens before the early return below, so the unregister in onDestroy
        // always has a matching registration, even on an invalid launch.
        EventBus.getDefault().register(this);
        StatusBarUtil.setColor(context, getResources().getColor(R.color.color_black_40), 0);
        mMemberId = StringUtil.convertNull(getIntent().getStringExtra("subscriptionId"));
        mMemberInfo = (SubscriptionMemberInfo) getIntent().getSerializableExtra("memberInfo");
        // An id or a ready member object is required; with neither, the only button on the dialog
        // closes the page, and no views are bound.
        if ("".equals(mMemberId) && mMemberInfo == null) {//必须参数
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "用户信息有误！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        // A single loading dialog is shared by the member request and the writer request.
        mDialog = DialogUtil.createLoadingDialog(context);
        ImageView backIv = (ImageView) findViewById(R.id.acti_subscription_title_back_iv);
        ImageView shareIv = (ImageView) findViewById(R.id.acti_subscription_title_share_iv);
        mTitleTv = (TextView) findViewById(R.id.acti_subscription_title_title_tv);
        mFocusTv = (TextView) findViewById(R.id.acti_subscription_title_focus_tv);
        mMessageTv = (TextView) findViewById(R.id.acti_subscription_title_message_tv);
        mEditTv = (TextView) findViewById(R.id.acti_subscription_title_edit_tv);
        LinearLayout favLay = (LinearLayout) findViewById(R.id.acti_subscription_member_fav_lay);
        LinearLayout fansLay = (LinearLayout) findViewById(R.id.acti_subscription_member_fans_lay);
        // Each view gets its own listener instance; the listener holds no state and dispatches on
        // view id.
        favLay.setOnClickListener(new ViewClickListener());
        fansLay.setOnClickListener(new ViewClickListener());
        backIv.setOnClickListener(new ViewClickListener());
        shareIv.setOnClickListener(new ViewClickListener());
        mFocusTv.setOnClickListener(new ViewClickListener());
        mMessageTv.setOnClickListener(new ViewClickListener());
        mEditTv.setOnClickListener(new ViewClickListener());
        BaseRelativeLayout mainLay = (BaseRelativeLayout) findViewById(R.id.acti_subscription_main_lay);
        mSv = (SubscriptionParentScrollView) findViewById(R.id.acti_subscription_sv);
        mTopLay = (LinearLayout) findViewById(R.id.acti_subscription_top_lay);
        mSv.setOnScrollListener(this);
        mainLay.setScreenChangeListener(this);
        mSubsImageIv = (ImageView) findViewById(R.id.acti_subscription_member_info_iv);
        mSubsAutherIv = (ImageView) findViewById(R.id.acti_subscription_member_auther_iv);
        mSubsNameTv = (TextView) findViewById(R.id.acti_subscription_member_name_tv);
        mSubsTipsTv = (ImageView) findViewById(R.id.acti_subscription_member_name_tips_tv);
        mSubsFansCountTv = (TextView) findViewById(R.id.acti_subscription_member_fans_tv);
        mSubsFocusCountTv = (TextView) findViewById(R.id.acti_subscription_member_fav_tv);
        mSubsDestTv = (TextView) findViewById(R.id.acti_subscription_member_dest_tv);
        mSubsFocusOptionTv = (TextView) findViewById(R.id.acti_subscription_member_focus_tv);
        mSubsEditTv = (TextView) findViewById(R.id.acti_subscription_member_edit_tv);
        mSubEditLay = (LinearLayout) findViewById(R.id.acti_subscription_member_dest_edit_lay);
        mSubsAutherTv = (TextView) findViewById(R.id.acti_subscription_member_auther_tv);
        mSubAutherLay = (LinearLayout) findViewById(R.id.acti_subscription_member_auther_lay);
        mSubEditLay.setOnClickListener(new ViewClickListener());
        mSubsEditTv.setOnClickListener(new ViewClickListener());
        mSubsFocusOptionTv.setOnClickListener(new ViewClickListener());
        mTabLayout = (TabLayout) findViewById(R.id.acti_subscription_tab_lay);
        mTabLayDivider = findViewById(R.id.acti_subscription_tab_lay_divider);
        mVp = (ViewPager) findViewById(R.id.acti_subscription_vp);
        // A member object passed in the Intent skips the first request; otherwise the fetch by id
        // ends in updateDisplayForView.
        if (mMemberInfo != null) {
            updateDisplayForView();
        } else {
            getMemberInfo();
        }
    }

    /**
     * Opens the follow/fans list for mMemberId; true selects the followed list and false the fans
     * list, passed under "isfocused".
     */
    private void intentToFavFans(boolean isFav) {
        Intent intent = new Intent();
        intent.setClass(ActivitySubscription.this, ActivitySubscriptionFocusFans.class);
        intent.putExtra("newsmemberid", mMemberId);
        intent.putExtra("isfocused", isFav);
        startActivity(intent);
    }

    /**
     * Dispatches every click on this screen by view id; the title bar and the header share
     * handlers for follow and edit.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (R.id.acti_subscription_title_back_iv == viewId) {
                finish();
            } else if (R.id.acti_subscription_title_share_iv == viewId) {
                // the share button has no action
            } else if (R.id.acti_subscription_title_focus_tv == viewId || R.id.acti_subscription_member_focus_tv == viewId) {
                // Both follow buttons share one toggle, and setFocusTvStyle keeps their appearance
                // in sync.
                focusOrCancelDiscorvey();
            } else if (R.id.acti_subscription_title_message_tv == viewId) {
                // Needs writer details, which load only for writers; until they arrive, a tap does
                // nothing.
                if (mSubscInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivitySubscriptionLetter.class);
                    intent.putExtra("newsmemberid", mSubscInfo.getMember_id());
                    intent.putExtra("newsmemberName", mSubscInfo.getWriter_name());
                    intent.putExtra("newsFromSubscription", "true");
                    startActivity(intent);
                }
            } else if (R.id.acti_subscription_member_fav_lay == viewId) {
                intentToFavFans(true);
            } else if (R.id.acti_subscription_member_fans_lay == viewId) {
                intentToFavFans(false);
            } else if (R.id.acti_subscription_member_dest_edit_lay == viewId ||
                    R.id.acti_subscription_member_edit_tv == viewId ||
                    R.id.acti_subscription_title_edit_tv == viewId) {
                // Request code 1002 makes a RESULT_OK return reload the member info in
                // onActivityResult.
                Router.startActivityForResult(context, "zjb://mall/activity/userInfo", 1002);
            }
        }
    }

    private void initViewPager() {
        // updateDisplayForView can run again after a retry or a profile-edit reload; this guard
        // keeps the fragments and adapter from the first call, along with the mWriterId and
        // mIsDiscovery values they were built with.
        if (!mSubFragmentList.isEmpty()) return;
        mSubFragmentList.add(FragmentSubscription.getInstance(mWriterId, mMemberId, FragmentSubscription.SUBS_TYPE_ALL));
        // Writers get all, normal and video pages with a scrollable tab strip bound to the pager;
        // other members get a single all-type page, and the tab strip is hidden.
        if (mIsDiscovery) {
            mSubFragmentList.add(FragmentSubscription.getInstance(mWriterId, mMemberId, FragmentSubscription.SUBS_TYPE_NOMAL));
            mSubFragmentList.add(FragmentSubscription.getInstance(mWriterId, mMemberId, FragmentSubscription.SUBS_TYPE_VIDEO));
            mTabLayout.setupWithViewPager(mVp);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        AdapterSubscriptionPager adapter = new AdapterSubscriptionPager(mSubFragmentList, getSupportFragmentManager());
        mVp.setAdapter(adapter);
    }

    /**
     * Runs whenever member info has just been set or fetched; a null member offers retry, which
     * calls getMemberInfo and comes back here, or cancel, which closes the page.
     */
    private void updateDisplayForView() {
        if (mMemberInfo == null) {
            DialogUtil.hideProgress(mDialog);
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "用户信息有误！", null, "重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    getMemberInfo();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }

        mIsDiscovery = mMemberInfo.isWriter();
        mMemberId = StringUtil.convertNull(mMemberInfo.getMember_id());
        // Viewing your own profile hides the follow button and shows the edit button instead.
        mIsSelf = ShareUtil.getUserNumber(context).equals(mMemberId);
        mSubsFocusOptionTv.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
        mSubsEditTv.setVisibility(mIsSelf ? View.VISIBLE : View.GONE);
        mSubsTipsTv.setVisibility(mIsDiscovery ? View.VISIBLE : View.GONE);
        mTabLayout.setVisibility(mIsDiscovery ? View.VISIBLE : View.GONE);
        mTabLayDivider.setVisibility(mIsDiscovery ? View.VISIBLE : View.GONE);
        // For writers the loading dialog stays open because getSubscriptionInfo hides it when it
        // returns, and the header is filled from initDiscoveryView; others are filled right away
        // from the member object.
        if (mIsDiscovery) {
            mMessageTv.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
            mWriterId = StringUtil.convertNull(mMemberInfo.getWriter_id());
            initViewPager();
            getSubscriptionInfo();
        } else {
            DialogUtil.hideProgress(mDialog);
            initViewPager();
            updateNameIv();
        }
    }

    /**
     * Uses the writer details when the member is a writer and they loaded, otherwise the member
     * object. The badge icon follows the flag alone, while the label row needs the flag and a
     * non-empty name; for example, verified with an empty name leaves the icon visible and the row
     * gone.
     */
    private void updateAutherView() {
        boolean isAuther;
        String autherName;
        if (mIsDiscovery && mSubscInfo != null) {
            isAuther = mSubscInfo.isAddV();
            autherName = mSubscInfo.getAuth_name();
        } else {
            isAuther = mMemberInfo.isAddV();
            autherName = mMemberInfo.getAuth_name();
        }
        if (isAuther) {
            mSubsAutherIv.setVisibility(View.VISIBLE);
        } else {
            mSubsAutherIv.setVisibility(View.GONE);
        }
        if (!isAuther || "".equals(autherName)) {
            mSubsAutherTv.setText(autherName);
            mSubAutherLay.setVisibility(View.GONE);
        } else {
            mSubsAutherTv.setText(autherName);
            mSubAutherLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the title and header from the writer details when present, else from the member
     * object, sets the follow state, badge and intro area, loads the avatar, and schedules the
     * measurement that depends on the final header layout.
     */
    private void updateNameIv() {
        String nameTv, nameUrl, subsCount, favCount, destTv;
        if (mSubscInfo != null) {
            nameTv = StringUtil.convertNull(mSubscInfo.getWriter_name());
            nameUrl = mSubscInfo.getWriter_photo();
            // The focus count feeds the follow-count view (mSubsFocusCountTv) and the fans count
            // feeds the fans-count view, despite the local names subsCount and favCount.
            subsCount = Util.convertSubscriptionCount(mSubscInfo.getFocus_num(), false);
            favCount = Util.convertSubscriptionCount(mSubscInfo.getFans_num(), false);
            destTv = StringUtil.convertNull(mSubscInfo.getWriter_intro());
            mIsFocused = mSubscInfo.isFocused();
        } else {
            nameTv = StringUtil.convertNull(mMemberInfo.getMember_name());
            String nickName = StringUtil.convertNull(mMemberInfo.getNick_name());
            nameUrl = mMemberInfo.getMember_photo();
            // A non-empty nickname wins over the member name; for example, member name "a" with
            // nickname "b" shows "b".
            nameTv = "".equals(nickName) ? nameTv : nickName;
            subsCount = Util.convertSubscriptionCount(mMemberInfo.getFocus_num(), false);
            favCount = Util.convertSubscriptionCount(mMemberInfo.getFans_num(), false);
            destTv = StringUtil.convertNull(mMemberInfo.getMember_intro());
            mIsFocused = mMemberInfo.isFocused();
        }
        mTitleTv.setText(nameTv);
        mSubsNameTv.setText(nameTv);
        mSubsFansCountTv.setText(favCount);
        mSubsFocusCountTv.setText(subsCount);
        setFocusTvStyle();
        updateAutherView();
        // An empty intro shows an edit prompt row on your own profile and leaves the intro view in
        // place for others; a non-empty intro always hides the edit row.
        if ("".equals(destTv)) {
            if (!mIsSelf) {
                mSubsDestTv.setVisibility(View.VISIBLE);
            } else {
                mSubEditLay.setVisibility(View.VISIBLE);
                mSubsDestTv.setVisibility(View.GONE);
            }
        } else {
            mSubEditLay.setVisibility(View.GONE);
            mSubsDestTv.setVisibility(View.VISIBLE);
            mSubsDestTv.setText(destTv);
        }
        // Both disk and memory cache are skipped, so a photo changed in the editor appears on
        // reload; the default portrait shows while loading and on failure.
        Glide.with(context.getApplicationContext())
                .load(nameUrl)
                .transform(
                        new CenterCrop(context),
                        new GlideCircleTransform(context, 1, getResources().getColor(R.color.color_white)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.default_user_portrait)
                .placeholder(R.drawable.default_user_portrait)
                .into(mSubsImageIv);
        // The 300 ms delay lets a layout pass apply the new text and visibility first, because
        // measureParentAndChild reads getMeasuredHeight values from the header views.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Created during activity construction on the main thread, so messages run there; only what ==
     * 0 is used, and onDestroy clears pending messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                measureParentAndChild();
            }
        }
    };


    /**
     * Runs after the writer request succeeds or fails; with no writer details it only warns, and
     * updateNameIv falls back to the member object.
     */
    private void initDiscoveryView() {
        if (mSubscInfo == null) {
            DialogUtil.showToastShort(context, "发现号信息有误！");
        }
        updateNameIv();
    }

    /**
     * Both the title-bar and header follow buttons are restyled together, so they never show
     * different states.
     */
    private void setFocusTvStyle() {
        if (mIsFocused) {
            mFocusTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_common_round_border_ad_trans_1dp));
            mFocusTv.setTextColor(getResources().getColor(R.color.color_news_subscription_focused));
            mFocusTv.setText("已关注");
            mSubsFocusOptionTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_common_round_border_ad_trans_1dp));
            mSubsFocusOptionTv.setTextColor(getResources().getColor(R.color.color_news_subscription_focused));
            mSubsFocusOptionTv.setText("已关注");
        } else {
            mFocusTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_common_round_border_white_trans_1dp));
            mFocusTv.setTextColor(getResources().getColor(R.color.color_white));
            mFocusTv.setText("关注");
            mSubsFocusOptionTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_common_round_border_white_trans_1dp));
            mSubsFocusOptionTv.setTextColor(getResources().getColor(R.color.color_white));
            mSubsFocusOptionTv.setText("关注");
        }
    }

    /**
     * Above the threshold the title turns opaque and the title bar shows follow, or edit on your
     * own profile, and for writers the message button hides; below it this is reversed. A y
     * exactly equal to the threshold changes nothing; with a threshold of 400, y = 401 shows, 400
     * keeps the current state and 399 hides.
     */
    private void changeViewStateByScroll(int scrollY) {
        if (scrollY > mTitleShowMaxHeight && mTitleAlpha != 1) {
            mTitleAlpha = 1;
            mTitleTv.setAlpha(mTitleAlpha);
            if (!mIsSelf) {
                mFocusTv.setVisibility(View.VISIBLE);
                if (mIsDiscovery) {
                    mMessageTv.setVisibility(View.GONE);
                }
            } else {
                mEditTv.setVisibility(View.VISIBLE);
            }
        } else if (scrollY < mTitleShowMaxHeight && mTitleAlpha != 0) {
            mTitleAlpha = 0;
            mTitleTv.setAlpha(mTitleAlpha);
            if (!mIsSelf) {
                mFocusTv.setVisibility(View.GONE);
                if (mIsDiscovery) {
                    mMessageTv.setVisibility(View.VISIBLE);
                }
            } else {
                mEditTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sign is computed over the map before "method" and "sign" are added, so only the request
     * parameters are signed; success and error both end in updateDisplayForView, which handles a
     * null member.
     */
    private void getMemberInfo() {
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", mMemberId);
        String signStr = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.findById");
        map.put("sign", signStr);

        RequestManager.RequestNewsHttpPostString(context, map, "getMemberInfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                // On a failed response or a parse error mMemberInfo keeps its earlier value: null
                // on first load, which brings up the retry dialog, or the previous object on a
                // reload.
                if (NetUtil.isReturnOk(response)) {
                    try {
                        SubscriptionMemberInfoBean info = IntentUtil.getParseGson().fromJson(response, SubscriptionMemberInfoBean.class);
                        if (info != null) {
                            mMemberInfo = info.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                updateDisplayForView();
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                updateDisplayForView();
            }
        });
    }

    /**
     * Uses the same signing order, keyed by writer_id; on failure mSubscInfo keeps its earlier
     * value, and initDiscoveryView still fills the header.
     */
    private void getSubscriptionInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("writer_id", mWriterId);
        String signStr = RequestHelper.getCheckSign(map);
        map.put("method", "api.writer.findById");
        map.put("sign", signStr);

        RequestManager.RequestNewsHttpPostString(context, map, "getlatestsubscription", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(response)) {
                    try {
                        SubscriptionInfoBean subscInfoBean = IntentUtil.getParseGson().fromJson(response, SubscriptionInfoBean.class);
                        if (subscInfoBean != null) {
                            mSubscInfo = subscInfoBean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                initDiscoveryView();
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                initDiscoveryView();
            }
        });

    }

    private void focusOrCancelDiscorvey() {
        // An empty auth key means not logged in, so login opens with request code 1000, and
        // onActivityResult repeats this call on RESULT_OK.
        if ("".equals(ShareUtil.getUserAuthKey(context))) {
            IntentUtil.intentToLoginForResult(context, 1000);
            return;
        }
        // The action follows the local state: cancel when followed, follow otherwise.
        String method = mIsFocused ? "api.member.cancelFocus" : "api.member.focus";
        Map<String, String> map = new HashMap<String, String>();
        map.put("focus_memberid", mMemberId);
        String signStr = RequestHelper.getCheckSign(map);
        map.put("method", method);
        map.put("sign", signStr);

        RequestManager.RequestNewsHttpPostString(context, map, "focusorcancel", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    // On success only the local flag is flipped and both buttons restyled; the
                    // state is not read back from the server.
                    mIsFocused = !mIsFocused;
                    setFocusTvStyle();
                } else {
                    String tipsMsg = null;
                    if (NetUtil.isReturnMessage(response)) {
                        try {
                            ResultBean result = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                            tipsMsg = result.message;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // mIsFocused is not flipped on failure, so the fallback still names the
                    // attempted action; for example, a followed member with no server message gets
                    // the cancel-failure text.
                    if ("".equals(StringUtil.convertNull(tipsMsg))) {
                        tipsMsg = mIsFocused ? "取消关注失败" : "关注失败";
                    }
                    DialogUtil.showToastShort(context, tipsMsg);
                }

            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(context, "网络不给力，请稍后重试");
            }
        });
    }

    /**
     * The pager height is the screen height minus the status bar, title bar and, for writers only,
     * the tab strip plus a 1 dp divider. For example, with screen 1920, status 60, title 144, tab
     * 135 and divider 3, the pager gets 1578.
     */
    private void measureParentAndChild() {
        //总高度减掉其他高度等于vp高度
        int topLayHeight = mTopLay.getMeasuredHeight();
        int normalH = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height));
        int thinH = Util.dip2px(context, 1);
        int statusH = ResourceUtil.getStatusBarHeight(this);
        mScreenHeight = ResourceUtil.getScreenHeight(this);
        int titlebarH = com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight();
        int tabHeight = normalH;
        if (!mIsDiscovery) {
            tabHeight = 0;
        }
        mWithoutVpHeight = statusH + titlebarH + tabHeight + (tabHeight > 0 ? thinH : 0);
        int vpHeight = mScreenHeight - mWithoutVpHeight;
        mVp.getLayoutParams().height = vpHeight;
        mVp.requestLayout();

        // The threshold is the header height minus its lower rows plus another 10 dp. A visible
        // edit row is counted as normalH in place of the intro, and the badge row is subtracted
        // when visible. For example, header 600, intro 80, no badge row and 10 dp = 30 gives 490.
        if (mSubAutherLay.getVisibility() == View.VISIBLE && mSubEditLay.getVisibility() == View.VISIBLE) {
            mTitleShowMaxHeight = topLayHeight - normalH - mSubAutherLay.getMeasuredHeight() - Util.dip2px(this, 10);
        } else if (mSubEditLay.getVisibility() == View.VISIBLE) {
            mTitleShowMaxHeight = topLayHeight - normalH - Util.dip2px(this, 10);
        } else if (mSubAutherLay.getVisibility() == View.VISIBLE) {
            mTitleShowMaxHeight = topLayHeight - mSubsDestTv.getMeasuredHeight() - mSubAutherLay.getMeasuredHeight() - Util.dip2px(this, 10);
        } else {
            mTitleShowMaxHeight = topLayHeight - mSubsDestTv.getMeasuredHeight() - Util.dip2px(this, 10);
        }

        // Each fragment gets a range starting at the bottom of the fixed bars, the same sum used
        // for mWithoutVpHeight, and ending that far plus the header height.
        mSv.initBaseView(mVp, topLayHeight, mSubFragmentList);
        for (FragmentSubscription fragment : mSubFragmentList) {
            fragment.setLimitY(statusH + titlebarH + tabHeight + (tabHeight > 0 ? thinH : 0),
                    statusH + titlebarH + tabHeight + (tabHeight > 0 ? thinH : 0) + topLayHeight);
        }

    }

    /**
     * Delivered on the main thread; only subscription-type events are handled, and their fields
     * are copied before the board opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareNewsCustomEventBus(BusEvent.NewsListShareEvent event) {
        if (event == null) return;
        if (BusEvent.NewsListShareEvent.TYPE_SUBSCRIPTION == event.getType()) {
            mShareTitle = event.getTitle();
            mShareContent = event.getContent();
            mShareImage = event.getImageUrl();
            mShareUrl = event.getShareUrl();
            showShare();
        }
    }

    private UMImage image;
    private UMWeb umWeb;

    private void showShare() {
        new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(IntentUtil.getShareConfig());
    }

    /**
     * Runs when a platform is picked: the event's image URL is used if non-empty, else the news
     * launcher icon when the app id matches the news app, else the generic launcher icon; title
     * and description are set only when they are not the empty string.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (mShareImage != null && !"".equals(mShareImage)) {
                image = new UMImage(getApplicationContext(), mShareImage);
            } else if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                image = new UMImage(getApplicationContext(), com.example.zhubaojie.news.R.drawable.ic_launcher_news);
            } else {
                image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
            }
            umWeb = new UMWeb(mShareUrl);
            if (!"".equals(mShareTitle)) {
                umWeb.setTitle(mShareTitle);
            }
            if (!"".equals(mShareContent)) {
                umWeb.setDescription(mShareContent);
            }
            umWeb.setThumb(image);
            new ShareAction(context)
                    .setPlatform(share_media)//传入平台
                    .setCallback(umShareListener)//回调监听器
                    .withMedia(umWeb)
                    .share();
        }
    };

    /**
     * Every share callback is empty, so the screen gives no feedback on share success, error or
     * cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onTopArrived() {

    }

    @Override
    public void onBottomArrived() {

    }

    /**
     * Only the vertical offset matters; it drives the title-bar toggle.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        changeViewStateByScroll(y);
    }

    @Override
    public void onScrollStateChanged(SubscriptionParentScrollView sv, int scrollState) {

    }

    /**
     * Called by the main layout when the screen height changes; it reuses the saved
     * mWithoutVpHeight, and an unchanged height is skipped so no extra layout pass runs.
     */
    @Override
    public void screenChanged() {
        int currentH = ResourceUtil.getScreenHeight(context);
        if (currentH != mScreenHeight) {
            mScreenHeight = currentH;
            int vpHeight = mScreenHeight - mWithoutVpHeight;
            mVp.getLayoutParams().height = vpHeight;
            mVp.requestLayout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the share API first, whatever the request code, before this
        // screen's own codes are checked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            focusOrCancelDiscorvey();
        } else if (1002 == requestCode && Activity.RESULT_OK == resultCode) {
            getMemberInfo();
        }
    }

    /**
     * Unregisters from the bus to match onCreate, releases the share API, and removes any pending
     * measure message so it cannot run against destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
