package app.identifier

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs a lookup on a worker thread with a time limit and keeps each accepted answer under its key
 * for a while.
 */
object IdentifierFetcher {
    /** key → (time stored, value) */
    @JvmField
    val cache = ConcurrentHashMap<Int, Pair<Long, Any?>>()

    /**
     * A cached pool makes threads as needed, so a timed-out task can keep running while new ones
     * start.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Answers the cached value while it is younger than [maxAge] and [useCache] is set; otherwise
     * runs [task] for at most [timeout]. An answer [check] refuses, a failure or a timeout gives
     * null, or the older cached value when [keepOnFailure] is set.
     */
    @JvmStatic
    fun fetch(
        key: Int, maxAge: Long, maxAgeUnit: TimeUnit, check: ObjectPredicate, task: Callable<*>,
        useCache: Boolean, timeout: Long, timeoutUnit: TimeUnit, config: Any?, keepOnFailure: Boolean
    ): Any? {
        val cached = cache[key]
        // Age is wall-clock time, so a clock change can make an entry look fresh or stale. For
        // example, maxAge 5 MINUTES allows 300000 ms.
        if (useCache && cached != null && System.currentTimeMillis() - cached.first < maxAgeUnit.toMillis(maxAge)) {
            return cached.second
        }
        val value = try {
            // A timeout does not cancel the task; it keeps running on its thread.
            executor.submit(task).get(timeout, timeoutUnit)
        } catch (e: Exception) {
            return if (keepOnFailure) cached?.second else null
        }
        // Anything but true, including null, refuses the answer.
        if (check.check(value) != true) {
            return if (keepOnFailure) cached?.second else null
        }
        // Only accepted answers are cached; a refused or failed lookup leaves the older entry in
        // place.
        cache[key] = System.currentTimeMillis() to value
        return value
    }
}
