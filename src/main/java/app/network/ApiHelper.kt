/*
 * Builds the shared Api on the first access to this object, after forcing the Retrofit holder to
 * initialize, and installs a global RxJava error handler. The helper functions wrap request
 * objects in Observable.create, so no network call runs until something subscribes. The request
 * classes in this package read ApiHelper.api, getDeviceId and getTimestamp, so this object's init
 * has run before any of them sends.
 */
package app.network

import app.view.ViewUtils
import com.elvoza.puddingvoice.bean.RspMsg
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins

object ApiHelper {

    @JvmField
    val api: Api

    init {
        // Ensures the Retrofit client is set up before it is used.
        RetrofitHolder.lazyHolder.value
        // Api delegates every ApiService method to the Retrofit proxy, so api exposes the raw
        // calls next to its own observable helpers.
        api = Api(RetrofitHolder.retrofit.create(ApiService::class.java))
        // RxJava sends errors it can no longer deliver, such as those raised after disposal, to
        // this handler, which prints them rather than letting the default handler throw.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
    }

    /**
     * Bit 2 of [myid] selects type 0, otherwise type 1.
     */
    fun fetchPlans(myid: Int): Observable<Any> {
        // Example: myid 6 gives 6 and 2 = 2, so type 0; myid 5 gives 0, so type 1.
        val type = if ((myid and 2) != 0) 0 else 1
        return Observable.create(AccountRequestObservable("zh", type, 4))
    }

    /** The plan list for product type [productType]. */
    fun createLanguageRequest(productType: Int): Observable<Any> {
        return Observable.create(AccountRequestObservable("zh", productType, 4))
    }

    fun createTextRequest(content: String): Observable<Any> {
        return Observable.create(UserDataObservable(content, 3))
    }

    fun getDeviceId(): String {
        return ViewUtils.randomUuid()
    }

    /**
     * ms
     */
    fun getTimestamp(): String {
        return System.currentTimeMillis().toString()
    }

    @JvmStatic
    fun createKindRequest(nationCode: Int, phone: String): Observable<Any> {
        // Arguments reach AccountRequestObservable in the order phone, nationCode, then the fixed
        // 3.
        return Observable.create(AccountRequestObservable(phone, nationCode, 3))
    }

    /**
     * The endpoints, plus the calls the screens start as observables.
     */
    class Api(service: ApiService) : ApiService by service {
        fun sendVerificationCode(phone: String, nationCode: Int): Observable<Any> =
            Observable.create(AccountRequestObservable(phone, nationCode, 0))

        /**
         * Scene 2 of ApiRequest runs fetchHotwords.
         */
        fun getAllHotPhrases(): Observable<RspMsg<*>> = Observable.create(ApiRequest(2))

        fun operateHotWords(word: String): Observable<Any> = Observable.create(UserDataObservable(word, 2))

        /**
         * Scene 1 of ApiRequest runs deleteAccount.
         */
        fun accountDelete(): Observable<RspMsg<*>> = Observable.create(ApiRequest(1))
    }
}
