/*
 * Wraps OkHttpUtils behind one lazily created instance whose constructor builds an OkHttpClient
 * with SSL settings from HttpsUtils and passes it to OkHttpUtils.initClient. Every helper is an
 * instance method, so reaching one means getInstance() has already run that setup. Each helper
 * takes a builder from OkHttpUtils (get, post or postFile), sets the url with params, headers or
 * files, calls build(), and then either execute() to hand back a Response or execute(cb) to send
 * results to a Callback.
 */
package com.valvaria.scmcapp.utils;

import com.valvaria.scmcapp.okhttp.OkHttpUtils;
import com.valvaria.scmcapp.okhttp.callback.Callback;
import com.valvaria.scmcapp.okhttp.callback.FileCallBack;
import com.valvaria.scmcapp.okhttp.https.HttpsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpManager {
    private static HttpManager mHttpManager;

    /**
     * Runs only from getInstance(), so the client is built and handed to OkHttpUtils once,
     * together with the creation of the singleton.
     */
    private HttpManager() {
        // HttpsUtils is called with all three arguments null; the socket factory and trust manager
        // it returns are both given to the client builder.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance and a client.
     */
    public static HttpManager getInstance() {
        if (mHttpManager == null) {
            synchronized (HttpManager.class) {
                if (mHttpManager == null)
                    mHttpManager = new HttpManager();
            }
        }
        return mHttpManager;
    }


    /**
     * Passes null for headers and delegates to the full form; getAsync, postSync, postAsync and
     * both multipart helpers use the same shorter-overload pattern.
     */
    public Response getSync(String url, Map<String, String> params) throws IOException {
        return getSync(url, params, null);
    }

    /**
     * Returns what execute() gives back and lets its IOException reach the caller, who then holds
     * the Response and its body.
     */
    public Response getSync(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute();
    }


    public void getAsync(String url, Map<String, String> params, Callback cb) {
        getAsync(url, params, null, cb);
    }

    /**
     * Returns nothing; the outcome reaches the caller only through cb, handed to execute(cb).
     */
    public void getAsync(String url, Map<String, String> params, Map<String, String> headers, Callback cb) {
        OkHttpUtils
                .get()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(cb);
    }


    public Response postSync(String url, Map<String, String> params) throws IOException {
        return postSync(url, params, null);
    }

    /**
     * Same chain as getSync, but it starts from post(), so params go into a POST request rather
     * than a GET.
     */
    public Response postSync(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        return OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute();
    }


    public void postAsync(String url, Map<String, String> params, Callback cb) {
        postAsync(url, params, null, cb);
    }

    public void postAsync(String url, Map<String, String> params, Map<String, String> headers, Callback cb) {
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(cb);
    }


    /**
     * Sends one File through the postFile builder, with no params or headers set.
     */
    public Response postFileSync(String url, File file) throws IOException {
        return OkHttpUtils
                .postFile()
                .url(url)
                .file(file)
                .build()
                .execute();
    }

    public void postFileAsync(String url, File file, Callback cb) {
        OkHttpUtils
                .postFile()
                .url(url)
                .file(file)
                .build()
                .execute(cb);
    }


    public Response postMultipartSync(String url, Map<String, String> params, String key, Map<String, File> fileMap) throws IOException {
        return postMultipartSync(url, params, null, key, fileMap);
    }

    /**
     * Combines the params with every file in fileMap, under the given key, in one post() request,
     * and returns the Response from execute().
     */
    public Response postMultipartSync(String url, Map<String, String> params, Map<String, String> headers, String key, Map<String, File> fileMap) throws IOException {
        return OkHttpUtils
                .post()
                .files(key, fileMap)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute();
    }


    public void postMultipartAsync(String url, Map<String, String> params, String key, Map<String, File> fileMap, Callback cb) {
        postMultipartAsync(url, params, null, key, fileMap, cb);
    }

    public void postMultipartAsync(String url, Map<String, String> params, Map<String, String> headers, String key, Map<String, File> fileMap, Callback cb) {
        OkHttpUtils
                .post()
                .files(key, fileMap)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(cb);
    }


    /**
     * A plain GET with no params or headers; the FileCallBack passed to execute receives the
     * response, so how the download is handled depends on that callback.
     */
    public void downloadFileAsync(String url, FileCallBack fileCallBack) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(fileCallBack);
    }

}
