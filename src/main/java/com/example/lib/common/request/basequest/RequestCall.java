/*
 * Runs one OkHttpRequest asynchronously and sends the outcome to a Callback on the main thread.
 * Timeouts set here apply only to this call, through a client derived from the shared one.
 * Cancellation, non-2xx codes, transport errors and exceptions from parsing all end in onError. A
 * good reply is parsed off the main thread, and the parsed value then goes to onResponse.
 */
package com.example.lib.common.request.basequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private OkHttpRequest okHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = utils.getOkHttpClient();
        // Timeouts are in milliseconds, and a value of 0 or less keeps the shared client's
        // setting. newBuilder shares the pool and dispatcher, so a derived client costs little and
        // cancelTag still reaches its calls.
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        final int id = okHttpRequest.getId();
        // enqueue returns at once; both OkHttp callbacks below run on a dispatcher worker thread,
        // not the UI thread.
        client.newCall(okHttpRequest.generateRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A call cancelled by cancelTag while its reply was arriving still ends in
                    // onError, with a Canceled! exception.
                    if (call.isCanceled()) {
                        sendFail(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // Any code outside 200–299 is reported as an IOException that carries the
                    // code, and parsing is skipped.
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing runs on the worker thread so reading and decoding the body does not
                    // block the UI; any exception it throws goes to the catch below.
                    final Object o = callback.parseNetworkResponse(response, id);
                    // Only the finished value crosses to the main thread, because the body is
                    // closed in finally before the Runnable runs.
                    utils.getDelivery().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    // Closing releases the connection even if parsing failed or was skipped. It
                    // runs after every return above.
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    /**
     * Every failure path comes here, so onError is always called on the main thread.
     */
    private static void sendFail(final Call call, final Exception e, final Callback callback, final int id) {
        OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
