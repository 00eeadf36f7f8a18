/*
 * Subclasses Resources so that code reading values through a context's resources gets replaced ids
 * without knowing it. Each overridden getter passes the id through getMapId and then reads from
 * the wrapped origin, so the bridge never resolves a value itself. The map is asked with the
 * origin resources.
 */
package com.torviria.resmap.bridge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torviria.resmap.map.MapInterface;

/**
 * Resources that read every value through a map: a resource replaced for this ROM or device is
 * read from its replacement.
 */
public class ResourcesBridge extends Resources {
    private final Resources origin;
    private final MapInterface map;

    @SuppressWarnings("deprecation")
    public ResourcesBridge(Resources origin, MapInterface map) {
        // Built from the origin's assets, metrics and configuration, so getters not overridden
        // here read the same data as the origin, but unmapped.
        super(origin.getAssets(), origin.getDisplayMetrics(), origin.getConfiguration());
        this.origin = origin;
        this.map = map;
    }

    public Resources getOrigin() {
        return origin;
    }

    public int getMapId(int id) {
        // A null map leaves every id as it is.
        return map == null ? id : map.getMapId(origin, id);
    }

    public boolean hasMapId(int id) {
        // True only when the map returns an id different from the one given.
        return getMapId(id) != id;
    }

    @Override
    public int getColor(int id, Theme theme) {
        // The theme is passed through, so themed colours resolve against the caller's theme.
        return origin.getColor(getMapId(id), theme);
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        return origin.getColorStateList(getMapId(id), theme);
    }

    @Override
    public float getDimension(int id) {
        return origin.getDimension(getMapId(id));
    }

    @Override
    public int getDimensionPixelSize(int id) {
        return origin.getDimensionPixelSize(getMapId(id));
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        return origin.getDimensionPixelOffset(getMapId(id));
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        return origin.getDrawable(getMapId(id), theme);
    }

    @Override
    public int getInteger(int id) {
        return origin.getInteger(getMapId(id));
    }

    @Override
    public boolean getBoolean(int id) {
        return origin.getBoolean(getMapId(id));
    }

    @Override
    public CharSequence getText(int id) {
        return origin.getText(getMapId(id));
    }
}
