/*
 * Sends one POST request for a module and event and returns the response body as text. A subclass
 * supplies the body, the params, a result parser and a request type. execute checks the module and
 * hands work to a pool. doRequest then builds the body, optionally compresses and encrypts it, and
 * adds query parameters in buildUrl. It opens a connection with the per-host SSL setup, writes the
 * body and reads a 200 reply. The sizes of the bytes sent and the text received both go to
 * countTraffic, and failures surface as NetworkException with a numeric code.
 */
package app.http;

import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.widget.p1_2;

import app.security.SecManager;
import app.view.ViewUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.analytics.database.ResourceCloser;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.FeatureSwitch;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.SecUtils;

import dispatch.EventDispatcher;

import callback.ActionDispatcher;

import worker.EncryptedPayload;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

public abstract class PostRequest {
    public static final String TAG = RuleUtil.genTag("PostHttpRequest");
    public final RequestCallback callback;
    public final String eventId;
    public final String moduleId;
    /**
     * Stays null until execute calls createParams. doRequest reads it straight away, so execute
     * must have run first; a null here ends in the code-1 throw at the end of doRequest.
     */
    public RequestParams params;
    public ResultParser parser;
    public final ActionDispatcher retryTask;

    public PostRequest(String moduleId, String eventId, RequestCallback requestCallback) {
        this.moduleId = moduleId;
        this.eventId = eventId;
        // The same p1_2 construction is built again in execute and handed to the pool together
        // with this dispatcher.
        this.retryTask = new ActionDispatcher(29, new p1_2(18, this));
        this.callback = requestCallback;
    }

