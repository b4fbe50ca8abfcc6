/*
 * Builds the mall's floor sections: each LoucengInfo becomes one of three row layouts, chosen by
 * its floor type, each with a top banner, a title and nested non-scrolling image grids. getView
 * inflates or recycles the layout for the row's type and copies its views out of the matching
 * holder into shared locals, leaving null where that layout lacks a part. One binding block then
 * fills whichever views are present. Grids get a fresh AdapterMailgGridViewOne, Two or Three over
 * their image lists. The banner opens its target through IntentUtil when tapped while a network
 * connection is present.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GridViewNoScroll;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.LoucengInfo;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 商城楼层adapter
 */
public class AdapterMailFloor extends BaseAdapter{
	private Context context;
	private List<LoucengInfo> mLoucengList;
	
	public AdapterMailFloor(Context context, List<LoucengInfo> mLoucengList) {
		super();
		this.context = context;
		this.mLoucengList = mLoucengList;
	}

	@Override
	public int getCount() {
		return mLoucengList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLoucengList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of layouts getView can build; the list keeps a separate recycle
		// pool for each type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The floor type must lie in 0..2, since the list indexes its recycle pools by it. getView
		// builds the first layout for 0, the second for 1, and the third for every other value.
		return mLoucengList.get(position).getFloorType();
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// Recycled views are only handed back for the same type, so each getTag cast below gets
		// the holder class that layout stored. The first and third holders have identical fields
		// but are kept as separate classes, one per layout.
		int type = getItemViewType(position);
		ImageView topImgView = null;
		TextView titleTextVeiw = null;
		GridViewNoScroll bigGridView = null;
		GridViewNoScroll smallGridView = null;
		GridViewNoScroll masterGridView = null;
		
		if(type == 0){
			//数据显示
			MailViewHolderFirst mHolder = null;
			if(convertView == null){
				mHolder = new MailViewHolderFirst();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mailfloor_item_first, null);
				mHolder.topImgView = (ImageView) convertView.findViewById(R.id.adapter_item_mailfloor_first_topImg);
				mHolder.titleTextVeiw = (TextView) convertView.findViewById(R.id.adapter_item_mailfloor_first_titleText);
				mHolder.bigGridView = (GridViewNoScroll) convertView.findViewById(R.id.adapter_item_mailfloor_first_bigGrid);
				mHolder.smallGridView = (GridViewNoScroll) convertView.findViewById(R.id.adapter_item_mailfloor_first_smallGrid);
				convertView.setTag(mHolder);
			}else{
				mHolder = (MailViewHolderFirst) convertView.getTag();
			}
			topImgView = mHolder.topImgView;
			titleTextVeiw = mHolder.titleTextVeiw;
			bigGridView = mHolder.bigGridView;
			smallGridView = mHolder.smallGridView;
			
			
		}else if(type == 1){
			//数据显示
			MailViewHolderSecond mHolder = null;
			if(convertView == null){
				mHolder = new MailViewHolderSecond();
				// The second layout has a single grid and no big or small grids, so those locals
				// stay null and their blocks below are skipped.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mailfloor_item_second, null);
				mHolder.topImgView = (ImageView) convertView.findViewById(R.id.adapter_item_mailfloor_second_topImg);
				mHolder.titleTextVeiw = (TextView) convertView.findViewById(R.id.adapter_item_mailfloor_second_titleText);
				mHolder.masterGridView = (GridViewNoScroll) convertView.findViewById(R.id.adapter_item_mailfloor_second_grid);
				convertView.setTag(mHolder);
			}else{
				mHolder = (MailViewHolderSecond) convertView.getTag();
			}
			topImgView = mHolder.topImgView;
			titleTextVeiw = mHolder.titleTextVeiw;
			masterGridView = mHolder.masterGridView;
			
		}else{
			//数据显示
			MailViewHolderThird mHolder = null;
			if(convertView == null){
				mHolder = new MailViewHolderThird();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mailfloor_item_third, null);
				mHolder.topImgView = (ImageView) convertView.findViewById(R.id.adapter_item_mailfloor_third_topImg);
				mHolder.titleTextVeiw = (TextView) convertView.findViewById(R.id.adapter_item_mailfloor_third_titleText);
				mHolder.bigGridView = (GridViewNoScroll) convertView.findViewById(R.id.adapter_item_mailfloor_third_bigGrid);
				mHolder.smallGridView = (GridViewNoScroll) convertView.findViewById(R.id.adapter_item_mailfloor_third_smallGrid);
				convertView.setTag(mHolder);
			}else{
				mHolder = (MailViewHolderThird) convertView.getTag();
			}
			topImgView = mHolder.topImgView;
			titleTextVeiw = mHolder.titleTextVeiw;
			bigGridView = mHolder.bigGridView;
			smallGridView = mHolder.smallGridView;
		}
		
		
		final LoucengInfo info = mLoucengList.get(position);
		
		//set data...
		if(topImgView != null){
			
			//楼层广告图
			final List<ImageUrlInfo> topImgInfo = info.getTopImgInfo();
			// Only the first banner entry is used. An empty or null list collapses the image to
			// 0x0 instead of leaving a recycled banner visible.
			if(topImgInfo != null && topImgInfo.size() != 0){
				final ImageUrlInfo topInfo = info.getTopImgInfo().get(0);
				final String urlImg = topInfo.getAdv_content();
				if(!"".equals(urlImg)){
					int width = AppConfigUtil.getScreenWidth();
					// The banner spans the screen at 33/128 of its width, or 5/16 for the row at
					// position 2; on a 1080-pixel screen that is 278 or 337 pixels high. When the
					// URL is "", the sizes are left as they were.
					int height = width * 33 / 128;
					
					if(position == 2){
						height = width * 5 / 16;
					}
					
					topImgView.getLayoutParams().width = width;
					topImgView.getLayoutParams().height = height;
				}
				
				Glide.with(context.getApplicationContext()).load(urlImg)
														.diskCacheStrategy(DiskCacheStrategy.ALL)
								                        .fitCenter()
								                        .error(R.drawable.drawable_white_trans)
											   		    .placeholder(R.drawable.drawable_white_trans)
											   		    .into(topImgView);
				
				// The listener is replaced on each bind so a recycled banner opens the current
				// floor's target; with no connection the tap does nothing.
				topImgView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						boolean isNetOk = NetUtil.hasNetConnect(context);
						if(!isNetOk){
							return;
						}
						IntentUtil.toIntent(context, topInfo);
					}
				});
			}else{
				topImgView.getLayoutParams().width = 0;
				topImgView.getLayoutParams().height = 0;
			}
		}
		
		//楼层titile
		if(titleTextVeiw != null){
			String title = info.getFloorTitle();
			titleTextVeiw.setText(StringUtil.convertNull(title));
		}
		//bigGridView
		if(bigGridView != null){
			List<ImageUrlInfo> bigImgInfo = info.getBigImgInfo();
			if(bigImgInfo != null && bigImgInfo.size() != 0){
				int size = bigImgInfo.size();
				// At most two columns: one image gives one column, and three or more give two.
				if(size > 2){
					size = 2;
				}
				bigGridView.setNumColumns(size);
				AdapterMailgGridViewOne adapter = new AdapterMailgGridViewOne(context, bigImgInfo);
				// A new adapter is made on every bind. An empty or null list leaves the grid with
				// whatever adapter it had before.
				bigGridView.setAdapter(adapter);
			}
		}
		
		//smallGridView
		if(smallGridView != null){
			List<ImageUrlInfo> smallImgInfo = info.getSmallImgInfo();
			if(smallImgInfo != null && smallImgInfo.size() != 0){
				int size = smallImgInfo.size();
				// Up to four images sit in one row. From 5 to 7 images use three columns and 8 or
				// more use four, so 6 images make two rows of three and 8 make two rows of four.
				if(size > 4){
					if(size >= 8){
						size = 4;
					}else{
						size = 3;
					}
				}
				smallGridView.setNumColumns(size);
				AdapterMailgGridViewTwo adapter = new AdapterMailgGridViewTwo(context, smallImgInfo);
				smallGridView.setAdapter(adapter);
			}
		}
		
		//masterGridView
		if(masterGridView != null){
			List<ImageUrlInfo> smallImgInfo = info.getSmallImgInfo();
			if(smallImgInfo != null && smallImgInfo.size() != 0){
				// The second layout always uses four columns, filled from the same small-image
				// list the other layouts use.
				masterGridView.setNumColumns(4);
				AdapterMailgGridViewThree adapter = new AdapterMailgGridViewThree(context, smallImgInfo);
				masterGridView.setAdapter(adapter);
			}
		}
		
		return convertView;
	}
	
	//first
	private class MailViewHolderFirst{
		private ImageView topImgView;
		private TextView titleTextVeiw;
		private GridViewNoScroll bigGridView,smallGridView;
	}
	
	//second
	private class MailViewHolderSecond{
		private ImageView topImgView;
		private TextView titleTextVeiw;
		private GridViewNoScroll masterGridView;
	}
	
	//third
	private class MailViewHolderThird{
		private ImageView topImgView;
		private TextView titleTextVeiw;
		private GridViewNoScroll bigGridView,smallGridView;
	}

}
