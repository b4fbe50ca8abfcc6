/*
 * Supplies ad banner pages to a ViewPager. Each page is an inflated image view that Glide fills
 * from the ad's content URL, and tapping it opens that ad through IntentUtil. With two or more
 * ads, the page count is fifty times the list size and each position is reduced modulo the list
 * size, so the pager can scroll through the ads repeatedly. The list is never null after
 * construction, and an empty list yields zero pages.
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
import com.example.lib.common.bean.AdImageInfo;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.zhubaojie.mall.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterAdImage extends PagerAdapter {

	private Context context;
	private List<AdImageInfo> infoList;

	public AdapterAdImage(Context context, List<AdImageInfo> infoList) {
		this.context = context;
		// A null list is replaced by an empty one, so later size() calls need no null check.
		this.infoList = infoList == null ? new ArrayList<AdImageInfo>() : infoList;
	}

	@Override
	public int getCount() {
		// Zero or one ad is returned unchanged, so a single banner never scrolls onto copies of
		// itself. With 3 ads the pager instead gets 150 pages, and page 100 shows ad 100 % 3 = 1.
		if (infoList.size() <= 1) {
			return infoList.size();
		}
		// 多于一张时放大页数，以便循环滑动
		return infoList.size() * 50;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Once the list is empty, POSITION_NONE makes the pager drop each page it still holds
		// after notifyDataSetChanged. Otherwise the PagerAdapter default keeps pages where they
		// are.
		if (infoList != null && infoList.size() == 0) {
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View miniView = LayoutInflater.from(context).inflate(R.layout.adapter_item_only_img, container, false);
		ImageView imageView = (ImageView) miniView.findViewById(R.id.adapter_item_only_img_img);
		// 对位置进行取余
		final AdImageInfo info = infoList.get(position % infoList.size());
		String imgUrl = info.getAdv_content();
		// The image view takes the container's layout width and height, and FIT_XY stretches the
		// picture to fill both.
		int width = container.getLayoutParams().width;
		int height = container.getLayoutParams().height;
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = height;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Glide.with(context.getApplicationContext())
				.load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存图片到本地
				.error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(imageView);

		// The listener captures this page's ad, so a tap always opens the ad the page shows.
		miniView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.toIntent(context, new ImageUrlInfo(info));
			}
		});
		((ViewPager) container).addView(miniView, 0);
		return miniView;
	}

}
