/*
 * Binds group-buy entries (TBuyInfo) to RecyclerView cards. Each card shows a wide image, the
 * name, the group price and original price with a ¥ sign, a sold count, and a progress bar of sold
 * against stock. onCreateViewHolder works out the image width from the screen and passes it to
 * each new holder, which fixes the image size once; onBindViewHolder then fills in the values for
 * a position. Tapping either the card or its group-buy label starts ActivityPintuanGoodDetails
 * with the goods id and the group-buy id.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanGoodDetails;
import com.example.ixlera.mall.bean.TBuyInfo;

import java.util.List;

public class AdapterPintuanAll extends RecyclerView.Adapter<AdapterPintuanAll.PtViewHolder> {

    private Activity context;
    private List<TBuyInfo> mAllList;

    public AdapterPintuanAll(Activity context, List<TBuyInfo> listData) {

        this.context = context;
        this.mAllList = listData;
    }

    @Override
    public PtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pintuan_all, parent, false);
        // Screen width less 10dp on each side. The holder makes the image this wide and width /
        // 2.5 high, so if 10dp is 30px, a 1080px screen gives 1080 - 60 = 1020 and a 1020 x 408
        // image.
        int screenWidth = ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10) * 2;//防止图片两边太宽
        return new PtViewHolder(view, screenWidth);
    }

    @Override
    public void onBindViewHolder(PtViewHolder holder, int position) {

        TBuyInfo info = this.mAllList.get(position);
        // A null entry binds nothing, leaving the holder's views and listeners as an earlier bind
        // set them.
        if (info != null) {
            String bgImage = info.getPt_image();
            String goodsName = info.getPt_name();
            String goodsPrice = info.getPt_price();
            String priceOld = info.getGoods_price();
            // Sold count over total stock. The division runs only when both counts are non-zero,
            // so a zero stock keeps the rate at 0 rather than dividing by zero.
            int buySum = Util.convertString2Int(info.getGoods_used_storage());
            int storeSum = Util.convertString2Int(info.getGoods_storage());
            float buyRate = 0;
            if(buySum!=0&&storeSum!=0){
                buyRate = buySum/(float)storeSum;
            }
            // The rate is scaled to a percentage and truncated. For example, 30 sold of 120 gives
            // 0.25 and progress 25.
            holder.mCountPb.setProgress((int) (buyRate * 100));
            holder.mNameTv.setText(goodsName);
            // Prices are shown exactly as given, with only a ¥ sign in front and no number
            // formatting applied.
            holder.mPriceOldTv.setText("¥" + priceOld);
            holder.mPriceTv.setText("¥" + goodsPrice);
            holder.mCountTv.setText(buySum + "");
            // The image loads through the application context without a fade, showing the
            // level-seven background drawable while loading and on error.
            Glide.with(context.getApplicationContext())
                    .load(bgImage)
                    .dontAnimate()
                    .error(R.drawable.drawable_bg_color_level_seven)
                    .placeholder(R.drawable.drawable_bg_color_level_seven)
                    .into(holder.mBgIv);
            // Both ids are captured by the two listeners below, which start the same details
            // screen, so tapping the card or the group-buy label behaves the same way.
            String ptId = info.getPt_id();
            String goodId = info.getGoods_id();
            holder.mMainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityPintuanGoodDetails.class);
                    intent.putExtra("goodid", goodId);
                    intent.putExtra("pintuanId", ptId);
                    context.startActivity(intent);
                }
            });
            holder.mPintuanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityPintuanGoodDetails.class);
                    intent.putExtra("goodid", goodId);
                    intent.putExtra("pintuanId", ptId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever bound.
        return mAllList == null ? 0 : mAllList.size();
    }

    /**
     * Holders are built only in onCreateViewHolder, so the image size set here is shared by every
     * position the holder is later bound to.
     */
    class PtViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mMainLay;
        private ImageView mBgIv;
        private TextView mNameTv;
        private TextView mPriceTv;
        private TextView mPriceOldTv;
        private TextView mCountTv;
        private ProgressBar mCountPb;
        private TextView mPintuanTv;

        public PtViewHolder(View itemView, int screenWidth) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_all_pintuan_main_lay);
            mBgIv = (ImageView) itemView.findViewById(R.id.adapter_all_pintuan_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_all_pintuan_name_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.adapter_all_pintuan_price_tv);
            mPriceOldTv = (TextView) itemView.findViewById(R.id.adapter_all_pintuan_price_old_tv);
            mCountTv = (TextView) itemView.findViewById(R.id.adapter_all_pintuan_count_tv);
            mCountPb = (ProgressBar) itemView.findViewById(R.id.adapter_all_pintuan_count_pb);
            mPintuanTv = (TextView) itemView.findViewById(R.id.adapter_all_pintuan_pintuan_tv);

            mBgIv.getLayoutParams().width = screenWidth;
            mBgIv.getLayoutParams().height = (int) (screenWidth/2.5f);
        }
    }
}
