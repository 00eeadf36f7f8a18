package codec;

/**
 * Writes a decoded resource to a stream.
 */
public interface ResourceEncoder {
}
