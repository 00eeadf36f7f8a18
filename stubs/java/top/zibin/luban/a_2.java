package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Luban image compression library (not served by the registries): a source of
 * one image to compress.
 */
public interface a_2 {
    InputStream open() throws IOException;

    String getPath();
}
