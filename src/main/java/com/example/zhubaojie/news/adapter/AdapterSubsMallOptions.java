/*
 * Shows ImageUrlInfoNews entries as tappable tiles, each with a title and an image loaded from the
 * entry's adv_content URL. It needs no external listener. Tapping a tile wraps its entry in a new
 * ImageUrlInfo and passes it with the activity to IntentUtil.toIntent.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.util.IntentUtil;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 商城选择器.
 */
public class AdapterSubsMallOptions extends RecyclerView.Adapter<AdapterSubsMallOptions.SubsMallViewHolder> {

    private Activity context;
    private List<ImageUrlInfoNews> mImageList;

    public AdapterSubsMallOptions(Activity context, List<ImageUrlInfoNews> list) {
        this.context = context;
        mImageList = list;
    }

    @Override
    public AdapterSubsMallOptions.SubsMallViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every tile inflates the same layout regardless of viewType.
        return new AdapterSubsMallOptions.SubsMallViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_subs_mall_options, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AdapterSubsMallOptions.SubsMallViewHolder holder, int position) {
        // There is no null check here, unlike the other adapters, so each list element must be
        // non-null.
        final ImageUrlInfoNews info = mImageList.get(position);
        String imageUrl = info.getAdv_content();
        String title = info.getAdv_title();
        holder.mTv.setText(title);

        // The loading background serves both as placeholder and as error image, and the result is
        // shown without a fade-in.
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .error(R.drawable.news_image_loading_bg)
                .placeholder(R.drawable.news_image_loading_bg)
                .into(holder.mIv);

        // A fresh listener replaces the previous one on every bind. Because it captures the final
        // info, a tap always opens the entry bound last to this holder.
        holder.mMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.toIntent(context, new ImageUrlInfo(info));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero tiles.
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the click target is therefore wired in
     * onBindViewHolder.
     */
    static class SubsMallViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mMainLay;
        private ImageView mIv;
        private TextView mTv;

        public SubsMallViewHolder(View view) {
            super(view);
            mMainLay = view.findViewById(R.id.adapter_subs_mall_options_lay);
            mIv = view.findViewById(R.id.adapter_subs_mall_options_iv);
            mTv = view.findViewById(R.id.adapter_subs_mall_options_tv);
        }
    }
}
