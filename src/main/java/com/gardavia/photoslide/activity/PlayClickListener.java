/*
 * Click handler that starts the screen's playback from the start marker's pixel position.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    PlayClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startPlayback(activity.startPosition);
    }
}
