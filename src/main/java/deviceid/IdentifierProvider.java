package deviceid;

import android.content.Context;

/**
 * Reads one vendor's device identifier (OAID); null when the device has none or the vendor's
 * service can't be reached.
 */
public interface IdentifierProvider {
    /**
     * Callers must handle null; it is an expected result, not an error.
     */
    String readId(Context context);
}
