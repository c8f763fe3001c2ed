package com.gardavia.photoslide.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * The title of an audio file: from its media store row, or else the file's name.
 */
public class AudioMetadata {
    public String title;

    public AudioMetadata(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_data = ?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
            cursor.close();
        }
        if (title == null) {
            title = new File(path).getName();
        }
    }
}
