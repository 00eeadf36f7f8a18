/*
 * Keeps the app's Retrofit instance as a lazily built, lock-guarded value plus a separate static
 * field that can be assigned directly.
 */
package app.network;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import retrofit2.Retrofit;

public final class RetrofitHolder {
    public static Retrofit retrofit;
    /**
     * SYNCHRONIZED mode runs the initializer once under a lock, on whichever thread reads the
     * value first.
     */
    public static final Lazy<Retrofit> lazyHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new LazyInitializer(0));
}
