/*
 * Draws a red arc whose sweep grows from 0 to 360 degrees as time passes. setValue resets, records
 * a start time and posts the tick runnable. Each tick recomputes the sweep from elapsed uptime,
 * redraws, and reposts itself about every 16 ms until the duration is reached, then notifies the
 * listener. reset removes pending ticks, so calling setValue again cancels a running countdown.
 */
package com.tuya.smart.homearmed.protection.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.smart.homearmed.protection.listener.ITuyaCountDownListener;

/**
 * A ring that fills clockwise over a countdown. setValue(ms) starts a countdown of that many
 * milliseconds (0 empties the ring); the listener hears when the ring is full. reset() stops it.
 */
public class CircleProgress extends View {
    private static final long FRAME_MS = 16L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long startTime;
    private long duration;
    private float sweepAngle;
    private ITuyaCountDownListener countDownListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Sweep comes from elapsed time, not a tick count, so late frames don't slow it: 500
            // of 2000 ms gives 90 degrees, and min caps it at 360 once time is up.
            sweepAngle = 360f * Math.min(1f, (float) elapsed / duration);
            invalidate();
            if (elapsed < duration) {
                postDelayed(this, FRAME_MS);
            } else if (countDownListener != null) {
                countDownListener.onCountDownFinished();
            }
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FF4444"));
    }

    public void setITuyaCountDownListener(ITuyaCountDownListener listener) {
        countDownListener = listener;
    }

    public void setValue(float durationMs) {
        reset();
        if (durationMs <= 0) {
            return;
        }
        duration = (long) durationMs;
        startTime = SystemClock.uptimeMillis();
        postDelayed(tick, FRAME_MS);
    }

    public void reset() {
        removeCallbacks(tick);
        sweepAngle = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke scales with the width but is at least 4 px: a view 160 px wide gives 10.
        float stroke = Math.max(4f, getWidth() / 16f);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the ring's outer edge stays inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // -90 starts the arc at twelve o'clock.
        canvas.drawArc(oval, -90f, sweepAngle, false, paint);
    }
}
