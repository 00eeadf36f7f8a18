/*
 * Static one-line wrappers around platform calls: clearing accessibility hint text, registering a
 * broadcast receiver with a flags argument, building relative file paths, and reading a binder
 * from a connection.
 */
package com.torviria.widget.selection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.IBinder;
import android.view.accessibility.AccessibilityNodeInfo;

import app.binder.BinderConnection;

import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class SelectionUtils {


    public static void clearHintText(AccessibilityNodeInfo info) {
        info.setHintText(null);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The third argument is the flags parameter of registerReceiver, passed as the literal 2.
        context.registerReceiver(receiver, filter, 2);
    }


    /**
     * Paths.get joins the parts after an empty first element, so the result is relative, and an
     * empty array gives the empty path.
     */
    public static Path pathOf(String[] parts) {
        return Paths.get("", parts);
    }

    /**
     * Prefixes the parts with "..". For example, {"a","b"} gives ../a/b where the separator is /.
     */
    public static Path parentPathOf(String[] parts) {
        return Paths.get("..", parts);
    }

    public static IBinder getBinderFrom(BinderConnection call) {
        return call.getBinder();
    }

}
