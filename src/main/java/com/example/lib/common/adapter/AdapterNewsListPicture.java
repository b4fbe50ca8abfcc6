/*
 * Binds NewsListInfo items to two row kinds. Entries carrying advInfo become ad rows whose image
 * height follows the loaded bitmap's aspect ratio. All other entries become picture-news rows with
 * a fixed-ratio cover, title, author, view count, date and picture count. The title size comes
 * from StringUtil.getNewsListTitleTextSize and is rechecked by notifyDataIfSizeChanged, and a
 * title turns to the clicked color once ShareUtil has recorded its news id. Tapping a news row
 * first records it in that history, then either opens its link or routes through Router by news
 * type.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lib.common.R;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.ixlera.router.Router;

import java.util.List;
import java.util.Map;

/**
 * 图片新闻详情首页适配器
 */

public class AdapterNewsListPicture extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsListInfo> mList;
    private Activity context;
    /**
     * Read once at construction and used to size both holder kinds.
     */
    private int mScreenWidth;
    /**
     * Title text size in dip, applied on every bind so a new value shows once rows are rebound.
     */
    private int mTitleSize;

    public AdapterNewsListPicture(Activity context, List<NewsListInfo> list) {
        this.context = context;
        this.mList = list;
        this.mScreenWidth = IntentUtil.getScreenWidth();
        this.mTitleSize = StringUtil.getNewsListTitleTextSize(context);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 marks an ad row because advInfo is present. A null entry or one without advInfo
        // is type 0, a picture-news row.
        NewsListInfo info = mList.get(position);
        if (info != null) {
            if (info.getAdvInfo() == null) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The ad image width is screen width minus 14 dp on each side, and the divider height is 8
        // dp. Both are converted to pixels here and stay fixed for the holder's life.
        if (1 == viewType) {
            return new NewsViewAdvHolder(LayoutInflater.from(context).inflate(
                    R.layout.adapter_item_newslist_adv, parent, false),
                    mScreenWidth - Util.dip2px(context, 14) * 2,
                    Util.dip2px(context, 8));
        }

        return new NewsPictureListHolder(LayoutInflater.from(context).inflate(
                R.layout.adapter_item_news_picture_list, parent, false), mScreenWidth);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int curPosi) {

        // Both row kinds read the entry at the adapter position directly, since this list has no
        // header row.
        final NewsListInfo newsInfo = mList.get(curPosi);


        if (holder instanceof NewsViewAdvHolder) {
            final NewsViewAdvHolder viewAdvHolder = (NewsViewAdvHolder) holder;

            if (newsInfo != null) {

                final ImageUrlInfoNews advInfo = newsInfo.getAdvInfo();
                if (advInfo != null) {
                    String title = StringUtil.convertNull(advInfo.getAdv_title());
                    String auther = StringUtil.convertNull(advInfo.getAdv_auther());
                    final String linkUrl = advInfo.getAdv_url();


                    viewAdvHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                    viewAdvHolder.mTitleTv.setText(title);
                    viewAdvHolder.mAutherTv.setText(auther);

                    viewAdvHolder.mLinkTv.setVisibility(View.VISIBLE);

                    String imgUrl = StringUtil.convertNewsImageUrl(advInfo.getAdv_content());

                    //按图片宽高比设置广告图高度
                    SimpleTarget target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            viewAdvHolder.mImageIv.getLayoutParams().height = 0;
                            float imgWidth = bitmap.getWidth();
                            float imgHeight = bitmap.getHeight();

                            // The height is the fixed view width divided by the bitmap's
                            // width-to-height ratio. A 984 px wide view and a 1200×600 bitmap give
                            // a ratio of 2.0 and a height of 492 px.
                            float rotate = imgWidth / imgHeight;

                            int layoutHeight = (int) (viewAdvHolder.mImageIv.getLayoutParams().width / rotate);

                            viewAdvHolder.mImageIv.getLayoutParams().height = layoutHeight;
                            viewAdvHolder.mImageIv.setImageBitmap(bitmap);
                        }
                    };

                    // A recycled holder may still have a pending request from its previous item.
                    // Clearing it keeps the old bitmap from landing in this row and resizing it.
                    if (viewAdvHolder.mTarget != null) {
                        Glide.clear(viewAdvHolder.mTarget);
                    }
                    viewAdvHolder.mTarget = target;

                    // Loads as a Bitmap into the custom target so onResourceReady can read the
                    // image dimensions before showing it.
                    Glide.with(IntentUtil.getContext())
                            .load(imgUrl)
                            .asBitmap()
                            .into(target);

                    viewAdvHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty link makes the tap do nothing.
                            if (!"".equals(linkUrl)) {
                                IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                            }
                        }
                    });
                }
            }

        } else if (holder instanceof NewsPictureListHolder) {
            NewsPictureListHolder viewHolder = (NewsPictureListHolder) holder;

            if (newsInfo != null) {

                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String liulanliang = newsInfo.getNews_hits();
                // The raw hit count is formatted by Util.convertSubscriptionCount before "阅读" is
                // appended at display time.
                liulanliang = Util.convertSubscriptionCount(liulanliang, false);

                String timeLong = newsInfo.getAdd_time();
                String time = Util.convertTimeLong2String(timeLong);
                time = Util.convertDate(time, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);

                String auther = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();
                final String linkUrl = newsInfo.getAdv_url();
                List<String> newsThumbList = newsInfo.getNews_thumb();
                final String artId = newsInfo.getNews_id();

                List<Map<String, String>> newsPictureList = newsInfo.getNewsPictureContent();

                // pictureCount stays 0 when the picture content list is null or empty, which hides
                // the count label below.
                int pictureCount = 0;
                if (newsPictureList != null && newsPictureList.size() > 0) {
                    pictureCount = newsPictureList.size();
                }

                //item显示的主要数据
                viewHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                viewHolder.mTitleTv.setText(title);

                // The title color is worked out again on every bind from the stored hit history,
                // so a recycled row never keeps another item's clicked color.
                viewHolder.mTitleTv.setTextColor(context.getResources().getColor(isItemClicked(curPosi) ? R.color.color_news_list_title_clicked : R.color.color_news_list_title));
                viewHolder.mAutherTv.setText(auther);
                viewHolder.mLiulanTv.setText(liulanliang + "阅读");
                viewHolder.mTimeTv.setText(time);

                viewHolder.mCountTv.setVisibility(pictureCount > 0 ? View.VISIBLE : View.GONE);
                viewHolder.mCountTv.setText(pictureCount + "图");

                //广告标识
                viewHolder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);

                //设置新闻图片
                String imgUrl = "";

                if (newsThumbList != null && newsThumbList.size() > 0) {
                    // Only the first thumbnail is used. imgUrl stays empty when there are none.
                    imgUrl = newsThumbList.get(0);
                    imgUrl = StringUtil.convertNewsImageUrl(imgUrl);
                }

                Glide.with(IntentUtil.getContext())
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .dontAnimate()
                        .error(R.drawable.news_image_loading_bg)
                        .placeholder(R.drawable.news_image_loading_bg)
                        .into(viewHolder.mImgIv);

                viewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recording happens before navigation, and saveNewsHistory refreshes the
                        // whole list so the title shows the clicked color.
                        saveNewsHistory(curPosi);

                        // A link ad opens its link directly. Otherwise news_type picks the target:
                        // "2" passes the whole item serialized to JSON with Gson, while "3" and
                        // any other value pass only the article id to the video or plain detail
                        // route.
                        if (isLink && !"".equals(linkUrl)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else {
                            if ("2".equals(newsInfo.getNews_type())) {
                                String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo));
                                Router.startActivity(context, url);
                            } else if ("3".equals(newsInfo.getNews_type())) {
                                String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artId);
                                Router.startActivity(context, url);
                            } else {
                                String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artId);
                                Router.startActivity(context, url);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the item's news id in ShareUtil's hit history. A null entry counts as not clicked.
     */
    private boolean isItemClicked(int position) {
        boolean flag = false;
        NewsListInfo newsInfo = mList.get(position);
        if (newsInfo != null) {
            String artId = newsInfo.getNews_id();

            flag = ShareUtil.isNewsHited(context, artId);
        }
        return flag;
    }

    //保存新闻点击历史记录
    private void saveNewsHistory(int position) {

        // An item already recorded returns early, skipping both the save and the full refresh.
        boolean isClicked = isItemClicked(position);

        if (isClicked) {
            return;
        }

        NewsListInfo newsInfo = mList.get(position);
        if (newsInfo != null) {
            String artId = newsInfo.getNews_id();

            ShareUtil.saveNewsHitsHistory(context, artId);

            // Rebinds every row, which reapplies the title colors from the updated history.
            notifyDataSetChanged();
        }
    }

    /**
     * Call when the title text size may have changed. Rows are rebound only when the size differs
     * from the cached value.
     */
    public void notifyDataIfSizeChanged() {
        int size = StringUtil.getNewsListTitleTextSize(context);
        if (mTitleSize != size) {
            mTitleSize = size;
            notifyDataSetChanged();
        }
    }

    static class NewsPictureListHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mMainLay;
        private ImageView mImgIv;              //新闻图片
        private TextView mCountTv;             //图片数量
        private TextView mTitleTv;             //新闻标题
        private TextView mAutherTv;            //新闻作者
        private TextView mLiulanTv;            //新闻浏览量
        private TextView mTimeTv;          //新闻时间
        private TextView mLinkTv;              //站内外链接标识

        public NewsPictureListHolder(View view, int screenWidth) {
            super(view);

            mMainLay = (RelativeLayout) view.findViewById(R.id.adapter_item_news_picture_main_lay);

            mImgIv = (ImageView) view.findViewById(R.id.adapter_item_news_picture_iv);
            mCountTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_count_tv);

            mTitleTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_title_tv);
            mAutherTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_auther_tv);
            mLiulanTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_liulan_tv);
            mTimeTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_data_tv);
            mLinkTv = (TextView) view.findViewById(R.id.adapter_item_news_picture_link_tv);

            //图片高度
            int itemImageHeight = (int) (screenWidth / ResourceUtil.getNewsPictureWhRote());

            mImgIv.getLayoutParams().width = screenWidth;
            mImgIv.getLayoutParams().height = itemImageHeight;
        }
    }

    private static class NewsViewAdvHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLinkTv;
        private ImageView mImageIv;
        private View mDividerIv;
        /**
         * The last Glide target bound to this holder, kept so the next bind can cancel it.
         */
        private SimpleTarget mTarget;

        public NewsViewAdvHolder(View view, int imageWidth, int dividerHeight) {
            super(view);

            mMainLay = (RelativeLayout) view.findViewById(R.id.adapter_newslist_main_lay);
            mTitleTv = (TextView) view.findViewById(R.id.adapter_item_newslist_adv_title);
            mAutherTv = (TextView) view.findViewById(R.id.adapter_item_newslist_adv_auther);
            mLinkTv = (TextView) view.findViewById(R.id.adapter_item_newslist_adv_link);
            mImageIv = (ImageView) view.findViewById(R.id.adapter_item_newslist_adv_iv);
            mDividerIv = view.findViewById(R.id.adapter_item_newslist_adv_divider);

            mDividerIv.getLayoutParams().height = dividerHeight;
            // Only the width is fixed here. The height is set for each bitmap in onResourceReady.
            mImageIv.getLayoutParams().width = imageWidth;
        }

    }


}
