package com.gardavia.photoslide.util;

import android.media.MediaMetadataRetriever;

public class AudioUtils {

    // The file's length in ms, read by the platform's media metadata; 0 when it can't be read.
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
