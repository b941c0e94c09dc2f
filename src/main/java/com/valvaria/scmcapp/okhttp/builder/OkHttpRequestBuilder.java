/*
 * Shared base of the request builders: the fluent setters fill url, tag, headers, params and id,
 * and each subclass's build turns them into a RequestCall starting from requestBuilder.
 */
package com.valvaria.scmcapp.okhttp.builder;

import com.valvaria.scmcapp.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    /**
     * Defaults to 0; handed back unchanged to every callback method so one callback can tell its
     * calls apart.
     */
    protected int id;

    public T id(int id)
    {
        this.id = id;
        // Unchecked cast that lets chained calls keep the subclass type.
        return (T) this;
    }

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag)
    {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers)
    {
        this.headers = headers;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<>();
        }
        // A second call with the same key replaces the earlier value in the map.
        headers.put(key, val);
        return (T) this;
    }

    /**
     * The request with url, tag and headers set; a null map means none.
     */
    protected Request.Builder requestBuilder()
    {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }
        // A null or unparseable url makes Request.Builder throw here, when build runs.
        return new Request.Builder().url(url).tag(tag).headers(headerBuilder.build());
    }

    public abstract RequestCall build();
}
