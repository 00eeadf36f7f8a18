package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * Maps a resource id to the id that replaces it (the same id when nothing does).
 */
public interface MapInterface {
    /**
     * Return originId itself when nothing replaces it; ResourcesBridge.hasMapId depends on that.
     */
    int getMapId(Resources originResources, int originId);
}
