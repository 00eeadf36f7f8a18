package app.network

import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.logging.Logger

class SseConnection(@JvmField val client: OkHttpClient) {
    @Volatile
    @JvmField
    var activeCall: Call? = null

    /**
     * When 64 buffered events are unread, emitters suspend instead of dropping events.
     */
    private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.SUSPEND)

    @Volatile
    @JvmField
    var messageQueue: LinkedBlockingQueue<ByteArray>? = null
    /**
     * Bumped elsewhere on reconnect; callbacks holding an older value discard their results.
     */
    @JvmField
    val generation = AtomicInteger(0)

    @Synchronized
    fun disconnect() {
        try {
            // Clearing the field first makes a second disconnect a no-op and stops producers from
            // finding the old queue.
            val linkedBlockingQueue: LinkedBlockingQueue<ByteArray> = messageQueue ?: return
            messageQueue = null
            // Waits up to 200 ms for space; if the queue stays full, pending data is dropped so
            // the end marker still gets through to the consumer.
            if (linkedBlockingQueue.offer(DisconnectSignal.END_MARKER, 200, TimeUnit.MILLISECONDS)) {
                Logger.TAG
                return
            }
            linkedBlockingQueue.clear()
            linkedBlockingQueue.offer(DisconnectSignal.END_MARKER)
            Logger.TAG
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            Logger.log("SseRepository", "Disconnect interrupted: " + e.message)
        } catch (e2: Exception) {
            Logger.log("SseRepository", "Disconnect error: " + e2.message)
        }
    }
}
