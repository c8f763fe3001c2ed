package com.gardavia.photoslide.activity;

import android.content.Context;
import android.media.MediaPlayer;

// A new preview of the range starts at its min once prepared.
class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {
    private final ActEditSong activity;

    PreviewPreparedListener(ActEditSong activity, Context context) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.seekTo(ActEditSong.getRangeSeekBar(activity).getSelectedMinValue());
        player.start();
    }
}
