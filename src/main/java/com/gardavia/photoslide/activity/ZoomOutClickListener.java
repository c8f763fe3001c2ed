/*
 * Click handler for zooming out, running the shared zoom routine in ZoomInClickListener with in
 * set to false.
 */
package com.gardavia.photoslide.activity;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
    private final ActEditSong activity;

    ZoomOutClickListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ZoomInClickListener.zoom(activity, false);
    }
}
