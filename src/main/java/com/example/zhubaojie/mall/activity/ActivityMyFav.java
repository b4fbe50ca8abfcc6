/*
 * Hosts two tabs, followed goods and followed stores, in one frame layout, with an edit toggle in
 * the title bar. Each tab view is created lazily the first time its radio button becomes checked.
 * showItemByPosition hides and stops the previous tab, then shows and updates the new one.
 * Clicking a tab's surrounding layout checks its radio button, which drives the change listener,
 * and onResume re-runs the selection for whichever tab was last shown.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FramFavGood;
import com.example.zhubaojie.mall.fra.FramFavStore;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我关注的商品、店铺计列表
 */

public class ActivityMyFav extends BaseActivity {
	
	private Context context;
	private MyTitleBar mTitleBar;
	private FramFavGood mFramGood;
	private FramFavStore mFramStore;
	private FrameLayout mContentView;
	private RadioButton mGoodBut;
	private RadioButton mStoreBut;
	/**
	 * Index 0 holds the goods view and index 1 the stores view; both start as null placeholders so
	 * that set and get work before either view exists.
	 */
	private List<View> mLayList;
	/**
	 * The position of the tab shown most recently; it starts at 0, so the goods tab is shown
	 * first.
	 */
	private int lastVisibleLayPosi = 0;
	private boolean mIsEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);
		initBaseView();
	}

	private void initBaseView() {
		context = this;
		mLayList = new ArrayList<View>();
		mLayList.add(null);
		mLayList.add(null);
		mTitleBar = (MyTitleBar) findViewById(R.id.acti_fav_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View rightView) {
				// The toggle is pushed to every tab view already created, and a stores view
				// created later receives the current mode through newInstance.
				mIsEdit = !mIsEdit;
				mTitleBar.setMyRightText(mIsEdit ? "完成" : "编辑");
				if(mFramGood != null) {
					mFramGood.setEditState(mIsEdit);
				}
				if(mFramStore != null) {
					mFramStore.setEditState(mIsEdit);
				}
			}
			
			@Override
			public void onLeftViewClick(View leftView) {
				finish();
			}
		});
		mContentView = (FrameLayout) findViewById(R.id.acti_fav_content_lay);
		mGoodBut = (RadioButton) findViewById(R.id.acti_fav_good_radio);
		mStoreBut = (RadioButton) findViewById(R.id.acti_fav_store_radio);
		mGoodBut.setOnCheckedChangeListener(new ViewChangeListener());
		mStoreBut.setOnCheckedChangeListener(new ViewChangeListener());
		LinearLayout goodLay = (LinearLayout) findViewById(R.id.acti_fav_good_lay);
		LinearLayout storeLay = (LinearLayout) findViewById(R.id.acti_fav_store_lay);
		goodLay.setOnClickListener(new ViewClickListener());
		storeLay.setOnClickListener(new ViewClickListener());
	}

	private class ViewChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecked events are ignored, so unchecking the other button inside
			// showItemByPosition does not call back into it.
			if(isChecked) {
				int id = buttonView.getId();
				if(id == R.id.acti_fav_good_radio) {
					showItemByPosition(0);
				} else if(id == R.id.acti_fav_store_radio) {
					showItemByPosition(1);
				}
			}
		}
	}

	private class ViewClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.acti_fav_good_lay) {
				if(!mGoodBut.isChecked()) {
					mGoodBut.setChecked(true);
				}
			} else if(id == R.id.acti_fav_store_lay) {
				if(!mStoreBut.isChecked()) {
					mStoreBut.setChecked(true);
				}
			}
		}
	}

	private void showItemByPosition(int position) {
		if(position == 0) {
			// The two radio buttons are kept exclusive here by unchecking the other one.
			mStoreBut.setChecked(false);
			if(mFramGood == null) {
				mFramGood = new FramFavGood(context);
				mLayList.set(0, mFramGood);
				mContentView.addView(mFramGood);
			}
		} else {
			mGoodBut.setChecked(false);
			if(mFramStore == null) {
				mFramStore = FramFavStore.newInstance(context, mIsEdit);
				mLayList.set(1, mFramStore);
				mContentView.addView(mFramStore);
			}
		}
		// The previous tab is hidden and stopped only when switching to a different position;
		// showing the same tab again skips this step.
		if(mLayList.get(lastVisibleLayPosi) != null && position != lastVisibleLayPosi) {
			mLayList.get(lastVisibleLayPosi).setVisibility(View.GONE);
			if(lastVisibleLayPosi == 0) {
				if(mFramGood != null) {
					mFramGood.stopDisplay();
				}
			} else {
				if(mFramStore != null) {
					mFramStore.stopDisplay();
				}
			}
		}
		// The slot for this position was filled above if it was empty, so the target view is
		// always shown and updated.
		if(mLayList.get(position) != null) {
			mLayList.get(position).setVisibility(View.VISIBLE);
			if(position == 0) {
				if(mFramGood != null) {
					mFramGood.updateDisplay();
				}
			} else {
				if(mFramStore != null) {
					mFramStore.updateDisplay();
				}
			}
		}
		lastVisibleLayPosi = position;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// setChecked(true) on a button that is already checked does not fire the listener, so that
		// case calls showItemByPosition directly. Either way, the visible tab is refreshed with
		// updateDisplay on every resume.
		if(lastVisibleLayPosi == 0) {
			if(mGoodBut.isChecked()) {
				showItemByPosition(0);
			} else {
				mGoodBut.setChecked(true);
			}
		} else {
			if(mStoreBut.isChecked()) {
				showItemByPosition(1);
			} else {
				mStoreBut.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the visible tab is stopped here, since a hidden tab was stopped when it was hidden.
		if(lastVisibleLayPosi == 0) {
			if(mFramGood != null) {
				mFramGood.stopDisplay();
			}
		} else {
			if(mFramStore != null) {
				mFramStore.stopDisplay();
			}
		}
	}
}
