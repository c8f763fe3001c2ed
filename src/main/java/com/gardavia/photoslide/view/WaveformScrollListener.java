/*
 * Scroll, fling and settle callbacks from a WaveformView, on top of its after-draw callback.
 */
package com.gardavia.photoslide.view;

import com.gardavia.photoslide.util.WaveformLoadListener;

public interface WaveformScrollListener extends WaveformLoadListener {
    void onScrollStart(float x);

    void onScrollMove(float x);

    void onScrollEnd();

    void onFling(float velocityX);

    void onScrollSettled();
}
