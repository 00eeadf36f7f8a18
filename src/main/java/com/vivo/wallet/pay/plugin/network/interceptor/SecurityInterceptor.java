/*
 * Encrypts outgoing form requests and decrypts their responses inside the OkHttp chain. A request
 * carrying encryption_header is sent with that header stripped, and requests without a FormBody
 * pass through. Form fields are URL-decoded, encrypted by SecurityUtil and re-sent as a new form;
 * the response body is then decrypted and swapped in. When encryption, decryption or the exchange
 * fails, a synthesized 200 response is returned instead. It carries the raw body if that parses as
 * a NetworkResult, or a serialized NetworkResult with a fixed message and code. Exceptions outside
 * this handling are rethrown as IOException.
 */
package com.vivo.wallet.pay.plugin.network.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.seckeysdk.utils.SecurityKeyException;
import com.vivo.wallet.pay.plugin.model.NetworkResult;
import com.vivo.wallet.pay.plugin.util.common.PLog;
import com.vivo.wallet.pay.plugin.util.common.SecurityUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SecurityInterceptor implements Interceptor
{

    private static final String TAG = "SecurityInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Any non-empty value of this header marks a request to send unchanged: the header is
        // removed and neither encryption nor decryption happens.
        String headers = request.header("encryption_header");
        String mRequestUrl = "";
        try {
            Response response;
            mRequestUrl = request.url().toString();
            if (!TextUtils.isEmpty(headers)) {
                // This proceed is outside the inner try, so its failures reach the outer catch and
                // surface as IOException.
                response = chain.proceed(
                        request.newBuilder()
                                .removeHeader("encryption_header")
                                .build());
                return response;
            }

            NetworkResult responseResult = null;

            String responseBodyStr = "";

            //加密请求体，解密响应体
            try {
                if (request.body() == null) {
                    // The passthrough proceeds here sit inside the inner try, so an IOException
                    // from them is logged and turned into the synthesized error response below
                    // rather than thrown.
                    return chain.proceed(request);
                }

                if (!(request.body() instanceof FormBody)) {
                    return chain.proceed(request);
                }

                FormBody body = (FormBody) request.body();
                HashMap<String, String> baseBody = new HashMap<String, String>();
                for (int i = 0; i < body.size(); i++) {
                    // Names stay in their encoded form while values are URL-decoded, so it is the
                    // plain values that get encrypted.
                    baseBody.put(body.encodedName(i), URLDecoder.decode(body.encodedValue(i), "UTF-8"));
                }

                Request requestEncrypt = null;
                try {
                    // The encrypted map replaces the original fields. If this throws
                    // SecurityKeyException, requestEncrypt stays null and nothing is sent to the
                    // server.
                    Map<String, String> map = SecurityUtil.getInstance().encryptParams(baseBody);

                    FormBody.Builder builderEncrypt = new FormBody.Builder();
                    for (String str : map.keySet()) {
                        builderEncrypt.add(str, map.get(str));
                    }

                    FormBody encryFormBody = builderEncrypt.build();

                    requestEncrypt = request.newBuilder()
                            .method(request.method(), encryFormBody)
                            .build();
                } catch (SecurityKeyException e2) {
                    PLog.e(TAG, "encrypt request body error:" + e2.getMessage() + " " + e2.getErrorCode(), e2);
                }

                if (requestEncrypt != null) {
                    response = chain.proceed(requestEncrypt);

                    ResponseBody responseBody = response.body();

                    // bytes() consumes the whole body, so the original ResponseBody cannot be read
                    // again; the text is decoded with the platform default charset.
                    byte[] responseBodyByte = responseBody.bytes();
                    responseBodyStr = new String(responseBodyByte);

                    try {
                        //解密
                        String result = SecurityUtil.getInstance().decryptParams(responseBodyStr);

                        Response.Builder builderResponse = response.newBuilder();
                        MediaType mediaType = responseBody.contentType();
                        // The decrypted text replaces the body, while the status, headers and
                        // original content type are kept.
                        builderResponse.body(ResponseBody.create(mediaType, result));
                        return builderResponse.build();
                    } catch (SecurityKeyException e2) {
                        // The URL in these logs has every "http" replaced by "x".
                        PLog.e(TAG, "The Server Response:" + responseBodyStr + ", mRequestUrl : " + mRequestUrl.replace("http", "x"));
                        PLog.e(TAG, "decrypt response body error:" + e2.getMessage() + " " + e2.getErrorCode(), e2);
                    }
                }
            } catch (Exception e) {
                PLog.e(TAG, "The Server Response:" + responseBodyStr + ", mRequestUrl : " + mRequestUrl.replace("http", "x"));
                PLog.e(TAG, "SecurityInterceptor error", e);
            }

            // Reached when encryption failed (the string is still empty because nothing was sent),
            // when decryption failed, or when an exception was caught. Only a raw body that Gson
            // can parse as a NetworkResult is passed on.
            if (!TextUtils.isEmpty(responseBodyStr)) {
                try {
                    responseResult = (new Gson()).fromJson(responseBodyStr, NetworkResult.class);
                } catch (Exception e3) {
                    PLog.e(TAG, "parse NetworkResult error:" + responseBodyStr + " and requestUrl : " + mRequestUrl.replace("http", "x"), e3);
                }
            }

            NetworkResult result = new NetworkResult();
            if (responseResult != null) {
                PLog.e(TAG, "responseResult not null mRequestUrl : " + mRequestUrl.replace("http", "x"));
                // The synthesized 200 response carries the raw, undecrypted body as UTF-8 JSON and
                // is tied to the original, unencrypted request.
                Response.Builder builder = new Response.Builder();
                builder.request(request);
                builder.code(200);
                builder.protocol(Protocol.HTTP_1_1);
                builder.message("vivo wallet interceptor");
                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), responseBodyStr));
                return builder.build();
            } else {
                PLog.e(TAG, "responseResult is null mRequestUrl : " + mRequestUrl.replace("http", "x"));
                // The body is a NetworkResult with a fixed message and code, still under status
                // 200, so callers must check the result code rather than the HTTP status.
                result.setMessage("网络请求出错，请稍后重试。");
                result.setCode("99999999");

                Response.Builder builder = new Response.Builder();
                builder.request(request);
                builder.code(200);
                builder.protocol(Protocol.HTTP_1_1);
                builder.message("vivo wallet interceptor");
                builder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), (new Gson()).toJson(result)));
                return builder.build();
            }

        } catch (final Exception e) {
            PLog.d(TAG, "chain.proceed error , requestUrl : " + mRequestUrl.replace("http", "x"), e);
            // Anything not handled above, including failures from the header passthrough, is
            // wrapped as IOException, the only checked exception intercept may throw.
            throw new IOException(e);
        }
    }
}
