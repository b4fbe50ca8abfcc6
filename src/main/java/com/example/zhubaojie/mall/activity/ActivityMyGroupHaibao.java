/*
 * Downloads a poster image for the member named by the "memberId" intent extra, from an address
 * built from that id, and shows it scaled to the screen width. A long press saves the image, and
 * the title bar's right view opens a share board that sends a web link with the poster as its
 * thumbnail. Download and save run on AsyncTasks that share the full-size bitmap in mHbBitmap.
 * mSaveCount and mDestroyed let onDestroy and the last save to finish agree on who recycles that
 * bitmap. Storage permission is checked before saving, and a later grant re-enters saveFile
 * through onRequestPermissionsResult.
 */
package com.example.zhubaojie.mall.activity;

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

import com.example.lib.common.request.Define;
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
import java.util.Map;

/*
   我的创业群海报分享页面（分享）
 */
public class ActivityMyGroupHaibao extends BaseActivity{

    private Activity context;
    private Dialog mDialog;
    private ImageView mImgIv;

    /**
     * Member whose poster and share link are built; when null or empty, loading stops and the page
     * only offers to close.
     */
    private String mMemberId;
    /**
     * Poster address, derived from mMemberId. It also names the saved file and is the source of
     * the share thumbnail.
     */
    private String url;
    /**
     * Share payload and thumbnail are created on the first platform click and reused for every
     * later click.
     */
    private UMWeb umWeb;
    /**
     * Unscaled downloaded bitmap, assigned on the background thread of GetImageTask. Saves write
     * this bitmap, not the scaled copy that is displayed.
     */
    private Bitmap mHbBitmap;
    private UMImage image;
    /**
     * Number of SaveImageTask runs still in flight; while it is above zero the bitmap must not be
     * recycled.
     */
    private int mSaveCount;
    /**
     * Set in onDestroy so a save finishing afterwards knows to recycle the bitmap itself.
     */
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_haibao);
        initView();
    }

    private void initView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.acti_hb_titlebar);
        myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
                // When no member id arrived, initView returned before url was built, so sharing is
                // refused and the page closes.
                if("".equals(StringUtil.convertNull(mMemberId))){
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取内容出错！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    return;
                }
                showShared();
            }
        });

        mImgIv = (ImageView) findViewById(R.id.acti_hb_banner_img);
        mImgIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Does nothing until a download has succeeded, because mHbBitmap is only set for a
                // non-null result. Returning true consumes the long press either way.
                if(mHbBitmap != null){
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "保存图片？", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //判断权限
                            PermissionUtil.requestPermissionIfNecessary(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtil.PermissionRequestListener() {
                                @Override
                                public void permissionDenied() {
                                    //弹出请求权限对话框
                                    ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE, Define.PERMISSION_STORAGE_REQUESTCODE);
                                }

                                @Override
                                public void permissionGranted() {
                                    saveFile();
                                }

                                @Override
                                public void permissionSkiped() {
                                    DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
                                }
                            }, true, "应用需要获取存储权限，如果禁止该权限，将导致本操作无法完成！");

                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });

        mMemberId = getIntent().getStringExtra("memberId");
        // A missing id shows an error dialog and returns before sizing the image, the download and
        // the config request, so nothing else on the page loads.
        if("".equals(StringUtil.convertNull(mMemberId))){
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取内容出错！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }else {
            url = "http://cdn.jewelmall.example/mallcache/upload/shop/member/" + mMemberId + "/poster_" + mMemberId + "_agent_group.jpg";
        }
        int screenWidth = AppConfigUtil.getScreenWidth();
        // Widens the view to the screen so it matches the bitmap that GetImageTask scales to the
        // screen width.
        mImgIv.getLayoutParams().width = screenWidth;

        DialogUtil.showProgressDialog(mDialog);
        new GetImageTask().execute();

        getShareTitle();
    }

    //保存图片
    private void saveFile() {
        //创建文件
        String name = MD5.getMD5(url) + StringUtil.getImageSuffixFromUrl(url);
        String dirPath = CacheUtil.createSDCardDir("download");

        // With no directory, a toast appears only when permission is missing; otherwise nothing is
        // shown.
        if(dirPath != null){
            File file = new File(dirPath, name);
            // Counted before execute so that an onDestroy arriving mid-save leaves the bitmap
            // alone.
            mSaveCount++;
            new SaveImageTask().execute(file);
        }else if(!PermissionUtil.isAppHasReadWritePermission(context)){
            DialogUtil.showToastShort(context, "没有存储权限！");
        }
    }

    private class SaveImageTask extends AsyncTask<File, Void, Boolean> {

        private File file;

        @Override
        protected Boolean doInBackground(File... params) {
            // Kept in a field so onPostExecute can show the saved path.
            file = params[0];
            return FileUtil.savaBitmapAndToGallery(context , file, mHbBitmap);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mSaveCount--;
            // If the activity was destroyed during the save, the last save to finish releases the
            // bitmap that onDestroy skipped.
            if (mDestroyed && mSaveCount == 0 && mHbBitmap != null && !mHbBitmap.isRecycled()) {
                mHbBitmap.recycle();
                mHbBitmap = null;
            }
            // Toasts only while the activity is still alive.
            if (!context.isFinishing() && !ExitAppUtil.getInstance().isActivityDestoryed(context)) {
                if (aBoolean) {
                    DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
                } else {
                    DialogUtil.showToastShort(context, "保存失败");
                }
            }
        }
    }

    /**
     * 获取分享标题内容
     */
    private void getShareTitle() {
        Map<String, String> params = new HashMap<>();
        // The sign is computed over the params before "method" and "sign" are added, the same
        // order used for the member request.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.get_shop_config");
        params.put("sign", sign);
        RequestManager.RequestHttpPostString(context, params, "getshopconfig", new RequestInterface() {
            @Override
            public void onRequestSuccess(String successMsg) {
                NetUtil.isReturnOk(successMsg);
            }

            @Override
            public void onRequestError(String errorMsg) {
            }
        });
    }

    private class GetImageTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A null download returns null, so the view stays empty and long press stays inactive.
            Bitmap bitmap = NetUtil.getHttpBitmap(url);
            if(bitmap != null){
                mHbBitmap = bitmap;
                int screenWidth = AppConfigUtil.getScreenWidth();
                //按屏幕宽度等比缩放
                float scaleX = screenWidth / (float)bitmap.getWidth() ;
                float scaleY =  scaleX;
                return FileUtil.scaleBitmapWithScale(bitmap, scaleX, scaleY);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The loading dialog closes on both success and failure.
            DialogUtil.hideProgress(mDialog);
            if(bitmap != null){
                mImgIv.setImageBitmap(bitmap);
            }
        }
    }

    private void showShared() {
        // Opens the share board; picking a platform continues in shareBoardlistener.
        new ShareAction(context)
                .setDisplayList(AppConfigUtil.DISPLAYLIST)//定制社交面板
                .setCallback(umShareListener)//回调监听器
                .setShareboardclickCallback(shareBoardlistener)//回调监听器
                .open(AppConfigUtil.getShareConfig());
    }

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The link points at the group apply page for this member.
            String shareUrl = "http://m.jewelmall.example/index.php/agency/group_apply/apply/" + mMemberId;
            // Built once, so later shares reuse the same thumbnail, title and description.
            if(image == null){
                image = new UMImage(ActivityMyGroupHaibao.this.getApplicationContext(), url);
            }
            if (umWeb == null) {
                umWeb = new UMWeb(shareUrl);
                umWeb.setTitle("加入创业群，享创业福利礼包");
                umWeb.setDescription("加入创业群，享创业福利礼包！");
                umWeb.setThumb(image);
            }
            new ShareAction(context)
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withMedia(umWeb)
                    .share();
        }
    };

    /**
     * Share outcomes are received but not acted on.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share library so platform callbacks can complete.
        UMShareAPI.get(ActivityMyGroupHaibao.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. A grant retries saveFile; a denial offers a jump to
        // the app's system settings.
        if(requestCode == Define.PERMISSION_STORAGE_REQUESTCODE){
            if(PermissionUtil.hasAllPermissionGranted(grantResults)){
                saveFile();
            }else {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "保存图片需要存储权限，请设置该权限！", null, "去设置", new DialogInterface.OnClickListener() {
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the check so that a save still running will do the recycling
        // later.
        mDestroyed = true;
        if(mSaveCount == 0 && mHbBitmap != null && !mHbBitmap.isRecycled()){
            mHbBitmap.recycle();
            mHbBitmap = null;
        }
        // Releases the share library's hold on this activity.
        UMShareAPI.get(this).release();
    }
}
