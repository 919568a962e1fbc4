/*
 * Drives a device-sharing screen. It reads the device id and share type from the launching
 * Activity's intent, then loads the shared users page by page and the remaining share count
 * through ShareApi, and pushes the results to IDevShareEditView. userList and deviceCount are
 * shared state, kept in step with list removals and with the results of the add-share screen
 * (request 1004) and the user-detail screen (request 1005). The presenter registers on the SDK
 * event bus when built and must get onDestroy to unregister.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.bean.SharedUserInfoBean;
import com.tuya.smart.sharedevice.bean.SharedUserInfoInterfaceBean;
import com.tuya.smart.sharedevice.ui.AddShareMainActivity;
import com.tuya.smart.sharedevice.ui.DevShareDetailActivity;
import com.tuya.smart.sharedevice.view.IDevShareEditView;
import com.tuyasmart.stencil.event.AddUserEvent;

import java.util.ArrayList;
import java.util.List;

public class DevSharePresenter extends BasePresenter implements AddUserEvent {

    /**
     * Cast to Activity for intents and startActivityForResult, so it must be an Activity.
     */
    public Context context;
    public String devId;
    public final IDevShareEditView view;
    /**
     * Positions match the view's rows, which is why removals update both by the same index.
     */
    public List<SharedUserInfoBean> userList = new ArrayList<>();
    /**
     * Null until loadDeviceCount succeeds; -1 or a positive value lets the add-share screen open,
     * anything else shows the limit toast.
     */
    public Long deviceCount;
    public DeviceBean deviceBean;
    // Share type read from the launching intent
    public int shareType;

    public DevSharePresenter(Context context, IDevShareEditView view) {
        this.context = context;
        this.view = view;

        // Paired with the unregister in onDestroy; events only trigger view.reloadData.
        TuyaSdk.getEventBus().register(this);

        // Must run before showTopTip, which reads the shareType set here.
        initData();
        showTopTip();
    }

    public int getUserCount() {
        return userList.size();
    }

    /**
     * shareType falls back to -1 when the extra is absent; if the SDK has no cached device for
     * devId, the view is asked to finish.
     */
    public void initData() {
        devId = ((Activity) context).getIntent().getStringExtra("intent_devid");
        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        shareType = ((Activity) context).getIntent().getIntExtra("device_share_type", -1);
        if (deviceBean == null) {
            view.finishActivity();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEvent(DeviceShareEvent event) {
        //更新一下新列表
        view.reloadData();
    }

    /**
     * check the count of current shared user
     */
    public void checkAndAddUser() {
        // With no count yet, the fetch is made with isToShareActivity true so its success callback
        // makes this same decision.
        if (deviceCount == null) {
            loadDeviceCount(true);
        } else if (deviceCount == -1 || deviceCount > 0) {
            openAddShare(false, deviceCount);
        } else {
            view.showToastView(context.getString(R.string.ty_sharedevice_count_tip));
        }
    }


    public void loadUsers(final int page) {
        ShareApi shareApi = new ShareApi();
        shareApi.getSharedUsers(devId, ShareApi.RES_TYPE, page, 20, new Business.ResultListener<SharedUserInfoInterfaceBean>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, SharedUserInfoInterfaceBean sharedUserInfoBeanShareUser, String errorCode) {
                view.showToastView(businessResponse.errorMsg);
                view.stopRefresh();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, SharedUserInfoInterfaceBean bean, String errorCode) {
                view.stopRefresh();
                List<SharedUserInfoBean> list = bean.getList();

                // An empty first response with an empty list leaves the view untouched.
                if (userList.isEmpty() && list.isEmpty()) {
                    return;
                }
                // A page number at or above bean.getPageSize() ends here without changing the
                // list.
                if (list.isEmpty() || page >= bean.getPageSize()) {
                    return;
                }
                // Page 1 replaces the list as a refresh; later pages append.
                if (page == 1) {
                    userList = list;
                } else {
                    userList.addAll(list);
                }
                view.resetListView(userList);
                //refresh deviceCount
                if (page == 1) {
                    // The count is reloaded only on a page-1 refresh, silently.
                    loadDeviceCount(false);
                }
            }
        });
    }

    public String getDeviceName() {
        return deviceBean == null ? "" : deviceBean.getName();
    }

    /**
     * position indexes both userList and the view rows; on success both drop it and a known
     * non-negative count rises by one, while -1 stays -1.
     */
    public void disableUserShare(final int position) {
        TuyaHomeSdk.getDeviceShareInstance().disableDevShare(devId, userList.get(position).getId(), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                view.showToastView(error);
            }

            @Override
            public void onSuccess() {
                userList.remove(position);
                view.removeItem(position);
                if (deviceCount != null && deviceCount > -1) {
                    deviceCount++;
                }
            }
        });
    }

    public final void showTopTip() {
        // The tip view is shown in its true state only for share type 4.
        view.showTopTipView(shareType == 4 ? true : false);
    }

    /**
     * The flag decides whether a result goes on to open the add screen and whether a failure is
     * toasted; background refreshes fail quietly.
     */
    public final void loadDeviceCount(final boolean isToShareActivity) {
        ShareApi shareApi = new ShareApi();
        shareApi.getDeviceShareCount(devId, ShareApi.RES_TYPE, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String errorCode) {
                if (isToShareActivity) {
                    view.showToastView(errorCode);
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Long countBean, String errorCode) {
                // Stored even when not navigating, so a later checkAndAddUser skips the fetch.
                deviceCount = countBean;
                if (isToShareActivity) {
                    if (deviceCount == -1 || deviceCount > 0) {
                        openAddShare(false, deviceCount);
                    } else {
                        view.showToastView(context.getString(R.string.ty_sharedevice_count_tip));
                    }
                }
            }
        });
    }

    /**
     * Request 1004 comes from openAddShare and 1005 from openUserDetail; result 101 from 1004
     * reloads the list and lowers a positive count by one.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (resultCode == 101) {
                view.reloadData();
                if (deviceCount > 0) {
                    deviceCount--;
                }
            }
        } else if (requestCode == 1005) {
            // The detail screen changed a share: the matching user gets the new mode and end time
            // and only that row is redrawn.
            if (resultCode == 101) {
                long userId = data.getLongExtra("user_id", 0);
                int shareMode = data.getIntExtra("share_mode", 0);
                long endTime = data.getLongExtra("share_end_time", 0);
                for (int i = 0; i < userList.size(); i++) {
                    SharedUserInfoBean bean = userList.get(i);
                    if (userId == bean.getId()) {
                        bean.setShareMode(shareMode);
                        bean.setEndTime(endTime);
                        //update this position item
                        view.notifyItem(i);
                        break;
                    }
                }
            } else if (resultCode == 102) {
                // Result 102 means the user's share was removed: drop the matching row and raise
                // the count as disableUserShare does.
                long userId = data.getLongExtra("user_id", 0);
                for (int i = 0; i < userList.size(); i++) {
                    SharedUserInfoBean bean = userList.get(i);
                    if (userId == bean.getId()) {
                        // The loop breaks right after this removal, so index i still names the
                        // removed row for the view.
                        userList.remove(bean);
                        view.removeItem(i);
                        if (deviceCount != null && deviceCount > -1) {
                            deviceCount++;
                        }
                        break;
                    }
                }
            }

        }
    }


    /**
     * Sends a one-element list holding devId plus the count; the result returns to
     * handleActivityResult under 1004.
     */
    public final void openAddShare(boolean isFormAutoShare, long count) {
        ArrayList<String> list = new ArrayList<>();
        Intent intent = new Intent(context, AddShareMainActivity.class);
        list.add(devId);
        intent.putExtra("add share user type", 65537);
        intent.putExtra("add share device type", isFormAutoShare);
        intent.putExtra("SHARE_DEVICE_NUM", count);
        intent.putStringArrayListExtra("SHARE_DEVICE_IDS", list);
        ((Activity) context).startActivityForResult(intent, 1004);
    }

    /**
     * The chosen user, resource type and device id go to the detail screen; its result returns
     * under 1005.
     */
    public void openUserDetail(SharedUserInfoBean bean) {
        Intent intent = new Intent(context, DevShareDetailActivity.class);
        intent.putExtra("user_info", bean);
        intent.putExtra("res_type", ShareApi.RES_TYPE);
        intent.putExtra("dev_id", devId);
        ((Activity) context).startActivityForResult(intent, 1005);
    }
}
