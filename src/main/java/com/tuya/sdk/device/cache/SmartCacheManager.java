/*
 * Acts as a single shared facade over an entity store and a relation store. Entity calls pass an
 * int type and a string key: type 1 holds DeviceRespBean by devId, 2 holds GroupRespBean, 3 blue
 * mesh beans, 4 sig mesh beans and 5 ProductBean. Relation calls link a parent type and id to a
 * set of child ids of another type: groups (2) to devices (1), and meshes (6) to devices and
 * groups. The property getters build wrappers from an id alone, and the list lookups turn relation
 * id sets into such wrappers.
 */
package com.tuya.sdk.device.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tuya.sdk.device.bean.cache.BlueMeshProperty;
import com.tuya.sdk.device.bean.cache.DeviceProperty;
import com.tuya.sdk.device.bean.cache.GroupProperty;
import com.tuya.sdk.device.bean.cache.SigMeshProperty;
import com.tuya.smart.cache.bean.CacheObj;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.interior.device.bean.GroupRespBean;
import com.tuya.smart.sdk.api.cache.ISmartCacheManager;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.SigMeshBean;
import com.tuya.smart.sdk.bean.cache.IBlueMeshProperty;
import com.tuya.smart.sdk.bean.cache.IDeviceProperty;
import com.tuya.smart.sdk.bean.cache.IGroupProperty;
import com.tuya.smart.sdk.bean.cache.ISigMeshProperty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 内存, 缓存管理
 */
public class SmartCacheManager implements ISmartCacheManager {
    /**
     * Both stores are created once in the private constructor and shared by every caller of the
     * singleton.
     */
    public final SmartCacheEntityManager entity;
    public final SmartCacheRelationManager relation;

    /**
     * The instance is created only when getInstance() first loads this nested class, and class
     * initialization makes that happen once.
     */
    public static class Holder {
        public static SmartCacheManager instance = new SmartCacheManager();
    }

    public static SmartCacheManager getInstance() {
        return Holder.instance;
    }

    private SmartCacheManager() {
        this.entity = new SmartCacheEntityManager();
        this.relation = new SmartCacheRelationManager();
    }

    @NonNull
    @Override
    public Entity entity() {
        return entity;
    }

    @NonNull
    @Override
    public Relation relation() {
        return relation;
    }

    @Override
    public void setTag(@NonNull String tag) {
        // Setting the tag on both stores keeps them in step, which is why getTag() can read it
        // from entity alone.
        entity.setTag(tag);
        relation.setTag(tag);
    }

    @Override
    public String getTag() {
        return entity.getTag();
    }

    // ------------------------------- entity cache ---------------------------------------------
    @Override
    @Nullable
    public DeviceRespBean getDeviceRespBean(@NonNull String devId) {
        // Returns null when nothing is cached under type 1 for this devId; otherwise it casts the
        // content to DeviceRespBean, the type addDevice() stores there.
        CacheObj cacheObj = entity().get(1, devId);
        return cacheObj != null ? (DeviceRespBean) cacheObj.content : null;
    }

    @Override
    public IDeviceProperty getDevice(@NonNull String devId) {
        // Builds a new DeviceProperty for any id without checking the cache, so the result is
        // never null, even for a device that is not cached.
        return new DeviceProperty(devId);
    }

    @Override
    @Nullable
    public List<IDeviceProperty> getAllDevice() {
        // Lists every devId in the type 1 store. Since getDevice() never returns null, each key
        // gives one entry, and with no keys the result is an empty list rather than null.
        Set<String> keys = entity().getKeys(1);
        List<IDeviceProperty> result = new ArrayList<>();
        if (keys != null && keys.size() > 0) {
            for (String devId : keys) {
                IDeviceProperty device = this.getDevice(devId);
                if (device != null) {
                    result.add(device);
                }
            }
        }

        return result;
    }

