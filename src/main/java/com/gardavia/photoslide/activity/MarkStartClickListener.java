/*
 * Click handler that moves only the start marker, and only while playing; when stopped, a click
 * changes nothing.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

// Puts the start marker at the playing position.
class MarkStartClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    MarkStartClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // Player time plus playStartOffset, in ms, becomes waveform pixels, the unit
            // startPosition holds.
            activity.startPosition = activity.waveformView.millisecsToPixels(
                    activity.mediaPlayer.getCurrentPosition() + activity.playStartOffset);
            activity.updateMarkers();
        }
    }
}
