/*
 * Shows a local video passed in the "editedVideoPath" extra, with a representative frame, its
 * duration and file size, and lets the user play it inline, choose another cover, and publish it
 * with a title. The mIsPlaying flag is the only playback state: clicks, the completion listener
 * and subVideo change it, and changePlayState applies it to the views. Publishing needs a
 * non-blank title and a cover file. If a cover path came back from ActivityHeadLineEditVideoThumb
 * under request 1000, upload starts at once. Otherwise SaveBitTask first writes the default frame
 * to a JPEG in the upload cache, and startUploadVideoService then hands paths and title to
 * UploadVideoToServer and finishes with RESULT_OK.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.VideoUploadStatus;
import com.example.lib.common.service.UploadVideoToServer;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头条夹号->编辑视频
 *
 */
public class ActivityHeadLineEditVideo extends BaseActivity{

    /**
     * Holds this activity so anonymous listeners and the inner task can show dialogs and start
     * activities.
     */
    private Activity context;
    // 视频路径
    private String mLocalVideoPath;
    // 视频封面路径
    private String mThumbPath;
    // 是否可以删除视频文件
    private boolean mIsCanDeleteVideo;
    private ImageView mVideoThumbIv;
    private ImageView mVideoPlayIv;
    private VideoView mVideoView;
    private TextView mVideoTimeTv;
    private TextView mVideoSizeTv;
    private TextView mSubTv;
    private EditText mVideoTitleEv;
    // 视频封面
    private Bitmap mThumbBit;
    /**
     * Flipped by tapping the video area and cleared by playback completion and by subVideo;
     * changePlayState reads it to pick which views to show.
     */
    private boolean mIsPlaying = false;
    /**
     * Created once in initBaseView, shown while SaveBitTask runs and hidden again in its
     * onPostExecute.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_head_line_edit_video);
        initBaseView();
    }

    /**
     * When the path extra is missing, the dialog's button finishes the activity and setup returns
     * before any view is looked up, so the view fields stay unset.
     */
    private void initBaseView(){
        context = this;
        mLocalVideoPath = getIntent().getStringExtra("editedVideoPath");
        mIsCanDeleteVideo = getIntent().getBooleanExtra("editedVideoCanDelete",false);
        if ("".equals(StringUtil.convertNull(mLocalVideoPath))) {
            DialogUtil.showCustomViewDialog(context, "温馨提示", "视频有误，请返回重试！", null, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }
        DialogUtil.showLogE("testVideoPath", "videoPath=" + mLocalVideoPath);
        mDialog = DialogUtil.createLoadingDialog(context);
        ImageView backIv = (ImageView) findViewById(R.id.acti_head_line_edit_video_back_iv);
        mVideoView = (VideoView) findViewById(R.id.acti_head_line_edit_video_video_view);
        mVideoTimeTv = (TextView) findViewById(R.id.acti_head_line_edit_video_video_time_tv);
        mVideoSizeTv = (TextView) findViewById(R.id.acti_head_line_edit_video_video_size_tv);
        TextView editThumbTv = (TextView) findViewById(R.id.acti_head_line_edit_video_video_edit_thumb_tv);
        mSubTv = (TextView) findViewById(R.id.acti_head_line_edit_video_sub_tv);
        mVideoTitleEv = (EditText) findViewById(R.id.acti_head_line_edit_video_title_ev);
        RelativeLayout videoLay = (RelativeLayout) findViewById(R.id.acti_head_line_edit_video_video_lay);
        mVideoThumbIv = (ImageView) findViewById(R.id.acti_head_line_edit_video_video_thumb);
        mVideoPlayIv = (ImageView) findViewById(R.id.acti_head_line_edit_video_video_play);

        backIv.setOnClickListener(new ViewClickListener());
        editThumbTv.setOnClickListener(new ViewClickListener());
        videoLay.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());

        // Width and height both take the screen width, so the video area is square, e.g. 1080 x
        // 1080 px on a 1080 px wide screen.
        videoLay.getLayoutParams().width = ResourceUtil.getScreenWidth(context);
        videoLay.getLayoutParams().height = ResourceUtil.getScreenWidth(context);

        // When playback ends the view falls back to the cover and play icon, as if the user had
        // tapped to stop.
        mVideoView.setOnCompletionListener(new VideoCompletionListener());

        initData();
    }

