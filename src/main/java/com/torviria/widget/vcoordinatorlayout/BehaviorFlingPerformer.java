/*
 * Accessibility action that moves the app bar by a fixed dy. It replays the move as a nested
 * pre-scroll through the behavior, using the stored coordinator, app bar and target view.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class BehaviorFlingPerformer implements AccessibilityViewCommand {
    public final VAppBarLayout.Behavior behavior;
    public final CoordinatorLayout coordinatorLayout;
    public final VAppBarLayout appBarLayout;
    public final View target;
    public final int dy;

    public BehaviorFlingPerformer(VAppBarLayout.Behavior behavior, CoordinatorLayout coordinatorLayout, VAppBarLayout appBarLayout, View target, int dy) {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.appBarLayout = appBarLayout;
        this.target = target;
        this.dy = dy;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // Each run passes a fresh consumed array so no earlier result carries over, and the
        // horizontal delta is always 0. Type 1 marks the scroll as non-touch input in the
        // nested-scrolling API.
        this.behavior.onNestedPreScroll(this.coordinatorLayout, this.appBarLayout, this.target, 0, this.dy, new int[]{0, 0}, 1);
        return true;
    }
}
