/*
 * Abstract callback that HttpManager drives for one request: isSuccess decides whether a response
 * counts as a success, parseResponse turns it into T, and then onResponse or onError receives the
 * outcome. onBefore, onProgress and onAfter are empty hooks that subclasses may override.
 */
package com.vivo.wallet.pay.plugin.network;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request lifecycle callbacks. When delivered through HttpManager, onAfter always runs right
 * after onError or onResponse.
 */
public abstract class Callback2<T> {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public abstract T parseResponse(Response response, int id) throws Exception;

    public void onBefore(Request request, int id) {}

    public void onProgress(float progress, long total, int id) {}

    public void onAfter(int id) {}

    /**
     * The default test is an HTTP status from 200 to 299; when it returns false, HttpManager
     * reports an IOException carrying the status code.
     */
    public boolean isSuccess(Response response, int id) {

        return response.isSuccessful();
    }

    /**
     * Used by HttpManager.enqueue2 in place of a null callback; it parses nothing and ignores
     * every outcome.
     */
    public static final Callback2 NO_OP =
            new Callback2() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(Object response, int id) {}

                @Override
                public Object parseResponse(Response response, int id) throws Exception {

                    return null;
                }
            };
}
