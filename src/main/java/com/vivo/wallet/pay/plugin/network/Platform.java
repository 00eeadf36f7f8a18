/*
 * Chooses where callback work runs. findPlatform runs once, in the static initializer: if
 * android.os.Build can be loaded it picks AndroidPlatform, whose executor posts to the main
 * looper, and otherwise the base class runs work on a cached thread pool. execute3 hands a
 * Runnable to whatever getExecutor returns.
 */
package com.vivo.wallet.pay.plugin.network;

import android.os.Handler;
import android.os.Looper;

import com.vivo.wallet.pay.plugin.util.common.PLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {

    private static final Platform PLATFORM = findPlatform();

    public static Platform getDefault() {
        PLog.e("Platform", PLATFORM.getClass().toString());
        return PLATFORM;
    }

    public static class AndroidPlatform extends Platform {

        @Override
        public Executor getExecutor() {
            return new MainThreadExecutor();
        }

        public static class MainThreadExecutor implements Executor {

            /**
             * Bound to the main looper, so each posted Runnable runs on the UI thread, in posting
             * order.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }

    public Executor getExecutor() {

        return Executors.newCachedThreadPool();
    }

    public void execute3(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    private static Platform findPlatform() {
        try {
            Class.forName("android.os.Build");
            return new AndroidPlatform();
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }
}
