/*
 * Backs a ListView of collected news items and picks one of three row layouts for each item from
 * its cover type, news type and thumbnail count. Each row shows the title, author, read count and
 * time, plus any images. getItemViewType picks the layout. getView inflates and sizes that layout
 * once per new row and caches its child views in a holder stored as the row tag; on every call it
 * binds the item's data and a new click listener. The edit flag, set by changeItemEditState,
 * governs both binding and clicking: while it is set, check icons show and a row click posts its
 * position to the supplied Handler instead of opening a detail screen.
 */
package com.example.zhubaojie.news.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;
import com.example.ixlera.router.Router;

import java.util.List;

/*新版收藏列表适配器*/
public class AdapterSubsCollectionNew extends BaseAdapter {
    /**
     * The inflater, screen width and title size are computed once in the constructor and reused
     * for every row.
     */
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Treated as pixels, since dip2px results are subtracted from it; it is read once at
     * construction, so every row width derives from that single value.
     */
    private int mScreenWidth;
    /**
     * Title text size, applied in dip units to each title view when its row is first inflated.
     */
    private int mTitleSize;
    /**
     * Receives a message with what 0 and the row position as obj when a row is clicked in edit
     * state; this adapter only reads an item's selected flag and never changes it.
     */
    private Handler handler;
    /**
     * Read both while binding (check icon visibility) and inside each click listener at click
     * time, so toggling it changes click behaviour at once, even for rows not yet rebound.
     */
    private boolean mIsEditState = false;
    /**
     * The caller's list reference itself, not a copy; changes the caller makes to it show after
     * notifyDataSetChanged, and every position used must be within its size.
     */
    private List<NewsListInfo> mNewsList;
    public boolean isEditState() {
        return mIsEditState;
    }

