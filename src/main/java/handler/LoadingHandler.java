package handler;

/** Closes a pay task's loading view. */
public interface LoadingHandler {
    void dismissLoading2();
}
