/*
 * A modal list popup whose rows come from an inline adapter over its own item list.
 * setItemDataInfos replaces the list and addVToolbarItemsToTail appends to it; both notify the
 * adapter. Each row is a TextView showing the title, the start icon and the enabled state.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar's overflow menu: a list popup of drop-down items anchored under a menu button.
 */
public class VListPopupWindow extends ListPopupWindow {
    /**
     * Kept to create new rows and to read the screen density for sizes.
     */
    private final Context context;
    private final List<VDropDownListItem> items = new ArrayList<>();
    /**
     * The adapter reads items live, so every change to items must be followed by
     * notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item's menu id is reported as the row id, so list click callbacks receive that
            // id rather than the position.
            return items.get(position).getItemId();
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows whose item is disabled cannot be clicked in the list.
            return items.get(position).isItemEnable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView; otherwise a new row is
            // created.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            VDropDownListItem item = items.get(position);
            // 16 dp, so at density 3 this gives 48 px on each side, 24 px top and bottom, and a 24
            // px gap after the icon.
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            // 48 dp, which is 144 px at density 3.
            row.setMinHeight(Math.round(48 * context.getResources().getDisplayMetrics().density));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setText(item.getTitle());
            row.setEnabled(item.isItemEnable());
            // The relative setter places the icon at the start side, which flips in RTL; a null
            // icon clears it from a recycled row.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getLeftIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding / 2);
            return row;
        }
    };

    public VListPopupWindow(Context context) {
        super(context);
        this.context = context;
        setAdapter(adapter);
        setModal(true);
        // 200 dp, which is 600 px at density 3.
        setContentWidth(Math.round(200 * context.getResources().getDisplayMetrics().density));
    }

    public void setItemDataInfos(List<VDropDownListItem> dataInfos) {
        items.clear();
        // The entries are copied into this popup's own list, so later changes to the caller's list
        // do not show up here.
        items.addAll(dataInfos);
        adapter.notifyDataSetChanged();
    }

    /** Appends the toolbar's stored menu items after the popup's own. */
    public void addVToolbarItemsToTail(List<VDropDownListItem> tail) {
        // Nothing is cleared first, so calling this twice appends the tail twice.
        items.addAll(tail);
        adapter.notifyDataSetChanged();
    }

    public VDropDownListItem getItemData(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    /** 0: the platform's default popup animation. */
    public void setAnimation(int animation) {
        // With 0, any style set earlier stays in place.
        if (animation != 0) {
            setAnimationStyle(animation);
        }
    }

    /** Drops the popup from the menu button's end, just under it. */
    public void setDefaultDropDownOffsetVToolBarMenu() {
        setDropDownGravity(Gravity.END);
        setVerticalOffset(0);
    }
}
