/*
 * Shows a store's hot-selling goods in a list, each row with an image, a name and a sales figure.
 * Tapping a row opens ActivityGoodDetails, passing the good id as "goodid" and the Good object
 * itself as "gooditem". Rows reuse a holder kept in the view tag, so name, sales text and image
 * are reassigned on every bind.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

/**
 * 店铺热卖排行适配器
 *
 */
public class AdapterHotPaixiang extends BaseAdapter {

    private Activity context;
    private List<Good> mList;
    private LayoutInflater inflater;

    public AdapterHotPaixiang(Activity context, List<Good> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        // The list must be non-null, since the constructor stores it as given.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        HtViewHolder holder;

        if (convertView == null) {

            holder = new HtViewHolder();
            // Inflating with a null parent means the layout_ attributes on the XML root are not
            // applied to this view.
            convertView = inflater.inflate(R.layout.adapter_store_hotgood, null);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.adapter_hotgood_name);
            holder.mSaleTv = (TextView) convertView.findViewById(R.id.adapter_hotgood_sale);
            holder.mImgIv = (ImageView) convertView.findViewById(R.id.adapter_hotgood_img);

            convertView.setTag(holder);
        } else {

            holder = (HtViewHolder) convertView.getTag();

        }

        // Final so the click listener captures this row's good.
        final Good item = mList.get(position);
        if (item != null) {
            String gname = StringUtil.convertNull(item.getGoods_name());
            String gsalenew = StringUtil.convertNull(item.getGoods_salenum());
            String gsale = StringUtil.convertNull(item.getSale_num());
            String img_url = item.getGoods_image();
            final String goodid = StringUtil.convertNull(item.getGoods_id());

            holder.mNameTv.setText(gname);

            String sale = "";

            // goods_salenum takes priority, and sale_num is used only when goods_salenum is empty
            // after convertNull. Example: goods_salenum "" and sale_num "12" shows 12.
            if ("".equals(gsalenew)) {

                sale = gsale;

            } else {

                sale = gsalenew;

            }
            holder.mSaleTv.setText(sale);

            // fitCenter scales the image to fit inside the view without cropping, with
            // drawable_white_trans shown while loading and on error.
            Glide.with(context.getApplicationContext())
                    .load(img_url)
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(holder.mImgIv);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityGoodDetails.class);
                    intent.putExtra("goodid", goodid);
                    // putExtra with an object compiles only if Good is Serializable or Parcelable,
                    // which selects the overload.
                    intent.putExtra("gooditem", item);
                    context.startActivity(intent);

                }
            });

        }

        return convertView;
    }

    /**
     * Caches the name, sales and image views for recycled rows.
     */
    private class HtViewHolder {

        private TextView mNameTv;
        private TextView mSaleTv;
        private ImageView mImgIv;

    }

}
