/*
 * Keeps the current home id as text in HomePreferences and the name in memory, filling the name
 * lazily from the SDK's cached home bean. requestDefaultFamily loads the home list and picks a
 * current home when none is kept. setCurrentHome is the only method here that writes the id, and
 * it is the one that notifies observers; both requestDefaultFamily and requestHomeDetail go
 * through it. requestFamilyExtraInfo refills the extra-info map from the cloud.
 */
package com.tuya.smart.commonbiz.family;

import android.text.TextUtils;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.light.HomeDetailCallbackBase;
import com.tuya.smart.common.light.HomePreferences;
import com.tuya.smart.common.light.LocationExtendBusiness;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyDefaultGetter;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.light.home.sdk.TuyaLightSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current family: its id is kept on the device, its name and detail come from the home SDK.
 * Without a kept id the first home of the user's home list is taken.
 */
public class FamilyServiceImpl extends AbsFamilyService {
    /**
     * Preference key of the current home id; the value is the id as decimal text, read back with
     * Long.parseLong.
     */
    public static final String KEY_CURRENT_HOME_ID = "current_home_id";

    /**
     * Extra info per home id, rebuilt on each successful requestFamilyExtraInfo; it is a
     * concurrent map, so callers holding it through getFamilyExtraInfoMap can read while it is
     * refilled.
     */
    private final Map<Long, FamilyExtraInfoBean> extraInfoMap = new ConcurrentHashMap<>();
    /**
     * The listener lists are copy-on-write: each notification loop walks a snapshot, so a listener
     * that registers or unregisters from inside its callback takes effect from the next
     * notification.
     */
    private final List<OnFamilyChangeExObserver> observers = new CopyOnWriteArrayList<>();
    private final List<OnCurrentFamilyDefaultGetter> defaultGetters = new CopyOnWriteArrayList<>();
    private final List<OnFamilyDetailObserver> detailObservers = new CopyOnWriteArrayList<>();
    private final List<OnFamilyChangeObserver> changeObservers = new CopyOnWriteArrayList<>();
    private final LocationExtendBusiness extendBusiness = new LocationExtendBusiness();
    /**
     * Cached name of the current home; it stays null until setCurrentHome runs or
     * getCurrentFamilyName finds a bean, and only those two methods change it.
     */
    private String familyName;
    /** The user's homes as the last home list query gave them. */
    private List<HomeBean> homeList = new CopyOnWriteArrayList<>();
    private boolean homeFuncVisible;

    @Override
    public long getCurrentHomeId() {
        String id = HomePreferences.getString(KEY_CURRENT_HOME_ID);
        // A missing or empty value reads as 0, which requestDefaultFamily treats as no current
        // home; text that is not a number makes parseLong throw NumberFormatException.
        return TextUtils.isEmpty(id) ? 0L : Long.parseLong(id);
    }

    @Override
    public String getCurrentFamilyName() {
        // The SDK is asked only while the cache is null; once a name is found, later calls return
        // it until setCurrentHome replaces it. With no bean for the id, null is returned and the
        // lookup runs again next call.
        if (familyName == null) {
            HomeBean homeBean = TuyaLightSdk.getDataInstance().getHomeBean(getCurrentHomeId());
            if (homeBean != null) {
                familyName = homeBean.getName();
            }
        }
        return familyName;
    }

    /**
     * Keeps the home as the current one; a new id or name is told to the observers, a new id to
     * the change observers first.
     */
    @Override
    public void setCurrentHome(long homeId, String name) {
        // Both flags are computed before the write, because getCurrentHomeId reads the stored
        // value. Example: stored 5 with name "A"; setCurrentHome(5, "B") gives newId false and
        // changed true, so only the ex observers hear. setCurrentHome(7, "B") tells the change
        // observers first, then the ex observers.
        boolean newId = homeId != getCurrentHomeId();
        boolean changed = newId || !TextUtils.equals(familyName, name);
        // The id and name are written every time; only the notifications depend on the flags.
        HomePreferences.putString(KEY_CURRENT_HOME_ID, String.valueOf(homeId));
        familyName = name;
        if (newId) {
            for (OnFamilyChangeObserver observer : changeObservers) {
                observer.onFamilyChanged(homeId, name);
            }
        }
        if (changed) {
            for (OnFamilyChangeExObserver observer : observers) {
                // Each ex observer gets both name overloads, the name-only one first.
                observer.onFamilyNameChanged(name);
                observer.onFamilyNameChanged(homeId, name);
            }
        }
    }

    @Override
    public List<HomeBean> getHomeList() {
        // Returns the held list itself, not a copy; requestDefaultFamily replaces the list rather
        // than changing it, so an earlier caller keeps the old list.
        return homeList;
    }

    @Override
    public void setHomeFuncVisible(boolean visible) {
        homeFuncVisible = visible;
    }

    @Override
    public Map<Long, FamilyExtraInfoBean> getFamilyExtraInfoMap() {
        return extraInfoMap;
    }

