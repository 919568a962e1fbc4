/*
 * Listener for the storage URL list. On success it scans the entries for type "ipc". For each one
 * it builds an https URL whose query carries the device uuid, the default locale's language,
 * serveType cloud_storage and the home id. A null device stops the scan at the first "ipc" entry.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CloudStorageUrlListener implements Business.ResultListener<ArrayList<StorageUrlBean>> {
  public final DeviceBean device;
  public final String homeId;

  @Override
  public void onSuccess(BusinessResponse response, ArrayList<StorageUrlBean> bizData, String errorMessage) {
    if (bizData != null) {
      Iterator iterator = bizData.iterator();

      while(iterator.hasNext()) {
        StorageUrlBean item = (StorageUrlBean)iterator.next();
        if ("ipc".equals(item.type)) {
          String url = "https://" + item.url;
          if (this.device == null) {
            return;
          }

          // The device uuid fills both the instanceId and the deviceId parameters.
          url = url + "?instanceId=" + this.device.getUuid() + "&deviceId="  + this.device.getUuid() + "&lang=" + Locale.getDefault().getLanguage() + "&serveType=cloud_storage&homeId=" + this.homeId;
        }
      }
    }

  }

  @Override
  public void onFailure(BusinessResponse response, ArrayList<StorageUrlBean> bizData, String errorMessage) {
    String message = "getCloudStorageUrl error -" + errorMessage;
  }

  /**
   * Only the device and the home id are kept for building URLs.
   */
  public CloudStorageUrlListener(CloudRecordManager manager, DeviceBean device, String gid) {
      this.device = device;
      this.homeId = gid;
  }
}
