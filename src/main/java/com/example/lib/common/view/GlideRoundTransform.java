package com.example.lib.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆角裁剪（圆角dp，默认4dp），可带1dp描边颜色
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float mRadius;
    private final int mBorderColor;
    private final boolean mHasBorder;
    private final float mBorderWidth;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        this(context, radiusDp, 0, false);
    }

    public GlideRoundTransform(Context context, int radiusDp, int borderColor) {
        this(context, radiusDp, borderColor, true);
    }

    private GlideRoundTransform(Context context, int radiusDp, int borderColor, boolean hasBorder) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = radiusDp * density;
        mBorderWidth = Math.max(1, density);
        mBorderColor = borderColor;
        mHasBorder = hasBorder;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        if (mHasBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(mBorderColor);
            border.setStrokeWidth(mBorderWidth);
            rect.inset(mBorderWidth / 2, mBorderWidth / 2);
            canvas.drawRoundRect(rect, mRadius, mRadius, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mRadius + "_" + mHasBorder + "_" + mBorderColor;
    }
}
