/*
 * Binds a list of news items to a ListView, choosing one of three row layouts per item: text only,
 * one image with an optional video icon, or three images side by side. getItemViewType picks the
 * layout from the cover type, news type and thumbnail count. getView then inflates or reuses the
 * matching view holder, fills in the title, read count and date, loads images with Glide, and
 * wires a row click that opens a detail screen through Router. The three-image width and height
 * are computed once in the constructor from the screen width and reused for every three-image row.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;
import com.example.ixlera.router.Router;

import java.util.List;

/**
 * 功能：订阅 - adapter
 */

public class AdapterSubscription extends BaseAdapter {
    /**
     * Used both as the Glide request context and as the context Router starts detail activities
     * from.
     */
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getItem read the caller's list directly; a caller that
     * changes it must call notifyDataSetChanged.
     */
    private List<NewsListInfo> mNewsInfoList;

    private int mScreenWidth;
    private int mThreeImageWidth;
    private int mThreeImageHeight;

    public AdapterSubscription(Activity context, List<NewsListInfo> mNewsInfoList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mNewsInfoList = mNewsInfoList;

        mScreenWidth = IntentUtil.getScreenWidth();    //屏幕宽度
        // Subtracts two 15dp margins and two 3dp gaps from the screen width and splits the rest
        // into three. For example, on a 1080px screen where 15dp is 45px and 3dp is 9px, the
        // result is (1080 - 90 - 18) / 3 = 324px, and integer division drops any remainder.
        mThreeImageWidth = (mScreenWidth - Util.dip2px(context, 15) * 2 - Util.dip2px(context, 3) * 2) / 3;//3张图片的宽度
        // Height follows the width-to-height ratio from ResourceUtil and is truncated to int; with
        // a ratio of 1.5, the 324px width above gives 216px.
        mThreeImageHeight = (int) (mThreeImageWidth / ResourceUtil.getNewsPictureWhRote());
    }

