/*
 * Retrofit interface that declares the app's HTTP endpoints, with each method returning an unsent
 * Call whose body is parsed into an RspMsg wrapper around the endpoint's own payload type. Every
 * method takes request_id and request_time as query parameters, so callers must supply both on
 * each request. Most POST methods send a caller-built okhttp RequestBody as-is, leaving its
 * encoding and content type to the caller. Nothing goes over the network until the returned Call
 * is executed or enqueued, and each Call can be run only once.
 */
package app.network;

import com.elvoza.puddingvoice.bean.HistoryAddBean;
import com.elvoza.puddingvoice.bean.HistoryBatchAddBean;
import com.elvoza.puddingvoice.bean.HistoryPageBean;
import com.elvoza.puddingvoice.bean.HotwordBean;
import com.elvoza.puddingvoice.bean.MembershipPlanBean;
import com.elvoza.puddingvoice.bean.PaymentRecordPageBean;
import com.elvoza.puddingvoice.bean.PrivilegeBean;
import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.RefreshBean;
import com.elvoza.puddingvoice.bean.RspMsg;
import com.elvoza.puddingvoice.bean.SecurityTokenBean;
import com.elvoza.puddingvoice.bean.TextOptimizeDetailBean;
import com.elvoza.puddingvoice.bean.User;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * POST with no body; the device id request carries only the two query values, and the reply is
     * read as a string-to-string map.
     */
    @POST("v1/common/get_device_id")
    Call<RspMsg<Map<String,String>>> getDeviceId(@Query("request_id") String requestId, @Query("request_time") String requestTime);

    @GET("v1/user/privileges")
    Call<RspMsg<List<PrivilegeBean>>> fetchPrivileges(@Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/hotword/delete")
    Call<RspMsg<Object>> deleteHotword(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/audio/history/delete")
    Call<RspMsg<Object>> deleteAudioHistory(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/common/send_sms")
    Call<RspMsg<Object>> sendSms(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * product_type is an int query value, so it is written into the URL as its decimal text, for
     * example 2 becomes product_type=2.
     */
    @GET("v1/pay/payment_plans")
    Call<RspMsg<List<MembershipPlanBean>>> fetchPaymentPlans(@Query("lang") String lang, @Query("product_type") int productType, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/pay/trade_create")
    Call<RspMsg<Map<String,String>>> createTrade(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Paging here uses page_no and page_count; these names must match the server exactly and
     * differ from those of the audio history list.
     */
    @GET("v1/pay/payment/trades")
    Call<RspMsg<PaymentRecordPageBean>> fetchPaymentTrades(@Query("page_no") int pageNo, @Query("page_count") int pageCount, @Query("lang") String lang, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * featureKey is placed into the URL path and is URL-encoded by Retrofit because encoded is not
     * set, so a key with a slash does not add a path segment.
     */
    @GET("v1/user/privilege_usage/{feature_key}")
    Call<RspMsg<PrivilegeUsageBean>> fetchPrivilegeUsage(@Path("feature_key") String featureKey, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * login and refreshToken both parse into RefreshBean, so code that stores tokens can handle
     * either reply the same way.
     */
    @POST("v1/auth/login")
    Call<RspMsg<RefreshBean>> login(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/auth/refresh_token")
    Call<RspMsg<RefreshBean>> refreshToken(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Uses POST with a body even though it only reads the user's info.
     */
    @POST("v1/auth/user_info")
    Call<RspMsg<User>> fetchUserInfo(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/hotword/add")
    Call<RspMsg<HotwordBean>> addHotword(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @GET("v1/hotword/list")
    Call<RspMsg<List<HotwordBean>>> fetchHotwords(@Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Audio history pages use page and size, not the page_no and page_count pair used for payment
     * trades.
     */
    @GET("v1/audio/history")
    Call<RspMsg<HistoryPageBean>> fetchAudioHistory(@Query("page") int page, @Query("size") int size, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Sends no body, so the account to delete is not named in the request the interface builds.
     */
    @POST("v1/auth/delete_account")
    Call<RspMsg<Object>> deleteAccount(@Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/hotword/update")
    Call<RspMsg<Object>> updateHotword(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/audio/history/add")
    Call<RspMsg<HistoryAddBean>> addAudioHistory(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Batch variant of addAudioHistory; it takes one body for many entries and returns a single
     * HistoryBatchAddBean.
     */
    @POST("v1/audio/history/batch_add")
    Call<RspMsg<HistoryBatchAddBean>> batchAddAudioHistory(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * Verifying an SMS code returns a SecurityTokenBean rather than the RefreshBean that login
     * returns.
     */
    @POST("v1/auth/verify_sms")
    Call<RspMsg<SecurityTokenBean>> verifySms(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    /**
     * One request can yield several TextOptimizeDetailBean entries, returned as a list.
     */
    @POST("v1/text/optimize")
    Call<RspMsg<List<TextOptimizeDetailBean>>> optimizeText(@Body RequestBody body, @Query("request_id") String requestId, @Query("request_time") String requestTime);

    @POST("v1/pay/cancel_subscribe")
    Call<RspMsg<Object>> cancelSubscribe(@Query("request_id") String requestId, @Query("request_time") String requestTime);
}
