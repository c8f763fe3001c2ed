package com.gardavia.photoslide.activity;

import android.view.View;

// Jumps 5 s ahead within the playing range; when stopped, brings the end marker into view.
class FfwdClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    FfwdClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            activity.mediaPlayer.seekTo(Math.min(activity.mediaPlayer.getCurrentPosition() + 5000,
                    activity.playEndPosition));
        } else {
            activity.endMarker.requestFocus();
            activity.onMarkerFocusDone(activity.endMarker);
        }
    }
}
