package com.vivo.analytics.database;

/**
 * Receives notification of success and failure for a {@link com.vivo.analytics.database.Call2}.
 */
public interface Callback2<T> {
    /**
     * Possibly called when a query was not successful.
     */
    void onFailure(Call2<T> call, Throwable t);

    /**
     * Called for [success] responses.
     */
    void onResponse(Call2<T> call, T response);
}
