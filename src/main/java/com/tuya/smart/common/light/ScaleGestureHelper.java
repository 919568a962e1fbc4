/*
 * Subclasses al and passes the context and a ScaleListener to its constructor. The listener's
 * three final overrides cast the detector back to this class and forward to onScaleBegin, onScale
 * and onScaleEnd.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.amap.api.mapcore.util.al;

public final class ScaleGestureHelper extends al {

    public ScaleGestureHelper(Context context, ScaleListener listener) {
        super(context, listener);
    }

    // Passes the map library's callbacks on with the detector cast to this class
    public static abstract class ScaleListener implements al.a {

        @Override
        public final void bdpdqbp(al detector) {
            // The cast holds only when the detector was constructed as a ScaleGestureHelper.
            onScaleEnd((ScaleGestureHelper) detector);
        }

        @Override
        public final boolean bppdpdq(al detector) {
            // The subclass's boolean is returned unchanged to the caller.
            return onScaleBegin((ScaleGestureHelper) detector);
        }

        @Override
        public final boolean pdqppqb(al detector) {
            return onScale((ScaleGestureHelper) detector);
        }

        public abstract boolean onScale(ScaleGestureHelper detector);

        public abstract void onScaleEnd(ScaleGestureHelper detector);

        public abstract boolean onScaleBegin(ScaleGestureHelper detector);
    }
}
