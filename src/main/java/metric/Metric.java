/*
 * Holds one mutable float value with no behaviour of its own.
 */
package metric;

final public class Metric {
    public float value;
}
