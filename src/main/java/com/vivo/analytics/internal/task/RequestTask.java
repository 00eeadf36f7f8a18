package com.vivo.analytics.internal.task;

import com.vivo.analytics.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A request run on its own named thread and waited for at most getTimeout() ms; a request that
 * fails or runs out of time gives null.
 */
public abstract class RequestTask<T> {
    private final String name;

    public RequestTask(String name) {
        this.name = name;
    }

    public abstract T perform();

    public abstract long getTimeout();

    public T call() {
        // A new single-thread executor is made for each call, so one slow request cannot hold up
        // another.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
        try {
            Future<T> future = executor.submit(this::perform);
            // On timeout, shutdownNow interrupts the thread; a perform that ignores interrupts
            // keeps running after null is returned. A perform that returns null looks the same as
            // a failure.
            return future.get(getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.error(name, "request failed: " + e);
            return null;
        } finally {
            executor.shutdownNow();
        }
    }
}
