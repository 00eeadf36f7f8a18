/*
 * Deferred task that starts a spring animation of the app bar toward a stored offset, with the
 * given start velocity and duration.
 */
package com.torviria.widget.vcoordinatorlayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class BehaviorOffsetRunnable implements Runnable {
    public final VAppBarLayout.Behavior behavior;
    public final VAppBarLayout appBarLayout;
    public final int offset;
    public final float velocity;
    public final int duration;

    public BehaviorOffsetRunnable(VAppBarLayout.Behavior behavior, CoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout, int offset, float velocity, int duration) {
        this.behavior = behavior;
        this.appBarLayout = appBarLayout;
        this.offset = offset;
        this.velocity = velocity;
        this.duration = duration;
    }

    @Override
    public final void run() {
        // All values are captured at construction, so the spring uses the offset and velocity from
        // when the task was created, not from when it runs.
        this.behavior.animateOffsetWithSpring(this.appBarLayout, this.offset, this.velocity, this.duration);
    }
}
