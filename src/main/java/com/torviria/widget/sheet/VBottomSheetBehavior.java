/*
 * Extends Material's bottom sheet behaviour to pass its events on to the library's own callbacks
 * and to record measures for other code. Every layout stores the sheet, the parent's height and
 * the sheet's top. The inner forwarder, registered by both constructors, copies state changes and
 * slides to the callbacks, and dispatchSlide lets other code report a top position it set itself.
 * Every dispatch loop walks a copy of the callback list, so a callback may add or remove callbacks
 * while it runs.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.responsive.grid.ResponsiveState;
import app.sheet.SheetCallback;

/**
 * The library's bottom sheet behaviour: Material's dragging, settling and hiding, reported to the
 * library's {@link SheetCallback}s together with the sheet's visibility and position, and the
 * measures its outline providers read (parent height, sheet top, corner radius).
 */
public class VBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    public final ArrayList<SheetCallback> callbacks = new ArrayList<>();
    /** The tallest the sheet may be, -1 for no limit. */
    public int maxHeight = -1;
    public ResponsiveState responsiveState;
    /** The drag mode a VBottomSheet sets: 1 and 2 peek at 150dp, 2 also without fit-to-contents. */
    public int dragMode;
    public boolean followSystemRadius = true;
    public boolean fullStyle;
    /** A tap on the handle bar goes to the half-expanded state instead of expanding. */
    public boolean isFitToContentsTrigger;
    /** The dialog's window covers the whole screen. */
    public boolean fullScreen;
    public boolean fitsSystemWindows;
    public boolean tabletMode;
    public int screenWidthDp;
    /** The sheet is being dragged (hover effects wait meanwhile). */
    public boolean isDragging;
    /** The parent's height and the sheet's top, as last laid out, and the corner radius. */
    public int parentHeight;
    public int sheetTop;
    public int cornerRadius;
    public WeakReference<View> scrollingChildRef;
    private WeakReference<V> sheetRef;

    public VBottomSheetBehavior() {
        super();
        addBottomSheetCallback(new Forwarder());
    }

    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBottomSheetCallback(new Forwarder());
    }

    /**
     * Throws IllegalArgumentException unless the view's layout params belong to a
     * CoordinatorLayout and carry this behaviour.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof VBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior");
        }
        return (VBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The limit goes to Material before super lays out the child, so it holds in this pass; 0
        // or -1 leaves Material's setting as it is.
        if (maxHeight > 0) {
            setMaxHeight(maxHeight);
        }
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // The sheet is held weakly and refreshed on every layout; dispatchSlide does nothing until
        // this has run once.
        sheetRef = new WeakReference<>(child);
        parentHeight = parent.getHeight();
        sheetTop = child.getTop();
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Records the latest nested-scroll target, weakly, before Material decides whether to take
        // the scroll.
        scrollingChildRef = new WeakReference<>(target);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    /** Opens the sheet at once, without the settle animation. */
    public void expandNow() {
        setState(STATE_EXPANDED);
    }

    /** Tells the callbacks the sheet's visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void dispatchVisibilityChanged(int visibility) {
        for (SheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onVisibilityChanged(visibility);
        }
    }

    /** Tells the callbacks the sheet's top moved to the given position. */
    public void dispatchSlide(int top) {
        // The top is recorded even when no sheet is known yet.
        sheetTop = top;
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet == null) {
            return;
        }
        // The height is at least 1, so an unmeasured sheet cannot cause a division by zero. The
        // offset is the visible share: parent 2000, top 1400 and height 800 give 600 / 800 = 0.75;
        // before any layout it is 0.
        float range = Math.max(1, sheet.getHeight());
        float offset = parentHeight > 0 ? (parentHeight - top) / range : 0f;
        for (SheetCallback callback : new ArrayList<>(callbacks)) {
            // This class always passes 0 as the third argument.
            callback.onSlide(sheet, offset, 0, top);
        }
    }

    private final class Forwarder extends BottomSheetCallback {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // True only in STATE_DRAGGING, so settling or any other state clears it.
            isDragging = newState == STATE_DRAGGING;
            if (newState == STATE_HIDDEN) {
                // On hiding, callbacks get onStartHide before the state change itself.
                for (SheetCallback callback : new ArrayList<>(callbacks)) {
                    callback.onStartHide();
                }
            }
            for (SheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(bottomSheet, newState);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // The top is read from the view, since Material's slide callback gives only the
            // offset.
            sheetTop = bottomSheet.getTop();
            for (SheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onSlide(bottomSheet, slideOffset, 0, sheetTop);
            }
        }
    }

    /** The saved state: the sheet state of Material's behaviour, and whether it was hideable. */
    public static class SavedState extends AbsSavedState {
        public final int state;
        public final boolean hideable;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // The read order must match writeToParcel: the state first, then hideable as 1 or 0.
            state = source.readInt();
            hideable = source.readInt() == 1;
        }

        public SavedState(Parcelable superState, int state, boolean hideable) {
            super(superState);
            this.state = state;
            this.hideable = hideable;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
            out.writeInt(hideable ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new BottomSheetSavedStateCreator();
    }
}
