/*
 * Carries the app bar's expanded flag, scroll offset, offset ratio, collapsible flag and
 * scrollable flag through a view-state save and restore in a Parcel.
 */
package com.torviria.widget.vcoordinatorlayout.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
/**
 * 使用软key收起或展开时确保收起或展开 处于可滚动时数据
 */
public class VAppbarLayoutSavedState extends AbsSavedState {
    public boolean expanded;
    public int scrollOffset;
    public float offsetRatio;
    public boolean collapsible;
    public boolean scrollable = false;

    public VAppbarLayoutSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Fields are read in exactly the order writeToParcel writes them: expanded, scrollOffset,
        // offsetRatio, collapsible, scrollable. Adding a field needs a matching change in both
        // places.
        this.expanded = source.readByte() != 0;
        this.scrollOffset = source.readInt();
        this.offsetRatio = source.readFloat();
        this.collapsible = source.readByte() != 0;
        this.scrollable = source.readByte() == 1;
    }

    /**
     * Used when saving. The fields keep their defaults until they are assigned.
     */
    public VAppbarLayoutSavedState(Parcelable superState) {
        super(superState);
    }

    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Each boolean takes one byte, 1 for true and 0 for false.
        out.writeByte((byte) (this.expanded ? 1 : 0));
        out.writeInt(this.scrollOffset);
        out.writeFloat(this.offsetRatio);
        out.writeByte((byte) (this.collapsible ? 1 : 0));
        out.writeByte((byte) (this.scrollable ? 1 : 0));
    }

    /**
     * The Parcelable contract requires this static CREATOR. The loader-aware variant passes its
     * class loader to the superclass, and the plain variant passes null.
     */
    public static final Parcelable.Creator<VAppbarLayoutSavedState> CREATOR = new Parcelable.ClassLoaderCreator<VAppbarLayoutSavedState>() {
        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new VAppbarLayoutSavedState(source, loader);
        }

        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source) {
            return new VAppbarLayoutSavedState(source, null);
        }

        @Override
        public VAppbarLayoutSavedState[] newArray(int size) {
            return new VAppbarLayoutSavedState[size];
        }
    };
}