    /**
     * Switches edit mode and makes all visible rows rebind so their check icons show or hide.
     */
    public void changeItemEditState(boolean state) {
        this.mIsEditState = state;
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, because getCount calls size on it directly.
     */
    public AdapterSubsCollectionNew(Activity context, Handler handler, List<NewsListInfo> newsList) {
        this.context = context;
        this.handler = handler;
        mNewsList = newsList;
        inflater = LayoutInflater.from(context);
        mScreenWidth = IntentUtil.getScreenWidth();
        mTitleSize = StringUtil.getNewsListTitleTextSize(context);
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1, 2); ListView keeps a separate
        // recycle pool per type, so a convertView reaching getView always has the layout of the
        // requested type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // cover_type "4" forces the text-only row. Otherwise a non-empty thumbnail list gives the
        // three-picture row only when news_type is "2" and there are more than two thumbnails, and
        // the single-picture row in any other case. Example: news_type "2" with 2 thumbnails gives
        // 1 and with 3 gives 2; a null or empty list gives 0.
        NewsListInfo newsInfo = mNewsList.get(position);
        //cover_type 为4的时候为无图; 否则按图片数量和news_type区分 0:无图 1:单图 2:多图
        if ("4".equals(newsInfo.getCover_type())) {
            return 0;
        } else {
            String type = newsInfo.getNews_type();
            List<String> imgList = newsInfo.getNews_thumb();
            if (null != imgList && imgList.size() > 0) {
                if ("2".equals(type) && imgList.size() > 2) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // The branch must agree with the type ListView used to choose convertView, or the tag
        // casts below would fail; both come from getItemViewType.
        int type = getItemViewType(position);
        if (2 == type) {
            //多图列表item 上边是title 下边是三张图片
            final CollectionThreePictureHolder holder;
            if (null == convertView) {
                // Sizing runs only when a row is newly inflated, because layout params stay on the
                // view when it is recycled.
                holder = new CollectionThreePictureHolder();
                convertView = inflater.inflate(R.layout.news_adapter_subs_collection_picture, parent, false);
                holder.mCheckIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_picture_chick_iv);
                holder.mImgLeftIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_picture_img_left);
                holder.mImgMiddleIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_picture_img_middle);
                holder.mImgRightIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_picture_img_right);
                holder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_picture_title);
                holder.mAutherTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_picture_auther);
                holder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_picture_liulan);
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_picture_date);
                holder.mLinkTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_picture_link);
                holder.mDividerView = convertView.findViewById(R.id.adapter_subs_collection_picture_divider);
                //设置divider宽度 高度 需要动态指定
                int dividerHeight = Util.dip2px(context, 1);
                // The divider spans the screen minus a 15dp margin on each side and is 1dp tall;
                // at 1080 px width and density 3 that is 1080 - 90 = 990 px by 3 px.
                int dividerWidth = mScreenWidth - Util.dip2px(context, 15) * 2;
                holder.mDividerView.getLayoutParams().width = dividerWidth;
                holder.mDividerView.getLayoutParams().height = dividerHeight;
                //计算及修改多图模式的宽高
                //title宽度
                int titleWidth = mScreenWidth - Util.dip2px(context, 15) * 2;
                holder.mTitleTv.getLayoutParams().width = titleWidth;
                //图片宽高
                double wh = ResourceUtil.getNewsPictureWhRote();
                // Width is the screen minus both 15dp margins plus three 2dp gaps, divided by
                // three; at 1080 px and density 3: (1080 - 90 + 18) / 3 = 336 px. Height divides
                // that by the width-to-height ratio, so a ratio of 1.5 would give 224 px.
                int imgWidth = (mScreenWidth - Util.dip2px(context, 15) * 2 + Util.dip2px(context, 2) * 3) / 3;
                int imgHeight = (int) (imgWidth / wh);
                holder.mImgLeftIv.getLayoutParams().width = imgWidth;
                holder.mImgLeftIv.getLayoutParams().height = imgHeight;
                holder.mImgMiddleIv.getLayoutParams().width = imgWidth;
                holder.mImgMiddleIv.getLayoutParams().height = imgHeight;
                holder.mImgRightIv.getLayoutParams().width = imgWidth;
                holder.mImgRightIv.getLayoutParams().height = imgHeight;
                //设置文字大小
                holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                // Storing the holder as the tag lets a recycled row skip findViewById and
                // resizing.
                convertView.setTag(holder);
            } else {
                holder = (CollectionThreePictureHolder) convertView.getTag();
            }
            view = convertView;
            // Data binding and the listener run on every call, so a recycled row always shows and
            // acts for the current position.
            final NewsListInfo newsInfo = mNewsList.get(position);
            if (null != newsInfo) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String liulan = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);
                String originTime = Util.convertTimeLong2String(newsInfo.getAdd_time());
                // The add time is first turned into a string, then reformatted by Util.convertDate
                // with the minute and day settings.
                String time = Util.convertDate(originTime, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String author = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();
                final String linkUrl = newsInfo.getAdv_url();
                final String artId = newsInfo.getNews_id();
                holder.mTitleTv.setText(title);
                holder.mAutherTv.setText(author);
                holder.mLiulanTv.setText(liulan + "阅读");
                holder.mTimeTv.setText(time);
                //是否选择
                boolean isSelected = newsInfo.isSelected();
                // The check icon shows only in edit mode; its drawable follows the item's
                // isSelected flag.
                holder.mCheckIv.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
                holder.mCheckIv.setImageDrawable(context.getResources().getDrawable(isSelected ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
                //三个小图片链接
                List<String> list = newsInfo.getNews_thumb();
                // Indices 0 to 2 exist because this layout is chosen only when the thumbnail list
                // has more than two entries.
                String leftImgUrl = StringUtil.convertNewsImageUrl(list.get(0));
                String midImgUrl = StringUtil.convertNewsImageUrl(list.get(1));
                String rightImgUrl = StringUtil.convertNewsImageUrl(list.get(2));
                // Each image is cached on disk in its source form and loads without animation. The
                // same transparent-white drawable serves as both placeholder and error image.
                Glide.with(context).load(leftImgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImgLeftIv);
                Glide.with(context).load(midImgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImgMiddleIv);
                Glide.with(context).load(rightImgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImgRightIv);
                //设置所有item相同布局的点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // In edit mode a click only posts what 0 with the boxed position to the
                        // handler, and the handler's owner handles the selection change.
                        if (mIsEditState) {
                            //点击编辑状态更改选择状态
                            handler.sendMessage(handler.obtainMessage(0, position));
                        } else {
                            // Ad rows with a non-empty link open it through IntentUtil. Only this
                            // three-picture layout checks the ad flag; the other two route every
                            // item by news_type.
                            if (isLink && !"".equals(linkUrl)) {
                                //广告
                                IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                            } else {
                                // Routing by news_type: "2" opens the picture detail route, "3"
                                // the video route and anything else the general news detail route,
                                // each with artid set to the item's news id.
                                if ("2".equals(newsInfo.getNews_type())) {
                                    //图文模式
                                    String routerPicTure = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "artid=" + artId);
                                    Router.startActivity(context, routerPicTure);
                                } else if ("3".equals(newsInfo.getNews_type())) {
                                    //视频模式
                                    String routerVideo = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artId);
                                    Router.startActivity(context, routerVideo);
                                } else {
                                    //图文等其他类型 包括轮播 无图模式
                                    String routerNewDeatils = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artId);
                                    Router.startActivity(context, routerNewDeatils);
                                }
                            }
                        }

                    }
                });
            }
        } else if (1 == type) {
            //单图列表item 左边是图片 右边是title 和分类
            final CollectionOneViewHolder holder;
            if (null == convertView) {
                // The single-picture row fixes the image height at 70dp and derives the width from
                // the ratio; at density 3 and a ratio of 1.5 that is 210 px high by 315 px wide.
                holder = new CollectionOneViewHolder();
                convertView = inflater.inflate(R.layout.news_adapter_subs_collection_nomal, parent, false);
                holder.mCheckIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_nomal_chick_iv);
                holder.mVideoImgIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_nomal_video_iv);
                holder.mImgIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_nomal_img);
                holder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_nomal_title);
                holder.mAutherTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_nomal_auther);
                holder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_nomal_liulan);
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_nomal_date);
                holder.mLinkTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_nomal_link);
                holder.mDividerView = convertView.findViewById(R.id.adapter_subs_collection_nomal_divider);
                //设置divider宽度 高度 需要动态指定
                int dividerHeight = Util.dip2px(context, 1);
                int dividerWidth = mScreenWidth - Util.dip2px(context, 15) * 2;
                holder.mDividerView.getLayoutParams().width = dividerWidth;
                holder.mDividerView.getLayoutParams().height = dividerHeight;
                //图片宽高 固定图片高度
                int imgHeight = Util.dip2px(context, 70);
                double wh = ResourceUtil.getNewsPictureWhRote();
                int imgWidth = (int) (imgHeight * wh);
                holder.mImgIv.getLayoutParams().width = imgWidth;
                holder.mImgIv.getLayoutParams().height = imgHeight;
                //title宽度
                int titleWidth = mScreenWidth - Util.dip2px(context, 15) * 2 - Util.dip2px(context, 5) - imgWidth;
                holder.mTitleTv.getLayoutParams().width = titleWidth;
                //设置文字大小
                holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                convertView.setTag(holder);
            } else {
                holder = (CollectionOneViewHolder) convertView.getTag();
            }
            view = convertView;
            final NewsListInfo newsInfo = mNewsList.get(position);
            if (null != newsInfo) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String liulan = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);
                String originTime = Util.convertTimeLong2String(newsInfo.getAdd_time());
                String time = Util.convertDate(originTime, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String author = StringUtil.convertNull(newsInfo.getWriter_name());
                // news_type "3" marks a video, which shows a play icon over the picture.
                boolean isVideo = "3".equals(newsInfo.getNews_type());
                // get(0) relies on getItemViewType returning 1 only for a non-null, non-empty
                // thumbnail list.
                String imgUrl = StringUtil.convertNewsImageUrl(newsInfo.getNews_thumb().get(0));
                final String artId = newsInfo.getNews_id();
                holder.mTitleTv.setText(title);
                holder.mAutherTv.setText(author);
                holder.mLiulanTv.setText(liulan + "阅读");
                holder.mTimeTv.setText(time);
                //视频的图片样式也显示播放图标
                holder.mVideoImgIv.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                //是否选择
                boolean isSelected = newsInfo.isSelected();
                holder.mCheckIv.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
                holder.mCheckIv.setImageDrawable(context.getResources().getDrawable(isSelected ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
                // Unlike the three-picture row, this row uses a default image as both placeholder
                // and error drawable.
                Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().error(R.drawable.bg_img_defalut).placeholder(R.drawable.bg_img_defalut).into(holder.mImgIv);
                //设置所有item相同布局的点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Same edit-mode and routing rules as the three-picture row, but without
                        // the ad-link check.
                        if (mIsEditState) {
                            //点击编辑状态更改选择状态
                            handler.sendMessage(handler.obtainMessage(0, position));
                        } else {
                            if ("2".equals(newsInfo.getNews_type())) {
                                //图文模式
                                String routerPicTure = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "artid=" + artId);
                                Router.startActivity(context, routerPicTure);
                            } else if ("3".equals(newsInfo.getNews_type())) {
                                //视频模式
                                String routerVideo = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artId);
                                Router.startActivity(context, routerVideo);
                            } else {
                                //图文等其他类型 包括轮播 无图模式
                                String routerNewDeatils = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artId);
                                Router.startActivity(context, routerNewDeatils);
                            }
                        }
                    }
                });
            }
        } else {
            final CollectionNoneViewHolder holder;
            if (null == convertView) {
                // Text-only row for cover_type "4" or items without thumbnails; no image is loaded
                // for it.
                holder = new CollectionNoneViewHolder();
                convertView = inflater.inflate(R.layout.news_adapter_subs_collection_none, parent, false);
                holder.mCheckIv = (ImageView) convertView.findViewById(R.id.adapter_subs_collection_none_chick_iv);
                holder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_none_title);
                holder.mAutherTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_none_auther);
                holder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_none_liulan);
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.adapter_subs_collection_none_date);
                holder.mDividerView = convertView.findViewById(R.id.adapter_subs_collection_none_divider);
                //设置divider宽度 高度 需要动态指定
                int dividerHeight = Util.dip2px(context, 1);
                int dividerWidth = mScreenWidth - Util.dip2px(context, 15) * 2;
                holder.mDividerView.getLayoutParams().width = dividerWidth;
                holder.mDividerView.getLayoutParams().height = dividerHeight;
                //title宽度
                int titleWidth = mScreenWidth - Util.dip2px(context, 15) * 2;
                holder.mTitleTv.getLayoutParams().width = titleWidth;
                //设置文字大小
                holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                convertView.setTag(holder);
            } else {
                holder = (CollectionNoneViewHolder) convertView.getTag();
            }
            view = convertView;
            final NewsListInfo newsInfo = mNewsList.get(position);
            if (null != newsInfo) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String liulan = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);
                String originTime = Util.convertTimeLong2String(newsInfo.getAdd_time());
                String time = Util.convertDate(originTime, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String author = StringUtil.convertNull(newsInfo.getWriter_name());
                final String artId = newsInfo.getNews_id();
                holder.mTitleTv.setText(title);
                holder.mAutherTv.setText(author);
                holder.mLiulanTv.setText(liulan + "阅读");
                holder.mTimeTv.setText(time);
                //是否选择
                boolean isSelected = newsInfo.isSelected();
                holder.mCheckIv.setVisibility(mIsEditState ? View.VISIBLE : View.GONE);
                holder.mCheckIv.setImageDrawable(context.getResources().getDrawable(isSelected ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal));
                //设置所有item相同布局的点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // Same click rules as the single-picture row: a handler message in edit
                        // mode, otherwise a route chosen by news_type.
                        if (mIsEditState) {
                            //点击编辑状态更改选择状态
                            handler.sendMessage(handler.obtainMessage(0, position));
                        } else {
                            if ("2".equals(newsInfo.getNews_type())) {
                                //图文模式
                                String routerPicTure = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "artid=" + artId);
                                Router.startActivity(context, routerPicTure);
                            } else if ("3".equals(newsInfo.getNews_type())) {
                                //视频模式
                                String routerVideo = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artId);
                                Router.startActivity(context, routerVideo);
                            } else {
                                //图文等其他类型 包括轮播 无图模式
                                String routerNewDeatils = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artId);
                                Router.startActivity(context, routerNewDeatils);
                            }
                        }
                    }
                });
            }
        }
        // Each branch sets view to its convertView, so the returned row is either the recycled one
        // or the newly inflated one.
        return view;
    }

    /**
     * 类型2：多图项
     */
    private static class CollectionThreePictureHolder {
        /**
         * Child views of the three-picture layout, looked up once when the row is inflated.
         */
        private View mDividerView;
        private ImageView mCheckIv;
        private ImageView mImgLeftIv;
        private ImageView mImgMiddleIv;
        private ImageView mImgRightIv;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLiulanTv;
        private TextView mTimeTv;
        private TextView mLinkTv;
    }

    /**
     * 类型1：单图项
     */
    private static class CollectionOneViewHolder {
        /**
         * Child views of the single-picture layout, including the play icon shown for video items.
         */
        private View mDividerView;
        private ImageView mCheckIv;
        private ImageView mVideoImgIv;
        private ImageView mImgIv;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLiulanTv;
        private TextView mTimeTv;
        private TextView mLinkTv;
    }

    /**
     * 类型0：无图项
     */
    private static class CollectionNoneViewHolder {
        /**
         * Child views of the text-only layout, which has no image views.
         */
        private View mDividerView;
        private ImageView mCheckIv;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLiulanTv;
        private TextView mTimeTv;
        private TextView mLinkTv;
    }
}
