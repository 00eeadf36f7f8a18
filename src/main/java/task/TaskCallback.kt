package task

/** Told when a task has run. */
interface TaskCallback {
    /**
     * Called after the task has run; no result is passed back.
     */
    fun notifyTask()
}
