package com.valvaria.scmcapp.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base for callbacks of RequestCall.execute; T is what parseNetworkResponse returns.
 */
public abstract class Callback<T>
{
    /**
     * Before the request goes out (main thread).
     */
    public void onBefore(Request request, int id)
    {
    }

    /**
     * After onResponse or onError (main thread).
     */
    public void onAfter(int id)
    {
    }

    /**
     * Download progress, 0 to 1 (main thread).
     */
    public void inProgress(float progress, long total, int id)
    {
    }

    /**
     * Turns the response into the result (OkHttp's thread).
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Also gets non-2xx responses and any exception thrown by parseNetworkResponse.
     */
    public abstract void onError(Call call, Exception e, int id);

    /**
     * Gets what parseNetworkResponse returned, on the main thread.
     */
    public abstract void onResponse(T response, int id);
}
