/*
 * Sends one HTTP GET or POST through HttpURLConnection and turns the outcome into an HttpResponse
 * or an HttpException. perform drives the whole call. It checks the optional NetworkService,
 * compresses and encrypts a POST body, builds the URL with its query string, then opens and
 * configures the connection and sets headers and the method. It then reads the status and, for
 * codes that carry a body, reads that body through a connection-closing stream into pooled
 * buffers. Failures are reported through HttpWarn before being rethrown. The connection is
 * disconnected in perform's finally block, unless the response stream has taken it over.
 */
package com.vivo.analytics.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.core.exception.HttpException;
import com.vivo.analytics.dispatch2.TrafficStats;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.util.throwable.HttpWarnFactory;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class HttpCallImpl {

    private static final String TAG = "HttpCallImpl";
    
    /**
     * 2097152 bytes is 2 MiB; compressAndEncrypt only raises a size warning above this, it does
     * not reject the body.
     */
    private static final long MAX_BODY_SIZE = 2097152;

    /**
     * Used for decoding a response whose Content-Type has no charset parameter.
     */
    private static final String DEFAULT_CHARSET = "ISO-8859-1";
    private static final int HTTP_CONTINUE = 100;

    /**
     * Static, so every call and every instance draws its read buffers and output storage from the
     * same pool.
     */
    private static final PooledByteArrayOutputStream.ByteArrayPool BUFFER_POOL = new PooledByteArrayOutputStream.ByteArrayPool(8192);

    private final HttpRequest request;
    /**
     * May be null; then the network and net-type checks, compression, encryption and the
     * traffic-type filter are all skipped.
     */
    private NetworkService networkInfo;
    /**
     * Applied only to https URLs; null leaves the connection's own default.
     */
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    /**
     * Passed to every HttpWarnFactory.create call in this class.
     */
    private final boolean statsEnabled;

    public HttpCallImpl(HttpRequest request, NetworkService networkInfo, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, boolean statsEnabled) {
        this.request = request;
        this.networkInfo =networkInfo;
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;
        this.statsEnabled = statsEnabled;
    }

    /**
     * Only 2xx counts, so 204 is a success and 304 is not.
     */
    private static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * For error statuses getInputStream throws, so the error body is read instead. It is empty
     * when the server sent none.
     */
    private static InputStream readResponseStream(HttpURLConnection connection) {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            InputStream errorStream = connection.getErrorStream();
            return errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * A POST with a null body sends no output at all, so doOutput and Content-Type are never set
     * for it.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request, byte[] body) throws IOException {
        if(body != null) {
            writeRequestBody(connection, request, body);
        }
    }

    /**
     * 1xx, 204 and 304 responses have no body, so perform skips reading them. For example, 101
     * gives false, 200 gives true and 204 gives false.
     */
    private static boolean hasResponseBody(int requestMethod, int responseCode) {
        return (100 > responseCode ||  responseCode >= 200) && responseCode != 204 && responseCode != 304;
    }

    /**
     * Public entry used by DisconnectingInputStream to obtain the normal or error stream.
     */
    public static InputStream getResponseStream(HttpURLConnection connection) {
        return readResponseStream(connection);
    }

    private void writeRequestBody(HttpURLConnection connection, HttpRequest request, byte[] body) throws IOException {
        // getOutputStream throws unless doOutput is set first.
        connection.setDoOutput(true);
        // perform applies the request's own headers before calling configureMethod, so an explicit
        // Content-Type header wins over request.getContentType().
        if(!connection.getRequestProperties().containsKey("Content-Type")) {
            String contentType = request.getContentType();
            connection.setRequestProperty("Content-Type", contentType);
        }

        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        // Closing flushes the body; the response is read later by getResponseCode in perform.
        out.close();
    }
    
    public HttpResponse perform() throws HttpException {
        String url = this.request.getUrl();
        StringBuilder stats = new StringBuilder();
        stats.append("perform ");
        // A present NetworkService that reports encryption disabled aborts the call as no-network,
        // before any I/O.
        if(this.networkInfo != null && !this.networkInfo.isEncryptionEnabled()) {
            throw HttpException.noNetwork(url);
        }
        // Both stay -1 until known. The IOException handler uses responseCode == -1 to tell a
        // failure before any status from an HTTP error status.
        int responseCode = -1;
        int networkType = -1;
        if(this.networkInfo != null) {
            networkType = this.networkInfo.getNetworkType();
        }
        // Cache-enabled requests skip this check; otherwise isRetryable decides from the request's
        // required net type and the current one.
        if(!this.request.isCacheEnabled() && this.networkInfo != null && !this.networkInfo.isRetryable(this.request.getNetType(), networkType)) {
            throw HttpException.noMatchNetType(url);
        }
        // Wall-clock time goes into warning reports, while elapsedRealtime is monotonic and is
        // used only for measuring the elapsed time.
        long currentTime = System.currentTimeMillis();
        long duration = SystemClock.elapsedRealtime();
        HttpWarnFactory.HttpWarn httpWarn = HttpWarnFactory.create(request, this.statsEnabled);
        // Stays null if the failure happens before openConnection, so the finally block checks it.
        HttpURLConnection connection = null;
        // once the response stream is opened it disconnects the connection on close
        boolean streamOwnsConnection = false;
        byte[] responseBody = null;
        byte[] bodyContent = null;
        try {
            // Method 1 is POST, matching configureMethod. The body must be transformed before the
            // URL is built, because its final length goes into the query.
            if(request.getMethod() == 1) { // POST
                byte[] plainText =  this.request.getBodyBytes();  //获取body原文
                bodyContent = compressAndEncrypt(request, plainText);
                // A non-null body that the transform turned into null is reported as a length
                // failure with an encrypted size of 0.
                if(plainText != null && bodyContent == null) {
                    throw HttpException.encryptBodyLengthFailed(url, plainText.length, 0);
                }
                if(bodyContent != null) {
                    // Carries the length after compression and encryption, not the original
                    // length. For example, 1000 plain bytes compressed to 300 and encrypted to 320
                    // gives len=320.
                    this.request.addQueryParam("len", String.valueOf(bodyContent.length));
                }
            }
            String queryParams = request.getEncodedQueryString();
            if(!TextUtils.isEmpty(queryParams)) {
                url += (url.contains("?") ? "&" : "?") + queryParams;
            }
            URL target = new URL(url);
            connection = openConnection(target, request);

            String ip = "";
            // The extra DNS lookup only feeds the debug log line, and any failure in it is just
            // logged.
            if(Logger.isDebugMode()) {
                try {
                    InetAddress ipAddress = InetAddress.getByName(target.getHost());
                    if(ipAddress != null) {
                        ip = ipAddress.getHostAddress();
                    }
                } catch (Exception e) {
                    if(Logger.debugEnabled) {
                        Logger.error(TAG, "exception: " + e.getMessage());
                    }
                }
            }
            stats.append("request url:");
            stats.append(url);
            stats.append(", ip:");
            stats.append(ip);
            stats.append(", sequence:");
            stats.append(this.request.getSequence());
            Map<String, String> headers = this.request.getHeaders();
            stats.append(" header.");
            // Each header is set on the connection and also recorded in the stats log.
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String headerName = entry.getKey();
                String headerValue = entry.getValue();
                connection.setRequestProperty(headerName, headerValue);
                stats.append(headerName);
                stats.append("->");
                stats.append(headerValue);
                stats.append(" ");
            }
            // Runs after the header loop so that writeRequestBody can see whether Content-Type was
            // already set.
            configureMethod(connection, request, bodyContent);
            // Sends the request and reads the status line; an IOException here leaves responseCode
            // at -1.
            responseCode = connection.getResponseCode();

            // HttpURLConnection returns -1 when the reply is not valid HTTP.
            if(responseCode == -1) { //非法http status码
                throw new IOException("Could not retrieve response code from url:" + url);
            }
            // The status line, whose key is null, is dropped, and only the last value of a
            // repeated header is kept.
            Map<String, String> responseHeaders = flattenHeaders(connection.getHeaderFields());
            // With no body, traffic counts only the sent body and the received size is 0. The
            // connection is then disconnected in finally.
            if(!hasResponseBody(this.request.getMethod(), responseCode)) {

                if(Logger.debugEnabled) {
                    Logger.debug(TAG, stats.toString());
                }
                int traffic = 0;
                if(bodyContent != null) {
                    traffic = bodyContent.length;
                }
                HttpResponse response = HttpResponse.create(responseCode, "", responseHeaders, networkType, traffic, 0);
                return response;
            } else {
                // Set before the stream is created, so finally leaves disconnecting to the
                // stream's close, which readFully always calls.
                streamOwnsConnection = true;
                InputStream inputStream = new DisconnectingInputStream(connection);
                // -1 when the server sent no length; it is passed unchanged to the pooled output
                // stream.
                int contentLength = connection.getContentLength();
                responseBody = readFully(inputStream, contentLength);
                String responseBodyContent;
                if(responseBody != null) {
                    try {
                         // The charset comes from Content-Type, with ISO-8859-1 as default; a name
                         // the platform does not support falls back to the platform default
                         // charset.
                         responseBodyContent = new String(responseBody, getCharset(responseHeaders));
                    } catch(UnsupportedEncodingException e) {
                        responseBodyContent = new String(responseBody, Charset.defaultCharset());
                    }
                } else {
                    responseBodyContent = new String();
                }
                int bodyLength;
                if(bodyContent != null) {
                    bodyLength = bodyContent.length;
                } else {
                    bodyLength = 0;
                }
                // Sent size is the transformed request body; received size is the raw response
                // byte count.
                HttpResponse response = HttpResponse.create(responseCode, responseBodyContent, responseHeaders, networkType, bodyLength, responseBody.length);
                // A failure warning is committed only when the request had a body and the status
                // is not a success.
                if(!TextUtils.isEmpty(request.getBody()) && !response.isSuccess()) {
                    httpWarn.setResponse(networkType, responseCode, responseBodyContent).commitAll();
                }
                if(!TextUtils.isEmpty(responseBodyContent)) {
                    TrafficStats callback = this.request.getCallback();
                    // network type 1 is not counted
                    if(callback != null && (!this.request.isCacheEnabled() && (this.networkInfo == null || this.networkInfo.getNetworkType() != 1))) {
                        // Records the sent body size and logs whether recording succeeded.
                        boolean result = callback.recordUsage(this.request.getPriority(), this.request.getEventCount(), bodyLength, this.request.getAppInfo());
                        stats.append("traffic stats count of result:");
                        stats.append(result);
                    }
                }
                return response;
            }
            
        } catch(IOException throwable) {
            // Also reached for I/O errors after the status was read, for example while reading the
            // body.
            long elapsed = SystemClock.elapsedRealtime() - duration;
            // http error code information is contained in exception as well.
            if(!isSuccessCode(responseCode) && responseCode != -1) {
                // A known non-2xx status is reported as an HTTP error code. An unknown status, or
                // a 2xx whose body read failed, is reported as a timeout. For example, 500 gives
                // errorHttpCode and -1 gives requestHttpFailed.
                httpWarn.setNetworkError(networkType, responseCode, throwable, currentTime, elapsed).commitAll();
                throw HttpException.errorHttpCode(url, responseCode, elapsed, throwable);
            }
            httpWarn.setNetworkTimeout(networkType, throwable, currentTime, elapsed).commitAll();
            throw HttpException.requestHttpFailed(url, elapsed, throwable);
        } catch(Throwable throwable) {
            // Covers anything that is not an IOException, such as the IllegalStateException thrown
            // by configureMethod for an unknown method.
            long elapsed = SystemClock.elapsedRealtime() - duration;
            httpWarn.setNetworkTimeout(networkType, throwable, currentTime, elapsed).commitAll();
            throw HttpException.requestHttpThrowError(url, elapsed, throwable);
        } finally {
            // Disconnects here only if the response stream never took ownership of the connection.
            if(!streamOwnsConnection && connection != null) {
                connection.disconnect();
            }

            if(Logger.debugEnabled) {
                Logger.debug(TAG, stats.toString());
            }
        }
    }

    public static String getCharset(Map<String, String> headers) {
        String charset = parseCharset(headers, DEFAULT_CHARSET);
        return charset;
    }

    /**
     * Compresses first, then encrypts. Each stage runs only when its request flag is set and
     * networkInfo is present, and a null input is returned unchanged.
     */
    private byte[] compressAndEncrypt(HttpRequest request, byte[] data) throws HttpException {
        byte[] result = data;
        String url = request.getUrl();
        StringBuilder builder = new StringBuilder();
        builder.append("compressAndEncrypt:");
        builder.append(url);
        if(data != null) {
            builder.append(" origin size: ");
            builder.append(data.length);
            HttpWarnFactory.HttpWarn httpWarn = HttpWarnFactory.create(request, this.statsEnabled);
            // An oversize body is only reported; processing continues.
            if((long)data.length > MAX_BODY_SIZE) {
                httpWarn.setSize((long)data.length).commitAll();
            }
            // Timing is sampled only when debug logging is on, because the timing is only printed
            // in the debug log.
            long startTime = 0L;
            if(request.isCompressed() && this.networkInfo != null) {
                if(Logger.debugEnabled) {
                    startTime = SystemClock.elapsedRealtime() ;
                }
                try {
                    result = this.networkInfo.compress(data);
                } catch (IOException e) {
                    httpWarn.setException(e).commitAll();
                    throw HttpException.compressBodyFailed(url, e);
                }
                builder.append(" compress size: ");
                builder.append(result != null ? result.length : -1);
                builder.append(", use:");
                builder.append(SystemClock.elapsedRealtime() - startTime);
                builder.append("ms");
            }
            // The size after compression, or the original size, is the baseline for the encryption
            // length check below.
            int origin = 0;
            if(result != null) {
                origin = result.length;
            }
            if(request.isEncrypted() && this.networkInfo != null) {
                if(Logger.debugEnabled) {
                    startTime = SystemClock.elapsedRealtime();
                }
                try {
                    result = this.networkInfo.encrypt(result);
                } catch (Exception e) {
                    httpWarn.setException(e).commitAll();
                    throw HttpException.encryptBodyFailed(url, e);
                }
                int encrypt = 0;
                if(result != null) {
                    encrypt = result.length;
                }
                // Encrypted output that is empty or shorter than its input fails. For example,
                // origin 300 with 320 encrypted passes, while 300 with 0 fails.
                if(origin > 0 && ((encrypt <= 0 || encrypt < origin))) {
                    httpWarn.setSizeChange(origin, encrypt).commitAll();
                    throw HttpException.encryptBodyLengthFailed(url, origin, encrypt);
                }
                builder.append(" encrypt size:");
                builder.append(result != null ? result.length : -1);
                builder.append(", use:");
                builder.append(SystemClock.elapsedRealtime() - startTime);
                builder.append("ms");
            }

            if(Logger.debugEnabled) {
                Logger.debug(TAG, builder.toString());
            }
        }
        return result;
    }

    /**
     * Drains the stream into a pooled output stream and returns the bytes. The finally block
     * always closes the input, which disconnects a DisconnectingInputStream, and returns the
     * scratch buffer to the pool.
     */
    private byte[] readFully(InputStream inputStream, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(BUFFER_POOL, contentLength);
        byte[] buffer = null;

        int count;
        try {
            buffer = BUFFER_POOL.take(1024);
            while((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }

            // The result is taken before finally closes the pooled output stream.
            byte[] result = bytes.toByteArray();
            return result;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, "Error occurred when closing InputStream");
                }
            }
            BUFFER_POOL.give(buffer);
            bytes.close();
        }
    }


    /**
     * Applies the request's timeouts, disables caching, enables input and, for https only,
     * installs the configured TLS factory and hostname verifier.
     */
    private HttpURLConnection openConnection(URL url, HttpRequest request) throws IOException {
        HttpURLConnection connection = createConnection(url);

        connection.setConnectTimeout((int)request.getConnectTimeoutMs());
        connection.setReadTimeout((int)request.getReadTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if("https".equals(url.getProtocol())) {
            // For an https URL the platform handler returns an HttpsURLConnection, which the casts
            // below rely on.
            if(this.sslSocketFactory != null) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(this.sslSocketFactory);
            }
            if(this.hostnameVerifier != null) {
                ((HttpsURLConnection)connection).setHostnameVerifier(this.hostnameVerifier);
            }
        }
        return connection;
    }

    public HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Copies the JVM-wide follow-redirects default onto this single connection.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * Method code 0 is GET and 1 is POST; only POST writes a body. Any other code throws
     * IllegalStateException, which perform wraps as requestHttpThrowError.
     */
    public void configureMethod(HttpURLConnection connection, HttpRequest request, byte[] body) throws IOException {
        int method = request.getMethod();
        switch(method) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                writeBody(connection, request, body);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

    }

     /**
      * For repeated headers the last value wins; for example, two Set-Cookie values a and b leave
      * b.
      */
     public static Map<String, String> flattenHeaders(Map<String, List<String>> headerFields) {
        Map<String, String> result = new HashMap<>(headerFields.size());

        for(Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if(entry.getKey() != null) {
                for(String value : entry.getValue()) {
                    result.put(entry.getKey(), value);
                }
            }
        }

        return result;
    }

    /**
     * Looks up the exact key "Content-Type" and skips the first segment, which is the media type.
     * For example, "text/html; charset=UTF-8" gives "UTF-8". A parameter named in other letter
     * case, such as Charset, does not match and gives the default.
     */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if(contentType != null) {
            String[] params = contentType.split(";", 0);

            for(int i = 1; i < params.length; ++i) {
                String[] pair = params[i].trim().split("=", 0);
                if(pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return defaultCharset;
    }

    /**
     * Wraps the normal or error response stream so that closing it also disconnects the
     * connection, even if the inner close throws.
     */
    public static class DisconnectingInputStream extends FilterInputStream {

        private final HttpURLConnection connection;

        public DisconnectingInputStream(HttpURLConnection connection) {
            super(HttpCallImpl.getResponseStream(connection));
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                this.connection.disconnect();
            }

        }
    }
}
