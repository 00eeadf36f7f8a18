/*
 * Recreates ParcelableSparseArray objects from a parcel. The class-loader variant passes its
 * loader through, the plain variant passes null, and newArray only sizes the array.
 */
package androidx.customview.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.torviria.widget.vbadgedrawable.internal.ParcelableSparseArray;

/** Parcelable creators told apart by kind: 3 makes ParcelableSparseArray. */
public final class a_2 implements Parcelable.ClassLoaderCreator<ParcelableSparseArray> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public ParcelableSparseArray createFromParcel(Parcel source, ClassLoader loader) {
        return new ParcelableSparseArray(source, loader);
    }

    @Override
    public ParcelableSparseArray createFromParcel(Parcel source) {
        // With no loader supplied, null is handed on as the loader.
        return new ParcelableSparseArray(source, null);
    }

    @Override
    public ParcelableSparseArray[] newArray(int size) {
        // Every slot starts null for the caller to fill.
        return new ParcelableSparseArray[size];
    }
}
