/*
 * Builds a POST whose whole body is one file sent as application/octet-stream, with url and
 * headers from the base builder.
 */
package com.valvaria.scmcapp.okhttp.builder;

import com.valvaria.scmcapp.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * POST of one file as the whole body.
 */
public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder>
{
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file)
    {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build()
    {
        // The file is read when OkHttp writes the body, not at this point.
        return new RequestCall(requestBuilder().post(RequestBody.create(MEDIA_TYPE_STREAM, file)).build(), id);
    }
}
