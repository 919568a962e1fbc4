/*
 * Keeps string maps in memory, grouped by id in insertion order. putStrings merges into an
 * existing group or stores the caller's map itself for a new group, so later merges also write
 * into that caller's map. getString and getStrings read from the groups, and clear empties every
 * group.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.dynamic.resource.StringRepository;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalStringRepository implements StringRepository {

    public Map<String, Map<String, String>> stringsByGroup = new LinkedHashMap<>();

    @Override
    public void putStrings(String groupId, Map<String, String> stringMap) {
        // Incoming entries overwrite equal keys: a group {a=1} merged with {a=2, b=3} becomes
        // {a=2, b=3}.
        if (stringsByGroup.containsKey(groupId)) {
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                stringsByGroup.get(groupId).put(entry.getKey(), entry.getValue());
            }
        } else {
            stringsByGroup.put(groupId, stringMap);
        }
    }

    @Override
    public String getString(String groupId, String key) {
        // The field is public and can be set to null from outside, so reads restore an empty map
        // and report nothing found.
        if (stringsByGroup == null) {
            stringsByGroup = new LinkedHashMap<>();
            return null;
        }
        if (!stringsByGroup.containsKey(groupId)) {
            return null;
        }
        Map<String, String> stringMap = stringsByGroup.get(groupId);
        if (stringMap == null || !stringMap.containsKey(key)) {
            return null;
        }

        return stringMap.get(key);
    }

    @Override
    public Map<String, String> getStrings(String groupId) {
        if (stringsByGroup == null) {
            stringsByGroup = new LinkedHashMap<>();
            return new LinkedHashMap<>();
        }

        if (!stringsByGroup.containsKey(groupId)) {
            return new LinkedHashMap<>();
        }

        // Returns a copy, so changes made by the caller don't reach the stored group.
        return new LinkedHashMap<>(stringsByGroup.get(groupId));
    }

    @Override
    public void clear() {
        stringsByGroup.clear();
    }
}
