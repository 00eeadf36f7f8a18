/*
 * Owns one OkHttpClient and turns its asynchronous results into Callback2 calls run through a
 * Platform executor. enqueue2 enqueues a RequestCall's Call; failures go straight to
 * notifyFailure, and responses go through handleResponse, which rejects canceled calls and
 * unsuccessful responses before parsing. notifySuccess and notifyFailure post onResponse or
 * onError followed by onAfter. A shared instance is created lazily under a class lock, and queued
 * or running calls can be canceled by tag.
 */
package com.vivo.wallet.pay.plugin.network;

import com.vivo.wallet.pay.plugin.network.interceptor.SecurityInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpManager {

    private static volatile HttpManager sInstance;
    private OkHttpClient mClient;
    private Platform mPlatform;

    /**
     * Scans queued and running calls alike, since a request may be in either state; tag must not
     * be null because equals is called on it.
     */
    public void cancelRequest(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private void handleResponse(final Call call, Response response, final Callback2 callback,
            final int id) {
        try {
            // A call canceled after its response arrived is reported as an error with message
            // Canceled! instead of being parsed.
            if (call != null && call.isCanceled()) {
                notifyFailure(call, new IOException("Canceled!"), callback, id);
                return;
            }

            if (!callback.isSuccess(response, id)) {
                // The exception message is just the status code, so a 404 reply gives the message
                // 404.
                notifyFailure(call, new IOException(String.valueOf(response.code())), callback, id);
                return;
            }

            // An exception thrown by parseResponse lands in the catch below and becomes an
            // onError.
            notifySuccess(callback.parseResponse(response, id), callback, id);
        } catch (Exception e) {
            notifyFailure(call, e, callback, id);
        } finally {
            // Runs on every path so the connection is released; the body cannot be read after
            // this, so parsing has to finish inside the try.
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    public void enqueue2(final RequestCall requestCall, final Callback2 callback) {
        // A null callback is allowed; NO_OP then absorbs the outcome.
        final Callback2 finalCallback = (callback == null) ? Callback2.NO_OP : callback;
        // The id handed to every callback method is the base request's timeout value.
        final int id = requestCall.getBaseRequest().getTimeout();
        Call call = requestCall.getCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {

                notifyFailure(call, e, finalCallback, id);
            }

            @Override
            public void onResponse(final Call call, final Response response) {

                HttpManager.this.handleResponse(call, response, finalCallback, id);
            }
        });
    }

    public static HttpManager getInstance() {

        return getInstanceWithClient(null);
    }

    public static HttpManager getInstanceWithClient(OkHttpClient client) {
        // The whole check runs under the class lock, so two threads cannot create two instances;
        // once one exists, the client argument of later calls is ignored.
        synchronized (HttpManager.class) {
            if (sInstance == null) {
                sInstance = new HttpManager(client);
            }
            return sInstance;
        }
    }

    public HttpManager(OkHttpClient client) {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Without a given client, failed connections are not retried automatically, and both
            // connect and read timeouts use NetworkConfig.CONNECT_TIMEOUT, 20000 ms.
            builder.retryOnConnectionFailure(false);

            // 设置超时
            builder.connectTimeout(NetworkConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(NetworkConfig.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
            // The flag is read only here, so calling NetworkConfig.setEnabled afterwards does not
            // change a client already built.
            if (NetworkConfig.isEnabled()) {
                builder.addInterceptor(new SecurityInterceptor());
            }
            this.mClient = builder.build();
        } else {
            this.mClient = client;
        }
        mPlatform = Platform.getDefault();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public static RequestBuilder newRequest() {

        return new RequestBuilder();
    }

    public static RequestBuilder post() {
        return newRequest();
    }

    public RequestBuilder url(String url) {
        return newRequest().url(url);
    }

    public Platform getPlatform() {

        return mPlatform;
    }

    /**
     * onAfter always follows onError on the platform executor; a null callback means nothing is
     * reported.
     */
    public void notifyFailure(final Call call, final Exception e, final Callback2 callback, final int id) {
        if (callback == null) {
            return;
        }

        mPlatform.execute3(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    public void notifySuccess(final Object object, final Callback2 callback, final int id) {
        if (callback == null) {
            return;
        }

        mPlatform.execute3(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
                callback.onAfter(id);
            }
        });
    }

    /**
     * Static entry that lets a caller holding a Call and Response run the same checks, parsing,
     * notification and body closing that enqueue2 uses.
     */
    public static void dispatchResponse(HttpManager httpManager, Call call, Response response, Callback2 callback, int id) {
        httpManager.handleResponse(call, response, callback, id);
    }
}
