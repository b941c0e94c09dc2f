/*
 * Builds a POST from the params and optional files: with no files it sends a url-encoded form, and
 * with any file it sends multipart/form-data carrying both the params and the files.
 */
package com.valvaria.scmcapp.okhttp.builder;

import com.valvaria.scmcapp.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST of a form; with files it is sent as multipart/form-data.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable
{
    private String fileKey;
    private Map<String, File> files;

    @Override
    public RequestCall build()
    {
        RequestBody body;
        // A null or empty files map falls back to the plain form, even when files was called.
        if (files == null || files.isEmpty())
        {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    form.add(param.getKey(), param.getValue());
                }
            }
            body = form.build();
        } else
        {
            // The FORM type gives multipart/form-data, where every part is a named form field.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
            for (Map.Entry<String, File> file : files.entrySet())
            {
                // Guesses the content type from the file name in the map key: a.pdf gives
                // application/pdf if the platform's name map knows that extension, and unknown
                // names get application/octet-stream.
                String type = URLConnection.getFileNameMap().getContentTypeFor(file.getKey());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                // Every file becomes a part under the same fileKey, so several files share one
                // field name.
                multipart.addFormDataPart(fileKey, file.getKey(), RequestBody.create(mediaType, file.getValue()));
            }
            body = multipart.build();
        }
        return new RequestCall(requestBuilder().post(body).build(), id);
    }

    /**
     * Each file is sent under the form key, with the map's key as its file name.
     */
    public PostFormBuilder files(String key, Map<String, File> files)
    {
        this.fileKey = key;
        this.files = files;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        // Stores the given map itself, so later addParams calls write into that same map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
