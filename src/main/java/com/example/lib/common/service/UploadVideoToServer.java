/*
 * Uploads a video post in up to three server steps: the video file, then the thumbnail as Base64,
 * then a news record pointing at both. Steps that a VideoUploadStatus marks as already done are
 * skipped. Each intent is handled on the IntentService worker thread, which blocks on a one-count
 * latch until the asynchronous request chain reaches sendEventBusToList. Queued intents therefore
 * run one at a time, and the per-upload fields are not overwritten in the middle of a chain. The
 * upload is saved through ShareUtil and announced on EventBus at start. At the end, the saved
 * record is deleted on success or rewritten with whatever server paths were obtained on failure,
 * and a finish event is posted.
 */
package com.example.lib.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.VideoUploadStatus;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传视频到服务器
 *
 */
public class UploadVideoToServer extends IntentService
{
    /**
     * Only intents carrying this action are processed by onHandleIntent.
     */
    private static final String ACTION_UPLOAD_IMG = "com.example.ixlera.service.action.UPLOAD_IMAGE";

    private String mLocalVideoPath;
    private String mVideoThumbPath;
    private String mVideoTitle;
    /**
     * Filled by the video upload response, or copied from the local path when the status says the
     * video is already on the server.
     */
    private String mServerVideoPath;
    /**
     * Filled by the thumbnail upload response, or copied from the thumbnail path when the status
     * says it is already on the server.
     */
    private String mServerVideoThumbPath;
    private boolean mIsVideoToServer = false;//videoPath是不是在服务器上
    private boolean mIsThumbToServer = false;//videoThumbPath 是不是在服务器上
    /**
     * The key returned by ShareUtil.addUploadVideoInfo; it appears in request tags, events and the
     * deletion of the saved record.
     */
    private int mVideoIndex;
    private VideoUploadStatus mVideoInfo;
    /**
     * Every branch of the chain must end in sendEventBusToList, the only place that counts it
     * down; otherwise onHandleIntent waits forever because await has no timeout.
     */
    private CountDownLatch mUploadDone;//上传是异步的：等本条结束再处理队列中的下一条

    public UploadVideoToServer()
    {
        // The name is used for the IntentService worker thread.
        super("UploadVideoToServer");
    }

