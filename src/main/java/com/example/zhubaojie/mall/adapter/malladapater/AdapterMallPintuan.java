/*
 * Supplies one vlayout block for group-buy entries: a "more" text that opens
 * ActivityPintuanAllList, and a GridView laid out as a single row with one column per TBuyInfo.
 * The column width is computed once from the screen width. Binding then widens the GridView so
 * every entry sits side by side. The inner AdapterMallPt is created on the first bind that has
 * data and is reused after that.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanAllList;
import com.example.zhubaojie.mall.adapter.AdapterMallPt;
import com.example.ixlera.mall.bean.TBuyInfo;

import java.util.List;

public class AdapterMallPintuan extends DelegateAdapter.Adapter<AdapterMallPintuan.MallPtViewHolder> {

	private SingleLayoutHelper mLayoutHelper;
	private List<TBuyInfo> mPintuanList;
	private Activity mContext;
	private LayoutInflater inflater;
	/**
	 * Computed as (screen width − 3 × 1dp) × 2/7. For example, 1080px at 3px per dp gives
	 * (1080−9)×2/7 = 2142/7 = 306px, about 3.5 columns per screen width.
	 */
	private int mMiaoshaItemWidth;
	/**
	 * Built lazily in onBindViewHolder from the list given to the constructor.
	 */
	private AdapterMallPt mAdapter;

	public AdapterMallPintuan(Activity mContext, List<TBuyInfo> mPintuanList, SingleLayoutHelper helper) {
		this.mContext = mContext;
		this.mPintuanList = mPintuanList;
		this.mLayoutHelper = helper;
		inflater = LayoutInflater.from(mContext);

		mMiaoshaItemWidth = (ResourceUtil.getScreenWidth(mContext)-Util.dip2px(mContext,1)*3)*2/7;
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		return mLayoutHelper;
	}

	@Override
	public MallPtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView = inflater.inflate(R.layout.adapter_mall_pintuan, parent, false);
		return new MallPtViewHolder(mView);
	}

	@Override
	public void onBindViewHolder(MallPtViewHolder holder, int position) {
		// The listener is set again on every bind. The list screen is always started from the
		// adapter's Activity.
		holder.mPintuanMoreTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, ActivityPintuanAllList.class);
				mContext.startActivity(mIntent);
			}
		});

		// With a null or empty list, the grid keeps its inflated size and gets no adapter.
		if(mPintuanList!=null && mPintuanList.size()>0){
			int num = mPintuanList.size();
			//根据实际条目数确定gridview宽
			int totalWidth = mMiaoshaItemWidth*num+Util.dip2px(mContext,1)*(num-1);
			holder.mPintuanGv.getLayoutParams().width = totalWidth;

			holder.mPintuanGv.setColumnWidth(mMiaoshaItemWidth);// 设置列表项宽
			holder.mPintuanGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);// 设置拉伸模式
			holder.mPintuanGv.setNumColumns(num);// 设置列数量=列表集合数

			holder.mPintuanGv.setFocusable(false);
			// Later binds reuse the first AdapterMallPt instead of building a new one.
			if(mAdapter==null){
				mAdapter =new AdapterMallPt(mContext,mPintuanList);
			}
			holder.mPintuanGv.setAdapter(mAdapter);
		}
	}

	static class MallPtViewHolder extends RecyclerView.ViewHolder {
		private TextView mPintuanMoreTv;
		private GridView  mPintuanGv;

		public MallPtViewHolder(View holderView) {
			super(holderView);
			mPintuanMoreTv = (TextView)holderView.findViewById(R.id.mall_pintuan_more_tv);
			mPintuanGv = (GridView)holderView.findViewById(R.id.mall_pintuan_gridview);
		}

	}

	@Override
	public int getItemCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 8 is distinct from the 1 used by the shortcut block.
		return 8;
	}
}
