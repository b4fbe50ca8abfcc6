/*
 * Shows a private-message conversation in a RecyclerView. Each message goes on the right when its
 * sender id equals the current user's number, read once at construction, and on the left
 * otherwise. getItemViewType makes that split (0 right, 1 left), onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills in the text, send time and a circular avatar. The
 * time is hidden when a message came soon after the previous one. Avatar taps go to the caller's
 * RecyclerViewClickListener with the holder's current adapter position.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.bean.SubscriptionLetter;

import java.util.List;

public class AdapterSubscriptionLetterContent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;

    /**
     * Read once in the constructor; a change of logged-in user needs a new adapter before the
     * left/right split reflects it.
     */
    private String mMemberId;
    private List<SubscriptionLetter> mLetterList;
    private RecyclerViewClickListener mClickListener;

    public AdapterSubscriptionLetterContent(Activity context, List<SubscriptionLetter> mLetterList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.mLetterList = mLetterList;
        this.mClickListener = clickListener;

        mMemberId = ShareUtil.getUserNumber(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 (sent by the current user) gets the right-hand layout; every other value
        // gets the left-hand one.
        if (viewType == 0) {
            return new LetterContentRightViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.news_adapter_subs_letter_content_right, parent, false), mClickListener);
        } else {
            return new LetterContentLeftViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.news_adapter_subs_letter_content_left, parent, false), mClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubscriptionLetter letter = mLetterList.get(position);
        boolean isShowTimeTv = isShowTimeTv(position);
        String portraitUrl = "";
        String content = "";
        String timeString = "";
        boolean isAuther = false;
        // Only a non-null letter supplies values; otherwise the empty defaults above are bound and
        // the author badge stays hidden.
        if (letter != null) {
            portraitUrl = letter.getMember_photo();
            content = StringUtil.convertNull(letter.getContent());
            timeString = Util.convertMinute(letter.getSend_time());
            isAuther = letter.isAuther();
        }

        // The holder's class, not the view type, decides which views are filled; both branches set
        // the same content, time, author badge and avatar.
        if (holder instanceof LetterContentLeftViewHolder) {
            LetterContentLeftViewHolder leftViewHolder = (LetterContentLeftViewHolder) holder;
            leftViewHolder.mContentTv.setText(content);
            leftViewHolder.mTimeTv.setText(timeString);
            // Visibility is set on every bind because holders are reused and may still carry the
            // previous message's state.
            leftViewHolder.mTimeTv.setVisibility(isShowTimeTv ? View.VISIBLE : View.GONE);
            leftViewHolder.mAutherIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);
            // The avatar is center-cropped and then masked to a circle, the transformations
            // running in array order, with the default portrait used as placeholder and on error.
            Glide.with(context).load(portraitUrl).dontAnimate().centerCrop()
                    .placeholder(R.drawable.default_user_portrait)
                    .error(R.drawable.default_user_portrait)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                    .into(leftViewHolder.mAutherIv);
        } else if (holder instanceof LetterContentRightViewHolder) {
            LetterContentRightViewHolder rightViewHolder = (LetterContentRightViewHolder) holder;
            rightViewHolder.mContentTv.setText(content);
            rightViewHolder.mTimeTv.setText(timeString);
            rightViewHolder.mTimeTv.setVisibility(isShowTimeTv ? View.VISIBLE : View.GONE);
            rightViewHolder.mAutherIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);
            Glide.with(context).load(portraitUrl).dontAnimate().centerCrop()
                    .placeholder(R.drawable.default_user_portrait)
                    .error(R.drawable.default_user_portrait)
                    .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                    .into(rightViewHolder.mAutherIv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (null == mLetterList) {
            return 0;
        } else {
            return mLetterList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        SubscriptionLetter letter = mLetterList.get(position);
        String sendId = letter.getSend_member_id();
        // A null sender id compares unequal and lands on the left.
        if (mMemberId.equals(sendId)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The first message always shows its time. A later one hides it when its send time, parsed by
     * StringUtil.convertString2Long, is at most 60 above the previous message's. For example, 1000
     * followed by 1050 differs by 50 and hides the time, while 1000 followed by 1070 differs by 70
     * and shows it; a time lower than the previous one also hides it.
     */
    private boolean isShowTimeTv(int position) {
        boolean isShow = true;
        if (position != 0) {
            String lastTimeStr = mLetterList.get(position - 1).getSend_time(); //上一条的时间
            long lastTime = StringUtil.convertString2Long(lastTimeStr);

            String currentTimeStr = mLetterList.get(position).getSend_time(); //当前的时间
            long currentTime = StringUtil.convertString2Long(currentTimeStr);
            if ((currentTime - lastTime) <= 60) {
                isShow = false;
            }
        }
        return isShow;
    }

    /** 右边消息 */
    private static class LetterContentRightViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a right-hand message row; the avatar listener is attached once here, not on
         * every bind.
         */
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mTimeTv;
        private TextView mContentTv;

        public LetterContentRightViewHolder(View convertView, final RecyclerViewClickListener clickListener) {
            super(convertView);
            mAutherIv = (ImageView) convertView.findViewById(R.id.adapter_subs_letter_content_right_iv);
            mAutherIvTips = (ImageView) convertView.findViewById(R.id.adapter_subs_letter_content_right_iv_tips);
            mTimeTv = (TextView) convertView.findViewById(R.id.adapter_subs_letter_content_right_time);
            mContentTv = (TextView) convertView.findViewById(R.id.adapter_subs_letter_content_right_content);

            // Reports code 0 with getAdapterPosition, read at click time so it reflects inserts
            // and removals since binding; it can be RecyclerView.NO_POSITION if the item has been
            // removed.
            mAutherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemClickListener(0,LetterContentRightViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    /** 左边消息 */
    private static class LetterContentLeftViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mTimeTv;
        private TextView mContentTv;

        public LetterContentLeftViewHolder(View convertView, final RecyclerViewClickListener clickListener) {
            super(convertView);
            mAutherIv = (ImageView) convertView.findViewById(R.id.adapter_subs_letter_content_left_iv);
            mAutherIvTips = (ImageView) convertView.findViewById(R.id.adapter_subs_letter_content_left_iv_tips);
            mTimeTv = (TextView) convertView.findViewById(R.id.adapter_subs_letter_content_left_time);
            mContentTv = (TextView) convertView.findViewById(R.id.adapter_subs_letter_content_left_content);

            // Same avatar click reporting as the right-hand holder, also with code 0, so only the
            // position tells the listener which message was tapped.
            mAutherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onItemClickListener(0,LetterContentLeftViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
