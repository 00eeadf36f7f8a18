/*
 * Value object for one registered toolbar symbol: glyph value, color token, symbol type, drawable
 * resource id and mirroring flag. Entries serve as both key and value in the registry map, so
 * equals and hashCode decide which registrations replace each other.
 */
package com.torviria.widget.toolbar;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.Objects;

/**
 * @hide
 */
public class VToolbarSymbolIconInfo{
    private int unicode;
    private boolean isAutoMirror;//镜像
    /**
     * Both constructors overwrite these initial values with their arguments, so passing null
     * leaves the field null.
     */
    private ColorType colorRes = ColorType.ICON_G2;
    private int iconResId;
    private SymbolType mType = SymbolType.VTOOLBAR_ICON;

    public VToolbarSymbolIconInfo(int unicode,ColorType colorRes ,SymbolType type, int iconResId) {
        this.unicode = unicode;
        this.colorRes = colorRes;
        this.iconResId = iconResId;
        this.mType = type;
    }

    public VToolbarSymbolIconInfo(int unicode,ColorType colorRes, SymbolType type,int iconResId, boolean isAutoMirror) {
        this.unicode = unicode;
        this.colorRes = colorRes;
        this.iconResId = iconResId;
        this.mType = type;
        this.isAutoMirror = isAutoMirror;
    }

    /**
     * Compares unicode, resource id, color and type; isAutoMirror is left out, so two entries
     * differing only in mirroring are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VToolbarSymbolIconInfo that = (VToolbarSymbolIconInfo) o;
        return unicode == that.unicode && iconResId == that.iconResId && colorRes == that.colorRes && mType == that.mType;
    }

    public ColorType getColorRes() {
        return colorRes;
    }

    public int getIconResId() {
        return iconResId;
    }

    public SymbolType getType() {
        return mType;
    }

    public int getUnicode() {
        return unicode;
    }

    /**
     * Hashes the same four fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(unicode, colorRes, iconResId, mType);
    }

    public boolean isAutoMirror() {
        return isAutoMirror;
    }

    public void setAutoMirror(boolean autoMirror) {
        isAutoMirror = autoMirror;
    }

    /**
     * This and the setters below change fields that feed hashCode; doing so on an entry already
     * stored as a map key leaves it in the wrong hash bucket.
     */
    public void setColorRes(ColorType colorRes) {
        this.colorRes = colorRes;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setType(SymbolType type) {
        mType = type;
    }

    public void setUnicode(int unicode) {
        this.unicode = unicode;
    }

    @Override
    public String toString() {
        return "VToolbarSymbolIconInfo{" +
                "unicode=" + unicode +
                ", colorRes=" + colorRes +
                ", iconResId=" + iconResId +
                ", mType=" + mType +
                ", isAutoMirror=" + isAutoMirror +
                '}';
    }
}
