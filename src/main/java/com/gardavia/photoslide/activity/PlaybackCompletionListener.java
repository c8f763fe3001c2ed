/*
 * Completion handler: when the player runs out of media, it calls the screen's pausePlayback.
 */
package com.gardavia.photoslide.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private final ActEditSong activity;

    PlaybackCompletionListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.pausePlayback();
    }
}
