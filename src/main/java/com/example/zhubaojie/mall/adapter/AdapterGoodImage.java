/*
 * Supplies product-detail pictures to a ViewPager, one page per GoodImages entry. Pages are built
 * on demand in instantiateItem and removed in destroyItem. The page view itself is the key object
 * returned to the pager, which is why isViewFromObject compares by identity. Each page's image is
 * forced into a square as wide as the screen and loaded from the entry's big image URL through
 * Glide.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.GoodImages;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 
 * 商品详情页面图片适配器
 *
 */
public class AdapterGoodImage extends PagerAdapter {
	
	private List<GoodImages> imageList;
	private LayoutInflater inflater;
	private Context context;
	
	
	public AdapterGoodImage(Context context, List<GoodImages> imageList) {
		super();
		this.context = context;
		this.imageList = imageList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.adapter_item_only_img, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.adapter_item_only_img_img);
		// Each entry needs a non-null image object here, or this line throws.
		String url = imageList.get(position).getImage().getBig();
		int screenWidth = AppConfigUtil.getScreenWidth();
		// Width and height both take the screen width, so a 1080-pixel-wide screen gives a 1080 x
		// 1080 image.
		img.getLayoutParams().width = screenWidth;
		img.getLayoutParams().height = screenWidth;
		//加载图片
		Glide.with(context.getApplicationContext()).load(url)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)//只使用原始尺寸缓存策略
			.dontAnimate()
			.fitCenter()
			.error(R.drawable.drawable_white_trans)
			.placeholder(R.drawable.drawable_white_trans)
			.into(img);
		((ViewPager)container).addView(view, 0);
		// The returned view is the same object destroyItem later removes from the pager.
		return view;
	}

	
}
