/*
 * Takes a device group and either picks one member device to pass to the next device handler or,
 * when no device can be found, offers to dismiss or manage the group. onDeal loads the group's
 * device list. dealWithDevices then picks the target device according to the group type and
 * forwards it to nextDeal or the inherited getNextDeal(). On the no-device paths, the dismiss
 * choice asks for a second confirmation, then calls the mesh plugin or DeviceGroupManager. A
 * successful dismiss is reported to the registered device service.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.mesh.BlueMeshService;
import com.tuya.smart.panelcaller.R$string;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.uispecs.component.util.FamilyThemeDialogUtils;

import java.util.List;
import java.util.Locale;

public class GroupDismissHandler extends AbsDealHandler<GroupBean> {
    public Activity activity;
    /**
     * When false, the no-device dialogs are replaced by a toast, so the user cannot dismiss or
     * manage the group from here.
     */
    public boolean canManage = false;
    /**
     * Set through setNextDeal; dealWithDevices uses it before falling back to the inherited
     * getNextDeal().
     */
    public DeviceDealHandler nextDeal;

    public GroupDismissHandler(Activity activity, boolean canManage) {
        this.activity = activity;
        this.canManage = canManage;
    }

    @Override
    public int onDeal(GroupBean group) {
        // Single-element holder for the status: 4 means no device was dispatched, otherwise the
        // value comes from dealWithDevices.
        int[] result = new int[1];
        List<DeviceBean> devList = BusinessInjector.getInstance().getDeviceManager().getGroupDeviceList(group.getId());
        // A null list counts as empty, and so does an empty list when the group also reports zero
        // devices. An empty list with a non-zero getDeviceNum() still reaches dealWithDevices,
        // where group types resolved without the list can still find a device.
        if (devList == null || (devList.size() < 1 && group.getDeviceNum() == 0)) {
            // 如果设备为空，就弹框提示。
            // 如果时mesh面板群组，弹框跳转到群组管理
            if (!TextUtils.isEmpty(group.getMeshId()) && group.getGroupType() == 1) {
                showNoDeviceMeshDialog(group, activity.getString(R$string.group_no_device));
            } else {
                showNoDeviceDialog(group, activity.getString(R$string.group_no_device));
            }
            result[0] = 4;
        } else {
            result[0] = dealWithDevices(group, devList);
        }
        return result[0];
    }

    /**
     * Shown for type 1 groups that have a mesh id. The confirm button starts the dismiss flow and
     * the cancel button opens mesh group management; without manage rights only a toast appears.
     */
    public final void showNoDeviceMeshDialog(GroupBean group, String title) {
        if (!canManage) {
            ToastUtil3.showLongToastRes(activity, R$string.group_no_device);
            return;
        }
        FamilyThemeDialogUtils.getInstance(2).showTwoButtonDialog(activity,
                "",
                title,
                activity.getString(R$string.group_no_device_dismiss),
                activity.getString(R$string.group_no_device_manage),
                true,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object obj) {
                        confirmDismissMeshGroup(group);
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object obj) {
                        // The manage button opens the meshGroupEdit route with the group's product
                        // id, mesh id and id, and its category passed under vendorId.
                        Bundle b = new Bundle();
                        b.putString("productId", group.getProductId());
                        b.putString("meshId", group.getMeshId());
                        b.putLong("groupId", group.getId());
                        b.putString("vendorId", group.getCategory());
                        UrlRouter.navigate(UrlRouter.newBuilderWithBundle(activity, "meshGroupEdit", b));
                        return true;
                    }
                });
    }

    /**
     * Second confirmation before dismissing through the mesh plugin; if BlueMeshService is not
     * registered, confirming has no effect.
     */
    public final void confirmDismissMeshGroup(final GroupBean bean) {
        // 弹窗提示,是否确认解散
        FamilyThemeDialogUtils.getInstance(2).showConfirmDialog(activity,
                activity.getString(R$string.ty_simple_confirm_title),
                activity.getString(R$string.group_dismiss_dialog_title),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object obj) {
                        BlueMeshService blueMeshService = (BlueMeshService) AppContextHolder.getInstance().getService(BlueMeshService.class.getName());
                        if (blueMeshService != null) {
                            // The loading indicator is hidden in both callbacks, so it is cleared
                            // whether the dismiss succeeds or fails.
                            LoadingHelper.showLoading(activity);
                            blueMeshService.getMeshGroupPlugin().dismissMeshGroup(bean, new IResultCallback() {
                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    LoadingHelper.hideLoading();
                                    ErrorHandler.handleError(activity, errorCode, errorMessage);
                                }

                                @Override
                                public void onSuccess() {
                                    LoadingHelper.hideLoading();
                                    notifyGroupDissolved(bean.getId());
                                    ToastUtil3.showLongToast(activity, activity.getString(R$string.group_dismiss_success));
                                }
                            });
                        }
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object obj) {
                        return true;
                    }
                });
    }


    /**
     * Returns the next handler's result when a target device is found, or 3 when one is found but
     * no next handler exists. Returns 4 when none is found, and a no-device dialog is shown
     * instead.
     */
    public final int dealWithDevices(GroupBean group, List<DeviceBean> devList) {
        DeviceBean targetDevBean = null;
        int result = 4;
        // Types 0, 2 and 4 and standard type 3 groups get their device from GroupDeviceResolver
        // using the group alone. Type 1 and non-standard type 3 groups pick from devList; for
        // example, a type 3 group with isStandard() false goes through findOnlineDevice.
        if (group.getGroupType() == 0
                || group.getGroupType() == 2
                || group.getGroupType() == 4 || isStandardGroup(group)) {
            targetDevBean = GroupDeviceResolver.resolve(group);
        } else if (group.getGroupType() == 1 || isNonStandardGroup(group)) {
            if (devList != null) {
                targetDevBean = findOnlineDevice(devList);
            }
        } else {
            String error = String.format(Locale.ENGLISH, "Not support groupType: %d yet!", group != null ? group.getGroupType() : -1);
        }
        // Any other group type leaves targetDevBean null and falls through to the no-device
        // dialogs below.
        if (targetDevBean != null) {
            if (nextDeal != null) {
                result = nextDeal.deal(targetDevBean);
            } else {
                if (getNextDeal() != null) {
                    result = getNextDeal().deal(targetDevBean);
                } else {
                    result = 3;
                }
            }
        } else if (!TextUtils.isEmpty(group.getMeshId()) && group.getGroupType() == 1) {
            // Same mesh-versus-plain dialog choice as in onDeal, reached here when the group has
            // devices but none could be chosen.
            showNoDeviceMeshDialog(group, activity.getString(R$string.group_no_device));
        } else {
            showNoDeviceDialog(group, activity.getString(R$string.group_no_device));
        }
        return result;
    }

    /**
     * Type 3 marks a mesh group; a null bean gives false, which also makes both the standard and
     * non-standard checks false.
     */
    public boolean isMeshGroup(GroupBean bean) {
        return bean != null && bean.getGroupType() == 3;
    }

    public boolean isStandardGroup(GroupBean bean) {
        return isMeshGroup(bean) && bean.isStandard();
    }

    public boolean isNonStandardGroup(GroupBean bean) {
        return isMeshGroup(bean) && !bean.isStandard();
    }

    /**
     * Returns the first online device; if none is online, it returns the last non-null device
     * seen, and null for an empty or all-null list. Example: [A offline, B online, C] gives B,
     * while [A offline, null, C offline] gives C.
     */
    public static DeviceBean findOnlineDevice(List<DeviceBean> bizDeviceList) {
        DeviceBean compProDeviceBean = null;
        for (DeviceBean device : bizDeviceList) {
            if (device == null) {
                continue;
            }
            compProDeviceBean = device;
            if (device.getIsOnline()) {
                break;
            }
        }
        return compProDeviceBean;
    }

    @Override
    public void onCancel() {

    }

    /**
     * Returns its argument rather than this, so chained calls continue from the next handler.
     */
    public DeviceDealHandler setNextDeal(DeviceDealHandler nextDeal) {
        this.nextDeal = nextDeal;
        return nextDeal;
    }

    /**
     * A null group is ignored. Shared groups get an OK-only notice with no action, and only
     * unshared groups are offered the dismiss and manage buttons.
     */
    public final void showNoDeviceDialog(final GroupBean group, String title) {
        if (group == null) {
            return;
        }
        if (!canManage) {
            ToastUtil3.showLongToastRes(activity, R$string.group_no_device);
            return;
        }
        if (group.isShare()) {
            FamilyDialogUtils.showConfirmOnlyDialog(activity,
                    title,
                    "",
                    new FamilyDialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {

                        }
                    });
        } else {
            FamilyThemeDialogUtils.getInstance(2).showTwoButtonDialog(activity,
                    "",
                    title,
                    activity.getString(R$string.group_no_device_dismiss), activity.getString(R$string.group_no_device_manage), true, new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object obj) {
                            confirmDismissGroup(group.getId());
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object obj) {
                            openGroupDetail(group.getId());
                            return true;
                        }
                    });
        }
    }

    /**
     * Opens the group route with the id passed under extra_group_id.
     */
    public final void openGroupDetail(long groupId) {
        Bundle b = new Bundle();
        b.putLong("extra_group_id", groupId);
        NavigationBuilder navigationBuilder = UrlRouter.newBuilder(activity, "group");
        navigationBuilder.withExtras(b);
        UrlRouter.navigate(navigationBuilder);
    }

    /**
     * Asks for confirmation, then dismisses through DeviceGroupManager with no loading indicator;
     * errors go to ErrorHandler.
     */
    public final void confirmDismissGroup(final long groupId) {
        FamilyThemeDialogUtils.getInstance(2).showConfirmDialog(activity,
                activity.getString(R$string.ty_simple_confirm_title),
                activity.getString(R$string.group_dismiss_dialog_title),
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object obj) {
                      DeviceGroupManager.getGroup(groupId).dismissGroup(new IResultCallback() {
                          @Override
                          public void onError(String errCode, String errMsg) {
                              ErrorHandler.handleError(activity, errCode, errMsg);
                          }

                          @Override
                          public void onSuccess() {
                              ToastUtil3.showLongToast(activity, activity.getString(R$string.group_dismiss_success));
                              notifyGroupDissolved(groupId);
                          }
                      });
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object obj) {
                        return true;
                    }
                });

    }

    /**
     * Looks up AbsDeviceService by class name and reports the dissolved group id to it; nothing
     * happens if no service is registered.
     */
    public final void notifyGroupDissolved(long id) {
        OnDeviceServiceListener service = (AbsDeviceService) ServiceManager.getInstance().getService(AbsDeviceService.class.getName());
        if (service != null) {
            service.onGroupDissolved(id);
        }
    }
}
