/*
 * Keeps every cached home, device, group and product in concurrent maps keyed by id. putHome links
 * the beans of one home to each other, records room relations and diffs against the previous read
 * for the home's status listeners. The first putHome also attaches this object to the MQTT
 * channel. A report changes the cached bean and posts an event, and the onEventMainThread handlers
 * turn those events into device listener calls. putHome and onMessageReceived are synchronized, so
 * a report cannot interleave with a home being merged.
 */
package com.tuya.sdk.home.cache;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.home.bean.TuyaListDataBean;
import com.tuya.smart.android.mqtt.ITuyaMqttRetainChannelListener;
import com.tuya.smart.android.mqtt.MqttMessageBean;
import com.tuya.smart.android.mqtt.TuyaMqttChannel;
import com.tuya.smart.common.light.DeviceDpsUpdateEventModel;
import com.tuya.smart.common.light.DeviceOnlineStatusEventModel;
import com.tuya.smart.common.light.DeviceUpdateEventModel;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's cache of the homes read from the cloud, their devices, groups and products, and the
 * listeners of their changes. Device reports over MQTT (protocol 4) change a cached device's dps and
 * online state; these changes, like those of the device's other sources, come back from the SDK's
 * event bus to the device's listeners. Listeners are called on the main looper.
 */
public class TuyaHomeDataManager implements ITuyaHomeDataManager, ITuyaMqttRetainChannelListener {
    /**
     * Built when the class loads, which also runs the event bus registration in the constructor.
     */
    private static final TuyaHomeDataManager INSTANCE = new TuyaHomeDataManager();

    private final Map<Long, HomeBean> homes = new ConcurrentHashMap<>();
    /**
     * Holds the devices of every cached home, shared devices and devices read on their own.
     */
    private final Map<String, DeviceBean> devices = new ConcurrentHashMap<>();
    private final Map<Long, GroupBean> groups = new ConcurrentHashMap<>();
    private final Map<String, ProductBean> products = new ConcurrentHashMap<>();
    /** The cloud's time of each device's latest report. */
    private final Map<String, Long> reportTimes = new ConcurrentHashMap<>();
    /**
     * Copy-on-write sets let a dispatch loop run while listeners are added or removed. A device's
     * set stays in the map even after it empties.
     */
    private final Map<String, Set<IDevListener>> devListeners = new ConcurrentHashMap<>();
    private final Map<Long, Set<ITuyaHomeStatusListener>> homeStatusListeners = new ConcurrentHashMap<>();
    private final Set<ITuyaHomeChangeListener> homeChangeListeners = new CopyOnWriteArraySet<>();
    /**
     * Home status and home change notices are posted through this handler, so they run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first putHome. Volatile so reads outside the lock see the value.
     */
    private volatile boolean listening;

    private TuyaHomeDataManager() {
        // Registers on the SDK event bus so the events posted below can reach the
        // onEventMainThread handlers.
        TuyaBaseSdk.getEventBus().register(this);
    }

    public static TuyaHomeDataManager getInstance() {
        return INSTANCE;
    }

    public void putProducts(List<ProductBean> productList) {
        if (productList != null) {
            for (ProductBean product : productList) {
                // Homes and devices take their product bean from this map when they are put, so
                // products should be put first. A product with an id already present replaces it.
                products.put(product.getId(), product);
            }
        }
    }

