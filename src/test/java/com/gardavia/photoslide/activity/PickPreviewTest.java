/*
 * Robolectric tests of the song preview in ActEditSong: picking a row, trimming it with the range
 * seek bar, and playing, pausing and stepping between songs. Setup registers a 3 s song "a" and a
 * 2 s song "b" and opens the screen. The pick helper also reports the player as prepared, because
 * the shadow player does not do this by itself.
 */
package com.gardavia.photoslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.gardavia.photoslide.view.RangeSeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import video.photo.montage.music.sowar.R;

@RunWith(RobolectricTestRunner.class)
public class PickPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<ActEditSong> controller;
    private ActEditSong activity;

    @Before
    public void open() throws Exception {
        Host.register(Host.tone(folder.getRoot(), "a.mp3", 3), Host.tone(folder.getRoot(), "b.mp3", 2));
        controller = Host.open();
        activity = controller.get();
    }

    // Picks the row, and the player reports it prepared, as the device does.
    private void pick(int row) {
        Host.pick(activity, row);
        // Until the prepared listener runs, the preview does not start playing.
        shadowOf(activity.previewPlayer).invokePreparedListener();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void aFilteredRowPicksItsSongAndPreviewsIt() {
        // The filter leaves only "b" at row 0, yet songIndex is 1, its place in the full list.
        activity.onQueryTextChange("b");
        pick(0);
        assertEquals(1, activity.songIndex);
        assertEquals("b", activity.songNameText.getText().toString());
        // A picked song selects its whole length, from 0 to its duration in ms.
        assertEquals(0, (int) activity.rangeSeekBar.getSelectedMinValue());
        assertEquals(activity.currentSong.duration, (int) activity.rangeSeekBar.getSelectedMaxValue());
        assertTrue(activity.previewPlayer.isPlaying());
    }

    @Test
    public void thumbsTrimTheRangeAndMoveThePreview() {
        pick(0);
        RangeSeekBar bar = activity.rangeSeekBar;
        // Dragging the min thumb to mid-width of the 3 s song sets it between 1 and 2 s, and the
        // preview seeks there.
        Host.touch(bar, MotionEvent.ACTION_DOWN, 0);
        Host.touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        int min = bar.getSelectedMinValue();
        Host.idle(0);
        assertTrue(min > 1000 && min < 2000);
        assertEquals(min, activity.previewPlayer.getCurrentPosition());
        // Dragging the max thumb down to 0 stops it at the min value.
        Host.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
        Host.touch(bar, MotionEvent.ACTION_MOVE, 0);
        assertEquals(min, (int) bar.getSelectedMaxValue());
    }

    @Test
    public void playTogglesThePreviewUntilTheRangeEnds() {
        pick(0);
        // The song is already playing after the pick, so the first click pauses it.
        click(R.id.iv_play);
        assertFalse(activity.previewPlayer.isPlaying());
        activity.rangeSeekBar.setSelectedMaxValue(2000);
        click(R.id.iv_play);
        assertTrue(activity.previewPlayer.isPlaying());
        // After 1 s of the 0–2000 ms range the preview still plays. At 2 s the range ends, the
        // player is released and set to null, and the playing flag is cleared.
        Host.idle(1000);
        assertTrue(activity.previewPlaying);
        Host.idle(1000);
        assertNull(activity.previewPlayer);
        assertFalse(activity.previewPlaying);
        activity.rangeSeekBar.setSelectedMinValue(1000);
        // Playing again builds a new player, which starts at the selected min of 1000 ms once
        // prepared.
        click(R.id.iv_play);
        shadowOf(activity.previewPlayer).invokePreparedListener();
        Host.idle(0);
        assertEquals(1000, activity.previewPlayer.getCurrentPosition());
        assertTrue(activity.previewPlayer.isPlaying());
    }

    @Test
    public void aPreviewNeedsEndsInDifferentWholeSeconds() {
        // 1200 and 1900 ms both fall in whole second 1, so play only shows a toast and makes no
        // player. 900 ms falls in second 0, so the preview can start.
        activity.rangeSeekBar.setRangeValues(0, 3000);
        activity.rangeSeekBar.setSelectedMaxValue(1900);
        activity.rangeSeekBar.setSelectedMinValue(1200);
        click(R.id.iv_play);
        assertEquals("max > min, can't play", ShadowToast.getTextOfLatestToast());
        assertNull(activity.previewPlayer);
        activity.rangeSeekBar.setSelectedMinValue(900);
        click(R.id.iv_play);
        assertTrue(activity.previewPlaying);
    }

    @Test
    public void playAfterOnPauseReloadsTheSong() {
        pick(0);
        MediaPlayer before = activity.previewPlayer;
        // Pausing the screen stops the preview, and play afterwards loads the song into a new
        // player.
        controller.pause().resume();
        assertFalse(before.isPlaying());
        click(R.id.iv_play);
        assertNotSame(before, activity.previewPlayer);
        assertTrue(activity.previewPlaying);
    }

    @Test
    public void nextAndPreviousStayWithinTheList() {
        // Previous on the first song stays at index 0, and next on the last song stays at index 1.
        click(R.id.iv_previous);
        assertEquals(0, activity.songIndex);
        click(R.id.iv_next);
        assertEquals("b", activity.songNameText.getText().toString());
        click(R.id.iv_next);
        assertEquals(1, activity.songIndex);
        click(R.id.iv_previous);
        assertEquals("a", activity.songNameText.getText().toString());
    }
}
