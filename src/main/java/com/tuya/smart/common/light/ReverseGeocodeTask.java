/*
 * Reverse-geocodes each point in order with the platform Geocoder on the thread running the task,
 * appending one TuyaLatLonAddress per point to the shared addresses list. When every point
 * succeeds and the activity is not finishing, the list is delivered on the UI thread through
 * ReverseGeocodeResultRunnable. An exception on any point stops the run and reports failure
 * instead.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.bean.TuyaLatLonPoint;
import com.tuya.smart.map.callback.OnTuyaGeocodeSearchListener;

import java.util.Iterator;
import java.util.List;

public class ReverseGeocodeTask implements Runnable {

    public final List points;
    public final Activity activity;
    public final OnTuyaGeocodeSearchListener listener;
    public final List addresses;

    public ReverseGeocodeTask(GeocodeHelper geocodeHelper, List points, Activity activity, OnTuyaGeocodeSearchListener onTuyaGeocodeSearchListener, List addresses) {
        this.points = points;
        this.activity = activity;
        this.listener = onTuyaGeocodeSearchListener;
        this.addresses = addresses;
    }

    @Override
    public void run() {
        Iterator iterator = points.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            TuyaLatLonPoint tuyaLatLonPoint = (TuyaLatLonPoint) iterator.next();
            Geocoder geocoder = new Geocoder(activity);
            TuyaLatLonAddress tuyaLatLonAddress = new TuyaLatLonAddress();
            tuyaLatLonAddress.setLatitude(tuyaLatLonPoint.latitude);
            tuyaLatLonAddress.setLongitude(tuyaLatLonPoint.longitude);
            try {
                List<Address> fromLocation = geocoder.getFromLocation(tuyaLatLonAddress.latitude, tuyaLatLonAddress.longitude, 1);
                // A point with no match still gets an entry that holds only its coordinates, so
                // the entries stay in the same order as the points.
                if (fromLocation != null && fromLocation.size() > 0) {
                    Address address = fromLocation.get(0);
                    int maxAddressLineIndex = address.getMaxAddressLineIndex();
                    StringBuilder sb = new StringBuilder();
                    // Address lines are joined with single spaces; getMaxAddressLineIndex returns
                    // -1 when there are none, which leaves the address empty.
                    for (int line = 0; line <= maxAddressLineIndex; line++) {
                        sb.append(address.getAddressLine(line));
                        if (line < maxAddressLineIndex) {
                            sb.append(" ");
                        }
                    }
                    tuyaLatLonAddress.setAddress(sb.toString());
                    // String concatenation turns any missing part into the text "null".
                    tuyaLatLonAddress.setSubAddress(address.getSubLocality() + " " + address.getThoroughfare() + " " + address.getSubThoroughfare());
                }
                this.addresses.add(tuyaLatLonAddress);
            } catch (Exception e) {
                e.printStackTrace();
                // Failure is reported on the thread running this task, and the addresses gathered
                // so far are never delivered.
                listener.onSearchFailed();
                return;
            }
        }
        // Skipping delivery for a finishing activity means the listener gets neither callback in
        // that case.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new ReverseGeocodeResultRunnable(this));
    }
}
