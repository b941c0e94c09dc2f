/*
 * Keeps one shared OkHttpClient and a main-thread Handler; get, post and postFile hand out request
 * builders, and the RequestCall they build looks this instance up to run the request and to post
 * callbacks back to the main thread.
 */
package com.valvaria.scmcapp.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.valvaria.scmcapp.okhttp.builder.GetBuilder;
import com.valvaria.scmcapp.okhttp.builder.PostFileBuilder;
import com.valvaria.scmcapp.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the HTTP layer: holds the client and the main-thread handler the callbacks run on.
 */
public class OkHttpUtils
{
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread in the
     * order they were posted.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient)
    {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * Replaces any existing instance, so a custom client must be installed before requests start.
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient)
    {
        synchronized (OkHttpUtils.class)
        {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance()
    {
        if (mInstance == null)
        {
            // Without an earlier initClient, the first caller installs a default OkHttpClient.
            return initClient(null);
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    /**
     * Runs the runnable on the main thread, after what was posted before it.
     */
    public void post(Runnable runnable)
    {
        mDelivery.post(runnable);
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostFormBuilder post()
    {
        return new PostFormBuilder();
    }

    public static PostFileBuilder postFile()
    {
        return new PostFileBuilder();
    }
}
