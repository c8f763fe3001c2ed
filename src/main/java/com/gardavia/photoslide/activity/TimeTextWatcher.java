/*
 * Text watcher on both time fields that does its work only after a change has been made.
 */
package com.gardavia.photoslide.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

// A time typed into starttext or endtext moves that marker.
class TimeTextWatcher implements TextWatcher {
    private final ActEditSong activity;

    TimeTextWatcher(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // One watcher serves both fields, so it tells them apart by their editable buffers.
        TextView field = text == activity.startText.getEditableText() ? activity.startText : activity.endText;
        // Skips text set by code while the field has no focus, such as the 100 ms refresh, and any
        // input before a waveform exists to convert with.
        if (!field.hasFocus() || !activity.waveformView.initialized) {
            return;
        }
        try {
            // Typed seconds, e.g. 2.5, become 2500 ms and then pixels; text that is not a number
            // leaves the marker where it is.
            int position = activity.waveformView.millisecsToPixels((int) (Double.parseDouble(text.toString()) * 1000));
            if (field == activity.startText) {
                activity.startPosition = position;
            } else {
                activity.endPosition = position;
            }
            activity.updateMarkers();
        } catch (NumberFormatException ex) {
        }
    }
}
