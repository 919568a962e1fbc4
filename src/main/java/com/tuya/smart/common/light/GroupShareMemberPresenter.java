/*
 * Shows the users a device group is shared with, and handles adding and removing them. The group
 * id is read from the launching Activity's intent at construction, and the presenter registers on
 * the SDK event bus at the same point, so onDestroy must run to unregister it. Adding opens
 * AddNewPersonShareActivity with request code 1004. Both that result and a DeviceShareEvent reload
 * the list through GroupShareBusiness, and the returned rows are converted to SharedUserInfoBean
 * for the view. Removal first asks for confirmation in a dialog and reloads the list on success.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.personal.bean.DevShareUserBean;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.bean.SharedUserInfoBean;
import com.tuya.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.tuya.smart.sharedevice.view.IGroupShareEditView;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.event.AddUserEvent;

import java.util.ArrayList;
import java.util.List;

public class GroupShareMemberPresenter extends BasePresenter implements AddUserEvent {
    public Context context;
    public IGroupShareEditView shareEditView;
    public long groupId;

    public GroupShareMemberPresenter(Context context, IGroupShareEditView iGroupShareEditView) {
        this.context = context;
        this.shareEditView = iGroupShareEditView;
        initData();
        TuyaSdk.getEventBus().register(this);
    }

    /**
     * Request code 1004 is the code onActivityResult checks before refreshing the list; context
     * must be an Activity, or the cast throws.
     */
    public final void startAddShareUserActivity() {
        Intent intent = new Intent(context, AddNewPersonShareActivity.class);
        intent.putExtra("add share user type", 65538);
        intent.putExtra("groups list to share", groupId);
        ((Activity) context).startActivityForResult(intent, 1004);
    }


    public void initData() {
        // Falls back to -1 when the intent carries no group id, and every later query then uses
        // -1.
        this.groupId = ((Activity) context).getIntent().getLongExtra("intent_groupid", -1L);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEvent(DeviceShareEvent deviceShareEvent) {
        loadShareUsers();
    }

    public void onAddShareUserClick() {
        // 有蓝牙才弹窗提示
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        // Returns with no feedback when the group is unknown or has no devices. Devices missing
        // from the cache are skipped, and the first Bluetooth device whose product has Wi-Fi
        // brings up the warning dialog before the add screen.
        if (groupBean == null) {
            return;
        }
        List<String> devIds = groupBean.getDevIds();
        if (devIds.isEmpty()) {
            return;
        }
        boolean isGroupBTBindWifiDev = false;
        for (String devId : devIds) {
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (null == deviceBean) continue;
            if (deviceBean.isBluetooth() && deviceBean.getProductBean().hasWifi()) {
                isGroupBTBindWifiDev = true;
                break;
            }
        }
        if (isGroupBTBindWifiDev) {
            // Only confirm opens the add screen; cancel just dismisses the dialog.
            FamilyDialogUtils.showConfirmAndCancelDialog(context, "", context.getString(R.string.share_ble_wifi_group_offline_tip), new FamilyDialogUtils.ConfirmAndCancelListener() {
                @Override
                public void onConfirmClick() {
                    startAddShareUserActivity();
                }

                @Override
                public void onCancelClick() {

                }
            });
        } else {
            startAddShareUserActivity();
        }
    }

    public void loadShareUsers() {
        String message = "mGroupId: " + groupId;
        final GroupShareBusiness groupManager = new GroupShareBusiness();
        groupManager.queryGroupSharedUserList(groupId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DevShareUserBean> devShareUserBeans, String errorMsg) {
                // On failure the view is given null instead of an empty list, so updateShareList
                // has to accept null.
                LoadingHelper.hideLoading();
                shareEditView.updateShareList(null);
                ToastUtil2.showLongToast(context, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DevShareUserBean> devShareUserBeans, String errorMsg) {
                LoadingHelper.hideLoading();
                shareEditView.updateShareList(convertShareUsers(devShareUserBeans));
            }
        });
    }

    /**
     * Untyped wrapper that lets the raw list from the callback reach the typed conversion.
     */
    public static List convertShareUsers(List list) {
        return toSharedUserInfoList(list);
    }

    /**
     * A null list throws NullPointerException in the loop; an empty list yields an empty result.
     */
    public static List<SharedUserInfoBean> toSharedUserInfoList(List<DevShareUserBean> shareUsers) {
        List<SharedUserInfoBean> userInfoBeans = new ArrayList<>();
        for (DevShareUserBean userBean : shareUsers) {
            userInfoBeans.add(toSharedUserInfo(userBean));
        }
        return userInfoBeans;
    }

    public static SharedUserInfoBean toSharedUserInfo(DevShareUserBean userBean) {
        // The JSON round trip copies the fields whose names match in the two beans, and the six
        // setters then copy the identifying fields explicitly.
        SharedUserInfoBean sharedUser = JSON.parseObject(JSON.toJSONString(userBean), SharedUserInfoBean.class);
        sharedUser.setId(userBean.getId());
        sharedUser.setHeadPic(userBean.getHeadPic());
        sharedUser.setName(userBean.getName());
        sharedUser.setUsername(userBean.getUsername());
        sharedUser.setGid(userBean.getGid());
        sharedUser.setMobile(userBean.getMobile());
        return sharedUser;
    }

    public void removeShareUser(final SharedUserInfoBean user) {
        final GroupShareBusiness groupManager = new GroupShareBusiness();
        groupManager.removeGroupShare(groupId, user.getId(), new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean aBoolean, String error) {
                ToastUtil2.showLongToast(context, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean aBoolean, String success) {
                // A successful call with a false result still shows the server error and leaves
                // the list as it was.
                if (aBoolean) {
                    loadShareUsers();
                } else {
                    ToastUtil2.showLongToast(context, bizResponse.getErrorMsg());
                }
            }
        });
    }

    public void confirmRemoveUser(final SharedUserInfoBean user) {
        // The user's name is put into the delete tip with String.format; only confirm sends the
        // removal request.
        FamilyDialogUtils.showConfirmAndCancelDialog(context, context.getString(R.string.ty_simple_confirm_title), String.format(context.getString(R.string.delete_member_tips), user.getName()), new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                removeShareUser(user);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for request 1004 whatever the result code, so backing out of the add screen also
        // refreshes the list.
        if (requestCode == 1004) {
            loadShareUsers();
        }
    }
}