    /**
     * Frame and duration come from one try block and file size from another, so a retriever that
     * rejects the path still leaves the size shown.
     */
    private void initData(){
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(mLocalVideoPath);
            // This frame is the default cover that SaveBitTask writes out when the user never
            // picks one.
            mThumbBit = media.getFrameAtTime();
            // The duration metadata is a millisecond count as a string, which
            // Util.convertStringSecond turns into display text.
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Util.convertStringSecond(duration);
            mVideoThumbIv.setImageBitmap(mThumbBit);
            mVideoTimeTv.setText(duration);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        try {
            long fileSize = FileUtil.getFileSize(mLocalVideoPath);
            mVideoSizeTv.setText(CacheUtil.getFormatSize(fileSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each switch to playing sets the path again and starts playback; switching off calls
     * stopPlayback, so playback begins from the start on each tap.
     */
    private void changePlayState(){
        if (mIsPlaying) {
            mVideoThumbIv.setVisibility(View.GONE);
            mVideoPlayIv.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(mLocalVideoPath);
            mVideoView.start();
        } else {
            mVideoThumbIv.setVisibility(View.VISIBLE);
            mVideoPlayIv.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            mVideoView.stopPlayback();
        }
    }

    private void subVideo(){
        // Playback is stopped before validating, so the video is not still running behind the
        // toast, the loading dialog or the finished activity.
        if (mIsPlaying) {
            mIsPlaying = false;
            changePlayState();
        }
        // A title of only whitespace counts as empty. The field is cleared, focused and a toast
        // shown, and nothing is uploaded.
        if ("".equals(mVideoTitleEv.getText().toString().trim())) {
            mVideoTitleEv.requestFocus();
            mVideoTitleEv.setText("");
            DialogUtil.showToastShort(context, "说点什么...");
            return;
        }
        // mThumbPath is set only by a cover result in onActivityResult or by a successful
        // SaveBitTask, so a non-null value names a file that was already written.
        if (mThumbPath != null) {
            startUploadVideoService();
        } else {
            DialogUtil.showProgressDialog(mDialog);
            new SaveBitTask().execute();
        }
    }

    private void startUploadVideoService(){
        // The title is trimmed again here, so stored text matches what the blank check tested. The
        // two trailing false arguments are passed as they are.
        VideoUploadStatus statusObj = new VideoUploadStatus(mLocalVideoPath, mThumbPath, mVideoTitleEv.getText().toString().trim(), false, false);
        UploadVideoToServer.startUploadVideo(context, statusObj);
        // The caller sees RESULT_OK once the upload request has been handed to
        // UploadVideoToServer.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code used when the cover editor is opened from
            // ViewClickListener.
            case 1000:
                // 视频封面选择结果
                if (RESULT_OK == resultCode && data != null) {
                    // The cover editor returns its saved JPEG path under this extra. Once it is
                    // set, subVideo uploads that file instead of saving mThumbBit.
                    mThumbPath = data.getStringExtra("editedVideoThumb");
                    if (mThumbPath != null) {
                        // Glide loads the chosen file into the cover view using the application
                        // context. mThumbBit keeps the old frame, which is no longer used for
                        // upload.
                        Glide.with(context.getApplicationContext()).load(mThumbPath).into(mVideoThumbIv);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One class serves all four clickable views and branches on the clicked view's id.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickId = v.getId();
            if (R.id.acti_head_line_edit_video_back_iv == clickId) {
                // 点击返回
                finish();
            } else if (R.id.acti_head_line_edit_video_video_lay == clickId) {
                // 点击播放区域
                mIsPlaying = !mIsPlaying;
                changePlayState();
            } else if (R.id.acti_head_line_edit_video_video_edit_thumb_tv == clickId) {
                // 编辑视频封面
                Intent intent = new Intent();
                intent.setClass(context, ActivityHeadLineEditVideoThumb.class);
                intent.putExtra("editedVideoPath",mLocalVideoPath);
                // The video path is forwarded so the cover editor can sample frames from the same
                // file.
                startActivityForResult(intent, 1000);
            } else if (R.id.acti_head_line_edit_video_sub_tv == clickId) {
                // 发布
                subVideo();
            }
        }
    }

    private class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mIsPlaying = false;
            changePlayState();
        }
    }

    /**
     * 保存封面
     *
     */
    private class SaveBitTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs on the
         * UI thread after doInBackground returns.
         */
        private String thumbPath;

        @Override
        protected Void doInBackground(Void... params) {
            FileOutputStream fos = null;
            try {
                // The frame is scaled and compressed by FileUtil helpers before being written as
                // JPEG.
                Bitmap resultBitmap  =   FileUtil.compressImage(FileUtil.scaleBitmapWithScaleByWidth(mThumbBit, 500, 500), 1024);
                //缓存封面
                String fileName = CacheUtil.getRandomFileName() + "_thumb.jpg";
                // The string path is built from the same directory and file name as the File
                // below, so onPostExecute can test that exact file.
                thumbPath = CacheUtil.getUploadVideoCachePath() + "/" + fileName;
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
            // Only an existing file becomes mThumbPath and starts the upload; otherwise the user
            // gets a dialog and can press publish again.
            if (thumbPath != null && new File(thumbPath).exists()) {
                mThumbPath = thumbPath;
                startUploadVideoService();
            } else {
                DialogUtil.showCustomViewDialog(context,
                        "温馨提示",
                        "视频发布失败，请重试！",
                        null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
}
