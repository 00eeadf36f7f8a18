package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered loader factories, in order.
 */
public final class ModelLoaderFactoryList {
    public final ArrayList entries = new ArrayList();

    /** A loader from each factory whose model class takes the given class. */
    public List build(Class<?> modelClass) {
        List loaders = new ArrayList();
        for (Object item : entries) {
            DisconnectSignal entry = (DisconnectSignal) item;
            if (entry.modelClass.isAssignableFrom(modelClass)) {
                loaders.add(entry.factory.build());
            }
        }
        return loaders;
    }
}
