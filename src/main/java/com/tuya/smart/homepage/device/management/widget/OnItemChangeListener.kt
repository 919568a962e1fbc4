package com.tuya.smart.homepage.device.management.widget

/**
 * Told by the drag helper of a management list when a card is moved over another and dropped.
 */
interface OnItemChangeListener {
    fun onItemMoved(fromPosition: Int, toPosition: Int)

    fun onItemDrop(position: Int): Boolean
}
