package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for the Luban image compression library: what a compression reports.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
