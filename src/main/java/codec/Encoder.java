package codec;

/**
 * Writes a model to a stream; the image registry keeps one per data class.
 */
public interface Encoder {
}
