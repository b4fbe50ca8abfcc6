/*
 * Feeds a ListView with two kinds of rows from one shared list of NewsListInfo: sponsored link
 * rows for items that carry ad info, and video rows built around a MediaVideoListView. getView
 * inflates a row or reuses one for each type, keeping a holder in the view tag, then binds text
 * and images. It also wires clicks that open routed screens, send follow requests through the
 * Handler, or post share events on EventBus. Only one player is tracked at a time: each player's
 * play callback goes through changePlayPosition, which pauses the previous player and saves its
 * duration under that item's news id. When that item is bound again, the saved duration is
 * restored. Tapping a row also records its news id as read and redraws the list.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lib.common.R;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MediaVideoListView;
import com.example.ixlera.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻列表的adatper适配器，adapter_item_news_video_list.xml
 */
public class AdapterNewsListVideo extends BaseAdapter {
    /**
     * Used for inflating rows, reading colors and as the starting point for opened and routed
     * screens.
     */
    private Activity context;
    /**
     * Held by reference and read by position in every method, so changes to it need
     * notifyDataSetChanged before the next layout.
     */
    private List<NewsListInfo> mList;
    /**
     * Receives a message with what 0 and the row position as obj when either follow control is
     * tapped.
     */
    private Handler handler;//传值给Fragment主线程
    private int mScreenWidth;//屏幕宽度
    private int mImageHeight;//图片的高度
    /**
     * Keyed by news id. The value is the last duration read from a player and is handed back to
     * the player through setDuration when that news is bound again.
     */
    private Map<String, Long> mVideoTimeMap = new HashMap<>();//保存视频播放时长
    /**
     * -1 means no player has been tracked yet. Otherwise it is the list position of mPlayedView,
     * checked against the list size before use in case the list shrank.
     */
    private int mPlayedPosition = -1;//正在播放的播放控件的位置
    private MediaVideoListView mPlayedView;//正在播放的控件
    /**
     * Title size in sp, applied on every bind and refreshed by notifyDataIfSizeChanged.
     */
    private int mTitleSize;
    private LayoutInflater inflater;

