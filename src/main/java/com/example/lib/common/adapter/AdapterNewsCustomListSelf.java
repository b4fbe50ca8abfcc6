/*
 * Feeds a RecyclerView with one header row followed by the user's own articles, or by a single
 * empty-state row when the list is null or empty. The TYPE_CUSTOM_* constants act both as view
 * types and as codes passed to the RecyclerViewClickListener. The header reports MORE, the empty
 * row reports EDIT, and each article row reports ITEM, SHARE or DELETE with its list index.
 * Because the header sits at position 0, adapter positions are one ahead of list indices, so
 * binding and every article click subtract one.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.R;
import com.example.lib.common.bean.NewsListCustomInfo;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.util.ResourceUtil;

import java.util.List;

public class AdapterNewsCustomListSelf extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private List<NewsListCustomInfo> mList;
	private Activity context;
	private int mScreenWidth;
	private int mTextSize;
	private RecyclerViewClickListener mListener;

	/**
	 * ITEM, SHARE and DELETE double as the header, empty-state and article view types in
	 * getItemViewType and onCreateViewHolder.
	 */
	public final static int TYPE_CUSTOM_ITEM = 0,
	TYPE_CUSTOM_SHARE = 1,
	TYPE_CUSTOM_DELETE = 2,
	TYPE_CUSTOM_MORE = 3,
	TYPE_CUSTOM_EDIT = 4;
	
	public AdapterNewsCustomListSelf(Activity context,List<NewsListCustomInfo> list,RecyclerViewClickListener listener){
		this.context = context;
		mList = list;
		this.mListener = listener;
		mScreenWidth = ResourceUtil.getScreenWidth(context);
		mTextSize = StringUtil.getNewsListTitleTextSize(context);
	}
	
	@Override
	public int getItemCount() {
		// A null or empty list gives 2 rows (header and empty state); otherwise the count is one
		// more than the list, e.g. 5 articles give 6.
		return mList==null || mList.size() == 0?2:mList.size()+1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header; any other position is the empty row when there is no
		// data, and an article row otherwise.
		return position == 0?TYPE_CUSTOM_ITEM:mList==null || mList.size() == 0?TYPE_CUSTOM_SHARE:TYPE_CUSTOM_DELETE; 
	}

	/**
	 * Each view type gets its own layout and holder; the listener is passed to the holder so
	 * clicks are wired once, at creation.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_CUSTOM_ITEM) {
			return new NewsViewEditorMoreHolder(LayoutInflater.from(context).inflate(R.layout.header_news_baoliao, parent, false),mListener);
		} else if (TYPE_CUSTOM_SHARE == viewType) {
			return new NewsViewEditorNoneHolder(LayoutInflater.from(context).inflate(R.layout.header_news_baoliao_none, parent, false),mListener); 
		} else {
			return new NewsViewEditorHolder(LayoutInflater.from(context).inflate(R.layout.adapter_news_editer_custom_self, parent, false),mListener);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only article rows carry data; header and empty rows need no binding.
		if(holder instanceof NewsViewEditorHolder){
			NewsViewEditorHolder newsHolder = (NewsViewEditorHolder) holder;
			// Position 1 is the first article, so position 3 binds mList.get(2).
			final NewsListCustomInfo info = mList.get(position-1);
			if(info!=null){
				final String titleStr = StringUtil.convertNull(info.getNews_title());
				final String contentStr = StringUtil.convertNull(info.getNewsContent());
				final String liuLanStr = Util.convertSubscriptionCount(info.getNews_hits(), false);
				String timeStr = Util.convertDate(Util.convertTimeLong2String(info.getAdd_time()),Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
				final String newsStatus = info.getNews_status();
				// Status "0" adds the under-review label and "2" adds the rejected label to the
				// time text; any other status leaves the time unchanged.
				if("0".equals(newsStatus)){
					timeStr +="  审核中";
				}else if("2".equals(newsStatus)){
					timeStr +="  审核未通过";
				}
				
				// The title size is applied on every bind here, not only when the holder is
				// created.
				newsHolder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
				newsHolder.mTitleTv.setVisibility("".equals(titleStr)?View.GONE:View.VISIBLE);
				newsHolder.mContentTv.setVisibility("".equals(titleStr)?View.GONE:View.VISIBLE);
				
				newsHolder.mTitleTv.setText(titleStr);
				newsHolder.mContentTv.setText(contentStr);
				newsHolder.mLiulanTv.setText(liuLanStr+"阅读");
				newsHolder.mTimeTv.setText(timeStr);
				// Content visibility is decided finally by the content string, after the
				// title-based setting above.
				if(!"".equals(contentStr)){
					newsHolder.mContentTv.setVisibility(View.VISIBLE);
				}else{
					newsHolder.mContentTv.setVisibility(View.GONE);
				}
				
				// Removes the image views left from the article this holder last showed.
				newsHolder.mImageLay.removeAllViews();
				final List<String> imageList = info.getNews_cover();
				if(imageList!=null && imageList.size()>0){
					// number of image rows when more than two images
					int col=2;
					int size = imageList.size();
					// At most 9 tiles are drawn, so 12 covers make 9 tiles. The viewer still
					// receives the full list, so a tap can reach all 12.
					if(size>9)size=9;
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
						// Three square tiles share the width less 36dp, and layH adds a 6dp gap
						// between rows; e.g. 2 rows of 324px with an 18px gap give 666.
						w = (mScreenWidth-Util.dip2px(context, 36))/3;
						layH = w*col+Util.dip2px(context, 6)*(col-1);
						h = w;
					}else{
						// One or two images each take half the width less 33dp, and their height
						// comes from the news picture ratio.
						w = (mScreenWidth-Util.dip2px(context, 33))/2;
						h = (int) (w/com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
						layH = (int) (linesIvW/2/com.example.lib.common.util.ResourceUtil.getNewsPictureWhRote());
					}
					newsHolder.mImageLay.getLayoutParams().width = linesIvW;
					newsHolder.mImageLay.getLayoutParams().height = layH;
					for (int i = 0; i < size; i++) {
						String url = StringUtil.convertNewsImageUrl(imageList.get(i));
						ImageView iv = new ImageView(context);
						iv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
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
				        newsHolder.mImageLay.addView(iv);
					}
				}else{
					// With no covers the grid collapses to zero size, so a reused holder keeps no
					// space for old images.
					newsHolder.mImageLay.getLayoutParams().width = 0;
					newsHolder.mImageLay.getLayoutParams().height = 0;
				}
			}
		}
	}
	
	/**
	 * Article row holder. Its listeners read getAdapterPosition() at click time, so they follow
	 * the row's current position. A row that is not laid out yet reports NO_POSITION (-1), which
	 * reaches the listener as -2.
	 */
	private class NewsViewEditorHolder extends RecyclerView.ViewHolder{
		private TextView mTitleTv;
		private TextView mContentTv;
		private ImageView mDeleteIv;
		private LinearLayout mShareLay;
		private FlowLayout mImageLay;
		private TextView mLiulanTv;
		private TextView mTimeTv;
	
		public NewsViewEditorHolder(View view,final RecyclerViewClickListener listener) {
			super(view);
			mTitleTv = (TextView) view.findViewById(R.id.adapter_news_edit_custom_title);
			mContentTv = (TextView) view.findViewById(R.id.adapter_news_edit_custom_content);
			mDeleteIv = (ImageView) view.findViewById(R.id.adapter_news_edit_custom_delete_iv);
			mShareLay = (LinearLayout) view.findViewById(R.id.adapter_news_edit_custom_share_lay);
			mImageLay = (FlowLayout) view.findViewById(R.id.adapter_news_edit_custom_image_lay);
			mLiulanTv = (TextView) view.findViewById(R.id.adapter_news_edit_custom_point);
			mTimeTv = (TextView) view.findViewById(R.id.adapter_news_edit_custom_date);
			mShareLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The share area reports TYPE_CUSTOM_SHARE with the article's list index.
						listener.onItemClickListener(TYPE_CUSTOM_SHARE, getAdapterPosition()-1);
					}
				}
			});
			mDeleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The delete icon reports TYPE_CUSTOM_DELETE with the article's list
						// index.
						listener.onItemClickListener(TYPE_CUSTOM_DELETE, getAdapterPosition()-1);
					}
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// A tap anywhere else on the row reports TYPE_CUSTOM_ITEM with the list
						// index.
						listener.onItemClickListener(TYPE_CUSTOM_ITEM, getAdapterPosition()-1);
					}
				}
			});
		}
	}

	
	/**
	 * Header holder: a tap anywhere reports TYPE_CUSTOM_MORE with index 0, which names no article.
	 */
	private static class NewsViewEditorMoreHolder extends RecyclerView.ViewHolder{
		
		public NewsViewEditorMoreHolder(View view, final RecyclerViewClickListener listener) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClickListener(TYPE_CUSTOM_MORE, 0);
					}
				}
			});
		}
	}
	
	/**
	 * Empty-state holder: only the text view is clickable, and it reports TYPE_CUSTOM_EDIT with
	 * index 0.
	 */
	private static class NewsViewEditorNoneHolder extends RecyclerView.ViewHolder{
		public NewsViewEditorNoneHolder(View view, final RecyclerViewClickListener listener) {
			super(view);
			TextView tvNull = (TextView) view.findViewById(R.id.frag_news_custom_null_tv);
			tvNull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClickListener(TYPE_CUSTOM_EDIT, 0);
					}
				}
			});
		}
	}
}
