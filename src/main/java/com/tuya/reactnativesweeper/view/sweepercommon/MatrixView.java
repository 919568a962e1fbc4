package com.tuya.reactnativesweeper.view.sweepercommon;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A map layer that follows the pan and zoom of the map it lies on.
 */
public interface MatrixView {

    void onMatrixChanged(Matrix matrix, Matrix outerMatrix);

    void postTranslate(float dx, float dy);

    void postScale(float scale, PointF scalePoint);
}
