package top.zibin.luban;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Luban image compression library: an image source from a file (kind 0, a File)
 * or a path (kind 1, a String).
 */
public final class b_2 implements a_2 {
    private final String path;

    public b_2(int kind, Object item) {
        this.path = kind == 0 ? ((File) item).getAbsolutePath() : (String) item;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(path);
    }

    @Override
    public String getPath() {
        return path;
    }
}
