/*
 * Shows one group-buy product: an image pager with dot indicators, group-buy prices, up to three
 * open teams with live countdowns, comments, seller ratings and an HTML description. The host
 * fills it through updateDisplay, which fans out to the show* methods; showGoodPintuanInfo then
 * chains getPintuanListHot, getServerTime(0) and showPintuanMemberList. Countdowns share state
 * through lists of single-entry maps registered with IntentUtil under "timeTypeDt" and
 * "timeTypeMore", which background threads decrement once per second while the row views read them
 * by position. The "more" link pages through every team via getPintuanListAll, getServerTime(1),
 * notifyMoreTeam and showMoreTeamDialog. Tapping a team opens the order page, going through login
 * first if needed; onDestroy cancels requests, unregisters the countdowns and interrupts both
 * threads.
 */
package com.example.zhubaojie.mall.fra;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.ResultBean;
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
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.HorizontalInnerViewPager;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanDetails;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.zhubaojie.mall.adapter.AdapterGoodComment;
import com.example.zhubaojie.mall.adapter.AdapterGoodImage;
import com.example.zhubaojie.mall.adapter.AdapterPintuanTeamMore;
import com.example.ixlera.mall.bean.GoodCommentBean;
import com.example.ixlera.mall.bean.GoodDetails;
import com.example.ixlera.mall.bean.GoodImages;
import com.example.ixlera.mall.bean.GoodInfo;
import com.example.ixlera.mall.bean.SellerStore;
import com.example.ixlera.mall.bean.StringBean;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyTeamList;
import com.example.ixlera.mall.bean.TBuyTeamListBean;
import com.example.ixlera.mall.bean.TBuyTeamMember;
import com.example.ixlera.mall.bean.TBuyTeamMemberBean;
import com.example.ixlera.mall.interfa.AbsItemClickListener;
import com.example.ixlera.mall.interfa.LayoutClickListener;
import com.example.ixlera.mall.interfa.LongEvaluator;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.zhubaojie.mall.view.ListViewNoScrollNoFocus;
import com.example.ixlera.mall.view.PintuanTimeDownView;
import com.example.zhubaojie.mall.view.UlTagHandler;
import com.example.zhubaojie.mall.view.WebViewNoScroll;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情Frament
 */

public class FragmentPintuanGoodDetails extends Fragment {
    /**
     * Host callback for actions this fragment does not handle itself: the customer-service link
     * calls onLayoutClick(2) and the all-comments link calls onCommentClick; while it is null
     * those taps do nothing.
     */
    private LayoutClickListener clickListener;

