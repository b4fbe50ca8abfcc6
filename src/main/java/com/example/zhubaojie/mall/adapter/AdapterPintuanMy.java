/*
 * Binds the user's group-buy teams to RecyclerView cards. Each card shows a wide image, the name,
 * the group and original prices with ¥, the buy quantity, and a progress bar of buyer_count over
 * success_num. The team status string decides which area is shown: a share area with a countdown
 * view while the group buy is running, or an end area with a coloured result text and icon for
 * success or failure. Tapping the card starts ActivityPintuanDetails with the team id. Tapping the
 * share icon posts a PintuanShareEvent carrying the bound position on the default EventBus, and
 * the sharing itself is left to whatever subscribes to that event.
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
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanDetails;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.view.PintuanTimeDownView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterPintuanMy extends RecyclerView.Adapter<AdapterPintuanMy.PtViewHolder> {

    private Activity context;
    private List<TBuyInfo> mAllList;

    public AdapterPintuanMy(Activity context, List<TBuyInfo> listData) {

        this.context = context;
        this.mAllList = listData;
    }

    @Override
    public PtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pintuan_my, parent, false);
        // Screen width less 10dp on each side. The holder uses this for the image width and width
        // / 2.5 for its height.
        int screenWidth = ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10) * 2;//防止图片两边太宽
        return new PtViewHolder(view, screenWidth);
    }

    @Override
    public void onBindViewHolder(PtViewHolder holder, final int curPosition) {

        TBuyInfo info = this.mAllList.get(curPosition);
        if (info != null) {
            String bgImage = info.getPt_image();
            String goodsName = info.getPt_name();
            String goodsPrice = info.getPt_price();
            String priceOld = info.getGoods_price();
            // The count text shows buy_quantity, while the bar uses buyer_count over success_num.
            // The ratio is taken only when both are non-zero, so 2 of 3 gives 0.666… and progress
            // 66 after truncation.
            int buySum = Util.convertString2Int(info.getBuy_quantity());
            int needSum = Util.convertString2Int(info.getBuyer_count());
            int storeSum = Util.convertString2Int(info.getSuccess_num());
            float buyRate = 0;
            if(needSum!=0&&storeSum!=0){
                buyRate = needSum/(float)storeSum;
            }
            holder.mCountPb.setProgress((int) (buyRate * 100));
            holder.mNameTv.setText(goodsName);
            holder.mPriceOldTv.setText("¥" + priceOld);
            holder.mPriceTv.setText("¥" + goodsPrice);
            holder.mCountTv.setText(buySum + "");
            Glide.with(context.getApplicationContext())
                    .load(bgImage)
                    .dontAnimate()
                    .error(R.drawable.drawable_bg_color_level_seven)
                    .placeholder(R.drawable.drawable_bg_color_level_seven)
                    .into(holder.mBgIv);

            // 团状态：1 正在拼团，2 拼团成功，3 拼团失败
            String teamStatus = info.getTeam_status();
            // Each branch sets the visibility of both areas because holders are recycled. The
            // running status also hands the countdown view the key timeTypeMy and this position,
            // while statuses 2 and 3 differ only in their text, colour and icon.
            if("1".equals(teamStatus)){
                holder.mShareLay.setVisibility(View.VISIBLE);
                holder.mEndLay.setVisibility(View.GONE);
                holder.mStateTv.setText("正在拼团");
                holder.mTimeView.setPosition("timeTypeMy", curPosition);
            }else if("2".equals(teamStatus)){
                holder.mShareLay.setVisibility(View.GONE);
                holder.mEndLay.setVisibility(View.VISIBLE);
                holder.mEndStateTv.setText("拼团成功");
                holder.mEndStateTv.setTextColor(context.getResources().getColor(R.color.color_red));
                holder.mEndStateIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pintuan_success));
            }else if("3".equals(teamStatus)){
                holder.mShareLay.setVisibility(View.GONE);
                holder.mEndLay.setVisibility(View.VISIBLE);
                holder.mEndStateTv.setText("拼团失败");
                holder.mEndStateTv.setTextColor(context.getResources().getColor(R.color.color_grey_textcolor));
                holder.mEndStateIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pintuan_fail));
            }else{
                holder.mShareLay.setVisibility(View.GONE);
                holder.mEndLay.setVisibility(View.GONE);
            }

            // The card opens the team's details by team id alone, whereas the other group-buy
            // adapters here pass a goods id and a group-buy id.
            final String teamId = info.getTeam_id();
            holder.mMainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityPintuanDetails.class);
                    intent.putExtra("pintuanTeamId", teamId);
                    context.startActivity(intent);
                }
            });

            holder.mShareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event holds 0 and the bound position. Nothing else is done here, so the
                    // share is carried out by whatever subscribes to this event on the default
                    // bus.
                    EventBus.getDefault().post(new BusEvent.PintuanShareEvent(0, curPosition));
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
     * Built only in onCreateViewHolder, so the child lookups and the image size happen once per
     * holder and carry over to every position it is later bound to.
     */
    class PtViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mMainLay;
        private ImageView mBgIv;
        private TextView mNameTv;
        private TextView mPriceTv;
        private TextView mPriceOldTv;
        private TextView mCountTv;
        private ProgressBar mCountPb;
        private RelativeLayout mShareLay;
        private TextView mStateTv;
        private PintuanTimeDownView mTimeView;
        private ImageView mShareIv;
        private RelativeLayout mEndLay;
        private TextView mEndStateTv;
        private ImageView mEndStateIv;

        public PtViewHolder(View itemView, int screenWidth) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_pintuan_my_main_lay);
            mBgIv = (ImageView) itemView.findViewById(R.id.adapter_pintuan_my_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_name_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_price_tv);
            mPriceOldTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_price_old_tv);
            mCountTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_count_tv);
            mCountPb = (ProgressBar) itemView.findViewById(R.id.adapter_pintuan_my_count_pb);
            mShareLay = (RelativeLayout) itemView.findViewById(R.id.adapter_pintuan_my_share_lay);
            mStateTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_state_tv);
            mTimeView = (PintuanTimeDownView) itemView.findViewById(R.id.adapter_pintuan_my_time_tv);
            mShareIv = (ImageView) itemView.findViewById(R.id.adapter_pintuan_my_share_iv);
            mEndLay = (RelativeLayout) itemView.findViewById(R.id.adapter_pintuan_my_end_lay);
            mEndStateTv = (TextView) itemView.findViewById(R.id.adapter_pintuan_my_end_state_tv);
            mEndStateIv = (ImageView) itemView.findViewById(R.id.adapter_pintuan_my_end_state_iv);

            // The image matches the width passed from onCreateViewHolder, with a height of width /
            // 2.5; for example, a width of 1020 gives a height of 408.
            mBgIv.getLayoutParams().width = screenWidth;
            mBgIv.getLayoutParams().height = (int) (screenWidth/2.5f);
        }
    }
}
