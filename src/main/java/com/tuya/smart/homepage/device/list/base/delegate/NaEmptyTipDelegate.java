/*
 * Shows the empty-list tip row for HomeUIEmpty items. Its holder wires the add-device text to the
 * controller. Each bind chooses between the add-device prompt and the plain empty message, based
 * on the controller's device count.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.bean.HomeUIEmpty;
import com.tuya.smart.homepage.device.list.api.IDeviceListController;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class NaEmptyTipDelegate extends NaTipDelegate {

    public NaEmptyTipDelegate(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Overrides the base creation so the holder receives the controller. The click listener
        // keeps the controller present at creation time, so it must be set before the first holder
        // is created.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(view, controller);
    }

    @Override
    public int getLayoutId() {
        return R.layout.homepage_item_empty;
    }

    @Override
    public boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        // Matches by runtime type, so only HomeUIEmpty items use this layout.
        return items.get(position) instanceof HomeUIEmpty;
    }

    @Override
    public void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        super.onBindViewHolder(items, position, holder, payloads);
        ViewHolder vh = (ViewHolder)holder;
        // Both views are reset on every bind because holders are recycled. With a count of 3, the
        // add-device prompt shows with its button. With -1 or 0, the empty message shows and the
        // button is hidden.
        vh.tvAddDevice.setVisibility(View.VISIBLE);
        vh.tvNoDevices.setText(R.string.ty_home_tip_add_device);
        int deviceCount = controller.getDeviceCount();
        if (deviceCount == -1 || deviceCount == 0) {
            vh.tvNoDevices.setText(R.string.ty_home_empty_tip);
            vh.tvAddDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the two text views; tapping the add-device text is reported to the tracker and then
     * forwarded to the controller.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Indicate add device
        public TextView tvAddDevice;
        // Indicate no device attention
        public TextView tvNoDevices;

        public ViewHolder(View itemView, IDeviceListController controller) {
            super(itemView);
            tvAddDevice = itemView.findViewById(R.id.tv_add_device);
            tvNoDevices = itemView.findViewById(R.id.tv_no_devices);
            tvAddDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewTrackerAgent.onClick(v);
                    controller.onAddDeviceClick();
                }
            });

        }
    }
}
