/*
 * Takes every touch itself and feeds it to a ScaleGestureDetector and, when no pinch is in
 * progress, to a GestureDetector. Drags and pinches are forwarded as postTranslate and postScale
 * to each registered MatrixView, so the layers move together. scale tracks the cumulative zoom,
 * held between initScale and maxScale. Confirmed single taps and double taps go to the
 * ActionListener, if one is set.
 */
package com.tuya.reactnativesweeper.view.sweepercommon;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pans and zooms the map layers registered with addMatrixView together (drag, pinch between the
 * initial scale and the maximum), and reports single and double taps.
 */
public class ScaleLayout extends FrameLayout {

    public interface ActionListener {
        void onSingleClick(float x, float y);

        void onDoubleClick();
    }

    private final List<MatrixView> matrixViews = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ActionListener actionListener;
    private float maxScale = 4f;
    private float initScale = 1f;
    private float scale = 1f;

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onSingleClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onDoubleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (MatrixView view : matrixViews) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the layers with the finger.
                    view.postTranslate(-distanceX, -distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 3.5 and factor 1.5 give 5.25, which is clamped to a maxScale of
                // 4.
                float next = Math.max(initScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                // Layers multiply in this relative step, 4 / 3.5 ≈ 1.143, not the absolute scale.
                // At a limit the step is 1 and nothing zooms.
                float factor = next / scale;
                scale = next;
                PointF focus = new PointF(detector.getFocusX(), detector.getFocusY());
                for (MatrixView view : matrixViews) {
                    view.postScale(factor, focus);
                }
                return true;
            }
        });
    }

    public void addMatrixView(MatrixView view) {
        matrixViews.add(view);
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** The scale the map starts at and is never zoomed out of. */
    public void setInitScale(float initScale) {
        this.initScale = initScale;
        // Resets only the tracked zoom; the layers' matrices are not touched.
        scale = initScale;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches; this layout handles them all.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector sees no events, so a pinch is not also
        // taken as a drag.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
