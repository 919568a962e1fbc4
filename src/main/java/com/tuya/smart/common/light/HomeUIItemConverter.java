package com.tuya.smart.common.light;

import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a room page: its items, or the empty tip when it has none.
 */
public final class HomeUIItemConverter {
    private HomeUIItemConverter() {
    }

    public static List<IHomeUIItem> convert(List<HomeItemUIBean> items) {
        List<IHomeUIItem> rows = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            rows.add(new HomeUIEmpty());
        } else {
            rows.addAll(items);
        }
        return rows;
    }
}
