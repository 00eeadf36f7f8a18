package com.vivo.vcodecommon;

import android.content.Context;

import com.vivo.vcodeimpl.core.CoreInfo;

public final class PackageUtil {
    private PackageUtil() {
    }

    /** The module id this app declares in its manifest. */
    public static String getMyModuleId(Context context) {
        return CoreInfo.getModuleId();
    }
}