    @Override
    public boolean addDevice(DeviceRespBean... devices) {
        boolean success = true;
        // Null or empty input returns false. Otherwise every device is put, even after a failure,
        // and the result is true only if all puts succeed: with three devices where the second put
        // fails, all three are tried and false is returned. A null element throws on getDevId().
        if (devices != null && devices.length > 0) {
            for (DeviceRespBean device : devices) {
                if (!entity().put(1, device.getDevId(), device)) {
                    success = false;
                }
            }
            return success;
        }
        return false;
    }

    @Override
    public boolean removeDevice(@NonNull String devId) {
        return entity().remove(1, devId);
    }

    @Override
    @Nullable
    public GroupRespBean getGroupRespBean(@NonNull String groupId) {
        CacheObj cacheObj = entity().get(2, groupId);
        return cacheObj != null ? (GroupRespBean) cacheObj.content : null;
    }

    @Override
    public IGroupProperty getGroupBean(@NonNull String groupId) {
        return new GroupProperty(groupId);
    }

    @Override
    public boolean addGroup(GroupRespBean... groups) {
        boolean success = true;
        if (groups != null && groups.length > 0) {
            for (GroupRespBean group : groups) {
                // Groups are keyed by String.valueOf(getId()), so removeGroup() and
                // getGroupRespBean() must pass the same text form, for example "42" for id 42.
                if (!entity().put(2, String.valueOf(group.getId()), group)) {
                    success = false;
                }
            }

            return success;
        }
        return false;
    }

    @Override
    public boolean removeGroup(@NonNull String groupId) {
        return entity().remove(2, groupId);
    }

    @Override
    @Nullable
    public ProductBean getProduct(@NonNull String productId) {
        CacheObj cacheObj = entity().get(5, productId);
        return cacheObj != null ? (ProductBean) cacheObj.content : null;
    }

    @Override
    public boolean addProduct(ProductBean... products) {
        boolean success = true;
        if (products != null && products.length > 0) {
            for (ProductBean product : products) {
                // Products use type 5 with the same text-key form as groups.
                if (!entity().put(5, String.valueOf(product.getId()), product)) {
                    success = false;
                }
            }

            return success;
        }
        return false;
    }

    @Override
    public boolean removeProduct(@NonNull String productId) {
        return entity().remove(5, productId);
    }

    @Override
    @Nullable
    public ISigMeshProperty getSigMesh(@NonNull String meshId) {
        return new SigMeshProperty(meshId);
    }

    @Override
    @Nullable
    public IBlueMeshProperty getBlueMesh(@NonNull String meshId) {
        return new BlueMeshProperty(meshId);
    }

    @Override
    public boolean addSigMesh(SigMeshBean... sigMesh) {
        boolean success = true;
        if (sigMesh != null && sigMesh.length > 0) {
            // Each SigMeshBean is handled as a BlueMeshBean but stored under type 4, apart from
            // blue meshes in type 3, so the same meshId can exist in both.
            for (BlueMeshBean bean : sigMesh) {
                if (!entity().put(4, String.valueOf(bean.getMeshId()), bean)) {
                    success = false;
                }
            }
            return success;
        }
        return false;
    }

    @Override
    public boolean removeSigMesh(@NonNull String meshId) {
        return entity().remove(4, meshId);
    }

    @Override
    public boolean addBlueMesh(BlueMeshBean... blueMesh) {
        boolean success = true;
        if (blueMesh != null && blueMesh.length > 0) {
            for (BlueMeshBean bean : blueMesh) {
                if (!entity().put(3, String.valueOf(bean.getMeshId()), bean)) {
                    success = false;
                }
            }
            return success;
        }
        return false;
    }

    @Override
    public boolean removeBlueMesh(@NonNull String meshId) {
        return entity().remove(3, meshId);
    }

