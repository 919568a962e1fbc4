/*
 * Starts reverse geocoding of a list of points on BackgroundExecutor, giving the task an empty
 * result list sized to the input; results reach the listener through ReverseGeocodeTask.
 */
package com.tuya.smart.common.light;

import android.app.Activity;

import com.tuya.smart.map.bean.TuyaLatLonPoint;
import com.tuya.smart.map.callback.OnTuyaGeocodeSearchListener;

import java.util.ArrayList;
import java.util.List;

public class GeocodeHelper {

    public void reverseGeocode(Activity activity, List<TuyaLatLonPoint> list, OnTuyaGeocodeSearchListener onTuyaGeocodeSearchListener) {
        ArrayList arrayList = new ArrayList(list.size());
        BackgroundExecutor.getInstance().execute(new ReverseGeocodeTask(this, list, activity, onTuyaGeocodeSearchListener, arrayList));
    }

}
