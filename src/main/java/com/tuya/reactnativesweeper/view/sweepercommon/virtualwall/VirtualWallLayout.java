package com.tuya.reactnativesweeper.view.sweepercommon.virtualwall;

import android.content.Context;
import android.util.AttributeSet;

import com.tuya.reactnativesweeper.view.sweepercommon.MatrixLayout;

/**
 * The layer of the virtual walls drawn on the map.
 */
public class VirtualWallLayout extends MatrixLayout {

    public VirtualWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
