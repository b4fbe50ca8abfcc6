/*
 * Builds the "my account" page as a FrameLayout, showing the user's profile, order-count badges,
 * shortcut rows, partner tools and an ad carousel. A host must create it through newInstances,
 * then call updateDisplay when the page is shown and stopDisplay when it is hidden. updateDisplay
 * chooses its path from the stored auth key: with a key it fetches profile and order counts, and
 * without one it shows the logged-out state. Server replies come back through RequestInterface
 * callbacks, which fill mUserInfo, write login and role flags to ShareUtils, and update the views.
 * Every request tag is recorded in tagList so that stopDisplay can cancel pending calls, and the
 * shared-preference flags written here decide which sections are visible.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.AdImageInfo;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityChoujiang;
import com.example.zhubaojie.mall.activity.ActivityHhrOrderList;
import com.example.zhubaojie.mall.activity.ActivityHhrSellerList;
import com.example.zhubaojie.mall.activity.ActivityMoneyDetails;
import com.example.zhubaojie.mall.activity.ActivityMyFav;
import com.example.zhubaojie.mall.activity.ActivityMyMoney;
import com.example.zhubaojie.mall.activity.ActivityMyOrder;
import com.example.zhubaojie.mall.activity.ActivityMyOrderRefundList;
import com.example.zhubaojie.mall.activity.ActivityMyQuan;
import com.example.zhubaojie.mall.activity.ActivitySellerJoinAll;
import com.example.zhubaojie.mall.activity.ActivitySellerJoinHhr;
import com.example.zhubaojie.mall.activity.ActivitySetting;
import com.example.zhubaojie.mall.activity.ActivityShDizhi;
import com.example.zhubaojie.mall.activity.ActivityStoreControl;
import com.example.zhubaojie.mall.activity.ActivityStoreHaibao;
import com.example.zhubaojie.mall.activity.ActivityUserCenter;
import com.example.ixlera.mall.bean.LoginBean;
import com.example.ixlera.mall.bean.OrderCountBean;
import com.example.ixlera.mall.bean.QiandaoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.zhubaojie.mall.view.AdGroupView;
import com.example.zhubaojie.mall.view.CusCircleImageView;
import com.example.zhubaojie.mall.view.ListenedScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的
 *
 */
public class FramMy extends FrameLayout {
    /**
     * Hosting activity. Only newInstances sets it; the constructors leave it null. Click handling,
     * requests and preference access all depend on it, so an instance built straight from a
     * constructor has no working actions.
     */
    private Activity context;
    /**
     * Loading dialog shared by the profile, sign-in and poster requests. Each flow that shows it
     * hides it again in its success and error callbacks.
     */
    private Dialog mDialog;
    private MyTitleBar mTitleBar;
    /**
     * Holds only 0F or 1.0F. setTitleBarAlpha compares against it so that the title text alpha
     * changes only when the scroll crosses the full-height threshold.
     */
    private float mTitleBarTvAlpha = 0F;
    /**
     * Last background alpha applied to the title bar, in the range 0 to 255. It is cached so that
     * an unchanged value does not trigger another setter call while scrolling.
     */
    private int mTitleBarBgAlpha = 0;

    private TextView mUserInfoTv;
    private CusCircleImageView mUserImgIv;
    private TextView mToLoginTv;

    private LinearLayout mUserDeLay;
    private TextView mUserNameTv;
    private TextView mUserJifenTv;
    private TextView mUserYueTv;

    private TextView mOrderCountNoPayTv;
    private TextView mOrderCountNoShouhuoTv;
    private TextView mOrderCountNoFahuoTv;
    private TextView mOrderCountNoPingjiaTv;
    private TextView mOrderCountTuikuanTv;

    private TextView mQyhhrTv;
    private RelativeLayout mQyhhrLay;

    private LinearLayout mFenxiaoLay;
    private AdGroupView mGuanggaoGroup;
    /**
     * Stays null until the first ad request returns a non-empty list. updateDisplay refetches
     * while it is null or empty and otherwise only restarts playback.
     */
    private List<ImageUrlInfo> mGuanggaoList;

    /**
     * Profile from the last successful getUserInfo, and null before that. The partner and agent
     * click branches do nothing while it is null.
     */
    private UserInfoBean.UserInfo mUserInfo;

    /**
     * Title bar height in pixels, set in newInstances. Scroll offsets are clamped to it, and the
     * fade ratio is computed against it.
     */
    private int mTitleBarHeight;

    /**
     * Tags of every request this view has issued, with no duplicates. stopDisplay cancels each
     * one, and entries are never removed, so later stops also cancel tags that have already
     * finished.
     */
    private List<String> tagList = new ArrayList<String>();

    public FramMy(Context context) {
        this(context, null);
    }

