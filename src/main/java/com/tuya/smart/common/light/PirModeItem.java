/*
 * Turns the camera's list of PIR mode values into selectable check items and passes a chosen mode
 * back through a Handler. Each item id is ID followed by the raw mode value, and onOperate
 * recovers the mode by cutting off the ID prefix. The two methods must keep that id format in
 * step.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.camera.base.func.ICameraFunc;
import com.tuya.smart.camera.base.utils.DelegateUtil;
import com.tuya.smart.camera.devicecontrol.ITuyaMqttCameraDeviceManager;
import com.tuya.smart.camera.devicecontrol.mode.PIRMode;
import com.tuya.smart.camera.uiview.adapter.item.IDisplayableItem;
import com.tuya.smart.camera.uiview.adapter.item.NormaItem;
import com.tuya.smart.ipc.camera.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PirModeItem extends BaseCameraFunc2 {
    public final static String ID = "bpqdpdq";

    @Override
    public String getId() {
        return ID;
    }

    public PirModeItem(ITuyaMqttCameraDeviceManager deviceManager) {
        super(deviceManager);
    }

    @Override
    public List<IDisplayableItem> getDisplayableItemClassType(Context context) {
        List<IDisplayableItem> items = new ArrayList<>();
        // Each listed mode value becomes one item, in list order.
        List<String> modes = cameraDeviceManager.getPirModeList();
        for (int i = 0; i < modes.size(); i++) {
            String show;
            String mode = modes.get(i);
            if (PIRMode.CLOSE.getDpValue().equals(mode)) {
                show = context.getString(R.string.ipc_settings_status_off);
            } else if (PIRMode.LOW.getDpValue().equals(mode)) {
                show = context.getString(R.string.ipc_settings_status_low);
            } else if (PIRMode.MID.getDpValue().equals(mode)) {
                show = context.getString(R.string.ipc_settings_status_mid);
            } else if (PIRMode.HIGH.getDpValue().equals(mode)) {
                show = context.getString(R.string.ipc_settings_status_high);
            } else if (PIRMode.OPEN.getDpValue().equals(mode)) {
                show = context.getString(R.string.ipc_settings_status_on);
            } else {
                // A value that matches no known mode still gets an item, labelled None.
                show = "None";
            }
            // For mode "2" the id is ID followed by "2".
            String id = getId() + modes.get(i);
            // The item is checked when its mode equals the camera's current PIR mode.
            items.add(DelegateUtil.generateCheckItem(id, show, NormaItem.LOCATE.MIDDLE, (modes.get(i)).equals(cameraDeviceManager.getCurrentPirMode())));
        }
        return items;
    }

    @Override
    public int getNameResId() {
        return 0;
    }

    @Override
    public boolean isSupport() {
        // Returns false when no device manager is set, so the null check has to come first.
        return cameraDeviceManager != null && cameraDeviceManager.isSupportPir();
    }

    @Override
    public void onOperate(String id, ICameraFunc.OPERATE_TYPE type, boolean success, Handler handler) {
        // Everything after ID is taken as the mode. For an id of ID plus "2", start is ID's
        // length, the substring is "2", and Integer 2 is sent in message 1000. A non-numeric mode
        // makes parseInt throw NumberFormatException.
        int start = getId().length();
        int end = id.length();
        String mode = id.substring(start, end);
        Message message = new Message();
        message.what = 1000;
        message.obj = Integer.parseInt(mode);
        handler.sendMessage(message);

    }
}
