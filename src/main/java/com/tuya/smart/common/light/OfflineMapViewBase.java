/*
 * Base for the offline map views; subclasses build the layout, load data and release resources.
 * setMapActivity must run before showMap, which uses the activity without a check.
 */
package com.tuya.smart.common.light;

import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

/**
 * 处理离线地图的几个View和业务的通用基类.
 */
public abstract class OfflineMapViewBase {
    public OfflineMapActivity mapActivity = null;

    public final void setMapActivity(OfflineMapActivity activity) {
        this.mapActivity = activity;
    }

    public abstract RelativeLayout createLayout();

    public abstract void addView(View view);

    public final void showMap() {
        mapActivity.showScr();
    }

    public abstract void loadData();

    public abstract void release();

    public boolean isSupported() {
        return true;
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160, rounded by adding 0.5 and truncating. For
     * example, 10 dp at 480 dpi gives 30.5, which becomes 30. Without an activity, the dp value is
     * only truncated.
     */
    public final int dp2px(float dpValue) {
        if (mapActivity != null) {
            float densityDpi = mapActivity.getResources().getDisplayMetrics().densityDpi;
            return (int) (dpValue * (densityDpi / 160) + 0.5f);
        }
        return (int) dpValue;
    }
}
