/*
 * Shows a list of areas as tiles, each a square image with the area name below it, and opens
 * ActivityStore for the tapped area. The constructor computes one square edge size, and every row
 * reuses it. getView binds the list entry at its position into a fresh or recycled row through a
 * CateHolder kept in the view tag, loads the image with Glide and attaches the click handler.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStore;
import com.example.ixlera.mall.bean.ZhubaoJidiBean;

import java.util.List;

/**
 * 珠宝基地列表适配器
 */

public class AdapterZhubaojidi extends BaseAdapter {
	/**
	 * Held by reference as passed in. Rows and clicks read it when they bind and when they are
	 * tapped, so the caller must call notifyDataSetChanged after changing it.
	 */
	private List<ZhubaoJidiBean.ZhubaoJidiInfo> mZbList;
	private Context context;
	/**
	 * Edge length in pixels, used for both the width and the height of every image. It is computed
	 * once per adapter.
	 */
	private int mItemWidthHeight;

	public AdapterZhubaojidi(Context context, List<ZhubaoJidiBean.ZhubaoJidiInfo> zbList) {
		this.context = context;
		mZbList = zbList;
		mItemWidthHeight = ResourceUtil.getCategoryItemWidthHeight(context);
	}

	@Override
	public int getCount() {
		return mZbList.size();
	}

	@Override
	public Object getItem(int position) {
		return mZbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is kept in the row's tag, so a recycled row is expected to carry a CateHolder
		// created by this method.
		final CateHolder holder;
		if (convertView == null) {
			holder = new CateHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_secondcate, parent, false);
			holder.mCateIv = (ImageView) convertView.findViewById(R.id.adapter_item_secondcate_img);
			holder.mCateTv = (TextView) convertView.findViewById(R.id.adapter_item_secondcate_nametv);
			convertView.setTag(holder);
		} else {
			holder = (CateHolder) convertView.getTag();
		}
		holder.mCateIv.getLayoutParams().width = mItemWidthHeight;
		holder.mCateIv.getLayoutParams().height = mItemWidthHeight;
		String jname = mZbList.get(position).getArea_name();
		String jimg = mZbList.get(position).getArea_img();
		holder.mCateTv.setText(StringUtil.convertNull(jname));
		// Glide is bound to the application context, so loads are not tied to the hosting screen's
		// lifecycle. The transparent drawable serves as both the loading image and the failure
		// image.
		Glide.with(context.getApplicationContext())
				.load(jimg)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.fitCenter()
				.error(R.drawable.drawable_white_trans)
				.placeholder(R.drawable.drawable_white_trans)
				.into(holder.mCateIv);
		// A new listener is set on every bind, so a recycled row opens the area at its current
		// position. The aid is read from the list only at tap time, passed through
		// StringUtil.convertNull, and sent under the "jidiid" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String aid = StringUtil.convertNull(mZbList.get(position).getAid());
				Intent intent = new Intent();
				intent.setClass(context, ActivityStore.class);
				intent.putExtra("jidiid", aid);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class CateHolder {
		private ImageView mCateIv;
		private TextView mCateTv;
	}
}
