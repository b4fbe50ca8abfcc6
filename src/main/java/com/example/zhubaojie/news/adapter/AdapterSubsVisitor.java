/*
 * Binds visitor entries into rows showing a round avatar, the visitor's name, a visit time and an
 * icon driven by isAuther. onCreateViewHolder gives each holder the shared listener. A row tap is
 * reported as code 0 with the adapter position whenever a listener is present. Visit times come
 * from Util.convertMinute applied to the entry's view time and are suffixed with the visit label.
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
import com.example.lib.common.bean.NewsDiscoveryVisitorInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 访客.
 */
public class AdapterSubsVisitor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private List<NewsDiscoveryVisitorInfo> mList;
    private RecyclerViewClickListener mClickListener;

    /**
     * 构造器.
     */
    public AdapterSubsVisitor(Activity context, List<NewsDiscoveryVisitorInfo> list, RecyclerViewClickListener listener) {
        this.context = context;
        mList = list;
        mClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One view type; the viewType argument is unused.
        return new SubsFansViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_subs_visitor, viewGroup, false), mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubsFansViewHolder) {
            SubsFansViewHolder subsFansHolder = (SubsFansViewHolder) holder;

            NewsDiscoveryVisitorInfo info = mList.get(position);
            // A null entry leaves the recycled holder showing whatever it displayed before.
            if (info != null) {
                String name = StringUtil.convertNull(info.getVisitor_member_name());
                String visitorPhoto = info.getVisitor_member_photo();
                // Converted before any view is touched. The result is used only as text, with a
                // space and the visit label appended.
                String time = Util.convertMinute(info.getView_time());

                subsFansHolder.mAutherNameTv.setText(name);
                subsFansHolder.mAutherDiscoveryTimeTv.setText(time + " 来访");

                boolean isAuther = info.isAuther();
                // The icon is GONE, not INVISIBLE, for non-authors, so it takes no space in those
                // rows.
                subsFansHolder.mAutherIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);

                // Unlike the focus adapters, only GlideCircleTransform is passed to transform
                // here. The default portrait shows while loading and when the image fails, and the
                // source data is cached on disk.
                Glide.with(context)
                        .load(visitorPhoto)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new GlideCircleTransform(context))
                        .into(subsFansHolder.mAutherIv);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Position-based ids change whenever entries shift.
        return position;
    }

    private class SubsFansViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mAutherNameTv;
        private TextView mAutherDiscoveryTimeTv;

        public SubsFansViewHolder(View view, final RecyclerViewClickListener clickListener) {
            super(view);
            mAutherIv = view.findViewById(R.id.adapter_subs_auther_visitor_iv);
            mAutherIvTips = view.findViewById(R.id.adapter_subs_auther_visitor_iv_tips);
            mAutherNameTv = view.findViewById(R.id.adapter_subs_auther_visitor_name);
            mAutherDiscoveryTimeTv = view.findViewById(R.id.adapter_subs_auther_visitor_time);

            // The row is always made clickable. The null check sits inside onClick, so with no
            // listener a tap does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is taken when the tap happens; code 0 is the only code this
                        // adapter reports.
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }
}
