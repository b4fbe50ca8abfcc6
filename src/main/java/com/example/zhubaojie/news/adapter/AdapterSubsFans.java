/*
 * Binds a RecyclerView list of user entries. Each entry shows an avatar, name, intro, author and
 * verification badges, and a follow or unfollow button. onCreateViewHolder inflates a single
 * layout and builds a holder that wires three click targets once. onBindViewHolder fills text,
 * badges and button visibility from the entry each time a row is shown. Clicks go to the supplied
 * listener as an action code and the holder's current adapter position, and the listener carries
 * out any action.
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
import com.example.lib.common.bean.NewsFocusDiscoveryInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;

import java.util.List;

public class AdapterSubsFans extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held as given; a null list counts as empty in getItemCount.
     */
    private Activity context;
    private List<NewsFocusDiscoveryInfo> mList;
    private RecyclerViewClickListener mClickListener;

    public AdapterSubsFans(Activity activity, List<NewsFocusDiscoveryInfo> showlist, RecyclerViewClickListener listener) {
        super();
        context = activity;
        mList = showlist;
        this.mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever entries shift.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(context).inflate(R.layout.news_adapter_subs_fans, parent, false));
        return new SubsFansViewHolder(view, mClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read from one.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder this adapter creates passes the instanceof
        // check.
        if (holder instanceof SubsFansViewHolder) {
            SubsFansViewHolder firstHolder = (SubsFansViewHolder) holder;
            NewsFocusDiscoveryInfo info = mList.get(position);
            if (null != info) {
                String autherName = StringUtil.convertNull(info.getFocus_name());
                String autherDesc = StringUtil.convertNull(info.getFocus_intro());
                String autherImgUrl = info.getFocus_photo();
                boolean isRealName = info.isAuther();
                firstHolder.mAutherNameTv.setText(autherName);
                //简介存在显示
                firstHolder.mAutherDescTv.setText(autherDesc);
                // The intro is hidden when the converted text is the empty string.
                firstHolder.mAutherDescTv.setVisibility("".equals(autherDesc) ? View.GONE : View.VISIBLE);
                firstHolder.mAutherIvTips.setVisibility(isRealName ? View.VISIBLE : View.GONE);
                boolean isWriter = info.isWriter();
                //作者标签
                firstHolder.mAutherDiscoveryTipsTv.setVisibility(isWriter ? View.VISIBLE : View.GONE);
                //是否已关注该用户
                boolean isFocus = info.isFocused();
                //判断是不是用户自己,自己的成为作者的列表不显示关注取消关注..
//               本人ID
                String number = ShareUtil.getUserNumber(context);
                // The current user's number from ShareUtil is compared with the entry's member id.
                // On the user's own entry both buttons become INVISIBLE and keep their space;
                // otherwise exactly one of them shows, according to isFocused.
                String userId = info.getMember_id();
                if (number.equals(userId)) {
                    firstHolder.mAutherFocusTv.setVisibility(View.INVISIBLE);
                    firstHolder.mAutherCancelTv.setVisibility(View.INVISIBLE);
                } else {
                    firstHolder.mAutherFocusTv.setVisibility(!isFocus ? View.VISIBLE : View.INVISIBLE);
                    firstHolder.mAutherCancelTv.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
                }
                //头像图片
                Glide.with(context).load(autherImgUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait).transform(new GlideCircleTransform(context)).into(firstHolder.mAutherIv);
            }
        }
    }

    /**
     * Looks up child views once and installs the click listeners in its constructor, not per bind,
     * so each listener reads the position at click time.
     */
    private class SubsFansViewHolder extends RecyclerView.ViewHolder  {
        private ImageView mAutherIv;// 作者头像
        private ImageView mAutherIvTips;// 作者认证标签图
        private TextView mAutherNameTv; // 作者名称
        private TextView mAutherDiscoveryTipsTv;// 作者标签
        private TextView mAutherDescTv;//作者简介
        private TextView mAutherFocusTv;//关注
        private TextView mAutherCancelTv;//取消关注

        public SubsFansViewHolder(View itemView, final RecyclerViewClickListener listener) {
            super(itemView);
            mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_subs_auther_fans_iv);
            mAutherIvTips = (ImageView) itemView.findViewById(R.id.adapter_subs_auther_fans_iv_tips);
            mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_subs_auther_fans_name);
            mAutherDiscoveryTipsTv = (TextView) itemView.findViewById(R.id.adapter_subs_auther_fans_tips);
            mAutherDescTv = (TextView) itemView.findViewById(R.id.adapter_subs_auther_fans_desc);
            mAutherFocusTv = (TextView) itemView.findViewById(R.id.adapter_subs_auther_fans_focus_tv);
            mAutherCancelTv = (TextView) itemView.findViewById(R.id.adapter_subs_auther_fans_cancel_tv);
            // With a null listener no click handling is installed at all.
            if (null != listener) {
                //0:查看详情 1:关注 2:取消关注
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Codes are 0 for the row, 1 for follow and 2 for unfollow;
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an
                        // update is pending, and that value is passed on unchanged.
                        listener.onItemClickListener(0, getAdapterPosition());
                    }
                });
                mAutherFocusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClickListener(1, getAdapterPosition());
                    }
                });
                mAutherCancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClickListener(2, getAdapterPosition());
                    }
                });
            }
        }
    }
}
