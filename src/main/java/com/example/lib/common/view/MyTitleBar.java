/*
 * A title bar that inflates its own layout, then reads styled attributes and applies them to a
 * left back image with optional text, a centre title or a search box in its place, and a right
 * image or text. Clicks on the left image and on the whole right container both go to one
 * MyTitleBarClickListener, which is looked up at click time, so it can be set after construction.
 * The public setters change parts of the bar later. The search setters act only if search mode was
 * turned on by the titleEditVisible attribute.
 */
package com.example.lib.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.util.StringUtil;

/**
 * 自定义Titlebar
 * 
 */
public class MyTitleBar extends RelativeLayout {

	private ImageView mLeftImg;
	private TextView mLeftTv; // 返回按钮的文字
	private TextView mTitleText;
	private TextView mRightText;
	private ImageView mRightImg;
	private Drawable mRightDrawRight;
	private Drawable mLeftImgDraw;
	private ImageView mTipsImg;
	/**
	 * Kept so that the left text's visibility can be worked out again. The rule is the same in the
	 * constructor and in setMyLeftTextVisible: show it only if the left side is visible and no
	 * custom left drawable is set.
	 */
	private boolean mIsLeftVisible; // 左边部分是否显示
	/**
	 * Fixed at construction and never changed afterwards; it gates every setMySearch* method.
	 */
	private boolean mIsSearchEditVisible;

	private LinearLayout mSearchLay;
	private TextView mSearchText;
	private ImageView mSearchImg;
	/**
	 * Null until setViewClickListener is called; both click handlers check for null, so clicks
	 * before then do nothing.
	 */
	private MyTitleBarClickListener mTopListener;

	public MyTitleBar(Context context) {
		this(context, null);
	}

	public MyTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public MyTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The layout is inflated and attached to this view before the lookups below, because
		// findViewById only searches children that already exist.
		inflate(context, R.layout.lib_common_my_titlebar_layout, this);
		
		mLeftImg = (ImageView) findViewById(R.id.my_titlebar_back_img);
		mLeftTv = (TextView) findViewById(R.id.my_titlebar_back_tv);
		mTitleText = (TextView) findViewById(R.id.my_titlebar_title_text);
		mRightText = (TextView) findViewById(R.id.my_titlebar_right_text);
		mRightImg = (ImageView) findViewById(R.id.my_titlebar_right_img);
		RelativeLayout rightLay = (RelativeLayout) findViewById(R.id.my_titlebar_right_lay);
		mSearchText = (TextView) findViewById(R.id.my_titlebar_search_text);
		mSearchLay = (LinearLayout) findViewById(R.id.my_titlebar_search_lay);
		mSearchImg = (ImageView) findViewById(R.id.my_titlebar_search_iv);
		mTipsImg = (ImageView) findViewById(R.id.my_titlebar_right_tips_iv);

		// 获得属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.my_titlebar_styleable, defStyle, 0);

		// Attributes missing from the XML fall back to resource colours; the background defaults
		// to the color_trans resource.
		int mTitleBarBackColor = a.getColor(R.styleable.my_titlebar_styleable_mainBackColor, getResources().getColor(R.color.color_trans));
		int mTitleTextColor = a.getColor(R.styleable.my_titlebar_styleable_mytitleTextColor, getResources().getColor(R.color.color_titlebar_titletextcolor));
		int mRightTextColor = a.getColor(R.styleable.my_titlebar_styleable_rightTextColor, getResources().getColor(R.color.color_titlebar_righttextcolor));
		int mSearchTextColor = a.getColor(R.styleable.my_titlebar_styleable_searchTextColor, getResources().getColor(R.color.color_titlebar_searchtextcolor));
		String titleText = a.getString(R.styleable.my_titlebar_styleable_titleText);
		String rightText = a.getString(R.styleable.my_titlebar_styleable_rightText);
		String searchHint = a.getString(R.styleable.my_titlebar_styleable_searchTextHint);
		// Defaults: left side shown, right side shown, search mode off.
		mIsLeftVisible = a.getBoolean(R.styleable.my_titlebar_styleable_leftImgVisible, true);
		boolean mIsRightVisible = a.getBoolean(R.styleable.my_titlebar_styleable_rightTextVisible, true);
		mIsSearchEditVisible = a.getBoolean(R.styleable.my_titlebar_styleable_titleEditVisible, false);
		mRightDrawRight = a.getDrawable(R.styleable.my_titlebar_styleable_rightTextDrawRight);
		mLeftImgDraw = a.getDrawable(R.styleable.my_titlebar_styleable_leftImgDraw);
		Drawable searchLayDraw = a.getDrawable(R.styleable.my_titlebar_styleable_searchLayDraw);

		// Every attribute is read before recycle, because the TypedArray must not be used after it
		// is returned.
		a.recycle();

