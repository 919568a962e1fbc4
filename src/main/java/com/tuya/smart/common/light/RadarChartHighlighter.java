/*
 * Finds which radar-chart entry a touch selects: buildEntries computes one highlight per data set
 * at the touched x index, and getHighlight keeps the one whose getDistance() is nearest the
 * touch's scaled distance from the center.
 */
package com.tuya.smart.common.light;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public class RadarChartHighlighter extends ChartHighlighter2<RadarChart> {

    public RadarChartHighlighter(RadarChart chart) {
        super(chart);
    }

    @Override
    public ChartHighlight getHighlight(int x, float xPx, float yPx) {
        List<ChartHighlight> entries = buildEntries(x);

        // Dividing by the chart factor puts the touch on the same scale as entry values, not
        // pixels.
        float touchDistanceToCenter = chart.distanceToCenter(xPx, yPx) / chart.getFactor();

        ChartHighlight closest = null;
        float distance = Float.MAX_VALUE;

        for (int i = 0; i < entries.size(); i++) {

            ChartHighlight high = entries.get(i);

            float cdistance = Math.abs(high.getDistance() - touchDistanceToCenter);

            // For example, distances 2 and 5 with a touch at 4 give differences 2 and 1, so the
            // second entry wins. With no data sets the result is null.
            if (cdistance < distance) {
                closest = high;
                distance = cdistance;
            }
        }

        return closest;
    }

    /**
     * Collects one highlight per data set for the given x-index.
     *
     * @param xIndex the desired index for search
     * @return the highlights, one per data set
     */
    public List<ChartHighlight> buildEntries(int xIndex) {
        // The shared entries list and one ChartPoint are reused, so every call overwrites the
        // previous result.
        entries.clear();
        float phaseX = chart.getAnimator().bdpdqbp();
        float phaseY = chart.getAnimator().pdqppqb();
        float sliceangle = chart.getSliceAngle();
        float factor = chart.getFactor();
        ChartPoint pOut = ChartPoint.getInstance(0f, 0f);
        for (int i = 0; i < chart.getData().bppdpdq(); i++) {
            IDataSet set = ((RadarData) chart.getData()).getDataSetByIndex(i);

            RadarEntry entry = set.bdpdqbp(xIndex);

            float y = (entry.getY() - chart.getYChartMin());
            ChartPoint c = chart.getCenterOffsets();
            // The radius is the value above the y minimum times factor and phaseY; the angle is
            // sliceangle times the index times phaseX, plus the chart rotation.
            ChartUtils.getPosition(c, y * factor * phaseY, sliceangle * xIndex * phaseX + chart.getRotationAngle(), pOut);

            ChartHighlight h = new ChartHighlight((float) xIndex, entry.getY(), pOut.x, pOut.y, i, set.pbpdbqp());
            entries.add(h);
        }

        return entries;
    }
}
