package com.vivo.analytics.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

/**
 * Names of the SDK's stores in this process: the main process uses the plain names, another
 * process adds its own suffix, so processes never share a store.
 */
public final class DbNameProvider {
    private final String packageName;
    private final String processName;

    public DbNameProvider(Context context) {
        packageName = context.getPackageName();
        String name = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no list or no match, name stays null and the package name is used, as for the main
        // process.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Pids are unique, so at most one entry matches.
                if (info.pid == Process.myPid()) {
                    name = info.processName;
                }
            }
        }
        processName = TextUtils.isEmpty(name) ? packageName : name;
    }

    public String getProcessName() {
        return processName;
    }

    public int getPid() {
        return Process.myPid();
    }

    /** The process's name for its stores: the package name, plus "_suffix" off the main process. */
    public String getDbName() {
        // Example: "com.a:push" gives "com.a_push", while the main process gives the package name
        // unchanged.
        return processName.replace(':', '_');
    }

    public String getDbName(String base) {
        // Example: base "db" in "com.a:push" gives "db_push". A process name without ':' makes
        // indexOf return -1, so the whole name is appended.
        return processName.equals(packageName) ? base : base + "_" + processName.substring(processName.indexOf(':') + 1);
    }
}
