package top.zibin.luban;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.common.AssetFileLoader;

/**
 * Stand-in for the Luban image compression library: an image source from a content Uri, read
 * through the builder's context.
 */
public final class c_2 implements a_2 {
    private final AssetFileLoader loader;
    private final Uri uri;

    public c_2(AssetFileLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    @Override
    public InputStream open() throws IOException {
        return ((Context) loader.context).getContentResolver().openInputStream(uri);
    }

    @Override
    public String getPath() {
        return uri.getPath();
    }
}
