package provider;

import java.util.HashMap;

/**
 * Load paths already worked out, by data, resource and transcode class.
 */
public final class PathCache {
    public final HashMap map = new HashMap();
}
