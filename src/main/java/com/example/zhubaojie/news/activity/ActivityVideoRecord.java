/*
 * Records a video from the camera into the cache, or lets the user pick a local video, and then
 * opens the edit page with the file. One button toggles recording, and the local picker is ignored
 * while a recorder exists. A recorded file goes to editing only if the recorder stopped cleanly
 * and the file exists. Otherwise it is deleted. Leaving the screen while recording stops the
 * recording and discards it. A successful edit result closes this screen with RESULT_OK.
 */
package com.example.zhubaojie.news.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.zhubaojie.news.R;

import java.io.File;

/**
 * 微头条视频：拍摄视频或选择本地视频，然后进入编辑发布页面
 */
public class ActivityVideoRecord extends BaseActivity {

    /**
     * Both the camera and microphone permissions must be granted before recording starts.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private SurfaceView mSurfaceView;
    private TextView mRecordTv;
    /**
     * Non-null exactly while recording. The button's toggle and the picker guard both test this
     * field.
     */
    private MediaRecorder mRecorder;
    /**
     * The path of the file currently or most recently recorded, kept so stopRecord can either hand
     * the file on or delete it.
     */
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_video_record);
        mSurfaceView = (SurfaceView) findViewById(R.id.acti_video_record_sv);
        mRecordTv = (TextView) findViewById(R.id.acti_video_record_start_tv);
        TextView localTv = (TextView) findViewById(R.id.acti_video_record_local_tv);
        ImageView backIv = (ImageView) findViewById(R.id.acti_video_record_back_iv);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.acti_video_record_back_iv == id) {
                    finish();
                } else if (R.id.acti_video_record_start_tv == id) {
                    if (mRecorder == null) {
                        startRecord();
                    } else {
                        stopRecord(true);
                    }
                } else if (R.id.acti_video_record_local_tv == id && mRecorder == null) {
                    // Request code 1000 marks the result from the local video list.
                    startActivityForResult(new Intent(ActivityVideoRecord.this, ActivityLocalVideoList.class), 1000);
                }
            }
        };
        backIv.setOnClickListener(listener);
        mRecordTv.setOnClickListener(listener);
        localTv.setOnClickListener(listener);
    }

    private void startRecord() {
        for (String permission : PERMISSIONS) {
            // If any permission is missing, all of them are requested and nothing starts on this
            // tap.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 2000);
                return;
            }
        }
        mVideoPath = CacheUtil.getUploadVideoCachePath() + "/" + CacheUtil.getRandomFileName() + ".mp4";
        mRecorder = new MediaRecorder();
        try {
            // The calls follow MediaRecorder's required order: sources first, then the output
            // format, then the encoders, size and output, then prepare before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoSize(640, 480);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            mRecordTv.setText("停止");
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder is released and cleared on failure so the next tap tries a fresh start.
            mRecorder.release();
            mRecorder = null;
            DialogUtil.showToastShort(this, "无法启动摄像，请检查相机权限！");
        }
    }

    /**
     * 停止拍摄，toEdit为true时进入编辑页面，否则丢弃视频
     */
    private void stopRecord(boolean toEdit) {
        boolean isOk = true;
        try {
            // stop() throws a RuntimeException when no valid data was recorded, for example if
            // recording is stopped right after it starts. That case is treated as a failed
            // recording.
            mRecorder.stop();
        } catch (RuntimeException e) {
            isOk = false;
        }
        // The recorder is released and cleared whether or not stop succeeded, so the button
        // returns to its start state.
        mRecorder.release();
        mRecorder = null;
        mRecordTv.setText("拍摄");
        File file = new File(mVideoPath);
        // The file is kept only when editing is wanted, the stop succeeded and the file exists. In
        // every other case the file is deleted.
        if (toEdit && isOk && file.exists()) {
            intentToEditVideo(mVideoPath, true);
        } else {
            file.delete();
            // The toast is shown only when the user stopped recording. Discarding the file from
            // onPause is silent.
            if (toEdit) {
                DialogUtil.showToastShort(this, "拍摄时间太短！");
            }
        }
    }

    private void intentToEditVideo(String videoPath, boolean canDelete) {
        Intent intent = new Intent(this, ActivityHeadLineEditVideo.class);
        intent.putExtra("editedVideoPath", videoPath);
        // Passed as true only for a file this screen recorded into the cache, and false for a
        // picked local video.
        intent.putExtra("editedVideoCanDelete", canDelete);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A video picked from the local list goes to the edit page, marked as not deletable.
        if (1000 == requestCode && RESULT_OK == resultCode && data != null) {
            intentToEditVideo(data.getStringExtra("editedVideoPath"), false);
        } else if (1001 == requestCode && RESULT_OK == resultCode) {
            // 已开始上传，回到微头条列表
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while recording stops the recorder and discards the file instead of
        // opening the edit page.
        if (mRecorder != null) {
            stopRecord(false);
        }
    }
}
