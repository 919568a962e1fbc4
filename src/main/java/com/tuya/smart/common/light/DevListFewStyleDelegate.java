/*
 * Configures a device list RecyclerView for the "few" list style. It supplies the matching
 * adapter, sets horizontal padding and a linear layout manager, and attaches a scroll listener
 * that forwards to the adapter's item delegates. The spacing values and the decoration are
 * resolved from application resources when the delegate is constructed.
 */
package com.tuya.smart.common.light;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.adapter.DeviceListFewStyleAdapter;
import com.tuya.smart.homepage.device.list.adapter.OptimizeLoadingScrollListenerWrapper;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.device.list.base.CatchLinearLayoutManager;
import com.tuya.smart.homepage.device.list.base.adapter.BaseDevListAdapter;
import com.tuya.smart.homepage.device.management.widget.DevMultiDecoration;
import com.tuya.smart.homepage.view.bean.IRoomUIBean;

import java.util.List;

public class DevListFewStyleDelegate extends BaseDevListStyleDelegate {
    /**
     * Resolved once per delegate from application dimension resources and fed into this delegate's
     * decoration instance.
     */
    public final int spacingLarge = ServiceLocator.getApplication().getResources()
            .getDimensionPixelOffset(R.dimen.dp_7);
    public final int spacingSmall = ServiceLocator.getApplication().getResources()
            .getDimensionPixelOffset(R.dimen.dp_6);
    public final DevMultiDecoration decoration =
            new DevMultiDecoration(spacingSmall, spacingLarge);

    public IDeviceListController controller;
    public final int padding = ServiceLocator.getApplication()
            .getResources().getDimensionPixelOffset(R.dimen.dp_6);

    public DevListFewStyleDelegate(IDeviceListController controller) {
        this.controller = controller;
    }

    @Override
    public BaseDevListAdapter createAdapter(Context context, int width, IRoomUIBean bean) {
        return new DeviceListFewStyleAdapter(context, controller);
    }

    @Override
    public final String getName() {
        return ListTypeConstants.LIST_TYPE_FEW;
    }

    @Override
    public void configRecyclerView(RecyclerView devRv, BaseDevListAdapter adapter) {
        devRv.setPadding(
                padding, 0, padding, 0);
        CatchLinearLayoutManager catchLinearLayoutManager =
                new CatchLinearLayoutManager(devRv.getContext());
        // Removing this delegate's own decoration instance drops any spacing it added to this
        // RecyclerView before. This style adds no decoration of its own.
        devRv.removeItemDecoration(decoration);
        devRv.setLayoutManager(catchLinearLayoutManager);
        // The listener is filled with all of the adapter's item delegates before the wrapped
        // listener is attached, so it forwards scroll events to all of them from the first event.
        DelegateScrollListener scrollListener = new DelegateScrollListener();
        OptimizeLoadingScrollListenerWrapper loadingScrollListenerWrapper = new
                OptimizeLoadingScrollListenerWrapper(scrollListener);
        for (ItemDelegate delegate : (List<ItemDelegate>) adapter.getDelegateList()) {
            scrollListener.addDelegate(delegate);
        }
        devRv.addOnScrollListener(
                loadingScrollListenerWrapper);
    }
}
