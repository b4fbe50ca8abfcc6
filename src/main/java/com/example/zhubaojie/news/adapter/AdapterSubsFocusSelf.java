/*
 * Binds followed-account entries like the focus adapter but without follow or unfollow buttons.
 * Each row shows an avatar, name, optional intro, a writer tip and an extra icon driven by
 * isAuther. onCreateViewHolder hands the shared listener to each holder. The only interaction is a
 * row tap, which is reported as code 0 with the adapter position.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 关注.
 */
public class AdapterSubsFocusSelf extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<NewsFocusDiscoveryInfo> mList;
    /**
     * May be null, in which case rows get no click handler.
     */
    private RecyclerViewClickListener mClickListener;

    /**
     * 构造器.
     */
    public AdapterSubsFocusSelf(Activity context, List<NewsFocusDiscoveryInfo> list, RecyclerViewClickListener listener) {
        this.context = context;
        mList = list;
        mClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The viewType is ignored; every row uses the self layout, whose ids differ from the focus
        // adapter's.
        return new SubsFocusViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_subs_focus_self, viewGroup, false), mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubsFocusViewHolder) {
            SubsFocusViewHolder subsFocusHolder = (SubsFocusViewHolder) holder;

            NewsFocusDiscoveryInfo info = mList.get(position);
            // A null entry skips binding entirely, so a recycled holder keeps the previous row's
            // content.
            if (info != null) {
                String name = StringUtil.convertNull(info.getFocus_name());
                String intro = StringUtil.convertNull(info.getFocus_intro());
                String photoUrl = info.getFocus_photo();

                subsFocusHolder.mAutherNameTv.setText(name);
                subsFocusHolder.mAutherDescTv.setText(intro);
                // The intro view is removed from layout when the converted intro equals the empty
                // string.
                subsFocusHolder.mAutherDescTv.setVisibility(!"".equals(intro) ? View.VISIBLE : View.GONE);

                boolean isWriter = info.isWriter();
                subsFocusHolder.mAutherDiscoveryTipsTv.setVisibility(isWriter ? View.VISIBLE : View.GONE);

                boolean isAuther = info.isAuther();
                // isWriter and isAuther drive two separate markers, so a row can show both, either
                // or neither.
                subsFocusHolder.mAutherIvTips.setVisibility(isAuther? View.VISIBLE : View.GONE);

                // The default portrait covers both loading and failure. The image passes through
                // CenterCrop and then GlideCircleTransform before display, and the source data is
                // cached on disk.
                Glide.with(context)
                        .load(photoUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new CenterCrop(context), new GlideCircleTransform(context))
                        .into(subsFocusHolder.mAutherIv);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with the slot, not with the entry.
        return position;
    }

    private class SubsFocusViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mAutherNameTv;
        private TextView mAutherDiscoveryTipsTv;
        private TextView mAutherDescTv;

        public SubsFocusViewHolder(View view, final RecyclerViewClickListener clickListener) {
            super(view);
            mAutherIv = view.findViewById(R.id.adapter_subs_auther_focus_self_iv);
            mAutherIvTips = view.findViewById(R.id.adapter_subs_auther_focus_iv_tips);
            mAutherNameTv = view.findViewById(R.id.adapter_subs_auther_focus_self_name);
            mAutherDiscoveryTipsTv = view.findViewById(R.id.adapter_subs_auther_focus_self_tips);
            mAutherDescTv = view.findViewById(R.id.adapter_subs_auther_focus_self_desc);

            if (clickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 0 is the only code this adapter sends. The position is read when
                        // the tap happens.
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                });
            }
        }
    }
}