    /**
     * May be set at any time, because ViewClickListener reads the field at click time rather than
     * at view creation.
     */
    public void setLayClickListener(LayoutClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Set from getActivity() in onAttach; used for inflation, dialogs, requests, starting
     * activities, and finish() when group-buy data is missing.
     */
    private Activity context;
    /**
     * The last details passed to updateDisplay; intentToMemberSubmit reads its goods info when
     * opening the order page.
     */
    private GoodDetails mGoodDetails;
    private HorizontalInnerViewPager mImageVp;
    /**
     * Holds one dot per product image; it is cleared and refilled by showGoodImagePager.
     */
    private LinearLayout mImgVpTipLay;
    private TextView mPtNameTv, mPtMsTv, mPtPriceTv, mPtOldPriceTv, mPtUsedCountTv;
    /**
     * Made visible only by showPintuanMemberList, so it stays as the layout left it until at least
     * one open team has loaded.
     */
    private RelativeLayout mPtMemberCountLay;
    private TextView mPtMemberCountTv;
    private WebViewNoScroll mGoodConWv;
    private ListViewNoScrollNoFocus mCommentLv;
    private TextView mAllCommentTv;
    private LinearLayout mSellerInfoLay; // 店铺信息的部分
    private RelativeLayout mSellerNameLay; // 店铺名称的部分
    private LinearLayout mSellerPfLay; // 店铺评分部分
    private ImageView mSellerIv;
    private TextView mSellerNameTv;
    private TextView mSellerGoodTv, mSellerNewTv, mSellerFanTv; // 商品|新品|粉丝
    private TextView mSellerZhTv, mSellerMsTv, mSellerFwTv, mSellerFhTv; // 综合|描述|服务|发货
    private LinearLayout mStoreOptionLay;// 下面的部分
    private TextView mToSellerTv; // 进店逛逛
    private TextView mToKefuTv; // 客服
    /**
     * Inflated once and returned again on later onCreateView calls; onDestroyView detaches it from
     * its parent so it can be re-added.
     */
    private View mView;
    /**
     * Shared loading dialog, created in onAttach and shown around the team-member and all-teams
     * requests.
     */
    private Dialog mDialog;
    private List<GoodImages> mGoodImgList; // 商品图片列表
    /**
     * Dot views indexed like the images, so pager position % mTipsLength picks the matching dot.
     */
    private ImageView[] tipsList;
    private AdapterGoodImage mImgAdapter;
    private List<GoodCommentBean.GoodCommentInfo> mGoodCommentList;
    private AdapterGoodComment mGoodCommentAdapter;
    /**
     * Index of the dot currently drawn as checked; reset to 0 whenever the image list is reloaded,
     * matching the first dot being checked.
     */
    private int mLastPosi = 0;
    private int mTipsLength;
    /**
     * Chosen in newInstance; intentToStore uses it to decide whether to reuse an existing store
     * screen.
     */
    private boolean mIsFromStore;
    /**
     * Goods id of the last rendered details; updateDisplay skips rendering when the same id comes
     * in again.
     */
    private String mGoodId; // 记录商品ID
    private String mStoreId; // 记录店铺ID
    /**
     * Group-buy id from newInstance; sent as "pt_id" by both team-list requests and as "team_id"
     * by getTeamMemberList.
     */
    private String mPtId; // 记录拼团ID
    /**
     * Server time string, or local time when the time request fails; each team's act_end_time
     * minus this gives its remaining countdown.
     */
    private String mCurTime; // 当前服务器时间
    /** 已经存在的拼主信息 */
    private LinearLayout mPtHotListLay;
    /**
     * Teams from getPintuanListHot (at most three, by the "limit" parameter); the rows and
     * countdown entries are built from it in list order.
     */
    private List<TBuyTeamList> mMemberInfoList;
    private Thread mTimeDownThread;
    /**
     * Each map holds one "timeKey" entry, the remaining time as a decimal string; the list is
     * registered as "timeTypeDt" and the countdown thread rewrites these strings in place.
     */
    private List<Map<String, String>> mTimeMapList;
    private TBuyInfo mPintuanInfo;
    private View mPtHotListDivider;
    /** 参团相关 */
    private Dialog mSubPtDialog;
    private FlowLayout mSubPtMemLay;
    private TextView mSubPtTitleTv; // 标题文本
    private TextView mSubPtCountTv; // 几人参团的文本
    private TextView mSubPtCountTipsTv; // 还差 or 仅差
    private TextView mSubPtTimeTv; // 拼团时间还剩文本
    private List<TBuyTeamMember> mCurTeamMemList; // 当前参团信息列表
    private TBuyTeamList mCurTeamInfo; // 当前参团对象
    /**
     * Lookup pair for the member dialog's countdown: [0] is the registered list name, [1] the
     * entry position as a string; set by setCurTeamInfo.
     */
    private String[] mCurTeamTimeKey; // 记录拼团时间的[0]key[1]position
    /**
     * Team whose members are currently built into the member dialog; the dialog content is rebuilt
     * only when the team id changes.
     */
    private String mCurTeamId; // 当前团ID
    /**
     * Drives the member dialog's countdown refresh; cancelled on dismiss and before each rebuild.
     */
    private ValueAnimator mSubPtTimeAnim;
    /** 拼团更多团相关 */
    private Dialog mMoreTeamDialog;
    private ListView mMoreTeamLv;
    /**
     * Becomes false once a page comes back empty, which stops the scroll listener from requesting
     * further pages.
     */
    private boolean mIsMore = true;
    /**
     * True from the start of getPintuanListAll until the page is merged or the request ends
     * without one; it keeps the scroll listener from sending a second request for the same page.
     */
    private boolean mIsLoading = false;
    /**
     * Page number sent as "p"; reset to 1 on the first open and advanced by showMoreTeamDialog
     * each time a non-empty page is merged.
     */
    private int mCurPage = 1;
    /**
     * Countdown entries for every loaded page, appended in page order and registered as
     * "timeTypeMore".
     */
    private List<Map<String, String>> mMoreTimeMapList;
    private Thread mMoreTimeDownThread;
    /**
     * Page just received from the server; notifyMoreTeam reads it for countdowns, then
     * showMoreTeamDialog moves it into mMoreTeamList and clears it.
     */
    private List<TBuyTeamList> mMoreTeamOnePageList; // 每一页数据
    private List<TBuyTeamList> mMoreTeamList; // 累积的数据
    private AdapterPintuanTeamMore mMoreTeamAdapter;
    /** 拼团规则 */
    private Dialog mPintuanRuleDialog;

    /**
     * Sets both fields directly on the new instance; mPtId must be set before any team request
     * runs.
     */
    public static FragmentPintuanGoodDetails newInstance(boolean isFromStore, String pintuanId) {
        FragmentPintuanGoodDetails fragment = new FragmentPintuanGoodDetails();
        fragment.mIsFromStore = isFromStore;
        fragment.mPtId = pintuanId;
        return fragment;
    }

    /**
     * Runs before onCreateView, so context and the loading dialog exist by the time any click or
     * request callback uses them.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = getActivity();
        mDialog = DialogUtil.createLoadingDialog(activity);
    }

    /**
     * Builds the view tree only on the first call and wires every tappable view to
     * ViewClickListener, which dispatches by view id.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_pintuan_gooddetails, container,
                    false);

            int screenWidth = AppConfigUtil.getScreenWidth();
            mImageVp = (HorizontalInnerViewPager) mView
                    .findViewById(R.id.acti_good_gg_viewpager);
            mImgVpTipLay = (LinearLayout) mView
                    .findViewById(R.id.acti_good_gg_tipsgroup);
            // Height equals screen width, so the image pager is square.
            mImageVp.getLayoutParams().height = screenWidth;

            mPtNameTv = (TextView) mView.findViewById(R.id.good_details_pintuan_name_tv);
            mPtMsTv = (TextView) mView.findViewById(R.id.good_details_pintuan_tips_tv);
            mPtPriceTv = (TextView) mView.findViewById(R.id.good_details_pintuan_price_tv);
            mPtOldPriceTv = (TextView) mView.findViewById(R.id.good_details_pintuan_old_price_tv);
            mPtUsedCountTv = (TextView) mView.findViewById(R.id.good_details_pintuan_used_count_tv);
            RelativeLayout pintuanRuleLay = (RelativeLayout) mView.findViewById(R.id.good_details_pintuan_rule_lay);
            mPtMemberCountLay = (RelativeLayout) mView.findViewById(R.id.good_details_pintuan_member_count_lay);
            mPtMemberCountTv = (TextView) mView.findViewById(R.id.good_details_pintuan_list_count_tv);
            TextView morePintuanTv = (TextView) mView.findViewById(R.id.good_details_pintuan_list_more_tv);
            mPtHotListLay = (LinearLayout) mView.findViewById(R.id.good_details_pintuan_hot_lay);
            mPtHotListDivider = mView.findViewById(R.id.good_details_pintuan_hot_divider);
            pintuanRuleLay.setOnClickListener(new ViewClickListener());
            morePintuanTv.setOnClickListener(new ViewClickListener());

            // The comment section container; showGoodComment hides it when there are no comments.
            mPinglunLay = (LinearLayout) mView.findViewById(R.id.acti_gooddetails_comment_lay);
            mCommentLv = (ListViewNoScrollNoFocus) mView.findViewById(R.id.acti_gooddetails_comment_lv);
            mAllCommentTv = (TextView) mView.findViewById(R.id.acti_gooddetails_comment_all_tv);
            mAllCommentTv.setOnClickListener(new ViewClickListener());
            // Keeps the embedded comment list from taking focus inside the scrolling page.
            mCommentLv.setFocusable(false);

            mSellerNameLay = (RelativeLayout) mView.findViewById(R.id.good_details_store_name_lay);
            mSellerPfLay = (LinearLayout) mView.findViewById(R.id.good_details_pf_info_lay);
            mSellerInfoLay = (LinearLayout) mView.findViewById(R.id.good_details_store_info_lay);

            mSellerIv = (ImageView) mView.findViewById(R.id.acti_good_seller_img);
            mSellerNameTv = (TextView) mView.findViewById(R.id.acti_good_sellername_tv);
            mSellerGoodTv = (TextView) mView
                    .findViewById(R.id.good_seller_allgood);
            mSellerNewTv = (TextView) mView
                    .findViewById(R.id.good_seller_newgood);
            mSellerFanTv = (TextView) mView
                    .findViewById(R.id.good_seller_fan);
            // 商家评分详情
            mSellerZhTv = (TextView) mView.findViewById(R.id.good_details_seller_all_pf);
            mSellerMsTv = (TextView) mView.findViewById(R.id.acti_good_msxf_tv);
            mSellerFwTv = (TextView) mView.findViewById(R.id.acti_good_fwtd_tv);
            mSellerFhTv = (TextView) mView.findViewById(R.id.acti_good_fhsd_tv);

            mStoreOptionLay = (LinearLayout) mView
                    .findViewById(R.id.good_details_store_opiton_lay);
            mToSellerTv = (TextView) mView
                    .findViewById(R.id.acti_good_to_sellerstory_tv);
            mToKefuTv = (TextView) mView
                    .findViewById(R.id.acti_good_to_kefu_tv);
            mSellerIv.setOnClickListener(new ViewClickListener());
            mSellerNameTv.setOnClickListener(new ViewClickListener());
            mToSellerTv.setOnClickListener(new ViewClickListener());
            mToKefuTv.setOnClickListener(new ViewClickListener());

            mGoodConWv = (WebViewNoScroll) mView
                    .findViewById(R.id.acti_good_miaoshu_web);
            // Single-column layout without zoom fits the description HTML to the screen width.
            mGoodConWv.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mGoodConWv.getSettings().setBuiltInZoomControls(false);
            mGoodConWv.getSettings().setSupportZoom(false);
            mGoodConWv.setWebViewClient(new MyWebViewClient());
            mGoodConWv.setFocusable(false);
            mGoodConWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // From KitKat images load with the page; on older versions image loading starts off
            // and MyWebViewClient.onPageFinished turns it on after the page finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(false);
            }
        }
        return mView;
    }

    /**
     * 跳转去下单的页面
     */
    private void intentToMemberSubmit() {
        // Opens the order page for mCurTeamInfo, which a hot-team row or a more-teams item sets
        // just before calling this. When the stored auth key is empty it starts login with request
        // code 1000 instead, and onActivityResult calls this again on RESULT_OK. The team id and
        // the current goods info travel as extras.
        if (mCurTeamInfo != null) {
            String authKey = ShareUtil.getUserAuthKey(context);
            if ("".equals(authKey)) {
                // Launched from the fragment so the result comes back to this fragment's
                // onActivityResult with code 1000.
                IntentUtil.intentToLoginForResult(this, 1000);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ActivityPintuanDetails.class);
                intent.putExtra("pintuanTeamId", mCurTeamInfo.getTeam_id());
                intent.putExtra("pintuanGoodInfo", mGoodDetails.getGoods_info());
                context.startActivity(intent);
            }
        } else {
            DialogUtil.showToastShort(context, "暂无拼团信息");
        }
    }

