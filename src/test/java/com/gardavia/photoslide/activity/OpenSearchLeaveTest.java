/*
 * Robolectric tests of how ActEditSong opens with its song list, filters it by search, and leaves.
 * Before each test two real tones and two rows that must not be listed are put in the media store,
 * and then the screen is opened.
 */
package com.gardavia.photoslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.gardavia.photoslide.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Collections;

import video.photo.montage.music.sowar.R;

@RunWith(RobolectricTestRunner.class)
public class OpenSearchLeaveTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<ActEditSong> controller;
    private ActEditSong activity;

    @Before
    public void open() throws Exception {
        Host.register(Host.tone(folder.getRoot(), "beta.mp3", 1), Host.tone(folder.getRoot(), "alpha.wav", 1));
        // One row has an empty path and one is not marked as music; neither may appear in the
        // list.
        insert("no path", "", 1);
        insert("not music", folder.getRoot() + "/ring.mp3", 0);
        controller = Host.open();
        activity = controller.get();
    }

    /**
     * Inserts a bare media-store row with no duration and no player or metadata registration.
     */
    private static void insert(String title, String path, int isMusic) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", path);
        values.put("is_music", isMusic);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void opensWithTheMusicByTitle() {
        // Only the two real songs are listed, ordered by title, although beta was registered
        // first.
        assertEquals(Arrays.asList("alpha", "beta"), Host.rows(activity));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        assertNotNull(activity.findViewById(R.id.adView));
        // Opening the screen sets the application's screen id to 6.
        assertEquals(6, MyApplication.screenId);
    }

    @Test
    public void searchFiltersByTitle() {
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // The search ignores case: "ALP" matches alpha. A query that matches nothing empties the
        // list, and an empty query restores every song.
        search.setQuery("ALP", false);
        assertEquals(Collections.singletonList("alpha"), Host.rows(activity));
        search.setQuery("zz", false);
        assertEquals(Collections.emptyList(), Host.rows(activity));
        search.setQuery("", false);
        assertEquals(Arrays.asList("alpha", "beta"), Host.rows(activity));
    }

    @Test
    public void upLeavesCanceled() {
        // The home item finishes the screen with RESULT_CANCELED.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void resumeClosesOnceExitIsRequested() {
        controller.pause();
        // exitRequested is static and lives across tests, so it is reset in finally even when the
        // assertion fails.
        ActMain.exitRequested = true;
        try {
            controller.resume();
            assertTrue(activity.isFinishing());
        } finally {
            ActMain.exitRequested = false;
        }
    }
}
