/*
 * Handles a tab click for three targets picked by kind. Kind 0 reports index to a PlanAdapter's
 * selectCallback, and kind 1 switches a MainTabActivity tab. Any other kind hands index and the
 * clicked view to SymbolKeyboardView.onCategoryTabClicked.
 */
package app.ui.adapter;

import android.view.View;

import com.elvoza.puddingvoice.ui.activity.MainTabActivity;
import com.elvoza.puddingvoice.ui.keyboard.SymbolKeyboardView;

public final class SymbolTabClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * Arguments are ordered index, kind, target, and the type of target has to match kind.
     */
    public SymbolTabClickListener(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((PlanAdapter) this.target).selectCallback.invoke(Integer.valueOf(this.index));
                return;
            case 1:
                MainTabActivity mainTabActivity = (MainTabActivity) this.target;
                int tab = this.index;
                // Clicking the tab already shown does nothing, so there is no repeated switch or
                // tracking.
                if (tab != mainTabActivity.currentTab) {
                    mainTabActivity.selectTab(tab);
                    // This is checked after selectTab, so it reads the fragment just shown; page
                    // tracking is skipped for the guide and permission fragments.
                    if (mainTabActivity.currentFragment != mainTabActivity.imeGuideFragment && mainTabActivity.currentFragment != mainTabActivity.permissionFragment) {
                        MainTabActivity.trackPage(tab);
                        return;
                    }
                    return;
                }
                return;
            default:
                SymbolKeyboardView.onCategoryTabClicked((SymbolKeyboardView) this.target, this.index, view);
                return;
        }
    }
}
