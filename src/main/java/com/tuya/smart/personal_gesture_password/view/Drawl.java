/*
 * Tracks one touch gesture over a given list of GesturePoint cells. ACTION_DOWN clears the
 * previous trail; each DOWN and MOVE adds any cell under the finger that has not been passed yet;
 * ACTION_UP joins the numbers of the passed cells into the code given to the callback. onDraw
 * draws segments between the passed cells in order and, while the finger is down, one more segment
 * from the last cell to the finger. The caller checks the code and then calls setSuccess, which
 * either clears the trail or marks it as an error.
 */
package com.tuya.smart.personal_gesture_password.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tuya.smart.common.light.GesturePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The trail layer of the gesture-password grid: a finger joins cells, a line is drawn through
 * them, and on lifting the finger the callback gets the cells' numbers in order ("1236").
 */
public class Drawl extends View {

    public interface GestureCallBack {
        void onGestureCodeInput(String inputCode);
    }

    /**
     * Passed in by the caller; this view changes the cells' states but never the list itself.
     */
    private final List<GesturePoint> list;
    private final GestureCallBack callBack;
    /**
     * The cells in the order the finger reached them, each at most once; the list is kept after
     * ACTION_UP so setError can still mark them.
     */
    private final List<GesturePoint> passed = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX;
    private float fingerY;
    /**
     * True only between DOWN and UP; only then does onDraw draw the segment to the finger.
     */
    private boolean drawing;

    public Drawl(Context context, List<GesturePoint> list, GestureCallBack callBack) {
        super(context);
        this.list = list;
        this.callBack = callBack;
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before the switch so that pass and onDraw see this event's position.
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearScreen();
                drawing = true;
                pass();
                break;
            case MotionEvent.ACTION_MOVE:
                pass();
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A touch that hits no cell sends no code.
                if (!passed.isEmpty() && callBack != null) {
                    StringBuilder code = new StringBuilder();
                    for (GesturePoint point : passed) {
                        // For example, passing the cells numbered 5 and then 2 gives "52".
                        code.append(point.num);
                    }
                    callBack.onGestureCodeInput(code.toString());
                }
                break;
            default:
                break;
        }
        // Redraws after every event, including actions the switch ignores.
        invalidate();
        return true;
    }

    private void pass() {
        for (GesturePoint point : list) {
            // A cell that was already passed is skipped, so crossing it again adds no digit and
            // does not change the order.
            if (point.contains(fingerX, fingerY) && !passed.contains(point)) {
                point.setPointState(GesturePoint.STATE_SELECTED);
                passed.add(point);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at 1 so each segment joins a cell to the one before it; with fewer than two
        // cells, this loop draws nothing.
        for (int i = 1; i < passed.size(); i++) {
            GesturePoint from = passed.get(i - 1);
            GesturePoint to = passed.get(i);
            canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY(), paint);
        }
        if (drawing && !passed.isEmpty()) {
            GesturePoint last = passed.get(passed.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), fingerX, fingerY, paint);
        }
    }

    public void clearScreen() {
        for (GesturePoint point : list) {
            point.setPointState(GesturePoint.STATE_NORMAL);
        }
        passed.clear();
        // Restores the normal colour that setError may have set.
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        invalidate();
    }

    /** The cells of the last input turn red. */
    public void setError() {
        for (GesturePoint point : passed) {
            point.setPointState(GesturePoint.STATE_ERROR);
        }
        paint.setColor(Color.rgb(0xe5, 0x39, 0x35));
        invalidate();
    }

    /** A right input clears the grid; a wrong one shows as an error. */
    public void setSuccess(boolean isSuccess) {
        if (isSuccess) {
            clearScreen();
        } else {
            setError();
        }
    }
}
