package model;

import java.util.HashMap;

import pool.FactoryPool;

/**
 * Loader factories and the loaders built from them, by model class.
 */
public final class ModelLoaderRegistry {
    public final ModelLoaderFactoryList factories = new ModelLoaderFactoryList();
    public final Cache cache = new Cache();
    public final FactoryPool pool;

    public ModelLoaderRegistry(FactoryPool pool) {
        this.pool = pool;
    }

    public static final class Cache {
        public final HashMap map = new HashMap();
    }
}
