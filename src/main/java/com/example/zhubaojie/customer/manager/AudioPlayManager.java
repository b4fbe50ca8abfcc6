/*
 * Plays one voice clip at a time through a single shared MediaPlayer. startPlay first stops any
 * current clip, takes transient audio focus and prepares the new uri asynchronously, and playback
 * begins in the prepared callback, which reports onStart. Completion reports onComplete, while
 * stopPlay, a playback error or a failed setDataSource report onStop instead. Every one of these
 * ends in release, which clears the player, focus, listener and uri together, so getPlayingUri
 * returns null once nothing is playing.
 */
package com.example.zhubaojie.customer.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放（单例）：同一时间只播一条，开始、停止、播完时通知监听者
 */
public class AudioPlayManager {
    private static AudioPlayManager sInstance;
    private MediaPlayer mMediaPlayer;
    private IAudioPlayListener mPlayListener;
    private String mPlayingUri;
    private AudioManager mAudioManager;

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    public void startPlay(Context context, final String uri, IAudioPlayListener listener) {
        // The previous listener gets onStop for the previous uri before its fields are replaced.
        stopPlay();
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mPlayListener = listener;
        mPlayingUri = uri;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mPlayListener != null) mPlayListener.onStart(uri);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Copied first because release nulls mPlayListener; without the copy onComplete
                // would never arrive.
                IAudioPlayListener l = mPlayListener;
                release();
                if (l != null) l.onComplete(uri);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlay();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void setPlayListener(IAudioPlayListener listener) {
        mPlayListener = listener;
    }

    public String getPlayingUri() {
        return mPlayingUri;
    }

    public void stopPlay() {
        // Both values are captured before release clears them; onStop fires only when a clip was
        // set, so stopping while idle notifies no one.
        IAudioPlayListener l = mPlayListener;
        String uri = mPlayingUri;
        release();
        if (l != null && uri != null) l.onStop(uri);
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
        mPlayListener = null;
        mPlayingUri = null;
    }
}
