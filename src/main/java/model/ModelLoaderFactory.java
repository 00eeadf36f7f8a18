package model;

/**
 * Builds the loader of one model class.
 */
public interface ModelLoaderFactory {
    HistoryLongClickHandler build();
}
