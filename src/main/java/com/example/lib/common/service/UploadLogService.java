/*
 * Uploads a crash report passed in as a Throwable extra. onStartCommand joins device information
 * with a formatted stack trace. startUpload then posts it with a signature and stops the service
 * when the request succeeds or fails.
 */
package com.example.lib.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 将异常情况上传到服务器
 */

public class UploadLogService extends Service
{
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Intents without the crashexception extra do nothing except return START_NOT_STICKY.
        if (intent != null && intent.getSerializableExtra("crashexception") != null)
        {
            Throwable e = (Throwable) intent.getSerializableExtra("crashexception");
            String exceptionTrace = Util.getDeviceBaseInfo(getApplicationContext()) + ","
                    + "异常描述："
                    + (getTraceInfo(e) == null ? "" : getTraceInfo(e).toString());
            startUpload(exceptionTrace);
        }
        return Service.START_NOT_STICKY;
    }

    private void startUpload(String exceptionTrace)
    {
        Map<String, String> params = new HashMap<String, String>();
        // StringUtil.clearAllSpaceFromString is applied to the whole report before it is sent.
        params.put("info", StringUtil.clearAllSpaceFromString(exceptionTrace));
        //如下两个参数必须有
        String sign = RequestHelper.getCheckSign(params);
        params.put("method",  "api.common.uplog");
        params.put("sign", sign);

        // Both callbacks stop the service, so it ends after one request whatever the outcome.
        RequestManager.RequestHttpPostString(getApplicationContext(), params, "uploadlog", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                stopSelf();
            }

            @Override
            public void onRequestError(String error)
            {
                stopSelf();
            }
        });
    }

    /**
     * 跟踪信息
     *
     * @param e
     * @return
     */
    private StringBuffer getTraceInfo(Throwable e)
    {
        StringBuffer sb = null;
        if (e != null)
        {
            // Only one level of cause is followed: if a cause exists, its trace is printed instead
            // of the outer throwable's.
            if (e.getCause() != null)
            {
                e = e.getCause();
            }

            sb = new StringBuffer();
            sb.append(e.toString());
            sb.append("\n");
            StackTraceElement[] ste = e.getStackTrace();
            for (int i = 0; i < ste.length; i++)
            {
                sb.append(ste[i].getClassName());
                sb.append(".");
                sb.append(ste[i].getMethodName());
                // Each frame becomes one line such as com.a.B.run（ line: 42）, using full-width
                // parentheses.
                sb.append("（ line: ");
                sb.append(ste[i].getLineNumber());
                sb.append("）");
                sb.append("\n");
            }
        }
        return sb;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
