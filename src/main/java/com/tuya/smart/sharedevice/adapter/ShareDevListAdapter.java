/*
 * Lists ShareDeviceUIBean items in a RecyclerView. Each row shows the device name, an icon loaded
 * from its URL or a default drawable, and a check box set from the bean's checked flag. setData,
 * from the RoomListAdapter interface, replaces all rows. A tap passes the row view and its bean to
 * the OnItemClickListener, until onDestroy drops the listener.
 */
package com.tuya.smart.sharedevice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.sharedevice.R;
import com.tuya.smart.sharedevice.bean.ShareDeviceUIBean;
import com.tuyasmart.stencil.adapter.BaseRoomDevAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of one room page of the share picker; a tap reports the device to the listener.
 */
public class ShareDevListAdapter extends RecyclerView.Adapter<ShareDevListAdapter.SharedDeviceViewHolder>
        implements BaseRoomDevAdapter.RoomListAdapter<ShareDeviceUIBean> {
    private final Context mContext;
    private final List<ShareDeviceUIBean> mData = new ArrayList<>();
    /**
     * Null until set and again after onDestroy; taps do nothing while it is null.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ShareDeviceUIBean bean);
    }

    /**
     * @param roomId the room of the page, whose devices the pager hands over
     */
    public ShareDevListAdapter(Context context, long roomId) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setData(List<ShareDeviceUIBean> items) {
        mData.clear();
        // Items must not be null: addAll throws on a null list here, unlike
        // GroupShareEditAdapter.setData.
        mData.addAll(items);
        // Redraws all rows after the swap, since both the count and the contents may change.
        notifyDataSetChanged();
    }

    public void onDestroy() {
        // Rows bound earlier keep their click handlers, but those handlers now find mListener null
        // and do nothing.
        mListener = null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public SharedDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SharedDeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sharedevice_item_share_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SharedDeviceViewHolder holder, int position) {
        final ShareDeviceUIBean bean = mData.get(position);
        holder.name.setText(bean.getName());
        // A null or empty URL falls back to the bundled device icon. Both branches set an image,
        // so a recycled row never shows the previous device's icon.
        if (TextUtils.isEmpty(bean.getIconUrl())) {
            holder.icon.setImageResource(R.drawable.panel_device_icon);
        } else {
            holder.icon.setImageURI(bean.getIconUrl());
        }
        // Set on every bind, so a recycled row shows this bean's state rather than the last one's.
        holder.check.setChecked(bean.isChecked());
        // A new handler per bind captures this row's bean. Because mListener is read at click
        // time, a listener set or cleared after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, bean);
                }
            }
        });
    }

    public static class SharedDeviceViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView name;
        final CheckBox check;

        SharedDeviceViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and then reused each time the row is bound.
            icon = itemView.findViewById(R.id.iv_share_device_icon);
            name = itemView.findViewById(R.id.tv_share_device_name);
            check = itemView.findViewById(R.id.cb_share_device);
        }
    }
}
