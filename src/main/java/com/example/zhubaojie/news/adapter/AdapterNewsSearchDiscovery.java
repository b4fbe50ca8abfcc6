/*
 * Shows search-result authors in a RecyclerView, one row per NewsDiscoveryInfo, each with a round
 * portrait, the writer name and a pair of follow and cancel buttons. The adapter keeps the
 * caller's list and listener as given and reads them on every bind and count. Each row reports
 * taps through the single RecyclerViewClickListener with a code and the adapter position: 0 for
 * the row, 1 for the follow button, 2 for the cancel button. Button visibility is derived from the
 * item's isFocused() only at bind time, so it changes on screen only when that row is bound again.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.NewsDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 搜索结果发现
 */
public class AdapterNewsSearchDiscovery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate rows and as the Glide request context, so image loads follow this
     * Activity's lifecycle.
     */
    private Activity context;
    private List<NewsDiscoveryInfo> mList;
    private RecyclerViewClickListener mClickListener;

    public AdapterNewsSearchDiscovery(Activity context, List<NewsDiscoveryInfo> list, RecyclerViewClickListener listener){
        this.context = context;
        this.mList = list;
        this.mClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout and holder.
        return new SubsFocusViewHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_news_search_discovery, viewGroup, false), mClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder is always a SubsFocusViewHolder here, since that is the only type
        // onCreateViewHolder returns.
        if(viewHolder instanceof SubsFocusViewHolder){
            SubsFocusViewHolder holder = (SubsFocusViewHolder)viewHolder;
            // A null entry is skipped, so nothing in that row is set on this bind.
            NewsDiscoveryInfo info = mList.get(i);
            if(info != null) {
                // convertNull guards the name before setText; the photo URL goes to Glide
                // unchanged, and a missing or failing image falls back to the error drawable.
                String writer_name = StringUtil.convertNull(info.getWriter_name());
                String writer_photo = info.getWriter_photo();
                holder.mAutherNameTv.setText(writer_name);
                boolean isFocused = info.isFocused();
                // the current user's own entry gets no follow/unfollow buttons
                if(ShareUtil.getUserNumber(context).equals(info.getMember_id())){
                    // INVISIBLE rather than GONE keeps the buttons' space, so the name keeps the
                    // same width on every row.
                    holder.mAutherFocusTv.setVisibility(View.INVISIBLE);
                    holder.mAutherCancelTv.setVisibility(View.INVISIBLE);
                    }else {
                    // Exactly one of follow and cancel is visible: a followed author (isFocused
                    // true) shows cancel (code 2), otherwise follow (code 1).
                    holder.mAutherFocusTv.setVisibility(isFocused ? View.INVISIBLE : View.VISIBLE);
                    holder.mAutherCancelTv.setVisibility(isFocused ? View.VISIBLE : View.INVISIBLE);
                    }

                // The default portrait shows while loading and on error, and the bitmap is
                // center-cropped and then cut to a circle by GlideCircleTransform.
                Glide.with(context)
                        .load(writer_photo)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                        .into(holder.mAutherIv);
                }
            }
        }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id; ids stay unique but move when items are inserted or
        // removed.
        return position;
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    private class SubsFocusViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAutherIv;
        private TextView mAutherNameTv, mAutherFocusTv,mAutherCancelTv;

        public SubsFocusViewHolder(View itemView,final RecyclerViewClickListener clickListener) {
            super(itemView);
            mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_discovery_iv);
            mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_news_search_discovery_name);
            mAutherFocusTv = (TextView) itemView.findViewById(R.id.adapter_news_search_discovery_focus_tv);
            mAutherCancelTv = (TextView) itemView.findViewById(R.id.adapter_news_search_discovery_cancel_tv);
            // With a null listener no click handlers are attached at all.
            if (clickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // getAdapterPosition is read at tap time, so the reported position
                        // reflects the row's current place rather than the one it had when the
                        // holder was created.
                        clickListener.onItemClickListener(0, getAdapterPosition());
                        }
                    });

                mAutherFocusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClickListener(1, getAdapterPosition());
                        }
                    });

                mAutherCancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClickListener(2, getAdapterPosition());
                    }
                });
            }
        }
    }
}
