/*
 * Shows brand images as square grid cells sized from the screen width. Glide loads each image, and
 * tapping a cell opens its ImageUrlInfo through IntentUtil. Views are reused through a one-field
 * holder kept as the row tag, and the list passed in is used as given, so it must not be null.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 保税区品牌Adapter
 */
public class AdapterBsqBrands extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<ImageUrlInfo> mImageInfoList;
	/**
	 * Side length of each square cell in pixels, fixed at construction.
	 */
	private int mItemImageWidHei = 0;

	public AdapterBsqBrands(Activity context, List<ImageUrlInfo> mImageInfoList) {
		this.context = context;
		this.mImageInfoList = mImageInfoList;
		this.inflater = LayoutInflater.from(context);
		// Screen width minus four 1dp gaps, split into four. Example: 1080px wide at 3px per dp
		// gives (1080 - 12) / 4 = 267.
		this.mItemImageWidHei = (ResourceUtil.getScreenWidth(context) - (Util.dip2px(context, 1) * 4)) / 4;
	}

	@Override
	public int getCount() {
		return mImageInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BsqNationViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bsq_brands, parent, false);
			holder = new BsqNationViewHolder();
			holder.mIv = (ImageView) convertView.findViewById(R.id.adapter_bsq_brands_iv);
			convertView.setTag(holder);
		} else {
			holder = (BsqNationViewHolder) convertView.getTag();
		}

		// The size is set on every bind, recycled views included, so each cell stays square at the
		// computed side.
		holder.mIv.getLayoutParams().width = mItemImageWidHei;
		holder.mIv.getLayoutParams().height = mItemImageWidHei;

		final ImageUrlInfo imgUrlInfoBot = mImageInfoList.get(position);
		// A null entry skips binding, leaving a recycled cell with its old image and listener.
		if (imgUrlInfoBot != null) {
			// skipMemoryCache keeps these images out of Glide's memory cache, so reloads come from
			// the disk cache of source data. dontAnimate drops the fade when the image replaces
			// the placeholder.
			String img = imgUrlInfoBot.getAdv_content();
			// 从网络获取图片
			Glide.with(context.getApplicationContext())
					.load(img).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存图片到本地
					.error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mIv);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.toIntent(context, imgUrlInfoBot);
				}
			});
		}
		return convertView;
	}

	private static class BsqNationViewHolder {
		private ImageView mIv;
	}
}
