package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ResUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of the toolbar's default icons: an icon type and a ROM version give a drawable.
 */
public class VToolbarDefaultIconBaseUtils {
    public final Map<String, VToolbarDefaultIconInfo> defaultIconMaps = new LinkedHashMap<>();

    public void putDefaultIconInfos(int iconType, float romversion, int iconResId) {
        defaultIconMaps.put(iconType + "@" + romversion, new VToolbarDefaultIconInfo(iconType, romversion, iconResId));
    }

    /** The drawable of an icon type (or the id itself when it is one of the table's drawables), 0 if none. */
    public static int getInternalResourceStatic(int resource, Context context, float romversion) {
        // Looks up the shared table for the given ROM version.
        return VToolbarDefaultIconUtils.get().getDefaultIconInfos(resource, context, romversion);
    }

    /** Icon codes and drawable ids both name an icon; 0 and negative values name none. */
    public static boolean isIconCode(int iconCode) {
        // Zero and negatives are never looked up or loaded.
        return iconCode > 0;
    }

    /** The packaged drawable of an icon code, or the drawable the id names. */
    public static Drawable getFallbackDrawable(int iconCode, Context context) {
        int resId = getInternalResourceStatic(iconCode, context, app.font.DeviceUtils2.getRomVersion());
        // When the table has no drawable, the code is passed on as a drawable id as it stands.
        return ResUtils.getDrawable(resId != 0 ? resId : iconCode, context);
    }
}
