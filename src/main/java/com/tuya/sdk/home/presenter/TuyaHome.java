/*
 * Serves one home, fixed by id, from the cloud and the shared TuyaHomeDataManager cache. Detail is
 * fetched off the caller's thread by a composed request and answered through the main-looper
 * handler. Local reads, group lookups and the device list come synchronously from the cache.
 * Status listeners are recorded here as well as in the shared manager, so onDestroy can unregister
 * them before releasing both business objects.
 */
package com.tuya.sdk.home.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.sdk.group.business.GroupBusiness;
import com.tuya.sdk.home.business.HomeListBusiness;
import com.tuya.sdk.home.cache.TuyaHomeDataManager;
import com.tuya.sdk.home.model.HomeCacheModel;
import com.tuya.sdk.home.model.compose.HomeDetailInfoComposeRequest;
import com.tuya.sdk.home.model.compose.HomeDetailInfoRequest;
import com.tuya.sdk.home.model.compose.SecondaryHomeDetailInfoRequest;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.api.ILightTuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.builder.GroupCreateBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.TuyaBaseSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * One home. Its detail is read from the cloud in two parts (the home, then its products) that are
 * waited for together, kept in the SDK's cache and answered on the main looper.
 */
public class TuyaHome implements ILightTuyaHome {
    /**
     * Every cache lookup and cloud call on this object is keyed by this id.
     */
    public final long mHomeId;
    private final HomeListBusiness mBusiness = new HomeListBusiness();
    private final GroupBusiness mGroupBusiness = new GroupBusiness();
    /**
     * Bound to the main looper, so callbacks posted through it run on the main thread whatever
     * thread finished the request.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the loop in onDestroy walks a snapshot while unRegisterHomeStatusListener
     * removes from this same list.
     */
    private final List<ITuyaHomeStatusListener> mStatusListeners = new CopyOnWriteArrayList<>();

    public TuyaHome(long homeId) {
        mHomeId = homeId;
    }

    @Override
    public void getHomeDetail(ITuyaHomeResultCallback callback) {
        // The latch is created with a count of 2, matching the two requests added to the builder.
        HomeDetailInfoComposeRequest request = new HomeDetailInfoComposeRequest.Builder(new CountDownLatch(2))
                .add(new HomeDetailInfoRequest(mBusiness, mHomeId))
                .add(new SecondaryHomeDetailInfoRequest(mBusiness, mHomeId))
                .build(mHomeId);
        // Gives the request the model that saves the answers into the cache and builds the
        // HomeBean from them.
        request.setHomeCacheModel(new HomeCacheModel(TuyaBaseSdk.getApplication()));
        request.setComposeMissionCallback(new TuyaGetHomeListComposeCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean result) {
                // Posted rather than called directly, so the caller's callback runs on the main
                // thread.
                mHandler.post(() -> callback.onSuccess(result));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mHandler.post(() -> callback.onError(errorCode, errorMsg));
            }
        });
        // Runs on the executor, so getHomeDetail returns before any answer arrives.
        TuyaExecutor.getInstance().execute(request);
    }

    /**
     * Answers from the cache alone; a home not read yet gives the error "HOME_NOT_CACHED".
     */
    @Override
    public void getHomeLocalCache(ITuyaHomeResultCallback callback) {
        // Unlike getHomeDetail, this calls back at once on the caller's thread, with no posting to
        // the main looper.
        HomeBean home = getHomeBean();
        if (home != null) {
            callback.onSuccess(home);
        } else {
            callback.onError("HOME_NOT_CACHED", "home " + mHomeId + " is not read yet");
        }
    }

    @Override
    public HomeBean getHomeBean() {
        return TuyaHomeDataManager.getInstance().getHomeBean(mHomeId);
    }

    @Override
    public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
        // Added to both lists. A listener registered twice appears twice locally, and onDestroy
        // unregisters each entry.
        mStatusListeners.add(listener);
        TuyaHomeDataManager.getInstance().registerHomeStatusListener(mHomeId, listener);
    }

    @Override
    public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
        mStatusListeners.remove(listener);
        TuyaHomeDataManager.getInstance().unRegisterHomeStatusListener(mHomeId, listener);
    }

    /**
     * Makes the group in the cloud; the new group, with no devices yet, joins this home's cache.
     */
    @Override
    public void createCommonGroup(GroupCreateBuilder builder,
                                  ITuyaResultCallback<Long> callback) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", builder.getName());
        fields.put("productId", builder.getProductId());
        fields.put("category", builder.getCategory());
        fields.put("groupType", builder.getGroupType());
        mGroupBusiness.createGroup(mHomeId, fields, new Business.ResultListener<JSONObject>() {
            @Override
            public void onFailure(BusinessResponse response, JSONObject result, String apiName) {
                callback.onError(response.getErrorCode(), response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, JSONObject result, String apiName) {
                // The group is cached under this home before the callback runs, so a lookup made
                // inside the callback already finds it.
                GroupBean group = result.toJavaObject(GroupBean.class);
                TuyaHomeDataManager.getInstance().putGroup(mHomeId, group);
                callback.onSuccess(group.getId());
            }
        });
    }

    /**
     * From the cache: the home's devices of the group's category, members first marked checked.
     */
    @Override
    public void queryLightingDeviceListToAddGroup(long groupId,
                                                  ITuyaResultCallback<List<GroupDeviceBean>> callback) {
        // The group is looked up by id alone, not within this home.
        GroupBean group = TuyaHomeDataManager.getInstance().getGroupBean(groupId);
        if (group == null) {
            callback.onError("GROUP_NOT_EXIST", "group " + groupId + " is not cached");
            return;
        }
        List<GroupDeviceBean> result = new ArrayList<>();
        for (DeviceBean device : TuyaHomeDataManager.getInstance().getHomeDeviceList(mHomeId)) {
            // A group with null devIds has no members, so only category matches are offered.
            boolean member = group.getDevIds() != null && group.getDevIds().contains(device.getDevId());
            // Members are kept even if their category differs. For example, with group category
            // "dj", a non-member device of category "cz" is skipped and a member of category "cz"
            // is kept, marked checked. TextUtils.equals also treats two null categories as equal.
            if (member || TextUtils.equals(device.getCategory(), group.getCategory())) {
                result.add(new GroupDeviceBean(device, member));
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void onDestroy() {
        mGroupBusiness.onDestroy();
        // unRegisterHomeStatusListener removes each listener from both the local list and the
        // shared manager.
        for (ITuyaHomeStatusListener listener : mStatusListeners) {
            unRegisterHomeStatusListener(listener);
        }
        mBusiness.onDestroy();
    }
}
