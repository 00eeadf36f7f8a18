/*
 * Callback driven by a ResponsiveStateManager: it supplies the activity, or else a context, to
 * measure, and receives the state on bind and on each configuration change.
 */
package app.responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface ResponsiveListener {
    Activity getResponsiveSubject();

    default Context getResponsiveContext() {
        return null;
    }

    /**
     * @param sameWindow 窗口状态和设备类型没变
     */
    void onResponsiveLayout(Configuration newConfig, ResponsiveState responsiveState, boolean sameWindow);

    void onBindResponsive(ResponsiveState responsiveState);
}
