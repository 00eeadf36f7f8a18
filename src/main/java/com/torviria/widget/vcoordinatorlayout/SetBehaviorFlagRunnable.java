/*
 * Deferred task that sets the behavior's dragExpanded flag to true when it runs.
 */
package com.torviria.widget.vcoordinatorlayout;

public final class SetBehaviorFlagRunnable implements Runnable {
    public final VAppBarLayout.Behavior behavior;

    public SetBehaviorFlagRunnable(VAppBarLayout.Behavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void run() {
        this.behavior.dragExpanded = true;
    }
}
