/*
 * Builds a GET RequestCall whose params are appended to the url's query string in map order.
 */
package com.valvaria.scmcapp.okhttp.builder;

import com.valvaria.scmcapp.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET; the params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable
{
    @Override
    public RequestCall build()
    {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        return new RequestCall(requestBuilder().url(urlBuilder.build()).get().build(), id);
    }

    @Override
    public GetBuilder params(Map<String, String> params)
    {
        // Stores the given map itself, so later addParams calls write into that same map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