    /**
     * Returns the body only on HTTP 200; any other status, and any exception without its own
     * handler, reaches the final throw with code 1. Other codes: 2 for SSL errors, 6 for an empty
     * body or an encoding failure, 7 for a compression failure and 8 for an AssertionError.
     */
    public static String doRequest(PostRequest postRequest) throws NetworkException {
        String tag = TAG;
        EncryptedPayload payload2Sec = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            String url = postRequest.params.url;
            byte[] buildBody = postRequest.buildBody();
            // An empty body is rejected before any connection is opened.
            if (buildBody == null || buildBody.length == 0) {
                throw new NetworkException(6, "GET POST DATA EMPTY!");
            }
            if (postRequest.params.compress) {
                buildBody = ZipUtil.compress(buildBody);
            }
            // Only compression can make the body null at this point, since the null and empty
            // cases were rejected above.
            if (buildBody == null) {
                LogUtil.e(tag, "compress error!!!");
                throw new NetworkException(7, "COMPRESS ERROR!!");
            }
            if (postRequest.params.encrypt) {
                payload2Sec = SecManager.encryptBytes(buildBody, postRequest.moduleId);
                // With encryption, the bytes sent are the payload's keyBytes, and the payload
                // itself goes to buildUrl, which reads its valueBytes.
                buildBody = payload2Sec.keyBytes;
            }
            url = postRequest.buildUrl(url, payload2Sec);
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(tag, "request: " + url);
            }
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            // setupSsl, setRequestMethod and applyHeaders must all run before getOutputStream,
            // which connects; request properties and the socket factory cannot be changed after
            // that.
            setupSsl(url, httpURLConnection);
            httpURLConnection.setRequestMethod("POST");
            postRequest.applyHeaders(httpURLConnection);
            outputStream = httpURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(buildBody);
            bufferedOutputStream.flush();
            // The logged and counted size is that of the bytes actually written, after compression
            // and encryption, not the original body.
            LogUtil.i(tag, "traffic used " + buildBody.length + " Bytes");
            postRequest.countTraffic(buildBody.length);
            int responseCode = httpURLConnection.getResponseCode();
            LogUtil.i(tag, "response statusCode = " + responseCode);
            if (responseCode == 200) {
                String readResponse = readResponse(httpURLConnection);
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(tag, "response = " + readResponse);
                }
                // The response is counted by its length re-encoded in the platform default
                // charset, so non-ASCII text counts more bytes than characters.
                postRequest.countTraffic(readResponse.getBytes().length);
                return readResponse;
            }
        } catch (SSLException e6) {
            throw new NetworkException(2, e6.getMessage());
        } catch (NetworkException e7) {
            throw e7;
        } catch (UnsupportedEncodingException e8) {
            throw new NetworkException(6, "GET DATA ERROR!!");
        } catch (SocketTimeoutException e9) {
            LogUtil.e(tag, "doRequest timeout." + e9.getMessage());
            throw new NetworkException(1, "Http timeout!!");
        } catch (AssertionError e10) {
            LogUtil.e(tag, "doRequest AssertionError.", e10);
            throw new NetworkException(8, "Http assertion error");
        } catch (Exception e11) {
            LogUtil.e(tag, "doRequest error.", e11);
        } finally {
            ResourceCloser.closeStream(bufferedOutputStream);
            ResourceCloser.closeStream(outputStream);
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception e12) {
                }
            }
        }
        throw new NetworkException(1, "retry max error!");
    }

    /**
     * Only URLs starting with lowercase "https" get the custom hostname verifier and a per-host
     * SessionSocketFactory; other URLs keep the connection's defaults.
     */
    public static void setupSsl(String url, HttpURLConnection httpURLConnection) {
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            String host = httpsURLConnection.getURL().getHost();
            httpsURLConnection.setHostnameVerifier(HostnameVerifierHolder.VERIFIER);
            ConcurrentHashMap concurrentHashMap2 = SslSessionCache.FACTORIES;
            SSLSocketFactory sSLSocketFactory = (SSLSocketFactory) concurrentHashMap2.get(host);
            // This is a double-checked lookup: the unlocked get is the common path, and the second
            // get under the lock stops two threads from each creating a factory for the same host.
            // Afterwards every connection to that host shares one factory.
            if (sSLSocketFactory == null) {
                synchronized (concurrentHashMap2) {
                    sSLSocketFactory = (SSLSocketFactory) concurrentHashMap2.get(host);
                    if (sSLSocketFactory == null) {
                        sSLSocketFactory = new SessionSocketFactory(TrackerConfigImpl.getInstance().getContext());
                        concurrentHashMap2.put(host, sSLSocketFactory);
                    }
                }
            }
            httpsURLConnection.setSSLSocketFactory(sSLSocketFactory);
        }
    }

    /**
     * Decodes with the platform default charset and reads line by line. readLine drops line
     * terminators, so a body of "a", a newline, then "b" comes back as "ab".
     */
    public static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // Used only in the log line. HttpURLConnection reports -1 when the length is unknown,
            // and for gzip it counts compressed bytes, so it need not match the read size.
            int contentLength = httpURLConnection.getContentLength();
            inputStream = httpURLConnection.getInputStream();
            // The Content-Encoding header is matched without regard to case; any other encoding,
            // or none, reads the stream as it is.
            if ("gzip".equalsIgnoreCase(httpURLConnection.getContentEncoding())) {
                gzipInputStream = new GZIPInputStream(inputStream);
                inputStreamReader = new InputStreamReader(gzipInputStream);
            } else {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            LogUtil.i(TAG, "getResponseData, size = " + contentLength + " read size = " + sb.length());
            return sb.toString();
        } finally {
            // Closed from the outermost wrapper inward.
            ResourceCloser.closeStream(bufferedReader);
            ResourceCloser.closeStream(inputStreamReader);
            ResourceCloser.closeStream(gzipInputStream);
            ResourceCloser.closeStream(inputStream);
        }
    }

    /**
     * Records byteCount bytes under this module. Request types map to traffic kinds as 1→1, 2→0,
     * 3→4, 4→5; any other type is logged and not recorded.
     */
    public final void countTraffic(int byteCount) {
        // While the module is under fuse nothing is counted, whatever the request type.
        if (FuseManager.getInstance().isFusing(this.moduleId)) {
            LogUtil.d(TAG, this.moduleId + " is fusing, can not countTraffic");
            return;
        }
        String moduleId = this.moduleId;
        long bytes = byteCount;
        int requestType = getRequestType();
        int trafficType = 1;
        if (requestType != 1) {
            trafficType = 0;
            if (requestType != 2) {
                if (requestType == 3) {
                    trafficType = 4;
                } else if (requestType == 4) {
                    trafficType = 5;
                } else {
                    LogUtil.w(TAG, "do not support this type httpRequest yet!");
                    return;
                }
            }
        }
        // Only network types 1 and 0 are recorded, with the flag true for 1 and false for 0; any
        // other value drops the count with a warning.
        int netWorkType = NetworkUtils.getNetWorkType();
        if (netWorkType == 1) {
            EventDispatcher.getInstance().recordTraffic(trafficType, true, bytes, moduleId);
        } else if (netWorkType == 0) {
            EventDispatcher.getInstance().recordTraffic(trafficType, false, bytes, moduleId);
        } else {
            LogUtil.w(EventDispatcher.TAG, "countTraffic ignore, netType: " + netWorkType);
        }
    }

    /**
     * Sets a 20 s connect timeout, a 10 s read timeout and the subclass's content type, and turns
     * on output, which getOutputStream in doRequest needs. Must run before the connection opens.
     */
    public final void applyHeaders(HttpURLConnection httpURLConnection) {
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setReadTimeout(10000);
        httpURLConnection.setRequestProperty("Content-Type", this.params.contentType);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoOutput(true);
    }

    public String buildUrl(String url, EncryptedPayload encryptedPayload) {
        String concat;
        // A URL that already has a query gets "&" instead of "?", so the parameters extend it.
        if (url.contains("?")) {
            concat = url.concat("&mid=");
        } else {
            concat = url.concat("?mid=");
        }
        String concat2 = concat.concat(this.moduleId);
        String str = this.eventId;
        if (str != null) {
            concat2 = concat2.concat("&eid=").concat(URLEncoder.encode(str));
        }
        if (this.params.fastQuery) {
            concat2 = concat2.concat("&fq=1");
        }
        if (!concat2.startsWith(ConfigManager.getPrimaryUrlPrefix()) && !concat2.startsWith(ConfigManager.getSecondaryUrlPrefix())) {
            if (!this.params.encrypt) {
                return concat2.concat("&ver=2");
            }
            // Reached only when params.encrypt is true, in which case doRequest has passed a
            // non-null payload; a null payload here would throw.
            if (encryptedPayload.valueBytes == null) {
                return concat2.concat("&ver=3");
            }
            String concat3 = concat2.concat("&ver=4");
            try {
                // The iv is Base64 with flag 0, that is DEFAULT, which can contain a newline and
                // the characters +, / and =, all escaped by URLEncoder. Java requires UTF-8
                // support, so the catch is not reached in practice.
                return concat3.concat("&key=").concat(URLEncoder.encode(SecUtils.getEncodeKey(), "UTF-8")).concat("&iv=").concat(URLEncoder.encode(Base64.encodeToString(encryptedPayload.valueBytes, 0), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "url encode error", e);
                throw new RuntimeException("url encode error");
            }
        } else {
            return concat2.concat("&ver=").concat("101");
        }
    }

    /**
     * Null params only log and never reach the callback, while a bad module id or a disabled
     * feature switch both report code 3 to the callback. Otherwise the work goes to the pool
     * together with retryTask.
     */
    public final void execute() {
        this.params = createParams();
        if (this.params == null) {
            LogUtil.e(TAG, " params illegal! plz check! ");
            return;
        }
        // The parser is created before the module checks, so it is set even when the request is
        // then rejected.
        this.parser = createParser();
        if (!RuleUtil.isLegalModuleId(this.moduleId)) {
            LogUtil.e(TAG, "moduleId illegal!");
            this.callback.onFailure(3, "moduleId illegal!");
        } else if (!FeatureSwitch.isEnabled(this.moduleId)) {
            LogUtil.e(TAG, "is fusing or tracker not enable");
            this.callback.onFailure(3, "is fusing or tracker not enable");
        } else {
            ViewUtils.executeOnPool(new p1_2(18, this), this.retryTask);
        }
    }

    /**
     * Returning null or an empty array makes doRequest throw code 6, and an
     * UnsupportedEncodingException thrown here maps to 6 as well.
     */
    public abstract byte[] buildBody() throws UnsupportedEncodingException;

    /**
     * Called once on each execute, and the result replaces any earlier params.
     */
    public abstract RequestParams createParams();

    public abstract ResultParser createParser();

    /**
     * Only types 1 to 4 are recorded by countTraffic.
     */
    public abstract int getRequestType();
}
