package model;

/**
 * A loader factory registered for a model and a data class.
 */
public final class DisconnectSignal {
    public final Class<?> modelClass;
    public final Class<?> dataClass;
    public final ModelLoaderFactory factory;

    public DisconnectSignal(Class<?> modelClass, Class<?> dataClass, ModelLoaderFactory factory) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
        this.factory = factory;
    }
}
