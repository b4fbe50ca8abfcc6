/*
 * Contract for RequestCall. parseNetworkResponse turns the raw reply into T on an OkHttp worker
 * thread, and onResponse or onError then gets the result on the main thread. inProgress does
 * nothing by default.
 */
package com.example.lib.common.request.basequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
