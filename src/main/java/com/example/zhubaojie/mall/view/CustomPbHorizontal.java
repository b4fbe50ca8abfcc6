/*
 * Draws a horizontal progress bar: a 2 px outline inset inside the bounds and a plain fill whose
 * right edge follows mProgress as a percentage of the inner width. setProgress animates toward a
 * target from a background thread that increments mProgress and calls postInvalidate, so onDraw
 * runs on the UI thread. Both colors start from one app color resource.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.zhubaojie.mall.R;

/**
 * バーのダウンロード
 */

public class CustomPbHorizontal extends View {
    private int mAllTime = 500;
    private int mSpeed = 40;
    /**
     * Outline width in pixels; the fill is inset by this on every side.
     */
    private int strokWidth = 2;
    /**
     * Current percentage, written by the animation thread and read by onDraw.
     */
    private int mProgress = 0;
    private Paint mPaint = new Paint();
    private int strokColor;
    private int contentColor;
    public CustomPbHorizontal(Context context) {
        this(context, null);
    }

    public CustomPbHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPbHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokColor = context.getResources().getColor(R.color.color_titlebar_maincolor);
        contentColor = context.getResources().getColor(R.color.color_titlebar_maincolor);
    }

    /**
     * Takes effect on the next draw; nothing is invalidated here.
     */
    public void setStrokContentColor(int strokColor, int contentColor){
        this.strokColor = strokColor;
        this.contentColor = contentColor;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setAntiAlias(true);
        mPaint.setColor(strokColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokWidth);
        // A half-width inset, 1 px here, keeps the centered stroke inside the bounds.
        canvas.drawRect(new RectF(strokWidth / 2, strokWidth / 2, getWidth() - strokWidth / 2, getHeight() - strokWidth / 2), mPaint);


        // Integer math before the float conversion; e.g. width 204 at 25% gives 2 + 200 * 25 / 100
        // = 52.
        final float nextProgress = strokWidth + (getWidth() - strokWidth * 2)
                * mProgress / 100;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(contentColor);
        mPaint.setStrokeWidth(0);
        canvas.drawRect(new RectF(strokWidth, strokWidth, nextProgress, getHeight()-strokWidth), mPaint);
    }

    /**
     * ダウンロード水平
     *
     * @param progress
     */
    public void setProgress(final float progress) {
        // progress is a fraction where 1 means 100%; e.g. 0.25 gives 500 / 25 = 20 ms per step.
        // The loop ends one step past the target (26 for 0.25), and since mProgress only grows, a
        // lower target changes nothing.
        mSpeed = (int) (mAllTime / (100 * progress));
        new Thread() {
            @Override
            public void run() {
                while (mProgress / (float) 100 <= progress) {
                    mProgress++;
                    postInvalidate();
                    try {
                        Thread.sleep(mSpeed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }
}
