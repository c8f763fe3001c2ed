/*
 * Turns a marker's touch, key and focus events into MarkerListener calls; nothing here changes the
 * marker's own position.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A selection marker over the waveform: reports touch, drag, release, focus and the left and
 * right keys to its listener.
 */
public class MarkerView extends ImageView {
    /**
     * Touch and key handling call it with no null check, so it must be set before the marker gets
     * input; focus changes do check.
     */
    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw x, as the marker itself moves under the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onMarkerTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchEnd(this);
                break;
        }
        // Always consumes the touch, so the move and up events of that gesture keep arriving here.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only gaining focus is reported, as when the forward or rewind handler calls
        // requestFocus.
        if (gainFocus && listener != null) {
            listener.onMarkerFocusDone(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Each arrow press reports a velocity of 1; other keys keep the default handling.
            listener.onMarkerMoveLeft(this, 1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            listener.onMarkerMoveRight(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
