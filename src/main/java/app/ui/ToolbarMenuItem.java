/*
 * Implements MenuItem on top of toolbar views instead of a platform menu: an item renders through
 * menuItemView, a VMenuItemView, or else a fallbackView, and many setters store the value in a
 * field and also push it to whichever of those views exists. init binds the item to the toolbar's
 * menu layout and is the only place menuView is set, so it must come before setShowAsAction,
 * setActionView or expanding. Icon and title setters move the item between icon and text UI modes
 * through setUiMode, which clears the other mode's data. expandActionView and collapseActionView
 * work through the menu view's presenter, cast to ActionViewController, and its expandedMenuItem
 * slot.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.CollapsibleActionView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemView;
import androidx.appcompat.widget.ActionViewLayoutParams;

import util.ObjectUtils;
import app.toolbar.ActionViewCallback;
import app.toolbar.ActionViewController;

import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.core.utils.ResUtils;

public final class ToolbarMenuItem implements MenuItem {
    /**
     * Null until set; setIconTintList fills in SRC_IN when it is still null.
     */
    public PorterDuff.Mode iconTintMode;
    public boolean checkable;
    public boolean checked;
    /**
     * Last flag given to setIconResource or setIconDrawable; the plain setIcon overloads reuse it.
     */
    public boolean keepIconState;
    public VActionMenuViewInternal menuView;
    public MenuItem.OnActionExpandListener actionExpandListener;
    /**
     * The two views an item may render through; getVisibleView, getTitle, isEnabled and isVisible
     * prefer menuItemView and fall back to fallbackView.
     */
    public VMenuItemView menuItemView;
    public View fallbackView;
    /**
     * Action view; while it is null, expandActionView returns false, collapseActionView returns
     * true, and init still accepts configuration.
     */
    public View mVActionView;
    public int itemId;
    public int order;
    public CharSequence contentDescription;
    public CharSequence title;
    public ColorStateList colorList = null;
    public ColorStateList iconTintList = null;
    public Intent intent = null;
    /**
     * -1 means no resource icon; a drawable icon or a switch to text mode resets it.
     */
    public int iconResId = -1;
    public String iconName = null;
    public boolean actionViewExpanded = false;
    /**
     * Starts as 2, the platform's SHOW_AS_ACTION_ALWAYS value; setActionView may OR in bit 32.
     */
    public int showAsAction = 2;
    /**
     * Last applied visibility, 0 or 8 from setVisible; setVisibilityFlag compares against it to
     * decide whether to refresh the menu.
     */
    public int visibility = 0;
    public final Context context;

    public ToolbarMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Returns menuItemView when present, otherwise fallbackView; null when neither has been set.
     */
    public final View getVisibleView() {
        View view = this.menuItemView;
        if (view == null) {
            View view2 = this.fallbackView;
            if (view2 != null) {
                return view2;
            }
        }
        return view;
    }

    /**
     * Returns true when there is nothing to collapse, and false when the expand listener vetoes or
     * the menu view records a different expanded item.
     */
    @Override // android.view.MenuItem
    public final boolean collapseActionView() {
        if (this.mVActionView == null || !this.actionViewExpanded) {
            return true;
        }
        MenuItem.OnActionExpandListener onActionExpandListener = this.actionExpandListener;
        if (onActionExpandListener != null && !onActionExpandListener.onMenuItemActionCollapse(this)) {
            return false;
        }
        VActionMenuViewInternal vActionMenuViewInternal = this.menuView;
        // menuView must already be set by init; only the item recorded in expandedMenuItem is
        // allowed to collapse.
        if (vActionMenuViewInternal.expandedMenuItem != this) {
            return false;
        }
        // startUpdate() and finishUpdate() bracket the presenter collapse, in the same order as in expandActionView;
        // expandedMenuItem is then cleared so another item can expand.
        vActionMenuViewInternal.startUpdate();
        ((ActionViewController) vActionMenuViewInternal.getMenuPresenter()).collapseItem(this);
        vActionMenuViewInternal.finishUpdate();
        vActionMenuViewInternal.expandedMenuItem = null;
        return true;
    }

    /**
     * Binds the item once: after an action view exists, later calls change nothing. The title goes
     * through setTitle, so a non-empty one may switch the item into text mode.
     */
    public final void init(int itemId, int order, View view, String title, VToolbarInternal vToolbarInternal) {
        if (this.mVActionView == null) {
            this.menuView = vToolbarInternal.getMenuLayout();
            this.fallbackView = view;
            this.order = order;
            this.itemId = itemId;
            setTitle(title);
            // Tags the view with this item under a toolbar resource key, so the item can be read
            // back from the view's tag.
            ViewUtils.setTag(view, R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0, this);
            View view2 = this.fallbackView;
            // The item id becomes the view id only when the view has none (-1) and the id is
            // positive: view id -1 with itemId 5 gets id 5, while itemId 0 leaves it unchanged.
            if (view2 == null || view2.getId() != -1 || this.itemId <= 0) {
                return;
            }
            this.fallbackView.setId(this.itemId);
        }
    }

    // Switches the item view to icon mode when a usable icon is given.
    public final void applyIconMode(Object icon) {
        VMenuItemView vMenuItemView = this.menuItemView;
        // The mode reads as -1 without menuItemView, so a usable icon still calls setUiMode(0) in
        // that case; null, empty strings and invalid resource ids never change the mode.
        if (VToolbarUtils.isUIModeIcon(vMenuItemView == null ? -1 : vMenuItemView.getCurMenuViewUIMode()) || icon == null
                || icon instanceof String && ObjectUtils.isEmpty((String) icon)
                || icon instanceof Integer && !ResUtils.isValidResId(ObjectUtils.toInt(-1, icon))) {
            return;
        }
        setUiMode(0);
    }

    @Override // android.view.MenuItem
    public final boolean expandActionView() {
        // Nothing happens when there is no action view, it is already expanded, or the expand
        // listener returns false.
        if (this.mVActionView != null && !this.actionViewExpanded) {
            MenuItem.OnActionExpandListener onActionExpandListener = this.actionExpandListener;
            if (onActionExpandListener == null || onActionExpandListener.onMenuItemActionExpand(this)) {
                VActionMenuViewInternal vActionMenuViewInternal = this.menuView;
                // Between startUpdate and finishUpdate the presenter first collapses any item it
                // had expanded, then this item becomes its expandedItem and is marked expanded.
                vActionMenuViewInternal.startUpdate();
                ActionViewController actionViewController = (ActionViewController) vActionMenuViewInternal.getMenuPresenter();
                actionViewController.collapseActionView();
                actionViewController.expandedItem = this;
                this.actionViewExpanded = true;
                // getVisibleView must be non-null here, so init with a view or a bound
                // menuItemView is a precondition.
                ViewGroup.LayoutParams layoutParams = getVisibleView().getLayoutParams();
                // Flags the layout params before the menu is refreshed.
                if (layoutParams instanceof ActionViewLayoutParams) {
                    ((ActionViewLayoutParams) layoutParams).expanded = true;
                }
                vActionMenuViewInternal.refreshMenuState();
                // The capture takes the visible view and the action view after the menu refresh;
                // the action view is then tagged with the toolbar's VToolbar.
                actionViewController.collapseHolder.capture(getVisibleView(), this.mVActionView);
                ViewUtils.setTag(this.mVActionView, com.torviria.widget.vcoordinatorbase.R.id.torviria_vcoordinatorbase_tag_vtoolbar_rom16_0, actionViewController.toolbar.getVToolbar());
                // The callback is picked by showAsAction and may be null, in which case no
                // callback is notified.
                ActionViewCallback resolveCallback = actionViewController.resolveCallback(this.showAsAction);
                if (resolveCallback != null) {
                    resolveCallback.onItemExpanded(this);
                }
                View view2 = this.mVActionView;
                if (view2 instanceof CollapsibleActionView) {
                    ((CollapsibleActionView) view2).onActionViewExpanded();
                }
                vActionMenuViewInternal.finishUpdate();
                // Recorded last, so collapseActionView only accepts this item once the whole
                // expansion has finished.
                vActionMenuViewInternal.expandedMenuItem = this;
                return true;
            }
        }
        return false;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    /**
     * Clamps into 0..1 before applying to both views: 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public final void setAlpha(float alpha) {
        float max = Math.max(alpha, 0.0f);
        float min = Math.min(max, 1.0f);
        ViewUtils.setAlpha(this.menuItemView, min);
        ViewUtils.setAlpha(this.fallbackView, min);
    }

    /**
     * keepIconState is stored and reused by later setIcon calls. A resource icon clears any
     * icon name; the drawable loads only when menuItemView exists.
     */
    public final void setIconResource(int iconRes, boolean keepIconState) {
        this.keepIconState = keepIconState;
        // applyIconMode runs before the icon fields are updated, with the requested id boxed as
        // Integer; an invalid id leaves the UI mode unchanged but is still stored.
        applyIconMode(Integer.valueOf(iconRes));
        this.iconResId = iconRes;
        this.iconName = null;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            // Any running view animation is stopped before the new drawable replaces the icon.
            vMenuItemView.stopAnimation();
            Drawable drawable = VToolbarSymbolIconUtils.get().getDrawableForId(this.context, iconRes, true);
            this.menuItemView.setIcon(drawable);
        }
    }

    @Override // android.view.MenuItem
    public final MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setContentDescription(CharSequence contentDescription) {
        this.contentDescription = contentDescription;
        ViewUtils.setContentDescription(this.menuItemView, contentDescription);
        ViewUtils.setContentDescription(this.fallbackView, contentDescription);
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setEnabled(boolean enabled) {
        ViewUtils.setEnabled(this.menuItemView, enabled);
        ViewUtils.setEnabled(this.fallbackView, enabled);
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(int iconRes) {
        this.iconResId = iconRes;
        setIconResource(iconRes, this.keepIconState);
        return this;
    }

    /**
     * The drawable is not kept in a field: it reaches only menuItemView, and getIcon reads it back
     * from there, so without that view the icon is dropped.
     */
    public final void setIconDrawable(Drawable drawable, boolean keepIconState) {
        this.keepIconState = keepIconState;
        applyIconMode(drawable);
        this.iconResId = -1;
        this.iconName = null;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.stopAnimation();
            this.menuItemView.setIcon(drawable);
        }
    }

    /**
     * Stores the list and mode, then forwards both to menuItemView when it exists; getIconTintList
     * and getIconTintMode read the stored fields.
     */
    public final void applyIconTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        this.iconTintList = colorStateList;
        this.iconTintMode = mode;
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.getIcon();
        }
        VMenuItemView vMenuItemView2 = this.menuItemView;
        if (vMenuItemView2 != null) {
            vMenuItemView2.applyIconTint(colorStateList, this.iconTintMode);
        }
    }

    @Override // android.view.MenuItem
    public final MenuItem setIconTintList(ColorStateList colorStateList) {
        this.iconTintList = colorStateList;
        // A tint list set before any mode is therefore forwarded with SRC_IN, not null.
        if (this.iconTintMode == null) {
            this.iconTintMode = PorterDuff.Mode.SRC_IN;
        }
        applyIconTint(colorStateList, this.iconTintMode);
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIconTintMode(PorterDuff.Mode mode) {
        this.iconTintMode = mode;
        applyIconTint(this.iconTintList, mode);
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        this.actionExpandListener = onActionExpandListener;
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        return this;
    }

    @Override // android.view.MenuItem
    public final void setShowAsAction(int actionEnum) {
        // Equal values return early with no refresh; any change requires menuView, which only init
        // assigns.
        if (this.showAsAction == actionEnum) {
            return;
        }
        this.showAsAction = actionEnum;
        this.menuView.refreshMenuState();
    }

    @Override // android.view.MenuItem
    public final MenuItem setShowAsActionFlags(int actionEnum) {
        setShowAsAction(actionEnum);
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitleCondensed(CharSequence title) {
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setVisible(boolean visible) {
        // true maps to 0 (View.VISIBLE) and false to 8 (View.GONE).
        setVisibilityFlag(visible ? 0 : 8);
        return this;
    }

    public final void setVisibilityFlag(int visibility) {
        ViewUtils.setVisibility(visibility, this.menuItemView);
        ViewUtils.setVisibility(visibility, this.fallbackView);
        VMenuItemView vMenuItemView = this.menuItemView;
        // Layout is requested on menuItemView's parent when it is attached, otherwise on
        // fallbackView's parent, and nowhere if neither is attached.
        if (vMenuItemView == null || vMenuItemView.getParent() == null) {
            View view = this.fallbackView;
            if (view != null && view.getParent() != null) {
                this.fallbackView.getParent().requestLayout();
            }
        } else {
            this.menuItemView.getParent().requestLayout();
        }
        // Layout is requested on every call, but refreshStoreMenus runs only on a change: a second
        // setVisible(false) after one from 0 stores nothing new and skips the refresh.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            VActionMenuViewInternal vActionMenuViewInternal = this.menuView;
            if (vActionMenuViewInternal != null) {
                vActionMenuViewInternal.refreshStoreMenus();
            }
        }
    }

    @Override // android.view.MenuItem
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override // android.view.MenuItem
    public final PorterDuff.Mode getIconTintMode() {
        return this.iconTintMode;
    }

    @Override // android.view.MenuItem
    public final CharSequence getTitleCondensed() {
        return null;
    }

    @Override // android.view.MenuItem
    public final boolean hasSubMenu() {
        return false;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(View view) {
        this.mVActionView = view;
        // Unless ObjectUtils.hasFlag finds bit 1, bit 32 is OR-ed in, so the default 2 becomes 34;
        // this bypasses setShowAsAction's equality check and always refreshes.
        if (!ObjectUtils.hasFlag(this.showAsAction, 1)) {
            this.showAsAction |= 32;
        }
        this.menuView.refreshMenuState();
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitle(CharSequence title) {
        VMenuItemView vMenuItemView = this.menuItemView;
        // String.valueOf turns a null title into the four-character text "null", which is what
        // ObjectUtils.isEmpty sees; the mode switch is skipped when the item is already in text
        // mode.
        if (!VToolbarUtils.isUIModeTxt(vMenuItemView == null ? -1 : vMenuItemView.getCurMenuViewUIMode()) && !ObjectUtils.isEmpty(String.valueOf(title))) {
            setUiMode(4);
        }
        this.title = title;
        // VMenuItemView is a TextView, so the title is shown directly on it when it is bound.
        TextView textView = this.menuItemView;
        if (textView != null) {
            textView.setText(title);
        }
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTooltipText(CharSequence tooltipText) {
        return this;
    }

    @Override // android.view.MenuItem
    public final ActionProvider getActionProvider() {
        return null;
    }

    /**
     * Every item reports group 1.
     */
    @Override // android.view.MenuItem
    public final int getGroupId() {
        return 1;
    }

    /**
     * Reads the icon from menuItemView only, so it is null until that view is bound, whatever was
     * set before.
     */
    @Override // android.view.MenuItem
    public final Drawable getIcon() {
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView == null) {
            return null;
        }
        return vMenuItemView.getIcon();
    }

    @Override // android.view.MenuItem
    public final ColorStateList getIconTintList() {
        return this.iconTintList;
    }

    @Override // android.view.MenuItem
    public final Intent getIntent() {
        return this.intent;
    }

    @Override // android.view.MenuItem
    public final int getItemId() {
        return this.itemId;
    }

    @Override // android.view.MenuItem
    public final char getNumericShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final int getOrder() {
        return this.order;
    }

    @Override // android.view.MenuItem
    public final SubMenu getSubMenu() {
        return null;
    }

    @Override // android.view.MenuItem
    public final CharSequence getTitle() {
        // The view's current text wins over the stored title, so text changed directly on the view
        // is what callers see.
        TextView textView = this.menuItemView;
        if (textView != null) {
            return textView.getText();
        }
        return this.title;
    }

    @Override // android.view.MenuItem
    public final CharSequence getContentDescription() {
        return this.contentDescription;
    }

    @Override // android.view.MenuItem
    public final View getActionView() {
        return this.mVActionView;
    }

    @Override // android.view.MenuItem
    public final char getAlphabeticShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final boolean isActionViewExpanded() {
        return this.actionViewExpanded;
    }

    @Override // android.view.MenuItem
    public final boolean isCheckable() {
        return this.checkable;
    }

    @Override // android.view.MenuItem
    public final boolean isChecked() {
        return this.checked;
    }

    @Override // android.view.MenuItem
    public final boolean isEnabled() {
        // Enabled state lives only in the views; setEnabled keeps no field, so it is read back
        // from menuItemView first.
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            return ViewUtils.isEnabled(vMenuItemView);
        }
        return ViewUtils.isEnabled(this.fallbackView);
    }

    @Override // android.view.MenuItem
    public final boolean isVisible() {
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            return ViewUtils.isVisible(vMenuItemView);
        }
        return ViewUtils.isVisible(this.fallbackView);
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(int resId) {
        Context context = this.context;
        // The throwaway LinearLayout only supplies layout params during inflation; with
        // attachToRoot false, the inflated view is not added to it.
        setActionView(LayoutInflater.from(context).inflate(resId, new LinearLayout(context), false));
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitle(int title) {
        // Resolves the string through ResUtils with this item's context, then follows the
        // CharSequence path.
        setTitle(ResUtils.getString(title, this.context));
        return this;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(Drawable drawable) {
        setIconDrawable(drawable, this.keepIconState);
        return this;
    }

    /**
     * Text mode clears the icon id and name, and icon mode clears the title and the view's text;
     * the mode itself is stored only on menuItemView, so without that view later mode checks see
     * -1.
     */
    public final void setUiMode(int uiMode) {
        if (VToolbarUtils.isUIModeTxt(uiMode)) {
            this.iconResId = -1;
            this.iconName = null;
        } else if (VToolbarUtils.isUIModeIcon(uiMode)) {
            this.title = null;
            TextView textView = this.menuItemView;
            if (textView != null) {
                textView.setText(null);
            }
        }
        VMenuItemView vMenuItemView = this.menuItemView;
        if (vMenuItemView != null) {
            vMenuItemView.setCurMenuViewUIMode(uiMode);
        }
    }
}
