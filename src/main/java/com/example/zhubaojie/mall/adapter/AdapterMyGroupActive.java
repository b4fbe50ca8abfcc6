/*
 * Binds a list of MyGroupActive join or leave requests into RecyclerView rows. Each row shows the
 * requester's avatar, name, time and request type, plus either action buttons or a result label.
 * onCreateViewHolder builds an ActiveHolder that wires the confirm button to the
 * RecyclerViewClickListener passed in, and onBindViewHolder fills it from the list by position.
 * The adapter only reports the click with code 0 and the row position; the listener's owner acts
 * on it.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.MyGroupActive;

import java.util.List;

/**
 * 我的群组活动消息的适配器
 */

public class AdapterMyGroupActive extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, build the Glide transforms and read the border color.
     */
    private Activity mContext;
    private List<MyGroupActive> mList;
    /**
     * May be null; the holder checks it before calling.
     */
    private RecyclerViewClickListener mClickListener;

    public AdapterMyGroupActive(Activity context, List<MyGroupActive> list,
                                RecyclerViewClickListener clickListener) {
        mContext = context;
        mList = list;
        mClickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_group_active, parent, false);
        RecyclerView.ViewHolder viewHolder = new ActiveHolder(convertView, mClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type is created, so the instanceof check passes for every holder this
        // adapter makes.
        if (holder instanceof ActiveHolder) {
            ActiveHolder vh = (ActiveHolder) holder;
            MyGroupActive active = mList.get(position);
            if (active != null) {
                String type = active.getLog_type();
                // Log type "1" reads as a join request and "2" as a leave request; any other
                // value, null included, blanks the label so a recycled row shows no stale type.
                if ("1".equals(type)) {
                    //加群
                    vh.mTypeTv.setText("申请加群");
                } else if ("2".equals(type)) {
                    //退群
                    vh.mTypeTv.setText("申请退群");
                } else {
                    vh.mTypeTv.setText("");
                }
                // 0等待处理，1已同意，2已拒绝
                String result = "等待处理";
                if ("1".equals(active.getLog_state())) {
                    result = "已同意";
                } else if ("2".equals(active.getLog_state())) {
                    result = "已拒绝";
                }
                // Only state "0" shows the action buttons and hides the result label; INVISIBLE
                // rather than GONE keeps both in the layout, so the row's measurements do not
                // shift between states.
                vh.mOptionLay.setVisibility("0".equals(active.getLog_state()) ? View.VISIBLE : View.INVISIBLE);
                vh.mStateTv.setVisibility("0".equals(active.getLog_state()) ? View.INVISIBLE : View.VISIBLE);
                vh.mStateTv.setText(result);
                vh.mNameTv.setText(active.getMember_name());
                vh.mTimeTv.setText(active.getLog_time());
                // Transforms apply in the order given, CenterCrop first and then
                // GlideCircleTransform with the divider color; dontAnimate shows the image without
                // a fade, and the default portrait covers loading and errors.
                Glide.with(IntentUtil.getContext())
                        .load(active.getMember_avatar())
                        .dontAnimate()
                        .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext,
                                1, mContext.getResources().getColor(R.color.color_lowgrey_dividercolor)))
                        .error(R.drawable.default_user_portrait)
                        .placeholder(R.drawable.default_user_portrait)
                        .into(vh.mImageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; the listener comes in through the
     * constructor.
     */
    private static class ActiveHolder extends RecyclerView.ViewHolder {

        private LinearLayout mOptionLay;
        private ImageView mImageView;
        private TextView mNameTv;
        private TextView mTypeTv;
        private TextView mTimeTv;
        private TextView mStateTv;

        public ActiveHolder(View itemView, final RecyclerViewClickListener clickListener) {
            super(itemView);
            mOptionLay = (LinearLayout) itemView.findViewById(R.id.adapter_my_group_active_option_lay);
            mImageView = (ImageView) itemView.findViewById(R.id.adapter_my_group_active_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_my_group_active_name_tv);
            mTypeTv = (TextView) itemView.findViewById(R.id.adapter_my_group_active_type_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_my_group_active_time_tv);
            mStateTv = (TextView) itemView.findViewById(R.id.adapter_my_group_active_state_tv);
            // Only the confirm view gets a listener, and it is not kept as a field because its
            // click needs nothing but the position.
            TextView okTv = (TextView) itemView.findViewById(R.id.adapter_my_group_active_ok_tv);
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getAdapterPosition gives the position at click time, which stays correct
                        // after inserts or removals above this row, and RecyclerView.NO_POSITION
                        // if its item has been removed.
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });

        }
    }

}