    // -------------------- relation ---------------------------------------------
    @Override
    @Nullable
    public Set<String> getDeviceIdListByGroupId(@NonNull String groupId) {
        // Reads the set of type 1 child ids linked to this group id under parent type 2.
        return relation().get(2, groupId, 1);
    }

    @Override
    @Nullable
    public List<IDeviceProperty> getDeviceListByGroupId(@NonNull String groupId) {
        Set<String> deviceIds = getDeviceIdListByGroupId(groupId);
        // A missing or empty id set gives null, not an empty list, unlike getAllDevice(), so
        // callers must check for null.
        if (deviceIds != null && deviceIds.size() > 0) {
            List<IDeviceProperty> result = new LinkedList<>();
            if (deviceIds != null && deviceIds.size() > 0) {
                for (String deviceId : deviceIds) {
                    IDeviceProperty device = getDevice(deviceId);
                    if (device != null) {
                        result.add(device);
                    }
                }
            }
            return result;
        }

        return null;
    }

    @Override
    public boolean addDeviceIntoGroup(@NonNull String groupId, String... deviceIds) {
        return relation().put(2, groupId, 1, deviceIds);
    }

    @Override
    public boolean removeDeviceFromGroup(@NonNull String groupId, String... deviceIds) {
        return relation().remove(2, groupId, 1, deviceIds);
    }

    @Override
    @Nullable
    public Set<String> getDeviceIdListByMeshId(@NonNull String meshId) {
        // Meshes are parents of type 6 in the relation store; their devices are children of type 1
        // and their groups children of type 2.
        return relation().get(6, meshId, 1);
    }

    @Override
    @Nullable
    public List<IDeviceProperty> getDeviceListByMeshId(@NonNull String meshId) {
        Set<String> deviceIds = getDeviceIdListByMeshId(meshId);
        if (deviceIds != null && deviceIds.size() > 0) {
            List<IDeviceProperty> result = new LinkedList<>();
            for (String deviceId : deviceIds) {
                IDeviceProperty device = getDevice(deviceId);
                if (device != null) {
                    result.add(device);
                }
            }
            return result;
        }

        return null;
    }

    @Override
    @Nullable
    public Set<String> getGroupIdListByMeshId(@NonNull String meshId) {
        return relation().get(6, meshId, 2);
    }

    @Override
    @Nullable
    public List<IGroupProperty> getGroupListByMeshId(@NonNull String meshId) {
        Set<String> groupIds = getGroupIdListByMeshId(meshId);
        if (groupIds != null && groupIds.size() > 0) {
            List<IGroupProperty> result = new LinkedList<>();
            for (String groupId : groupIds) {
                // getGroupBean() wraps the id without a cache lookup, so every group id in the set
                // appears in the result.
                IGroupProperty group = getGroupBean(groupId);
                if (group != null) {
                    result.add(group);
                }
            }
            return result;
        }

        return null;
    }

    @Override
    public boolean addDeviceIntoMesh(@NonNull String meshId, String... deviceIds) {
        // Adds the ids to this mesh's type 1 child set, which getDeviceIdListByMeshId() and
        // getDeviceListByMeshId() read back.
        return relation().put(6, meshId, 1, deviceIds);
    }

    @Override
    public boolean removeDeviceFromMesh(@NonNull String meshId, String... deviceIds) {
        return relation().remove(6, meshId, 1, deviceIds);
    }

    @Override
    public boolean addGroupIntoMesh(@NonNull String meshId, String... groupIds) {
        return relation().put(6, meshId, 2, groupIds);
    }

    @Override
    public boolean removeGroupFromMesh(@NonNull String meshId, String... groupIds) {
        return relation().remove(6, String.valueOf(meshId), 2, groupIds);
    }

    @Override
    public void onDestroy() {
        // Destroys the entity store first, then the relation store; Holder still refers to this
        // same instance afterwards.
        if (entity != null) {
            entity.onDestroy();
        }

        if (relation != null) {
            relation.onDestroy();
        }
    }
}
