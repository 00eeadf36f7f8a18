/*
 * An OkHttp interceptor that writes up to two debug log entries per call, chosen by level: NONE
 * skips both, RESPONSE skips the request entry and REQUEST skips the response entry. The request
 * entry is logged before the call goes on, and the response entry after the reply arrives. The two
 * entries get different tags from HttpLogger's buildTag, true for the request and false for the
 * response.
 */
package app.network;

import android.util.Log;

import com.elvoza.puddingvoice.network.LogInterceptor$Level;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call through HttpLogger's tags: the request line, headers and text body, then the
 * response status, time and text body; other bodies are replaced by the omitted lines.
 */
public final class LoggingInterceptor implements Interceptor {
    public LogInterceptor$Level level = LogInterceptor$Level.ALL;
    public final HttpLogger logger = new HttpLogger();

    public LoggingInterceptor() {
        logger.tag = "PuddingVoice";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogInterceptor$Level.NONE) {
            return chain.proceed(request);
        }
        if (level != LogInterceptor$Level.RESPONSE) {
            StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url())
                    .append(HttpLogger.LINE_SEPARATOR).append(request.headers());
            RequestBody body = request.body();
            // A text request body is written into a separate Buffer and read from there as UTF-8;
            // any other non-null body is replaced by the omitted lines, and a null body adds
            // nothing.
            if (body != null && MediaTypes.INSTANCE.isTextBody(body.contentType())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                sb.append(HttpLogger.LINE_SEPARATOR).append(buffer.readUtf8());
            } else if (body != null) {
                sb.append(String.join("", HttpLogger.REQUEST_OMITTED_LINES));
            }
            Log.d(logger.buildTag(true), sb.toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        if (level != LogInterceptor$Level.REQUEST) {
            StringBuilder sb = new StringBuilder().append(response.code()).append(' ').append(request.url())
                    .append(" (").append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).append("ms)");
            if (response.body() != null && MediaTypes.INSTANCE.isTextBody(response.body().contentType())) {
                // peekBody with Long.MAX_VALUE copies the whole body, so the caller can still read
                // the original response body.
                sb.append(HttpLogger.DOUBLE_LINE_SEPARATOR).append(response.peekBody(Long.MAX_VALUE).string());
            } else {
                sb.append(String.join("", HttpLogger.RESPONSE_OMITTED_LINES));
            }
            Log.d(logger.buildTag(false), sb.toString());
        }
        return response;
    }
}
