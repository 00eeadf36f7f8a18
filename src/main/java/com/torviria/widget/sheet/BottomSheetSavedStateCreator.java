/*
 * Rebuilds the bottom-sheet behavior's SavedState from a Parcel for the platform's Parcelable
 * machinery. The supplied class loader is passed through, or null when the framework calls the
 * single-argument form.
 */
package com.torviria.widget.sheet;

import android.os.Parcel;
import android.os.Parcelable;

public final class BottomSheetSavedStateCreator implements Parcelable.ClassLoaderCreator<VBottomSheetBehavior.SavedState> {
    @Override
    public final VBottomSheetBehavior.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new VBottomSheetBehavior.SavedState(in, loader);
    }

    @Override
    public final VBottomSheetBehavior.SavedState createFromParcel(Parcel in) {
        return new VBottomSheetBehavior.SavedState(in, null);
    }

    @Override
    public final VBottomSheetBehavior.SavedState[] newArray(int size) {
        return new VBottomSheetBehavior.SavedState[size];
    }
}
