package app.network;

import app.feedback.HttpClientHolder;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.utils.JsonHelper;

import kotlin.jvm.functions.Function0;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazy initializers, by kind: 0 builds the app's Retrofit (base ModuleConfig.BASE_URL, Gson, an
 * HttpClientHolder client with its signing, logging and token-refresh interceptors) and keeps it
 * in RetrofitHolder.retrofit.
 */
public final class LazyInitializer implements Function0<Retrofit> {
    /**
     * invoke does not read kind; every instance builds the same Retrofit.
     */
    public final int kind;

    public LazyInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public Retrofit invoke() {
        // Each call builds a new Retrofit and replaces the stored one, so it belongs behind a lazy
        // that runs it once.
        RetrofitHolder.retrofit = new Retrofit.Builder()
                .baseUrl(ModuleConfig.BASE_URL)
                .client(new HttpClientHolder().client)
                .addConverterFactory(GsonConverterFactory.create(JsonHelper.gson))
                .build();
        return RetrofitHolder.retrofit;
    }
}
