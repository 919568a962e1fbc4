package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.content.Context;

import com.tuya.reactnativesweeper.view.sweepercommon.MatrixLayout;

/**
 * The layer of the polygon regions drawn on the map.
 */
public class StickerLayout extends MatrixLayout {

    public StickerLayout(Context context) {
        super(context);
    }
}
