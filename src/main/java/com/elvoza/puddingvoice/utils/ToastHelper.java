package com.elvoza.puddingvoice.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast; handler posts to the main thread for callers on other threads.
 */
public final class ToastHelper {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void show(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
