/*
 * Shows a promotional poster image for a store or a member and lets the user save it or share it.
 * initView reads the store and member ids from the intent and picks the poster address from the
 * poster type extra. It then starts GetImageTask to download and scale the image, and
 * getShareTitle to fetch an optional share title. A long press saves the unscaled bitmap through
 * SaveImageTask after a storage permission check, and the title bar's right button opens a share
 * board whose click handler builds the web link from the same type and ids. mSaveCount and
 * mDestroyed let onDestroy and the last finishing save agree on which of them recycles the bitmap.
 */
package com.example.zhubaojie.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityStoreHaibao extends BaseActivity{
	
    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult to resume the save.
     */
    private static final int REQUEST_EXTERNAL_STOREPERMISSIONCODE = 2000;
    
    private Activity context;
    private Dialog mDialog;
    
    /**
     * Poster image address built in initView; it also names the saved file and serves as the share
     * thumbnail.
     */
    private String url;
    private String storeid;
    private String mMemberId;
    /**
     * Unscaled downloaded poster, set on a background thread; the ImageView shows a scaled copy,
     * so saving writes this full-size bitmap.
     */
    private Bitmap mHbBitmap;
    /**
     * Number of SaveImageTask runs still in flight; while it is above zero, onDestroy leaves the
     * bitmap for the last finishing task to recycle.
     */
    private int mSaveCount;
    private boolean mDestroyed;
    /**
     * Poster type extra; it selects the poster address, which config key supplies the share title,
     * and the share link.
     */
    private String mType;
    
    private String storeShareTitle; 
    private String areaShareTitle;
    
    /**
     * Both media objects are created on the first share-board click and reused afterwards, so
     * later clicks keep the first title, description and link.
     */
    private UMImage image;
    private UMWeb umWeb;
    
    private ImageView mImgIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_haibao);
		initView();
	}

	private void initView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_hb_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View v) {
				// Same empty-id check as in initView; StringUtil.convertNull is used so that a
				// null extra compares equal to the empty string.
				if ("".equals(StringUtil.convertNull(storeid)) && "".equals(StringUtil.convertNull(mMemberId))) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", 
							"获取内容出错！", null, 
							"确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}else {
					showShared();
				}
			}
			@Override
			public void onLeftViewClick(View v) {
				finish();
			}
		});
		mImgIv = (ImageView) findViewById(R.id.acti_hb_banner_img);
		mImgIv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press does nothing until the download has finished and stored a bitmap.
				if(mHbBitmap != null) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", 
							"保存图片？", null, "确定", 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// If permission is granted, the poster is saved at once; if it is
							// denied, the system is asked with
							// REQUEST_EXTERNAL_STOREPERMISSIONCODE and the save resumes in
							// onRequestPermissionsResult.
							PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
									new PermissionUtil.PermissionRequestListener() {
										
										@Override
										public void permissionSkiped() {
											DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
										}
										@Override
										public void permissionGranted() {
											saveFile();
										}
										@Override
										public void permissionDenied() {
											ActivityCompat.requestPermissions(context, 
													PermissionUtil.PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STOREPERMISSIONCODE);
										}
									},true, "应用需要获取存储权限，如果禁止该权限，将导致本操作无法完成！");
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});	
				}
				// Returning true consumes the long press, so no plain click is also delivered.
				return true;
			}
		});
		storeid = getIntent().getStringExtra("storeid");
		mMemberId = getIntent().getStringExtra("memberId");
		// Either id alone is enough to load a poster; only when both are missing or empty is the
		// error dialog shown and the activity closed.
		if(!"".equals(StringUtil.convertNull(storeid)) || !"".equals(StringUtil.convertNull(mMemberId))) {
			mType = getIntent().getStringExtra("storehaibaotype");
			// The partner type and the default type build the path from the member id and differ
			// only in suffix; the store type uses the store id and also retitles the bar. An
			// absent or unrecognised type falls to the last branch.
			if("storehaibaotypeqyhhr".equals(mType)) {
				url = "http://cdn.mall-site.example/mallcache/upload/shop/member/" + mMemberId + "/poster_" + mMemberId + "_hhr.jpg";
			}else if("storehaibaotypedianpu".equals(mType)) {
				titleBar.setMyTitleText("店铺海报");
				url = "http://cdn.mall-site.example/mallcache/upload/shop/store/" + storeid + "/poster_" + storeid + ".jpg";
			}else {
				url = "http://cdn.mall-site.example/mallcache/upload/shop/member/" + mMemberId + "/poster_" + mMemberId + "_agent.jpg";
			}
			int screenWidth = AppConfigUtil.getScreenWidth();
			// The width is fixed to the screen width before the bitmap arrives, matching the scale
			// applied in GetImageTask.
			mImgIv.getLayoutParams().width = screenWidth;
			// The loading dialog is hidden in GetImageTask.onPostExecute whether or not the
			// download succeeded.
			DialogUtil.showProgressDialog(mDialog);
			new GetImageTask().execute();
			getShareTitle();
		}else {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", 
					"获取内容出错！", null, 
					"确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
	
	private void saveFile() {
		// The file name is the MD5 of the poster address plus its image suffix, so saving the same
		// poster again targets the same file.
		String fileName = MD5.getMD5(url) + StringUtil.getImageSuffixFromUrl(url);
		String path = CacheUtil.createSDCardDir("download");
		File result;
		// A null directory means nothing is saved; a toast appears only when the app lacks
		// read/write permission, otherwise nothing is reported.
		if(path != null) {
			result = new File(path, fileName);
			// Incremented before the task starts and decremented in its onPostExecute, which keeps
			// onDestroy from recycling the bitmap mid-save.
			mSaveCount++;
			new SaveImageTask().execute(result);
		}else {
			if(!PermissionUtil.isAppHasReadWritePermission(context)) {
			DialogUtil.showToastShort(context, "没有存储权限！");
			}
		}
	}
	
	/**
	 * Downloads the poster off the main thread and returns a copy scaled to the screen width; it
	 * returns null on failure, leaving the image view empty.
	 */
	private class GetImageTask extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
	    	DialogUtil.showLogI("testglideimageurl", "url=" + url);
		    Bitmap bitmap = NetUtil.getHttpBitmap(url);
		    if(bitmap != null) {
		    	// The original is kept for saving before scaling replaces the local reference.
		    	mHbBitmap = bitmap;
				// scale the poster to fit the screen width
				int width = bitmap.getWidth();
				int screenWidth = AppConfigUtil.getScreenWidth();
				// The same factor on both axes keeps the aspect ratio; for example, a
				// 1080-pixel-wide poster on a 720-pixel screen gets a scale of 0.667, and its
				// height shrinks by the same ratio.
				float scale = (float)screenWidth / width;
				bitmap = FileUtil.scaleBitmapWithScale(bitmap, scale, scale);
		    	return bitmap;
		    }else {
		    	return null;
		    }
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			DialogUtil.hideProgress(mDialog);
			if(result != null) {
				mImgIv.setImageBitmap(result);
			}
		}
	}
	
	/**
	 * Writes mHbBitmap to the given file off the main thread; the file is kept in a field so
	 * onPostExecute can report its path.
	 */
	private class SaveImageTask extends AsyncTask<File, Void, Boolean>{
		private File file;
		@Override
		protected Boolean doInBackground(File... params) {
			file = params[0];
			return FileUtil.savaBitmapAndToGallery(context, file, mHbBitmap);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mSaveCount--;
			// If the activity was destroyed while saves were running, the last save to finish
			// recycles the bitmap that onDestroy skipped.
			if(mDestroyed && mSaveCount == 0 && mHbBitmap != null && !mHbBitmap.isRecycled()) {
				mHbBitmap.recycle();
				mHbBitmap = null;
			}
			// Toasts are shown only while the activity is still alive.
			if(!context.isFinishing() && !ExitAppUtil.getInstance().isActivityDestoryed(context)) {
				if(result) {
					DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
				}else {
					DialogUtil.showToastShort(context, "保存失败");
				}
			}			
		}
	}
    
    /**
     * Fetches the shop config and stores the title for the current poster type; on error or a
     * missing entry, the share handler falls back to its built-in titles.
     */
    private void getShareTitle() {
		Map<String, String> map = new HashMap<String, String>();
		// The signature is computed while the map is still empty, before method and sign are
		// added.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.common.get_shop_config");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostString(context, map, "getshopconfig", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				if(NetUtil.isReturnOk(result)) {
					// The partner type reads the area key; every other type reads the store key.
					if("storehaibaotypeqyhhr".equals(mType)) {
						List<String> resultList = FileUtil.parseConfigJson(result, "sharehaibaoarea");
						if(resultList != null && resultList.size() > 1) {
							areaShareTitle = resultList.get(0);
						}
					}else {
						List<String> resultList = FileUtil.parseConfigJson(result, "sharehaibaostore");
						if(resultList != null && resultList.size() > 0) {
							storeShareTitle = resultList.get(0);
						}
					}
				}
			}
			@Override
			public void onRequestError(String result) {
			}
		});
	}
    
    private void showShared() {
		// Opens the share board; the user's choice goes to shareBoardlistener, which builds and
		// sends the actual share.
		new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST).setCallback(umShareListener)
			.setShareboardclickCallback(shareBoardlistener)
			.open(AppConfigUtil.getShareConfig());
	}
	
	/**
	 * All callbacks are empty, so share results, errors and cancels produce no feedback.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
	   @Override
	    public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}
   };
   
   private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

	@Override
	public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		String shareUrl;
		String title;
		String desc;
		// The title, description and link mirror the poster type chosen in initView; a fetched
		// config title replaces the built-in title when it is non-empty.
		if ("storehaibaotypeqyhhr".equals(mType)) {
			title = "优选商城招募创业合伙人";
			desc = "零成本，零风险，招募老板，赚钱真轻松！";
			shareUrl = "http://m.mall-site.example/index.php/agent/reg/ref/" + mMemberId;
			if(!"".equals(StringUtil.convertNull(areaShareTitle))) {
				title = areaShareTitle;
			}
		}else if("storehaibaotypedianpu".equals(mType)){
			title = "".equals(StringUtil.convertNull(storeShareTitle)) ? "巨惠珠宝任性购" : storeShareTitle;
			desc = "打折赠品齐来袭，巨惠黄金珠宝疯狂抢！";
			shareUrl = "http://m.mall-site.example/index.php/store/view/" + storeid;
		}else {
			title = "优选商城招募创业合伙人";
			desc = "零成本，零风险，招募老板，赚钱真轻松！";
			shareUrl = "http://m.mall-site.example/index.php/agent/reg/ref/" + mMemberId;
			if(!"".equals(StringUtil.convertNull(areaShareTitle))) {
				title = areaShareTitle;
			}
		}
		// Built only once, so later clicks reuse them, even for a different platform.
		if (image == null) {
			image = new UMImage(getApplicationContext(), url);
		}
		if (umWeb == null) {
			umWeb = new UMWeb(shareUrl);
			umWeb.setTitle(title);
			umWeb.setDescription(desc);
			umWeb.setThumb(image);
		}
		new ShareAction(context).setPlatform(share_media).setCallback(umShareListener)
				.withMedia(umWeb).share();
	}
   };

   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to the share API.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
	    case REQUEST_EXTERNAL_STOREPERMISSIONCODE:
	    	// Resumes the save after the user grants the system prompt; a refusal offers a
	    	// shortcut to the app's system settings page.
	    	if(PermissionUtil.hasAllPermissionGranted(grantResults)) {
	    		saveFile();
	    	}else {
	    		DialogUtil.showCustomViewDialog(context, "温馨提示！", 
						"保存图片需要存储权限，请设置该权限！", null, "去设置", 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentUtil.intentToSystemSettingForApp(context);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	    	}
	    	break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Recycles now only if no save is running; otherwise SaveImageTask.onPostExecute does it
		// once mSaveCount reaches zero.
		if(mSaveCount == 0 && mHbBitmap != null && !mHbBitmap.isRecycled()) {
    		mHbBitmap.recycle();
            mHbBitmap = null;
		}
		// Releases the share API held for this activity.
		UMShareAPI.get(this).release();
	}
}
