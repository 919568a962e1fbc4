/*
 * Converts dp to pixels as dp × density + 0.5, so 10 dp at density 2 gives 20.5.
 */
package com.tuya.smart.common.light;

import android.content.Context;

public class DensityUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5F;
    }
}
