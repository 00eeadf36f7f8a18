package app.download

/** A download into the folder [path]; [running] is cleared when it ends. */
class DownloadTask(@JvmField var path: String) {
    /**
     * Starts false, so a new task reads as not running.
     */
    @JvmField var running = false
}
