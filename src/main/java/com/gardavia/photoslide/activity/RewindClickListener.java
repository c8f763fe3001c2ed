package com.gardavia.photoslide.activity;

import android.view.View;

// Jumps 5 s back within the playing range; when stopped, brings the start marker into view.
class RewindClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    RewindClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            activity.mediaPlayer.seekTo(Math.max(activity.mediaPlayer.getCurrentPosition() - 5000,
                    activity.playStartPosition));
        } else {
            activity.startMarker.requestFocus();
            activity.onMarkerFocusDone(activity.startMarker);
        }
    }
}
