/*
 * Base row holder for home items: setItemBackgroundStyle picks the offline or the online
 * rendering, and subclasses supply both renderings plus a full update.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder implements PayloadsApplier<HomeItemUIBean> {

    public ItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setItemBackgroundStyle(HomeItemUIBean item) {
        // Groups always take the online path. A non-group item that is offline or updating gets
        // offlineUpdate, for example an online device that is updating.
        boolean offline = !item.isOnline() && !item.isGroup();
        boolean updating = item.isUpdating() && !item.isGroup();
        if (offline || updating) {
            offlineUpdate();
        } else {
            onlineUpdate(item);
        }
    }

    public abstract void onlineUpdate(HomeItemUIBean item);

    public abstract void offlineUpdate();

    public abstract void update(HomeItemUIBean item);
}
