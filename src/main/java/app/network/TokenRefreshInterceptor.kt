/*
 * Retries a request once with a fresh access token when its JSON reply carries code 1007.
 * intercept buffers and inspects each reply body, asks getValidAccessToken for a token, and
 * resends with a replaced Bearer header. getValidAccessToken lets one thread at a time run
 * refreshAccessToken, while others wait on refreshLock. The refreshing flag and the tokenVersion
 * counter tell waiters whether a refresh they missed already succeeded.
 */
package app.network

import android.text.TextUtils
import logging.Logger
import app.storage.ComponentBridge
import app.view.ViewUtils
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.tencent.mmkv.MMKV
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Token 刷新拦截器
 */
class TokenRefreshInterceptor : Interceptor {

    companion object {
        // refresh_token 接口路径（此接口不做刷新处理）
        private const val REFRESH_TOKEN_URL = "refresh_token"

        /**
         * Monitor guarding refreshing. Waiters block in wait() on it, and the refreshing thread
         * calls notifyAll() when done.
         */
        @JvmField
        val refreshLock = Object()

        @Volatile
        @JvmField
        var refreshing = false

        /**
         * Raised only after a successful refresh. A caller whose recorded version is lower knows
         * the stored token is newer than the one that got 1007.
         */
        @JvmField
        val tokenVersion = AtomicLong(0)

        /**
         * 用 refresh_token 换取新的 access_token
         */
        @JvmStatic
        fun refreshAccessToken(): String? {
            // Any exception during the exchange is logged and yields null, as do an empty refresh
            // token and every non-success reply.
            return try {
                // 记录当前登出版本号，用于判断刷新期间是否已登出
                val logoutVersion = ModuleConfig.getLogoutVersion()

                // 1. 获取 refresh_token
                val refreshToken = (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.REFRESH_TOKEN_KEY, "")


                if (TextUtils.isEmpty(refreshToken)) {
                    Logger.log("RefreshInterceptor", "refresh_token 为空，无法刷新")
                    return null
                }

                // 2. 构建刷新请求体
                val jsonBody = JSONObject().apply {
                    put("refresh_token", refreshToken)
                }.toString()

                val requestBody = jsonBody.toRequestBody("application/json".toMediaType())

                // 3. 使用已有的 Retrofit
                RetrofitHolder.lazyHolder.value
                // lazyHolder.value is read just before this, so its initialiser has run before
                // retrofit is used.
                val apiService = RetrofitHolder.retrofit.create(ApiService::class.java)

                // 4. 同步调用刷新接口
                val response = apiService.refreshToken(
                    requestBody,
                    ViewUtils.randomUuid(),
                    System.currentTimeMillis().toString(),
                ).execute()

                // 5. 解析响应
                if (response.isSuccessful && response.body() != null) {
                    val result = response.body()!!
                    // Success needs HTTP 2xx plus code 0 with data. If the logout version changed
                    // during the call, the new tokens are dropped and null is returned.
                    if (result.code == 0 && result.data != null) {
                        val newAccessToken = result.data.access_token
                        val newRefreshToken = result.data.refresh_token

                        // 刷新期间已登出，丢弃新 token
                        if (ModuleConfig.getLogoutVersion() != logoutVersion) {
                            Logger.TAG
                            return null
                        }

                        // 6. 保存新 token
                        if (!TextUtils.isEmpty(newAccessToken)) {
                            // Empty values are not stored, so an empty new refresh token keeps the
                            // old one. An empty access token still reaches the caller, which
                            // treats it as a failure.
                            ComponentBridge.sharedStore.putString(ModuleConfig.ACCESS_TOKEN_KEY, newAccessToken)
                        }

                        if (!TextUtils.isEmpty(newRefreshToken)) {
                            ComponentBridge.sharedStore.putString(ModuleConfig.REFRESH_TOKEN_KEY, newRefreshToken)
                        }

                        return newAccessToken
                    } else {
                        Logger.log("RefreshInterceptor", "刷新接口返回失败: code=${result.code}, msg=${result.msg}")
                        return null
                    }
                } else {
                    Logger.log("RefreshInterceptor", "刷新请求失败: ${response.code()} ${response.message()}")
                    return null
                }
            } catch (e: Exception) {
                Logger.log("RefreshInterceptor", "刷新 token 异常: ${e.message}")
                return null
            }
        }

        /**
         * 获取有效的 access_token（带并发控制，只有一个线程去刷新，其他等待）
         * [staleVersion] 调用前记录的 token 版本号
         */
        @JvmStatic
        fun getValidAccessToken(staleVersion: Long): String? {
            // Only the check-and-claim runs under the lock. The network refresh below runs outside
            // it, so waiters can block in wait().
            synchronized(refreshLock) {
                // 如果 token 已被其他线程刷新过（版本号已变），直接用新 token
                if (tokenVersion.get() > staleVersion) {
                    Logger.TAG
                    return (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.ACCESS_TOKEN_KEY, "")
                }

                // 如果正在刷新中，等待刷新完成
                if (refreshing) {
                    Logger.TAG
                    try {
                        while (refreshing) {
                            // Loops until the flag clears. A token is then returned only if the
                            // version rose, e.g. from a stale 3 to 4; otherwise the other thread's
                            // refresh failed and this returns null.
                            refreshLock.wait()
                        }
                        // 刷新完成后，如果版本号变了就用新 token，否则返回 null
                        return if (tokenVersion.get() > staleVersion) {
                            (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.ACCESS_TOKEN_KEY, "")
                        } else {
                            null
                        }
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        return null
                    }
                }

                // 标记开始刷新
                refreshing = true
            }

            var newToken: String? = null
            var retryCount = 0
            // At most two attempts, with one 300 ms pause between them. An interrupt during the
            // pause stops retrying.
            val maxRetries = 2

            try {
                while (retryCount < maxRetries) {
                    Logger.TAG


                    newToken = refreshAccessToken()
                    if (!TextUtils.isEmpty(newToken)) {
                        // 刷新成功才递增版本号
                        tokenVersion.incrementAndGet()
                        break
                    }

                    retryCount++
                    Logger.log("RefreshInterceptor", "第 $retryCount 次刷新失败")
                    if (retryCount < maxRetries) {
                        try {
                            Thread.sleep(300)
                        } catch (e: InterruptedException) {
                            Thread.currentThread().interrupt()
                            break
                        }
                    }
                }
            } finally {
                // Clears the flag and wakes every waiter even when refreshAccessToken throws, so
                // no waiter blocks forever.
                synchronized(refreshLock) {
                    refreshing = false
                    (refreshLock as java.lang.Object).notifyAll()
                }
            }

            return newToken
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The request is always sent first; the refresh logic only examines its reply.
        val response = chain.proceed(originalRequest)

        // 刷新接口本身不尝试刷新
        if (originalRequest.url.encodedPath.contains(REFRESH_TOKEN_URL)) {
            // Paths containing refresh_token are skipped, so a failing refresh cannot trigger
            // another refresh.
            return response
        }

        // 检查是否是 token 过期（code=1007）的响应，是则刷新 token 后重试
        val responseBody = response.body
        if (responseBody != null) {
            // 读取响应体但不消耗它
            val source = responseBody.source()
            // Buffers the whole body and reads a clone, leaving the original buffer intact so the
            // caller can still read the response.
            source.request(Long.MAX_VALUE) // 读取全部内容
            val buffer = source.buffer.clone()
            val jsonString = buffer.readString(StandardCharsets.UTF_8)
            var retryRequest: Request? = null

            try {
                // 解析响应
                val jsonObject = JSONObject(jsonString)
                // A missing code counts as 0. A body that is not a JSON object throws, and the
                // original response is returned.
                val code = jsonObject.optInt("code", 0)

                // 检查 code 字段
                if (code == 1007) {
                    Logger.TAG


                    // 记录原始版本号，用于判断是否需要等待刷新
                    val staleVersion = tokenVersion.get()

                    // 获取有效的 access_token
                    val validToken = getValidAccessToken(staleVersion)

                    // Retries only requests with no body or a body of known length, and never asr
                    // paths. A streaming body such as SseConnection's has no declared length, so
                    // it reports -1. Otherwise the original response is returned, even when a new
                    // token was obtained.
                    if (!TextUtils.isEmpty(validToken)) {

                        // asr接口不能重试
                        if ((originalRequest.body == null || originalRequest.body!!.contentLength() != -1L)
                            && !originalRequest.url.encodedPath.contains("asr")
                        ) {

                            // 关闭原响应后同步重试
                            response.close()
                            // Replaces rather than adds Authorization, so the retry carries only
                            // the new Bearer token.
                            val newRequest = originalRequest.newBuilder()
                                .removeHeader("Authorization")
                                .addHeader("Authorization", "Bearer $validToken")
                                .build()

                            retryRequest = newRequest
                        }
                    } else {
                        // refresh_token 刷新失败，返回原响应
                        Logger.log("RefreshInterceptor", "刷新 token 失败，返回原响应")
                    }
                }
            } catch (e: Exception) {
                Logger.log("RefreshInterceptor", "解析响应体异常: ${e.message}")
            }
            // There is only one retry: its reply is returned unchecked, even if it again carries
            // code 1007.
            if (retryRequest != null) return chain.proceed(retryRequest)
        }

        return response
    }


}
