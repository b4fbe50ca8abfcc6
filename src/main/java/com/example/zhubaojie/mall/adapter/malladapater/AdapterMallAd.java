/*
 * Supplies a home-page ad banner as a vlayout DelegateAdapter section. The section has at most one
 * item, an AdGroupView that receives the whole image list at once. The constructor fixes the
 * banner at full screen width and a height of width times the given ratio. Each bind applies that
 * size and passes the images through StringUtils.convertListImgurlToAdImageInfo. The
 * SingleLayoutHelper is supplied by the caller and handed back unchanged.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.view.AdGroupView;

import java.util.List;

/**
 * 首页广告位：整宽轮播图，高 = 宽 × 传入的高宽比；无图时不占位
 */
public class AdapterMallAd extends DelegateAdapter.Adapter<AdapterMallAd.MallAdHolder> {

    private Activity mContext;
    private List<ImageUrlInfo> mImageList;
    private SingleLayoutHelper mLayoutHelper;
    private int mWidth;
    private int mHeight;

    public AdapterMallAd(Activity context, List<ImageUrlInfo> list, float whRote, SingleLayoutHelper helper) {
        this.mContext = context;
        this.mImageList = list;
        this.mLayoutHelper = helper;
        mWidth = ResourceUtil.getScreenWidth(context);
        // The cast drops the fraction, so a 1080 px screen with a ratio of 0.4 gives a 432 px high
        // banner.
        mHeight = (int) (mWidth * whRote);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MallAdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallAdHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mall_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(MallAdHolder holder, int position) {
        holder.mAdView.getLayoutParams().width = mWidth;
        holder.mAdView.getLayoutParams().height = mHeight;
        holder.mAdView.setData(StringUtils.convertListImgurlToAdImageInfo(mImageList));
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no item, so the section takes no space; otherwise a single
        // item shows every image.
        return mImageList != null && mImageList.size() > 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    static class MallAdHolder extends RecyclerView.ViewHolder {
        private AdGroupView mAdView;

        public MallAdHolder(View itemView) {
            super(itemView);
            mAdView = (AdGroupView) itemView.findViewById(R.id.mall_ad_group_view);
        }
    }
}
