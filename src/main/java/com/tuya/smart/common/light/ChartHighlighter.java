package com.tuya.smart.common.light;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartHighlighter<T extends BarLineScatterCandleBubbleDataProvider> implements IHighlighter {
    /**
     * instance of the data-provider
     */
    public T chart;
    /**
     * One list is reused. getHighlightsAt clears it and returns it, so a caller's result changes
     * on the next touch.
     */
    public List<ChartHighlight> highlights = new ArrayList<>();

    public ChartHighlighter(T chart) {
        this.chart = chart;
    }

    /**
     * Returns the ChartHighlight that corresponds to the touch
     * gesture at the given pixel coordinates.
     */
    @Override
    public ChartHighlight getHighlight(float x, float y) {
        // Only the x value is read, and it is read before the point goes back to the pool. Don't
        // use pixelsForValues after recycling.
        PixelPoint pixelsForValues = this.transformPoint(x, y);
        float pixelPointX = (float) pixelsForValues.x;
        PixelPoint.recycleInstance(pixelsForValues);
        return getClosestHighlightForTouch(pixelPointX, x, y);
    }

    /**
     * Returns the values of the left axis transformer for the given touch point.
     */
    public PixelPoint transformPoint(float x, float y) {
        return chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
    }

    /**
     * Returns a list of ChartHighlight-Objects that corresponds to the given x-axis value
     * in all data sets that allow highlighting.
     */
    public List<ChartHighlight> getHighlightsAt(float xVal, float x, float y) {
        highlights.clear();
        ChartData data = getChartData();

        if (data == null) {
            return highlights;
        }

        int dataSetCount = data.getDataSetCount();
        for (int i = 0; i < dataSetCount; i++) {
            IDataSet dataSet = data.getDataSetByIndex(i);
            if (!dataSet.isHighlightEnabled()) {
                continue;
            }
            // extract all highlights for the given x-value
            List<ChartHighlight> highlights = buildHighlightsForSet(dataSet, i, xVal, DataSet.Rounding.CLOSEST);
            this.highlights.addAll(highlights);
        }
        return highlights;
    }

    /**
     * Returns the corresponding ChartHighlight for the given x and y touch
     * positions in pixels. Might return null, if nothing is hit.
     *
     * @param xVal         the transformed x-value to search for
     * @param x            the unmodified touch x position in pixels to search for
     * @param y            the unmodified touch y position in pixels to search for
     * @return the corresponding ChartHighlight (can be null)
     */
    public ChartHighlight getClosestHighlightForTouch(float xVal, float x, float y) {
        List<ChartHighlight> closestValues = getHighlightsAt(xVal, x, y);
        if (closestValues.isEmpty()) {
            return null;
        }

        // A missing axis keeps Float.MAX_VALUE, so the other axis wins. On a tie the strict
        // comparison picks RIGHT.
        float leftAxisMinDist = getMinDistance(closestValues, y, YAxis.AxisDependency.LEFT);
        float rightAxisMinDist = getMinDistance(closestValues, y, YAxis.AxisDependency.RIGHT);

        YAxis.AxisDependency axis = leftAxisMinDist < rightAxisMinDist
                ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
        // The maximum highlight distance is the starting threshold. A touch farther than this from
        // every candidate yields null.
        float minDistance = chart.getMaxHighlightDistance();
        return getNearestHighlight(closestValues, x, y, axis, minDistance);
    }

    public float getMinDistance(List<ChartHighlight> highlights, float y, YAxis.AxisDependency axis) {
        float distance = Float.MAX_VALUE;
        for (int i = 0; i < highlights.size(); i++) {
            ChartHighlight highlight = highlights.get(i);
            if (highlight.getAxis() == axis) {
                // getHighlightXPos returns the highlight's y pixel, so this is the vertical
                // distance from the touch.
                float cdistance = getHighlightXPos(highlight) - y;
                cdistance = Math.abs(cdistance);
                if (cdistance < distance) {
                    distance = cdistance;
                }
            }
        }
        return distance;
    }

    public float getHighlightXPos(ChartHighlight highlight) {
        return highlight.getYPx();
    }

    public List<ChartHighlight> buildHighlightsForSet(IDataSet set, int dataSetIndex, float xVal, DataSet.Rounding rounding) {

        List<ChartHighlight> highlights = new ArrayList<>();

        // get the entries of the xVal
        List<Entry> entries = set.getEntriesForXValue(xVal);
        // With no entry exactly at xVal, rounding picks the nearest x and all entries at that x
        // are used. NaN is passed as the y hint.
        if (entries.size() == 0) {
            // Try to find closest x-value and take all entries for that x-value
            Entry closest = set.getEntryForXValue(xVal, Float.NaN, rounding);
            if (closest != null) {
                entries = set.getEntriesForXValue(closest.getX());
            }
        }

        // The list is still empty when the set has no entries, since closest is then null.
        if (entries.size() == 0) {
            return highlights;
        }

        for (Entry entry : entries) {
            // Each entry is mapped with its own set's axis transformer, while the touch was
            // converted with the left axis.
            PixelPoint pixels = chart.getTransformer(
                    set.getAxisDependency()).getPixelForValues(entry.getX(), entry.getY());

            highlights.add(new ChartHighlight(entry.getX(), entry.getY(),
                    (float) pixels.x, (float) pixels.y, dataSetIndex, set.getAxisDependency()));
        }

        return highlights;
    }

    /**
     * Returns the nearest Highlight object to the given x and y position in the given list of Highlight objects.
     *
     * @param closestHighlights the list to search in
     * @param x                 touched x-position
     * @param y                 touched y-position
     * @param axis              the closest axis
     * @param minDistance       the distance a highlight has to be below to be valid
     * @return the nearest highlight object, or null
     */
    public ChartHighlight getNearestHighlight(List<ChartHighlight> closestHighlights,
                                              float x, float y, YAxis.AxisDependency axis, float minDistance) {

        ChartHighlight closest = null;

        for (int i = 0; i < closestHighlights.size(); i++) {

            ChartHighlight highlight = closestHighlights.get(i);

            // A null axis accepts highlights on either axis.
            if (axis == null || highlight.getAxis() == axis) {
                float cdistance = getDistance(x, y, highlight.getXPx(), highlight.getYPx());

                // The threshold tightens to each closer hit. Because the comparison is strict, the
                // first of equally distant highlights is kept.
                if (cdistance < minDistance) {
                    minDistance = cdistance;
                    closest = highlight;
                }
            }
        }

        return closest;
    }

    /**
     * Calculates the distance between the two given points.
     */
    public float getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance in pixels, e.g. (0,0) to (3,4) gives 5.
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    public AxisChartData getChartData() {
        return chart.getData();
    }
}
