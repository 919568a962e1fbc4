package com.tuya.smart.common.light;

import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;

/**
 * A row with a title and subtitle only.
 */
public class SimpleItem extends NormaItem {
}
