/*
 * Shows promotional images in cells, each sized to a third of the screen width. getView recycles
 * cells through GgOneViewHolder and loads the entry's adv_content URL with Glide. Tapping a cell
 * opens its target through IntentUtil, but only while a network connection is present.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 爆款
 */
public class AdapterMailBaokuan extends BaseAdapter{
	private Context context;
	private List<ImageUrlInfo> mInfoList;
	
	public AdapterMailBaokuan(Context context, List<ImageUrlInfo> mInfoList) {
		super();
		this.context = context;
		this.mInfoList = mInfoList;
	}

	@Override
	public int getCount() {
		return mInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GgOneViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new GgOneViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_only_img, parent, false);
			mHolder.mImgIv = (ImageView) convertView.findViewById(R.id.adapter_item_only_img_img);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (GgOneViewHolder) convertView.getTag();
		}
		
		final ImageUrlInfo imageInfo = mInfoList.get(position);
		imageInfo.getAdv_title();
		String imgStr = imageInfo.getAdv_content();
		
		// Width is a third of the screen (integer division) and height keeps a 43:54 ratio; for a
		// 1080-pixel screen that is 360 wide and 360*54/43 = 452 high.
		int screenWidth = AppConfigUtil.getScreenWidth();
		screenWidth = screenWidth / 3;
		int height =  screenWidth * 54 / 43;
		
		mHolder.mImgIv.getLayoutParams().width = screenWidth;
		mHolder.mImgIv.getLayoutParams().height = height;
		// FIT_XY stretches the picture to exactly these bounds, whatever its own aspect ratio.
		mHolder.mImgIv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The original download is kept on disk (DiskCacheStrategy.SOURCE), animation is skipped
		// and the request runs at high priority. The transparent drawable stands in while loading
		// and on failure.
		Glide.with(context.getApplicationContext()).load(imgStr)
												   .diskCacheStrategy(DiskCacheStrategy.SOURCE)
												   .dontAnimate()
												   .priority(Priority.HIGH)
										   		   .error(R.drawable.drawable_white_trans)
										   		   .placeholder(R.drawable.drawable_white_trans)
										   		   .into(mHolder.mImgIv);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no connection the tap is ignored silently.
				boolean isNetOk = NetUtil.hasNetConnect(context);
				if(!isNetOk){
					return;
				}
				IntentUtil.toIntent(context, imageInfo);
			}
		});
		
		return convertView;
	}
	
	
	private class GgOneViewHolder{
		private ImageView mImgIv;
	}


}
