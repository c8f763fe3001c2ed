/*
 * Posted task that makes the start marker visible through the screen and sets it fully opaque,
 * alpha 255.
 */
package com.gardavia.photoslide.activity;

class ShowStartMarkerRunnable implements Runnable {
    private final ActEditSong activity;

    ShowStartMarkerRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActEditSong.setStartMarkerVisible(activity);
        activity.startMarker.setAlpha(255);
    }
}
