/*
 * Wraps one HttpRequest in a one-shot call that runs it through HttpCallImpl, either on the
 * caller's thread with execute2 or on a shared background executor with enqueue. Both paths flip
 * the same executed flag first, so a call runs at most once. Both turn an HttpException into an
 * error HttpResponse built by HttpResponse.fromException and log it, with the stack trace only
 * when debug logging is on.
 */
package com.vivo.analytics.http;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.task.NamedTask;
import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.database.BackgroundExecutor;
import com.vivo.analytics.database.Call2;
import com.vivo.analytics.database.Callback2;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

class HttpCall implements Call2<HttpResponse> {
    private static final String TAG = "HttpCall";
    /**
     * Static, so enqueued requests from every HttpCall run on this one background executor.
     */
    private static final BackgroundExecutor EXECUTOR = new BackgroundExecutor("v-http-executor");
    private volatile AtomicBoolean executed = new AtomicBoolean(false);
    private final HttpCallImpl client;
    private HttpRequest request;

    public HttpCall(HttpRequest httpRequest, NetworkService netService, SSLSocketFactory sslFactory,
                    HostnameVerifier hostnameVerifier, boolean useLpnForHttps) {
        this.request = httpRequest;
        this.client = new HttpCallImpl(httpRequest, netService, sslFactory, hostnameVerifier, useLpnForHttps);
    }

    @Override
    @Deprecated
    public void cancel() {
    }

    @Override
    public boolean isCanceled() {
        return executed.get();
    }

    public HttpRequest getRequest() {
        return request;
    }

    @Deprecated
    @Override
    public boolean isExecuted() {
        return false;
    }

    @Override
    public HttpResponse execute2() {
        // getAndSet makes the check and the mark one atomic step, so two threads racing on
        // execute2 or enqueue cannot both pass; the loser gets IllegalStateException.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        try {
            // Only HttpException is turned into a response; any other exception from perform
            // reaches the caller unchanged.
            return client.perform();
        } catch (HttpException e) {
            HttpResponse response = HttpResponse.fromException(e);
            if (Logger.debugEnabled) {
                Logger.error(TAG, "http request failed!!!", e);
            } else {
                Logger.error(TAG, "http request failed, exception: " + e.getMessage());
            }
            return response;
        }
    }

    @Override
    public void enqueue(final Callback2<HttpResponse> callback) {
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        EXECUTOR.getExecutor().execute(new NamedTask("v-http-request") {
            @Override
            public void runTask() {
                HttpResponse response;
                HttpException exception;
                try {
                    // Runs on the executor thread, so the callback below is invoked there too, not
                    // on the thread that called enqueue.
                    response = HttpCall.this.getClient(HttpCall.this).perform();
                    exception = null;
                } catch (HttpException e) {
                    exception = e;
                    response = HttpResponse.fromException(e);
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "http request failed!!!", e);
                    } else {
                        Logger.error(TAG, "http request failed, exception: " + e.getMessage());
                    }
                }
                // Exactly one of the two callbacks fires for each enqueued call.
                if (exception == null) {
                    callback.onResponse(HttpCall.this, response);
                } else {
                    callback.onFailure(HttpCall.this, exception);
                }
            }
        });
    }

    /**
     * Static accessor the anonymous task uses to reach the enclosing call's client.
     */
    public static HttpCallImpl getClient(HttpCall httpCall) {
        return httpCall.client;
    }
}
