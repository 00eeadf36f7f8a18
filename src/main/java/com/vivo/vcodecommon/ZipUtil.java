/*
 * Gzips a byte array in memory.
 */
package com.vivo.vcodecommon;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public final class ZipUtil {
    private ZipUtil() {
    }

    /**
     * Gzips the bytes; null when compressing fails.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            LogUtil.e(RuleUtil.genTag("ZipUtil"), "compress error", e);
            return null;
        }
        // The bytes are read only after the try has closed the gzip stream, which writes its
        // trailer; read earlier they would be cut short.
        return out.toByteArray();
    }
}
