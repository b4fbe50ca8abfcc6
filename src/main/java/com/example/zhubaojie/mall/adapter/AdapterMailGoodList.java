/*
 * Binds product entries (Good) into cells with an image, name and price, and opens
 * ActivityGoodDetails for a product when its cell is tapped. Both constructors compute the image
 * height once. The three-argument constructor also sets the flag passed to the detail screen as
 * "isfromstore".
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
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

/**
 * 商品列表adapter
 */
public class AdapterMailGoodList extends BaseAdapter {
	private Context context;
	private List<Good> mListData;
	/**
	 * Only set by the three-argument constructor; false otherwise.
	 */
	private boolean isFromStore = false;

	private int mImgWidHei = 0;
	
	public AdapterMailGoodList(Context context, List<Good> mListData){
		super();
		this.context = context;
		this.mListData = mListData;
		// Half of the screen width less 4dp, in pixels. With a 1080-pixel screen and 3x density,
		// 4dp is 12 pixels and the height is (1080 - 12) / 2 = 534.
		mImgWidHei = (ResourceUtil.getScreenWidth(context)-Util.dip2px(context, 4))/2;
	}
	
	public AdapterMailGoodList(Context context,
			List<Good> mListData,
			boolean isShow) {
		super();
		this.context = context;
		this.mListData = mListData;
		this.isFromStore = isShow;
		mImgWidHei = (ResourceUtil.getScreenWidth(context)-Util.dip2px(context, 4))/2;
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
	public View getView(int position, View v, ViewGroup parent) {
		
		GoodViewHolder mHolder = null;
		
		if (v == null) {
			mHolder = new GoodViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_item_mail_good, parent, false);
			mHolder.imgIv = (ImageView) v.findViewById(R.id.adapter_item_mail_good_img);
			mHolder.nameTv = (TextView) v.findViewById(R.id.adapter_item_mail_good_name);
			mHolder.priceTv = (TextView) v.findViewById(R.id.adapter_item_mail_good_price);
			
			v.setTag(mHolder);
		}else{
			mHolder = (GoodViewHolder) v.getTag();
		}
		
		final Good good = mListData.get(position);
		
		// This URL is loaded below into an image whose height is set to mImgWidHei on each bind
		// while its width comes from the layout. The load is center-cropped, keeps the original
		// download on disk and skips the memory cache.
		String goods_image = good.getGoods_image();
		//设置商品名称
		String name = StringUtil.convertNull(good.getGoods_name());
		//设置商品价格
		String price = StringUtil.convertNull(good.getGoods_price());
		
		mHolder.nameTv.setText(name);
		// The price text goes through ViewUtil.convertMoneyToTextView with 16dp converted to
		// pixels, rather than being set directly.
		ViewUtil.convertMoneyToTextView(mHolder.priceTv, Util.dip2px(context, 16), price);
		
		
	    //设置商品显示图片
        mHolder.imgIv.getLayoutParams().height=mImgWidHei;
        
        //设置图片
        Glide.with(context.getApplicationContext()).load(goods_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .dontAnimate()
                .centerCrop()
                .error(R.drawable.drawable_white_trans)
				.placeholder(R.drawable.drawable_white_trans)
				.into(mHolder.imgIv);
		
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String goods_id = good.getGoods_id();
				Intent intent = new Intent();
				intent.setClass(context, ActivityGoodDetails.class);
				intent.putExtra("goodid", goods_id);
				// Putting the Good object as an extra requires it to be Serializable or
				// Parcelable. The detail screen receives the id, the object and the store flag
				// under "goodid", "gooditem" and "isfromstore".
				intent.putExtra("gooditem", good);
				intent.putExtra("isfromstore", isFromStore);
				// startActivity is called without FLAG_ACTIVITY_NEW_TASK, so the context given to
				// the constructor should be an Activity.
				context.startActivity(intent);
			}
		});
		
		return v;
	}
	
	private class GoodViewHolder{
		private ImageView imgIv;
		private TextView nameTv,priceTv;
	}

}
