/*
 * Binds a list of gateway devices into rows for a bottom chooser, where only online gateways can
 * be picked. Each row shows the gateway name. Offline rows also get a suffix, a disabled text
 * colour and a visible status view. Tapping an online row passes its device id and name to the
 * registered GatewayChooseListener, and taps on offline rows do nothing. The adapter keeps its own
 * copy of the list, so changes to the caller's list after construction do not show up.
 */
package com.tuya.smart.activator.ui.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;
import com.tuya.smart.activator.ui.kit.dialog.BottomChooseGatewayDialog;
import com.tuya.smart.common.light.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

public class BottomChooseGatewayAdatper extends RecyclerView.Adapter<BottomChooseGatewayAdatper.BottomGatewayViewHolder>{
    public Context mContext;
    /**
     * Filled once in the constructor by addAll, so the adapter owns a separate list from the
     * caller.
     */
    public List<DeviceGatewayBean> mGatewayBeanList = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called; taps before then are ignored.
     */
    public BottomChooseGatewayDialog.GatewayChooseListener mOnItemClickListener = null;

    @Override
    public int getItemCount() {
        return mGatewayBeanList.size();
    }

    public BottomChooseGatewayAdatper(Context context, List<DeviceGatewayBean> gatewayBeanList) {
        this.mContext = context;
        mGatewayBeanList.addAll(gatewayBeanList);
    }

    public void setOnItemClickListener(BottomChooseGatewayDialog.GatewayChooseListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final BottomGatewayViewHolder holder, int position) {
        final DeviceGatewayBean bean = mGatewayBeanList.get(position);
        if (mGatewayBeanList == null) {
            return;
        }

        // Online rows show the plain name and hide the status view. Offline rows read "name |
        // offline text", where the offline text comes from resources, and use the disabled palette
        // colour.
        if (bean.isOnline()) {
            holder.mNameView.setTextColor(ColorUtils2.INSTANCE.getPalette().getTextColor());
            holder.mNameView.setText(bean.getDevName());
            holder.mStatusView.setVisibility(View.GONE);
        } else {
            holder.mNameView.setTextColor(ColorUtils2.INSTANCE.getPalette().getDisabledTextColor());
            holder.mNameView.setText(bean.getDevName()+" | "+ mContext.getString(R.string.ty_smart_scene_device_offline));
            holder.mStatusView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                // Clicks fire only when a listener exists and the gateway is online, so offline
                // rows are tappable but inert.
                if (mOnItemClickListener != null && bean.isOnline()) {
                    mOnItemClickListener.onGatewayChosen(bean.getDevId(),
                            bean.getDevName());
                }
    }
        });
    }

    @NonNull
    @Override
    public BottomGatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView can attach the row itself while still
        // using the parent's layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_choose_dialog, parent, false);
        BottomGatewayViewHolder viewHolder = new BottomGatewayViewHolder(view);
        return viewHolder;
    }

    public static class BottomGatewayViewHolder extends RecyclerView.ViewHolder {

        public final TextView mNameView;
        public final TextView mStatusView;

        public BottomGatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameView = (TextView) itemView.findViewById(R.id.tv_title);
            mStatusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
