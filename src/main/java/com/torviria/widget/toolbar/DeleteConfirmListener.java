package com.torviria.widget.toolbar;

import android.view.View;

/**
 * Click listener of the toolbar's select-all check box menu item: a tap on the check box (kind 0)
 * or on its menu item container (kind 1) reaches the toolbar's menu item click listener as a click
 * on that menu item, whose handler sets the select type.
 */
public final class DeleteConfirmListener implements View.OnClickListener {
    public final VToolbarCheckBox checkBox;
    public final int kind;

    public DeleteConfirmListener(VToolbarCheckBox checkBox, int kind) {
        this.checkBox = checkBox;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The check box sits inside the menu item container, so kind 0 passes its parent. Any
        // other kind passes the clicked view itself as the container.
        View menuItemView = kind == 0 ? (View) checkBox.getParent() : view;
        checkBox.getVToolbar().getMenuLayout().onClick(menuItemView);
    }
}
