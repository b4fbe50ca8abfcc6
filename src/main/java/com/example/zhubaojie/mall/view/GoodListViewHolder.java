/*
 * Holds one product item for a RecyclerView, looking up its image, name, price and sale-count
 * views once. Taps on the whole item go to an AbsItemClickListener with the item's layout
 * position.
 */
package com.example.zhubaojie.mall.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.interfa.AbsItemClickListener;

public class GoodListViewHolder extends RecyclerView.ViewHolder {
    public ImageView imgIv;
    public TextView nameTv;//商品名前
    public TextView priceTv;//商品価格
    public TextView saleCountTv;//销量

    /**
     * Ids absent from convertView leave their fields null.
     */
    public GoodListViewHolder(final View convertView, final AbsItemClickListener clickListener) {
        super(convertView);
        imgIv = (ImageView) convertView.findViewById(R.id.adapter_item_index_good_img);
        nameTv = (TextView) convertView.findViewById(R.id.adapter_item_index_good_name);
        saleCountTv = (TextView) convertView.findViewById(R.id.adapter_item_index_good_salecount);
        priceTv = (TextView) convertView.findViewById(R.id.adapter_item_index_good_price);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps no-ops; the position is read at tap time, after any
                // recycling.
                if (clickListener!=null){
                    clickListener.onItemClick(convertView,getLayoutPosition());
                }
            }
        });
    }
}
