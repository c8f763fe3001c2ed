/*
 * Polling task for the song preview, posted on the screen's UI handler, which reposts itself until
 * the preview ends.
 */
package com.gardavia.photoslide.activity;

import android.content.Context;
import android.media.MediaPlayer;

import video.photo.montage.music.sowar.R;

// Checks once a second while the preview plays, and stops it at the range's end.
class PreviewProgressRunnable implements Runnable {
    private final ActEditSong activity;

    PreviewProgressRunnable(ActEditSong activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaPlayer player = ActEditSong.getPreviewPlayer(activity);
        // Ends the loop without touching the player once the preview is gone or no longer flagged
        // as playing.
        if (player == null || !activity.previewPlaying) {
            return;
        }
        // Still before the selected max, so it checks again in a second; a stop can overshoot the
        // max by up to that second.
        if (player.getCurrentPosition() < ActEditSong.getRangeSeekBar(activity).getSelectedMaxValue()) {
            activity.uiHandler.postDelayed(this, 1000);
            return;
        }
        // Releases the player and clears the screen's reference, so later callers see null, then
        // shows the play icon again.
        player.stop();
        player.release();
        ActEditSong.clearPreviewPlayer(activity);
        activity.previewPlaying = false;
        activity.playIcon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
    }
}
