/*
 * Supplies collapse items by index, binds a view, and receives collapse progress.
 */
package app.collapse;

import android.view.View;

public interface CollapseListener {
    CollapseItem getItem(int which);

    void bindView(View view);

    void onCollapsing(float percent, int state);
}
