/*
 * Adapts the light SDK's home manager to the relation interface. Each relation listener is wrapped
 * in a home change listener that is registered with the SDK and stored in a map, so that
 * unregistering can find the same wrapper. queryRelations caches the SDK home list and turns it
 * into RelationBeans. Device status listeners attach to one current home instance, which
 * registerStatusListener replaces each time. onDestroy unregisters all wrappers and resets the
 * shared state.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.tuya.smart.commonbiz.relation.api.IRelationInjector;
import com.tuya.smart.commonbiz.relation.api.bean.RelationBean;
import com.tuya.smart.commonbiz.relation.api.listener.IRelationChangeListener;
import com.tuya.smart.commonbiz.relation.api.listener.IRelationDeviceStatusChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRelationInjector implements IRelationInjector {

    /**
     * Replaced on each successful queryRelations and cleared by onDestroy; getHomeList hands out
     * this same list.
     */
    public List<HomeBean> homeList = new ArrayList<>();

    /**
     * -1 means unset. onHomeRemoved compares against it to report whether the removed home is the
     * current one.
     */
    public long currentHomeId = -1;
    public ITuyaHome currentHome;
    /**
     * An optional second receiver. Wrappers read it when each event arrives, so setting it later
     * affects wrappers that already exist.
     */
    public ITuyaHomeChangeListener homeChangeListener;

    /**
     * Keys are the callers' listeners and values are the wrappers registered with the SDK.
     * Registering the same listener again overwrites its stored wrapper.
     */
    public Map<IRelationChangeListener, ITuyaHomeChangeListener> homeChangeListeners = new HashMap<>();
    public Map<IRelationDeviceStatusChangeListener, ITuyaHomeStatusListener> statusListeners = new HashMap<>();

    /**
     * Each event goes to the relation listener first and then to homeChangeListener, if one is
     * set.
     */
    public final ITuyaHomeChangeListener createHomeChangeListener(IRelationChangeListener listener) {
        return new ITuyaHomeChangeListener() {
            @Override
            public void onHomeAdded(long homeId) {
                listener.onHomeAdded(homeId);
                if (homeChangeListener != null) {
                    homeChangeListener.onHomeAdded(homeId);
                }
            }

            @Override
            public void onHomeInfoChanged(long homeId) {
                listener.onHomeInfoChanged(homeId);
                if (homeChangeListener != null) {
                    homeChangeListener.onHomeInfoChanged(homeId);
                }
            }

            @Override
            public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {
                listener.onSharedDeviceList(sharedDeviceList);
                if (homeChangeListener != null) {
                    homeChangeListener.onSharedDeviceList(sharedDeviceList);
                }
            }

            @Override
            public void onSharedGroupList(List<GroupBean> sharedGroupList) {
                listener.onSharedGroupList(sharedGroupList);
                if (homeChangeListener != null) {
                    homeChangeListener.onSharedGroupList(sharedGroupList);
                }
            }

            @Override
            public void onHomeInvite(long homeId, String homeName) {
                listener.onHomeInvite(homeId, homeName);
                if (homeChangeListener != null) {
                    homeChangeListener.onHomeInvite(homeId, homeName);
                }
            }

            @Override
            public void onHomeRemoved(long homeId) {
                // Only this event adds information: whether homeId equals the id given to
                // setCurrentHomeId.
                boolean isCurrent = (currentHomeId == homeId);
                listener.onHomeRemoved(homeId, isCurrent);
                if (homeChangeListener != null) {
                    homeChangeListener.onHomeRemoved(homeId);
                }
            }

            @Override
            public void onServerConnectSuccess() {
                listener.onServerConnectSuccess();
                if (homeChangeListener != null) {
                    homeChangeListener.onServerConnectSuccess();
                }
            }
        };
    }

    /**
     * Unlike the home change wrapper, this one forwards only to the given listener.
     */
    public final ITuyaHomeStatusListener createHomeStatusListener(IRelationDeviceStatusChangeListener listener) {
        return new ITuyaHomeStatusListener() {
            @Override
            public void onDeviceAdded(String devId) {
                listener.onDeviceAdded(devId);
            }

            @Override
            public void onDeviceRemoved(String devId) {
                listener.onDeviceRemoved(devId);
            }

            @Override
            public void onGroupAdded(long groupId) {
                listener.onGroupAdded(groupId);
            }

            @Override
            public void onGroupRemoved(long groupId) {
                listener.onGroupRemoved(groupId);
            }

            @Override
            public void onMeshAdded(String meshId) {
                listener.onMeshAdded(meshId);
            }
        };
    }

    public void setHomeChangeListener(ITuyaHomeChangeListener homeChangeListener) {
        this.homeChangeListener = homeChangeListener;
    }

    @Override
    public void registerListener(IRelationChangeListener listener) {
        if(listener == null)
            return;
        ITuyaHomeChangeListener homeChangeListener = createHomeChangeListener(listener);
        homeChangeListeners.put(listener, homeChangeListener);
        TuyaLightSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(homeChangeListener);
    }

    @Override
    public void unregisterListener(IRelationChangeListener listener) {
        if(listener == null)
            return;
        // The wrapper is taken out of the map, and that same object is unregistered from the SDK.
        TuyaLightSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(homeChangeListeners.remove(listener));
    }

    @Override
    public void queryRelations(ITuyaResultCallback<List<RelationBean>> callback) {
        if(callback == null)
            return;
        // On success the cache is replaced with the full list, while the callback gets only the
        // filtered beans. On error the cache is left as it was.
        TuyaLightSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                homeList.clear();
                homeList.addAll(homeBeans);
                callback.onSuccess(toRelationBeans(homeBeans));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public void setCurrentHomeId(long homeId) {
        this.currentHomeId = homeId;
    }

    public List<HomeBean> getHomeList() {
        return homeList;
    }

    @Nullable
    public ITuyaHome getCurrentHome() {
        return currentHome;
    }

    public final List<RelationBean> toRelationBeans(List<HomeBean> homeBeans) {
        // A null or empty input gives an empty list, never null, and each bean's gid is the home
        // id.
        List<RelationBean> relationBeans = new ArrayList<>();
        if(homeBeans != null && !homeBeans.isEmpty()) {
            for (HomeBean home : homeBeans) {
                // only homes with status 2 are turned into relations
                if(2 == home.getHomeStatus()){
                    RelationBean bean = new RelationBean();
                    bean.setGid(home.getHomeId());
                    bean.setName(home.getName());
                    relationBeans.add(bean);
                }
            }
        }
        return relationBeans;
    }

    @Override
    public void registerStatusListener(long gid, IRelationDeviceStatusChangeListener listener) {
        // A gid of 0 is ignored, which leaves the current home and its listeners unchanged.
        if(0 == gid) {
            return;
        }
        // Each call replaces currentHome and its listeners: the earlier home is destroyed, so
        // unregisterStatusListener and onDestroy act only on the most recent home.
        if(currentHome != null) {
            currentHome.onDestroy();
            statusListeners.clear();
        }
        currentHome = TuyaLightSdk.newHomeInstance(gid);
        // If no home instance is returned, currentHome stays null and the listener is not stored.
        if(currentHome != null) {
            ITuyaHomeStatusListener homeStatusListener = createHomeStatusListener(listener);
            statusListeners.put(listener, homeStatusListener);
            currentHome.registerHomeStatusListener(homeStatusListener);
        }
    }

    @Override
    public void unregisterStatusListener(IRelationDeviceStatusChangeListener listener) {
        if(currentHome != null) {
            ITuyaHomeStatusListener listener1 = statusListeners.remove(listener);
            if(listener1 != null)
                currentHome.unRegisterHomeStatusListener(listener1);
        }
        // Cleared once no stored wrapper remains.
        if(statusListeners.isEmpty())
            currentHome = null;
    }

    /**
     * Releases the home instance, empties the cache and both maps, unregisters every home change
     * wrapper, and resets currentHomeId to -1.
     */
    @Override
    public void onDestroy() {
        if(currentHome != null)
            currentHome.onDestroy();
        currentHome = null;
        homeList.clear();
        for (ITuyaHomeChangeListener wrapper : homeChangeListeners.values()) {
            TuyaLightSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(wrapper);
        }
        homeChangeListeners.clear();
        statusListeners.clear();
        currentHomeId = -1;
    }
}
