/*
 * Immutable room tab that acts as its own tab data.
 */
package com.tuya.smart.homepage.view.bean;

import java.util.Objects;

/**
 * One room tab of the home list. Id -1 stands for all devices of the home.
 */
public class RoomUIBean implements IRoomUIBean, ITabUI<IRoomUIBean> {
    private final long id;
    private final String name;

    public RoomUIBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IRoomUIBean getTabUIData() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoomUIBean)) {
            return false;
        }
        RoomUIBean other = (RoomUIBean) o;
        // Both the id and the name count, so a renamed room is not equal to its old bean.
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
