/*
 * A compound search box: the constructor inflates custom_search_lay into this LinearLayout and
 * reads text size, color, text and icon from the search_lay_styleable attributes. initView then
 * finds the TextView and ImageView and applies those values. The two public setters change the
 * stored field and the TextView together, so they work any time after construction. The one- and
 * two-argument constructors both pass through to the three-argument one.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhubaojie.mall.R;

/**
 * Description: 单独一个搜索框样式
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class SearchLay extends LinearLayout {

    private TextView mContentTv;
    private ImageView mSearchIv;
    private int mTextColor;
    private int mTextSize;
    private String mTextHint;
    private int mImageResource;

    public SearchLay(Context context) {
        this(context,null);
    }

    public SearchLay(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must happen before initView, whose findViewById calls would otherwise find no
        // children.
        inflate(context, R.layout.custom_search_lay, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.search_lay_styleable);
        // Read as a plain integer and later applied in dp, so an attribute of 14 gives 14dp text;
        // 14 is also the fallback.
        mTextSize = typedArray.getInteger(R.styleable.search_lay_styleable_search_tv_size, 14);
        mTextColor = typedArray.getColor(R.styleable.search_lay_styleable_search_tv_color, getResources().getColor(R.color.color_lowgrey_textcolor));
        mTextHint = typedArray.getString(R.styleable.search_lay_styleable_search_tv_text);
        mImageResource = typedArray.getResourceId(R.styleable.search_lay_styleable_search_iv_drawable, 0);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        mContentTv = (TextView) findViewById(R.id.custoom_search_tv);
        mSearchIv = (ImageView) findViewById(R.id.custoom_search_iv);

        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mTextSize);
        mContentTv.setTextColor(mTextColor);
        mContentTv.setText(mTextHint==null?"":mTextHint);
        // A resource id of 0 means the attribute was absent, so the image from the layout is kept.
        if(mImageResource>0){
            mSearchIv.setImageResource(mImageResource);
        }
    }


    /*
    * 设置搜索框文字
    * */
    public void setSearchTvText(String tvText){
        // Null is stored as an empty string, matching how the constructor handles a missing text
        // attribute.
        mTextHint = tvText==null?"":tvText;
        mContentTv.setText(mTextHint);
    }

    /*
    * 设置搜索框文字颜色
    * */
    public void setSearchTvTextColor(int color){
        mTextColor = color;
        mContentTv.setTextColor(mTextColor);
    }


}
