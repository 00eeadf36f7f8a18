/*
 * Small helpers for files: a string kept in the app's files directory with a default, whole-file
 * reads, stream copies and deletes. All reads go through readAll, which loads the whole content
 * into memory.
 */
package com.vivo.vcodecommon.io;

import android.content.Context;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtil {
    private static final String TAG = RuleUtil.genTag("FileUtil");

    private FileUtil() {
    }

    /**
     * Reads the string kept in the app's file of that name; a missing or empty file is written with
     * defValue first, so later calls return the same value.
     */
    public static synchronized String getStrFromFile(Context context, String fileName, String defValue) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            // readFileData gives null on a read error, which falls through to the default just
            // like an empty file.
            byte[] data = readFileData(file);
            if (data != null && data.length > 0) {
                return new String(data, StandardCharsets.UTF_8);
            }
        }
        // With a null defValue nothing is written and null comes back, so the next call reads the
        // file again. When the write fails the value is still returned, only not kept.
        if (defValue != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(defValue.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LogUtil.e(TAG, "write " + fileName + " error", e);
            }
        }
        return defValue;
    }

    public static byte[] readFileData(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + file + " error", e);
            return null;
        }
    }

    /**
     * Writes the stream to dir/fileName and returns the file's path.
     */
    public static String copyFile(InputStream in, File dir, String fileName) throws IOException {
        // A folder that exists is used as is; otherwise it and its parents are made, and if that
        // fails the copy stops before any file is touched.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The caller's stream is read to its end but not closed here; an existing file of that
            // name is overwritten.
            out.write(readAll(in));
        }
        return file.getPath();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
