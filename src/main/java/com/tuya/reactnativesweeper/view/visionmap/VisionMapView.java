/*
 * Draws a grid map of coloured cells from a list of PointInfo, each cell 2 * radius pixels wide,
 * with a white stroke path through cell centres, an optional history path and three icons on top.
 * fit() turns the cells' bounding box into baseMatrix, which scales the box by preScale to fit the
 * view and centres it. outMatrix holds the pan and zoom: the MatrixView callbacks set it, and
 * autoScale and reset animate it. total() joins the two matrices, and onDraw, calculateInView and
 * calculateXYInMap all go through it, so drawn positions and converted points agree. The init
 * listener fires from fit() once, the first time the view has both cells and a non-zero size.
 */
package com.tuya.reactnativesweeper.view.visionmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.reactnativesweeper.anim.MatrixAnimator;
import com.tuya.reactnativesweeper.bean.PointInfo;
import com.tuya.reactnativesweeper.view.sweepercommon.MatrixView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the sweeper's vision map: each map cell (PointInfo, in map units of 2 * radius pixels) as
 * a square of its colour, the cleaning path, the history path, and the pile, start and sweeper
 * icons. The map is first fitted into the view (preScale, centred), then drawn through the pan
 * and zoom of outMatrix. The map counts as initialised once it has data and a size.
 */
public class VisionMapView extends View implements MatrixView {

    /**
     * Called once, from the first fit() that finds both cells and a non-zero view size; a listener
     * set after that point is never called.
     */
    public interface MapInitListener {
        void onMapInit();
    }

    /**
     * Shared by every cell; onDraw sets its colour to each cell's colour just before drawing that
     * cell.
     */
    private final Paint cellPaint = new Paint();
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint historyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fit transform from cell pixels (map unit × 2 × radius) to view pixels; only fit() rebuilds
     * it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Pan and zoom applied after baseMatrix, so its translations are in view pixels; getOutMatrix
     * hands out this same instance, not a copy.
     */
    private final Matrix outMatrix = new Matrix();
    /**
     * Scratch result of total(), reused on every call rather than allocated per frame.
     */
    private final Matrix totalMatrix = new Matrix();
    /**
     * The setters store copies, so later changes to the caller's list do not alter what is drawn;
     * the PointInfo objects themselves are shared.
     */
    private List<PointInfo> globalData = new ArrayList<>();
    private List<PointInfo> pathList = new ArrayList<>();
    /**
     * Drawn under the same transform as the cells, so its coordinates are cell pixels, not map
     * units or view pixels.
     */
    private Path historyPath;
    private Bitmap pileIcon;
    private Bitmap initPointIcon;
    private Bitmap currentIcon;
    private PointF pilePosition;
    private PointF initPointPosition;
    /**
     * Half a cell's side: a map unit spans 2 * radius pixels, so radius 5 gives 10-pixel cells.
     */
    private float radius = 1f;
    /**
     * The scale fit() chose; stays 1 until the first fit that passes its guard.
     */
    private float preScale = 1f;
    private boolean mapInit;
    private MapInitListener mapInitListener;
    private CurrentPointListener currentPointListener;