    @Override
    public int getCount() {
        return mNewsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular news item.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because
        // ListView keeps a separate recycle pool for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A cover type of "4" forces the text-only layout even when thumbnails exist.
        NewsListInfo info = mNewsInfoList.get(position);

        if ("4".equals(info.getCover_type())) {
            return 0;
        }

        String news_type = info.getNews_type();
        List<String> news_thumb = info.getNews_thumb();

        // News type "2" with three or more thumbnails gets the three-image row, and any other item
        // with at least one thumbnail gets the single-image row. This is why getView can read
        // thumbnail 0 for type 1 and thumbnails 0 to 2 for type 2.
        if (news_thumb != null && news_thumb.size() > 0) {
            if ("2".equals(news_type) && news_thumb.size() > 2) {
                return 2;  //三图
            } else {
                return 1; //有单图、视频（一张封面）
            }
        } else {
            return 0; //无图
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed again here so the branch below matches the type ListView used when it chose a
        // convertView to recycle.
        int itemViewType = getItemViewType(position);
        SubscripNoneViewHolder noneViewHolder;
        SubscripNomalViewHolder nomalViewHolder;
        SubscripPictureViewHolder pictureViewHolder;
        if (0 == itemViewType) { //无图
            // A null convertView means nothing can be recycled, so the layout is inflated, its
            // views are looked up once and the holder is stored in the tag; otherwise the holder
            // stored there is reused.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.news_adapter_subscription_none, parent, false);
                noneViewHolder = new SubscripNoneViewHolder();
                noneViewHolder.mMainLay = (RelativeLayout) convertView.findViewById(R.id.adapter_subs_none_main_lay);
                noneViewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_none_title);
                noneViewHolder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_none_liulan);
                noneViewHolder.mDataTv = (TextView) convertView.findViewById(R.id.adapter_subs_none_date);
                convertView.setTag(noneViewHolder);
            } else {
                noneViewHolder = (SubscripNoneViewHolder) convertView.getTag();
            }
            final NewsListInfo info = mNewsInfoList.get(position);
            if (info != null) {
                String title = StringUtil.convertNull(info.getNews_title());
                String liulan = Util.convertSubscriptionCount(info.getNews_hits(), false);
                String date = Util.convertTimeLong2DateCutYearNecessary(info.getAdd_time());

                noneViewHolder.mTitleTv.setText(title);
                noneViewHolder.mLiulanTv.setText(liulan + "阅读");
                noneViewHolder.mDataTv.setText(date);
                // Set on every bind, replacing any listener left on a recycled row, so the click
                // always acts on this position's info.
                noneViewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // News type "2" opens the picture detail screen with the whole item
                        // serialized to JSON through the shared Gson instance. Type "3" opens the
                        // video detail screen by article id, with a flag marking the subscription
                        // list as the source. Any other type opens the plain detail screen by
                        // article id.
                        if ("2".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                                    "newsInfo=" + IntentUtil.getParseGson().toJson(info));
                            Router.startActivity(context, targetUrl);
                        } else if ("3".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                                    "artid=" + info.getNews_id(), "newsFromSubscription=true");
                            Router.startActivity(context, targetUrl);
                        } else {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                                    "artid=" + info.getNews_id());
                            Router.startActivity(context, targetUrl);
                        }
                    }
                });
            }
        } else if (1 == itemViewType) {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.news_adapter_subscription_nomal, parent, false);
                nomalViewHolder = new SubscripNomalViewHolder();
                nomalViewHolder.mMainLay = (RelativeLayout) convertView.findViewById(R.id.adapter_subs_main_lay);
                nomalViewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_title);
                nomalViewHolder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_liulan);
                nomalViewHolder.mDataTv = (TextView) convertView.findViewById(R.id.adapter_subs_date);
                nomalViewHolder.mImageIv = (ImageView) convertView.findViewById(R.id.adapter_subs_img);
                nomalViewHolder.mImageVideoIv = (ImageView) convertView.findViewById(R.id.adapter_subs_video_iv);
                convertView.setTag(nomalViewHolder);
            } else {
                nomalViewHolder = (SubscripNomalViewHolder) convertView.getTag();
            }


            final NewsListInfo info = mNewsInfoList.get(position);
            if (info != null) {
                String title = StringUtil.convertNull(info.getNews_title());
                String liulan = Util.convertSubscriptionCount(info.getNews_hits(), false);
                String date = Util.convertTimeLong2DateCutYearNecessary(info.getAdd_time());
                // The single-image layout is only chosen when the thumbnail list is non-empty, so
                // index 0 exists here.
                String url = StringUtil.convertNewsImageUrl(info.getNews_thumb().get(0));
                // Only video items (news type "3") show the play icon overlay; visibility is set
                // on every bind so a reused row does not keep the previous item's icon.
                boolean isShowVideoIcon = "3".equals(info.getNews_type()) ? true : false;

                nomalViewHolder.mImageVideoIv.setVisibility(isShowVideoIcon ? View.VISIBLE : View.GONE);
                nomalViewHolder.mTitleTv.setText(title);
                nomalViewHolder.mLiulanTv.setText(liulan + "阅读");
                nomalViewHolder.mDataTv.setText(date);
                // centerCrop fills the image view, and one transparent drawable serves as both
                // placeholder and error image, so the area stays blank while loading or after a
                // failed load.
                Glide.with(context).load(url).centerCrop()
                        .error(R.drawable.drawable_white_trans)
                        .placeholder(R.drawable.drawable_white_trans)
                        .into(nomalViewHolder.mImageIv);
                // Same three-way routing by news type as the text-only row.
                nomalViewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("2".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                                    "newsInfo=" + IntentUtil.getParseGson().toJson(info));
                            Router.startActivity(context, targetUrl);
                        } else if ("3".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                                    "artid=" + info.getNews_id(), "newsFromSubscription=true");
                            Router.startActivity(context, targetUrl);
                        } else {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                                    "artid=" + info.getNews_id());
                            Router.startActivity(context, targetUrl);
                        }
                    }
                });
            }
        } else {
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.news_adapter_subscription_picture, parent, false);
                pictureViewHolder = new SubscripPictureViewHolder();
                pictureViewHolder.mMainLay = (RelativeLayout) convertView.findViewById(R.id.adapter_subs_picture_main_lay);
                pictureViewHolder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_subs_picture_title);
                pictureViewHolder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_subs_picture_liulan);
                pictureViewHolder.mDataTv = (TextView) convertView.findViewById(R.id.adapter_subs_picture_date);
                pictureViewHolder.mImageIvLeft = (ImageView) convertView.findViewById(R.id.adapter_subs_picture_left_iv);
                pictureViewHolder.mImageIvMiddle = (ImageView) convertView.findViewById(R.id.adapter_subs_picture_middle_iv);
                pictureViewHolder.mImageIvRight = (ImageView) convertView.findViewById(R.id.adapter_subs_picture_right_iv);

                // Sizes are applied only when the row is inflated; reused rows keep them because
                // the sizes depend only on the screen width, not on the item.
                pictureViewHolder.mImageIvLeft.getLayoutParams().width = mThreeImageWidth;
                pictureViewHolder.mImageIvLeft.getLayoutParams().height = mThreeImageHeight;
                pictureViewHolder.mImageIvMiddle.getLayoutParams().width = mThreeImageWidth;
                pictureViewHolder.mImageIvMiddle.getLayoutParams().height = mThreeImageHeight;
                pictureViewHolder.mImageIvRight.getLayoutParams().width = mThreeImageWidth;
                pictureViewHolder.mImageIvRight.getLayoutParams().height = mThreeImageHeight;
                convertView.setTag(pictureViewHolder);
            } else {
                pictureViewHolder = (SubscripPictureViewHolder) convertView.getTag();
            }

            final NewsListInfo info = mNewsInfoList.get(position);
            if (info != null) {
                String title = StringUtil.convertNull(info.getNews_title());
                String liulan = Util.convertSubscriptionCount(info.getNews_hits(), false);
                String date = Util.convertTimeLong2DateCutYearNecessary(info.getAdd_time());
                pictureViewHolder.mTitleTv.setText(title);
                pictureViewHolder.mLiulanTv.setText(liulan + "阅读");
                pictureViewHolder.mDataTv.setText(date);

                List<String> news_thumb = info.getNews_thumb();
                // This layout requires more than two thumbnails, so indexes 0 to 2 exist; any
                // further thumbnails are ignored.
                String leftUrl = StringUtil.convertNewsImageUrl(news_thumb.get(0));
                String middleUrl = StringUtil.convertNewsImageUrl(news_thumb.get(1));
                String rightUrl = StringUtil.convertNewsImageUrl(news_thumb.get(2));

                // Each image skips the fade animation and uses DiskCacheStrategy.SOURCE, which
                // caches the downloaded source data rather than the resized result.
                Glide.with(context).load(leftUrl).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.drawable_white_trans)
                        .placeholder(R.drawable.drawable_white_trans)
                        .into(pictureViewHolder.mImageIvLeft);
                Glide.with(context).load(middleUrl).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.drawable_white_trans)
                        .placeholder(R.drawable.drawable_white_trans)
                        .into(pictureViewHolder.mImageIvMiddle);
                Glide.with(context).load(rightUrl).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.drawable_white_trans)
                        .placeholder(R.drawable.drawable_white_trans)
                        .into(pictureViewHolder.mImageIvRight);

                // Same routing as the other rows; since this layout is only chosen for news type
                // "2", a click here always reaches the picture detail branch.
                pictureViewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("2".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                                    "newsInfo=" + IntentUtil.getParseGson().toJson(info));
                            Router.startActivity(context, targetUrl);
                        } else if ("3".equals(info.getNews_type())) {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                                    "artid=" + info.getNews_id(), "newsFromSubscription=true");
                            Router.startActivity(context, targetUrl);
                        } else {
                            String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                                    "artid=" + info.getNews_id());
                            Router.startActivity(context, targetUrl);
                        }
                    }
                });
            }
        }
        // Returns the inflated or recycled row for ListView to display.
        return convertView;
    }

    /**
     * Holder for the text-only row: the root layout that takes clicks, plus the title, read-count
     * and date text views.
     */
    private static class SubscripNoneViewHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mLiulanTv;
        private TextView mDataTv;
    }

    /**
     * Holder for the single-image row, adding the picture view and the video icon overlay.
     */
    private static class SubscripNomalViewHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mLiulanTv;
        private TextView mDataTv;
        private ImageView mImageIv;
        private ImageView mImageVideoIv;
    }

    /**
     * Holder for the three-image row; getView sizes its three image views when the row is
     * inflated.
     */
    private static class SubscripPictureViewHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mLiulanTv;
        private TextView mDataTv;
        private ImageView mImageIvLeft;
        private ImageView mImageIvMiddle;
        private ImageView mImageIvRight;
    }
}
