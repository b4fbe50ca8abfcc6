/*
 * Declares builder methods that set a whole parameter map or add one key/value pair.
 */
package com.example.lib.common.request.basequest;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