    /**
     * 显示已经存在的拼团详情某一团的参团情况
     */
    private void showPindanMemberDialog() {
        // Builds the member dialog once and reuses it; its width is 90% of the screen, e.g. 1080
        // px gives 972 px. Needs mCurTeamInfo, mCurTeamMemList and mCurTeamTimeKey set first, as
        // setCurTeamInfo and getTeamMemberList do.
        if (mSubPtDialog == null) {
            mSubPtDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pintuan_sub, null);
            mSubPtDialog.setContentView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) (ResourceUtil.getScreenWidth(context) * 0.9d);
            mSubPtMemLay = (FlowLayout) view.findViewById(R.id.dialog_sub_pt_member_lay);
            mSubPtTitleTv = (TextView) view.findViewById(R.id.dialog_sub_pt_title_tv);
            mSubPtCountTv = (TextView) view.findViewById(R.id.dialog_sub_pt_count_tv);
            mSubPtCountTipsTv = (TextView) view.findViewById(R.id.dialog_sub_pt_count_tips_tv);
            mSubPtTimeTv = (TextView) view.findViewById(R.id.dialog_sub_pt_time_tv);
            TextView subPtTv = (TextView) view.findViewById(R.id.dialog_sub_pt_sub_tv);
            subPtTv.setOnClickListener(new ViewClickListener());
            ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_sub_pt_close_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSubPtDialog.dismiss();
                }
            });
            // Stops the countdown animator when the dialog closes, so no refresh callbacks run
            // while it is hidden.
            mSubPtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mSubPtTimeAnim != null) {
                        mSubPtTimeAnim.cancel();
                        mSubPtTimeAnim = null;
                    }
                }
            });
        }
        // The views are rebuilt only for a different team id; reopening the same team shows the
        // views already built.
        String teamId = mCurTeamInfo.getTeam_id();
        if (!StringUtil.convertNull(teamId).equals(mCurTeamId)) {
            mCurTeamId = teamId;
            String captainId = mCurTeamInfo.getCaptain_id();
            String captainName = mCurTeamInfo.getCaptain_name();
            String captainPic = mCurTeamInfo.getCaptain_photo();
            mSubPtTitleTv.setText(captainName);
            // Avatar size depends on the required team size: fewer than 4 gives 80 dp, otherwise
            // 40 dp, e.g. a success_num of 3 gives 80 dp and 6 gives 40 dp.
            int successCount = Util.convertString2Count(mCurTeamInfo.getSuccess_num());
            // 根据团员数量适配数据
            int itemSize;
            if (successCount < 4) {
                itemSize = Util.dip2px(context, 80);
            } else {
                itemSize = Util.dip2px(context, 40);
            }
            // The captain cell stacks the avatar and the "拼主" badge in a FrameLayout; the badge is
            // added second, so it draws over the avatar.
            FrameLayout captainLay = new FrameLayout(context);
            FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            captainLay.setLayoutParams(f);
            // 团长
            TextView captainTv = new TextView(context);
            captainTv.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            captainTv.setPadding(Util.dip2px(context, 3), 0, 0, Util.dip2px(context, 3));
            captainTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_pintuan_captain_tips));
            // Badge text shrinks from 12 to 10 dp together with the smaller avatars.
            captainTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, successCount < 4 ? 12 : 10);
            captainTv.setTextColor(getResources().getColor(R.color.color_grey_textcolor));
            captainTv.setText("拼主");
            ImageView captainIv = new ImageView(context);
            captainIv.setLayoutParams(new FrameLayout.LayoutParams(
                    itemSize, itemSize));
            captainIv.setPadding(0, Util.dip2px(context, 5), 0, 0);
            // The avatar is center-cropped, then drawn as a circle by GlideCircleTransform, with
            // the default portrait shown while loading and on error.
            Glide.with(IntentUtil.getContext())
                    .load(captainPic)
                    .centerCrop()
                    .placeholder(R.drawable.default_user_portrait)
                    .error(R.drawable.default_user_portrait)
                    .transform(new CenterCrop(context), new GlideCircleTransform(context, 1, getResources().getColor(R.color.color_lightgrey)))
                    .into(captainIv);
            captainLay.addView(captainIv);
            captainLay.addView(captainTv);
            if (mPtMemberCountLay.getChildCount() > 0) {
                mSubPtMemLay.removeAllViews();
            }
            // The captain cell is always the first child, so the members and placeholders follow
            // it.
            mSubPtMemLay.addView(captainLay);
            // Skips the member whose id equals the captain id, so the captain is not drawn twice.
            for (TBuyTeamMember teamMember : mCurTeamMemList) {
                if (teamMember.getMember_id().equals(captainId)) {
                    continue;
                }
                String memberPic = teamMember.getMember_photo();
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
                iv.setPadding(0, Util.dip2px(context, 5), 0, 0);
                Glide.with(IntentUtil.getContext())
                        .load(memberPic)
                        .centerCrop()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new CenterCrop(context), new GlideCircleTransform(context, 1, getResources().getColor(R.color.color_lightgrey)))
                        .into(iv);
                mSubPtMemLay.addView(iv);
            }
            // Placeholder slots fill up to the required size: with success_num 5 and 3 members,
            // subCount is 2, so two placeholder icons are added and the count shows "2" after
            // "还剩"; with exactly one missing the tip becomes "仅剩". A full or overfull team shows
            // "0" and gets no placeholders.
            String subCountStr = "";
            mSubPtCountTipsTv.setText("还剩");
            // The size counts every member returned, captain included.
            int curCount = mCurTeamMemList.size();
            if (curCount < successCount) {
                int subCount = successCount - curCount;
                subCountStr = subCount + "";
                if (subCount == 1) {
                    mSubPtCountTipsTv.setText("仅剩");
                }
                for (int i = 0; i < subCount; i++) {
                    ImageView subMemberIv = new ImageView(context);
                    subMemberIv.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
                    subMemberIv.setPadding(0, Util.dip2px(context, 5), 0, 0);
                    subMemberIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    subMemberIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pintuan_member_defalut));
                    mSubPtMemLay.addView(subMemberIv);
                }
            } else {
                subCountStr = "0";
            }
            mSubPtCountTv.setText(subCountStr);
            // Cancels any previous animator so two countdowns never update the same text view.
            if (mSubPtTimeAnim != null) {
                mSubPtTimeAnim.cancel();
                mSubPtTimeAnim = null;
            }
            // 倒计时
            final String timeKey = mCurTeamTimeKey[0];
            final int timePosition = Util.convertString2Int(mCurTeamTimeKey[1]);
            long subTime = Util.convertString2Long(IntentUtil.getPintuanTimeByPosition(timeKey, timePosition));
            mSubPtTimeTv.setText(Util.convertPintuanTimeDown(IntentUtil.getPintuanTimeByPosition(timeKey, timePosition)));
            mSubPtTimeAnim = ValueAnimator.ofObject(new LongEvaluator(), 0L,
                    subTime);
            mSubPtTimeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSubPtTimeTv.setText(Util.convertPintuanTimeDown(IntentUtil.getPintuanTimeByPosition(timeKey, timePosition)));
                }
            });
            // Linear timing keeps the update callbacks evenly spread over the whole duration.
            mSubPtTimeAnim.setInterpolator(new LinearInterpolator());
            mSubPtTimeAnim.setDuration(subTime * 1000);
            mSubPtTimeAnim.start();
        }
        mSubPtDialog.show();
    }

    /**
     * 显示拼团的所有团
     */
    private void showMoreTeamDialog() {
        // Builds the all-teams dialog once. Its scroll listener asks for the next page when there
        // are more than 5 rows and the last row is visible, but only while mIsMore is true and no
        // load is running.
        if (mMoreTeamDialog == null) {
            mMoreTeamDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pintuan_more_team, null);
            mMoreTeamDialog.setContentView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) (ResourceUtil.getScreenWidth(context) * 0.9d);
            mMoreTeamLv = (ListView) view.findViewById(R.id.dialog_pintuan_more_member_lv);
            ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_pintuan_more_member_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreTeamDialog.dismiss();
                }
            });
            mMoreTeamLv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mIsMore && !mIsLoading) {
                        if (totalItemCount > 5) { // item大于5
                            if (firstVisibleItem + visibleItemCount >= totalItemCount) { // 滑到底部的时候
                                getPintuanListAll(false);
                            }
                        }
                    }
                }
            });
        }
        // On page 1 the accumulated list is cleared before merging, so a fresh first load never
        // keeps old teams.
        if (1 == mCurPage) {
            mMoreTeamList.clear();
        }
        // Merges the page just fetched and advances the page number, e.g. a first page of 10 teams
        // leaves mCurPage at 2 and 10 rows.
        if (mMoreTeamOnePageList.size() > 0) {
            mCurPage++;
            mMoreTeamList.addAll(mMoreTeamOnePageList);
        }
        // The list shows at most four rows, plus 1 dp of divider per team: 6 teams give four row
        // heights + 6 dp, 2 teams give two row heights + 2 dp.
        int listHeight;
        int teamSize = mMoreTeamList.size();
        if (teamSize >= 4) {
            listHeight = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.pintuan_more_member_item_height)) * 4;
        } else {
            listHeight = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.pintuan_more_member_item_height)) * teamSize;
        }
        // 设置分隔条的高度
        listHeight = listHeight + Util.dip2px(context, 1) * teamSize;
        ViewGroup.LayoutParams lp = mMoreTeamLv.getLayoutParams();
        lp.height = listHeight;
        mMoreTeamLv.requestLayout();
        // The adapter wraps mMoreTeamList itself, so later merges only need notifyDataSetChanged;
        // tapping an item closes the dialog and opens the order page for that team.
        if (mMoreTeamAdapter == null) {
            mMoreTeamAdapter = new AdapterPintuanTeamMore(context, mMoreTeamList, new AbsItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    mMoreTeamDialog.dismiss();
                    mCurTeamInfo = mMoreTeamList.get(position);
                    intentToMemberSubmit();
                }
            });
            mMoreTeamLv.setAdapter(mMoreTeamAdapter);
        } else {
            mMoreTeamAdapter.notifyDataSetChanged();
        }
        // Loading ends here for a non-empty page, and clearing the page buffer keeps a later call
        // from merging the same teams twice.
        mIsLoading = false;
        mMoreTeamOnePageList.clear();
        mMoreTeamDialog.show();
    }

    /**
     * 显示拼团规则的dialog
     */
    private void showPintuanRuleDialog() {
        // Built once; the rule list is HTML with ul/li tags, rendered through Html.fromHtml with
        // UlTagHandler handling the list tags.
        if (mPintuanRuleDialog == null) {
            mPintuanRuleDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_pintuan_rule, null);
            mPintuanRuleDialog.setContentView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) (ResourceUtil.getScreenWidth(context) * 0.9d);
            ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_pintuan_rule_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPintuanRuleDialog.dismiss();
                }
            });
            TextView ruleTv = (TextView) view.findViewById(R.id.dialog_pintuan_rule_tv);
            ruleTv.setText(Html.fromHtml("<ul type=\"disc\"><li>直接下单并付款成功即可参加拼团活动</li><li>在规定时间内，邀请好友参加拼单可提高拼单成功率</li><li>达到拼单人数后，商家将按付款顺序发货</li><li>未达到拼单人数，已支付货款将退还至买家示例商城会员号下</li></ul>",
                    null, new UlTagHandler()));
        }
        mPintuanRuleDialog.show();
    }

    /**
     * Opens the store page for mStoreId, which showSellerInfo sets. When the product was opened
     * from a store, CLEAR_TOP with SINGLE_TOP returns to the store screen already in the back
     * stack instead of stacking a new one.
     */
    private void intentToStore() {
        if (mIsFromStore) {
            Intent intent = new Intent();
            intent.setClass(context,
                    ActivityStoreDetails.class);
            intent.putExtra("storeid", mStoreId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context,
                    ActivityStoreDetails.class);
            intent.putExtra("storeid", mStoreId);
            startActivity(intent);
        }
    }

    /**
     * 展示商品图片轮播
     *
     * @param goodImgList
     */
    private void showGoodImagePager(List<GoodImages> goodImgList) {
        // A null or empty list returns early and leaves the previous images and dots as they were.
        if (goodImgList == null || goodImgList.size() == 0) {
            return;
        }
        if (mGoodImgList == null) {
            mGoodImgList = new ArrayList<>();
        }
        // The adapter holds this same list object, so it is refilled in place rather than
        // replaced.
        mGoodImgList.clear();
        mGoodImgList.addAll(goodImgList);

        mTipsLength = mGoodImgList.size();
        tipsList = new ImageView[mTipsLength];
        mLastPosi = 0;
        // With one image or none, the dot row is hidden.
        if (mTipsLength <= 1) {
            mImgVpTipLay.setVisibility(View.GONE);
        }
        mImgVpTipLay.removeAllViews();
        // Each dot is 5 dp square with a 5 dp left margin, and dot 0 starts checked to match
        // mLastPosi = 0.
        for (int i = 0; i < mTipsLength; i++) {
            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Util.dip2px(context, 5), Util.dip2px(context, 5));
            layoutParams.setMargins(Util.dip2px(context, 5), 0, 0, 0);
            iv.setLayoutParams(layoutParams);
            tipsList[i] = iv;
            if (i == 0) {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_checked); // 设置选中
            } else {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
            }
            mImgVpTipLay.addView(iv);
        }
        // The adapter and page listener are attached only once; later loads reuse them through
        // notifyDataSetChanged.
        if (mImgAdapter == null) {
            mImgAdapter = new AdapterGoodImage(context, mGoodImgList);
            mImageVp.setAdapter(mImgAdapter);
            mImageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position,
                                           float positionOffset, int positionOffsetPixels) {

                }

                // The modulo maps any page index onto a dot, e.g. with 3 images position 4 selects
                // dot 1.
                @Override
                public void onPageSelected(int position) {
                    // 得到当前选中的图片的位置和图片
                    setImageBackground(position % mTipsLength);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            mImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据选的id，改变点的背景颜色
     */
    private void setImageBackground(int selectItems) {
        // Checks the new dot and unchecks the old one; an unchanged index returns at once. Indexes
        // must be below tipsList.length.
        if (selectItems == mLastPosi) {
            return;
        }
        tipsList[selectItems].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
        tipsList[mLastPosi].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
        mLastPosi = selectItems;
    }

    /**
     * 更新数据展示
     *
     * @param goodDetails
     */
    public void updateDisplay(GoodDetails goodDetails, TBuyInfo pintuanInfo) {
        // Both arguments are stored before the guards. Nothing renders until the view exists and
        // the details are non-null, and a null or repeated goods id is skipped. Rendering order
        // matters: showGoodPintuanInfo starts the hot-team request, and the description is fetched
        // last.
        mGoodDetails = goodDetails;
        mPintuanInfo = pintuanInfo;
        if (mGoodDetails == null || mView == null) {
            return;
        }
        GoodInfo goodInfo = mGoodDetails.getGoods_info();
        String newGoodId = goodInfo.getGoods_id();
        if (newGoodId == null || newGoodId.equals(mGoodId)) {
            return;
        }
        mGoodId = newGoodId;

        showGoodImagePager(mGoodDetails.getGoods_images()); // 展示商品图片

        showGoodPintuanInfo(); // 展示商品的拼团信息
        showGoodComment(mGoodDetails.getGoods_recomments_list()); // 展示商品的评价
        showSellerInfo(mGoodDetails.getStore_info()); // 展示商家信息
        // A null common id becomes an empty string, which showGoodWebDis treats as no description.
        showGoodWebDis(StringUtil.convertNull(goodInfo.getGoods_commonid()));
    }

    /**
     * Comment section container, looked up in onCreateView.
     */
    private LinearLayout mPinglunLay; // 评价部分

    /**
     * 展示商品的评价
     *
     * @param goodCommentInfoList
     */
    private void showGoodComment(List<GoodCommentBean.GoodCommentInfo> goodCommentInfoList) {
        // A null list counts as empty and hides the whole comment section.
        if (goodCommentInfoList == null) {
            goodCommentInfoList = new ArrayList<>();
        }
        // The adapter keeps this list, so it is cleared and refilled rather than replaced.
        if (mGoodCommentList == null) {
            mGoodCommentList = new ArrayList<>();
        } else {
            mGoodCommentList.clear();
        }
        mGoodCommentList.addAll(goodCommentInfoList);
        if (mGoodCommentAdapter == null) {
            mGoodCommentAdapter = new AdapterGoodComment(context,
                    mGoodCommentList);
            mCommentLv.setAdapter(mGoodCommentAdapter);
        } else {
            mGoodCommentAdapter.notifyDataSetChanged();
        }
        if (mGoodCommentList.size() == 0) {
            mPinglunLay.setVisibility(View.GONE);
        } else {
            mPinglunLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示商家信息
     *
     * @param storeInfo
     */
    private void showSellerInfo(SellerStore storeInfo) {
        // A null store returns without showing the seller sections. Every field goes through
        // convertNull. Each score maps to 低 at or below 2, 高 at or above 4, and 中 between them.
        // The overall score is their mean: 4.5, 3 and 2 give 高, 中, 低 and (4.5+3+2)/3 ≈ 3.17 before
        // convert2FloatString formats it.
        if (storeInfo == null) {
            return;
        }
        mStoreId = StringUtil.convertNull(storeInfo.getStore_id());
        String storeImg = storeInfo.getStore_label();
        String storePf = "";
        String storeName = StringUtil.convertNull(storeInfo.getStore_name());
        String storeGoodCount = StringUtil.convertNull(storeInfo.getGoods_num());
        String storeNewGoodCount = StringUtil.convertNull(storeInfo.getXin_goods_num());
        String storeCollectCount = StringUtil.convertNull(storeInfo.getStore_collect());
        String ms = StringUtil.convertNull(storeInfo.getDesc_credit());
        String fw = StringUtil.convertNull(storeInfo.getService_credit());
        String fh = StringUtil.convertNull(storeInfo.getDelivery_credit());

        String msStr = "";
        if (Util.convert2Float(ms) <= 2) {
            msStr = "低";
        } else if (Util.convert2Float(ms) >= 4) {
            msStr = "高";
        } else {
            msStr = "中";
        }
        String fwStr = "";
        if (Util.convert2Float(fw) <= 2) {
            fwStr = "低";
        } else if (Util.convert2Float(fw) >= 4) {
            fwStr = "高";
        } else {
            fwStr = "中";
        }
        String fhStr = "";
        if (Util.convert2Float(fh) <= 2) {
            fhStr = "低";
        } else if (Util.convert2Float(fh) >= 4) {
            fhStr = "高";
        } else {
            fhStr = "中";
        }
        storePf = Util.convert2FloatString((Util.convert2Float(ms) + Util.convert2Float(fw) + Util.convert2Float(fh)) / 3f);
        mSellerNameTv.setText(storeName);
        mSellerGoodTv.setText(storeGoodCount);
        mSellerNewTv.setText(storeNewGoodCount);
        mSellerFanTv.setText(storeCollectCount);
        mSellerZhTv.setText(storePf);
        mSellerFhTv.setText(fh + " | " + fhStr);
        mSellerFwTv.setText(fw + " | " + fwStr);
        mSellerMsTv.setText(ms + " | " + msStr);

        // The four seller sections are revealed together on the first store that loads.
        if (mSellerNameLay.getVisibility() == View.GONE) {
            mSellerNameLay.setVisibility(View.VISIBLE);
            mSellerPfLay.setVisibility(View.VISIBLE);
            mSellerInfoLay.setVisibility(View.VISIBLE);
            mStoreOptionLay.setVisibility(View.VISIBLE);
        }
        // Uses the application context and caches the source image on disk, showing the default
        // store picture while loading or on error.
        Glide.with(context.getApplicationContext())
                .load(storeImg)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.bg_sellerimg_defalut)
                .placeholder(R.drawable.bg_sellerimg_defalut)
                .into(mSellerIv);

    }

    /**
     * 展示商品的拼团信息
     */
    private void showGoodPintuanInfo() {
        // Missing group-buy data shows a dialog whose confirm button finishes the host activity.
        // Otherwise it fills the group-buy texts and then requests the hot teams.
        if (mPintuanInfo == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "拼团信息有误，请返回重试！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    context.finish();
                }
            });
        } else {
            String title = mPintuanInfo.getPt_name();
            String ms = mPintuanInfo.getPt_title();
            String pintuanPrice = mPintuanInfo.getPt_price();
            String oldPrice = mPintuanInfo.getGoods_price();
            String usedCount = mPintuanInfo.getGoods_used_storage();
            mPtNameTv.setText(title);
            // The subtitle view is made visible only when the subtitle is not empty.
            if (!"".equals(ms)) {
                mPtMsTv.setText(ms);
                mPtMsTv.setVisibility(View.VISIBLE);
            }
            // 富文本
            ViewUtil.convertMoneyToTextView(mPtPriceTv, Util.dip2px(context, 18), pintuanPrice);
            // The original price is shown with a "¥" prefix.
            mPtOldPriceTv.setText("¥" + oldPrice);
            mPtUsedCountTv.setText(usedCount);
            getPintuanListHot();
        }
    }

    /**
     * 展示已经存在的拼团详情
     */
    private void showPintuanMemberList() {
        // Called from getServerTime(0) once mMemberInfoList is known to be non-empty. Each team's
        // remaining time is end minus now, clamped at 0: an end of 1000 against a current 940
        // stores "60", and an already ended team stores "0".
        mPtMemberCountLay.setVisibility(View.VISIBLE);
        mPtHotListLay.setVisibility(View.VISIBLE);
        mPtHotListDivider.setVisibility(View.VISIBLE);
        String memberCount = mPintuanInfo.getNow_member_num();
        mPtMemberCountTv.setText(memberCount + "人在拼单");
        // Old rows are removed so a reload does not duplicate teams.
        if (mPtHotListLay.getChildCount() > 0) {
            mPtHotListLay.removeAllViews();
        }
        long curTime = Util.convertString2Long(mCurTime);
        if (mTimeMapList == null) {
            mTimeMapList = new ArrayList<>(mMemberInfoList.size());
        } else {
            mTimeMapList.clear();
        }
        for (TBuyTeamList teamList : mMemberInfoList) {
            if (teamList == null) {
                continue;
            }
            String endTimeStr = teamList.getAct_end_time();
            long endTime = Util.convertString2Long(endTimeStr);
            long cutTime = endTime - curTime;
            if (cutTime < 0) {
                cutTime = 0;
            }
            Map<String, String> timeMap = new HashMap<>(1);
            String timeKey = cutTime + "";
            timeMap.put("timeKey", timeKey);
            mTimeMapList.add(timeMap);
        }
        // 设置list
        IntentUtil.setPintuanTimeList("timeTypeDt", mTimeMapList);
        // The list was just registered as "timeTypeDt"; restarting the thread interrupts any
        // earlier countdown before the new one starts ticking.
        startTimeDownThread();
        int memberCountNum = mMemberInfoList.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < memberCountNum; i++) {
            final TBuyTeamList teamList = mMemberInfoList.get(i);
            if (teamList == null) {
                continue;
            }
            String captainName = teamList.getCaptain_name();
            String captainPhoto = teamList.getCaptain_photo();
            // Each row shows how many buyers are still missing, success_num minus buyer_count,
            // e.g. 5 − 3 shows "还差2人，剩余"; its PintuanTimeDownView reads entry i of "timeTypeDt".
            int successCount = Util.convertString2Count(teamList.getSuccess_num());
            int buyCount = Util.convertString2Count(teamList.getBuyer_count());

            View view = inflater.inflate(R.layout.item_pintuan_team, mPtHotListLay, false);
            ImageView iv = (ImageView) view.findViewById(R.id.item_pintuan_team_iv);
            TextView nameTv = (TextView) view.findViewById(R.id.item_pintuan_team_name_tv);
            TextView countTv = (TextView) view.findViewById(R.id.item_pintuan_team_count_tv);
            PintuanTimeDownView timeTv = (PintuanTimeDownView) view.findViewById(R.id.item_pintuan_team_time_tv);
            nameTv.setText(captainName);
            countTv.setText("还差" + (successCount - buyCount) + "人，剩余");
            timeTv.setPosition("timeTypeDt", i);
            Glide.with(IntentUtil.getContext())
                    .load(captainPhoto)
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.default_user_portrait)
                    .error(R.drawable.default_user_portrait)
                    .into(iv);
            // The row click captures its own team, so intentToMemberSubmit opens the order page
            // for that row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurTeamInfo = teamList;
                    intentToMemberSubmit();
                }
            });
            mPtHotListLay.addView(view);
        }
    }

    /**
     * Stores the team and the registry name and position of its countdown, then fetches its
     * members, whose success opens the member dialog; a null team only shows a toast.
     */
    private void setCurTeamInfo(TBuyTeamList teamList, int position, String timeKey) {
        mCurTeamInfo = teamList;
        if (mCurTeamTimeKey == null) {
            mCurTeamTimeKey = new String[2];
        }
        mCurTeamTimeKey[0] = timeKey;
        mCurTeamTimeKey[1] = position + "";
        if (mCurTeamInfo != null) {
            getTeamMemberList();
        } else {
            DialogUtil.showToastShort(context, "没有拼团信息");
        }
    }

    /**
     * 拼团来列表计时
     */
    private void startTimeDownThread() {
        // The thread ticks once per second. It ends when the list is null or empty at the top of
        // the loop, or when interrupted. Each positive entry drops by one, e.g. "60" becomes "59",
        // and entries stop at 0. An interrupt that arrives outside sleep still ends it, because
        // the next sleep throws at once.
        if (mTimeDownThread != null) {
            mTimeDownThread.interrupt();
        }
        mTimeDownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (mTimeMapList == null || mTimeMapList.size() == 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        if (mTimeMapList == null || mTimeMapList.size() <= 0) {
                            continue;
                        }
                        for (Map<String, String> map : mTimeMapList) {
                            if (map == null) {
                                continue;
                            }
                            String timeKey = map.get("timeKey");
                            long time = Util.convertString2Long(timeKey);
                            if (time > 0) {
                                time--;
                                map.put("timeKey", time + "");
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        mTimeDownThread.start();
    }

    /**
     * 更多进度的倒计时
     */
    private void startMoreTimeDownThread() {
        // Started only once. Because each tick iterates mMoreTimeMapList afresh, entries appended
        // for later pages are counted down by the same thread. Like the hot-list thread, it ends
        // on interrupt or when the list is empty at the top of the loop.
        if (mMoreTimeDownThread == null) {
            mMoreTimeDownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (mMoreTimeMapList == null || mMoreTimeMapList.size() == 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                            if (mMoreTimeMapList == null || mMoreTimeMapList.size() <= 0) {
                                continue;
                            }
                            for (Map<String, String> map : mMoreTimeMapList) {
                                if (map == null) {
                                    continue;
                                }
                                String timeKey = map.get("timeKey");
                                long time = Util.convertString2Long(timeKey);
                                if (time > 0) {
                                    time--;
                                    map.put("timeKey", time + "");
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
            mMoreTimeDownThread.start();
        }

    }

    /**
     * 处理商品详情中的内容
     *
     * @param commonId
     */
    private void showGoodWebDis(String commonId) {
        // Only a non-empty common id triggers the description request; otherwise the WebView stays
        // blank.
        if (!"".equals(commonId)) {
            getGoodContent(commonId);
        }
    }

    /**
     * getAutoImageHtml wraps the markup before loading, and a null base URL loads it as plain
     * data.
     */
    private void showWebMiaoshu(String miaoshuStr) {
        mGoodConWv.loadDataWithBaseURL(null,
                StringUtil
                        .getAutoImageHtml(miaoshuStr),
                "text/html", "utf-8", null);
    }

    /**
     * Turns image loading on after the first page finishes if it was off, as on pre-KitKat
     * devices. Every link is loaded inside this same WebView, and returning true keeps the system
     * from handling the URL itself.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!mGoodConWv.getSettings().getLoadsImagesAutomatically()) {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * One shared listener that dispatches by view id. The seller name, logo and visit-store link
     * all open the store page.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.acti_good_sellername_tv) { // 店铺名称进入店铺
                intentToStore();
            } else if (id == R.id.acti_good_seller_img) { // 店铺图片
                intentToStore();
            } else if (id == R.id.acti_good_to_sellerstory_tv) { // 进店逛逛
                intentToStore();
            } else if (id == R.id.acti_good_to_kefu_tv) { // 客服
                if (clickListener != null) {
                    clickListener.onLayoutClick(2);
                }
            } else if (id == R.id.acti_gooddetails_comment_all_tv) { // 查看全部评论
                if (clickListener != null) {
                    clickListener.onCommentClick();
                }
            } else if (id == R.id.good_details_pintuan_rule_lay) { // 拼团规则
                showPintuanRuleDialog();
            } else if (id == R.id.good_details_pintuan_list_more_tv) {
                // The first tap, with nothing loaded yet, shows the loading dialog, resets paging
                // and fetches page 1; later taps reopen the dialog with the teams already loaded.
                if (mMoreTeamList == null || mMoreTeamList.size() == 0) {
                    DialogUtil.showProgressDialog(mDialog);
                    mCurPage = 1;
                    mIsMore = true;
                    getPintuanListAll(true);
                } else {
                    showMoreTeamDialog();
                }
            }
        }
    }

    /**
     * Fetches the description HTML for a goods common id. A response with code 0 is cleaned by
     * convertHtmlImage and shown in the WebView. Parse errors are only logged and request errors
     * are ignored, so the section stays blank on failure.
     */
    private void getGoodContent(final String goodsCommonId) {
        Map<String, String> param = new HashMap<>();
        param.put("goods_commonid", goodsCommonId);
        // The sign is computed while the map holds only goods_commonid, so "method" and "sign" are
        // added after it and are not part of the signed map.
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.goods.get_goods_content");
        param.put("sign", sign);
        RequestManager.RequestHttpPostString(context, param, "goodcontent",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        if (result != null) {
                            try {
                                StringBean stringBean = AppConfigUtil
                                        .getParseGson().fromJson(
                                                StringUtils
                                                        .convertJsonStr(result),
                                                StringBean.class);
                                if (stringBean != null && stringBean.code == 0) {
                                    String content = StringUtils
                                            .convertHtmlImage(stringBean.result);
                                    showWebMiaoshu(content);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onRequestError(String content) {

                    }
                });
    }

    /**
     * Gets the server time and then continues by type: 0 builds the hot-team rows and 1 adds a
     * page of teams. Any failure, whether an error, a non-OK result, a parse exception or a null
     * result, falls back to local time, so the list still renders with countdowns measured against
     * the device clock.
     */
    private void getServerTime(final int curTimeType) {
        Map<String, String> param = new HashMap<>();
        // The map is signed while still empty; "method" and "sign" are added afterwards.
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.common.get_time");
        param.put("sign", sign);
        RequestManager.RequestHttpPostString(context, param, "curtime",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        if (NetUtil.isReturnOk(result)) {
                            try {
                                ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                                String timeStr = resultBean.result;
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
                        if (curTimeType == 0) { // 首页拼团情况
                            showPintuanMemberList();
                        } else if (1 == curTimeType) { // 更多参团情况
                            notifyMoreTeam();
                        }
                    }

                    @Override
                    public void onRequestError(String result) {
                        mCurTime = Util.getCurTime2LongString();
                        if (curTimeType == 0) { // 首页拼团情况
                            showPintuanMemberList();
                        } else if (1 == curTimeType) { // 更多参团情况
                            notifyMoreTeam();
                        }
                    }
                });
    }

    /**
     * 获取详情团队成员列表
     */
    private void getTeamMemberList() {
        // Shows the loading dialog and hides it on both outcomes. A non-empty member list is
        // stored and opens the member dialog; an empty list, a parse failure or a request error
        // shows "没有拼团信息".
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> param = new HashMap<>();
        param.put("team_id", mPtId);
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.tbuy.get_team_members");
        param.put("sign", sign);
        RequestManager.RequestHttpPostString(context, param, "teamMemberList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                List<TBuyTeamMember> memberList = null;
                if (NetUtil.isReturnOk(result)) {
                    try {
                        TBuyTeamMemberBean bean = IntentUtil.getParseGson().fromJson(result, TBuyTeamMemberBean.class);
                        if (bean != null) {
                            memberList = bean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (memberList != null && memberList.size() > 0) {
                    mCurTeamMemList = memberList;
                    showPindanMemberDialog();
                } else {
                    DialogUtil.showToastShort(context, "没有拼团信息");
                }
            }

            @Override
            public void onRequestError(String content) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "没有拼团信息");
            }
        });
    }

    /**
     * 得到拼团列表 推荐3个热门数据
     */
    private void getPintuanListHot() {
        // Requests up to three open teams (status "1") for mPtId. Only a non-empty result
        // continues to the server-time request; empty or failed results leave the hot section
        // untouched.
        Map<String, String> param = new HashMap<>();
        param.put("pt_id", mPtId);
        param.put("status", "1"); // 有效
        param.put("limit", "3");
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.tbuy.get_pt_teams");
        param.put("sign", sign);
        RequestManager.RequestHttpPostString(context, param, "pintuanMemberList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        TBuyTeamListBean bean = IntentUtil.getParseGson().fromJson(result, TBuyTeamListBean.class);
                        if (bean != null) {
                            mMemberInfoList = bean.result;
                            if (mMemberInfoList != null && mMemberInfoList.size() > 0) {
                                getServerTime(0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String content) {

            }
        });
    }

    /**
     * 得到所有的拼团信息
     *
     * @param isFirst
     */
    private void getPintuanListAll(final boolean isFirst) {
        // Marks loading, creates both lists on first use, and requests page mCurPage. A non-empty
        // page continues through getServerTime(1) and notifyMoreTeam to showMoreTeamDialog, which
        // merges it and clears mIsLoading. An empty page sets mIsMore to false. Each other outcome
        // clears mIsLoading here.
        mIsLoading = true;
        if (mMoreTeamList == null) {
            mMoreTeamList = new ArrayList<>();
            mMoreTeamOnePageList = new ArrayList<>();
        }
        Map<String, String> param = new HashMap<>();
        param.put("pt_id", mPtId);
        param.put("status", "1");
        param.put("p", mCurPage + "");
        String sign = RequestHelper.getCheckSign(param);
        param.put("method", "api.tbuy.get_pt_teams");
        param.put("sign", sign);
        RequestManager.RequestHttpPostString(context, param, "pintuanTeamList",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String result) {
                        DialogUtil.hideProgress(mDialog);
                        if (NetUtil.isReturnOk(result)) {
                            try {
                                TBuyTeamListBean bean = IntentUtil.getParseGson().fromJson(result, TBuyTeamListBean.class);
                                if (bean != null) {
                                    List<TBuyTeamList> list = bean.result;
                                    if (list != null) {
                                        // The page buffer is replaced, not appended, since
                                        // showMoreTeamDialog empties it after each merge.
                                        mMoreTeamOnePageList.clear();
                                        mMoreTeamOnePageList.addAll(list);
                                        if (list.size() == 0) { // 结束分页
                                            mIsLoading = false;
                                            mIsMore = false;
                                        } else { // 分页后的处理
                                            getServerTime(1);
                                        }
                                    } else {
                                        mIsLoading = false;
                                    }
                                } else {
                                    mIsLoading = false;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                mIsLoading = false;
                            }
                        } else {
                            mIsLoading = false;
                        }
                        // The toast checks the buffer right away; a non-empty page is still in it
                        // here, because merging happens later, after the server-time request.
                        if (isFirst && mMoreTeamOnePageList.size() == 0) {
                            DialogUtil.showToastShort(context, "没有更多拼团了");
                        }
                    }

                    @Override
                    public void onRequestError(String content) {
                        DialogUtil.hideProgress(mDialog);
                        mIsLoading = false;
                        if (isFirst) {
                            DialogUtil.showToastShort(context, "没有更多拼团了");
                        }
                    }
                });
    }

    /**
     * Appends one countdown entry per team on the new page in page order, clamped at 0 like the
     * hot list, then registers the whole list as "timeTypeMore". It starts the shared thread if
     * needed, and lets showMoreTeamDialog merge the page and show the dialog.
     */
    private void notifyMoreTeam() {
        long curTime = Util.convertString2Long(mCurTime);
        if (mMoreTimeMapList == null) {
            // Created once and never cleared, so entries accumulate across pages just like
            // mMoreTeamList.
            mMoreTimeMapList = new ArrayList<>(mMoreTeamOnePageList.size());
        }
        for (TBuyTeamList teamList : mMoreTeamOnePageList) {
            if (teamList == null) {
                continue;
            }
            String endTimeStr = teamList.getAct_end_time();
            long endTime = Util.convertString2Long(endTimeStr);
            long cutTime = endTime - curTime;
            if (cutTime < 0) {
                cutTime = 0;
            }
            Map<String, String> timeMap = new HashMap<>(1);
            String timeKey = cutTime + "";
            timeMap.put("timeKey", timeKey);
            mMoreTimeMapList.add(timeMap);
        }
        // 设置list
        IntentUtil.setPintuanTimeList("timeTypeMore", mMoreTimeMapList);
        startMoreTimeDownThread();
        showMoreTeamDialog();
    }

    /**
     * Request code 1000 is the login started by intentToMemberSubmit; RESULT_OK retries the order
     * page for the same mCurTeamInfo. Every other code goes to UMShareAPI so share callbacks
     * complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1000 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                intentToMemberSubmit();
            }
        } else {
            UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The cached mView is detached from its old parent, because a view that still has a parent
     * cannot be added to a new container when onCreateView returns it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
    }

    /**
     * Cancels the request tags for the team lists and the description, removes both countdown
     * registrations so views stop reading them, interrupts both countdown threads, and releases
     * UMShareAPI.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelRequestTag(context, "pintuanMemberList");
        RequestManager.cancelRequestTag(context, "pintuanTeamList");
        RequestManager.cancelRequestTag(context, "goodcontent");
        IntentUtil.removePintuanTime("timeTypeDt");
        IntentUtil.removePintuanTime("timeTypeMore");
        if (mTimeDownThread != null) {
            mTimeDownThread.interrupt();
        }
        if (mMoreTimeDownThread != null) {
            mMoreTimeDownThread.interrupt();
        }
        UMShareAPI.get(context).release();
    }
}
