package com.gardavia.photoslide.activity;

import android.content.Context;
import android.media.MediaPlayer;

// A newly selected song's preview starts once prepared.
class SelectPreparedListener implements MediaPlayer.OnPreparedListener {

    SelectPreparedListener(ActEditSong activity, Context context) {
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
