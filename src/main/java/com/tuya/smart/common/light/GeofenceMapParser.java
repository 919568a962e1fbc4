/*
 * Reads geofence and device fields out of React Native ReadableMap objects and assembles them into
 * a GeoFenceBean. Most getters look for a key at the top level, then inside a nested geofenceInfo
 * map, then inside registerGeofenceInfo, and fall back to a fixed default: -1 for activeTime and
 * type, an empty string for text, 0 for coordinates and radius, false for status. The branches are
 * exclusive, so once a map has geofenceInfo, registerGeofenceInfo is never consulted even when the
 * key is missing from geofenceInfo. buildGeoFenceBean combines them, taking device data and fence
 * data as separate maps.
 */
package com.tuya.smart.common.light;

import com.facebook.react.bridge.ReadableMap;
import com.tuya.smart.nearunlockapi.bean.GeoFenceBean;

public class GeofenceMapParser {

    /**
     * -1 marks an absent key, distinct from a stored 0.
     */
    public static int getActiveTime(ReadableMap map) {
        if (map.hasKey("activeTime")) {
            return map.getInt("activeTime");
        }
        return -1;
    }

    public static String getDevId(ReadableMap map) {
        if (map.hasKey("devId")) {
            return map.getString("devId");
        }
        return "";
    }

