package com.tuya.reactnativesweeper.view.sweepercommon;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The layer of the point the user appoints the sweeper to go to.
 */
public class AppointView extends MatrixLayout {

    public AppointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
