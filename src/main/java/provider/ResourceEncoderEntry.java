package provider;

import codec.ResourceEncoder;

/**
 * A resource encoder registered for a resource class.
 */
public final class ResourceEncoderEntry {
    public final Class<?> resourceClass;
    public final ResourceEncoder encoder;

    public ResourceEncoderEntry(Class<?> resourceClass, ResourceEncoder encoder) {
        this.resourceClass = resourceClass;
        this.encoder = encoder;
    }
}
