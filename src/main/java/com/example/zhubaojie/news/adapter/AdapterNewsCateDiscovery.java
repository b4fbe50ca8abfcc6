/*
 * RecyclerView adapter listing writers with name, intro, rounded avatar and a follow button whose
 * border, color and text follow each item's isFocused flag. Taps are not handled here: the holder
 * reports TYPE_FOCUS for the button or TYPE_ITEM for the row, plus the position, to the
 * RecyclerViewClickListener. The adapter never changes the flag itself. The button only changes
 * when a later bind reads a different isFocused from the data.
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
import com.example.lib.common.bean.NewsDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.news.R;

import java.util.List;

public class AdapterNewsCateDiscovery extends RecyclerView.Adapter<AdapterNewsCateDiscovery.NewsCateDiscoveryHolder> {

    /**
     * Codes passed as the first argument of onItemClickListener, telling the button tap apart from
     * a row tap.
     */
    public static final int TYPE_FOCUS = 0;
    public static final int TYPE_ITEM = 1;

    private Activity context;
    private List<NewsDiscoveryInfo> mDiscoveryInfoList;
    private RecyclerViewClickListener mListener;

    public AdapterNewsCateDiscovery(Activity context, List<NewsDiscoveryInfo> mDiscoveryInfoList, RecyclerViewClickListener listener) {
        this.context = context;
        this.mDiscoveryInfoList = mDiscoveryInfoList;
        this.mListener = listener;
    }

    @Override
    public NewsCateDiscoveryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsCateDiscoveryHolder(LayoutInflater.from(context).
                inflate(R.layout.news_adapter_cate_discovery_list, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(NewsCateDiscoveryHolder holder, final int position) {
        NewsDiscoveryInfo ndi = mDiscoveryInfoList.get(position);
        // For a null entry nothing is rebound, so a recycled holder keeps whatever the previous
        // item left in it.
        if (ndi != null) {
            String writerName = StringUtil.convertNull(ndi.getWriter_name());
            String writerIntro = StringUtil.convertNull(ndi.getWriter_intro());
            String writerIconUrl = ndi.getWriter_photo();
            final boolean isFocused = ndi.isFocused();
            holder.mNameTv.setText(writerName);
            holder.mDescTv.setText(writerIntro);
            // A followed writer gets the grey border and the followed color. Otherwise the
            // main-color border and title-bar color invite a follow.
            holder.mFocusTv.setBackgroundDrawable(context.getResources().getDrawable(isFocused ? R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_border_maincolor_trans_1dp));
            holder.mFocusTv.setTextColor(context.getResources().getColor(isFocused ? R.color.color_news_discovery_focused : R.color.color_titlebar_maincolor));
            holder.mFocusTv.setText(isFocused ? "已关注" : "关注");

            // The CenterCrop is placed inside transform() because in Glide 3 that call replaces
            // the earlier centerCrop(). Listing it first crops the photo to fill before the
            // 10-radius rounding is applied.
            Glide.with(IntentUtil.getContext())
                    .load(writerIconUrl)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context, 10))
                    .into(holder.mImageIv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return mDiscoveryInfoList == null ? 0 : mDiscoveryInfoList.size();
    }


    /**
     * The holder is static, so the listener is handed in through the constructor instead of being
     * read from the adapter.
     */
    static class NewsCateDiscoveryHolder extends RecyclerView.ViewHolder {
        private ImageView mImageIv;
        private TextView mNameTv;
        private TextView mDescTv;
        private TextView mFocusTv;

        public NewsCateDiscoveryHolder(View itemView, final RecyclerViewClickListener mListener) {
            super(itemView);
            mImageIv = (ImageView) itemView.findViewById(R.id.adapter_news_cate_discovery_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_news_cate_discovery_name_tv);
            mDescTv = (TextView) itemView.findViewById(R.id.adapter_news_cate_discovery_desc_tv);
            mFocusTv = (TextView) itemView.findViewById(R.id.adapter_news_cate_discovery_focus_tv);

            mFocusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getLayoutPosition is the position as currently drawn, which can differ
                        // from the adapter position while updates are still pending.
                        mListener.onItemClickListener(TYPE_FOCUS, getLayoutPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(TYPE_ITEM, getLayoutPosition());
                    }
                }
            });
        }
    }
}
