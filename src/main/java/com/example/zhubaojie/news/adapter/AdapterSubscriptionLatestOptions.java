/*
 * Binds a list of subscription feed entries to ListView rows in three layouts, chosen per entry by
 * getItemViewType from the entry's options type and, for type "4", from the news type of its about
 * info. getView inflates a layout on first use and stores its child views in a holder set as the
 * view's tag. On every call it rebinds text, Glide images and click listeners, so a recycled row
 * shows only the current entry. Row and news taps open detail screens through Router with an artid
 * query. In the comment layout a comment tap opens ActivityNewsCommentMessage. Like taps go to the
 * supplied Handler as message 0 carrying the position, and share taps post a NewsListShareEvent on
 * the default EventBus.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivityNewsCommentMessage;
import com.example.zhubaojie.news.bean.SubscriptionLatestOptions;
import com.example.zhubaojie.news.bean.SubscriptionLatestOptions.LatestOptionsAboutInfo;
import com.example.ixlera.router.Router;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over the caller's own list (it keeps the reference, not a copy), so edits to that list
 * show after the adapter is notified of the change.
 */
public class AdapterSubscriptionLatestOptions extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Activity used for inflating, Glide transformations, resources and starting detail screens.
     */
    private Activity context;
    /**
     * Receives like taps from the comment and custom layouts; its owner must handle what 0, whose
     * obj is the boxed row position.
     */
    private Handler handler;
    /**
     * May be null, in which case getCount reports an empty list.
     */
    private List<SubscriptionLatestOptions> mOptionsList;

    /**
     * Full screen width in pixels, read once at construction; it sizes the image grid in the
     * custom layout.
     */
    private int mScreenWidth;
    /**
     * One third of the screen width, given to each of the like, comment and share areas so the
     * three fill one row.
     */
    private int mOptionWidth;

    public AdapterSubscriptionLatestOptions(Activity context, Handler handler, List<SubscriptionLatestOptions> mList) {
        this.context = context;
        this.handler = handler;
        this.mOptionsList = mList;
        inflater = LayoutInflater.from(context);
        mScreenWidth = IntentUtil.getScreenWidth();
        // Integer division drops the remainder, e.g. a 1080 px screen gives 360 and a 1081 px
        // screen also gives 360.
        mOptionWidth = IntentUtil.getScreenWidth() / 3;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so ListView never calls getItem or getView for it.
        return mOptionsList == null ? 0 : mOptionsList.size() ;
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; ListView only asks for positions below getCount.
        return mOptionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry when the list is reordered.
        return position;
    }

    /**
     * 返回所有的layout的数量
     */
    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type and requires every value from getItemViewType
        // (here 0, 1 and 2) to be below this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 selects the normal layout, 1 the comment layout and 2 the custom layout; any options
        // type not matched below falls back to 0.
        int result = 0;

        SubscriptionLatestOptions options = mOptionsList.get(position);
        String type = options.getOptionsType();
        // Options type "2" always uses the custom layout with its image grid.
        if ("2".equals(type)) {
            result = 2;
        } else if ("3".equals(type)) {
            // Options type "3" uses the comment layout with like, comment and share actions.
            result = 1;
        } else if ("4".equals(type)) {
            // Type "4" depends on the news: with about info whose news type is "3" it goes to the
            // normal layout (0); with no about info or any other news type it goes to the custom
            // layout (2).
            if (options.getAbout_info() != null && "3".equals(options.getAbout_info().getNews_type())) {
                result = 0;
            } else {
                result = 2;
            }
        }
        return result;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        SubscripOptionsNomalViewHolder nomalHolder;
        SubscripOptionsCommentViewHolder commentHolder;
        SubscripOptionsCustomViewHolder customHolder;

        // Because ListView only hands back a recycled view of the same type, the tag cast in each
        // branch below finds the matching holder class.
        int typeCode = getItemViewType(position);
        if (typeCode == 0) {
            // A null view means nothing can be recycled, so the layout is inflated and its
            // children are looked up once and cached in the holder.
            if (view == null) {
                nomalHolder = new SubscripOptionsNomalViewHolder();
                view = inflater.inflate(R.layout.news_adapter_subs_latest_options_nomal, parent, false);

                nomalHolder.mAutherIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_nomal_auther_iv);
                nomalHolder.mAutherNameTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_nomal_auther_name);
                nomalHolder.mTimeTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_nomal_auther_time);
                nomalHolder.mContentTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_nomal_auther_content);
                nomalHolder.mNewsTitleTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_nomal_news_title);
                nomalHolder.mNewsIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_nomal_news_thumb);

                // The holder rides on the view so later recycles skip the findViewById calls.
                view.setTag(nomalHolder);
            } else {
                nomalHolder = (SubscripOptionsNomalViewHolder) view.getTag();
            }

            // A null entry leaves the inflated or recycled view as it is, with no new data or
            // listener bound.
            final SubscriptionLatestOptions options = mOptionsList.get(position);
            if (options != null) {
                // 观点类型
                final String type = options.getOptionsType();
                // 头像
                String autherIcon = options.getMember_photo();
                // 作者
                String autherName = StringUtil.convertNull(options.getMember_name());
                // 时间
                String time = Util.convertTimeLong2DateCutYearNecessary(options.getAdd_time());

                // Default label when the news type is neither "2" nor "3".
                String newsType = "资讯";

                final LatestOptionsAboutInfo aboutInfo = options.getAbout_info();
                if (aboutInfo != null) {
                    String newsTitle = StringUtil.convertNull(aboutInfo.getNews_title());
                    String newsImage = aboutInfo.getNews_cover();

                    String about_type = aboutInfo.getNews_type();
                    // News type "2" labels the entry as a gallery and "3" as a video; the label
                    // feeds the "published ..." text below.
                    if ("2".equals(about_type)) {
                        newsType = "图集";
                    } else if ("3".equals(about_type)) {
                        newsType = "视频";
                    }

                    // 如果是定制的话，需要显示定制号的图片和内容
                    if ("4".equals(type)) {
                        List<String> newsImagesRaw = aboutInfo.getNews_covers();
                        if (newsImagesRaw != null && newsImagesRaw.size() > 0) {
                            // Only the first cover is shown, passed through convertNewsImageUrl,
                            // replacing the single news_cover loaded above.
                            newsImage = StringUtil.convertNewsImageUrl(newsImagesRaw.get(0));
                        }
                        newsTitle = StringUtil.convertNull(aboutInfo.getNews_content());
                    }

                    // Title and thumbnail are only set when about info exists; otherwise the
                    // recycled row keeps whatever was shown before.
                    nomalHolder.mNewsTitleTv.setText(newsTitle);

                    // skipMemoryCache(true) makes Glide fetch this thumbnail from disk or network
                    // instead of its in-memory cache, and the grey drawable fills the view while
                    // loading or on failure.
                    Glide.with(IntentUtil.getContext())
                            .load(newsImage)
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .placeholder(R.drawable.drawable_lightgrey_f2)
                            .error(R.drawable.drawable_lightgrey_f2)
                            .into(nomalHolder.mNewsIv);
                }

                // Prefixes the label with "published", e.g. news type "3" gives "published video"
                // and no about info gives "published news".
                nomalHolder.mContentTv.setText("发布了" + newsType);
                nomalHolder.mAutherNameTv.setText(autherName);
                nomalHolder.mTimeTv.setText(time);

                // CenterCrop runs before GlideCircleTransform, so the circle is cut from the
                // already cropped avatar; a missing or failing URL shows the default portrait.
                Glide.with(IntentUtil.getContext())
                        .load(autherIcon)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                        .into(nomalHolder.mAutherIv);

                // The listener is replaced on every bind, so a recycled row navigates for its
                // current entry; with no about info the tap does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (aboutInfo != null) {
                            String about_type = aboutInfo.getNews_type();
                            String artid = aboutInfo.getNews_id();
                            // News type "2" opens the picture detail route and any type other than
                            // "2" or "3" opens the plain news detail route, each with artid set to
                            // the news id.
                            if ("2".equals(about_type)) {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            } else if ("3".equals(about_type)) {
                                // Video news of options type "4" opens the headline video route,
                                // other video news the news video route, both also flagged
                                // newsFromSubscription=true.
                                if ("4".equals(type)) {
                                    String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetailsVideo", "artid=" + artid, "newsFromSubscription=true");
                                    Router.startActivity(context, path);
                                } else {
                                    String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artid, "newsFromSubscription=true");
                                    Router.startActivity(context, path);
                                }
                            } else {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            }
                        }
                    }
                });
            }
        } else if (1 == typeCode) {
            if (view == null) {
                commentHolder = new SubscripOptionsCommentViewHolder();
                view = inflater.inflate(R.layout.news_adapter_subs_latest_options_comment, parent, false);

                commentHolder.mAutherIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_comment_auther_iv);
                commentHolder.mAutherNameTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_auther_name);
                commentHolder.mTimeTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_auther_time);
                commentHolder.mContentTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_auther_content);
                commentHolder.mNewsIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_comment_news_thumb);
                commentHolder.mNewsVideoIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_comment_news_video);
                commentHolder.mNewsTitleTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_news_title);
                commentHolder.mSupportLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_comment_support_lay);
                commentHolder.mSupportIv = (ImageView)view.findViewById(R.id.adapter_subs_latest_options_comment_support_iv);
                commentHolder.mSupportTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_support_tv);
                commentHolder.mCommentLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_comment_comment_lay);
                commentHolder.mCommentTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_comment_comment_tv);
                commentHolder.mShareLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_comment_share_lay);

                // The three action areas are sized once, at inflation; the width comes from the
                // screen and does not change per row.
                commentHolder.mSupportLay.getLayoutParams().width = mOptionWidth;
                commentHolder.mCommentLay.getLayoutParams().width = mOptionWidth;
                commentHolder.mShareLay.getLayoutParams().width = mOptionWidth;

                view.setTag(commentHolder);
            } else {
                commentHolder = (SubscripOptionsCommentViewHolder) view.getTag();
            }

            // Unlike the other branches, options here is not final because no listener reads it;
            // the listeners capture info instead.
            SubscriptionLatestOptions options = mOptionsList.get(position);
            if (options != null) {
                // 头像
                String autherIcon = options.getMember_photo();
                // 作者
                String autherName = StringUtil.convertNull(options.getMember_name());
                // 时间
                String time = Util.convertTimeLong2DateCutYearNecessary(options.getAdd_time());
                // 新闻类型
                boolean newsTypeIsVideo = false;
                // Defaults used when the entry has no about info: no like, zero counts and empty
                // texts, which show as the plain like and comment labels below.
                boolean hasSupport = false;
                int supportCount = 0;
                int commentCount = 0;
                String commentContent = "";
                String newsTitle = "";
                String newsImage = "";

                final LatestOptionsAboutInfo info = options.getAbout_info();
                if (info != null) {
                    newsTitle = StringUtil.convertNull(info.getNews_title());
                    newsImage = info.getNews_cover();
                    commentContent = StringUtil.convertNull(info.getComment_content());
                    hasSupport = info.isSupported();
                    supportCount = Util.convertString2Count(info.getSupport_num());
                    // This layout counts replies from reply_num, while the custom layout uses
                    // comment_num.
                    commentCount = Util.convertString2Count(info.getReply_num());

                    String about_type = info.getNews_type();
                    // Only news type "3" shows the video badge over the thumbnail.
                    if ("3".equals(about_type)) {
                        newsTypeIsVideo = true;
                    }
                }

                commentHolder.mAutherNameTv.setText(autherName);
                commentHolder.mTimeTv.setText(time);

                Glide.with(IntentUtil.getContext())
                        .load(autherIcon)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                        .into(commentHolder.mAutherIv);

                // Visibility is set in both directions so a recycled row does not keep the
                // previous entry's badge.
                commentHolder.mNewsVideoIv.setVisibility(newsTypeIsVideo ? View.VISIBLE : View.GONE);
                commentHolder.mNewsTitleTv.setText(newsTitle);

                // The thumbnail uses a transparent placeholder and error drawable, so a failed
                // load leaves the area blank.
                Glide.with(IntentUtil.getContext())
                        .load(newsImage)
                        .dontAnimate()
                        .placeholder(R.drawable.drawable_white_trans)
                        .error(R.drawable.drawable_white_trans)
                        .into(commentHolder.mNewsIv);

                commentHolder.mContentTv.setText(commentContent);
                // A positive count is formatted by convertSubscriptionCount; zero falls back to
                // the words "like" and "comment", e.g. supportCount 0 shows "赞".
                commentHolder.mSupportTv.setText(supportCount > 0 ? Util.convertSubscriptionCount("" + supportCount) : "赞");
                commentHolder.mCommentTv.setText(commentCount > 0 ? Util.convertSubscriptionCount("" + commentCount) : "评论");
                // The icon switches to the clicked drawable when the current user has already
                // liked the entry.
                commentHolder.mSupportIv.setImageDrawable(context.getResources().getDrawable(hasSupport ? R.drawable.bg_zan_clicked : R.drawable.news_ic_support));

                commentHolder.mSupportLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // obtainMessage(0, position) boxes the position into obj; the handler must
                        // look the entry up in the same list to apply the like.
                        handler.sendMessage(handler.obtainMessage(0, position));
                    }
                });

                commentHolder.mCommentLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment screen receives the comment id under the "commentid" extra;
                        // without about info the tap does nothing.
                        if (info != null) {
                            //传递评论id过去
                            Intent intent = new Intent();
                            intent.setClass(context, ActivityNewsCommentMessage.class);
                            intent.putExtra("commentid", info.getComment_id());
                            context.startActivity(intent);
                        }
                    }
                });

                commentHolder.mShareLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            String showContent = info.getComment_content();
                            String showTitle = info.getNews_title();
                            String shareUrl = info.getShare_url();
                            String shareImageUrl = info.getNews_cover();

                            // The news title is used as the share title, but an empty title falls
                            // back to the comment text; a null title is not "" and is passed on as
                            // null.
                            EventBus.getDefault().post(new BusEvent.NewsListShareEvent(BusEvent.NewsListShareEvent.TYPE_SUBSCRIPTION, showContent, "".equals(showTitle) ? showContent : showTitle, shareImageUrl, shareUrl));
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            String about_type = info.getNews_type();
                            String artid = info.getNews_id();
                            // Routing covers five news types: "2" pictures, "3" video, "4" custom,
                            // "5" headline and any other value the plain news detail route, all
                            // keyed by artid.
                            if ("2".equals(about_type)) {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            } else if ("3".equals(about_type)) {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artid, "newsFromSubscription=true");
                                Router.startActivity(context, path);
                            } else if ("4".equals(about_type)) {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsCustom", "artid=" + artid);
                                Router.startActivity(context, path);
                            } else if ("5".equals(about_type)) {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid=" + artid, "newsFromSubscription=true");
                                Router.startActivity(context, path);
                            } else {
                                String path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            }
                        }
                    }
                });
            }
        } else {
            if (view == null) {
                customHolder = new SubscripOptionsCustomViewHolder();
                view = inflater.inflate(R.layout.news_adapter_subs_latest_options_custom, parent, false);

                customHolder.mAutherIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_custom_auther_iv);
                customHolder.mAutherNameTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_custom_auther_name);
                customHolder.mTimeTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_custom_auther_time);
                customHolder.mContentTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_custom_auther_content);
                customHolder.mImageLay = (FlowLayout) view.findViewById(R.id.adapter_subs_latest_options_custom_image_lay);
                customHolder.mSupportLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_custom_support_lay);
                customHolder.mSupportIv = (ImageView) view.findViewById(R.id.adapter_subs_latest_options_custom_support_iv);
                customHolder.mSupportTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_custom_support_tv);
                customHolder.mCommentLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_custom_comment_lay);
                customHolder.mCommentTv = (TextView) view.findViewById(R.id.adapter_subs_latest_options_custom_comment_tv);
                customHolder.mShareLay = (LinearLayout) view.findViewById(R.id.adapter_subs_latest_options_custom_share_lay);

                customHolder.mSupportLay.getLayoutParams().width = mOptionWidth;
                customHolder.mCommentLay.getLayoutParams().width = mOptionWidth;
                customHolder.mShareLay.getLayoutParams().width = mOptionWidth;

                view.setTag(customHolder);
            } else {
                customHolder = (SubscripOptionsCustomViewHolder) view.getTag();
            }

            final SubscriptionLatestOptions options = mOptionsList.get(position);
            if (options != null) {
                // 观点类型
                final String type = options.getOptionsType();
                // 头像
                String autherIcon = options.getMember_photo();
                // 作者
                String autherName = StringUtil.convertNull(options.getMember_name());
                // 时间
                String time = Util.convertTimeLong2DateCutYearNecessary(options.getAdd_time());

                // Joined text shown in the content view, built from the title and content below.
                String contentAll = "";
                String titleTemp = "";
                String contentTemp = "";
                final LatestOptionsAboutInfo info = options.getAbout_info();

                int supportCount = 0;
                int commentCount = 0;
                boolean hasSupport = false;
                // Stays null without about info, which makes the image grid collapse to zero size.
                List<String> newsImages = null;

                if (info != null) {
                    titleTemp = StringUtil.convertNull(info.getNews_title());
                    contentTemp = StringUtil.convertNull(info.getNews_content());

                    newsImages = info.getNews_covers();

                    hasSupport = info.isSupported();
                    // Both parts present gives "【title】content", e.g. title "A" and content "B"
                    // give "【A】B"; otherwise whichever part is non-empty is shown alone, or
                    // nothing.
                    if (!"".equals(titleTemp) && !"".equals(contentTemp)) {
                        contentAll = "【" + titleTemp + "】" + contentTemp;
                    } else if (!"".equals(titleTemp)) {
                        contentAll = titleTemp;
                    } else if (!"".equals(contentTemp)) {
                        contentAll = contentTemp;
                    } else {
                        contentAll = "";
                    }

                    supportCount = Util.convertString2Count(info.getSupport_num());
                    // Counts for this layout come from support_num and comment_num.
                    commentCount = Util.convertString2Count(info.getComment_num());
                }

                customHolder.mAutherNameTv.setText(autherName);
                customHolder.mTimeTv.setText(time);

                Glide.with(IntentUtil.getContext())
                        .load(autherIcon)
                        .dontAnimate()
                        .placeholder(R.drawable.default_user_portrait)
                        .error(R.drawable.default_user_portrait)
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                        .into(customHolder.mAutherIv);

                customHolder.mContentTv.setText(contentAll);
                customHolder.mSupportTv.setText((supportCount > 0 ? Util.convertSubscriptionCount("" + supportCount) : "赞"));
                customHolder.mCommentTv.setText((commentCount > 0 ? Util.convertSubscriptionCount("" + commentCount) : "评论"));
                customHolder.mSupportIv.setImageDrawable(context.getResources().getDrawable(hasSupport ? R.drawable.bg_zan_clicked : R.drawable.news_ic_support));

                // Clears the grid first, since a recycled row still holds the previous entry's
                // image views.
                customHolder.mImageLay.removeAllViews();

                if (newsImages != null && newsImages.size() > 0) {
                    final List<String> imageList = newsImages;

                    int imageCount = newsImages.size();
                    int rows = 0;
                    int imageWidth = 0;
                    int containerWidth = mScreenWidth;
                    int imageHeight = 0;
                    int containerHeight = 0;

                    // Three or more images use a three-column grid; one or two images use a
                    // two-column row.
                    if (imageCount > 2) {
                        // Row count: 3 gives 1 row, 6 gives 2, 9 or more gives 3, and other counts
                        // use count/3 + 1, e.g. 4 or 5 give 2 and 7 or 8 give 3.
                        if (imageCount == 3) {
                            rows = 1;
                        } else if (imageCount == 6) {
                            rows = 2;
                        } else if (imageCount >= 9) {
                            rows = 3;
                        } else {
                            rows = imageCount / 3 + 1;
                        }

                        // Each square cell is a third of the screen minus 36 dp, e.g. a 1080 px
                        // screen at density 3 gives (1080 - 108) / 3 = 324 px.
                        imageWidth = (mScreenWidth - Util.dip2px(context, 36f)) / 3;
                        imageHeight = imageWidth;
                        int verticalOffSet = Util.dip2px(context, 6f);
                        // Height is rows of cells plus a 6 dp gap between rows, e.g. 2 rows of 324
                        // px at density 3 give 648 + 18 = 666 px.
                        containerHeight = (imageWidth * rows) + verticalOffSet * (rows - 1);

                    } else {
                        // With one or two images each is half the screen minus 33 dp wide, and its
                        // height is that width divided by getNewsPictureWhRote(); e.g. 1080 px at
                        // density 3 gives (1080 - 99) / 2 = 490 px wide.
                        imageWidth = (mScreenWidth - Util.dip2px(context, 33f)) / 2;
                        imageHeight = (int) (imageWidth / ResourceUtil.getNewsPictureWhRote());

                        containerWidth = mScreenWidth;
                        // The container height uses half the full screen width over the same
                        // ratio, e.g. 540 / 1.5 = 360 px if the ratio were 1.5.
                        containerHeight = (int) ((mScreenWidth / 2) / ResourceUtil.getNewsPictureWhRote());
                    }

                    // The container size is written on every bind because the no-image branch
                    // below shrinks it to zero.
                    customHolder.mImageLay.getLayoutParams().width = containerWidth;
                    customHolder.mImageLay.getLayoutParams().height = containerHeight;

                    // Adds one ImageView per image in list order; p is copied into a final local
                    // so each click listener keeps its own index.
                    for (int i = 0; i < imageCount; i++) {
                        final int p = i;

                        String content = newsImages.get(i);
                        // The displayed URL goes through convertNewsImageUrl, while the viewer
                        // below receives the unconverted list.
                        content = StringUtil.convertNewsImageUrl(content);

                        ImageView iv = new ImageView(context);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the image viewer on the whole list, starting at the tapped
                                // image's index.
                                IntentUtil.intentToShowNewsImage(context, imageList, p);
                            }
                        });

                        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and
                        // centerCrop fills each fixed-size cell.
                        Glide.with(context)
                                .load(content)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .centerCrop()
                                .dontAnimate()
                                .error(com.example.lib.common.R.drawable.drawable_white_trans)
                                .placeholder(com.example.lib.common.R.drawable.drawable_white_trans)
                                .into(iv);

                        customHolder.mImageLay.addView(iv);
                    }

                } else {
                    // With no images the grid is shrunk to zero so it takes no space in the row.
                    customHolder.mImageLay.getLayoutParams().width = 0;
                    customHolder.mImageLay.getLayoutParams().height = 0;
                }

                customHolder.mSupportLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same like message as the comment layout: what 0 with the boxed position.
                        handler.sendMessage(handler.obtainMessage(0, position));
                    }
                });

                // In this layout the comment area opens the same detail screen as a row tap rather
                // than a comment screen.
                customHolder.mCommentLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            String artid = info.getNews_id();
                            String path;

                            // Options type "4" opens the headline detail route; every other type
                            // opens the custom detail route, both with artid.
                            if ("4".equals(type)) {
                                path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            } else {
                                path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsCustom", "artid=" + artid);
                                Router.startActivity(context, path);
                            }
                        }
                    }
                });

                customHolder.mShareLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            // Here the share content is the news title and the share title is the
                            // news content; when the content is exactly "" the title is used for
                            // both.
                            String showContent = info.getNews_title();
                            String showTitle = info.getNews_content();
                            String shareUrl = info.getShare_url();
                            String shareImageUrl = info.getNews_cover();


                            EventBus.getDefault().post(new BusEvent.NewsListShareEvent(BusEvent.NewsListShareEvent.TYPE_SUBSCRIPTION, showContent, "".equals(showTitle) ? showContent : showTitle, shareImageUrl, shareUrl));
                        }
                    }
                });

                // Row taps follow the same type "4" versus other routing as the comment area;
                // without about info nothing happens.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info != null) {
                            String artid = info.getNews_id();
                            String path;

                            if ("4".equals(type)) {
                                path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid=" + artid);
                                Router.startActivity(context, path);
                            } else {
                                path = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsCustom", "artid=" + artid);
                                Router.startActivity(context, path);
                            }
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Cached child views of the comment layout, filled once at inflation and reused through the
     * view's tag.
     */
    private static class SubscripOptionsCommentViewHolder {
        private ImageView mAutherIv;
        private TextView mAutherNameTv;
        private TextView mTimeTv;
        private TextView mContentTv;
        private ImageView mNewsIv;
        private ImageView mNewsVideoIv;
        private TextView mNewsTitleTv;
        private LinearLayout mSupportLay;
        private ImageView mSupportIv;
        private TextView mSupportTv;
        private LinearLayout mCommentLay;
        private TextView mCommentTv;
        private LinearLayout mShareLay;
    }

    /**
     * Cached child views of the custom layout, including the FlowLayout that holds the per-entry
     * image grid.
     */
    private static class SubscripOptionsCustomViewHolder {
        private ImageView mAutherIv;
        private TextView mAutherNameTv;
        private TextView mTimeTv;
        private TextView mContentTv;
        private FlowLayout mImageLay;
        private LinearLayout mSupportLay;
        private ImageView mSupportIv;
        private TextView mSupportTv;
        private LinearLayout mCommentLay;
        private TextView mCommentTv;
        private LinearLayout mShareLay;
    }

    /**
     * Cached child views of the normal layout, which has no like, comment or share areas.
     */
    private static class SubscripOptionsNomalViewHolder {
        private ImageView mAutherIv;
        private TextView mAutherNameTv;
        private TextView mTimeTv;
        private TextView mContentTv;
        private TextView mNewsTitleTv;
        private ImageView mNewsIv;
    }
}
