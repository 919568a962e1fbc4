/*
 * Callback that carries a newly set-up family's id, title, coordinates, place name and room names.
 */
package com.tuya.smart.family.api.listener;

import java.util.List;

public interface OnFamilyCompleteListener {
    void onFamilyComplete(long newFamilyId, String title, double lat, double lon, String geoName, List<String> roomList);
}
