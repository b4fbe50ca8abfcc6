/*
 * Binds a list of NewsListCustomInfo articles to ListView rows. Each row shows the author avatar
 * and name, the title, content, comment and read counts, a formatted time and a grid of cover
 * images. getView reuses rows through the NewsViewEditorHolder stored as the view tag, then
 * rewrites every field and listener for the current item, so a recycled row keeps nothing from the
 * article it showed before. Rows report themselves disabled, so taps go to the per-view listeners
 * set in getView, which open the author page, the article or an image viewer.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.R;
import com.example.lib.common.bean.NewsListCustomInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;

import java.util.List;

public class AdapterNewsCustomList extends BaseAdapter {
	private List<NewsListCustomInfo> mList;
	private Activity context;
	private LayoutInflater inflater;
	private int mScreenWidth;
	private int mTextSize;
	
	/**
	 * Screen width and title size are read once here; getView sizes the image grid and the title
	 * from these stored values.
	 */
	public AdapterNewsCustomList(Activity context,List<NewsListCustomInfo> list){
		this.context = context;
		mList = list;
		mScreenWidth = ResourceUtil.getScreenWidth(context);
		inflater = LayoutInflater.from(context);
		mTextSize = StringUtil.getNewsListTitleTextSize(context);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 当前item是否可用 return false 不可用
	 */
	@Override
	public boolean isEnabled(int position) {
		// A disabled row does not trigger the ListView's item click or selection handling, so the
		// listener getView sets on the whole row is what opens the article.
		return false;
	}

	/**
	 * Inflates the layout and looks up child views only when convertView is null; a recycled view
	 * gets its holder back from the tag. If the item at position is null, the view is returned
	 * without rebinding.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewEditorHolder holder;
		if(convertView==null){
			holder = new NewsViewEditorHolder();
			convertView = inflater.inflate(R.layout.adapter_news_editer_custom, parent,false);
			holder.mAutherIv = (ImageView) convertView.findViewById(R.id.adapter_news_edit_custom_auther_iv);
			holder.mAutherNameTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_auther_name);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_title);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_content);
			holder.mImageLay = (FlowLayout) convertView.findViewById(R.id.adapter_news_edit_custom_image_lay);
			holder.mCommentTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_comment);
			holder.mLiulanTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_point);
			holder.mTimeTv = (TextView) convertView.findViewById(R.id.adapter_news_edit_custom_date);
			// The title size is set only at inflation, because mTextSize does not change after
			// construction.
			holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
			convertView.setTag(holder);
		}else{
			holder = (NewsViewEditorHolder) convertView.getTag();
		}
		final NewsListCustomInfo info = mList.get(position);
		if(info!=null){
			final String memberId = StringUtil.convertNull(info.getMember_id());
			final String artId = StringUtil.convertNull(info.getNews_id());
			final String titleStr = StringUtil.convertNull(info.getNews_title());
			final String contentStr = StringUtil.convertNull(info.getNewsContent());
			final String commentStr = Util.convertSubscriptionCount(info.getComment_num(), false);
			final String liuLanStr = Util.convertSubscriptionCount(info.getNews_hits(), false);
			final String timeStr = Util.convertDate(Util.convertTimeLong2String(info.getAdd_time()),Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
			String authIvUrl = info.getMember_photo();
			final String autherNameStr = StringUtil.convertNull(info.getMember_name());
			
			holder.mTitleTv.setVisibility("".equals(titleStr)?View.GONE:View.VISIBLE);
			holder.mContentTv.setVisibility("".equals(titleStr)?View.GONE:View.VISIBLE);
			
			holder.mTitleTv.setText(titleStr);
			holder.mContentTv.setText(contentStr);
			holder.mAutherNameTv.setText(autherNameStr);
			holder.mCommentTv.setText(commentStr+"评论");
			holder.mLiulanTv.setText(liuLanStr+"阅读");
			holder.mTimeTv.setText(timeStr);
			// Content visibility is decided finally by the content string itself, after the
			// title-based setting above.
			if(!"".equals(contentStr)){
				holder.mContentTv.setVisibility(View.VISIBLE);
			}else{
				holder.mContentTv.setVisibility(View.GONE);
			}
			
	        // Clears the image views added when this row last showed another item, before the new
	        // covers are added.
	        holder.mImageLay.removeAllViews();
			// The avatar is center-cropped into a circle, with the default portrait shown both
			// while loading and on error.
			Glide.with(context).load(authIvUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
			.error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait)
			.transform(new CenterCrop(context), new GlideCircleTransform(context))
			.into(holder.mAutherIv);
			final List<String> imageList = info.getNews_cover();
			if(imageList!=null && imageList.size()>0){
				// number of image rows when more than two images
				int col=2;
				int size = imageList.size();
				int linesIvW = mScreenWidth;
				int w = 0;
				int h = 0;
				int layH = 0;
				if(size>2){
					if(size==3){
						col = 1;
					}else if(size==6){
						col = 2;
					}else if(size>=9){
						col = 3;
					}else{
						col = size/3+1;
					}
					// Three square tiles share the width less 36dp. If dip2px turns 36dp into
					// 108px and 6dp into 18px on a 1080px screen, w = 324, and 2 rows give layH =
					// 648 + 18 = 666.
					w = (mScreenWidth-Util.dip2px(context, 36))/3;
					layH = w*col+Util.dip2px(context, 6)*(col-1);
					h = w;
				}else{
					// One or two images each take half the width less 33dp, and their height is
					// that width divided by the news picture ratio.
					w = (mScreenWidth-Util.dip2px(context, 33))/2;
					h = (int) (w/com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
					layH = (int) (linesIvW/2/com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
				}
				// The FlowLayout's existing params are edited in place so the row reserves the
				// grid height computed above.
				holder.mImageLay.getLayoutParams().width = linesIvW;
				holder.mImageLay.getLayoutParams().height = layH;
				for (int i = 0; i < size; i++) {
					String url = StringUtil.convertNewsImageUrl(imageList.get(i));
					ImageView iv = new ImageView(context);
					iv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
					// Copy of i for the listener; the viewer receives the whole list and opens at
					// the tapped index.
					final int curPosi = i;
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context, imageList, curPosi);
						}
					});
					Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().dontAnimate()
					.error(R.drawable.news_image_loading_bg).placeholder(R.drawable.news_image_loading_bg)
					.into(iv);
			        holder.mImageLay.addView(iv);
				}
			}else{
				// With no covers the grid is set to zero size, so a recycled row keeps no space
				// for old images.
				holder.mImageLay.getLayoutParams().width = 0;
				holder.mImageLay.getLayoutParams().height = 0;
			}
			// Name and avatar both open the author's subscription center for memberId; the
			// listeners are set again on every bind so they use this item's id.
			holder.mAutherNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+memberId);
					Router.startActivity(context, url);
				}
			});
			holder.mAutherIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+memberId);
					Router.startActivity(context, url);
				}
			});
			// A tap on the whole row opens the article detail page for artId.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsCustom", "artid="+artId);
					Router.startActivity(context, url);
				}
			});
		}
		return convertView;
	}
	/**
	 * Holds the row's child views so findViewById runs only when a row is inflated.
	 */
	private class NewsViewEditorHolder{
		private ImageView mAutherIv;
		private TextView mAutherNameTv;
		private TextView mTitleTv;
		private TextView mContentTv;
		private FlowLayout mImageLay;
		private TextView mCommentTv;
		private TextView mLiulanTv;
		private TextView mTimeTv;
	}

	
}
