/*
 * Shows a list of GoodBrand entries, each row with a square product image, a smaller brand image,
 * the product name and its price. The constructor works out one image width from the screen width,
 * and every bound row sizes both of its images from that width. Every row is reported disabled, so
 * the host list's own item selection never fires. Instead, getView sets a click listener on each
 * row that copies the entry into a Good and starts ActivityGoodDetails with the goods id and that
 * Good.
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
import com.example.ixlera.mall.bean.GoodBrand;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/***
 * 品牌推荐的adapter
 *
 */

public class AdapterPinpaituijian extends BaseAdapter {

    private Context context;
    private int imgWidth;
    private List<GoodBrand> mListData;

    public AdapterPinpaituijian(Context context, List<GoodBrand> listData) {
        this.context = context;
        mListData = listData;
        // Half of the screen width after 4dp is taken off. For example, a 1080px screen where 4dp
        // comes to 12px gives (1080 - 12) / 2 = 534px.
        imgWidth = (AppConfigUtil.getScreenWidth() - Util.dip2px(context, 4)) / 2;
    }

    @Override
    public int getCount() {
        // The list handed to the constructor must not be null, because it is read directly here
        // and in getView.
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the host list's item-click callbacks do not apply.
        // Navigation comes only from the listener set on each row in getView.
        return false;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodViewHolder holder;

        // A new row view is inflated and its child views are looked up once. The holder is then
        // kept in the view's tag, so recycled views skip the lookups.
        if (convertView == null) {
            holder = new GoodViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_brand_good, parent, false);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.adapter_item_brand_good_img);
            holder.brImgIv = (ImageView) convertView.findViewById(R.id.adapter_item_brand_brand_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.adapter_item_brand_good_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_item_brand_good_price);

            convertView.setTag(holder);
        } else {
            holder = (GoodViewHolder) convertView.getTag();
        }

        // Fields are read into final locals so the click listener below can use them. Name and
        // price go through StringUtil.convertNull, while both image addresses are handed to Glide
        // unchanged.
        final GoodBrand goodBrand = mListData.get(position);
        final String imgStr = goodBrand.getGoods_image();
        final String nameStr = StringUtil.convertNull(goodBrand.getGoods_name());
        final String goodpriceStr = StringUtil.convertNull(goodBrand.getGoods_price());
        final String allbrandImg = goodBrand.getBrand_pic();

        holder.nameTv.setText(nameStr);
        ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 16), goodpriceStr);

        // Sizes are set on every bind. With imgWidth 534, the product image is 534 x 534 and the
        // brand image is 534 * 2 / 5 = 213 wide by 534 / 6 = 89 high.
        holder.imgIv.getLayoutParams().width = imgWidth;
        holder.imgIv.getLayoutParams().height = imgWidth;
        holder.brImgIv.getLayoutParams().width = imgWidth * 2 / 5;
        holder.brImgIv.getLayoutParams().height = imgWidth / 6;

        // Both images skip Glide's memory cache, keep the source on disk, and show the same
        // transparent drawable while loading and on error. This request is bound to the
        // application context, while the brand image below is bound to the adapter's own context.
        Glide.with(context.getApplicationContext()).
                load(imgStr).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                fitCenter().
                error(R.drawable.drawable_white_trans).
                placeholder(R.drawable.drawable_white_trans).
                into(holder.imgIv);

        Glide.with(context).
                load(allbrandImg).
                skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                fitCenter().
                error(R.drawable.drawable_white_trans).
                placeholder(R.drawable.drawable_white_trans).
                into(holder.brImgIv);

        // The listener is set again on every bind, so a recycled row opens the entry now at this
        // position rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String goodIdStr = goodBrand.getGoods_id();
                // The Good carries the id, name, price, image and market price copied from the
                // brand entry. It is sent as the gooditem extra alongside the plain goodid string.
                Good good = new Good();
                good.setGoods_id(goodIdStr);
                good.setGoods_name(goodBrand.getGoods_name());
                good.setGoods_price(goodBrand.getGoods_price());
                good.setGoods_image(goodBrand.getGoods_image());
                good.setGoods_marketprice(goodBrand.getGoods_marketprice());
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodDetails.class);
                intent.putExtra("goodid", goodIdStr);
                intent.putExtra("gooditem", good);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class GoodViewHolder {

        private ImageView imgIv;
        private ImageView brImgIv;
        private TextView nameTv;
        private TextView priceTv;
    }

}
