/*
 * Reads geofence fields from a React Native map, and each getter returns a default when its key is
 * missing. isValidGeofence combines these readers into one check of the whole config.
 * isGeofenceAvailable depends on the account type, a Google API key in the manifest meta-data and
 * a resource flag. isGeofenceReady asks the shared operate instance.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.tuya.smart.rnplugin.tyrctofficialgeofencemanager.R;
import com.tuya.smart.rnplugin.tyrctofficialgeofencemanager.util.GeoFenceOperateInstance;
import com.tuya.smart.sdk.TuyaSdk;

public class GeoFenceUtils {

    public static boolean hasGoogleApiKey(Context context) {
        return !TextUtils.isEmpty(getMetaDataString("com.google.android.geo.API_KEY", context));
    }

    public static double getCenterLatitude(ReadableMap geoConfig) {
        ReadableMap centerMap = geoConfig.getMap("center");
        double latitude = 0.0;
        // The value is read as a double first and as an int if that throws. A missing center or
        // key gives 0.0, and isValidGeofence rejects 0.0.
        if (centerMap != null && centerMap.hasKey("latitude")){
            try {
                latitude = centerMap.getDouble("latitude");
            } catch (Exception e) {
                latitude = centerMap.getInt("latitude");
            }
        }
        return latitude;
    }

    public static int getType(ReadableMap geoConfig) {
        // -1 when the key is absent, which fails the type 0 or 1 test in both validity checks.
        int type = -1;
        if(geoConfig.hasKey("type")) {
            type = geoConfig.getInt("type");
        }
        return type;
    }

    public static boolean isValidEntity(ReadableMap geoConfig) {
        String entityId = getEntityId(geoConfig);
        int type = getType(geoConfig);
        return !TextUtils.isEmpty(entityId) && (type == 0 || type == 1);
    }

    public static boolean isGeofenceAvailable() {
        // All three conditions must hold: a foreign account, a non-empty manifest API key and a
        // true is_geofence_support resource.
        return TuyaSdk.isForeignAccount()
                && hasGoogleApiKey(ServiceLocator.getAppContext()) && ServiceLocator.getAppContext().getResources().getBoolean(R.bool.is_geofence_support);
    }

    public static int getRadius(ReadableMap geoConfig) {
        int radius = 0;
        if(geoConfig.hasKey("radius")) {
            try {
                // A fractional radius is cut toward zero, so 150.9 becomes 150.
                radius = (int) geoConfig.getDouble("radius");
            } catch (Exception e) {
                radius = geoConfig.getInt("radius");
            }
        }
        return radius;
    }

    public static double getCenterLongitude(ReadableMap geoConfig) {
        ReadableMap centerMap = geoConfig.getMap("center");
        double longitude = 0.0;
        if (centerMap != null && centerMap.hasKey("longitude")){
            try {
                longitude = centerMap.getDouble("longitude");
            } catch (Exception e) {
                longitude = centerMap.getInt("longitude");
            }
        }
        return longitude;
    }

    public static String getGeoTitle(ReadableMap geoConfig) {
        String geoTitle = "";
        if (geoConfig.hasKey("geotitle")) {
            geoTitle = geoConfig.getString("geotitle");
        }
        return geoTitle;
    }

    public static String getEntityId(ReadableMap geoConfig) {
        String entityId = "";
        if (geoConfig.hasKey("entityId")) {
            entityId = geoConfig.getString("entityId");
        }
        return entityId;
    }

    public static boolean isValidGeofence(ReadableMap geoConfig) {
        String title = getGeoTitle(geoConfig);
        double longitude = getCenterLongitude(geoConfig);
        double latitude = getCenterLatitude(geoConfig);
        int radius = getRadius(geoConfig);
        String entityId = getEntityId(geoConfig);
        int type = getType(geoConfig);
        // A radius of 99 fails and 100 passes. A coordinate that is exactly 0.0 counts as missing,
        // and an empty or absent title fails.
        boolean validGeofenceInfo = !(TextUtils.isEmpty(title) || longitude == 0.0 || latitude == 0.0 || radius < 100);
        // The same rule as isValidEntity: a non-empty entityId and a type of 0 or 1.
        boolean validEntity = !TextUtils.isEmpty(entityId) && (type == 0 || type == 1);
        return validGeofenceInfo && validEntity;
    }

    public static boolean isGeofenceReady() {
        GeoFenceOperateInstance instance = GeoFenceOperateInstance.getInstance();
        return instance.isReady();
    }

    public static String getMetaDataString(String key, Context context) {
        try {
            // A missing metaData bundle makes getString throw, and the generic catch then returns
            // "". An absent key returns null, which TextUtils.isEmpty treats as empty.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
