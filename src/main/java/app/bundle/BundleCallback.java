/*
 * Single-method callback that hands an Android Bundle to its implementer.
 */
package app.bundle;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle);
}
