/*
 * Header that shows a distribution store's name, the user's name, a round logo and a banner.
 * setStoreInfo draws a given StoreInfo at once; with null it, like updateDisplayFromNet, runs two
 * chained requests: the agency info supplies a store id, and the store info for that id becomes
 * mStoreInfo and is drawn. Logo and banner are downloaded by two AsyncTasks that fall back to
 * bundled drawables when no bitmap comes back. Request failures leave the view as it was.
 */
package com.example.zhubaojie.mall.fra;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.ixlera.mall.bean.StoreInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.CusCircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 分销店铺信息头部
 */
public class FramFenxiaoStoreInfo extends FrameLayout {

    private Context context;

    private CusCircleImageView mStoreImgIv;
    private TextView mStoreNameTv;
    private TextView mStoreNumberTv;
    private TextView mStoreStateTv;
    private ImageView mStoreBgImgIv;

    /**
     * Set by setStoreInfo or by the second network reply; null means nothing is known yet and
     * triggers a fetch.
     */
    private StoreInfo mStoreInfo;

    public FramFenxiaoStoreInfo(Context context) {
        this(context, null);
    }

    public FramFenxiaoStoreInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramFenxiaoStoreInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.storectrl_header_lay, this);
        this.context = context;
        int screenW = AppConfigUtil.getScreenWidth();
        FrameLayout bgHeaderLay = (FrameLayout) findViewById(R.id.fenxiao_header_fram_lay);
        // The header spans the screen width and its height keeps the banner's width-to-height
        // ratio; e.g. width 1080 with a ratio of 2.0 gives height 540.
        bgHeaderLay.getLayoutParams().width = screenW;
        bgHeaderLay.getLayoutParams().height = (int) (screenW / ResourceUtil.getStoreBannerWhRote());
        mStoreBgImgIv = (ImageView) findViewById(R.id.fenxiao_header_bg_iv);
        mStoreImgIv = (CusCircleImageView) findViewById(R.id.storectrl_storeicon_iv);
        mStoreNameTv = (TextView) findViewById(R.id.storectrl_storename_tv);
        mStoreNumberTv = (TextView) findViewById(R.id.storectrl_storenumber_tv);
        mStoreStateTv = (TextView) findViewById(R.id.storectrl_storestate_tv);

    }

    /**
     * Passing null starts the network lookup instead of clearing the view.
     */
    public void setStoreInfo(StoreInfo storeInfo) {
        mStoreInfo = storeInfo;
        initBaseView();
    }

    private void initBaseView() {
        if (mStoreInfo == null) {
            getFenxiaoStoreInfo();
        } else {
            setStoreInfoToView();
        }
    }

    private void setStoreInfoToView() {
        String store_name = mStoreInfo.getStore_name();
        String store_label = mStoreInfo.getStore_label();
        String store_banner = mStoreInfo.getStore_banner();
        mStoreInfo.getAgency_type();
        mStoreInfo.getActivated_state();
        mStoreNameTv.setText(StringUtil.convertNull(store_name));
        // This field shows the logged-in user's name from ShareUtils, not a value from the store
        // info.
        mStoreNumberTv.setText(ShareUtils.getUserName(context));
        // Each call starts a fresh pair of image downloads; the two images appear in whichever
        // order their tasks finish.
        new GetImageTask().execute(StringUtil.convertImageUrl(store_label));
        new GetImageBannerTask().execute(StringUtil.convertImageUrl(store_banner));
    }

    /**
     * First step of the lookup: no business parameters, only method and sign; a successful reply's
     * store id feeds the second request.
     */
    private void getFenxiaoStoreInfo() {

        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.agency.get_agency_info");
        params.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, params, "getfxinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        StoreInfoBean storeInfoBean = AppConfigUtil.getParseGson().fromJson(response, StoreInfoBean.class);
                        StoreInfo info = storeInfoBean.result;
                        if (info != null) {
                            String storeId = info.getStore_id();
                            // Calls the String overload, which makes the second request; a reply
                            // with no result ends the chain without any visible change.
                            getFenxiaoStoreInfo(storeId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Second step: fetches the store by id and replaces mStoreInfo only when the reply parses and
     * holds a result.
     */
    private void getFenxiaoStoreInfo(String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("store_id", storeId);
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.store.get_store_info");
        params.put("sign", sign);

        RequestManager.RequestHttpPostStringByAuther(context, params, "getfxdt", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                if (NetUtil.isReturnOk(response)) {
                    try {
                        StoreInfoBean storeInfoBean = AppConfigUtil.getParseGson().fromJson(response, StoreInfoBean.class);
                        StoreInfo info = storeInfoBean.result;
                        if (info != null) {
                            mStoreInfo = info;
                            setStoreInfoToView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Downloads the logo off the main thread and sets it on the main thread in onPostExecute; a
     * null bitmap shows the default store image instead.
     */
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            DialogUtil.showLogI("testglideimageurl", "url=" + params[0]);
            return NetUtil.getHttpBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                mStoreImgIv.setImageBitmap(bitmap);
            } else {
                mStoreImgIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_sjrz_defaultimg));
            }
        }
    }

    /**
     * Same as the logo task but for the banner, with its own default banner drawable.
     */
    private class GetImageBannerTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            DialogUtil.showLogI("testglideimageurl", "url=" + params[0]);
            return NetUtil.getHttpBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                mStoreBgImgIv.setImageBitmap(bitmap);
            } else {
                mStoreBgImgIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_store_banner_defalut));
            }
        }
    }

    /**
     * Always refetches through both requests, even when mStoreInfo is already set.
     */
    public void updateDisplayFromNet() {
        getFenxiaoStoreInfo();
    }

    /**
     * Cancels both tagged requests of the lookup chain.
     */
    public void stopDisplay() {
        RequestManager.cancelRequestTag(context, "getfxinfo");
        RequestManager.cancelRequestTag(context, "getfxdt");
    }
}
