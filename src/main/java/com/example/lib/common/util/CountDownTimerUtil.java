/*
 * Counts down on the main thread, calling onTick about every mCountdownInterval ms and then
 * onFinish once the total time is used up. start and cancel share one message code, 1, and the
 * mCancelled flag. Calling start again restarts the count from the full duration.
 */
package com.example.lib.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimerUtil {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mCancelled) {
                return;
            }
            // The time left is worked out again from elapsedRealtime on each message, so a late
            // delivery does not stretch the total time. With 3000/1000, ticks come at about 3000,
            // 2000 and 1000, then onFinish follows.
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                // Using min means the last delay is no longer than the time left, so onFinish is
                // not late.
                sendEmptyMessageDelayed(1, Math.min(mCountdownInterval, left));
            }
        }
    };

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final void cancel() {
        // The flag also stops a message that is already being handled, which removeMessages cannot
        // take back.
        mCancelled = true;
        mHandler.removeMessages(1);
    }

    public final void start() {
        mCancelled = false;
        // Old messages are removed first so a restart does not run two tick chains at once.
        mHandler.removeMessages(1);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendEmptyMessage(1);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
