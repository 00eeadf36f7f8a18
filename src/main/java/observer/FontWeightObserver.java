package observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import beltavia.TintInfo;

/** Reads the system's bold-font setting again whenever it changes. */
public final class FontWeightObserver extends ContentObserver {
    public final TintInfo tintInfo;

    public FontWeightObserver(TintInfo tintInfo, Handler handler) {
        super(handler);
        this.tintInfo = tintInfo;
    }

    @Override
    public void onChange(boolean selfChange) {
        tintInfo.boldFontWeightOpen = TintInfo.isBoldFontWeightOpen((Context) tintInfo.appContext);
    }
}
