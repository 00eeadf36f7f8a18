package app.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shared static helpers under this shrunk name: hex decoding, small text files and the display's
 * refresh rate.
 */
public final class DeviceProps {
    private DeviceProps() {
    }

    /** The bytes of a hex string, e.g. "0aff" gives {0x0a, 0xff}. */
    public static byte[] fromHex(String hex) {
        // An odd length drops the last digit. An empty string gives an empty array.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A non-hex pair throws NumberFormatException. The cast keeps the low 8 bits, so "ff"
            // becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String readFile(File file, String charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole file is decoded at once. An unknown charset name throws
            // UnsupportedEncodingException.
            return out.toString(charset);
        }
    }

    /** Writes the text as UTF-8, making the file's folder first. */
    public static void writeText(File file, String text) throws IOException {
        File dir = file.getParentFile();
        // A folder that already exists, or a bare file name, needs no mkdirs.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Replaces any earlier contents of the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The default display's refresh rate in frames per second, e.g. 60 or 120. */
    public static int getRefreshRate(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Rounded, so 59.94 Hz gives 60.
        return Math.round(manager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate());
    }
}