    /**
     * Keeps a home's detail: gives each device its product, each group and room its device and
     * group beans, records the rooms, and tells the home's listeners which devices and groups came
     * or went since the last read. A device that reported after the cloud made the answer keeps its
     * reported state.
     */
    public synchronized void putHome(TuyaListDataBean home) {
        // A local map first, so groups and rooms below link only to this home's own devices.
        Map<String, DeviceBean> homeDevices = new HashMap<>();
        for (DeviceBean device : home.getDeviceList()) {
            device.setProductBean(products.get(device.getProductId()));
            DeviceBean cached = devices.get(device.getDevId());
            Long reported = reportTimes.get(device.getDevId());
            // Example: the answer has t = 1000. A report at 1000 or 1200 keeps the cached dps and
            // online state. A report at 900, or none at all, lets the cloud's answer win.
            if (cached != null && reported != null && reported >= home.getT()) {
                device.setDps(cached.getDps());
                device.setIsOnline(cached.getIsOnline());
            }
            homeDevices.put(device.getDevId(), device);
        }
        // Shared devices get their product but no report check, and are not linked into groups or
        // rooms.
        for (DeviceBean device : home.getSharedDeviceList()) {
            device.setProductBean(products.get(device.getProductId()));
        }
        Map<Long, GroupBean> homeGroups = new HashMap<>();
        for (GroupBean group : home.getGroupList()) {
            List<DeviceBean> members = new ArrayList<>();
            if (group.getDevIds() != null) {
                for (String devId : group.getDevIds()) {
                    // Ids not among this home's devices get no bean but stay in the group's id
                    // list.
                    if (homeDevices.containsKey(devId)) {
                        members.add(homeDevices.get(devId));
                    }
                }
            }
            group.setDeviceBeans(members);
            homeGroups.put(group.getId(), group);
        }
        for (RoomBean room : home.getRooms()) {
            List<DeviceBean> roomDevices = new ArrayList<>();
            for (String devId : room.getDevIds()) {
                if (homeDevices.containsKey(devId)) {
                    roomDevices.add(homeDevices.get(devId));
                }
            }
            List<GroupBean> roomGroups = new ArrayList<>();
            for (Long groupId : room.getGroupIds()) {
                if (homeGroups.containsKey(groupId)) {
                    roomGroups.add(homeGroups.get(groupId));
                }
            }
            room.setDeviceList(roomDevices);
            room.setGroupList(roomGroups);
            // Every room of the home is recorded for the device and group room lookups.
            LightTuyaHomeRelationCacheManager.getInstance().putRoom(room);
        }
        // The maps are filled only after all linking, and the previous home is kept for the diff.
        // Devices and groups the new answer no longer lists stay in the device and group maps.
        HomeBean old = homes.put(home.getHomeId(), home);
        devices.putAll(homeDevices);
        for (DeviceBean device : home.getSharedDeviceList()) {
            devices.put(device.getDevId(), device);
        }
        groups.putAll(homeGroups);
        // The first read of a home notifies no one; only a re-read is diffed.
        if (old != null) {
            notifyHomeChanges(home.getHomeId(), old, homeDevices.keySet(), homeGroups.keySet());
        }
        if (!listening) {
            listening = true;
            // Attached only once; later reads skip this.
            TuyaMqttChannel.getInstance().registerMqttRetainChannelListener(this);
        }
    }

    /**
     * Diffs by id: an id new but not old is added, one old but not new is removed. Example: old
     * devices {a, b} and new {b, c} give onDeviceAdded(c), then onDeviceRemoved(a).
     */
    private void notifyHomeChanges(long homeId, HomeBean old, Set<String> devIds, Set<Long> groupIds) {
        Set<String> oldDevIds = new HashSet<>();
        for (DeviceBean device : old.getDeviceList()) {
            oldDevIds.add(device.getDevId());
        }
        Set<Long> oldGroupIds = new HashSet<>();
        for (GroupBean group : old.getGroupList()) {
            oldGroupIds.add(group.getId());
        }
        for (ITuyaHomeStatusListener listener : statusListeners(homeId)) {
            // One task per listener, posted to the main thread; the id sets are built before
            // posting.
            mainHandler.post(() -> {
                for (String devId : devIds) {
                    if (!oldDevIds.contains(devId)) {
                        listener.onDeviceAdded(devId);
                    }
                }
                for (String devId : oldDevIds) {
                    if (!devIds.contains(devId)) {
                        listener.onDeviceRemoved(devId);
                    }
                }
                for (Long groupId : groupIds) {
                    if (!oldGroupIds.contains(groupId)) {
                        listener.onGroupAdded(groupId);
                    }
                }
                for (Long groupId : oldGroupIds) {
                    if (!groupIds.contains(groupId)) {
                        listener.onGroupRemoved(groupId);
                    }
                }
            });
        }
    }

    /**
     * A group made in a cached home: it joins the home's groups with its cached member devices.
     */
    public void putGroup(long homeId, GroupBean group) {
        // Members are looked up among all cached devices, not just that home's; ids that are not
        // cached are left out.
        List<DeviceBean> members = new ArrayList<>();
        if (group.getDevIds() != null) {
            for (String devId : group.getDevIds()) {
                if (devices.containsKey(devId)) {
                    members.add(devices.get(devId));
                }
            }
        }
        group.setDeviceBeans(members);
        groups.put(group.getId(), group);
        HomeBean home = homes.get(homeId);
        if (home != null) {
            // The group is added to the home's list in place, with no check for one already there.
            home.getGroupList().add(group);
        }
    }

    public void removeGroup(long groupId) {
        GroupBean group = groups.remove(groupId);
        for (HomeBean home : homes.values()) {
            // Home lists drop the removed bean by equals; the room relation for the group is left
            // as is.
            home.getGroupList().remove(group);
        }
    }

