/*
 * Lays out every item of an adapter side by side in one horizontal row and reports taps with the
 * item's index. initDatas builds all the views at once, without recycling. It can be called again
 * to replace the whole row.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.example.zhubaojie.mall.adapter.HorizontalScrollViewAdapter;

/**
 * 横向滚动的商品条，条目由HorizontalScrollViewAdapter提供
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout mContainer;
    /**
     * Optional. Each click reads this field at tap time, so it can be set before or after
     * initDatas. Taps do nothing while it is null.
     */
    private OnItemClickListener mListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // On the first call this reuses a LinearLayout already declared as the first child, or
        // else creates a horizontal one. Later calls keep that container.
        if (mContainer == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                mContainer = (LinearLayout) getChildAt(0);
            } else {
                mContainer = new LinearLayout(getContext());
                mContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        mContainer.removeAllViews();
        // The adapter is read only here. Changing its data later shows nothing until initDatas is
        // called again.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter has to create a new view for each item.
            View item = adapter.getView(i, null, mContainer);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, position);
                    }
                }
            });
            mContainer.addView(item);
        }
        // Returns to the left end so a refilled row does not open at the previous scroll offset.
        scrollTo(0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
