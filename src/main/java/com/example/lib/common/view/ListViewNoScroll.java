/*
 * ListView that measures itself to the full height of its items instead of a bounded viewport.
 */
package com.example.lib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

@SuppressLint("NewApi")
public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewNoScroll(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure at full content height so every item is laid out inside a scrolling parent
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for size, so the AT_MOST
		// bound is huge without spilling into the mode bits.
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

}
