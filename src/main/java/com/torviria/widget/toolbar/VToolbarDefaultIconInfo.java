/*
 * A mutable record linking an icon type and rom version to a drawable resource id. Equality and
 * hashing use only the type and version, so two records that differ only in resource id are equal.
 */
package com.torviria.widget.toolbar;

import java.util.Objects;

/**
 * Toolbar默认图标相关信息
 */
public class VToolbarDefaultIconInfo {

    //icon类型
    private int iconType;
    //iconType 对应的版本
    private float romversion;
    //icon 资源
    private int iconResId;

    public VToolbarDefaultIconInfo(int iconType, float romversion, int iconResId) {
        this.iconType = iconType;
        this.romversion = romversion;
        this.iconResId = iconResId;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VToolbarDefaultIconInfo)) return false;
        VToolbarDefaultIconInfo that = (VToolbarDefaultIconInfo) o;
        // The version is compared exactly as a float, so 13.5f matches only 13.5f.
        return iconType == that.iconType && romversion == that.romversion;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconType() {
        return iconType;
    }

    public float getRomversion() {
        return romversion;
    }

    @Override
    public int hashCode() {
        // This hashes the same two fields that equals compares. Changing either through a setter
        // while the object sits in a hash-based collection leaves it filed under the old hash.
        return java.util.Objects.hash(iconType,romversion);
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setRomversion(float romversion) {
        this.romversion = romversion;
    }
}
