/*
 * Streams raw audio to a server as the body of one long POST and passes the server's answer to a
 * callback. connect creates a fresh chunk queue and advances a shared generation counter. The
 * request body then drains that queue on OkHttp's writer thread until the end marker arrives, and
 * TargetHandler receives the response tagged with the generation it started under. disconnect ends
 * the body by enqueuing the marker. close also advances the generation and cancels the call, so
 * any late result from that call is dropped as stale.
 */
package app.network

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import voiceinput.ResponseCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.Logger

class SseConnection(@JvmField val client: OkHttpClient) {
    /**
     * Call from the latest connect; close cancels it.
     */
    @Volatile
    @JvmField
    var activeCall: Call? = null

    private val _events = MutableSharedFlow<Any>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.SUSPEND)

    /**
     * Queue feeding the current request body. connect sets it and disconnect clears it, so a
     * second disconnect finds nothing to end.
     */
    @Volatile
    @JvmField
    var messageQueue: LinkedBlockingQueue<ByteArray>? = null
    /**
     * Incremented by each connect and close. A TargetHandler whose captured version no longer
     * matches ignores what OkHttp reports.
     */
    @JvmField
    val generation = AtomicInteger(0)

    /**
     * Starts one ASR stream: a new chunk queue and generation, and a POST to url whose body is the
     * queued 16 kHz PCM until END_MARKER; the answer reaches callback through TargetHandler.
     */
    @Synchronized
    fun connect(url: String, callback: ResponseCallback) {
        val queue = LinkedBlockingQueue<ByteArray>()
        messageQueue = queue
        val version = generation.incrementAndGet()
        val body = object : RequestBody() {
            override fun contentType() = "audio/L16; rate=16000; channels=1".toMediaType()

            // One-shot because writing consumes the queue, so OkHttp must not replay this body.
            override fun isOneShot() = true

            override fun writeTo(sink: BufferedSink) {
                while (true) {
                    // Blocks the writer thread until a chunk arrives. The identity check means
                    // only the END_MARKER object itself ends the body, not an array with equal
                    // contents.
                    val chunk = queue.take()
                    if (chunk === DisconnectSignal.END_MARKER) break
                    sink.write(chunk)
                    sink.flush()
                }
            }
        }
        val call = client.newCall(Request.Builder().url(url).post(body).build())
        activeCall = call
        call.enqueue(TargetHandler(version, this, callback))
    }

    /** Ends the stream and drops its answer (a newer generation). */
    fun close() {
        // Advancing the generation first makes the cancelled call's onFailure look stale, so the
        // callback hears nothing from it.
        generation.incrementAndGet()
        disconnect()
        activeCall?.cancel()
    }

    @Synchronized
    fun disconnect() {
        try {
            val linkedBlockingQueue: LinkedBlockingQueue<ByteArray> = messageQueue ?: return
            messageQueue = null
            // If the marker is not accepted within 200 ms, the pending chunks are dropped so the
            // marker still gets in.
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
