package sheet;

import android.graphics.drawable.Drawable;

/** The content a VBottomSheet keeps for its header: the image set on it. */
public final class DictionaryFragment {
    /**
     * Null until an image is set on the sheet.
     */
    public Drawable image;
}
