package kotlin.reflect;

/**
 * Shared static helpers under this shrunk name; the security-key SDK's byte codecs (big-endian).
 */
public final class BlurSupportUtils {
    private BlurSupportUtils() {
    }

    /** The unsigned big-endian number in up to 4 bytes, e.g. {0x01, 0x02} gives 258. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
