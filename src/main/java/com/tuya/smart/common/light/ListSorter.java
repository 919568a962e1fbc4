/*
 * Returns a new list of the home items ordered by client sort id, highest first; the list passed
 * in is copied and left in its own order.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home's items in the order of the all-devices page.
 */
public final class ListSorter {
    private ListSorter() {
    }

    public static List<HomeItemUIBean> sort(List<HomeItemUIBean> items) {
        List<HomeItemUIBean> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<HomeItemUIBean>() {
            @Override
            public int compare(HomeItemUIBean o1, HomeItemUIBean o2) {
                // Comparing o2 before o1 makes the order descending, so ids 3 and 8 give 8 first;
                // Collections.sort is stable, so items with equal ids keep their input order.
                return Long.compare(o2.getClientSortId(), o1.getClientSortId());
            }
        });
        return sorted;
    }
}