		// In the layout editor preview, only the inflation and child lookups run; no attribute is
		// applied and no click handler is attached.
		if (!isInEditMode()) {
			setBackgroundColor(mTitleBarBackColor);

			mLeftImg.setVisibility(mIsLeftVisible ? View.VISIBLE : View.INVISIBLE);
			// Example: left visible with a leftImgDraw drawable gives image visible and text
			// hidden; without a drawable, the text shows beside the default back arrow.
			mLeftTv.setVisibility(mIsLeftVisible && mLeftImgDraw == null ? View.VISIBLE : View.INVISIBLE);
			mTitleText.setTextColor(mTitleTextColor);
			mTitleText.setText(StringUtil.convertNullNoTrim(titleText));
			// rightTextVisible affects only mRightImg; mRightText keeps the visibility given in
			// the layout.
			if (mIsRightVisible) {
				mRightImg.setVisibility(View.VISIBLE);
			} else {
				mRightImg.setVisibility(View.INVISIBLE);
			}
			// A right drawable takes precedence: when one is given, rightText and its colour are
			// not applied at all.
			if (mRightDrawRight != null) {
				mRightImg.setImageDrawable(mRightDrawRight);
			} else {
				mRightText.setText(StringUtil.convertNullNoTrim(rightText));
				mRightText.setTextColor(mRightTextColor);
			}

			if (mLeftImgDraw != null) {
				mLeftImg.setImageDrawable(mLeftImgDraw);
			} else {
				mLeftImg.setImageDrawable(getResources().getDrawable(R.drawable.titlebar_back_white));
			}

			// Search mode takes the title's place: the title becomes GONE and the search container
			// keeps its layout visibility.
			if (mIsSearchEditVisible) {
				mTitleText.setVisibility(View.GONE);
				mSearchText.setText(searchHint == null ? "" : searchHint);
				mSearchText.setTextColor(mSearchTextColor);
				if (searchLayDraw != null) {
					mSearchLay.setBackgroundDrawable(searchLayDraw);
				}
			} else {
				mSearchLay.setVisibility(View.GONE);
			}

			mLeftImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTopListener != null) {
						mTopListener.onLeftViewClick(v);
					}
				}
			});

			// The whole right container is the click target, so the right text and right image
			// share one callback.
			rightLay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTopListener != null) {
						mTopListener.onRightViewClick(v);
					}
				}
			});
		}

		// -- 为防止view下面的控件获得点击事件，对此view设置一个空的事件监听
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}

	/**
	 * 设置搜索的监听
	 * @param listener
	 */
	public void setMySearchClickListener(OnClickListener listener) {
		// A null listener is ignored, so this method cannot clear a listener that is already set.
		if (listener != null) {
			mSearchLay.setOnClickListener(listener);
		}
	}

	public void setViewClickListener(MyTitleBarClickListener topBarListener) {
		mTopListener = topBarListener;
	}

	public void setMyTitleText(String text) {
		mTitleText.setText(text == null ? "" : text);
	}

	public void setMyRightText(String text) {
		mRightText.setText(text == null ? "" : text);
		// Non-null text forces the right text visible; null only clears the text and leaves its
		// visibility unchanged.
		if (text != null && mRightText.getVisibility() != View.VISIBLE) {
			mRightText.setVisibility(View.VISIBLE);
		}
	}

	public void setMyRightTextColor(int color) {
		// Returns early when the colour already matches, so no redundant text colour update is
		// made.
		if (mRightText.getCurrentTextColor() == color) {
			return;
		}
		mRightText.setTextColor(color);
	}

	public void setMyRightTextVisible(boolean flag) {
		mRightText.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setMyRightImageVisible(boolean flag) {
		mRightImg.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}

	public int getMyRightTextVisibility() {
		return mRightText.getVisibility();
	}

	public void setMyLeftTextVisible(boolean flag) {
		// The flag is stored as well as applied, keeping mIsLeftVisible in step with what is
		// shown.
		mIsLeftVisible = flag;
		mLeftImg.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
		mLeftTv.setVisibility(flag && mLeftImgDraw == null ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setMyRightTipsVisible(boolean flag) {
		mTipsImg.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * True only for VISIBLE; both INVISIBLE and GONE report false.
	 */
	public boolean getMyRightTipsVisible() {
		return mTipsImg.getVisibility() == View.VISIBLE;
	}
	
	public void setMyLeftDrawLeft(Drawable drawable) {
		mLeftImgDraw = drawable;
		mLeftImg.setImageDrawable(mLeftImgDraw);
		// The text is hidden whatever drawable is passed, and a non-null drawable also makes later
		// setMyLeftTextVisible(true) calls keep it hidden.
		mLeftTv.setVisibility(View.INVISIBLE);
	}
	
	public void setMyRightDrawRight(Drawable drawable) {
		mRightDrawRight = drawable;
		// Forces the right image visible, undoing any earlier setMyRightImageVisible(false).
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageDrawable(mRightDrawRight);
	}

	public int getMyLeftTextVisibility() {
		// Reports the left image's visibility, which setMyLeftTextVisible sets from the same flag.
		return mLeftImg.getVisibility();
	}

	public void setMySearchBackground(int res) {
		// Does nothing unless search mode was enabled through the XML attribute.
		if (mIsSearchEditVisible) {
			mSearchLay.setBackgroundResource(res);
		}
	} 

	public void setMySearchDrawable(int res) {
		if (mIsSearchEditVisible) {
			mSearchImg.setImageResource(res);
		}
	}

	public void setMySearchText(String mSearchText) {
		if (mIsSearchEditVisible) {
			this.mSearchText.setText(mSearchText);
		}
	}

	public void setMySearchTextColor(int color) {
		if (mIsSearchEditVisible) {
			this.mSearchText.setTextColor(color);
		}
	}
	
	/**
	 * 背景透明度
	 * @param alpha
	 */
	public void setTitleBackgroundAlpha(int alpha) {
		// Drawable.setAlpha takes 0 to 255 and acts on the background drawable created by
		// setBackgroundColor.
		getBackground().setAlpha(alpha);
	}
	
	/**
	 * 标题文字透明度
	 * @param alpha
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setTitleTextAlpha(float alpha) {
		// View.setAlpha takes 0f (transparent) to 1f (opaque) and fades only the title text.
		mTitleText.setAlpha(alpha);
	}
	
	/**
	 * Receives the left image and right container clicks; set it through setViewClickListener.
	 */
	public interface MyTitleBarClickListener {
		public void onLeftViewClick(View view);
		public void onRightViewClick(View view);
	};
}
