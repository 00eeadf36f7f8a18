/*
 * Callbacks for fling overscroll start and end, scroll changes, content translation offsets and
 * user-interrupted scrolls.
 */
package teltafen;

import android.view.View;

public interface NestedScrollCallback {
    void OnFlingOverScrollEnd();

    void OnFlingOverScrollStart();

    void OnScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void OnTransContent(float offset);

    void OnUserInterruptScroll();
}