    public AdapterNewsListVideo(Activity context, List<NewsListInfo> mList, Handler handler) {
        this.context = context;
        this.mList = mList;
        this.handler = handler;
        mScreenWidth = IntentUtil.getScreenWidth();
        // Video height is the width divided by 1.5, so a 1080-pixel-wide screen gives 720.
        mImageHeight = (int) (mScreenWidth / 1.5f);//画面比例是3:2
        inflater = LayoutInflater.from(context);
        mTitleSize = StringUtil.getNewsListTitleTextSize(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    //返回要加载的视图类型总个数
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so ListView keeps a separate recycle
        // pool per type and a convertView always carries the matching holder class.
        return 2;
    }

    //返回position的项的类型，广告为1，视频新闻为0
    @Override
    public int getItemViewType(int position) {
        // A null item maps to type 0, so the video branch handles it and binds no content.
        NewsListInfo info = mList.get(position);
        if (info != null && info.getAdvInfo() != null)
            return 1;//是链接
        else
            return 0;
    }

    //通过convertView.setTag(holder)复用列表项布局
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every listener below is replaced on each bind and captures this value, so callbacks
        // report the position the row was last bound to.
        final int currentPosition = position;//把当前的位置复制给final变量，供内部类使用
        View v;
        if (getItemViewType(position) == 1) {//是链接的广告
            final NewsAdvListHolder holder;
            if (convertView == null) {
                holder = new NewsAdvListHolder();
                v = inflater.inflate(R.layout.adapter_item_newslist_adv, parent, false);
                holder.mMainLay = (RelativeLayout) v.findViewById(R.id.adapter_newslist_main_lay);
                holder.mTitleTv = (TextView) v.findViewById(R.id.adapter_item_newslist_adv_title);
                holder.mAutherTv = (TextView) v.findViewById(R.id.adapter_item_newslist_adv_auther);
                holder.mLinkTv = (TextView) v.findViewById(R.id.adapter_item_newslist_adv_link);
                holder.mImageIv = (ImageView) v.findViewById(R.id.adapter_item_newslist_adv_iv);
                holder.mDividerIv = v.findViewById(R.id.adapter_item_newslist_adv_divider);

                // Divider is 8 dp high. The image width leaves 14 dp on each side, though every
                // bind sets it to the full screen width.
                holder.mDividerIv.getLayoutParams().height = Util.dip2px(context, 8);//分割线的高度
                holder.mImageIv.getLayoutParams().width = mScreenWidth - Util.dip2px(context, 14) * 2;

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (NewsAdvListHolder) v.getTag();

            }

            NewsListInfo info = mList.get(position);
            if (info != null) {
                ImageUrlInfoNews advInfo = info.getAdvInfo();
                if (advInfo != null) {
                    final String title = StringUtil.convertNull(advInfo.getAdv_title());
                    final String auther = StringUtil.convertNull(advInfo.getAdv_auther());
                    final String linkUrl = advInfo.getAdv_url();

                    // Size is reapplied on each bind so a new font size also reaches recycled
                    // rows.
                    holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
                    holder.mTitleTv.setText(title);
                    holder.mAutherTv.setText(auther);

                    //链接
                    holder.mLinkTv.setVisibility(View.VISIBLE);

                    String imageUrl = StringUtil.convertNewsImageUrl(advInfo.getAdv_content());
                    holder.mImageIv.getLayoutParams().width = mScreenWidth;
                    // Sizes the image view to the bitmap's aspect ratio before showing it.
                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The holder keeps only its latest target, so a bitmap that arrives
                            // for an earlier bind of a recycled row is dropped and does not
                            // overwrite the current ad image.
                            if (holder.mTarget != this) return;//列表项已复用给其他广告
                            holder.mImageIv.getLayoutParams().height = 0;
                            // 获得原始图片的高宽
                            int srcWidth = bitmap.getWidth();
                            int srcHeight = bitmap.getHeight();
                            // For example, a 1200x600 bitmap gives a ratio of 2.0, so a
                            // 1080-pixel-wide view gets a height of 540.
                            float aspectRatio = (float) srcWidth / (float) srcHeight;

                            int v = (int) ((holder.mImageIv.getLayoutParams().width) / aspectRatio);
                            holder.mImageIv.getLayoutParams().height = v;

                            holder.mImageIv.setImageBitmap(bitmap);
                        }
                    };
                    // Stored before the load starts so the identity check in onResourceReady sees
                    // this target as current.
                    holder.mTarget = target;
                    // Loaded as a Bitmap so the callback can read the pixel width and height.
                    Glide.with(IntentUtil.getContext()).load(imageUrl).asBitmap().into(target);//加载图片

                    holder.mMainLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // An empty URL means the tap does nothing; any other value is opened
                            // through IntentUtil wrapped in an ImageUrlInfo.
                            if (!"".equals(linkUrl)) {//站外网址
                                IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                            }
                        }
                    });
                }
            }
        } else {
            final NewsVideoListHolder holder;
            if (convertView == null) {
                holder = new NewsVideoListHolder();
                v = inflater.inflate(R.layout.adapter_item_news_video_list, parent, false);
                holder.mPlayView = (MediaVideoListView) v.findViewById(R.id.adapter_item_news_video_play_view);
                holder.mLiulanTv = (TextView) v.findViewById(R.id.adapter_item_news_video_hits_tv);
                holder.mAutherIv = (ImageView) v.findViewById(R.id.adapter_item_news_video_auther_iv);
                holder.mAutherNameTv = (TextView) v.findViewById(R.id.adapter_item_news_video_auther_tv);
                holder.mGuanzhuIv = (ImageView) v.findViewById(R.id.adapter_item_news_video_guanzhu_iv);
                holder.mGuanzhuTv = (TextView) v.findViewById(R.id.adapter_item_news_video_guanzhu_tv);
                holder.mShareIv = (ImageView) v.findViewById(R.id.adapter_item_news_video_share_iv);
                holder.mLinkTv = (TextView) v.findViewById(R.id.adapter_item_news_video_link_tv);


                // Player size is set once when the row is inflated; recycled rows keep the full
                // width and the 3:2 height.
                holder.mPlayView.getLayoutParams().width = mScreenWidth;
                holder.mPlayView.getLayoutParams().height = mImageHeight;

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (NewsVideoListHolder) v.getTag();
            }

            // If a recycled row's player has played, the duration of the tracked player
            // mPlayedView, not this row's player, is saved under the tracked position's news id
            // before the row is rebound.
            if (holder.mPlayView.isPlayed()) {
                //如果播放过视频，则保持视频播放时长
                if (mPlayedPosition > -1 && mPlayedPosition < mList.size()) {
                    long time = mPlayedView.getDuration();
                    mVideoTimeMap.put(mList.get(mPlayedPosition).getNews_id(), time);
                }
            }
            final NewsListInfo newsInfo = mList.get(position);
            if (newsInfo != null) {
                final String title = StringUtil.convertNull(newsInfo.getNews_title());
                final String hits = Util.convertSubscriptionCount(newsInfo.getNews_hits(), false);//浏览量
                final String autherName = StringUtil.convertNull(newsInfo.getWriter_name());
                final String autherIvPath = newsInfo.getWriter_photo();
                final boolean isLink = newsInfo.isAdv();
                final String linkUrl = newsInfo.getAdv_url();
                final String artId = newsInfo.getNews_id();
                final boolean isGuanZhu = newsInfo.isFocused();
                holder.mAutherNameTv.setText(autherName);
                holder.mLiulanTv.setText(hits);
                // Followed items hide the follow icon and grey the label; other items show the
                // icon and the normal title color.
                holder.mGuanzhuIv.setVisibility(isGuanZhu ? View.GONE : View.VISIBLE);
                holder.mGuanzhuTv.setText(isGuanZhu ? "已关注" : "关注");
                holder.mGuanzhuTv.setTextColor(context.getResources().getColor(isGuanZhu ? R.color.color_lowgrey_textcolor : R.color.color_news_list_title));
                holder.mLinkTv.setVisibility(isLink ? View.VISIBLE : View.GONE);
                List<String> mediaUrls = newsInfo.getNews_thumb();
                // Stays empty when there is no thumbnail; only the first thumbnail is used as the
                // cover.
                String bigImageUrl = "";
                if (mediaUrls != null && mediaUrls.size() > 0) {
                    bigImageUrl = StringUtil.convertNewsImageUrl(newsInfo.getNews_thumb().get(0));
                }

                holder.mPlayView.setVideoTitle(title, mTitleSize);
                holder.mPlayView.setVideoPath(bigImageUrl, newsInfo.getNewsVideoPath());

                // A duration saved earlier for this news id is restored, with negative values
                // raised to 0.
                if (mVideoTimeMap.containsKey(artId)){
                    long time = mVideoTimeMap.get(artId);
                    if (time<0) time =0L;
                    holder.mPlayView.setDuration(time);
                }

                // The avatar is center-cropped and then made circular, with the default portrait
                // shown while loading and on error, and the source image cached on disk.
                Glide.with(IntentUtil.getContext()).load(autherIvPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()
                        .error(R.drawable.default_user_portrait)
                        .placeholder(R.drawable.default_user_portrait)
                        .transform(new CenterCrop(context), new GlideCircleTransform(context)).into(holder.mAutherIv);

                // The callback ignores the row and passes this bind's position and player to
                // changePlayPosition.
                holder.mPlayView.setOnPlayListener(new MediaVideoListView.OnPlayListener() {
                    @Override
                    public void onPlaying(boolean isPlaying) {
                        changePlayPosition(currentPosition, isPlaying, holder.mPlayView);
                    }
                });

                holder.mGuanzhuIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The follow icon and the follow text send the same message; the Handler's
                        // owner decides what following means for that position.
                        handler.sendMessage(handler.obtainMessage(0, currentPosition));
                    }
                });
                holder.mGuanzhuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        handler.sendMessage(handler.obtainMessage(0, currentPosition));
                    }
                });
                holder.mShareIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //分享
                        String shareImageUrl = newsInfo.getShare_thumb();
                        String shareUrl = newsInfo.getShare_url();
                        // The share event carries the title, an empty second field, the share
                        // image and the share URL for the listening fragment to use.
                        EventBus.getDefault().post(new BusEvent.NewsListShareEvent(title, "", shareImageUrl,shareUrl));//通知本类Fragment弹出dialog
                    }
                });

                holder.mAutherIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the avatar and the author name open the subscription center route
                        // with the item's member id as subscriptionId.
                        String toUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter",
                                "subscriptionId=" + newsInfo.getMember_id());
                        Router.startActivity(context,toUrl);
                    }
                });
                holder.mAutherNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String toUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter",
                                "subscriptionId=" + newsInfo.getMember_id());
                        Router.startActivity(context,toUrl);
                    }
                });

                // Rows handle taps themselves because isEnabled returns false for every position,
                // which stops ListView item clicks.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Recorded before navigating. It redraws the list only when the id was not
                        // stored yet.
                        saveNewsHistory(currentPosition);//保存已点击的新闻
                        // A link item with a non-empty URL opens that URL. Otherwise news_type
                        // chooses the route: "2" passes the whole item as JSON, while "3" and
                        // every other value pass only the news id to different detail routes.
                        if (isLink && !"".equals(linkUrl)) {//图片链接
                            IntentUtil.toIntent(context, new ImageUrlInfo(linkUrl));
                        } else {//app或页面
                            if ("2".equals(newsInfo.getNews_type())){//图片新闻
                                String toUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails",
                                        "newsInfo=" + IntentUtil.getParseGson().toJson(newsInfo));
                                Router.startActivity(context,toUrl);
                            } else if ("3".equals(newsInfo.getNews_type())){//视频新闻
                                String toUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo",
                                        "artid=" + artId);
                                Router.startActivity(context,toUrl);
                            } else {
                                String toUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails",
                                        "artid=" + artId);
                                Router.startActivity(context,toUrl);
                            }

                        }

                    }
                });
            }
        }
        return v;
    }

    /**
     * 判断是否已经点击了新闻
     *
     * @param position
     * @return
     */
    private boolean isItemClicked(int position) {
        boolean clicked = false;
        NewsListInfo info = mList.get(position);
        if (info != null) {
            String newsId = info.getNews_id();
            clicked = ShareUtil.isNewsHited(context, newsId);
        }
        return clicked;
    }

    /**
     * 保存已点击的新闻，如果已点击，则跳过
     *
     * @param position
     */
    private void saveNewsHistory(int position) {
        // An id that is already stored skips both the save and the redraw.
        if (isItemClicked(position)) return;
        NewsListInfo info = mList.get(position);
        if (info != null) {
            String newsId = info.getNews_id();
            ShareUtil.saveNewsHitsHistory(context, newsId);
            notifyDataSetChanged();
        }
    }

    /**
     * 修改列表中的视频播放位置，暂停之前的播放控件并记录新的播放控件
     */
    private void changePlayPosition(int position, boolean isPlaying, MediaVideoListView playedView) {
        // Acts only when playback moves to another position. Repeated callbacks from the same row
        // change nothing, and isPlaying is not consulted.
        if (this.mPlayedPosition != position) {
            if (mPlayedView != null) {
                // The previous player is paused, and its duration is read and saved so rebinding
                // that item can restore it.
                mPlayedView.pauseViewPlay();
                //如果播放过视频，则保持视频播放时长
                if (mPlayedPosition > -1 && mPlayedPosition < mList.size()) {
                    long time = mPlayedView.getDuration();
                    mVideoTimeMap.put(mList.get(mPlayedPosition).getNews_id(), time);
                    DialogUtil.showLogE("testVideoDuration","切换了播放控件，播放控件位置="+mPlayedPosition+"，播放时长="+time);
                }
            }
            // The new player becomes the tracked one even though its view may later be recycled
            // for another item.
            mPlayedPosition = position;
            mPlayedView = playedView;
        }
    }

    /**
     * 根据新的字体大小，更新列表项布局
     */
    public void notifyDataIfSizeChanged() {
        // Redraws only on a real change; for example, a setting that moves from 16 to 18 gives one
        // notifyDataSetChanged, and 16 to 16 gives none.
        int newSize = StringUtil.getNewsListTitleTextSize(context);
        if (mTitleSize != newSize) {
            mTitleSize = newSize;
            notifyDataSetChanged();
        }
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideoPlay() {
        // Tracking is kept, so a later play in another row still saves this player's duration.
        if (mPlayedView != null) {
            mPlayedView.pauseViewPlay();
        }
    }

    /**
     * 推荐广告栏的文字和控件
     */
    private static class NewsAdvListHolder {
        private RelativeLayout mMainLay;
        private TextView mTitleTv;//标题
        private TextView mAutherTv;//作者
        private ImageView mImageIv;//图片
        private TextView mLinkTv;//连接文字
        private View mDividerIv;//分割线
        /**
         * Latest Glide target for this row, compared in onResourceReady to discard stale loads.
         */
        private SimpleTarget<Bitmap> mTarget;//当前图片加载目标
    }

    /**
     * 新闻列表的文字和控件
     */
    private static class NewsVideoListHolder {
        private MediaVideoListView mPlayView;//视频播放控件
        private TextView mLiulanTv;//浏览量
        private ImageView mAutherIv;//媒体人头像
        private TextView  mAutherNameTv;//媒体人名字
        private ImageView mGuanzhuIv;//关注图标
        private TextView  mGuanzhuTv;//关注文字
        private ImageView mShareIv;//分享图标
        private TextView mLinkTv;//连接
    }



    /**
     * Returning false for every position disables ListView item clicks and selection; each row's
     * own click listener handles taps.
     */
    @Override
    public boolean isEnabled(int position) {
        //返回false,使Item不可被点击，就不会触发onListItemClick回调，该方法默认返回值为true
        return false;
    }
}
