/*
 * RecyclerView adapter for a message list that mixes two row layouts. The layout is picked from
 * msg_type: "2" gives a subscription row, and any other value gives a like/comment row.
 * getItemViewType, onCreateViewHolder and the instanceof checks in onBindViewHolder must stay
 * consistent for each row to be filled. The bind step first reads the sender name, photo, author
 * flag and formatted time from the extend info, then fills the fields of the chosen holder. Taps
 * go to the RecyclerViewClickListener with code 0 for a row, 1 for the follow button and 2 for the
 * avatar or name.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.bean.NewsMessage;

import java.util.List;

public class AdapterNewsMessageList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types only; the click codes sent to the listener are separate literal ints.
     */
    private static final int TYPE_SUBSCRIPTION = 0; // 订阅信息
    private static final int TYPE_SUPPORT = 1; // 赞评

    private Activity context;
    private List<NewsMessage> mMessageList;
    private RecyclerViewClickListener mListener;

    public AdapterNewsMessageList(Activity context, List<NewsMessage> mMessageList, RecyclerViewClickListener listener) {
        this.context = context;

        this.mMessageList = mMessageList;
        this.mListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * 消息类型为 2 时显示订阅信息，其余显示赞评
     */
    @Override
    public int getItemViewType(int position) {
        NewsMessage newsMessage = mMessageList.get(position);
        String msgType = newsMessage.getMsg_type();
        // Comparing from the literal side means a null msg_type does not throw and falls through
        // to the like/comment layout.
        return "2".equals(msgType) ? TYPE_SUBSCRIPTION : TYPE_SUPPORT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUBSCRIPTION) {
            return new NewsMessageSubscriptionHolder(LayoutInflater.from(context).
                    inflate(R.layout.news_adapter_news_message_subscription, parent, false), mListener);
        } else {
            return new NewsMessageSupportHolder(LayoutInflater.from(context).
                    inflate(R.layout.news_adapter_news_message_support, parent, false), mListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsMessage newsMessage = mMessageList.get(position);
        NewsMessage.MessageExtendInfo messageExtendInfo = newsMessage.getExtend_info();

        String msgType = newsMessage.getMsg_type();

        // These defaults stay in place when the extend info is missing: empty name and photo URL,
        // and no author badge.
        String userAllName = "";
        String portraitUrl = "";
        String messageTime = Util.convertTimeLong2DayCutYearNecessary(newsMessage.getAdd_time());

        boolean isAuther = false;

        if (messageExtendInfo != null) {
            userAllName = messageExtendInfo.getMember_name();
            portraitUrl = messageExtendInfo.getMember_photo();
            isAuther = messageExtendInfo.isAuther();
        }

        if (holder instanceof NewsMessageSubscriptionHolder) {
            NewsMessageSubscriptionHolder subscriptionHolder = (NewsMessageSubscriptionHolder) holder;
            // With no extend info the sender counts as followed, so the follow button stays hidden
            // rather than offering an action on unknown data.
            final boolean isFocused = messageExtendInfo != null ? messageExtendInfo.isFocused() : true;
            subscriptionHolder.mAutherNameTv.setText(userAllName);
            subscriptionHolder.mTimeTv.setText(messageTime);
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift between followed and not followed.
            subscriptionHolder.mFocusTv.setVisibility(isFocused ? View.INVISIBLE : View.VISIBLE);
            subscriptionHolder.mAutherIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);

            // The portrait is cropped to fill and then made circular. The default portrait covers
            // both loading and failure.
            Glide.with(IntentUtil.getContext())
                    .load(portraitUrl)
                    .dontAnimate()
                    .error(R.drawable.default_user_portrait)
                    .placeholder(R.drawable.default_user_portrait)
                    .transform(new CenterCrop(context), new GlideCircleTransform(context))
                    .into(subscriptionHolder.mAutherIv);
        } else if (holder instanceof NewsMessageSupportHolder) {
            NewsMessageSupportHolder supportHolder = (NewsMessageSupportHolder) holder;
            String replyCommentContent = ""; // 回复信息内容
            String extroContent = ""; // 右侧显示的评论内容

            // Type "5" puts the main comment on the right and the reply text in the content line.
            // Type "7" puts only the commented content on the right. Any other type leaves both
            // empty.
            if (messageExtendInfo != null) {
                if ("5".equals(msgType)) {
                    extroContent = messageExtendInfo.getMain_comment_content();
                    replyCommentContent = messageExtendInfo.getReply_comment_content();
                } else if ("7".equals(msgType)) {
                    extroContent = messageExtendInfo.getComment_content();
                }
            }

            supportHolder.mAutherNameTv.setText(userAllName);
            supportHolder.mTimeTv.setText(messageTime);
            supportHolder.mRightExtroTv.setText(extroContent);
            supportHolder.mContentTv.setText(replyCommentContent);

            // For "7" the content line is hidden but keeps its space while the like icon shows.
            // For "5" the content shows and the like icon is removed from layout. Example:
            // msg_type "7" gives an invisible content line and a visible like icon.
            supportHolder.mContentTv.setVisibility("7".equals(msgType) ? View.INVISIBLE : View.VISIBLE);
            supportHolder.mSupportIv.setVisibility("7".equals(msgType) ? View.VISIBLE : View.GONE);
            supportHolder.mAutherIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);

            Glide.with(IntentUtil.getContext())
                    .load(portraitUrl)
                    .dontAnimate()
                    .error(R.drawable.default_user_portrait)
                    .placeholder(R.drawable.default_user_portrait)
                    .transform(new CenterCrop(context), new GlideCircleTransform(context))
                    .into(supportHolder.mAutherIv);
        }
    }

    /**
     * Row for a subscription message, with avatar, author badge, name, time and follow button.
     */
    private static class NewsMessageSubscriptionHolder extends RecyclerView.ViewHolder {
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mAutherNameTv;
        private TextView mTimeTv;
        private TextView mFocusTv;

        public NewsMessageSubscriptionHolder(View itemView, final RecyclerViewClickListener mListener) {
            super(itemView);

            mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_news_message_subs_iv);
            mAutherIvTips = (ImageView) itemView.findViewById(R.id.adapter_news_message_subs_iv_tips);
            mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_news_message_subs_content_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_news_message_subs_time_tv);
            mFocusTv = (TextView) itemView.findViewById(R.id.adapter_news_message_subs_focus_tv);

            mFocusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the item was
                        // removed before the tap arrived, and that value is passed on unchanged.
                        mListener.onItemClickListener(1, getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Row for a like or comment message, with an extra like icon and text on the right.
     */
    private static class NewsMessageSupportHolder extends RecyclerView.ViewHolder {
        private ImageView mAutherIv;
        private ImageView mAutherIvTips;
        private TextView mAutherNameTv;
        private TextView mContentTv;
        private ImageView mSupportIv;
        private TextView mTimeTv;
        private TextView mRightExtroTv;

        public NewsMessageSupportHolder(View itemView, final RecyclerViewClickListener mListener) {
            super(itemView);

            mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_news_message_support_iv);
            mAutherIvTips = (ImageView) itemView.findViewById(R.id.adapter_news_message_support_iv_tips);
            mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_news_message_support_name_tv);
            mContentTv = (TextView) itemView.findViewById(R.id.adapter_news_message_support_content_tv);
            mSupportIv = (ImageView) itemView.findViewById(R.id.adapter_news_message_support_support_iv);

            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_news_message_support_time_tv);
            mRightExtroTv = (TextView) itemView.findViewById(R.id.adapter_news_message_support_extro_tv);

            // Avatar and name both report code 2, so either tap leads to the same handling for the
            // sender.
            mAutherIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(2, getAdapterPosition());
                    }
                }
            });

            mAutherNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(2, getAdapterPosition());
                    }
                }
            });


            // A tap anywhere else in the row reports code 0, the same code the subscription row
            // uses for a row tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }
}
