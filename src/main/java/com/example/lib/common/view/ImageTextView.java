/*
 * Compound view that inflates a layout holding one ImageView and one TextView, styles both from
 * XML attributes, and lets callers set the image from a resource, a cached file or a background
 * task. Construction runs through init, which inflates the children before reading attributes, so
 * later methods can rely on both child fields being set. Image loads share mImgTask: a new load or
 * a cache hit cancels the previous task first, so a late result cannot replace a newer image. Each
 * load path ends by applying the requested TextView visibility through setTextViewVisible.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;

import java.io.File;

public class ImageTextView extends RelativeLayout {

	private ImageView mImageView;
	private TextView mTextView;
	/**
	 * Cache directory for setImageViewSrcFromLocalFile, looked up through CacheUtil on first use
	 * and reused afterwards.
	 */
	private File mLocalFile;
	/**
	 * Context given at construction; the background tasks hand it to NetUtil.getImage.
	 */
	private Context context;
	/**
	 * The single outstanding image task; it is replaced on each new load and cleared by
	 * cancelImgTask, so only the latest request can update the image.
	 */
	private AsyncTask<String, Void, Uri> mImgTask;

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads the ImageTextView_styleable attributes and applies them to the two children. Every
	 * dimension defaults to 0, which keeps the inflated value for width, height and ems, and means
	 * none for padding and margin.
	 */
	private void init(Context context, AttributeSet attrs) {
		// Must run before any attribute is applied, because it assigns the mImageView and
		// mTextView fields used below.
		initView(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ImageTextView_styleable);
		// 自定义图片的属性
		int imageWidth = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageWidth, 0);
		int imageheight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageHeight, 0);
		int imagePadding = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imagePadding, 0);
		int imagePaddingLeft = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imagePaddingLeft, 0);
		int imagePaddingRight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imagePaddingRight, 0);
		int imagePaddingTop = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imagePaddingTop, 0);
		int imagePaddingBottom = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imagePaddingBottom, 0);
		int imageMargin = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageMargin, 0);
		int imageMarginLeft = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageMarginLeft, 0);
		int imageMarginRight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageMarginRight, 0);
		int imageMarginTop = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageMarginTop, 0);
		int imageMarginBottom = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_imageMarginBottom, 0);
		Drawable imageSrc = typedArray
				.getDrawable(R.styleable.ImageTextView_styleable_imageSrc);
		// Only positive sizes override the inflated layout params, so 0 keeps the layout's own
		// width or height.
		if (imageWidth > 0) {
			mImageView.getLayoutParams().width = imageWidth;
		}
		if (imageheight > 0) {
			mImageView.getLayoutParams().height = imageheight;
			DialogUtil.showLogI("testheight", "height=" + imageheight);
		}
		// Each side prefers its own attribute, then the shared one, then 0. For example,
		// imagePaddingLeft 0 with imagePadding 8 gives pleft 8, while imagePaddingLeft 4 gives 4
		// whatever imagePadding is. Negative values count as unset.
		int pleft = imagePaddingLeft > 0 ? imagePaddingLeft
				: (imagePadding > 0 ? imagePadding : 0);
		int pright = imagePaddingRight > 0 ? imagePaddingRight
				: (imagePadding > 0 ? imagePadding : 0);
		int ptop = imagePaddingTop > 0 ? imagePaddingTop
				: (imagePadding > 0 ? imagePadding : 0);
		int pbottom = imagePaddingBottom > 0 ? imagePaddingBottom
				: (imagePadding > 0 ? imagePadding : 0);
		int mleft = imageMarginLeft > 0 ? imageMarginLeft
				: (imageMargin > 0 ? imageMargin : 0);
		int mright = imageMarginRight > 0 ? imageMarginRight
				: (imageMargin > 0 ? imageMargin : 0);
		int mtop = imageMarginTop > 0 ? imageMarginTop
				: (imageMargin > 0 ? imageMargin : 0);
		int mbottom = imageMarginBottom > 0 ? imageMarginBottom
				: (imageMargin > 0 ? imageMargin : 0);
		// The margin cast needs the child's layout params to be MarginLayoutParams, otherwise
		// construction throws ClassCastException.
		mImageView.setPadding(pleft, ptop, pright, pbottom);
		((ViewGroup.MarginLayoutParams) mImageView.getLayoutParams()).setMargins(mleft, mtop,
				mright, mbottom);
		// Without imageSrc the ImageView keeps whatever the inflated layout gave it.
		if (imageSrc != null) {
			mImageView.setImageDrawable(imageSrc);
			DialogUtil.showLogI("testheight", "imageSrc != null");
		}
		// 自定义字体的属性
		int tvWidth = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvWidth, 0);
		int tvHeight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvHeight, 0);
		int tvPadding = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvPadding, 0);
		int tvPaddingLeft = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvPaddingLeft, 0);
		int tvPaddingRight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvPaddingRight, 0);
		int tvPaddingTop = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvPaddingTop, 0);
		int tvPaddingBottom = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvPaddingBottom, 0);
		int tvMargin = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvMargin, 0);
		int tvMarginLeft = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvMarginLeft, 0);
		int tvMarginRight = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvMarginRight, 0);
		int tvMarginTop = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvMarginTop, 0);
		int tvMarginBottom = typedArray.getDimensionPixelSize(
				R.styleable.ImageTextView_styleable_tvMarginBottom, 0);
		int tvEms = typedArray.getInteger(
				R.styleable.ImageTextView_styleable_tvEms, 0);
		String tvText = typedArray
				.getString(R.styleable.ImageTextView_styleable_tvText);
		// Text size defaults to 12 and is applied below in dip units, so it does not follow the
		// user's font scale.
		int tvSize = typedArray.getInteger(
				R.styleable.ImageTextView_styleable_tvSize, 12);
		// Falls back to the color_nomal_textcolor resource when tvColor is absent.
		int tvColor = typedArray.getColor(
				R.styleable.ImageTextView_styleable_tvColor,
				getResources().getColor(R.color.color_nomal_textcolor));
		boolean tvBold = typedArray.getBoolean(
				R.styleable.ImageTextView_styleable_tvBold, false);
		if (tvWidth > 0) {
			mTextView.getLayoutParams().width = tvWidth;
		}
		if (tvHeight > 0) {
			mTextView.getLayoutParams().height = tvHeight;
		}
		// Same fallback as for the image: own side first, then the shared value, then 0.
		int tpleft = tvPaddingLeft > 0 ? tvPaddingLeft
				: (tvPadding > 0 ? tvPadding : 0);
		int tpright = tvPaddingRight > 0 ? tvPaddingRight
				: (tvPadding > 0 ? tvPadding : 0);
		int tptop = tvPaddingTop > 0 ? tvPaddingTop
				: (tvPadding > 0 ? tvPadding : 0);
		int tpbottom = tvPaddingBottom > 0 ? tvPaddingBottom
				: (tvPadding > 0 ? tvPadding : 0);
		int tmleft = tvMarginLeft > 0 ? tvMarginLeft
				: (tvMargin > 0 ? tvMargin : 0);
		int tmright = tvMarginRight > 0 ? tvMarginRight
				: (tvMargin > 0 ? tvMargin : 0);
		int tmtop = tvMarginTop > 0 ? tvMarginTop
				: (tvMargin > 0 ? tvMargin : 0);
		int tmbottom = tvMarginBottom > 0 ? tvMarginBottom
				: (tvMargin > 0 ? tvMargin : 0);
		mTextView.setPadding(tpleft, tptop, tpright, tpbottom);
		((ViewGroup.MarginLayoutParams) mTextView.getLayoutParams()).setMargins(tmleft, tmtop,
				tmright, tmbottom);
		if (tvEms > 0) {
			mTextView.setEms(tvEms);
		}
		// A null tvText keeps the inflated text rather than clearing it.
		if (tvText != null) {
			mTextView.setText(tvText);
		}
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tvSize);
		mTextView.setTextColor(tvColor);
		// Bold comes from the paint's fake-bold stroke, not from a bold typeface.
		mTextView.getPaint().setFakeBoldText(tvBold);
		// Recycled only after the last attribute read, because the TypedArray must not be used
		// afterwards.
		typedArray.recycle();
	}

	private void initView(Context context) {
		// Inflates into this layout as parent, then finds the children by id. The ids must exist
		// in imagetextview_lay, or the fields stay null.
		inflate(context, R.layout.imagetextview_lay, this);
		this.context = context;
		mImageView = (ImageView) findViewById(R.id.img_tv_iv);
		mTextView = (TextView) findViewById(R.id.img_tv_tv);
	}

	public void setImageSrc(int id) {
		mImageView.setImageDrawable(getResources().getDrawable(id));
	}

	/**
	 * With cancel(false), a running background step is not interrupted, but once a task is
	 * cancelled its onPostExecute is not invoked. Its result therefore never reaches the
	 * ImageView.
	 */
	private void cancelImgTask() {
		if (mImgTask != null) {
			mImgTask.cancel(false);
			mImgTask = null;
		}
	}

	/**
	 * Shows the cached copy for url if it exists; otherwise passes the same directory and file
	 * name to setImageViewSrcFromNetAndSave. A null or empty url returns with nothing changed.
	 */
	public void setImageViewSrcFromLocalFile(String url,
			boolean isTextViewVisible) {
		if ("".equals(StringUtil.convertNull(url))) {
			return;
		}
		if (mLocalFile == null) {
			mLocalFile = CacheUtil
					.getLocateFileDir("iconImage");
		}
		// The cache name is the MD5 of the full url plus the suffix StringUtil derives from it, so
		// repeated calls with one url look for one file.
		String fileName = MD5.getMD5(url)
				+ StringUtil.getImageSuffixFromUrl(url);
		File file = new File(mLocalFile, fileName);
		if (file.exists()) {
			// A cache hit still cancels any pending task, which could otherwise finish later and
			// overwrite this image. Decoding happens on the calling thread.
			cancelImgTask();
			mImageView.setImageBitmap(FileUtil.decodeFile(file));
			setTextViewVisible(isTextViewVisible);
		} else {
			setImageViewSrcFromNetAndSave(url, mLocalFile, fileName,
					isTextViewVisible);
		}
	}

	/**
	 * A fileName that is null or has no '.' is replaced by the MD5-plus-suffix name built from
	 * url. For example, "icon" is replaced, while "icon.png" is kept. If the task yields no Uri,
	 * the current image stays.
	 */
	public void setImageViewSrcFromNetAndSave(String url, File dirFile,
			String fileName, boolean isTextViewVisible) {
		if ("".equals(StringUtil.convertNull(url))) {
			return;
		}
		if (!StringUtil.convertNull(fileName).contains(".")) {
			fileName = MD5.getMD5(url)
					+ StringUtil.getImageSuffixFromUrl(url);
		}
		cancelImgTask();
		mImgTask = new GetImgTask(dirFile, fileName, isTextViewVisible).execute(url);
	}

	/**
	 * Unlike the overload above, this one passes fileName through unchanged. A null result shows
	 * the defid drawable instead of leaving the old image.
	 */
	public void setImageViewSrcFromNetAndSave(String url, File dirFile,
			String fileName, int defid, boolean isTextViewVisible) {
		if ("".equals(StringUtil.convertNull(url))) {
			return;
		}
		cancelImgTask();
		mImgTask = new GetImgAndDefForFileTask(dirFile, fileName, defid,
				isTextViewVisible).execute(url);
	}

	public void setTextViewColor(int id) {
		mTextView.setTextColor(getResources().getColor(id));
	}

	/**
	 * Visibility changes only when it differs from the request, and INVISIBLE counts as not
	 * visible. So false leaves an INVISIBLE view INVISIBLE rather than making it GONE, while true
	 * makes it VISIBLE.
	 */
	public void setTextViewVisible(boolean visible) {
		if (mTextView.getVisibility() == View.VISIBLE) {
			if (!visible) {
				mTextView.setVisibility(View.GONE);
			}
		} else {
			if (visible) {
				mTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Null is shown as empty text.
	 */
	public void setTextViewText(String text) {
		mTextView.setText(text == null ? "" : text);
	}

	/**
	 * The background step calls NetUtil.getImage with the stored directory and name; the UI step
	 * shows the returned Uri or falls back to defid.
	 */
	private class GetImgAndDefForFileTask extends AsyncTask<String, Void, Uri> {
		private File dirFile;
		private String fileName;
		private int defid;
		private boolean isTextViewVisible;

		public GetImgAndDefForFileTask(File dirFile, String fileName,
				int defid, boolean isTextViewVisible) {
			this.dirFile = dirFile;
			this.fileName = fileName;
			this.defid = defid;
			this.isTextViewVisible = isTextViewVisible;
		}

		@Override
		protected Uri doInBackground(String... params) {
			// Runs off the UI thread. A null or empty url yields null, which onPostExecute treats
			// as failure.
			if (!"".equals(StringUtil.convertNull(params[0]))) {
				return NetUtil.getImage(context,
						StringUtil.convertImageUrl(params[0]), dirFile,
						fileName);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (result != null) {
				mImageView.setImageDrawable(FileUtil.uri2Drawable(
						getContext(), result));
			} else {
				mImageView.setImageResource(defid);
			}
			setTextViewVisible(isTextViewVisible);
		}
	}

	/**
	 * Same work as GetImgAndDefForFileTask, but without a fallback drawable.
	 */
	private class GetImgTask extends AsyncTask<String, Void, Uri> {
		private File dirFile;
		private String fileName;
		private boolean isTextViewVisible;

		public GetImgTask(File dirFile, String fileName,
				boolean isTextViewVisible) {
			this.dirFile = dirFile;
			this.fileName = fileName;
			this.isTextViewVisible = isTextViewVisible;
		}

		@Override
		protected Uri doInBackground(String... params) {
			if (!"".equals(StringUtil.convertNull(params[0]))) {
				return NetUtil.getImage(context,
						StringUtil.convertImageUrl(params[0]), dirFile,
						fileName);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			// On a null Uri the previous drawable is left in place; text visibility is applied
			// either way.
			if (result != null) {
				mImageView.setImageDrawable(FileUtil.uri2Drawable(
						getContext(), result));
			}
			setTextViewVisible(isTextViewVisible);
		}
	}

	/**
	 * Deletes through CacheUtil.deleteFolderFile in the background, then blanks the image with
	 * drawable_white on the UI thread.
	 */
	private class ClearFileTask extends AsyncTask<Void, Void, Void> {
		private File dirFile;
		private String fileName;
		private boolean isDirectory;

		public ClearFileTask(File dirFile, String fileName, boolean isDirectory) {
			this.fileName = fileName;
			this.dirFile = dirFile;
			this.isDirectory = isDirectory;
		}

		@Override
		protected Void doInBackground(Void... params) {
			CacheUtil.deleteFolderFile(dirFile, fileName, isDirectory);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.drawable_white));
		}
	}
}
