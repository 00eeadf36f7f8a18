/*
 * Tracks the responsive state of one listener. bind measures the listener's activity, or its
 * context if there is none, and reports it through onBindResponsive. Each configuration change
 * measures again and reports through onResponsiveLayout. lastState keeps the previous window and
 * device so changes between measurements can be detected.
 */
package app.responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.responsive.grid.ResponsiveState;

public final class ResponsiveStateManager {
    public ResponsiveListener listener;
    public final ResponsiveState lastState = new ResponsiveState();
    public ResponsiveState responsiveState;

    public void onConfigurationChanged(Configuration configuration) {
        // Saves the outgoing window and device before remeasuring. With neither subject nor
        // context the old state is kept, so the comparison sees no change.
        if (this.responsiveState != null) {
            this.lastState.window = this.responsiveState.window;
            this.lastState.device = this.responsiveState.device;
        }
        Activity subject = this.listener != null ? this.listener.getResponsiveSubject() : null;
        if (subject != null) {
            this.responsiveState = ResponsiveState.of(this.listener != null ? this.listener.getResponsiveSubject() : null);
        } else {
            Context ctx = this.listener != null ? this.listener.getResponsiveContext() : null;
            if (ctx != null) {
                this.responsiveState = ResponsiveState.of(ctx);
            }
        }
        boolean configChanged = true;
        if (this.listener != null) {
            ResponsiveState responsiveState = this.responsiveState;
            // The flag is true only when a state exists and both window and device are unchanged;
            // for example, portrait to landscape (1 to 2) gives false.
            if (responsiveState == null || responsiveState.window != this.lastState.window || this.responsiveState.device != this.lastState.device) {
                configChanged = false;
            }
            this.listener.onResponsiveLayout(configuration, this.responsiveState, configChanged);
        }
    }

    public void bind(ResponsiveListener responsiveListener) {
        this.listener = responsiveListener;
        Activity subject = this.listener != null ? this.listener.getResponsiveSubject() : null;
        if (subject != null) {
            this.responsiveState = ResponsiveState.of(subject);
        } else {
            Context ctx = this.listener != null ? this.listener.getResponsiveContext() : null;
            if (ctx != null) {
                this.responsiveState = ResponsiveState.of(ctx);
            }
        }
        // Syncs lastState so the first configuration change compares against the bound state. A
        // null listener leaves the state as it was and reports nothing.
        if (this.responsiveState != null) {
            this.lastState.window = this.responsiveState.window;
            this.lastState.device = this.responsiveState.device;
        }
        ResponsiveListener responsiveListener2 = this.listener;
        if (responsiveListener2 != null) {
            responsiveListener2.onBindResponsive(this.responsiveState);
        }
    }
}
