package com.bumptech.glide.load.resource.bitmap;

import android.media.MediaMetadataRetriever;

/**
 * Points a media retriever at one kind of video source.
 */
public interface a0_2 {
    /**
     * Each implementation handles one kind of source object passed here.
     */
    void k(MediaMetadataRetriever retriever, Object source);
}
