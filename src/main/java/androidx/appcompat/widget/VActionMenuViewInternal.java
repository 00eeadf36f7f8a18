/*
 * Lays out a toolbar's menu item views, keeps their count within toolbar.getMaxShowMenuCount() by
 * moving surplus items into storeViews, and lists stored items in a drop-down popup opened from
 * the more item (id 65521). New items go through createMenuItem, which asks shouldStoreItem first
 * and then lets addViewInOrder place the view by item order; refreshMenuLayout later rebalances
 * bar and store through refreshStoreMenus. Expanded action views are inserted by onItemExpanded
 * and onViewExpanded with ActionViewLayoutParams whose a is 2 and removed by onItemCollapsed and
 * onViewCollapsed, while hiddenViews holds children taken out in between. Children created here
 * carry ActionViewLayoutParams whose b is set to their item. refreshMenuState, bracketed by
 * startUpdate and finishUpdate, collapses an expanded item whose view is gone and defers requests
 * that arrive mid-update.
 */
package androidx.appcompat.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.view.VMenuItemView;

import app.font.ConfigUtils;
import app.runtime.AppHelper;
import app.toolbar.ActionViewCallback;
import app.toolbar.ActionViewController;
import app.ui.ToolbarMenuItem;
import util.ObjectUtils;

import com.torviria.core.utils.Logger;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.popup.VDropDownListItem;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarDefaultIconBaseUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.toolbar.annotation.ActionViewUIMode;
import com.torviria.widget.toolbar.listener.onMenuAnimationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import app.font.DeviceUtils2;

