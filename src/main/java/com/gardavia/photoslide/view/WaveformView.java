/*
 * The screen sets a SoundFile, the selection and offset through setParameters, and the zoom step.
 * Every conversion between pixels, frames, seconds and ms goes through pixelsPerFrame and the
 * file's frames per second, so it needs the sound file set first. Touches go to the scroll
 * listener, flings first pass through a gesture detector, and each draw ends by calling the
 * listener's onWaveformReady.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.audio.soundfile.SoundFile;

/**
 * Draws the sound file's frame gains, one column a pixel, at a zoom level of 1/4 to 4 pixels a
 * frame, with the selection, the playback line and a label each second. Positions are pixels
 * of the whole waveform; offset is the pixel at the view's left edge.
 */
public class WaveformView extends View {
    /**
     * The highest zoom step, 4 pixels a frame; the lowest, step 0, is a quarter.
     */
    private static final int MAX_ZOOM = 4;
    // Each frame's gain over the loudest one's; recomputed when null.
    public double[] cachedHeights;
    public float density = 1;
    public boolean initialized;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint();
    private final GestureDetector flingDetector;
    private SoundFile soundFile;
    /**
     * Starts at step 2, one pixel per frame.
     */
    private int zoomLevel = 2;
    private int start;
    private int end;
    private int offset;
    private int playback = -1;
    private WaveformScrollListener listener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The listener must be set before any fling arrives.
                listener.onFling(velocityX);
                return true;
            }
        });
    }

    public void setListener(WaveformScrollListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Marks the pixel and time conversions as usable for callers.
        initialized = true;
    }

    private double pixelsPerFrame() {
        // 2^(zoomLevel − 2): steps 0 to 4 give 0.25, 0.5, 1, 2 and 4 pixels a frame.
        return Math.pow(2, zoomLevel - 2);
    }

    private double framesPerSecond() {
        // E.g. 8000 Hz over 800 samples a frame gives 10 frames a second.
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int getMaxPosition() {
        // The whole waveform's width in pixels, e.g. 100 frames at step 3 give 200.
        return (int) (soundFile.getNumFrames() * pixelsPerFrame());
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerFrame() / framesPerSecond();
    }

    public int pixelsToMillisecs(int pixels) {
        // Rounded to the nearest ms: at 10 frames a second and 1 pixel a frame, 25 pixels are 2.5
        // s, or 2500 ms.
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        // Rounded: 2500 ms at 10 frames a second and 2 pixels a frame is 50 pixels.
        return (int) (msecs * 0.001 * framesPerSecond() * pixelsPerFrame() + 0.5);
    }

    public int secondsToFrames(double seconds) {
        // Seconds to whole frames, rounded, whatever the zoom.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public boolean canZoomIn() {
        // False until a sound file is set.
        return soundFile != null && zoomLevel < MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return soundFile != null && zoomLevel > 0;
    }

    public void zoomIn() {
        zoomLevel++;
        invalidate();
    }

    public void zoomOut() {
        zoomLevel--;
        invalidate();
    }

    // The playback line's pixel, -1 for none.
    public void setPlayback(int position) {
        playback = position;
    }

    public void setParameters(int start, int end, int offset) {
        // Only stored; nothing here asks for a redraw.
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When an up event ends in a fling, the detector takes it, so onScrollEnd is not sent for
        // that gesture.
        if (flingDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onScrollStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onScrollMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile != null) {
            int[] gains = soundFile.getFrameGains();
            if (cachedHeights == null) {
                // Starting at 1 keeps the division from being by zero; a silent file draws flat.
                int loudest = 1;
                for (int i = 0; i < soundFile.getNumFrames(); i++) {
                    loudest = Math.max(loudest, gains[i]);
                }
                // Built once while the cache is null; with a loudest gain of 50, a gain of 25
                // stands at half the half-height.
                cachedHeights = new double[soundFile.getNumFrames()];
                for (int i = 0; i < cachedHeights.length; i++) {
                    cachedHeights[i] = (double) gains[i] / loudest;
                }
            }
            int middle = getMeasuredHeight() / 2;
            for (int x = 0; x < getMeasuredWidth(); x++) {
                // At 2 pixels a frame, pixels 10 and 11 both draw frame 5; at a quarter pixel a
                // frame, each column moves on four frames.
                int frame = (int) ((offset + x) / pixelsPerFrame());
                // Past the last frame, the rest of the view stays blank.
                if (frame >= cachedHeights.length) {
                    break;
                }
                // Pixels in [start, end) take the selection color.
                paint.setColor(offset + x >= start && offset + x < end ? 0xFF3F51B5 : 0xFF9E9E9E);
                // Mirrored about the middle, so a full-gain frame fills the view from top to
                // bottom.
                float half = (float) (cachedHeights[frame] * middle);
                canvas.drawLine(x, middle - half, x, middle + half, paint);
            }
            // Starts at the whole second at or left of the left edge: at 10 frames a second and 1
            // pixel a frame, offset 35 starts at second 3, drawn at x = −5.
            for (int second = (int) pixelsToSeconds(offset); ; second++) {
                int x = millisecsToPixels(second * 1000) - offset;
                if (x > getMeasuredWidth() || x + offset > getMaxPosition()) {
                    break;
                }
                // The baseline sits at the text size, so the labels run along the top.
                canvas.drawText(String.valueOf(second), x, textPaint.getTextSize(), textPaint);
            }
            if (playback >= 0) {
                paint.setColor(0xFFF44336);
                // Drawn relative to the scroll, so the line can fall off either edge.
                canvas.drawLine(playback - offset, 0, playback - offset, getMeasuredHeight(), paint);
            }
        }
        if (listener != null) {
            // Called after every draw, with or without a sound file.
            listener.onWaveformReady();
        }
    }
}
