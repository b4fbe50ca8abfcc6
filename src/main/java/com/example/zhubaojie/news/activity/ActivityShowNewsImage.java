/*
 * Shows a swipeable gallery of image URLs that arrive in the launching intent as a JSON list, with
 * a "current/total" counter, and lets the user save the image on screen. initBaseView parses the
 * list and wires the pager. Every page change goes through setPageTvContent, which updates the
 * counter and mCurImgUrl. That field is the state that saveFile and SaveImageTask later read. A
 * save runs from the click, through the storage-permission check, to saveFile, and then
 * SaveImageTask downloads and writes the bitmap off the UI thread; a system permission prompt
 * resumes the save in onRequestPermissionsResult.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.request.Define;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ExitAppUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.MD5;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterShowNewsImage;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

public class ActivityShowNewsImage extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and the inner task can use it for dialogs,
     * toasts and permission requests.
     */
    private Activity context;
    private TextView mImageCountTv;
    /**
     * Number of parsed images; it stays 0 when the list is missing, and it serves as both the
     * counter's total and the bound in setPageTvContent.
     */
    private int mImageSize = 0;
    /**
     * URL of the page now shown, written only by setPageTvContent and read by saveFile and
     * SaveImageTask.
     */
    private String mCurImgUrl;
    private List<String> mImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_show_news_image);
        initBaseView();
    }

    private void initBaseView() {
        this.context = this;
        StatusBarUtil.setColorAndTrans(this,getResources().getColor(R.color.color_black));

        // Zero-based index of the image to open on.
        int curImagePosition = StringUtil.convertString2Int(getIntent().getStringExtra("curImagePosition"));
        String allImgUrl = getIntent().getStringExtra("allImageList");
        if (allImgUrl != null) {
            try {
                // The TypeToken keeps the generic element type, so Gson builds a List<String>; a
                // syntax error is only printed and leaves mImageList null, which sends the code
                // into the no-images branch below.
                mImageList = IntentUtil.getParseGson().fromJson(allImgUrl, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        // With no images, the counter and save button are never made visible; confirming the
        // dialog closes the activity.
        if (mImageList == null || mImageList.size() == 0) {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "没有图片内容", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            mImageSize = mImageList.size();
            ViewPager imageVp = (ViewPager) findViewById(R.id.acti_show_news_image_vp);
            TextView saveTv = (TextView) findViewById(R.id.acti_show_news_image_save_tv);
            mImageCountTv = (TextView) findViewById(R.id.acti_show_news_image_count_tv);
            mImageCountTv.setVisibility(View.VISIBLE);
            saveTv.setVisibility(View.VISIBLE);
            imageVp.setAdapter(new AdapterShowNewsImage(context, mImageList));
            imageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pager positions are zero-based but the counter is one-based, so page 0 shows
                    // "1/N".
                    position++;
                    setPageTvContent(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The direct setPageTvContent call after this sets the counter and mCurImgUrl for the
            // starting page without relying on the listener firing.
            imageVp.setCurrentItem(curImagePosition);
            curImagePosition++;
            setPageTvContent(curImagePosition);
            saveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAndSaveImage();
                }
            });
        }
    }

    private void changeAndSaveImage() {
        // Granted leads straight to saveFile. Denied asks the system with the storage request
        // code, and the answer arrives in onRequestPermissionsResult. Skipped only shows a toast.
        PermissionUtil.requestPermissionIfNecessary(context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtil.PermissionRequestListener() {
            @Override
            public void permissionDenied() {
                // 存储权限的请求码为2000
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

    /**
     * Takes a one-based position; for example, position 3 with 5 images gives "3/5" and reads
     * index 2. Nothing changes when the index is not below mImageSize.
     */
    private void setPageTvContent(int position) {
        String pagerText = position + "/" + mImageSize;
        int index = position - 1;
        if (mImageSize > index) {
            mImageCountTv.setText(pagerText);
            mCurImgUrl = mImageList.get(index);
        }
    }

    private void saveFile() {
        // The name is the MD5 of the URL plus the URL's image suffix, so saving the same URL again
        // reuses the same file name.
        String newUrl = MD5.getMD5(mCurImgUrl) + StringUtil.getImageSuffixFromUrl(mCurImgUrl);
        String dirPath = CacheUtil.createSDCardDir("download");
        // When no directory comes back, no task starts, and a toast appears only if the app lacks
        // read/write permission.
        if (dirPath != null) {
            File file = new File(dirPath, newUrl);
            new SaveImageTask().execute(file);
        } else {
            if (!PermissionUtil.isAppHasReadWritePermission(context)) {
                DialogUtil.showToastShort(context, "没有存储权限！");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the request sent from permissionDenied: a full grant resumes the save,
        // and a refusal offers to open this app's system settings.
        if (requestCode == Define.PERMISSION_STORAGE_REQUESTCODE) {
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                saveFile();
            } else {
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

    /**
     * Takes the target File and returns whether the bitmap was saved.
     */
    private class SaveImageTask extends AsyncTask<File, Void, Boolean> {
        private File file;

        @Override
        protected Boolean doInBackground(File... params) {
            // Runs on a background thread and downloads whatever mCurImgUrl holds at this moment;
            // a null bitmap is logged and reported as failure.
            Bitmap bmp = NetUtil.getHttpBitmap(mCurImgUrl);
            if (bmp != null) {
                // Kept in a field so onPostExecute can show the path; it is set only on the path
                // where a bitmap was obtained.
                file = params[0];
                return FileUtil.savaBitmapAndToGallery(context, file, bmp);
            } else {
                DialogUtil.showLogI("saveimage", "bmp=null");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the UI thread; the toast is skipped once the activity is finishing or
            // recorded as destroyed.
            if (!context.isFinishing() && !ExitAppUtil.getInstance().isActivityDestoryed(context)) {

                if (result) {
                    DialogUtil.showToastShort(context, "图片保存到" + file.getPath());
                } else {
                    DialogUtil.showToastShort(context, "保存失败");
                }
            }
        }
    }
}
