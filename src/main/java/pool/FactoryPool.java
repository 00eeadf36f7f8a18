package pool;

import androidx.core.util.Pools;

import factory.PoolFactory;
import reset.PoolResetter;

/**
 * A pool that makes objects when empty and resets those given back.
 */
public final class FactoryPool {
    private final Pools.Pool pool;
    private final PoolFactory factory;
    private final PoolResetter resetter;
    public final int kind;

    public FactoryPool(Pools.Pool pool, PoolFactory factory, PoolResetter resetter, int kind) {
        this.pool = pool;
        this.factory = factory;
        this.resetter = resetter;
        this.kind = kind;
    }

    public Object acquire() {
        Object object = pool.acquire();
        return object == null ? factory.create() : object;
    }

    public void release(Object object) {
        resetter.reset(object);
        pool.release(object);
    }
}
