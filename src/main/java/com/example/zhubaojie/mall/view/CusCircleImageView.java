/*
 * Shows an image cut into a circle with an outlined border. The border width and color come from
 * XML attributes. setImageBitmap scales the bitmap to the view's measured size, masks it to a
 * circle through a PorterDuff SRC_IN pass, draws the ring and passes the result to the normal
 * ImageView path.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.example.lib.common.util.FileUtil;
import com.example.zhubaojie.mall.R;

public class CusCircleImageView extends AppCompatImageView
{

	private int mCWidth;
	private int mCColor;
	
	public CusCircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirCleView);
		// Both attributes default to 0, so without them the ring has zero width and color 0, which
		// is fully transparent.
		mCWidth = typedArray.getDimensionPixelSize(R.styleable.CirCleView_c_width,0);
		mCColor = typedArray.getColor(R.styleable.CirCleView_c_color,0);
		typedArray.recycle();
	}
	
	public CusCircleImageView(Context context, AttributeSet attrs)
	{
		this(context,attrs,0);
	}

	public CusCircleImageView(Context context)
	{
		this(context,null);
	}
	
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The measured size is used, so the result depends on the view having been measured before
		// this call.
		int w = getMeasuredWidth();
		int h  = getMeasuredHeight();
		
		float wScale = w/((float)bitmap.getWidth());
		float hScale = h/((float)bitmap.getHeight());
		
		bitmap = FileUtil.scaleBitmapWithScale(bitmap, wScale,hScale);
		
		Bitmap circleBitmap ;
		Canvas canvas;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 1. 新建一个透明背景的图片作为圆形图片的背景
		circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(circleBitmap);
		paint.setColor(Color.BLACK);
		
		// 2. 获取圆心坐标，画出圆
		int radius = Math.min(circleBitmap.getWidth(), circleBitmap.getHeight()) / 2;
		int cx = circleBitmap.getWidth() / 2;
		int cy = bitmap.getHeight() / 2;
		canvas.drawCircle(cx, cy, radius, paint);
		
		// 3. SRC_IN：取两层绘制交集。显示上层。
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 4. 这时显示上层绘制的圆，设置背景为原始图片进行绘制显示
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		//5. 绘制边缘
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mCWidth);
		paint.setColor(mCColor);
		// The ring radius is 2 px smaller than the mask, so in the 200x100 case it is 48, centered
		// on the same point.
		canvas.drawCircle(circleBitmap.getWidth()/2, circleBitmap.getHeight()/2, radius-2, paint);
		
		// 6. 设置背景
		super.setImageBitmap(circleBitmap);
	}
}
