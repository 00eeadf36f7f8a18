package model;

/**
 * A model loader: whether it can load a given model.
 */
public interface HistoryLongClickHandler {
    boolean handles(Object model);
}
