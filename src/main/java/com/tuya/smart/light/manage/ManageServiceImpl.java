/*
 * Each change posts one session-bound cloud request through a single Business object. When the
 * request succeeds, the registered observers are told: a rename passes the area id and the new
 * name, a deletion only the id. Failures reach AreaListener.onFailure, which does nothing, so
 * observers hear only of changes the cloud accepted. releaseResources cancels every pending
 * request and drops every observer.
 */
package com.tuya.smart.light.manage;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.light.manage_api.AbsManageService;
import com.tuya.smart.light.manage_api.OnAreaChangeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renames and deletes areas (rooms) in the cloud; once the cloud took the change, the observers
 * are told.
 */
public class ManageServiceImpl extends AbsManageService {
    /**
     * Copy-on-write: a notify loop walks a snapshot, so an observer may unregister itself from
     * onAreaChanged without a ConcurrentModificationException. Duplicates are kept, so an observer
     * registered twice is called twice per change.
     */
    private final List<OnAreaChangeObserver> observers = new CopyOnWriteArrayList<>();
    private final Business business = new Business();

    @Override
    public void registerAreaChangeObserver(OnAreaChangeObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterAreaChangeObserver(OnAreaChangeObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void renameArea(final long areaId, final String name) {
        // Room rename, API version 1.0; the posted roomId is the areaId.
        ApiParams params = new ApiParams("tuya.m.room.name.update", "1.0");
        params.setSessionRequire(true);
        params.putPostData("roomId", areaId);
        params.putPostData("name", name);
        business.asyncRequestBoolean(params, new AreaListener() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                // The Boolean result is not checked; reaching onSuccess is enough to notify.
                for (OnAreaChangeObserver observer : observers) {
                    observer.onAreaChanged(areaId, name);
                }
            }
        });
    }

    @Override
    public void deleteArea(final long areaId) {
        ApiParams params = new ApiParams("tuya.m.room.remove", "1.0");
        params.setSessionRequire(true);
        params.putPostData("roomId", areaId);
        business.asyncRequestBoolean(params, new AreaListener() {
            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                for (OnAreaChangeObserver observer : observers) {
                    // A deletion uses the one-argument overload, while a rename uses the
                    // two-argument one.
                    observer.onAreaChanged(areaId);
                }
            }
        });
    }

    @Override
    public void releaseResources() {
        business.cancelAll();
        observers.clear();
    }

    /**
     * Gives every request the same empty failure handler, so each request only overrides
     * onSuccess.
     */
    private abstract static class AreaListener implements Business.ResultListener<Boolean> {
        @Override
        public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
        }
    }
}
