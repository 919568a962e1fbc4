/*
 * Supplies the grid-room list style: it returns the GRID_ROOM constant as its name, builds a
 * multi-style device adapter bound to the stored controller, and turns a RecyclerView into a
 * two-column grid. The spacing values are read once from app resources when the provider is built.
 * One decoration instance is shared by every RecyclerView this provider sets up. The span lookup
 * gives each HomeItemUIBean one column, and gives the full row to any other item, to a null item
 * list, or to an out-of-range position.
 */
package com.tuya.smart.homepage.device.list.provider;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.ListTypeConstants;
import com.tuya.smart.common.light.RoomViewProvider;
import com.tuya.smart.common.light.AppContextHolder;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.adapter.DeviceListMultiStyleAdapter;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.management.widget.DevMultiDecoration;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;

import java.util.List;

/**
 * Lays out room device lists as a two-column grid.
 */
public class GridRoomRecyclerViewProvider extends RoomViewProvider {
    public final int horizontalSpacing =
            AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_7);
    public final int verticalSpacing =
            AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_6);
    /**
     * verticalSpacing is passed first because the decoration's constructor takes the vertical gap
     * before the horizontal one.
     */
    public final DevMultiDecoration itemDecoration =
            new DevMultiDecoration(verticalSpacing, horizontalSpacing);
    public final int sidePadding =
            AppContextHolder.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    public IDeviceListController deviceListController;

    /**
     * The controller is kept so that every adapter made by createAdapter is bound to it.
     */
    public GridRoomRecyclerViewProvider(IDeviceListController deviceListController) {
        this.deviceListController = deviceListController;
    }

    @Override
    public final String getName() {
        return ListTypeConstants.GRID_ROOM;
    }

    @Override
    public BaseDevListAdapter createAdapter(Context context, int position, IRoomUIBean uiBean) {
        // position and uiBean are not used, and each call returns a new adapter.
        return new DeviceListMultiStyleAdapter(context, deviceListController);
    }

    @Override
    public void setupRecyclerView(RecyclerView recyclerView, final BaseDevListAdapter adapter) {
        // Only left and right padding are set; any top or bottom padding is reset to zero.
        recyclerView.setPadding(sidePadding, 0, sidePadding, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<IHomeUIItem> items = adapter.getItems();
                // The bounds check keeps stale positions from throwing: with 3 items, position 3
                // falls to the full-row branch and returns 2.
                if (items != null && position >= 0 && position < items.size()
                        && items.get(position) instanceof HomeItemUIBean) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // Removing before adding keeps one copy of the shared decoration when the same
        // RecyclerView is set up again; otherwise offsets would stack, for example doubling the
        // top gap.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
    }
}
