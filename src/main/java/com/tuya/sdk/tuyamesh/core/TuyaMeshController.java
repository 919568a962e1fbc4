/*
 * A singleton that sends SIG mesh commands to a node over the local mesh transport.
 * passThroughByLocal looks up the cached mesh bean for a uuid and wraps the payload in a
 * VendorModelSetAction. It then passes a one-element list to sendCommandList, which schedules each
 * action on a shared Timer at 350 ms steps. Each timer task sends a pass-through
 * (GenericMessageAction) or configuration (ConfigMessageAction) message from the provisioner
 * address and reports the outcome through the IResultCallback. Afterwards it caches the current
 * sequence number under the uuid.
 */
package com.tuya.sdk.tuyamesh.core;

import android.text.TextUtils;

import com.tuya.sdk.bluemesh.mesh.TuyaBlueMeshCache;
import com.tuya.sdk.bluemesh.mesh.utils.ByteUtils;
import com.tuya.sdk.sigmesh.SigMeshLocalManager;
import com.tuya.sdk.sigmesh.action.ConfigMessageAction;
import com.tuya.sdk.sigmesh.action.GenericMessageAction;
import com.tuya.sdk.sigmesh.action.ProxyCommandAction;
import com.tuya.sdk.sigmesh.action.VendorModelSetAction;
import com.tuya.sdk.sigmesh.bean.ProvisionedMeshNode;
import com.tuya.sdk.sigmesh.bean.TuyaSigMeshBean;
import com.tuya.sdk.sigmesh.cache.TuyaSigMeshCacheManager;
import com.tuya.sdk.sigmesh.callback.SigMeshCommandCallBack;
import com.tuya.sdk.sigmesh.manager.TuyaSigMeshLocalOnlineManager;
import com.tuya.sdk.sigmesh.transport.MeshTransport;
import com.tuya.sdk.sigmesh.util.AddressUtils;
import com.tuya.sdk.sigmesh.util.SigMeshUtil;
import com.tuya.sdk.tuyamesh.blemesh.action.BlueMeshAction;
import com.tuya.smart.sdk.api.IResultCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TuyaMeshController {

    public final String TAG = TuyaMeshController.class.getSimpleName();
    public static volatile TuyaMeshController mController;
    public static Timer mCommandTimer;

    /**
     * The Timer is created only inside the locked block that first builds the instance, so later
     * calls reuse one timer thread.
     */
    public static TuyaMeshController getInstance() {
        if (mController == null) {
            synchronized (TuyaMeshController.class) {
                if (mController == null) {
                    mController = new TuyaMeshController();
                    mCommandTimer = new Timer();
                }
            }
        }
        return mController;
    }

    /**
     * Action i is scheduled i*350 ms from now, so three actions run at 0, 350 and 700 ms on the
     * timer's single thread. The key check runs inside each task, so an empty key produces one
     * error per action, each at its own scheduled time.
     */
    private void sendCommandList(String uuid, List<ProxyCommandAction> actionList, TuyaSigMeshBean tuyaSigMeshBean,
                                 String key, String meshId, boolean needCallback, IResultCallback resultCallback) {
        // The node, provisioner address and transport are read once, when scheduling happens, and
        // every task shares them.
        ProvisionedMeshNode provisionedMeshNode = tuyaSigMeshBean.getProvisionedMeshNode();
        byte[] src = SigMeshLocalManager.getInstance().getProvisionerAddress();
        MeshTransport transport = SigMeshLocalManager.getInstance().getMeshTransport();
        //设置定时器定时发送
        for (int i = 0; i < actionList.size(); i++) {
            ProxyCommandAction action = actionList.get(i);

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(key)) {
                        if (resultCallback != null) {
                            resultCallback.onError("11001", "key is empty!!");
                        }
                        return;
                    }
                    // An action that is neither generic nor config sends nothing and invokes no
                    // callback, but the sequence cache below is still written.
                    if (action instanceof GenericMessageAction) { //PASS-THROUGH
                        GenericMessageAction action1 = ((GenericMessageAction) action);
                        // The destination is the node address parsed from meshId plus the action's
                        // element index. For example, if meshId parses to 0x0005 and the element
                        // index is 1, the message goes to 0x0006.
                        byte[] dst = AddressUtils.getUnicastAddressBytes(ByteUtils.hexToInt(meshId) + action1.getElementIndex());
                        action1.executeSend(provisionedMeshNode.getNodeMac(), key, transport, src,
                                dst, new BlueMeshAction.IAction() {
                                    @Override
                                    public void onSuccess() {
                                        // With needCallback, success is deferred to a
                                        // SigMeshCommandCallBack built from the node ID and the
                                        // expected reply opcode. Without it, success means only
                                        // that the send completed.
                                        if (needCallback) {
                                            new SigMeshCommandCallBack(meshId, action1.getBackOpCode(), resultCallback);
                                        } else {
                                            if (resultCallback != null) {
                                                resultCallback.onSuccess();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String i, String s) {
                                        if (resultCallback != null) {
                                            resultCallback.onError(i, s);
                                        }
                                    }
                                });
                        // The offline timer is armed right after the send call, whether or not the
                        // send later succeeds. Only pass-through messages arm it.
                        if (needCallback) {
                            //判断设备是否下线
                            TuyaSigMeshLocalOnlineManager.getInstance().setDevOfflineTimer(uuid, meshId);
                        }
                    } else if (action instanceof ConfigMessageAction) {
                        ConfigMessageAction configMessageAction = (ConfigMessageAction) action;
                        // Config messages go to the node's base address with no element offset,
                        // and the key string is converted to bytes for use as the device key.
                        byte[] dst1 = AddressUtils.getUnicastAddressBytes(ByteUtils.hexToInt(meshId));
                        byte[] devkey = SigMeshUtil.toByteArray(key);
                        ((ConfigMessageAction) action).executeSend(provisionedMeshNode.getNodeMac(),
                                transport, src,
                                dst1, devkey, new BlueMeshAction.IAction() {
                                    @Override
                                    public void onSuccess() {
                                        if (needCallback) {
                                            new SigMeshCommandCallBack(meshId, configMessageAction.getBackOpCode(), resultCallback);
                                        } else {
                                            if (resultCallback != null) {
                                                resultCallback.onSuccess();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String i, String s) {
                                        if (resultCallback != null) {
                                            resultCallback.onError(i, s);
                                        }
                                    }
                                });

                    }
                    //保存seq缓存
                    TuyaSigMeshCacheManager.getSigMeshInstance().setSigMeshSeqCache(SigMeshLocalManager.getInstance().getSeqNumber(), uuid);
                }
            };
            // Delays count from the moment of scheduling, so a second call made while earlier
            // tasks are pending starts its own list at 0 ms, and tasks from the two calls can
            // interleave.
            long delay = 350; //350ms
            //开启定时器，任务依次间隔350ms执行
            mCommandTimer.schedule(task, i * delay);
        }

    }

    /**
     * needCallback is true exactly when resultCallback is non-null. A caller with a callback
     * therefore waits for the device's reply, while a caller without one gets no report at all.
     */
    public void passThroughByLocal(String uuid, String meshId, int devId, int dpId, byte[] data, IResultCallback resultCallback) {

        TuyaSigMeshBean tuyaSigMeshBean = TuyaBlueMeshCache.getInstance().getTuyaSigMesh(uuid);
        // A missing bean or node reports 205220 at once, and nothing is scheduled.
        if (tuyaSigMeshBean == null) {
            if (resultCallback != null) {
                resultCallback.onError("205220", "device is not exist");
            }
            return;
        }
        ProvisionedMeshNode provisionedMeshNode = tuyaSigMeshBean.getProvisionedMeshNode();
        if (provisionedMeshNode == null) {
            if (resultCallback != null) {
                resultCallback.onError("205220", "device is not exist");
            }
            return;
        }

        // devId is written big-endian and its upper two bytes are read back as the company ID. For
        // example, devId 0x07D00001 gives companyId 0x07D0. Values with the top bit set, such as
        // 0x8000, become negative when widened to the int parameter.
        ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        b.putInt(devId);
        short companyId = b.getShort(0);

        // dpId serves as both the request opcode and the expected reply opcode, and devId also
        // serves as the mesh address.
        VendorModelSetAction vendorModelSetAction = new VendorModelSetAction(devId, companyId, dpId, dpId, data);

        List<ProxyCommandAction> actionList = new ArrayList<>();
        actionList.add(vendorModelSetAction);
        // The bean's app key is the key checked and used in the task.
        sendCommandList(uuid, actionList, tuyaSigMeshBean, tuyaSigMeshBean.getAppkey(), meshId, resultCallback != null, resultCallback);

    }
}