    public static int getGeofenceType(ReadableMap map) {
        // Unlike most getters there is no top-level type key; a geofenceInfo map without type
        // returns -1 even if registerGeofenceInfo has one.
        if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap != null && geofenceInfoMap.hasKey("type")) {
                return geofenceInfoMap.getInt("type");
            }
        }else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo != null && registerGeofenceInfo.hasKey("type")) {
                return registerGeofenceInfo.getInt("type");
            }
        }
        return -1;
    }

    //geofenceInfo:{center:{latitude}}
    public static double getCenterLatitude(ReadableMap map) {
        // Picks the map that holds latitude: a top-level center map wins, else the center inside
        // geofenceInfo, else the one inside registerGeofenceInfo; a missing nested center gives 0.
        ReadableMap centerMap;
        if (map.hasKey("center")) {
            centerMap = map.getMap("center");
        } else if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap == null || !geofenceInfoMap.hasKey("center")) {
                return 0;
            }
            centerMap = geofenceInfoMap.getMap("center");
        } else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo == null || !registerGeofenceInfo.hasKey("center")) {
                return 0;
            }
            centerMap = registerGeofenceInfo.getMap("center");
        } else {
            return 0;
        }
        double latitude;
        // The number may arrive as either double or int, so getDouble is tried first and getInt is
        // the fallback when it throws.
        try {
            latitude = centerMap.getDouble("latitude");
        } catch (Exception e) {
            latitude = centerMap.getInt("latitude");
        }
        return latitude;
    }

    public static String getModule(ReadableMap map) {
        if (map.hasKey("module")) {
            return map.getString("module");
        }
        return "";
    }

    public static int getRadius(ReadableMap map){
        // Stays 0 when no radius is found at any of the three places.
        int result = 0;
        if (map.hasKey("radius")) {
            try {
                // A top-level radius is read as a double and truncated, so 120.9 becomes 120; the
                // nested branches try getInt first and fall back to getDouble.
                result = (int)map.getDouble("radius");
            } catch (Exception e) {
                result = map.getInt("radius");
            }
        } else if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap != null && geofenceInfoMap.hasKey("radius")) {
                try {
                    result = geofenceInfoMap.getInt("radius");
                } catch (Exception e) {
                    result = (int) geofenceInfoMap.getDouble("radius");
                }
            }
        } else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo != null && registerGeofenceInfo.hasKey("radius")) {
                try {
                    result = registerGeofenceInfo.getInt("radius");
                } catch (Exception e) {
                    result = (int) registerGeofenceInfo.getDouble("radius");
                }
            }
        }
        return result;
    }

    //信号值
    public static String getRssi(ReadableMap map){
        if (map.hasKey("rssi")) {
            return map.getString("rssi");
        }
        return "";
    }

    //设备类型
    public static String getDeviceCategory(ReadableMap map){
        if (map.hasKey("deviceCategory")) {
            return map.getString("deviceCategory");
        }
        return "";
    }

    //geotitle
    public static String getGeotitle(ReadableMap map){
        // Same three-level search as the radius and center getters; an empty string means no title
        // was found at the level reached.
        if (map.hasKey("geotitle")) {
            return map.getString("geotitle");
        }else if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap != null && geofenceInfoMap.hasKey("geotitle")) {
                return geofenceInfoMap.getString("geotitle");
            }
        }else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo != null && registerGeofenceInfo.hasKey("geotitle")) {
                return registerGeofenceInfo.getString("geotitle");
            }
        }
        return "";
    }

    public static boolean getStatus(ReadableMap map) {
        if (map.hasKey("status")) {
            // An absent status reads as false, the same value as an explicit false.
            return map.getBoolean("status");
        }
        return false;
    }

    public static String getEntityId(ReadableMap map){
        // The search order differs from the other getters: geofenceInfo first, then the top-level
        // key, then registerGeofenceInfo. Under geofenceInfo a numeric id is tried first, so 42
        // becomes "42"; elsewhere a string is tried first, with getInt as the fallback.
        String result = "";
        if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap != null && geofenceInfoMap.hasKey("entityId")) {
                try {
                    result = String.valueOf(geofenceInfoMap.getInt("entityId"));
                } catch (Exception e) {
                    result = String.valueOf(geofenceInfoMap.getString("entityId"));
                }
            }
        } else if (map.hasKey("entityId")) {
            try {
                result = map.getString("entityId");
            } catch (Exception e) {
                result = String.valueOf(map.getInt("entityId"));
            }
        } else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo != null && registerGeofenceInfo.hasKey("entityId")) {
                try {
                    result = registerGeofenceInfo.getString("entityId");
                } catch (Exception e) {
                    result = String.valueOf(registerGeofenceInfo.getInt("entityId"));
                }
            }
        }
        return result;
    }

    public static double getCenterLongitude(ReadableMap map) {
        // Mirrors getCenterLatitude's map selection exactly, so for the same input both
        // coordinates come from the same center map.
        ReadableMap centerMap;
        if (map.hasKey("center")) {
            centerMap = map.getMap("center");
        } else if (map.hasKey("geofenceInfo")) {
            ReadableMap geofenceInfoMap = map.getMap("geofenceInfo");
            if (geofenceInfoMap == null || !geofenceInfoMap.hasKey("center")) {
                return 0;
            }
            centerMap = geofenceInfoMap.getMap("center");
        } else if (map.hasKey("registerGeofenceInfo")) {
            ReadableMap registerGeofenceInfo = map.getMap("registerGeofenceInfo");
            if (registerGeofenceInfo == null || !registerGeofenceInfo.hasKey("center")) {
                return 0;
            }
            centerMap = registerGeofenceInfo.getMap("center");
        } else {
            return 0;
        }
        double longitude;
        try {
            longitude = centerMap.getDouble("longitude");
        } catch (Exception e) {
            longitude = centerMap.getInt("longitude");
        }
        return longitude;
    }

    /**
     * devId, activeTime and rssi come from deviceMap; entity id, title, center, radius, type and
     * status all come from mapForCitys. Both maps must be non-null, and each getter repeats its
     * own key search on mapForCitys.
     */
    public static GeoFenceBean buildGeoFenceBean(ReadableMap mapForCitys, ReadableMap deviceMap) {
        GeoFenceBean geoFenceBean = new GeoFenceBean();
        GeoFenceBean.GeofenceInfoBean geofenceInfoBean = new GeoFenceBean.GeofenceInfoBean();
        geoFenceBean.setDevId(getDevId(deviceMap));
        geoFenceBean.setActiveTime(getActiveTime(deviceMap));
        geoFenceBean.setRssi(getRssi(deviceMap));
        //GeoFenceInfoBean主要参数
        geofenceInfoBean.setEntityId(getEntityId(mapForCitys));
        geofenceInfoBean.setGeotitle(getGeotitle(mapForCitys));
        // The center bean is filled before being attached; its coordinates are 0 when no center
        // map is found.
        GeoFenceBean.GeofenceInfoBean.CenterBean centerBean = new GeoFenceBean.GeofenceInfoBean.CenterBean();
        centerBean.setLatitude(getCenterLatitude(mapForCitys));
        centerBean.setLongitude(getCenterLongitude(mapForCitys));
        geofenceInfoBean.setRadius(getRadius(mapForCitys));
        geofenceInfoBean.setType(getGeofenceType(mapForCitys));
        geofenceInfoBean.setCenter(centerBean);
        geoFenceBean.setStatus(getStatus(mapForCitys));
        geoFenceBean.setGeofenceInfo(geofenceInfoBean);
        return geoFenceBean;
    }
}
