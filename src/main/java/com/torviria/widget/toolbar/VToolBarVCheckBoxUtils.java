/*
 * Installs a checkbox into the toolbar menu slot keyed by 65519 and gives callers a way to read
 * and change its selection state. addMenuItemVCheckBox either builds a FrameLayout that wraps a
 * new VToolbarCheckBox and registers it under that key, or reuses the checkbox already found there
 * by its view id. The other helpers all go through getMenuItemVCheckBox, which repeats that
 * slot-then-id lookup. When no checkbox is found, they return -1 or do nothing.
 * addMenuItemVCheckBox must therefore run before the helpers can have any effect.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.annotation.VCheckboxSelectType;

import com.torviria.core.utils.ResUtils;

/**
 * 添加VCheckBox的功能
 */
public class VToolBarVCheckBoxUtils {
    private static final String TAG = "VToolBarVCheckBoxUtils";

    /**
     * @description 为VToolbar设置一个VCheckBox
     */
    public static int addMenuItemVCheckBox(VToolbar toolbar) {
        // A null result means nothing is registered under the key yet, so the container and
        // checkbox are built. Otherwise the existing slot view is searched for the checkbox id.
        View menuChild = toolbar.getMenuItemView(65519);
        VToolbarCheckBox vCheckBox = null;
        FrameLayout menuChildContainer = null;
        if (menuChild == null) {
            Context context = toolbar.getContext();
            menuChildContainer = new FrameLayout(context);
            // This must come before the constructor, because VToolbarCheckBox.init reads the
            // static tint resource that this call fills in to set the initial frame color.
            VToolbarCheckBox.preLoadCheckFrameColor(toolbar);
            vCheckBox = new VToolbarCheckBox(context, toolbar);
            vCheckBox.setId(com.torviria.widget.toolbar.R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
            vCheckBox.setMaxLines(1);
            // The checkbox itself gets the listener with argument 0. The whole slot view gets a
            // second listener with argument 1 further down.
            vCheckBox.setOnClickListener(new DeleteConfirmListener(vCheckBox, 0));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            menuChildContainer.addView(vCheckBox, layoutParams);
            toolbar.addMenuView(menuChildContainer, 65519);
            menuChild = menuChildContainer;
        } else {
            menuChildContainer = null;
            View findView = menuChild.findViewById(com.torviria.widget.toolbar.R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
            if (findView instanceof VToolbarCheckBox) {
                vCheckBox = (VToolbarCheckBox) findView;
            }
        }
        // If the slot exists but holds no VToolbarCheckBox under the expected id, the method
        // returns without attaching the slot listener.
        if (vCheckBox == null) {
            return 65519;
        }

        FrameLayout finalMenuChildContainer = menuChildContainer;
        Context context = toolbar.getContext();
        // The container is sized as a square whose side is the menu item width dimension, in
        // pixels. On the reuse path finalMenuChildContainer is null.
        int menuItemWidth = ResUtils.getDimensionPixelSize(com.torviria.widget.toolbar.R.dimen.torviria_vtoolbar_menu_item_width_rom13_5, context);
        ViewUtils.setWidthHeight(finalMenuChildContainer, menuItemWidth, menuItemWidth);
        menuChild.setOnClickListener(new DeleteConfirmListener(vCheckBox, 1));
        // The same key is returned on every path, so the return value does not tell the caller
        // whether a checkbox was created, reused or missing.
        return 65519;
    }

    /**
     * @description 获取VToolbar的VCheckbox
     */
    public static VToolbarCheckBox getMenuItemVCheckBox(VToolbar toolbar) {
        // Returns null when the slot is empty or when the view with the checkbox id is not a
        // VToolbarCheckBox.
        VToolbarCheckBox vCheckBox = null;
        View menuChild = toolbar.getMenuItemView(65519);
        if (menuChild == null) {
            return vCheckBox;
        }
        View checkBox = menuChild.findViewById(com.torviria.widget.toolbar.R.id.torviria_vtoolbar_menu_vcheckbox_rom14_0);
        if (checkBox instanceof VToolbarCheckBox) {
            vCheckBox = (VToolbarCheckBox) checkBox;
        }
        return vCheckBox;
    }

    /**
     * Returns -1 when there is no checkbox; otherwise returns its current multi-check status.
     */
    public static @VCheckboxSelectType int getMenuItemVCheckBoxType(VToolbar toolbar) {
        VToolbarCheckBox vCheckBox = getMenuItemVCheckBox(toolbar);
        if (vCheckBox == null) {
            return -1;
        }
        return vCheckBox.getVCheckBoxSelectType();
    }

    /**
     * Does nothing without a checkbox. When the requested type equals the current one, the
     * listener passed in is not installed either (see setVCheckBoxSelectType).
     */
    public static void setMenuItemVCheckBoxSelectType(VToolbar toolbar, @VCheckboxSelectType int selectType, VToolbarCheckBox.OnCheckTypeChangedListener onCheckedStatusChangeListener) {
        VToolbarCheckBox vCheckBox = getMenuItemVCheckBox(toolbar);
        if (vCheckBox == null) {
            return;
        }
        vCheckBox.setVCheckBoxSelectType(selectType, onCheckedStatusChangeListener);
    }

    /**
     * Replaces only the change listener and leaves the selection state as it is.
     */
    public static void setMenuItemVCheckBoxStatusChanged(VToolbar toolbar, VToolbarCheckBox.OnCheckTypeChangedListener onCheckedStatusChangeListener) {
        VToolbarCheckBox vCheckBox = getMenuItemVCheckBox(toolbar);
        if (vCheckBox == null) {
            return;
        }
        vCheckBox.setCheckTypeChangedListener(onCheckedStatusChangeListener);
    }
}
