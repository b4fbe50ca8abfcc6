/*
 * Shows one product's detail page inside a fragment. updateDisplay takes a parsed GoodDetails and,
 * only when the goods id has changed, hands its parts to helpers in a fixed order: the image pager
 * and its page dots, name and price with any group-buy override, the act_list rows, the comment
 * list, the seller scores, and finally a signed request for the HTML description, which is loaded
 * into a WebView. The view tree is inflated once and kept in mView, so updateDisplay and
 * setChoosedGuigeText do nothing until onCreateView has run. Some taps are passed to a
 * host-supplied LayoutClickListener, store taps open the store screen, and the share area opens a
 * share board whose media is built lazily and reset for each new goods id.
 */
package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.HorizontalInnerViewPager;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.zhubaojie.mall.adapter.AdapterGoodComment;
import com.example.zhubaojie.mall.adapter.AdapterGoodImage;
import com.example.ixlera.mall.bean.GoodCommentBean;
import com.example.ixlera.mall.bean.GoodDetails;
import com.example.ixlera.mall.bean.GoodImages;
import com.example.ixlera.mall.bean.GoodInfo;
import com.example.ixlera.mall.bean.SellerStore;
import com.example.ixlera.mall.bean.StringBean;
import com.example.ixlera.mall.interfa.LayoutClickListener;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.zhubaojie.mall.view.ListViewNoScrollNoFocus;
import com.example.zhubaojie.mall.view.WebViewNoScroll;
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

/**
 * Keeps both the widgets and the last data shown, so repeated updates for the same goods id can be
 * skipped and the share board can reuse what the last display captured.
 */
public class FragmentGoodDetails extends Fragment {

    private View mView;
    private RelativeLayout mGuigeLay;
    private TextView mChooseGuigeTv;
    /**
     * One dot view per product image, indexed like the image list and rebuilt on every
     * showGoodImagePager call.
     */
    private ImageView[] tipsList;
    /**
     * Index of the dot currently drawn as checked; it is reset to 0 whenever the dots are rebuilt,
     * because dot 0 starts out checked.
     */
    private int mLastPosi = 0;
    /**
     * The host activity, assigned in onAttach and used for every view, intent, Glide, share and
     * request call below.
     */
    private Activity context;
    private HorizontalInnerViewPager mImageVp;
    private LinearLayout mImgVpTipLay;
    private List<GoodImages> mGoodImgList;

    private AdapterGoodImage mImgAdapter;
    /**
     * Image count from the last showGoodImagePager call, used as the modulus that maps pager
     * positions to dot indexes.
     */
    private int mTipsLength;

    private TextView mGoodNameTv;
    private TextView mGoodPriceTv;
    private TextView mGoodOldPriTv;
    private TextView mKuaidiTv;
    private TextView mXiaoliangTv;
    private TextView mPingfenTv;

    private ImageView mSellerIv;
    private TextView mSellerNameTv;
    private TextView mSellerGoodTv;
    private TextView mSellerNewTv;
    private TextView mSellerFanTv;
    private TextView mSellerZhTv;
    private TextView mSellerFhTv;
    private TextView mSellerFwTv;
    private TextView mSellerMsTv;
    private TextView mToSellerTv;
    private TextView mToKefuTv;

    private WebViewNoScroll mGoodConWv;

    /**
     * Last details passed to updateDisplay; while it is null, showShared returns without opening
     * the board.
     */
    private GoodDetails mGoodDetails;
    /**
     * Store id taken from the seller info and sent to ActivityStoreDetails as the "storeid" extra;
     * it stays null until showSellerInfo receives a non-null store.
     */
    private String mStoreId;

    /**
     * Goods id currently on screen. updateDisplay compares against it, so sending the same goods
     * again redraws nothing.
     */
    private String mGoodId;
    private RelativeLayout mCuxiaoLay;
    private LinearLayout mCuxiaoTipsLay;

    /**
     * Optional host callback; each forward in ViewClickListener checks it for null, so taps before
     * it is set are dropped.
     */
    private LayoutClickListener clickListener;

