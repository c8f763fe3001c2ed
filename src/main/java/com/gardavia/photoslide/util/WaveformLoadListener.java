package com.gardavia.photoslide.util;

public interface WaveformLoadListener {

    // Called after each draw of the waveform.
    void onWaveformReady();
}
