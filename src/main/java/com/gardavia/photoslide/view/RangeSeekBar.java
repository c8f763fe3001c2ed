/*
 * Values run over rangeMin..rangeMax and map linearly to x between insets of one thumb radius at
 * each edge. Each touch event moves a single thumb through the clamping setters and then reports
 * both values to the listener. The setters keep rangeMin ≤ min ≤ max ≤ rangeMax.
 */
package com.gardavia.photoslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A line between the range's ends with two thumbs, the selected min and max, dragged by touch.
 * The min never passes the max.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int rangeMin;
    private int rangeMax = 100;
    private int selectedMin;
    private int selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A thumb radius of 10 dp in pixels, e.g. 30 at density 3; it also sets the line's inset
        // and stroke width.
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setRangeValues(int min, int max) {
        rangeMin = min;
        rangeMax = max;
        invalidate();
    }

    public void setSelectedMinValue(int value) {
        // Clamped to rangeMin..selectedMax, so order matters: with the default max of 100, asking
        // for 1200 gives 100 until the max is raised.
        selectedMin = Math.max(rangeMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        // Clamped to selectedMin..rangeMax: with a min of 1000, asking for 500 gives 1000.
        selectedMax = Math.min(rangeMax, Math.max(value, selectedMin));
        invalidate();
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float xOf(int value) {
        // With a width of 220, radius 10 and range 0..5000, the value 2500 lands at 10 + 2500 ×
        // 200 / 5000 = 110.
        return radius + (value - rangeMin) * (getWidth() - 2 * radius) / (rangeMax - rangeMin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of xOf, truncated toward zero; a touch left of the inset gives a value below
        // rangeMin, which the setters clamp.
        int value = rangeMin + (int) ((event.getX() - radius) / (getWidth() - 2 * radius) * (rangeMax - rangeMin));
        // A touch takes the nearer thumb; where both stand together, the one on the touch's side.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // With min 1000 and max 3000, a touch at 1800 drags the min; with both at 2000, a
            // touch at 1500 takes the min and one at 2500 the max.
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax) || value < selectedMin;
        }
        // The thumb chosen on the down event is kept through the moves and the up of that gesture.
        if (draggingMin) {
            setSelectedMinValue(value);
        } else {
            setSelectedMaxValue(value);
        }
        // Reported on every event, down and up included, even when no value changed.
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF3F51B5);
        // The selected span and the min thumb share one color; the max thumb is drawn last, so it
        // sits on top where the two meet.
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, radius, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawCircle(xOf(selectedMax), y, radius, paint);
    }
}
