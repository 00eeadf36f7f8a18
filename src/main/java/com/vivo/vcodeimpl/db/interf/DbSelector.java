package com.vivo.vcodeimpl.db.interf;

import android.content.pm.ApplicationInfo;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;

/**
 * Chooses the event stores' backend: WCDB or SQLCipher when the app ships that library's native
 * code, otherwise the platform's SQLite.
 */
public final class DbSelector {
    private DbSelector() {
    }

    public static boolean isWcdb() {
        return hasLibrary("libwcdb.so");
    }

    public static boolean isSqlCipher() {
        return hasLibrary("libsqlcipher.so");
    }

    private static boolean hasLibrary(String name) {
        ApplicationInfo info = TrackerConfigImpl.getInstance().getContext().getApplicationInfo();
        return info != null && info.nativeLibraryDir != null && new File(info.nativeLibraryDir, name).exists();
    }
}
