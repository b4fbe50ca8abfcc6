// Stand-in for the pili (PLDroidPlayer) PLVideoTextureView: a video view that drives a stand-in PLMediaPlayer for its
// path and options and its media controller (start() after an error prepares again with the current options);
// it draws no picture (nothing is decoded, so no audio frames either).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private AVOptions options = new AVOptions();
    private PLMediaPlayer player;
    private String path;
    private boolean failed;
    private IMediaController controller;
    private int displayOrientation;
    private PLMediaPlayer.OnPreparedListener onPrepared;
    private PLMediaPlayer.OnInfoListener onInfo;
    private PLMediaPlayer.OnCompletionListener onCompletion;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged;
    private PLMediaPlayer.OnErrorListener onError;
    private PLMediaPlayer.OnSeekCompleteListener onSeekComplete;
    private PLMediaPlayer.OnAudioFrameListener onAudioFrame;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        failed = false;
        player = new PLMediaPlayer(getContext(), options);
        player.setOnPreparedListener((mp, time) -> {
            if (controller != null) {
                controller.setEnabled(true);
            }
            if (onPrepared != null) {
                onPrepared.onPrepared(mp, time);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(mp, what, extra));
        player.setOnCompletionListener(mp -> {
            if (controller != null) {
                controller.show();
            }
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (onVideoSizeChanged != null) {
                onVideoSizeChanged.onVideoSizeChanged(mp, w, h);
            }
        });
        player.setOnErrorListener((mp, code) -> {
            failed = true;
            if (controller != null) {
                controller.hide();
            }
            return onError != null && onError.onError(mp, code);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete(mp);
            }
        });
        player.setDataSource(path);
        player.prepareAsync();
    }

    public void setMediaController(IMediaController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(player != null && player.isPrepared());
        }
    }

    /**
     * The degrees are stored but never read, so nothing turns; the library view rotates its
     * displayed video by this angle.
     */
    public void setDisplayOrientation(int degrees) {
        displayOrientation = degrees;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    public void setOnAudioFrameListener(PLMediaPlayer.OnAudioFrameListener l) {
        onAudioFrame = l;
    }

    @Override
    public void start() {
        if (failed) {
            setVideoPath(path);
        }
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long ms) {
        if (player != null) {
            player.seekTo(ms);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        // There is no buffering model: this gives 0 until the player is prepared and 100 after.
        // The library view reports how much of the stream is actually buffered.
        return player != null && player.isPrepared() ? 100 : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return getDuration() > 0;
    }

    @Override
    public boolean canSeekForward() {
        return getDuration() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && controller != null && player != null && player.isPrepared()) {
            if (controller.isShowing()) {
                controller.hide();
            } else {
                controller.show();
            }
        }
        return super.onTouchEvent(event);
    }
}
