/*
 * Deferred task for a GridDelegate. Types 0 and 1 ask the host view to apply window insets again.
 * Any other type binds the delegate's owner to its base ResponsiveStateManager, which remeasures
 * and reports through onBindResponsive.
 */
package app.responsive.grid;

/** @noinspection all*/
public final class GridRunnable implements Runnable {
    public final GridDelegate owner;
    public final int type;

    public GridRunnable(GridDelegate owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                owner.hostView.requestApplyInsets();
                return;
            case 1:
                owner.hostView.requestApplyInsets();
                return;
            default:
                GridDelegate instance = owner;
                instance.baseStateManager.bind(instance.owner);
                return;
        }
    }
}
