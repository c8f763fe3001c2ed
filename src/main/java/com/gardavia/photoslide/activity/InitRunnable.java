package com.gardavia.photoslide.activity;

import android.widget.TextView;

// Keeps starttext and endtext showing the markers' times, every 100 ms, but for a field being typed in.
class InitRunnable implements Runnable {
    private final ActEditSong activity;

    InitRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        show(activity.startText, activity.startPosition);
        show(activity.endText, activity.endPosition);
        if (!activity.isFinishing()) {
            activity.uiHandler.postDelayed(this, 100);
        }
    }

    private void show(TextView field, int position) {
        String time = ActEditSong.formatPosition(activity, position);
        if (!field.hasFocus() && !time.contentEquals(field.getText())) {
            field.setText(time);
        }
    }
}
