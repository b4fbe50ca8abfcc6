/*
 * Lists stores in a ListView, one row per HhrSellerList, showing a circular logo, store name,
 * member name, date and a state label. Tapping a row opens ActivityStoreDetails with the store id
 * under the extra "storeid". Rows are recycled through a holder kept as the view's tag, so every
 * field is set again on each bind. isEnabled returns false for every row, so the ListView does not
 * treat rows as selectable items, and taps are handled only by the listener set on each row view.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.ixlera.mall.bean.HhrSellerList;

import java.util.List;

/**
 * 店铺列表适配器
 *
 */
public class AdapterHhrSeller extends BaseAdapter {

    private Activity context;
    private List<HhrSellerList> mList;
    private LayoutInflater inflater;

    public AdapterHhrSeller(Activity context, List<HhrSellerList> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        // The list must be non-null, since it is never replaced with an empty one.
        return mList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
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

        FxOdViewHolder holder;

        if (convertView == null) {

            holder = new FxOdViewHolder();
            // Passing the parent with attachToRoot false lets the XML root's layout attributes
            // apply without attaching the view twice.
            convertView = inflater.inflate(R.layout.adapter_hhr_seller, parent, false);
            holder.mSellerIv = (ImageView) convertView.findViewById(R.id.adapter_hhr_seller_img);
            holder.mSellerNameTv = (TextView) convertView.findViewById(R.id.adapter_hhr_seller_name);
            holder.mSellerChildTv = (TextView) convertView.findViewById(R.id.adapter_hhr_seller_dh);
            holder.mDateTv = (TextView) convertView.findViewById(R.id.adapter_hhr_seller_sj);
            holder.mStateTv = (TextView) convertView.findViewById(R.id.adapter_hhr_seller_state);

            convertView.setTag(holder);
        } else {

            holder = (FxOdViewHolder) convertView.getTag();

        }

        final HhrSellerList item = mList.get(position);
        // A null item leaves a recycled row showing its previous store.
        if (item != null) {

            String sellername = StringUtil.convertNull(item.getStore_name());
            String sellerchild = StringUtil.convertNull(item.getMember_name());
            String sellersj = StringUtil.convertNull(item.getStore_date());
            String img_url = item.getStore_label();

            // Final so the click listener captures this row's store id rather than a later one.
            final String storeid = StringUtil.convertNull(item.getStore_id());

            String state_int = StringUtil.convertNull(item.getAgent_activated_state());
            // Only the exact string "1" counts as activated. Any other value shows the state
            // label.
            boolean isOk = "1".equals(state_int);

            // Names longer than 15 characters are cut to 15 plus "...", so a 20-character name is
            // shown as 18 characters.
            if (sellername.length() > 15) {

                sellername = sellername.substring(0, 15) + "...";

            }

            holder.mSellerNameTv.setText(sellername);

            holder.mSellerChildTv.setText(sellerchild);

            holder.mDateTv.setText(sellersj);

            // Visibility is set in both directions because a recycled row may carry the other
            // state.
            holder.mStateTv.setVisibility(isOk ? View.GONE : View.VISIBLE);

            // The logo is drawn through GlideCircleTransform, with bg_hhr_seller_default shown
            // while loading and on failure.
            Glide.with(context.getApplicationContext())
                    .load(img_url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .error(R.drawable.bg_hhr_seller_default)
                    .placeholder(R.drawable.bg_hhr_seller_default)
                    .transform(new GlideCircleTransform(context))
                    .into(holder.mSellerIv);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Starting from an Activity context needs no new-task flag.
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityStoreDetails.class);
                    intent.putExtra("storeid", storeid);
                    context.startActivity(intent);

                }
            });

        }

        return convertView;
    }

    /**
     * Caches the row's five views so findViewById runs only when a row is first inflated.
     */
    private class FxOdViewHolder {

        private ImageView mSellerIv;

        private TextView mSellerNameTv;
        private TextView mSellerChildTv;

        private TextView mDateTv;
        private TextView mStateTv;

    }

}
