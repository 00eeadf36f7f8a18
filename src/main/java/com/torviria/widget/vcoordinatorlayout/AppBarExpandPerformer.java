/*
 * Accessibility action that expands or collapses the app bar, as chosen by the flag fixed at
 * construction; it ignores the view and arguments and always reports the action as handled.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class AppBarExpandPerformer implements AccessibilityViewCommand {
    public final VAppBarLayout appBarLayout;
    public final boolean expanded;

    public AppBarExpandPerformer(VAppBarLayout appBarLayout, boolean expanded) {
        this.appBarLayout = appBarLayout;
        this.expanded = expanded;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        this.appBarLayout.setExpanded(this.expanded);
        return true;
    }
}
