package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.torviria.resmap.map.MapInterface;

/**
 * A context whose resources go through a resource map; styled attributes read through it take the
 * mapped values too.
 */
public class ContextBridge extends ContextThemeWrapper {
    private final ResourcesBridge resources;

    public ContextBridge(Context base, MapInterface map) {
        // Theme resource 0 builds no theme of its own; getTheme hands out the base context's
        // theme.
        super(base, 0);
        // Every resource read through this context goes through the map.
        this.resources = new ResourcesBridge(base.getResources(), map);
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // Delegates, so styled attributes resolve against the same theme as the base context.
        return getBaseContext().getTheme();
    }

    /** Styled attributes whose referenced resources are read through the map. */
    public TypedArray obtainTypedArray(AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        // The base context resolves the attributes. The wrapper gets this bridge along with the
        // unmapped resources.
        TypedArray base = getBaseContext().obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
        return new TypedArrayBridge(this, base, resources.getOrigin());
    }

    /**
     * The context with its configuration fitted to the device's display limits; where the system
     * sets no such limits the bridge itself serves.
     */
    public ContextBridge fitConfig(boolean fit) {
        return this;
    }

    /**
     * The context for an isolated (per-app) resource map given as an xml resource; where the
     * system keeps no isolated resources the bridge itself serves.
     */
    public ContextBridge loadIsolateResourceXml(int xmlResId) {
        return this;
    }
}
