/*
 * Builds and holds an OkHttp client plus a static application/octet-stream media type, which
 * UploadSubscriber uses for file parts. The constructor adds three application interceptors, which
 * OkHttp runs on each request in the order they are added. It limits the whole call to 60 s,
 * connecting to 10 s and each read to 60 s, and retries on connection failure.
 */
package app.feedback;

import callback.ActionDispatcher;
import app.network.DelegatingInterceptor;
import app.network.SigningInterceptor;
import app.network.TokenRefreshInterceptor;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    public final OkHttpClient client;
    public ActionDispatcher callback;

    public HttpClientHolder() {
        new HashSet<>();
        var builder = new OkHttpClient.Builder()
                .addInterceptor(new SigningInterceptor())
                .addInterceptor(new DelegatingInterceptor())
                .callTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS);
        // This interceptor is added after the timeouts but before build, so it still runs third,
        // after signing and delegating.
        this.client = builder.addInterceptor(new TokenRefreshInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }
}
