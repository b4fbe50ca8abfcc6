/*
 * Shows one product and lets the user choose options, a quantity and then buy, add to cart,
 * favourite the product or chat with the store. Everything hangs on getGoodDetails. It fills
 * mGoodDetails and the option maps, rebuilds the bottom option panel, recolours the buy buttons
 * and refreshes the first page of a three-page ViewPager. Picking a different option chip swaps
 * mGoodId and reloads through the same call. Actions that need a login start the login screen with
 * request codes 1000 to 1004, and onActivityResult resumes the matching action. mIsLoadingAnim
 * blocks every static-view click while either bottom panel slides in or out.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.GoodDetailsPagerAdapter;
import com.example.ixlera.mall.bean.CartNomalBean;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodDetails;
import com.example.ixlera.mall.bean.GoodDetailsBean;
import com.example.ixlera.mall.bean.GoodImages;
import com.example.ixlera.mall.bean.GoodInfo;
import com.example.ixlera.mall.bean.SellerStore;
import com.example.ixlera.mall.bean.StringBean;
import com.example.zhubaojie.mall.fra.FragmentGoodComment;
import com.example.zhubaojie.mall.fra.FragmentGoodDetails;
import com.example.zhubaojie.mall.fra.FragmentWebView;
import com.example.ixlera.mall.interfa.LayoutClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.mall.utils.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements LayoutClickListener so the product fragment can send its row taps (options,
 * promotions, service, comments) back here, where onLayoutClick and onCommentClick map them to
 * panel or page changes.
 */
public class ActivityGoodDetails extends BaseActivity implements LayoutClickListener {
    /**
     * Holds exactly three entries after a successful load, keyed "group_name", "choose_gg" and
     * "guige_gid". getGoodDetails refills them and initGuigeContentLay reads them; those three
     * keys are the only link between the two methods.
     */
    private Map<String, Map<String, String>> mGuigeMap;// 规格map
    /**
     * Keyed by group id; each value maps a value id to the text shown on its chip. It is cleared
     * and refilled on every successful load.
     */
    private Map<String, Map<String, String>> mGuigeValueMap;// 规格value-content map
    /**
     * Group id to the chip TextView now highlighted in that group. It is created lazily and
     * emptied each time the panel is rebuilt, because the old chips are removed from the layout.
     */
    private Map<String, TextView> mSelectedGgTvMap;// 选中颜色 tv
    /**
     * Group id to selected value id. Entries are only put, never removed, so every group keeps its
     * last choice across reloads and the chip-matching loop checks all of them.
     */
    private Map<String, String> mSelectedGgIdMap;// 选中规格的id

    private ViewPager mVp;
    /**
     * -1 means no tab styled yet, so the first call to updateDisplay_2 resets nothing. After that
     * it always holds the last page index, 0 to 2.
     */
    private int mSelectedPosition = -1;// 选定的

    private LinearLayout mCuxiaoParentLay;// 促销最外层
    private RelativeLayout mCuxiaoSvParentLay;// 促销scrollview父布局
    private LinearLayout mCuxiaoContentLay;// 促销内容lay
    /**
     * Goods id the promotion list was last built for; updateCuxiaoContent rebuilds only when the
     * loaded goods id differs from it.
     */
    private String mCurCuxiaoGoodId;// 当前促销商品ID
    private LinearLayout mGuigeParentLay;// 规格最外层
    private RelativeLayout mGuigeChildLay;// 规格子布局
    private ImageView mGuigeIv;// 规格图片
    private TextView mGuigePriceTv;
    private TextView mGuigeGgTv;
    private LinearLayout mGuigeContentLay;

    private GoodDetails mGoodDetails;

    private TextView mTitleGoodTv;
    private TextView mTitleWebTv;
    private TextView mTitleComTv;

    private FragmentGoodDetails goodFrag;
    private FragmentWebView miaoshuFrag;
    private FragmentGoodComment commentFrag;

    /**
     * Set when either panel animation starts and cleared when it ends; while true,
     * ViewClickListener ignores every click.
     */
    private boolean mIsLoadingAnim=false;// 动画是否正在执行

    private EditText mShuliangEv;// 数量
    private EditText mFocusEv;// 焦点EditText
    /**
     * Selected value texts joined with two spaces, built in getGoodDetails from the values of the
     * goods_spec map, for example "Red  L  ".
     */
    private String mChooseGuige;

    /**
     * Quantity, kept at 1 or more. The text watcher, the +/- buttons and the panel hide step all
     * write it, and the cart and buy requests read it.
     */
    private int mChooseShuliang=1;
    /**
     * Stock cap from goods_storage. Every check tests it with mGoodKucun>0 first, so -1 (not yet
     * loaded) or 0 means no limit is applied.
     */
    private int mGoodKucun=-1;
    /**
     * Starts as the "goodid" extra and is replaced by the goods id of a matched option
     * combination, so later requests and favourites use the chosen variant.
     */
    private String mGoodId;
    /**
     * null means the description has not been fetched; updateDisplay_2 uses that to decide between
     * a request and reusing the cached HTML.
     */
    private String mGoodMiaoshu;// 商品描述

    private Dialog mDialog;
    private ImageView mBotFavIv;
    private TextView mBotFavTv;
    /**
     * Server favourite state from the last load, flipped locally after each successful add or
     * cancel request so the next tap picks the other call.
     */
    private boolean mIsFav;// 是否收藏
    private TextView mBotCartTipsTv;

    private TextView mAddCartTv;
    private TextView mBuyNowTv;

    /**
     * The activity itself, assigned first in initBaseView; every dialog, toast, request and intent
     * in this class uses it.
     */
    private Activity context;

    /**
     * Set by the bottom buttons just before the panel opens and read by the panel's confirm
     * button. When the panel was opened from the product page it stays 0, so confirm only closes
     * the panel.
     */
    private int mOptionsType=0;// 规格选择按钮类型 0默认 1购买，2加入购物车
    /**
     * Set from the "isfromstore" extra; it changes how the store button opens the store screen and
     * is passed to the product fragment.
     */
    private boolean mIsFromStore;// 是否从店铺进来
    private String mStoreId;// 店铺id


