package com.torviria.resmap.attr;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.resmap.R;

import java.util.Map;

/**
 * Helpers of the resource map's attribute parsing.
 */
public final class ParserUtil {
    private ParserUtil() {
    }

    /** Visits the entries until the visitor accepts one. */
    public interface MapEach<K, V> {
        boolean accept(K key, V value);
    }

    /**
     * Stops at the first entry the visitor accepts. Entries come in the map's own iteration order.
     */
    public static <K, V> void forEach(Map<K, V> map, MapEach<K, V> each) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (each.accept(entry.getKey(), entry.getValue())) {
                return;
            }
        }
    }

    public static boolean isValidResId(int resId) {
        return ResUtils.isValidResId(resId);
    }

    public static Activity getActivity(Context context) {
        return ViewUtils.getActivity(context);
    }

    /** The attributes kept on the view, made on first use. */
    public static ViewAttr getOrCreateViewAttr(View view) {
        // Kept as a tag on the view, so it lives as long as the view does. The cast fails if some
        // other object sits under this key.
        ViewAttr attr = (ViewAttr) view.getTag(R.id.tag_origin_res_map_view_attrs);
        if (attr == null) {
            attr = new ViewAttr();
            view.setTag(R.id.tag_origin_res_map_view_attrs, attr);
        }
        return attr;
    }

    /** Paddings given as dimension resources (or 0); remapped dimensions apply. */
    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // Each side is converted on its own, so pixel values and resource ids can be mixed.
            view.setPadding(px(view, left), px(view, top), px(view, right), px(view, bottom));
        }
    }

    private static int px(View view, int value) {
        // A valid resource id is read as a dimension; any other value is taken as pixels. When the
        // context is a bridge, the view's resources apply the map.
        return isValidResId(value) ? view.getResources().getDimensionPixelSize(value) : value;
    }
}
