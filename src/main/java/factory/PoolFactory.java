package factory;

import java.util.ArrayList;

/**
 * Makes the objects a pool hands out; kind 9 makes lists.
 */
public final class PoolFactory {
    public final int kind;

    public PoolFactory(int kind) {
        this.kind = kind;
    }

    public Object create() {
        // A new list on every call; nothing is shared between callers.
        return new ArrayList();
    }
}
