/*
 * Bridges an OkHttp asynchronous call to an RxJava ObservableEmitter held in target. A transport
 * failure or a non-2xx status ends in onError, and a successful answer emits its body text once
 * and then completes.
 */
package app.callback;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callbacks told apart by kind: 14 hands an upload's answer body (or its failure) to the
 * emitter it holds.
 */
public final class ActivityCallback implements Callback {
    public final int kind;
    public final Object target;

    public ActivityCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((ObservableEmitter) target).onError(e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ObservableEmitter emitter = (ObservableEmitter) target;
        // try-with-resources closes the body on every path, including the early return; a null
        // body is simply not closed.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                emitter.onError(new IOException("HTTP " + response.code()));
                return;
            }
            emitter.onNext(body == null ? "" : body.string());
        } catch (IOException e) {
            emitter.onError(e);
            return;
        }
        // Reached only after onNext, since both error paths return first.
        emitter.onComplete();
    }
}
