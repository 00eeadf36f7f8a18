/*
 * Disk cache keyed by Glide Keys: write an entry through a DiskCache.Writer, or get a key's file.
 */
package app.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public interface DiskCacheWriter {

	void write(Key cacheKey, DiskCache.Writer attrHolder);

	File getCacheFile(Key cacheKey);
}
