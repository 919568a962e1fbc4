package com.tuya.smart.common.light;

import com.tuya.smart.ipc.old.panelmore.adapter.item.NormaItem;

/**
 * A row placed in its group whose subtitle is the on/off status.
 */
public class LocatedToggleItem extends NormaItem {
}
