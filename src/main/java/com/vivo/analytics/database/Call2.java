package com.vivo.analytics.database;

/**
 * A database call whose result is returned directly or delivered to a callback.
 */
public interface Call2<T> {
    /**
     * Execute call, then notify the callback.
     *
     * @param callback call back
     */
    void enqueue(Callback2<T> callback);

    /**
     * Marked deprecated; callers should rely only on enqueue and execute2.
     */
    @Deprecated
    boolean isExecuted();

    @Deprecated
    void cancel();

    @Deprecated
    boolean isCanceled();

    /**
     * Execute call and return the result direct.
     *
     * @return query-result
     */
    T execute2();
}
