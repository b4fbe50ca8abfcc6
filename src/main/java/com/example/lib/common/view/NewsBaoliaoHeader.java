/*
 * A clickable header that opens the "baoliao" list through the Router route string when tapped.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.lib.common.R;
import com.example.ixlera.router.Router;

/**
 * 新闻爆料的入口
 *
 */
public class NewsBaoliaoHeader extends RelativeLayout {

	public NewsBaoliaoHeader(Context context) {
		super(context);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public NewsBaoliaoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
		}
	}

	public void initView(final Context context) {
		// The background is set before inflation; the selector drawable gives the whole header its
		// pressed-state feedback.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans_greyf2_selector));
		inflate(context, R.layout.header_news_baoliao, this);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Router.startActivity(context, "zjb://news/activity/baoliaoList");
			}
		});
	}
	
}
