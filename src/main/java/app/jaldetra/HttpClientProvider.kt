package app.jaldetra

import app.network.RetrofitHolder
import okhttp3.OkHttpClient

/**
 * The app's HTTP client for streamed requests (ASR): the one behind the Retrofit API, so they are
 * signed and carry the token like every other call.
 */
object HttpClientProvider {
    @JvmStatic
    val lazyClient: Lazy<OkHttpClient> = lazy { RetrofitHolder.lazyHolder.value.callFactory() as OkHttpClient }
}
