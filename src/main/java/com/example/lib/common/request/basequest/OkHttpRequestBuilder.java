/*
 * Shared state for the request builders. The self type T lets url and tag return the concrete
 * builder so calls can be chained. Each subclass's build turns the fields into a RequestCall.
 */
package com.example.lib.common.request.basequest;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public abstract RequestCall build();
}
