/*
 * Lists MiaoshaGood items as cards showing the group-buy price, the original price struck through,
 * the participant count and a buy label. An item counts as sold out when its virtual quantity is
 * positive and buyer_count has reached it. Sold out switches both the label text and its
 * background. Tapping a card copies a few fields into a Good and opens ActivityGoodDetails with
 * the goods id and that Good.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;

import java.util.List;

/**
 * 夺宝岛商品列表
 */
public class AdapterDuobaodaoGood extends BaseAdapter {
    private Activity context;
    private List<MiaoshaGood> mList;

    public AdapterDuobaodaoGood(Activity context, List<MiaoshaGood> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so the list's own item selection does not apply.
        // Taps are handled by the click listener set on each row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_duobaodao, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.item_duobaodao_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_duobaodao_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.item_duobaodao_price);
            holder.oldPriceTv = (TextView) convertView.findViewById(R.id.item_duobaodao_price_old);
            holder.countTv = (TextView) convertView.findViewById(R.id.item_duobaodao_count);
            holder.buyTv = (TextView) convertView.findViewById(R.id.item_duobaodao_buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MiaoshaGood good = mList.get(position);
        String price = StringUtil.convertNull(good.getGoods_price());
        int quantity = Util.convertString2Count(good.getVirtual_quantity());
        int buyerCount = Util.convertString2Count(good.getBuyer_count());
        // A quantity of 0 never counts as sold out. For example, quantity 50 with 50 buyers is
        // sold out, while 50 with 49 buyers is not.
        boolean isOver = quantity > 0 && buyerCount >= quantity;
        holder.nameTv.setText(StringUtil.convertNull(good.getGoods_name()));
        ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 16), Util.convert2FloatString(good.getGroupbuy_price()));
        // An empty price leaves the old-price text blank instead of showing a currency sign on its
        // own.
        holder.oldPriceTv.setText("".equals(price) ? "" : "\u00a5" + price);
        // The strike-through is set on every bind, whether the view is newly inflated or recycled.
        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.countTv.setText("已有" + buyerCount + "人参与");
        holder.buyTv.setText(isOver ? "已抢光" : "去夺宝");
        holder.buyTv.setBackgroundResource(isOver ? R.drawable.rounded_grey_bg : R.drawable.rounded_maincolor_bg);
        Glide.with(context.getApplicationContext()).load(good.getGoods_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Good passed as gooditem carries only id, name, price and image, alongside
                // the separate goodid extra.
                Good item = new Good();
                item.setGoods_id(good.getGoods_id());
                item.setGoods_name(good.getGoods_name());
                item.setGoods_price(good.getGoods_price());
                item.setGoods_image(good.getGoods_image());
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodDetails.class);
                intent.putExtra("goodid", good.getGoods_id());
                intent.putExtra("gooditem", item);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView nameTv, priceTv, oldPriceTv, countTv, buyTv;
    }
}
