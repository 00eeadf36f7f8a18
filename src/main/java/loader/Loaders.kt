package loader

import android.content.res.AssetManager
import android.net.Uri
import fetch.Fetcher

/** Loads models by building fetchers for them. */
interface Loader

/** The loader factories registered so far. */
class FactoryRegistry

/** Builds a loader from the registered factories. */
interface LoaderFactory {
    fun build(factories: FactoryRegistry?): Loader?

    /** Frees what the factory holds; most hold nothing. */
    fun release() {
    }
}

/** Builds the fetcher of an asset path. */
interface AssetFetcherFactory {
    fun buildFetcher(manager: AssetManager?, path: String?): Fetcher?
}

/** Builds the fetcher of a URI. */
interface UriFetcherFactory {
    fun buildFetcher(uri: Uri?): Fetcher?
}

class AssetLoader(val manager: AssetManager?, val kind: Int, val factory: AssetFetcherFactory) : Loader

class UriLoader(val factory: UriFetcherFactory) : Loader

/** A pool of at most [size] loaders. */
class LoaderPool(val size: Int)

class PooledLoader(val kind: Int, val pool: LoaderPool?) : Loader

/** A cache bounded to [maxSize]. */
class SizedCache(val maxSize: Long)
