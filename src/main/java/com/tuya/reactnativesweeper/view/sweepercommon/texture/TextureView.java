/*
 * Draws one bitmap through a transform matrix that a scaling parent pushes in: onMatrixChanged
 * swaps in the new matrix and schedules a redraw, and onDraw paints the bitmap with it. The bitmap
 * is handed over by setTextureBitmap, and drawing is skipped while it is null or recycled.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tuya.reactnativesweeper.view.lasermap.callback.LaserMapStateListener;
import com.tuya.reactnativesweeper.view.sweepercommon.MatrixView;

public class TextureView extends View implements MatrixView, LaserMapStateListener {

    public Bitmap textureBitmap;
    public Matrix currentMatrix = new Matrix();
    public Matrix outerMatrix = new Matrix();
    public float preScale = 1.0f;

    public TextureView(Context context) {
        super(context);
        init();
    }

    public TextureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Paint paint;

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // With filtering off, the nearest pixel is sampled, so a zoomed texture keeps hard pixel
        // edges instead of being blurred.
        paint.setFilterBitmap(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so a bitmap recycled elsewhere is simply not drawn.
        if (textureBitmap != null && !textureBitmap.isRecycled()) {
            canvas.save();
            canvas.drawBitmap(textureBitmap, currentMatrix, paint);
            canvas.restore();
        }

    }

    @Override
    public void onMatrixChanged(Matrix matrix, Matrix outerMatrix) {
        // The caller's matrix is kept by reference, not copied; postInvalidate lets this be called
        // off the UI thread.
        this.currentMatrix = matrix;
        postInvalidate();
    }

    @Override
    public void onOriginPointChanged(PointF pointF) {
        postInvalidate();
    }

    public void reset(Matrix outerMatrix) {

    }

    @Override
    public void postTranslate(float dx, float dy) {

    }

    @Override
    public void postScale(float scale, PointF scalePoint) {

    }

    public void setTextureBitmap(Bitmap bitmap) {
        this.textureBitmap = bitmap;

    }
}
