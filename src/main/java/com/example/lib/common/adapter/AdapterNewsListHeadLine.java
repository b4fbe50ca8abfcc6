/*
 * Feeds a RecyclerView with a news headline feed made of one navigation header at adapter position
 * 0, then the in-progress video uploads held in mVideoUploadList, then the entries of mNewsList.
 * getItemViewType picks a layout for each position from the upload count and each entry's cover
 * count, onCreateViewHolder inflates the matching holder with sizes fixed at creation, and
 * onBindViewHolder fills it with data. Taps either launch a route through Router or go to the
 * Handler as Message what codes, whose obj is an index into mNewsList or an upload's video index.
 * Entries are added to, removed from or replaced in the upload list only by
 * addVideoUploadToAdapter, deleteVideoUploadToAdapter and updateVideoUploadToAdapter, and each of
 * them fires one notify call whose position is offset by one for the header.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.R;
import com.example.lib.common.bean.NewsHeadLine;
import com.example.lib.common.bean.VideoUploadStatus;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions run header, uploads, news, and every position-to-index conversion in this class
 * subtracts the header and the upload count. Any change to that order must be mirrored in
 * getItemCount, getItemViewType and onBindViewHolder together, or rows bind to the wrong data.
 */
public class AdapterNewsListHeadLine extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	/**
	 * Activity used for inflating, reading resources, launching routes and opening the image
	 * viewer; the Glide calls use its application context instead.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Backing list held by reference from the caller. The adapter never modifies it, so a caller
	 * that changes it must fire the notify calls itself. It may be null, in which case only the
	 * header and the uploads are counted.
	 */
	private List<NewsHeadLine> mNewsList;
	/**
	 * Receives row actions as Message what codes. The news-row listeners call it directly, while
	 * the upload-row listeners check it for null first.
	 */
	private Handler handler;
	/**
	 * Handed only to the header holder, which reports which of its three nav entries was tapped.
	 */
	private RecyclerViewClickListener mClickListener;
	// ITEM显示类型 0-头部  1-呈现一张图  2-呈现两张图  3-三张或三张以上图 （4-正在发布视频）
	private static final int VIEW_TYPE_NAV = 0;
	/**
	 * Fallback layout for an entry with one cover, no cover or null covers, for a null entry, and
	 * for any video entry whatever its cover count.
	 */
	private static final int VIEW_TYPE_ONE = 1;
	/**
	 * Used for a non-video entry with exactly two covers.
	 */
	private static final int VIEW_TYPE_TWO = 2;
	/**
	 * Used for a non-video entry with three or more covers, which are shown through a nested grid.
	 */
	private static final int VIEW_TYPE_THREE = 3;
	/**
	 * Occupies adapter positions 1 through mVideoUploadList.size(), directly under the header.
	 */
	private static final int VIEW_TYPE_VIDEO_UPLOAD = 4;
	
	/**
	 * Screen width in pixels, read once at construction. The holders split it into thirds for the
	 * nav entries and for the like, comment and share bar.
	 */
	private int mScreenWidth ;
	/**
	 * Side of the square single-cover image, half the screen width: 540 px on a 1080 px screen.
	 */
	private int mOneImageWidHei ;
	/**
	 * Side of each of the two square covers, worked out in the constructor from the screen width
	 * minus margins and a gap.
	 */
	private int mTwoImageWidHei ;
	
	/**
	 * Threshold for the more icon: content that lays out to this many lines or more shows it, so 7
	 * lines show it and 6 do not.
	 */
	private int mMaxLineCount = 7 ;                 // 文本最大行数
	/**
	 * Kept newest first, because addVideoUploadToAdapter inserts at index 0. Entries are matched
	 * by getVideoIndex, never by their position in the list.
	 */
	private List<VideoUploadStatus> mVideoUploadList = new ArrayList<VideoUploadStatus>();  // 正在发布的视频列表
	
	public AdapterNewsListHeadLine(Activity context, List<NewsHeadLine> mNewsList, Handler handler, RecyclerViewClickListener mClickListener){
		this.context = context;
		this.mNewsList = mNewsList;
		this.handler = handler;
		this.mClickListener = mClickListener;
		this.inflater = LayoutInflater.from(context);
		this.mScreenWidth = ResourceUtil.getScreenWidth(context) ;
		this.mOneImageWidHei = mScreenWidth / 2;
        // Screen width minus two 14dp margins and one 2dp gap, halved. If 14dp converts to 42 px
        // and 2dp to 6 px on a 1080 px screen, (1080 - 84 - 6) / 2 = 495 px per image; integer
        // division drops any odd pixel.
        this.mTwoImageWidHei = (mScreenWidth - Util.dip2px(context, 14) * 2 - Util.dip2px(context, 2)) / 2 ;

	}
	
	@Override
	public int getItemCount() {
		// The header is always counted. Example: 10 news entries and 2 uploads give 13 items, and
		// a null news list with 2 uploads gives 3.
		return (null != mNewsList ? mNewsList.size() + 1 : 1) + mVideoUploadList.size(); // 显示视频上传列表项和一个头部项
	}

	@Override
	public int getItemViewType(int position) {
		// With 2 uploads, position 0 is the header, positions 1 and 2 are uploads, and position 3
		// maps to mNewsList index 0.
		if(position==0) {
			return VIEW_TYPE_NAV;
		}else if(position<mVideoUploadList.size()+1){
			return VIEW_TYPE_VIDEO_UPLOAD;
		}else {
			// Same offset as realPosition in onBindViewHolder. The two must stay in step, or a row
			// would be bound with a holder of the wrong type.
			NewsHeadLine news = mNewsList.get(position-(mVideoUploadList.size()+1));
			if (news!=null) {
				List<String> covers = news.getNews_covers();
				// Video entries skip the cover count entirely, so they always fall through to the
				// one-image layout, where the first cover serves as a poster under a play mark.
				if(covers!=null&&!news.isVideo()){
					int size = covers.size();
					// Three or more covers give the grid and exactly two give two images. Zero or
					// one cover, null covers and null entries all reach VIEW_TYPE_ONE below.
					if(size > 2){
						return VIEW_TYPE_THREE ;
					}else if(size > 1){
						return VIEW_TYPE_TWO ;
					}
				}
			}
			return VIEW_TYPE_ONE;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Sizes are passed into each holder at creation because they never change; binding only
		// fills in data and visibility.
		if(viewType==VIEW_TYPE_NAV){
			return new NewsListHeadLineHolderNav(inflater.inflate(R.layout.news_list_headline_header, parent, false),mScreenWidth, mClickListener);
		}else if(VIEW_TYPE_VIDEO_UPLOAD == viewType){
			return new NewsListHeadLineHolderVideoUpload(inflater.inflate(R.layout.news_list_headline_header_video_state, parent, false));
		}else if(VIEW_TYPE_ONE == viewType){
			return new NewsListHeadLineHolderOne(inflater.inflate(R.layout.adapter_item_newslist_headline_one, parent, false),mScreenWidth , mOneImageWidHei);
		}else if(VIEW_TYPE_TWO == viewType){
			return new NewsListHeadLineHolderTwo(inflater.inflate(R.layout.adapter_item_newslist_headline_two, parent, false),mScreenWidth , mTwoImageWidHei);
		}
		// Any type not matched above, which under getItemViewType can only be VIEW_TYPE_THREE,
		// gets the grid layout.
		return new NewsListHeadLineHolderThree(inflater.inflate(R.layout.adapter_item_newslist_headline_three, parent, false), mScreenWidth);
	}

	/** 新建的条目还未排版时行数为0，排版后再按行数显示“更多” **/
	private void showMoreAfterLayout(final TextView contentTv, final ImageView moreIv) {
		// A non-null Layout means the line count read during binding was already accurate, so no
		// deferred check is queued.
		if (contentTv.getLayout() != null) {
			return;
		}
		// post queues the Runnable on the view's message queue, so it runs after the pending
		// layout pass, when getLineCount reflects the real text. It reads only the views, so if
		// the holder is rebound first it judges the newer text.
		contentTv.post(new Runnable() {
			@Override
			public void run() {
				// The icon shows only when the text view is visible and its text reaches
				// mMaxLineCount lines; empty content, whose view is GONE, always hides it.
				moreIv.setVisibility(contentTv.getVisibility() == View.VISIBLE && contentTv.getLineCount() >= mMaxLineCount ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Index into mNewsList for news rows: with 2 uploads, position 5 gives 2. For the header
		// and upload rows it comes out negative, and those branches do not read it.
		int realPosition = position-(mVideoUploadList.size()+1);
		// Holders are matched by runtime class rather than view type. Each branch resets every
		// view it touches, because holders are reused for different entries while scrolling.
		if(holder instanceof NewsListHeadLineHolderOne){
			final NewsListHeadLineHolderOne holderOne = (NewsListHeadLineHolderOne) holder;
			// info is captured by the click listeners below, so each tap acts on the entry bound
			// at that moment.
			final NewsHeadLine info = mNewsList.get(realPosition);
			if(info!=null){
				String auther = info.getMember_name();  // 作者
				String autherIv = info.getMember_photo() ;   //用作者头像
    			String content = info.getContent() ;   // 文本内容
    			String time = info.getAddTimeForTrans();   // 发布时间
    			String liulan = info.getNewsHitNumForTrans() ;   // 浏览
    			String support = info.getSupportNumForTrans() ;   // 点赞
    			String comment = info.getCommentNumForTrans() ;   // 评论
    			String city = info.getSend_address() ;   // 地址
    			
    			boolean isClickSupport = info.isSupported() ;    // 是否点赞
    			boolean isAttention = info.isFocused() ;     // 是否关注
    			
				holderOne.mAutherNameTv.setText(auther) ;
				holderOne.mTimeTv.setText(time);
				holderOne.mAttentionTv.setText(isAttention ? "已关注" : "关注") ;
				// Text and background are both set in both states, so a reused holder never keeps
				// the previous entry's follow look.
				holderOne.mAttentionTv.setBackgroundDrawable(context.getResources().getDrawable(isAttention ? R.drawable.lib_common_rounded_grey_db_bg : R.drawable.rounded_maincolor_bg));
				holderOne.mSupportIv.setImageDrawable(context.getResources().getDrawable(isClickSupport ? R.drawable.bg_zan_clicked : R.drawable.news_ic_support));
				// Video entries read as plays and the others as reads. The two- and three-image
				// branches always use the read suffix, since getItemViewType never sends a video
				// entry to them.
				holderOne.mLiulanTv.setText( liulan+(info.isVideo()?"播放":"阅读"));
				holderOne.mCommentCountTv.setText( comment );
				holderOne.mSuppoertCountTv.setText( support );

				/** 设置文本内容 **/
				boolean isShowMore = false ;
				// Comparing against the literal avoids calling a method on content, so null
				// content takes this branch and is passed to setText as is.
				if(!"".equals(content)){
					holderOne.mContentTv.setText(content) ;
					if(holderOne.mContentTv.getVisibility()!=View.VISIBLE){
						holderOne.mContentTv.setVisibility(View.VISIBLE);
					}
					// On a freshly inflated row the text has not been laid out, so this reads 0
					// and isShowMore stays false. showMoreAfterLayout then sets the icon once
					// layout has happened.
					if(holderOne.mContentTv.getLineCount() >= mMaxLineCount){
						isShowMore = true ;
					}
				}else{
					if(holderOne.mContentTv.getVisibility()!=View.GONE){
						holderOne.mContentTv.setVisibility(View.GONE);
					}
				}
				// Set on every bind, so a reused row never keeps the previous entry's more icon.
				holderOne.mMoreIv.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
				showMoreAfterLayout(holderOne.mContentTv, holderOne.mMoreIv);
				/** 设置删除关注按钮 **/
				boolean isSelf = ShareUtil.getUserNumber(context).equals(info.getMember_id()) ;
				holderOne.mDeleteIv.setVisibility(isSelf ? View.VISIBLE : View.GONE);
				holderOne.mAttentionTv.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
				
				/** 设置地址 **/
				if(!"".equals(city)){
					holderOne.mCityTv.setText(city) ;
					// The location icon is toggled together with the city text, and only when the
					// text's visibility actually changes, so the two views must start out in the
					// same state in the layout.
					if(holderOne.mCityTv.getVisibility()!=View.VISIBLE){
						holderOne.mCityTv.setVisibility(View.VISIBLE);
						holderOne.mLocalIv.setVisibility(View.VISIBLE);
					}
				}else{
					if(holderOne.mCityTv.getVisibility()!=View.GONE){
						holderOne.mCityTv.setVisibility(View.GONE);
						holderOne.mLocalIv.setVisibility(View.GONE);
					}
				}
				
				/** 使用Glide加载作者图片 **/
				Glide.with(context.getApplicationContext())
	            .load(autherIv)
	            .diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new CenterCrop(context) , new GlideCircleTransform(context))
				.into(holderOne.mAutherIv);
				
				/** 使用Glide加载图片 **/
				final List<String> list = info.getNews_covers() ;
				// Copied into a local because it is cleared below when there is no cover, so the
				// play mark only appears over an image that is actually shown.
				boolean isVideo = info.isVideo() ;
				// 设置图片
				if(null!=list && list.size()>0){
					// Made visible again explicitly, because a reused row may have hidden it for
					// an earlier entry without covers.
					holderOne.mImageIv.setVisibility(View.VISIBLE);
					String url = StringUtil.convertNewsImageUrl(list.get(0));
					// The listener is set only in this branch. When an entry has no covers the
					// image is GONE, so a listener left from an earlier entry cannot be tapped.
					holderOne.mImageIv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Video entries open the video detail route with the news id. The
							// others open the image viewer on the full cover list, starting at
							// index 0.
							if(info.isVideo()){
								String news_id = info.getNews_id();
					    		    String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetailsVideo", "artid="+news_id);
					    		    Router.startActivity(context , schemeUrl);
							}else{
								IntentUtil.intentToShowNewsImage(context, list, 0) ;
							}
						}
					});
					// Loaded through the application context, so the request is not tied to the
					// Activity's lifecycle. ALL keeps both the downloaded file and the resized
					// result in Glide's disk cache.
					Glide.with(context.getApplicationContext())
		            .load(url)
		            .diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.news_image_loading_bg)
					.placeholder(R.drawable.news_image_loading_bg)
					.into(holderOne.mImageIv);
				}else{
					isVideo = false ;
					holderOne.mImageIv.setVisibility(View.GONE);
				}
				// A video with a cover shows the play mark; a video without a cover and every
				// non-video entry hide it.
				holderOne.mImageVideoIv.setVisibility(isVideo ? View.VISIBLE : View.GONE);		
			}

			/** 关注 **/
			holderOne.mAttentionTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// what 0 is follow. obj is the boxed realPosition, an index into mNewsList
					// rather than an adapter position, so a receiver that wants to notify this
					// adapter has to add one plus the upload count back.
					handler.sendMessage(handler.obtainMessage(0, realPosition));
				}
			});
			
			/** 删除 **/
			holderOne.mDeleteIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// what 1 is delete, with the same mNewsList index as obj.
					handler.sendMessage(handler.obtainMessage(1, realPosition));
				}
			});
			
			/** 赞  **/
			holderOne.mSupportLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// what 3 is like. The codes used by news rows are 0, 1, 3, 8 and 5, and all of
					// them carry the same index.
					handler.sendMessage(handler.obtainMessage(3, realPosition));
				}
			});
			
			/** 评论 **/
			holderOne.mCommentLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// what 8 is comment.
					handler.sendMessage(handler.obtainMessage(8, realPosition));
				}
			});
			
			/** 转发 **/
			holderOne.mShareLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// what 5 is share.
					handler.sendMessage(handler.obtainMessage(5, realPosition));
				}
			});
			
			/** 用户 **/
			holderOne.mAutherIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// info is null for a null list entry, and the listeners are attached outside
					// the null check above, so every listener that reads info checks it and does
					// nothing without it.
					if(null != info){
                		String autherId = info.getMember_id() ;
                		// The avatar and the name both open the same subscription route keyed by
                		// the author's member id.
                		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
            			Router.startActivity(context , schemeUrl);
                	}
				}
			});
			
			/** 作者名称 **/
			holderOne.mAutherNameTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
                		String autherId = info.getMember_id() ;
                		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
            			Router.startActivity(context , schemeUrl);
                	}
				}
			});
			
			holderOne.mMainLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
						String newsId = info.getNews_id();
			    		// Branches on the same isVideo flag as the image tap, so tapping a video's
			    		// card or its poster opens the same screen.
			    		if(info.isVideo()){
			    			// 视频详情页
			    			String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetailsVideo", "artid="+newsId);
			    			Router.startActivity(context , schemeUrl);
			    		}else{
			    			// 文章详情页
			    			String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid="+newsId);
			    			Router.startActivity(context , schemeUrl);
			    		}
					}
				}
			});
			
		}else if(holder instanceof NewsListHeadLineHolderTwo){
			final NewsListHeadLineHolderTwo holderTwo = (NewsListHeadLineHolderTwo) holder;
			// Fills the same fields as the one-image branch, but with two images, a fixed read
			// suffix and an article-only detail route.
			final NewsHeadLine info = mNewsList.get(realPosition);
			if(info!=null){
				String auther = info.getMember_name();  // 作者
				String autherIv = info.getMember_photo() ;   //用作者头像
    			String content = info.getContent() ;   // 文本内容
    			String time = info.getAddTimeForTrans();   // 发布时间
    			String liulan = info.getNewsHitNumForTrans() ;   // 浏览
    			String support = info.getSupportNumForTrans() ;   // 点赞
    			String comment = info.getCommentNumForTrans() ;   // 评论
    			String city = info.getSend_address() ;   // 地址
    			
    			boolean isClickSupport = info.isSupported() ;    // 是否点赞
    			boolean isAttention = info.isFocused() ;     // 是否关注
				// Unlike the one-image branch, the like icon here is set before the text and the
				// avatar uses SOURCE disk caching; the visible result on the row is the same.
				holderTwo.mAutherNameTv.setText(auther) ;
				holderTwo.mTimeTv.setText(time);
				holderTwo.mAttentionTv.setText(isAttention ? "已关注" : "关注") ;
				holderTwo.mAttentionTv.setBackgroundDrawable(context.getResources().getDrawable(isAttention ? R.drawable.lib_common_rounded_grey_db_bg : R.drawable.rounded_maincolor_bg));
				holderTwo.mSupportIv.setImageDrawable(context.getResources().getDrawable(isClickSupport ? R.drawable.bg_zan_clicked : R.drawable.news_ic_support));
				holderTwo.mLiulanTv.setText( liulan + "阅读");
				holderTwo.mCommentCountTv.setText( comment );
				holderTwo.mSuppoertCountTv.setText( support );
				
				/** 设置文本内容 **/
				boolean isShowMore = false ;
				if(!"".equals(content)){
					holderTwo.mContentTv.setText(content) ;
					if(holderTwo.mContentTv.getVisibility()!=View.VISIBLE){
						holderTwo.mContentTv.setVisibility(View.VISIBLE);
					}
					// Same two-step line count as the one-image branch: 0 before the first layout,
					// then corrected by showMoreAfterLayout.
					if(holderTwo.mContentTv.getLineCount() >= mMaxLineCount){
						isShowMore = true ;
					}
				}else{
					if(holderTwo.mContentTv.getVisibility()!=View.GONE){
						holderTwo.mContentTv.setVisibility(View.GONE);
					}
				}
				holderTwo.mMoreIv.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
				showMoreAfterLayout(holderTwo.mContentTv, holderTwo.mMoreIv);
				/** 设置删除关注按钮 **/
				boolean isSelf = ShareUtil.getUserNumber(context).equals(info.getMember_id()) ;
				holderTwo.mDeleteIv.setVisibility(isSelf ? View.VISIBLE : View.GONE);
				holderTwo.mAttentionTv.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
				
				/** 设置地址 **/
				if(!"".equals(city)){
					holderTwo.mCityTv.setText(city) ;
					// The location icon follows the city text only when the text's visibility
					// changes, as in the one-image branch.
					if(holderTwo.mCityTv.getVisibility()!=View.VISIBLE){
						holderTwo.mCityTv.setVisibility(View.VISIBLE);
						holderTwo.mLocalIv.setVisibility(View.VISIBLE);
					}
				}else{
					if(holderTwo.mCityTv.getVisibility()!=View.GONE){
						holderTwo.mCityTv.setVisibility(View.GONE);
						holderTwo.mLocalIv.setVisibility(View.GONE);
					}
				}
				
				/** 使用Glide加载作者图片 **/
				Glide.with(context.getApplicationContext())
	            .load(autherIv)
	            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new CenterCrop(context) , new GlideCircleTransform(context))
				.into(holderTwo.mAutherIv);
				
				/** 使用Glide加载图片 **/
				final List<String> list = info.getNews_covers() ;
				// 设置图片
				if(null!=list && list.size()>0){
					// Index 1 exists because getItemViewType only assigns this holder to entries
					// with more than one cover; the size check here covers only null and empty
					// lists.
					String urlOne = StringUtil.convertNewsImageUrl(list.get(0));
					String urlTwo = StringUtil.convertNewsImageUrl(list.get(1));
					// Both covers use ALL disk caching, while the avatar above uses SOURCE, which
					// keeps only the original download on disk.
					Glide.with(context.getApplicationContext())
		            .load(urlOne)
		            .diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.news_image_loading_bg)
					.placeholder(R.drawable.news_image_loading_bg)
					.into(holderTwo.mImageOne);
					Glide.with(context.getApplicationContext())
		            .load(urlTwo)
		            .diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.news_image_loading_bg)
					.placeholder(R.drawable.news_image_loading_bg)
					.into(holderTwo.mImageTwo);
					
					// Each image opens the viewer on the full cover list, starting at its own
					// index, 0 for the first and 1 for the second.
					holderTwo.mImageOne.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context, list, 0) ;
						}
					});
					holderTwo.mImageTwo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							IntentUtil.intentToShowNewsImage(context, list, 1) ;
						}
					});
				}
			}
			
			/** 关注 **/
			holderTwo.mAttentionTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same message codes and mNewsList index as the one-image branch: 0 follow, 1
					// delete, 3 like, 8 comment, 5 share.
					handler.sendMessage(handler.obtainMessage(0, realPosition));
				}
			});
			
			/** 删除 **/
			holderTwo.mDeleteIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(1, realPosition));
				}
			});
			
			/** 赞  **/
			holderTwo.mSupportLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(3, realPosition));
				}
			});
			
			/** 评论 **/
			holderTwo.mCommentLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(8, realPosition));
				}
			});
			
			/** 转发 **/
			holderTwo.mShareLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(5, realPosition));
				}
			});
			
			/** 用户 **/
			holderTwo.mAutherIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
                		String autherId = info.getMember_id() ;
                		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
            			Router.startActivity(context , schemeUrl);
                	}
				}
			});
			
			/** 作者名称 **/
			holderTwo.mAutherNameTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
                		String autherId = info.getMember_id() ;
                		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
            			Router.startActivity(context , schemeUrl);
                	}
				}
			});
			
			// Two-image entries are never videos under getItemViewType, so the card always opens
			// the article detail route.
			holderTwo.mMainLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
						String newsId = info.getNews_id();
			    		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid="+newsId);
		    			Router.startActivity(context , schemeUrl);
					}
				}
			});
		}else if(holder instanceof NewsListHeadLineHolderThree){
			final NewsListHeadLineHolderThree holderThree = (NewsListHeadLineHolderThree) holder;
			// Fills the same fields as the other news branches, except the covers, which go to a
			// nested grid.
			final NewsHeadLine info = mNewsList.get(realPosition);
			if(info!=null){
				String auther = info.getMember_name();  // 作者
				String autherIv = info.getMember_photo() ;   //用作者头像
    			String content = info.getContent() ;   // 文本内容
    			String time = info.getAddTimeForTrans();   // 发布时间
    			String liulan = info.getNewsHitNumForTrans() ;   // 浏览
    			String support = info.getSupportNumForTrans() ;   // 点赞
    			String comment = info.getCommentNumForTrans() ;   // 评论
    			String city = info.getSend_address() ;   // 地址
    			
    			boolean isClickSupport = info.isSupported() ;    // 是否点赞
    			boolean isAttention = info.isFocused() ;     // 是否关注
				holderThree.mAutherNameTv.setText(auther) ;
				holderThree.mTimeTv.setText(time);
				holderThree.mAttentionTv.setText(isAttention ? "已关注" : "关注") ;
				holderThree.mAttentionTv.setBackgroundDrawable(context.getResources().getDrawable(isAttention ? R.drawable.lib_common_rounded_grey_db_bg : R.drawable.rounded_maincolor_bg));
				holderThree.mLiulanTv.setText( liulan + "阅读");
				holderThree.mCommentCountTv.setText( comment );
				holderThree.mSuppoertCountTv.setText( support );
				
				/** 设置文本内容 **/
				boolean isShowMore = false ;
				if(!"".equals(content)){
					holderThree.mContentTv.setText(content) ;
					if(holderThree.mContentTv.getVisibility()!=View.VISIBLE){
						holderThree.mContentTv.setVisibility(View.VISIBLE);
					}
					// Same deferred line check as the other branches; the first bind of a new row
					// relies on showMoreAfterLayout.
					if(holderThree.mContentTv.getLineCount() >= mMaxLineCount){
						isShowMore = true ;
					}
				}else{
					if(holderThree.mContentTv.getVisibility()!=View.GONE){
						holderThree.mContentTv.setVisibility(View.GONE);
					}
				}
				holderThree.mMoreIv.setVisibility(isShowMore ? View.VISIBLE : View.GONE);
				showMoreAfterLayout(holderThree.mContentTv, holderThree.mMoreIv);
				/** 设置删除关注按钮 **/
				boolean isSelf = ShareUtil.getUserNumber(context).equals(info.getMember_id()) ;
				holderThree.mDeleteIv.setVisibility(isSelf ? View.VISIBLE : View.GONE);
				holderThree.mAttentionTv.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);

				// 设置赞
				holderThree.mSupportIv.setImageDrawable(context.getResources().getDrawable(isClickSupport ? R.drawable.bg_zan_clicked : R.drawable.news_ic_support));
				
				/** 设置地址 **/
				if(!"".equals(city)){
					// The location icon is changed only together with a change of the city text's
					// visibility.
					holderThree.mCityTv.setText(city) ;
					if(holderThree.mCityTv.getVisibility()!=View.VISIBLE){
						holderThree.mCityTv.setVisibility(View.VISIBLE);
						holderThree.mLocalIv.setVisibility(View.VISIBLE);
					}
				}else{
					if(holderThree.mCityTv.getVisibility()!=View.GONE){
						holderThree.mCityTv.setVisibility(View.GONE);
						holderThree.mLocalIv.setVisibility(View.GONE);
					}
				}
				
				/** 使用Glide加载作者图片 **/
				Glide.with(context.getApplicationContext())
	            .load(autherIv)
	            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new CenterCrop(context) , new GlideCircleTransform(context))
				.into(holderThree.mAutherIv);
				
				// The full cover list goes to the nested adapter; this holder is only used for
				// three or more covers.
				List<String> list = info.getNews_covers() ;
				// 设置图片
				RecyclerView recyclerView = holderThree.mImageRv ;
				// A new three-column layout manager and adapter are created on every bind,
				// replacing whatever the reused holder showed before.
				GridLayoutManager mGridLayoutManager = new GridLayoutManager(context , 3) ;
				// Auto-measure lets the nested grid take the height of its own rows inside the
				// scrolling parent list.
				mGridLayoutManager.setAutoMeasureEnabled(true);
				recyclerView.setLayoutManager(mGridLayoutManager);
				// Repeats the holder constructor's setting on each bind, keeping the inner grid
				// from taking focus when its adapter is replaced.
				recyclerView.setFocusable(false);
				AdapterNewsListHeadLineThreeImage adapter = new AdapterNewsListHeadLineThreeImage(context , list) ;
				recyclerView.setAdapter(adapter);
			}
			
			/** 关注 **/
			holderThree.mAttentionTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Same message codes and mNewsList index as the other news rows.
					handler.sendMessage(handler.obtainMessage(0, realPosition));
				}
			});
			
			/** 删除 **/
			holderThree.mDeleteIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(1, realPosition));
				}
			});
			
			/** 赞  **/
			holderThree.mSupportLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(3, realPosition));
				}
			});
			
			/** 评论 **/
			holderThree.mCommentLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(8, realPosition));
				}
			});
			
			/** 转发 **/
			holderThree.mShareLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handler.sendMessage(handler.obtainMessage(5, realPosition));
				}
			});
			
			/** 用户 **/
			holderThree.mAutherIv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
                		String autherId = info.getMember_id() ;
                		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
            			Router.startActivity(context , schemeUrl);
                	}
				}
			});
			
			/** 作者名称 **/
			holderThree.mAutherNameTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
                		String autherId = info.getMember_id() ;
    	        		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId="+autherId);
    	    			Router.startActivity(context , schemeUrl);
    	        	}
				}
			});
			
			// Grid entries are never videos under getItemViewType, so the card always opens the
			// article detail route.
			holderThree.mMainLay.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != info){
						String newsId = info.getNews_id();
			    		String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/headLineDetails", "artid="+newsId);
		    			Router.startActivity(context , schemeUrl);
					}
				}
			});
		}else if(holder instanceof NewsListHeadLineHolderVideoUpload){
			NewsListHeadLineHolderVideoUpload holderVideoUpload = (NewsListHeadLineHolderVideoUpload) holder;
			// Uploads sit at positions 1 to n, so position - 1 is the list index: position 1 is
			// the newest upload, at index 0.
			VideoUploadStatus videoUpdateInfo = mVideoUploadList.get(position-1) ;
			final int isUploadSuccess = videoUpdateInfo.getUploadState(); //返回状态，0-正在发布 1-发布失败
			final int videoIndex = videoUpdateInfo.getVideoIndex(); 
			
			// Only 1 counts as failed. Any other value, including 0, shows the in-progress text
			// and hides both buttons.
			holderVideoUpload.mStateTv.setText( (1==isUploadSuccess) ? "发布失败！" : "正在发布视频..." );
			holderVideoUpload.mDeleteTv.setVisibility( (1==isUploadSuccess) ? View.VISIBLE : View.GONE );
			holderVideoUpload.mRetryTv.setVisibility( (1==isUploadSuccess) ? View.VISIBLE : View.GONE );
			
			// The thumbnail is center-cropped and replaced by a grey divider drawable if loading
			// fails.
			String url = videoUpdateInfo.getVideoThumbPath();
			// 加载视频缩略图
			Glide.with(context.getApplicationContext()).load(url).centerCrop()
			.error(R.drawable.drawable_lowgrey_divider)
			.into(holderVideoUpload.mImageView);
			
			// what 6 is delete and 7 is retry. obj is the upload's video index, not a position,
			// which matches the key taken by deleteVideoUploadToAdapter and getUpdateVideoInfo.
			holderVideoUpload.mDeleteTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != handler ){
						handler.sendMessage( handler.obtainMessage(6, videoIndex) );
					}
				}
			});
			holderVideoUpload.mRetryTv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != handler ){
						handler.sendMessage( handler.obtainMessage(7, videoIndex) );
					}
				}
			});
		}
		
		
	}
	
	// ****************************************头部类***************************************
	private static class NewsListHeadLineHolderNav extends RecyclerView.ViewHolder {
		/**
		 * Sizes the three nav entries to a third of the screen each and reports taps as entry 0, 1
		 * or 2 in layout order, always with 0 as the second argument.
		 */
		public NewsListHeadLineHolderNav(View itemView, int mScreenWidth, final RecyclerViewClickListener clickListener) {
			super(itemView);
			// 初始化一些控件
			LinearLayout mFragNewsHeadlineNavDocument = (LinearLayout) itemView.findViewById(R.id.frag_news_headline_nav_document) ;
			LinearLayout mFragNewsHeadlineNavPicture = (LinearLayout) itemView.findViewById(R.id.frag_news_headline_nav_picture) ;
			LinearLayout mFragNewsHeadlineNavVideo = (LinearLayout) itemView.findViewById(R.id.frag_news_headline_nav_video) ;
			
			// 1080 / 3 = 360 px each; any remainder of the integer division, such as 1 px on a
			// 1081 px screen, is left unused.
			int linearLayoutWidth = mScreenWidth / 3 ;
			mFragNewsHeadlineNavDocument.getLayoutParams().width = linearLayoutWidth ;
			mFragNewsHeadlineNavPicture.getLayoutParams().width = linearLayoutWidth ;
			mFragNewsHeadlineNavVideo.getLayoutParams().width = linearLayoutWidth ;
			mFragNewsHeadlineNavDocument.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener may be null, in which case taps on the nav entries are ignored.
					if(null != clickListener){
						clickListener.onItemClickListener(0, 0);
					}
				}
			});
			mFragNewsHeadlineNavPicture.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != clickListener){
						clickListener.onItemClickListener(1, 0);
					}
				}
			});
			mFragNewsHeadlineNavVideo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(null != clickListener){
						clickListener.onItemClickListener(2, 0);
					}
				}
			});
		}
	}
	
	// **********************************************  子类一  **********************************************
	private static class NewsListHeadLineHolderOne extends RecyclerView.ViewHolder {
		private ImageView mAutherIv ;   //用作者头像
    	private TextView mAutherNameTv ;   // 作者
    	private TextView mTimeTv ;   // 发布时间
    	private TextView mAttentionTv ;   // 关注
    	private TextView mContentTv ;   // 文本内容
    	private ImageView mDeleteIv ;   // 删除
    	private ImageView mMoreIv ;   // 更多
    	private ImageView mImageIv ;   // 图片
    	private ImageView mImageVideoIv ;   // 视频
    	private ImageView mLocalIv ;   //地址图标
    	private TextView mCityTv ;   // 地址
    	private TextView mLiulanTv ;   //浏览
    	private LinearLayout mSupportLay ;   // 点赞
    	private TextView mSuppoertCountTv ;   // 点赞数文本
    	private ImageView mSupportIv ;   // 点赞图片
    	private LinearLayout mCommentLay ;   // 评论
    	private TextView mCommentCountTv ;   // 评论数文本
    	private LinearLayout mShareLay ;   // 转发
    	private RelativeLayout mMainLay ;
    	
		/**
		 * All view lookups happen once here, so onBindViewHolder only changes content, visibility
		 * and listeners. The layout must contain every id used below, because the layout-param
		 * writes dereference the found views.
		 */
		public NewsListHeadLineHolderOne(View itemView , int mScreenWidth , int mImageWidHei) {
			super(itemView);
			// 初始化一些控件
			mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_main_lay);
			mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_iv);
			mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_tv);
			mTimeTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_time_tv);
			mAttentionTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_attention_tv);
			mContentTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_content_tv);
			mDeleteIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_delete_iv);
			mMoreIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_more_iv);
			mImageIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_image_iv);
			mImageVideoIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_image_video_iv);
			mLocalIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_local_iv);
			mCityTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_city_tv);
			mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_liulan_tv);
			mSupportLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_lay);
			mSuppoertCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_tv);
			mSupportIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_iv);
			mCommentLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_lay);
			mCommentCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_tv);
			mShareLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_share_lay);

			// The like, comment and share bars each take a third of the screen width, matching the
			// header's nav entries.
			int mLinearWidth = mScreenWidth / 3 ; 
			// 图片布局的宽高设置成屏幕的1 / 2
			mImageIv.getLayoutParams().width = mImageWidHei ;
			mImageIv.getLayoutParams().height = mImageWidHei ;
			mSupportLay.getLayoutParams().width = mLinearWidth ;
			mCommentLay.getLayoutParams().width = mLinearWidth ;
			mShareLay.getLayoutParams().width = mLinearWidth ;
		}
	}
	
	// **********************************************  子类二   **********************************************
	private static class NewsListHeadLineHolderTwo extends RecyclerView.ViewHolder {
		private ImageView mAutherIv ;   //用作者头像
    	private TextView mAutherNameTv ;   // 作者
    	private TextView mTimeTv ;   // 发布时间
    	private TextView mAttentionTv ;   // 关注
    	private TextView mContentTv ;   // 文本内容
    	private ImageView mDeleteIv ;   // 删除
    	private ImageView mMoreIv ;   // 更多
    	private ImageView mImageOne ;   // 图片
    	private ImageView mImageTwo ;   // 图片
    	private ImageView mLocalIv ;   //地址图标
    	private TextView mCityTv ;   // 地址
    	private TextView mLiulanTv ;   //浏览
    	private LinearLayout mSupportLay ;   // 点赞
    	private TextView mSuppoertCountTv ;   // 点赞数文本
    	private ImageView mSupportIv ;   // 点赞图片
    	private LinearLayout mCommentLay ;   // 评论
    	private TextView mCommentCountTv ;   // 评论数文本
    	private LinearLayout mShareLay ;   // 转发
    	private RelativeLayout mMainLay ;
    	
    	/**
    	 * Same lookups as the one-image holder, with two image views in place of the image and
    	 * play mark.
    	 */
    	public NewsListHeadLineHolderTwo(View itemView , int mScreenWidth , int mTwoImageWidHei) {
			super(itemView);
			// 初始化一些控件
			mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_main_lay);
			mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_iv);
			mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_tv);
			mTimeTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_time_tv);
			mAttentionTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_attention_tv);
			mContentTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_content_tv);
			mDeleteIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_delete_iv);
			mMoreIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_more_iv);
			mImageOne = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_image_iv_one);
			mImageTwo = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_image_iv_two);
			mLocalIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_local_iv);
			mCityTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_city_tv);
			mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_liulan_tv);
			mSupportLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_lay);
			mSuppoertCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_tv);
			mSupportIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_iv);
			mCommentLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_lay);
			mCommentCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_tv);
			mShareLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_share_lay);

			int mLinearWidth = mScreenWidth / 3 ; 
			// 图片布局的宽高设置
			mImageOne.getLayoutParams().width = mTwoImageWidHei ;
			mImageOne.getLayoutParams().height = mTwoImageWidHei ;
			mImageTwo.getLayoutParams().width = mTwoImageWidHei ;
			mImageTwo.getLayoutParams().height = mTwoImageWidHei ;
			mSupportLay.getLayoutParams().width = mLinearWidth ;
			mCommentLay.getLayoutParams().width = mLinearWidth ;
			mShareLay.getLayoutParams().width = mLinearWidth ;
		}
	}
	
	// **********************************************  子类三   **********************************************
	private static class NewsListHeadLineHolderThree extends RecyclerView.ViewHolder {
		private ImageView mAutherIv ;   //用作者头像
    	private TextView mAutherNameTv ;   // 作者
    	private TextView mTimeTv ;   // 发布时间
    	private TextView mAttentionTv ;   // 关注
    	private TextView mContentTv ;   // 文本内容
    	private ImageView mDeleteIv ;   // 删除
    	private ImageView mMoreIv ;   // 更多
    	private RecyclerView mImageRv ;   // 图片
    	private ImageView mLocalIv ;   //地址图标
    	private TextView mCityTv ;   // 地址
    	private TextView mLiulanTv ;   //浏览
    	private LinearLayout mSupportLay ;   // 点赞
    	private TextView mSuppoertCountTv ;   // 点赞数文本
    	private ImageView mSupportIv ;   // 点赞图片
    	private LinearLayout mCommentLay ;   // 评论
    	private TextView mCommentCountTv ;   // 评论数文本
    	private LinearLayout mShareLay ;   // 转发
    	private RelativeLayout mMainLay ;
    	
		/**
		 * Takes only the screen width, because this holder sizes nothing but the action bar; the
		 * cover grid is set up at bind time.
		 */
		public NewsListHeadLineHolderThree(View itemView , int mScreenWidth) {
			super(itemView);
			// 初始化一些控件
			mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_main_lay);
			mAutherIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_iv);
			mAutherNameTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_auther_tv);
			mTimeTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_time_tv);
			mAttentionTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_attention_tv);
			mContentTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_content_tv);
			mDeleteIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_delete_iv);
			mMoreIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_more_iv);
			mImageRv = (RecyclerView) itemView.findViewById(R.id.adapter_item_newslist_headline_image_rv);
			mLocalIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_local_iv);
			mCityTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_city_tv);
			mLiulanTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_liulan_tv);
			mSupportLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_lay);
			mSuppoertCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_tv);
			mSupportIv = (ImageView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_support_iv);
			mCommentLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_lay);
			mCommentCountTv = (TextView) itemView.findViewById(R.id.adapter_item_newslist_headline_options_comment_tv);
			mShareLay = (LinearLayout) itemView.findViewById(R.id.adapter_item_newslist_headline_options_share_lay);

			int mLinearWidth = mScreenWidth / 3 ; 
			mSupportLay.getLayoutParams().width = mLinearWidth ;
			mCommentLay.getLayoutParams().width = mLinearWidth ;
			mShareLay.getLayoutParams().width = mLinearWidth ;
			
			// Made non-focusable once here and again on every bind.
			mImageRv.setFocusable(false);
		}
	}
	
	
	// ***************************************发布网络视频************************************
	private static class NewsListHeadLineHolderVideoUpload extends RecyclerView.ViewHolder{
		private ImageView mImageView; // 视频截图
        /**
         * Shows either the in-progress text or the failure text, chosen from the upload state at
         * bind time.
         */
        private TextView mStateTv;
        private TextView mDeleteTv; // 删除
        private TextView mRetryTv; // 重试
        
        /**
         * Holds the four views of one upload row; all of its content comes from VideoUploadStatus
         * when the row is bound.
         */
        public NewsListHeadLineHolderVideoUpload(View view){
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.news_list_head_line_header_video_img_iv);
            mStateTv = (TextView) view.findViewById(R.id.news_list_head_line_header_video_state_tv);
            mDeleteTv= (TextView) view.findViewById(R.id.news_list_head_line_header_video_delete_tv);
            mRetryTv= (TextView) view.findViewById(R.id.news_list_head_line_header_video_retry_tv);
        }
	}
	
	/**
	 * 新增一个发布视频的任务
	 */
	public void addVideoUploadToAdapter(VideoUploadStatus videoUpdateInfo) {
		// Logs each call through DialogUtil under a fixed tag.
		DialogUtil.showLogE("testAdapterService", "addVideoUploadToAdapter");
		int count = mVideoUploadList.size() ;
		boolean isSuccess = false ;
		// Uploads are keyed by video index, so a second add with the same index becomes an update
		// instead of a duplicate row.
		int rvIndex = videoUpdateInfo.getVideoIndex() ;
		VideoUploadStatus test2 = null;
		// Linear scan over the current uploads; null entries are skipped and the first match ends
		// the search.
		for(int i = 0 ; i < count ; i++){
			 test2 = mVideoUploadList.get(i) ;
			if(null != test2 ){
				int vIndex = test2.getVideoIndex() ;
				if(vIndex == rvIndex){
					isSuccess = true ;
					break ;
				}
			}
		}
		if(!isSuccess){
			// Inserted at the head, which is adapter position 1 just under the header, so a single
			// insertion is announced and every later row shifts down by one.
			mVideoUploadList.add(0, videoUpdateInfo);
			notifyItemInserted(1); 
		}else{
			// Replaces the matching entry in place, leaving its row where it is.
			updateVideoUploadToAdapter( videoUpdateInfo );
		}
	}
	
	/**
	 * 删除一个发布视频的任务
	 */
	public void deleteVideoUploadToAdapter(int videoIndex) {
		DialogUtil.showLogE("testAdapterService", "deleteVideoUploadToAdapter");
		int count = mVideoUploadList.size()  ;
		// Removes only the first match; an unknown index leaves both the list and the view
		// unchanged.
		for(int i = 0 ; i < count ; i++){
			VideoUploadStatus test2 = mVideoUploadList.get(i) ;
			if(null != test2 ){
				int vIndex = test2.getVideoIndex() ;
				if(vIndex == videoIndex){
					mVideoUploadList.remove(i);
					// i + 1 turns the list index into the adapter position past the header. The
					// break matters because count and the indices after i are stale once an entry
					// is removed.
					notifyItemRemoved(i+1);
					break ;
				}
			}
		}
	}
	
	/**
	 * 更新一个发布视频的任务
	 */
	public void updateVideoUploadToAdapter(VideoUploadStatus videoUpdateInfo) {
		DialogUtil.showLogE("testAdapterService", "updateVideoUploadToAdapter");
		// The incoming object's video index selects which stored entry it replaces.
		int videoIndex = videoUpdateInfo.getVideoIndex() ;
        
        int count = mVideoUploadList.size()  ;
        for(int i = 0 ; i < count ; i++){
        	VideoUploadStatus data = mVideoUploadList.get(i);
            if(null != data){
                int vIndex = data.getVideoIndex();
                if(vIndex==videoIndex){
                	// Removing and re-adding at i keeps the row's position, so only that one row
                	// is rebound. An index with no match is ignored, which addVideoUploadToAdapter
                	// avoids by searching first.
                	mVideoUploadList.remove(i);
                	mVideoUploadList.add(i, videoUpdateInfo);
                	notifyItemChanged(i+1);
                    break ;
                }
            }
        }
	}
	
	/**
	 * 根据ID 得到一个正在上传的视频的信息
	 * @param videoIndex 正在上传的视频的ID
	 * @return 找不到时返回null
	 */
    public VideoUploadStatus getUpdateVideoInfo(int videoIndex) {
        // Returns the stored object itself, or null when no upload has that index. Changes made to
        // it appear on screen only after a notify, such as the one updateVideoUploadToAdapter
        // fires.
        int count = mVideoUploadList.size();
        for(int i = 0 ; i < count ; i++){
        	VideoUploadStatus data = mVideoUploadList.get(i);
            if(null != data){
                int vIndex = data.getVideoIndex();
                if(vIndex==videoIndex){
                    return data ;
                }
            }
        }
        return null ;
    }
}
