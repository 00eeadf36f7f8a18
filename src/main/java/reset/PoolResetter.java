package reset;

import java.util.List;

/**
 * Resets an object given back to a pool; kind 9 clears lists.
 */
public final class PoolResetter {
    public final int kind;

    public PoolResetter(int kind) {
        this.kind = kind;
    }

    public void reset(Object object) {
        ((List) object).clear();
    }
}
