/*
 * Runs a device-sharing screen. It reads the ids of the devices to share from the launching
 * Activity's intent, offers share channels and a contact list, and sends requests through a
 * ShareHelper2 built with this presenter's mHandler. handleMessage then acts by message code: it
 * shows contacts, opens the chosen channel with the returned invitation text, shows a toast on
 * error, or closes the Activity on success. shareType is shared state that shareToItem sets and
 * that the link-result case and trackShareType read, so a channel must be picked before its link
 * result is handled.
 */
package com.tuya.smart.common.light;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.family.base.api.bean.InvitationMessageBean;
import com.tuya.smart.family.base.bean.ShareItemBean;
import com.tuya.smart.family.base.constant.ShareType;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.bean.ShareDeviceLinkResultBean;
import com.tuya.smart.sharedevice.bean.ShareDevicesContactListResultBean;
import com.tuya.smart.sharedevice.ui.AddNewPersonShareActivity;
import com.tuya.smart.sharedevice.view.IAddShareMainView;
import com.tuya.smart.statapi.StatService;

import java.util.ArrayList;
import java.util.Map;

public class AddSharePresenter extends BasePresenter {
    public Activity activity;
    public IAddShareMainView view;
    public DeviceBean deviceBean;
    public ArrayList<String> devIds;
    public String devId;
    public ShareType shareType;

    /**
     * Looked up in initData. Each path that reports an event checks it for null first, because
     * trackEvent uses it without a check.
     */
    public StatService statService;

    public ShareHelper2 shareHelper;

    /**
     * 初始化
     */
    public AddSharePresenter(Activity activity, IAddShareMainView view) {
        // activity must be assigned before ShareHelper2 is built and before initData calls
        // activity.getIntent().
        this.activity=activity;
        this.view = view;
        shareHelper=new ShareHelper2(this.activity, mHandler);
        initData();
    }

    /**
     * Maps the item's type to a channel constant, with unlisted types falling back to CHANNEL_MORE
     * like TYPE_MORE, and asks shareHelper for a share link for devId, passing position along.
     * shareType is stored so that the link result and the tracking use the same channel.
     */
    public void shareToItem(ShareItemBean shareItem, int position){
        shareType = shareItem.getType();
        long uid= UserSession.getInstance().getUserId();

        int shareChannel;
        switch (shareType) {
            case TYPE_WX:
                shareChannel=ShareConstants.CHANNEL_WX;
                break;
            case TYPE_EMAIL:
                shareChannel=ShareConstants.CHANNEL_EMAIL;
                break;
            case TYPE_COPY:
                shareChannel=ShareConstants.CHANNEL_COPY;
                break;
            case TYPE_SMS:
                shareChannel=ShareConstants.CHANNEL_SMS;
                break;
            case TYPE_MORE:
                shareChannel=ShareConstants.CHANNEL_MORE;
                break;
            default:
                shareChannel=ShareConstants.CHANNEL_MORE;
                break;
        }
        shareHelper.getShareLink(devId,1,uid,shareChannel,position);
    }

    /**
     * Maps shareType to a tracking key, using TRACK_DEFAULT for unlisted types, and reports it. It
     * does nothing when statService is null.
     */
    public  void trackShareType() {
        if (statService != null) {
            String trackKey;
            switch (shareType) {
                case TYPE_WX:
                    trackKey=ShareConstants.TRACK_WX;
                    break;
                case TYPE_EMAIL:
                    trackKey=ShareConstants.TRACK_EMAIL;
                    break;
                case TYPE_COPY:
                    trackKey=ShareConstants.TRACK_COPY;
                    break;
                case TYPE_SMS:
                    trackKey=ShareConstants.TRACK_SMS;
                    break;
                case TYPE_MORE:
                    trackKey=ShareConstants.TRACK_MORE;
                    break;
                default:
                    trackKey=ShareConstants.TRACK_DEFAULT;
                    break;
            }
            trackEvent(trackKey);
        }
    }

