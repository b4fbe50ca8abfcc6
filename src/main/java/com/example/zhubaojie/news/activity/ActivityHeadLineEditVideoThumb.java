/*
 * Lets the user pick a video cover from six frames sampled half a second apart, previews the pick
 * full-width, and on confirm saves it as a JPEG. The path goes back to the caller in the
 * "editedVideoThumb" extra with RESULT_OK. mThumbBit holds the current choice: the first frame at
 * start, then whatever thumbnail was tapped. saveBit starts SaveBitTask, which writes mThumbBit to
 * the upload cache and records the path in mThumbBitPath for onPostExecute to check. A failed save
 * offers a retry that runs saveBit again.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头条夹号->编辑视频封面
 *
 */
public class ActivityHeadLineEditVideoThumb extends BaseActivity{

    private Activity context;
    private FlowLayout mThumbLay;
    // 缩略图宽高
    private int mThumbItemWidHei;
    // 默认6张
    private int mThumbItemCount = 6;
    private String mVideoPath;
    private ImageView mThumbIv;

    /**
     * Set in SaveBitTask's background step and read by its onPostExecute to decide between
     * returning a result and showing the retry dialog.
     */
    private String mThumbBitPath;
    /**
     * The frame the preview shows and SaveBitTask saves; the first sampled frame until a thumbnail
     * is tapped.
     */
    private Bitmap mThumbBit;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_head_line_edit_video_thumb);
        initBaseView();
    }

    /**
     * A missing path shows a dialog whose button finishes the activity, and setup stops before any
     * view or frame work.
     */
    private void initBaseView(){
        context = this;
        mVideoPath = getIntent().getStringExtra("editedVideoPath");
        if ("".equals(StringUtil.convertNull(mVideoPath))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示", "视频地址有误！", null, "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_head_line_edit_video_thumb_title_bar);
        mThumbIv = (ImageView) findViewById(R.id.acti_head_line_edit_video_thumb_iv);
        mThumbLay = (FlowLayout) findViewById(R.id.acti_head_line_edit_video_thumb_lay);

        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
                // 确定
                saveBit();
            }
        });
        int screenWid = IntentUtil.getScreenWidth();
        // Each thumbnail is square at screen width divided by six, e.g. 1080 / 6 = 180 px. The
        // strip is one thumbnail high and the preview is as tall as the screen is wide.
        mThumbItemWidHei = screenWid / mThumbItemCount;
        mThumbIv.getLayoutParams().height = screenWid;
        mThumbLay.getLayoutParams().height = mThumbItemWidHei;
        initData();
    }

    /**
     * Frames are requested at i * 500 * 1000 microseconds, i.e. 0, 0.5, 1.0, 1.5, 2.0 and 2.5
     * seconds for the six items. OPTION_CLOSEST takes the nearest frame even if it is not a key
     * frame.
     */
    private void initData(){
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(mVideoPath);
        Bitmap curBt = null;
        for (int i = 0; i < mThumbItemCount; i++) {
            /*
            Options:
            MediaMetadataRetriever.OPTION_PREVIOUS_SYNC,  （参考点之前的某一帧同步）
            MediaMetadataRetriever.OPTION_NEXT_SYNC,    （参考点之后的某一帧同步）
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC, （最接近参考点的一帧的同步）
            MediaMetadataRetriever.OPTION_CLOSEST 　　　　（最接近参考点，不一定是某一关键帧）
            时间的格式一般为us，比如要显示第一帧的图片数据那就是0，一秒的图片就是1000000你也可以是其他格式数据，
            只不过经过framework处理后会得到一个us的值，MediaMetadataRetriever没有提供扩展形式的解析，也许是考虑到效率和封装的原因。
             */
            curBt = media.getFrameAtTime(i * 500 * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            // The first sample becomes the default selection so confirming without tapping still
            // has a frame to save.
            if (i == 0) {
                mThumbBit = curBt;
                mThumbIv.setImageBitmap(mThumbBit);
            }
            ImageView thumbIv = new ImageView(context);
            thumbIv.setLayoutParams(new ViewGroup.LayoutParams(mThumbItemWidHei, mThumbItemWidHei));
            thumbIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbIv.setImageBitmap(curBt);
            mThumbLay.addView(thumbIv);
            // curBt is reassigned on each pass, so each listener captures its own final copy to
            // select the frame it shows.
            final Bitmap finalCurBt = curBt;
            thumbIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mThumbBit = finalCurBt;
                    mThumbIv.setImageBitmap(mThumbBit);
                }
            });
        }
    }

    private class SaveBitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            FileOutputStream fos = null;
            try {
                Bitmap resultBitmap =FileUtil.compressImage(FileUtil.scaleBitmapWithScaleByWidth(mThumbBit, 500, 500), 1024);
                String fileName = CacheUtil.getRandomFileName() + "_thumb.jpg";
                mThumbBitPath = CacheUtil.getUploadVideoCachePath() + "/" + fileName;
                File file = new File(CacheUtil.getUploadVideoCachePath(), fileName);
                fos = new FileOutputStream(file);
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogUtil.hideProgress(mDialog);
            // This extra name and RESULT_OK are what ActivityHeadLineEditVideo checks under
            // request 1000 before using the path as its cover.
            if (mThumbBitPath != null && new File(mThumbBitPath).exists()) {
                Intent intent = new Intent();
                intent.putExtra("editedVideoThumb", mThumbBitPath);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                DialogUtil.showCustomViewDialog(context, "温馨提示", "封面保存失败，请重试！", null,
                        "重试",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retry goes through saveBit again, which reshows the progress
                                // dialog and runs a fresh task.
                                saveBit();
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Does nothing when no frame is selected. Otherwise it shows the loading dialog that
     * onPostExecute later hides.
     */
    private void saveBit(){
        if (mThumbBit == null) {
            return;
        }
        DialogUtil.showProgressDialog(mDialog);
        // A new task object is made on each call because an AsyncTask instance can only be
        // executed once.
        new ActivityHeadLineEditVideoThumb.SaveBitTask().execute();
    }
}
