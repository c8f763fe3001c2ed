/*
 * Click handler that holds the editing screen and finishes it, whichever button of the dialog it
 * is attached to was pressed.
 */
package com.gardavia.photoslide.activity;

import android.content.DialogInterface;

// The error dialog's OK closes the screen.
class DialogOkListener implements DialogInterface.OnClickListener {
    private final ActEditSong activity;

    DialogOkListener(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
