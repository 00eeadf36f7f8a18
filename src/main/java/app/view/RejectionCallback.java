package app.view;

/**
 * Told when the shared pool could not take a task.
 */
public interface RejectionCallback {
    /**
     * Called in place of running the task; the implementer decides what happens to it.
     */
    void onRejected();
}
