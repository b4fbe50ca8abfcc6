/*
 * Shows favourite stores, each with a logo and name, and opens ActivityStoreDetails with the
 * storeid on tap. Each FavStore's isEditState decides whether the delete icon shows and whether a
 * card tap is ignored. Delete taps go to the owner's Handler as what 0 with the position, and
 * removing the store is left to that owner.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.FavStoreBean;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;

import java.util.List;

/**
 * 收藏的店铺；编辑状态下点删除图标发出 what=0、obj=位置 的消息
 */
public class AdapterFavStore extends BaseAdapter {
    private Context context;
    private List<FavStoreBean.FavStore> mList;
    private Handler handler;

    public AdapterFavStore(Context context, List<FavStoreBean.FavStore> list, Handler handler) {
        this.context = context;
        this.mList = list;
        this.handler = handler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fav_store, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.fav_store_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.fav_store_name);
            holder.cancelIv = (ImageView) convertView.findViewById(R.id.fav_store_cancel_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FavStoreBean.FavStore store = mList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(store.getStore_name()));
        // Visibility is set on every bind, so a recycled view does not keep the previous store's
        // state.
        holder.cancelIv.setVisibility(store.isEditState() ? View.VISIBLE : View.GONE);
        // The logo goes through GlideCircleTransform. The default seller drawable is shown both
        // while loading and on error.
        Glide.with(context.getApplicationContext()).load(store.getStore_label())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().transform(new GlideCircleTransform(context))
                .error(R.drawable.bg_hhr_seller_default).placeholder(R.drawable.bg_hhr_seller_default).into(holder.imgIv);
        holder.cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is sent, so the owner has to resolve it
                // against the same list.
                handler.sendMessage(handler.obtainMessage(0, position));
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit state a tap on the card is ignored, so it does not leave the screen
                // while the user is deleting.
                if (store.isEditState()) return;
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreDetails.class);
                intent.putExtra("storeid", store.getStore_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv, cancelIv;
        private TextView nameTv;
    }
}
