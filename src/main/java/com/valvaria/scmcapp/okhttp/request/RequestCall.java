/*
 * Wraps one built Request and its id; execute() runs it on the calling thread, while
 * execute(callback) queues it on OkHttp's threads and sends every callback step through the
 * OkHttpUtils main-thread handler.
 */
package com.valvaria.scmcapp.okhttp.request;

import com.valvaria.scmcapp.okhttp.OkHttpUtils;
import com.valvaria.scmcapp.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request; runs it at once or in the background with a callback.
 */
public class RequestCall
{
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id)
    {
        this.request = request;
        this.id = id;
    }

    /**
     * Runs on the calling thread with no callbacks; the caller must close the response.
     */
    public Response execute() throws IOException
    {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * The callback's methods all run on the main thread, in the order onBefore, inProgress,
     * onResponse or onError, onAfter. parseNetworkResponse runs on OkHttp's thread.
     */
    public <T> void execute(final Callback<T> callback)
    {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // Posted before enqueueing, and the handler runs posts in order, so onBefore comes before
        // any result.
        utils.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onBefore(request, id);
            }
        });
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFailResult(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    // A non-2xx status takes the failure path: code 404 reaches onError as an
                    // IOException naming 404.
                    if (!response.isSuccessful())
                    {
                        throw new IOException("request failed, response's code is: " + response.code());
                    }
                    sendSuccessResult(callback.parseNetworkResponse(response, id), callback);
                } catch (Exception e)
                {
                    // Errors thrown by parseNetworkResponse also land here, so one failure yields
                    // exactly one onError.
                    sendFailResult(call, e, callback);
                } finally
                {
                    // Closes the body after parsing, so parseNetworkResponse must read all it
                    // needs before returning.
                    response.close();
                }
            }
        });
    }

    /**
     * onError and onAfter share one runnable, so nothing else posted can run between them.
     */
    private void sendFailResult(final Call call, final Exception e, final Callback callback)
    {
        OkHttpUtils.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private <T> void sendSuccessResult(final T object, final Callback<T> callback)
    {
        OkHttpUtils.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }
}
