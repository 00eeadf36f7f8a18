package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compression library (not served by the registries): the engine.
 * It does not re-encode: each image is copied into the target folder (a), and the handler (d)
 * reports start (1), the file (0) or the failure (2) to the listener (c). b is the size in KB
 * under which the real library leaves an image alone.
 */
public final class d_2 implements Handler.Callback {
    public String a;
    public int b;
    public OnCompressListener c;
    public Handler d;

    public static File a(d_2 engine, Context context, a_2 source) throws IOException {
        File out = new File(engine.a, System.currentTimeMillis() + "_" + new File(source.getPath()).getName());
        try (InputStream in = source.open(); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
        return out;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                c.onSuccess((File) msg.obj);
                break;
            case 1:
                c.onStart();
                break;
            default:
                c.onError((Throwable) msg.obj);
        }
        return false;
    }
}
