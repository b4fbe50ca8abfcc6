// Stand-in for the pili (PLDroidPlayer) PLMediaPlayer. It decodes no video: preparing reads only the source's
// metadata (MediaMetadataRetriever: duration, size, rotation), then playing runs a clock to the duration.
// Errors: -1 no source, -2003 hardware-only decoding asked (there is no hardware decoder here), -3 source unreadable
// or not ready within the "timeout" option.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;

public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    public static final int MEDIA_INFO_AUDIO_BITRATE = 20003;
    public static final int MEDIA_INFO_AUDIO_FPS = 20004;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp, int preparedTime);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }

    public interface OnAudioFrameListener {
        void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channels, int datawidth, long ts);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private String path;
    private int generation;
    private boolean prepared;
    private boolean renderingStarted;
    private boolean startWhenPrepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;
    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnCompletionListener onCompletion;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnSeekCompleteListener onSeekComplete;
    private final Runnable complete = () -> {
        position = duration;
        playing = false;
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void prepareAsync() {
        final int gen = ++generation;
        final String source = path;
        final long began = SystemClock.elapsedRealtime();
        if (source == null || source.isEmpty()) {
            handler.post(() -> fail(gen, -1));
            return;
        }
        if (options.getInteger(AVOptions.KEY_MEDIACODEC, AVOptions.MEDIA_CODEC_SW_DECODE) == 1) {
            handler.post(() -> fail(gen, -2003));
            return;
        }
        handler.postDelayed(() -> fail(gen, -3), options.getInteger(AVOptions.KEY_TIMEOUT, 10000));
        Thread t = new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    retriever.setDataSource(source, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(source);
                }
                final long length = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                final int width = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                final int height = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                final int rotation = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                handler.post(() -> ready(gen, (int) (SystemClock.elapsedRealtime() - began), length, width, height, rotation));
            } catch (RuntimeException e) {
                handler.post(() -> fail(gen, -3));
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "pili-prepare");
        t.setDaemon(true);
        t.start();
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void fail(int gen, int code) {
        if (gen != generation || prepared) {
            return;
        }
        generation++;
        if (onError != null) {
            onError.onError(this, code);
        }
    }

    private void ready(int gen, int preparedTime, long length, int width, int height, int rotation) {
        if (gen != generation) {
            return;
        }
        prepared = true;
        duration = length;
        if (onPrepared != null) {
            onPrepared.onPrepared(this, preparedTime);
        }
        if (rotation != 0 && onInfo != null) {
            onInfo.onInfo(this, MEDIA_INFO_VIDEO_ROTATION_CHANGED, rotation);
        }
        if (width > 0 && onVideoSizeChanged != null) {
            onVideoSizeChanged.onVideoSizeChanged(this, width, height);
        }
        if (startWhenPrepared) {
            start();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        if (playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        if (!renderingStarted) {
            renderingStarted = true;
            if (onInfo != null) {
                onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(complete);
    }

    public void seekTo(long ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
        handler.post(() -> {
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete(this);
            }
        });
    }

    public void stop() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        renderingStarted = false;
        startWhenPrepared = false;
        playing = false;
        position = 0;
        duration = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (playing && duration > 0) {
            handler.postDelayed(complete, duration - getCurrentPosition());
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }
}
