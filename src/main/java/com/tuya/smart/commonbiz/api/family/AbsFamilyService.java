/*
 * Abstract service for the current home, extending MallLifecycle; FamilyServiceImpl is the
 * implementation shown. Each register or add method has a matching remove, so a caller that
 * registers must undo it itself. Queries that need the network report through callbacks or
 * observers. The id, name, list and extra-info map are returned at once from what is already held.
 */
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.common.light.HomeDetailCallbackBase;
import com.tuya.smart.common.light.MallLifecycle;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;

/**
 * The current family (home) of the app: its id and name, its detail, and who is told of changes.
 */
public abstract class AbsFamilyService extends MallLifecycle {
    public abstract long getCurrentHomeId();

    public abstract String getCurrentFamilyName();

    public abstract List<HomeBean> getHomeList();

    /**
     * Sets the current home; in FamilyServiceImpl, observers are told only when the id or the name
     * differs.
     */
    public abstract void setCurrentHome(long homeId, String name);

    public abstract void setHomeFuncVisible(boolean visible);

    public abstract Map<Long, FamilyExtraInfoBean> getFamilyExtraInfoMap();

    public abstract void requestFamilyExtraInfo(IResultCallback callback);

    /**
     * Also registers the getter, which goes on hearing later results until
     * removeDefaultFamilyGetter.
     */
    public abstract void requestDefaultFamily(OnCurrentFamilyDefaultGetter getter, boolean netOk);

    public abstract void removeDefaultFamilyGetter(OnCurrentFamilyDefaultGetter getter);

    public abstract void requestHomeDetail(HomeDetailCallbackBase callback, boolean fromServer);

    public abstract void registerFamilyObserver(OnFamilyChangeExObserver observer);

    public abstract void unregisterFamilyObserver(OnFamilyChangeExObserver observer);

    public abstract void registerObserver(OnFamilyChangeObserver observer);

    public abstract void unregisterObserver(OnFamilyChangeObserver observer);

    public abstract void addFamilyDetailObserver(OnFamilyDetailObserver observer);

    public abstract void removeFamilyDetailObserver(OnFamilyDetailObserver observer);
}
