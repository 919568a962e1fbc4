package com.tuya.reactnativesweeper.view.sweepercommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map layer whose children are drawn through the pan and zoom of the map (layerMatrix).
 */
public class MatrixLayout extends FrameLayout implements MatrixView {
    public final Matrix layerMatrix = new Matrix();

    public MatrixLayout(Context context) {
        this(context, null);
    }

    public MatrixLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Applies the given matrix after the layer's own, e.g. the inverse of a pan being undone. */
    public void reset(Matrix matrix) {
        layerMatrix.postConcat(matrix);
        invalidate();
    }

    @Override
    public void onMatrixChanged(Matrix matrix, Matrix outerMatrix) {
        layerMatrix.set(outerMatrix);
        invalidate();
    }

    @Override
    public void postTranslate(float dx, float dy) {
        layerMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public void postScale(float scale, PointF scalePoint) {
        layerMatrix.postScale(scale, scale, scalePoint.x, scalePoint.y);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(layerMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
