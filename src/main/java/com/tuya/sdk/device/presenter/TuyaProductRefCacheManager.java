/*
 * Holds product reference beans in a HashMap keyed by product id and persists them to preferences
 * as a JSON array. Loading and putting are synchronized on the instance, and the background save
 * takes the same lock. Each load re-reads preferences and merges entries into the map without
 * clearing it first.
 */
package com.tuya.sdk.device.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.home.sdk.bean.ProductRefBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuyaProductRefCacheManager {

    public static final String TAG = "TuyaProductRefCacheManager";

    public static final String STANDARD_PRODUCT_REFLIST = "product_reflist";

    public static volatile TuyaProductRefCacheManager sInstance;
    /**
     * Null until the first load or put; callers of the getters must handle that.
     */
    public HashMap<String, ProductRefBean> productRefBeanHashMap;

    public static TuyaProductRefCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (TuyaProductRefCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new TuyaProductRefCacheManager();
                }
            }
        }
        return sInstance;
    }

    public ProductRefBean getProductRefBean(String productId){
        if (productRefBeanHashMap == null) {
            return null;
        }
        return productRefBeanHashMap.get(productId);
    }

    public HashMap<String, ProductRefBean> getProductRefList() {
        // Returns the live map or null, not a copy.
        return productRefBeanHashMap == null ? null : productRefBeanHashMap;
    }

    public synchronized List<ProductRefBean> getProductRefListFromLocal() {
        if (productRefBeanHashMap == null) {
            productRefBeanHashMap = new HashMap<>();
        }
        // Read on every call, unlike the business-property cache, so repeated loads overwrite
        // in-memory entries with stored ones.
        String responseJson = PreferencesUtil.getString(STANDARD_PRODUCT_REFLIST, "");
        String logMessage = "ProductRefBeanList Local data: " + responseJson;
        if (!TextUtils.isEmpty(responseJson)) {
            List<ProductRefBean> list = JSON.parseArray(responseJson, ProductRefBean.class);
            if (list != null && !list.isEmpty()) {
                for (ProductRefBean productRefBean : list) {
                    // Beans sharing a product id collapse to one entry, with the later bean kept.
                    productRefBeanHashMap.put(productRefBean.getProductId(), productRefBean);
                }
                return list;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    public synchronized void putProductRefList(ArrayList<ProductRefBean> list) {
        if (productRefBeanHashMap == null) {
            productRefBeanHashMap = new HashMap<>();
        }
        // A null list skips the save; an empty list still rewrites preferences with the current
        // map.
        if (list != null) {
            if (!list.isEmpty()) {
                for (ProductRefBean productRefBean : list ) {
                    productRefBeanHashMap.put(productRefBean.getProductId(), productRefBean);
                }
            }
            // The HashMap is serialized on a background thread under the same lock as the calls
            // that change it.
            AsyncTask.execute(() -> {
                synchronized (TuyaProductRefCacheManager.this) {
                    PreferencesUtil.set(STANDARD_PRODUCT_REFLIST, JSON.toJSONString(productRefBeanHashMap.values()));
                }
            });
        }
    }

}
