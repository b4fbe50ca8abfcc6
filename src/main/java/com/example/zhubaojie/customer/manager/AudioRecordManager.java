/*
 * Records one voice message at a time as an AMR-NB file in the cache's voice folder. startRecord
 * starts the recorder, shows a centred tip popup and arms a main-thread timer that calls
 * stopRecord after MAX_VOICE_DURATION seconds. willCancelRecord and continueRecord switch the
 * cancel flag and tip text, and stopRecord passes recordings of at least one whole second to
 * OnVoiceSendListener, deleting the rest. destroyRecord removes the timer, recorder, pending file
 * and popup, and runs before every new recording.
 */
package com.example.zhubaojie.customer.manager;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lib.common.util.Util;

import java.io.File;

import io.rong.imlib.model.Conversation;

/**
 * 语音消息录制（单例）：按下开始，上滑可取消，松开结束；录满最长时长自动结束。
 * 录成的 amr 文件交给 OnVoiceSendListener。
 */
public class AudioRecordManager {
    /**
     * Length limit in seconds; it sets both the auto-stop delay and the cap on the reported
     * duration.
     */
    private static final int MAX_VOICE_DURATION = 60;
    private static AudioRecordManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnVoiceSendListener mVoiceSendListener;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mStartTime;
    private boolean mWillCancel;
    private PopupWindow mTipsPopup;
    private TextView mTipsTv;
    private Context mContext;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public interface OnVoiceSendListener {
        void onVoiceFileSend(int time, String localPath);
    }

    public static synchronized AudioRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioRecordManager();
        }
        return sInstance;
    }

    public void setOnVoiceSendListener(OnVoiceSendListener listener) {
        mVoiceSendListener = listener;
    }

    public int getMaxVoiceDuration() {
        return MAX_VOICE_DURATION;
    }

    public void startRecord(View rootView, Conversation.ConversationType conversationType, String targetId) {
        // Any earlier recording is torn down first and its unfinished file deleted, not sent.
        destroyRecord();
        mContext = rootView.getContext();
        File dir = new File(mContext.getCacheDir(), "voice");
        dir.mkdirs();
        // Name is targetId, "_" and the current millis, e.g. targetId "42" gives
        // "42_<millis>.amr".
        mVoiceFile = new File(dir, targetId + "_" + System.currentTimeMillis() + ".amr");
        mWillCancel = false;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the half-built recorder and deletes the empty file; returning here means no
            // timer or popup is created.
            destroyRecord();
            Toast.makeText(mContext, "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = System.currentTimeMillis();
        showTips(rootView, "手指上滑，取消发送");
        // 60 * 1000L = 60000 ms; the long literal keeps the product in long arithmetic.
        mHandler.postDelayed(mTimeOutRunnable, MAX_VOICE_DURATION * 1000L);
    }

    public void willCancelRecord() {
        mWillCancel = true;
        if (mTipsTv != null) mTipsTv.setText("松开手指，取消发送");
    }

    public void continueRecord() {
        mWillCancel = false;
        if (mTipsTv != null) mTipsTv.setText("手指上滑，取消发送");
    }

    public void stopRecord() {
        // Nothing is recording, so a repeated stop does nothing.
        if (mRecorder == null) return;
        boolean stopped = true;
        try {
            // MediaRecorder.stop throws RuntimeException when no valid audio was captured, e.g. on
            // a very quick release; that is handled like a too-short recording.
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        // Whole seconds, truncated then capped: 1.9 s gives 1, 0.8 s gives 0 and is discarded,
        // 61.2 s gives 60.
        int duration = (int) Math.min((System.currentTimeMillis() - mStartTime) / 1000, MAX_VOICE_DURATION);
        File file = mVoiceFile;
        boolean cancel = mWillCancel;
        Context context = mContext;
        // Nulled before destroyRecord so that cleanup does not delete the file that may still be
        // sent.
        mVoiceFile = null;
        destroyRecord();
        if (cancel || !stopped || duration < 1) {
            file.delete();
            // A cancelled recording is removed silently; only a failed stop or one under a second
            // shows the too-short toast.
            if (!cancel) Toast.makeText(context, "录音时间太短", Toast.LENGTH_SHORT).show();
        } else if (mVoiceSendListener != null) {
            mVoiceSendListener.onVoiceFileSend(duration, file.getAbsolutePath());
        }
    }

    public void destroyRecord() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mVoiceFile != null) {
            mVoiceFile.delete();
            mVoiceFile = null;
        }
        if (mTipsPopup != null) {
            mTipsPopup.dismiss();
            mTipsPopup = null;
            mTipsTv = null;
        }
    }

    private void showTips(View rootView, String text) {
        Context context = rootView.getContext();
        int padding = Util.dip2px(context, 20);
        mTipsTv = new TextView(context);
        mTipsTv.setText(text);
        mTipsTv.setTextColor(Color.WHITE);
        mTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTipsTv.setGravity(Gravity.CENTER);
        mTipsTv.setPadding(padding, padding, padding, padding);
        mTipsTv.setBackgroundColor(0x99000000);
        mTipsPopup = new PopupWindow(mTipsTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTipsPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }
}
