/*
 * Fills a RecyclerView with one row per letter conversation from a list of SubscriptionLetterList
 * entries, showing the other member's name, last mail text, send day, unread badge, auth tip and a
 * round avatar. onCreateViewHolder inflates the row layout, and SubsLetterViewHolder looks up its
 * child views once. onBindViewHolder then writes one entry into those views and sets a row click
 * that opens ActivitySubscriptionLetter for that member. The Activity and list given to the
 * constructor are shared by every row.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivitySubscriptionLetter;
import com.example.zhubaojie.news.bean.SubscriptionLetterList;

import java.util.List;

public class AdapterSubscriptionLetterList extends RecyclerView.Adapter<AdapterSubscriptionLetterList.SubsLetterViewHolder> {

    private Activity context;
    /**
     * Held by reference, not copied; a null list gives zero rows in getItemCount.
     */
    private List<SubscriptionLetterList> mLetterList;
    public AdapterSubscriptionLetterList(Activity context, List<SubscriptionLetterList> list) {
        this.context = context;
        this.mLetterList = list;
    }

    @Override
    public SubsLetterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubsLetterViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_subscription_letter_list, parent, false));
    }

    @Override
    public void onBindViewHolder(SubsLetterViewHolder holder, int position) {
        final SubscriptionLetterList letterInfo = mLetterList.get(position);
        // Name and content pass through StringUtil.convertNull before setText, while the photo URL
        // goes to Glide exactly as the getter returns it.
        String name = StringUtil.convertNull(letterInfo.getMember_name());
        String desc = StringUtil.convertNull(letterInfo.getMail_content());
        String time = Util.convertDate(Util.convertTimeLong2String(letterInfo.getSend_time()), Util.DATE_TYPE_DAY, Util.DATE_MODEL_DAY, 1);
        // The unread string is parsed by Util.convertString2Count, and that number drives the
        // badge below.
        int count = Util.convertString2Count(letterInfo.getUnread_num());
        String url = letterInfo.getMember_photo();
        holder.mAutherNameTv.setText(name);
        holder.mAutherDescTv.setText(desc);
        holder.mAutherTimeTv.setText(time);
        holder.mAutherIvTips.setVisibility(letterInfo.isAuther() ? View.VISIBLE : View.GONE);
        // Above 10 the count is divided by 10, and only a quotient above 10 (a count of 110 or
        // more) shows "99+": 120 gives 12 and "99+", 45 gives 4 and "45", 105 gives 10 and "105".
        if (count > 0) {
            holder.mCountTv.setVisibility(View.VISIBLE);
            if (count > 10) {
                int i = count / 10;
                if (i > 10) holder.mCountTv.setText("99+");
                else holder.mCountTv.setText(count + "");
            } else holder.mCountTv.setText(count + "");
        } else {
            // A hidden badge still gets "0" so a recycled holder keeps no number from an earlier
            // row.
            holder.mCountTv.setVisibility(View.GONE);
            holder.mCountTv.setText("0");
        }
        // Placeholder and error share one drawable; the image is center-cropped first and then
        // made circular, in the array's order.
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                .into(holder.mAutherIv);
        // A new listener replaces the one from the row this holder showed before; letterInfo is
        // final so the listener keeps this row's entry.
        holder.mMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscriptionLetter.class);
                // Sends the raw member id and name, not the convertNull values used for display.
                intent.putExtra("newsmemberid", letterInfo.getMember_id());
                intent.putExtra("newsmemberName", letterInfo.getMember_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLetterList == null ? 0 : mLetterList.size();
    }

    /**
     * Caches the row's child views so findViewById runs only when a holder is created, not on each
     * bind.
     */
    static class SubsLetterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mMainLay;
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mCountTv;
        private TextView mAutherNameTv;
        private TextView mAutherDescTv;
        private TextView mAutherTimeTv;

        public SubsLetterViewHolder(View itemView) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_subs_letter_list_auther_lay);
            mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_subs_letter_list_auther_iv);
            mAutherIvTips = (ImageView) itemView.findViewById(R.id.adapter_subs_letter_list_auther_iv_tips);
            mCountTv = (TextView) itemView.findViewById(R.id.adapter_subs_letter_list_count_tv);
            mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_subs_letter_list_auther_name);
            mAutherTimeTv = (TextView) itemView.findViewById(R.id.adapter_subs_letter_list_auther_time);
            mAutherDescTv = (TextView) itemView.findViewById(R.id.adapter_subs_letter_list_auther_desc);
        }
    }
}
