/*
 * Request outcome callback with one success method and one error method, each taking a String.
 */
package com.example.lib.common.request;

public interface RequestInterface {
    void onRequestSuccess(String data);
    void onRequestError(String data);
}
