/*
 * Keeps one app-wide set of item ids. saveExpandState adds the id on expand and drops it on
 * collapse, and isExpanded answers by membership, so the state follows the id and not the bean
 * object.
 */
package com.tuya.smart.common.light;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which items show all their quick functions, kept while the app runs.
 */
public final class ItemStateManager {
    private static final ItemStateManager INSTANCE = new ItemStateManager();
    /**
     * A concurrent set, so threads may read and write it without further locking.
     */
    private final Set<String> expanded = ConcurrentHashMap.newKeySet();

    private ItemStateManager() {
    }

    public static ItemStateManager getInstance() {
        return INSTANCE;
    }

    public void saveExpandState(List<HomeItemUIBean> roots, HomeItemUIBean item, boolean expand) {
        if (expand) {
            expanded.add(item.getId());
        } else {
            expanded.remove(item.getId());
        }
    }

    public boolean isExpanded(HomeItemUIBean item) {
        return expanded.contains(item.getId());
    }
}
