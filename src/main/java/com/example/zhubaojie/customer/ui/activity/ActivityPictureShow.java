/*
 * A full-screen image viewer that reads a list of image URLs and a start index from the launching
 * intent and pages through them with a ViewPager. Each page loads its image with Glide over an
 * animated loading indicator. A tap closes the screen. A long-press stores the image URL in
 * mCurImgUrl and opens a save dialog. Saving first goes through a storage-permission check, and
 * the system permission result resumes the same save through onRequestPermissionsResult. An
 * AsyncTask then downloads the bitmap again and writes it to a download folder.
 */
package com.example.zhubaojie.customer.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.lib.common.request.Define;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.PinchImageView;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.customer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 */
public class ActivityPictureShow extends AppCompatActivity {
    /**
     * Copy of the intent's URLs. This same list instance is handed to the adapter, so any later
     * change to it must be followed by notifying the adapter.
     */
    private List<String> mImageUrlList= new ArrayList<>();
    /**
     * Set to this activity in initBaseView; used for dialogs, permission requests and toasts.
     */
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.cus_activity_picture_show);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        ViewPager picVp = (ViewPager) findViewById(R.id.activity_picture_show_vp);
        // A missing or empty "imageUrlList" extra leaves nothing to show, so the activity finishes
        // at once.
        List<String> imgList = getIntent().getStringArrayListExtra("imageUrlList");
        if (imgList != null && imgList.size() > 0) {
            // The start index is not checked here; ViewPager clamps it, so with 3 images an index
            // of 7 opens the last page.
            int curPosi = getIntent().getIntExtra("curImagePosi", 0);
            mImageUrlList.addAll(imgList);
            picVp.setAdapter(new PicturePageAdapter(context, mImageUrlList, new OnImageClickListener() {
                @Override
                public void onImageClicked(int type, String url) {
                    // Type 1 comes from a long-press and 0 from a tap. The converted URL is stored
                    // before the dialog opens because saveFile and SaveImageTask read only this
                    // field.
                    if (1 == type) {
                        mCurImgUrl = StringUtil.convertNewsImageUrl(url);
                        showImageOptionsDialog();
                    } else {
                        finish();
                        // Called after finish so the custom exit animation replaces the default
                        // one; 0 means no enter animation.
                        context.overridePendingTransition(0, R.anim.cus_activity_show_image_open_exit);
                    }
                }
            }));
            picVp.setCurrentItem(curPosi);
        } else {
            finish();
        }
    }

    /**
     * Type codes: 0 for a tap on an image, 1 for a long-press.
     */
    private interface OnImageClickListener {
        void onImageClicked(int type, String url);
    }

    /**
     * Static, so it keeps no hidden reference to the activity. It reaches the activity only
     * through the context and listener it is given.
     */
    private static class PicturePageAdapter extends PagerAdapter {
        private Context context;
        private List<String> imgurlList;
        private OnImageClickListener clickListener;

        public PicturePageAdapter(Context context, List<String> imgurlList, OnImageClickListener clickListener) {
            this.context = context;
            this.imgurlList = imgurlList;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return imgurlList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the page view returned by instantiateItem, which serves as
            // its own key.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the pager's layout params apply. The view is added
            // manually further down.
            View view = LayoutInflater.from(context).inflate(R.layout.cus_adapter_show_img, container, false);
            final PinchImageView showIV = (PinchImageView) view.findViewById(R.id.adapter_show_img_img);
            final ImageView loadingIv = (ImageView) view.findViewById(R.id.adapter_show_img_ld_iv);
            final String url = imgurlList.get(position);
            showIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onImageClicked(0, url);
                    }
                }
            });
            showIV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        // Returning true consumes the long-press, so no tap (close) follows it.
                        clickListener.onImageClicked(1, url);
                    }
                    return true;
                }
            });
            //glide加载图片
            Glide.with(IntentUtil.getContext())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide handle the failure its default way. The
                        // loading indicator stays visible because only success hides it.
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                            //加载失败
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                            //加载成功
                            loadingIv.setVisibility(View.GONE);
                            // Returning false still lets Glide put the drawable into showIV. This
                            // callback only hides the loading indicator.
                            return false;
                        }
                    })
                    .skipMemoryCache(true) //对当前图片禁用掉内存缓存策略
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//让Glide直接缓存原始图片。
                    .into(showIV);

            //加载加载动画
            Glide.with(IntentUtil.getContext())
                    .load(R.drawable.news_bg_image_loading_gf)
                    .asGif()
                    .placeholder(R.drawable.news_bg_image_loading_gf)
                    .into(loadingIv);
            // The same view is returned as the page key that isViewFromObject and destroyItem
            // compare against.
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Written on each long-press and read when the save runs, so the most recent long-press
     * decides which image is saved.
     */
    private String mCurImgUrl;

    /**
     * 弹出下载图片框
     */
    private Dialog mSaveDialog;

    private void showImageOptionsDialog() {
        // The dialog is built once and reused. Its save handler reads mCurImgUrl at click time, so
        // reuse always saves the latest long-pressed image.
        if (mSaveDialog == null) {
            mSaveDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_qr_code, null);
            mSaveDialog.setContentView(view);
            TextView saveTv = (TextView) view.findViewById(R.id.dialog_qr_code_save);
            saveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveDialog.dismiss();
                    // Granted saves directly. Denied asks the system with
                    // PERMISSION_STORAGE_REQUESTCODE, and the answer arrives in
                    // onRequestPermissionsResult. Skipped only shows a toast.
                    PermissionUtil.requestPermissionIfNecessary(context,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionUtil.PermissionRequestListener() {
                                @Override
                                public void permissionGranted() {
                                    saveFile();
                                }

                                @Override
                                public void permissionDenied() {
                                    ActivityCompat
                                            .requestPermissions(
                                                    context,
                                                    PermissionUtil.PERMISSIONS_STORAGE,
                                                    Define.PERMISSION_STORAGE_REQUESTCODE);
                                }

                                @Override
                                public void permissionSkiped() {
                                    DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
                                }
                            }, true, "应用需要获取存储权限，如果禁止该权限，将导致本操作无法完成！");
                }
            });
            // The dialog takes 70% of the screen width, truncated: for example, 1080 px gives 756
            // px.
            DialogUtil.setDialogWindowAttr(mSaveDialog, (int) (ResourceUtil.getScreenWidth(context) * 0.7f), 0);
        }
        mSaveDialog.show();
    }

    private void saveFile() {
        // The name is the MD5 of the URL plus the suffix taken from the URL, so saving the same
        // URL twice targets the same file name.
        String imgName = MD5.getMD5(mCurImgUrl)
                + StringUtil.getImageSuffixFromUrl(mCurImgUrl);
        String path = CacheUtil.createSDCardDir("download");
        // When the folder cannot be created but the app does hold read/write permission, no
        // message is shown.
        if (path != null) {
            File file = new File(path, imgName);
            // The download and write run off the main thread. The result toast is shown in
            // onPostExecute.
            new SaveImageTask().execute(file);
        } else if (!PermissionUtil.isAppHasReadWritePermission(context)) {
            DialogUtil.showToastShort(context, "没有存储权限！");
        }
    }

    private class SaveImageTask extends AsyncTask<File, Void, Boolean> {
        /**
         * Set only after a bitmap is fetched. onPostExecute reads it only on success, which can
         * happen only after it was set.
         */
        private File file;

        @Override
        protected Boolean doInBackground(File... params) {
            // Runs on the worker thread and fetches the image over the network again from
            // mCurImgUrl, rather than from Glide's cache.
            Bitmap bmp = NetUtil.getHttpBitmap(mCurImgUrl);
            if (bmp != null) {
                file = params[0];
                return FileUtil.savaBitmapAndToGallery(context, file, bmp);
            } else {
                DialogUtil.showLogI("saveimage", "bmp=null");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The task can outlive the screen, so no toast is shown once the activity is finishing
            // or destroyed.
            if (!context.isFinishing()
                    && !ExitAppUtil.getInstance().isActivityDestoryed(context)) {
                if (result) {
                    DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
                } else {
                    DialogUtil.showToastShort(context, "保存失败");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in permissionDenied is handled here.
        if (requestCode == Define.PERMISSION_STORAGE_REQUESTCODE) {
            // On grant, the save resumes with the URL still held in mCurImgUrl.
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                saveFile();
            } else {
                // The user denied the permission
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "保存图片需要存储权限，请设置该权限！", null, "去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The "去设置" button opens the system settings page for this app,
                                // where the user can grant storage access by hand.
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
}