    public void removeHome(long homeId) {
        // Only the home entry goes; its devices and groups stay cached. Change listeners are told
        // even if the id was not cached.
        homes.remove(homeId);
        for (ITuyaHomeChangeListener listener : homeChangeListeners) {
            mainHandler.post(() -> listener.onHomeRemoved(homeId));
        }
    }

    /**
     * A device read on its own (a newly paired one): kept with its product.
     */
    public void putDevice(DeviceBean device) {
        device.setProductBean(products.get(device.getProductId()));
        // Replaces any bean under the same id. getHomeDeviceList finds the new bean by id, while
        // group and room lists keep the old objects.
        devices.put(device.getDevId(), device);
    }

    public void removeDevice(String devId) {
        devices.remove(devId);
        for (HomeBean home : homes.values()) {
            // The home and room lists are changed in place. Groups keep the id in their id lists,
            // and room relations are untouched.
            home.getDeviceList().removeIf(device -> devId.equals(device.getDevId()));
            for (RoomBean room : home.getRooms()) {
                if (room.getDeviceList() != null) {
                    room.getDeviceList().removeIf(device -> devId.equals(device.getDevId()));
                }
            }
        }
        for (GroupBean group : groups.values()) {
            if (group.getDeviceBeans() != null) {
                group.getDeviceBeans().removeIf(device -> devId.equals(device.getDevId()));
            }
        }
        // Called on the caller's thread, not posted. The listeners stay registered.
        for (IDevListener listener : devListeners(devId)) {
            listener.onRemoved(devId);
        }
        DeviceUpdateEventModel model = new DeviceUpdateEventModel();
        model.setDevId(devId);
        model.setMode(1);
        // The event is posted even for an id that was not cached.
        TuyaBaseSdk.getEventBus().post(model);
    }

    public void renameDevice(String devId, String name) {
        // A device that is not cached is ignored and no listener is told.
        DeviceBean device = devices.get(devId);
        if (device != null) {
            device.setName(name);
            for (IDevListener listener : devListeners(devId)) {
                listener.onDevInfoUpdate(devId);
            }
        }
    }

    /**
     * A device report: {"devId", "dps": {dp id: value}} merges into the device's dps, {"online"} sets
     * its cloud online state; each change goes on the SDK's event bus. Reports of devices not cached
     * are dropped.
     */
    @Override
    public synchronized void onMessageReceived(MqttMessageBean messageBean) {
        JSONObject data = messageBean.getData();
        // Only device reports with data are handled here; every other protocol is ignored.
        if (messageBean.getProtocol() != TuyaMqttChannel.PROTOCOL_DEVICE_REPORT || data == null) {
            return;
        }
        // The id comes from the data when it has devId, otherwise from the message's data id.
        String devId = data.containsKey("devId") ? data.getString("devId") : messageBean.getDataId();
        DeviceBean device = devices.get(devId);
        if (device == null) {
            return;
        }
        // Recorded before any change. A home detail whose t is this time or earlier then keeps the
        // reported state when it is put.
        reportTimes.put(devId, messageBean.getT());
        JSONObject dps = data.getJSONObject("dps");
        if (dps != null) {
            // Merged into a copy. Example: a report of {"1": true} on dps {"1": false, "2": 30}
            // gives {"1": true, "2": 30}.
            Map<String, Object> merged = device.getDps() == null ? new HashMap<>() : new HashMap<>(device.getDps());
            merged.putAll(dps);
            device.setDps(merged);
            DeviceDpsUpdateEventModel model = new DeviceDpsUpdateEventModel();
            model.setType(TuyaMqttChannel.PROTOCOL_DEVICE_REPORT);
            model.setDevId(devId);
            // The event carries only the reported dps as a JSON string, not the merged map.
            model.setDps(JSON.toJSONString(dps));
            TuyaBaseSdk.getEventBus().post(model);
        }
        if (data.containsKey("online")) {
            // The online event is posted even when the state did not change.
            device.setIsOnline(data.getBooleanValue("online"));
            DeviceOnlineStatusEventModel model = new DeviceOnlineStatusEventModel();
            model.setType(TuyaMqttChannel.PROTOCOL_DEVICE_REPORT);
            model.setDevId(devId);
            model.setOnline(device.getIsOnline());
            TuyaBaseSdk.getEventBus().post(model);
        }
    }

    /**
     * Runs for every dps event on the bus, including those other parts post. An id with no
     * listeners gives an empty set, so nothing runs.
     */
    public void onEventMainThread(DeviceDpsUpdateEventModel model) {
        for (IDevListener listener : devListeners(model.getDevId())) {
            listener.onDpUpdate(model.getDevId(), model.getDps());
        }
    }

