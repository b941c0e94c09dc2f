/*
 * Reuses the GET builder's url, tag, params, headers and id, but build() passes them to
 * OtherRequest with the method "HEAD" and null for both leading arguments.
 */
package com.valvaria.scmcapp.okhttp.builder;

import com.valvaria.scmcapp.okhttp.request.OtherRequest;
import com.valvaria.scmcapp.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{

    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
