/*
 * Renders news search results in four row layouts chosen per item: no picture, one thumbnail, one
 * wide picture with a picture count, or a strip of three thumbnails. getItemViewType picks the
 * layout from the thumbnail list and the news type string. onCreateViewHolder builds the matching
 * holder and sizes its images from a width computed once from the screen, and onBindViewHolder
 * fills the holder by checking which holder class it received. Every holder reports a tap on the
 * whole row as code 0 with its adapter position to the single listener.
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
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;

import java.util.List;
import java.util.Map;

/**
 * 资讯搜索结果列表
 */
public class AdapterNewsSearchList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both the inflater and every Glide request use this Activity.
     */
    private Activity context;
    private List<NewsListInfo> mNewsList;
    private RecyclerViewClickListener mClickListener;
    /**
     * Screen width minus 15dp on each side, fixed in the constructor, so a later change in screen
     * width is not picked up by this adapter.
     */
    private int mItemWidth;

    public AdapterNewsSearchList(Activity context, List<NewsListInfo> list, RecyclerViewClickListener listener){
        this.context = context;
        this.mNewsList = list;
        this.mClickListener = listener;
        // If dip2px turned 15dp into 45px on a 1080px-wide screen, this would be 1080 - 90 = 990.
        this.mItemWidth = (IntentUtil.getScreenWidth() - Util.dip2px(context, 15f) * 2);
    }

    /**
     * Returns 0 for no pictures, 1 for one thumbnail, 2 for the wide picture and 3 for three
     * thumbnails; onCreateViewHolder and onBindViewHolder rely on these cases.
     */
    @Override
    public int getItemViewType(int position) {
        NewsListInfo info = mNewsList.get(position);

        // A missing or empty thumbnail list always gives the text-only layout, whatever the news
        // type, so the other layouts may assume at least one thumbnail.
        List<String> newsThumb = info.getNews_thumb();
        if(newsThumb == null || newsThumb.size() == 0)
            return 0;

        String news_type = info.getNews_type();
        // Type "3" items with any thumbnail use the single-thumbnail layout, which also shows the
        // video marker.
        if("3".equals(news_type))
            return 1;
        else if("2".equals(news_type)){
            // Type "2" with one or two thumbnails gets the wide picture, and with three or more
            // the three-image strip; for example 4 thumbnails gives 3, and only the first three
            // are shown.
            if(newsThumb.size() < 3){
                return 2;
            }
            return 3;
        }
        // Any other news type, including null, falls back to the single-thumbnail layout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any value other than 1, 2 or 3 falls through to the text-only holder.
        if(3 == viewType){
            // Three images share the width with two 3dp gaps; with a width of 990 and 3dp as 9px,
            // each image is (990 - 18) / 3 = 324px wide.
            int imgWidth = (mItemWidth - Util.dip2px(context, 3f)*2 ) / 3;
            return new NewsSearchThreeHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_news_search_three_picture, parent, false), imgWidth, mClickListener);
        }else if(2 == viewType){
            return new NewsSearchBigHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_news_search_big_picture, parent, false), (mItemWidth), mClickListener);
        }else if(1 == viewType){
            return new NewsSearchOneHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_news_search_one_picture, parent, false), mClickListener);
        }
        return new NewsSearchNoneHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_news_search_none_picture, parent, false), mClickListener );
    }

    @Override
    public int getItemCount() {
        return mNewsList == null ? 0 : mNewsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class is what decides the branch below; it matches the view type because
        // each type creates exactly one holder class.
        NewsListInfo info = mNewsList.get(position);

        if(holder instanceof NewsSearchNoneHolder){
            NewsSearchNoneHolder noneHolder = (NewsSearchNoneHolder)holder;
            String title = StringUtil.convertNull(info.getNews_title());
            String news_type = StringUtil.convertNull(info.getNews_type());
            String date = Util.convertDate(Util.convertTimeLong2String(info.getAdd_time()), Util.DATE_TYPE_MINUTE,Util.DATE_MODEL_DAY,1);
            String userName = StringUtil.convertNull(info.getWriter_name());
            String hits = Util.convertSubscriptionCount(info.getNews_hits(), false);
            String comment = Util.convertSubscriptionCount(info.getComment_num(), false);
            boolean outLink = info.isAdv();

            // The link label shows only when isAdv() is true.
            noneHolder.mLinkTv.setVisibility(outLink ? View.VISIBLE : View.GONE);

            noneHolder.mTitleTv.setText(title);
            noneHolder.mAutherTv.setText(userName);
            // Type "3" shows the hit count followed by 次播放; every other type shows 评论 followed by
            // the comment count.
            noneHolder.mLiulanTv.setText(("3".equals(news_type)) ? (hits + "次播放") : ("评论" + comment));
            noneHolder.mTimeTv.setText(date);
        }else if(holder instanceof NewsSearchOneHolder){
            NewsSearchOneHolder oneHolder = (NewsSearchOneHolder)holder;

            String title = StringUtil.convertNull(info.getNews_title());
            String news_type = StringUtil.convertNull(info.getNews_type());
            String date = Util.convertDate(Util.convertTimeLong2String(info.getAdd_time()), Util.DATE_TYPE_MINUTE,Util.DATE_MODEL_DAY,1);
            String userName = StringUtil.convertNull(info.getWriter_name());
            String hits = Util.convertSubscriptionCount(info.getNews_hits(), false);
            String comment = Util.convertSubscriptionCount(info.getComment_num(), false);
            // The view type guarantees a non-empty thumbnail list here, so index 0 exists.
            String iconUrl = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(0));
            boolean outLink = info.isAdv();

            oneHolder.mLinkTv.setVisibility(outLink ? View.VISIBLE : View.GONE);

            oneHolder.mTitleTv.setText(title);
            oneHolder.mAutherTv.setText(userName);
            oneHolder.mLiulanTv.setText(("3".equals(news_type)) ? (hits + "次播放") : ("评论" + comment));
            // The video marker over the thumbnail appears only for news type "3".
            oneHolder.mImgVideoIv.setVisibility("3".equals(news_type) ? View.VISIBLE : View.GONE);
            oneHolder.mTimeTv.setText(date);

            Glide.with(context)
                    .load(iconUrl)
                    .dontAnimate()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(oneHolder.mImgIv);

        }else if(holder instanceof NewsSearchBigHolder){
            // This layout shows only the title, the picture and the count, and no author, date or
            // link.
            NewsSearchBigHolder bigHolder = (NewsSearchBigHolder)holder;

            String title = StringUtil.convertNull(info.getNews_title());
            String iconUrl = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(0));

            // The count comes from the picture content list, not from the thumbnails; a null list
            // counts as 0.
            List<Map<String,String>> newsPictureContent = info.getNewsPictureContent();
            int count = 0;
            if(newsPictureContent != null)
                count = newsPictureContent.size();

            bigHolder.mTitleTv.setText(title);
            // For 5 pictures the label reads 5图; at 0 it is hidden.
            bigHolder.mCountTv.setText(count+"图");
            bigHolder.mCountTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

            Glide.with(context)
                    .load(iconUrl)
                    .dontAnimate()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(bigHolder.mImgIv);

        }else if(holder instanceof NewsSearchThreeHolder){
            NewsSearchThreeHolder threeHolder = (NewsSearchThreeHolder)holder;

            String title = StringUtil.convertNull(info.getNews_title());
            String news_type = StringUtil.convertNull(info.getNews_type());
            String date = Util.convertDate(Util.convertTimeLong2String(info.getAdd_time()), Util.DATE_TYPE_MINUTE,Util.DATE_MODEL_DAY,1);
            String userName = StringUtil.convertNull(info.getWriter_name());
            String hits = Util.convertSubscriptionCount(info.getNews_hits(), false);
            String comment = Util.convertSubscriptionCount(info.getComment_num(), false);
            // Type 3 is only chosen when there are at least three thumbnails, so indexes 0 to 2
            // are present.
            String leftUrl = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(0));
            String middleUrl = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(1));
            String rightUrl = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(2));
            boolean outLink = info.isAdv();

            threeHolder.mLinkTv.setVisibility(outLink ? View.VISIBLE : View.GONE);
            threeHolder.mTitleTv.setText(title);
            threeHolder.mAutherTv.setText(userName);
            threeHolder.mLiulanTv.setText(("3".equals(news_type)) ? (hits + "次播放") : ("评论" + comment));
            threeHolder.mTimeTv.setText(date);

            // Each of the three images is a separate request, all sharing the same transparent
            // placeholder and error drawable.
            Glide.with(context)
                    .load(leftUrl)
                    .dontAnimate()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(threeHolder.mImgLeftIv);

            Glide.with(context)
                    .load(middleUrl)
                    .dontAnimate()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(threeHolder.mImgMiddleIv);

            Glide.with(context)
                    .load(rightUrl)
                    .dontAnimate()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(threeHolder.mImgRightIv);

        }
    }

    /**
     * Text-only row: title, author, count line, date and link label.
     */
    private static class NewsSearchNoneHolder extends RecyclerView.ViewHolder{

        private TextView mTitleTv,mAutherTv, mLiulanTv, mTimeTv, mLinkTv;

        public NewsSearchNoneHolder(View itemView, final RecyclerViewClickListener clickListener) {
            super(itemView);

            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_news_search_none_picture_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_news_search_none_picture_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_news_search_none_picture_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_news_search_none_picture_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_news_search_none_picture_link);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Adds the thumbnail and its video marker to the text-only fields.
     */
    private static class NewsSearchOneHolder extends RecyclerView.ViewHolder{

        private TextView mTitleTv,mAutherTv, mLiulanTv, mTimeTv, mLinkTv;
        private ImageView mImgIv,mImgVideoIv;

        public NewsSearchOneHolder(View itemView, final RecyclerViewClickListener clickListener) {
            super(itemView);

            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_news_search_one_picture_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_news_search_one_picture_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_news_search_one_picture_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_news_search_one_picture_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_news_search_one_picture_link);
            mImgIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_one_picture_iv);
            mImgVideoIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_one_picture_video_iv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The wide-picture row; its image size is fixed once here, not on each bind.
     */
    private static class NewsSearchBigHolder extends RecyclerView.ViewHolder{

        private TextView mTitleTv,mCountTv;
        private ImageView mImgIv;

        public NewsSearchBigHolder(View itemView, int itemWidth, final RecyclerViewClickListener clickListener) {
            super(itemView);

            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_news_search_bit_picture_title);
            mCountTv = (TextView) itemView.findViewById(R.id.adapter_news_search_big_picture_count);
            mImgIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_big_picture_iv);

            // The picture takes the full item width.
            mImgIv.getLayoutParams().width = itemWidth;
            // The height follows the ratio from ResourceUtil: a width of 990 with a ratio of 1.5
            // would give 660.
            mImgIv.getLayoutParams().height =  (int)(itemWidth / ResourceUtil.getNewsPictureWhRote());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Each of the three images is sized alike, with a height derived from its width by the same
     * ratio as the wide picture.
     */
    private static class NewsSearchThreeHolder extends RecyclerView.ViewHolder{

        private TextView mTitleTv,mAutherTv, mLiulanTv, mTimeTv, mLinkTv;
        private ImageView mImgLeftIv,mImgMiddleIv,mImgRightIv;

        public NewsSearchThreeHolder(View itemView, int imgWidth, final RecyclerViewClickListener clickListener) {
            super(itemView);

            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_news_search_three_picture_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_news_search_three_picture_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_news_search_three_picture_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_news_search_three_picture_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_news_search_three_picture_link);
            mImgLeftIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_three_picture_left_iv);
            mImgMiddleIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_three_picture_middle_iv);
            mImgRightIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_three_picture_right_iv);

            mImgLeftIv.getLayoutParams().width = imgWidth;
            // A width of 324 with a ratio of 1.5 would give a height of 216.
            mImgLeftIv.getLayoutParams().height = (int)(imgWidth / ResourceUtil.getNewsPictureWhRote());
            mImgMiddleIv.getLayoutParams().width = imgWidth;
            mImgMiddleIv.getLayoutParams().height = (int)(imgWidth / ResourceUtil.getNewsPictureWhRote());
            mImgRightIv.getLayoutParams().width = imgWidth;
            mImgRightIv.getLayoutParams().height = (int)(imgWidth / ResourceUtil.getNewsPictureWhRote());

            // The listener is checked at tap time, so a null listener makes taps do nothing rather
            // than leaving the handler unset.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        clickListener.onItemClickListener(0, getAdapterPosition());
                    }
                }
            });
        }
    }
}
