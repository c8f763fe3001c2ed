package com.gardavia.photoslide.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.videolib.libffmpeg.ExecuteCallback;

import java.io.File;

/**
 * Hands a finished cut back to the caller; a failed stream copy is cut once more as a transcode.
 */
class CutCallback implements ExecuteCallback {
    private final ActEditSong activity;
    // The spinner of this cut; a retry shows its own.
    private final ProgressDialog progressDialog;

    CutCallback(ActEditSong activity) {
        this.activity = activity;
        progressDialog = activity.progressDialog;
    }

    @Override
    public void onSuccess(String output) {
        File file = new File(activity.outputPath);
        ActEditSong.addToMediaStore(activity, activity.outputPath, file.getName());
        ActEditSong.markTaskCompleted(activity);
        activity.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        activity.finish();
    }

    @Override
    public void onFailure(String output) {
        if (!activity.forceReencode) {
            activity.forceReencode = true;
            ActEditSong.startCut(activity, "temp");
        } else {
            Toast.makeText(activity, "failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        progressDialog.dismiss();
    }
}
