package util.pool;

import app.extras.AttrHolder;
import app.misc.DeviceIdHelper;

/**
 * Factory for pooled holders; every holder shares one static helper.
 */
public abstract class Pools {

    public static final DeviceIdHelper pool = new DeviceIdHelper(8);

    /**
     * The argument i sizes the new source pool; the 7 is passed through to the holder as it
     * stands.
     */
    public static AttrHolder createPool(int i, ValueProvider source) {
        androidx.core.util.e_2 sourcePool = new androidx.core.util.e_2(i);
        return new AttrHolder(sourcePool, source, pool, 7);
    }

}