    @Override
    public void requestFamilyExtraInfo(final IResultCallback callback) {
        extendBusiness.fetchExtendList(new Business.ResultListener<Map<String, FamilyExtraInfoBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Map<String, FamilyExtraInfoBean> result, String apiName) {
                // On failure the map keeps its old entries, and the callback gets the response's
                // error code and message.
                callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Map<String, FamilyExtraInfoBean> result, String apiName) {
                // The map is cleared first, so homes missing from the new result drop out; keys
                // arrive as decimal text and are turned into Long ids.
                extraInfoMap.clear();
                for (Map.Entry<String, FamilyExtraInfoBean> entry : result.entrySet()) {
                    extraInfoMap.put(Long.valueOf(entry.getKey()), entry.getValue());
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Takes the first home of the list as the current one when none is kept, tells the observers the
     * new home list and each getter the current id and name; id 0 when the list can't be had.
     */
    @Override
    public void requestDefaultFamily(OnCurrentFamilyDefaultGetter getter, boolean netOk) {
        // A getter is added once. A second request tells every registered getter, not just the new
        // one.
        if (!defaultGetters.contains(getter)) {
            defaultGetters.add(getter);
        }
        TuyaLightSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                homeList = homeBeans;
                // Only when no id is kept does the first home become current, through
                // setCurrentHome, which also notifies observers. A kept id is left alone even if
                // the new list lacks it.
                if (getCurrentHomeId() == 0L && !homeBeans.isEmpty()) {
                    setCurrentHome(homeBeans.get(0).getHomeId(), homeBeans.get(0).getName());
                }
                for (OnFamilyChangeExObserver observer : observers) {
                    // Only observers that also implement OnFamilyChangeExObserver2 hear the new
                    // list, together with the SDK's bean for the current id.
                    if (observer instanceof OnFamilyChangeExObserver2) {
                        ((OnFamilyChangeExObserver2) observer).onHomeListChanged(homeBeans,
                                TuyaLightSdk.getDataInstance().getHomeBean(getCurrentHomeId()));
                    }
                }
                // Read after the possible setCurrentHome above, so getters see a newly chosen
                // home; with an empty list and no kept id, they get 0.
                notifyDefaultGetters(getCurrentHomeId(), getCurrentFamilyName());
            }

            @Override
            public void onError(String errorCode, String error) {
                // On failure every getter gets 0 and a null name, and homeList and the kept id
                // stay as they were.
                notifyDefaultGetters(0L, null);
            }
        });
    }

    private void notifyDefaultGetters(long homeId, String name) {
        for (OnCurrentFamilyDefaultGetter getter : defaultGetters) {
            getter.onCurrentFamilyInfoGet(homeId, name);
        }
    }

    @Override
    public void removeDefaultFamilyGetter(OnCurrentFamilyDefaultGetter getter) {
        defaultGetters.remove(getter);
    }

    /**
     * The observers hear of a new name of the current home and get its detail before the callback;
     * a detail from the local cache goes to the ex observers apart.
     */
    @Override
    public void requestHomeDetail(final HomeDetailCallbackBase callback, final boolean fromServer) {
        // The id is captured now, so a reply for a home that stopped being current while the
        // request ran does not rename the new current home.
        final long homeId = getCurrentHomeId();
        ITuyaHomeResultCallback detailCallback = new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                if (homeId == getCurrentHomeId()) {
                    setCurrentHome(homeId, bean.getName());
                }
                for (OnFamilyDetailObserver observer : detailObservers) {
                    // A cached read (fromServer false) goes to an OnFamilyDetailExObserver through
                    // its own method. Plain observers, and every observer on a server read, get
                    // onGetCurrentFamilyDetail.
                    if (!fromServer && observer instanceof OnFamilyDetailExObserver) {
                        ((OnFamilyDetailExObserver) observer).onFamilyDetailExChanged(bean);
                    } else {
                        observer.onGetCurrentFamilyDetail(bean);
                    }
                }
                // The callback comes last, after the observers, and its flag is true for the
                // cached read.
                callback.onSuccess(bean, !fromServer);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Errors go only to the callback; the observers and the stored home are untouched.
                callback.onError(errorCode, errorMsg);
            }
        };
        ITuyaHome home = TuyaLightSdk.newHomeInstance(homeId);
        // fromServer picks a cloud read or the SDK's local cache, and both answer the same
        // callback.
        if (fromServer) {
            home.getHomeDetail(detailCallback);
        } else {
            home.getHomeLocalCache(detailCallback);
        }
    }

    @Override
    public void registerFamilyObserver(OnFamilyChangeExObserver observer) {
        // Registering the same observer twice is ignored, judged by equals; the other add and
        // register methods follow the same rule.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void unregisterFamilyObserver(OnFamilyChangeExObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void registerObserver(OnFamilyChangeObserver observer) {
        if (!changeObservers.contains(observer)) {
            changeObservers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(OnFamilyChangeObserver observer) {
        changeObservers.remove(observer);
    }

    @Override
    public void addFamilyDetailObserver(OnFamilyDetailObserver observer) {
        if (!detailObservers.contains(observer)) {
            detailObservers.add(observer);
        }
    }

    @Override
    public void removeFamilyDetailObserver(OnFamilyDetailObserver observer) {
        detailObservers.remove(observer);
    }
}
