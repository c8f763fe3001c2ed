package com.gardavia.photoslide.activity;

import android.os.AsyncTask;

import java.util.ArrayList;

// Reads the device's music off the main thread, then lists it.
class LoadSongsTask extends AsyncTask<Void, Void, ArrayList> {
    private final ActEditSong activity;

    LoadSongsTask(ActEditSong activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        return ActEditSong.querySongs(activity);
    }

    @Override
    protected void onPostExecute(ArrayList songs) {
        activity.songList = songs;
        ActEditSong.setupSongList(activity);
    }
}
