/*
 * Feeds a RecyclerView grid with followed entries. Each cell shows a transformed avatar, the name,
 * and a badge that appears only when isAuther is true. Tapping a cell opens ActivitySubscription
 * with the entry's member id.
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
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivitySubscription;

import java.util.List;

public class AdapterSelfFocusGv extends RecyclerView.Adapter<AdapterSelfFocusGv.SeflFocusViewHolder> {
    private Activity context;
    private List<NewsFocusDiscoveryInfo> mFocusList;


    public AdapterSelfFocusGv(Activity context, List<NewsFocusDiscoveryInfo> mFocusList) {
        this.context = context;
        this.mFocusList = mFocusList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder is never asked for a position.
        return mFocusList == null ? 0 : mFocusList.size();
    }

    @Override
    public SeflFocusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the returned view itself.
        return new SeflFocusViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_self_focus_gv, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(SeflFocusViewHolder holder, int position) {
        // The entry is final so the click listener can capture it; a null entry leaves the cell
        // unbound.
        final NewsFocusDiscoveryInfo autherInfo=mFocusList.get(position);
        if (autherInfo != null) {
            String name = StringUtil.convertNull(autherInfo.getFocus_name());
            String focus_photo = autherInfo.getFocus_photo();
            boolean auther=autherInfo.isAuther();
            // Visibility is set both ways because holders are recycled between entries.
            holder.mAutherIvTips.setVisibility(auther?View.VISIBLE:View.GONE);
            holder.mAutherNameTv.setText(name);
            // CenterCrop runs first so the bitmap fills the cell before GlideCircleTransform is
            // applied. The same drawable is used while loading and on failure.
            Glide.with(context).load(focus_photo).dontAnimate().centerCrop().error(R.drawable.default_user_portrait)
                    .placeholder(R.drawable.default_user_portrait)
                    .transform(new BitmapTransformation[]{new CenterCrop(context),new GlideCircleTransform(context)})
                   .into(holder.mAutherIv);

            // The extra key "subscriptionId" must match the key ActivitySubscription reads; the
            // listener is set again on each bind for the current entry.
            holder.mMainLay.setOnClickListener(new View.OnClickListener() {//到主页
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context, ActivitySubscription.class);
                    intent.putExtra("subscriptionId",autherInfo.getMember_id() );
                    context.startActivity(intent);
                }
            });
        }
    }


    /**
     * A static holder keeps no reference to the adapter, and its views are looked up once per
     * holder.
     */
    static class SeflFocusViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mMainLay;
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mAutherNameTv;

        public SeflFocusViewHolder(View view) {
            super(view);
            mMainLay=(RelativeLayout)view.findViewById(R.id.adapter_self_focus_gv_lay);
            mAutherIv = (ImageView) view.findViewById(R.id.adapter_self_focus_gv_iv);
            mAutherIvTips = (ImageView) view.findViewById(R.id.adapter_self_focus_gv_iv_tips);
            mAutherNameTv = (TextView) view.findViewById(R.id.adapter_self_focus_gv_name);
        }
    }
}
