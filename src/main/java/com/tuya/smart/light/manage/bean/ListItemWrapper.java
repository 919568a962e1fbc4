package com.tuya.smart.light.manage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a grouped list: a head with its group's title and items, or one item; the last row of
 * a group is its foot.
 */
public class ListItemWrapper<T> {
    private final String title;
    private final T item;
    private final List<T> subItems = new ArrayList<>();
    private boolean foot;

    public ListItemWrapper(String title) {
        this.title = title;
        this.item = null;
    }

    public ListItemWrapper(T item) {
        this.title = null;
        this.item = item;
    }

    public boolean isHead() {
        return item == null;
    }

    public String getTitle() {
        return title;
    }

    public T getItem() {
        return item;
    }

    public void addSubItem(T subItem) {
        subItems.add(subItem);
    }

    public void setFoot(boolean foot) {
        this.foot = foot;
    }
}
