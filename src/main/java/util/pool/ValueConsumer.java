/*
 * A single-method callback that accepts one value of any type.
 */
package util.pool;

public interface ValueConsumer {
    void consume(Object value);
}
