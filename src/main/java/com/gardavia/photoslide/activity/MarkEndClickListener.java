/*
 * Click handler that moves only the end marker, and only while playing; when stopped, a click
 * changes nothing.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

// Puts the end marker at the playing position.
class MarkEndClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    MarkEndClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying) {
            // Player time plus playStartOffset, in ms, becomes waveform pixels, the unit
            // endPosition holds.
            activity.endPosition = activity.waveformView.millisecsToPixels(
                    activity.mediaPlayer.getCurrentPosition() + activity.playStartOffset);
            activity.updateMarkers();
        }
    }
}
