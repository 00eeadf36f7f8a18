package codec;

/**
 * Decodes data into a resource.
 */
public interface ResourceDecoder {
}
