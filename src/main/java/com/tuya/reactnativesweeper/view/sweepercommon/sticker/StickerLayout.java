package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.tuya.reactnativesweeper.view.sweepercommon.MatrixLayout;

/**
 * The layer of the regions drawn on the map (sweep regions, forbidden zones); it knows where the
 * sweeper is now.
 */
public class StickerLayout extends MatrixLayout {
    public PointF currentPoint;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPoint(PointF pointF) {
        currentPoint = pointF;
    }
}
