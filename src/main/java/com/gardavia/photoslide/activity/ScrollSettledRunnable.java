/*
 * Posted task that, when run, tells the screen its waveform scroll has come to rest.
 */
package com.gardavia.photoslide.activity;

class ScrollSettledRunnable implements Runnable {
    private final ActEditSong activity;

    ScrollSettledRunnable(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onScrollSettled();
    }
}
