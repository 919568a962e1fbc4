/*
 * Keeps its own copy of the gateway list, filled by setData, and binds each row to a holder that
 * shows the name and, for a checked bean, a mark. The adapter never changes checked itself. A tap
 * only reports the row's current position, so the listener must update the beans and refresh the
 * list.
 */
package com.tuya.smart.activator.ui.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.android.tracker.core.ViewTrackerAgent;
import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateways of ChooseGatewayDialog: each with its name and a mark on the chosen one; a tap is
 * handed to the item click listener.
 */
public class DevActivedGatewayAdaper extends RecyclerView.Adapter<DevActivedGatewayAdaper.GatewayViewHolder> {
    private final Context mContext;
    /**
     * Owned by the adapter; setData copies into it, so later changes to the caller's list do not
     * show.
     */
    private final List<DeviceGatewayBean> mGatewayBeanList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DevActivedGatewayAdaper(Context context, List<DeviceGatewayBean> gatewayBeanList) {
        mContext = context;
        setData(gatewayBeanList);
    }

    public void setData(List<DeviceGatewayBean> gatewayBeanList) {
        // A null list leaves the adapter empty. No notify call is made here, so a caller that
        // changes the data after display must refresh the RecyclerView.
        mGatewayBeanList.clear();
        if (gatewayBeanList != null) {
            mGatewayBeanList.addAll(gatewayBeanList);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mGatewayBeanList.size();
    }

    @NonNull
    @Override
    public GatewayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GatewayViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dev_actived_gateway, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final GatewayViewHolder holder, int position) {
        DeviceGatewayBean bean = mGatewayBeanList.get(position);
        holder.mNameView.setText(bean.getDevName());
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows keep
        // the same layout.
        holder.mCheckedView.setVisibility(bean.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTrackerAgent.onClick(v);
                if (mOnItemClickListener != null) {
                    // The position is read at tap time because rows can move after binding; it is
                    // NO_POSITION (-1) once the row is gone. With no listener set, the tap is
                    // still tracked but otherwise ignored.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public static class GatewayViewHolder extends RecyclerView.ViewHolder {
        final TextView mNameView;
        final ImageView mCheckedView;

        GatewayViewHolder(@NonNull View itemView) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.tv_title);
            mCheckedView = itemView.findViewById(R.id.iv_checked);
        }
    }
}
