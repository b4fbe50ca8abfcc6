/*
 * A FrameLayout for use in lists that wraps a PLVideoTextureView with a cover image, a play/pause
 * button, a title and a loading/retry panel. Callers set a source with setVideoPath, then start
 * playback with startPlay, or the user taps the cover or the button. Player callbacks then swap
 * the overlays: the first rendered frame hides the loading panel and the cover, an error shows
 * retry, and completion returns to the cover. The flags mIsInit, mIsPauseing and mIsCompletion are
 * shared by click handling, the player callbacks and the public pause/resume methods. mDuration
 * carries a position into the seek that startPlay performs.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.R;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.widget.VideoMediaController;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * 视频封装自定义控制面板的播放类
 */
public class MediaVideoListView extends FrameLayout implements
        PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnVideoSizeChangedListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnSeekCompleteListener,
        VideoMediaController.OnHiddenListener, VideoMediaController.OnShownListener,
        OnClickListener {

    private static final String TAG = "MediaVideoView";
    /**
     * Static, so getAvOptions builds it once and every instance of this view gets the same object.
     */
    private static AVOptions mOptions;

    private PLVideoTextureView mPlayView;
    private VideoMediaController mController;

    private ImageView mVideoThumbIv;
    private ImageView mVideoOptionIv;

    private LinearLayout mStateLay;
    private ProgressBar mLoadingPb;
    private ImageView mRetryIv;
    private TextView mTitleTv;
    private TextView mLoadingTv;

    /**
     * Holds the value last delivered with onInfo code 10001; onVideoSizeChanged reads it later.
     */
    private int mVideoRotation = 0;
    /**
     * Position in milliseconds that startPlay seeks to when it is greater than 0. It is set by
     * startPlay(long), setDuration and pause, and reset to 0 by init and onCompletion.
     */
    private long mDuration;
    private boolean mIsPauseing = false;
    /**
     * True from init until the next startPlay. It keeps the play icon in updatePausePlay and tells
     * setVideoPath there is no earlier playback to stop.
     */
    private boolean mIsInit = true;
    private boolean mIsCompletion = false;

    private String mTitleText;

    private OnPlayListener mPlayListener;


    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {
        DialogUtil.showLogE(TAG, "onVideoSizeChanged--i=" + i + ",i1=" + i1);
        // Only a stored rotation of exactly 90 changes the display orientation, here to 270; any
        // other value leaves it as it is.
        if (mVideoRotation == 90) {
            mPlayView.setDisplayOrientation(270);
        }
    }

    /**
     * Called at the start of each startPlay, before mIsInit is cleared, so isInit is true only for
     * the first start after setVideoPath or construction.
     */
    public interface OnPlayListener {
        void onPlaying(boolean isInit);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mPlayListener = listener;
    }


    public MediaVideoListView(@NonNull Context context) {
        super(context);
        initBaseView(context);
    }

    public MediaVideoListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseView(context);
    }

    public MediaVideoListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView(context);
    }

    /**
     * 初始化视图
     */
    private void initBaseView(Context context) {

        // Inflating into this view must come first, because every findViewById below looks inside
        // the inflated layout.
        inflate(context, R.layout.lay_media_video_view, this);

        setBackgroundColor(getResources().getColor(R.color.color_black));

        mPlayView = (PLVideoTextureView) findViewById(R.id.lay_media_video_view);
        mController = (VideoMediaController) findViewById(R.id.lay_media_video_controller);

        mVideoThumbIv = (ImageView) findViewById(R.id.lay_media_video_thumb_iv);
        mVideoOptionIv = (ImageView) findViewById(R.id.lay_media_video_options_iv);

        mStateLay = (LinearLayout) findViewById(R.id.lay_media_video_state_lay);
        mLoadingPb = (ProgressBar) findViewById(R.id.media_video_state_loading);
        mRetryIv = (ImageView) findViewById(R.id.media_video_state_retry);
        mLoadingTv = (TextView) findViewById(R.id.media_video_state_tips_tv);

        mTitleTv = (TextView) findViewById(R.id.lay_media_video_title_tv);

        mPlayView.setAVOptions(getAvOptions());
        mPlayView.setMediaController(mController);

        // Must run after the lookups above, since it registers listeners on the views found there.
        init();
    }

    /**
     * Creates the options on the first call, with a timeout of 10 * 1000 and the mediacodec
     * setting; later calls return the same object.
     */
    private AVOptions getAvOptions() {
        if (mOptions == null) {
            mOptions = new AVOptions();
            mOptions.setInteger("timeout", 10 * 1000);
            mOptions.setInteger("mediacodec", 2);
        }
        return mOptions;
    }

    /**
     * Resets the position and the flags to the fresh state and registers this view as listener on
     * the controller, the player and the clickable children. setVideoPath calls it again so each
     * new source starts from this state.
     */
    private void init() {
        DialogUtil.showLogE(TAG, "init");
        this.mDuration = 0;

        this.mIsPauseing = false;
        this.mIsInit = true;
        this.mIsCompletion = false;

        this.mController.setOnHiddenListener(this);
        this.mController.setOnShownListener(this);

        this.mPlayView.setOnPreparedListener(this);
        this.mPlayView.setOnInfoListener(this);
        this.mPlayView.setOnCompletionListener(this);
        this.mPlayView.setOnVideoSizeChangedListener(this);
        this.mPlayView.setOnErrorListener(this);
        this.mPlayView.setOnSeekCompleteListener(this);


        this.mVideoThumbIv.setOnClickListener(this);

        this.mVideoOptionIv.setOnClickListener(this);

        this.mRetryIv.setOnClickListener(this);

        // Clicks on the view itself also reach onClick, where only the icon refresh runs unless
        // its id matches one of the branches.
        this.setOnClickListener(this);

    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        DialogUtil.showLogE(TAG, "onCompletion");
        // Returns to the cover state. mIsCompletion then makes isPlayed true and getDuration
        // return 1 until the next startPlay.
        initViewVisible();
        this.mDuration = 0;
        this.mIsPauseing = false;
        this.mIsCompletion = true;
    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        DialogUtil.showLogE(TAG, "onError");
        // Shows the retry icon and the error text in place of the spinner.
        setLoadingViewVisible(true, false);
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        DialogUtil.showLogE(TAG, "onInfo--what=" + what + ",extra=" + extra);
        switch (what) {
            case 3://第一帧视频已渲染
                DialogUtil.showLogE(TAG, "onInfo--第一帧视频已成功渲染");
                // Fires once the first frame is drawn, so the loading panel and the cover give way
                // to the video.
                setLoadingViewVisible(false, true);
                if (mVideoThumbIv.getVisibility() != GONE) {
                    mVideoThumbIv.setVisibility(GONE);
                }
                break;

            case 10001://视频旋转角度变化
                // Only stored here; it takes effect on the next onVideoSizeChanged.
                this.mVideoRotation = extra;
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer, int i) {
        DialogUtil.showLogE(TAG, "onPrepared--preparedTime=" + i);
    }

    @Override
    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        DialogUtil.showLogE(TAG, "onSeekComplete");
    }

    /**
     * 控制面板显示时，显示暂停或播放图标及标题
     */
    @Override
    public void onShown() {
        // The title is shown only when setVideoTitle stored non-empty text.
        if (mVideoOptionIv.getVisibility() != VISIBLE) {
            mVideoOptionIv.setVisibility(VISIBLE);
            if (mTitleText != null && !"".equals(mTitleText)) {
                mTitleTv.setVisibility(VISIBLE);
            }
        }
        DialogUtil.showLogE(TAG, "onShown");
    }

    /**
     * 控制面板隐藏时，若正在播放则隐藏暂停按钮及标题
     */
    @Override
    public void onHidden() {
        // Hides only while playing, so a paused or stopped video keeps its play button on screen.
        if (mVideoOptionIv.getVisibility() != GONE && mPlayView.isPlaying()) {
            mVideoOptionIv.setVisibility(GONE);
            if (mTitleText != null && !"".equals(mTitleText)) {
                mTitleTv.setVisibility(GONE);
            }
        }
        DialogUtil.showLogE(TAG, "onHidden");
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showLogE(TAG, "onClick");
        int id = v.getId();
        // Tapping the cover and tapping retry behave the same way: if the controller is not
        // showing, the button and title are hidden, then playback starts.
        if (R.id.lay_media_video_thumb_iv == id) {//PART:点击缩略图
            if (mController.getVisibility() != View.VISIBLE) {
                mVideoOptionIv.setVisibility(GONE);
                mTitleTv.setVisibility(GONE);
            }
            startPlay();
        } else if (R.id.media_video_state_retry == id) {//PART:重试加载播放
            if (mController.getVisibility() != View.VISIBLE) {
                mVideoOptionIv.setVisibility(GONE);
                mTitleTv.setVisibility(GONE);
            }
            startPlay();
        } else if (R.id.lay_media_video_options_iv == id) {//PART:暂停播放
            // Toggles playback. While playing it pauses. After pause it resumes from the player's
            // own position; otherwise startPlay runs, seeking to mDuration when that is greater
            // than 0.
            if (mPlayView.isPlaying()) {//正在播放
                pause();
            } else {
                if (mController.getVisibility() != View.VISIBLE) {
                    mVideoOptionIv.setVisibility(GONE);
                    mTitleTv.setVisibility(GONE);
                }
                if (mIsPauseing) {//暂停状态
                    resume();
                } else {
                    startPlay();
                }
            }
        }

        // Runs after every click so the icon follows the flags the branch just changed.
        updatePausePlay();
    }

    /**
     * 初始化视图状态
     */
    private void initViewVisible() {
        // Puts the view in its cover state: player and controller hidden, and the play icon, title
        // and cover shown. setVideoPath and onCompletion use it.
        if (mPlayView.getVisibility() != GONE) {
            mPlayView.setVisibility(GONE);
        }

        if (mVideoOptionIv.getVisibility() != VISIBLE) {
            mVideoOptionIv.setVisibility(VISIBLE);
        }

        if (mTitleTv.getVisibility() != VISIBLE) {
            mTitleTv.setVisibility(VISIBLE);
        }

        mVideoOptionIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        if (mController.getVisibility() != GONE) {
            mController.setVisibility(GONE);
        }

        if (mVideoThumbIv.getVisibility() != VISIBLE) {
            mVideoThumbIv.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新播放与暂停图标
     */
    private void updatePausePlay() {
        // mIsInit counts as not playing. After setVideoPath both checks give the play icon; after
        // startPlay both flags are false, so the pause icon is shown.
        if (this.mIsPauseing || this.mIsInit) {
            mVideoOptionIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        } else {
            mVideoOptionIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_pause));
        }
    }

    /**
     * 设置加载错误视图的显示
     *
     * @param visibility 视图可见性
     * @param loading    是否处于正在加载状态
     */
    private void setLoadingViewVisible(boolean visibility, boolean loading) {
        // On hide, only the container is hidden; the spinner, retry icon and text keep their last
        // state.
        if (visibility) {
            mLoadingPb.setVisibility(loading ? VISIBLE : GONE);
            mRetryIv.setVisibility(loading ? GONE : VISIBLE);
            // With loading true, the spinner and the loading text are shown; with false, the retry
            // icon and the error text.
            mLoadingTv.setText(loading ? "正在加载" : "加载出错，重新试试吧！");
        }

        mStateLay.setVisibility(visibility ? VISIBLE : GONE);
    }


    /**
     * 设置标题
     *
     * @param titleSize DP单位
     */
    public void setVideoTitle(String title, int titleSize) {
        mTitleText = title;
        // The size is taken in dip, so it scales with screen density.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        mTitleTv.setText(title);
    }


    /**
     * 设置视频播放原地址
     *
     * @param coverPath 视频缩略图地址
     * @param playPath  视频原地址
     */
    public void setVideoPath(String coverPath, String playPath) {
        initViewVisible();

        // Playback is stopped only if an earlier source was started, meaning mIsInit is false.
        if (mPlayView != null && !this.mIsInit) {
            mPlayView.stopPlayback();
        }

        setLoadingViewVisible(false, true);


        if (mVideoThumbIv != null) {
            // A null or empty cover path shows a black drawable instead of loading through Glide.
            if (coverPath != null && !"".equals(coverPath)) {
                // The image is cached on disk from its source and kept out of the memory cache;
                // the placeholder shows while it loads and if it fails.
                Glide.with(IntentUtil.getContext()).load(coverPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true)
                        .error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg).into(mVideoThumbIv);

            } else {
                mVideoThumbIv.setImageDrawable(getResources().getDrawable(R.drawable.drawable_black));
            }
        }
        // Must come before updatePausePlay: it sets mIsInit back to true, so the play icon is
        // shown.
        init();

        updatePausePlay();

        // With no play path, the cover is shown but the player gets no source.
        if (playPath == null || "".equals(playPath)) {//Part:播放原地址为空
            return;
        }
        // Only sets the source; playback waits for startPlay.
        mPlayView.setVideoPath(playPath);

    }


    /**
     * PART:指定播放进度
     *
     * @param millisecond 指定进度：毫秒为单位
     */
    public void startPlay(long millisecond) {
        // Values of 0 or less leave mDuration at 0, so no seek happens. For example, startPlay(-5)
        // starts from the beginning, while startPlay(15000) seeks to 15000 right after start.
        this.mDuration = 0;
        if (millisecond > 0) {
            this.mDuration = millisecond;
        }
        startPlay();
    }


    /**
     * 开始播放
     */
    public void startPlay() {

        DialogUtil.showLogE(TAG, "--startPlay--");
        // The spinner stays up until onInfo code 3 hides it or onError switches to retry.
        setLoadingViewVisible(true, true);

        if (mPlayListener != null) {
            mPlayListener.onPlaying(this.mIsInit);
        }

        if (mPlayView.getVisibility() != VISIBLE) {
            mPlayView.setVisibility(VISIBLE);
        }

        if (this.mIsInit) {
            this.mIsInit = false;
        }

        this.mIsPauseing = false;
        this.mIsCompletion = false;
        mPlayView.start();
        // mDuration is not cleared after seeking, so a later startPlay with no reset in between
        // seeks to the same point again.
        if (mDuration > 0) {
            mPlayView.seekTo(mDuration);
            DialogUtil.showLogE(TAG, "--startPlay--seekTo=" + mDuration);
        }

    }

    /**
     * 暂停播放
     * <p>
     * PART:如果处于暂停不操作
     */
    public void pauseViewPlay() {

        // Guarded here as well so the icon is left alone when playback is already paused.
        if (this.mIsPauseing) {//PART:如果处于暂停不操作
            return;
        }

        if (mVideoOptionIv.getVisibility() != VISIBLE) {
            mVideoOptionIv.setVisibility(VISIBLE);
        }
        // Forced here because pause changes the flags but not the icon.
        mVideoOptionIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_media_play));
        pause();
    }

    /**
     * 暂停播放
     * <p>
     * PART:如果处于暂停不操作
     */
    private void pause() {
        if (this.mIsPauseing) {//PART:如果处于暂停不操作
            return;
        }
        this.mIsPauseing = true;
        mPlayView.pause();
        // Saved so that a later startPlay, as opposed to resume, seeks back to where playback was
        // paused.
        this.mDuration = mPlayView.getCurrentPosition();
        DialogUtil.showLogE(TAG, "--pauseViewPlay--mDuration=" + mDuration);
    }


    /**
     * 暂停重新恢复播放
     */
    public void resume() {
        // Acts only after pause. It does not seek and continues from where the player stopped.
        if (!this.mIsPauseing) {
            return;
        }

        DialogUtil.showLogE(TAG, "--resume--");
        this.mIsPauseing = false;
        mPlayView.start();
    }

    /**
     * 设置当前的播放进度
     */
    public void setDuration(long duration) {
        // Read by the next startPlay, which seeks only if the value is above 0; init and
        // onCompletion reset it.
        this.mDuration = duration;
    }

    /**
     * 获取当前播放进度
     */
    public long getDuration() {
        // After completion this returns 1 instead of a position; otherwise it returns the player's
        // current position.
        if (this.mIsCompletion) {
            return 1;
        }
        return mPlayView.getCurrentPosition();
    }

    /**
     * PART:正在播放或暂停
     */
    public boolean isPlayed() {
        // True while the player is playing, after pause, or after completion.
        return (this.mPlayView.isPlaying() || this.mIsPauseing || this.mIsCompletion);
    }
}
