/*
 * Supplies shortcut family data by forwarding each request to a FamilyRemoteBusiness held by a
 * lazily created shared instance.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.commonbiz.shortcut.data.source.ShortcutDataSource;
import com.tuya.smart.commonbiz.shortcut.device.domain.model.GroupBean;

public class FamilyShortcutDataSource implements ShortcutDataSource {

    public FamilyRemoteBusiness remote;

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check sees a fully
     * constructed object.
     */
    public volatile static FamilyShortcutDataSource instance = null;

    public FamilyShortcutDataSource(){
        this.remote = new FamilyRemoteBusiness();
    }

    public static FamilyShortcutDataSource getInstance(){
         // Double-checked locking. The second null check inside the lock stops two threads that
         // both passed the first check from each creating an instance.
         if(instance == null){
             synchronized (FamilyShortcutDataSource.class){
                 if(instance == null){
                     instance = new FamilyShortcutDataSource();
                 }
             }
         }
         return instance;
    }

    @Override
    public void getFamilyByDevice(String deviceId, final Business.ResultListener<GroupBean> listener) {
        // The listener is passed through unchanged, so results and failures arrive exactly as the
        // remote business reports them.
        remote.getFamilyByDevice(deviceId,listener);
    }
}
