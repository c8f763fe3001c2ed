package com.gardavia.photoslide.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.videolib.libffmpeg.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a device does it: the media store holding the songs, their lengths known
 * to Robolectric's player and metadata shadows, and the screen started with its songs listed.
 */
public class Host {

    // Registers the media store with a row for each song, titled by its file name.
    public static void register(File... songs) {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (File song : songs) {
            int length = FileUtils.getDuration(song.getPath());
            ContentValues values = new ContentValues();
            values.put("title", song.getName().replaceFirst("\\.[^.]*$", ""));
            values.put("_data", song.getPath());
            values.put("_display_name", song.getName());
            values.put("duration", length);
            values.put("is_music", 1);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                    new ShadowMediaPlayer.MediaInfo(length, 0));
            ShadowMediaMetadataRetriever.addMetadata(song.getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
        }
    }

    // Starts the screen and lets LoadSongsTask list the songs.
    public static ActivityController<ActEditSong> open() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ActivityController<ActEditSong> controller = Robolectric.buildActivity(ActEditSong.class).setup();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // The titles the list shows.
    public static List<String> rows(ActEditSong activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.songRecycler.getChildCount(); i++) {
            rows.add(((TextView) activity.songRecycler.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Taps the list's row, as the user picks a song.
    public static void pick(ActEditSong activity, int row) {
        Host.rows(activity);
        activity.songRecycler.getChildAt(row).performClick();
        idle(0);
    }

    public static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    // A tone of the given length made with ffmpeg, its format by the name's ending.
    public static File tone(File folder, String name, int seconds) throws Exception {
        File file = new File(folder, name);
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, file.getPath()).inheritIO().start().waitFor();
        return file;
    }
}
