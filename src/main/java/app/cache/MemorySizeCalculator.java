/*
 * Collects what cache sizing needs: the ActivityManager, display metrics wrapped in a
 * ComponentBridge, and a memory cache multiplier that starts at BITMAP_POOL_TARGET_SCREENS.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import app.storage.ComponentBridge;

public final class MemorySizeCalculator {
   /**
    * 4 below API 26, 1 from API 26 on.
    */
   public static final int BITMAP_POOL_TARGET_SCREENS = Build.VERSION.SDK_INT < 26 ? 4 : 1;
   public final ActivityManager activityManager;
   public final ComponentBridge bitmapPool;
   public final Context context;
   public float memoryCacheMultiplier = BITMAP_POOL_TARGET_SCREENS;

   public MemorySizeCalculator(Context context) {
      this.context = context;
      this.activityManager = (ActivityManager)context.getSystemService("activity");
      this.bitmapPool = new ComponentBridge(4, context.getResources().getDisplayMetrics());
      // Low-RAM devices on API 26 and later get a multiplier of 0.
      if(Build.VERSION.SDK_INT >= 26 && this.activityManager.isLowRamDevice()) {
         this.memoryCacheMultiplier = 0.0F;
      }

   }
}
