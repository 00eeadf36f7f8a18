package transcode;

import java.util.ArrayList;

/**
 * A registry list of entries; kind 0 transcoders, 1 encoders, 2 resource encoders.
 */
public final class EntryList {
    public final int kind;
    /**
     * A raw list: the element type depends on kind and is not checked.
     */
    public final ArrayList entries = new ArrayList();

    public EntryList(int kind) {
        this.kind = kind;
    }
}
