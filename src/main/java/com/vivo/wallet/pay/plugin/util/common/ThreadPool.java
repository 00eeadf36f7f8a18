/*
 * Runs tasks on the main thread through one Handler bound to the main looper at class load, so
 * callers on any thread can post UI work, at once or after a delay.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务
 */
public class ThreadPool {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void executeOnMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void executeOnMain(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