    /**
     * Only sets the layout; all binding and loading happens in initBaseView, which may finish the
     * screen at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_details_new);
        initBaseView();
    }

    /**
     *  初始化相关
     */
    private void initBaseView() {
        // Assigned before anything else because the error dialog just below already needs a
        // context.
        context=this;
        mIsFromStore=getIntent().getBooleanExtra("isfromstore",false);
        mGoodId=getIntent().getStringExtra("goodid");
        // With no goods id the method returns before any view is bound. onResume and onBackPressed
        // therefore guard against the null views this leaves behind.
        if("".equals(StringUtil.convertNull(mGoodId))){
            String tips="商品信息有误，请返回重试！";
            DialogUtil.showCustomViewDialog(context, "温馨提示！", tips, null, "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }
        // One shared loading dialog, shown before each long request and hidden in that request's
        // callbacks.
        mDialog=DialogUtil.createLoadingDialog(context);
        // Registered here and removed in onDestroy, so an app-wide exit can close this screen too.
        ExitAppUtil.getInstance().addActivity(this, getClass());

        // Created before getGoodDetails runs, because its success callback calls clear() and
        // putAll() on them without null checks.
        mGuigeMap=new HashMap<>();
        mGuigeValueMap=new HashMap<>();
        mSelectedGgIdMap=new HashMap<>();

        ImageView backIv=(ImageView) findViewById(R.id.acti_gooddetails_top_back_iv);
        FrameLayout shopping_cart = (FrameLayout) findViewById(R.id.acti_gooddetails_top_cart_lay);
        shopping_cart.setOnClickListener(new ViewClickListener());
        backIv.setOnClickListener(new ViewClickListener());

        mCuxiaoParentLay= (LinearLayout) findViewById(R.id.acti_good_details_cuxiao_parent_lay);
        mCuxiaoSvParentLay= (RelativeLayout) findViewById(R.id.good_details_cuxiao_sv_parent_lay);
        mCuxiaoContentLay= (LinearLayout) findViewById(R.id.good_details_cuxiao_content_lay);
        TextView cuxiaoCloseTv= (TextView) findViewById(R.id.good_details_cuxiao_close_tv);
        View cuxiaoNullLay=findViewById(R.id.acti_good_details_cuxiao_null_lay);
        cuxiaoNullLay.setOnClickListener(new ViewClickListener());
        cuxiaoCloseTv.setOnClickListener(new ViewClickListener());

        mGuigeParentLay= (LinearLayout) findViewById(R.id.acti_gooddetails_ggprarent_lay);
        mGuigeChildLay= (RelativeLayout) findViewById(R.id.good_details_guige_child_lay);
        View guigeNullLay= findViewById(R.id.good_details_guige_null_lay);
        ImageView guigeCloseIv= (ImageView) findViewById(R.id.good_details_guige_close_iv);
        mGuigeIv= (ImageView) findViewById(R.id.good_details_guige_img);
        mGuigePriceTv= (TextView) findViewById(R.id.good_details_guige_price_tv);
        mGuigeGgTv= (TextView) findViewById(R.id.good_details_guige_guige_tv);
        mShuliangEv= (EditText) findViewById(R.id.good_details_guige_sl_shuliang);
        mFocusEv= (EditText) findViewById(R.id.good_details_guige_focus_ev);
        TextView guigeAddTv= (TextView) findViewById(R.id.good_details_guige_sl_add);
        TextView guigeReduceTv= (TextView) findViewById(R.id.good_details_guige_sl_reduce);
        mGuigeContentLay= (LinearLayout) findViewById(R.id.details_shaixuan_guige_content_lay);
        TextView guigeOkTv=(TextView) findViewById(R.id.good_details_guige_ok_tv);
        mShuliangEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps typed input to the stock cap. Example: stock 5, user types 12, so a toast
                // appears, the text becomes "5" with the cursor at the end, and the quantity is 5.
                // The setText call re-enters this watcher with 5, which is within range, so it
                // does not loop.
                int curCount= Util.convertString2Count(s.toString());
                if(mGoodKucun>0&&curCount>mGoodKucun){
                    curCount=mGoodKucun;
                    DialogUtil.showToastShort(context,"库存不足");
                    mShuliangEv.setText(""+mGoodKucun);
                    mShuliangEv.setSelection(String.valueOf(mGoodKucun).length());
                }
                // A parsed count of 0 is stored as 1, so clearing the field never gives a zero
                // quantity; the field text itself is only resynced when the panel closes.
                mChooseShuliang=curCount==0?1:curCount;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGuigeParentLay.setOnClickListener(new ViewClickListener());
        guigeNullLay.setOnClickListener(new ViewClickListener());
        guigeCloseIv.setOnClickListener(new ViewClickListener());
        guigeAddTv.setOnClickListener(new ViewClickListener());
        guigeReduceTv.setOnClickListener(new ViewClickListener());
        guigeOkTv.setOnClickListener(new ViewClickListener());

        mTitleGoodTv= (TextView) findViewById(R.id.acti_gooddetails_title_good_tv);
        mTitleWebTv= (TextView) findViewById(R.id.acti_gooddetails_title_web_tv);
        mTitleComTv= (TextView) findViewById(R.id.acti_gooddetails_title_com_tv);
        mTitleGoodTv.setOnClickListener(new ViewClickListener());
        mTitleWebTv.setOnClickListener(new ViewClickListener());
        mTitleComTv.setOnClickListener(new ViewClickListener());

        RelativeLayout kefuLay= (RelativeLayout) findViewById(R.id.good_details_bot_kefu);
        RelativeLayout dianpuLay= (RelativeLayout) findViewById(R.id.good_details_bot_dianpu);
        RelativeLayout guanzhuLay= (RelativeLayout) findViewById(R.id.good_details_bot_guanzhu);
        mBotFavIv= (ImageView) findViewById(R.id.details_bot_guanzhu_iv);
        mBotFavTv= (TextView) findViewById(R.id.details_bot_guanzhu_tv);
        mBotCartTipsTv= (TextView) findViewById(R.id.details_bot_cart_count_tv);

        kefuLay.setOnClickListener(new ViewClickListener());
        dianpuLay.setOnClickListener(new ViewClickListener());
        guanzhuLay.setOnClickListener(new ViewClickListener());

        mAddCartTv= (TextView) findViewById(R.id.details_bot_tocart_tv);
        mBuyNowTv= (TextView) findViewById(R.id.details_bot_tobuy_tv);

        mAddCartTv.setOnClickListener(new ViewClickListener());
        mBuyNowTv.setOnClickListener(new ViewClickListener());

        mVp= (ViewPager) findViewById(R.id.acti_gooddetails_con_vp);
        // An optional product passed in by the caller gives the first page a name, price and
        // single image before the network answers. It also makes mGoodDetails non-null early, so
        // back and the store button behave as if the product were loaded.
        Good cache_good= (Good) getIntent().getSerializableExtra("gooditem");
        if(cache_good != null){
            mGoodDetails=new GoodDetails();
            GoodInfo goodInfo=new GoodInfo();
            goodInfo.setGoods_name(cache_good.getGoods_name());
            goodInfo.setGoods_price(cache_good.getGoods_price());
            mGoodDetails.setGoods_info(goodInfo);
            List<GoodImages> imageList=new ArrayList<GoodImages>();
            GoodImages goodImages=new GoodImages();
            goodImages.setGoods_image(cache_good.getGoods_image());
            imageList.add(goodImages);
            mGoodDetails.setGoods_images(imageList);
        }
        initPagerAdapter();

        // Both buy buttons stay grey until getGoodDetails succeeds and gives them their real
        // colours; the grey is visual only, and the click handlers still check mGoodDetails.
        mAddCartTv.setBackgroundColor(getResources().getColor(R.color.color_lowgrey_ba));
        mBuyNowTv.setBackgroundColor(getResources().getColor(R.color.color_lowgrey_ba));
        // Hidden again in either getGoodDetails callback.
        DialogUtil.showProgressDialog(mDialog);
        getGoodDetails();

    }

    private void initPagerAdapter() {
        // Title and fragment order must match: indices 0, 1 and 2 are used as page numbers in the
        // click handler, onCommentClick, onBackPressed and updateDisplay_2.
        List<String> titles = new ArrayList<String>();
        titles.add("商品");
        titles.add("详情");
        titles.add("评论");

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Registers this activity so taps inside the product page reach onLayoutClick and
        // onCommentClick.
        goodFrag = FragmentGoodDetails.newInstance(mIsFromStore);
        goodFrag.setLayClickListener(this);

        miaoshuFrag = new FragmentWebView();
        commentFrag = FragmentGoodComment.getInstance(context);

        fragments.add(goodFrag);
        fragments.add(miaoshuFrag);
        fragments.add(commentFrag);

        GoodDetailsPagerAdapter detailsPagerAdapter = new GoodDetailsPagerAdapter(getSupportFragmentManager(), titles, fragments);
        mVp.setAdapter(detailsPagerAdapter);
        // Every page change, by swipe or by setCurrentItem, goes through updateDisplay_2, which
        // restyles the titles and loads that page's data.
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateDisplay_2(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mVp.setCurrentItem(0);
    }



    /**
     * One instance type handles every static view and dispatches on the view id. Chips built at
     * run time use their own listeners instead.
     */
    private class ViewClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mIsLoadingAnim){
                return;// 如果在执行动画，拦截一切操作
            }
            int i = v.getId();
            if (i == R.id.acti_gooddetails_top_back_iv) {
                // Before loading or on the first page, back closes the screen; on another page it
                // returns to page 0 first.
                if(mGoodDetails==null||mSelectedPosition==0){
                    finish();
                }else{
                    mVp.setCurrentItem(0);
                }

            } else if (i == R.id.acti_gooddetails_top_cart_lay) {
                // Without an auth key the user is sent to login with code 1000; onActivityResult
                // opens the cart after a successful login.
                if(ShareUtils.getUserAuthKey(context).equals("")) {
                    IntentUtil.intentToLoginForResult(context, 1000);
                    return;
                }
                Intent intent =new Intent();
                intent.setClass(context, ActivityCart.class);
                startActivity(intent);

            } else if (i == R.id.acti_gooddetails_title_good_tv) {
                mVp.setCurrentItem(0);

            } else if (i == R.id.acti_gooddetails_title_web_tv) {
                mVp.setCurrentItem(1);

            } else if (i == R.id.acti_gooddetails_title_com_tv) {
                mVp.setCurrentItem(2);

            } else if (i ==R.id.good_details_bot_kefu) {
                checkAndToChatRoom();

            } else if (i ==R.id.good_details_bot_dianpu) {
                if(mIsFromStore){
                    Intent intent =new Intent();
                    intent.setClass(context, ActivityStoreDetails.class);
                    intent.putExtra("storeid", mStoreId);
                    // Clears the screens above an existing store screen and reuses it, instead of
                    // stacking a second copy when the user came here from that store.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else{
                    if(mGoodDetails!=null) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityStoreDetails.class);
                        intent.putExtra("storeid", mStoreId);
                        startActivity(intent);
                    }
                }

            } else if (i ==R.id.good_details_bot_guanzhu) {
                toGuanzhuGood();

            } else if (i ==R.id.details_bot_tocart_tv) {
                // The type must be set before the panel opens, because the confirm button reads it
                // and the hide animation resets it to 0.
                mOptionsType=2;
                setGuigeLayShow(true);

            } else if (i ==R.id.details_bot_tobuy_tv) {
                mOptionsType=1;
                setGuigeLayShow(true);

            } else if (i ==R.id.acti_gooddetails_ggprarent_lay) {
                // 点击规格最外层，隐藏输入法
                DialogUtil.hideKeyBoard(mShuliangEv);

            } else if (i ==R.id.good_details_guige_null_lay) {
                setGuigeLayShow(false);

            } else if (i == R.id.good_details_guige_close_iv) {
                setGuigeLayShow(false);

            } else if (i ==R.id.good_details_guige_ok_tv) {
                // The action runs first, then the panel closes; the hide step rewrites the
                // quantity field from mChooseShuliang, which the action has already used.
                if(1==mOptionsType){
                    toBuyNow();// 规格-》去购买

                }else if(2==mOptionsType){
                    addToCart();// 规格-》加入购物车

                }
                setGuigeLayShow(false);

            } else if (i ==R.id.good_details_guige_sl_add) {
                // Stops at the stock cap. Example: stock 3 and quantity 3 give the toast with no
                // change. The setText below also passes through the text watcher, which stores the
                // same value.
                if(mGoodKucun>0&&mChooseShuliang>=mGoodKucun){
                    DialogUtil.showToastShort(context,"库存不足，不能再增加了！");
                    return;
                }
                mChooseShuliang++;

                mShuliangEv.setText(""+mChooseShuliang);
                mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());

            } else if (i ==R.id.good_details_guige_sl_reduce) {
                // Never drops below 1; the field is rewritten even when the value did not change.
                if(mChooseShuliang>1){
                    mChooseShuliang--;
                }
                mShuliangEv.setText(""+mChooseShuliang);
                mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());

            } else if (i ==R.id.acti_good_details_cuxiao_null_lay) {
                showCuxiaoLay(false);

            } else if (i ==R.id.good_details_cuxiao_close_tv) {
                showCuxiaoLay(false);
            }
        }
    }

    /**
     * Positions come from the product page: 0 opens the option panel with mOptionsType still 0, 1
     * opens promotions, 2 starts the service chat. Other values do nothing.
     */
    @Override
    public void onLayoutClick(int position) {
        if(position==0) {
            setGuigeLayShow(true);
        }else if(1==position) {
            showCuxiaoLay(true);
        }else if(2==position){
            checkAndToChatRoom();
        }
    }

    /**
     * The comment link on the product page jumps to page 2; updateDisplay_2 then hands mGoodId to
     * the comment fragment.
     */
    @Override
    public void onCommentClick() {
        mVp.setCurrentItem(2);
    }

    /**
     * 检测融云服务器是否连接成功并进跳转
     */
    private void checkAndToChatRoom() {
        // Checks in order: logged in, then already connected, then a saved token. Without a token
        // it fetches one, connects, then opens the chat. The same chain runs again in
        // onActivityResult for code 1004 after login.
        String userAuthKey = ShareUtil.getUserAuthKey(context);
        if(!"".equals(userAuthKey)){
            boolean connectState = ShareUtil.getRongIMConnectState();
            if(connectState){
                startRongIMChat();
            }else{
                String rcToken = ShareUtil.getRongIMToken();
                if("".equals(rcToken)){
                    getRongIMToken();
                }else{
                    connectionRongIM();
                }
            }

        }else{
            IntentUtil.intentToLoginForResult(context, 1004);
        }
    }

    /**
     * Rebuilds the option panel from the maps getGoodDetails just filled: price, image, then for
     * each group a title, a row of chips and a divider. It is only called after a successful load,
     * so mGoodDetails is non-null here.
     */
    private void initGuigeContentLay(){
        GoodInfo goodsInfo=mGoodDetails.getGoods_info();
        if(goodsInfo==null){
            return;
        }
        String price=goodsInfo.getGoods_price();
        String image=goodsInfo.getGoods_image();

        // 以下为抢购信息
        GoodDetails.GroupByInfo groupByInfo =mGoodDetails.getGroupbuy_info();
        // A non-empty group-buy price replaces the normal price. Example: goods_price "199.00"
        // with groupbuy_price "159" shows 159.
        if(groupByInfo != null){
            String qgPrice=StringUtil.convertNull(groupByInfo.getGroupbuy_price());
            if(!"".equals(qgPrice)){
                price=qgPrice;
            }
        }
        ViewUtil.convertMoneyToTextView(mGuigePriceTv, Util.dip2px(context,16), Util.convert2FloatString(price));

        // The image is requested at 300x300 with disk and memory caching off, so each reload for a
        // new option fetches the variant's image again.
        Glide.with(context.getApplicationContext())
                .load(StringUtil.convertCdnImageWithWidHei(image,300,300))
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 3, getResources().getColor(R.color.color_white)))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.bg_img_defalut)
                .placeholder(R.drawable.bg_img_defalut)
                .into(mGuigeIv);


        // 以下为商品规格信息
        if(mGuigeMap==null||mGuigeValueMap==null){
            mGuigeGgTv.setVisibility(View.INVISIBLE);
            return;

        }else{
            mGuigeGgTv.setVisibility(View.VISIBLE);
        }
        // The old chips are about to be removed, so their TextView references are dropped as well.
        if(mSelectedGgTvMap==null){
            mSelectedGgTvMap=new HashMap<String, TextView>();
        }
        mSelectedGgTvMap.clear();
        mGuigeContentLay.removeAllViews();
        // choose_gg holds the current variant's value ids as keys, group_name maps group id to
        // title, and guige_gid maps a combination key to a goods id.
        final Map<String,String> defalutGuigeIdMap=mGuigeMap.get("choose_gg");
        Map<String, String> groupNameMap = mGuigeMap.get("group_name");
        final Map<String, String> guigeidMap = mGuigeMap.get("guige_gid");

        if(groupNameMap!=null){
            // The keys of the default selection are the value ids to highlight. A chip whose id is
            // in this list starts selected and seeds both selection maps.
            List<String> guigeIdList=new ArrayList<String>();
            if(defalutGuigeIdMap!=null) {
                guigeIdList.addAll(defalutGuigeIdMap.keySet());
            }
            Set<Map.Entry<String, String>> entrySet = groupNameMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                final String groupid = entry.getKey();
                String groupvalue = entry.getValue();

                TextView groupNameTv=new TextView(context);
                FrameLayout.LayoutParams groupNameTvParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                groupNameTvParams.setMargins(0,Util.dip2px(context,5), Util.dip2px(context,5), Util.dip2px(context,5));
                groupNameTv.setLayoutParams(groupNameTvParams);
                groupNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,ResourceUtil.getXmlDef(context, R.dimen.textsize_fourteen));
                groupNameTv.setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
                groupNameTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                groupNameTv.setSingleLine(true);
                groupNameTv.setMaxEms(6);
                groupNameTv.setEllipsize(TextUtils.TruncateAt.END);
                groupNameTv.setText(groupvalue);
                mGuigeContentLay.addView(groupNameTv);

                // A group only gets chips and a divider when it has values; otherwise only its
                // title is added.
                if(mGuigeValueMap!=null&&mGuigeValueMap.containsKey(groupid)){
                    FlowLayout childFrameLay=new FlowLayout(context);
                    childFrameLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Map<String, String> childContentMap = mGuigeValueMap.get(groupid);
                    Set<Map.Entry<String, String>> childEntrySet = childContentMap.entrySet();
                    for (Map.Entry<String, String> childEntry:childEntrySet) {
                        final String childID=childEntry.getKey();
                        String childValue=childEntry.getValue();

                        View cuxiaoView= LayoutInflater.from(context).inflate(R.layout.lay_only_textview, null);
                        final TextView childTv=(TextView) cuxiaoView.findViewById(R.id.only_textview_tv);
                        childTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,ResourceUtil.getXmlDef(context, R.dimen.gooddetails_textsize_guige));
                        childTv.setText(childValue);
                        // The tag keeps the value id on the chip view.
                        childTv.setTag(childID);

                        // 默认选中的规格value颜色
                        if(guigeIdList.contains(childID)){
                            mSelectedGgTvMap.put(groupid, childTv);
                            mSelectedGgIdMap.put(groupid,childID);

                            childTv.setTextColor(context.getResources().getColor(R.color.color_white));
                            childTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_maincolor_bg));
                        }else{
                            childTv.setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
                            childTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_lowgrey_bg));
                        }
                        childTv.setPadding(Util.dip2px(context,10),Util.dip2px(context,5), Util.dip2px(context,10), Util.dip2px(context,5));
                        // Selecting a chip asks which variant matches all current choices. On a
                        // match it highlights the chip, switches mGoodId and reloads. If nothing
                        // matches, the highlight and mGoodId stay unchanged.
                        childTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stored before the search, so the search sees the new value for
                                // this group and the kept values for every other group.
                                mSelectedGgIdMap.put(groupid,childID);
                                if(guigeidMap!=null){
                                    Set<String> selectedSet = mSelectedGgIdMap.keySet();
                                    Set<String> gidSet = guigeidMap.keySet();
                                    String curGoodCommmonId=null;
                                    // Each combination key is split on runs of non-word characters
                                    // into value ids. A key matches when it contains the selected
                                    // id of every group, and the first match wins. Example:
                                    // selections 12 and 30 with key "12|30" give [12, 30], so it
                                    // matches and its mapped goods id is used.
                                    for (String guigegid : gidSet) {
                                        boolean bool=true;
                                        for (String selected:selectedSet) {
                                            boolean bool_2 = Arrays.asList(guigegid.split("\\W+")).contains(mSelectedGgIdMap.get(selected));
                                            if(!bool_2){
                                                bool=false;
                                                break;
                                            }
                                        }
                                        if(bool){
                                            curGoodCommmonId=guigeidMap.get(guigegid);
                                            break;
                                        }
                                    }

                                    // A null id means no variant exists for this set of choices.
                                    if(curGoodCommmonId!=null){// 判断是否有这个子物品的规格
                                        // The previous chip in this group is greyed only when it
                                        // is a different view from the one tapped.
                                        if(mSelectedGgTvMap.containsKey(groupid)&&!mSelectedGgTvMap.containsValue(childTv)){
                                            mSelectedGgTvMap.get(groupid).setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
                                            mSelectedGgTvMap.get(groupid).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_lowgrey_bg));
                                        }

                                        childTv.setTextColor(context.getResources().getColor(R.color.color_white));
                                        childTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_maincolor_bg));
                                        childTv.setPadding(Util.dip2px(context,10),Util.dip2px(context,5), Util.dip2px(context,10), Util.dip2px(context,5));

                                        mSelectedGgTvMap.put(groupid, childTv);
                                        // From here on requests use the new variant id.
                                        // mGoodDetails is cleared until the reload answers, so the
                                        // null checks in the actions and in back handling treat
                                        // the screen as loading.
                                        mGoodId=curGoodCommmonId;
                                        DialogUtil.showProgressDialog(mDialog);

                                        mAddCartTv.setBackgroundColor(getResources().getColor(R.color.color_lowgrey_ba));
                                        mBuyNowTv.setBackgroundColor(getResources().getColor(R.color.color_lowgrey_ba));
                                        mGoodDetails=null;
                                        getGoodDetails();

                                    }
                                }
                            }
                        });

                        childFrameLay.addView(cuxiaoView);
                    }

                    // The divider is 1 pixel tall with 10dp above and below.
                    mGuigeContentLay.addView(childFrameLay);
                    View line=new View(context);
                    LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineParams.setMargins(0,Util.dip2px(context,10), 0, Util.dip2px(context,10));
                    line.setLayoutParams(lineParams);
                    line.setBackgroundResource(R.color.color_nomal_dividercolor);
                    mGuigeContentLay.addView(line);
                }
            }

        }
    }

    /**
     * 刷新显示已经选择的规格
     */
    private void setGuigeTextContent(){
        // The product page summary gets the selection plus the quantity. Example: "Red  L  " and 2
        // give "Red  L    2件"; with no selection only "2件".
        if(goodFrag!=null) {
            String shuliang = mChooseShuliang+"件";
            String choosedTxt = !"".equals(StringUtil.convertNull(mChooseGuige))?StringUtil.convertNull(mChooseGuige) +"  "+ shuliang:shuliang;
            goodFrag.setChoosedGuigeText(choosedTxt);
        }

        // Inside the panel only the selection is shown, with a prefix; an empty selection clears
        // the text.
        String choosedGuige = StringUtil.convertNull(mChooseGuige);
        if("".equals(choosedGuige)){
            mGuigeGgTv.setText("");
        }else{
            mGuigeGgTv.setText("已选："+choosedGuige);
        }

    }

    /**
     * 设置规格区域显示
     */
    private void setGuigeLayShow(boolean isShow){
        // 隐藏输入法
        DialogUtil.hideKeyBoard(mShuliangEv);

        // The keyboard is hidden first so it does not stay over the panel while it animates.
        toGuigeChangeIt(isShow);
    }

    /**
     * 动画显示/隐藏规格选择
     * @param isShow true显示，false隐藏
     */
    private void toGuigeChangeIt(boolean isShow){
        // The outer layer becomes visible at once so the sliding child can be seen animating in;
        // the flag blocks clicks until the slide ends.
        if(isShow){
            mGuigeParentLay.setVisibility(View.VISIBLE);
            final Animation translateAnimation= AnimationUtils.loadAnimation(ActivityGoodDetails.this,R.anim.in_bottomtop);
            mGuigeChildLay.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim=true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mGuigeChildLay.setVisibility(View.VISIBLE);
                    mIsLoadingAnim=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else{
            // Rewrites the field from the stored quantity before hiding, so partial or empty input
            // left by the user is shown as the value actually used. Example: an empty field shows
            // "1".
            mShuliangEv.setText(""+mChooseShuliang);
            mShuliangEv.setSelection(String.valueOf(mChooseShuliang).length());
            setGuigeTextContent();

            final Animation translateAnimation= AnimationUtils.loadAnimation(ActivityGoodDetails.this,R.anim.out_topbottom);
            mGuigeChildLay.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim=true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The outer layer goes only after the slide finishes; hiding it earlier would
                    // cut the animation.
                    mGuigeParentLay.setVisibility(View.GONE);
                    mIsLoadingAnim=false;
                    // Reset here so a panel later opened from the product page confirms without
                    // buying or adding to the cart.
                    if(mOptionsType!=0){
                        mOptionsType=0;
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 修改促销布局显示内容
     */
    private void updateCuxiaoContent(){
        // Assumes mGoodDetails and its goods info are non-null; it is called only when the
        // promotion panel opens from the product page.
        String goodId= mGoodDetails.getGoods_info().getGoods_id();
        // Rebuilds only when the goods id differs from the one last built, so opening the panel
        // twice for the same product reuses the existing rows.
        if(!StringUtil.convertNull(goodId).equals(mCurCuxiaoGoodId)){
            mCurCuxiaoGoodId=StringUtil.convertNull(goodId);

            if(mCuxiaoContentLay.getChildCount()>0){
                mCuxiaoContentLay.removeAllViews();
            }
            List<GoodDetails.GoodCuxiaoInfo> actLists = mGoodDetails.getAct_list();
            // An empty or null list leaves the container empty after the clear above.
            if(actLists!=null&&actLists.size()>0){
                // 显示促销
                LinearLayout cuxiaoLay=new LinearLayout(context);
                cuxiaoLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                cuxiaoLay.setOrientation(LinearLayout.HORIZONTAL);
                cuxiaoLay.setPadding(Util.dip2px(context, 15),Util.dip2px(context, 15), Util.dip2px(context, 15), 0);
                TextView cuxiaoTitle=new TextView(context);
                cuxiaoTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                cuxiaoTitle.setEllipsize(TextUtils.TruncateAt.END);
                cuxiaoTitle.setEms(3);
                cuxiaoTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                cuxiaoTitle.setSingleLine(true);
                cuxiaoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                cuxiaoTitle.setTextColor(getResources().getColor(R.color.color_text_level_eleven));
                cuxiaoTitle.setText("促销");
                cuxiaoLay.addView(cuxiaoTitle);

                LinearLayout cuxiaoContentLay=new LinearLayout(context);
                cuxiaoContentLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                cuxiaoContentLay.setOrientation(LinearLayout.VERTICAL);

                // Each entry adds a tips badge with its content (up to 3 lines), then a line
                // "start-end" with the raw time strings. Null entries are skipped.
                for (GoodDetails.GoodCuxiaoInfo cuxiaoInfo:actLists) {
                    if(cuxiaoInfo==null){
                        continue;
                    }
                    LinearLayout cuxiaoChildLay=new LinearLayout(context);
                    cuxiaoChildLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cuxiaoChildLay.setPadding(Util.dip2px(context, 5), 0, 0, Util.dip2px(context, 3));
                    cuxiaoChildLay.setOrientation(LinearLayout.HORIZONTAL);

                    String tips=cuxiaoInfo.getAct_tips();
                    TextView cuxiaoTipsTv=new TextView(context);
                    cuxiaoTipsTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cuxiaoTipsTv.setPadding(Util.dip2px(context,1),0,Util.dip2px(context,1),Util.dip2px(context,1));
                    cuxiaoTipsTv.setMaxEms(5);
                    cuxiaoTipsTv.setEllipsize(TextUtils.TruncateAt.END);
                    cuxiaoTipsTv.setSingleLine(true);
                    cuxiaoTipsTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_main_color_1dp));
                    cuxiaoTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    cuxiaoTipsTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                    cuxiaoTipsTv.setText(tips);
                    cuxiaoTipsTv.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
                    cuxiaoChildLay.addView(cuxiaoTipsTv);

                    String content=cuxiaoInfo.getAct_content();
                    TextView cuxiaoContentTv=new TextView(context);
                    cuxiaoContentTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cuxiaoContentTv.setPadding(Util.dip2px(context, 5), 0, Util.dip2px(context, 10), 0);
                    cuxiaoContentTv.setMaxLines(3);
                    cuxiaoContentTv.setEllipsize(TextUtils.TruncateAt.END);
                    cuxiaoContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                    cuxiaoContentTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                    cuxiaoContentTv.setText(content);
                    cuxiaoChildLay.addView(cuxiaoContentTv);

                    cuxiaoContentLay.addView(cuxiaoChildLay);
                    // 显示开始时间和结束时间
                    String startTime = cuxiaoInfo.getStart_time();
                    String endTime = cuxiaoInfo.getEnd_time();

                    TextView cuxiaoTimeTv=new TextView(context);
                    cuxiaoTimeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    cuxiaoTimeTv.setPadding(Util.dip2px(context, 5), 0, 0, Util.dip2px(context, 6));
                    cuxiaoTimeTv.setEllipsize(TextUtils.TruncateAt.END);
                    cuxiaoTimeTv.setSingleLine(true);
                    cuxiaoTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    cuxiaoTimeTv.setTextColor(getResources().getColor(R.color.color_grey_textcolor));
                    cuxiaoTimeTv.setText(startTime+"-"+endTime);
                    cuxiaoContentLay.addView(cuxiaoTimeTv);
                }
                cuxiaoLay.addView(cuxiaoContentLay);
                mCuxiaoContentLay.addView(cuxiaoLay);
            }
        }
    }

    /**
     * 动画显示/隐藏促销区域
     * @param isShow true显示，false隐藏
     */
    private void showCuxiaoLay(boolean isShow) {
        // Content is refreshed before the panel becomes visible, so it never slides in with an
        // older product's promotions.
        if(isShow){
            // 更改内容
            updateCuxiaoContent();

            mCuxiaoParentLay.setVisibility(View.VISIBLE);
            final Animation translateAnimation=AnimationUtils.loadAnimation(ActivityGoodDetails.this,R.anim.in_bottomtop);
            mCuxiaoSvParentLay.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim=true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsLoadingAnim=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else{
            final Animation translateAnimation=AnimationUtils.loadAnimation(ActivityGoodDetails.this,R.anim.out_topbottom);
            mCuxiaoSvParentLay.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIsLoadingAnim=true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCuxiaoParentLay.setVisibility(View.GONE);
                    mIsLoadingAnim=false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * 更新显示
     */
    private void updateDisplay_2(int position){

        // Restores the default style of the previously selected title; with -1 no case matches and
        // nothing is reset.
        switch (mSelectedPosition){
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

        // Besides styling the new title, each page is given its data: page 0 gets mGoodDetails,
        // page 1 the description, page 2 the goods id.
        switch (position){
            case 0:
                mTitleGoodTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mTitleGoodTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
                if(goodFrag!=null) {
                    goodFrag.updateDisplay(mGoodDetails);
                }
                break;

            case 1:
                mTitleWebTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mTitleWebTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
                // The description is fetched only on the first visit, by common id. Later visits
                // reuse the cached HTML, even after a chip has changed mGoodId.
                if(mGoodMiaoshu==null){
                    if(mGoodDetails!=null && mGoodDetails.getGoods_info() != null) {
                        String goods_commonid = mGoodDetails.getGoods_info().getGoods_commonid();
                        getGoodContent(goods_commonid);
                    }
                }else{
                    if(miaoshuFrag!=null) {
                        miaoshuFrag.setWebViewHtml(mGoodId,mGoodMiaoshu);
                    }
                }
                break;
            case 2:
                mTitleComTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                mTitleComTv.setBackgroundResource(R.drawable.bg_good_details_tab_indecator_selected);
                if(commentFrag!=null) {
                    commentFrag.updateDisplay(mGoodId);
                }
                break;
        }

        // Updated last, because the first switch needs the old index.
        mSelectedPosition=position;
    }

    /**
     * 显示商品详情
     */
    private void showWebMiaoshu() {
        // The response may arrive after the user left page 1. It is pushed only if page 1 is still
        // current; otherwise it stays cached for the next visit.
        if(mSelectedPosition==1){
            // 显示商品描述
            if(miaoshuFrag!=null) {
                miaoshuFrag.setWebViewHtml(mGoodId,mGoodMiaoshu);
            }
        }
    }


    /**
     * 收藏/取消收藏
     */
    private void toGuanzhuGood(){
        // Nothing happens before loading or while a reload is pending.
        if(mGoodDetails==null){
            return;
        }
		if("".equals(ShareUtils.getUserAuthKey(context))) {
			IntentUtil.intentToLoginForResult(context, 1002);
			return;
		}
        // The request chosen follows mIsFav. After a login with code 1002, onActivityResult makes
        // the same choice again.
        if(mIsFav){// 取消收藏
            cancelFavGood();
        }else{// 收藏
            subFavGood();
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart(){
        // Checks run in order: loaded, stock cap, then login. A login started with code 1001
        // resumes in onActivityResult by submitting directly.
        if(mGoodDetails==null){
            return;
        }
        // Guards against quantities above stock that were typed but not clamped; with no known
        // stock (0 or -1) any quantity passes.
        if(mGoodKucun>0&&mChooseShuliang> mGoodKucun){
            String tips="库存不足，请修改购买数量！";
            DialogUtil.showToastShort(context, tips);
            return;
        }
        if("".equals(ShareUtils.getUserAuthKey(context))) {
            IntentUtil.intentToLoginForResult(context, 1001);
            return;
        }

        DialogUtil.showProgressDialog(mDialog);
        submitToCart();
    }

    /**
     * 去购买
     */
    private void toBuyNow(){
        if(mGoodDetails==null){
            return;
        }
        if(mGoodKucun>0&&mChooseShuliang> mGoodKucun){
            String tips="库存不足，请修改购买数量！";
            DialogUtil.showToastShort(context, tips);
            return;
        }
        if("".equals(ShareUtils.getUserAuthKey(context))) {
            IntentUtil.intentToLoginForResult(context, 1003);
            return;
        }

        // The cart info string is "goodsId|quantity", for example "1055|2", and the order confirm
        // screen receives it together with the source flag.
        StringBuffer strBuff=new StringBuffer();
        strBuff.append(mGoodId);// 商品ID
        strBuff.append("|");// 数量
        strBuff.append(mChooseShuliang);

        if(strBuff.length()==0){
            String tips="商品信息有误！";
            DialogUtil.showToastShort(context, tips);
            return;
        }

        Intent intent =new Intent();
        intent.setClass(context, ActivityOrderConfirm.class);
        intent.putExtra("toconfirmcartinfo", strBuff.toString());
        intent.putExtra("toconfirmcartfrom", "0");//  0-立即购买       1-购物车
        startActivity(intent);
    }

    /**
     * 加入购物车
     */
    private void submitToCart() {
        // Sends the selected variant id and quantity. The success branch also refreshes the cart
        // badge.
        if(mGoodDetails==null){
            return;
        }
        String goods_gid = mGoodId;// 物品id

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("goods_id", goods_gid);// 根据规格选择  确定唯一的商品id
        paramMap.put("bl_id","");
        paramMap.put("num", ""+mChooseShuliang);
        // The sign is computed from the business parameters only; method and sign are added after
        // it, the same order every request here uses.
        String sign= RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.cart.add_goods");
        paramMap.put("sign", sign);

        String tag="addtocart";
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                DialogUtil.hideProgress(mDialog);
                // Any answer that matches none of these three checks only hides the progress
                // dialog.
                if(NetUtil.isReturnOk(result)){
                    DialogUtil.showToastShort(context, "成功加入购物车！");
                    getCartAllCount();

                }else if(NetUtil.isReturnMessage(result)){
                    // Falls back to the default text when the message cannot be parsed or is
                    // empty.
                    String tips="加入购物车失败！";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        tips = StringUtil.convertNull(resultBean.message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    DialogUtil.showCustomViewDialog(context,"温馨提示！", "".equals(tips)?"加入购物车失败！":tips,null,"确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                }else if(NetUtil.isReturnAutherOverTime(result)){
                    // The saved auth key is cleared, so the next login-gated action sends the user
                    // to login.
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(context, "");

                }
            }

            @Override
            public void onRequestError(String errorNo) {
                DialogUtil.hideProgress(mDialog);
                String msg= getResources().getString(R.string.text_net_error_tips);
                DialogUtil.showToastShort(context, msg);
            }
        });

    }

    /**
     * 获取购物车总数量
     */
    private void getCartAllCount(){
        // Sums goods_num over every item of every group to give the badge number. Example: one
        // group with "2" and another with "3" and "1" gives 6.
        Map<String, String> params=new HashMap<String, String>();
        String sign=RequestHelper.getCheckSign(params);
        params.put("method","api.cart.get_cart_goods");
        params.put("sign",sign);
        String tag="getcartcount";

        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // Any failed or empty answer hides the badge instead of leaving an old count.
                if(result == null || !NetUtil.isReturnOk(result)){
                    mBotCartTipsTv.setVisibility(View.GONE);
                    return;
                }
                int cartCount=0;
                try {
                    CartNomalBean cartNomalBean = AppConfigUtil.getParseGson().fromJson(result, CartNomalBean.class);
                    if (cartNomalBean==null){
                        mBotCartTipsTv.setVisibility(View.GONE);
                        return;
                    }
                    if (cartNomalBean.result==null||cartNomalBean.result.size()==0){
                        mBotCartTipsTv.setVisibility(View.GONE);
                        return;
                    }

                    List<CartNomalBean.CartNomal> cartNormalList = cartNomalBean.result;
                    // Groups without items and items without a goods_num are skipped, so they add
                    // nothing to the count.
                    for (CartNomalBean.CartNomal cartNormal: cartNormalList) {
                        List<Map<String,String>> valueList = cartNormal.getGoods_list();
                        if (valueList==null||valueList.size()==0){
                            continue;
                        }
                        for (Map<String,String> value:valueList){
                            if(value == null || ! value.containsKey("goods_num")){
                                continue;
                            }
                            String num = value.get("goods_num");
                            cartCount+= Util.convertString2Count(num);
                        }
                    }

                    // A total of 0 hides the badge.
                    if(cartCount >0){
                        mBotCartTipsTv.setVisibility(View.VISIBLE);
                        mBotCartTipsTv.setText(""+cartCount);
                    }else{
                        mBotCartTipsTv.setVisibility(View.GONE);
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    mBotCartTipsTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(String errorNo) {
                mBotCartTipsTv.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 收藏商品
     */
    private void subFavGood(){
        // Adds the current mGoodId, the chosen variant, as a goods favourite.
        Map<String, String> params=new HashMap<String, String>();
        params.put("fav_id", mGoodId);
        params.put("fav_type", "goods");
        String sign= RequestHelper.getCheckSign(params);
        params.put("method","api.member.fav");
        params.put("sign",sign);
        String tag="favgood";

        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(NetUtil.isReturnOk(result)){
                    // The local state flips only after the server confirms; on any failure only a
                    // toast is shown.
                    mIsFav=!mIsFav;
                    mBotFavIv.setImageResource(R.drawable.bg_fav_checked);
                    mBotFavTv.setText("已收藏");

                }else if(NetUtil.isReturnMessage(result)){
                    String tips="收藏失败！";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        String tips_2 = resultBean.message;
                        if(!"".equals(StringUtil.convertNull(tips_2))){
                            tips=tips_2;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(context, tips);

                }else if(NetUtil.isReturnAutherOverTime(result)){
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(context, "");

                }else{
                    DialogUtil.showToastShort(context, "收藏失败！");
                }
            }

            @Override
            public void onRequestError(String errorNo) {
                DialogUtil.showToastShort(context, "收藏失败！");
            }
        });
    }

    /**
     * 取消收藏商品
     */
    private void cancelFavGood(){
        // Cancels the favourite for the current mGoodId, sent under the plural key.
        Map<String, String> params=new HashMap<String, String>();
        params.put("fav_ids", mGoodId);
        String sign=RequestHelper.getCheckSign(params);
        params.put("method","api.member.cancel_fav_goods");
        params.put("sign",sign);
        String tag="cancelfavgood";

        RequestManager.RequestHttpPostStringByAuther(context, params, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(NetUtil.isReturnOk(result)){
                    // Flips back to not favourited once the server confirms.
                    mIsFav=!mIsFav;
                    mBotFavIv.setImageResource(R.drawable.bg_fav_nomal);
                    mBotFavTv.setText("收藏");

                }else if(NetUtil.isReturnMessage(result)){
                    String tips="取消失败！";
                    try {
                        ResultBean resultBean = AppConfigUtil.getParseGson().fromJson(result, ResultBean.class);
                        String tips_2 = resultBean.message;
                        if(!"".equals(StringUtil.convertNull(tips_2))){
                            tips=tips_2;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showToastShort(context, tips);

                }else if(NetUtil.isReturnAutherOverTime(result)){
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtils.saveUserAuthkey(context, "");
                }else{
                    DialogUtil.showToastShort(context, "取消失败！");
                }
            }

            @Override
            public void onRequestError(String errorNo) {
                DialogUtil.showToastShort(context, "取消失败！");
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void getGoodDetails() {
        // The central loader, used once at start and again after each chip selection.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("goods_id", mGoodId);
        String sign=RequestHelper.getCheckSign(paramMap);
        paramMap.put("method","api.goods.get_goods_info");
        paramMap.put("sign",sign);

        String tag="gooddetails";
        RequestManager.RequestHttpPostStringByAuther(context, paramMap, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                // The progress dialog is hidden before parsing.
                DialogUtil.hideProgress(mDialog);
                GoodDetails goodDetails=null;
                if(NetUtil.isReturnOk(result)){
                    try {
                        GoodDetailsBean goodDetailsBean=
                                AppConfigUtil.getParseGson().fromJson(result, GoodDetailsBean.class);
                        if(goodDetailsBean!=null){
                            goodDetails=goodDetailsBean.result;
                            if(goodDetails!=null){
                                //  购买按钮改变状态  为 ： 去购买
                                mGoodDetails=goodDetails;

                                // The real button colours are set only once parsed details exist.
                                mAddCartTv.setBackgroundColor(getResources().getColor(R.color.color_orange));
                                mBuyNowTv.setBackgroundColor(getResources().getColor(R.color.color_titlebar_maincolor));

                                // 获取店铺id
                                SellerStore store_info = mGoodDetails.getStore_info();
                                if(store_info != null){
                                    mStoreId=store_info.getStore_id();
                                }

                                GoodInfo goodInfo = mGoodDetails.getGoods_info();
                                // Without goods info it returns early: the panel, the selection
                                // text and page 0 are not refreshed, and the final assignment
                                // below is skipped.
                                if(goodInfo == null){
                                    return;
                                }
                                mIsFav=goodInfo.isFav_state();
                                // Stock changes only when the server sends a non-empty value;
                                // otherwise the previous cap stays.
                                String goodKucun=StringUtil.convertNull(goodInfo.getGoods_storage());
                                if(!"".equals(goodKucun)){
                                    mGoodKucun=Util.convertString2Int(goodKucun);
                                }
                                if(mIsFav){
                                    mBotFavIv.setImageResource(R.drawable.bg_fav_checked);
                                    mBotFavTv.setText("已收藏");
                                }else{
                                    mBotFavIv.setImageResource(R.drawable.bg_fav_nomal);
                                    mBotFavTv.setText("收藏");
                                }
                                // These three keys are exactly the ones initGuigeContentLay reads,
                                // so the maps must be filled before the panel is rebuilt.
                                mGuigeMap.clear();
                                mGuigeMap.put("group_name", goodInfo.getSpec_name());
                                mGuigeMap.put("choose_gg", goodInfo.getGoods_spec());
                                mGuigeMap.put("guige_gid", goodInfo.getSpec_list());
                                mGuigeValueMap.clear();
                                if(goodInfo.getSpec_value() != null){
                                    mGuigeValueMap.putAll(goodInfo.getSpec_value());
                                }
                                initGuigeContentLay();// 更新规格布局
                                // Values are joined with two spaces each. Example:
                                // {"12":"Red","30":"L"} gives "Red  L  "; the order follows the
                                // map's iteration.
                                StringBuffer strBuff=new StringBuffer();
                                Map<String, String> choose_gg = goodInfo.getGoods_spec();
                                if(choose_gg != null){
                                    Set<Map.Entry<String, String>> entrySet = choose_gg.entrySet();
                                    for(Map.Entry<String, String> entry:entrySet){
                                        String value = entry.getValue();
                                        strBuff.append(StringUtil.convertNull(value));
                                        strBuff.append("  ");
                                    }
                                }
                                mChooseGuige=strBuff.toString();
                                setGuigeTextContent();

                            }
                            // Refreshes page 0 with the new details even when another page is
                            // shown, and sets mSelectedPosition to 0.
                            updateDisplay_2(0);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Overwrites any cached or earlier details with the parsed result, which is null
                // when the answer is not ok or parsing fails.
                mGoodDetails=goodDetails;
            }

            @Override
            public void onRequestError(String errorNo) {
                DialogUtil.hideProgress(mDialog);
                // On a network error the screen is treated as not loaded; back then closes it
                // directly.
                mGoodDetails=null;
            }
        });
    }

    /**
     * 获取商品描述
     */
    private void getGoodContent(String common_id) {
        // Uses the unauthenticated request helper, keyed by the common id.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("goods_commonid", StringUtil.convertNull(common_id));
        String enKey = RequestHelper.getCheckSign(paramMap);
        paramMap.put("method", "api.goods.get_goods_content");
        paramMap.put("sign", enKey);

        String tagid = "goodcontent";
        // The raw answer goes through convertJsonStr before Gson parsing, and the HTML goes
        // through convertHtmlImage before being cached.
        RequestManager.RequestHttpPostString(context, paramMap, tagid, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (result != null) {
                    try {
                        String json = StringUtils.convertJsonStr(result);
                        StringBean bean = AppConfigUtil.getParseGson().fromJson(json, StringBean.class);
                        if (bean != null) {
                            // Only code 0 fills the cache. On any other code, a parse error or a
                            // network error the field stays null, so the next visit to page 1
                            // requests it again.
                            if (bean.code == 0) {
                                mGoodMiaoshu= StringUtils.convertHtmlImage(bean.result);
                                // 显示商品描述
                                showWebMiaoshu();
                            }

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void onRequestError(String errorNo) {
            }
        });
    }

    /**
     * 进入聊天室
     */
    private void startRongIMChat(){
        // Hides the dialog shown by getRongIMToken, since this is the end of the successful
        // connect chain.
        DialogUtil.hideProgress(mDialog);
        // The chat needs goods info and store info; before loading it returns quietly.
        if(mGoodDetails==null||mGoodDetails.getGoods_info()==null||mGoodDetails.getStore_info()==null){
            return;
        }
        String goods_id = mGoodId;
        String goods_name = mGoodDetails.getGoods_info().getGoods_name();
        String goods_price = mGoodDetails.getGoods_info().getGoods_price();
        String goods_image = mGoodDetails.getGoods_info().getGoods_image();
        String store_id = mGoodDetails.getStore_info().getStore_id();
        String store_name = mGoodDetails.getStore_info().getStore_name();
        String member_id = mGoodDetails.getStore_info().getMember_id();
        String store_label = mGoodDetails.getStore_info().getStore_label();
        String member_image=ShareUtil.getUserImageUrl(context);
        // Passes the store, the member and the current variant's goods fields, plus the user
        // number twice and the literal "STR", to the chat helper.
        ConnectionUtil.intentToChatRoom(context, store_id,member_id, store_name,store_label,"STR",
                ShareUtil.getUserNumber(context), ShareUtil.getUserNumber(context),
                member_image,goods_id, goods_name, goods_price, goods_image);
    }

    /**
     * 获取融云token
     */
    private void getRongIMToken(){
        // Shown here and hidden by startRongIMChat on success or showConnectFail on any failure.
        DialogUtil.showProgressDialog(mDialog);
        Map<String,String> params = new HashMap<>();
        // The token id is the fixed prefix plus the logged-in user number.
        params.put("id","RC_MMB_"+ShareUtil.getUserNumber(context));
        String enKey= RequestHelper.getCheckSign(params);
        params.put("method","api.rongcloud.get_token");
        params.put("sign",enKey);

        String tagid="getRongToken";
        RequestManager.RequestHttpPostStringByAuther(context,params, tagid,new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                String token = null;
                if(NetUtil.isReturnOk(result)){
                    try {
                        ResultBean resultBean= IntentUtil.getParseGson().fromJson(result,ResultBean.class);
                        if(resultBean != null){
                            token = resultBean.result;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // A non-empty token is saved and used to connect at once; any failure clears the
                // saved token so the next attempt requests a new one.
                if(!TextUtils.isEmpty(token)){
                    ShareUtil.saveRongIMToken(token);
                    connectionRongIM();
                }else{
                    ShareUtil.saveRongIMToken("");
                    showConnectFail();
                }
            }

            @Override
            public void onRequestError(String errorNo) {
                ShareUtil.saveRongIMToken("");
                showConnectFail();
            }
        });
    }

    /**
     * 链接服务器
     */
    private void connectionRongIM(){
        // Connects only when the current process name equals the package name; in any other
        // process it reports failure without trying.
        if(context.getApplicationInfo().packageName.equals(IntentUtil.getCurProcessName(context.getApplicationContext()))){
            RongIM.connect(ShareUtil.getRongIMToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    ShareUtil.saveRongIMConnectState(true);
                    startRongIMChat();
                }

                @Override
                public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                    ShareUtil.saveRongIMConnectState(false);
                    // Only an incorrect token is cleared, so the next chat attempt fetches a new
                    // one; other errors keep the token and retry connecting with it.
                    if(errorCode == RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT) ShareUtil.saveRongIMToken("");
                    showConnectFail();
                }

                @Override
                public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                }
            });
        }else{
            showConnectFail();
        }
    }

    /**
     * The shared end of every failed connect path: it hides the progress dialog and shows one
     * toast.
     */
    private void showConnectFail(){
        DialogUtil.hideProgress(mDialog);
        DialogUtil.showToastShort(context,"服务器连接失败！");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the early-finish path, where views were never bound; the badge is
        // refreshed only for a logged-in user.
        if(mBotCartTipsTv!=null&&!"".equals(ShareUtils.getUserAuthKey(getApplicationContext()))){
            getCartAllCount();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending requests with these tags, so their callbacks stop after the screen
        // is gone.
        RequestManager.cancelRequestTag(this, "favgood");
        RequestManager.cancelRequestTag(this, "cancelfavgood");
        RequestManager.cancelRequestTag(this, "getcartcount");
        RequestManager.cancelRequestTag(this, "goodcontent");

        // Balances the registration made in initBaseView.
        ExitAppUtil.getInstance().delActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Checked first. When details were never loaded, including the early-finish path, back
        // closes the screen without touching unbound panels.
        if(mGoodDetails==null){// 还没取到商品
            super.onBackPressed();
            return;
        }

        // Order of precedence: an open option panel closes first, then the promotion panel, then a
        // non-first page returns to page 0, and only then does the screen close.
        boolean isGuigeShow = mGuigeParentLay.getVisibility() == View.VISIBLE;
        if(isGuigeShow){
            setGuigeLayShow(false);
            return;
        }

        boolean isJieSuanShow = mCuxiaoParentLay.getVisibility() == View.VISIBLE;
        if(isJieSuanShow){
            showCuxiaoLay(false);
            return;
        }

        if(mSelectedPosition!=0){
            mVp.setCurrentItem(0);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the share library first, so its callbacks work no matter which
        // request code follows.
        UMShareAPI.get(ActivityGoodDetails.this).onActivityResult(requestCode, resultCode, data);
        // Each code resumes the action that sent the user to login, and only after RESULT_OK.
        switch (requestCode){
            case 1000:// 去购物车
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent =new Intent();
                    intent.setClass(context, ActivityCart.class);
                    startActivity(intent);
                }
                break;

            case 1001:// 加入购物车
                if (resultCode == Activity.RESULT_OK) {
                    // After login the cart request is sent directly; the loaded-details and stock
                    // checks in addToCart are not repeated.
                    DialogUtil.showProgressDialog(mDialog);
                    submitToCart();
                }
                break;
            case 1002:// 收藏
                if(resultCode == Activity.RESULT_OK){
                    if(mIsFav){// 取消收藏
                        cancelFavGood();
                    }else{// 收藏
                        subFavGood();
                    }
                }
                break;
            case 1003:// 立即购买
                if (resultCode == Activity.RESULT_OK) {
                    // Runs toBuyNow again in full, so its loaded, stock and login checks apply
                    // again.
                    toBuyNow();
                }
                break;

            case 1004:// 联系客服
                if (resultCode == Activity.RESULT_OK) {
                    boolean connectState = ShareUtil.getRongIMConnectState();
                    if(connectState){
                        startRongIMChat();
                    }else{
                        String rcToken = ShareUtil.getRongIMToken();
                        if("".equals(rcToken)){
                            getRongIMToken();
                        }else{
                            connectionRongIM();
                        }
                    }
                }
                break;
        }

    }



}