    /**
     * 启动本服务上传给定的视频信息，若服务正在执行任务则排队等待
     */
    public static void startUploadVideo(Context context, VideoUploadStatus videoUploadInfo)
    {
        Intent intent = new Intent(context, UploadVideoToServer.class);
        intent.setAction(ACTION_UPLOAD_IMG);
        intent.putExtra("editedVideoInfo", videoUploadInfo);
        // startService queues the intent, and the worker handles queued intents in order.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_UPLOAD_IMG.equals(action))
            {
                mVideoInfo = (VideoUploadStatus) intent.getSerializableExtra("editedVideoInfo");
                if (mVideoInfo == null)
                    return;
                // A fresh latch is needed for each intent, created before any request can finish.
                mUploadDone = new CountDownLatch(1);
                DialogUtil.showLogE("testVideoUpload", "info=" + mVideoInfo.toString());
                //将上传队列信息放入队列中，在没有上传成功之前，均显示在列表中
                int uploadVideoUnique = ShareUtil.addUploadVideoInfo(IntentUtil.getContext(), mVideoInfo);
                BusEvent.UploadVideoToServerStateEvent addVideoListEvent = new BusEvent.UploadVideoToServerStateEvent(BusEvent.UploadVideoToServerStateEvent.UPLOAD_STATE_START,
                        1, uploadVideoUnique);
                EventBus.getDefault().post(addVideoListEvent);

                mVideoIndex = uploadVideoUnique;//设置上传编号

                mVideoInfo.setVideoIndex(mVideoIndex);
                // These are reset because the fields outlive one intent on the same service
                // instance; stale server paths would otherwise count as already uploaded.
                mServerVideoPath = null;
                mServerVideoThumbPath = null;
                mLocalVideoPath = mVideoInfo.getVideoPath();
                mVideoThumbPath = mVideoInfo.getVideoThumbPath();
                mVideoTitle = mVideoInfo.getVideoTitle();
                mIsVideoToServer = mVideoInfo.isVideoToServer();
                mIsThumbToServer = mVideoInfo.isThumbToServer();
                // Example: a status with the video uploaded but not the thumbnail skips the file
                // upload, sends only the thumbnail, and then submits the record.
                if (mIsVideoToServer)
                {
                    mServerVideoPath = mLocalVideoPath;
                    if (mIsThumbToServer)
                    {
                        //视频和视频图片均上传到了服务器
                        mServerVideoThumbPath = mVideoThumbPath;
                        subVideoToServer();
                    } else
                    {
                        //缓存；视频已上传成功，缩略图未上传成功
                        String videoThumbBase64 = getThumbBase64();
                        // A null thumbnail path gives null here, and the upload fails without
                        // sending a request.
                        if (videoThumbBase64 == null)
                            showUploadFail();
                        else
                            uploadVideoThumbToServer(videoThumbBase64);
                    }
                } else
                {
                    //视频和图片均没有上传成功
                    uploadFileToService();
                }
                try {
                    // This blocks the worker thread until sendEventBusToList counts down. If it is
                    // interrupted, the trace is printed and the intent ends while requests may
                    // still be running.
                    mUploadDone.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 上传文件
     */
    private void uploadFileToService()
    {
        // A missing local file fails at once, without any request.
        File file = new File(mLocalVideoPath);
        DialogUtil.showLogE("testVideoUpload", "path=" + mLocalVideoPath);
        //判断文件是否存在
        if (file.exists())
        {
            // The tag is unique per upload index.
            String uploadTag = "uploadVideo" + mVideoIndex;
            Map<String, String> params = new HashMap<>();
            params.put("video_type", "USER_SEND_NEWS_VIDEO");

            // extend_info is a JSON string built by concatenation around the member number.
            String imgUrlExtra = "{\"member_id\":\"" + ShareUtil.getUserNumber(IntentUtil.getContext()) + "\"}";

            params.put("extend_info", imgUrlExtra);
            // The sign covers only video_type and extend_info; method and sign are added
            // afterwards.
            String key = RequestHelper.getCheckSign(params);
            params.put("method", "api.common.uploadVideo");
            params.put("sign", key);

            RequestManager.uploadVideoToServer(IntentUtil.getContext(), params, uploadTag, file, new RequestInterface()
            {
                @Override
                public void onRequestSuccess(String result)
                {
                    DialogUtil.showLogE("testVideoUpload", "onRequestSuccess==result=" + result);
                    // If the response is not OK or fails to parse, mServerVideoPath stays null
                    // from the reset, and the check below reports failure.
                    if (NetUtil.isReturnOk(result))
                    {
                        try
                        {
                            ResultBean resultBean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
                            mServerVideoPath = resultBean.result;
                        } catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if ("".equals(StringUtil.convertNull(mServerVideoPath)))
                    {
                        showUploadFail();
                    } else
                    {
                        // The thumbnail is sent only after the server has returned a video path.
                        String videoThumbBase64 = getThumbBase64();
                        if (videoThumbBase64 == null)
                            showUploadFail();
                        else
                            uploadVideoThumbToServer(videoThumbBase64);

                    }
                }

                @Override
                public void onRequestError(String error)
                {
                    DialogUtil.showLogE("testVideoUpload", "onRequestError==error=" + error);
                    showUploadFail();
                }
            });
        } else
        {
            showUploadFail();
        }
    }

    /**
     * 上传视频编辑图片，即缩略图
     *
     * @param videoThumbBase64 缩略图base64
     */
    private void uploadVideoThumbToServer(String videoThumbBase64)
    {
        String userId = ShareUtil.getUserNumber(IntentUtil.getContext());
        Map<String, String> params = new HashMap<>();
        // The thumbnail travels as Base64 text in the file parameter of a string POST, not as a
        // multipart file.
        params.put("file", videoThumbBase64);//缩略图
        params.put("image_type", "USER_SEND_NEWS_IMG");
        String imgUrlExtra = "{\"member_id\":\"" + userId + "\"}";

        params.put("extend_info", imgUrlExtra);
        // The sign covers file, image_type and extend_info only.
        String key = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.uploadImage");
        params.put("sign", key);
        String uploadThumbTag = "uploadVideoThumb" + mVideoIndex;
        RequestManager.RequestNewsHttpPostStringLong(IntentUtil.getContext(), params, uploadThumbTag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                if (NetUtil.isReturnOk(result))
                {
                    try
                    {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
                        mServerVideoThumbPath = resultBean.result;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // subVideoToServer is called even when the response is not OK; it then fails on
                // its empty-thumbnail check, so the latch is still released.
                subVideoToServer();
            }

            @Override
            public void onRequestError(String error)
            {
                showUploadFail();
            }
        });
    }

    /**
     * 生成视频节点提交到服务器
     */
    private void subVideoToServer()
    {
        //上传视频
        if ("".equals(StringUtil.convertNull(mServerVideoThumbPath)))
        {
            //视频缩略图不存在
            showUploadFail();
            return;
        }

        // A null title becomes the empty string here, and content is then left out of the request.
        String videoTitle = StringUtil.convertNull(mVideoTitle);

        Map<String, String> params = new HashMap<>();
        if (!"".equals(videoTitle))
            params.put("content", videoTitle);
        // data carries both server paths as a JSON object serialized by Gson from this map; type
        // is fixed at 3.
        Map<String, String> dataMap = new HashMap<String, String>(2);
        dataMap.put("news_video_url", mServerVideoPath);
        dataMap.put("news_cover", mServerVideoThumbPath);
        params.put("type", "3");
        params.put("data", IntentUtil.getParseGson().toJson(dataMap));
        // The sign covers content, type and data, computed before method and sign are added.
        String key = RequestHelper.getCheckSign(params);

        params.put("method", "api.news.addMicorNews");
        params.put("sign", key);
        String uploadTag = "submitVideoEdit" + mVideoIndex;
        RequestManager.RequestNewsHttpPostString(IntentUtil.getContext(), params, uploadTag, new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                // Only NetUtil.isReturnOk decides success here; the response body is not parsed.
                if (NetUtil.isReturnOk(result))
                {
                    //提交修改信息成功
                    showUploadSuccess();
                } else
                {
                    //提交修改信息失败
                    showUploadFail();
                }
            }

            @Override
            public void onRequestError(String error)
            {
                showUploadFail();
            }
        });
    }

    /**
     * 获取视频图片的Base64
     *
     * @return
     */
    private String getThumbBase64()
    {
        String thumbBase64 = null;
        if (mVideoThumbPath != null)
        {
            // Returns whatever FileUtil.encodeBase64File yields for the file. The method returns
            // null only when no thumbnail path is set, or when the encoder returns null.
            thumbBase64 = FileUtil.encodeBase64File(new File(mVideoThumbPath));
        }
        return thumbBase64;
    }

    /**
     * 上传失败
     */
    private void showUploadFail()
    {
        sendEventBusToList(false);
    }

    /**
     * 上传成功
     */
    private void showUploadSuccess()
    {
        sendEventBusToList(true);
    }

    /**
     * 最终发送信息给列表
     *
     * @param isSuccess 上传是否成功
     */
    private void sendEventBusToList(boolean isSuccess)
    {
        boolean isShowLocalVideo;
        boolean isshowLocalThumb;
        // A path counts as on the server if the status already said so or a server path was
        // obtained in this run.
        if (mIsVideoToServer || (!"".equals(StringUtil.convertNull(mServerVideoPath))))
            isShowLocalVideo = false;
        else
            isShowLocalVideo = true;

        if (mIsThumbToServer || (!"".equals(StringUtil.convertNull(mServerVideoThumbPath))))
            isshowLocalThumb = false;
        else
            isshowLocalThumb = true;

        String videoPath;
        String videoThumbPath;
        // Example: video uploaded but thumbnail failed gives the server video path, the local
        // thumbnail path, VideoToServer true and ThumbToServer false, so a retry starts at the
        // thumbnail step.
        if (isShowLocalVideo)
        {
            videoPath = mLocalVideoPath;
        } else
        {
            videoPath = mServerVideoPath;
        }

        if (isshowLocalThumb)
        {
            videoThumbPath = mVideoThumbPath;
        } else
        {
            videoThumbPath = mServerVideoThumbPath;
        }
        // The stored upload state is 2 for success and 1 for failure.
        mVideoInfo.setUploadState(isSuccess ? 2 : 1);
        mVideoInfo.setVideoPath(videoPath);
        mVideoInfo.setVideoThumbPath(videoThumbPath);
        mVideoInfo.setVideoToServer(!isShowLocalVideo);
        mVideoInfo.setThumbToServer(!isshowLocalThumb);
        int uploadState;
        if (isSuccess)
        {
            uploadState = BusEvent.UploadVideoToServerStateEvent.UPLOAD_RESULT_OK;
            // Success removes the saved record under this index.
            ShareUtil.deleteUploadVideoInfo(IntentUtil.getContext(), mVideoIndex);
        } else
        {
            uploadState = BusEvent.UploadVideoToServerStateEvent.UPLOAD_RESULT_FAIL;
            // Failure saves the updated info again; it still holds the video index set at the
            // start.
            ShareUtil.addUploadVideoInfo(IntentUtil.getContext(), mVideoInfo);
        }
        BusEvent.UploadVideoToServerStateEvent uploadStateEvent = new BusEvent.UploadVideoToServerStateEvent(BusEvent.UploadVideoToServerStateEvent.UPLOAD_STATE_FINISH, uploadState, mVideoIndex);
        EventBus.getDefault().post(uploadStateEvent);
        // Counting down last releases onHandleIntent only after the record and the finish event
        // are done.
        mUploadDone.countDown();
    }


}
