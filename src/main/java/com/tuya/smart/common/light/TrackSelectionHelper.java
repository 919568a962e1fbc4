/*
 * Static helper whose one method accepts an ExoPlayer TrackSelection and returns without using it.
 */
package com.tuya.smart.common.light;

import com.google.android.exoplayer2.trackselection.TrackSelection;

public final class TrackSelectionHelper {

    /** Does nothing. */
    public static void releaseSelection(TrackSelection selection) {
    }
}
