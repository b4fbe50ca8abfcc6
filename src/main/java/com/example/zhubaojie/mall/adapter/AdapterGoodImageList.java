/*
 * Feeds a product's image URLs to a ViewPager as a looping carousel. With two or more URLs it
 * reports fifty times the real count and maps each page back to a URL by position modulo the list
 * size. Pages are built in instantiateItem, sized from the container's layout params and filled
 * through Glide. The page view is the key object that destroyItem removes. Once a Good is passed
 * to setGood, a tap on any page opens the detail screen for it; until then taps do nothing.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 商品图片
 *
 */
public class AdapterGoodImageList extends PagerAdapter {
	
	private List<String> infoList;
	private Context context;
	/**
	 * The Good is read at click time, so setting it after pages already exist still takes effect.
	 */
	private Good good ;

	
	public void setGood(Good good){
		this.good = good;
	}
	
	public AdapterGoodImageList(Context context, List<String> infoList) {
		super();
		this.context = context;
		// A null list is swapped for an empty one so getCount and instantiateItem can use it
		// directly.
		if (infoList == null) {
			infoList = new ArrayList<>();
		}
		this.infoList = infoList;
	}

	@Override
	public int getCount() {
		// Zero or one image is shown as is, without looping. With 3 images the pager reports 150
		// pages, and page 100 maps to image 100 % 3 = 1.
		if (infoList.size() <= 1) {
			return infoList.size();
		}
		// 多张图片时放大数量以便循环滑动
		return infoList.size() * 50;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// For an empty list, POSITION_NONE makes the pager drop its existing pages on the next
		// notifyDataSetChanged. Otherwise the default keeps them in place.
		if (infoList != null && infoList.size() == 0) {
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_only_img, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.adapter_item_only_img_img);
		// Position 7 with 3 URLs picks index 1.
		String url = infoList.get(position % infoList.size());
		
		// These are the container's layout-param values, which can be MATCH_PARENT or WRAP_CONTENT
		// constants rather than pixels, and the image takes them as they are.
		int width = container.getLayoutParams().width;
		int height = container.getLayoutParams().height;
		
		img.getLayoutParams().width = width;
		img.getLayoutParams().height = height;
		
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		
		//设置点击事件
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Taps made before setGood are ignored.
				if(good != null){
					String goodid = good.getGoods_id();
					Intent it = new Intent();
					it.setClass(context, ActivityGoodDetails.class);
					it.putExtra("goodid", goodid);
					// The whole Good object travels as an extra next to its id.
					it.putExtra("gooditem", good);
					context.startActivity(it);
				}
				
			}});
		
		// The URL goes through convertImageUrl before loading.
		url = StringUtil.convertImageUrl(url);
		//加载图片
		Glide.with(context.getApplicationContext()).load(url)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//只使用原始尺寸缓存策略
				.skipMemoryCache(true)//不缓存
				.dontAnimate()
				.error(R.drawable.drawable_white_trans)
				.placeholder(R.drawable.drawable_white_trans)
				.priority(Priority.HIGH)
				.into(img);
		((ViewPager)container).addView(view, 0);
		return view;
	}

	
}
