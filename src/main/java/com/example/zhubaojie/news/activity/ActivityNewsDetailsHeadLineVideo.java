/*
 * Shows one video news item by fetching it with the id from the launching intent and playing its
 * video in a layout above a list. The list carries the author bar, the counters, two advertisement
 * slots and a paged comment list as headers and rows. Control starts in initBaseView, which binds
 * the views and calls getNewsDetails. That call's callback runs updateDisplay, which starts
 * playback and only then requests the ads and the first comment page. Scrolling the list shrinks
 * the video layout and loads further comment pages. Clicks, the comment-support handler and
 * onActivityResult send signed POST requests whose callbacks update mNewsInfo, the comment list
 * and the views; clicks through ViewCliclListener do nothing until mNewsInfo is set.
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.bean.NewsHeadLine;
import com.example.lib.common.bean.NewsHeadLineBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.ListViewNoScroll;
import com.example.lib.common.widget.VideoMediaController;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterComment;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewsDetailsHeadLineVideo extends BaseActivity {

    private Activity context;
    private Dialog mDialog;
    private String mNewsId;
    private UMImage image;
    private View mNullView;
    /**
     * Paging guards for getPinglun: isLoading is true while a page request is in flight, so the
     * scroll listener cannot start a second one. isMore turns false once a page comes back empty
     * and is set true again after a comment is posted.
     */
    private boolean    isLoading;
    private boolean    isMore   = true;
    /**
     * Built on the first share-board choice and then reused for every later share, so title,
     * description and thumbnail reflect mNewsInfo at that first share; image is cached the same
     * way.
     */
    private UMWeb      umWeb;
    private boolean    isFav;
    /**
     * True when the "newsFromSubscription" extra is the string "true"; intentToSubsIndex then
     * finishes instead of starting a subscription page.
     */
    private boolean    isFromSubs;
    private TextView   mNewsHitTv;
    private EditText   mPlContentEv;
    private TextView   mPlSubTv;
    private TextView   mNewsSupportTv;
    private ListView   mLv;
    /**
     * Backing list shared with AdapterComment. Page 1 replaces its contents and later pages append
     * to it; the handler, subSupport and the adapter refresh all index into this same list by
     * position.
     */
    private List<CommentInfo> mPlList     = new ArrayList<>();
    private int        mScreenWidth;
    /**
     * Largest scroll offset at which the video layout is still resized. For a 1080 px wide screen:
     * 1080 / 1.76 = 613.6, cast to 613, so the value is 1080 - 613 = 467.
     */
    private int        mMaxVideoScrollY;
    private NewsHeadLine     mNewsInfo;
    private AdapterComment mPlAdaper;
    private ImageView mSupportIv;
    private ImageView mNewsSupportIv;
    private TextView  mHitCountTv;
    private TextView  mTitleTv;
    private ImageView mCollectedIv;
    /**
     * Next comment page to request. It starts at 1, grows by one after each non-empty page, and is
     * reset to 1 after a successful comment post.
     */
    private int       mCurPage        = 1;
    /**
     * Set after a comment is posted, so the back arrow and onBackPressed return RESULT_OK to the
     * caller.
     */
    private boolean   isCommentOk     = false;
    /**
     * Request tags that onDestroy cancels; addTagToList keeps each tag only once.
     */
    private List<String> tagList      = new ArrayList<>();

    private PLVideoTextureView   mVv;
    private VideoMediaController mMediaController;
    /**
     * Rotation reported by the player's info callback; the size-changed listener reads it.
     */
    private int                  mVideoRotation   = 0;
    /**
     * Playback position restored by the retry button. It is saved when buffering starts and reset
     * to 0 on completion.
     */
    private long                 mCurPlayDuration = 0;
    /**
     * Sharing is allowed only while this is true. It defaults to true when there are no extras,
     * but with extras it is true only if "artstatus" equals "true", so a missing value gives
     * false.
     */
    private boolean              isStatus         = true;
    private ImageView            mPauseBut;

    private FrameLayout    mVideoLay;

    private ImageView        mFocusImgIv;
    private ImageView        mFocusImgIvTips;
    private TextView         mFocusAutherTv;
    private TextView         mFocusFocusTv;

    private RelativeLayout   mBotLay;

    /**
     * List headers, added to mLv in the order one, two, three, five, then mHeadSixIv.
     */
    private View mHeaderOneView;
    private View mHeaderTwoView;
    private View mHeadThreeView;
    private View mHeaderFiveView;

    private RelativeLayout mHeadThreeLay;
    private ImageView      mHeadThreeIv;
    private TextView       mHeadThreeTitleTv;
    private TextView       mHeadThreeAutherTv;

    private ImageView mHeadSixIv;

    private ListViewNoScroll mHeaderFiveLv;
    private LinearLayout     mVideoLoadingLay;
    private LinearLayout     mVideoErrorLay;

    private RelativeLayout mEditLay;


    /**
     * Receives callbacks from AdapterComment, which is given this handler. A message with what ==
     * 3 carries a list position in obj, which is unboxed as an int.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 3: support a comment at the given list position
            if (msg.what == 3) {
                // An empty auth key is treated as logged out, so the login screen opens instead of
                // sending the support request.
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLogin(context);
                } else {
                    int sPosi = (int) msg.obj;
                    // The position is bounds-checked against mPlList before use, because the list
                    // can be cleared and refilled by paging between the adapter sending the
                    // message and this handler running.
                    if (sPosi > -1 && mPlList.size() > sPosi) {
                        subSupport(sPosi);
                    }
                }
            }
        }
    };

    /**
     * Player error handling. Codes -2003 and -3 keep the activity and show the error layout with
     * its retry button. Code -1 and every other code close the activity, and codes other than -1
     * show a toast first.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            DialogUtil.showLogE("testPLMediaPlayer","errorCode="+errorCode);
            boolean isNeedReconnect = false;
            switch (errorCode) {
                // For -2003 the options are rebuilt with AVOptions.MEDIA_CODEC_SW_DECODE before
                // the error layout appears, so the next retry plays with that codec mode instead
                // of MEDIA_CODEC_AUTO.
                case -2003:
                    isNeedReconnect = true;
                    setOptions(AVOptions.MEDIA_CODEC_SW_DECODE);
                    break;
                case -3:
                    isNeedReconnect = true;
                    break;
                case -1:
                    break;
                default:
                    showToastTips("视频解析失败 !");
                    break;
            }
            if (isNeedReconnect) {
                changeLoadingErrorVisible(false,true);
            } else {
                finish();
            }
            // Returning true tells the player the error was handled here.
            return true;
        }
    };

    /**
     * Drives the loading overlay from buffering and first-frame events. It also records rotation
     * and logs audio details.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            switch (what) {
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // The position at buffering start is what the retry button seeks back to if
                    // the stream then fails.
                    mCurPlayDuration = plMediaPlayer.getCurrentPosition();
                    changeLoadingErrorVisible(true,false);
                    break;
                case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    changeLoadingErrorVisible(false,false);
                    break;
                case PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    DialogUtil.showLogE("testPLMediaPlayer", "OnInfoListener----第一帧视频成功播放");
                    changeLoadingErrorVisible(false,false);
                    break;
                case PLMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    DialogUtil.showLogE("testPLMediaPlayer", "OnInfoListener----第一帧音频成功播放");
                    break;
                case PLMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    mVideoRotation = extra;
                    break;
                case PLMediaPlayer.MEDIA_INFO_AUDIO_BITRATE:
                    DialogUtil.showLogE("testPLMediaPlayer", "OnInfoListener--MEDIA_INFO_AUDIO_BITRATE=" + extra);
                    break;
                case PLMediaPlayer.MEDIA_INFO_AUDIO_FPS:
                    DialogUtil.showLogE("testPLMediaPlayer", "OnInfoListener--MEDIA_INFO_AUDIO_FPS=" + extra);
                    break;
            }
            // Returns false for every event, including the ones handled above.
            return false;
        }
    };

    /**
     * When the recorded rotation is exactly 90, the display orientation is set to 270; any other
     * rotation leaves the orientation unchanged.
     */
    private PLMediaPlayer.OnVideoSizeChangedListener mOnSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {
            if (mVideoRotation == 90) {
                mVv.setDisplayOrientation(270);
            }
        }
    };

    /**
     * On completion the saved position returns to 0, so a later retry starts from the beginning.
     * The pause button is shown with the play icon.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            mCurPlayDuration = 0;
            changeLoadingErrorVisible(false,false);
            mPauseBut.setVisibility(View.VISIBLE);
            mPauseBut.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        }
    };

    /**
     * Sets the three overlay states together. The pause button is hidden whenever loading or error
     * is true and is not shown again here. Each layout is shown only for its own flag, so
     * (false,false) clears both. The getVisibility checks skip calls that would not change
     * anything.
     */
    private void changeLoadingErrorVisible(boolean isLoading,boolean isError){
        if(isLoading || isError){
            if(mPauseBut.getVisibility() != View.GONE) {
                mPauseBut.setVisibility(View.GONE);
            }
        }

        if(isLoading){
            if(mVideoLoadingLay.getVisibility() != View.VISIBLE) {
                mVideoLoadingLay.setVisibility(View.VISIBLE);
            }
        }else{
            if(mVideoLoadingLay.getVisibility() != View.GONE) {
                mVideoLoadingLay.setVisibility(View.GONE);
            }
        }
        if(isError){
            if(mVideoErrorLay.getVisibility() != View.VISIBLE) {
                mVideoErrorLay.setVisibility(View.VISIBLE);
            }
        }else{
            if(mVideoErrorLay.getVisibility() != View.GONE) {
                mVideoErrorLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the media controller appears the pause button is always shown. On hide, the button is
     * removed only while the video plays, so a paused video keeps its button.
     */
    private VideoMediaController.OnShownListener mShowListener = new VideoMediaController.OnShownListener() {
        @Override
        public void onShown() {
            mPauseBut.setVisibility(View.VISIBLE);
        }
    };
    private VideoMediaController.OnHiddenListener mHideListener = new VideoMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            if (mVv.isPlaying()) {
                mPauseBut.setVisibility(View.GONE);
            }
        }
    };


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is showing, so playback is not
        // interrupted by the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.news_activity_newsdetails_headline_video);
        initBaseView();
    }

    /**
     * Reads the extras, builds the list headers and the video controls, and wires all listeners.
     * It ends by showing the loading dialog and requesting the item details.
     */
    private void initBaseView() {
        context = this;
        StatusBarUtil.setColorAndTrans(context, getResources().getColor(R.color.color_black));
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // convertNull guards the comparison, so a missing extra gives false.
            isFromSubs = "true".equals(StringUtil.convertNull(bundle.getString("newsFromSubscription")));
            mNewsId = bundle.getString("artid");
            String status = bundle.getString("artstatus");
            isStatus = "true".equals(status);
        }
        // Without an id nothing else is set up: no views are bound and mVv stays null. This is why
        // onPause and onDestroy test mVv for null.
        if (mNewsId == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "内容出错！", null, "确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            return;
        }
        mDialog = DialogUtil.createLoadingDialog(context);
        mScreenWidth = ResourceUtil.getScreenWidth(context);
        // Uses integer truncation. For example, width 720 gives 720 / 1.76 = 409.09, cast to 409,
        // so the limit is 311.
        mMaxVideoScrollY = mScreenWidth - (int) (mScreenWidth / (float) 1.76);

        ImageView backIV = (ImageView) findViewById(R.id.news_details_video_hl_title_back_iv);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The caller gets RESULT_OK only if a comment was posted during this visit.
                if (isCommentOk) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // header  View
        mHeaderOneView = new View(context);
        // Blank first header whose height equals the screen width. That is the height
        // changeVideoViewParams gives the video layout at scroll 0.
        AbsListView.LayoutParams oneParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mScreenWidth);
        mHeaderOneView.setLayoutParams(oneParam);

        mHeaderTwoView = LayoutInflater.from(context).inflate(R.layout.news_details_headline_header_focus, null);
        mTitleTv = (TextView) mHeaderTwoView.findViewById(R.id.acti_newsdetails_hl_header_title_tv);
        mHitCountTv = (TextView) mHeaderTwoView.findViewById(R.id.newsdetails_hl_header_tips_hit_count);

        mFocusImgIv = (ImageView) mHeaderTwoView.findViewById(R.id.newsdetails_hl_header_tips_focus_auther_iv);
        mFocusImgIvTips = (ImageView) mHeaderTwoView.findViewById(R.id.newsdetails_hl_header_tips_focus_auther_tip_iv);
        mFocusAutherTv = (TextView) mHeaderTwoView.findViewById(R.id.newsdetails_hl_header_tips_focus_auther);
        mFocusFocusTv = (TextView) mHeaderTwoView.findViewById(R.id.newsdetails_hl_header_tips_focus_focus);

        mNewsSupportIv = (ImageView) mHeaderTwoView.findViewById(R.id.acti_news_details_hl_header_video_option_support_iv);
        mNewsSupportTv = (TextView) mHeaderTwoView.findViewById(R.id.acti_news_details_hl_header_video_option_support_tv);
        mNewsHitTv = (TextView) mHeaderTwoView.findViewById(R.id.acti_news_details_hl_header_video_option_hint_tv);

        LinearLayout newsSuppotLay = (LinearLayout) mHeaderTwoView.findViewById(R.id.acti_news_details_hl_header_video_option_support_lay);
        // Each view gets its own ViewCliclListener instance, but all of them route by view id, so
        // one instance would behave the same.
        newsSuppotLay.setOnClickListener(new ViewCliclListener());

        mFocusImgIv.setOnClickListener(new ViewCliclListener());
        mFocusAutherTv.setOnClickListener(new ViewCliclListener());
        mFocusFocusTv.setOnClickListener(new ViewCliclListener());

        // Advertisement header, hidden until getGuanggaoTop receives an ad.
        mHeadThreeView = LayoutInflater.from(context).inflate(R.layout.news_activity_headline_video_header_adv, null);
        mHeadThreeIv = (ImageView) mHeadThreeView.findViewById(R.id.acti_nd_gg_img);
        mHeadThreeLay = (RelativeLayout) mHeadThreeView.findViewById(R.id.acti_nd_gg_lay);
        mHeadThreeTitleTv = (TextView) mHeadThreeView.findViewById(R.id.acti_nd_gg_title);
        mHeadThreeAutherTv = (TextView) mHeadThreeView.findViewById(R.id.acti_nd_gg_auther);

        mHeadThreeView.setVisibility(View.GONE);

        // Header holding a non-scrolling list; it starts hidden.
        mHeaderFiveView = LayoutInflater.from(context).inflate(R.layout.news_details_headline_header_hot_lv, null);
        mHeaderFiveLv = (ListViewNoScroll) mHeaderFiveView.findViewById(R.id.acti_nd_hl_hotzx_lv);

        mHeaderFiveView.setVisibility(View.GONE);

        mHeadSixIv = new ImageView(context);
        int mediaMargin = Util.dip2px(context, 14F);
        // Image header sized from the screen width minus two 14 dp margins, at a 213:320 height
        // ratio. If dip2px returns 42 on a 1080 px screen: (1080 - 84) * 213 / 320 = 212148 / 320
        // = 662 after integer division.
        int imgHeight = ((mScreenWidth - Util.dip2px(context, 14F) * 2) * 213) / 320;
        AbsListView.LayoutParams lay = new AbsListView.LayoutParams(mScreenWidth, imgHeight);
        mHeadSixIv.setLayoutParams(lay);
        mHeadSixIv.setPadding(mediaMargin, 0, mediaMargin, 0);
        mHeadSixIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHeadSixIv.setVisibility(View.GONE);

        mLv = (ListView) findViewById(R.id.acti_news_details_hl_lv);
        // Estimates the scroll offset from the heights of items recorded as they pass the top.
        // That offset drives the video height, and reaching the end of the list requests the next
        // comment page.
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int                mCurrentfirstVisibleItem;
            // Item height and top keyed by adapter position, headers included. Entries persist, so
            // offsets of items scrolled past earlier can be summed later.
            private SparseArray recordSp = new SparseArray(0);

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;

                // 这一步获取到的View的为listView最上面一个view
                View firstView = view.getChildAt(0);

                // getChildAt(0) is null while the list has no laid-out children, so no record is
                // made and the video is not resized.
                if (null != firstView) {
                    // 先获取缓存ItemRecod，判断是否已存在，不存在则新建
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecod) {
                        itemRecod = new ItemRecod();
                    }
                    // 获取itemView的高度
                    itemRecod.height = firstView.getHeight();
                    // 获取itemView顶部的偏移
                    itemRecod.top = firstView.getTop();
                    // 存入
                    recordSp.append(firstVisibleItem, itemRecod);
                    // scrollY即是这些itemView偏移的总和
                    int scrolly = getScrollY();
                    changeVideoViewParams(scrolly);
                }

                // totalItemCount includes the five headers, so "> 5" means at least one comment
                // row is present. For example, with 10 items, first visible 6 and 4 visible, 6 + 4
                // >= 10 loads the next page.
                if (isMore && !isLoading && totalItemCount > 5) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        getPinglun();
                    }
                }
            }

            // Adds the recorded heights of every position before the first visible one, then
            // subtracts that item's top, which is zero or negative. Example: heights 1080 and 400
            // for positions 0 and 1, and position 2 with top -50, give 1480 + 50 = 1530. Positions
            // never recorded, for example skipped during a fast fling, count as 0.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // Height and top of one list position at the moment it was first visible.
            class ItemRecod {
                int height = 0;
                int top    = 0;
            }

        });


        // Headers must be added before setAdapter below, and their order fixes which positions the
        // scroll records refer to.
        mLv.addHeaderView(mHeaderOneView);
        mLv.addHeaderView(mHeaderTwoView);
        mLv.addHeaderView(mHeadThreeView);
        mLv.addHeaderView(mHeaderFiveView);
        mLv.addHeaderView(mHeadSixIv);

        // The adapter receives the handler, which is how comment-support taps reach subSupport.
        mPlAdaper = new AdapterComment(context, handler, mPlList);
        mLv.setAdapter(mPlAdaper);


        mVideoLay = (FrameLayout) findViewById(R.id.acti_news_details_video_hl_title_lay);
        mPauseBut = (ImageView) findViewById(R.id.news_details_video_hl_play_iv);
        mVv = (PLVideoTextureView) findViewById(R.id.acti_nd_video_hl_vv);
        mVideoLoadingLay = (LinearLayout) findViewById(R.id.lay_video_loading_main_lay);
        mVideoErrorLay = (LinearLayout) findViewById(R.id.lay_video_error_main_lay);
        TextView retryTv = (TextView) findViewById(R.id.video_error_retry_tv);

        // These layouts route to branches that do nothing, so taps on the loading and error
        // overlays are consumed rather than passed to views beneath. Only retryTv acts.
        mVideoLoadingLay.setOnClickListener(new ViewCliclListener());
        mVideoErrorLay.setOnClickListener(new ViewCliclListener());
        retryTv.setOnClickListener(new ViewCliclListener());
        mMediaController = (VideoMediaController) findViewById(R.id.acti_nd_video_hl_media_controller);
        // The controller shows and hides mPauseBut itself; the two listeners adjust the button's
        // visibility on show and hide.
        mMediaController.setPauseButton(mPauseBut);
        mMediaController.setOnShownListener(mShowListener);
        mMediaController.setOnHiddenListener(mHideListener);
        // The empty listener makes the video layout clickable, so taps on it stop there.
        mVideoLay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
            }
        });
        // The player is configured before any path is set. updateDisplay later sets the path and
        // starts playback.
        initVideoView();

        mBotLay = (RelativeLayout) findViewById(R.id.acti_news_details_hl_bot_lay);
        LinearLayout editPlLay = (LinearLayout) findViewById(R.id.acti_news_details_hl_bot_edit_pl_lay);

        mSupportIv = (ImageView) findViewById(R.id.news_details_hl_support_img);
        ImageView shareImg = (ImageView) findViewById(R.id.news_details_hl_share_img);
        mCollectedIv = (ImageView) findViewById(R.id.news_details_hl_fav_img);

        mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
        mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
        mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
        mNullView = findViewById(R.id.newspl_edit_null_view);

        editPlLay.setOnClickListener(new ViewCliclListener());
        shareImg.setOnClickListener(new ViewCliclListener());
        mSupportIv.setOnClickListener(new ViewCliclListener());
        mCollectedIv.setOnClickListener(new ViewCliclListener());
        mPlSubTv.setOnClickListener(new ViewCliclListener());
        mNullView.setOnClickListener(new ViewCliclListener());
        // The dialog is hidden in both callbacks of getNewsDetails.
        DialogUtil.showProgressDialog(mDialog);
        getNewsDetails();
    }

    /**
     * Fills the header and bottom bar from mNewsInfo and then starts the video. The ad and comment
     * requests are sent only from here, so they run only after the details arrived. A null
     * mNewsInfo, from a failed request, a non-OK reply or a parse error, shows a dialog that
     * closes the activity.
     */
    private void updateDisplay() {
        if (mNewsInfo == null) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有找到资讯！", null, "确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
            return;
        }
        // The author and the current user are compared by member id; for one's own item the focus
        // button is made INVISIBLE, so it keeps its space in the layout.
        boolean isSelf = (ShareUtil.getUserNumber(context).equals(mNewsInfo.getMember_id()));
        String title = mNewsInfo.getContent();
        String authName = mNewsInfo.getMember_name();
        String newsHit = mNewsInfo.getNewsHitNumForTrans();
        String newsSupport = mNewsInfo.getSupportNumForTrans();
        String newsComment = mNewsInfo.getCommentNumForTrans();
        if (!"".equals(title)) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }
        // Only the supported state is set here. The icons keep their layout default otherwise.
        if (mNewsInfo.isSupported()) {
            mSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
            mNewsSupportIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_zan_clicked));
        }
        // The "ForTrans" getters return display strings. The comment count is shown in mNewsHitTv.
        mHitCountTv.setText(newsHit + "阅读");
        mNewsHitTv.setText(newsComment);
        mNewsSupportTv.setText(newsSupport);
        isFav = mNewsInfo.isFaved();
        boolean isFoce = mNewsInfo.isFocused();
        String autherImg = mNewsInfo.getMember_photo();
        if(isSelf){
            mFocusFocusTv.setVisibility(View.INVISIBLE);
        }
        boolean isAuther = mNewsInfo.isAuther();
        mFocusAutherTv.setText(authName);
        mFocusImgIvTips.setVisibility(isAuther ? View.VISIBLE : View.GONE);
        changeFocusTvStyle(isFoce);
        // The avatar bypasses both the disk cache and the memory cache, so it is fetched again
        // each time this screen opens.
        Glide.with(context.getApplicationContext()).load(autherImg)
             .diskCacheStrategy(DiskCacheStrategy.NONE)
             .skipMemoryCache(true)
             .centerCrop()
             .error(R.drawable.default_user_portrait)
             .placeholder(R.drawable.default_user_portrait)
             .transform(new GlideCircleTransform(context))
             .into(mFocusImgIv);


        if (isFav) {
            mCollectedIv.setImageResource(R.drawable.news_fav_o);
        }

        // convertNull turns a missing URL into a non-null string before it reaches the player.
        String videoUrl = StringUtil.convertNull(mNewsInfo.getNews_video_url());

        mVv.setVideoPath(videoUrl);
        mVv.start();
        getGuanggaoTop();
        getGuanggaoBot();
        getPinglun();
    }

    /**
     * Shrinks the video layout as the list scrolls. The height is mScreenWidth - scrolly: 1080 at
     * scroll 0 and 614 at scroll 466 on a 1080 px screen. From mMaxVideoScrollY (467) onward the
     * method returns early, so the height stays at the last value set below that limit.
     */
    private void changeVideoViewParams(int scrolly) {
        DialogUtil.showLogE("testListViewScrollY", "scrollY=" + scrolly);
        if (scrolly >= mMaxVideoScrollY) {
            return;
        }
        mVideoLay.getLayoutParams().height = (mScreenWidth - scrolly);
        mVideoLay.requestLayout();

    }

    /**
     * Starts with automatic codec selection and attaches the controller and all player listeners.
     * The audio frame callback is registered with an empty body.
     */
    private void initVideoView() {

        setOptions(AVOptions.MEDIA_CODEC_AUTO);
        mVv.setMediaController(mMediaController);
        mVv.setOnCompletionListener(mOnCompletionListener);
        mVv.setOnErrorListener(mOnErrorListener);
        mVv.setOnVideoSizeChangedListener(mOnSizeChangedListener);
        mVv.setOnInfoListener(mOnInfoListener);
        mVv.setOnAudioFrameListener(new PLMediaPlayer.OnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] bytes, int i, int i1, int i2, int i3, long l) {
            }
        });
    }

    /**
     * Replaces the whole option set on every call. The timeout is 10 * 1000 = 10000, and only the
     * codec mode differs between the two callers.
     */
    private void setOptions(int codecMode) {
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_MEDIACODEC, codecMode);
        options.setInteger(AVOptions.KEY_PREFER_FORMAT, 2);
        mVv.setAVOptions(options);
    }

    private void showToastTips(String tips) {
        DialogUtil.showToastShort(context, tips);
    }

    /**
     * Shows the followed or unfollowed text, color and background. It is called from updateDisplay
     * and after each successful follow or unfollow response.
     */
    private void changeFocusTvStyle(boolean isFoce) {
        mFocusFocusTv.setText(isFoce ? "已关注" : "关注");
        mFocusFocusTv.setTextColor(getResources().getColor(
                isFoce ? R.color.color_lowgrey_textcolor : R.color.color_white));
        mFocusFocusTv.setBackgroundDrawable(getResources().getDrawable(
                isFoce ? R.drawable.lib_common_round_border_99_trans_1dp : R.drawable.lib_common_round_maincolor_bg));
    }


    /**
     * When opened from a subscription page this just finishes. Otherwise it opens
     * ActivitySubscription with the author's member id, or does nothing if mNewsInfo is null.
     */
    private void intentToSubsIndex() {
        if (isFromSubs) {
            finish();
        } else {
            if (mNewsInfo != null) {
                String subId = StringUtil.convertNull(mNewsInfo.getMember_id());
                Intent intent = new Intent();
                intent.setClass(context, ActivitySubscription.class);
                intent.putExtra("subscriptionId", subId);
                startActivity(intent);
            }
        }
    }


    /**
     * true hides the keyboard, shows the bottom bar and hides the edit bar. false shows the
     * keyboard and the edit bar and hides the bottom bar. The two bars are never visible together.
     */
    private void showAndHiddenEditLay(boolean isShow) {
        if (isShow) {
            DialogUtil.hideKeyBoard(mPlContentEv);
        } else {
            DialogUtil.showKeyBoard(mPlContentEv);
        }
        mBotLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mEditLay.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the share board; the chosen platform is handled by shareBoardlistener.
     */
    private void showShared() {
        new ShareAction(context).setDisplayList(IntentUtil.DISPLAYLIST).setCallback(umShareListener)
                                .setShareboardclickCallback(shareBoardlistener).open(IntentUtil.getShareConfig());
    }


    /**
     * Keeps tagList free of duplicates, so onDestroy cancels each tag once even when an action is
     * repeated.
     */
    private void addTagToList(String tagKey) {
        if (!tagList.contains(tagKey)) {
            tagList.add(tagKey);
        }
    }


    /**
     * Builds the share media the first time a platform is picked. After that it reuses the cached
     * image and umWeb for every platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (image == null) {
                String imgUrl = mNewsInfo.getShare_thumb();
                // A non-empty share_thumb URL is used; otherwise the launcher icon matching the
                // running application id is used.
                if (imgUrl != null && !"".equals(imgUrl)) {
                    image = new UMImage(getApplicationContext(), imgUrl);
                } else {
                    if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher_news);
                    } else {
                        image = new UMImage(getApplicationContext(), R.drawable.ic_launcher);
                    }
                }
            }

            String titleLoc = mNewsInfo.getContent();
            String shareUrl = mNewsInfo.getShare_url();
            String desc = mNewsInfo.getShare_desc();

            if (umWeb == null) {
                umWeb = new UMWeb(shareUrl);
                // An empty title is not set on the web media; the description is set even when it
                // is null or empty.
                if (!"".equals(titleLoc)) {
                    umWeb.setTitle(titleLoc);
                }
                umWeb.setDescription(desc);
                umWeb.setThumb(image);
            }
            new ShareAction(context).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
        }
    };

    /**
     * All share result callbacks have empty bodies, so success, error and cancel show nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /** 关注或取消 */
    private void subscriptionFocusOrCancel() {
        // Follows or unfollows the author based on the loaded isFocused flag. A logged-out user is
        // sent to login with request code 1005, and onActivityResult repeats this method on
        // RESULT_OK. An empty author id sends nothing.
        if (mNewsInfo != null) {
            if ("".equals(ShareUtil.getUserAuthKey(context))) {
                IntentUtil.intentToLoginForResult(context, 1005);
            } else {
                boolean isfoce = mNewsInfo.isFocused();
                String autherId = StringUtil.convertNull(mNewsInfo.getMember_id());
                if (!"".equals(autherId)) {
                    if (isfoce) {
                        subscriptionFocusCancel(autherId);
                    } else {
                        subscriptionFocus(autherId);
                    }
                }
            }
        } else {
            DialogUtil.showToastShort(context, "文章内容有误，请返回重试！");
        }
    }


    /**
     * Sends the follow request. On success it updates mNewsInfo and the button style, so the next
     * tap sends the unfollow request.
     */
    private void subscriptionFocus(String focus_memberid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("focus_memberid", focus_memberid);
        // The signature is computed before "method" and "sign" are put into the map, so it covers
        // only the business parameters. Moving these puts would change the signed content.
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.focus");
        maps.put("sign", sign);
        addTagToList("focusSubscription");
        RequestManager.RequestNewsHttpPostString(context, maps, "focusSubscription", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                if (NetUtil.isReturnOk(json)) {
                    DialogUtil.showToastShort(context, "关注成功！");
                    mNewsInfo.setFocus_status(true);
                    changeFocusTvStyle(true);
                } else if (NetUtil.isReturnAutherOverTime(json)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    DialogUtil.showToastShort(context, "关注失败！");
                }
            }

            @Override public void onRequestError(String json) {
                DialogUtil.showToastShort(context, "关注失败！");
            }
        });

    }

    /**
     * Mirrors subscriptionFocus with the cancel method. On success the focus flag is cleared, so
     * the next tap follows again.
     */
    private void subscriptionFocusCancel(String focus_memberid) {
        Map<String, String> maps = new HashMap<>();
        maps.put("focus_memberid", focus_memberid);
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.cancelFocus");
        maps.put("sign", sign);
        addTagToList("cancelFocusSubscription");
        RequestManager.RequestNewsHttpPostString(context, maps, "cancelFocusSubscription", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                if (NetUtil.isReturnOk(json)) {
                    DialogUtil.showToastShort(context, "取消成功！");
                    mNewsInfo.setFocus_status(false);
                    changeFocusTvStyle(false);
                } else if (NetUtil.isReturnAutherOverTime(json)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    DialogUtil.showToastShort(context, "取消失败！");
                }
            }

            @Override public void onRequestError(String json) {
                DialogUtil.showToastShort(context, "取消失败！");
            }
        });

    }


    /**
     * Loads the item by mNewsId under the "getnewsdetails" tag. Both callbacks end in
     * updateDisplay, which shows the content or the not-found dialog.
     */
    private void getNewsDetails() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("news_id", mNewsId);
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.news.findMicorNewsById");
        maps.put("sign", sign);
        addTagToList("getnewsdetails");
        RequestManager.RequestNewsHttpPostString(context, maps, "getnewsdetails", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(json)) {
                    try {
                        // If parsing throws, mNewsInfo keeps its previous value, which is still
                        // null on first load, and updateDisplay shows the not-found dialog.
                        NewsHeadLineBean bean = IntentUtil.getParseGson().fromJson(json, NewsHeadLineBean.class);
                        mNewsInfo = bean.result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateDisplay();
            }

            @Override
            public void onRequestError(String json) {
                // After the activity is destroyed the error path stops here, so no dialog is
                // hidden and no new one is opened on a dead window.
                if (ExitAppUtil.getInstance().isActivityDestoryed(context)) return;
                DialogUtil.hideProgress(mDialog);
                updateDisplay();
            }
        });
    }

    /** 根据广告位置获取 */
    private void getGuanggaoTop() {
        // Requests one ad for slot "7". If the reply has at least one entry, the first is shown in
        // header three; an empty reply, an error or a failed parse leaves the header hidden.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("ap_id", "7");
        maps.put("limit", "1");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.adv.get");
        maps.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, maps, "gettopgg", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                if (NetUtil.isReturnOk(json)) {
                    try {
                        ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(json, ImageUrlNewsBean.class);
                        // Returning here leaves mHeadThreeView GONE, as set in initBaseView.
                        if (bean == null || bean.result == null || bean.result.size() <= 0) {
                            return;
                        }
                        final ImageUrlInfoNews gi = bean.result.get(0);
                        if (gi != null) {
                            mHeadThreeView.setVisibility(View.VISIBLE);
                            String imgUrl = gi.getAdv_content();
                            String name = gi.getAdv_title();
                            String ggLink = gi.getAdv_auther();
                            mHeadThreeTitleTv.setText(name);
                            mHeadThreeAutherTv.setText(ggLink);

                            // Sizes the image view from the bitmap's aspect ratio before setting
                            // the bitmap, so the image fills the margin-reduced width without
                            // distortion.
                            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            GlideAnimation<? super Bitmap> glideAnimation) {
                                    mHeadThreeIv.getLayoutParams().height = 0;
                                    float imageWidth = resource.getWidth();
                                    float imageHeight = resource.getHeight();
                                    float ratio = imageWidth / imageHeight;
                                    int screenWidth = ResourceUtil.getScreenWidth(context);
                                    int margin = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_details_margin));
                                    int myWidth = screenWidth - margin * 2;
                                    // With ratio = width / height, the height is myWidth / ratio.
                                    // Example: a 640 x 320 bitmap has ratio 2; with a content
                                    // width of 996 px the view becomes 498 px tall.
                                    int finalHeight = (int) (myWidth / ratio);
                                    mHeadThreeIv.getLayoutParams().height = finalHeight;
                                    mHeadThreeIv.setImageBitmap(resource);
                                }
                            };

                            Glide.with(IntentUtil.getContext())
                                 .load(imgUrl)
                                 .asBitmap()
                                 .error(R.drawable.drawable_white_trans)
                                 .placeholder(R.drawable.drawable_white_trans)
                                 .into(simpleTarget);
                            // gi is final so this click can open the ad's target through
                            // ImageUrlInfo.
                            mHeadThreeIv.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    IntentUtil.toIntent(context, new ImageUrlInfo(gi));
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String json) {

            }
        });
    }
    /**
     * Requests one ad for slot "4" and loads its image into the last header, mHeadSixIv. The
     * header stays hidden if the reply is empty or fails.
     */
    private void getGuanggaoBot() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("ap_id", "4");
        maps.put("limit", "1");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.adv.get");
        maps.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, maps, "getbotgg", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                if (NetUtil.isReturnOk(json)) {
                    try {
                        ImageUrlNewsBean bean = IntentUtil.getParseGson().fromJson(json, ImageUrlNewsBean.class);
                        if (bean == null || bean.result == null || bean.result.size() <= 0) {
                            return;
                        }
                        final ImageUrlInfoNews gi = bean.result.get(0);
                        if (gi != null) {
                            String imgUrl = gi.getAdv_content();
                            Glide.with(context.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().
                                    error(R.drawable.drawable_white_trans).
                                    placeholder(R.drawable.drawable_white_trans).into(mHeadSixIv);
                            // The header becomes visible and clickable at once; the placeholder
                            // covers it until the image arrives.
                            mHeadSixIv.setVisibility(View.VISIBLE);
                            mHeadSixIv.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View view) {
                                    IntentUtil.toIntent(context, new ImageUrlInfo(gi));
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestError(String json) {

            }
        });
    }


    /** 获取评论列表 */
    private void getPinglun() {
        // Requests page mCurPage of comments. isLoading is set first and cleared in both
        // callbacks, so the scroll listener cannot send a second request while one is pending.
        isLoading = true;
        Map maps = new HashMap();
        maps.put("news_id", mNewsId);
        maps.put("news_type", "3");
        maps.put("p", mCurPage + "");

        // As elsewhere, the sign covers only the page and item parameters, not method or sign.
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.news.getComments");
        maps.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, maps, "getpllist", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                if (NetUtil.isReturnOk(json)) {
                    try {
                        CommentBean commentBean = IntentUtil.getParseGson().fromJson(json, CommentBean.class);
                        List<CommentInfo> cl = commentBean.result;
                        if (cl != null) {
                            // Page 1 replaces the list, which covers the first load and the reload
                            // after posting a comment; later pages append.
                            if (1 == mCurPage) {
                                mPlList.clear();
                            }
                            mPlList.addAll(cl);
                            mPlAdaper.notifyDataSetChanged();
                            // A non-empty page advances the page number. An empty one stops
                            // further scroll-triggered loads until isMore is set again.
                            if (cl.size() > 0) {
                                mCurPage++;
                            } else {
                                isMore = false;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for non-OK replies and after parse errors too, so a bad page does not
                // leave paging locked.
                isLoading = false;
            }

            @Override
            public void onRequestError(String json) {
                isLoading = false;
            }
        });
    }

    /** 提交评论 */
    private void subComment() {
        // Trims the input and refuses empty text. On success it restores the bottom bar, resets
        // paging to page 1 and reloads, so the new comment shows with the list rebuilt from the
        // start.
        String plContent = mPlContentEv.getText().toString().trim();
        if ("".equals(plContent)) {
            DialogUtil.showToastShort(context, "请输入有效评论内容！");
            return;
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("news_id", mNewsId);
        maps.put("news_type", "3");
        maps.put("content", plContent);
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.news.comment");
        maps.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context, maps, "submitpl", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(json)) {
                    showAndHiddenEditLay(true);
                    isMore = true;
                    mCurPage = 1;
                    DialogUtil.showToastShort(context, "评论成功！");
                    isCommentOk = true;
                    getPinglun();
                } else if (NetUtil.isReturnAutherOverTime(json)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    DialogUtil.showToastShort(context, "评论失败！");
                }
            }

            @Override
            public void onRequestError(String json) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "网络连接异常，请重试！");
            }
        });
    }

    /** 点赞 */
    private void subSupport(final int sPosi) {
        // A position already marked supported is rejected locally without a request. sPosi is
        // final so the callback updates the same position.
        if (mPlList.get(sPosi).isSupported()) {
            DialogUtil.showToastShort(context, "您已经点过赞了！");
            return;
        }
        String commentId = mPlList.get(sPosi).getComment_id();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("support_id", commentId);
        maps.put("type", "3");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.Support");
        maps.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context, maps, "subsupport", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(json)) {
                    // The count and flag are changed locally instead of reloading the page;
                    // notifyDataSetChanged redraws the row.
                    mPlList.get(sPosi).setSupportCountAdd();
                    mPlList.get(sPosi).setSupport_status();
                    mPlAdaper.notifyDataSetChanged();
                } else if (NetUtil.isReturnAutherOverTime(json)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtil.saveUserAuthkey(context, "");
                }
            }

            @Override
            public void onRequestError(String json) {
                DialogUtil.hideProgress(mDialog);
            }
        });

    }

    /** 给文章点赞 */
    private void subNewsSupport() {
        // Supports the article itself. On success it bumps the local count, marks it supported and
        // updates both support icons, one in the header and one in the bottom bar.
        if (mNewsInfo.isSupported()) {
            DialogUtil.showToastShort(context, "您已经点过赞了！");
            return;
        }
        String newsId = mNewsInfo.getNews_id();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("support_id", newsId);
        maps.put("type", "4");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.Support");
        maps.put("sign", sign);
        addTagToList("subsupportNews");
        RequestManager.RequestNewsHttpPostString(
                context, maps, "subsupportNews", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String json) {
                        if (NetUtil.isReturnOk(json)) {
                            mNewsInfo.setSupportCountAdd();
                            mNewsInfo.setSupport_status(true);
                            // The count is re-formatted from the raw support number, since the
                            // display string read in updateDisplay is not refreshed.
                            String supportCount = Util.convertSubscriptionCount(
                                    mNewsInfo.getSupport_num(), false);
                            mNewsSupportTv.setText(supportCount);
                            mSupportIv.setImageDrawable(
                                    getResources().getDrawable(R.drawable.bg_zan_clicked));
                            mNewsSupportIv.setImageDrawable(
                                    getResources().getDrawable(R.drawable.bg_zan_clicked));

                        } else if (NetUtil.isReturnAutherOverTime(json)) {
                            DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                            ShareUtil.saveUserAuthkey(context, "");
                        } else {
                            DialogUtil.showToastShort(context, "点赞失败！");
                        }
                    }

                    @Override
                    public void onRequestError(String json) {
                        DialogUtil.showToastShort(context, "网络连接异常，请重试！");
                    }
                });
    }

    /**
     * 收藏文章
     */
    private void favArcitle() {
        // Adds the item to favourites. isFav and the icon change only on an OK reply, so the next
        // tap on the icon picks unfavourite.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("news_id", mNewsId);
        maps.put("news_type", "3");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.fav");
        maps.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(context, maps, "favarticle", new RequestInterface() {
            @Override
            public void onRequestSuccess(String json) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(json)) {
                    isFav = true;
                    mCollectedIv.setImageResource(R.drawable.news_fav_o);
                } else if (NetUtil.isReturnAutherOverTime(json)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    DialogUtil.showToastShort(context, "收藏失败！");
                }
            }

            @Override
            public void onRequestError(String json) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "收藏失败！");
            }
        });
    }

    /**
     * 取消收藏文章
     */
    private void favArcitleCancle() {
        Map<String, String> maps = new HashMap<String, String>();
        // This request sends the id under "news_ids", while the add request uses "news_id".
        maps.put("news_ids", mNewsId);
        maps.put("news_type", "3");
        String sign = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.cancelFav");
        maps.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestNewsHttpPostString(
                context, maps, "cancelFavarticle", new RequestInterface() {
                    @Override
                    public void onRequestSuccess(String json) {
                        DialogUtil.hideProgress(mDialog);
                        if (NetUtil.isReturnOk(json)) {
                            isFav = false;
                            mCollectedIv.setImageResource(R.drawable.news_fav);
                        } else if (NetUtil.isReturnAutherOverTime(json)) {
                            DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                            ShareUtil.saveUserAuthkey(context, "");
                        } else {
                            DialogUtil.showToastShort(context, "取消收藏失败！");
                        }
                    }

                    @Override
                    public void onRequestError(String json) {
                        DialogUtil.hideProgress(mDialog);
                        DialogUtil.showToastShort(context, "取消收藏失败！");
                    }
                });
    }


    /**
     * Routes clicks by view id. Every click, including retry, is ignored until the item details
     * are loaded.
     */
    private class ViewCliclListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(mNewsInfo==null){
                return;
            }
            int viewId = view.getId();
            // A logged-out user goes to login with request code 1001; onActivityResult repeats the
            // toggle on RESULT_OK.
            if (viewId == R.id.news_details_hl_fav_img) {
                if ("".equals(ShareUtil.getUserAuthKey(context))) {
                    IntentUtil.intentToLoginForResult(context, 1001);
                } else {
                    if (isFav) {
                        favArcitleCancle();
                    } else {
                        favArcitle();
                    }
                }
            } else if (viewId == R.id.newspl_bot_edit_sub) {
                subComment();
            } else if (viewId == R.id.acti_news_details_hl_bot_edit_pl_lay) {
                showAndHiddenEditLay(false);
            } else if (viewId == R.id.newspl_edit_null_view) {
                showAndHiddenEditLay(true);
            } else if (viewId == R.id.newsdetails_hl_header_tips_focus_focus) {
                subscriptionFocusOrCancel();
            } else if (viewId == R.id.newsdetails_hl_header_tips_focus_auther_iv || viewId == R.id.newsdetails_hl_header_tips_focus_auther) {
                intentToSubsIndex();
            } else if (viewId == R.id.news_details_hl_support_img || viewId == R.id.acti_news_details_hl_header_video_option_support_lay) {
                subNewsSupport();
            } else if (R.id.news_details_hl_share_img == viewId) {
                // Share is blocked with a toast whenever isStatus is false.
                if (!isStatus) {
                    DialogUtil.showToastShort(context, "请等待审核通过！");
                } else {
                    showShared();
                }
            }else if(R.id.video_error_retry_tv == viewId){
                // Restarts and seeks to the position saved at buffering start, or 0 after
                // completion, then shows loading until the info listener clears it.
                mVv.start();
                mVv.seekTo(mCurPlayDuration);
                changeLoadingErrorVisible(true,false);
            }else if(R.id.lay_video_loading_main_lay == viewId){
                // nothing to do
            }else if(R.id.lay_video_error_main_lay == viewId) {
                // nothing to do
            }


        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every result first so it can finish its own flows; the request
        // codes below are handled after it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 1000 opens the comment editor. 1003 reloads comments at the current mCurPage, whatever
        // the result code. 1001 and 1005 repeat the favourite and follow actions after login.
        if (requestCode == 1000 && RESULT_OK == resultCode) {
            showAndHiddenEditLay(false);
        } else if (requestCode == 1001 && RESULT_OK == resultCode) {
            if (isFav) {
                favArcitleCancle();
            } else {
                favArcitle();
            }
        } else if (1003 == requestCode) {
            getPinglun();
        } else if (requestCode == 1005 && RESULT_OK == resultCode) {
            subscriptionFocusOrCancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mVv is null when initBaseView returned early for a missing id.
        if(mVv!=null) {
            if (mVv.isPlaying()) {
                mVv.pause();
            }
        }
    }

    @Override public void onBackPressed() {
        // Same rule as the back arrow: RESULT_OK only after a comment was posted.
        if (isCommentOk) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped after super.onDestroy, whenever the player was bound.
        if(mVv!=null) {
            mVv.stopPlayback();
        }
        // Only tags recorded through addTagToList are cancelled here; requests sent without
        // addTagToList are not in this loop.
        for (String tagKey : tagList) {
            RequestManager.cancelRequestTag(this, tagKey);
        }
        // Releases the share SDK instance used by onActivityResult and the share actions.
        UMShareAPI.get(this).release();
    }
}
