/*
 * Caches whether the system bold font weight setting is on, as a lazily created process-wide
 * singleton. checkBoldFontWeight reads the secure setting once, keeps the application context and
 * registers a content observer on that setting's URI. Later calls return the cached flag, and the
 * result is false whenever DeviceUtils2.isOverseas() is false.
 */
package beltavia;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.Logger;

import observer.FontWeightObserver;
import app.font.DeviceUtils2;

public final class TintInfo {
    /**
     * Read outside the lock in getInstance, so volatile lets other threads see a fully built
     * instance.
     */
    public static volatile TintInfo instance;
    public boolean boldFontWeightOpen;
    public boolean initialized;

    public Object observer;
    public Object appContext;

    public static TintInfo getInstance() {
        if (instance == null) {
            synchronized (TintInfo.class) {
                if (instance == null) {
                    TintInfo tintInfo = new TintInfo();
                    tintInfo.initialized = false;
                    instance = tintInfo;
                }
            }
        }

        return instance;
    }

    /**
     * A missing setting reads as 0, so only a stored nonzero value counts as on; any exception is
     * logged and reads as off.
     */
    public static boolean isBoldFontWeightOpen(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "font_weight_adjustment", 0) != 0;
        } catch (Exception e) {
            Logger.error("BeltaViaWeightManger", "isBoldFontWeightOpen error" + e.getMessage());
            return false;
        }
    }

    public boolean checkBoldFontWeight(Context context) {
        if (! DeviceUtils2.isOverseas()) {
            return false;
        }

        if (this.initialized) {
            return this.boldFontWeightOpen;
        }

        // Returning here leaves initialized false, so a later call with a usable context still
        // performs the first read and registration.
        if (context == null || context.getApplicationContext() == null) {
            Logger.info("BeltaViaWeightManger", "context is null");
            return false;
        }

        if (! this.initialized) {
            this.initialized = true;
            this.appContext = context.getApplicationContext();
            this.boldFontWeightOpen = isBoldFontWeightOpen((Context) this.appContext);
            Logger.info("BeltaViaWeightManger", "isBoldFontWeightOpen init:" + this.boldFontWeightOpen);
            // Watches the system font weight setting for changes
            this.observer = new FontWeightObserver(this, new Handler());
            ((Context) this.appContext).getContentResolver().registerContentObserver(Settings.Secure.getUriFor("font_weight_adjustment"), false, (FontWeightObserver) this.observer);
        }

        return this.boldFontWeightOpen;
    }
}
