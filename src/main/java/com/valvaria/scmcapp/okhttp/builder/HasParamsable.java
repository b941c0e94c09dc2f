/*
 * Lets a request builder take parameters as a whole map or one key and value at a time.
 */
package com.valvaria.scmcapp.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);
}
