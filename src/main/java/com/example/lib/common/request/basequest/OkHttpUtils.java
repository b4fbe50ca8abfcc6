/*
 * Holds the one shared OkHttpClient, a main-thread executor and the entry points for GET and POST
 * builders. Every RequestCall and postHttpUrl uses this client. Its interceptor reads the
 * shop.host system property on every call, so the override can change while the app runs.
 * cancelTag stops matching calls in both the queued and running lists of the client's dispatcher.
 */
package com.example.lib.common.request.basequest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils mInstance;
    /** The setting shop.host (host:port) sends every call to that machine, e.g. the stand-in server; unset, the URLs stand. */
    private OkHttpClient mOkHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read for each request, not cached, so setting or clearing the property takes effect
            // on the next call.
            String host = System.getProperty("shop.host");
            if (host == null) return chain.proceed(request);
            // A scheme and a trailing slash are added so a bare host:port string parses, and the
            // HttpUrl then supplies host() and port(). If no port is given, port() is the http
            // default of 80.
            HttpUrl to = HttpUrl.parse("http://" + host + "/");
            return chain.proceed(request.newBuilder()
                    .url(request.url().newBuilder().scheme("http").host(to.host()).port(to.port()).build()).build());
        }
    }).build();
    /**
     * Posts each Runnable to the main looper. RequestCall uses it so onResponse and onError run on
     * the UI thread.
     */
    private Executor mDelivery = new Executor() {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * Synchronized so two threads cannot both see null and create two clients.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Executor getDelivery() {
        return mDelivery;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * tag must not be null, since equals is called on it. Clients derived with newBuilder share
     * this dispatcher, so calls made with custom timeouts are cancelled too.
     */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