    private ListViewNoScrollNoFocus mCommentLv;
    private AdapterGoodComment mGoodCommentAdapter;
    /**
     * Backing list shared with mGoodCommentAdapter. It is cleared and refilled in place so the
     * adapter keeps seeing the same instance.
     */
    private List<GoodCommentBean.GoodCommentInfo> mGoodCommentList;
    private TextView mAllCommentTv;
    private Dialog mDialog;
    private LinearLayout mShareLay;

    /**
     * Goods name captured by showGoodBaseInfo and used as both title and description of the shared
     * web page.
     */
    private String goodName;
    /**
     * Share thumbnail, built on the first platform tap and cleared by updateDisplay so a new goods
     * id gets a new one.
     */
    private UMImage image;

    /**
     * Set only through newInstance; it decides which intent flags intentToStore uses.
     */
    private boolean mIsFromStore;
    private LinearLayout mSellerPfLay;

    private TextView mQianggouTipsTv;
    private TextView mQianggouMcTv;
    private RelativeLayout mSellerNameLay;
    private LinearLayout mSellerInfoLay;
    private LinearLayout mStoreOptionLay;
    private LinearLayout mPinglunLay;
    /**
     * Raw goods image value from GoodInfo, turned into a share URL by
     * ImageFactory.getShareImageUrl when the thumbnail is built.
     */
    private String goodImg;

    /**
     * The listener is read at click time, so it may be set before or after the view exists.
     */
    public void setLayClickListener(LayoutClickListener listener) {
        clickListener=listener;
    }

