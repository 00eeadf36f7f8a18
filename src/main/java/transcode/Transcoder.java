package transcode;

/**
 * Turns one resource class into another.
 */
public interface Transcoder {
}
