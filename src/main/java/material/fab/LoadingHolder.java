package material.fab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A holder told apart by kind. Kinds 13 and 14 are registries of entries grouped in named
 * buckets, kept in bucket order.
 */
public final class LoadingHolder {
    public final int kind;
    public final ArrayList buckets = new ArrayList();
    private final HashMap<String, List> entries = new HashMap<>();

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
}
