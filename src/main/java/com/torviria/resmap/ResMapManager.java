package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.resmap.map.DeviceResMap;

import app.font.DeviceUtils2;

/**
 * Hands the widgets a context whose resources are remapped for the ROM version or the device type.
 * Off the vendor's ROM the ROM map replaces nothing; the device map replaces a resource by the
 * same-named one with the device suffix where the device has one.
 */
public final class ResMapManager {
    private ResMapManager() {
    }

    /** Resources of the ROM's version: only the vendor ROM has versioned replacements. */
    public static ContextBridge byRomVer(Context context) {
        // A context that is already a bridge comes back as it is, so bridges never stack.
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        // Checked once here, and the map callback reuses the result on every lookup.
        final boolean vendorRom = DeviceUtils2.isVos();
        // Off the vendor ROM, every id maps to itself.
        return new ContextBridge(context, (resources, id) -> vendorRom ? DeviceResMap.get(context).getMapId(resources, id) : id);
    }

    public static ContextBridge byDeviceType(Context context) {
        if (context instanceof ContextBridge) {
            return (ContextBridge) context;
        }
        return new ContextBridge(context, DeviceResMap.get(context));
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
                                              int defStyleRes) {
        // Through a bridge, the referenced resources read as remapped values. Any other context
        // gives plain styled attributes.
        if (context instanceof ContextBridge) {
            return ((ContextBridge) context).obtainTypedArray(set, attrs, defStyleAttr, defStyleRes);
        }
        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }
}
