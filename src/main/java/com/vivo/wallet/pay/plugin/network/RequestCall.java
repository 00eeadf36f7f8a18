/*
 * Turns a BaseRequest into an OkHttp Call, choosing per request between the shared client from
 * HttpManager and a copy of it with custom timeouts. The timeout setters must be called before
 * prepareCall. Both execute (synchronous) and enqueue (asynchronous, through HttpManager) run
 * prepareCall first. It stores the built Request and Call, which getRequest, extractRequest,
 * getCall and cancel then read; before that, they return null and cancel does nothing.
 */
package com.vivo.wallet.pay.plugin.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall
{

    private Request okRequest;
    private Call call;
    /**
     * Timeouts in milliseconds; zero or a negative value means the timeout is not set.
     */
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;
    private OkHttpClient client;
    private BaseRequest baseRequest;

    public RequestCall(BaseRequest request)
    {
        baseRequest = request;
    }

    private Request buildRequest(Callback2 callback2)
    {
        return baseRequest.buildRequest(callback2);
    }

    public Response execute() throws IOException
    {
        prepareCall(null);
        return call.execute();
    }

    public Call prepareCall(Callback2 callback2)
    {
        okRequest = buildRequest(callback2);
        OkHttpClient tmpOkHttpClient;
        // If any one timeout is set, the others default to 20000 ms; e.g. read 5000 alone yields
        // read 5000, write 20000, connect 20000. The defaults are written back to the fields, so
        // later calls reuse them.
        if(readTimeout > 0L || writeTimeout > 0L || connectTimeout > 0L)
        {
            readTimeout = readTimeout > 0L ? readTimeout : 20000;
            writeTimeout = writeTimeout > 0L ? writeTimeout : 20000;
            connectTimeout = connectTimeout > 0L ? connectTimeout : 20000;
            
            // newBuilder keeps the shared client's connection pool, dispatcher and interceptors,
            // so only the three timeouts differ.
            OkHttpClient.Builder builder = HttpManager.getInstance().getOkHttpClient().newBuilder();
            tmpOkHttpClient = builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                        .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                        .build();
            client = tmpOkHttpClient;
        } else 
        {
           // With no timeout set, the shared client is used as it is and the client field stays
           // unset.
           tmpOkHttpClient = HttpManager.getInstance().getOkHttpClient();
        }
        call = tmpOkHttpClient.newCall(okRequest);
        return call;
    }

    public void enqueue(final Callback2 callback)
    {
        prepareCall(callback);
        // onBefore is handed to the platform's execute3 before the call is enqueued; it receives
        // the request just built and the base request's timeout.
        if(callback != null)
            HttpManager.getInstance().getPlatform().execute3(new Runnable() {
                 @Override
                 public void run()
                 {
                     callback.onBefore(extractRequest(RequestCall.this),getBaseRequest().getTimeout());
                 }
            });
        HttpManager.getInstance().enqueue2(this, callback);
    }

    public Call getCall()
    {
        return call;
    }

    public void cancel()
    {
        if(call != null) call.cancel();
    }

    public RequestCall setReadTimeout(long timeout)
    {
        readTimeout = timeout;
        return this;
    }

    public RequestCall setWriteTimeout(long timeout)
    {
        writeTimeout = timeout;
        return this;
    }

    public RequestCall setConnectTimeout(long timeout)
    {
        connectTimeout = timeout;
        return this;
    }

    public BaseRequest getBaseRequest()
    {
        return baseRequest;
    }

    public static Request extractRequest(RequestCall requestcall)
    {
        return requestcall.okRequest;
    }

    public Request getRequest()
    {
        return okRequest;
    }
}
