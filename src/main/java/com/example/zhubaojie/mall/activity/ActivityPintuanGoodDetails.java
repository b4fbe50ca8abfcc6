/*
 * Shows a group-buy product screen built from intent extras: a goods id, a group-buy id, and
 * optionally a Good object used for a first quick display. A three-page ViewPager holds goods,
 * description and comments fragments. The group-buy info is requested first, and only its success
 * triggers the goods-details request. Both results land in shared fields that updateDisplay_2
 * pushes into the selected fragment. A spec panel holds the quantity before a group-buy order, and
 * the bottom bar handles favourites, store, chat and single purchase. Actions that need login open
 * the login screen with a request code and are resumed in onActivityResult.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.GoodDetailsPagerAdapter;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodDetails;
import com.example.ixlera.mall.bean.GoodDetailsBean;
import com.example.ixlera.mall.bean.GoodImages;
import com.example.ixlera.mall.bean.GoodInfo;
import com.example.ixlera.mall.bean.SellerStore;
import com.example.ixlera.mall.bean.StringBean;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyInfoBean;
import com.example.zhubaojie.mall.fra.FragmentGoodComment;
import com.example.zhubaojie.mall.fra.FragmentPintuanGoodDetails;
import com.example.zhubaojie.mall.fra.FragmentWebView;
import com.example.ixlera.mall.interfa.LayoutClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.mall.utils.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements LayoutClickListener so the goods fragment can report taps back here: onLayoutClick
 * for the spec row or the service row, and onCommentClick for the comments shortcut.
 */
public class ActivityPintuanGoodDetails extends BaseActivity implements LayoutClickListener{
    /**
     * Holds this activity itself, assigned first in initBaseView. It is used for dialogs, requests
     * and image loading, and its finish() is called from the error dialogs.
     */
    private Activity context;

    /**
     * Read from the "isfromstore" extra and passed to the goods fragment; it also decides whether
     * the store button brings back an existing store screen or opens a new one.
     */
    private boolean mIsFromStore;
    private String mGoodId;// 商品ID
    private String mPtId;// 拼团ID

    private Dialog mDialog;
    private TextView mTitleGoodTv;// 商品
    private TextView mTitleWebTv;// 详情
    private TextView mTitleComTv;// 评论

    /**
     * Index of the highlighted tab. The initial -1 matches no case in updateDisplay_2, so the
     * first call un-highlights nothing.
     */
    private int mSelectedPosition = -1;
    /**
     * True while the spec panel is sliding in or out; ViewClickListener drops every click during
     * that time so a second tap cannot start a competing animation.
     */
    private boolean mIsLoadingAnim = false;
    /**
     * Set from the server's fav_state in getGoodDetails and flipped after each successful
     * favourite or cancel response; it decides which of those two requests the next tap sends.
     */
    private boolean mIsFav;// 是否关注

    // 商品规格选择
    private LinearLayout mGuigeParentLay;
    private RelativeLayout mGuigeChildLay;
    private ImageView mGuigeIv;// 商品图片
    private TextView mGuigePriceTv;// 商品价格
    private TextView mGuigeGgTv;// 商品规格
    private EditText mShuliangEv;// 选择数量
    /**
     * Hidden field that takes focus whenever the panel opens or closes, pulling focus away from
     * the quantity box.
     */
    private EditText mFocusEv;// 焦点
    /**
     * The quantity sent with a group-buy order. Only the add and reduce buttons change it, and
     * reduce stops at 1; closing the panel writes this value back into mShuliangEv.
     */
    private int mChooseShuliang = 1;// 选择数量
    private String mChooseGuige;// 选择的规格
    /**
     * Purchase limit taken from the group-buy upper_limit. Every check uses mMaxCount > 0, so the
     * initial -1, or zero, means no limit is enforced.
     */
    private int mMaxCount = -1;// 商品限量

    // 底部数据相关
    private ImageView mBotFavIv;// 关注图标
    private TextView mBotFavTv;// 关注
    private TextView mBuySingleMoneyTv;// 单独购买的价格
    private TextView mBuyTuanMoneyTv;// 拼团购买的价格

    private ViewPager mVp;
    private FragmentPintuanGoodDetails goodFrag;
    private FragmentWebView miaoshuFrag;
    private FragmentGoodComment commentFrag;

