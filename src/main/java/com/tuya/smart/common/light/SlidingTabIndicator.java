package com.tuya.smart.common.light;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tuya.android.eventbus.TuyaLiveBus;
import com.tuya.smart.device.ui.R;

/**
 * The menu of the room tabs' settings icon: room management, device management, and the other list
 * style (for home type 1, the grid, it offers one card per row; else the grid). Each choice is
 * posted on its channel of the live bus, where the device list hears it.
 */
public class SlidingTabIndicator {
    public final Activity activity;

    public SlidingTabIndicator(Activity activity) {
        this.activity = activity;
    }

    public PopupMenu showAt(View anchor, final int homeType) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, R.id.menu_room_management, 0, R.string.ty_room_management);
        menu.getMenu().add(0, R.id.menu_device_management, 1, R.string.ty_device_management);
        menu.getMenu().add(0, R.id.menu_change_style, 2, homeType == 1 ? R.string.ty_list_style_line : R.string.ty_list_style_grid);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_room_management) {
                    TuyaLiveBus.with("channel_func_room_management").post(Boolean.TRUE);
                } else if (item.getItemId() == R.id.menu_device_management) {
                    TuyaLiveBus.with("channel_func_device_management").post(Boolean.TRUE);
                } else {
                    String type = homeType == 1 ? ListTypeConstants.LIST_TYPE_LINE : ListTypeConstants.ROOM_TYPE;
                    HomePreferences.putString(ListTypeConstants.KEY_LIST_TYPE, type);
                    TuyaLiveBus.with("channel_func_change_style", String.class).post(type);
                }
                return true;
            }
        });
        menu.show();
        return menu;
    }
}
