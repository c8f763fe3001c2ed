/*
 * Posted task that makes the end marker visible through the screen and sets it fully opaque, alpha
 * 255.
 */
package com.gardavia.photoslide.activity;

class ShowEndMarkerRunnable implements Runnable {
    private final ActEditSong activity;

    ShowEndMarkerRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActEditSong.setEndMarkerVisible(activity);
        activity.endMarker.setAlpha(255);
    }
}
