/*
 * Supplies the rows for the products inside one order: each OrderListGood becomes a row with its
 * name, price, quantity and a rounded, center-cropped image. AdapterOrderListExpandable creates
 * one of these per sub-order and sets it on that sub-order's nested list view. Rows are reused
 * through a holder in the view tag, and every row reports itself disabled.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.OrderListGood;

import java.util.List;

/**
 * 订单内商品listview对应adapter
 */

public class AdapterOrderGood extends BaseAdapter {
    /**
     * Must be non-null, since getCount calls size() on it without a check.
     */
    private List<OrderListGood> goodList;
    private Context context;
    public AdapterOrderGood(Context context, List<OrderListGood> goodList){
        this.context = context;
        this.goodList = goodList;
    }
    @Override
    public int getCount() {
        return goodList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row reports disabled, so the nested list does not treat product rows as clickable
     * items.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartViewHolder holder;
        if(convertView == null){
            // The view is inflated against the parent but not attached to it. The holder keeps the
            // five views, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_good, parent,false);
            holder = new CartViewHolder();
            holder.imgView = (ImageView)convertView.findViewById(R.id.adapter_order_good_img);
            holder.spmcText = (TextView)convertView.findViewById(R.id.adapter_order_good_mingcheng);
            holder.spjgText = (TextView)convertView.findViewById(R.id.adapter_order_good_jiage);
            holder.tipsText = (TextView)convertView.findViewById(R.id.adapter_order_good_tips);
            holder.spslText = (TextView)convertView.findViewById(R.id.adapter_order_good_shuliang);
            convertView.setTag(holder);
        }else{
            holder = (CartViewHolder) convertView.getTag();
        }
        OrderListGood info = goodList.get(position);
        if(info != null){
            String spmc = StringUtil.convertNull(info.getGoods_name());
            String spjg = StringUtil.convertNull(info.getGoods_price());
            String spsl = StringUtil.convertNull(info.getGoods_num());

            holder.spmcText.setText(spmc);
            // The price goes through ViewUtil with a 14dp size converted to pixels rather than
            // plain setText, so its styling is decided there.
            ViewUtil.convertMoneyToTextView(
                    holder.spjgText,
                    Util.dip2px(context, 14),
                    spjg);
            // The quantity shows as × followed by the number; for example, goods_num 2 gives × 2.
            holder.spslText.setText("× " + spsl);

            String pic = info.getGoods_image();

            // The SOURCE disk cache strategy stores the downloaded original, so the crop and
            // rounding can be redone from disk. The transparent drawable covers both loading and
            // failure.
            Glide.with(context.getApplicationContext())
                    .load(pic)
                    .transform(
                            new CenterCrop(context),
                            new GlideRoundTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(holder.imgView);
        }
        return convertView;
    }

    private class CartViewHolder{
        private ImageView imgView;//商品图片
        private TextView spmcText;//商品名称
        private TextView spjgText;//商品价格
        private TextView tipsText;//商品Tips
        private TextView spslText;//商品数量
    }
}
