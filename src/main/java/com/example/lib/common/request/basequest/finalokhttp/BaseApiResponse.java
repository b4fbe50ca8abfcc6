/*
 * Generic response envelope with an integer code, a message text and a result of type T.
 */
package com.example.lib.common.request.basequest.finalokhttp;

public class BaseApiResponse<T> {
    public int code;
    public String message;
    public T result;
}
