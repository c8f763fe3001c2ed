package com.gardavia.photoslide.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the screen in Robolectric with the songs of the folder -Dsongs names, prints its rows,
 * taps the first and prints the song's name: mvn -q test -Dtest=Start -Dsongs=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Host.register(new File(System.getProperty("songs", ".")).listFiles());
        ActEditSong activity = Host.open().get();
        System.out.println("Rows: " + Host.rows(activity));
        if (activity.songRecycler.getChildCount() > 0) {
            activity.songRecycler.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Song: " + activity.songNameText.getText());
    }
}
