/*
 * Holds one RecyclerView row: the row's image and text views are looked up once by id and reused
 * on every bind. Taps anywhere on the row go to a RecyViewItemClick callback with the row's
 * current layout position.
 */
package com.example.zhubaojie.mall.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;

public class GmViewHolder extends RecyclerView.ViewHolder {
    public ImageView mCheckIv;
    public ImageView mGoodImgIv;
    public TextView mGoodNameTv;
    public TextView mGoodPcInTv;
    public TextView mGoodPcOutTv;
    public TextView mGoodPcChangeTv;
    public TextView mGoodStateTv;
    public TextView mGoodSubTv;
    public TextView mRecommTv;

    /**
     * Receives the tapped row view and its position; the holder's owner supplies it.
     */
    public interface RecyViewItemClick {
        public void onItemClick(View v, int position);
    }

    /**
     * Any id missing from convertView leaves its field null. A null clickListener makes taps do
     * nothing.
     */
    public GmViewHolder(final View convertView, final RecyViewItemClick clickListener) {
        super(convertView);
        mCheckIv = (ImageView) convertView.findViewById(R.id.adapter_shop_goodmg_check_iv);
        mGoodImgIv = (ImageView) convertView.findViewById(R.id.adapter_shop_goodmg_img_iv);
        mGoodNameTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_name_tv);
        mGoodPcInTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_price_in_tv);
        mGoodPcOutTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_price_out_tv);
        mGoodPcChangeTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_price_sub_tv);
        mGoodStateTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_bot_state_tv);
        mGoodSubTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_bot_sub_tv);
        mRecommTv = (TextView) convertView.findViewById(R.id.adapter_shop_goodmg_bot_recomm_tv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at tap time, so it reflects where the recycled row
                    // currently sits rather than where it was first bound.
                    clickListener.onItemClick(convertView, getLayoutPosition());
                }
            }
        });

    }
}
