package app.openid;

import android.content.Context;
import android.database.Cursor;

/**
 * Reader of another vendor's OpenID content provider (authority com.meizu.flyme.openidsdk): whether
 * the provider is installed, the last value read with its expiry, and the parsing of one answer.
 * Off that vendor's devices the provider is absent and nothing is read.
 */
public final class ViewRef {
    /**
     * Made on first use by instance(), which is synchronized so only one is ever created.
     */
    private static ViewRef instance;
    public final Cache cache = new Cache();
    /**
     * Null until checked. The first isSupported call, or the first after reset, asks the package
     * manager.
     */
    private Boolean supported;

    public static synchronized ViewRef instance() {
        if (instance == null) {
            instance = new ViewRef();
        }
        return instance;
    }

    /** Whether the provider is installed; refresh looks again instead of using the last answer. */
    public boolean isSupported(Context context, boolean refresh) {
        if (supported == null || refresh) {
            // resolveContentProvider returns null when no installed provider has this authority.
            supported = context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
        }
        return supported;
    }

    /** Forgets the support answer, so the next check looks again. */
    public void reset(Context context) {
        supported = null;
    }

    /** The first row's value, code and expiry time, read by column name. */
    public static Result parse(Cursor cursor) {
        Result result = new Result();
        // An empty cursor leaves the defaults: null value, code 0 and time 0.
        if (cursor.moveToFirst()) {
            // getColumnIndex gives -1 for a missing column, so each field is read only when its
            // column exists.
            int value = cursor.getColumnIndex("value");
            int code = cursor.getColumnIndex("code");
            int expired = cursor.getColumnIndex("expired");
            if (value >= 0) {
                result.value = cursor.getString(value);
            }
            if (code >= 0) {
                result.code = cursor.getInt(code);
            }
            if (expired >= 0) {
                result.time = cursor.getLong(expired);
            }
        }
        return result;
    }

    /** The id asked for, and the last value read with the time it expires. */
    public static final class Cache {
        public final String queryId = "oaid";
        public String value;
        public long expireTime;
    }

    public static final class Result {
        public String value;
        public int code;
        public long time;
    }
}