    public void onEventMainThread(DeviceOnlineStatusEventModel model) {
        for (IDevListener listener : devListeners(model.getDevId())) {
            listener.onStatusChanged(model.getDevId(), model.isOnline());
        }
    }

    public void registerDevListener(String devId, IDevListener listener) {
        // computeIfAbsent makes the set atomically, so concurrent first registrations share one
        // set.
        devListeners.computeIfAbsent(devId, key -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void unRegisterDevListener(String devId, IDevListener listener) {
        devListeners(devId).remove(listener);
    }

    private Set<IDevListener> devListeners(String devId) {
        Set<IDevListener> listeners = devListeners.get(devId);
        // The fresh empty set is never stored, so removing from it does nothing; registration must
        // go through computeIfAbsent.
        return listeners == null ? new HashSet<>() : listeners;
    }

    public void registerHomeStatusListener(long homeId, ITuyaHomeStatusListener listener) {
        homeStatusListeners.computeIfAbsent(homeId, key -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void unRegisterHomeStatusListener(long homeId, ITuyaHomeStatusListener listener) {
        statusListeners(homeId).remove(listener);
    }

    private Set<ITuyaHomeStatusListener> statusListeners(long homeId) {
        Set<ITuyaHomeStatusListener> listeners = homeStatusListeners.get(homeId);
        return listeners == null ? new HashSet<>() : listeners;
    }

    public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        if (listener != null) {
            homeChangeListeners.add(listener);
        }
    }

    public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
        if (listener != null) {
            homeChangeListeners.remove(listener);
        }
    }

    @Override
    public HomeBean getHomeBean(long homeId) {
        return homes.get(homeId);
    }

    @Override
    public DeviceBean getDeviceBean(String devId) {
        // A null id returns null, because ConcurrentHashMap rejects null keys.
        return devId == null ? null : devices.get(devId);
    }

    @Override
    public GroupBean getGroupBean(long groupId) {
        return groups.get(groupId);
    }

    @Override
    public ProductBean getProductBean(String productId) {
        return productId == null ? null : products.get(productId);
    }

    @Override
    public DeviceRespBean getDevRespBean(String devId) {
        // Builds the whole state list and scans it. An id that is not cached, or a null id, gives
        // null.
        for (DeviceRespBean bean : getDevRespBeanList()) {
            if (bean.getDevId().equals(devId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The state of every cached device.
     */
    @Override
    public List<DeviceRespBean> getDevRespBeanList() {
        // Each call builds fresh beans from the current cache, in the map's iteration order, which
        // is not fixed.
        List<DeviceRespBean> list = new ArrayList<>();
        for (DeviceBean device : devices.values()) {
            DeviceRespBean bean = new DeviceRespBean();
            bean.setDevId(device.getDevId());
            bean.setDps(device.getDps());
            list.add(bean);
        }
        return list;
    }

    @Override
    public List<DeviceBean> getHomeDeviceList(long homeId) {
        HomeBean home = homes.get(homeId);
        List<DeviceBean> list = new ArrayList<>();
        if (home != null) {
            for (DeviceBean device : home.getDeviceList()) {
                // Each member is looked up by id, so a bean replaced by putDevice is returned. A
                // member gone from the map falls back to the home's own bean.
                list.add(devices.getOrDefault(device.getDevId(), device));
            }
        }
        return list;
    }

    @Override
    public List<DeviceBean> getGroupDeviceList(long groupId) {
        GroupBean group = groups.get(groupId);
        // Returns the group's own list, so changes to it change the group. A group or list that is
        // missing gives a new empty list.
        return group == null || group.getDeviceBeans() == null ? new ArrayList<>() : group.getDeviceBeans();
    }

    @Override
    public RoomBean getDeviceRoomBean(String devId) {
        return LightTuyaHomeRelationCacheManager.getInstance().getDeviceRoomBean(devId);
    }

    @Override
    public RoomBean getGroupRoomBean(long groupId) {
        return LightTuyaHomeRelationCacheManager.getInstance().getGroupRoomBean(groupId);
    }

    /**
     * The cached devices of one mesh: the mesh device itself and the sub-devices under it.
     */
    @Override
    public List<DeviceBean> getMeshDeviceList(String meshId) {
        List<DeviceBean> list = new ArrayList<>();
        for (DeviceBean device : devices.values()) {
            // A null mesh id gives an empty list. A device matches when its id is the mesh id, or
            // when its mesh id is.
            if (meshId != null && (meshId.equals(device.getDevId()) || meshId.equals(device.getMeshId()))) {
                list.add(device);
            }
        }
        return list;
    }
}
