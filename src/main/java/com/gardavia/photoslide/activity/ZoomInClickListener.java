/*
 * Click handler for zooming in, which also holds the zoom routine that the zoom-out handler reuses
 * with in set to false.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

import com.gardavia.photoslide.view.WaveformView;

class ZoomInClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    ZoomInClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        zoom(activity, true);
    }

    // Zooms the waveform within its limits; the markers and the scroll keep their times.
    static void zoom(ActEditSong activity, boolean in) {
        WaveformView waveform = activity.waveformView;
        if (in ? !waveform.canZoomIn() : !waveform.canZoomOut()) {
            return;
        }
        // Times are read before the zoom changes the pixel scale; read after, they would be
        // converted at the wrong scale.
        int start = waveform.pixelsToMillisecs(activity.startPosition);
        int end = waveform.pixelsToMillisecs(activity.endPosition);
        int offset = waveform.pixelsToMillisecs(activity.scrollOffset);
        if (in) {
            waveform.zoomIn();
        } else {
            waveform.zoomOut();
        }
        activity.maxPosition = waveform.getMaxPosition();
        // Each step doubles or halves the pixels per frame, so a start at 300 px becomes 600 px
        // after zooming in; the clamp keeps both markers within the new width.
        activity.startPosition = Math.min(waveform.millisecsToPixels(start), activity.maxPosition);
        activity.endPosition = Math.min(waveform.millisecsToPixels(end), activity.maxPosition);
        // targetOffset gets the same value, so both offsets agree on the new scale.
        activity.scrollOffset = activity.targetOffset = waveform.millisecsToPixels(offset);
        ActEditSong.updateZoomButtons(activity);
        activity.updateMarkers();
    }
}
