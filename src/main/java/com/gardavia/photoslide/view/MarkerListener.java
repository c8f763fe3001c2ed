/*
 * Callbacks a MarkerView sends to its screen: touch start and drag in raw screen x, release,
 * arrow-key moves and focus gained.
 */
package com.gardavia.photoslide.view;

public interface MarkerListener {
    void onMarkerTouchStart(float x);

    void onMarkerDrag(MarkerView marker, float x);

    void onMarkerTouchEnd(MarkerView marker);

    void onMarkerMoveLeft(MarkerView marker, int velocity);

    void onMarkerMoveRight(MarkerView marker, int velocity);

    void onMarkerFocusDone(MarkerView marker);
}
