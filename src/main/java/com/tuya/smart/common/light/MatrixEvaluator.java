/*
 * Interpolates between two Android matrices for property animations by blending each of the nine
 * matrix values linearly.
 */
package com.tuya.smart.common.light;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

/**
 * 矩阵估值器
 */
public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    public final float[] startValues;
    public final float[] currentValues;
    public final Matrix resultMatrix;

    public MatrixEvaluator() {
        startValues = new float[9];
        currentValues = new float[9];
        resultMatrix = new Matrix();
    }

    @NonNull
    @Override
    public Matrix evaluate(float fraction, @NonNull Matrix startValue, @NonNull Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(currentValues);

        for (int i = 0; i < 9; i++) {
            float dif = currentValues[i] - startValues[i];
            // For example, a start value of 1, an end value of 3 and a fraction of 0.25 give 1 + 2
            // × 0.25 = 1.5. currentValues is overwritten in place with the result.
            currentValues[i] = startValues[i] + dif * fraction;
        }
        // The same Matrix instance is returned on every call, so a result kept across frames is
        // overwritten by the next evaluate.
        resultMatrix.setValues(currentValues);
        return resultMatrix;
    }

}
