package com.tuya.smart.ipc.old.panelmore.adapter.item;

/**
 * A row of the old camera settings list, keyed by its id; updateValues takes new values and
 * says whether the row changed.
 */
public interface IDisplayableItem {
    String getId();

    boolean updateValues(Object[] values);
}
