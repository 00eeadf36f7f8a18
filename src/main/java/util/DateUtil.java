package util;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.otherid.UtdidWrapper;

import utdid.UtdidInfo;

/**
 * The UTDID read once per process (app.identifier.UtdidTask keeps it in {@link #cached}).
 */
public final class DateUtil {
    public static UtdidInfo cached;

    private DateUtil() {
    }

    public static UtdidInfo load(Context context) {
        // Reads the SDK on every call; the result is not stored in cached.
        return new UtdidInfo(UtdidWrapper.getUtdid(context));
    }
}
