/*
 * Model behind the camera flip setting. It holds one flip function built in the constructor, turns
 * the supported functions into list items, routes operations by id to the matching function and
 * sends flip modes to the camera. Flip results come back as events, and only those tagged with
 * this instance's identity hash are forwarded to the handler as what 1001.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.devicecontrol.mode.CameraFlipMode;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.SpaceItem;
import com.tuya.smart.camera.utils.event.model.CameraNotifyModel;
import com.tuya.smart.ipc.panelmore.model.ICameraReversalModel;

import java.util.ArrayList;
import java.util.List;

public class CameraReversalModel extends BaseCameraModel2 implements ICameraReversalModel {

  public List<ICameraFunc> cameraFuncs = new ArrayList<ICameraFunc>();
  public List<IDisplayableItem> displayItems = new ArrayList<IDisplayableItem>();

  public CameraReversalModel(Context context, SafeHandler mHandler, String devId) {
    super(context, devId, mHandler);

    initCameraFuncs();
  }


  @Override
  public List<IDisplayableItem> getSettingList() {
    // The list is rebuilt on every call and the same list object is returned, so a caller holding
    // an earlier result sees it change.
    rebuildDisplayItems();
    return displayItems;
  }

  public final void rebuildDisplayItems() {
    displayItems.clear();
    displayItems.add(new SpaceItem());
    for (ICameraFunc func : cameraFuncs) {
      if (func.isSupport()) {
        displayItems.addAll(func.getDisplayableItemClassType(mContext));
      }
    }
  }

  @Override
  public void onEventMainThread(CameraNotifyModel event) {
    super.onEventMainThread(event);
    // Only handle events raised by this model instance
    if (event.getCallerId() != System.identityHashCode(this)) {
      return;
    }
    switch (event.getAction()) {
      case FRAME_FLIP:
        resultSuccess(1001, event.getData());
        break;
      default:
        break;
    }
  }

  public final void initCameraFuncs() {
    cameraFuncs.add(new FlipCameraFunc(mMQTTCamera, 1000));

  }

  @Override
  public void onOperate(String id, ICameraFunc.OPERATE_TYPE operateType, boolean value) {
    for (ICameraFunc func : cameraFuncs) {
      // A function matches when the id equals its id or starts with it, e.g. "abc1" matches a
      // function whose id is "abc"; only the first match runs.
      if (func.getId().equals(id) || id.startsWith(func.getId())) {
        func.onOperate(id, operateType, value, mHandler);
        break;
      }
    }
  }

  @Override
  public void setFlipMode(CameraFlipMode cameraFlip) {
    // With no camera connection the mode is dropped without any reply.
    if (mMQTTCamera != null) {
      mMQTTCamera.setFlipMode(cameraFlip);
    }
  }
}
