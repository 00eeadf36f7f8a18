/*
 * OkHttp interceptor that hands each request chain to a LoggingInterceptor created with the
 * instance. If that delegate is null, the request proceeds unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class DelegatingInterceptor implements Interceptor {
    public final LoggingInterceptor delegate = new LoggingInterceptor();

    @Override // okhttp3.Interceptor
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        LoggingInterceptor loggingInterceptor = this.delegate;
        if (loggingInterceptor == null) {
            return chain.proceed(chain.request());
        }
        return loggingInterceptor.intercept(chain);
    }
}
