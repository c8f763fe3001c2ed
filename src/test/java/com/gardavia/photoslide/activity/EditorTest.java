/*
 * Robolectric tests of the song editor that ActEditSong shows once a song is picked from its list.
 * Before each test a 3-second tone and an empty file are registered as songs, the screen is opened
 * and the first row is picked. Each test then drives the waveform, the markers and the buttons by
 * clicks, keys and touches. Host.idle advances the main looper, so posted playback and display
 * updates run before the next assertion.
 */
package com.gardavia.photoslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import video.photo.montage.music.sowar.R;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActEditSong activity;

    @Before
    public void open() throws Exception {
        // The file is empty, so FileUtils.getDuration gives it a length of 0 and SoundFile.create
        // fails on it; as "broken" it sorts after "a" and becomes row 1.
        File broken = folder.newFile("broken.mp3");
        Host.register(Host.tone(folder.getRoot(), "a.mp3", 3), broken);
        activity = Host.open().get();
        Host.pick(activity, 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void aPickedSongLoadsIntoTheEditor() {
        // On load both markers span the whole waveform, from pixel 0 to the pixel count reported
        // by the view.
        assertTrue(activity.maxPosition > 0);
        assertEquals(activity.waveformView.getMaxPosition(), activity.maxPosition);
        assertEquals(0, activity.startPosition);
        assertEquals(activity.maxPosition, activity.endPosition);
        // The marker times are read only after 200 ms of posted work has run.
        Host.idle(200);
        assertEquals("0.00", activity.startText.getText().toString());
        // The end time must be within 0.05 s of the tone's 3 seconds.
        assertEquals(3.0, Double.parseDouble(activity.endText.getText().toString()), 0.05);
    }

    @Test
    public void anUnreadableSongShowsTheErrorWhoseOkCloses() {
        // Picking the empty file makes decoding throw, which must leave an error dialog showing.
        Host.pick(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playSpaceAndTapsPlayAndPause() {
        click(R.id.play);
        assertTrue(activity.mediaPlayer.isPlaying());
        // A null event is passed, so the space-key path must not read the event.
        activity.onKeyDown(KeyEvent.KEYCODE_SPACE, null);
        assertFalse(activity.isPlaying);
        // With the end marker at half, a tap at a quarter starts playback there, and it stops at
        // the end marker converted to milliseconds.
        activity.endPosition = activity.maxPosition / 2;
        tap(activity.maxPosition / 4);
        assertTrue(activity.isPlaying);
        assertEquals(activity.waveformView.pixelsToMillisecs(activity.maxPosition / 2), activity.playEndPosition);
        // A tap past the end marker while playing stops playback.
        tap(activity.maxPosition * 3 / 4);
        assertFalse(activity.isPlaying);
        activity.endPosition = activity.maxPosition;
        click(R.id.play);
        // 3500 ms is past the 3 s tone, so playback has run to its end and stopped.
        Host.idle(3500);
        assertFalse(activity.isPlaying);
    }

    private void tap(int x) {
        Host.touch(activity.waveformView, MotionEvent.ACTION_DOWN, x);
        Host.touch(activity.waveformView, MotionEvent.ACTION_UP, x);
        Host.idle(0);
    }

    @Test
    public void rewindAndForwardStayWithinThePlayingRange() {
        // When nothing is playing, rewind and forward only move focus to the start and end
        // markers.
        click(R.id.rew);
        assertTrue(activity.startMarker.hasFocus());
        click(R.id.ffwd);
        assertTrue(activity.endMarker.hasFocus());
        click(R.id.play);
        Host.idle(1000);
        // While playing, forward seeks to the play end and rewind seeks back to the start marker
        // at 0.
        click(R.id.ffwd);
        Host.idle(0);
        assertEquals(activity.playEndPosition, activity.mediaPlayer.getCurrentPosition());
        click(R.id.rew);
        Host.idle(0);
        assertEquals(0, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void markersMoveByDragKeysTextAndMarkButtons() {
        // Dragging the start marker 20 px to the right moves only the start.
        Host.touch(activity.startMarker, MotionEvent.ACTION_DOWN, 0);
        Host.touch(activity.startMarker, MotionEvent.ACTION_MOVE, 20);
        assertEquals(20, activity.startPosition);
        assertEquals(activity.maxPosition, activity.endPosition);
        Host.touch(activity.endMarker, MotionEvent.ACTION_DOWN, 0);
        // Dragging the end marker far to the left stops it at the start marker's 20 px.
        Host.touch(activity.endMarker, MotionEvent.ACTION_MOVE, -activity.maxPosition);
        assertEquals(20, activity.endPosition);
        activity.endMarker.requestFocus();
        // With both markers at 20, the left key on the focused end marker moves the start to 19.
        activity.endMarker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(19, activity.startPosition);
        activity.startText.requestFocus();
        // Typing a time into the focused start field moves the start marker to that time's pixel.
        activity.startText.setText("1.00");
        assertEquals(activity.waveformView.millisecsToPixels(1000), activity.startPosition);
        activity.startPosition = 0;
        activity.endPosition = activity.maxPosition;
        click(R.id.play);
        Host.idle(1000);
        // After 1 s of playback, mark start takes the play position (1000 ms); after one more
        // second, mark end takes 2000 ms.
        click(R.id.mark_start);
        assertEquals(activity.waveformView.millisecsToPixels(1000), activity.startPosition);
        Host.idle(1000);
        click(R.id.mark_end);
        assertEquals(activity.waveformView.millisecsToPixels(2000), activity.endPosition);
    }

    @Test
    public void scrollingHidesAndShowsTheStartMarker() {
        // Two zoom-ins make the waveform wide enough to scroll. Dragging from x 300 to x 100 then
        // scrolls it by 200 px, which takes the start marker at pixel 0 off screen, so it is drawn
        // fully transparent.
        click(R.id.zoom_in);
        click(R.id.zoom_in);
        Host.touch(activity.waveformView, MotionEvent.ACTION_DOWN, 300);
        Host.touch(activity.waveformView, MotionEvent.ACTION_MOVE, 100);
        assertEquals(200, activity.scrollOffset);
        assertEquals(0, activity.startMarker.getImageAlpha());
        // Dragging back to x 300 scrolls to 0, and once the looper runs the marker is opaque
        // again.
        Host.touch(activity.waveformView, MotionEvent.ACTION_MOVE, 300);
        Host.idle(0);
        assertEquals(255, activity.startMarker.getImageAlpha());
    }

    @Test
    public void zoomStaysWithinItsLimits() {
        // Each zoom-in doubles the width, and the markers follow. After two zoom-ins (4 × max)
        // zoom-in is disabled, so a third click changes nothing.
        int max = activity.maxPosition;
        click(R.id.zoom_in);
        assertEquals(2 * max, activity.maxPosition);
        assertEquals(activity.maxPosition, activity.endPosition);
        click(R.id.zoom_in);
        assertFalse(activity.zoomInButton.isEnabled());
        click(R.id.zoom_in);
        assertEquals(4 * max, activity.maxPosition);
        // From 4 × max, the zoom-outs give 2 ×, 1 ×, 1/2 and then 1/4, where zoom-out is disabled
        // and the fifth click does nothing; the tolerance of 1 allows for integer rounding.
        for (int i = 0; i < 5; i++) {
            click(R.id.zoom_out);
        }
        assertFalse(activity.zoomOutButton.isEnabled());
        assertTrue(activity.zoomInButton.isEnabled());
        assertEquals(max / 4, activity.maxPosition, 1);
    }
}
