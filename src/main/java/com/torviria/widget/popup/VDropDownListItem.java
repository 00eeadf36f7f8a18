package com.torviria.widget.popup;

import android.graphics.drawable.Drawable;

/**
 * One row of the drop-down popup: title, icon, the menu item id it stands for, a tag and whether
 * it can be chosen.
 */
public class VDropDownListItem {
    private String title;
    private int itemId;
    private Drawable leftIcon;
    private int itemTag;
    /**
     * Rows can be chosen unless this is set false; the popup adapter reads it for both clicks and
     * the row's look.
     */
    private boolean itemEnable = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public void setItemTag(int itemTag) {
        this.itemTag = itemTag;
    }

    public boolean isItemEnable() {
        return itemEnable;
    }

    public void setItemEnable(boolean itemEnable) {
        this.itemEnable = itemEnable;
    }
}
