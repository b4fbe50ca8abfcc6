/*
 * Builds one row per group-buy team, showing the captain's round avatar and name, how many more
 * buyers the team still needs, and a countdown view. getView inflates item_pintuan_more_team only
 * when no recycled row is offered, caches the child views in a PtMoreHolder stored as the row's
 * tag, and then rebinds them from the TBuyTeamList at that position. A tap on the whole row and a
 * tap on the sub text view both go to the AbsItemClickListener given to the constructor, with the
 * sub text view and the row position.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.TBuyTeamList;
import com.example.ixlera.mall.interfa.AbsItemClickListener;
import com.example.ixlera.mall.view.PintuanTimeDownView;

import java.util.List;

public class AdapterPintuanTeamMore extends BaseAdapter {

    /**
     * Activity used both to inflate rows and to build the GlideCircleTransform.
     */
    private Activity context;
    private List<TBuyTeamList> mMoreMemberList;
    private AbsItemClickListener clickListener;

    public AdapterPintuanTeamMore(Activity context, List<TBuyTeamList> mMoreMemberList, AbsItemClickListener clickListener) {
        this.context = context;
        this.mMoreMemberList = mMoreMemberList;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing when data
        // has not arrived yet.
        return mMoreMemberList == null ? 0 : mMoreMemberList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMoreMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        // Final so the click listeners below can read holder.mSubTv.
        final PtMoreHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pintuan_more_team,container, false);
            holder = new PtMoreHolder();
            holder.mIv = (ImageView) convertView.findViewById(R.id.item_pintuan_team_more_iv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.item_pintuan_team_more_name_tv);
            holder.mMemberCountTv = (TextView) convertView.findViewById(R.id.item_pintuan_team_more_count_tv);
            holder.mTimeView = (PintuanTimeDownView) convertView.findViewById(R.id.item_pintuan_team_more_time_tv);
            holder.mSubTv = (TextView) convertView.findViewById(R.id.item_pintuan_team_more_sub_tv);
            convertView.setTag(holder);
        }else {
            holder = (PtMoreHolder) convertView.getTag();
        }

        TBuyTeamList item = mMoreMemberList.get(position);
        if (item != null){
            String imgUrl = item.getCaptain_photo();
            String name = item.getCaptain_name();
            // The remaining count is success_num minus buyer_count, each converted by
            // Util.convertString2Count; e.g. "5" and "3" show 还差2人. The result is not clamped, so
            // more buyers than needed gives a negative number.
            int needCount = Util.convertString2Count(item.getSuccess_num());
            int buyCount = Util.convertString2Count(item.getBuyer_count());

            holder.mNameTv.setText(name);
            holder.mMemberCountTv.setText("还差"+ (needCount - buyCount)+"人");
            // The countdown view gets the key "timeTypeMore" and this row's position, so it can
            // tell which row it belongs to.
            holder.mTimeView.setPosition("timeTypeMore", position);

            // The same default portrait is shown while the image loads and when loading fails.
            Glide.with(IntentUtil.getContext()).load(imgUrl).transform(new GlideCircleTransform(context)).placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait).into(holder.mIv);

            // Listeners are set again on every bind, replacing those left by the row's previous
            // position, because the view is recycled.
            holder.mSubTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null){
                        clickListener.onItemClick(holder.mSubTv, position);
                    }
                }
            });

            // The whole row reports exactly like the sub text view, so the listener cannot tell
            // the two taps apart.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null){
                        clickListener.onItemClick(holder.mSubTv, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class PtMoreHolder {
        private ImageView mIv;
        private TextView mNameTv;
        private TextView mMemberCountTv;
        private PintuanTimeDownView mTimeView;
        private TextView mSubTv;
    }
}
