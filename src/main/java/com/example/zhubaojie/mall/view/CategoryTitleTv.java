/*
 * Draws the text as a plain TextView would, then adds two horizontal lines at mid-height, placed
 * from the measured width of the text and drawn in the current text color.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 分类页楼层标题：文字居中，两侧各画一条短横线
 */
public class CategoryTitleTv extends TextView {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CategoryTitleTv(Context context) {
        this(context, null);
    }

    public CategoryTitleTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The stroke is one density unit wide but never under 1 px, for example 3 px at density 3.
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textWidth = getPaint().measureText(getText().toString());
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        float gap = 10 * density, length = 24 * density;
        mLinePaint.setColor(getCurrentTextColor());
        // Each line ends 10 dp from the text and is 24 dp long: width 400, density 2 and text
        // width 100 give a left line from 82 to 130 and a right one from 270 to 318.
        float leftEnd = centerX - textWidth / 2 - gap;
        float rightStart = centerX + textWidth / 2 + gap;
        canvas.drawLine(leftEnd - length, centerY, leftEnd, centerY, mLinePaint);
        canvas.drawLine(rightStart, centerY, rightStart + length, centerY, mLinePaint);
    }
}
