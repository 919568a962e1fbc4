package com.tuya.reactnativesweeper.view.sweepercommon.map;

import android.content.Context;
import android.view.View;

/**
 * The line that splits a room in two, on the maps that have rooms.
 */
public class MapSplitView extends View {

    public MapSplitView(Context context) {
        super(context);
    }
}
