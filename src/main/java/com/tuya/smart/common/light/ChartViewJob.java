/*
 * Pooled chart task that, when run, repositions the viewport of a BarLineChartBase around a value
 * pair and then recycles itself. Callers take an instance through obtain, which overwrites every
 * field, run it once, and must drop their reference afterwards because run hands the object back
 * to the pool. The job's single Matrix is reused for both refresh passes inside run.
 */
package com.tuya.smart.common.light;

import android.graphics.Matrix;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;

public class ChartViewJob extends ChartTask {
    public static ObjectPool<ChartViewJob> pool;
    
    static {
        // The pool starts from a blank prototype job, and a replenish percentage of 0.5 is set
        // right after creation.
        pool = ObjectPool.create(1, new ChartViewJob(null, 0, 0, 0, 0, null, null, null));
        pool.setReplenishPercentage(0.5f);
    }

    public float xValue;
    public float yValue;
    public YAxis.AxisDependency axisDependency;

    public ChartViewJob(ViewPortHandler viewPortHandler, float xValue, float yValue, float b, float c, ValueTransformer trans,
                        YAxis.AxisDependency axis, View v) {
        super(viewPortHandler, b, c, trans, v);

        this.xValue = xValue;
        this.yValue = yValue;
        this.axisDependency = axis;
    }

    public static ChartViewJob obtain(ViewPortHandler viewPortHandler, float xValue, float yValue, float b, float c,
                                      ValueTransformer trans, YAxis.AxisDependency axis, View v) {
        ChartViewJob result = pool.get();
        result.x = b;
        result.y = c;
        result.xValue = xValue;
        result.yValue = yValue;
        result.viewPortHandler = viewPortHandler;

        result.transformer = trans;
        result.axisDependency = axis;
        result.view = v;

        return result;
    }

    public Matrix matrix = new Matrix();

    @Override
    public void run() {
        Matrix save = matrix;
        viewPortHandler.pdqppqb(xValue, yValue, save);
        viewPortHandler.refresh(save, view, false);

        // The view must be a BarLineChartBase or these casts throw; each factor is the axis's
        // bqbdbqb divided by a measure taken from the handler.
        float yInValsPerPx = ((BarLineChartBase) view).getAxis(axisDependency).bqbdbqb / viewPortHandler.pbpqqdp();
        float xInValsPerPx = ((BarLineChartBase) view).getXAxis().bqbdbqb / viewPortHandler.bqqppqq();
        // Moves the target by half a factor before transformation: x = 10 with xInValsPerPx = 4
        // gives pts[0] = 8, and y gets half of yInValsPerPx added.
        pts[0] = x - xInValsPerPx / 2f;
        pts[1] = y + yInValsPerPx / 2f;
        transformer.pointValuesToPixel(pts);
        // Copy the calculated offset values to the transform matrix
        viewPortHandler.translate(pts, save);
        viewPortHandler.refresh(save, view, false);
        ((BarLineChartBase) view).calculateOffsets();
        view.postInvalidate();

        // From here the instance belongs to the pool again, so neither this job nor its caller may
        // touch its fields.
        recycle(this);
    }

    public static void recycle(ChartViewJob instance) {
        pool.recycle(instance);
    }

    @Override
    public ObjectPool.Poolable instantiate() {
        return new ChartViewJob(null, 0, 0, 0, 0, null, null, null);
    }
}
