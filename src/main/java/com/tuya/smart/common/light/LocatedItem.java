package com.tuya.smart.common.light;

import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;

/**
 * A row placed in its group, editable or not.
 */
public class LocatedItem extends NormaItem {
}
