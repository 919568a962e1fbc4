package com.tuya.smart.common.light;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.R;

/**
 * The text of a screen's empty-list tip: the view empty_tip_text of its layout, below the top bar.
 */
public class EmptyTipHelper {

    public static void showEmptyTip(Activity activity, View topView, String tip) {
        TextView tipView = activity.findViewById(R.id.empty_tip_text);
        if (tipView != null) {
            tipView.setText(tip);
        }
    }
}
