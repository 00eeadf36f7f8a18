/*
 * Captures 16 kHz mono 16-bit PCM from the voice-recognition source and streams it in chunks from
 * a coroutine on Dispatchers.Default. For each chunk it reports a 0..1 level derived from its RMS,
 * then hands a copy to a callback. The atomic recording flag is the shared state: start sets it
 * after recording begins, the read loop runs while it holds, and stop clears it. Stop then cancels
 * and joins the read job on its own thread before stopping and releasing the AudioRecord.
 * releaseRecord tears down at once on the caller's thread and touches neither the flag nor the
 * job.
 */
package com.elvoza.puddingvoice.record

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import voiceinput.AudioLevelListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.log10
import kotlin.math.sqrt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PcmAudioRecorder() {

    private var audioRecord: AudioRecord? = null
    /**
     * Three times the platform minimum for these settings, computed once per instance. A negative
     * error code from getMinBufferSize would make the AudioRecord constructor throw, which start
     * catches.
     */
    private val bufferSize: Int = AudioRecord.getMinBufferSize(
        16000,
        AudioFormat.CHANNEL_IN_MONO,
        AudioFormat.ENCODING_PCM_16BIT
    ) * 3
    /**
     * Atomic because the read loop polls it on a background thread while start and stop write it
     * from the caller's thread.
     */
    private val recording = AtomicBoolean(false)
    private var recordJob: Job? = null
    // 每次读取的字节数（16kHz、16bit 单声道约 50ms）
    private val CHUNK_SIZE = 1600

    var levelListener: AudioLevelListener? = null
    /**
     * Runs synchronously on the caller's thread and swallows IllegalStateException from stop and
     * release. The finally block always clears the field, even if teardown throws.
     */
    fun releaseRecord() {
        try {
            audioRecord?.let { ar ->
                if (ar.state == AudioRecord.STATE_INITIALIZED) {
                    try { ar.stop() } catch (e: IllegalStateException) { }
                }
                try { ar.release() } catch (e: IllegalStateException) { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            audioRecord = null
        }
    }


    @SuppressLint("MissingPermission")
    fun start(scope: CoroutineScope, onAudioDataReady: (ByteArray) -> Unit) {
            if (recording.get()) {
                return
            }

            val record: AudioRecord
            try {
                record = AudioRecord(
                    MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    16000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize
                )
                // Only an initialized record is kept. Otherwise control falls through to the
                // release below the try block.
                if (record.state == AudioRecord.STATE_INITIALIZED) {
                    audioRecord = record
                    record.startRecording()
                    // Set after startRecording, so the loop condition already holds when the
                    // launched job first checks it.
                    recording.set(true)

                    recordJob = scope.launch(Dispatchers.Default) {
                        val buffer = ByteArray(CHUNK_SIZE)
                        while (recording.get()) { // 每次循环检查标志
                            if (!isActive) break
                            // Reads through the field, not the local, so a field cleared by
                            // releaseRecord gives -1 and the chunk is skipped.
                            val bytesRead = audioRecord?.read(buffer, 0, buffer.size) ?: -1
                            if (bytesRead <= 0) {
                                    continue
                            }
                            // The buffer is reused on the next read, so the callback gets its own
                            // array trimmed to bytesRead.
                            val audioData = buffer.copyOfRange(0, bytesRead)
                            val level = calculateRms(audioData)
                            levelListener?.service?.onVolumeChanged(level)
                            onAudioDataReady(audioData)
                            }
                        }
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // stop only acts if recording was already true; otherwise it returns at once.
                stop()
                return
            }
            // 初始化失败，释放资源
            try { record.release() } catch (e: Exception) { }
    }

    // 由 PCM 16bit 数据计算音量电平，归一化到 0..1
    private fun calculateRms(data: ByteArray): Float {
        if (data.isEmpty()) return 0f
        // An odd trailing byte is ignored.
        val samples = data.size / 2
        var sum = 0.0
        for (i in 0 until samples) {
            val index = i * 2
            // Little-endian: the low byte is masked to stop sign extension, and the high byte
            // carries the sign. For example, bytes 0x10, 0xFF give 0xFF10, which is -240.
            val sample = ((data[index + 1].toInt() shl 8) or (data[index].toInt() and 0xff)).toShort().toDouble()
            sum += sample * sample
        }
        val rms = sqrt(sum / samples)
        // Avoids log10 of zero.
        if (rms < 1.0) return 0f
        // Example: rms 1000 gives 60 dB, and (60 - 45) / 35 ≈ 0.43. rms up to about 178 (45 dB)
        // maps to 0, and about 10000 (80 dB) or more clamps to 1.
        return ((log10(rms) * 20 - 45.0) / 35.0).toFloat().coerceIn(0f, 1f)
    }

    fun stop(onReleased: Runnable? = null) {
        // Only the first of concurrent stop calls proceeds; later ones return without running
        // onReleased.
        if (!recording.compareAndSet(true, false)) return
        // Snapshots the job and record, so the stop thread works on these instances even if a
        // later start replaces the fields.
        val jobToWait = recordJob
        recordJob = null
        val recordToRelease = audioRecord

        val stopThread = Thread(
            null,
            {
                    try {
                        jobToWait?.let { job ->
                            if (job.isActive) {
                                job.cancel(CancellationException("Stop called"))
                            }
                        }
                        // 等待录音协程退出，最多 1 秒
                        runBlocking {
                            // A timeout throws, the exception is caught below, and release still
                            // goes ahead.
                            withTimeout(1_000L) {
                                jobToWait?.join()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    recordToRelease?.let { ar ->
                        if (ar.state == AudioRecord.STATE_INITIALIZED) {
                            try { ar.stop() } catch (e: IllegalStateException) { }
                        }
                        try { ar.release() } catch (e: IllegalStateException) { }
                    }
                    // Clears the field only if a later start has not already replaced it.
                    if (audioRecord === recordToRelease) audioRecord = null
                    // Runs on the stop thread, after release.
                    onReleased?.run()
            },
            "PcmRecorder-Stop"
        )
        stopThread.start()
    }
}
