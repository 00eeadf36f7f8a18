package app.network

import com.elvoza.puddingvoice.bean.RspMsg
import identity.OpenUtils
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins

object ApiHelper {

    val api: ApiService

    init {
        // Ensures the Retrofit client is set up before it is used.
        RetrofitProvider.instance
        api = RetrofitProvider.retrofit.create(ApiService::class.java)
        // Errors delivered after a stream is disposed reach this global handler and are only
        // printed, so they do not crash the process.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
    }

    /**
     * Bit 2 of [myid] selects type 0, otherwise type 1.
     */
    fun requestDel(myid: Int): Observable<RspMsg<*>> {
        // Tests the value-2 bit. For example, myid 2 or 3 gives type 0, and myid 1 or 4 gives type
        // 1.
        val type = if ((myid and 2) != 0) 0 else 1
        return Observable.create(LanguageRequest("zh", type, 4))
    }

    fun createTextRequest(content: String): Observable<RspMsg<*>> {
        return Observable.create(TextRequest(content, 3))
    }

    fun getDeviceId(): String {
        return OpenUtils.getId()
    }

    /**
     * ms
     */
    fun getTimestamp(): String {
        // Wall-clock epoch milliseconds as a decimal string, for example "1700000000000".
        return System.currentTimeMillis().toString()
    }

    fun requestByLanguage(type: Int, lang: String): Observable<RspMsg<*>> {
        return Observable.create(LanguageRequest(lang, type, 3))
    }
}
