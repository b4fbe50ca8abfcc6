/*
 * Supplies one block for a vlayout DelegateAdapter: a row of ten ImageTextView shortcuts over a
 * themed background image and color. The holder sizes the block from the screen width and gives
 * every shortcut the same click listener. Binding passes the IndexTheme values to the shortcuts.
 * It then either downloads the background on an AsyncTask into a cache file named
 * index_main_bg.jpg or deletes that file and shows white. Both tasks are inner classes because
 * they read the adapter's Activity.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.io.File;

public class AdapterMallNomalOption extends DelegateAdapter.Adapter<AdapterMallNomalOption.MallNomalOptionHolder> {

	private Activity mContext;
	private LayoutInflater inflater;
	private View.OnClickListener mListener;
	private SingleLayoutHelper mLinearHelper;
	/**
	 * Read once in the constructor and handed to every holder, so the block's size is fixed by the
	 * screen width at construction time.
	 */
	private int mScreenWidth;
	/**
	 * May be null, in which case binding does nothing and the views keep what the layout inflated.
	 */
	private IndexTheme mIndexTheme;

	public AdapterMallNomalOption(Activity mContext, IndexTheme indexTheme, SingleLayoutHelper helper,
								  View.OnClickListener mOnclickListener) {
		this.mContext = mContext;
		this.mLinearHelper = helper;
		this.mIndexTheme = indexTheme;
		this.mListener = mOnclickListener;
		inflater = LayoutInflater.from(mContext);
		mScreenWidth = ResourceUtil.getScreenWidth(mContext);
	}

	@Override
	public LayoutHelper onCreateLayoutHelper() {
		return mLinearHelper;
	}

	@Override
	public MallNomalOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView = inflater.inflate(R.layout.adapter_mall_nomal_option, parent,
				false);
		return new MallNomalOptionHolder(mView,mScreenWidth,mListener);
	}

	@Override
	public void onBindViewHolder(final MallNomalOptionHolder holder,final int position) {
		// With no theme, none of the shortcut images, background image or background color is
		// touched.
		if(mIndexTheme == null)return;

		String topNavBarBg = mIndexTheme.getTopNavBarBg();
		String topNavBarBgColor = mIndexTheme.getTopNavBarBgColor();
		String topNavBrandStreet = mIndexTheme.getTopNavBrandStreet();
		String topNavCustom = mIndexTheme.getTopNavCustom();
		String topNavDiscovery = mIndexTheme.getTopNavDiscovery();
		String topNavTreasureIsland = mIndexTheme.getTopNavTreasureIsland();
		String topNavBaoshui = mIndexTheme.getTopNavBaoshui();
		String topNavJewelleryBase = mIndexTheme.getTopNavJewelleryBase();
		String topNavGlobalChannel = mIndexTheme.getTopNavGlobalChannel();
		String topNavVoucher = mIndexTheme.getTopNavVoucher();
		String topNavTreasureHouse = mIndexTheme.getTopNavTreasureHouse();
		String topNavTreasure = mIndexTheme.getTopNavTreasure();

		// The ten shortcuts each take their own theme field, with the same false second argument
		// for all of them.
		holder.mPinpaijieLay.setImageViewSrcFromLocalFile(topNavBrandStreet,false);
		holder.mChuangyidzLay.setImageViewSrcFromLocalFile(topNavCustom,false);
		holder.mDiscoveryLay.setImageViewSrcFromLocalFile(topNavDiscovery,false);
		holder.mDuobaodaoLay.setImageViewSrcFromLocalFile(topNavTreasureIsland,false);
		holder.mBaoshuiquLay.setImageViewSrcFromLocalFile(topNavBaoshui,false);

		holder.mZhubaojdLay.setImageViewSrcFromLocalFile(topNavJewelleryBase,false);
		holder.mQuanqiuqdLay.setImageViewSrcFromLocalFile(topNavGlobalChannel,false);
		holder.mLingquanLay.setImageViewSrcFromLocalFile(topNavVoucher,false);
		holder.mWabaoLay.setImageViewSrcFromLocalFile(topNavTreasureHouse,false);
		holder.mGengduoLay.setImageViewSrcFromLocalFile(topNavTreasure,false);

		// An empty background value deletes the cached background and shows white. Any other value
		// goes through StringUtil.convertImageUrl and is downloaded into the same
		// index_main_bg.jpg in the iconImage folder. Both branches must keep that file name and
		// folder in step.
		if("".equals(StringUtil.convertNull(topNavBarBg))){
			ClearNavBgFileTask clearFile = new ClearNavBgFileTask(holder.mOptionsBgIv);
			clearFile.execute();
		}else{
			GetImgTask task = new GetImgTask(holder.mOptionsBgIv,"index_main_bg.jpg");
			task.execute(StringUtil.convertImageUrl(topNavBarBg));
		}

		// Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
		// malformed hex string. Catching it keeps a bad theme color from crashing the bind and
		// leaves the previous background color in place.
		try {
			holder.mOptionsLay.setBackgroundColor(Color.parseColor(topNavBarBgColor));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the views once and fixes their sizes, so onBindViewHolder only has to set images
	 * and colors.
	 */
	static class MallNomalOptionHolder extends RecyclerView.ViewHolder {

		private RelativeLayout mOptionsLay;
		private ImageView mOptionsBgIv;
		private ImageTextView mPinpaijieLay;
		private ImageTextView mChuangyidzLay;
		private ImageTextView mDiscoveryLay;
		private ImageTextView mDuobaodaoLay;
		private ImageTextView mBaoshuiquLay;
		private ImageTextView mZhubaojdLay;
		private ImageTextView mQuanqiuqdLay;
		private ImageTextView mLingquanLay;
		private ImageTextView mWabaoLay;
		private ImageTextView mGengduoLay;

		public MallNomalOptionHolder(View holderView, int mScreenWidth, View.OnClickListener mListener) {
			super(holderView);

			LinearLayout mOptionsFirstLay = (LinearLayout) holderView.findViewById(R.id.native_options_first_lay);
			LinearLayout mOptionsSecondLay = (LinearLayout) holderView.findViewById(R.id.native_options_second_lay);
			mOptionsLay = (RelativeLayout)holderView.findViewById(R.id.mail_native_options_lay);
			mOptionsBgIv = (ImageView)holderView.findViewById(R.id.native_options_bg_img);
			mPinpaijieLay = (ImageTextView)holderView.findViewById(R.id.mail_options_pingpai);
			mChuangyidzLay = (ImageTextView)holderView.findViewById(R.id.mail_options_chuangyi);
			mDiscoveryLay = (ImageTextView)holderView.findViewById(R.id.mail_options_discovery);
			mDuobaodaoLay = (ImageTextView)holderView.findViewById(R.id.mail_options_duobao);
			mBaoshuiquLay = (ImageTextView)holderView.findViewById(R.id.mail_options_baoshuiqu);
			mZhubaojdLay = (ImageTextView)holderView.findViewById(R.id.mail_options_zhubaojidi);
			mQuanqiuqdLay = (ImageTextView)holderView.findViewById(R.id.mail_options_quanqiu);
			mLingquanLay = (ImageTextView)holderView.findViewById(R.id.mail_options_lingquan);
			mWabaoLay = (ImageTextView)holderView.findViewById(R.id.mail_options_wabao);
			mGengduoLay = (ImageTextView)holderView.findViewById(R.id.mail_options_gengduo);

			// The height is screen width times 51/128, with the multiply done first to keep
			// integer precision. For example, 1080 gives 55080/128 = 430, and each of the two rows
			// gets 215. An odd height such as 431 also gives 215 per row, leaving one pixel
			// unused.
			int needH = mScreenWidth*51/128;
			mOptionsLay.getLayoutParams().width = mScreenWidth;
			mOptionsLay.getLayoutParams().height = needH;
			mOptionsFirstLay.getLayoutParams().height = needH/2;
			mOptionsSecondLay.getLayoutParams().height = needH/2;

			// A null listener leaves all ten shortcuts without click handling from this adapter.
			if(mListener!=null){
				mPinpaijieLay.setOnClickListener(mListener);
				mChuangyidzLay.setOnClickListener(mListener);
				mDiscoveryLay.setOnClickListener(mListener);
				mDuobaodaoLay.setOnClickListener(mListener);
				mBaoshuiquLay.setOnClickListener(mListener);
				mZhubaojdLay.setOnClickListener(mListener);
				mQuanqiuqdLay.setOnClickListener(mListener);
				mLingquanLay.setOnClickListener(mListener);
				mWabaoLay.setOnClickListener(mListener);
				mGengduoLay.setOnClickListener(mListener);
			}
		}
	}

	@Override
	public int getItemCount() {
		// The whole shortcut area is a single item in the vlayout list.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is distinct from the 8 used by the group-buy block, which keeps their holders
		// apart during recycling.
		return 1;
	}

	/**
	 * 网络获取图片然后显示在控件上
	 *
	 */
	private class GetImgTask extends AsyncTask<String, Void, android.net.Uri> {
		/**
		 * Downloads one image and shows it, and is also asked to save it under fileName.
		 */
		private ImageView imageView;
		private String fileName;

		public GetImgTask(ImageView imageView, String fileName) {
			this.fileName = fileName;
			this.imageView = imageView;
		}


		@Override
		protected android.net.Uri doInBackground(String... params) {
			// Runs on a worker thread. Only params[0] is used, as the image URL, and the file goes
			// into the iconImage cache folder under fileName.
			return NetUtil.getImage(mContext, params[0], CacheUtil.getLocateFileDir("iconImage"), fileName);
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (result != null) {
				// onPostExecute runs on the UI thread, so the view can be changed here. A null Uri
				// leaves the current image in place.
				imageView.setImageDrawable(FileUtil.uri2Drawable(mContext.getApplicationContext(), result));
			}
		}
	}

	/**
	 * 清除导航背景缓存图片的任务
	 *
	 */
	private class ClearNavBgFileTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Removes the cached background on a worker thread, then resets the view on the UI thread.
		 */
		private ImageView mOptionsBgIv;

		public ClearNavBgFileTask(ImageView options_bg_img) {
			this.mOptionsBgIv = options_bg_img;
		}

		@Override
		protected Void doInBackground(Void... params) {
			File locateFileDir = CacheUtil.getLocateFileDir("iconImage");
			// Must name the same file and folder that GetImgTask writes, or a stale background
			// would survive.
			CacheUtil.deleteFolderFile(locateFileDir, "index_main_bg.jpg", false);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs after the delete has finished, so the view turns white once the file is gone.
			mOptionsBgIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.drawable_white));
		}
	}

}
