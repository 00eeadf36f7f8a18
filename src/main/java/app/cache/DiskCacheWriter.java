package app.cache;

import app.extras.AttrHolder;
import app.key.CacheKey;

import java.io.File;

/**
 * Stores entries by cache key; getCacheFile maps the same key to its file on disk.
 */
public interface DiskCacheWriter {

	void write(CacheKey cacheKey, AttrHolder attrHolder);

	File getCacheFile(CacheKey cacheKey);
}
