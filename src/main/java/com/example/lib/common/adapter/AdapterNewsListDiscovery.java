/*
 * Shows discovery entries in a RecyclerView behind a fixed header row. Position 0 is a navigation
 * row and each later position p shows list entry p - 1, so the adapter reports one more item than
 * the list holds. When the list is null or empty, only one row exists and it becomes a placeholder
 * sized to most of the screen. Taps go to the shared RecyclerViewClickListener with the row's type
 * constant and, for entries, the list index rather than the adapter position.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.R;
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.lib.util.ResourceUtil;

import java.util.List;

/**
 * 频道详情列表适配器
 */

public class AdapterNewsListDiscovery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing data. Entry i appears at adapter position i + 1 because the navigation row takes
     * position 0.
     */
    private List<NewsFocusDiscoveryInfo> mDiscoveryList;
    private RecyclerViewClickListener mListener;
    private Activity context;

    /**
     * These view type constants are also the first argument of onItemClickListener, so the
     * listener can tell which kind of row was tapped.
     */
    public static final int TYPE_NONE = 0;  //暂时无更多数据
    public static final int TYPE_NAV = 1;  //顶部导航
    public static final int TYPE_DISC = 2;  //详细内容

    public AdapterNewsListDiscovery(Activity context, List<NewsFocusDiscoveryInfo> list,
                                    RecyclerViewClickListener listener) {
        this.context = context;
        this.mListener = listener;
        this.mDiscoveryList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns TYPE_NONE only when the count is 1, so the placeholder is
        // created only for a null or empty list. Any type other than NONE or NAV falls through to
        // the entry layout.
        if (viewType == TYPE_NONE) {
            return new NewsListDiscoveryNullHolder(LayoutInflater.from(
                    context).inflate(R.layout.adapter_item_newslist_discovery_none,
                    parent, false), mListener);
        } else if (TYPE_NAV == viewType) {
            return new NewsListDiscoveryTopHolder(LayoutInflater.from(
                    context).inflate(R.layout.adapter_item_newslist_discovery_nav,
                    parent, false), mListener);
        }

        return new NewsListDiscoveryHolder(LayoutInflater.from(
                context).inflate(R.layout.adapter_item_newslist_discovery,
                parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NewsListDiscoveryHolder) {

            NewsListDiscoveryHolder viewHolder = (NewsListDiscoveryHolder) holder;

            // Entry holders only sit at positions 1 and up, so subtracting 1 maps position 1 to
            // index 0. A null entry leaves the recycled views showing their previous text and
            // image.
            NewsFocusDiscoveryInfo info = mDiscoveryList.get(position - 1);
            if (info != null) {
                String name = StringUtil.convertNull(info.getFocus_name());
                String imgUrl = info.getFocus_photo();
                String desc = StringUtil.convertNull(info.getFocus_intro());
                // The stored time is first turned into a date string, then reformatted by
                // Util.convertDate with the minute and day patterns.
                String time = Util.convertTimeLong2String(info.getFocus_time());

                time = Util.convertDate(time, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);

                viewHolder.mNameTv.setText(name);
                viewHolder.mTimeTv.setText(time);
                viewHolder.mDescTv.setText(desc);

                // Portraits load through the activity context and cache the source data on disk.
                // They are center-cropped and then rounded with radius argument 10, and the
                // default portrait shows while loading and on failure.
                Glide.with(context)
                        .load(imgUrl)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.default_user_portrait)
                        .placeholder(R.drawable.default_user_portrait)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 10))
                        .into(viewHolder.mImageIv);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the navigation row, so 5 entries give 6 rows and a null list gives 1.
        return mDiscoveryList != null ? mDiscoveryList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();

        // A count of 1 means there are no entries (null or empty list), so the single row is the
        // placeholder instead of the navigation row.
        if (1 == count) {
            return TYPE_NONE;
        }

        return position == 0 ? TYPE_NAV : TYPE_DISC;
    }

    static class NewsListDiscoveryHolder extends RecyclerView.ViewHolder {

        private ImageView mImageIv;
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mDescTv;

        public NewsListDiscoveryHolder(View view, final RecyclerViewClickListener clickListener) {
            super(view);

            mImageIv = (ImageView) view.findViewById(R.id.adapter_item_newslist_discovery_iv);
            mTimeTv = (TextView) view.findViewById(R.id.adapter_item_newslist_discovery_time_tv);
            mNameTv = (TextView) view.findViewById(R.id.adapter_item_newslist_discovery_name_tv);
            mDescTv = (TextView) view.findViewById(R.id.adapter_item_newslist_discovery_desc_tv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getLayoutPosition() - 1 turns the adapter position back into the list
                        // index, so a tap on row 3 reports index 2.
                        clickListener.onItemClickListener(TYPE_DISC, getLayoutPosition() - 1);
                    }
                }
            });
        }
    }

    static class NewsListDiscoveryTopHolder extends RecyclerView.ViewHolder {

        public NewsListDiscoveryTopHolder(View view, final RecyclerViewClickListener clickListener) {
            super(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The navigation row reports index 0.
                        clickListener.onItemClickListener(TYPE_NAV, 0);
                    }
                }
            });
        }
    }

    static class NewsListDiscoveryNullHolder extends RecyclerView.ViewHolder {

        public NewsListDiscoveryNullHolder(View view, final RecyclerViewClickListener clickListener) {
            super(view);

            LinearLayout nullLayout = (LinearLayout) view.findViewById(R.id.adapter_item_newslist_discovery_null_lay);
            TextView nullTv = (TextView) view.findViewById(R.id.adapter_item_newslist_discovery_null_tv);

            // Stretches the placeholder to screen height minus five title bar heights, so 1920 - 5
            // × 144 gives 1200 px. The screen height comes from com.example.lib.util.ResourceUtil
            // and the bar height from the common util class of the same name.
            int screenHeight = ResourceUtil.getScreenHeight(IntentUtil.getContext());
            int myTitleBarHeight = com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight();
            int heightNew = screenHeight - myTitleBarHeight * 5;
            nullLayout.getLayoutParams().height = heightNew;

            nullTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Only the text view is clickable in this row, not the whole row, and it
                        // reports TYPE_NONE with index 0.
                        clickListener.onItemClickListener(TYPE_NONE, 0);
                    }
                }
            });
        }
    }
}
