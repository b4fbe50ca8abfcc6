/*
 * Builder for GET requests. build passes its url, tag, params, headers and id to GetRequest.
 */
package com.example.lib.common.request.basequest;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, tag, params, headers, id).build();
    }
}