public class VActionMenuViewInternal extends LinearLayout
        implements View.OnClickListener, ActionViewCallback {
    private static final String TAG = "VActionMenuViewInternal";
    /**
     * Created by shouldStoreItem the first time the bar overflows or the more item arrives, and
     * null before that; onClick checks it before calling showPopupMenuItemPopwindow, which
     * requires it to be non-null.
     */
    public VListPopupWindow popupWindow;
    public final VToolbarInternal toolbarInternal;
    /**
     * Set by onViewExpanded and cleared by onViewCollapsed; it is the view currently inserted for
     * the presenter's expanded item.
     */
    public View expandedActionView;
    public final VToolbar toolbar;
    public ActionMenuView.OnMenuItemClickListener menuItemClickListener;
    public ActionViewHandler menuPresenter;
    /**
     * When null, adjustExpandedWidth searches the current items for a candidate on every call
     * instead.
     */
    public ToolbarMenuItem expandedMenuItem;
    /**
     * Raw list of child Views that onItemExpanded took out of the bar; onItemCollapsed puts them
     * back and empties it, and getHiddenViews hands out this same list object.
     */
    public final ArrayList hiddenViews;
    /**
     * Raw list of ToolbarMenuItem entries that do not fit in the bar; they have no view in this
     * layout and appear as the tail rows of the popup. shouldStoreItem and refreshStoreMenus move
     * items in and out, and removeAllViews clears it.
     */
    public final ArrayList storeViews;
    /**
     * Extra popup rows placed before the stored rows; this class only reads the list, and while it
     * is non-empty refreshStoreMenus keeps the more item even with nothing stored.
     */
    public final ArrayList popupMenuItems;
    /**
     * Reentrancy guard for refreshMenuState: while true, a refresh request only sets
     * pendingUpdate, and finishUpdate replays it once.
     */
    public boolean updating;
    public boolean pendingUpdate;
    public AdapterView.OnItemClickListener popupItemClickListener;
    public static final int DEFAULT_FLAG = 0 ;

    /**
     * Starts with empty lists and no popup; the layout takes a fixed id and is not focusable
     * itself.
     */
    public VActionMenuViewInternal(Context context, VToolbar toolbar, VToolbarInternal toolbarInternal) {
        super(context, (AttributeSet)null, -1, -1);
        this.hiddenViews = new ArrayList();
        this.updating = false;
        this.pendingUpdate = false;
        this.storeViews = new ArrayList();
        this.popupMenuItems = new ArrayList();
        new ArrayList<>();
        this.toolbarInternal = toolbarInternal;
        this.toolbar = toolbar;
        this.setGravity(16);
        ViewUtils.setFocusable(this, false);
        this.setId(R.id.torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0);
    }

    /**
     * Returns the item ids of the children that follow the first child whose params have a equal
     * to 2, skipping later a = 2 children and children without ActionViewLayoutParams. Each id
     * comes from the item-data tag, else from the params' b item, else -1. Example: children
     * [P(a=1, id 5), Q(a=2), R(a=1, id 7), S(a=1, no item)] give [7, -1]; with no a = 2 child the
     * list is empty.
     */
    public List<Integer> getActiveActionViewEndItemIds() {
        int leftHasActionView1 = -1;
        List<Integer> itemIds = new ArrayList();

        for (int i = 0; i < this.getChildCount(); ++i) {
            View childView = ViewUtils.getChildAt(this, i);
            if (childView != null && childView.getLayoutParams() instanceof ActionViewLayoutParams) {
                if (((ActionViewLayoutParams) childView.getLayoutParams()).a == 2) {
                    if (leftHasActionView1 < 0) {
                        leftHasActionView1 = i;
                    }
                } else if (leftHasActionView1 >= 0) {
                    int itemId = -1;
                    // A child that reports another parent still adds -1, so the list keeps one
                    // entry per trailing child.
                    if (childView.getParent() == this) {
                        Object data = ViewUtils.getTagOrDefault(childView, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, null);
                        if (data instanceof ToolbarMenuItem) {
                            itemId = ((ToolbarMenuItem) data).itemId;
                        } else if (childView.getLayoutParams() instanceof ActionViewLayoutParams) {
                            ToolbarMenuItem menuItem = ((ActionViewLayoutParams) childView.getLayoutParams()).b;
                            itemId = menuItem != null ? menuItem.itemId : -1;
                        }
                    }
                    itemIds.add(itemId);
                }
            }
        }
        return itemIds;
    }

    /**
     * Fills the shared popupWindow from popupMenuItems (head) and storeViews (tail), anchors it on
     * the given view and shows it. Returning false without touching the popup when both lists are
     * empty lets onClick fall back to the normal click listener.
     */
    public final boolean showPopupMenuItemPopwindow(View showasDropOnView) {
        List<ToolbarMenuItem> storeViewList = this.storeViews;
        Logger.debug("VActionMenuViewInternal", "LY_test showPopupMenuItemPopwindow: mStoreViews = " + storeViewList.size());
        if(AppHelper.isListEmpty(storeViewList)
                && AppHelper.isListEmpty(popupMenuItems)){
            return false;
        }
        List<VDropDownListItem> mPopMenuItems = new ArrayList<>();
        for (int index = 0; index < storeViewList.size(); index++) {
            VDropDownListItem listItem = new VDropDownListItem();
            ToolbarMenuItem menuItem = storeViewList.get(index);
            // Null entries are skipped, so mPopMenuItems holds only real items and its indexes
            // match the tail rows one to one.
            if (menuItem == null) {
                continue;
            }
            if (!TextUtils.isEmpty(menuItem.title)) {
                listItem.setTitle(menuItem.title.toString());
            }
            listItem.setItemId(menuItem.itemId);
            listItem.setLeftIcon(menuItem.getIcon());
            VMenuItemView menuItemView = menuItem.menuItemView;
            // The row tag is the item view's UI mode, or -1 when the item has no VMenuItemView.
            int curMenuViewUIMode = menuItemView == null ? -1 : menuItemView.getCurMenuViewUIMode();
            listItem.setItemTag(curMenuViewUIMode);
            listItem.setItemEnable(menuItem.isEnabled());
            mPopMenuItems.add(listItem);
        }
        // With head rows present the stored rows are appended after them; otherwise the stored
        // rows are the whole list.
        if(!AppHelper.isListEmpty(popupMenuItems)){
            popupWindow.setItemDataInfos(popupMenuItems);
            List<VDropDownListItem > mTailPopMenuItems = mPopMenuItems;
            popupWindow.addVToolbarItemsToTail(mTailPopMenuItems);
        }else {
            popupWindow.setItemDataInfos(mPopMenuItems);
        }
        popupWindow.setAnchorView(showasDropOnView);
        // Captured for the click handler so a row position can be split into its head and tail
        // parts.
        final int headCount = AppHelper.isListEmpty(popupMenuItems) ? 0 : popupMenuItems.size();
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // Leading rows are the popup items and go to the popup listener. A tail row stands for
            // the stored menu item with the same id. Choosing any row closes the popup.
            popupWindow.dismiss();
            // Example: with 2 popup items and 3 stored items, position 1 goes to the popup
            // listener, while position 3 gives tailIndex 1, the second stored row.
            int tailIndex = position - headCount;
            if (tailIndex < 0) {
                if (popupItemClickListener != null) {
                    popupItemClickListener.onItemClick(parent, view, position, id);
                }
                return;
            }
            // The row id is mapped back to an item through this layout; if no item is found or no
            // click listener is set, the tap only closes the popup.
            ToolbarMenuItem chosen = VToolbarUtils.getMenuItemImpl(this, mPopMenuItems.get(tailIndex).getItemId());
            if (chosen != null && menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(chosen);
            }
        });
        popupWindow.show();
        return true;
    }

    /**
     * Returns a list, not a count: the current children's items followed by hidden ones, minus
     * items that report themselves invisible. Null entries are kept, so they count toward the size
     * that refreshStoreMenus compares with the maximum.
     */
    private List<ToolbarMenuItem> getVisibleMenuCount(){
        List<ToolbarMenuItem> allItems = getAllMenuItem();
        List<ToolbarMenuItem> visibleItems = new ArrayList<>();
        for (ToolbarMenuItem menuItem : allItems) {
            if (menuItem != null && !menuItem.isVisible()) {
                continue;
            }
            visibleItems.add(menuItem);
        }
        return visibleItems;
    }

    /**
     * Reverses onItemExpanded: removes the item's action view, inserts each hidden view at the
     * index that view held, then empties hiddenViews. If the action view was not a child,
     * indexOfChild gives -1 and the views are appended at the end.
     */
    @Override
    public final void onItemCollapsed(ToolbarMenuItem item) {
        int index;
        View tempAction = item.mVActionView;
        index = this.indexOfChild(tempAction);
        ViewUtils.removeView(this, tempAction);
        ArrayList hiddenList = this.hiddenViews;

        for(int hiddenIndex = hiddenList.size() - 1; hiddenIndex >= 0; --hiddenIndex) {
            View hiddenView = (View)hiddenList.get(hiddenIndex);
            this.addView(hiddenView, index);
        }
        hiddenList.clear();
        this.requestLayout();
    }

    /**
     * Inserts the given view with fresh params (a = 2, expanded = true) and records it in
     * expandedActionView. getMenuPresenter() must return an ActionViewController with a non-null
     * expandedItem. Placement: before the matching item's visible view, at index 0 if that view is
     * not a child here, and at the end if the id maps to no item.
     */
    @Override
    public final void onViewExpanded(View tempActionView) {
        int insertIndex;
        this.expandedActionView = tempActionView;
        ActionViewLayoutParams expandedLayoutParams = this.getExpandedActionViewLayoutParams();
        expandedLayoutParams.expanded = true;
        this.expandedActionView.setLayoutParams(expandedLayoutParams);
        ToolbarMenuItem menuItem = VToolbarUtils.getMenuItemImpl(this, ((ActionViewController)this.getMenuPresenter()).expandedItem.itemId);
        if (menuItem == null) {
            insertIndex = -1;
        } else {
            insertIndex = this.indexOfChild(menuItem.getVisibleView());
            if (insertIndex < 0) {
                insertIndex = 0;
            }
        }
        if (insertIndex < 0) {
            insertIndex = this.getChildCount();
            if (insertIndex > Integer.MAX_VALUE) {
                insertIndex = Integer.MAX_VALUE;
            }
        }
        ViewUtils.addView(this, this.expandedActionView, insertIndex, expandedLayoutParams);
        this.requestLayout();
    }

    @Override
    public final void onViewCollapsed(View tempActionView) {
        this.indexOfChild(tempActionView);
        ViewUtils.removeView(this, tempActionView);
        this.requestLayout();
        this.expandedActionView = null;
    }

    /**
     * Only ActionViewLayoutParams count as valid; the casts in onItemExpanded rely on every child
     * carrying them.
     */
    @Override
    public final boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof ActionViewLayoutParams;
    }

    /**
     * Places the item's action view, with params a = 2 and b = the item, at the index of the
     * item's visible view, or at the end if it has none or that view is not a child. Then every
     * child whose params have expanded set while a is not 2 is moved into hiddenViews for
     * onItemCollapsed.
     */
    @Override
    public final void onItemExpanded(ToolbarMenuItem item) {
        View tempActionView = item.mVActionView;
        ActionViewLayoutParams expandedLayoutParams = this.getExpandedActionViewLayoutParams();
        expandedLayoutParams.b = item;
        tempActionView.setLayoutParams(expandedLayoutParams);
        View tempVisibleView = item.getVisibleView();
        ViewUtils.addView(this, tempActionView, tempVisibleView == null ? -1 : this.indexOfChild(tempVisibleView), expandedLayoutParams);
        // The scan runs from the last child down, so removeViewAt never shifts an index that is
        // still to be visited.
        for (int index = this.getChildCount() - 1; index >= 0; --index) {
            View childAtSafely = this.getChildAt(index);
            ActionViewLayoutParams childLayoutParams = (ActionViewLayoutParams)childAtSafely.getLayoutParams();
            if (childLayoutParams.a != 2 && childLayoutParams.expanded) {
                this.removeViewAt(index);
                this.hiddenViews.add(childAtSafely);
            }
        }
        this.requestLayout();
    }

    /**
     * While the toolbar asks for it, each child is invalidated right after it is drawn, so it
     * draws again on the next frame.
     */
    @Override
    public final boolean drawChild(Canvas canvas, View view, long drawingTime) {
        boolean ret = super.drawChild(canvas, view, drawingTime);
        if (this.toolbar.isDrawableChildInvalidate()) {
            view.invalidate();
        }
        return ret;
    }

    /**
     * Inserts after the last child whose item order is not greater than the given order, scanning
     * from the end and passing over children with no item. Example: child orders [1, 3, 5] and
     * order 4 give index 2, so the result is [1, 3, 4, 5]; an equal order goes after the existing
     * ones.
     */
    public final void addViewInOrder(View menuItemView, int order, ActionViewLayoutParams actionLayoutParams) {
        int childCount = this.getChildCount();
        int insertIndex = childCount;
        for (int i = childCount; i >= 0; i--) {
            View menuItemChild = getChildAt(i - 1);
            if (menuItemChild != null) {
                // 0xFFFF 顺序的菜单项直接追加到末尾
                if (order == 0xFFFF) {
                    break;
                }
                ToolbarMenuItem cShowMenuItem = VToolbarUtils.getMenuItemImpl(menuItemChild);
                if (cShowMenuItem != null && cShowMenuItem.order <= order) {
                    insertIndex = i;
                    break;
                } else {
                    continue;
                }
            } else {
                // Reached when the scan passes the first child, because getChildAt(-1) returns
                // null; an empty layout lands here on the first pass, where index 0 is also the
                // end.
                insertIndex = 0;
                break;
            }
        }
        addView(menuItemView, insertIndex, actionLayoutParams);
    }

    /**
     * Builds an item with its VMenuItemView, sets title, tooltip, click handling and layout
     * params, then adds the view in order unless shouldStoreItem put the item into storeViews. The
     * item is returned either way, so a stored item exists without a view in this layout.
     */
    public final ToolbarMenuItem createMenuItem(int itemId,
                                                int order,
                                                int itemFlags,
                                                CharSequence titleString) {
        Context context = getContext();
        ToolbarMenuItem menuItem = new ToolbarMenuItem(context);
        VToolbarInternal toolbarInternal = this.toolbarInternal;
        // For an item without a view, builds one; the tag set here is what
        // getActiveActionViewEndItemIds and refreshMenuState read back to find the item from its
        // view.
        if (menuItem.menuItemView == null) {
            menuItem.menuView = toolbarInternal.getMenuLayout();
            VMenuItemView menuItemView = menuItem.menuItemView = new VMenuItemView(context, toolbarInternal, menuItem);
            menuItem.order = order;
            menuItem.itemId = itemId;
            menuItemView.setTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, menuItem);
            menuItem.setTitle(titleString);
            View createdView = menuItem.menuItemView;
            // The item id becomes the view id only when the view has none yet (-1) and the id is
            // positive; ids of 0 or below leave it unset.
            if (createdView != null && createdView.getId() == -1) {
                int viewId = menuItem.itemId;
                if (viewId > 0) {
                    menuItem.menuItemView.setId(viewId);
                }
            }
        }
        TextView titleView = menuItem.menuItemView;
        if (titleView != null) {
            titleView.setGravity(17);
        }
        menuItem.setShowAsAction(itemFlags);
        // The tooltip is applied according to the result of ObjectUtils.isValidString, as written.
        String menuTitleDees = VToolbarUtils.getMenuItemDefaultContentDees(mContext,itemId);
        if(!ObjectUtils.isEmpty(menuTitleDees)){
            ViewUtils.setTooltip(menuItem.getVisibleView(), menuTitleDees);
        }
        // Both the item view and its fallback view report to onClick, which resolves the item from
        // whichever view was tapped.
        ViewUtils.setOnClickListener(menuItem.menuItemView, this);
        ViewUtils.setOnClickListener(menuItem.fallbackView, this);

        if(DeviceUtils2.isVendorRom(getContext()) && menuItem.itemId != 3873){
            ViewUtils.applyRtlLayout(menuItem.getVisibleView());
        }
        // Params for a bar item: wrap content both ways, a = 1 and b = the item; refreshStoreMenus
        // builds the same kind when a stored item comes back.
        ActionViewLayoutParams itemLayoutParams = new ActionViewLayoutParams(-2, -2);
        itemLayoutParams.b = menuItem;
        itemLayoutParams.a = 1;
        // shouldStoreItem runs before the add, so its child count does not yet include this item;
        // it may already have moved another item to storeViews or asked the toolbar for the more
        // item.
        if(!shouldStoreItem(menuItem)){
            this.addViewInOrder(menuItem.getVisibleView(), order, itemLayoutParams);
        }
        return menuItem;
    }

    /**
     * Decides whether a new item goes to storeViews instead of the bar, returning true only when
     * it was stored. Outside the ConfigUtils check or the toolbar's popup mode nothing is stored.
     * Example: with a maximum of 4 and 4 children, 4 < 5 marks the bar as full; the last visible
     * item moves to storeViews unless excluded, the more item is requested, and the new item is
     * stored as well.
     */
    public final boolean shouldStoreItem(ToolbarMenuItem vActionMenuViewIteminternal) {
        if (!ConfigUtils.isOffice60()) {
            Logger.debug(TAG, "Not Office_6_0,Storage menu is not supported.");
            return false;
        }
        if(toolbar.isUseVToolbarMenuPopupWindow()){
            int cur = this.getChildCount();
            // b1: one more child would exceed the maximum. b2: the new item is the more item
            // itself.
            boolean b1 = toolbar.getMaxShowMenuCount() < cur + 1;
            boolean b2 = vActionMenuViewIteminternal.itemId == 65521;
            if (b1 || b2) {
                // The popup is created once, on the first overflow or when the more item arrives,
                // and reused afterwards.
                if(popupWindow == null) {
                    popupWindow = new VListPopupWindow(getContext());
                    popupWindow.setAnimation(0);
                    popupWindow.setDefaultDropDownOffsetVToolBarMenu();
                }
            }
            if (b1) {
                ToolbarMenuItem lastMenu = getLastMenu();
                // A full bar with no visible item leaves the new item in the bar.
                if(lastMenu == null){
                    return false;
                }

                // The more item arriving at a full bar: the last visible item moves to the store
                // to make room and the more item itself is shown.
                if (b2 && lastMenu.itemId != 65521) {
                    removeMenuItemView(lastMenu.itemId);
                    storeViews.add(lastMenu);
                    return false;
                }

                // Excluded new items are shown even on a full bar. Otherwise, when no more item is
                // last yet, one is requested, and the last item goes to the store first unless it
                // is excluded.
                if (!isStoreExcluded(vActionMenuViewIteminternal)) {
                    if (lastMenu.itemId != 65521) {
                        if (isStoreExcluded(lastMenu)) {
                            this.toolbar.addMenuItem(3923, 65521, 65535);
                        } else {
                            removeMenuItemView(lastMenu.itemId);
                            storeViews.add(lastMenu);
                            this.toolbar.addMenuItem(3923, 65521, 65535);
                        }

                    }
                    storeViews.add(vActionMenuViewIteminternal);
                    return true;
                }
            }
        }

        // Also reached for a more item when the last visible item already is one, since
        // isStoreExcluded holds for it.
        return false;
    }

    /**
     * Items that never go to the store: the more item, ids 3873 and 3889, and any item whose
     * visible view is not a VMenuItemView.
     */
    public static boolean isStoreExcluded(ToolbarMenuItem item) {
        int itemId = item.itemId;
        boolean isSpecialItemExcluded = (itemId == 65521 || itemId == 3873 || itemId == 3889);
        return isSpecialItemExcluded || !(item.getVisibleView() instanceof VMenuItemView);
    }

    /**
     * 判断当前菜单项是否是“更多菜单项”（more menu item）
     * 判断依据是图标资源ID匹配和特定的ID值
     */
    public final boolean isMoreMenuItem(ToolbarMenuItem menuItem) {
        // Null gives false; the icon resource and the id must both match, so an item with id 65521
        // but another icon does not count.
        return menuItem != null &&
                menuItem.iconResId == VToolbarDefaultIconBaseUtils.getInternalResourceStatic(3923, mContext, 14.0f) &&
                menuItem.itemId == 65521;
    }

    // 从末尾查找第一个可见的菜单项
    private ToolbarMenuItem getLastMenu(){
        // Children without an item are passed over as well; null when no child qualifies.
        for (int index = this.getChildCount() -1; index >= 0; index--){
            ToolbarMenuItem lastMenuItem = VToolbarUtils.getMenuItemImpl(this.getChildAt(index));
            if(lastMenuItem != null && lastMenuItem.isVisible()){
                return lastMenuItem;
            }
        }
        return null;
    }

    @Override
    public final ActionViewLayoutParams generateDefaultLayoutParams() {
        // In vertical orientation children fill the width; otherwise they wrap content both ways.
        return this.getOrientation() == 1 ? new ActionViewLayoutParams(-1, -2) : new ActionViewLayoutParams(-2, -2);
    }

    /**
     * Tapping the more item opens the popup when it exists and the toolbar uses it; if
     * showPopupMenuItemPopwindow has nothing to show, the tap falls through to the listener like
     * any other item. Views with no item are ignored.
     */
    @Override
    public final void onClick(View clickedView) {
        ToolbarMenuItem menuItem = VToolbarUtils.getMenuItemImpl(clickedView);
        if (menuItem != null) {
            getCurActiveActionView();
            if(menuItem.itemId == 65521 &&
                    null != popupWindow && this.toolbar.isUseVToolbarMenuPopupWindow()){
                if(showPopupMenuItemPopwindow(menuItem.getVisibleView())){
                    return;
                }
            }
            ActionMenuView.OnMenuItemClickListener listener = this.menuItemClickListener;
            if (listener != null) {
                listener.onMenuItemClick(menuItem);
            }
        }
    }

    /**
     * Returns the first child whose params have a equal to 2, as getExpandedActionViewLayoutParams
     * sets them, or null.
     */
    public View getCurActiveActionView(){
        int index = 0;
        while (true) {
            View actionViewFallBackView;
            int childCount = this.getChildCount();
            if (index >= childCount) {
                return null;
            }
            actionViewFallBackView = ViewUtils.getChildAt(this, index);
            if (actionViewFallBackView != null && actionViewFallBackView.getLayoutParams() instanceof ActionViewLayoutParams) {
                ActionViewLayoutParams layoutParams = (ActionViewLayoutParams)actionViewFallBackView.getLayoutParams();
                if (layoutParams.a == 2) {
                    return actionViewFallBackView;
                }
            }
            ++index;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public final void onMeasure(int measureWidthSpec, int measureHeightSpec) {
        super.onMeasure(measureWidthSpec, measureHeightSpec);
    }

    /**
     * Expands or collapses an action view to fit the given value. Without expandedMenuItem it
     * picks the first current item that has an action view, is not expanded yet and has both flag
     * 1 and flag 32 in showAsAction; the pick is not saved, so later calls search again. When the
     * mode adapts width, the value goes through dpToPxWithContext and becomes the view width.
     */
    public final void adjustExpandedWidth(int measureWidthSpec){
        ToolbarMenuItem tMenu = this.expandedMenuItem;
        if(tMenu == null){
            List<ToolbarMenuItem> menuItems = getCurrentMenuItems();
            for (int index = 0; index < AppHelper.sizeOf(menuItems); index ++){
                ToolbarMenuItem item = (ToolbarMenuItem) AppHelper.getOrNull(menuItems,index);
                if(null == item || item.mVActionView == null ||item.actionViewExpanded) continue;
                int showAsFlag = item.showAsAction;
                if(ObjectUtils.hasFlag(showAsFlag,1)
                        && ObjectUtils.hasFlag(showAsFlag,32)){
                    tMenu = item;
                    break;
                }
            }
        }
        if(null != tMenu){
            // Example: 3 collapses the item, while 4 or more expands it.
            if(measureWidthSpec < 4){
                tMenu.collapseActionView();
                return;
            }
            tMenu.expandActionView();
            if(ActionViewUIMode.Mode.actionViewWidthAdapter(tMenu.showAsAction)) {
                View actionView = tMenu.mVActionView;
                int width = app.view.ViewUtils.dpToPxWithContext(mContext, measureWidthSpec);
                // The params are set only when the width actually changes, since setLayoutParams
                // requests a new layout.
                if (actionView != null && actionView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams layoutParams = actionView.getLayoutParams();
                    if (layoutParams.width != width) {
                        layoutParams.width = width;
                        actionView.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    /**
     * Same width rule as adjustExpandedWidth, applied to the presenter's expanded view and
     * showMode; nothing happens when no view is expanded. getMenuPresenter() must return an
     * ActionViewController.
     */
    public final void adjustActionViewWidth(int measureWidthSpec){
        View mExpandedActionView = ((ActionViewController) this.getMenuPresenter()).expandedView;
        if(null != mExpandedActionView){
            int showMode = ((ActionViewController) this.getMenuPresenter()).showMode;
            if(ObjectUtils.hasFlag(showMode,1)
                    && ObjectUtils.hasFlag(showMode,32)){
                if(measureWidthSpec < 4){
                    ((ActionViewController) this.getMenuPresenter()).collapseActionView();
                    return;
                }
                ((ActionViewController) this.getMenuPresenter()).expandActionView();
                if(ActionViewUIMode.Mode.actionViewWidthAdapter(showMode)) {
                    int width = app.view.ViewUtils.dpToPxWithContext(mContext, measureWidthSpec);
                    if (mExpandedActionView.getLayoutParams() != null) {
                        ViewGroup.LayoutParams layoutParams = mExpandedActionView.getLayoutParams();
                        if (layoutParams.width != width) {
                            layoutParams.width = width;
                            mExpandedActionView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Params for every inserted action view; a = 2 is the value getActiveActionViewEndItemIds,
     * getCurActiveActionView and onItemExpanded test for.
     */
    private ActionViewLayoutParams getExpandedActionViewLayoutParams() {
        ActionViewLayoutParams layoutParams = this.generateDefaultLayoutParams();
        layoutParams.a = 2;
        return layoutParams;
    }

    /**
     * Children inflated from XML start with a = 0 and expanded false, so they are neither found as
     * action views nor hidden by onItemExpanded.
     */
    @Override
    public final LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        ActionViewLayoutParams layoutParams = new ActionViewLayoutParams(this.getContext(), attrs);
        layoutParams.a = 0;
        layoutParams.expanded = false;
        return layoutParams;
    }

    public void setOverflowReserved(boolean overflowReserved) {
    }

    /**
     * Maps each hidden view back to its item, in hiddenViews order.
     */
    public List<ToolbarMenuItem> getHideMenuItem(){
        List<ToolbarMenuItem> mHiddenViewsTemp =  new ArrayList<ToolbarMenuItem>();
        for(int i = 0;i < AppHelper.sizeOf(this.hiddenViews);i++ ){
            AppHelper.safeAddToList(mHiddenViewsTemp, VToolbarUtils.getMenuItemImpl((View) AppHelper.getOrNull(this.hiddenViews,i)));
        }
        return mHiddenViewsTemp;
    }

    public void setPopupWindowItemClickListener(AdapterView.OnItemClickListener listener){
        popupItemClickListener = listener;
    }

    /**
     * Items in child order; adjustExpandedWidth, refreshMenuLayout and getAllMenuItem use it as
     * the current bar content.
     */
    public List<ToolbarMenuItem> getCurrentMenuItems() {
        List<ToolbarMenuItem> mCurrentMenuItemsTemp =  new ArrayList<ToolbarMenuItem>();
        for (int i = 0; i < this.getChildCount(); i++){
            AppHelper.safeAddToList(mCurrentMenuItemsTemp, VToolbarUtils.getMenuItemImpl(this.getChildAt(i)));
        }
        return mCurrentMenuItemsTemp;
    }

    /**
     * Returns the live list, not a copy; refreshMenuState reads such lists through
     * ActionViewCallback.
     */
    @Override
    public List<View> getHiddenViews(){
        return this.hiddenViews;
    }

    /**
     * Current items first, then hidden ones; stored items are not included.
     */
    public List<ToolbarMenuItem> getAllMenuItem() {
        List<ToolbarMenuItem> mAllMenuItems = new ArrayList<>();
        List<ToolbarMenuItem> mCurrentMenuItems = getCurrentMenuItems();
        if(mCurrentMenuItems != null){ mAllMenuItems.addAll(mCurrentMenuItems); }
        List<ToolbarMenuItem> mHideMenuItems = getHideMenuItem();
        if(mHideMenuItems == null) return mAllMenuItems;
        mAllMenuItems.addAll(mHideMenuItems);

        return mAllMenuItems;
    }

    /**
     * Live list, so changes made through it alter what the popup shows and what refreshStoreMenus
     * brings back.
     */
    public List<ToolbarMenuItem> getStoreViews() {
        return storeViews;
    }

    /**
     * Dismisses the popup and re-distributes the menu items between the toolbar and the store list.
     */
    public final void refreshMenuLayout(int maxWidth) {
        // Runs only under the ConfigUtils check and popup mode with a non-negative width; the
        // width is not used further. An open popup is closed first so it does not keep rows from
        // before the rebalance.
        if (ConfigUtils.isOffice60() && toolbar.isUseVToolbarMenuPopupWindow() && maxWidth >= 0) {
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            processList(getCurrentMenuItems());
            processList(storeViews);
            refreshStoreMenus();
            toolbar.getVLinearMenuView();
        }
    }

    public final void processList(List<ToolbarMenuItem> items) {
        if(!AppHelper.isListEmpty(items)){
            for(ToolbarMenuItem item : items){

            }
        }
    }

    /**
     * Returns false when no child view has this id, for example when the more item was already
     * removed.
     */
    public final boolean removeMenuItemView(int itemId){
        View remove = VToolbarUtils.getMenuItemView(this,itemId);
        if(remove == null) return false;
        this.removeView(remove);
        return true;
    }

    /**
     * Rebalances bar and store against toolbar.getMaxShowMenuCount(). item and isMore describe the
     * last visible item before any change and are not recomputed. A negative difference pulls
     * stored items back, a positive one pushes items from the end of the bar to the front of
     * storeViews and adds the more item, and zero only drops a more item that has nothing left to
     * show.
     */
    public final void refreshStoreMenus(){
        ToolbarMenuItem item = getLastMenu();
        boolean mPopupEmpty = AppHelper.isListEmpty(popupMenuItems),isMore = isMoreMenuItem(item);
        // Example: 5 visible items and a maximum of 3 give 2, so two or more items are pushed to
        // the store.
        int handlerCount = getVisibleMenuCount().size() - toolbar.getMaxShowMenuCount();
        if(getChildCount() == 0){
            return;
        }
        if(handlerCount != 0){
            Logger.info("VActionMenuViewInternal", "refreshStoreMenus: MaxShowMenuCount = " + toolbar.getMaxShowMenuCount()
                    +  ", VisibleMenuCount = "+ getVisibleMenuCount()
                    + ", handlerMenuCount = " + handlerCount);
            // Room left: stored items return front to back, each at its order position. Example:
            // maximum 4, bar [A, B, more], store [X, Y]: X returns and the bar holds 4; with one
            // item still stored and no popup rows the more item is removed and the loop goes on; Y
            // returns, the store is empty, and the break ends the loop with A, B, X and Y shown.
            if(handlerCount < 0){
                Iterator<ToolbarMenuItem> iterator = storeViews.iterator();
                while (iterator.hasNext()){
                    ToolbarMenuItem vActionMenuViewIteminternal = iterator.next();
                    iterator.remove();
                    boolean tempStore = AppHelper.isListEmpty(storeViews);
                    // Re-applies the item's own icon before its view is added back.
                    vActionMenuViewIteminternal.setIcon( vActionMenuViewIteminternal.getIcon());
                    ActionViewLayoutParams actionLayoutParams = new ActionViewLayoutParams(-2, -2);
                    actionLayoutParams.b = vActionMenuViewIteminternal;
                    actionLayoutParams.a = 1;
                    this.addViewInOrder(vActionMenuViewIteminternal.getVisibleView(), vActionMenuViewIteminternal.order, actionLayoutParams);
                    if(mPopupEmpty && tempStore && isMore ){
                        removeMenuItemView(item.itemId);
                        break;
                    }
                    if(getVisibleMenuCount().size() - toolbar.getMaxShowMenuCount() == 0){
                        if(mPopupEmpty && isMore && storeViews.size() == 1){
                            removeMenuItemView(item.itemId);
                            continue;
                        }
                        break;
                    }
                }
            }else {
                // Too many: candidates come from the end of the bar. Example: maximum 3, bar [A,
                // B, C, D, E] without a more item: E, then D move to the store, giving [D, E]; at
                // C the list size is 3, so C moves too, the more item is requested and the loop
                // ends, leaving A, B and the more item.
                List<ToolbarMenuItem> menuItemList = getVisibleMenuCount();
                Collections.reverse(menuItemList);
                Iterator<ToolbarMenuItem> menuItemsIterator = menuItemList.iterator();

                while (menuItemsIterator.hasNext()){
                    ToolbarMenuItem menuItemOption = menuItemsIterator.next();
                    if(null == menuItemOption) continue;
                    if(menuItemList.size() == toolbar.getMaxShowMenuCount()){
                        ToolbarMenuItem lastMenuAfterRemove = getLastMenu();
                        if(lastMenuAfterRemove.itemId != 65521){
                            if(!isStoreExcluded(lastMenuAfterRemove)){
                                menuItemsIterator.remove();
                                removeMenuItemView(menuItemOption.itemId);
                                // Inserting at index 0 keeps storeViews in bar order, since
                                // candidates arrive from the end.
                                storeViews.add(0,menuItemOption);
                            }
                            this.toolbar.addMenuItem(3923, 65521, 65535);
                        }
                        break;
                    }
                    // The more item itself is never moved, and an excluded item stops the loop, so
                    // nothing to its left moves.
                    if(menuItemOption.itemId == 65521){
                        continue;
                    }
                    if(isStoreExcluded(menuItemOption)){
                        break;
                    }
                    menuItemsIterator.remove();
                    removeMenuItemView(menuItemOption.itemId);
                    storeViews.add(0,menuItemOption);
                }
            }
        } else {
            // Balanced with nothing stored: a trailing more item is removed unless popup rows
            // still need it.
            if(AppHelper.isListEmpty(storeViews)){
                if(mPopupEmpty && isMore){
                    removeMenuItemView(item.itemId);
                }
            }
        }
    }

    /**
     * Stored items have no views, so they are dropped together with the children.
     */
    @Override
    public final void removeAllViews() {
        storeViews.clear();
        super.removeAllViews();
    }

    /**
     * 菜单项显示/隐藏动画
     *
     * @param viewMenu      当前菜单项
     * @param isSwitchMode1 true 为显示动画，false 为隐藏动画
     * @param animMode      动画类型，1 为透明缩放动画，其他值不做动画
     * @param duration      左侧菜单项的平移距离，取第一个值
     * @param listener      动画结束回调
     */
    public final void animateItemTransition(
            ToolbarMenuItem viewMenu,
            boolean isSwitchMode1,
            int animMode,
            int[] duration,
            onMenuAnimationListener listener) {
        // A missing view reports completion at once with a null animation, so the listener runs in
        // every case.
        View viewItem = viewMenu.getVisibleView();
        if(viewItem == null){
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        if (animMode == 1) {
            // 普通透明缩放动画
            float[] alpha, scaleX, scaleY;
            // Mode 1 needs at least one value in duration. Example: duration {48} when showing
            // slides the items left of viewMenu from 48 px to 0 while the item fades and scales
            // in; hiding runs from 0 to 48.
            int startTY = duration[0];
            float[] translationXValues;
            if (isSwitchMode1) {
                translationXValues = new float[]{startTY, 0};
            } else {
                translationXValues = new float[]{0, startTY};
            }
            if (isSwitchMode1) {
                alpha = new float[]{0f, 1f};
                scaleX = new float[]{0f, 1f};
                scaleY = new float[]{0f, 1f};
            } else {
                alpha = new float[]{1f, 0f};
                scaleX = new float[]{1f, 0f};
                scaleY = new float[]{1f, 0f};
            }
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(viewItem, "alpha", alpha);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(viewItem, "scaleX", scaleX);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(viewItem, "scaleY", scaleY);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
            animatorSet.playTogether(alphaAnim, scaleYAnim, scaleXAnim);
            // Each neighbour's translation is added by its own playTogether call with no
            // dependency, so all start with the fade and take the set's 300 ms duration.
            List<ToolbarMenuItem> mLeftMenuOptions = VToolbarUtils.getLeftMenuList(this,viewMenu);
            Iterator<ToolbarMenuItem> menuOptionIterator = mLeftMenuOptions.iterator();
            while (menuOptionIterator.hasNext()){
                View viewItems = menuOptionIterator.next().getVisibleView();
                ObjectAnimator translation= ObjectAnimator.ofFloat(viewItems, "translationX", translationXValues);
                animatorSet.playTogether(translation);
            }
            animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // the items to the left end back in place
                    for (ToolbarMenuItem option : mLeftMenuOptions) {
                        View view = option.getVisibleView();
                        if (view != null) {
                            view.setTranslationX(0f);
                        }
                    }
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            animatorSet.start();
        } else {
            // 无动画（立即回调）
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
    }



    public void setMenuPresenter(ActionViewHandler presenter) {
        this.menuPresenter = presenter;
    }

    public ActionViewHandler getMenuPresenter() {
        return menuPresenter;
    }

    public void setOnMenuItemClickListener(ActionMenuView.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Begins a guarded update; a nested call while already updating changes nothing, so a pending
     * request is not lost.
     */
    public final void startUpdate() {
        if(this.updating) {
            return;
        }
        this.updating = true;
        this.pendingUpdate = false;
    }
    /**
     * Ends the update and, if a refresh was requested meanwhile, runs refreshMenuState once more.
     */
    public final void finishUpdate() {
        this.updating = false;
        if(!this.pendingUpdate) {
            return;
        } else {
            this.pendingUpdate = false;
            this.refreshMenuState();
        }
    }
    /**
     * Collapses the presenter's expanded item when its view is no longer shown. It counts as shown
     * if a child of presenter.menuView carries it, as VMenuItemView data or item tag, or if its
     * visible view is among the hidden views of the callback the presenter resolves for it. With
     * an expanded item but no menuView the state stays -1 and the item is collapsed.
     */
    public final void refreshMenuState() {
        if(this.updating) {
            this.pendingUpdate = true;
        }
        else {
            this.startUpdate();
            ActionViewController presenter = (ActionViewController)this.getMenuPresenter();
            // 0：没有展开项；1：展开项仍在显示；-1：展开项已不在显示，需要收起
            int expandedState = 0;
            if(presenter.expandedItem != null) {
                expandedState = -1;
                if(presenter.menuView != null) {
                    for(int index = 0; index < presenter.menuView.getChildCount(); index++) {
                        MenuItem itemData;

                        View child = presenter.menuView.getChildAt(index);
                        if (child instanceof VMenuItemView) {
                            itemData = ((VMenuItemView) child).getItemData();
                        } else {
                            Object tagValue = ViewUtils.getTag(child, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
                            itemData = tagValue instanceof MenuItem ? (MenuItem) tagValue : null;
                        }
                        if(itemData == presenter.expandedItem) {
                            expandedState = 1;
                            break;
                        }
                    }

                    if(expandedState != 1) {
                        ActionViewCallback callback = presenter.expandedItem != null ? presenter.resolveCallback(presenter.expandedItem.showAsAction) : null;
                        if(callback != null) {
                            List hiddenList = callback.getHiddenViews();
                            for(int index = 0; index < AppHelper.sizeOf(hiddenList); index++) {
                                View hiddenView = (View) AppHelper.getOrNull(hiddenList,index);
                                if(hiddenView != null && hiddenView == presenter.expandedItem.getVisibleView()) {
                                    expandedState = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Only state -1 collapses; the startUpdate call above makes a refresh requested during
            // collapseItem wait for finishUpdate.
            if(expandedState != 0 && expandedState != 1) {
                presenter.collapseItem(presenter.expandedItem);
            }

            this.finishUpdate();
        }
    }
}
