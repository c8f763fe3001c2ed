/*
 * Range-bar listener: every change, from either thumb, seeks the preview to the selected min in
 * ms; with no preview player it does nothing.
 */
package com.gardavia.photoslide.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.gardavia.photoslide.view.RangeSeekBar;

// A new range moves the preview to its start.
class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {
    private final ActEditSong activity;

    RangeChangeListener(ActEditSong activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
        MediaPlayer player = ActEditSong.getPreviewPlayer(activity);
        if (player != null) {
            player.seekTo(minValue);
        }
    }
}
