/*
 * Shows a list of stores, each row with a circular store logo, name, fan count, sales count and a
 * strip of three goods image slots. The constructor fixes the square side of those slots from the
 * screen width, and getView applies it when a row is first inflated. Each bind fills the slots
 * from the store's goods list and hides and disarms any slot the list cannot fill. Tapping a goods
 * image opens ActivityGoodDetails for that goods, and tapping elsewhere on the row opens
 * ActivityStoreDetails for the store.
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
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;

import java.util.List;

/**
 * 店铺列表：店铺标志、名称、粉丝和销量，及至多三件商品图
 */
public class AdapterStoreList extends BaseAdapter {
    private Context context;
    private List<StoreInfo> mList;
    private int mGoodImgWidHei;

    public AdapterStoreList(Context context, List<StoreInfo> list) {
        this.context = context;
        this.mList = list;
        // Three images share the width with four 10 dp gaps, one at each edge and two between
        // them: (screen width − 4 × 10 dp) / 3. For example, (1080 − 120) / 3 = 320 px when 10 dp
        // is 30 px.
        mGoodImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10) * 4) / 3;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_store_list, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.store_list_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.store_list_name);
            holder.fansTv = (TextView) convertView.findViewById(R.id.store_list_fans);
            holder.salesTv = (TextView) convertView.findViewById(R.id.store_list_sales);
            // The array order fixes which goods index each slot shows: index 0 goes to the first
            // slot, 1 to the second and 2 to the third.
            holder.goodIvs = new ImageView[]{(ImageView) convertView.findViewById(R.id.store_list_good_one),
                    (ImageView) convertView.findViewById(R.id.store_list_good_two),
                    (ImageView) convertView.findViewById(R.id.store_list_good_three)};
            // Sizing only at inflate time is enough because every slot in every row uses the same
            // fixed side.
            for (ImageView iv : holder.goodIvs) {
                iv.getLayoutParams().width = mGoodImgWidHei;
                iv.getLayoutParams().height = mGoodImgWidHei;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreInfo store = mList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(store.getStore_name()));
        // Fans come from store_collect and sales from store_sales, each run through
        // Util.convertString2Count.
        holder.fansTv.setText("粉丝 " + Util.convertString2Count(store.getStore_collect()));
        holder.salesTv.setText("销量 " + Util.convertString2Count(store.getStore_sales()));
        Glide.with(context.getApplicationContext()).load(store.getStore_label())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideCircleTransform(context))
                .error(R.drawable.bg_hhr_seller_default).placeholder(R.drawable.bg_hhr_seller_default).into(holder.imgIv);

        // A null list, or one with fewer than three goods, leaves the remaining slots empty. Goods
        // beyond the third are not shown.
        List<StoreInfo.StoreHotGood> goods = store.getGoods_list();
        for (int i = 0; i < holder.goodIvs.length; i++) {
            ImageView iv = holder.goodIvs[i];
            if (goods == null || i >= goods.size()) {
                // INVISIBLE rather than GONE keeps the slot's space so the shown images stay in
                // their positions. The listener is cleared so a recycled row cannot open a goods
                // item from the store it showed before.
                iv.setVisibility(View.INVISIBLE);
                iv.setOnClickListener(null);
                continue;
            }
            final StoreInfo.StoreHotGood good = goods.get(i);
            // Visibility is restored explicitly because this recycled slot may have been hidden
            // for an earlier store.
            iv.setVisibility(View.VISIBLE);
            Glide.with(context.getApplicationContext()).load(good.getGoods_image())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().centerCrop()
                    .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(iv);
            // Setting a listener makes the image take its own taps, so those taps reach this goods
            // handler and not the row's store handler.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityGoodDetails.class);
                    intent.putExtra("goodid", good.getGoods_id());
                    context.startActivity(intent);
                }
            });
        }
        // The row listener is rebuilt on each bind so it captures the store now shown in a
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreDetails.class);
                intent.putExtra("storeid", store.getStore_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView nameTv, fansTv, salesTv;
        private ImageView[] goodIvs;
    }
}