    /**
     * Optional "gooditem" extra. It seeds a preliminary mGoodDetails before the server answers and
     * is forwarded unchanged to the single-purchase screen.
     */
    private Good mGoodInfo;// 商品信息
    /**
     * Either the preliminary object built from mGoodInfo or the server result. getGoodDetails sets
     * it to null when the request fails or the response does not parse, and many actions do
     * nothing while it is null.
     */
    private GoodDetails mGoodDetails;// 商品详细信息
    /**
     * Store id taken from store_info once details arrive; until then the store button passes a
     * null "storeid".
     */
    private String mStoreId;// 店铺ID
    /**
     * Description HTML cache; null means not fetched yet, which makes selecting the description
     * tab call getGoodContent.
     */
    private String mGoodMiaoshu;// 商品描述
    /**
     * Null until getPintuanInfo parses a result. Its presence gates the details request and the
     * group-buy order, overrides the spec-panel price, and supplies the share content.
     */
    private TBuyInfo mPintuanInfo;// 拼团信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pintuan_good_details);
        initBaseView();
    }

    /**
     * The goods-id check runs before anything else, so a bad id skips view binding, the loading
     * dialog and activity-stack registration. The pager is built before the first request so the
     * fragments exist when responses call updateDisplay_2(0).
     */
    private void initBaseView() {
        context = ActivityPintuanGoodDetails.this;
        mIsFromStore = getIntent().getBooleanExtra("isfromstore", false);
        mGoodId = getIntent().getStringExtra("goodid");
        mPtId = getIntent().getStringExtra("pintuanId");

        // When the goods id fails this check, only a dialog is shown, and its button finishes the
        // activity; returning here leaves every view field below unassigned.
        if("".equals(StringUtil.convertNull(mGoodId))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "商品信息有误，请返回重试！"
                    , null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        // Shown just before getPintuanInfo and hidden by whichever request step ends the load
        // chain; getRongIMToken reuses it for the chat connection.
        mDialog = DialogUtil.createLoadingDialog(context);

        // 添加Activity到堆栈
        ExitAppUtil.getInstance().addActivity(this, getClass());

        ImageView backIv = (ImageView) findViewById(R.id.acti_gooddetails_top_back_iv);
        ImageView topRightIv = (ImageView) findViewById(R.id.pintuan_gooddetails_top_right_iv);
        // Every clickable view gets its own ViewClickListener instance, but they all dispatch on
        // the view id, so one shared instance would behave the same.
        topRightIv.setOnClickListener(new ViewClickListener());
        backIv.setOnClickListener(new ViewClickListener());

        mGuigeParentLay = (LinearLayout) findViewById(R.id.acti_gooddetails_ggprarent_lay);
        mGuigeChildLay = (RelativeLayout) findViewById(R.id.good_details_guige_child_lay);
        View guigeNullLay = findViewById(R.id.good_details_guige_null_lay);
        ImageView guigeCloseIv = (ImageView) findViewById(R.id.good_details_guige_close_iv);
        mGuigeIv = (ImageView) findViewById(R.id.good_details_guige_img);
        mGuigePriceTv = (TextView) findViewById(R.id.good_details_guige_price_tv);
        mGuigeGgTv = (TextView) findViewById(R.id.good_details_guige_guige_tv);
        mShuliangEv = (EditText) findViewById(R.id.good_details_guige_sl_shuliang);
        mFocusEv = (EditText) findViewById(R.id.good_details_guige_focus_ev);
        TextView addTv = (TextView) findViewById(R.id.good_details_guige_sl_add);
        TextView reduceTv = (TextView) findViewById(R.id.good_details_guige_sl_reduce);
        TextView okTv = (TextView) findViewById(R.id.good_details_guige_ok_tv);
        // Focus goes to the hidden field so the quantity box does not hold focus when the screen
        // opens.
        mFocusEv.requestFocus();
        mFocusEv.setText("");
        mGuigeParentLay.setOnClickListener(new ViewClickListener());
        guigeNullLay.setOnClickListener(new ViewClickListener());
        guigeCloseIv.setOnClickListener(new ViewClickListener());
        addTv.setOnClickListener(new ViewClickListener());
        reduceTv.setOnClickListener(new ViewClickListener());
        okTv.setOnClickListener(new ViewClickListener());

        mTitleGoodTv = (TextView) findViewById(R.id.acti_gooddetails_title_good_tv);
        mTitleWebTv = (TextView) findViewById(R.id.acti_gooddetails_title_web_tv);
        mTitleComTv = (TextView) findViewById(R.id.acti_gooddetails_title_com_tv);
        mTitleGoodTv.setOnClickListener(new ViewClickListener());
        mTitleWebTv.setOnClickListener(new ViewClickListener());
        mTitleComTv.setOnClickListener(new ViewClickListener());

        // 底部布局
        RelativeLayout kefuLay = (RelativeLayout) findViewById(R.id.good_details_bot_kefu);
        RelativeLayout dianpuLay = (RelativeLayout) findViewById(R.id.good_details_bot_dianpu);
        RelativeLayout guanzhuLay = (RelativeLayout) findViewById(R.id.good_details_bot_guanzhu);
        mBotFavIv = (ImageView) findViewById(R.id.details_bot_guanzhu_iv);
        mBotFavTv = (TextView) findViewById(R.id.details_bot_guanzhu_tv);
        kefuLay.setOnClickListener(new ViewClickListener());
        dianpuLay.setOnClickListener(new ViewClickListener());
        guanzhuLay.setOnClickListener(new ViewClickListener());

        LinearLayout buySingleLay = (LinearLayout) findViewById(R.id.details_bot_buy_single_lay);
        mBuySingleMoneyTv = (TextView) findViewById(R.id.details_bot_buy_single_money_tv);
        LinearLayout buyTuanLay = (LinearLayout) findViewById(R.id.details_bot_buy_tuan_lay);
        mBuyTuanMoneyTv = (TextView) findViewById(R.id.details_bot_buy_tuan_money_tv);
        buyTuanLay.setOnClickListener(new ViewClickListener());
        buySingleLay.setOnClickListener(new ViewClickListener());

        mVp = (ViewPager) findViewById(R.id.acti_gooddetails_con_vp);

        // When the list passed a Good, a minimal GoodDetails is built with name, price and one
        // image so the goods tab has something to show. It has no commonid or store info, so the
        // description fetch and chat stay unavailable until the server result replaces it.
        mGoodInfo = (Good) getIntent().getSerializableExtra("gooditem");
        if(mGoodInfo != null) {
            mGoodDetails = new GoodDetails();
            GoodInfo goodInfo = new GoodInfo();
            goodInfo.setGoods_name(mGoodInfo.getGoods_name());
            goodInfo.setGoods_price(mGoodInfo.getGoods_price());
            mGoodDetails.setGoods_info(goodInfo);

            List<GoodImages> goodImages = new ArrayList<>();
            GoodImages img = new GoodImages();
            img.setGoods_image(mGoodInfo.getGoods_image());
            goodImages.add(img);
            mGoodDetails.setGoods_images(goodImages);
        }

        initPagerAdapter();

        // The dialog stays up through both chained requests; getPintuanInfo only hides it on
        // failure and otherwise leaves that to getGoodDetails.
        DialogUtil.showProgressDialog(mDialog);
        getPintuanInfo();
    }

    // 初始化PAGER
    private void initPagerAdapter() {
        // Title order must match the fragment order below and the indexes in updateDisplay_2: 0
        // goods, 1 description, 2 comments.
        List<String> titles = new ArrayList<String>();
        titles.add("商品");
        titles.add("详情");
        titles.add("评论");

        List<Fragment> fragments = new ArrayList<Fragment>();
        // The goods fragment gets the from-store flag and the group-buy id, and is given this
        // activity as its click listener.
        goodFrag = FragmentPintuanGoodDetails.newInstance(mIsFromStore, mPtId);
        goodFrag.setLayClickListener(ActivityPintuanGoodDetails.this);
        miaoshuFrag = new FragmentWebView();
        commentFrag = FragmentGoodComment.getInstance(context);
        fragments.add(goodFrag);
        fragments.add(miaoshuFrag);
        fragments.add(commentFrag);

        GoodDetailsPagerAdapter goodPagerAdapter = new GoodDetailsPagerAdapter(
                getSupportFragmentManager(), titles, fragments);
        mVp.setAdapter(goodPagerAdapter);
        // A limit of 5 exceeds the three pages, so every fragment stays alive once created and the
        // setters called from this activity always reach a live fragment.
        mVp.setOffscreenPageLimit(5);
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change, whether swiped or set through setCurrentItem, routes through
                // updateDisplay_2, which both moves the tab highlight and refreshes that page's
                // data.
                updateDisplay_2(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mVp.setCurrentItem(0);
    }

    @Override
    public void onLayoutClick(int position) {
        // Position 0 opens the spec panel and 2 starts customer chat; any other position is
        // ignored.
        if(position == 0) {// 规格
            setGuigeLayShow(true);
        } else if(2 == position) {// 客服
            checkAndToChatRoom();
        }
    }

    @Override
    public void onCommentClick() {
        // Selecting the page triggers the page listener, which asks the comment fragment to load
        // comments for mGoodId.
        mVp.setCurrentItem(2);
    }

    /**
     * Falls through the cheapest path first. With no auth key the user goes to login with code
     * 1005, which onActivityResult resumes. When already connected, the chat opens at once. With a
     * cached token it connects, and otherwise it fetches a token and then connects.
     */
    private void checkAndToChatRoom() {
        if(!"".equals(ShareUtil.getUserAuthKey(context))) {
            if(ShareUtil.getRongIMConnectState()) {// 已经连接融云服务器，可以进行聊天了
                startRongIMChat();
            } else {// 没连接融云服务器，进行重新连接
                if("".equals(ShareUtil.getRongIMToken())) {// 没有获取到Token，就getToken
                    getRongIMToken();
                } else {// 获取到了Token，就连接
                    connectionRongIM();
                }
            }
        } else {// 去登录
            IntentUtil.intentToLoginForResult(context, 1005);
        }
    }


    /**
     * 初始化规格(只刚赋值）
     */
    private void initGuigeContentLay() {
        GoodInfo goodInfo = mGoodDetails.getGoods_info();
        if(goodInfo == null) {
            return;
        }
        String goodPrice = goodInfo.getGoods_price();
        String goodImage = goodInfo.getGoods_image();

        // 判断是否有团购
        GoodDetails.GroupByInfo groupInfo = mGoodDetails.getGroupbuy_info();
        if(groupInfo != null) {
            String groupPrice = StringUtil.convertNull(groupInfo.getGroupbuy_price());
            if(!"".equals(groupPrice)) {
                goodPrice = groupPrice;
            }
        }

        if(mPintuanInfo != null)
            goodPrice = mPintuanInfo.getPt_price();

        ViewUtil.convertMoneyToTextView(mGuigePriceTv, Util.dip2px(context, 16),
                Util.convert2FloatString(goodPrice));

        // Loads a 300x300 CDN image through the application context with no disk or memory
        // caching, so each call fetches again; the default drawable covers both loading and
        // errors.
        Glide.with(context.getApplicationContext())
                .load(StringUtil.convertCdnImageWithWidHei(goodImage, 300, 300))
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 3, getResources().getColor(R.color.color_white)))
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.bg_img_defalut).placeholder(R.drawable.bg_img_defalut)
                .into(mGuigeIv);
    }

    private void setGuigeTextContent() {
        // An empty spec clears the label; otherwise the label shows the spec string prefixed.
        if("".equals(StringUtil.convertNull(mChooseGuige))) {
            mGuigeGgTv.setText("");
        } else {
            mGuigeGgTv.setText("规格：" + mChooseGuige);
        }
    }

    /**
     * 设置规格选择布局显示
     */
    private void setGuigeLayShow(boolean isShow) {
        // The keyboard is hidden from the quantity box before the slide starts, on both opening
        // and closing.
        DialogUtil.hideKeyBoard(mShuliangEv);
        toGuigeChangeIt(isShow);
    }

    /**
     * 规格布局显示/隐藏
     */
    private void toGuigeChangeIt(boolean isShow) {
        // Opening makes the parent visible immediately and marks the child visible only when the
        // slide-in ends. Closing first resets the quantity box, focus and spec text, and hides the
        // parent only when the slide-out ends, so the panel stays on screen during the animation.
        if(isShow) {
            mGuigeParentLay.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.in_bottomtop);
            mGuigeChildLay.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mGuigeChildLay.setVisibility(View.VISIBLE);
                    mIsLoadingAnim = false;
                }
            });
        } else {
            // Overwrites whatever was typed with the stored count and puts the cursor after the
            // last digit; a count of 12 gives selection 2.
            mShuliangEv.setText("" + mChooseShuliang);
            mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());
            mFocusEv.requestFocus();
            mFocusEv.setText("");
            setGuigeTextContent();

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.out_topbottom);
            mGuigeChildLay.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim = true;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    mGuigeParentLay.setVisibility(View.GONE);
                    mIsLoadingAnim = false;
                }
            });
        }
    }

    /**
     * 更新显示
     */
    private void updateDisplay_2(int selectedPopsition) {
        // First restores the previously selected tab to its normal look, keyed by
        // mSelectedPosition, then highlights the new one and refreshes its fragment, and records
        // the new index last. Calling it again with the same index repeats the refresh.
        switch(mSelectedPosition) {
        case 0:
            mTitleGoodTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            mTitleGoodTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_nomal);
            break;
        case 1:
            mTitleWebTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            mTitleWebTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_nomal);
            break;
        case 2:
            mTitleComTv.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
            mTitleComTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_nomal);
            break;
        }

        switch(selectedPopsition) {
        case 0:
            mTitleGoodTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
            mTitleGoodTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
            if(goodFrag != null) {
                // Passes both the details and the group-buy info, so the goods page reflects
                // whatever has loaded so far, including the preliminary details.
                goodFrag.updateDisplay(mGoodDetails, mPintuanInfo);
            }
            break;
        case 1:
            mTitleWebTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
            mTitleWebTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
            // The description is fetched only once goods info exists, because the request needs
            // goods_commonid. A failed fetch leaves the cache null, so the next visit to this tab
            // retries.
            if(mGoodMiaoshu == null) {
                if(mGoodDetails != null && mGoodDetails.getGoods_info() != null) {
                    getGoodContent(mGoodDetails.getGoods_info().getGoods_commonid());
                }
            } else {
                if(miaoshuFrag != null) {
                    miaoshuFrag.setWebViewHtml(mGoodId, mGoodMiaoshu);
                }
            }
            break;
        case 2:
            mTitleComTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
            mTitleComTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
            if(commentFrag != null) {
                commentFrag.updateDisplay(mGoodId);
            }
            break;
        }
        mSelectedPosition = selectedPopsition;
    }

    /**
     * 显示网页描述
     */
    private void showWebMiaoshu() {
        // The response may arrive after the user has left the tab; in that case nothing is pushed
        // now, and updateDisplay_2 delivers the cached HTML the next time tab 1 is selected.
        if(mSelectedPosition == 1) {
            if(miaoshuFrag != null) {
                miaoshuFrag.setWebViewHtml(mGoodId, mGoodMiaoshu);
            }
        }
    }

    /**
     * 关注商品
     */
    private void toGuanzhuGood() {
        // Needs loaded details, and then a login. Code 1002 makes onActivityResult repeat the same
        // favourite toggle after a successful login.
        if(mGoodDetails == null)
            return;
        if("".equals(ShareUtils.getUserAuthKey(context))) {// 登录失效，去登录
            IntentUtil.intentToLoginForResult(context, 1002);
            return;
        }

        if(mIsFav) {// 取消关注
            cancelFavGood();
        } else {// 添加关注
            subFavGood();
        }
    }

    /**
     * 团购购买
     */
    private void toTuangouBuy() {
        // Checks run in a fixed order: data loaded, quantity within the limit, then login. With
        // mMaxCount 2 and a quantity of 3 only the toast appears. Login uses code 1004, which
        // re-runs this method on success.
        if(mGoodDetails == null || mPintuanInfo == null)
            return;

        // 判断是否超出限制数量
        if(mMaxCount > 0 && mChooseShuliang > mMaxCount) {
            DialogUtil.showToastShort(context, "最多购买" + mMaxCount + "件");
            return;
        }

        // 判断登录
        if("".equals(ShareUtils.getUserAuthKey(context))) {
            IntentUtil.intentToLoginForResult(context, 1004);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ActivityPintuanSub.class);
        intent.putExtra("pintuanInfo", mPintuanInfo);
        // The quantity is sent as a string, e.g. "3".
        intent.putExtra("pintuanGoodCount", "" + mChooseShuliang);
        startActivity(intent);
    }

    private void subFavGood() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("fav_id", mGoodId);
        paramsMap.put("fav_type", "goods");
        // The signature is computed over the business parameters only, before "method" and "sign"
        // are added; every request in this class follows the same order.
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.member.fav");
        paramsMap.put("sign", checkSign);

        // Authenticated request tagged "favgood", which onDestroy cancels.
        RequestManager.RequestHttpPostStringByAuther(context, paramsMap, "favgood",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if(NetUtil.isReturnOk(response)) {
                            // Toggles rather than setting true, while the icon and text are set to
                            // the favourited state.
                            mIsFav = !mIsFav;
                            mBotFavIv.setImageResource(R.drawable.bg_fav_checked);
                            mBotFavTv.setText("已收藏");
                        } else {
                            // A response with a message shows the server's text, or the default
                            // when blank or unparsable. An expired login clears the stored auth
                            // key so the next protected action goes to login. Anything else gets
                            // the generic failure toast.
                            if(NetUtil.isReturnMessage(response)) {
                                String showMsg = "收藏失败！";

                                try {
                                    ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
                                    String msg = resultBean.message;
                                    showMsg = "".equals(StringUtil.convertNull(msg)) ? "收藏失败！" : msg;
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                DialogUtil.showToastShort(context, showMsg);
                            } else if(NetUtil.isReturnAutherOverTime(response)) {
                                DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                                ShareUtils.saveUserAuthkey(context, "");
                            } else {
                                DialogUtil.showToastShort(context, "收藏失败！");
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.showToastShort(context, "收藏失败！");
                    }
                });
    }

    /**
     * 取消关注商品
     */
    private void cancelFavGood() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Mirrors subFavGood but sends the id under "fav_ids", and on success resets the icon and
        // text to the unfavourited state.
        paramsMap.put("fav_ids", mGoodId);
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.member.cancel_fav_goods");
        paramsMap.put("sign", checkSign);

        RequestManager.RequestHttpPostStringByAuther(context, paramsMap, "cancelfavgood",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if(NetUtil.isReturnOk(response)) {
                            mIsFav = !mIsFav;
                            mBotFavIv.setImageResource(R.drawable.bg_fav_nomal);
                            mBotFavTv.setText("收藏");
                        } else {
                            if(NetUtil.isReturnMessage(response)) {
                                String showMsg = "取消失败！";

                                try {
                                    ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(response, ResultBean.class);
                                    String msg = resultBean.message;
                                    showMsg = "".equals(StringUtil.convertNull(msg)) ? "取消失败！" : msg;
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                DialogUtil.showToastShort(context, showMsg);
                            } else if(NetUtil.isReturnAutherOverTime(response)) {
                                DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                                ShareUtils.saveUserAuthkey(context, "");
                            } else {
                                DialogUtil.showToastShort(context, "取消失败！");
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.showToastShort(context, "取消失败！");
                    }
                });
    }

    /**
     * 通过拼团ID获取拼团信息
     */
    private void getPintuanInfo() {
        // Unauthenticated request keyed by pt_id. A parsed result fills both bottom prices, sets
        // the purchase limit and chains into getGoodDetails with the dialog still showing. Every
        // other outcome hides the dialog and shows a dialog whose button finishes the activity.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pt_id", mPtId);
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.tbuy.get_pt_info");
        paramsMap.put("sign", checkSign);

        RequestManager.RequestHttpPostString(context, paramsMap, "pintuanInfo",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if(NetUtil.isReturnOk(response)) {
                            try {
                                // A parse failure leaves mPintuanInfo null, which the check below
                                // treats the same as a missing result.
                                TBuyInfoBean infoBean = IntentUtil.getParseGson().fromJson(response, TBuyInfoBean.class);
                                if(infoBean != null)
                                    mPintuanInfo = infoBean.result;
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            if(mPintuanInfo != null) {
                                String pintuanPrice = mPintuanInfo.getPt_price();
                                String goodPrice = mPintuanInfo.getGoods_price();
                                // The single-purchase button shows the plain goods price and the
                                // group button the group-buy price, both at 15dp.
                                ViewUtil.convertMoneyToTextView(mBuySingleMoneyTv, Util.dip2px(context, 15), goodPrice);
                                ViewUtil.convertMoneyToTextView(mBuyTuanMoneyTv, Util.dip2px(context, 15), pintuanPrice);
                                // The limit comes from upper_limit through
                                // Util.convertString2Count; a result of 0 or below means no limit
                                // downstream.
                                mMaxCount = Util.convertString2Count(mPintuanInfo.getUpper_limit());
                                getGoodDetails();
                            } else {
                                DialogUtil.hideProgress(mDialog);
                                DialogUtil.showCustomViewDialog(context, "温馨提示！", "拼团信息有误，请返回重试！"
                                        , null, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        context.finish();
                                    }
                                });
                            }
                        } else if(NetUtil.isReturnMessage(response)) {
                            DialogUtil.hideProgress(mDialog);
                            String showMsg = "";

                            try {
                                ResultBean resultBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                                showMsg = resultBean.message;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if("".equals(StringUtil.convertNull(showMsg)))
                                showMsg = "拼团信息有误，请返回重试！";

                            DialogUtil.showCustomViewDialog(context, "温馨提示！", showMsg
                                    , null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    context.finish();
                                }
                            });
                        } else {
                            DialogUtil.hideProgress(mDialog);
                            DialogUtil.showCustomViewDialog(context, "温馨提示！", "拼团信息有误，请返回重试！"
                                    , null, "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            context.finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.hideProgress(mDialog);
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "网络请求异常，请返回重试！"
                                , null, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        context.finish();
                                    }
                                });
                    }
                });
    }

    /**
     * 获取商品详情
     */
    private void getGoodDetails() {
        // Hides the loading dialog as soon as any answer arrives. On a parsed result it replaces
        // the details and then updates the store id, the favourite state, the spec panel and the
        // spec text, then selects tab 0 so the goods fragment redraws with full data.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("goods_id", mGoodId);
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.goods.get_goods_info");
        paramsMap.put("sign", checkSign);

        RequestManager.RequestHttpPostStringByAuther(context, paramsMap, "gooddetails",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        DialogUtil.hideProgress(mDialog);
                        GoodDetails details = null;
                        if(NetUtil.isReturnOk(response)) {
                            try {
                                GoodDetailsBean detailsBean = AppConfigUtil.getParseGson().fromJson(response, GoodDetailsBean.class);
                                if(detailsBean != null) {
                                    details = detailsBean.result;
                                    if(details != null) {
                                        mGoodDetails = details;
                                        SellerStore storeInfo = mGoodDetails.getStore_info();
                                        if(storeInfo != null)
                                            mStoreId = storeInfo.getStore_id();

                                        GoodInfo goodInfo = mGoodDetails.getGoods_info();
                                        if(goodInfo == null) {
                                            // This early return skips both updateDisplay_2(0) and
                                            // the final assignment, so the details without goods
                                            // info stay in mGoodDetails.
                                            return;
                                        }

                                        mIsFav = goodInfo.isFav_state();
                                        if(mIsFav) {
                                            mBotFavIv.setImageResource(R.drawable.bg_fav_checked);
                                            mBotFavTv.setText("已收藏");
                                        } else {
                                            mBotFavIv.setImageResource(R.drawable.bg_fav_nomal);
                                            mBotFavTv.setText("收藏");
                                        }

                                        initGuigeContentLay();

                                        // Each spec value is followed by two spaces, in the map's
                                        // iteration order; {color: red, size: M} gives "red  M  ".
                                        StringBuffer chooseGuige = new StringBuffer();
                                        Map<String, String> goodSpec = goodInfo.getGoods_spec();
                                        if(goodSpec != null) {
                                            Iterator<Map.Entry<String, String>> iterMap = goodSpec.entrySet().iterator();
                                            while(iterMap.hasNext()) {
                                                Map.Entry<String, String> entryItem = iterMap.next();
                                                String itemValue = StringUtil.convertNull(entryItem.getValue());
                                                chooseGuige.append(itemValue);
                                                chooseGuige.append("  ");
                                            }
                                        }
                                        mChooseGuige = chooseGuige.toString();
                                        setGuigeTextContent();
                                    }
                                    updateDisplay_2(0);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every path except the early return. A non-ok response or a
                        // parse error therefore sets mGoodDetails to null, discarding the
                        // preliminary details built from the intent.
                        mGoodDetails = details;
                    }

                    @Override
                    public void onRequestError(String response) {
                        DialogUtil.hideProgress(mDialog);
                        // Clearing the details makes back navigation exit directly and turns the
                        // favourite, chat and buy actions into no-ops.
                        mGoodDetails = null;
                    }
                });
    }

    /**
     * 获取商品描述内容
     */
    private void getGoodContent(String commonId) {
        // The raw response is passed through StringUtils.convertJsonStr before parsing. Code 0
        // marks success, and the HTML is cached after its images are converted. Errors and other
        // codes are ignored, leaving the cache null so the tab retries later.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("goods_commonid", StringUtil.convertNull(commonId));
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.goods.get_goods_content");
        paramsMap.put("sign", checkSign);

        RequestManager.RequestHttpPostString(context, paramsMap, "goodcontent",
                new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String response) {
                        if(response != null) {
                            try {
                                response = StringUtils.convertJsonStr(response);
                                StringBean stringBean = AppConfigUtil.getParseGson().fromJson(response, StringBean.class);
                                if(stringBean != null) {
                                    if(stringBean.code == 0) {// 获取数据成功
                                        mGoodMiaoshu = StringUtils.convertHtmlImage(stringBean.result);
                                        showWebMiaoshu();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(String response) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the requests registered under these tags and removes the activity from the
        // ExitAppUtil stack it joined in initBaseView.
        super.onDestroy();
        RequestManager.cancelRequestTag(this, "favgood");
        RequestManager.cancelRequestTag(this, "cancelfavgood");
        RequestManager.cancelRequestTag(this, "getcartcount");
        RequestManager.cancelRequestTag(this, "goodcontent");

        ExitAppUtil.getInstance().delActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Without details the back key exits at once. Otherwise an open spec panel closes first,
        // then a non-goods tab returns to goods, and only then does the activity exit.
        if(mGoodDetails == null) {
            super.onBackPressed();
            return;
        }
        boolean isSelectGuige = mGuigeParentLay.getVisibility() == View.VISIBLE;
        if(isSelectGuige) {
            setGuigeLayShow(false);
        } else {
            if(mSelectedPosition != 0) {
                mVp.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Routes every click by view id. All clicks are dropped while the spec panel animates.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mIsLoadingAnim)
                return;

            int id = v.getId();
            if(id == R.id.acti_gooddetails_top_back_iv) {
                // The top back arrow returns to the goods tab when details are loaded and another
                // tab is showing, and otherwise finishes without closing an open spec panel.
                if(mGoodDetails != null && mSelectedPosition != 0) {// 切换为商品页面
                    mVp.setCurrentItem(0);
                } else {
                    finish();
                }
            } else if(id == R.id.pintuan_gooddetails_top_right_iv) {
                showShared();
            } else if(id == R.id.acti_gooddetails_title_good_tv) {
                mVp.setCurrentItem(0);
            } else if(id == R.id.acti_gooddetails_title_web_tv) {
                mVp.setCurrentItem(1);
            } else if(id == R.id.acti_gooddetails_title_com_tv) {
                mVp.setCurrentItem(2);
            } else if(id == R.id.good_details_bot_kefu) {
                checkAndToChatRoom();
            } else if(id == R.id.good_details_bot_dianpu) {
                // When opened from a store, clear-top with single-top returns to the existing
                // store screen below instead of stacking a new copy. Otherwise a new store screen
                // opens, but only once details exist.
                if(mIsFromStore) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityStoreDetails.class);
                    intent.putExtra("storeid", mStoreId);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 如果在栈中存在该实例则把它上面的所有装载到该栈

                    startActivity(intent);// 返回商铺主页
                } else if(mGoodDetails != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityStoreDetails.class);
                    intent.putExtra("storeid", mStoreId);
                    startActivity(intent);
                }
            } else if(id == R.id.good_details_bot_guanzhu) {
                toGuanzhuGood();
            } else if(id == R.id.details_bot_buy_tuan_lay) {
                // The group-buy button only opens the spec panel; the order itself starts from the
                // panel's confirm button.
                setGuigeLayShow(true);
            } else if(id == R.id.details_bot_buy_single_lay) {// 单独原价购买
                // Single purchase hands the same goods id and optional Good to the regular goods
                // details screen.
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodDetails.class);
                intent.putExtra("goodid", mGoodId);
                intent.putExtra("gooditem", mGoodInfo);
                startActivity(intent);
            } else if(id == R.id.acti_gooddetails_ggprarent_lay) {
                // Tapping the dimmed backdrop only hides the keyboard; the empty area inside the
                // panel closes it.
                DialogUtil.hideKeyBoard(mShuliangEv);
            } else if(id == R.id.good_details_guige_null_lay) {
                setGuigeLayShow(false);
            } else if(id == R.id.good_details_guige_close_iv) {
                setGuigeLayShow(false);
            } else if(id == R.id.good_details_guige_ok_tv) {
                // Tries the order, then closes the panel whether or not toTuangouBuy returned
                // early.
                toTuangouBuy();
                setGuigeLayShow(false);
            } else if(id == R.id.good_details_guige_sl_add) {
                // Blocks at the limit: with mMaxCount 5 and count 5 the toast shows and the count
                // stays 5.
                if(mMaxCount > 0 && mChooseShuliang >= mMaxCount) {
                    DialogUtil.showToastShort(context, "最多购买" + mMaxCount + "件");
                } else {
                    mChooseShuliang++;
                    mShuliangEv.setText("" + mChooseShuliang);
                    mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());
                }
            } else if(id == R.id.good_details_guige_sl_reduce) {
                // Never goes below 1, but always rewrites the box, which also restores the count
                // if other text was typed.
                if(mChooseShuliang > 1) {
                    mChooseShuliang--;
                }
                mShuliangEv.setText("" + mChooseShuliang);
                mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());
            }
        }
    }

    // ---------------------------------分享--------------------------------
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
            toShareNews(media);
        }
    };

    private UMWeb umWeb;
    private void showShared() {
        // Opens the share board with the configured platform list. A choice goes through
        // shareBoardlistener to toShareNews, and the outcome is reported to umShareListener.
        new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST)
                .setCallback(umShareListener).setShareboardclickCallback(shareBoardlistener)
                .open(AppConfigUtil.getShareConfig());
    }

    private void toShareNews(SHARE_MEDIA media) {
        // The share content is built once from the group-buy info and kept in umWeb for later
        // shares, so it requires mPintuanInfo to be loaded. A blank description falls back to the
        // title.
        if(umWeb == null) {
            String shareTitle = mPintuanInfo.getPt_name();
            String shareContent = mPintuanInfo.getPt_title();
            String shareUrl = mPintuanInfo.getShare_url();
            String shareImageUrl = ImageFactory.getShareImageUrl(mPintuanInfo.getGoods_image());

            if("".equals(StringUtil.convertNull(shareContent)))
                shareContent = shareTitle;

            UMImage image = new UMImage(context, shareImageUrl);
            umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(StringUtil.convertNull(shareTitle));
            umWeb.setDescription(StringUtil.convertNull(shareContent));
            umWeb.setThumb(image);
        }

        // 分享参数
        new ShareAction(context).setPlatform(media).setCallback(umShareListener).withMedia(umWeb).share();
    }

    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful share is reported to the user; start, error and cancel are silent.
            DialogUtil.showToastShort(context, "分享成功!");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to UMShareAPI first so share callbacks work, then each request
        // code resumes the action that needed login: 1002 toggles the favourite, 1004 places the
        // group-buy order, and 1005 continues the chat flow. Code 1000 opens the cart.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
        case 1002:// 关注商品
            if(resultCode == Activity.RESULT_OK) {
                if(mIsFav) {// 取消关注
                    cancelFavGood();
                } else {// 添加关注
                    subFavGood();
                }
            }
            break;
        case 1000:// 跳转至购物车
            if(resultCode == Activity.RESULT_OK) {
                Intent cartIntent = new Intent();
                cartIntent.setClass(context, ActivityCart.class);
                startActivity(cartIntent);
            }
            break;
        case 1004:// 拼团购买
            if(resultCode == Activity.RESULT_OK) {
                toTuangouBuy();
            }
            break;
        case 1005:// 登录界面返回
            if(resultCode == Activity.RESULT_OK) {
                // Repeats the connection steps of checkAndToChatRoom without its login check,
                // since a login has just succeeded.
                if(ShareUtil.getRongIMConnectState()) {// 已经连接融云服务器，可以进行聊天了
                    startRongIMChat();
                } else {// 没连接融云服务器，进行重新连接
                    if("".equals(ShareUtil.getRongIMToken())) {// 没有获取到Token，就getToken
                        getRongIMToken();
                    } else {// 获取到了Token，就连接
                        connectionRongIM();
                    }
                }
            }
            break;
        }
    }


    // --------------------------------------------------融云通信--------------------------------------------

    /**
     * 启动聊天室
     */
    private void startRongIMChat() {
        // Hides the dialog that getRongIMToken may have shown. It then returns silently unless
        // goods info and store info are present, which the preliminary details never have. The
        // user number is passed twice along with a goods summary for the chat card.
        DialogUtil.hideProgress(mDialog);// 连接服务器成功！关闭Dialog
        if(mGoodDetails == null || mGoodDetails.getGoods_info() == null || mGoodDetails.getStore_info() == null)
            return;
        String goodId = mGoodId;
        String goodName = mGoodDetails.getGoods_info().getGoods_name();
        String goodPrice = mGoodDetails.getGoods_info().getGoods_price();
        String goodImage = mGoodDetails.getGoods_info().getGoods_image();
        String storeId = mGoodDetails.getStore_info().getStore_id();
        String storeName = mGoodDetails.getStore_info().getStore_name();
        String sellerName = mGoodDetails.getStore_info().getMember_id();
        String storeLabel = mGoodDetails.getStore_info().getStore_label();
        String userImage = ShareUtil.getUserImageUrl(context);
        ConnectionUtil.intentToChatRoom(context,
                storeId, sellerName, storeName, storeLabel,
                "STR", ShareUtil.getUserNumber(context), ShareUtil.getUserNumber(context), userImage,
                goodId, goodName, goodPrice, goodImage);
    }

    /**
     * 通过接口，获取融云的Token
     */
    private void getRongIMToken() {
        // The dialog stays up until the chat opens or the connection fails. A non-empty token is
        // cached and then used to connect. An empty token or a failed request clears the cache so
        // the next attempt fetches again, and reports the failure.
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> paramsMap = new HashMap<>();
        // The requested id is the fixed "RC_MMB_" prefix followed by the user number.
        paramsMap.put("id", "RC_MMB_" + ShareUtil.getUserNumber(context));
        String checkSign = RequestHelper.getCheckSign(paramsMap);
        paramsMap.put("method", "api.rongcloud.get_token");
        paramsMap.put("sign", checkSign);

        RequestManager.RequestHttpPostStringByAuther(context, paramsMap, "getRongToken", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                String rongIMToken = null;
                if(NetUtil.isReturnOk(response)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                        if(resultBean != null) {
                            rongIMToken = resultBean.result;
                        }
                    } catch(JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                if(!TextUtils.isEmpty(rongIMToken)) {
                    ShareUtil.saveRongIMToken(rongIMToken);
                    connectionRongIM();
                } else {
                    ShareUtil.saveRongIMToken("");
                    showConnectFail();
                }
            }

            @Override
            public void onRequestError(String response) {
                ShareUtil.saveRongIMToken("");
                showConnectFail();
            }
        });
    }

    /**
     * 连接融云服务器
     */
    private void connectionRongIM() {
        // Connects only when running in the app's own process, where the current process name
        // equals the package name; any other process reports failure.
        if(context.getApplicationInfo().packageName.equals(IntentUtil.getCurProcessName(context.getApplicationContext()))) {
            RongIM.connect(ShareUtil.getRongIMToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                }

                @Override
                public void onSuccess(String s) {// 连接成功
                    // The saved state lets later calls in checkAndToChatRoom and onActivityResult
                    // skip straight to the chat.
                    ShareUtil.saveRongIMConnectState(true);
                    startRongIMChat();// 启动聊天室
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    ShareUtil.saveRongIMConnectState(false);
                    // An incorrect-token error also clears the cached token so the next attempt
                    // requests a new one instead of reusing it.
                    if(errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) ShareUtil.saveRongIMToken("");
                    showConnectFail();
                }
            });
        } else {
            showConnectFail();
        }
    }

    /**
     * 显示连接服务器失败
     */
    private void showConnectFail() {
        // Shared by every connection failure path; it hides the dialog and shows a short toast.
        DialogUtil.hideProgress(mDialog);// 关闭Dialog
        DialogUtil.showToastShort(context, "服务器连接失败！");
    }
}
