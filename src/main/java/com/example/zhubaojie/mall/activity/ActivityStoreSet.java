/*
 * Lets a user view and edit a store's name, its store_qq field, its circular logo and its banner
 * image. Loading is a chain of two requests: the first returns a store id, and the second returns
 * the store record, which fills the edit fields and starts two background image downloads. An
 * image change runs through a permission check, a gallery-or-camera chooser, a crop activity that
 * writes a cache file named from mUploadCount, a preview, and then base64 encoding and upload.
 * isLogo, chosen at the click, selects logo or banner for every later step of that flow. imageFile
 * holds the crop target, and mIsWaitUpload ignores clicks while an upload is in progress.
 */
package com.example.zhubaojie.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.ResourceUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.ixlera.mall.bean.StoreInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.CusCircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityStoreSet extends BaseActivity {
	
	/**
	 * Set to this activity in initBaseView. Used as the context for dialogs, permissions and
	 * requests.
	 */
	private Activity context;
	/**
	 * Shared loading dialog. It is shown before each request, and each callback branch that ends a
	 * flow hides it.
	 */
	private Dialog mDialog;
	/**
	 * Built on first use by showChooseDialog and reused after that.
	 */
	private Dialog mChooseTypeDialog;
	
	/**
	 * Shown when a load request fails. Its reload action restarts the two-step load from the first
	 * request.
	 */
	private FramNetError mNetErrorLay;
	
	/**
	 * Set only when the second load request returns a store record. showContentDisplay reads it.
	 */
	private StoreInfo mStoreInfo;
	
	private CusCircleImageView mStoreImgIv;
	private ImageView mStoreBgimgIv;
	private EditText mStoreNameEv;
	private EditText mStoreQQEv;
	
	/**
	 * Target file for the camera and the crop. intentToCapture, startPhotoZoom and
	 * ConvertImageTask assign it. cropImageUri and the crop result read it, so it must name the
	 * file the crop wrote.
	 */
	private File imageFile;
	/**
	 * Last cropped bitmap. It is written back to disk and shown in the preview dialog.
	 */
	private Bitmap curImgBitmap;
	/**
	 * True for the logo and false for the banner. It is set at the click, and every later step
	 * picks file names, crop sizes, API method and request key from it.
	 */
	private boolean isLogo = true;
	
	/**
	 * Number prefix of cache file names. It starts at 1 and rises after each accepted upload, so
	 * the first logo is "1storeimg.jpg" and the next one is "2storeimg.jpg".
	 */
	private int mUploadCount = 1;
	
	/**
	 * True from when ConvertImageTask finds the image file until the upload request answers.
	 */
	private boolean mIsWaitUpload = false;
	
	/**
	 * Screen width and the banner width-to-height ratio. The cast to int truncates the ratio, so a
	 * ratio of 3.5 becomes 3. Both feed the banner crop size in cropImageUri.
	 */
	private int mScreenWidth;
	private int mWhRote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initBaseView looks up its views.
		setContentView(R.layout.activity_store_set);
		initBaseView();
	}
	
	private void initBaseView() {
		context=this;
		// Both values are read once here and reused by the crop intents.
		mScreenWidth=AppConfigUtil.getScreenWidth();
		mWhRote=(int) ResourceUtil.getStoreBannerWhRote();
		mDialog=DialogUtil.createLoadingDialog(context);
		MyTitleBar titleBar=(MyTitleBar) findViewById(R.id.acti_storeset_titlebar);
		// The right title action opens ActivityStoreStyle, and the left one closes this screen.
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View view) {
				Intent intent=new Intent();
				intent.setClass(context, ActivityStoreStyle.class);
				startActivity(intent);
			}
			
			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});
		
		mNetErrorLay=(FramNetError) findViewById(R.id.acti_storeset_net_error_lay);
		// A reload shows the loading dialog before the request, because the request callbacks are
		// what hide it.
		mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
			
			@Override
			public void onReload() {
				DialogUtil.showProgressDialog(mDialog);
				getFenxiaoStoreInfo();
			}
		});
		
		RelativeLayout imgLayout=(RelativeLayout) findViewById(R.id.acti_storeset_img_lay);
		mStoreImgIv=(CusCircleImageView) findViewById(R.id.acti_storeset_img);
		mStoreNameEv=(EditText) findViewById(R.id.acti_storeset_name_ev);
		mStoreQQEv=(EditText) findViewById(R.id.acti_storeset_qq_ev);
		mStoreBgimgIv=(ImageView) findViewById(R.id.acti_storeset_storebgimg);
		TextView subTv=(TextView) findViewById(R.id.acti_storeset_sub_tv);
		
		// The logo area, the banner and the submit text all go through ViewClickListener, so they
		// share the upload guard.
		imgLayout.setOnClickListener(new ViewClickListener());
		mStoreBgimgIv.setOnClickListener(new ViewClickListener());
		subTv.setOnClickListener(new ViewClickListener());
		
		int screenWidth=AppConfigUtil.getScreenWidth();
		// The banner fills the screen width, and its height is that width divided by the banner
		// ratio; a 1080 px width with a ratio of 3 gives 360 px.
		mStoreBgimgIv.getLayoutParams().width=screenWidth;
		mStoreBgimgIv.getLayoutParams().height
				=(int) (screenWidth/ResourceUtil.getStoreBannerWhRote());
		
		// Empties the image cache directory before any capture or crop, while mUploadCount is
		// still 1, so the numbered names start in an empty directory.
		FileUtil.deleteFile(CacheUtil.getLocateCacheFileDirPath("zbjimg"));
		
		// First load. The loading dialog stays up until one of the request callbacks hides it.
		DialogUtil.showProgressDialog(mDialog);
		getFenxiaoStoreInfo();
	}
	
	/**
	 * Routes the three clickable views. For the image views it sets isLogo before the permission
	 * check, because the whole flow that follows reads it.
	 */
	private class ViewClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// While an upload is pending, every click is ignored, including submit.
			if(mIsWaitUpload)
				return;
			switch (v.getId()) {
			case R.id.acti_storeset_img_lay:
				isLogo=true;
				checkPermissionAndShowDialog();//显示图片选择对话框
				break;
			case R.id.acti_storeset_storebgimg:
				isLogo=false;
				checkPermissionAndShowDialog();
				break;
			case R.id.acti_storeset_sub_tv:
				subChangeInfo();
				break;
			}
		}
	}

	private void checkPermissionAndShowDialog() {
		// Asks for storage permission. If it is already granted, the chooser opens. If it is
		// denied, the system request goes out and its answer comes back in
		// onRequestPermissionsResult under PERMISSION_STORAGE_REQUESTCODE. If it is skipped, only
		// a toast is shown.
		PermissionUtil.requestPermissionIfNecessary(context
				, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionRequestListener() {
			
			@Override
			public void permissionSkiped() {
				DialogUtil.showToastShort(context
						, "禁止了存储权限，可能导致部分功能不能正常使用！");
			}
			
			@Override
			public void permissionGranted() {
				showChooseDialog();
			}
			
			@Override
			public void permissionDenied() {
				ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE
						, Define.PERMISSION_STORAGE_REQUESTCODE);
			}
		}, true, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");//申请权限提示语
	}

	private void showChooseDialog() {
		// The chooser and its listeners are built only once. Later calls just show it again.
		if(mChooseTypeDialog==null){
			View chooseTypeDialogview=LayoutInflater.from(context)
					.inflate(R.layout.dialog_change_imgtype, null);
			mChooseTypeDialog=new Dialog(context, R.style.my_custom_dialog);
			mChooseTypeDialog.setContentView(chooseTypeDialogview);
			TextView tukuTv=(TextView) chooseTypeDialogview.findViewById(R.id.change_type_tuku);
			TextView paizhaoTv=(TextView) chooseTypeDialogview.findViewById(R.id.change_type_paizhao);
			
			tukuTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each choice closes the chooser before leaving the screen. The gallery result
					// comes back as TO_PICTURE_IT_REQUESTCODE.
					mChooseTypeDialog.dismiss();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
				}
			});
			
			paizhaoTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mChooseTypeDialog.dismiss();
					// The camera option needs its own camera permission. A system grant comes back
					// through onRequestPermissionsResult and calls intentToCapture there.
					PermissionUtil.requestPermissionIfNecessary(context
							, Manifest.permission.CAMERA, new PermissionUtil.PermissionRequestListener() {
						
						@Override
						public void permissionSkiped() {
							DialogUtil.showToastShort(context
									, "禁止了相机权限，可能导致部分功能不能正常使用！");
						}
						
						@Override
						public void permissionGranted() {
							intentToCapture();
						}
						
						@Override
						public void permissionDenied() {
							ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_CAMERA
									, Define.PERMISSION_CAMERA_REQUESTCODE);
						}
					}, true, "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！");//申请权限提示语
				}
			});
		}
		
		mChooseTypeDialog.show();
	}

	/**
	 * Names the photo file from mUploadCount and the target, for example "1storebanner.jpg", and
	 * passes its uri as EXTRA_OUTPUT so the camera writes the full image to that file. The crop
	 * later overwrites the same file. When the cache path is null, nothing is launched, and a
	 * toast appears only if read/write permission is missing.
	 */
	private void intentToCapture() {
		String imgName=isLogo?"storeimg.jpg":"storebanner.jpg";
		String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
		if(null!=imgCacheRootPath){
			imageFile = new File(imgCacheRootPath,mUploadCount+imgName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, imageFile));
			startActivityForResult(intent, Define.TO_CAMERA_IT_REQUESTCODE);
		}else{
			if(!PermissionUtil.isAppHasReadWritePermission(context)){
				DialogUtil.showToastShort(context, "没有SD卡存储权限！");
			}
		}
	}
	
	/**
	 * 保存并显示裁剪的图片
	 */
	public void saveCutInfo(Bitmap bm) {
		// A null bitmap means nothing could be decoded from imageFile after the crop, so there is
		// nothing to preview or upload.
		if (bm == null) {
			DialogUtil.showToastShort(context, "图片裁剪失败！");
			return;
		}
		// Keeps the bitmap in a field so the preview dialog can show it.
		this.curImgBitmap=bm;
		FileOutputStream fileOutputStream = null;
		try {
			String imgName=isLogo?"storeimg.jpg":"storebanner.jpg";
			String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
			// Writes the bitmap as JPEG at quality 100 to the numbered cache name that
			// ConvertImageTask reads.
			fileOutputStream = new FileOutputStream(new File(imgCacheRootPath,"/"+mUploadCount+imgName));
			curImgBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		} catch (FileNotFoundException e) {
			// A failure to open the file is only logged. The preview still follows.
			e.printStackTrace();
		} finally {
			// The stream is closed in every path, including after a failed compress.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		showCurImage();
	}
	
	/**
	 * Builds a new preview dialog on each call. OK starts the upload. Cancel only closes the
	 * dialog, leaving the file and mUploadCount unchanged, so the next pick reuses the same name.
	 */
	private void showCurImage(){
		View dialogImgView=LayoutInflater.from(context).inflate(R.layout.dialog_image_lay, null);
		final Dialog imgDialog=new Dialog(context, R.style.my_custom_dialog);
		imgDialog.setContentView(dialogImgView);
		imgDialog.show();
		
		TextView dialogImgTitleTv=(TextView) dialogImgView.findViewById(R.id.dialog_image_lay_title);
		ImageView dialogImgIv=(ImageView) dialogImgView.findViewById(R.id.dialog_image_lay_img);
		TextView dialogImgOkTv=(TextView) dialogImgView.findViewById(R.id.dialog_image_lay_ok);
		TextView dialogImgCancelTv=(TextView) dialogImgView.findViewById(R.id.dialog_image_lay_cancel);
		
		dialogImgTitleTv.setText("预览");
		dialogImgIv.setImageBitmap(curImgBitmap);
		dialogImgOkTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgDialog.dismiss();
				new ConvertImageTask().execute();//开始上传图片
			}
		});
		dialogImgCancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imgDialog.dismiss();
			}
		});
	}
	
    /**
     * onPreExecute shows the loading dialog on the UI thread. doInBackground builds the upload
     * parameters off it. onPostExecute either passes them to the request or undoes the wait state.
     */
    private class ConvertImageTask extends AsyncTask<Void,Void,Map<String,String>>{
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		DialogUtil.showProgressDialog(mDialog);
    	}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
            //编码图片并生成上传参数
            String imgName=isLogo?"storeimg.jpg":"storebanner.jpg";
            String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
            // Rebuilds the path from isLogo and mUploadCount instead of reusing imageFile, so both
            // must be unchanged since the crop saved the file.
            imageFile = new File(imgCacheRootPath,mUploadCount+imgName);
            if(imageFile.exists()){
            	// Set before encoding starts, so clicks are blocked from this point on.
            	mIsWaitUpload=true;
            	String encodeContent=FileUtil.encodeBase64File(imageFile);
            	if(encodeContent!=null){
            		Map<String,String> reMap=null;
            		String api_method=isLogo?"api.shop.update_shop_logo":"api.shop.update_shop_banner";
            		Map<String, String> map = new HashMap<String, String>();
            		map.put(isLogo?"logo":"banner", encodeContent);
            		// The sign covers only the image field. "method" and "sign" are added after
            		// it, and every request in this activity follows this order.
            		String sign=RequestHelper.getCheckSign(map);
            		map.put("method", api_method);
            		map.put("sign", sign);
            		reMap=map;
            		return reMap;
            	}
            }
            // Returned when the file is absent or encoding gives null. onPostExecute then reports
            // failure.
            return null;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if(result!=null){
				// On this path the loading dialog and mIsWaitUpload stay set, and
				// getUplodeImgResult clears both when the request answers.
				getUplodeImgResult(result);
			}else {
				mIsWaitUpload=false;
            	DialogUtil.hideProgress(mDialog);
				DialogUtil.showToastShort(context, "图片上传失败！");
			}
		}
    }

	/**
	 * Downloads the logo from the given URL on a background thread. A null bitmap falls back to
	 * the default logo drawable.
	 */
	private class GetImageTask extends AsyncTask<String,Void,Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			String urlStr=params[0];
			Bitmap bitmap=NetUtil.getHttpBitmap(urlStr);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(result!=null){
				mStoreImgIv.setImageBitmap(result);
			}else {
				mStoreImgIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_sjrz_defaultimg));
			}
		}
	}

	/**
	 * Same as GetImageTask, but for the banner view and the default banner drawable.
	 */
	private class GetImageBannerTask extends AsyncTask<String,Void,Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			String urlStr=params[0];
			Bitmap bitmap=NetUtil.getHttpBitmap(urlStr);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(result!=null){
				mStoreBgimgIv.setImageBitmap(result);
			}else {
				mStoreBgimgIv.setImageDrawable(getResources().getDrawable(R.drawable.bg_ic_sjrz_defaultbanner));
			}
		}
	}
	
	/**
	 * Requires mStoreInfo to be set. store_label is used as the logo URL and store_banner as the
	 * banner URL.
	 */
	private void showContentDisplay(){
		String store_name=mStoreInfo.getStore_name();
		String store_qq=mStoreInfo.getStore_qq();
		String store_label=mStoreInfo.getStore_label();
		String store_banner=mStoreInfo.getStore_banner();

		// convertNull keeps the edit fields from receiving null values.
		mStoreNameEv.setText(StringUtil.convertNull(store_name));
		mStoreQQEv.setText(StringUtil.convertNull(store_qq));
		
		// The two downloads run independently. Each sets only its own view, so the order they
		// finish in does not matter.
		new GetImageTask().execute(StringUtil.convertImageUrl(store_label));
		new GetImageBannerTask().execute(StringUtil.convertImageUrl(store_banner));
	}
	
	/**
	 * Both callbacks hide the loading dialog and clear mIsWaitUpload. After an accepted upload,
	 * the view shows the local cropped file instead of downloading the image again.
	 */
	private void getUplodeImgResult(final Map<String, String> map){
		RequestManager.RequestHttpPostStringByAuther(context, map, "uploadimginfo", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(final String result) {
				DialogUtil.hideProgress(mDialog);
				mIsWaitUpload=false;
				// A response that is not OK only shows a failure dialog. mUploadCount keeps its
				// value, so a retry writes to the same file name.
				if(NetUtil.isReturnOk(result)){
					DialogUtil.showToastShort(context, "上传成功！");
					
					if(isLogo){
						String imgName=mUploadCount+"storeimg.jpg";
						String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
						if(null!=imgCacheRootPath){
							// Decodes the same numbered file that was just uploaded.
							Bitmap bp=FileUtil.decodeFile(new File(imgCacheRootPath,imgName));
							mStoreImgIv.setImageBitmap(bp);
						}else{
							if(!PermissionUtil.isAppHasReadWritePermission(context)){
								DialogUtil.showToastShort(context, "没有SD卡存储权限！");
							}
						}
					}else {
						String imgName=mUploadCount+"storebanner.jpg";
						String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
						if(null!=imgCacheRootPath){
							Bitmap bp=FileUtil.decodeFile(new File(imgCacheRootPath,imgName));
							mStoreBgimgIv.setImageBitmap(bp);
						}else{
							if(!PermissionUtil.isAppHasReadWritePermission(context)){
								DialogUtil.showToastShort(context, "没有SD卡存储权限！");
							}
						}
					}
					// Raised only after an accepted upload, so the next image gets a new file
					// name.
					mUploadCount++;
				}else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "上传失败！", null, "确定"
							, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
			
			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				mIsWaitUpload=false;
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips)
						, null, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});
	}
	
	// 转义JSON字符串中的反斜杠和双引号
	private static String escapeJsonValue(String value) {
		// Backslashes must be doubled before quotes are escaped. Otherwise the backslash added for
		// each quote would be doubled too. For example, a"b\ becomes a"b\\ and then a\"b\\.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Sends the name and the store_qq field as two JSON array strings. For name Shop and value
	 * 123, fields is ["store_name","store_qq"] and values is ["Shop","123"].
	 */
	private void subChangeInfo() {//执行提交
		String storeNameStr=mStoreNameEv.getText().toString().trim();
		// An empty trimmed name puts the focus back on the name field with the cursor at its end
		// and sends nothing. An empty store_qq is allowed.
		if("".equals(storeNameStr)){
			mStoreNameEv.requestFocus();
			mStoreNameEv.setSelection(mStoreNameEv.getText().length());
			DialogUtil.showToastShort(context, "请输入店铺名称");
			return;
		}
		String fieldStr="store_name";
		String valueStr=escapeJsonValue(storeNameStr);
		
		String storeQQStr=mStoreQQEv.getText().toString().trim();
		// The joined form is store_name","store_qq. The outer brackets and quotes are added below.
		fieldStr+="\",\"store_qq";
		valueStr+="\",\""+escapeJsonValue(storeQQStr);
		
		fieldStr="[\""+fieldStr+"\"]";
		valueStr="[\""+valueStr+"\"]";
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("fields", fieldStr);
		map.put("values", valueStr);
		// Signed over fields and values only, before method and sign are added.
		String sign=RequestHelper.getCheckSign(map);
		
		map.put("method", "api.shop.update_shop_info");
		map.put("sign", sign);
		
		DialogUtil.showProgressDialog(mDialog);
		// An OK response shows a dialog whose button closes this screen. A message response shows
		// the server message. Any other reply, or a network error, shows a generic dialog.
		RequestManager.RequestHttpPostStringByAuther(context, map, "subbaseinfochange", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(result)){
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改成功！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				}else if(NetUtil.isReturnMessage(result)){
					String messageStr="";
					// Any exception while parsing, including a null bean, leaves messageStr empty,
					// and the generic failure text is shown instead.
					try {
						Gson parseGson=AppConfigUtil.getParseGson();
						ResultBean bean=parseGson.fromJson(result, ResultBean.class);
						messageStr=bean.message;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(messageStr))?"修改失败！":messageStr, null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips)
						, null, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}
		});
	}
	
	/**
	 * First load step. It signs an empty map, reads the store id from the reply and hands it to
	 * the overload. On that path the loading dialog stays up, and every other branch hides it.
	 */
	private void getFenxiaoStoreInfo() {
		Map<String, String> map = new HashMap<String, String>();
		String sign=RequestHelper.getCheckSign(map);//获取Api请求签名
		
		map.put("method", "api.agency.get_agency_info");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostStringByAuther(context, map
				, "getfenxiaostore", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				// Any answer clears the error layout left by an earlier failed attempt.
				if (mNetErrorLay.getVisibility()==View.VISIBLE) {
					mNetErrorLay.setVisibility(View.GONE);
				}
				if(NetUtil.isReturnOk(result)){
					try {
						Gson parseGson=AppConfigUtil.getParseGson();
						StoreInfoBean bean=parseGson.fromJson(result, StoreInfoBean.class);
						StoreInfo storeInfo=bean.result;
						if(null!=storeInfo){
							String storeId=storeInfo.getStore_id();
							// Continues the chain. The second request hides the loading dialog.
							getFenxiaoStoreInfo(storeId);
						}else {
							DialogUtil.hideProgress(mDialog);
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取商铺信息出错！", null, "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取商铺信息出错！", null, "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				}else if(NetUtil.isReturnMessage(result)){
					DialogUtil.hideProgress(mDialog);
					String messageStr="";
					try {
						Gson parseGson=AppConfigUtil.getParseGson();
						ResultBean bean=parseGson.fromJson(result, ResultBean.class);
						messageStr=bean.message;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(messageStr))?"获取商铺信息出错！":messageStr, null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else {
					DialogUtil.hideProgress(mDialog);
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息出错！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				// A network failure shows the reload layout, which restarts this first step.
				ViewUtil.setViewVisible(mNetErrorLay, true);
			}
		});
	}
	
	/**
	 * Second load step. It signs with store_id, stores the returned record in mStoreInfo and fills
	 * the screen from it.
	 */
	private void getFenxiaoStoreInfo(String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("store_id", storeId);
		String sign=RequestHelper.getCheckSign(map);//获取Api请求签名
		
		map.put("method", "api.store.get_store_info");
		map.put("sign", sign);
		
		RequestManager.RequestHttpPostStringByAuther(context, map
				, "getfenxiaostoredetails", new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String result) {
				// Hidden at the start, since this is the last request in the load chain.
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(result)){
					try {
						Gson parseGson=AppConfigUtil.getParseGson();
						StoreInfoBean bean=parseGson.fromJson(result, StoreInfoBean.class);
						StoreInfo storeInfo=bean.result;
						if(null!=storeInfo){
							mStoreInfo=storeInfo;
							showContentDisplay();//显示基本信息
						}else {
							DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取商铺信息出错！", null, "确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取商铺信息出错！", null, "确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				}else if(NetUtil.isReturnMessage(result)){
					String messageStr="";
					try {
						Gson parseGson=AppConfigUtil.getParseGson();
						ResultBean bean=parseGson.fromJson(result, ResultBean.class);
						messageStr=bean.message;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "".equals(StringUtil.convertNull(messageStr))?"获取商铺信息出错！":messageStr, null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取商铺信息出错！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String result) {
				DialogUtil.hideProgress(mDialog);
				// Reload restarts from the first step, not from this one.
				ViewUtil.setViewVisible(mNetErrorLay, true);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Define.TO_CAMERA_IT_REQUESTCODE:
			if(resultCode==RESULT_OK){
				cropImageUri(Define.TO_CUT_IT_REQUESTCODE);// 裁剪裁剪
			}
			break;
		case Define.TO_PICTURE_IT_REQUESTCODE:
			if(resultCode==RESULT_OK){
				// startPhotoZoom returns at once if this uri is null.
				Uri uri=data.getData();
				startPhotoZoom(uri);
			}
			break;
		case Define.TO_CUT_IT_REQUESTCODE:
			DialogUtil.showLogI("testnewpermis", "resultCode="+resultCode);
			if(resultCode==RESULT_OK){
				// Reads the crop output from imageFile, because both crop intents set return-data
				// to false.
				Bitmap bm=FileUtil.decodeFile(imageFile);
				saveCutInfo(bm);// 保存裁剪
			}
			break;
		}
	}

	public void cropImageUri(int finalBackCode) {
		// Input and output share one uri, so the crop overwrites the camera file. The logo crops
		// 1:1 at 200x200. The banner crops mWhRote:1 at the screen width; 1080 px with mWhRote 3
		// gives 1080x360.
		Uri uri = FileUtil.getFileUri(context, imageFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		
		// The crop activity needs access to the file uri both to read the image and to write the
		// result.
		IntentUtil.grantUriPermissionForAndrondN(context, intent, uri);
		
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		
		intent.putExtra("aspectX", isLogo?1:mWhRote); // 输出是X方向的比例  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", isLogo?200:mScreenWidth); // 输出X方向的像素  
		intent.putExtra("outputY", isLogo?200:(mScreenWidth/mWhRote));  
		intent.putExtra("scale", true);
		
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 输出格式 
		intent.putExtra("noFaceDetection", true);// no face detection  
		startActivityForResult(intent, finalBackCode);
	}

	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		// On API 19 and above, it tries to resolve the picked uri to a real file path and pass a
		// file uri. If that fails, it keeps the content uri and adds a read grant.
		if (Build.VERSION.SDK_INT >= 19) {  
		    String realPath=FileUtil.getPath(context, uri);
		    if(realPath!=null){
			    File file=new File(realPath);
			    intent.setDataAndType(FileUtil.getFileUri(context, file), "image/*");  
		    }else {
			    intent.setDataAndType(uri, "image/*");
			    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    }
        }else {
        	intent.setDataAndType(uri, "image/*");  
        }

		String imgName=isLogo?"storeimg.jpg":"storebanner.jpg";
		String imgCacheRootPath=CacheUtil.getLocateCacheFileDirPath("zbjimg");
		// The crop writes to a new numbered cache file, for example "2storebanner.jpg" when
		// mUploadCount is 2. imageFile is set to it so the TO_CUT result decodes this output.
		imageFile=new File(imgCacheRootPath,mUploadCount+imgName);
		Uri outUri=FileUtil.getFileUri(context, imageFile);
		IntentUtil.grantUriPermissionForAndrondN(context, intent, outUri);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// Here the banner ratio is fixed at 3:1, so a 1080 px width gives an output height of 360.
		intent.putExtra("aspectX", isLogo?1:3); // 输出是X方向的比例  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", isLogo?200:mScreenWidth); // 输出X方向的像素  
		intent.putExtra("outputY", isLogo?200:mScreenWidth/3); 
		intent.putExtra("return-data", false);

		intent.putExtra("output", outUri);  
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
		intent.putExtra("noFaceDetection", true);// no face detection  
		startActivityForResult(intent, Define.TO_CUT_IT_REQUESTCODE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case Define.PERMISSION_STORAGE_REQUESTCODE:
			if(PermissionUtil.hasAllPermissionGranted(grantResults)){
				showChooseDialog();
			}else{
				DialogUtil.showCustomViewDialog(context, "温馨提示！"
						, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置"
						, new DialogInterface.OnClickListener() {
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
		case Define.PERMISSION_CAMERA_REQUESTCODE:
			if(PermissionUtil.hasAllPermissionGranted(grantResults)){
				intentToCapture();
			}else{
				DialogUtil.showCustomViewDialog(context, "温馨提示！"
						, "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置"
						, new DialogInterface.OnClickListener() {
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
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
