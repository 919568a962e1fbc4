/*
 * Draws a circle, filled when checked and outlined when not. A click flips the state through
 * setChecked, which redraws the circle and calls the listener only when the value changes.
 */
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check mark: a tap flips it and tells the listener.
 */
public class CheckBoxWithAnim extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxWithAnim checkBox, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckBoxWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks go through setChecked, so a tap notifies the listener as well.
        setOnClickListener(v -> setChecked(!checked));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // With the same value there is no redraw and no listener call, so setting the current
        // state again does nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * The box is drawn in its new state at once, with or without animate.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes come from the smaller side: a 48 by 60 view gives radius 24, stroke width 4 and a
        // circle of radius 20.4 at the centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 6);
        paint.setColor(checked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.rgb(0x9e, 0x9e, 0x9e));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.85f, paint);
    }
}
