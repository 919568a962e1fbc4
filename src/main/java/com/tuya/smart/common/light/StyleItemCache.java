/*
 * Holds style items in a concurrent map keyed by integer and builds an array of the valid ones on
 * request. getValidStyleItems stores that array in styleItemArray, and getStyleItemArray returns
 * the last stored array. That array is null until the first call that finds a valid item.
 */
package com.tuya.smart.common.light;

import com.autonavi.base.ae.gmap.style.StyleItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StyleItemCache {
    public Map<Integer, StyleItem> styleItemMap = new ConcurrentHashMap<Integer, StyleItem>();
    public StyleItem[] styleItemArray;

    public Object tag = null;

    public StyleItemCache() {
    }

    public final Map<Integer, StyleItem> getStyleItemMap() {
        return this.styleItemMap;
    }

    public final StyleItem[] getStyleItemArray() {
        return this.styleItemArray;
    }

    /**
     * Returns null when the map is empty or no item is valid, and styleItemArray then keeps its
     * earlier value. The array follows the map's iteration order.
     */
    public final StyleItem[] getValidStyleItems() {
        if (this.styleItemMap != null && this.styleItemMap.size() != 0) {
            List l = new ArrayList();
            Iterator iterator = this.styleItemMap.values().iterator();

            StyleItem i;
            while (iterator.hasNext()) {
                i = (StyleItem) iterator.next();
                if (i.isValid()) {
                    l.add(i);
                }
            }

            int size = l.size();
            if (size > 0) {
                this.styleItemArray = (StyleItem[]) ((StyleItem[]) l.toArray(new StyleItem[size]));
                return this.styleItemArray;
            }
        }

        return null;
    }

    public final Object getTag() {
        return this.tag;
    }

}
