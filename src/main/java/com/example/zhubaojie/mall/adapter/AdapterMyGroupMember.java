/*
 * Binds a MyGroupMember list into RecyclerView rows that show a round-cropped avatar, the member
 * name and a role label. There is one view type: onCreateViewHolder inflates the row and
 * MemberHolder caches its three views. onBindViewHolder fills them from the entry at the bound
 * position, and rows have no click handling.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.MyGroupMember;

import java.util.List;

/**
 * 我的群组成员的适配器
 */

public class AdapterMyGroupMember extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, build the Glide transforms and read the divider color.
     */
    private Activity mContext;
    private List<MyGroupMember> mList;

    public AdapterMyGroupMember(Activity context, List<MyGroupMember> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_group_member, parent, false);
        RecyclerView.ViewHolder viewHolder = new MemberHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberHolder) {
            MemberHolder vh = (MemberHolder) holder;
            // A null entry leaves the holder's views as they were last bound.
            MyGroupMember active = mList.get(position);
            if (active != null) {
                // isQunzhu() true shows 群主; otherwise the label is 成员.
                vh.mTypeTv.setText(active.isQunzhu() ? "群主" : "成员");
                vh.mNameTv.setText(active.getMember_name());
                // CenterCrop runs before GlideCircleTransform, here with the normal divider color;
                // the default portrait shows while loading and on error.
                Glide.with(IntentUtil.getContext())
                        .load(active.getMember_avatar())
                        .dontAnimate()
                        .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext,
                                1, mContext.getResources().getColor(R.color.color_nomal_dividercolor)))
                        .error(R.drawable.default_user_portrait)
                        .placeholder(R.drawable.default_user_portrait)
                        .into(vh.mImageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    private static class MemberHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mNameTv;
        private TextView mTypeTv;

        public MemberHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.adapter_my_group_member_iv);
            mNameTv = (TextView) itemView.findViewById(R.id.adapter_my_group_member_name_tv);
            mTypeTv = (TextView) itemView.findViewById(R.id.adapter_my_group_member_type_tv);

        }
    }
}
