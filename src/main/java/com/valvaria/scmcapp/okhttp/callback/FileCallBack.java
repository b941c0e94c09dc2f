/*
 * Streams the response body into destFileDir/destFileName on OkHttp's thread, posts a progress
 * update to the main thread after each chunk, and returns the written file.
 */
package com.valvaria.scmcapp.okhttp.callback;

import com.valvaria.scmcapp.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the response body into destFileDir/destFileName, reporting the progress.
 */
public abstract class FileCallBack extends Callback<File>
{
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName)
    {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception
    {
        File dir = new File(destFileDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // Is -1 when the server sends no length, which keeps the reported progress at 0.
        final long total = response.body().contentLength();
        byte[] buf = new byte[2048];
        long sum = 0;
        int len;
        // Both streams close when the block ends, even on failure; an existing file of that name
        // is overwritten.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file))
        {
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
                sum += len;
                // With total 4096 and reads that fill the 2048-byte buffer, progress is 0.5 after
                // the first read and 1.0 after the second.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        inProgress(progress, total, id);
                    }
                });
            }
        }
        return file;
    }
}
