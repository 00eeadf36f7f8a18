/*
 * Runs one follow-up action on a CashierPayFragment when an animation ends. The integer action
 * type fixed at construction chooses the action.
 */
package com.vivo.wallet.pay.plugin.ui.fragment;

import com.vivo.wallet.pay.plugin.util.common.AnimatorUtil;

public final class AnimateEndCallback implements AnimatorUtil.AnimateCallback {
    public final CashierPayFragment owner;
    public final int actionType;

    public AnimateEndCallback(CashierPayFragment owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void animationEnd() {
        // Type 0 shows the up arrow and 1 shows the down arrow; any other value refreshes the
        // unfolded pay ways.
        switch (actionType) {
            case 0:
                owner.showArrowUp();
                return;
            case 1:
                owner.showArrowDown();
                return;
            default:
                owner.refreshUnfoldedPayWays();
        }
    }
}
