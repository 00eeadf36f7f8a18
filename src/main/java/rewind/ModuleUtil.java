package rewind;

/**
 * A data rewinder factory, registered under its key.
 */
public interface ModuleUtil {
    Object getKey();
}
