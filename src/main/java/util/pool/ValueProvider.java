/*
 * A supplier of new objects; Pools.createPool adapts it into a pool factory.
 */
package util.pool;

public interface ValueProvider {
    Object provide();
}
