/*
 * Base view holder for device list cards that switches between a dimmed and a normal look;
 * subclasses supply offlineUpdate and onlineUpdate, and setItemBackgroundStyle picks one of them
 * for each bean.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.homepage.view.bean.HomeItemUIBean

abstract class AbsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        const val ALPHA_FULL = 1f
        const val ALPHA_HALF = 0.5f
    }
    abstract fun offlineUpdate()
    abstract fun onlineUpdate(bean: HomeItemUIBean?)
    fun setItemBackgroundStyle(bean: HomeItemUIBean) {
        // Groups are never dimmed; a single device is dimmed when it is offline or updating.
        val shouldChangeItemToOffline: Boolean = (!bean.isOnline) && (!bean.isGroup)
        val isUpdating: Boolean = bean.isUpdating && (!bean.isGroup)
        if(shouldChangeItemToOffline || isUpdating){
            offlineUpdate()
        } else {
            onlineUpdate(bean)
        }
    }
}
