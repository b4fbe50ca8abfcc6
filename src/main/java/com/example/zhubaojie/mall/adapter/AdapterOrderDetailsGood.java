/*
 * Binds OrderDetailsGood entries into list rows that show an image, name, price and quantity,
 * reusing child views through a holder kept in the row tag. Rows report themselves disabled, so
 * the list's item click is unused. Instead, each bound row gets its own click listener that opens
 * the goods detail screen for that entry. The list is read directly and must be non-null.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.OrderDetailsGood;

import java.util.List;

/**
 * 订单详情页面订单商品的适配器
 *
 */
public class AdapterOrderDetailsGood extends BaseAdapter {

    /**
     * Inflates rows, loads images through its application context and starts the detail screen.
     */
    private Context         context;
    private List<OrderDetailsGood> goodList;

    /**
     * Holds the row's four child views so a recycled row avoids repeated lookups.
     */
    private class CartViewHolder {
        private TextView spmcText;  //商品名称
        private TextView spjgText;  //商品价格
        private TextView spggText;  //商品规格
        private ImageView imgView;   //商品图片
    }

    public AdapterOrderDetailsGood(Context context, List<OrderDetailsGood> goodList){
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
        // The position is used as the id, so ids change when the list changes.
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        // All rows are disabled; taps reach the row's own listener set in getView.
        return false;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartViewHolder holder = null;
        View view ;
        // New rows are inflated and their children cached; recycled rows bring their holder back
        // from the tag.
        if (convertView == null) {
            holder = new CartViewHolder() ;
            view = LayoutInflater.from(context).inflate(R.layout.adapter_orderdetails_good, parent, false) ;
            holder.imgView = (ImageView)view.findViewById(R.id.adapter_orderdetails_good_img);
            holder.spmcText = (TextView)view.findViewById(R.id.adapter_orderdetails_good_name);
            holder.spjgText = (TextView)view.findViewById(R.id.adapter_orderdetails_good_price);
            holder.spggText = (TextView)view.findViewById(R.id.adapter_orderdetails_good_guige);
            view.setTag(holder);
        }
        else {
            holder = (CartViewHolder)convertView.getTag();
            view = convertView ;
        }

        final OrderDetailsGood odg = goodList.get(position);
        // A null entry returns the row unbound and without a click listener.
        if(null == odg){
            return view;
        }
        final String spmc = StringUtil.convertNull(odg.getGoods_name());
        String spjg = StringUtil.convertNull(odg.getGoods_price());
        String spsl = StringUtil.convertNull(odg.getGoods_num());

        holder.spmcText.setText(spmc);
        // The price is rendered by ViewUtil at a size of 14dp converted to pixels.
        ViewUtil.convertMoneyToTextView(holder.spjgText, Util.dip2px(context,14),spjg);
        // The quantity is shown after a 数量： label in the holder's third text view.
        holder.spggText.setText("数量："+spsl);

        String imgUrl = odg.getGoods_image();
        // The application context keeps the image load from being tied to the Activity, and the
        // transparent drawable covers loading and errors.
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(holder.imgView);

        // Replaced on each bind so a recycled row opens the entry it now shows.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a Good with the id, price, name and image of the order item; the
                        // id goes out both as "goodid" and inside the Good sent as "gooditem".
                        Good good = new  Good();
                        good.setGoods_id(odg.getGoods_id());
                        good.setGoods_price(odg.getGoods_price());
                        good.setGoods_name(odg.getGoods_name());
                        good.setGoods_image(odg.getGoods_image());
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityGoodDetails.class);
                        intent.putExtra("goodid", odg.getGoods_id());
                        intent.putExtra("gooditem",good);
                        context.startActivity(intent);
                    }
                } );
        return view;
    }

}