    /**
     * Every case falls through to super.handleMessage, and its value is what gets returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Tells the view the share succeeded, then reports TRACK_DEFAULT if statistics are
            // available.
            case 53:{
                view.sharedDeviceSuccess();
                if (statService != null) {
                    trackEvent(ShareConstants.TRACK_DEFAULT);
                }
            }break;

            case 54:{
                //视判断分享通道，上报统计数据
                trackShareType();
                // msg.obj is a Result whose obj holds the link result. Only its content text goes
                // into the invitation that is handed to ShareItemProvider with the shareType set
                // by shareToItem.
                Result result2 = (Result) msg.obj;
                ShareDeviceLinkResultBean shareDeviceLinkResultBean= (ShareDeviceLinkResultBean) result2.obj;
                InvitationMessageBean invitationBean = new InvitationMessageBean();
                invitationBean.setInvitationMsgContent(shareDeviceLinkResultBean.getContent());
                ShareItemProvider.share(activity,shareType,invitationBean);
            }break;

            case 55:{
                // The obj of the contact-list result goes straight to the view.
                Result<ShareDevicesContactListResultBean>  result5 = (Result<ShareDevicesContactListResultBean>) msg.obj;
                view.queryDevUserListSuccess(result5.getObj());
            }break;

            case -30://分享失敗
                ToastUtil3.showToast(activity, ((Result) msg.obj).error);
                break;
            case 41:
                // Shows the success toast and closes the Activity.
                ToastUtil3.showToast(activity, activity.getString(R.string.ty_share_succeed));
                activity.finish();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Prepares the share providers and the optional StatService before the device ids are read.
     */
    public void initData() {
        ShareItemProvider.init();

        statService = (StatService) AppContextHolder.getInstance().findService(StatService.class.getName());

        Intent intent = activity.getIntent();
        devIds=intent.getStringArrayListExtra("SHARE_DEVICE_IDS");//设备ID
        // devId is the first id in SHARE_DEVICE_IDS. With an empty list it stays null.
        if (devIds.size() > 0) {
            devId = devIds.get(0);
        }

        Log.d("AddShareMainPresenter","initData: mDevId="+devId);
    }

    public ArrayList<ShareItemBean> getShareItems(boolean isDevice){
        return ShareItemProvider.getShareItems(isDevice);
    }

    /**
     * Fetches the DeviceBean for devId on the first call and caches it, so later calls return the
     * same bean.
     */
    public DeviceBean getDeviceBean6() {
        if (deviceBean== null) {
            deviceBean= TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        }
        return deviceBean;
    }

    /**
     * Starts AddNewPersonShareActivity with request code 274. Its list holds only devId, not every
     * entry of devIds, and isDevice is passed on as the device-type extra.
     */
    public void openAddShareUser(boolean isDevice) {
        ArrayList<String> deviceIds=new ArrayList<>();
        Intent intent2 = new Intent(activity, AddNewPersonShareActivity.class);
        deviceIds.add(devId);
        intent2.putExtra("add share user type", 0x10001);
        intent2.putExtra("add share device type", isDevice);
        intent2.putStringArrayListExtra("devices list to share", deviceIds);
        activity.startActivityForResult(intent2, 274);
    }

    public ArrayList<String> getDevIds() {
        return devIds;
    }
    /**
     * Requests contacts starting at offset, 20 per page.
     */
    public  void loadContacts(int offset) {
        shareHelper.queryContacts(offset,20);
    }

    /**
     * Shows the same toast whether the username is empty or rejected by AccountValidator, and
     * returns false in both cases.
     */
    public final boolean isValidAccount(String username) {
        if (TextUtils.isEmpty(username)) {
            ToastUtil3.showToastRes(activity, com.tuyasmart.stencil.R.string.username_phone_is_null);
            return false;
        }
        if (AccountValidator.isInvalid(username)) {
            ToastUtil3.showToastRes(activity, com.tuyasmart.stencil.R.string.username_phone_is_null);
            return false;
        }
        return true ;
    }

    /**
     * Builds event params from devId, the key and the view's shared count, then sends them under a
     * fixed event id. statService must be non-null here.
     */
    public void trackEvent(String trackKey) {
        Map<String, String> params = ShareParamsBuilder.build(devId,trackKey, view.getSharedNum());
        statService.event("ty_xfHCRLi57nUlNkoERyn3i1x3fcmCdgsJ", params);
    }

    /**
     * An invalid username stops here after its toast. Otherwise every id in devIds is shared,
     * unlike shareToItem, which uses only devId.
     */
    public void shareToContact(ShareDevicesContactListResultBean.ListBean contacts) {
        long uid= UserSession.getInstance().getUserId();
        if (!isValidAccount(contacts.getUsername())) {
            return;
        }
        shareHelper.shareDevices(uid,"",contacts.getUsername(),devIds,"");
    }
}
