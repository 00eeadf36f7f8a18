package app.collapse;

import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.ViewUtils;


import app.runtime.AppHelper;

public abstract class CollapsingUtils {
   public static final boolean debugEnabled;

   /**
    * A null array counts as length 0, so the check passes and the null array is passed on.
    */
   public static void applyLineOffsets(CollapseItem item, float[] layers) {
      View v = item.view;
      if (v instanceof TextView) {
         int i = 0;

         // -9999 marks an unset value; nothing is applied while any entry is unset
         for (int length = layers == null ? 0 : layers.length; i < length; ++i) {
            if (AppHelper.getFloatOrDefault(layers, i, -9999.0f) == -9999.0f) {
               return;
            }
         }

         // the vendor TextView takes the offsets; other TextViews have no such method
         com.torviria.core.utils.ReflectUtils.invoke(item.view, "setLineOffsets", new Class[]{float[].class}, new Object[]{layers});

      }
   }

   /**
    * Only applied to an initialized, enabled TextView. -9999 means unset and is skipped.
    */
   public static void applyTextScale(CollapseItem item, float scale) {
      View v = item.view;
      if (v instanceof TextView && item.initialized && item.enabled) {
         if (scale != -9999.0f) {
            ViewUtils.setTextSizePx((TextView) v, scale);
         }
      }
   }

   /**
    * Gives a text view the item's text sizes (px) as its auto-size steps; nothing while any size is
    * unset (-9999).
    */
   public static void alignSizes(CollapseItem item, float[] sizes) {
      View v = item.view;
      if (v instanceof TextView && sizes != null && sizes.length > 0) {
         for (float size : sizes) {
            if (size == -9999.0f) {
               return;
            }
         }
         com.torviria.core.utils.ViewUtils.setAutoSizeTextPresetSizes((TextView) v, sizes);
      }
   }

   static {
      boolean enabled;
      // Debug output is on only when this property reads exactly 1. It is read once, when the
      // class loads.
      if ("1".equals(com.vivo.vcodecommon.SystemUtil.getSystemProperties("com.torviria.debug.collapse", "0"))) {
         enabled = true;
      } else {
         enabled = false;
      }

      debugEnabled = enabled;
   }
}
