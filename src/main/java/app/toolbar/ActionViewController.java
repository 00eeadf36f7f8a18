/*
 * Moves a collapsible action view in and out of a VToolbar while remembering where it came from.
 * Expanding first collapses any expanded menu item, then hands the view to expandHolder and
 * notifies the toolbar or menu view chosen by showMode. Collapsing reverses this and puts each
 * view back into the parent, index and layout params saved in expandHolder or collapseHolder.
 */
package app.toolbar;

import android.view.CollapsibleActionView;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionViewHandler;
import androidx.appcompat.widget.ActionViewLayoutParams;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;

import app.data.ViewSnapshot;
import app.ui.ToolbarMenuItem;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.annotation.ActionViewUIMode;
import com.torviria.widget.vcoordinatorbase.R;

/**
 * 扩展ActionView控制，用于VToolbar
 */
public final class ActionViewController implements ActionViewHandler {

    /**
     * Saved position of the expanded menu item's view. collapseItem reinserts the view from it and
     * then resets it, with index -1 marking it empty.
     */
    public ViewSnapshot collapseHolder;

    /**
     * Saved position of expandedView; expandActionView fills it and collapseActionView consumes
     * and resets it.
     */
    public ViewSnapshot expandHolder;

    /**
     * 展开状态
     */
    public boolean expanded;

    /**
     * 当前展开{@link CollapsibleActionView#onActionViewExpanded()}的组件
     */
    public View expandedView;

    /**
     * 当前展开的ActionView位置，类型常量参考{@link ActionViewUIMode}中定义
     */
    public int showMode;

    public int pendingMode;

    /**
     * 当前展开的组合
     */
    public ToolbarMenuItem expandedItem;

    /**
     * 依赖{@link VToolbarInternal}
     */
    public VToolbarInternal toolbar;

    /**
     * 依赖{@link VActionMenuViewInternal}
     */
    public VActionMenuViewInternal menuView;

    /**
     * 手动展开之前收起展开item
     */
    public final void collapseItem(ToolbarMenuItem item) {
        // Null-safe so expandActionView can call it when no item is expanded.
        if (item == null) return;
        expandedItem = null;
        item.actionViewExpanded = false;
        ViewGroup.LayoutParams layoutParams = item.getVisibleView().getLayoutParams();
        if (layoutParams instanceof ActionViewLayoutParams) {
            ((ActionViewLayoutParams) layoutParams).expanded = false;
        }
        item.menuView.refreshMenuState();
        if (item.mVActionView instanceof CollapsibleActionView) {
            ((CollapsibleActionView) item.mVActionView).onActionViewCollapsed();
        }
        // The callback is chosen from the item's own showAsAction, not from showMode.
        ActionViewCallback callback = resolveCallback(item.showAsAction);
        if (callback != null) {
            callback.onItemCollapsed(item);
        }
        ViewSnapshot holder = this.collapseHolder;
        // Reinserts the view at its saved index in its saved parent and clears its tag. The holder
        // is then emptied so the view is not restored twice.
        ViewUtils.addView((ViewGroup) holder.parent, (View) holder.view, holder.index, (ViewGroup.LayoutParams) holder.layoutParams);
        ViewUtils.setTag((View) holder.view, R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, null);
        holder.view = null;
        holder.parent = null;
        holder.layoutParams = null;
        holder.index = -1;
    }

    public final void collapseActionView() {
        // Does nothing unless expanded with a non-null expandedView. The view gets
        // onActionViewCollapsed before the callback runs, the reverse of the expand order.
        if (!expanded) {
            return;
        }
        View view = expandedView;
        if (view == null) return;
        if (view instanceof CollapsibleActionView) {
            ((CollapsibleActionView) view).onActionViewCollapsed();
        }
        View fixedExpandedView = expandedView;
        ActionViewCallback callback = resolveCallback(showMode);
        if (callback != null) {
            callback.onViewCollapsed(fixedExpandedView);
        }
        expanded = false;
        ViewSnapshot holder = this.expandHolder;
        ViewUtils.addView((ViewGroup) holder.parent, (View) holder.view, holder.index, (ViewGroup.LayoutParams) holder.layoutParams);
        ViewUtils.setTag((View) holder.view, R.id.torviria_vcoordinatorbase_tag_menuitemview_rom16_0, null);
        holder.view = null;
        holder.parent = null;
        holder.layoutParams = null;
        holder.index = -1;
    }

    /**
     * Returns false only when expandedView is null. When already expanded it returns true without
     * repeating any callbacks.
     */
    public final boolean expandActionView() {
        if (!expanded) {
            if (expandedView == null) return false;
            collapseItem(expandedItem);
            // Hands expandedView to expandHolder, whose parent, index and layout params
            // collapseActionView later uses to reinsert it.
            expandHolder.capture(null, expandedView);
            // Tags the view with the owning VToolbar before callbacks run.
            ViewUtils.setTag(expandedView, R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, toolbar.getVToolbar());
            expanded = true;
            View fixedExpandedView = expandedView;
            ActionViewCallback callback = resolveCallback(showMode);
            if (callback != null) {
                callback.onViewExpanded(fixedExpandedView);
            }
            View view = expandedView;
            if (view instanceof CollapsibleActionView) {
                ((CollapsibleActionView) view).onActionViewExpanded();
            }
        }
        return true;
    }

    /**
     * The toolbar is checked first, so a mode matching both goes to the toolbar. A mode matching
     * neither returns null, and callers then skip the notification.
     */
    public final ActionViewCallback resolveCallback(int showAsAction) {
        ActionViewCallback callback = null;
        if (ActionViewUIMode.Mode.showInVToolbar(showAsAction)) {
            callback = toolbar;
        } else if (ActionViewUIMode.Mode.showInMenuGroup(showAsAction)) {
            callback = menuView;
        }
        return callback;
    }
}
