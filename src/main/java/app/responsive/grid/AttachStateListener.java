/*
 * Listens to a GridDelegate's host view: on attach it has the delegate save its default padding,
 * and on detach it unregisters the delegate's stored attach listener from that host view. The type
 * value is kept, but both callbacks act the same for every value.
 */
package app.responsive.grid;

import android.view.View;

/** @noinspection all*/
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final GridDelegate owner;
    public final int type;

    public AttachStateListener(GridDelegate owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        switch (type) {
            case 0:
                GridDelegate.saveDefaultPadding(owner);

                return;
            default:
                GridDelegate.saveDefaultPadding(owner);

                return;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        switch (type) {
            case 0:
                GridDelegate instance = owner;
                // Removes the listener held in the delegate's attachListener field, read at detach
                // time.
                instance.hostView.removeOnAttachStateChangeListener(instance.attachListener);
                return;
            default:
                GridDelegate instance2 = owner;
                instance2.hostView.removeOnAttachStateChangeListener(instance2.attachListener);
                return;
        }
    }
}
