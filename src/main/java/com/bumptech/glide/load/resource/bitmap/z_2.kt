/*
 * Serves the retriever's reads from an in-memory buffer.
 */
package com.bumptech.glide.load.resource.bitmap

import android.media.MediaDataSource
import java.nio.ByteBuffer

/** A video held in memory, read by the media retriever. */
class z_2(private val buffer: ByteBuffer) : MediaDataSource() {
    override fun readAt(position: Long, target: ByteArray, offset: Int, size: Int): Int {
        // At or past the limit it returns -1; otherwise it copies up to size bytes, e.g. limit
        // 100, position 90, size 20 copies 10.
        if (position >= buffer.limit()) return -1
        // A duplicate is read so the shared buffer's position never moves.
        val source = buffer.duplicate().apply { position(position.toInt()) }
        val count = minOf(size, source.remaining())
        source.get(target, offset, count)
        return count
    }

    override fun getSize(): Long = buffer.limit().toLong()

    override fun close() {}
}