    public VisionMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.WHITE);
        historyPaint.setStyle(Paint.Style.STROKE);
        historyPaint.setColor(Color.GRAY);
    }

    public void setMapInitListener(MapInitListener listener) {
        mapInitListener = listener;
    }

    public void setCurrentPointListener(CurrentPointListener listener) {
        currentPointListener = listener;
    }

    public void setGlobalData(List<PointInfo> data) {
        // The bounding box may change, so the map is refitted; while the view has no size the fit
        // is skipped and onSizeChanged does it later.
        globalData = new ArrayList<>(data);
        fit();
        invalidate();
    }

    public void setPathList(List<PointInfo> path) {
        pathList = new ArrayList<>(path);
        // The listener gets the centre of the last cell in view pixels: with radius 5, last cell
        // (3, 4) becomes (3.5, 4.5) map units, then (35, 45) cell pixels, then goes through
        // baseMatrix and outMatrix. An empty list sends nothing.
        if (currentPointListener != null && !pathList.isEmpty()) {
            PointInfo last = pathList.get(pathList.size() - 1);
            currentPointListener.currentPointChange(calculateInView(new PointF(last.x + 0.5f, last.y + 0.5f)));
        }
        invalidate();
    }

    public void setRadius(float radius) {
        // A new cell size changes the bounding box, so preScale and baseMatrix are recomputed.
        this.radius = radius;
        fit();
        invalidate();
    }

    public void setPathWidth(float width) {
        pathPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setHistoryPath(Path path) {
        historyPath = path;
        invalidate();
    }

    public void setHistoryWidth(float width) {
        historyPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setHistoryColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
        // setColor runs, so the colour stays as it was.
        historyPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setPileIcon(Bitmap bitmap) {
        pileIcon = bitmap;
        invalidate();
    }

    public void setInitPointIcon(Bitmap bitmap) {
        initPointIcon = bitmap;
        invalidate();
    }

    public void setCurrentIcon(Bitmap bitmap) {
        currentIcon = bitmap;
        invalidate();
    }

    public void setPilePosition(PointF pointF) {
        pilePosition = pointF;
        invalidate();
    }

    public void setInitPointPosition(PointF pointF) {
        initPointPosition = pointF;
        invalidate();
    }

    public float getPreScale() {
        return preScale;
    }

    public Matrix getOutMatrix() {
        return outMatrix;
    }

    /** A view point in map units. */
    public PointF calculateXYInMap(PointF pointF) {
        // Inverts the whole view transform; if it cannot be inverted, Matrix.invert leaves inverse
        // as the identity it was created as. With radius 5, a view point that maps back to cell
        // pixels (35, 45) comes out as (3.5, 4.5) map units.
        Matrix inverse = new Matrix();
        total().invert(inverse);
        float[] p = {pointF.x, pointF.y};
        inverse.mapPoints(p);
        return new PointF(p[0] / (radius * 2), p[1] / (radius * 2));
    }

    /** A point in map units on the view. */
    public PointF calculateInView(PointF pointF) {
        // Map units are scaled to cell pixels first, then the same total() transform onDraw uses
        // is applied, so the result lands where that point is drawn.
        float[] p = {pointF.x * radius * 2, pointF.y * radius * 2};
        total().mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** Animates the pan and zoom to stateMatrix. */
    public void autoScale(Matrix stateMatrix, MatrixAnimator.AnimationListener listener) {
        // The wrapper redraws on each animation step before forwarding to listener, which must not
        // be null because it is called directly.
        MatrixAnimator.animate(outMatrix, stateMatrix, redrawing(listener));
    }

    /** Animates the pan and zoom back to none. */
    public void reset(MatrixAnimator.AnimationListener listener) {
        MatrixAnimator.animate(outMatrix, new Matrix(), redrawing(listener));
    }

    /**
     * Wraps the caller's listener so every update invalidates this view first; the end callback is
     * forwarded unchanged.
     */
    private MatrixAnimator.AnimationListener redrawing(final MatrixAnimator.AnimationListener listener) {
        return new MatrixAnimator.AnimationListener() {
            @Override
            public void onAnimationUpdate(Matrix matrix) {
                invalidate();
                listener.onAnimationUpdate(matrix);
            }

            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
            }
        };
    }

    @Override
    public void onMatrixChanged(Matrix matrix, Matrix outerMatrix) {
        // Only the outer matrix is used; set() copies its values, so the caller may reuse its own
        // matrix afterwards.
        outMatrix.set(outerMatrix);
        invalidate();
    }

    @Override
    public void postTranslate(float dx, float dy) {
        // Post-multiplied after the fit transform, so dx and dy are in view pixels.
        outMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public void postScale(float scale, PointF scalePoint) {
        // Zooms equally on both axes about scalePoint, which is given in view pixels.
        outMatrix.postScale(scale, scale, scalePoint.x, scalePoint.y);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, and may be the first moment fit() can run at all.
        fit();
    }

    /** Fits the map's cells into the view, centred, and tells the listener the first time. */
    private void fit() {
        // Without cells or a size there is nothing to fit: baseMatrix and preScale keep their
        // previous values and the init listener is not called.
        if (globalData.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cell = radius * 2;
        // Starts as an empty rectangle at the first cell's corner, so union grows it to cover
        // exactly the cells' top-left corners.
        RectF bounds = new RectF(globalData.get(0).x * cell, globalData.get(0).y * cell, 0, 0);
        bounds.right = bounds.left;
        bounds.bottom = bounds.top;
        for (PointInfo point : globalData) {
            bounds.union(point.x * cell, point.y * cell);
        }
        // union only reached the top-left corners, so one cell is added on the right and bottom:
        // cells at x 0..9 with cell 10 give left 0, right 90 + 10 = 100.
        bounds.right += cell;
        bounds.bottom += cell;
        // The smaller ratio lets the whole box fit: view 1000 x 500 and box 100 x 200 give min(10,
        // 2.5) = 2.5.
        preScale = Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
        // Moves the box to the origin, scales it, then centres it; in the example the map becomes
        // 250 x 500, offset (1000 - 250) / 2 = 375 across and 0 down.
        baseMatrix.setTranslate(-bounds.left, -bounds.top);
        baseMatrix.postScale(preScale, preScale);
        baseMatrix.postTranslate((getWidth() - bounds.width() * preScale) / 2, (getHeight() - bounds.height() * preScale) / 2);
        if (!mapInit) {
            mapInit = true;
            if (mapInitListener != null) {
                mapInitListener.onMapInit();
            }
        }
    }

    /**
     * Returns the shared totalMatrix, which the next call overwrites, so each caller uses it at
     * once.
     */
    private Matrix total() {
        totalMatrix.set(baseMatrix);
        totalMatrix.postConcat(outMatrix);
        return totalMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Everything between save and restore is drawn in cell pixels and moved to the view by
        // total(); cells go first, so the paths and icons appear above them.
        float cell = radius * 2;
        canvas.save();
        canvas.concat(total());
        for (PointInfo point : globalData) {
            cellPaint.setColor(point.color);
            canvas.drawRect(point.x * cell, point.y * cell, point.x * cell + cell, point.y * cell + cell, cellPaint);
        }
        if (historyPath != null) {
            canvas.drawPath(historyPath, historyPaint);
        }
        Path path = new Path();
        // Each vertex is a cell centre, corner plus radius; a single point gives a path with only
        // a moveTo.
        for (int i = 0; i < pathList.size(); i++) {
            float x = pathList.get(i).x * cell + radius;
            float y = pathList.get(i).y * cell + radius;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, pathPaint);
        drawIcon(canvas, pileIcon, pilePosition, cell);
        drawIcon(canvas, initPointIcon, initPointPosition, cell);
        // The sweeper icon sits on the last path cell, the same cell whose centre setPathList
        // reports to the current point listener.
        if (!pathList.isEmpty()) {
            PointInfo last = pathList.get(pathList.size() - 1);
            drawIcon(canvas, currentIcon, new PointF(last.x, last.y), cell);
        }
        canvas.restore();
    }

    private void drawIcon(Canvas canvas, Bitmap icon, PointF at, float cell) {
        // Skips quietly when the bitmap or the position is missing; otherwise centres the bitmap
        // on the cell centre. Because it is drawn under the canvas transform, the icon scales with
        // the zoom.
        if (icon != null && at != null) {
            canvas.drawBitmap(icon, at.x * cell + radius - icon.getWidth() / 2f, at.y * cell + radius - icon.getHeight() / 2f, null);
        }
    }
}
