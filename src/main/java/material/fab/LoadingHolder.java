package material.fab;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A holder told apart by kind. Kinds 13 and 14 are registries of entries grouped in named
 * buckets, kept in bucket order. As a card view's holder it carries the card, its background
 * drawable and the shadow padding set on it. Kind 9 holds a loading dialog's content view and its
 * progress bar.
 */
public final class LoadingHolder {
    public final int kind;
    public final ArrayList buckets = new ArrayList();
    private final HashMap<String, List> entries = new HashMap<>();
    public Drawable background;
    public View cardView;
    public final Rect shadowPadding = new Rect();
    public View contentView;
    public View progressBar;

    public LoadingHolder(int kind) {
        this.kind = kind;
    }

    /** The bucket's entries; a bucket not known yet is added at the end. */
    public synchronized List getOrCreateEntries(String bucket) {
        if (!buckets.contains(bucket)) {
            buckets.add(bucket);
        }
        List list = entries.get(bucket);
        if (list == null) {
            list = new ArrayList();
            entries.put(bucket, list);
        }
        return list;
    }

    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding.set(left, top, right, bottom);
    }
}
