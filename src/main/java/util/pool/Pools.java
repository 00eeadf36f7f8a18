package util.pool;

import androidx.core.util.Pools.Pool;
import com.bumptech.glide.util.pool.FactoryPools;
import app.misc.DeviceIdHelper;

/**
 * Factory for pooled holders; every holder shares one static helper.
 */
public abstract class Pools {

    public static final DeviceIdHelper pool = new DeviceIdHelper(8);

    /**
     * A thread-safe pool of up to i items that source makes (Glide's factory pool).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Pool createPool(int size, ValueProvider source) {
        return FactoryPools.threadSafe(size, (FactoryPools.Factory) source::provide);
    }

}