    public FramMy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here: they inflate the layout into this view, create the loading dialog
     * and bind the views. The activity reference and title bar height are still unset after this.
     */
    public FramMy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.fram_my, this);
        mDialog = DialogUtil.createLoadingDialog(context);
        initBaseView();
    }

    /**
     * Factory that completes setup after construction. It stores the activity and converts the
     * titlebar_height dimension from dip to pixels, which the scroll fade needs so it can compare
     * against pixel scroll offsets.
     */
    public static FramMy newInstances(Activity context) {
        FramMy fram = new FramMy(context);
        fram.context = context;
        fram.mTitleBarHeight = Util.dip2px(context, ResourceUtil.getXmlDef(context,
                R.dimen.titlebar_height));
        return fram;
    }

    /**
     * Binds every view, starts the title bar fully transparent, wires the settings button and
     * scroll fade, sizes the four partner cells, and gives each tappable row its own
     * ViewClickListener.
     */
    private void initBaseView() {
        mTitleBar = (MyTitleBar) findViewById(R.id.fram_my_titlebar);
        // Starts both the background and the title text at zero alpha, matching the initial values
        // of mTitleBarBgAlpha and mTitleBarTvAlpha so the first scroll update compares against the
        // right state.
        mTitleBar.setTitleBackgroundAlpha(0);
        mTitleBar.setTitleTextAlpha(0F);
        // An empty listener still makes the bar clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        mTitleBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onRightViewClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, ActivitySetting.class);
                context.startActivity(intent);
            }

            @Override
            public void onLeftViewClick(View v) {
            }
        });

        ListenedScrollView scrollview = (ListenedScrollView) findViewById(R.id.fram_my_sv);
        scrollview.setOnScrollListener(new ListenedScrollView.OnScrollListener() {
            @Override
            public void onTopArrived() {
            }

            @Override
            public void onScrollStateChanged(ListenedScrollView view, int scrollState) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Clamps the vertical offset to the bar height so the scale passed on never
                // exceeds 1. For example, with a 120 px bar, scrolling to 300 gives 120.
                int distance = t;
                if (distance > mTitleBarHeight) {
                    distance = mTitleBarHeight;
                }
                setTitleBarAlpha(distance);
            }

            @Override
            public void onBottomArrived() {
            }
        });

        RelativeLayout userInfolay = (RelativeLayout) findViewById(R.id.fram_my_user_info_lay);
        mUserInfoTv = (TextView) findViewById(R.id.fram_my_user_info);
        mUserImgIv = (CusCircleImageView) findViewById(R.id.fram_my_user_img);
        mToLoginTv = (TextView) findViewById(R.id.fram_my_to_login);
        mUserNameTv = (TextView) findViewById(R.id.fram_my_user_name);
        mUserDeLay = (LinearLayout) findViewById(R.id.fram_my_user_delay);
        mUserJifenTv = (TextView) findViewById(R.id.fram_my_user_jinbi);
        mUserYueTv = (TextView) findViewById(R.id.fram_my_user_gu);
        // Each row gets a separate listener instance. All instances share one dispatch on the
        // clicked view's id.
        userInfolay.setOnClickListener(new ViewClickListener());
        mToLoginTv.setOnClickListener(new ViewClickListener());

        LinearLayout myDingdanLay = (LinearLayout) findViewById(R.id.fram_my_dingdan_all);
        LinearLayout myOrderNopayLay = (LinearLayout) findViewById(R.id.my_order_nopay_lay);
        LinearLayout myorderNofahuoLay = (LinearLayout) findViewById(R.id.my_order_nofahuo_lay);
        LinearLayout myOrderNoShouhuoLay = (LinearLayout) findViewById(R.id.my_order_noshouhuo_lay);
        LinearLayout myOrderDaipingjiaLay = (LinearLayout) findViewById(R.id.my_order_daipingjia_lay);
        LinearLayout myorderTuihuoLay = (LinearLayout) findViewById(R.id.my_order_tuihuo_lay);
        mOrderCountNoPayTv = (TextView) findViewById(R.id.my_order_nopay_count_tv);
        mOrderCountNoShouhuoTv = (TextView) findViewById(R.id.my_order_noshouhuo_count_tv);
        mOrderCountNoFahuoTv = (TextView) findViewById(R.id.my_order_nofahuo_count_tv);
        mOrderCountNoPingjiaTv = (TextView) findViewById(R.id.my_order_daipingjia_count_tv);
        mOrderCountTuikuanTv = (TextView) findViewById(R.id.my_order_tuihuo_count_tv);

        LinearLayout myZichanLay = (LinearLayout) findViewById(R.id.fram_my_zichan);
        LinearLayout myquanLay = (LinearLayout) findViewById(R.id.fram_my_youhuiquan);
        LinearLayout myfavLay = (LinearLayout) findViewById(R.id.fram_my_shoucang);
        LinearLayout myshdzLay = (LinearLayout) findViewById(R.id.fram_my_shouhuodizhi);
        LinearLayout qiandaoLay = (LinearLayout) findViewById(R.id.fram_my_qiandao);
        LinearLayout choujiangLay = (LinearLayout) findViewById(R.id.fram_my_choujiang);
        mFenxiaoLay = (LinearLayout) findViewById(R.id.fram_my_fenxiao);
        LinearLayout zhanghuLay = (LinearLayout) findViewById(R.id.fram_my_zhanghu);

        mGuanggaoGroup = (AdGroupView) findViewById(R.id.fram_my_guanggao_group);

        mQyhhrTv = (TextView) findViewById(R.id.fram_my_qyhhr_tv);
        mQyhhrLay = (RelativeLayout) findViewById(R.id.fram_my_qyhhr_lay);

        LinearLayout qyhhrSellerLay = (LinearLayout) findViewById(R.id.fram_my_qyhhr_seller_lay);
        LinearLayout qyhhrOrderLay = (LinearLayout) findViewById(R.id.fram_my_qyhhr_order_lay);
        LinearLayout qyhhrHaibaoLay = (LinearLayout) findViewById(R.id.fram_my_qyhhr_haibao_lay);
        LinearLayout qyhhrMingxiLay = (LinearLayout) findViewById(R.id.fram_my_qyhhr_mingxi_lay);
        // Each of the four partner cells takes a quarter of the screen width, so together they
        // fill one row. On a 1080 px screen each cell is 270 px.
        int lyWidth = AppConfigUtil.getScreenWidth() / 4;
        qyhhrSellerLay.getLayoutParams().width = lyWidth;
        qyhhrOrderLay.getLayoutParams().width = lyWidth;
        qyhhrHaibaoLay.getLayoutParams().width = lyWidth;
        qyhhrMingxiLay.getLayoutParams().width = lyWidth;

        qyhhrSellerLay.setOnClickListener(new ViewClickListener());
        qyhhrOrderLay.setOnClickListener(new ViewClickListener());
        qyhhrHaibaoLay.setOnClickListener(new ViewClickListener());
        qyhhrMingxiLay.setOnClickListener(new ViewClickListener());


        myDingdanLay.setOnClickListener(new ViewClickListener());
        myOrderNopayLay.setOnClickListener(new ViewClickListener());
        myorderNofahuoLay.setOnClickListener(new ViewClickListener());
        myOrderNoShouhuoLay.setOnClickListener(new ViewClickListener());
        myOrderDaipingjiaLay.setOnClickListener(new ViewClickListener());
        myorderTuihuoLay.setOnClickListener(new ViewClickListener());
        myZichanLay.setOnClickListener(new ViewClickListener());
        myquanLay.setOnClickListener(new ViewClickListener());
        myfavLay.setOnClickListener(new ViewClickListener());
        myshdzLay.setOnClickListener(new ViewClickListener());
        qiandaoLay.setOnClickListener(new ViewClickListener());
        choujiangLay.setOnClickListener(new ViewClickListener());
        mFenxiaoLay.setOnClickListener(new ViewClickListener());
        zhanghuLay.setOnClickListener(new ViewClickListener());
    }

    /**
     * Handles every row tap. It returns silently with no network, sends the user to login whenever
     * the stored auth key is empty, and otherwise dispatches on the view id to an activity or a
     * request.
     */
    private class ViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (!NetUtil.hasNetConnect(context)) {
                return;
            }

            // This check runs before the id dispatch. As a result, every row, the login text
            // included, leads to the login screen while logged out, and the branches below only
            // run for a logged-in user.
            if("".equals(ShareUtils.getUserAuthKey(context))){
                IntentUtil.intentToLogin(context);
                return;
            }
            int i = v.getId();
            if (i == R.id.fram_my_to_login) {
                IntentUtil.intentToLogin(context);

            } else if (i == R.id.fram_my_user_info_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityUserCenter.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_dingdan_all) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyOrder.class);
                // The row with id fram_my_dingdan_all opens the order list with state "99". The
                // per-state rows below pass the same codes that getOrderCount sends for their
                // badges.
                intent.putExtra("orderstate", "99");
                context.startActivity(intent);

            } else if (i == R.id.my_order_nopay_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyOrder.class);
                intent.putExtra("orderstate", "10");
                context.startActivity(intent);

            } else if (i == R.id.my_order_nofahuo_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyOrder.class);
                intent.putExtra("orderstate", "20");
                context.startActivity(intent);

            } else if (i == R.id.my_order_noshouhuo_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyOrder.class);
                intent.putExtra("orderstate", "30");
                context.startActivity(intent);

            } else if (i == R.id.my_order_daipingjia_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyOrder.class);
                // The pending-review row passes "101", the same state getOrderCount uses to fill
                // mOrderCountNoPingjiaTv.
                intent.putExtra("orderstate", "101");
                context.startActivity(intent);

            } else if (i == R.id.my_order_tuihuo_lay) {
                Intent intent = new Intent();
                // The refund row opens a separate refund list activity and passes no order state.
                intent.setClass(context, ActivityMyOrderRefundList.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_zhanghu) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityUserCenter.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_youhuiquan) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyQuan.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_shoucang) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyFav.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_zichan) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMyMoney.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_shouhuodizhi) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityShDizhi.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_qiandao) {
                // Sign-in runs as a request from this view and opens no new screen.
                getQiandaoResult();

            } else if (i == R.id.fram_my_choujiang) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityChoujiang.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_fenxiao) {
                // Depends on a profile already loaded by getUserInfo. Before that the tap is
                // ignored.
                if (mUserInfo != null) {
                    String activatedState = mUserInfo.getAgent_activated_state();
                    // An agent_activated_state of exactly "0" sends the user into the join flow at
                    // step 2, carrying the member id. Any other value, null included, opens the
                    // store management screen.
                    if ("0".equals(activatedState)) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivitySellerJoinAll.class);
                        intent.putExtra("stepnumber", 2);
                        intent.putExtra("userid", mUserInfo.getMember_id());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityStoreControl.class);
                        context.startActivity(intent);
                    }
                }
            } else if (i == R.id.fram_my_qyhhr_seller_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityHhrSellerList.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_qyhhr_order_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityHhrOrderList.class);
                context.startActivity(intent);

            } else if (i == R.id.fram_my_qyhhr_haibao_lay) {
                // Poster flow. It acts only when is_area_agent is "1". Otherwise, or while no
                // profile is loaded, the tap does nothing.
                if (mUserInfo != null) {
                    String isPartner = mUserInfo.getIs_area_agent();
                    String activateState = mUserInfo.getActivated_state();
                    if ("1".equals(isPartner)) {
                        // If activated_state is "1" and the member id is not empty, the progress
                        // dialog is shown and the QR request begins. The dialog is hidden later by
                        // the poster request callbacks.
                        if ("1".equals(activateState)) {
                            if ("".equals(StringUtil.convertNull(mUserInfo.getMember_id()))) {
                                DialogUtil.showToastShort(context, "信息有误！");
                            } else {
                                DialogUtil.showProgressDialog(mDialog);
                                getCreatedErweima();
                            }
                        } else {
                            // For a partner who is not activated, this asks for confirmation and
                            // opens the partner join flow at step 2, passing the member id under
                            // the key "storeid".
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "您尚未激活，是否激活？",
                                    null, "激活", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            intent.setClass(context, ActivitySellerJoinHhr.class);
                                            intent.putExtra("stepnumber", 2);
                                            intent.putExtra("storeid", mUserInfo.getMember_id());
                                            context.startActivity(intent);
                                        }
                                    }, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }

            } else if (i == R.id.fram_my_qyhhr_mingxi_lay) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityMoneyDetails.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sizes the carousel to full screen width, with its height equal to width times the configured
     * width-to-height ratio, and hands it the converted ad list. For example, a 1080 px screen
     * with a ratio of 0.5 gives 540 px. It does nothing if no ads are loaded.
     */
    private void updateGuanggaoDisplay() {
        if (mGuanggaoList != null && mGuanggaoList.size() > 0) {
            int sWidth = AppConfigUtil.getScreenWidth();
            float whRote = com.example.lib.common.util.ResourceUtil.getNomalAdverWhRote();
            int guangHeight = (int) (sWidth * whRote);
            mGuanggaoGroup.getLayoutParams().width = sWidth;
            mGuanggaoGroup.getLayoutParams().height = guangHeight;
            List<AdImageInfo> list = StringUtils.convertListImgurlToAdImageInfo(mGuanggaoList);
            mGuanggaoGroup.setData(list);
        }
    }

    /**
     * Maps a clamped scroll offset to title bar alpha. With a 120 px bar, t=60 gives scale 0.5 and
     * background alpha 127, and t=120 gives scale 1, alpha 255 and fully opaque title text.
     */
    private void setTitleBarAlpha(int t) {
        float scale = (float) t / mTitleBarHeight;
        int alpha = (int) (255 * scale);
        // The text is toggled, not faded: it becomes opaque only when the bar is fully covered and
        // clears as soon as the scale drops below 1. The cached value keeps this from firing on
        // every scroll event.
        if (scale >= 1 && mTitleBarTvAlpha == 0F) {
            mTitleBarTvAlpha = 1.0F;
            mTitleBar.setTitleTextAlpha(mTitleBarTvAlpha);
        } else if (scale < 1 && mTitleBarTvAlpha == 1.0F) {
            mTitleBarTvAlpha = 0F;
            mTitleBar.setTitleTextAlpha(mTitleBarTvAlpha);
        }
        // The alpha is applied only when it differs from the cached value. Because the offset is
        // clamped, the alpha stays at or below 255 here.
        if (alpha <= 255 && alpha != mTitleBarBgAlpha) {
            mTitleBarBgAlpha = alpha;
            mTitleBar.setTitleBackgroundAlpha(mTitleBarBgAlpha);
        }
    }

    /**
     * Switches the header between the logged-out and logged-in layouts, based on whether the
     * stored auth key is empty. It then shows or hides the agent and partner sections from the
     * stored role flags.
     */
    private void setLoginTvVisible() {
        boolean isClearUserAuthKeyShow = "".equals(ShareUtils.getUserAuthKey(context));
        mToLoginTv.setVisibility(isClearUserAuthKeyShow ? View.VISIBLE : View.GONE);
        mUserDeLay.setVisibility(isClearUserAuthKeyShow ? View.GONE : View.VISIBLE);
        mUserInfoTv.setVisibility(isClearUserAuthKeyShow ? View.GONE : View.VISIBLE);
        mUserNameTv.setVisibility(isClearUserAuthKeyShow ? View.GONE : View.VISIBLE);

        // When logged out, the portrait is reset and both role flags are cleared before they are
        // read below, so both role sections always end up hidden in that state.
        if (isClearUserAuthKeyShow) {
            mUserImgIv.setImageResource(R.drawable.default_user_portrait);
            ShareUtils.saveUserAgentState(context, false);
            ShareUtils.saveUserPartnerState(context, false);
        }

        boolean userAgentState = ShareUtils.getUserAgent(context);
        if (userAgentState) {
            mFenxiaoLay.setVisibility(View.VISIBLE);
        } else {
            mFenxiaoLay.setVisibility(View.GONE);
        }

        boolean userPartnerState = ShareUtils.getUserPartner(context);
        if (userPartnerState) {
            setQyhhrLayVisible(true);
        } else {
            setQyhhrLayVisible(false);
        }
    }

    /**
     * Copies the loaded profile into the header and into ShareUtils storage, and starts the avatar
     * download. It always finishes by refreshing visibility, so role flags saved here take effect
     * at once.
     */
    private void showUserInfo() {
        if (mUserInfo != null) {
            String memberName = StringUtil.convertNull(mUserInfo.getMember_name());
            String imgUrl = mUserInfo.getMember_avatar();
            String nickName = StringUtil.convertNull(mUserInfo.getMember_truename());
            String phone = StringUtil.convertNull(mUserInfo.getMember_mobile());
            String jifen = StringUtil.convertNull(mUserInfo.getMember_points());
            String yue = StringUtil.convertNull(mUserInfo.getMember_money());
            String isAreaAgent = StringUtil.convertNull(mUserInfo.getIs_area_agent());
            boolean agency_state = mUserInfo.is_agent();
            Map<String, Map<String, String>> agency_area_info = mUserInfo.getAgency_area_info();
            // The partner label is set only when both the city and district maps exist and each
            // contains area_name. Otherwise mQyhhrTv keeps its earlier text.
            if (agency_area_info != null) {
                if (agency_area_info.containsKey("city") && agency_area_info.containsKey("district")) {
                    Map<String, String> cityMap = agency_area_info.get("city");
                    Map<String, String> countyMap = agency_area_info.get("district");
                    if (cityMap != null && cityMap.containsKey("area_name") && countyMap != null && countyMap.containsKey("area_name")) {
                        String city = StringUtil.convertNull(cityMap.get("area_name"));
                        String county = StringUtil.convertNull(countyMap.get("area_name"));
                        // The label joins the city name, the district name and a fixed suffix with
                        // no separators.
                        mQyhhrTv.setText(city + county + "运营中心合伙人");
                    }
                }
            }
            ShareUtils.saveUserName(context, memberName);
            ShareUtils.saveUserNickName(context, nickName);
            ShareUtils.saveUserPhone(context, phone);
            ShareUtils.saveUserImageUrl(context, imgUrl);
            // The partner flag is true only for an is_area_agent of exactly "1". Both flags are
            // saved before setLoginTvVisible reads them.
            ShareUtils.saveUserPartnerState(context, "1".equals(isAreaAgent));
            ShareUtils.saveUserAgentState(context, agency_state);
            // Shows the nickname, or the member name when convertNull turned a missing nickname
            // into an empty string.
            mUserNameTv.setText("".equals(nickName) ? memberName : nickName);
            mUserYueTv.setText(yue);
            mUserJifenTv.setText(jifen);

            // The avatar is downloaded on a background thread. If no bitmap comes back,
            // GetImageTask falls back to the default portrait.
            new GetImageTask().execute(StringUtil.convertImageUrl(imgUrl));
        }
        setLoginTvVisible();
    }

    /**
     * Logs in again with the name and password stored in ShareUtils. On success it stores the new
     * auth key and role flags and loads the profile. Every failure path clears the key and both
     * flags, and every path ends by refreshing visibility.
     */
    private void toLoginSubmit() {

        Map<String, String> map = new HashMap<String, String>();
        map.put("member_name", ShareUtils.getUserName(context));
        map.put("member_pwd", ShareUtils.getUserPass(context));
        map.put("platform", "android");

        // The signature is computed over the business parameters only. "method" and "sign" are
        // added afterwards, so adding them earlier would change what gets signed. Every request in
        // this class follows the same order.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.login");
        map.put("sign", sign);
        String tag = "login";
        addTagToList(tag);

        RequestManager.RequestHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                if (realData != null) {
                    try {
                        // Success is detected by the raw text containing code":0, not by
                        // NetUtil.isReturnOk as in the other requests.
                        if (realData.contains("code\":0")) {
                            Gson gson1 = AppConfigUtil.getParseGson();
                            LoginBean loginBean = gson1.fromJson(realData, LoginBean.class);
                            LoginBean.LoginInfo loginInfo = loginBean.result;
                            // A success reply with no result object is treated like a failed
                            // login.
                            if (loginInfo != null) {
                                loginInfo.getMember_name();
                                loginInfo.getMember_id();
                                String key = loginInfo.getAuth_key();
                                String nickName = StringUtil.convertNull(loginInfo.getNick_name());
                                boolean isAgent = loginInfo.is_agent();
                                String isAreaPartner = loginInfo.getIs_area_partner();

                                ShareUtils.saveUserAuthkey(context, key);
                                ShareUtils.saveUserAgentState(context, isAgent);
                                ShareUtils.saveUserPartnerState(context, "1".equals(isAreaPartner));
                                ShareUtils.saveUserNickName(context, nickName);
                                // The profile is fetched only after the new auth key has been
                                // saved, because getUserInfo sends the request with the stored
                                // key.
                                getUserInfo();
                            } else {
                                ShareUtils.saveUserAuthkey(context, "");
                                ShareUtils.saveUserAgentState(context, false);
                                ShareUtils.saveUserPartnerState(context, false);
                            }
                        } else {
                            ShareUtils.saveUserAuthkey(context, "");
                            ShareUtils.saveUserAgentState(context, false);
                            ShareUtils.saveUserPartnerState(context, false);
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        ShareUtils.saveUserAuthkey(context, "");
                        ShareUtils.saveUserAgentState(context, false);
                        ShareUtils.saveUserPartnerState(context, false);
                    }
                } else {
                    ShareUtils.saveUserAuthkey(context, "");
                    ShareUtils.saveUserAgentState(context, false);
                    ShareUtils.saveUserPartnerState(context, false);
                }
                setLoginTvVisible();
            }

            @Override
            public void onRequestError(String errorMsg) {
                ShareUtils.saveUserAuthkey(context, "");
                ShareUtils.saveUserAgentState(context, false);
                ShareUtils.saveUserPartnerState(context, false);
                setLoginTvVisible();
            }
        });

    }

    /**
     * Records a tag so that stopDisplay can cancel it. Repeated requests under the same tag add no
     * duplicate.
     */
    private void addTagToList(String tag) {
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }

    /**
     * Uses INVISIBLE instead of GONE so the badge keeps its layout space and the order row does
     * not shift when counts appear or disappear.
     */
    private void hideOrderCount() {
        if (mOrderCountNoPayTv.getVisibility() != View.INVISIBLE) {
            mOrderCountNoPayTv.setVisibility(View.INVISIBLE);
        }
        if (mOrderCountNoShouhuoTv.getVisibility() != View.INVISIBLE) {
            mOrderCountNoShouhuoTv.setVisibility(View.INVISIBLE);
        }
        if (mOrderCountNoFahuoTv.getVisibility() != View.INVISIBLE) {
            mOrderCountNoFahuoTv.setVisibility(View.INVISIBLE);
        }
        if (mOrderCountNoPingjiaTv.getVisibility() != View.INVISIBLE) {
            mOrderCountNoPingjiaTv.setVisibility(View.INVISIBLE);
        }
        if (mOrderCountTuikuanTv.getVisibility() != View.INVISIBLE) {
            mOrderCountTuikuanTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends one count request per state, each independent and under its own tag. State 100 fills
     * the refund badge, and the other four match the states documented on getOrderCount.
     */
    private void getEachOrderCount() {
        List<Integer> list = new ArrayList<Integer>(5);
        list.add(10);
        list.add(20);
        list.add(30);
        list.add(101);  // 待评价
        list.add(100);
        for (Integer i : list) {
            getOrderCount(i);
        }
    }

    /**
     * @param t 10.代付款,20.待发货,30.待收货,101.待评价
     */
    private void getOrderCount(final int t) {
        // Each state is sent as a string. The tag embeds the state, for example "getcount30", so
        // five concurrent requests do not share one cancellation tag.
        Map<String, String> map = new HashMap<String, String>();
        map.put("state", t + "");
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.order.get_order_num");
        map.put("sign", sign);
        String tag = "getcount" + t;
        addTagToList(tag);

        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                if (NetUtil.isReturnOk(realData)) {
                    try {
                        Gson gson1 = AppConfigUtil.getParseGson();
                        OrderCountBean countBean = gson1.fromJson(realData, OrderCountBean.class);
                        // Each reply updates only the badge for its own state. A positive count
                        // shows the number, and zero or a negative value hides the badge.
                        int result = countBean.result;
                        switch (t) {
                            case 10:
                                if (result > 0) {
                                    if (mOrderCountNoPayTv.getVisibility() != View.VISIBLE) {
                                        mOrderCountNoPayTv.setVisibility(View.VISIBLE);
                                    }
                                    mOrderCountNoPayTv.setText(result + "");
                                } else {
                                    if (mOrderCountNoPayTv.getVisibility() != View.INVISIBLE) {
                                        mOrderCountNoPayTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 20:
                                if (result > 0) {
                                    if (mOrderCountNoFahuoTv.getVisibility() != View.VISIBLE) {
                                        mOrderCountNoFahuoTv.setVisibility(View.VISIBLE);
                                    }
                                    mOrderCountNoFahuoTv.setText(result + "");
                                } else {
                                    if (mOrderCountNoFahuoTv.getVisibility() != View.INVISIBLE) {
                                        mOrderCountNoFahuoTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 30:
                                if (result > 0) {
                                    if (mOrderCountNoShouhuoTv.getVisibility() != View.VISIBLE) {
                                        mOrderCountNoShouhuoTv.setVisibility(View.VISIBLE);
                                    }
                                    mOrderCountNoShouhuoTv.setText(result + "");
                                } else {
                                    if (mOrderCountNoShouhuoTv.getVisibility() != View.INVISIBLE) {
                                        mOrderCountNoShouhuoTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 101:
                                if (result > 0) {
                                    if (mOrderCountNoPingjiaTv.getVisibility() != View.VISIBLE) {
                                        mOrderCountNoPingjiaTv.setVisibility(View.VISIBLE);
                                    }
                                    mOrderCountNoPingjiaTv.setText(result + "");
                                } else {
                                    if (mOrderCountNoPingjiaTv.getVisibility() != View.INVISIBLE) {
                                        mOrderCountNoPingjiaTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            // State 100, which is not in the list documented above, drives
                            // mOrderCountTuikuanTv.
                            case 100:
                                if (result > 0) {
                                    if (mOrderCountTuikuanTv.getVisibility() != View.VISIBLE) {
                                        mOrderCountTuikuanTv.setVisibility(View.VISIBLE);
                                    }
                                    mOrderCountTuikuanTv.setText(result + "");
                                } else {
                                    if (mOrderCountTuikuanTv.getVisibility() != View.INVISIBLE) {
                                        mOrderCountTuikuanTv.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // On a failed request the badge keeps whatever it showed before.
            @Override
            public void onRequestError(String errorMsg) {
            }
        });
    }

    /**
     * Loads the current user's profile using the stored auth key and passes it to showUserInfo. It
     * also hides the loading dialog, because the sign-in and login flows call it while that dialog
     * may be showing.
     */
    private void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        // The request signs an empty parameter map. The user is identified by the auth key that
        // the ByAuther request variant attaches.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.get_info");
        map.put("sign", sign);
        String tag = "getuserinfo";
        addTagToList(tag);

        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(realData)) {
                    try {
                        Gson gson1 = AppConfigUtil.getParseGson();
                        UserInfoBean userInfoBean = gson1.fromJson(realData, UserInfoBean.class);
                        if (userInfoBean != null) {
                            // mUserInfo is overwritten only by a parsed reply, so a bad reply
                            // leaves the previous profile in place.
                            mUserInfo = userInfoBean.result;
                            if (mUserInfo != null) {
                                showUserInfo();
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                } else if (NetUtil.isReturnAutherOverTime(realData)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(context, "");
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
            }
        });
    }

    /**
     * 获取签到结果
     *
     */
    private void getQiandaoResult() {
        // Sends the daily sign-in request with the loading dialog shown. The dialog is hidden
        // first in every callback.
        Map<String, String> map = new HashMap<String, String>();
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.sign");
        map.put("sign", sign);
        String tag = "qiandao";
        addTagToList(tag);
        DialogUtil.showProgressDialog(mDialog);

        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                DialogUtil.hideProgress(mDialog);
                // On success it shows the points earned and reloads the profile, so the points
                // figure in the header updates.
                if (NetUtil.isReturnOk(realData)) {
                    try {
                        Gson gson1 = AppConfigUtil.getParseGson();
                        QiandaoBean qiandaoBean = gson1.fromJson(realData, QiandaoBean.class);
                        int jifen = qiandaoBean.result.getPoints();
                        DialogUtil.showCustomViewDialog(context, "温馨提示！",
                                "签到成功，增加" + jifen + "积分！", null, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        getUserInfo();
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        DialogUtil.showToastShort(context, "签到失败！");
                    }
                } else if (NetUtil.isReturnMessage(realData)) {
                    try {
                        Gson gson1 = AppConfigUtil.getParseGson();
                        ResultBean resultBean = gson1.fromJson(realData, ResultBean.class);
                        String message = resultBean.message;
                        DialogUtil.showCustomViewDialog(context, "温馨提示！",
                                StringUtil.convertNull(message), null, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        DialogUtil.showToastShort(context, "签到失败！");
                    }
                } else {
                    DialogUtil.showToastShort(context, "签到失败！");
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "签到失败！");
            }
        });
    }

    /**
     * First step of the poster flow: asks the server to generate the partner QR code for this
     * member. Whatever the outcome, it continues to getCreatedHaibao, and the dialog shown by the
     * click handler stays up until that step ends.
     */
    private void getCreatedErweima() {

        Map<String, String> map = new HashMap<String, String>();
        // mUserInfo must be non-null here. The only caller checks it, and also checks that the
        // member id is not empty.
        map.put("member_id", mUserInfo.getMember_id());
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.create_ag_qrcode");
        map.put("sign", sign);
        String tag = "createerweima";
        addTagToList(tag);
        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                getCreatedHaibao();
            }

            @Override
            public void onRequestError(String errorMsg) {
                getCreatedHaibao();
            }
        });
    }

    /**
     * Fetches up to six ads for a fixed ad position. It does not need login, so it uses the
     * unauthenticated request.
     */
    private void getGuanggaoImageUrl() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("adv_pos_id", "1165");
        map.put("limit", "6");
        map.put("type", "array");

        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.adv.get");
        map.put("sign", sign);
        String tag = "floorlistggurl";
        addTagToList(tag);
        RequestManager.RequestHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                if (NetUtil.isReturnOk(realData)) {
                    try {
                        Gson gson1 = AppConfigUtil.getParseGson();
                        ImageUrlBean imageUrlBean = gson1.fromJson(realData, ImageUrlBean.class);
                        if (imageUrlBean != null && imageUrlBean.code == 0) {
                            List<ImageUrlInfo> list = imageUrlBean.result;
                            // A successful but empty result leaves mGuanggaoList null, so the next
                            // updateDisplay asks again.
                            if (list.size() != 0) {
                                if (mGuanggaoList == null) {
                                    mGuanggaoList = new ArrayList<ImageUrlInfo>();
                                }
                                // The new ads are appended to any already loaded. updateDisplay
                                // normally requests only while the list is empty.
                                mGuanggaoList.addAll(list);
                                updateGuanggaoDisplay();
                            }
                        }
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
            }
        });
    }

    /**
     * Second step of the poster flow: requests poster generation, then hides the dialog and opens
     * the poster screen on both success and error. The screen opens even if generation failed.
     */
    private void getCreatedHaibao() {

        // The member id is captured once so that both callbacks pass the same id that was
        // requested, even if mUserInfo is replaced in the meantime.
        final String mMemberId = mUserInfo.getMember_id();
        Map<String, String> map = new HashMap<String, String>();
        map.put("member_id", mMemberId);
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.create_ag_poster");
        map.put("sign", sign);
        String tag = "createhaibao";
        addTagToList(tag);
        RequestManager.RequestHttpPostStringByAuther(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String realData) {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("memberId", mMemberId);
                intent.putExtra("storehaibaotype", "storehaibaotypeqyhhr");
                context.startActivity(intent);
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreHaibao.class);
                intent.putExtra("memberId", mMemberId);
                intent.putExtra("storehaibaotype", "storehaibaotypeqyhhr");
                context.startActivity(intent);
            }
        });
    }

    /**
     * The text view's visibility serves as the state for both partner views. They change together
     * only on a real transition, so the layout must keep mQyhhrTv and mQyhhrLay in the same state
     * from the start.
     */
    private void setQyhhrLayVisible(boolean v) {
        if (v) {
            if (mQyhhrTv.getVisibility() == View.GONE) {
                mQyhhrTv.setVisibility(View.VISIBLE);
                mQyhhrLay.setVisibility(View.VISIBLE);
            }
        } else {
            if (mQyhhrTv.getVisibility() == View.VISIBLE) {
                mQyhhrTv.setVisibility(View.GONE);
                mQyhhrLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the page is shown. A logged-out user gets the login header with badges hidden;
     * otherwise the profile and all five counts are refreshed. The ad list is loaded once and
     * reused, and later calls only restart carousel playback.
     */
    public void updateDisplay() {
        MobclickAgent.onPageStart("FramMy");
        if ("".equals(ShareUtils.getUserAuthKey(context))) {
            setLoginTvVisible();
            hideOrderCount();
        } else {
            getUserInfo();
            getEachOrderCount();
        }
        if (mGuanggaoList == null || mGuanggaoList.size() == 0) {
            getGuanggaoImageUrl();
        } else if (mGuanggaoGroup != null) {
            mGuanggaoGroup.startAdPlay();
        }
    }

    /**
     * Counterpart to updateDisplay. It pauses the carousel, ends the analytics page, and cancels
     * requests under every tag this view has used, so callbacks from cancelled requests do not run
     * after the page is hidden.
     */
    public void stopDisplay() {
        if (mGuanggaoGroup != null) {
            mGuanggaoGroup.stopAdPlay();
        }
        MobclickAgent.onPageEnd("FramMy");
        for (String tag : tagList) {
            RequestManager.cancelRequestTag(context, tag);
        }
    }

    /**
     * Downloads the avatar from the URL given as its single parameter. The network fetch runs in
     * the background, and the result is applied to the portrait on the main thread.
     */
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            DialogUtil.showLogI("testglideimageurl", "url=" + params[0]);
            // A null result, whether from a failed download or a bad URL, is handled in
            // onPostExecute.
            return NetUtil.getHttpBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Shows the downloaded bitmap, or the default portrait when the download produced
            // nothing, so a stale avatar is not left on screen.
            if (result != null) {
                mUserImgIv.setImageBitmap(result);
            } else {
                mUserImgIv.setImageDrawable(getResources().getDrawable(R.drawable.default_user_portrait));
            }
        }
    }

}
