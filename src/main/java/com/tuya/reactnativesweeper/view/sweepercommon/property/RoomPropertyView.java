package com.tuya.reactnativesweeper.view.sweepercommon.property;

import android.content.Context;
import android.view.View;

/**
 * The room names and settings, on the maps that have rooms.
 */
public class RoomPropertyView extends View {

    public RoomPropertyView(Context context) {
        super(context);
    }
}
