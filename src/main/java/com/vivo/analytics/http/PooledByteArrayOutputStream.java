/*
 * Extends ByteArrayOutputStream so its backing arrays come from, and go back to, a shared
 * ByteArrayPool, so arrays are reused instead of allocated per stream. Growing takes a larger
 * array from the pool and returns the old one; close and finalize hand the final array back. The
 * pool keeps buffers sorted by size for best-fit lookup and in arrival order for eviction, with
 * the total held bytes capped by a limit.
 */
package com.vivo.analytics.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_BUFFER_SIZE = 256;

    public static class ByteArrayPool {

        /**
         * Arrival order; trim evicts from the front, so the oldest buffers leave first.
         */
        private final List<byte[]> buffers = new ArrayList<byte[]>();

        /**
         * The same buffers sorted by ascending length; take scans this list for the first fit.
         */
        private final List<byte[]> sortedBuffers = new ArrayList<byte[]>(32);

        /**
         * Sum of the lengths of all held buffers, kept in step by take, give and trim.
         */
        private int currentSize = 0;

        private final int sizeLimit;

        protected static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
            @Override
            public int compare(byte[] lhs, byte[] rhs) {
                return lhs.length - rhs.length;
            }
        };

        public ByteArrayPool(int sizeLimit) {
            this.sizeLimit = sizeLimit;
        }

        /**
         * takes a pooled buffer at least len long, or allocates a new one
         */
        public synchronized byte[] take(int len) {
            // The first match in ascending order is the smallest buffer that fits. Example:
            // holding 256 and 1024, take(500) returns the 1024 array, while take(2000) allocates a
            // new one.
            for (int i = 0; i < sortedBuffers.size(); i++) {
                byte[] buf = sortedBuffers.get(i);
                if (buf.length >= len) {
                    currentSize -= buf.length;
                    sortedBuffers.remove(i);
                    // Arrays use identity equality, so this removes exactly the array just taken.
                    buffers.remove(buf);
                    return buf;
                }
            }
            return new byte[len];
        }

        /**
         * adds buffer into pool
         */
        public synchronized void give(byte[] buf) {
            // An array longer than the whole limit could never be kept, so it is dropped and left
            // to the garbage collector.
            if (buf == null || buf.length > sizeLimit) {
                return;
            }
            buffers.add(buf);
            int pos = Collections.binarySearch(sortedBuffers, buf, SIZE_COMPARATOR);
            if (pos < 0) {
                // A miss gives -(insertion point) - 1; this recovers the point that keeps the list
                // sorted.
                pos = -pos - 1;
            }
            sortedBuffers.add(pos, buf);
            currentSize += buf.length;
            trim();
        }

        private synchronized void trim() {
            // Example: limit 1000 holding 600 then 300, give(400) makes 1300, so the oldest 600
            // array is evicted, leaving 700.
            while (currentSize > sizeLimit) {
                byte[] buf = buffers.remove(0);
                sortedBuffers.remove(buf);
                currentSize -= buf.length;
            }
        }

    }

    private final ByteArrayPool pool;

    /**
     * creates pooled byte array output stream using pool
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, DEFAULT_BUFFER_SIZE);
    }

    /**
     * creates pooled byte array output stream using pool with initial
     * size
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int initialCapacity) {
        this.pool = pool;
        // Example: an initial capacity of 100 still takes at least 256 bytes, and the array may be
        // larger if the pool has one.
        this.buf = this.pool.take(Math.max(initialCapacity, DEFAULT_BUFFER_SIZE));
    }

    private void ensureCapacity(int len) {
        if (count + len <= buf.length) {
            return;
        }

        // Doubles the needed size. Example: count 250 in a 256 array, writing 10 asks the pool for
        // 520.
        int newBufLen = (count + len) * 2;
        byte newBuf[] = pool.take(newBufLen);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.give(buf);
        buf = newBuf;
    }

    @Override
    public void close() throws IOException {
        pool.give(buf);
        // With buf null, a later finalize passes null to give, which ignores it, so the array is
        // not returned twice.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.give(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        // Growing here first makes the superclass write find room, so the array it uses came from
        // the pool.
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
