package app.cache;

import app.lru.SizeBoundedCache;

import com.bumptech.glide.load.engine.c0_2;
import com.bumptech.glide.load.engine.o_2;

public final class LruResourceCache extends SizeBoundedCache {
    /**
     * The constructor leaves this unset, so evictions are only handed back once it is assigned.
     */
    public o_2 engine;

    public LruResourceCache(long maxSize) {
        super(maxSize);
    }

    @Override // app.lru.SizeBoundedCache
    public final int getSize(Object item) {
        c0_2 resource = (c0_2) item;
        // A null entry still counts as one unit rather than zero.
        if (resource == null) {
            return 1;
        }
        return resource.c();
    }

    @Override // app.lru.SizeBoundedCache
    public final void onItemEvicted(Object key, Object item) {
        c0_2 resource = (c0_2) item;
        o_2 engine = this.engine;
        // An eviction with no engine assigned, or of a null entry, is dropped.
        if (engine == null || resource == null) {
            return;
        }
        // Hand the evicted resource back to the engine for recycling.
        engine.e.c(resource, true);
    }
}
