/*
 * Robolectric tests of the add-music path: each test registers a song, opens the screen, picks a
 * range and clicks add. It then checks the handed-back file and its length, the forceReencode
 * retry flag, the media store row, the toast text and the progress dialog. add waits on the dialog
 * so that the cut's callbacks can run between pauses, and result checks the finished file and
 * result code.
 */
package com.gardavia.photoslide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import com.videolib.libffmpeg.ExecuteCallback;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import video.photo.montage.music.sowar.R;

@RunWith(RobolectricTestRunner.class)
public class AddMusicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Opens the screen with the song, picks it, sets the range and adds it, then waits for ffmpeg.
    private ActEditSong add(File song, int min, int max) throws Exception {
        Host.register(song);
        ActEditSong activity = Host.open().get();
        Host.pick(activity, 0);
        // The range is set before the thumbs, and the max before the min, since the min is clamped
        // to the current max: 1200 set first would become 100.
        activity.rangeSeekBar.setRangeValues(0, 5000);
        activity.rangeSeekBar.setSelectedMaxValue(max);
        activity.rangeSeekBar.setSelectedMinValue(min);
        activity.findViewById(R.id.tv_add_music).performClick();
        // Waits at most 400 × 50 ms, 20 s; a null dialog means no cut started and ends the wait at
        // once.
        for (int i = 0; i < 400 && activity.progressDialog != null && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            Host.idle(0);
        }
        return activity;
    }

    // The cut's file, once handed back as the screen's result.
    private static File result(ActEditSong activity) throws Exception {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getData().getPath());
        // Each passing cut comes back as temp1.mp3 in the library's output folder, whatever the
        // input's type.
        assertEquals(new File(FileUtils.outputDir, "temp1.mp3"), file);
        // The output must open with an ID3 tag header.
        assertEquals("ID3", new String(Files.readAllBytes(file.toPath()), 0, 3));
        return file;
    }

    @Test
    public void anMp3RangeIsCutInWholeSecondsAndHandedBack() throws Exception {
        ActEditSong activity = add(Host.tone(folder.getRoot(), "a.mp3", 4), 1200, 3900);
        File file = result(activity);
        // The 1200..3900 ms range comes back 2 s long, within 100 ms, not the 2.7 s selected.
        assertEquals(2000, FileUtils.getDuration(file.getPath()), 100);
        // A plain mp3 succeeds on the first try, so no retry is flagged.
        assertFalse(activity.forceReencode);
        // The cut must also be in the media store under its path, exactly once.
        Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data = ?", new String[]{file.getPath()}, null);
        assertEquals(1, row.getCount());
        row.close();
    }

    @Test
    public void aWavIsTranscoded() throws Exception {
        // A 0..3000 ms range of a 4 s wav comes back 3 s long as an mp3.
        assertEquals(3000, FileUtils.getDuration(result(add(Host.tone(folder.getRoot(), "b.wav", 4), 0, 3000)).getPath()), 100);
    }

    @Test
    public void aFailedStreamCopyIsTranscoded() throws Exception {
        // A wav under an .mp3 name; passing needs forceReencode set, so the first attempt failed
        // and CutCallback cut again.
        File wavNamedMp3 = Host.tone(folder.getRoot(), "c.wav", 3);
        File song = new File(folder.getRoot(), "c.mp3");
        assertTrue(wavNamedMp3.renameTo(song));
        ActEditSong activity = add(song, 0, 2000);
        assertTrue(activity.forceReencode);
        assertEquals(2000, FileUtils.getDuration(result(activity).getPath()), 100);
    }

    @Test
    public void aFailedCutShowsAMessageAndStays() throws Exception {
        // Text bytes fail both attempts, so the "failed" toast shows and the screen stays open
        // with its dialog closed.
        File song = folder.newFile("d.mp3");
        Files.write(song.toPath(), "not audio".getBytes());
        ActEditSong activity = add(song, 0, 2000);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aCutThatCannotStartShowsAMessage() throws Exception {
        Host.register(Host.tone(folder.getRoot(), "g.mp3", 3));
        ActEditSong activity = Host.open().get();
        Host.pick(activity, 0);
        // Replaces the screen's private runner by reflection with one whose execute throws, so the
        // cut fails before any callback.
        Field runner = ActEditSong.class.getDeclaredField("ffmpegRunner");
        runner.setAccessible(true);
        runner.set(activity, new FFmpeg() {
            @Override
            public void execute(String[] cmd, ExecuteCallback callback) {
                throw new IllegalStateException("busy");
            }
        });
        activity.findViewById(R.id.tv_add_music).performClick();
        // Checked right after the click with no waiting, since execute threw during the click
        // itself.
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void aRangeUnderOneSecondRunsNothing() throws Exception {
        // 1000..1900 ms is shorter than a second, so nothing runs: the toast shows and no dialog
        // was ever made.
        ActEditSong activity = add(Host.tone(folder.getRoot(), "e.mp3", 2), 1000, 1900);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(activity.progressDialog);
    }

    @Test
    public void flacAndAnEmptyListAreRefused() throws Exception {
        File flac = Host.tone(folder.getRoot(), "f.flac", 1);
        Host.register(flac);
        ActEditSong activity = Host.open().get();
        // Clicked without picking a song: the flac is refused with its own message, and once the
        // list is emptied, add closes the screen.
        activity.findViewById(R.id.tv_add_music).performClick();
        assertEquals("not_support_this_file", ShadowToast.getTextOfLatestToast());
        activity.songList.clear();
        activity.findViewById(R.id.tv_add_music).performClick();
        assertTrue(activity.isFinishing());
    }
}
