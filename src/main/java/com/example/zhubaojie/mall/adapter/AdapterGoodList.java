/*
 * Binds home-page products into list rows, each showing the product image, name, sales count and
 * price. The image is forced into a square half as wide as the screen minus 10dp. A tap on a row
 * opens the detail activity with the product id and the Good itself. A tap on the more icon or a
 * long press on the row sends message 0 with the row position to the Handler passed in, leaving
 * the reaction to its owner. Rows are recycled through a GoodViewHolder kept as the view tag.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

/**
 * 首页商品列表
 * 
 */
public class AdapterGoodList extends BaseAdapter {
	private List<Good> mListData;
	/**
	 * This Handler receives message what 0 with obj set to the row position as a boxed Integer.
	 */
	private Handler handler;
	private Context context;
	/**
	 * It is computed once in the constructor, so it reflects the screen width at that moment.
	 */
	private int mImageWidthHeight;
	
	

	public AdapterGoodList(Context context, Handler handler,
			List<Good> mListData) {
		this.context = context;
		this.handler = handler;
		this.mListData = mListData;
		// A 1080-pixel screen at density 3 gives 1080 - 30 = 1050, and integer division makes 525
		// pixels per side.
		int width = ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10.0F);
		this.mImageWidthHeight = width / 2;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int choosePosition, View convertView, ViewGroup parent) {
		GoodViewHolder holder;
		View view;
		// A row is inflated once and its children are cached in the holder for reuse.
		if (convertView == null) {
			holder = new GoodViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_item_index_good, parent, false);
			holder.imgIv = (ImageView) view.findViewById(R.id.adapter_item_index_good_img);
			holder.imgMoreIv = (ImageView) view.findViewById(R.id.adapter_item_index_good_more);
			holder.nameTv = (TextView) view.findViewById(R.id.adapter_item_index_good_name);
			holder.saleCountTv = (TextView) view.findViewById(R.id.adapter_item_index_good_salecount);
			holder.priceTv = (TextView) view.findViewById(R.id.adapter_item_index_good_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GoodViewHolder) view.getTag();
		}
		// 获取商品数据
		final Good g = mListData.get(choosePosition);
		// g is final, so the listeners below act on the product of this bind, not the one a
		// recycled view showed before.
		String imgUrl = g.getGoods_image();
		String name = StringUtil.convertNull(g.getGoods_name());
		String saleCount = Util.convertSubscriptionCount(g.getGoods_salenum(), false);
		String priceStr = StringUtil.convertNull(g.getGoods_price());

		holder.nameTv.setText(name);
		// The formatted count is wrapped in the sales label and the unit suffix.
		holder.saleCountTv.setText("销量" + saleCount + "件");
		
		// The price text is drawn at a 14dp size through ViewUtil.
		ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 14), priceStr);
		
		
		//设置宽高
		holder.imgIv.getLayoutParams().width = mImageWidthHeight;
		// Both sides get the same value, so the image is square.
		holder.imgIv.getLayoutParams().height = mImageWidthHeight;
		
		// The image skips the memory cache and keeps only the source image on disk, with a
		// transparent placeholder and error image.
		Glide.with(context.getApplicationContext()).load(imgUrl)
			.skipMemoryCache(true)//不缓存
			.dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)//只使用原始尺寸缓存策略
			.error(R.drawable.drawable_white_trans)
			.placeholder(R.drawable.drawable_white_trans)
			.into(holder.imgIv);
		
		// The listeners are replaced on every bind, so a reused row never keeps the previous
		// item's handlers.
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String goodid = g.getGoods_id();
				Intent it = new Intent();
				it.setClass(context, ActivityGoodDetails.class);
				it.putExtra("goodid", goodid);
				it.putExtra("gooditem", g);
				context.startActivity(it);
			}});
		
		
		holder.imgMoreIv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The position is autoboxed into the message obj.
				handler.sendMessage(handler.obtainMessage(0, choosePosition));			
			}});
		
		
		view.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				handler.sendMessage(handler.obtainMessage(0, choosePosition));
				// Returning true consumes the long press, so no click follows it.
				return true;
			}});

		return view;
	}

	/**
	 * Holds one row's child views, cached in the view tag.
	 */
	private class GoodViewHolder {

		private ImageView imgIv;
		private ImageView imgMoreIv;
		private TextView nameTv;
		private TextView saleCountTv;
		private TextView priceTv;

	}

}
