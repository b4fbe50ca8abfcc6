/*
 * Shows favourite goods as a grid of square images with name and price. Each FavGood's isEditState
 * decides whether the delete icon is visible and whether tapping the card opens the details
 * screen. A delete tap is forwarded to the owner's Handler as what 0 with the position, and
 * removing the item is left to that owner.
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
import com.example.ixlera.mall.bean.FavGoodBean;
import com.example.ixlera.mall.bean.Good;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;

import java.util.List;

/**
 * 收藏的商品；编辑状态下点删除图标发出 what=0、obj=位置 的消息
 */
public class AdapterFavGood extends BaseAdapter {
    private Context context;
    private List<FavGoodBean.FavGood> mList;
    private Handler handler;
    private int mImgWidHei;

    public AdapterFavGood(Context context, List<FavGoodBean.FavGood> list, Handler handler) {
        this.context = context;
        this.mList = list;
        this.handler = handler;
        // Side length of each square image: screen width minus 10dp, halved. On a 1080 px screen
        // at 3x density this is (1080 - 30) / 2 = 525 px.
        mImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10)) / 2;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_fav_good, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.fav_good_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.fav_good_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.fav_good_price);
            holder.cancelIv = (ImageView) convertView.findViewById(R.id.fav_good_cancel_iv);
            // The size is set only when the view is inflated, because recycled views keep their
            // layout params.
            holder.imgIv.getLayoutParams().width = mImgWidHei;
            holder.imgIv.getLayoutParams().height = mImgWidHei;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FavGoodBean.FavGood good = mList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(good.getGoods_name()));
        ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 14), StringUtil.convertNull(good.getGoods_price()));
        // Visibility is set on every bind, because a recycled view may still carry the other
        // state.
        holder.cancelIv.setVisibility(good.isEditState() ? View.VISIBLE : View.GONE);
        Glide.with(context.getApplicationContext()).load(good.getGoods_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().centerCrop()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
        holder.cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time, not an id, so the owner's list must
                // still match this adapter's list.
                handler.sendMessage(handler.obtainMessage(0, position));
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit state a tap on the card does nothing, so only the delete icon reacts.
                if (good.isEditState()) return;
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
        private ImageView imgIv, cancelIv;
        private TextView nameTv, priceTv;
    }
}
