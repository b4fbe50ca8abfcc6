/*
 * Binds brand goods into item views for a custom horizontal scroller. It mirrors the BaseAdapter
 * methods without extending BaseAdapter, so whatever drives it must call getCount and getView
 * directly. Each item shows a product image, a smaller brand badge, the name and a formatted
 * price. All sizes are derived from a quarter of the screen width, and views are reused through a
 * ViewHolder kept in the view tag.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.GoodBrand;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 水平ScrollView的适配器
 */

public class HorizontalScrollViewAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference as passed in; changes show on the next getView for the affected position.
     */
    private List<GoodBrand> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<GoodBrand> dats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = dats;
    }

    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against parent with attach set to false gives the root its layout params,
            // which are written further down. A null parent would leave getLayoutParams null on a
            // freshly inflated view.
            convertView = mInflater.inflate(R.layout.adapter_item_ppdc_good, parent, false);
            viewHolder.mLay = (FrameLayout) convertView.findViewById(R.id.adapter_item_ppdc_img_lay);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.adapter_item_ppdc_good_img);
            viewHolder.mBrImg = (ImageView) convertView.findViewById(R.id.adapter_item_ppdc_brand_img);
            viewHolder.mNameText = (TextView) convertView.findViewById(R.id.adapter_item_ppdc_good_name);
            viewHolder.mPriceText = (TextView) convertView.findViewById(R.id.adapter_item_ppdc_good_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodBrand good = mDatas.get(position);
        // Worked sizing for a 1080 px screen where 7 dp equals 21 px: length is 270. The product
        // image and its frame are 249 px wide, and the image is also 249 px high. The brand badge
        // is 124 px wide (249 / 2) and 51 px high (124 * 5 / 12). All steps use integer division.
        int length = AppConfigUtil.getScreenWidth() / 4;
        viewHolder.mImg.getLayoutParams().width = length - Util.dip2px(mContext, 7);
        viewHolder.mImg.getLayoutParams().height = length - Util.dip2px(mContext, 7);
        viewHolder.mBrImg.getLayoutParams().width = (length - Util.dip2px(mContext, 7)) / 2;
        viewHolder.mBrImg.getLayoutParams().height = (length - Util.dip2px(mContext, 7)) / 2 * 5 / 12;
        ViewUtil.convertMoneyToTextView(viewHolder.mPriceText, Util.dip2px(mContext, 14), StringUtil.convertNull(good.getGoods_price()));
        viewHolder.mNameText.setText(StringUtil.convertNull(good.getGoods_name()));
        viewHolder.mLay.getLayoutParams().width = length - Util.dip2px(mContext, 7);
        // Each item is a quarter of the screen plus 20 dp, which makes it 27 dp wider than its
        // image.
        convertView.getLayoutParams().width = AppConfigUtil.getScreenWidth() / 4 + Util.dip2px(mContext, 20);
        // Both images load through the application context. The transparent drawable is used as
        // placeholder and error image, so a slow or failed load does not leave a recycled view
        // showing a previous item's picture.
        Glide.with(mContext.getApplicationContext())
                .load(good.getGoods_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(viewHolder.mImg);
        Glide.with(mContext.getApplicationContext())
                .load(good.getBrand_pic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(viewHolder.mBrImg);
        return convertView;
    }


    private class ViewHolder {
        FrameLayout mLay;
        ImageView mImg;
        ImageView mBrImg;
        TextView mNameText;
        TextView mPriceText;
    }
}
