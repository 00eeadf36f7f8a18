/*
 * Glide LruCache of engine Resources whose size budget is counted with each resource's own
 * getSize, and which reports evictions to the listener held in the engine field.
 */
package app.cache;

import com.bumptech.glide.util.LruCache;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public final class LruResourceCache extends LruCache {
    public MemoryCache.ResourceRemovedListener engine;

    public LruResourceCache(long maxSize) {
        super(maxSize);
    }

    @Override // com.bumptech.glide.util.LruCache
    public final int getSize(Object item) {
        Resource resource = (Resource) item;
        // A null value counts as 1, so it still adds to the total checked against maxSize.
        if (resource == null) {
            return 1;
        }
        return resource.getSize();
    }

    @Override // com.bumptech.glide.util.LruCache
    public final void onItemEvicted(Object key, Object item) {
        Resource resource = (Resource) item;
        MemoryCache.ResourceRemovedListener engine = this.engine;
        // Evictions that happen before a listener is set, or that carry a null value, are dropped
        // without notice.
        if (engine == null || resource == null) {
            return;
        }
        // Hand the evicted resource back to the engine for recycling.
        engine.onResourceRemoved(resource);
    }
}
