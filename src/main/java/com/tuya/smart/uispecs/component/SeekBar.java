/*
 * Wraps the platform seek bar. setOnProgressChangeListener adapts one listener of this class's own
 * interface to the platform callback. The colour setters each turn a single colour into a tint
 * list for the progress, the track, the background or the thumb.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * A seek bar with colour setters and one listener of progress changes; the flag of
 * onProgressChanged tells whether the user moved it.
 */
public class SeekBar extends android.widget.SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        // Passing seekBarStyle as the default attribute keeps the platform seek bar look, whether
        // the view is made with one argument or two.
        super(context, attrs, android.R.attr.seekBarStyle);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // Null clears the platform listener instead of wrapping it.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                // This bar is passed on, typed as the wrapper class, rather than the platform
                // argument.
                listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStartTrackingTouch(SeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setRippleColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setThumbColor(int color, int pressedColor) {
        // A state list uses its first matching entry: pressed picks pressedColor, and the empty
        // set catches every other state and picks color.
        setThumbTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, color}));
    }

    /** This bar shows no value popup; false keeps it so. */
    public void setIndicatorPopupEnabled(boolean enabled) {
    }
}
