/*
 * Gives every device card kind one shared long-press listener that forwards the card's item to the
 * controller. Teardown runs before the controller is dropped.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;

/**
 * A device card kind. A long press on a card, whose tag is its item, asks to manage that item.
 */
public abstract class BaseDelegate<C extends IDeviceListController> extends BaseListDelegate<C> {
    public final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed when no controller is set or the
            // card's tag is not an item, so the view's default handling goes on.
            if (controller == null || !(v.getTag() instanceof HomeItemUIBean)) {
                return false;
            }
            controller.onItemLongClick((HomeItemUIBean) v.getTag());
            return true;
        }
    };

    /**
     * The same listener object as onLongClickListener, under a second name.
     */
    public final View.OnLongClickListener onItemLongClickListener = onLongClickListener;

    public BaseDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @Override
    public void release() {
        // onDestroy runs first, while the controller is still set; the super call then clears it.
        onDestroy();
        super.release();
    }
}
