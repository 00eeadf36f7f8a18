/*
 * Signs each outgoing OkHttp request for a gateway and adds device, app and auth headers before
 * passing it on. intercept builds a canonical string from the method, the path with its first
 * /server removed, the sorted query, the app id and timestamp, and three gateway header lines. It
 * signs that string with HMAC-SHA256 keyed by API_KEY and sends the Base64 result with the
 * timestamp and a fresh nonce. The other headers come from PhoneIdManager, the MMKV store behind
 * ComponentBridge, AppHolder, AppInfo and Build.
 */
package app.network

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import app.util2.AppHolder
import app.util2.AppInfo
import app.deviceid.PhoneIdManager
import logging.Logger
import app.storage.ComponentBridge
import app.view.ViewUtils
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.elvoza.puddingvoice.utils.NativeKeys
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.TreeSet
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Response

class SigningInterceptor : Interceptor {
    companion object {
        //网关
        val APP_ID = NativeKeys.getFuzzyAppId()
        // 网关
        val API_KEY = NativeKeys.getFuzzyApiKey()
        val UTF_8 = StandardCharsets.UTF_8
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //构造签名公共参数
        val originRequest = chain.request()
        val builder = originRequest.newBuilder()
        //网关
        val appId = APP_ID
        var apiPath: String = originRequest.url.toUri().path
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000". This one value feeds
        // both the signed text and the header, so they always agree.
        val apiTimestamp = (System.currentTimeMillis() / 1000).toString()
        val random = SecureRandom()
        val sb = StringBuilder()
        // Sixteen characters, each drawn from the 62 letters and digits, form the nonce.
        for (i in 0..15) {
            sb.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[random.nextInt(62)])
        }
        val apiNonce = sb.toString()
        // These three lines end the signed text. Their names and order match
        // X-AI-GATEWAY-SIGNED-HEADERS below.
        val signedHeader = """
               x-ai-gateway-app-id:$appId
               x-ai-gateway-timestamp:$apiTimestamp
               x-ai-gateway-nonce:$apiNonce
               """.trimIndent()

        val finalString = java.lang.StringBuilder()
        finalString.append(originRequest.method + "\n")
        // Only the first /server is cut, so /server/v1/chat is signed as /v1/chat while the
        // request still goes to its own path.
        if (apiPath.contains("/server")) {
            val index: Int = apiPath.indexOf("/server", 0)
            if (index >= 0) {
                apiPath = (apiPath.substring(0, index)
                        + "" + apiPath.substring(index + "/server".length))
            }
        }
        finalString.append(apiPath + "\n")
        val query = originRequest.url.query
        var sortedQueryString = ""
        // Pairs split on & and =, and a part without exactly one = gets an empty value. A repeated
        // key keeps its last value, so b=2&a=1&c is signed as a=1&b=2&c=.
        if (query != null && query.length != 0) {
            val queryParams = HashMap<String, String>()
            for (kv in query.split("&").toTypedArray()) {
                val query = kv.split("=").toTypedArray()
                if (query.size == 2) {
                    queryParams[query[0]] = query[1]
                } else {
                    queryParams[query[0]] = ""
                }
            }

            // TreeSet orders keys in natural String order, and URLEncoder re-encodes each key and
            // value, writing spaces as +.
            val sortedQueryKey: Iterable<String> = TreeSet(queryParams.keys)
            val sortedQueryString1 = StringBuilder()
            var i = 0
            try {
                for (key in sortedQueryKey) {
                    if (i++ != 0) {
                        sortedQueryString1.append("&")
                    }
                    sortedQueryString1.append(
                            URLEncoder.encode(
                                    key,
                                    UTF_8.displayName()
                            ) + "=" + URLEncoder.encode(
                            queryParams[key],
                            UTF_8.displayName()
                    )
                    )
                }
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            sortedQueryString = sortedQueryString1.toString()
        }
        // An empty query still adds its newline, so the line layout of the signed text does not
        // change.
        finalString.append(sortedQueryString + "\n")
        finalString.append(appId + "\n")
        // trimIndent leaves the timestamp plus one newline, so the text reads method, path, query,
        // appId, timestamp, each on its own line, then the three header lines with no trailing
        // newline.
        finalString.append(
            """
            $apiTimestamp
            
            """.trimIndent()
        )
        finalString.append(signedHeader)

        var key = ""
        val charSet: Charset = Charset.forName("UTF-8")
        try {
            // The 32-byte digest is Base64-encoded without line breaks into a 44-character
            // signature.
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(API_KEY.toByteArray(charSet), mac.algorithm))
            val hash = mac.doFinal(finalString.toString().toByteArray(charset("UTF-8")))
            key = Base64.encodeToString(hash, Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            Logger.log("NetworkPublicParams", e.toString())
        } catch (e: UnsupportedEncodingException) {
            Logger.log("NetworkPublicParams", e.toString())
        } catch (e: InvalidKeyException) {
            Logger.log("NetworkPublicParams", e.toString())
        }
        if (null != key) {
            builder.addHeader("X-AI-GATEWAY-APP-ID", appId)
            builder.addHeader("X-AI-GATEWAY-TIMESTAMP", apiTimestamp)
            builder.addHeader("X-AI-GATEWAY-NONCE", apiNonce)
            builder.addHeader(
                    "X-AI-GATEWAY-SIGNED-HEADERS",
                    "x-ai-gateway-app-id;x-ai-gateway-timestamp;x-ai-gateway-nonce"
            )
            builder.addHeader("X-AI-GATEWAY-SIGNATURE", key)
        }


        // A caller-set X-request-id is kept. Otherwise the request_id query parameter is reused,
        // or a random UUID when that is missing or empty.
        if (!originRequest.headers.names().contains("X-request-id")) {
            val id = originRequest.url.queryParameter("request_id")
            if (id == null || TextUtils.isEmpty(id)) {
                builder.addHeader("X-request-id", ViewUtils.randomUuid())
            } else {
                builder.addHeader("X-request-id", id)
            }
        }

        val requestApi = originRequest.url.encodedPath
        val isFeedback = requestApi.contains("/feedback")
        // An exception here stops the remaining headers from being added, but the request still
        // proceeds with those already added.
        try {
            var deviceId: String? = PhoneIdManager.deviceId
            if (null == deviceId) {
                deviceId = ViewUtils.randomUuid()
            }
            builder.addHeader("X-device-id", deviceId)


            builder.addHeader("X-phone-id", PhoneIdManager.getPhoneId())
            val token = (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.ACCESS_TOKEN_KEY, "")
            // The stored token is sent as a Bearer token unless it is empty or the encoded path
            // contains /feedback.
            if (!TextUtils.isEmpty(token) && !isFeedback) {

                builder.addHeader("Authorization", "Bearer " + token)
            }

            builder.addHeader("X-phone-os", "android")

            builder.addHeader("X-ver", AppHolder.getAppVersionName() ?: "")

            val phoneName = Build.MODEL
            builder.addHeader("X-phone-name", phoneName)

            val brand = Build.BRAND
            builder.addHeader("X-brand", brand)

            val packageName = AppHolder.context.packageName
            builder.addHeader("X-package-name", packageName)

            val channel = AppInfo.getChannelName() ?: ""
            builder.addHeader("X-channel", channel)


        } catch (ex: Exception) {

        }

        return chain.proceed(builder.build())
    }
}