    /**
     * The flag goes into a field rather than the arguments bundle, so a fragment the system
     * re-creates through its empty constructor starts with false.
     */
    public static FragmentGoodDetails newInstance(boolean isFromStore) {
        FragmentGoodDetails fragmentGoodDetails=new FragmentGoodDetails();
        fragmentGoodDetails.mIsFromStore=isFromStore;
        return fragmentGoodDetails;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity, not the passed Context, is stored; the loading dialog is built from the
        // passed Context.
        this.context=getActivity();
        mDialog= DialogUtil.createLoadingDialog(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_gooddetails, container, false);
            int screenWidth= AppConfigUtil.getScreenWidth();
            mImageVp = (HorizontalInnerViewPager) mView.findViewById(R.id.acti_good_gg_viewpager);
            mImgVpTipLay = (LinearLayout) mView.findViewById(R.id.acti_good_gg_tipsgroup);
            // Setting the pager height to the screen width makes the image area square.
            mImageVp.getLayoutParams().height=screenWidth;

            mGoodNameTv = (TextView) mView.findViewById(R.id.acti_good_name_tv);
            mGoodPriceTv = (TextView) mView.findViewById(R.id.acti_good_price_tv);
            mGoodOldPriTv = (TextView) mView.findViewById(R.id.acti_good_price_old_tv);
            mShareLay= (LinearLayout) mView.findViewById(R.id.acti_good_share_lay);
            mKuaidiTv = (TextView) mView.findViewById(R.id.acti_good_kuaidi_tv);
            mXiaoliangTv = (TextView) mView.findViewById(R.id.acti_good_xiaoliang_tv);
            mPingfenTv = (TextView) mView.findViewById(R.id.acti_good_pingfen_tv);

            mQianggouMcTv = (TextView) mView.findViewById(R.id.acti_good_qianggou_mc_tv);
            mQianggouTipsTv = (TextView) mView.findViewById(R.id.acti_good_qianggou_tips_tv);

            // Each clickable view gets its own ViewClickListener instance; they all dispatch on
            // the view id, so sharing one instance would behave the same.
            mShareLay.setOnClickListener(new ViewClickListener());

            mGuigeLay = (RelativeLayout) mView.findViewById(R.id.acti_good_guige_lay);
            mChooseGuigeTv= (TextView) mView.findViewById(R.id.acti_good_choose_guige_tv);

            mCuxiaoLay = (RelativeLayout) mView.findViewById(R.id.acti_good_cuxiao_lay);
            mCuxiaoTipsLay = (LinearLayout) mView.findViewById(R.id.acti_good_cuxiao_tips_lay);
            mCuxiaoLay.setOnClickListener(new ViewClickListener());
            mGuigeLay.setOnClickListener(new ViewClickListener());

            mPinglunLay= (LinearLayout) mView.findViewById(R.id.acti_gooddetails_comment_lay);
            mCommentLv = (ListViewNoScrollNoFocus) mView.findViewById(R.id.acti_gooddetails_comment_lv);
            mAllCommentTv = (TextView) mView.findViewById(R.id.acti_gooddetails_comment_all_tv);
            mAllCommentTv.setOnClickListener(new ViewClickListener());
            mCommentLv.setFocusable(false);

            mSellerNameLay= (RelativeLayout) mView.findViewById(R.id.good_details_store_name_lay);
            mSellerPfLay= (LinearLayout) mView.findViewById(R.id.good_details_pf_info_lay);
            mSellerInfoLay= (LinearLayout) mView.findViewById(R.id.good_details_store_info_lay);
            mSellerIv = (ImageView) mView.findViewById(R.id.acti_good_seller_img);
            mSellerNameTv = (TextView) mView.findViewById(R.id.acti_good_sellername_tv);
            mSellerGoodTv = (TextView) mView.findViewById(R.id.good_seller_allgood);
            mSellerNewTv = (TextView) mView.findViewById(R.id.good_seller_newgood);
            mSellerFanTv = (TextView) mView.findViewById(R.id.good_seller_fan);
            mSellerZhTv = (TextView) mView.findViewById(R.id.good_details_seller_all_pf);
            mSellerMsTv = (TextView) mView.findViewById(R.id.acti_good_msxf_tv);
            mSellerFwTv = (TextView) mView.findViewById(R.id.acti_good_fwtd_tv);
            mSellerFhTv = (TextView) mView.findViewById(R.id.acti_good_fhsd_tv);

            mStoreOptionLay= (LinearLayout) mView.findViewById(R.id.good_details_store_opiton_lay);
            mToSellerTv = (TextView) mView.findViewById(R.id.acti_good_to_sellerstory_tv);
            mToKefuTv = (TextView) mView.findViewById(R.id.acti_good_to_kefu_tv);

            mSellerIv.setOnClickListener(new ViewClickListener());
            mSellerNameTv.setOnClickListener(new ViewClickListener());
            mToSellerTv.setOnClickListener(new ViewClickListener());
            mToKefuTv.setOnClickListener(new ViewClickListener());

            mGoodConWv= (WebViewNoScroll) mView.findViewById(R.id.acti_good_miaoshu_web);
            // Single-column layout with zoom turned off fits the description HTML to the screen
            // width.
            mGoodConWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mGoodConWv.getSettings().setBuiltInZoomControls(false);
            mGoodConWv.getSettings().setSupportZoom(false);
            mGoodConWv.setWebViewClient(new MyWebViewClient());
            mGoodConWv.setFocusable(false);
            mGoodConWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // On KitKat and later, images load with the page. On older versions the page starts
            // without images, and MyWebViewClient.onPageFinished switches image loading on after
            // the text has loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(true);
            } else {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(false);
            }

        }
        return mView;
    }


    /**
     * Routes each tap by view id. The three store views all open the store screen. The kefu text
     * sends code 2, the guige layout code 0 and the cuxiao layout code 1 to onLayoutClick, and the
     * all-comments text calls onCommentClick.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.acti_good_share_lay) {
                showShared();
            }else if (viewId == R.id.acti_good_sellername_tv) {
                intentToStore();
            } else if (viewId == R.id.acti_good_seller_img) {
                intentToStore();
            }else if (viewId == R.id.acti_good_to_sellerstory_tv) {
                intentToStore();
            }else if (viewId == R.id.acti_good_to_kefu_tv) {
                if(clickListener!=null){
                    clickListener.onLayoutClick(2);
                }
            } else if (viewId == R.id.acti_good_guige_lay) {
                if(clickListener!=null){
                    clickListener.onLayoutClick(0);
                }
            } else if (viewId == R.id.acti_gooddetails_comment_all_tv) {
                if(clickListener!=null){
                    clickListener.onCommentClick();
                }
            } else if (viewId == R.id.acti_good_cuxiao_lay) {
                if(clickListener!=null){
                    clickListener.onLayoutClick(1);
                }
            }
        }
    }

    /**
     * Both branches open ActivityStoreDetails with the current mStoreId. When the page was reached
     * from a store, CLEAR_TOP plus SINGLE_TOP make Android close the screens above an existing
     * store activity and reuse it instead of stacking another.
     */
    private void intentToStore() {
        if(mIsFromStore){
            Intent intent = new Intent();
            intent.setClass(context, ActivityStoreDetails.class);
            intent.putExtra("storeid", mStoreId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setClass(context, ActivityStoreDetails.class);
            intent.putExtra("storeid", mStoreId);
            startActivity(intent);
        }
    }

    /**
     * Opens the share board with the configured platform list. The tapped platform goes to
     * shareBoardlistener, and share results go to umShareListener.
     */
    private void showShared() {
        if(mGoodDetails==null){
            return;
        }
        new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(shareBoardlistener)
                .open(AppConfigUtil.getShareConfig());
    }

    private ShareBoardlistener shareBoardlistener=new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The thumbnail is built once per goods id; updateDisplay sets image back to null when
            // the goods changes.
            if(image==null){
                image=new UMImage(context, ImageFactory.getShareImageUrl(goodImg));
            }
            toShareNews(share_media);
        }
    };
    private UMWeb umWeb;

    /**
     * Builds the UMWeb only when umWeb is null, that is once per goods id, from mGoodId and the
     * captured name and thumbnail. Each tap then sends it with a new ShareAction aimed at the
     * chosen platform.
     */
    private void toShareNews(SHARE_MEDIA shareMedia) {
        if(umWeb==null){
            String url = "http://m.shop.example/index.php/goods/view/" + mGoodId;
             umWeb = new UMWeb(url);
            umWeb.setTitle(StringUtil.convertNull(goodName));//标题
            umWeb.setDescription(StringUtil.convertNull(goodName));//描述
            umWeb.setThumb(image);
        }
        ShareAction shareAction=new ShareAction(context)
        .setPlatform(shareMedia)
        .setCallback(umShareListener);
        shareAction.withMedia(umWeb).share();
    }
    /**
     * Every callback is empty, so start, success, error and cancel of a share produce no feedback
     * from this fragment.
     */
    private UMShareListener umShareListener=new UMShareListener() {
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

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Completes the pre-KitKat setup from onCreateView: images are turned on only after
            // the first page finishes, and the check keeps later pages from setting the flag
            // again.
            if (mGoodConWv.getSettings().getLoadsImagesAutomatically() == false) {
                mGoodConWv.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loads every link inside the same WebView and returns true, so links in the description
         * never leave the page for another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * A null or empty list returns at once and leaves the previous images and dots in place.
     * Otherwise the images are copied into mGoodImgList, which the adapter holds by reference, so
     * the adapter and page listener are created only once and later calls just notify it.
     */
    private void showGoodImagePager(List<GoodImages> imgList) {
        if (imgList == null||imgList.size()==0) {
            return;
        }
        if (mGoodImgList == null) {
            mGoodImgList = new ArrayList<>();
        }
        mGoodImgList.clear();

        mGoodImgList.addAll(imgList);
        mTipsLength = mGoodImgList.size();


        tipsList = new ImageView[mTipsLength];
        mLastPosi = 0;
        // With one image the dot row is hidden, since a single dot would add nothing.
        if(mTipsLength<=1){
            mImgVpTipLay.setVisibility(View.GONE);
        }
        // Old dots are removed before new ones are added, so the row never holds more dots than
        // there are images.
        mImgVpTipLay.removeAllViews();

        for (int i = 0; i < mTipsLength; i++) {
            ImageView imgTipView = new ImageView(context);
            // Each dot is 5dp square, with a 5dp left margin spacing it from the previous dot.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 5), Util.dip2px(context, 5));
            layoutParams.setMargins(Util.dip2px(context, 5), 0, 0, 0);
            imgTipView.setLayoutParams(layoutParams);

            tipsList[i] = imgTipView;
            if (i == 0) {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
            } else {
                tipsList[i].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
            }
            mImgVpTipLay.addView(imgTipView);
        }
        if (mImgAdapter == null) {
            mImgAdapter = new AdapterGoodImage(context, mGoodImgList);
            mImageVp.setAdapter(mImgAdapter);
            mImageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The modulus keeps the index within the dots. For example, with 3 images a
                    // selected position of 4 checks dot 1.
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
     * Moves the checked drawable from the old dot to the new one. For example, with mLastPosi 0
     * and selectItems 2, dot 2 becomes checked, dot 0 normal, and mLastPosi becomes 2. An equal
     * index returns early so the current dot is not reset to normal.
     */
    private void setImageBackground(int selectItems) {
        if(selectItems==mLastPosi){
            return;
        }
        tipsList[selectItems].setBackgroundResource(R.drawable.bg_vpbot_tips_checked);
        tipsList[mLastPosi].setBackgroundResource(R.drawable.bg_vpbot_tips_nomal);
        mLastPosi = selectItems;
    }


    public void updateDisplay(GoodDetails goodDetails) {
        // The details are stored before the view check, so sharing is enabled even if the view is
        // not created yet.
        this.mGoodDetails=goodDetails;
        if(this.mGoodDetails==null){
            return;
        }
        if(mView==null){
            return;
        }
        GoodInfo goods_info=mGoodDetails.getGoods_info();
        String goods_id = goods_info.getGoods_id();
        // A null id or the id already shown ends the update here. This leaves the screen, the
        // share media and the description request untouched.
        if(goods_id==null||goods_id.equals(mGoodId)){
            return;
        }
        mGoodId=goods_id;
        // Clearing the cached share page and thumbnail makes the next share rebuild them from this
        // goods' name, image and id.
        umWeb=null;
        image=null;
        showGoodImagePager(mGoodDetails.getGoods_images());
        // showGoodBaseInfo must run before any share, because it captures goodName and goodImg for
        // the share page.
        showGoodBaseInfo(goods_info,mGoodDetails.getGroupbuy_info());
        showGoodCuxiaoInfo();
        showGoodComment(mGoodDetails.getGoods_recomments_list());
        showSellerInfo(mGoodDetails.getStore_info());
        // The description is fetched asynchronously last; the WebView keeps the previous goods'
        // HTML until the response arrives.
        showGoodWebDis(StringUtil.convertNull(goods_info.getGoods_commonid()));
    }

    /**
     * A null list is treated as empty. The list is refilled in place, and the whole comment
     * section is hidden when no comments remain.
     */
    private void showGoodComment(List<GoodCommentBean.GoodCommentInfo> commentList) {
        if(commentList==null){
            commentList=new ArrayList<>();
        }
        if(mGoodCommentList==null){
            mGoodCommentList=new ArrayList<>();
        }else{
            mGoodCommentList.clear();
        }
        mGoodCommentList.addAll(commentList);
        if(mGoodCommentAdapter==null){
            mGoodCommentAdapter=new AdapterGoodComment(context,mGoodCommentList);
            mCommentLv.setAdapter(mGoodCommentAdapter);
        }else{
            mGoodCommentAdapter.notifyDataSetChanged();
        }
        if(mGoodCommentList.size()==0){
            mPinglunLay.setVisibility(View.GONE);
        }else{
            mPinglunLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null store returns early, leaving the previous seller fields and mStoreId as they were.
     */
    private void showSellerInfo(SellerStore store_info) {

        if(store_info==null){
            return;
        }
        mStoreId=StringUtil.convertNull(store_info.getStore_id());
        String store_label = store_info.getStore_label();
        String store_name = StringUtil.convertNull(store_info.getStore_name());
        String allGoodNum = StringUtil.convertNull(store_info.getGoods_num());
        String newGoodNum = StringUtil.convertNull(store_info.getXin_goods_num());
        String storeFan = StringUtil.convertNull(store_info.getStore_collect());

        String miaoshuXinyong =StringUtil.convertNull(store_info.getDesc_credit());
        String fuwuTaidu =StringUtil.convertNull(store_info.getService_credit());
        String fahuoSudu =StringUtil.convertNull(store_info.getDelivery_credit());

        // Each credit maps to one of three labels: at most 2 gives the low label, at least 4 the
        // high label, anything between the middle one. For example, 3.5 falls to the middle label.
        String miaoshuLevel;
        if(Util.convert2Float(miaoshuXinyong)<=2){
            miaoshuLevel="低";
        }else if(Util.convert2Float(miaoshuXinyong)>=4){
            miaoshuLevel="高";
        }else{
            miaoshuLevel="中";
        }

        String fuwuLevel;
        if(Util.convert2Float(fuwuTaidu)<=2){
            fuwuLevel="低";
        }else if(Util.convert2Float(fuwuTaidu)>=4){
            fuwuLevel="高";
        }else{
            fuwuLevel="中";
        }

        String fahuoLevel;
        if(Util.convert2Float(fahuoSudu)<=2){
            fahuoLevel="低";
        }else if(Util.convert2Float(fahuoSudu)>=4){
            fahuoLevel="高";
        }else{
            fahuoLevel="中";
        }
        // The overall score is the plain mean of the three credits. For example, 4.8, 4.6 and 4.5
        // sum to 13.9, giving about 4.633 before convert2FloatString formats it.
        float xinyong=  (Util.convert2Float(miaoshuXinyong)+Util.convert2Float(fuwuTaidu)+Util.convert2Float(fahuoSudu))/3;

        mSellerNameTv.setText(store_name);
        mSellerGoodTv.setText(allGoodNum);
        mSellerNewTv.setText(newGoodNum);
        mSellerFanTv.setText(storeFan);
        mSellerZhTv.setText(Util.convert2FloatString(xinyong));

        // Each credit is shown as its raw text, a bar, and its label, such as "4.8 | " followed by
        // the high label.
        mSellerFhTv.setText(fahuoSudu + " | " + fahuoLevel);
        mSellerFwTv.setText(fuwuTaidu + " | " + fuwuLevel);
        mSellerMsTv.setText(miaoshuXinyong + " | " + miaoshuLevel);
        // The four seller sections are made visible together, and only when the name layout is
        // still gone.
        if(mSellerNameLay.getVisibility()==View.GONE){
            mSellerNameLay.setVisibility(View.VISIBLE);
            mSellerPfLay.setVisibility(View.VISIBLE);
            mSellerInfoLay.setVisibility(View.VISIBLE);
            mStoreOptionLay.setVisibility(View.VISIBLE);
        }
        // Glide is given the application context, so the request is not tied to this fragment's
        // lifecycle. SOURCE caches the original download, and the same default drawable is used
        // while loading and on error.
        Glide.with(context.getApplicationContext())
                .load(store_label)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.bg_sellerimg_defalut)
                .placeholder(R.drawable.bg_sellerimg_defalut)
                .into(mSellerIv);
    }

    /**
     * Hides the whole section when act_list is null or empty. Otherwise it clears the old rows and
     * adds one horizontal row for each non-null entry, skipping null entries without affecting the
     * others.
     */
    private void showGoodCuxiaoInfo() {
        if (mGoodDetails == null) {
            return;
        }
        List<GoodDetails.GoodCuxiaoInfo> act_list = mGoodDetails.getAct_list();
        if (act_list == null || act_list.size() <= 0) {
            mCuxiaoLay.setVisibility(View.GONE);
            return;
        }
        mCuxiaoLay.setVisibility(View.VISIBLE);
        if (mCuxiaoTipsLay.getChildCount() > 0) {
            mCuxiaoTipsLay.removeAllViews();
        }
        for (GoodDetails.GoodCuxiaoInfo cuxiaoInfo : act_list) {
            if (cuxiaoInfo == null) {
                continue;
            }
            LinearLayout childLay = new LinearLayout(context);
            LinearLayout.LayoutParams childLayLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childLay.setLayoutParams(childLayLp);
            childLay.setPadding(0, 0, 0, Util.dip2px(context, 10));
            childLay.setOrientation(LinearLayout.HORIZONTAL);
            childLay.setGravity(Gravity.CENTER_VERTICAL);
            String act_tips = cuxiaoInfo.getAct_tips();

            // The tag text is cut to a single line of at most 5 ems with an ellipsis and drawn on
            // a bordered background in the main color.
            TextView tipsTv = new TextView(context);
            LinearLayout.LayoutParams tipsTvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipsTv.setLayoutParams(tipsTvLp);
            tipsTv.setPadding(Util.dip2px(context, 1), 0, Util.dip2px(context, 1), Util.dip2px(context, 1));
            tipsTv.setMaxEms(5);
            tipsTv.setEllipsize(TextUtils.TruncateAt.END);
            tipsTv.setSingleLine(true);
            tipsTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_main_color_1dp));
            tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tipsTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
            tipsTv.setText(act_tips);
            tipsTv.setGravity(Gravity.CENTER);

            String act_content = cuxiaoInfo.getAct_content();
            // The content text takes the rest of the row on one ellipsized line, so long
            // act_content never wraps the row.
            TextView contentTv = new TextView(context);
            LinearLayout.LayoutParams contentTvLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentTv.setLayoutParams(contentTvLp);
            contentTv.setPadding(Util.dip2px(context, 5), 0, Util.dip2px(context, 10), 0);
            contentTv.setEllipsize(TextUtils.TruncateAt.END);
            contentTv.setSingleLine(true);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            contentTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
            contentTv.setText(act_content);

            childLay.addView(tipsTv);
            childLay.addView(contentTv);
            mCuxiaoTipsLay.addView(childLay);
        }
    }

    /**
     * A null GoodInfo returns early and leaves name, prices and sharing fields from the previous
     * goods.
     */
    private void showGoodBaseInfo(GoodInfo goodInfo, GoodDetails.GroupByInfo groupInfo) {
        if(goodInfo==null){
            return;
        }
        String goods_name = StringUtil.convertNull(goodInfo.getGoods_name());
        String goods_price = StringUtil.convertNull(goodInfo.getGoods_price());
        String goods_marketprice = StringUtil.convertNull(goodInfo.getGoods_marketprice());

        // With group-buy info, the struck-through price becomes the group's goods_price and the
        // main price becomes groupbuy_price, each only when non-empty. For example, goods_price
        // 100, group goods_price 100 and groupbuy_price 80 show 80 as the main price and ¥100
        // struck through.
        if(groupInfo!=null){
            String groupbuy_name = StringUtil.convertNull(groupInfo.getGroupbuy_name());
            String goods_price_qiang = StringUtil.convertNull(groupInfo.getGoods_price());
            String groupbuy_price_qiang = StringUtil.convertNull(groupInfo.getGroupbuy_price());
            if(!"".equals(goods_price_qiang)){
                goods_marketprice=goods_price_qiang;
            }
            if(!"".equals(groupbuy_price_qiang)){
                goods_price=groupbuy_price_qiang;
            }
            
            mQianggouMcTv.setText(groupbuy_name);
            mQianggouTipsTv.setVisibility(View.VISIBLE);
            mQianggouMcTv.setVisibility(View.VISIBLE);
        }
        String goods_freight = StringUtil.convertNull(goodInfo.getGoods_freight());
        String goods_salenum = StringUtil.convertNull(goodInfo.getGoods_salenum());
        String evaluation_good_star = StringUtil.convertNull(goodInfo.getEvaluation_good_star());
        

        goodName=goods_name;
        // Captured here for toShareNews and shareBoardlistener; they stay stale until this method
        // runs for a new goods.
        goodImg=goodInfo.getGoods_image();
        mGoodNameTv.setText(goods_name);
        // The price goes through ViewUtil with an 18dp size rather than plain setText.
        ViewUtil.convertMoneyToTextView(mGoodPriceTv, Util.dip2px(context,18), goods_price);
        mGoodOldPriTv.setText("¥"+goods_marketprice);
        mGoodOldPriTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mKuaidiTv.setText("快递: " + goods_freight);
        mXiaoliangTv.setText("近期销量: " + goods_salenum + " 件");
        mPingfenTv.setText("商品评分: " + evaluation_good_star + " 星");
    }

    /**
     * An empty common id sends no request, so the WebView keeps whatever description it already
     * shows.
     */
    private void showGoodWebDis(String goods_commonid) {
        if(!"".equals(goods_commonid)){
            getGoodContent(goods_commonid);
        }
    }

    /**
     * Called by the host with the chosen guige text. It does nothing before the view exists, looks
     * the two views up again if the fields are null, shows the row for non-empty text and hides it
     * for null or empty text.
     */
    public void setChoosedGuigeText(String text) {
        if(mView==null){
            return;
        }
        if(mGuigeLay==null||mChooseGuigeTv==null){
            mGuigeLay = (RelativeLayout) mView.findViewById(R.id.acti_good_guige_lay);
            mChooseGuigeTv= (TextView) mView.findViewById(R.id.acti_good_choose_guige_tv);
        }
        if(!"".equals(StringUtil.convertNull(text))){
            mGuigeLay.setVisibility(View.VISIBLE);
            mChooseGuigeTv.setText(text);
        }else{
            mGuigeLay.setVisibility(View.GONE);
        }
    }

    private void showWebMiaoshu(String result) {
        // No base URL is given, so relative links in the HTML have nothing to resolve against. The
        // HTML is passed through getAutoImageHtml before loading.
        mGoodConWv.loadDataWithBaseURL(null, StringUtil.getAutoImageHtml(result), "text/html", "utf-8", null);
    }

    /**
     * The sign is computed over goods_commonid alone, before method and sign are added, so those
     * two keys are outside the signed set. Changing that order changes the signature.
     */
    private void getGoodContent(String goods_commonid) {
        Map<String,String> params=new HashMap<>();
        params.put("goods_commonid",goods_commonid);
        String sign= RequestHelper.getCheckSign(params);
        params.put("method", "api.goods.get_goods_content");
        params.put("sign",sign);
        // The "goodcontent" tag matches the cancel in onDestroy, which drops a pending response
        // after the fragment is destroyed.
        RequestManager.RequestHttpPostString(context, params, "goodcontent", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if(result!=null){
                    try {
                        // Only a parsed StringBean with code 0 reaches the WebView. A malformed
                        // body is caught and printed, and a null body, another code or a request
                        // error leaves the description unchanged.
                        String json = StringUtils.convertJsonStr(result);
                        StringBean baseBean = AppConfigUtil.getParseGson().fromJson(json, StringBean.class);
                        if (baseBean != null) {
                            int code = baseBean.code;
                            if (code == 0) {
                                String htmlImage = StringUtils.convertHtmlImage(baseBean.result);
                                showWebMiaoshu(htmlImage);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it receives what the platform apps it
        // launched return.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            // The kept mView must leave its old container here; otherwise returning it from the
            // next onCreateView would add a view that still has a parent, which Android rejects.
            ViewGroup v = (ViewGroup) mView.getParent();
            if (v != null) {
                v.removeView(mView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request keeps a late response from loading HTML into this
        // fragment's WebView after destroy.
        RequestManager.cancelRequestTag(context,"goodcontent");
        UMShareAPI.get(context).release() ;


    }
}
