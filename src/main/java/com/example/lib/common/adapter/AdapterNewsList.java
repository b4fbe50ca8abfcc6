/*
 * Feeds a RecyclerView of news rows in five layouts (advert, no image, one small image, one large
 * image, three images) chosen per item from the fields of each NewsListInfo. getItemViewType
 * decides the layout, onCreateViewHolder inflates and pre-sizes it, and onBindViewHolder fills the
 * row and sets its click handling. Each row's divider size depends on whether the next row has the
 * same view type. Clicking a news row records its id through ShareUtil and then rebinds every row,
 * which is what turns already-read titles to the clicked colour. Pixel sizes are worked out once
 * in the constructor from the screen width and dimen resources; the title text size can be
 * refreshed later through notifyDataIfSizeChanged.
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
import android.widget.LinearLayout;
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
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;

import java.util.List;

/**
 * View types are plain ints: 0 no image, 1 one small image, 2 three images, 3 one large image, 4
 * advert; onCreateViewHolder and getItemViewType must agree on these values.
 */
public class AdapterNewsList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mDividerHeightSame;            //图集当前行与下一行相同类型时的分隔线高度
    private int mDividerHeightDiff;            //图集当前行与下一行不同类型时的分隔线高度
    private int mDividerWidthSame;            //图集当前行与下一行相同类型时的分隔线宽度
    private int mDividerWidthDiff;            //图集当前行与下一行不同类型时的分隔线宽度
    /**
     * Read once in the constructor and never refreshed, so every width derived from it is fixed
     * for the adapter's lifetime.
     */
    private int mScreenWidth;

    private int mBotLayNomalWidth;    //控制普通新闻底部View加载标题前面的长度
    private int mBotLayOverWidth;    //控制超过两行的标题长度时，底部是否需要让道位置，

    private Activity context;
    private LayoutInflater inflater;
    /**
     * Stored by reference, not copied, so a caller that edits this list must still call one of the
     * notify methods before rows change.
     */
    private List<NewsListInfo> mList;
    /**
     * Title size in dip, applied with COMPLEX_UNIT_DIP on every bind; notifyDataIfSizeChanged
     * keeps it in step with the stored setting.
     */
    private int mTitleSize;

    public AdapterNewsList(Activity context, List<NewsListInfo> list) {
        this.context = context;
        this.mList = list;
        mScreenWidth = IntentUtil.getScreenWidth();
        this.inflater = LayoutInflater.from(context);
        // The same-type height is taken straight from the dimen value, while the different-type
        // height just below is passed through dip2px.
        mDividerHeightSame = (int) ResourceUtil.getXmlDef(context, R.dimen.news_nomal_divider_height);
        mDividerHeightDiff = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_nomal_divider_height_diff));
        // Same-type dividers are inset by the item margin on both sides; for example, a 1080 px
        // screen with a 15 dp margin at density 3 gives 1080 - 90 = 990 px. This width is also
        // reused as the advert image width.
        mDividerWidthSame = mScreenWidth - 2 * Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_list_item_margin));
        mDividerWidthDiff = mScreenWidth;
        // Space left beside the small thumbnail: screen width minus 6 dp minus the image width.
        // For example, 1080 px at density 3 with a 110 dp image gives 1080 - 18 - 330 = 732 px.
        mBotLayNomalWidth = mDividerWidthDiff - Util.dip2px(context, 6)
                - Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_list_item_nomal_img_width));
        mBotLayOverWidth = mScreenWidth;
        mTitleSize = StringUtil.getNewsListTitleTextSize(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no rows and none of the mList.get
        // calls below run.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every call re-reads the item, so this is cheap but runs again for the neighbour in
        // isSameTypeWithNext on each bind.
        NewsListInfo info = mList.get(position);
        //广告
        ImageUrlInfoNews advInfo = info.getAdvInfo();
        // An advert outranks every other field: any item with adv info becomes type 4, whatever
        // its cover or thumbnails.
        if (advInfo != null){
            return 4;
        }
        //无图
        if ("4".equals(info.getCover_type())){   //0
            return 0;
        }else {
            String news_type = info.getNews_type();
            List<String> news_thumb = info.getNews_thumb();
            // A null or empty thumbnail list also falls back to type 0, which guarantees that
            // types 1, 2 and 3 always have at least one thumbnail for the binders to read.
            if (news_thumb == null || news_thumb.size() <= 0){
                return 0;
            }
            // News type "3" is checked before the thumbnail count, so such an item with three
            // thumbnails still gets the large single image rather than the three-image row.
            if ("3".equals(news_type)){   //3
                return 3;
            }else if (news_thumb.size() > 2){
                return 2;
            }else if ("2".equals(news_type)){
                return 3;
            }else {
                return 1;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The large image spans the screen less 14 dp on each side; for example, 1080 - 2 × 42 =
        // 996 px at density 3.
        if (3 == viewType) {
            return new NewsViewBigHolder(inflater.inflate(R.layout.adapter_item_newslist_big, parent, false),
                    mScreenWidth - 2 * Util.dip2px(context, 14));
        } else if (2 == viewType) {
            // Three equal cells: the screen less 14 dp side margins and two 4 dp gaps, divided by
            // 3. For example, (1080 - 84 - 24) / 3 = 324 px at density 3.
            return new NewsViewPictureHolder(inflater.inflate(R.layout.adapter_item_newslist_picture, parent, false),
                    (mScreenWidth - 2 * Util.dip2px(context, 14) - 2 * Util.dip2px(context, 4)) / 3);
        } else if (1 == viewType) {
            return new NewsViewHolder(inflater.inflate(R.layout.adapter_item_newslist, parent, false));
        }else if (viewType == 0){
            return new NewsViewNoneHolder(inflater.inflate(R.layout.adapter_item_newslist_none, parent, false));
        }else {
            return new NewsViewAdvHolder(inflater.inflate(R.layout.adapter_item_newslist_adv, parent, false));
        }

    }

    /**
     * curPosition is captured by the click listeners below, so each handler acts on the position
     * the row had when it was bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int curPosition) {

        final int dividerWidth;
        final int dividerHeight;
        // The last row has no next row and always takes the different-type width and height, which
        // gives full-screen-width dividers at the boundary between kinds of content.
        if (isSameTypeWithNext(curPosition)) {
            dividerWidth = mDividerWidthSame;
            dividerHeight = mDividerHeightSame;
        } else {
            dividerWidth = mDividerWidthDiff;
            dividerHeight = mDividerHeightDiff;
        }

        // Dispatches on the holder class rather than the view type; each class is created by
        // exactly one type in onCreateViewHolder, so the two always match.
        if (holder instanceof NewsViewBigHolder) {
            final NewsViewBigHolder bigHolder = (NewsViewBigHolder) holder;
            final NewsListInfo newsInfo = mList.get(curPosition);
            if (newsInfo != null) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String hits = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);//订阅数量
                String date = Util.convertDate(Util.convertTimeLong2String(newsInfo.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String auther = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();        //是否链接
                final String linkUrl = newsInfo.getAdv_url();        //广告链接地址
                final String artId = newsInfo.getNews_id();

                bigHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                bigHolder.mTitleTv.setText(title);
                // The read colour comes from the stored hit history, so it survives scrolling and
                // rebinding, not just the current session.
                int colorRes = isItemClicked(curPosition) ? R.color.color_news_list_title_clicked : R.color.color_news_list_title;
                bigHolder.mTitleTv.setTextColor(context.getResources().getColor(colorRes));

                // Type "3" items read as plays instead of views, and the same flag shows the video
                // badge over the image.
                String playCount = "阅读";
                boolean isShow = "3".equals(newsInfo.getNews_type());
                if (isShow) {
                    playCount = "播放";
                }

                bigHolder.mAutherTv.setText(auther);
                bigHolder.mLiulanTv.setText(hits + playCount);
                bigHolder.mTimeTv.setText(date);

                bigHolder.mImgVideoIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
                bigHolder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);
                bigHolder.mDividerIv.getLayoutParams().width = dividerWidth;
                bigHolder.mDividerIv.getLayoutParams().height = dividerHeight;
                // Index 0 exists because type 3 is only given to items with a non-empty thumbnail
                // list.
                String url = StringUtil.convertNewsImageUrl(newsInfo.getNews_thumb().get(0));
                // The same loading drawable serves as placeholder and error image; SOURCE caches
                // the downloaded original on disk, and dontAnimate stops a fade on recycled rows.
                Glide.with(IntentUtil.getContext()).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
                        .into(bigHolder.mImgIv);

                // History is saved before navigating, so the title is already in the read colour
                // when the user returns. The same routing is repeated in all four news binders.
                bigHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveNewsHistory(curPosition);
                        // A link flag only wins when the advert URL is not the empty string; a
                        // flagged item with an empty URL falls through to the type-based routes. A
                        // null URL does pass this test.
                        if (isLink && !"".equals(linkUrl)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else
                        if ("2".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/pictureDetails";
                            // The picture-detail screen gets the whole item serialized with Gson,
                            // whereas the other two routes get only the article id.
                            String moduleInfo = "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo);
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else if ("3".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/newsDetailsVideo";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else {
                            String scheme = "zjb://news/activity/newsDetails";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        }
                    }
                });
            }
        } else if (holder instanceof NewsViewPictureHolder) {

            final NewsViewPictureHolder pictureHolder = (NewsViewPictureHolder) holder;
            final NewsListInfo newsInfo = mList.get(curPosition);
            if (newsInfo != null) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String hits = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);//订阅数量
                String date = Util.convertDate(Util.convertTimeLong2String(newsInfo.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String auther = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();        //是否链接
                final String linkUrl = newsInfo.getAdv_url();        //广告链接地址
                final String artId = newsInfo.getNews_id();

                pictureHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                pictureHolder.mTitleTv.setText(title);
                int colorRes = isItemClicked(curPosition) ? R.color.color_news_list_title_clicked : R.color.color_news_list_title;
                pictureHolder.mTitleTv.setTextColor(context.getResources().getColor(colorRes));

                pictureHolder.mAutherTv.setText(auther);
                // Unlike the large layout, this row always says views, because a type "3" item
                // never reaches the three-image holder.
                pictureHolder.mLiulanTv.setText(hits + "阅读");
                pictureHolder.mTimeTv.setText(date);
                pictureHolder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);

                pictureHolder.mDividerIv.getLayoutParams().width = dividerWidth;
                pictureHolder.mDividerIv.getLayoutParams().height = dividerHeight;
                // This holder is only created for more than two thumbnails, so indexes 0 to 2 are
                // always present; any extra thumbnails are ignored.
                List<String> list = newsInfo.getNews_thumb();
                String url1 = StringUtil.convertNewsImageUrl(list.get(0));
                String url2 = StringUtil.convertNewsImageUrl(list.get(1));
                String url3 = StringUtil.convertNewsImageUrl(list.get(2));
                Glide.with(IntentUtil.getContext()).load(url1)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
                        .into(pictureHolder.mImgLeftIv);
                Glide.with(IntentUtil.getContext()).load(url2)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
                        .into(pictureHolder.mImgMiddleIv);
                Glide.with(IntentUtil.getContext()).load(url3)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
                        .into(pictureHolder.mImgRightIv);

                pictureHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveNewsHistory(curPosition);
                        if (isLink && !"".equals(linkUrl)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else if ("2".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/pictureDetails";
                            String moduleInfo = "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo);
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else if ("3".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/newsDetailsVideo";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else {
                            String scheme = "zjb://news/activity/newsDetails";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        }
                    }
                });
            }

        } else if (holder instanceof NewsViewHolder) {

            // The one-image row is the only one whose bottom bar width depends on how many lines
            // the title wraps to.
            final NewsViewHolder newsHolder = (NewsViewHolder) holder;
            final NewsListInfo newsInfo = mList.get(curPosition);
            if (newsInfo != null) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String hits = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);//订阅数量
                String date = Util.convertDate(Util.convertTimeLong2String(newsInfo.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String auther = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();        //是否链接
                final String linkUrl = newsInfo.getAdv_url();        //广告链接地址
                final String artId = newsInfo.getNews_id();

                newsHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                newsHolder.mTitleTv.setText(title);
                int colorRes = isItemClicked(curPosition) ? R.color.color_news_list_title_clicked : R.color.color_news_list_title;
                newsHolder.mTitleTv.setTextColor(context.getResources().getColor(colorRes));

                newsHolder.mAutherTv.setText(auther);
                newsHolder.mLiulanTv.setText(hits + "阅读");
                newsHolder.mTimeTv.setText(date);
                newsHolder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);
                // A title longer than two lines pushes the bottom bar below the thumbnail, so it
                // can take the full screen width; otherwise it must stop short of the image.
                if (newsHolder.mTitleTv.getLineCount() > 2){
                    newsHolder.mBotLay.getLayoutParams().width = mBotLayOverWidth;
                }else {
                    newsHolder.mBotLay.getLayoutParams().width = mBotLayNomalWidth;
                }
                // 新建的条目还未排版时行数为0，排版后再按标题行数定底部宽度
                if (newsHolder.mTitleTv.getLayout() == null) {
                    newsHolder.mTitleTv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after the first layout pass, when the line count is real;
                            // before that it reads 0 and the bar keeps the narrower normal width.
                            newsHolder.mBotLay.getLayoutParams().width = newsHolder.mTitleTv.getLineCount() > 2 ? mBotLayOverWidth : mBotLayNomalWidth;
                            // Changing layout params on a view that is already laid out has no
                            // effect until a new layout is requested.
                            newsHolder.mBotLay.requestLayout();
                        }
                    });
                }

                // Divider sizes set here need no requestLayout because the row is laid out after
                // binding.
                newsHolder.mDividerIv.getLayoutParams().width = dividerWidth;
                newsHolder.mDividerIv.getLayoutParams().height = dividerHeight;
                // Safe for type 1: the view type guarantees at least one thumbnail.
                String url = StringUtil.convertNewsImageUrl(newsInfo.getNews_thumb().get(0));
                Glide.with(IntentUtil.getContext()).load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
                        .into(newsHolder.mImgIv);

                newsHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveNewsHistory(curPosition);
                        if (isLink && !"".equals(linkUrl)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else if ("2".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/pictureDetails";
                            String moduleInfo = "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo);
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else if ("3".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/newsDetailsVideo";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else {
                            String scheme = "zjb://news/activity/newsDetails";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        }
                    }
                });
            }

        } else if (holder instanceof NewsViewNoneHolder) {

            // Text-only rows bind the same fields and use the same click routing as the other news
            // rows, but load no image.
            NewsViewNoneHolder noneHolder = (NewsViewNoneHolder) holder;
            final NewsListInfo newsInfo = mList.get(curPosition);
            if (newsInfo != null) {
                String title = StringUtil.convertNull(newsInfo.getNews_title());
                String hits = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);//订阅数量
                String date = Util.convertDate(Util.convertTimeLong2String(newsInfo.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
                String auther = StringUtil.convertNull(newsInfo.getWriter_name());
                final boolean isLink = newsInfo.isAdv();        //是否链接
                final String linkUrl = newsInfo.getAdv_url();        //广告链接地址
                final String artId = newsInfo.getNews_id();

                noneHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                noneHolder.mTitleTv.setText(title);
                int colorRes = isItemClicked(curPosition) ? R.color.color_news_list_title_clicked : R.color.color_news_list_title;
                noneHolder.mTitleTv.setTextColor(context.getResources().getColor(colorRes));

                noneHolder.mAutherTv.setText(auther);
                noneHolder.mLiulanTv.setText(hits + "阅读");
                noneHolder.mTimeTv.setText(date);
                noneHolder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);

                noneHolder.mDividerIv.getLayoutParams().width = dividerWidth;
                noneHolder.mDividerIv.getLayoutParams().height = dividerHeight;

                noneHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveNewsHistory(curPosition);
                        if (isLink && !"".equals(linkUrl)) {
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else if ("2".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/pictureDetails";
                            String moduleInfo = "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo);
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else if ("3".equals(newsInfo.getNews_type())) {
                            String scheme = "zjb://news/activity/newsDetailsVideo";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        } else {
                            String scheme = "zjb://news/activity/newsDetails";
                            String moduleInfo = "artid=" + artId;
                            String schemeUrl = StringUtil.convertStrings2SchemeUrl(scheme, moduleInfo);
                            Router.startActivity(context,schemeUrl);
                        }
                    }
                });
            }

        } else{

            // Advert rows are never recorded in the hit history and always use the normal title
            // colour.
            final NewsViewAdvHolder advHolder = (NewsViewAdvHolder) holder;
            final NewsListInfo info = mList.get(curPosition);
            if (info != null){
                final ImageUrlInfoNews advInfo = info.getAdvInfo();
                // Only items with adv info become type 4, so this is normally true; if it is null
                // the recycled row keeps its previous contents.
                if (advInfo != null){
                    String title = StringUtil.convertNull(advInfo.getAdv_title());
                    String auther = StringUtil.convertNull(advInfo.getAdv_auther());
                    final String linkUrl = advInfo.getAdv_url();

                    advHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleSize);
                    advHolder.mTitleTv.setText(title);
                    advHolder.mAutherTv.setText(auther);
                    advHolder.mLinkTv.setVisibility(View.VISIBLE);

                    advHolder.mDividerIv.getLayoutParams().width = dividerWidth;
                    advHolder.mDividerIv.getLayoutParams().height = dividerHeight;

                    // The advert image URL comes from the adv content field and goes through the
                    // same URL conversion as news thumbnails.
                    String imgUrl = StringUtil.convertNewsImageUrl(advInfo.getAdv_content());

                    // Width is fixed to the same-type divider width, and the height is then
                    // derived from the bitmap so the picture keeps its proportions.
                    advHolder.mImageIv.getLayoutParams().width = mDividerWidthSame;
                    // Clearing the previous request stops a recycled row from later receiving the
                    // bitmap of the advert it showed before.
                    if (advHolder.mTarget != null) {
                        Glide.clear(advHolder.mTarget);
                    }
                    // scale the image height to keep the bitmap's aspect ratio at the fixed width
                    final SimpleTarget target = new SimpleTarget<Bitmap>() {

                        // Called by Glide once the bitmap is decoded; it sizes the view itself
                        // instead of letting Glide fit the image.
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            advHolder.mImageIv.getLayoutParams().height = 0;
                            // Aspect ratio as width over height; for example, a 600 × 300 bitmap
                            // gives 2.0.
                            float rote = (float) resource.getWidth() / (float) resource.getHeight();
                            // Height = fixed width / ratio; for example, 990 px / 2.0 = 495 px.
                            // The ratio and width are floats, and the result is truncated to an
                            // int.
                            int imgHeight = (int) ((float)advHolder.mImageIv.getLayoutParams().width / rote);
                            advHolder.mImageIv.getLayoutParams().height = imgHeight;
                            advHolder.mImageIv.setImageBitmap(resource);
                        }
                    };
                    // The target is kept on the holder so the next bind can clear it before
                    // starting a new load.
                    advHolder.mTarget = target;
                    Glide.with(IntentUtil.getContext()).load(imgUrl).asBitmap().into(target);

                    advHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty advert URL makes the tap do nothing; a null URL is not
                            // filtered here.
                            if(!"".equals(linkUrl)){
                                IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Looks up the news id in the hit history; a null item counts as not clicked.
     */
    private boolean isItemClicked(int position) {
        NewsListInfo info = mList.get(position);
        if (info != null) {
            String artId = info.getNews_id();
            return ShareUtil.isNewsHited(context, artId);
        }
        return false;
    }

    /**
     * Records a click once per article id; repeat clicks return early so they neither save again
     * nor trigger a full refresh.
     */
    private void saveNewsHistory(int position) {

        if (isItemClicked(position))
            return;

        NewsListInfo info = mList.get(position);
        if (info != null) {
            String artId = info.getNews_id();
            ShareUtil.saveNewsHitsHistory(context, artId);
            // Rebinds every row rather than just this one, which also re-evaluates dividers and
            // colours for the whole list.
            notifyDataSetChanged();
        }
    }

    /**
     * Compares view types, not news types, so for example two three-image rows next to each other
     * use the inset, same-type divider.
     */
    private boolean isSameTypeWithNext(int position) {
        int next = position + 1;
        // The last position has no neighbour, and returning false here avoids reading past the end
        // of the list.
        if (next >= getItemCount()) {
            return false;
        } else {
            int holderType1 = getItemViewType(position);
            int holderType2 = getItemViewType(next);
            return holderType1 == holderType2;
        }
    }

    /**
     * Holder for type 1; besides the usual text views it keeps the bottom bar whose width follows
     * the title's line count.
     */
    private class NewsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mTimeTv;
        private TextView mLiulanTv;
        private TextView mLinkTv;
        private ImageView mImgIv;
        private View mDividerIv;
        private RelativeLayout mBotLay;

        public NewsViewHolder(View itemView) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_newslist_main_lay);
            mImgIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_img);
            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_newslist_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_newslist_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_newslist_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_newslist_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_newslist_link);
            mBotLay = (RelativeLayout) itemView.findViewById(R.id.adapter_newslist_bot_lay);
            mDividerIv = itemView.findViewById(R.id.adapter_newslist_divider);
        }
    }

    /**
     * Holder for type 3; the constructor fixes the image size once, so binding never has to
     * measure it.
     */
    private static class NewsViewBigHolder extends RecyclerView.ViewHolder {
        private LinearLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mTimeTv;
        private TextView mLiulanTv;
        private TextView mLinkTv;
        private ImageView mImgIv;
        private ImageView mImgVideoIv;
        private View mDividerIv;

        public NewsViewBigHolder(View itemView, int width) {
            super(itemView);
            mMainLay = (LinearLayout) itemView.findViewById(R.id.adapter_newslist_main_lay);
            mImgIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_big_img);
            mImgVideoIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_big_img_video);
            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_newslist_big_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_newslist_big_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_newslist_big_liulan);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_newslist_big_link);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_newslist_big_time);
            mDividerIv = itemView.findViewById(R.id.adapter_newslist_big_divider);

            // Height is the given width divided by the shared picture width-to-height ratio; for
            // example, 996 px at a ratio of 1.5 gives 664 px.
            int height = (int) ((float) width / com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
            mImgIv.getLayoutParams().width = width;
            mImgIv.getLayoutParams().height = height;
        }
    }

    /**
     * Holder for type 2; all three image cells get the same fixed size from one width argument.
     */
    private static class NewsViewPictureHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mTimeTv;
        private TextView mLiulanTv;
        private TextView mLinkTv;
        private ImageView mImgLeftIv;
        private ImageView mImgMiddleIv;
        private ImageView mImgRightIv;
        private View mDividerIv;

        public NewsViewPictureHolder(View itemView, int width) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_newslist_main_lay);
            mImgLeftIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_picture_img_left);
            mImgMiddleIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_picture_img_middle);
            mImgRightIv = (ImageView) itemView.findViewById(R.id.adapter_newslist_picture_img_right);
            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_newslist_picture_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_newslist_picture_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_newslist_picture_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_newslist_picture_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_newslist_picture_link);
            mDividerIv = itemView.findViewById(R.id.adapter_newslist_picture_divider);

            // Each cell uses the same ratio as the large image; for example, a 324 px cell at 1.5
            // is 216 px high.
            int height = (int) ((float) width / com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
            mImgLeftIv.getLayoutParams().width = width;
            mImgLeftIv.getLayoutParams().height = height;
            mImgMiddleIv.getLayoutParams().width = width;
            mImgMiddleIv.getLayoutParams().height = height;
            mImgRightIv.getLayoutParams().width = width;
            mImgRightIv.getLayoutParams().height = height;
        }
    }

    /**
     * Holder for type 0, with only text views and a divider.
     */
    private static class NewsViewNoneHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mTimeTv;
        private TextView mLiulanTv;
        private TextView mLinkTv;
        private View mDividerIv;

        public NewsViewNoneHolder(View itemView) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_newslist_main_lay);
            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_none_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_none_auther);
            mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_none_liulan);
            mTimeTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_none_date);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_none_link);
            mDividerIv = itemView.findViewById(R.id.adapter_item_newslist_none_divider);
        }
    }

    /**
     * Holder for type 4; its image size is set during binding, because it depends on the loaded
     * bitmap.
     */
    private static class NewsViewAdvHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mMainLay;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLinkTv;
        private ImageView mImageIv;
        private View mDividerIv;
        /**
         * Last Glide target started for this row, or null before the first advert bind.
         */
        private SimpleTarget mTarget;

        public NewsViewAdvHolder(View itemView) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_newslist_main_lay);
            mTitleTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_adv_title);
            mAutherTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_adv_auther);
            mLinkTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_adv_link);
            mImageIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_adv_iv);
            mDividerIv = itemView.findViewById(R.id.adapter_item_newslist_adv_divider);
        }
    }

    /**
     * Re-reads the stored title size and refreshes all rows only when it differs from the one in
     * use, so repeated calls with no change cost no rebind.
     */
    public void notifyDataIfSizeChanged(){
        int titleSize = StringUtil.getNewsListTitleTextSize(context);
        if (mTitleSize != titleSize){
            mTitleSize = titleSize;
            notifyDataSetChanged();
        }
    }

}
