/*
 * Notifications sent to the toolbar or menu view, chosen by ActionViewController, when an item or
 * action view expands or collapses.
 */
package app.toolbar;

import android.view.View;

import app.ui.ToolbarMenuItem;

import java.util.List;

public interface ActionViewCallback {

    List getHiddenViews();

    void onItemCollapsed(ToolbarMenuItem item);

    void onItemExpanded(ToolbarMenuItem item);

    void onViewCollapsed(View expandedView);

    void onViewExpanded(View expandedView);
}
