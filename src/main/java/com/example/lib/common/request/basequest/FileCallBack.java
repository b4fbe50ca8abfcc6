/*
 * Writes an HTTP response body to destFileName inside destFileDir, creating the directory when it
 * is absent, and reports progress as bytes arrive. parseNetworkResponse hands the response to
 * saveFile. saveFile reads in 2048-byte chunks, posts each running total to inProgress through the
 * delivery executor from OkHttpUtils, and closes the body and both streams in finally.
 */
package com.example.lib.common.request.basequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File>
{
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;
    
    public FileCallBack(String destFileDir, String destFileName)
    {

        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception
    {
        return saveFile(response,id);
    }

    public File saveFile(Response response,int id) throws IOException
    {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try
        {
            is = response.body().byteStream();
            // The total is the body's content length; OkHttp gives -1 when the server sends none.
            final long total = response.body().contentLength();
            long sum = 0;

            File dir = new File(destFileDir);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            // FileOutputStream truncates an existing file of the same name before writing.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1)
            {
                sum += len;
                fos.write(buf, 0, len);
                // The anonymous Runnable can only capture an effectively final copy of sum. For a
                // 10240-byte body, after three full reads it reports 6144 / 10240 = 0.6.
                final long finalSum = sum;
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inProgress(finalSum * 1.0f / total, total,id);
                    }
                });
            }
            fos.flush();
            return file;

        } finally
        {
            // Close errors are swallowed so they do not replace the returned file or an exception
            // already being thrown.
            try
            {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e)
            {
            }

            try
            {
                if (fos != null) fos.close();
            } catch (IOException e)
            {
            }

        }
    }
}
