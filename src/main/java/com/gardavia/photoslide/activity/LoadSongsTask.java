/*
 * Runs the song query on a background thread, then, back on the main thread, puts the result on
 * the screen and builds the list from it.
 */
package com.gardavia.photoslide.activity;

import android.os.AsyncTask;

import com.gardavia.photoslide.model.SongInfo;

import java.util.ArrayList;

// Reads the device's music off the main thread, then lists it.
class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<SongInfo>> {
    private final ActEditSong activity;

    LoadSongsTask(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<SongInfo> doInBackground(Void... params) {
        return ActEditSong.querySongs(activity);
    }

    @Override
    protected void onPostExecute(ArrayList<SongInfo> songs) {
        // setupSongList takes only the screen, so the list must be stored on it before the call.
        activity.songList = songs;
        ActEditSong.setupSongList(activity);
    }
}
