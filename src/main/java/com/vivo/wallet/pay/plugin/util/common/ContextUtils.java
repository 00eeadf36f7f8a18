/*
 * Decides whether an activity, context or fragment can still be used for UI work: an activity must
 * be non-null, not destroyed and not finishing, and the other overloads reduce to that check.
 */
package com.vivo.wallet.pay.plugin.util.common;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class ContextUtils {
    public static boolean isContextValid(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    /**
     * will only check is Activity valid
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        // Non-activity contexts, such as the application context, pass as long as they are
        // non-null.
        if (context instanceof Activity) {
            return isContextValid((Activity) context);
        }
        return true;
    }

    public static boolean isContextValid(Fragment fragment) {
        if (fragment == null || fragment.isDetached()) {
            return false;
        }
        return isContextValid(fragment.getActivity());
    }
}
