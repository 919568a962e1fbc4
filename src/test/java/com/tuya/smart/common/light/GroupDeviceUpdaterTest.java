/*
 * Drives GroupDeviceUpdater.syncDevices with a group whose addDevice fails only for "b" and whose
 * removeDevice always fails, both answering at once inside the call. The listener records progress
 * lines and the final failure list, and the group records the order of calls. The asserts check
 * that adds run before the removal, that the count keeps rising across both kinds, and that each
 * failure keeps its add or delete type.
 */
package com.tuya.smart.common.light;

import static org.junit.Assert.assertEquals;

import com.tuya.sdk.group.LightTuyaGroup;
import com.tuya.smart.group.bean.UpdateGroupDeviceFailBean;
import com.tuya.smart.group.usecase.bean.MeshGroupFailBean;
import com.tuya.smart.group.usecase.callback.IMeshOperateGroupListener;
import com.tuya.smart.sdk.api.ILightTuyaGroup;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The membership change runs adds before removals, counts every step and keeps each failure's kind. */
@RunWith(RobolectricTestRunner.class)
public class GroupDeviceUpdaterTest {

  /**
   * The id is used as the name as well, because the failure bean's name is checked against the id.
   */
  private static DeviceBean device(String devId) {
    DeviceBean device = new DeviceBean();
    device.setDevId(devId);
    device.setName(devId);
    return device;
  }

  @Test
  public void addsGoFirstAndFailedAddsAndRemovalsAreListedWithTheirKind() {
    List<String> calls = new ArrayList<>();
    // Both callbacks run at once inside the call, so syncDevices has finished by the time it
    // returns and the asserts need no wait.
    ILightTuyaGroup group = new LightTuyaGroup(0L) {
      @Override
      public void addDevice(String devId, IResultCallback callback) {
        calls.add("add " + devId);
        if (devId.equals("b")) {
          callback.onError("DEVICE_OFFLINE", "offline");
        } else {
          callback.onSuccess();
        }
      }

      @Override
      public void removeDevice(String devId, IResultCallback callback) {
        calls.add("remove " + devId);
        callback.onError("DEVICE_NOT_EXIST", "gone");
      }

      @Override
      public void onDestroy() {
      }
    };
    List<String> progress = new ArrayList<>();
    List<MeshGroupFailBean> fails = new ArrayList<>();
    // The first list holds devices to add (a, b) and the second devices to remove (c), as the
    // recorded calls show.
    new GroupDeviceUpdater(RuntimeEnvironment.getApplication()).syncDevices(group,
        Arrays.asList(device("a"), device("b")), Arrays.asList(device("c")), new IMeshOperateGroupListener() {
          @Override
          public void onOperateSuccess(DeviceBean deviceBean, int count) {
            progress.add(deviceBean.getDevId() + " ok " + count);
          }

          @Override
          public void onOperateFail(DeviceBean deviceBean, int count) {
            progress.add(deviceBean.getDevId() + " fail " + count);
          }

          @Override
          public void onOperateFinish(ArrayList<MeshGroupFailBean> failList) {
            fails.addAll(failList);
          }
        });

    assertEquals(Arrays.asList("add a", "add b", "remove c"), calls);
    // One running count over adds and removes: a succeeds as 1, b fails as 2, and c's removal
    // fails as 3.
    assertEquals(Arrays.asList("a ok 1", "b fail 2", "c fail 3"), progress);
    // Failures keep call order, so b's failed add comes first and c's failed delete second.
    assertEquals(UpdateGroupDeviceFailBean.FAIL_ADD, fails.get(0).getFailType());
    assertEquals("b", fails.get(0).getName());
    assertEquals(UpdateGroupDeviceFailBean.FAIL_DELETE, fails.get(1).getFailType());
  }
}
